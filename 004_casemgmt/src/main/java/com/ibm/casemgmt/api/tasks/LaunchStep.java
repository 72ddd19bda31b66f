package com.ibm.casemgmt.api.tasks;

import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionString;
import com.filenet.api.property.Properties;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.DynamicClientContextProvider;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.context.DynamicClientContextHelper;
import com.ibm.casemgmt.intgimpl.externdata.ExternalCaseType;
import com.ibm.casemgmt.intgimpl.externdata.ExternalRequestMode;
import com.ibm.casemgmt.intgimpl.externdata.InputProperty;

import filenet.pe.ce.casehandlers.StepElementDataEx;
import filenet.vw.api.VWStepProcessorInfo;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A {@code LaunchStep} holds the step element data of a launch step together
 * with its parameters, the non-step case properties and the identifier of
 * any external data.
 * <p>
 * A {@code LaunchStep} is either a new launch step for creating a case, an
 * in-progress launch step, or a launch step created from a backdoor step
 * element.
 */
public final class LaunchStep
{
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	/**
	 * A zero-length array has no elements to alter, so this one instance is returned whenever no
	 * fetch takes place.
	 */
	private static final String [] STRING_ARRAY_PROTOTYPE = {};
	
	// The type of the step instance.
	private enum StepInstanceType { NEW, IN_PROGRESS, BACKDOOR };
	
	/**
	 * The instance type chooses the parameters collection factory. It also decides whether the
	 * step element getters are allowed, since they throw INCORRECT_STATE for anything but NEW.
	 */
	private final StepInstanceType stepInstanceType;

	// The step element data of the step.
	private final StepElementDataEx stepElemDataEx;
	
	/**
	 * This reference is passed to every external data fetch. It is not used otherwise.
	 */
	private final ObjectStoreReference targetOSRef;

	// The class description of the case class.
	private final ClassDescription caseClassDesc;
	
	/**
	 * The id of the case.
	 */
	private final Id caseId;

	// The collection of parameters for the step.
	private ParametersCollection parametersCollection;

	/**
	 * The opaque string identifier for any external data values.
	 * Is null until external data has been fetched or the identifier
	 * has been set.
	 */
	private String externDataIdent;
	
	/**
	 * The cached step processor info object.  Only set for NEW instance type.
	 */
	private VWStepProcessorInfo stepProcessorInfo;

	/**
	 * Creates a launch step for a step that is launched for the first time
	 * when creating a new case.
	 * 
	 * @param stepElemDataEx stepElemDataEx of the current step.
	 * @param targetOSRef the object store reference for the root class.
	 * @param caseClassDesc the class description of the case class.
	 * @param engProps the already converted engine properties
	 * @return the created launch step object.
	 */
	static LaunchStep createNewLaunchStep(StepElementDataEx stepElemDataEx,
			ObjectStoreReference targetOSRef, ClassDescription caseClassDesc,
			Properties engProps)
	{
		// Only the NEW path reads the case id from the converted properties, so engProps must be
		// non-null here. The other factories take the id directly.
		Id caseId = engProps.getIdValue("Id");
		LaunchStep launchStep = new LaunchStep(stepElemDataEx, StepInstanceType.NEW,
				targetOSRef, caseClassDesc, caseId);
		// initialize runs after construction because the NEW path hands this object to the dynamic
		// context provider. By then the parameters collection is already built.
		launchStep.initialize(engProps);
		return launchStep;
	}

	/**
	 * Creates a launch step for an in-progress step.
	 * @param stepElemDataEx stepElemDataEx of the current step.
	 * @param targetOSRef the object store reference for the root class.
	 * @param caseClassDesc the class description of the case class.
	 * @param caseId the id of the case.
	 * @return the created launch step object.
	 */
	static LaunchStep createInProgressLaunchStep(StepElementDataEx stepElemDataEx,
			ObjectStoreReference targetOSRef, ClassDescription caseClassDesc,
			Id caseId)
	{
		LaunchStep launchStep = new LaunchStep(stepElemDataEx, StepInstanceType.IN_PROGRESS,
				targetOSRef, caseClassDesc, caseId);
		// A null engProps is passed because only the NEW collection factory uses converted
		// properties.
		launchStep.initialize(null);
		return launchStep;
	}

	/**
	 * Creates a launch step for a step launched by a backdoor queue element.
	 * 
	 * @param stepElemDataEx stepElemDataEx of the current step.
	 * @param targetOSRef the object store reference for the root class.
	 * @param caseClassDesc the class description of the case class.
	 * @param caseId the id of the case.
	 * @return the created launch step object.
	 */
	static LaunchStep createLaunchStepFromBackdoorStepElementDataEx(StepElementDataEx stepElemDataEx,
			ObjectStoreReference targetOSRef, ClassDescription caseClassDesc, Id caseId)
	{
		LaunchStep launchStep = new LaunchStep(stepElemDataEx, StepInstanceType.BACKDOOR,
				targetOSRef, caseClassDesc, caseId);
		// Like an in-progress step, a backdoor step does no initial external data fetch. Its
		// identifier therefore stays null unless setExternalDataIdentifier is called.
		launchStep.initialize(null);
		return launchStep;
	}

	/**
	 * Private constructor for a launch step.
	 *
	 * @param stepElemDataEx stepElemDataEx of the current step 
	 * @param stepInstanceType the type of instance the launch step represents
	 * @param targetOSRef the object store reference for the root class.
	 * @param caseClassDesc the class description of the case class.
	 * @param caseId the id of the case.
	 */
	private LaunchStep(StepElementDataEx stepElemDataEx, StepInstanceType stepInstanceType,
			ObjectStoreReference targetOSRef, ClassDescription caseClassDesc,
			Id caseId)
	{
		this.stepElemDataEx = stepElemDataEx;
		this.stepInstanceType = stepInstanceType;
		this.targetOSRef = targetOSRef;
		this.caseClassDesc = caseClassDesc;
		this.caseId = caseId;
	}

	/**
	 * Completes the initialization of the step by creating the parameters collection
	 * and performing the first fetch of external data if enabled and needed.
	 * @param engProps converted engine case properties, only set for creation case else null.
	 */
	private void initialize(Properties engProps)
	{
		// These defaults apply when there is no case class description: no property descriptions,
		// no superclass properties and no external data.
		PropertyDescriptionList propDescList = null;
		int superClassCount = 0;
		String externDataURI = null;
		boolean supportExternalData = false;
		if (caseClassDesc != null)
		{
			propDescList = caseClassDesc.get_PropertyDescriptions();
			superClassCount = caseClassDesc.get_SuperclassPropertyCount();
			// The URI can only be non-null when caseClassDesc is non-null. That is why the later
			// caseClassDesc.get_SymbolicName() calls are reached only with a description.
			externDataURI = getExternalDataURI();
			supportExternalData = (externDataURI != null);
		}
		// The parameters collection is assigned here, before any provider call below that receives
		// this object.
		if (stepInstanceType == StepInstanceType.NEW)
			parametersCollection = ParametersCollection.createCollectionForNewLaunch(
					stepElemDataEx, propDescList, superClassCount,
					engProps, supportExternalData);
		else if (stepInstanceType == StepInstanceType.IN_PROGRESS)
			parametersCollection = ParametersCollection.createCollectionForInProgressLaunch(
					stepElemDataEx, propDescList, superClassCount, supportExternalData);
		else if (stepInstanceType == StepInstanceType.BACKDOOR)
			parametersCollection = ParametersCollection.createCollectionForBackdoorLaunch(
					stepElemDataEx, propDescList, superClassCount, supportExternalData);
		else
			throw new IllegalStateException();
		
		// Only a new launch step does the initial fetch of the external data.
		if (stepInstanceType == StepInstanceType.NEW)
		{
			// No external data fetch if there are no case property fields.
			if (!parametersCollection.hasCasePropertyFields())
				externDataURI = null;
			// The fetch runs only for a NEW step that has both an external data URI and at least
			// one case property field.
			if (externDataURI != null)
			{						
				// Retrieve the saved client context map and the current dynamic context provider
				Map<String, Object> clientCtxMap = CaseMgmtContext.get().getClientContext();
				Map<String, Object> dynCtx = null;
				DynamicClientContextProvider dynProvider = CaseMgmtContext.get().getDynamicClientContextProvider();
				if (dynProvider != null)
				{
					// Get the dynamic client context
					dynCtx = dynProvider.getContextForLaunchStep(this);
				}
				// The merged context is installed only when the provider supplied one. The finally
				// block below restores the saved map under the same condition. If the merge or
				// install itself throws, the original map is still current, so nothing needs
				// restoring.
				if (dynCtx != null)
				{
					// If there is a dynamic context then merge the dynamic
					// client context and the client context map
					Map<String, Object> mergedCtx = DynamicClientContextHelper.mergeDynamicClientContext(clientCtxMap, dynCtx);
					// Update the current context with the merged context map
					CaseMgmtContext.get().setClientContext(mergedCtx);
				}
				// The finally restores the saved map even if the fetch or merge throws. Otherwise
				// the merged context would stay on the current CaseMgmtContext for later calls.
				try
				{
					// Create the required ExternalCaseType instance for the fetch operation.
					ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);
					
					// Get the input properties for the case.
					List<InputProperty> inputProps = parametersCollection.getExternalDataInputProperties();
					
					// Fetch the external properties for the case class.
					ExternalCaseType.FetchExternalPropertiesData fetchData = 
							externCaseType.fetchExternalProperties(targetOSRef, caseClassDesc.get_SymbolicName(),
							caseId, ExternalRequestMode.EXISTING_CASE,  inputProps, null);
					
					// Merge the fetched external properties.
					parametersCollection.mergeExternalProperties(fetchData.getExternalProperties(), false);
					
					// Save the new identifier.
					externDataIdent = fetchData.getNewOpaqueIdentifier();
				}
				finally
				{
					// If the merge of the dynamic client context and the client context map was performed,
					// restore the saved client context map
					if (dynCtx != null)
					{
						CaseMgmtContext.get().setClientContext(clientCtxMap);
					}
				}
			}
		}
	}
	
	/**
	 * Gets the external data URI if any from the case class description.
	 *
	 * @return the external data URI else null if no external data support
	 */
	private String getExternalDataURI() 
	{
		String uri = null;
		if (caseClassDesc != null)
		{
			// The URI is the default string of the CmAcmExternalDataURI property on the case
			// class.
			PropertyDescriptionString pd = (PropertyDescriptionString)CEObject.findRequiredPropertyDescription(
					caseClassDesc.get_PropertyDescriptions(), "CmAcmExternalDataURI");
			uri = pd.get_PropertyDefaultString();
			// An empty default is treated the same as no default, meaning the class has no
			// external data.
			if ((uri != null) && (uri.length() == 0))
				uri = null;
		}
		return uri;
	}
	
	/**
	 * Gets the step element data ex object.
	 * @return the step element data ex object
	 */
	StepElementDataEx getStepElementDataEx()
	{
		return stepElemDataEx;
	}
	
	/**
	 * Tests if this is a new launch step with instance type NEW. 
	 * 
	 * @return <code>true</code> if instance type is new.
	 *         <code>false</code>, otherwise
	 */	
	public boolean isNewLaunchStep()
	{
		return (stepInstanceType == StepInstanceType.NEW);
	}
	
	/**
	 * Gets the opaque external data identifier for the launch step.
	 * @return the external identifier or null if none is available.
	 */
	public String getExternalDataIdentifier()
	{
		return externDataIdent;
	}
	
	/**
	 * Sets the opaque external data identifier.
	 * @param externDataIdent the new opaque identifier.
	 */
	public void setExternalDataIdentifier(String externDataIdent)
	{
		this.externDataIdent = externDataIdent;
	}
	
	/**
	 * Gets the array of responses that are defined for this step.
	 * <p>
	 * @return the array of response values.
	 */
	public String [] getStepResponses()
	{
		// Step responses come only from a NEW step. Any other instance type gets an
		// INCORRECT_STATE exception.
		if (stepInstanceType != StepInstanceType.NEW)
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE);
		return stepElemDataEx.getStepResponses();
	}

	/**
	 * Gets the name of the workflow.
	 * <p>
	 * @return the name of the workflow.
	 */
	public String getWorkflowName()
	{
		return stepElemDataEx.getWorkflowName();
	}

	/**
	 * Gets the work object number of the step.
	 * <p>
	 * @return the work object number of the step.
	 */
	public String getWorkObjectNumber()
	{
		return stepElemDataEx.getWorkObjectNumber();
	}

	/**
	 * Gets the subject value of the step.
	 * <p>
	 * @return the subject value of the step.
	 */
	public String getSubject()
	{
		return stepElemDataEx.getSubject();
	}

	/**
	 * Sets the subject value of the step.
	 * <p>
	 * @param subject string value to set subject with in the step.
	 */
	public void setSubject(String subject)
	{
		stepElemDataEx.setSubject(subject);
	}

	/**
	 * Gets the comment string value of the step.
	 * <p>
	 * @return the comment string value of the step.
	 */
	public String getComment()
	{
		return stepElemDataEx.getComment();
	}

	/**
	 * Sets the comment value of the step.
	 * <p>
	 * @param comment the comment string of the step.
	 */
	public void setComment(String comment)
	{
		stepElemDataEx.setComment(comment);
	}

	/**
	 * Sets the response value of the step.
	 * Valid responses can be queried through {@link #getStepResponses}.
	 * <p>
	 * @param response string value to set response with.
	 */
	public void setSelectedResponse(String response)
	{
		// Any exception from the step element is rethrown as ILLEGAL_ARGUMENT. The original is
		// kept as the cause and its localized message is reused.
		try
		{
			stepElemDataEx.setSelectedResponse(response);
		}
		catch (Exception e)
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0006E.EXTERNAL_ERROR_MESSAGE", e, ErrorCategory.ILLEGAL_ARGUMENT,
						e.getLocalizedMessage());
		}
	}

	/**
	 * Gets the selected response of the step.
	 * <p>
	 * @return response the selected response of the step. 
	 */
	public String getSelectedResponse()
	{
		return stepElemDataEx.getSelectedResponse();
	}
	
	/**
	 * Gets the name of the step.
	 * <p>
	 * @return the name of the step.
	 */
	public String getStepName()
	{
		// Like the other step element getters, this is allowed only for a NEW step.
		if (stepInstanceType != StepInstanceType.NEW)
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE);
		return stepElemDataEx.getStepElement().getStepName();
	}

	/**
	 * Gets the id of the step.
	 * <p>
	 * @return the id of the step.
	 */
	public int getStepId()
	{
		if (stepInstanceType != StepInstanceType.NEW)
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE);
		return stepElemDataEx.getStepElement().getWorkOrderId();
	}

	/**
	 * Gets the name of the current map of the step.
	 * <p>
	 * @return name of the current map.
	 */
	public String getMapName()
	{
		if (stepInstanceType != StepInstanceType.NEW)
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE);
		return stepElemDataEx.getStepElement().getCurrentMapName();
	}

	/**
	 * Gets the authored name of the current map of the step.
	 * <p>
	 * @return name of the authored map.
	 */
	public String getAuthoredMapName()
	{
		if (stepInstanceType != StepInstanceType.NEW)
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE);
		return stepElemDataEx.getStepElement().getAuthoredCurrentMapName();
	}

	/**
	 * Gets the description of the step.
	 * <p>
	 * @return the description of the step.
	 */
	public String getStepDescription()
	{
		if (stepInstanceType != StepInstanceType.NEW)
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE);
		return stepElemDataEx.getStepElement().getStepDescription();
	}

	/**
	 * Gets the step processor info object of the step.  It is fetched once
	 * and cached.  Only available for a new launch step.
	 * @return the step processor info object
	 */
	public VWStepProcessorInfo getStepProcessorInfo()
	{
		if (stepInstanceType != StepInstanceType.NEW)
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE);
		// The info is fetched on first use and then reused. If the fetch returns null, the next
		// call fetches again.
		if (stepProcessorInfo == null)
		{
			stepProcessorInfo = stepElemDataEx.getStepElement().fetchStepProcessorInfo();
		}
		return stepProcessorInfo;		
	}
	
	/**
	 * Gets the names of all parameters for the launch step.
	 *
	 * @return the array of parameter names.
	 */
	public String [] getParameterNames()
	{
		return parametersCollection.getParameterNames();
	}

	/**
	 * Gets the authored names of all parameters for the launch step.
	 *
	 * @return the array of authored parameter names.
	 */
	public String [] getParameterAuthoredNames()
	{
		return parametersCollection.getParameterAuthoredNames();
	}

	/**
	 * Gets the parameter of the given name.
	 *
	 * @return the corresponding parameter.
	 */
	public StepParameter getParameter(String name)
	{
		return parametersCollection.getParameter(name);
	}

	/**
	 * Gets the parameter of the given authored name.
	 *
	 * @return the corresponding parameter.
	 */
	public StepParameter getParameterByAuthoredName(String authName)
	{
		return parametersCollection.getParameterByAuthoredName(authName);
	}

	/**
	 * Gets the parameter value of the given name.
	 *
	 * @return the corresponding parameter value.
	 */
	public Object getParameterValue(String name)
	{
		return parametersCollection.getParameterValue(name);
	}

	/**
	 * Sets the parameter value of the given name.
	 *
	 * @param name The name of the parameter.
	 * @param value The new corresponding parameter value.
	 */
	public void setParameterValue(String name, Object value)
	{
		parametersCollection.setParameterValue(name, value);
	}

	/**
	 * Sets the reference parameter value of the given name.
	 *
	 * @param name The name of the parameter.
	 * @param value The new corresponding parameter reference value.
	 * @param refType the reference type.
	 */
	public void setReferenceParameterValue(String name, Object value, int refType)
	{
		parametersCollection.setReferenceParameterValue(name, value, refType);
	}

	/**
	 * Gets the array of non-step property names.
	 *  
	 * @return the array of non-step property names. 
	 */
	public String [] getNonStepPropertyNames()
	{
		return parametersCollection.getNonStepPropertyNames();
	}

	/**
	 * Gets the non-step property value of the given name.
	 *
	 * @return the corresponding property value.
	 */
	public Object getNonStepPropertyValue(String name)
	{
		return parametersCollection.getNonStepPropertyValue(name);
	}

	/**
	 * Gets the PropertyDescription of the given non-step property.
	 * @param name the symbolic name of the property.
	 * @return the property description.
	 */
	public PropertyDescription getNonStepPropertyDescription(String name)
	{
		return parametersCollection.getNonStepPropertyDescription(name);
	}
	
	/**
	 * Sets the non-step property value of the given name.
	 *
	 * @param name The symbolic name of the property.
	 * @param value The new corresponding property value.
	 */
	public void setNonStepPropertyValue(String name, Object value)
	{
		parametersCollection.setNonStepPropertyValue(name, value);
	}

	/**
	 * Fetches the external data again with the current input properties and
	 * merges the result into the parameters.  Only done if there is an external
	 * data source and an external data identifier.
	 * 
	 * @return the names of the parameters which have changed as a result
	 *         of this call.  Can be empty if no external data or no
	 *         external changes.
	 */
	public String [] fetchDependentParameterChanges()
	{
		// This array is returned unchanged when there is no URI, no identifier, or the fetch
		// throws before the merge.
		String [] changedProps = STRING_ARRAY_PROTOTYPE;
    	String externDataURI = getExternalDataURI();
		// Both are needed: the URI says the class has external data, and the identifier comes from
		// an earlier fetch or from setExternalDataIdentifier. An IN_PROGRESS or BACKDOOR step
		// never gets an identifier from initialize.
		if ((externDataURI != null) && (externDataIdent != null))
		{						
			// Retrieve the saved client context map and the current dynamic context provider
			Map<String, Object> clientCtxMap = CaseMgmtContext.get().getClientContext();
			Map<String, Object> dynCtx = null;
			DynamicClientContextProvider dynProvider = CaseMgmtContext.get().getDynamicClientContextProvider();
			if (dynProvider != null)
			{
				// Get the dynamic client context
				dynCtx = dynProvider.getContextForLaunchStep(this);
			}
			// This follows the same merge-then-restore rule as initialize. The provider receives
			// this step with its current parameter values.
			if (dynCtx != null)
			{
				// If there is a dynamic context then merge the dynamic
				// client context and the client context map
				Map<String, Object> mergedCtx = DynamicClientContextHelper.mergeDynamicClientContext(clientCtxMap, dynCtx);
				// Update the current context with the merged context map
				CaseMgmtContext.get().setClientContext(mergedCtx);
			}
			try
			{
	        	// Create the required ExternalCaseType instance for the fetch operation.
				ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);
        		
        		// Get the input properties for the case.
        		List<InputProperty> inputProps = parametersCollection.getExternalDataInputProperties();
        		
        		// Fetch the in-progress external property values for the case class.
    			ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(
    					targetOSRef, caseClassDesc.get_SymbolicName(),
        				caseId, ExternalRequestMode.IN_PROGRESS_VALUES, inputProps, externDataIdent);
        		
        		// The names reported as changed by the merge are returned to the caller.
        		changedProps = parametersCollection.mergeExternalProperties(fetchData.getExternalProperties(), false);
        		
        		// Save the new identifier.
        		externDataIdent = fetchData.getNewOpaqueIdentifier();
			}
			finally
			{
				// If the merge of the dynamic client context and the client context map was performed,
				// restore the saved client context map
				if (dynCtx != null)
				{
					CaseMgmtContext.get().setClientContext(clientCtxMap);
				}				
			}
		}
		return changedProps;
	}

	/**
	 * Does the final fetch of the external data before the step is saved and
	 * merges the result into the parameters.  Only done if there is an external
	 * data source and an external data identifier.
	 */
	void prepareSave()
	{
    	// This is the same guard as fetchDependentParameterChanges. With no URI or no identifier,
    	// saving proceeds without a final fetch.
    	String externDataURI = getExternalDataURI();
		if ((externDataURI != null) && (externDataIdent != null))
		{						
			// Retrieve the saved client context map and the current dynamic context provider
			Map<String, Object> clientCtxMap = CaseMgmtContext.get().getClientContext();
			Map<String, Object> dynCtx = null;
			DynamicClientContextProvider dynProvider = CaseMgmtContext.get().getDynamicClientContextProvider();
			if (dynProvider != null)
			{
				// Get the dynamic client context
				dynCtx = dynProvider.getContextForLaunchStep(this);
			}
			// The merged context is installed only for the fetch and restored in the finally block
			// below.
			if (dynCtx != null)
			{
				// If there is a dynamic context then merge the dynamic
				// client context and the client context map
				Map<String, Object> mergedCtx = DynamicClientContextHelper.mergeDynamicClientContext(clientCtxMap, dynCtx);
				// Update the current context with the merged context map
				CaseMgmtContext.get().setClientContext(mergedCtx);
			}
			try
			{
	        	// Create the required ExternalCaseType instance for the fetch operation.
				ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);
        		
        		// Get the input properties for the case.
        		List<InputProperty> inputProps = parametersCollection.getExternalDataInputProperties();
        		
        		// Fetch the final external property values for the case class.
    			ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(
    					targetOSRef, caseClassDesc.get_SymbolicName(),
        				caseId, ExternalRequestMode.FINAL_EXISTING_CASE, inputProps, externDataIdent);
        		
        		// Merge the final values; the changed names are not needed here.
        		parametersCollection.mergeExternalProperties(fetchData.getExternalProperties(), true);
        		
        		// Save the new identifier.
        		externDataIdent = fetchData.getNewOpaqueIdentifier();
			}
			finally
			{
				// If the merge of the dynamic client context and the client context map was performed,
				// restore the saved client context map
				if (dynCtx != null)
				{
					CaseMgmtContext.get().setClientContext(clientCtxMap);
				}				
			}
		}
	}

}
