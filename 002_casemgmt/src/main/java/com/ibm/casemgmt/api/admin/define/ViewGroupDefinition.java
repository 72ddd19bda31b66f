package com.ibm.casemgmt.api.admin.define;

import java.util.Iterator;
import java.util.List;

/**
 * Represents a group in a view definition.
 *
 */
public final class ViewGroupDefinition {

    /**
     * Gets the name of this group.
     *
     * @return the name of this group
     */
    public String getName() {
        throw new UnsupportedOperationException();
    }

    /**
     * Changes the name of this group.
     *
     * @param newName the new name of the group (cannot contain a period ('.'))
     */
    public void changeName(String newName) {
        throw new UnsupportedOperationException();
    }

    /**
     * Specifies if the group is expanded or collapsed by default. By default, the group is expanded.
     *
     * @param isExpanded true if expanded; otherwise false.
     */
    public void setExpandedByDefault(boolean isExpanded) {
        throw new UnsupportedOperationException();
    }

    /**
     * Determines if the group is expanded by default
     *
     * @return true if expanded, otherwise false
     */
    public boolean isExpandedByDefault() {
        throw new UnsupportedOperationException();
    }

    /**
     * Adds a property to this group. The property must already be defined in this view.
     *
     * @param uniqueName the unique name of the property (prefixed)
     */
    public void addProperty(String uniqueName) {
        throw new UnsupportedOperationException();
    }

    /**
     * An iterator for all the properties in this group.
     *
     * @return an iterator
     */
    public Iterator<String> propertiesIterator() {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets a list of the properties in this group.
     *
     * @return a list
     */
    public List<String> getProperties() {
        throw new UnsupportedOperationException();
    }

    /**
     * Determines if the specified property is defined in this group.
     *
     * @param uniqueName the unique name (prefixed)
     * @return true if this group contains the specified property; otherwise false
     */
    public boolean isPropertyDefined(String uniqueName) {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets the order of properties in the group. The group must already contain a property defined by each of the uniqueNames.
     *
     * @param uniqueNames a list of unique names (prefixed)
     */
    public void orderProperties(List<String> uniqueNames) {
        throw new UnsupportedOperationException();
    }

    /**
     * Removes a property.
     *
     * @param uniqueName The unique name of the property to remove (prefixed)
     */
    public void removeProperty(String uniqueName) {
        throw new UnsupportedOperationException();
    }
}
