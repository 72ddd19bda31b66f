package com.ibm.casemgmt.api.tasks;

import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.TypeID;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.property.Properties;
import com.ibm.casemgmt.api.constants.CaseMgmtPropertyState;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.intgimpl.PropertyValueHolder;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.externdata.ExternalProperty;
import com.ibm.casemgmt.intgimpl.externdata.InputProperty;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import filenet.pe.ce.casehandlers.StepElementDataEx;
import filenet.vw.api.VWParameter;
import filenet.vw.api.VWStepElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is the parameters collection of a StepInstance or StepLaunch.  It contains
 * the parameters which correspond to CE property descriptions and also the step fields
 * without property descriptions.  There is also a collection of non-step properties
 * that are made available to External Data Services.
 * <br><br>
 * This class handles the various kinds of launches and step instances with regard
 * to their parameters.  Various methods may throw unchecked exceptions depending on
 * that kind.
 */
class ParametersCollection
{
	/**
	 * The different types of launches/instances for which parameters collections are used.
	 */
	private static enum ParentInstanceType
	{
		/** New launch */
		NEW_LAUNCH,
		/** In-progress launch */
		IN_PROGRESS_LAUNCH,
		/** "Backdoor" launch */
		BACKDOOR_LAUNCH,
		/** StepInstance for a work item */
		WORK_ITEM
	}
	
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	
	/**
	 * Shared zero-length prototype, so toArray allocates a correctly sized String array each time.
	 */
	private static final String [] STRING_ARRAY_PROTOTYPE = new String [0];

	// Step parameters keyed by field name.
	private final Map<String, StepParameter> parameters;
	// Step parameters keyed by authored name.  These are populated for the new
	// launch and work item cases.
	private final Map<String, StepParameter> parametersByAuthoredNames;
	// Non-step props: property values keyed by symbolic name that are exposed
	// to external data services.
	private final Map<String, PropertyValueHolder> nonStepProperties;
	// Step element data for a launch object.
	private final StepElementDataEx stepElemDataEx;
	// Step element for a work item object.
	private final VWStepElement stepElem;
	// Property descriptions for the step properties (excluding binary and object properties).
	private final List<PropertyDescription> propDescs;
	// Correlates symbolic name with propDescs index
	private final Map<String, Integer> propDescNamesToIndexes;
	// The kind of launch or instance that owns this collection.
	private final ParentInstanceType parentInstanceType;
	
	// An indication of how many of the initial properties from the propDescs list that
	// we're caching actually originated from a super-class.
	private int inheritedCount;
	
	// True when at least one property description matched a step field.
	private boolean casePropertyFieldsExist;
	
	/**
	 * Creates a parameter collection for a new launch.
	 * @param stepElemDataEx A new StepElementDataEx instance.
	 * @param propDescList The property descriptions list for the step properties (includes super-class properties)
	 * @param superClassCount The number of super-class properties.
	 * @param engProps The engine properties.
	 * @param supportExternalData true if External Data or External Configurator support is needed.
	 * @return a new collection.
	 */
	static ParametersCollection createCollectionForNewLaunch(
		StepElementDataEx stepElemDataEx, PropertyDescriptionList propDescList,
		int superClassCount, Properties engProps, boolean supportExternalData)
	{
		// A new launch collects parameters from the step element data and needs engProps for their
		// initial values.
		ParametersCollection collection = new ParametersCollection(stepElemDataEx, null, ParentInstanceType.NEW_LAUNCH);
		collection.initialize(propDescList, superClassCount, engProps, supportExternalData);
		return collection;
	}

	/**
	 * Creates a parameter collection for an in-progress launch.
	 * @param stepElemDataEx A StepElementDataEx instance.
	 * @param propDescList The property descriptions list for the step properties (includes super-class properties)
	 * @param superClassCount The number of super-class properties.
	 * @param supportExternalData true if External Data or External Configurator support is needed.
	 * @return a new collection.
	 */
	static ParametersCollection createCollectionForInProgressLaunch(
		StepElementDataEx stepElemDataEx, PropertyDescriptionList propDescList,
		int superClassCount, boolean supportExternalData)
	{
		ParametersCollection collection = new ParametersCollection(stepElemDataEx, null, ParentInstanceType.IN_PROGRESS_LAUNCH);
		
		// Properties are not known yet; only the property descriptions are collected
		collection.initialize(propDescList, superClassCount, null, supportExternalData);
		
		return collection;
	}

	/**
	 * Creates a parameter collection for a "backdoor" launch.
	 * @param stepElemDataEx A StepElementDataEx instance.
	 * @param propDescList The property descriptions list for the step properties (includes super-class properties)
	 * @param superClassCount The number of super-class properties.
	 * @param supportExternalData true if External Data or External Configurator support is needed.
	 * @return a new collection.
	 */
	static ParametersCollection createCollectionForBackdoorLaunch(
		StepElementDataEx stepElemDataEx, PropertyDescriptionList propDescList,
		int superClassCount, boolean supportExternalData)
	{
		ParametersCollection collection = new ParametersCollection(stepElemDataEx, null, ParentInstanceType.BACKDOOR_LAUNCH);
		
		// Step element properties are not collected here; only the property descriptions are.
		collection.initialize(propDescList, superClassCount, null, supportExternalData);
		
		return collection;
	}
	
	/**
	 * Creates a parameter collection for a step instance.
	 * @param stepElem The step element for a work item.
	 * @param propDescList The property descriptions list for the step properties (includes super-class properties)
	 * @param superClassCount The number of super-class properties.
	 * @param engProps The engine properties.
	 * @param supportExternalData true if External Data or External Configurator support is needed.
	 * @return a new collection.
	 */
	static ParametersCollection createCollectionForWorkItem(
		VWStepElement stepElem, PropertyDescriptionList propDescList,
		int superClassCount, Properties engProps, boolean supportExternalData)
	{
		// A work item collects parameters from the step element and needs engProps for their
		// initial values.
		ParametersCollection collection = new ParametersCollection(null, stepElem, ParentInstanceType.WORK_ITEM);
		collection.initialize(propDescList, superClassCount, engProps, supportExternalData);
		return collection;
	}
	
	/**
	 * Exactly one of stepElemDataEx and stepElem is non-null, chosen by parentInstanceType.
	 */
	private ParametersCollection(StepElementDataEx stepElemDataEx, VWStepElement stepElem, ParentInstanceType parentInstanceType)
	{
		this.parameters = new HashMap<String, StepParameter>();
		this.parametersByAuthoredNames = new HashMap<String, StepParameter>();
		this.nonStepProperties = new HashMap<String, PropertyValueHolder>();
		this.stepElemDataEx = stepElemDataEx;
		this.stepElem = stepElem;
		this.propDescs = new ArrayList<PropertyDescription>();
		this.propDescNamesToIndexes = new HashMap<String, Integer>();
		this.parentInstanceType = parentInstanceType;
	}
	
	private void initialize(PropertyDescriptionList propDescList, int superClassCount,
		Properties engProps, boolean supportExternalData)
	{
		// Collect the property descriptions, skipping binary and object properties, and
		// record a map of symbolic names to indexes.
		int collectedPropDescIdx = 0;
		if (propDescList != null)
		{
			for (int cePropDescIdx = 0; cePropDescIdx < propDescList.size(); cePropDescIdx++)
			{
				PropertyDescription propDesc = (PropertyDescription)propDescList.get(cePropDescIdx);
			
				if ((propDesc.get_DataType() != TypeID.BINARY) && (propDesc.get_DataType() != TypeID.OBJECT))
				{
					propDescs.add(propDesc);
					// collectedPropDescIdx counts only the kept descriptions, so the stored index
					// points into propDescs, not into propDescList. Later lookups and inherited
					// checks depend on this.
					propDescNamesToIndexes.put(propDesc.get_SymbolicName(), Integer.valueOf(collectedPropDescIdx));
					collectedPropDescIdx++;
				
					// Note that collectedPropDescIdx will only be less than superClassCount
					// if cePropDescIdx is also less
					if (cePropDescIdx < superClassCount)
						inheritedCount++;
				}
			}
		}
		
		// Now collect the parms.  This only happens for the new launch and the work item.
		if ((this.parentInstanceType == ParentInstanceType.NEW_LAUNCH) || (this.parentInstanceType == ParentInstanceType.WORK_ITEM))
		{
			// Create a set of the field authored names so that they can be compared
			// with the property description symbolic names, and map them back to their
			// field names.
			Set<String> fieldAuthoredNames = new HashSet<String>();
			Map<String, String> authoredNamesToFieldNames = new HashMap<String, String>();
			if (this.parentInstanceType == ParentInstanceType.NEW_LAUNCH)
			{
				String [] paramNames = stepElemDataEx.getParameterNames();
				if (paramNames != null)
				{
					for (String paramName : paramNames)
					{
						String authName = stepElemDataEx.getStepElement().getParameter(paramName).getAuthoredName();
 						// If two fields share an authored name, the set holds it once and the map
 						// keeps the last field name. The earlier field then gets no parameter at
 						// all.
 						fieldAuthoredNames.add(authName);
 						authoredNamesToFieldNames.put(authName, paramName);
					}
				}
			}
			else
			{
				// Field names come from param.getName(), and authored names are matched against
				// property symbolic names.
				VWParameter [] params = this.stepElem.getParameters(127, 1);
				if (params != null)
				{
					for (VWParameter param : params)
					{
						String authName = param.getAuthoredName();
						fieldAuthoredNames.add(authName);
						authoredNamesToFieldNames.put(authName, param.getName());
					}
				}
			}
			
			if (propDescs.size() > 0)
			{
				// cePropDescIdx indexes propDescs here, which is why comparing it with
				// inheritedCount marks exactly the inherited prefix.
				for (int cePropDescIdx = 0; cePropDescIdx < propDescs.size(); cePropDescIdx++)
				{
					PropertyDescription propDesc = propDescs.get(cePropDescIdx);
					String propDescSymName = propDesc.get_SymbolicName();
					
					// Create step parameters for properties known to be step properties.
					if (fieldAuthoredNames.contains(propDescSymName))
					{
						String fieldName = authoredNamesToFieldNames.get(propDescSymName);
						Object cePropValue = null;
						// engProps is not null-checked here. Callers creating a new launch or work
						// item must pass it whenever propDescs is not empty.
						if (engProps.isPropertyPresent(propDescSymName))
						{
							cePropValue = engProps.getObjectValue(propDescSymName);
						}
						
						StepParameter stepParam;
						if (this.parentInstanceType == ParentInstanceType.NEW_LAUNCH)
						{
							stepParam = StepParameter.createNewStepParameter(stepElemDataEx,
								fieldName, propDesc, cePropDescIdx < inheritedCount, cePropValue);
						}
						else
						{
							stepParam = StepParameter.createWorkItemStepParameter(stepElem,
								fieldName, propDesc, cePropDescIdx < inheritedCount, cePropValue);
						}
							
						parameters.put(fieldName, stepParam);
						parametersByAuthoredNames.put(propDescSymName, stepParam);
					}
					
					// Create non-step properties for data service to decide if it should care about
					if (supportExternalData)
					{
						PropertyValueHolder valueHolder = PropertyValueHolder.createHolder(
							propDesc.get_DataType(), propDesc.get_Cardinality(), propDesc.get_RequiresUniqueElements());
						if (engProps.isPropertyPresent(propDescSymName))
						{
							valueHolder.setObjectValue(engProps.getObjectValue(propDescSymName));
						}
						nonStepProperties.put(propDescSymName, valueHolder);
					}
				}
			}
			
			// Case property fields exist only when some property matched a step field;
			// without them, drop the non-step properties.
			this.casePropertyFieldsExist = (parameters.size() > 0);
			// This runs even when supportExternalData is true. With no matching step field, no
			// non-step properties are exposed.
			if (!casePropertyFieldsExist)
			{
				nonStepProperties.clear();
			}
			
			// Add step parameters without property descriptions for the remaining fields.
			Iterator<String> fieldAuthNamesIt = fieldAuthoredNames.iterator();
			while (fieldAuthNamesIt.hasNext())
			{
				String authName = fieldAuthNamesIt.next();
				String fieldName = authoredNamesToFieldNames.get(authName);
				if (!parameters.containsKey(fieldName))
				{
					StepParameter stepParam;
					if (this.parentInstanceType == ParentInstanceType.NEW_LAUNCH)
					{
						stepParam = StepParameter.createNewStepParameter(stepElemDataEx, fieldName, null, false, null);
					}
					else
					{
						stepParam = StepParameter.createWorkItemStepParameter(stepElem, fieldName, null, false, null);
					}
					
					parameters.put(fieldName, stepParam);
					parametersByAuthoredNames.put(authName, stepParam);
				}
			}
		}
	}
	
	/**
	 * Always false for in-progress and backdoor launches, since only initialize sets it and only
	 * for the other two kinds.
	 */
	boolean hasCasePropertyFields()
	{
		return casePropertyFieldsExist;
	}
	
	/**
	 * Returns the authored names of external properties that were merged, in list order.
	 * Properties with no matching step parameter are only logged and left out of the result.
	 */
	String[] mergeExternalProperties(List<ExternalProperty> externProps, boolean finalPropValidate)
	{
		List<String> changedProps = new ArrayList<String>();
		
		Iterator<ExternalProperty> it = externProps.iterator();
		
		// External properties are matched against the authored names
		Map<String, StepParameter> effectiveParamsByAuthNames = getEffectiveParametersByAuthoredNames();
		
		while (it.hasNext())
		{
			ExternalProperty externProp = it.next();
			if (effectiveParamsByAuthNames.containsKey(externProp.getSymbolicName()))
			{
				StepParameter stepParam = effectiveParamsByAuthNames.get(externProp.getSymbolicName());
				
				// When validating, an unmodified parameter uses the value from the external
				// property if one was specified; otherwise the parameter's own value is used.
				if (finalPropValidate)
				{
					Object valueToValidate;
					// An untouched parameter is validated against the value the external service
					// specified. A parameter the user already changed is validated with its own
					// value.
					if (!stepParam.isDirty() && (externProp.getValueState() != CaseMgmtPropertyState.UNSPECIFIED))
						valueToValidate = externProp.getValue();
					else
						valueToValidate = stepParam.getValue();
					
					externProp.validateValue(valueToValidate);
					
					// In the final validation pass the merge keeps a dirty value, so a user edit
					// is not overwritten by the external service.
					stepParam.mergeExternalPropertyKeepDirtyValue(externProp);
				}
				else
				{
					stepParam.mergeExternalProperty(externProp);
				}
				changedProps.add(externProp.getSymbolicName());
			}
			else
			{
				if (logger.isWarnEnabled())
				{
					// Both cases ignore the property. The message only tells apart a known
					// non-step property from a name not collected at all.
					if (nonStepProperties.containsKey(externProp.getSymbolicName()))
						CaseMgmtLogger.warn(logger, "External data service returned a property that is not represented by a step parameter.  Any information specified by the EDS cannot be used.");
					else
						CaseMgmtLogger.warn(logger, "External data service returned a property that is unknown as a step parameter or referenced as a non-step property.");
				}
			}
		}
		
		return changedProps.toArray(STRING_ARRAY_PROTOTYPE);
	}
	
	/**
	 * Only collected property descriptions are visited, so step fields without a description are
	 * never sent. A step parameter is sent only when dirty. Otherwise a non-step entry of the same
	 * name is sent instead, if one exists.
	 */
	List<InputProperty> getExternalDataInputProperties()
	{
		// The returned list follows the order of the property descriptions.
		Map<String, StepParameter> effectiveParamsByAuthNames = getEffectiveParametersByAuthoredNames(); 
		
		List<InputProperty> inputProps = new ArrayList<InputProperty>();
		for (int propDescIdx = 0; propDescIdx < propDescs.size(); propDescIdx++)
		{
			PropertyDescription propDesc = propDescs.get(propDescIdx);
			String propDescName = propDesc.get_SymbolicName();
			
			InputProperty inputProp = null;
			
			if (effectiveParamsByAuthNames.containsKey(propDescName))
			{
				StepParameter stepParam = effectiveParamsByAuthNames.get(propDescName);
				if (stepParam.isDirty()) 	// Only pick up modified values.
					inputProp = stepParam.getInputProperty();
			}
			if (inputProp == null)
			{
				if (nonStepProperties.containsKey(propDescName))
				{
					// The placeholder reads nonStepProperties on every call, so later value
					// changes are seen. If the entry is gone, it falls back to UNSPECIFIED, null
					// or false.
					inputProp = new NonStepInputPropertyImpl(propDescName);
				}
			}
			
			if (inputProp != null)
				inputProps.add(inputProp);
		}
		
		return inputProps;
	}
	
	String [] getParameterNames()
	{
		return parameters.keySet().toArray(STRING_ARRAY_PROTOTYPE);
	}
	
	String[] getParameterAuthoredNames()
	{
		return getEffectiveParametersByAuthoredNames().keySet().toArray(STRING_ARRAY_PROTOTYPE);
	}
	
	/**
	 * Unknown names throw an invalid-argument exception rather than returning null.
	 */
	StepParameter getParameter(String name)
	{
		StepParameter stepParam = parameters.get(name);
		if (stepParam == null)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
				"A0004E.ARGUMENT_INVALID_VALUE", ErrorCategory.ILLEGAL_ARGUMENT,
				new Object [] { "name", name });
		}
		
		return stepParam;
	}
	
	StepParameter getParameterByAuthoredName(String authName)
	{
		StepParameter stepParam = getEffectiveParametersByAuthoredNames().get(authName);
		if (stepParam == null)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
				"A0004E.ARGUMENT_INVALID_VALUE", ErrorCategory.ILLEGAL_ARGUMENT,
				new Object [] { "name", authName });
		}
		
		return stepParam;
	}
	
	/**
	 * For new launch and work item this returns the live internal map, so callers must only read
	 * it. For the other kinds a fresh map is built on every call. It reflects parameters added
	 * since, but omits any whose authored name is null.
	 */
	private Map<String, StepParameter> getEffectiveParametersByAuthoredNames()
	{
		Map<String, StepParameter> effectiveParamsBy;
		
		// For new launch and work item, parametersByAuthoredNames is already populated.
		// For the others, build the map from the parameters collected so far.
		
		if ((this.parentInstanceType != ParentInstanceType.NEW_LAUNCH) &&
			(this.parentInstanceType != ParentInstanceType.WORK_ITEM))
		{
			effectiveParamsBy = new HashMap<String, StepParameter>();
			
			Set<Map.Entry<String, StepParameter>> entries = parameters.entrySet();
			Iterator<Map.Entry<String, StepParameter>> entriesIt = entries.iterator();
			while (entriesIt.hasNext())
			{
				Map.Entry<String, StepParameter> entry = entriesIt.next();
				
				StepParameter stepParam = entry.getValue();
				
				if (stepParam.getAuthoredName() != null)
					effectiveParamsBy.put(stepParam.getAuthoredName(), stepParam);
			}
		}
		else
		{
			effectiveParamsBy = parametersByAuthoredNames;
		}
		
		return effectiveParamsBy;
	}
	
	Object getParameterValue(String name)
	{
		return getParameter(name).getValue();
	}
	
	void setParameterValue(String name, Object value)
	{
		// Existing parameters are updated in place for every kind of parent.
		StepParameter currentParam = parameters.get(name);
		if (currentParam != null)
		{
			currentParam.setValue(value);
		}
		else
		{
			// Only an in-progress launch may add parameters that are not already present.
			
			if (this.parentInstanceType != ParentInstanceType.IN_PROGRESS_LAUNCH)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE,
					new Object [] {});
			}
			
			try
			{
				// The value is written to the step element data before the parameter is created.
				// If the write fails, nothing is added to parameters.
				stepElemDataEx.setParameterValue(name, value);
			}
			catch (Exception e)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0006E.EXTERNAL_ERROR_MESSAGE", e, ErrorCategory.ILLEGAL_ARGUMENT,
					new Object [] { e.getLocalizedMessage() });
			}
			
			PropertyDescription cePropDesc = null;
			boolean inherited = false;
			// The field name is looked up as a symbolic name. A field with no collected
			// description gets a null description and is not inherited.
			if (propDescNamesToIndexes.containsKey(name))
			{
				int idx = propDescNamesToIndexes.get(name).intValue();
				cePropDesc = propDescs.get(idx);
				inherited = (idx < inheritedCount);
			}
			StepParameter newParam = StepParameter.createInProgressStepParameter(stepElemDataEx, name, cePropDesc, inherited);
			parameters.put(name, newParam);
		}
	}
	
	/**
	 * Unlike setParameterValue, nothing is written to stepElemDataEx here. The value and its type
	 * go straight to the new reference parameter.
	 */
	void setReferenceParameterValue(String name, Object value, int valueType)
	{
		StepParameter currentParam = parameters.get(name);
		if (currentParam != null)
		{
			currentParam.setReferenceValue(value);
		}
		else
		{
			// Only an in-progress launch may add parameters that are not already present.
			
			if (this.parentInstanceType != ParentInstanceType.IN_PROGRESS_LAUNCH)
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE,
					new Object [] {});
			}
			
			PropertyDescription cePropDesc = null;
			boolean inherited = false;
			if (propDescNamesToIndexes.containsKey(name))
			{
				int idx = propDescNamesToIndexes.get(name).intValue();
				cePropDesc = propDescs.get(idx);
				inherited = (idx < inheritedCount);
			}
			StepParameter newParam = StepParameter.createInProgressReferenceStepParameter(
				stepElemDataEx, name, value, valueType, cePropDesc, inherited);
			parameters.put(name, newParam);
		}
	}

	String[] getNonStepPropertyNames()
	{
		return nonStepProperties.keySet().toArray(STRING_ARRAY_PROTOTYPE);
	}
	
	Object getNonStepPropertyValue(String name)
	{
		Object value = null;
		
		PropertyValueHolder holder = nonStepProperties.get(name);
		if (holder != null)
		{
			value = holder.getValue();
		}
		
		return value;
	}
	
	PropertyDescription getNonStepPropertyDescription(String name)
	{
		PropertyDescription cePropDesc = null;
		if (nonStepProperties.containsKey(name))
		{
			// Every key in nonStepProperties comes from a collected description, so the index
			// lookup here always finds an entry.
			cePropDesc = propDescs.get(propDescNamesToIndexes.get(name).intValue());
		}
		return cePropDesc;
	}
	
	/**
	 * Only an in-progress launch may set non-step values. Its map starts empty, so every entry for
	 * it is created here.
	 */
	void setNonStepPropertyValue(String name, Object value)
	{
		if (this.parentInstanceType != ParentInstanceType.IN_PROGRESS_LAUNCH)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
				"A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE,
				new Object [] {});
		}
		
		if (nonStepProperties.containsKey(name))
		{
			PropertyValueHolder holder = nonStepProperties.get(name);
			
			holder.setObjectValue(value);
		}
		else
		{
			// New holders take their type, cardinality and uniqueness from the collected
			// description. Names without one throw IllegalArgumentException and add nothing.
			if (propDescNamesToIndexes.containsKey(name))
			{
				PropertyDescription propDesc = propDescs.get(propDescNamesToIndexes.get(name).intValue());
				PropertyValueHolder holder = PropertyValueHolder.createHolder(
					propDesc.get_DataType(), propDesc.get_Cardinality(), propDesc.get_RequiresUniqueElements());
				
				holder.setObjectValue(value);
				
				nonStepProperties.put(name, holder);
			}
			else
			{
				throw new IllegalArgumentException(name);
			}
		}
	}
	
	/**
	 * Exposes a non-step property to external data services by symbolic name, without copying its
	 * value.
	 */
	private class NonStepInputPropertyImpl implements InputProperty
	{
		private final String symName;
		
		NonStepInputPropertyImpl(String symName)
		{
			this.symName = symName;
		}
		
		public String getSymbolicName()
		{
			return symName;
		}

		public Object getValue()
		{
			Object value = null;
			PropertyValueHolder valueHolder = nonStepProperties.get(symName);
			if (valueHolder != null)
				value = valueHolder.getValue();
			return value;
		}
		
		public CaseMgmtPropertyState getValueState()
		{
			CaseMgmtPropertyState propState = CaseMgmtPropertyState.UNSPECIFIED;
			PropertyValueHolder valueHolder = nonStepProperties.get(symName);
			if (valueHolder != null)
				propState = valueHolder.getState();
			return propState;
		}
		
		public TypeID getPropertyType()
		{
			TypeID dataType = null;
			PropertyValueHolder valueHolder = nonStepProperties.get(symName);
			if (valueHolder != null)
				dataType = valueHolder.getDataType();
			return dataType;
		}
		
		public Cardinality getCardinality()
		{
			Cardinality card = null;
			PropertyValueHolder valueHolder = nonStepProperties.get(symName);
			if (valueHolder != null)
				card = valueHolder.getCardinality();
			return card;
		}
		
		public boolean getRequiresUniqueElements()
		{
			boolean requires = false;
			PropertyValueHolder valueHolder = nonStepProperties.get(symName);
			if (valueHolder != null)
				requires = valueHolder.getRequiresUniqueElements();
			return requires;
		}
	}
}
