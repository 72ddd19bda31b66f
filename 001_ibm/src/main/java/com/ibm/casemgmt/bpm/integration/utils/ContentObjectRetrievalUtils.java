package com.ibm.casemgmt.bpm.integration.utils;

import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.CmAbstractDependent;
import com.filenet.api.core.Domain;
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

/**
 * Utilities to support content object retrieval APIs for IBM Case Foundation
 * data.
 */
public class ContentObjectRetrievalUtils
{
	/**
	 * This Commons Logging log uses the category "com.ibm.casemgmt.api" and is separate from the
	 * java.util.logging logger below.
	 */
	private static final Log log = LogFactory.getLog("com.ibm.casemgmt.api"); //$NON-NLS-1$

	public static final String COPYRIGHT = "\n\n(C) Copyright IBM Corporation 2019.\n\n"; //$NON-NLS-1$

	/* Class name */
	private static final String CLASS_NAME = ContentObjectRetrievalUtils.class
			.getName();
	/* Logger */
	private static Logger logger = Logger.getLogger(CLASS_NAME);

	/* target object store for the connection */
	private final ObjectStore targetObjectStore;

	/* Updated Sequence Number tag name */
	private final String CASE_SEQ_NUM_TAG = "caseSequenceNumber"; //$NON-NLS-1$
	private final String CASE_ACTIVITY_SEQ_NUM_TAG = "caseActivitySequenceNumber"; //$NON-NLS-1$

	/* The value tag name of the mapstring object */
	private final String VALUE_PROPERTY = "value"; //$NON-NLS-1$

	/* The displayName tag name of the mapstring object */
	private final String DISPLAY_NAME_PROPERTY = "displayName"; //$NON-NLS-1$
	/* CPE domain */
	private Domain cpeDomain;

	/**
	 * Both arguments are stored as given, with no checks.
	 */
	public ContentObjectRetrievalUtils(final Domain cpeDomain,
			final ObjectStore targetObjectStore)
	{
		this.cpeDomain = cpeDomain;
		this.targetObjectStore = targetObjectStore;
	}

	/**
	 * Retrieves Case/Case Activity content object and its properties based on
	 * the requested property names
	 * 
	 * @param caseId
	 * @param activityId
	 * @param caseProperties
	 * @param activityProperties
	 * @return Retrieved properties
	 */
	public Map<String, Map<String, Object>> fetchContentObjectProperties(
			final String caseId, final String activityId,
			final List<String> caseProperties,
			final List<String> activityProperties)
	{
		final String METHOD_NAME = "fetchContentObjectProperties"; //$NON-NLS-1$
		if (logger.isLoggable(Level.FINER))
		{
			logger.entering(CLASS_NAME, METHOD_NAME,
					new Object[] { caseId, activityId, caseProperties,
							activityProperties });
		}

		// The result is keyed by case id and by activity id, and each value is the map built by
		// fetchProperties. If both ids, or both property lists, are null, the result is an empty
		// map. If caseId equals activityId, the activity entry replaces the case entry.
		Map<String, Map<String, Object>> result = new HashMap<>();
		Map<String, Object> objectProps = new HashMap<String, Object>();
		int sequenceNumber = 0;

		ObjectStoreReference objectStoreRef = new ObjectStoreReference(
				this.targetObjectStore);

		SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
		final CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache,
				new SimpleP8ConnectionCache());

		// A fresh context with its own session and connection caches is installed for the Case and
		// Task calls. The previous context is kept so the finally block can restore it even when a
		// fetch throws.
		final CaseMgmtContext oldCmc = CaseMgmtContext.set(cmc);
		try
		{
			// get the case object and fetch properties if needed
			Object contentObject = null;
			PropertyFilter casePf = null;
			// The case is fetched only when both the id and its property list are non-null.
			if (caseId != null & caseProperties != null)
			{
				casePf = new PropertyFilter();
				// The requested names go into the filter as one space-separated string, which
				// limits the properties fetched with the case.
				casePf.addIncludeProperty(0, null, Boolean.FALSE,
						createPropertyNames(caseProperties), null);
				Case caseObject = Case.fetchInstance(objectStoreRef, new Id(
						caseId), casePf, null);
				result.put(caseId, fetchProperties(caseObject, caseProperties));

			}

			// get the task object and fetch properties if needed
			if (activityId != null & activityProperties != null)
			{
				PropertyFilter activityPf = new PropertyFilter();
				activityPf.addIncludeProperty(0, null, Boolean.FALSE,
						createPropertyNames(activityProperties), null);
				Task activityTask = Task.fetchInstance(objectStoreRef, new Id(
						activityId));
				result.put(activityId,
						fetchProperties(activityTask, activityProperties));
			}

		}
		finally
		{
			CaseMgmtContext.set(oldCmc);
		}

		return result;
	}

	/**
	 * A generic method used to loop through the {@code contentObject}
	 * properties,collecting the property display name and value(s)
	 * (regardless of cardinality).
	 * 
	 * @param contentObject
	 * @param requestedProperties
	 * @return map of property names to their display name and value(s)
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> fetchProperties(final Object contentObject,
			final List<String> requestedProperties)
	{
		final String METHOD_NAME = "fetchProperties"; //$NON-NLS-1$
		if (logger.isLoggable(Level.FINER))
		{
		}

		// The map holds the update sequence number as a string, under CASE_SEQ_NUM_TAG for a Case
		// or CASE_ACTIVITY_SEQ_NUM_TAG for a Task. It also holds one entry per property, keyed by
		// symbolic name, whose value is a map with "displayName" and "value".
		Map<String, Object> contentObjectProperties = new HashMap<String, Object>();
		int sequenceNumber = 0;

		CaseMgmtProperties properties = null;
		// contentObject must be a Case or a Task. For any other type, properties stays null and
		// the loop below throws NullPointerException.
		if (contentObject instanceof Case)
		{
			sequenceNumber = ((Case) contentObject).getUpdateSequenceNumber();
			contentObjectProperties.put(CASE_SEQ_NUM_TAG,
					String.valueOf(sequenceNumber));
			properties = ((Case) contentObject).getProperties();
		}
		else if (contentObject instanceof Task)
		{
			sequenceNumber = ((Task) contentObject).getUpdateSequenceNumber();
			contentObjectProperties.put(CASE_ACTIVITY_SEQ_NUM_TAG,
					String.valueOf(sequenceNumber));
			properties = ((Task) contentObject).getProperties(true);
		}

		for (Iterator<CaseMgmtProperty> cmpp = properties.asList().iterator(); cmpp
				.hasNext();)
		{
			CaseMgmtProperty property = cmpp.next();
			String propertySymName = property.getSymbolicName();
			// Object-valued LIST properties are included when named in requestedProperties. Their
			// "value" is a list holding one map per dependent object, in list order.
			if (requestedProperties.contains(propertySymName)
					&& property.getPropertyType() == TypeID.OBJECT
					&& property.getCardinality() == Cardinality.LIST)
			{
				Map<String, Object> boItems = new HashMap<String, Object>();// dependant
																			// object
																			// items
																			// map
				contentObjectProperties.put(propertySymName, boItems);
				boItems.put(DISPLAY_NAME_PROPERTY, property.getDisplayName());

				List<Map<String, Object>> boItemValues = new ArrayList<Map<String, Object>>();
				boItems.put(VALUE_PROPERTY, boItemValues);

				// retrieve the property description for the object property
				DependentObjectList dol = (DependentObjectList) property
						.getValue();
				String boPropName = property.getSymbolicName();
				PropertyDescriptionObject objPropDesc = (PropertyDescriptionObject) properties
						.getPropertyDescription(boPropName);

				// required class description
				ClassDescription reqClass = objPropDesc.get_RequiredClass();
				ClassDescription reqClassDesc = com.filenet.api.core.Factory.ClassDescription
						.fetchInstance((InstantiatingScope) reqClass.getScope(), reqClass
								.getObjectReference().getObjectIdentity(), null);
				PropertyDescriptionList propDescList = reqClassDesc
						.get_PropertyDescriptions();

				// loop through items of the dependent object collection
				for (int idobj = 0; idobj < dol.size(); idobj++)
				{
					Map<String, Object> itemValue = new HashMap<String, Object>();
					boItemValues.add(itemValue);

					// all actual properties
					CmAbstractDependent depObj = (CmAbstractDependent) dol
							.get(idobj);
					String className = depObj.getClassName();
					for (Iterator<Property> propsIt = depObj.getProperties()
							.iterator(); propsIt.hasNext();)
					{
						Property prop = propsIt.next();
						String propName = prop.getPropertyName();
						// The ClassDescription property is left out of the item values.
						if (propName.equals("ClassDescription")) //$NON-NLS-1$
						{
							continue;
						}
						// propDesc is used without a null check, so every item property is
						// expected to be described in propDescList.
						PropertyDescription propDesc = CEObject
								.findRequiredPropertyDescription(propDescList,
										propName);

						// full property path, like
						// propertySymName.className.propName
						String fullPropertyPath = propertySymName + '.'
								+ className + '.' + propName;
						// Store property name and value
						Map<String, Object> propertyInfo = new HashMap<String, Object>();
						propertyInfo.put(DISPLAY_NAME_PROPERTY,
								propDesc.get_DisplayName());
						// based on the property cardinality,get property
						// value(s)
						if (prop.getObjectValue() instanceof List)
						{
							// List values are cast to ListImpl. The elements of getOriginalList
							// are copied into a new ArrayList, so the result holds a plain list
							// rather than the list object returned by getObjectValue.
							ListImpl listImpl = (ListImpl) prop
									.getObjectValue();
							List valueList = listImpl.getOriginalList();
							List propValueList = new ArrayList<Object>();
							for (Object obj : valueList)
							{
								propValueList.add(obj);
							}
							propertyInfo.put(VALUE_PROPERTY, propValueList);
						}
						else
						{
							propertyInfo.put(VALUE_PROPERTY,
									prop.getObjectValue());
						}
						// Item maps are keyed by the plain property name, not by the dotted path.
						itemValue.put(propName, propertyInfo);
					}
				}

			}
			else if (requestedProperties.contains(propertySymName))
			{
				Map<String, Object> propertyInfo = new HashMap<String, Object>();
				propertyInfo.put(DISPLAY_NAME_PROPERTY,
						property.getDisplayName());

				// List-valued properties are copied element by element into a new ArrayList, and
				// single values are stored as returned.
				if (property.getValue() instanceof List)
				{
					List propValueList = new ArrayList<Object>();
					for (Object obj : (List<Object>) property.getValue())
					{
						propValueList.add(obj);
					}
					propertyInfo.put(VALUE_PROPERTY, propValueList);
				}
				else
				{
					propertyInfo.put(VALUE_PROPERTY, property.getValue());

				}
				contentObjectProperties.put(propertySymName, propertyInfo);
			}
		}

		return contentObjectProperties;
	}

	private static String createPropertyNames(final List<String> propertyNames)
	{
		StringBuilder b = new StringBuilder();
		for (String prop : propertyNames)
		{
			b.append(prop).append(' ');
		}
		// The guard keeps an empty list from calling setLength(-1), which would throw; an empty
		// list gives "". For example, ["A", "B"] becomes "A B ", and trimming the last character
		// gives "A B".
		if (b.length() > 0)
		{
			b.setLength(b.length() - 1); // delete last space
		}
		return b.toString();
	}
}
