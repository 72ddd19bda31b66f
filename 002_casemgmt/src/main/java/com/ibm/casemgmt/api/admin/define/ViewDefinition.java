package com.ibm.casemgmt.api.admin.define;

import java.util.Iterator;
import java.util.List;

/**
 * Represents a view definition.
 *
 */
public final class ViewDefinition {

    /**
     * The view types.
     */
    public static enum ViewType {

        /**
         * Sets the view type to CASE_SUMMARY. This view type has a single set of properties; it cannot be grouped into
         * display sections. Users cannot override the order
         * of the properties in this view type. Only case properties are available for inclusion in a summary view.
         */
        CASE_SUMMARY,
        /**
         * Sets the view type to CASE_DATA. This view type can be grouped into a detailed view. Users can override
         * the order of the properties in this view type. Only case
         * properties are available for inclusion in a case data view.
         */
        CASE_DATA,
        /**
         * Sets the view type to CASE_SEARCH. This view type has a single set of properties; it cannot be grouped into
         * display sections. Users cannot override the order of
         * the properties in this view type. This view type can include additional properties that are not found in
         * the solution.
         */
        CASE_SEARCH};

    /**
     * Gets the type of this view.
     *
     * @return the view type
     */
    public ViewType getViewType() {
        throw new UnsupportedOperationException();
    }

    /**
     * Adds a property to this view.
     *
     * @param uniqueName the unique name of the property to add (prefixed). Must be defined in the solution.
     */
    public void addProperty(String uniqueName) {
        throw new UnsupportedOperationException();
    }

    /**
     * An iterator for all the properties in this view.
     *
     * @return an iterator
     */
    public Iterator<String> propertiesIterator() {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets a list of all the properties in this view.
     *
     * @return a list
     */
    public List<String> getProperties() {
        throw new UnsupportedOperationException();
    }

    /**
     * Determines if the specified property is defined in this view
     *
     * @param uniqueName the unique name of the property (prefixed)
     * @return true if the property is defined, false otherwise
     */
    public boolean isPropertyDefined(String uniqueName) {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets the order of properties in the view. The view must already
     * contain a property defined by each of the uniqueNames.
     *
     * @param uniqueNames a list of unique names (prefixed)
     */
    public void orderProperties(List<String> uniqueNames) {
        throw new UnsupportedOperationException();
    }

    /**
     * Removes a property
     *
     * @param uniqueName the unique name of the property (prefixed)
     */
    public void removeProperty(String uniqueName) {
        throw new UnsupportedOperationException();
    }

    /**
     * Adds a group to this view.
     *
     * @param localName the simple name
     * @return a handle to the group definition
     */
    public ViewGroupDefinition addGroup(String localName) {
        throw new UnsupportedOperationException();
    }

    /**
     * An iterator for all the groups in this view.
     *
     * @return an iterator
     */
    public Iterator<ViewGroupDefinition> groupIterator() {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets a list for all the groups in this view.
     *
     * @return a list
     */
    public List<ViewGroupDefinition> getGroups() {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets the specified group.
     *
     * @param localName the name or prefixed name of the group
     * @return a handle to the group definition (null if not found)
     */
    public ViewGroupDefinition getGroup(String localName) {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets the order of groups in the view. The view must already contain a group defined by each of the names.
     *
     * @param names a list of names or prefixed names
     */
    public void orderGroups(List<String> names) {
        throw new UnsupportedOperationException();
    }
}
