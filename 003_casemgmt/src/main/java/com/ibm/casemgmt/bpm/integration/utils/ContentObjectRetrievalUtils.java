/*
 * Reads chosen properties of a case and of a case activity (task) from a Content Platform Engine
 * object store and returns them as nested maps keyed by the id that was passed in.
 * fetchContentObjectProperties installs a fresh CaseMgmtContext for the duration of the fetches.
 * It loads the Case with a property filter and the Task by id, then hands each object to
 * fetchProperties. fetchProperties stores the object's update sequence number, then walks all of
 * the object's properties and keeps only the requested symbolic names, each as a map with
 * "displayName" and "value". Properties that hold a list of dependent objects become a list of
 * per-item maps, with display names taken from the property's required class description.
 */
package com.ibm.casemgmt.bpm.integration.utils;

import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.CmAbstractDependent;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.InstantiatingScope;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionObject;
import com.filenet.api.property.Property;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.core.ListImpl;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.api.tasks.Task;
import com.ibm.casemgmt.intgimpl.CEObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;


public class ContentObjectRetrievalUtils{
	
	private static final Log log = LogFactory.getLog("com.ibm.casemgmt.api");
	public static final String COPYRIGHT = "\n\n" + "(C) Copyright IBM Corporation 2019." + "\n\n";
	private static final String CLASS_NAME = ContentObjectRetrievalUtils.class
			.getName();
	/**
	 * java.util.logging logger used for the FINER entering trace; the commons log above is a
	 * separate channel.
	 */
	private static Logger logger = Logger
			.getLogger(ContentObjectRetrievalUtils.CLASS_NAME);
	
	/**
	 * Object store that every fetch reads from; it is fixed at construction.
	 */
	private final ObjectStore targetObjectStore;
	/**
	 * Key for the sequence number in each object's map. It shares the map with property symbolic
	 * names, so a requested property with this exact name would replace it.
	 */
	private final String CASE_SEQ_NUM_TAG = "caseSequenceNumber";
	private final String CASE_ACTIVITY_SEQ_NUM_TAG  =  "caseActivitySequenceNumber";
	/**
	 * Keys of every per-property info map built in fetchProperties.
	 */
	private final String VALUE_PROPERTY = "value";
	private final String DISPLAY_NAME_PROPERTY = "displayName";
	private Domain cpeDomain;
	
	/**
	 * Only stores references; nothing is fetched until fetchContentObjectProperties runs.
	 */
	public ContentObjectRetrievalUtils(Domain domain, ObjectStore objectStore) {
		cpeDomain = domain;
		targetObjectStore = objectStore;
	}
	
	/**
	 * Fetches Properties of Case and Case Activity in the form of Map
	 * @param caseId
	 * @param activityId
	 * @param caseProperties
	 * @param activityProperties
	 * @return Map containing Properties details
	 */
	public Map<String, Map<String, Object>> fetchContentObjectProperties(
			String caseId, String activityId, List<String> caseProperties,
			List<String> activityProperties) {
		final String METHOD_NAME = "fetchContentObjectProperties";
		// The argument array for the trace is only built when FINER is enabled.
		if (logger.isLoggable(Level.FINER))
		{
			logger.entering(CLASS_NAME,"fetchContentObjectProperties",new Object[] { caseId, activityId, caseProperties, activityProperties });
		}
		// Outer key is the id string as given, inner map is from fetchProperties. For example,
		// caseId "c1" with ["X"] gives {"c1": {"caseSequenceNumber": "3", "X": {"displayName":
		// ..., "value": ...}}}. If both ids are null, the map is empty.
		Map<String, Map<String, Object>> result = new HashMap<String, Map<String, Object>>();
		Map<String, Object> contentObjectProperties = new HashMap<String, Object>();
		int sequenceNumber = 0;
		//1.Gets CaseObject
		ObjectStoreReference objectStoreRef = new ObjectStoreReference(targetObjectStore);
		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
		// set returns the context that was active before, so it can be put back in the finally
		// block even if a fetch throws.
		CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc);
		try
		{
			Case caseObject;
			Task activityTask;
			Object contentObject = null;
			PropertyFilter casePf = null,activityPf = null;
			// The case is read only when both the id and the name list are non-null; a null list
			// skips the case rather than returning all of its properties.
			if	( ((caseId != null) & (caseProperties != null)))
			{
				casePf = new PropertyFilter();
				// The names are passed as one space-separated string (see createPropertyNames).
				casePf.addIncludeProperty(0, null, Boolean.FALSE , createPropertyNames(caseProperties), null);
				caseObject = Case.fetchInstance(objectStoreRef, new Id(caseId), casePf, null);
				result.put(caseId, fetchProperties(caseObject,caseProperties));
			}
			//2.Gets Case Activity Object
			if	( ((activityId != null) & (activityProperties != null)))
			{
				activityPf = new PropertyFilter();
				activityPf.addIncludeProperty(0, null, Boolean.FALSE , createPropertyNames(activityProperties), null);
				// The task is fetched by id alone, and filtering by name happens in
				// fetchProperties.
				activityTask = Task.fetchInstance(objectStoreRef, new Id(activityId));
				result.put(activityId, fetchProperties(activityTask,activityProperties));
			}
		}
		
		finally
		{
			// Restores the caller's context whether the fetches succeeded or threw.
			CaseMgmtContext.set(oldCmc);
		}
		return result;
	}

	/**
	 * Internal method for abstracting the properties fetching logic
	 * @param contentObject
	 * @param requestedProperties
	 * @return Map of Properties for the content object
	 */
	private Map<String, Object> fetchProperties(final Object contentObject,final List<String> requestedProperties) {
		final String METHOD_NAME = "fetchProperties";
		if(logger.isLoggable(Level.FINER))
			{
				
			}
		// Holds the sequence-number tag plus one entry per requested name actually found on the
		// object; requested names the object lacks get no key.
		Map<String, Object> contentObjectProperties=new HashMap<String, Object>();
		int sequenceNumber = 0;
		CaseMgmtProperties properties = null;
		// A case stores its number under caseSequenceNumber and a task under
		// caseActivitySequenceNumber, each as a decimal string.
		if(contentObject instanceof Case)
		{
			sequenceNumber = ((Case)contentObject).getUpdateSequenceNumber();
			contentObjectProperties.put(CASE_SEQ_NUM_TAG, String.valueOf(sequenceNumber));
			properties = ((Case)contentObject).getProperties();
		}
		else if(contentObject instanceof Task)
		{
			sequenceNumber = ((Task)contentObject).getUpdateSequenceNumber();
			contentObjectProperties.put(CASE_ACTIVITY_SEQ_NUM_TAG, String.valueOf(sequenceNumber));
			properties = ((Task)contentObject).getProperties(true);
		}
		
		//3.Gets CaseMgmtProperties and traverses through properties to fetch property details
		for (CaseMgmtProperty property : properties.asList())
			{
				String propertySymName = property.getSymbolicName();
				String _propertySymName = propertySymName;
				
					// Is property List of complex object ?
					if( requestedProperties.contains(propertySymName) && (property.getPropertyType() == TypeID.OBJECT) && (property.getCardinality() == Cardinality.LIST) )
					{
						// CASE1: Handle property of type List of complex object
						
						//4.1 Create map to hold Object properties
						Map<String,Object> boItems=new HashMap<String,Object>();
					
						//4.2 Populate the "displayName" and retrieve items under the property symbolic name
						
						contentObjectProperties.put(propertySymName, boItems);
						// boItems was already placed in the result, so these later puts show up
						// there through the same map instance.
						boItems.put(DISPLAY_NAME_PROPERTY,property.getDisplayName());
						List<Map<String,Object>> boItemValues=new ArrayList<Map<String,Object>>();
						boItems.put(VALUE_PROPERTY,boItemValues);
						
						// The cast relies on the OBJECT-type, LIST-cardinality check of this
						// branch.
						DependentObjectList dol=(DependentObjectList) property.getValue();
						
						//5 Find the Required ClassDescription for the Business Object Property
						
						String boPropName = property.getSymbolicName();
						// The description is looked up by name and cast to the object kind, which
						// the branch condition has established.
						PropertyDescriptionObject objPropDesc =(PropertyDescriptionObject) properties.getPropertyDescription(boPropName);
						ClassDescription  reqClass = objPropDesc.get_RequiredClass();
						
						//6.Fetch Object Required class description
						ClassDescription reqClassDesc = Factory.ClassDescription.fetchInstance((InstantiatingScope) reqClass.getScope(),reqClass.getObjectReference().getObjectIdentity(), null);
						//7.Get PropertyDescription from classDesciption 
						PropertyDescriptionList propDescList = reqClassDesc.get_PropertyDescriptions();
						//8.Iterating BO properties
						
						for (int idobj=0; idobj<dol.size(); idobj++ )
						{								

							// One map per dependent object, appended in list order, so index i of
							// "value" corresponds to dol.get(i).
							Map<String,Object> itemValue = new HashMap<String,Object>();
							boItemValues.add(itemValue);

							CmAbstractDependent depObj = (CmAbstractDependent)dol.get(idobj);
							String className = depObj.getClassName();

							for (Iterator<?> propsIt = depObj.getProperties().iterator(); propsIt.hasNext();) 
							{					

								Property prop = (Property) propsIt.next();
								String propName = prop.getPropertyName();
								String _propName = propName;
								
								// Do not add ClassDescription in the output
								if(propName.equals("ClassDescription")){
									// The ClassDescription property is left out of each item map.
									continue;
								}
								
								// Member display names come from the required class description,
								// not from the dependent object itself.
								PropertyDescription propDesc = CEObject
										.findRequiredPropertyDescription(propDescList,propName);

								String fullPropertyPath = propertySymName + "." + className + "." + propName;									
								Map<String,Object> propertyInfo = new HashMap<String,Object>();

								propertyInfo.put("displayName", propDesc.get_DisplayName());

								if(prop.getObjectValue() instanceof List)
								{
									// Multi-valued members arrive as ListImpl; its underlying list
									// is copied so the output holds a plain ArrayList.
									ListImpl listImpl = (ListImpl)prop.getObjectValue();
									List<Object> valueList = listImpl.getOriginalList();
									List<Object> propValueList = new ArrayList<Object>();
									for(Object obj : valueList)
									{
										propValueList.add(obj);
									}
									propertyInfo.put("value", propValueList);
								}
								else
								{
									propertyInfo.put("value", prop.getObjectValue());
								}
								// Items are keyed by the bare property name.
								itemValue.put(propName, propertyInfo);
							}
							
						}
					}
					else
					{
						// Covers every requested property that is not a list of objects, including
						// single-valued object properties.
						if(requestedProperties.contains(propertySymName))
						{
							Map<String,Object> propertyInfo = new HashMap<String,Object>();
							propertyInfo.put(DISPLAY_NAME_PROPERTY, property.getDisplayName());
							// List values are copied element by element into a new ArrayList;
							// other values are stored as returned.
							if(property.getValue() instanceof List)
							{
								List<Object> propValueList = new ArrayList<Object>();
								for(Object obj : (List)property.getValue())
								{
									propValueList.add(obj);
								}
								propertyInfo.put(VALUE_PROPERTY, propValueList);
							}
							else
							{
								propertyInfo.put(VALUE_PROPERTY, property.getValue());
							}
							contentObjectProperties.put(propertySymName,propertyInfo);
						}
						
					}
				
			
			}
		return contentObjectProperties;
	}
	/**
	 * Joins names with single spaces and drops the trailing one, so ["A", "B"] gives "A B". An
	 * empty list gives an empty string.
	 */
	private static String createPropertyNames(List<String> propertyNames) {
		StringBuilder b = new StringBuilder();
		for (String prop : propertyNames)
			b.append(prop).append(' ');
		// Drops the trailing space; the length guard keeps an empty list from calling
		// setLength(-1).
		if (b.length() > 0)
			b.setLength(b.length() - 1);
		return b.toString();
	}
	
	
	

}
