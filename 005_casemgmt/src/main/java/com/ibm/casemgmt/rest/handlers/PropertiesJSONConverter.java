package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.CmAbstractDependentList;
import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.CmAbstractDependent;
import com.filenet.api.core.Factory;
import com.filenet.api.core.InstantiatingScope;
import com.filenet.api.core.ObjectReference;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.MetadataCache;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionObject;
import com.filenet.api.property.Property;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.CaseMgmtPropertyState;
import com.ibm.casemgmt.api.constants.CaseViewType;
import com.ibm.casemgmt.api.constants.DisplayMode;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.PropertyValueHolder;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.DeployedCaseTypeCallCache;
import com.ibm.casemgmt.intgimpl.callcache.DeployedSolutionCallCache;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.json.OrderedJSONObject;

/**
 * A utility class encapsulating the conversion logic between generic data elements
 * (e.g. CaseMgmtProperty/PropertyDescriptions) and JSON. JSON can be marshaled back and 
 * forth between properties ParameterBags (and/or other data elements) and JSON.
 *  
 */
final class PropertiesJSONConverter
{

public static class ConversionContext
{
	private final ObjectStoreReference objectStoreRef;
	private String caseTypeName;
	private String solutionName;
	
	public ConversionContext(ObjectStoreReference objectStoreRef)
	{
		// The object store reference is required; the names are optional and set through the
		// chained setters.
		if(objectStoreRef == null)
			throw new java.lang.NullPointerException();
		
		this.objectStoreRef = objectStoreRef;
	}

	public ObjectStoreReference getObjectStoreReference()
	{
		return objectStoreRef;
	}

	public ConversionContext setCaseTypeName(final String caseTypeName)
	{
		this.caseTypeName = caseTypeName;
		return this;
	}

	public String getCaseTypeName()
	{
		return caseTypeName;
	}

	public ConversionContext setSolutionName(final String solutionName)
	{
		this.solutionName = solutionName;
		return this;
	}

	public String getSolutionName()
	{
		return solutionName;
	}

}

/**
 * Prefixes for the store, class and object parts of a DEPRECATED_CMIS object reference.
 */
private static final String IDO_PREFIX = "ido_";
private static final String IDT_PREFIX = "idt_";
private static final String IDX_PREFIX = "idx_";
private static final char OPENING_CURLY_BRACE = '{';
private static final char CLOSING_CURLY_BRACE = '}';
private static final String COLON = ":";
@SuppressWarnings("unused")
private static final String COMMA = ",";
private final ConversionContext conversionCtx;
/**
 * Loaded lazily by loadSolutionCallCache and kept for the life of the converter.
 */
private DeployedSolutionCallCache solutionCallCache;

public PropertiesJSONConverter(final ConversionContext conversionCtx)
{
	this.conversionCtx =  conversionCtx;
}

public PropertiesJSONConverter()
{
	// Leaves conversionCtx null. loadSolutionCallCache tolerates that, but the dependent object,
	// class tree and defined-property paths dereference it.
	this(null);
}


Map<String, Object> convertClientContext(final JSONObject clientContext)
{
	try
	{
		Map<String, Object> ctxMap = null;
		if(clientContext != null)
		{
			ctxMap = new HashMap<String,Object>();

			String[] names = JSONObject.getNames(clientContext);	
			for(int i=0; i<names.length; i++)
			{
				String name = names[i];

				Object value = clientContext.get(name);
				// Only strings, numbers, booleans and null are accepted; nested objects or arrays
				// are rejected with the offending name and value.
				if (value != null && !(value instanceof String) && !(value instanceof Number)
					&& !(value instanceof Boolean))
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", 
							ErrorCategory.BAD_REQUEST, new Object[] {name,value});
				ctxMap.put(name, value);
			}
		}

		// Null when no client context was given, rather than an empty map.
		return ctxMap;	
	}
	catch(JSONException e)
	{
		throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", 
				e, ErrorCategory.BAD_REQUEST, new Object[] {});
	}
}

/**
 * Takes a jsonable object (see J2EE API doc for the json-impl package) and converts it to a value
 * that is consumable by the property bag APIs.
 * @param cmgmtProps The properties ParameterBag to add the converted value to.
 * @param propName The name of the property.
 * @param typeId The data type (needed for conversion of the jsonable to a value).
 * @param cardinality The cardinality of the property.
 * @param requiresUniqueElements 
 * @param jsonAbleValue The jsonable object from which to derive the value.
 */
@SuppressWarnings("unchecked")
void addJSONableToPropertiesBag(CaseMgmtProperties cmgmtProps, String propName,
	TypeID typeId, Cardinality cardinality, boolean requiresUniqueElements, Object jsonAbleValue)
{
	// Note that an exception thrown here indicates the JSON is bad so just throw an exception
	// that will be returned to the client as an HTTP error response (400).
	try
	{
		Object val;
		Object cmgVal;
		
		// If a list of dependent objects...
		if(typeId == TypeID.OBJECT && cardinality == Cardinality.LIST)
		{
			// Get the PropertyDecription of the OBJECT list property.
			PropertyDescriptionObject objPropDesc = (PropertyDescriptionObject)cmgmtProps.getPropertyDescription(propName);
			// Get the ClassDescription from the PropertyDescription.
			ClassDescription reqClass = objPropDesc.get_RequiredClass();
			
			// Get the fully fetched ClassDescription from the metadata cache.
			MetadataCache md = Factory.MetadataCache.getDefaultInstance();
			ClassDescription cachedCd = md.getClassDescription((InstantiatingScope)reqClass.getScope(), reqClass.getObjectReference().getObjectIdentity());
			
			// Creates a list of DependentObjects based on the passed in ClassDescription.
			// This method needs access to the passed in ClassDescription's PropertyDecriptions.
			// Without them this method fails...
			val = getDependentObjectListFromJSONable(cachedCd, jsonAbleValue);
			cmgVal = val;
		}
		else
		{
			val = getPropertyValueFromJSONable(typeId, jsonAbleValue);
			cmgVal = val;

		}

		cmgmtProps.putObjectValue(propName, cmgVal);
		
	}
	catch (Exception e)
	{
		// Create a new CaseException to return back to the user with HTTP status code of 
		// HttpServletResponse.SC_BAD_REQUEST 400).
		throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE",
				ErrorCategory.BAD_REQUEST, new Object[]{propName, jsonAbleValue.toString()});
	}
}

/**
 * Creates a DependentObjectList given a jsonable object and a ClassDescription.
 * @param reqClassDesc - ClassDescription used to create a DependentObject.
 * @param jsonAbleValue - jsonable object representing a list(array) of dependent objects.
 * @return DependentObjectList list of DependentObjects (a specialized list that SDk API use).
 */
@SuppressWarnings("unchecked")
private DependentObjectList getDependentObjectListFromJSONable(ClassDescription reqClassDesc,
		Object jsonAbleValue) throws JSONException
{
	// get PropertyDescriptions for the passed in ClassDescription.
	PropertyDescriptionList propDescList = reqClassDesc.get_PropertyDescriptions();

	// Get a list of JSONObject representing the list of individual dependent objects.
	JSONArray depObjListJson = (JSONArray)jsonAbleValue;

	// Create a new list of the full dependent object values.
	CmAbstractDependentList newDol = Factory.CmAbstractDependent.createList();

	for(int i=0; i<depObjListJson.size(); i++)
	{
		JSONObject depObjJson = (JSONObject)depObjListJson.get(i);

		// Create a new dependent object.
		CmAbstractDependent depObj = Factory.CmAbstractDependent.createInstance(
				conversionCtx.getObjectStoreReference().getFetchlessCEObject(), reqClassDesc.get_SymbolicName());

		// Get the property values from the JSONObject.
		JSONArray depObjPropsJson = (JSONArray)depObjJson.get("Properties");
		
		// Collect values for the individual properties.
		for(int iProp=0; iProp<depObjPropsJson.size(); iProp++)
		{
			JSONObject depObjPropJson = (JSONObject)depObjPropsJson.get(iProp);
			
			String propName = (String)depObjPropJson.get("SymbolicName");

			// Each name must exist on the dependent class; findRequiredPropertyDescription is used
			// for that lookup.
			PropertyDescription propDesc = CEObject.findRequiredPropertyDescription(propDescList, propName);

			Object jsonAblePropVal = depObjPropJson.get("Value");

			Object propVal = getPropertyValueFromJSONable(propDesc.get_DataType(), jsonAblePropVal);
			
			PropertyValueHolder holder;
			// Unlike getPropertyValueFromJSONable, this holder uses the property's real
			// cardinality and uniqueness, and writes the value into the dependent object's
			// properties.
			holder = PropertyValueHolder.createHolder(propDesc.get_DataType(),
                                                       propDesc.get_Cardinality(),
                                                       getRequiresUniqueElements(propDesc));
			holder.setObjectValue(propVal);
			holder.processEngineProperty(propName,depObj.getProperties());
		}
		
		newDol.add(depObj);
	}
	
	return newDol;
}

/**
 * A null RequiresUniqueElements is read as false.
 */
private boolean getRequiresUniqueElements(PropertyDescription cePropDesc)
{
	boolean requires = false;
	final Boolean boolRequires = cePropDesc.get_RequiresUniqueElements();
	if (boolRequires != null)
		requires = boolRequires.booleanValue();
	return requires;
}

/**
 * Takes a jsonable object (see J2EE API doc for the json-impl package) and converts it to a value
 * that is consumable by the property bag APIs.
 * @param typeId The data type.
 * @param jsonAbleValue The jsonable object from which to derive the value.
 * @return The derived value.
 */
Object getPropertyValueFromJSONable(final TypeID typeId, final Object jsonAbleValue)
{
	// Null input yields null.
	Object rtnValue = null;

	if(jsonAbleValue != null)
	{
		PropertyValueHolder singleValHolder ;
		singleValHolder = PropertyValueHolder.createHolder(typeId,
                Cardinality.SINGLE, false);

		// For LIST property types.
		if(jsonAbleValue instanceof JSONArray)
		{
			// The generic element types are not checked at run time; the list holds whatever the
			// holder returns for each element.
			@SuppressWarnings("rawtypes")
			List multiVals;
			if(typeId == TypeID.BOOLEAN)
			{
				multiVals = new ArrayList<Boolean>();
			}
			else if(typeId == TypeID.DATE)
			{
				multiVals = new ArrayList<Date>();
			}
			else if(typeId == TypeID.DOUBLE)
			{
				multiVals = new ArrayList<Double>();
			}
			else if(typeId == TypeID.GUID)
			{

				multiVals = new ArrayList<String>();
			}
			else if(typeId == TypeID.LONG)
			{
				multiVals = new ArrayList<Integer>();
			}
			else if(typeId == TypeID.STRING)
			{
				multiVals = new ArrayList<String>();
			}
			else
			{
				// Arrays are only supported for the scalar types listed; for other types an array
				// throws A0087E.
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", new Object[] {});
			}
			JSONArray jsonArray = (JSONArray)jsonAbleValue;
			
			Iterator<?> itemsIt = jsonArray.iterator();
			while(itemsIt.hasNext())
			{
				Object item = itemsIt.next();
				
				singleValHolder.setObjectValue(item);
					multiVals.add(singleValHolder.getValue());
			}
			
			rtnValue = multiVals;
		}
		else if(typeId == TypeID.BOOLEAN  || typeId == TypeID.DATE || typeId == TypeID.DOUBLE || typeId == TypeID.GUID || typeId == TypeID.LONG || typeId == TypeID.STRING)			
		{
			singleValHolder.setObjectValue(jsonAbleValue);
				rtnValue = singleValHolder.getValue();
		}
	}
	return rtnValue;
}

/**
 * Examines the passed-in CaseMgmtProperties and creates a JSONArray containing details for each property.
 * @param acmProps The CaseMgmtProperties you want to report the details for.
 * @param ovpStyle The style of characters to use in the generated JSON properties.
 * @param existingInstance
 * @param requiredClassesCollector A set of strings to contain the names of classes referenced in any enclosing class symbolic name properties.
 * @return JSONArray The JSONArray containing all the generated JSON details.
 * @throws JSONException
 */
JSONArray generateJSONProperties(List<CaseMgmtProperty> acmProps, OVPJsonStyle ovpStyle, boolean existingInstance,
		Set<String> requiredClassesCollector) throws JSONException
{
	List<String> definedCasePropertiesList =  getDefinedCaseProperties();
	
	JSONArray properties = new JSONArray();
	JSONArray otherProperties = new JSONArray();
	JSONArray definedProperties = new JSONArray();
	Map<String, JSONObject> definedPropertiesMap = new HashMap<String, JSONObject>();

	for (final Iterator<CaseMgmtProperty> it = acmProps.iterator(); it.hasNext();)
	{
		CmgmtPropertyDataSupplier propData;
		OrderedJSONObject prop;
		final CaseMgmtProperty acmProp = it.next();

		
		{
			propData = new CmgmtPropertyDataSupplier(acmProp);

			prop = generateJSONProperty(propData, ovpStyle, existingInstance, requiredClassesCollector);
			if((definedCasePropertiesList != null) && (definedCasePropertiesList.contains(acmProp.getSymbolicName()))) {
				definedPropertiesMap.put(acmProp.getSymbolicName(), prop);
			} else {
				otherProperties.add(prop);	
			}
		}
	}
	
	if((definedCasePropertiesList != null) && (definedCasePropertiesList.size() > 0)) {

		for(String propertySymbolicName:definedCasePropertiesList) {
			JSONObject p = definedPropertiesMap.get(propertySymbolicName);
			if(p != null) {
				definedProperties.add(definedPropertiesMap.get(propertySymbolicName));	
			}
		}	
	}

	// Output order: properties not named in the case view first, in input order, then the named
	// ones in the view's order. A name repeated in the view list is added once per occurrence.
	properties.addAll(otherProperties);
	properties.addAll(definedProperties);
	
	return properties;
}

/**
 * Examines the properties of the passed-in task and creates a JSONArray containing details for each property.
 * @param task The task whose properties you want to report the details for.
 * @param ovpStyle The style of characters to use in the generated JSON properties.
 * @param existingInstance
 * @return JSONArray The JSONArray containing all the generated JSON details.
 * @throws JSONException
 */
JSONArray generateJSONPropertiesForTask(com.ibm.casemgmt.api.tasks.Task task, OVPJsonStyle ovpStyle, boolean existingInstance) throws JSONException
{
	List<CaseMgmtProperty> acmProps = task.getProperties().copyList();
	
	List<String> definedTaskPropertiesList =  getDefinedTaskProperties(task);
	JSONArray properties = new JSONArray();
	JSONArray otherProperties = new JSONArray();
	JSONArray definedProperties = new JSONArray();
	Map<String, JSONObject> definedPropertiesMap = new HashMap<String, JSONObject>();
	
	for (final Iterator<CaseMgmtProperty> it = acmProps.iterator(); it.hasNext();)
	{
		CmgmtPropertyDataSupplier propData;
		OrderedJSONObject prop;
		final CaseMgmtProperty acmProp = it.next();

			{
				propData = new CmgmtPropertyDataSupplier(acmProp);
				prop = generateJSONProperty(propData, ovpStyle, existingInstance, null);
				if((definedTaskPropertiesList != null) && (definedTaskPropertiesList.contains(acmProp.getSymbolicName()))) {
					definedPropertiesMap.put(acmProp.getSymbolicName(), prop);
				} else if (acmProp.isSystemOwned()) {
					otherProperties.add(prop);	
				}
			}	
	}
	
	if((definedTaskPropertiesList != null) && (definedTaskPropertiesList.size() > 0)) {

		for(String propertySymbolicName:definedTaskPropertiesList) {
			JSONObject p = definedPropertiesMap.get(propertySymbolicName);
			if(p != null) {
				definedProperties.add(definedPropertiesMap.get(propertySymbolicName));	
			}
		}	
	}

	// Same ordering as for case properties, but a property that is neither in the task order list
	// nor system-owned is left out of the result.
	properties.addAll(otherProperties);
	properties.addAll(definedProperties);
	
	return properties;
}



/**
 * Examines the passed-in collection of dependent object classes and generates a JSONObject with details about the class.
 */
@SuppressWarnings("unchecked")
public JSONArray generateJSONTreeDependentObjectClasses(List<String> classNames, OVPJsonStyle ovpStyle) throws JSONException
{
	JSONArray classesJson = new JSONArray();
	
	MetadataCache mc = Factory.MetadataCache.getDefaultInstance();
	
	List<String> treeClasses = new ArrayList<String>();
	Set<String> treeClassesSet = new HashSet<String>();
	
	// For each specified class, collect the subclasses in the subclass hierarchy.
	for(int i=0; i<classNames.size(); i++)
	{
		String className = classNames.get(i);

		ClassDescription cd = mc.getClassDescription(
				conversionCtx.getObjectStoreReference().getFetchlessCEObject(), className);
		
		// Only subclasses of CmAbstractDependent are accepted; the two base classes themselves are
		// rejected too. Either case throws IllegalArgumentException carrying the class name.
		if(!mc.describedIsOfClass(cd, "CmAbstractDependent"))
		{
			throw new IllegalArgumentException(className);
		}
		
		// Exclude CmAbstractDependent, etc.
		if(cd.get_SymbolicName().equals("CmAbstractDependent") ||
		   cd.get_SymbolicName().equals("CmAcmBusinessObject"))
		{
			throw new IllegalArgumentException(className);
		}
		
		// Collect the class names in the tree.
		collectTreeClasses(cd, treeClasses, treeClassesSet);
	}
	
	// Generate JSON for each tree class.
	for(String treeClass : treeClasses)
	{
		ClassDescription cd = mc.getClassDescription(
				conversionCtx.getObjectStoreReference().getFetchlessCEObject(), treeClass);
		
		JSONObject classJson = generateJSONDependentObjectClass(cd, ovpStyle);
		classesJson.add(classJson);
	}

	return classesJson;
}

/**
 * Generates a JSONObject with details about the class.
 */
@SuppressWarnings("unchecked")
private JSONObject generateJSONDependentObjectClass(final ClassDescription cd, OVPJsonStyle ovpStyle) throws JSONException
{		
	JSONObject jsonClass = new JSONObject();
	jsonClass.put("SymbolicName", cd.get_SymbolicName());
	
	int superCount = cd.get_SuperclassPropertyCount();

	PropertyDescriptionList propDescsList = cd.get_PropertyDescriptions();

	String nameProp = null;
	if (cd.get_NamePropertyIndex() != null)
	{
		int namePropIdx = cd.get_NamePropertyIndex().intValue();
		// The name index refers to the full description list, including "ClassDescription", so it
		// is read before any filtering.
		PropertyDescription namePD = (PropertyDescription) propDescsList.get(namePropIdx);
		nameProp = namePD.get_SymbolicName();
	}
	
	jsonClass.put("nameProperty", nameProp);

	// Collect JSON property descriptions of all type.
	Map<String, JSONObject> collectJsonPropDescs = new HashMap<String,JSONObject>();

	Iterator<?> propDescsIt = propDescsList.iterator();
	int propDescIdx = 0;
	while(propDescsIt.hasNext())
	{
		final PropertyDescription propDesc = (PropertyDescription)propDescsIt.next();

		if(!propDesc.get_SymbolicName().equals("ClassDescription"))
		{
			// The first superCount descriptions are treated as inherited from the superclass; e.g.
			// with superCount 3, indexes 0 to 2 are inherited and 3 onward are defined on this
			// class.
			PropertyDataSupplier propData = new CEPropertyDataSupplier(propDesc, propDescIdx<superCount, null);

			OrderedJSONObject jsonPropDesc = new OrderedJSONObject();
			collectJsonPropDescs.put(propDesc.get_SymbolicName(), jsonPropDesc);			

			generateJSONPropertyDefinitionPart(jsonPropDesc, propData, ovpStyle, false, null);
		}
		
		// Counts skipped "ClassDescription" entries too, so the index stays comparable with
		// superCount.
		propDescIdx++;
	}

	// Build sorted JSON property descriptions.
	JSONArray jsonPropDescs = new JSONArray();
	jsonClass.put("propertyDescriptions", jsonPropDescs);
	
	Set<String> includedPropDescs = new HashSet<String>();

	// Properties listed in the solution's business object configuration come first, in that order;
	// names the class does not have are ignored.
	loadSolutionCallCache();
	if(solutionCallCache != null)
	{
		String[] orderedProps = solutionCallCache.getUnmodifiableSolutionConfiguration().getBusinessObjectProperties(cd.get_SymbolicName());
		if(orderedProps!=null)
		{
			for(String orderedProp : orderedProps)
			{
				if(collectJsonPropDescs.containsKey(orderedProp))
				{
					JSONObject jsonPropDesc = collectJsonPropDescs.get(orderedProp);
					jsonPropDescs.add(jsonPropDesc);
					includedPropDescs.add(orderedProp);
				}
			}
		}
	}
	
	// Output remaining defined properties in any order.
	propDescsIt = propDescsList.iterator();
	while(propDescsIt.hasNext())
	{
		final PropertyDescription propDesc = (PropertyDescription)propDescsIt.next();
		
		String propSymName = propDesc.get_SymbolicName();
		// Second pass adds the rest in descriptor order; includedPropDescs keeps the configured
		// ones from being added again.
		if(!includedPropDescs.contains(propSymName) && collectJsonPropDescs.containsKey(propSymName))
		{
			JSONObject jsonPropDesc = collectJsonPropDescs.get(propSymName);
			jsonPropDescs.add(jsonPropDesc);
			includedPropDescs.add(propSymName);
		}
	}
			
	ClassDescription superCd = cd.get_SuperclassDescription();
	jsonClass.put("parentClassName", superCd.get_SymbolicName());
	
	JSONArray subClassNames = new JSONArray();
	jsonClass.put("subClassNames", subClassNames);

	Iterator<?> subclassCdsIt = cd.get_ImmediateSubclassDescriptions().iterator();
	while(subclassCdsIt.hasNext())
	{
		ClassDescription subCd = (ClassDescription)subclassCdsIt.next();
		subClassNames.add(subCd.get_SymbolicName());
	}
	
	return jsonClass;
}

/**
 * Collect the class names in the tree from a common base type, excluding CmAbstractDependent. 
 */
private void collectTreeClasses(ClassDescription cd, List<String> treeClasses, Set<String> treeClassesSet)
{
	if(!treeClassesSet.contains(cd.get_SymbolicName()))
	{
		treeClassesSet.add(cd.get_SymbolicName());
		treeClasses.add(cd.get_SymbolicName());
		
		ClassDescription superCd = cd.get_SuperclassDescription();
		
		if(!superCd.get_SymbolicName().equals("CmAbstractDependent") &&
		   !superCd.get_SymbolicName().equals("CmAcmBusinessObject"))
		{
			collectTreeClasses(superCd, treeClasses, treeClassesSet);
		}
		
        Iterator<?> subclassCdsIt = cd.get_ImmediateSubclassDescriptions().iterator();
        while(subclassCdsIt.hasNext())
        {
        	ClassDescription subclassCd = (ClassDescription)subclassCdsIt.next();
        	collectTreeClasses(subclassCd, treeClasses, treeClassesSet);
        }
	}
}

/**
 * Generates a JSONObject with details about the property.  The details are derived
 * from the passed-in PropertyDataSupplier_xx.
 *
 * @param propData The PropertyDataSupplier you want to report the details for.
 * @param ovpStyle The style of characters to use in the generated JSON properties.
 * @param requiredClassesCollector
 * @return JSONObject The JSONObject containing all the generated JSON details.
 * @exception CaseMgmtException
 * @throws JSONException
 */
private OrderedJSONObject generateJSONProperty(final PropertyDataSupplier propData, 
        OVPJsonStyle ovpStyle, boolean existingInstance,
		Set<String> requiredClassesCollector) throws JSONException
{
	// Use ordered JSONObject so we have control of property order in the
	// JSON output.
	OrderedJSONObject prop = new OrderedJSONObject();

	generateJSONPropertyDefinitionPart(prop, propData, ovpStyle, existingInstance, requiredClassesCollector);
	// Runs after the definition part on purpose: for a list of dependent objects this puts a
	// "Value" that replaces the one the definition part wrote, so the client gets the per-object
	// JSON array rather than a flat conversion of the list.
	generateJSONPropertyValuesPart(prop, propData, ovpStyle, existingInstance, requiredClassesCollector);
	
	return prop;
}

/**
 * Generates a JSONObject with details about the property definition.  The details are derived
 * from the passed-in PropertyDataSupplier_xx.
 *
 * @param prop The property info JSONObject to add to.
 * @param acmProp The PropertyDataSupplier you want to report the details for.
 * @param ovpStyle The style of characters to use in the generated JSON properties.
 * @param requiredClassesCollector Only relevant for list of dependent object properties.
 * @throws JSONException
 */
private void generateJSONPropertyDefinitionPart(OrderedJSONObject prop, 
		final PropertyDataSupplier acmProp, OVPJsonStyle ovpStyle,
		boolean existingInstance, Set<String> requiredClassesCollector) throws JSONException
{
	TypeID typeId = acmProp.getPropertyType();

	prop.put("SymbolicName", acmProp.getSymbolicName());
	prop.put("DisplayName", acmProp.getDisplayName());
	
	if (typeId == TypeID.OBJECT && acmProp.getCardinality() == Cardinality.LIST)
	{
		String reqClassName = acmProp.getRequiredClassName();
		prop.put("requiredClassName", reqClassName);
		if(requiredClassesCollector != null)
			requiredClassesCollector.add(reqClassName);
	}
	// Written only when a value was specified, so an unspecified value is absent from the JSON
	// rather than null.
	if (acmProp.getValueState() != CaseMgmtPropertyState.UNSPECIFIED)
		prop.put("Value", getJSONableFromPropertyValue(typeId, acmProp.getValue(), ovpStyle));
	if (acmProp.getOriginalValueState() != CaseMgmtPropertyState.UNSPECIFIED)
		prop.put("OriginalValue", getJSONableFromPropertyValue(typeId, acmProp.getOriginalValue(), ovpStyle));
	if (acmProp.getDisplayMode() == DisplayMode.READ_ONLY)
		prop.put("DisplayMode", "readonly");
	else
		// Would normally equal DisplayMode.READ_WRITE
		prop.put("DisplayMode", "readwrite");
	String customValidationError =  acmProp.getCustomValidationError();
	// An empty error message is treated as no error and omitted.
	if (customValidationError != null && customValidationError.length() > 0)
		prop.put("CustomValidationError", customValidationError);
	List<Integer> customInvalidItems =  acmProp.getCustomInvalidItems();
	if (customInvalidItems != null && customInvalidItems.size() > 0) {
		JSONArray jaItems = new JSONArray();
		Iterator<Integer> itemsIt = customInvalidItems.iterator();
		while (itemsIt.hasNext()) {
			jaItems.add(itemsIt.next());
		}
		prop.put("CustomInvalidItems", jaItems);
	}
	
	prop.put("Description", acmProp.getDescription());
	prop.put("PropertyType", processType(typeId));
	if (acmProp.getCardinality() == Cardinality.SINGLE)
		prop.put("Cardinality", "single");
	else
	{
		prop.put("Cardinality", "multi");
		// Only multi-valued properties report RequiresUniqueElements.
		prop.put("RequiresUniqueElements", acmProp.getRequiresUniqueElements());
	}

	if (acmProp.getSettability() == PropertySettability.READ_WRITE)
		prop.put("Updatability", "readwrite");
	else if (acmProp.getSettability() == PropertySettability.READ_ONLY)
		prop.put("Updatability", "readonly");
	else if (acmProp.getSettability() == PropertySettability.SETTABLE_ONLY_ON_CREATE)
		prop.put("Updatability", "oncreate");
	else
		// Any other settability gets a null value.
		prop.put("Updatability", (Object)null );
	
	prop.put("Required", acmProp.isRequired());
	prop.put("Queryable", acmProp.isQueryable());
	prop.put("Orderable", acmProp.isOrderable());
	prop.put("Hidden", acmProp.isHidden());
	prop.put("Inherited", acmProp.isInherited());
	
	getPropertySpecificAttributes(prop, acmProp, ovpStyle);
	
	prop.put("HasDependentProperties", Boolean.valueOf(acmProp.hasDependentProperties()));
}

/**
 * Generates a JSONObject with details about the property values.  The details are derived
 * from the passed-in PropertyDataSupplier_xx.
 *
 * @param jsonProp The property info JSONObject to add to.
 * @param propData The PropertyDataSupplier you want to report the details for.
 * @param ovpStyle The style of characters to use in the generated JSON properties.
 * @param requiredClassesCollector Only relevant for list of dependent object properties.
 * @throws JSONException
 */
private void generateJSONPropertyValuesPart(OrderedJSONObject jsonProp, 
		PropertyDataSupplier propData,
        OVPJsonStyle ovpStyle,
        boolean existingInstance,
        Set<String> requiredClassesCollector) throws JSONException
{
	TypeID typeId = propData.getPropertyType();

	jsonProp.put("SymbolicName", propData.getSymbolicName());

	if (propData.getValueState() != CaseMgmtPropertyState.UNSPECIFIED)
	{
		Object val;
		
		if(typeId == TypeID.OBJECT && propData.getCardinality() == Cardinality.LIST)
		{
			// Contruct the JSONObject for the dependent object list property.
			DependentObjectList dolist = (DependentObjectList)propData.getValue();
			JSONArray jsonObjList = generateJSONDependentObjectListPropertyValue(dolist, 
					ovpStyle, existingInstance, requiredClassesCollector);
			val = jsonObjList;
		}
		else
		{
			val = getJSONableFromPropertyValue(typeId, propData.getValue(), ovpStyle);
		}
		jsonProp.put("Value", val);
	}
	
	// For lists of dependent objects this part adds no "OriginalValue".
	if (propData.getOriginalValueState() != CaseMgmtPropertyState.UNSPECIFIED &&
			!(typeId == TypeID.OBJECT && propData.getCardinality() == Cardinality.LIST))
	{
		jsonProp.put("OriginalValue", getJSONableFromPropertyValue(typeId, propData.getOriginalValue(), ovpStyle));
	}
	
	String customValidationError =  propData.getCustomValidationError();
	if (customValidationError != null && customValidationError.length() > 0)
		jsonProp.put("CustomValidationError", customValidationError);
	List<Integer> customInvalidItems =  propData.getCustomInvalidItems();
	if (customInvalidItems != null && customInvalidItems.size() > 0) {
		JSONArray jaItems = new JSONArray();
		Iterator<Integer> itemsIt = customInvalidItems.iterator();
		while (itemsIt.hasNext()) {
			jaItems.add(itemsIt.next());
		}
		jsonProp.put("CustomInvalidItems", jaItems);
	}
}

/**
 * Adds propert specific attributes such as default value, min/max and choice lists based on
 * the passed in property and proprty type.
 * 
 * Adds all of the property specific attributes to the passed in JSONObject based on the passed in
 * PropertyDataSupplier implementation.
 * @param result The generated properties JSONObject
 * @param propData The PropertyDataSupplier that may describe the property specific attributes.
 */
private void getPropertySpecificAttributes(OrderedJSONObject result, 
		PropertyDataSupplier propData, OVPJsonStyle ovpStyle) throws JSONException
{
	TypeID typeId = propData.getPropertyType();

	if (propertyTypeSupportsDefaultValue(typeId))
		result.put("DefaultValue", getJSONableFromPropertyValue(typeId, propData.getDefaultValue(), ovpStyle));
	if (propertyTypeSupportsMinimumMaximum(typeId))
	{
		result.put("MaxValue", getJSONableFromPropertyValue(typeId, propData.getMaximumValue(), ovpStyle));
		result.put("MinValue", getJSONableFromPropertyValue(typeId, propData.getMinimumValue(), ovpStyle));
	}
	if (typeId == TypeID.STRING)
		result.put("MaxLength", propData.getMaximumLength());
	// Choice lists are only reported for LONG and STRING properties.
	if (typeId == TypeID.LONG || typeId == TypeID.STRING)
		genJsonChoiceList(result, propData.getChoiceList());
}

/**
 * Generates a JSONObject representing the choice list of a property if it exists.
 * @param result
 * @param choiceListData
 * @throws JSONException 
 */
private void genJsonChoiceList(OrderedJSONObject result, ChoiceListDataSupplier choiceListData) throws JSONException 
{
	// If choice list, genenerate JSON containing infrormation.
	if (choiceListData != null) 
	{	
		OrderedJSONObject jsonChoiceList = new OrderedJSONObject();
		JSONArray jsonChoices = new JSONArray();
		
		jsonChoiceList.put("DisplayName", choiceListData.getDisplayName());
		
		List<ChoiceDataSupplier> choices = choiceListData.getChoices();
		Iterator<ChoiceDataSupplier> chIter = choices.iterator();
		while (chIter.hasNext()) 
		{
			OrderedJSONObject jsonChoice = new OrderedJSONObject();
			ChoiceDataSupplier choice = chIter.next();
			jsonChoice.put("ChoiceName", choice.getDisplayName());
			
			// LONG choice lists carry integer values, all others string values.
			if (choiceListData.getDataType() == TypeID.LONG)
				jsonChoice.put("Value", choice.getIntegerChoice());
			else
				jsonChoice.put("Value", choice.getStringChoice());

			jsonChoices.add(jsonChoice);
		}
		jsonChoiceList.put("Choices", jsonChoices);
		result.put("ChoiceList", jsonChoiceList);
	}
}

/**
 * Examines the passed-in DependentObjectList and creates a JSONArray containing details for each dependent object.
 * @param dolist The DependentObjectList you want to report the details for.
 * @param ovpStyle The style of characters to use in the generated JSON properties.
 * @param existingInstance
 * @param requiredClassesCollector A set of strings to contain the names of classes referenced in any enclosing class symbolic name properties.
 * @return JSONArray The JSONArray containing all the generated JSON details.
 * @exception CaseMgmtException
 * @throws JSONException
 */
@SuppressWarnings("unchecked")
public JSONArray generateJSONDependentObjectListPropertyValue(DependentObjectList dolist,
		OVPJsonStyle ovpStyle, boolean existingInstance,
		Set<String> requiredClassesCollector) throws JSONException
{
	JSONArray jsonObjList = new JSONArray();
	Iterator<?> depObjsIt = dolist.iterator();
	while(depObjsIt.hasNext())
	{
		JSONObject jsonDobj = new JSONObject();
		// Objects appear in the array in the order of the dependent object list.
		jsonObjList.add(jsonDobj);
		
		final CmAbstractDependent dobj = (CmAbstractDependent)depObjsIt.next();
		
	    final String className = dobj.getClassName();
	    if(requiredClassesCollector != null)
	    	requiredClassesCollector.add(className);
	    jsonDobj.put("classSymbolicName", className);
	    
	    Id id = null;
	    String idval = null;
		// get_Id is only called when "Id" is present in the dependent's properties; otherwise "Id"
		// is written as null.
		if (dobj.getProperties().isPropertyPresent("Id"))
        {
			id = dobj.get_Id();
            if(id != null)
            	idval = id.toString();
        }
		jsonDobj.put("Id", idval);

		MetadataCache md = Factory.MetadataCache.getDefaultInstance();
		final ClassDescription cachedCd = md.getClassDescription(dobj.getObjectStore(),	dobj.getClassName());

		int superPropCount = cachedCd.get_SuperclassPropertyCount();
	
		Integer namePropIdx = cachedCd.get_NamePropertyIndex();
		
		final PropertyDescriptionList propDescsList = cachedCd.get_PropertyDescriptions();
	
		String objName = null;
	
		Iterator<?> propDescsIt = propDescsList.iterator();
	    int propIdx = 0;
	    // Collect JSON properties.
        Map<String,JSONObject> collectJsonProps = new HashMap<String,JSONObject>();
	    while(propDescsIt.hasNext())
		{
		    final PropertyDescription propDesc = (PropertyDescription)propDescsIt.next();
	
			String propName = propDesc.get_SymbolicName();
	    	
	        // Never return "ClassDescription" property here.
	        if(!propName.equals("ClassDescription") && dobj.getProperties().isPropertyPresent(propName))
	        {
	            final Property prop = dobj.getProperties().get(propName);

	            PropertyDataSupplier propData = new CEPropertyDataSupplier(propDesc, propIdx < superPropCount, prop);
	
	            // With a name index defined, only the property at that index can supply the name.
	            // Without one, the first single-valued string property present supplies it, even
	            // if its value is null.
	            if(namePropIdx != null)
	            {
		            if(namePropIdx.intValue() == propIdx)
		            {
		            	objName = getObjectNameFromPropertyValue(propData.getPropertyType(), propData.getValue());
		            }
	            }
	            // If no name property defined, if the property is the first String 
	            // property, it is used as the dependent object's name. After that, if there is
	            // no String type properties defined in the dependent object, Id is used.
	            else if(objName == null && 
	                    propDesc.get_DataType() == TypeID.STRING && propDesc.get_Cardinality().equals(Cardinality.SINGLE))
	            {
	            	objName = prop.getStringValue();
	            }
	
	            OrderedJSONObject jsonProp = new OrderedJSONObject();
	            collectJsonProps.put(propName, jsonProp);
	            generateJSONPropertyValuesPart(jsonProp, propData, ovpStyle, existingInstance, requiredClassesCollector);
	        }
	
	        // Advances for every description, including "ClassDescription" and properties absent
	        // from the object, so propIdx stays aligned with namePropIdx and superPropCount, which
	        // index the full description list.
	        propIdx++;
		}
	
		Set<String> includedProps = new HashSet<String>();
		JSONArray jsonProps = new JSONArray();
		jsonDobj.put("Properties", jsonProps);

		// Ordering follows the same rules as for dependent object class descriptions.
		loadSolutionCallCache();
		if(solutionCallCache != null)
		{
			String[] orderedProps = solutionCallCache.getUnmodifiableSolutionConfiguration().getBusinessObjectProperties(className);
			if(orderedProps!=null)
			{
				for(String ordPropName : orderedProps)
				{
					if(collectJsonProps.containsKey(ordPropName))
					{
						jsonProps.add(collectJsonProps.get(ordPropName));
						includedProps.add(ordPropName);
					}
				}
			}
		}
		
		// Output remaning props in any order.
        propDescsIt = propDescsList.iterator();
        while(propDescsIt.hasNext())
        {
		    final PropertyDescription propDesc = (PropertyDescription)propDescsIt.next();

			String propName = propDesc.get_SymbolicName();
			if(!includedProps.contains(propName) && collectJsonProps.containsKey(propName))
			{
				JSONObject jsonProp = collectJsonProps.get(propName);
				jsonProps.add(jsonProp);
				includedProps.add(propName);
			}
        }
			
		// If valid objName wasn't found then use Id property. Use nameProperty, even if there
		// is no value for the property.
		if(namePropIdx==null && objName == null && id != null)
		{
			objName = id.toString();
		}
	
		jsonDobj.put("name", objName);
	}
	
	return jsonObjList;
}

/**
 * Gets the name property value from the passed in property data (only used for dependent object lists).
 */
private String getObjectNameFromPropertyValue(TypeID typeId, Object value) throws JSONException
{
    String name = null;
	
	// Name property can't be an object type.
    if(typeId != TypeID.OBJECT)
    {
    	// A null style takes the non-CMIS branch; OBJECT is excluded above, so that branch is not
    	// reached here.
    	Object val = getJSONableFromPropertyValue(typeId, value, null);
    	if(val != null)
            name = val.toString();
    }
    
    return name;
}

/**
 * Loads the call cache configured for the deployed solution name of strict case type.
 */
private DeployedSolutionCallCache loadSolutionCallCache()
{
	// Cached once found. When neither a solution name nor a resolvable case type is set, the field
	// stays null and the lookup is retried on the next call. An explicit solution name takes
	// precedence over the case type's solution.
	if(solutionCallCache == null && conversionCtx != null)
	{
		String solName = null;
		if(conversionCtx.getSolutionName() != null)
		{
			solName = conversionCtx.getSolutionName();
		}		
		else if(conversionCtx.getCaseTypeName() != null)
		{
			DeployedCaseTypeCallCache ctcc = DeployedCaseTypeCallCache.getInstance(conversionCtx.getObjectStoreReference(), 
					conversionCtx.getCaseTypeName());
			
			if(ctcc != null)
				solName = ctcc.getSolutionName();
		}

		if(solName != null)
		{
			solutionCallCache = DeployedSolutionCallCache.getInstance(conversionCtx.getObjectStoreReference(), solName);
		}
	}
	
	return solutionCallCache;
}

/**
 * Takes the incoming value and converts it to a type that can be consumed 
 * by the jsonable logic.
 * 
 * 
 * @param typeId
 * @param value
 * @return
 * @exception CaseMgmtException
 * @throws JSONException
 */
private Object getJSONableFromPropertyValue(final TypeID typeId, final Object value, 
		OVPJsonStyle ovpStyle) throws JSONException
{
	Object rtnValue = null;

	if(value != null)
	{
		// Lists are converted item by item with the same type, so a multi-valued property yields a
		// JSONArray of converted scalars.
		if(value instanceof List)
		{
			List<?> values = ((List<?>)value);
			JSONArray jsonValues = new JSONArray();
			Iterator<?> valuesIt = values.iterator();
			while(valuesIt.hasNext())
			{
				Object itemValue = valuesIt.next();
				Object jsonItemVal = getJSONableFromPropertyValue(typeId, itemValue, ovpStyle);
				jsonValues.add(jsonItemVal);
			}
			rtnValue = jsonValues;
		}
		else  if(typeId == TypeID.DATE)
		{
			// Since you are holding native types, the value should be a Date...
			if(value instanceof Date)
			{
				rtnValue = Helpers.convertDateToString((Date)value);
			}
		}
		else if(typeId == TypeID.OBJECT && value instanceof ObjectReference)
		{
			ObjectReference objRef = (ObjectReference)value;
			
			String objStoreIdent = objRef.getObjectStoreIdentity();
			
			// Each of the three identities must parse as an Id; otherwise A0087E is thrown.
			if(!Id.isId(objStoreIdent))
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", new Object[] {});
			Id objStoreId = new Id(objStoreIdent);
			
			String classIdent = objRef.getClassIdentity();
			
			if(!Id.isId(classIdent))
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", new Object[] {});
			Id classId = new Id(classIdent);
			
			String objIdent = objRef.getObjectIdentity();
			
			if(!Id.isId(objIdent))
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", new Object[] {});
			Id objId = new Id(objIdent);
			
			if(ovpStyle == OVPJsonStyle.DEPRECATED_CMIS)
			{
				// Builds the legacy form "ido_<store>:idt_<class>:idx_<object>", each identity
				// without its braces.
				String cmisStyleId = IDO_PREFIX + stripCurlyBraces(objStoreId) 
						+ COLON + IDT_PREFIX + stripCurlyBraces(classId) 
						+ COLON + IDX_PREFIX + stripCurlyBraces(objId); 

				rtnValue = cmisStyleId;
			}
			else
			{
				JSONObject jsonOvpVal = new JSONObject();
				jsonOvpVal.put("Type", "reference");
				jsonOvpVal.put("ObjectStoreIdentity", objStoreId.toString());
				jsonOvpVal.put("ClassIdentity", classId.toString());
				jsonOvpVal.put("ObjectIdentity", objId.toString());
				
				rtnValue = jsonOvpVal;
			}
		}
	}

	// Fallback for anything the branches above did not convert: null, strings, booleans and
	// numbers pass through, and other values (a non-Date under DATE, a non-reference under OBJECT)
	// become their toString().
	if(rtnValue == null)
	{
		if (value == null || value instanceof String || 
			value instanceof Boolean || value instanceof Number)
			rtnValue = value;		
		else
			rtnValue = value.toString();
	}
	
	return rtnValue;
}

/**
 * Returns the Id GUID with the leading and trailing curly braces stripped off.
 * @param id
 * @return Id GUID with the curly braces stripped off.
 */
private String stripCurlyBraces(Id id)
{
	String strId = id.toString();
	if(strId.charAt(0) == OPENING_CURLY_BRACE)
		strId = strId.substring(1);
	// Each brace is removed independently, e.g. "{ABC}" gives "ABC".
	if(strId.charAt(strId.length() - 1) == CLOSING_CURLY_BRACE)
		strId = strId.substring(0, strId.length() - 1);

	return strId;
}

private boolean propertyTypeSupportsDefaultValue(final TypeID typeId)
{
	return typeId == TypeID.LONG ||
		   typeId == TypeID.BOOLEAN ||
		   typeId == TypeID.DATE ||
		   typeId == TypeID.STRING ||
		   typeId == TypeID.DOUBLE ||
		   typeId == TypeID.GUID;
}

private boolean propertyTypeSupportsMinimumMaximum(final TypeID typeId)
{
	return typeId == TypeID.LONG ||
		   typeId == TypeID.DATE ||
		   typeId == TypeID.DOUBLE;
}

/**
 * Types not listed here yield null for "PropertyType".
 */
private String processType(final TypeID type)
{
	String sType = null;
	if (type.equals(TypeID.STRING))
		sType = "string";
	else if (type.equals(TypeID.BOOLEAN))
		sType = "boolean";
	else if (type.equals(TypeID.DATE))
		sType = "datetime";
	else if (type.equals(TypeID.LONG))
		sType = "integer";
	else if (type.equals(TypeID.DOUBLE))
		sType = "float";
	else if (type.equals(TypeID.GUID))
		sType = "id";
	else if (type.equals(TypeID.OBJECT))
		sType = "object";

	return sType;
}

/**
 * Needs a case type name in the context. Returns null when the case type has no CASE_PROPERTIES
 * view, in which case every property falls into the unordered group.
 */
private List<String> getDefinedCaseProperties() {
	DeployedCaseTypeCallCache ctcc = DeployedCaseTypeCallCache.getInstance(conversionCtx.getObjectStoreReference(), 
			conversionCtx.getCaseTypeName());
	
	CaseConfiguration.Unmodifiable caseconfig = ctcc.getUnmodifiableCaseConfiguration();
	List<CaseConfiguration.UnmodifiablePageViewType> pageViews = caseconfig.getPageViewTypes();
	
    for(CaseConfiguration.UnmodifiablePageViewType view : pageViews)
    {
      //get the properties for CaseProperties
      if (view.getType() == CaseViewType.CASE_PROPERTIES) {
      		return view.getProperties();
      }
    }
    
	return null;	
}

/**
 * Returns null when no order is configured for the task type or it is empty.
 */
private List<String> getDefinedTaskProperties(com.ibm.casemgmt.api.tasks.Task task) {
		
	DeployedCaseTypeCallCache ctcc = DeployedCaseTypeCallCache.getInstance(conversionCtx.getObjectStoreReference(), 
				conversionCtx.getCaseTypeName());
		
	CaseConfiguration.Unmodifiable caseconfig = ctcc.getUnmodifiableCaseConfiguration();
	String propsOrderStr = caseconfig.getTaskPropertiesOrder(task.getTaskTypeName());
	if ((propsOrderStr != null) && ! propsOrderStr.isEmpty()) {
	    //Split the string to list of names
	    String[] properties = propsOrderStr.split(",");
	    // Entries are kept exactly as split, with no trimming, so "A, B" yields "A" and " B". The
	    // list is fixed-size.
	    List<String> propsOrderList = Arrays.asList(properties);
	    return propsOrderList;
	}
	    
    return null;	
}


}
