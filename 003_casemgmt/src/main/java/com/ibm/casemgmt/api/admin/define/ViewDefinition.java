package com.ibm.casemgmt.api.admin.define;

import java.util.Iterator;
import java.util.List;

/**
 * An administrator definition of a case summary view, a case data view, a case search view or a case properties view.
 * <p>Repository Support: <i>must be aware</i>
 * <p>For convenience, case views are often also referred to as views.
 * <p>Case data views present property groups managed by {@link ViewGroupDefinition}s.
 * <p>Example code for CASE_DATA view type:</p>
 * <code>
 *  ViewDefinition welcomeDataViewDefinition = 
 *  	caseDef.addCaseViewDefinition("WelcomeDataView", ViewDefinition.ViewType.CASE_DATA); 
 *   welcomeDataViewDefinition.addProperty("WelcomeText");    
 * </code>
 * 
 * @see ViewDefinition.ViewType
 * @see ViewGroupDefinition
 */
public final class ViewDefinition  {
	
	/**
	 * Possible types of views.
	 * <p>Repository Support: <i>must be aware</i>
	 * @see ViewDefinition
	 */
	public enum ViewType {
		CASE_SUMMARY,
		CASE_DATA,
		CASE_SEARCH,
		CASE_PROPERTIES
	}

	
	/**
	 * Gets the type of this view.
	 */
	public ViewType getViewType() {
		throw new UnsupportedOperationException();		
	}
	
	/**
	 * Adds a property to this view using the unique property name.
	 * @param uniqueName unique name of the property template.
	 * @see #getProperties()
	 */
	public void addProperty(String uniqueName) {
		throw new UnsupportedOperationException();		
	}
	
	/**
	 * Gets an iterator of the direct property unique names that are part of this view.
	 * @see #getProperties()
	 * @see #addProperty(String)
	 */
	public Iterator<String> propertiesIterator() {
		throw new UnsupportedOperationException();		
	}

	/**
	 * Gets a list of unique names for the direct properties that are part of this view.
	 * @see #getGroups()
	 * @see #propertiesIterator()
	 * @see #isPropertyDefined(String)
	 * @see #addProperty(String)
	 * @see #removeProperty(String)
	 */
	public List<String> getProperties() {
		throw new UnsupportedOperationException();		
	}
	
	/**
	 * Indicates whether or not the specified property is part of this view.
	 * @param uniqueName of property template
	 * @return true if the view contains the specified property, otherwise false
	 */
	public boolean isPropertyDefined(String uniqueName) {
		throw new UnsupportedOperationException();		
	}
	
	/**
	 * Sets an order to the list of properties that are part of this view.
	 * @param uniqueNames property unique names in the preferred order
	 * @see #getProperties()
	 */
	public void orderProperties(List<String> uniqueNames) {
		throw new UnsupportedOperationException();		
	}
	
	/**
	 * Removes the first matching property from this view
	 * @param uniqueName of property template
	 */
	public void removeProperty(String uniqueName) {
		throw new UnsupportedOperationException();		
	}
			
	/**
	 * Adds a group to a case data view.  Used to group like properties on the same tab.
	 * @param groupName name for group
	 * @return the added view group
	 */
	public ViewGroupDefinition addGroup(String groupName) {
		throw new UnsupportedOperationException();		
	}
	
	/**
	 * Gets the iterator of view groups that are part of this view.  
	 * @return iterator over the groups that are part of this view.
	 * @see #getGroups()
	 */
	public Iterator<ViewGroupDefinition> groupIterator() {
		throw new UnsupportedOperationException();		
	}
	
	/**
	 * Gets a list of view groups that are part of this view.  
	 * @return list of the groups that are part of this view.
	 * @see #groupIterator()
	 * @see #getGroup(String)
	 * @see #addGroup(String)
	 * @see #orderGroups(List)
	 */
	public List<ViewGroupDefinition> getGroups() {
		throw new UnsupportedOperationException();		
	}
	
	/**
	 * Gets the named view group.
	 * @param groupName name of group to return
	 * @return view group associated with groupName
	 * @see #getGroups()
	 * @see #addGroup(String)
	 */
	public ViewGroupDefinition getGroup(String groupName) {
		throw new UnsupportedOperationException();		
	}
	
	/**
	 * Sets an order to the list of groups that are part of this view.
	 * @param groupNames list of groups that are part of this view in the preferred order.
	 * @see #getGroups()
	 * @see #addGroup(String)
	 */
	public void orderGroups(List<String> groupNames) {
		throw new UnsupportedOperationException();		
	}
	
}
