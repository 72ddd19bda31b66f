package com.ibm.casemgmt.api.tasks;

import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.Factory;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.MetadataCache;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionString;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.DynamicClientContextProvider;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.context.DynamicClientContextHelper;
import com.ibm.casemgmt.intgimpl.externdata.ExternalCaseType;
import com.ibm.casemgmt.intgimpl.externdata.ExternalRequestMode;
import com.ibm.casemgmt.intgimpl.externdata.InputProperty;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import filenet.pe.ce.casehandlers.StepElementDataEx;
import filenet.vw.api.VWStepProcessorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents a task launch step instance. The methods of this class
 * can be used during the launch of a new task, for a step already in progress,
 * or from a backdoor step process.
 */
public final class LaunchStep {
    /**
     * All case management API classes log under one shared logger name.
     */
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    /**
     * Shared zero-length array returned when there are no changed properties. A zero-length array
     * has no elements for callers to alter.
     */
    private static final String[] STRING_ARRAY_PROTOTYPE = new String[0];

    /**
     * Selects which ParametersCollection factory builds the parameters, and gates the accessors
     * that only a new launch supports.
     */
    private static enum StepInstanceType {
        NEW, IN_PROGRESS, BACKDOOR
    };

    private final StepInstanceType stepInstanceType;
    private final StepElementDataEx stepElemDataEx;
    private final ObjectStoreReference targetOSRef;
    /**
     * Not final, because fetchBusinessObjects reassigns it after construction.
     */
    private ClassDescription caseClassDesc;
    private final ClassDescription taskClassDesc;
    private final Id caseId;
    /**
     * Assigned once in initialize. Every parameter accessor below depends on that having run,
     * which all three factory methods ensure.
     */
    private ParametersCollection parametersCollection;
    /**
     * Null until an external fetch or setExternalDataIdentifier sets it. The external fetches
     * replace it with the provider's latest identifier.
     */
    private String externDataIdent;
    /**
     * Stays null until getStepProcessorInfo first fetches it.
     */
    private VWStepProcessorInfo stepProcessorInfo;

    /*
     * Creates a launch step object for a new launch of the step.
     */
    static LaunchStep createNewLaunchStep(StepElementDataEx stepElemDataEx, ObjectStoreReference targetOSRef,
            ClassDescription caseClassDesc, ClassDescription taskClassDesc, CaseMgmtProperties caseProps,
            CaseMgmtProperties taskProps) {
        // caseProps must hold an Id-typed value under "Id". It becomes the case identifier used in
        // every external data fetch.
        final Id caseId = (Id) caseProps.getObjectValue("Id");
        final LaunchStep launchStep = new LaunchStep(stepElemDataEx, StepInstanceType.NEW, targetOSRef, caseClassDesc,
                taskClassDesc, caseId);
        launchStep.initialize(caseProps, taskProps);
        return launchStep;
    }

    /*
     * Creates a launch step object for an existing step in progress.
     */
    static LaunchStep createInProgressLaunchStep(StepElementDataEx stepElemDataEx, ObjectStoreReference targetOSRef,
            ClassDescription caseClassDesc, ClassDescription taskClassDesc, Id caseId) {
        final LaunchStep launchStep = new LaunchStep(stepElemDataEx, StepInstanceType.IN_PROGRESS, targetOSRef,
                caseClassDesc, taskClassDesc, caseId);
        // Null case and task properties, because an in-progress step takes its values from the
        // existing step element data.
        launchStep.initialize(null, null);
        return launchStep;
    }

    /*
     * Creates a launch step object from step element data constructed for
     * the backdoor step processor.
     */
    static LaunchStep createLaunchStepFromBackdoorStepElementDataEx(StepElementDataEx stepElemDataEx,
            ObjectStoreReference targetOSRef, ClassDescription caseClassDesc, ClassDescription taskClassDesc,
            Id caseId) {
        final LaunchStep launchStep = new LaunchStep(stepElemDataEx, StepInstanceType.BACKDOOR, targetOSRef,
                caseClassDesc, taskClassDesc, caseId);
        // Backdoor steps also take their values from the step element data, so no properties are
        // passed.
        launchStep.initialize(null, null);
        return launchStep;
    }

    private LaunchStep(StepElementDataEx stepElemDataEx, StepInstanceType stepInstanceType,
            ObjectStoreReference targetOSRef, ClassDescription caseClassDesc, ClassDescription taskClassDesc,
            Id caseId) {
        this.stepElemDataEx = stepElemDataEx;
        this.stepInstanceType = stepInstanceType;
        this.targetOSRef = targetOSRef;
        this.caseClassDesc = caseClassDesc;
        this.taskClassDesc = taskClassDesc;
        this.caseId = caseId;
    }

    /**
     * caseProps and taskProps are used only for a new launch. The in-progress and backdoor paths
     * are built from the step element data alone.
     */
    private void initialize(CaseMgmtProperties caseProps, CaseMgmtProperties taskProps) {
        PropertyDescriptionList casePropDescList = null;
        int caseSuperClassCount = 0;
        String externDataURI = null;
        boolean supportExternalData = false;

        // With no case class description, the collection is built without case property
        // descriptions and external data is treated as unsupported.
        if (caseClassDesc != null) {
            casePropDescList = caseClassDesc.get_PropertyDescriptions();
            caseSuperClassCount = caseClassDesc.get_SuperclassPropertyCount();
            externDataURI = getExternalDataURI();
            supportExternalData = (externDataURI != null);
        }

        // The parameters collection has to exist before the external data block below, because
        // that block calls hasCasePropertyFields and getExternalDataInputProperties on it.
        if (this.stepInstanceType == StepInstanceType.NEW) {
            // New launch of the step.
            this.parametersCollection = ParametersCollection.createCollectionForNewLaunch(this.stepElemDataEx,
                    casePropDescList, caseSuperClassCount, caseProps, this.taskClassDesc, taskProps,
                    supportExternalData);
        } else if (this.stepInstanceType == StepInstanceType.IN_PROGRESS) {
            // In progress step instance.
            this.parametersCollection = ParametersCollection.createCollectionForInProgressLaunch(this.stepElemDataEx,
                    casePropDescList, caseSuperClassCount, this.taskClassDesc, supportExternalData);
        } else if (this.stepInstanceType == StepInstanceType.BACKDOOR) {
            // Step is in progress, but incoming step element data was
            // constructed specifically for the backdoor step processor use.
            this.parametersCollection = ParametersCollection.createCollectionForBackdoorLaunch(this.stepElemDataEx,
                    casePropDescList, caseSuperClassCount, this.taskClassDesc, supportExternalData);
        } else {
            // Reached only if StepInstanceType gains a value that is not handled above.
            throw new IllegalStateException();
        }

        // Only a new launch fetches external data during initialization. In progress and backdoor
        // steps get external values later, through fetchDependentParameterChanges and prepareSave.
        if (this.stepInstanceType == StepInstanceType.NEW) {

            // If the launch instance has no case properties fields,
            // then we should skip the external data update.
            if (this.parametersCollection.hasCasePropertyFields() == false) {
                // A new launch with no case property fields never contacts the external data
                // provider, even when the case type has an external data URI.
                externDataURI = null; // set to null to avoid external data code
            }

            // If external data is supported, then query the external data
            // provider and merge the new values with the launch step parameters.
            if (externDataURI != null) {

                // The current client context is kept so the finally block can put it back. Without
                // that, the merged context would stay in place for whatever runs next on this
                // CaseMgmtContext.
                Map<String, Object> clientCtxMap = CaseMgmtContext.get().getClientContext();
                Map<String, Object> dynCtx = null;

                DynamicClientContextProvider dynProvider = CaseMgmtContext.get().getDynamicClientContextProvider();
                if (dynProvider != null) {
                    // The provider receives this step while it is still being initialized. At that
                    // point parametersCollection is already built, but externDataIdent is still
                    // null.
                    dynCtx = dynProvider.getContextForLaunchStep(this);
                }

                if (dynCtx != null) {
                    Map<String, Object> mergedCtx = DynamicClientContextHelper.mergeDynamicClientContext(clientCtxMap,
                            dynCtx);
                    CaseMgmtContext.get().setClientContext(mergedCtx);
                }

                try {
                    // caseClassDesc is not null here, because externDataURI is only set when
                    // caseClassDesc is not null.
                    ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);

                    List<InputProperty> inputProps = this.parametersCollection.getExternalDataInputProperties();
                    // The first fetch for a new launch uses EXISTING_CASE mode and passes a null
                    // identifier. The provider's returned identifier then seeds externDataIdent.
                    ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(
                            this.targetOSRef, this.caseClassDesc.get_SymbolicName(), this.caseId,
                            ExternalRequestMode.EXISTING_CASE, inputProps, null);
                    // false marks this as a non-final merge. Only prepareSave merges with true.
                    this.parametersCollection.mergeExternalProperties(fetchData.getExternalProperties(), false);

                    // Store the new identifier (or maybe same identifier) in
                    // the launch step instance for later use in the save cycle.
                    this.externDataIdent = fetchData.getNewOpaqueIdentifier();
                } finally {
                    // The context is restored only when a dynamic context replaced it, and it is
                    // restored even when the external fetch throws.
                    if (dynCtx != null) {
                        CaseMgmtContext.get().setClientContext(clientCtxMap);
                    }
                }
            }
        }
    }

    /**
     * Returns the default string of the case class's CmAcmExternalDataURI property. Returns null
     * when caseClassDesc is null or the default is null or empty.
     */
    private String getExternalDataURI() {
        String uri = null;

        if (this.caseClassDesc != null) {
            // The cast assumes CmAcmExternalDataURI is described as a string property on the case
            // class.
            PropertyDescriptionString pd = (PropertyDescriptionString) CEObject.findRequiredPropertyDescription(
                    this.caseClassDesc.get_PropertyDescriptions(),
                    "CmAcmExternalDataURI");
            uri = pd.get_PropertyDefaultString();
            // Treat empty string as null value.
            if (uri != null && uri.length() == 0) {
                uri = null;
            }
        }
        return uri;
    }

    /*
     * Fetches the selected business object properties of the case and their values.
     */
    public List<CaseMgmtProperty> fetchBusinessObjects(List<String> selectedProperties) {
        CaseMgmtLogger.entering(logger, this.getClass().getCanonicalName(), "fetchBusinessObjects");
        Case caseInstance = null;
        CaseMgmtProperties caseProps = null;
        PropertyDescriptionList casePropDescList = null;
        List<CaseMgmtProperty> cmgmtProps = new ArrayList<CaseMgmtProperty>();
        // The case is fetched fresh from the target object store, so the returned values reflect
        // the stored case rather than the launch parameters.
        caseInstance = Case.fetchInstance(this.targetOSRef, this.caseId, null, null);
        caseProps = caseInstance.getProperties();
        String caseTypeName = caseInstance.getCaseType().getName();
        CaseType.fetchInstance(this.targetOSRef, caseTypeName);

        MetadataCache mCache = Factory.MetadataCache.getDefaultInstance();
        // This replaces the caseClassDesc field with the class of the fetched case's type. Later
        // calls to getExternalDataURI, fetchDependentParameterChanges and prepareSave use the
        // replaced value.
        this.caseClassDesc = mCache.getClassDescription(targetOSRef.getFetchlessCEObject(), caseTypeName);
        casePropDescList = this.caseClassDesc.get_PropertyDescriptions();

        // Only object-valued, list-cardinality properties whose symbolic names appear in
        // selectedProperties are returned. selectedProperties must not be null once such a
        // property is found.
        for (int cePropDescIdx = 0; cePropDescIdx < casePropDescList.size(); cePropDescIdx++) {
            PropertyDescription propDesc = (PropertyDescription) casePropDescList.get(cePropDescIdx);
            if (propDesc.get_DataType() == TypeID.OBJECT && propDesc.get_Cardinality() == Cardinality.LIST) {
                String propDescName = propDesc.get_SymbolicName();
                if (selectedProperties.contains(propDescName)) {
                    try {
                        CaseMgmtProperty boProp = caseProps.get(propDescName);
                        Object cePropValue = boProp.getValue();
                        if (cePropValue != null) {
                            // A non-null value that is not a DependentObjectList is left out of
                            // the result.
                            if (cePropValue instanceof DependentObjectList) {
                                cmgmtProps.add(boProp);
                            }
                        }
                    } catch (Exception e) {
                        // If reading a property throws, that property is left out and the
                        // remaining properties are still checked.
                        continue;
                    }
                }
            }
        }
        CaseMgmtLogger.exiting(logger, this.getClass().getCanonicalName(), "fetchBusinessObjects");
        return cmgmtProps;
    }

    /**
     * Returns the reference to the underlying StepElementDataEx object.
     *
     * @return Internal step element data.
     */
    StepElementDataEx getStepElementDataEx() {
        return this.stepElemDataEx;
    }

    /**
     * Return whether this is a new launch step instance (<i>true</i>) or a
     * currently existing in progress step (<i>false</i>).
     *
     * @return A boolean properly indicating this launch step instance as new
     *         or currently existing.
     */
    public boolean isNewLaunchStep() {
        return this.stepInstanceType == StepInstanceType.NEW;
    }

    /**
     * Returns the opaque identifier provided by the external data provider.
     *
     * @return The opaque identifier, or null if not provided.
     */
    public String getExternalDataIdentifier() {
        return this.externDataIdent;
    }

    /**
     * Set the opaque identifier to be passed to the external data provider.
     *
     * @param externDataIdent
     *            An opaque externalized data identifier.
     */
    public void setExternalDataIdentifier(String externDataIdent) {
        this.externDataIdent = externDataIdent;
    }

    /**
     * Returns the step responses available only for a new launchable step.
     *
     * @return A String array of available step responses.
     */
    public String[] getStepResponses() {
        // Step responses, name, id, map names, description and processor info are available only
        // for a new launch. For other instance types the call fails with INCORRECT_STATE.
        if (this.stepInstanceType != StepInstanceType.NEW) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE);
        }
        return this.stepElemDataEx.getStepResponses();
    }

    /**
     * Return the name of the associated workflow for this step.
     *
     * @return The workflow name.
     */
    public String getWorkflowName() {
        return this.stepElemDataEx.getWorkflowName();
    }

    /**
     * Returns the work object number.
     *
     * @return The work object number.
     */
    public String getWorkObjectNumber() {
        return this.stepElemDataEx.getWorkObjectNumber();
    }

    /**
     * Returns the subject.
     *
     * @return The subject string.
     */
    public String getSubject() {
        return this.stepElemDataEx.getSubject();
    }

    /**
     * Set the subject.
     *
     * @param subject
     *            The subject string.
     */
    public void setSubject(String subject) {
        this.stepElemDataEx.setSubject(subject);
    }

    /**
     * Returns the comment.
     *
     * @return The comment string.
     */
    public String getComment() {
        return this.stepElemDataEx.getComment();
    }

    /*
     * To get the Case Folder ID
     */
    public Id getCaseFolderId() {
        // Returns the same identifier as getCaseId.
        return this.caseId;
    }

    /**
     * Set the comment.
     *
     * @param comment
     *            The comment string.
     */
    public void setComment(String comment) {
        this.stepElemDataEx.setComment(comment);
    }

    /**
     * Set the selected step response.
     *
     * @param response
     *            The step response.
     */
    public void setSelectedResponse(String response) {
        try {
            // Any exception from setting the response is rethrown as ILLEGAL_ARGUMENT, keeping the
            // original exception and its localized message.
            this.stepElemDataEx.setSelectedResponse(response);
        } catch (Exception e) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0006E.EXTERNAL_ERROR_MESSAGE", e, ErrorCategory.ILLEGAL_ARGUMENT,
                    e.getLocalizedMessage());
        }
    }

    /**
     * Get the selected step response string.
     *
     * @return The selected step response string.
     */
    public String getSelectedResponse() {
        return this.stepElemDataEx.getSelectedResponse();
    }

    /**
     * Return the step name.
     *
     * @return The step name.
     */
    public String getStepName() {
        if (this.stepInstanceType != StepInstanceType.NEW) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE);
        }
        return this.stepElemDataEx.getStepElement().getStepName();
    }

    /**
     * Return the step Id.
     *
     * @return The step Id.
     */
    public int getStepId() {
        if (this.stepInstanceType != StepInstanceType.NEW) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE);
        }
        return this.stepElemDataEx.getStepElement().getWorkOrderId();
    }

    /**
     * Returns the current map name.
     *
     * @return The map name.
     */
    public String getMapName() {
        if (this.stepInstanceType != StepInstanceType.NEW) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE);
        }
        return this.stepElemDataEx.getStepElement().getCurrentMapName();
    }

    /**
     * Returns the authored current map name.
     *
     * @return The authored map name.
     */
    public String getAuthoredMapName() {
        if (this.stepInstanceType != StepInstanceType.NEW) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE);
        }
        return this.stepElemDataEx.getStepElement().getAuthoredCurrentMapName();
    }

    /**
     * Return the step description.
     *
     * @return The step description.
     */
    public String getStepDescription() {
        if (this.stepInstanceType != StepInstanceType.NEW) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE);
        }
        return this.stepElemDataEx.getStepElement().getStepDescription();
    }

    /**
     * Return the step processor info, if any.
     *
     * @return The step processor informations.
     */
    public VWStepProcessorInfo getStepProcessorInfo() {
        if (this.stepInstanceType != StepInstanceType.NEW) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE);
        }
        // Fetched on the first call and cached afterwards. If the fetch returns null, it is
        // repeated on the next call.
        if (this.stepProcessorInfo == null) {
            this.stepProcessorInfo = this.stepElemDataEx.getStepElement().fetchStepProcessorInfo();
        }
        return this.stepProcessorInfo;
    }

    //
    // Methods for interacting with the parameters and properties of the
    // launch step.
    //

    /**
     * Returns an array of input/output parameter names for the complete set
     * of properties related to the launching of the step instance.
     *
     * @return Step parameter names.
     */
    public String[] getParameterNames() {
        return this.parametersCollection.getParameterNames();
    }

    /**
     * Returns the case instance identifier.
     *
     * @return Case instance identifier.
     */
    public Id getCaseId() {
        return this.caseId;
    }

    /**
     * Returns an array of the parameter authored names for the complete set
     * of properties related to the launching of the step instance.
     *
     * @return An array of parameter authored names.
     */
    public String[] getParameterAuthoredNames() {
        return this.parametersCollection.getParameterAuthoredNames();
    }

    /**
     * Returns the {@link StepParameter step parameter object} identified by a
     * parameter name, or null if not found.  The parameter name is one of the
     * the {@link #getParameterNames() parameter names} returned for the launch.
     *
     * @param name
     *            The parameter name, a String.
     * @return The step parameter object, or null if not found.
     */
    public StepParameter getParameter(String name) {
        return this.parametersCollection.getParameter(name);
    }


    /**
     * Returns the {@link StepParameter step parameter object}
     * identified by an authored parameter name, or null if not found.
     * The parameter name is one of the the
     * {@link #getParameterAuthoredNames() parameter authored names} returned
     * for the launch.
     *
     * @param authName
     *            The parameter authored name, a String.
     * @return The step parameter object, or null if not found.
     */
    public StepParameter getParameterByAuthoredName(String authName) {
        return this.parametersCollection.getParameterByAuthoredName(authName);
    }

    /**
     * Returns the symbolic names of the parameters belonging to the given
     * property provider.
     *
     * @param propertyProvider
     *            String identifier of the property provider used to filter
     *            the returned properties.
     * @return String array of parameter symbolic names.
     */
    public String[] getParameterSymbolicNames(String propertyProvider) {
        return this.parametersCollection.getParameterSymbolicNames(propertyProvider);
    }

    /**
     * Returns a {@link StepParameter} object identified by
     * a symbolic name within a specific property provider.
     *
     * @param propertyProvider
     *            String identifying the parameter's provider from which to
     *            retrieve the parameter.
     * @param propertySymbolicName
     *            String identifying the parameter's symbolic name property.
     * @return StepParameter object.
     */
    public StepParameter getParameterBySymbolicName(String propertyProvider, String propertySymbolicName) {
        return this.parametersCollection.getParameterBySymbolicName(propertyProvider, propertySymbolicName);
    }

    //The below method is to get the BO parameters present in a case
    public List<String> getBusinessObjectsParameters(String type) {
        return this.parametersCollection.getBusinessObjectParameters(type);
    }
    //The below method is to get the BO parameter access
    public Boolean getBusinessObjectParameterAccess(String type, String name) {
        return this.parametersCollection.getBusinessObjectParameterAccess(type, name);
    }
    /**
     * Returns the value of the parameter identified by a passed name. The value
     * must be one of the string values returned from the
     * {@link #getParameterNames()} method for the launch.
     * <p>
     * This method is similar to {@link #getParameter(String) } but has the
     * advantage of only returning the parameter value.
     *
     * @param name
     *            The parameter name, a String.
     * @return value of parameter.
     */
    public Object getParameterValue(String name) {
        return this.parametersCollection.getParameterValue(name);
    }

    /**
     * Set the value of a parameter.
     *
     * @param name
     *            String identifying the parameter name.
     * @param value
     *            Object. The parameter value
     */
    public void setParameterValue(String name, Object value) {
        this.parametersCollection.setParameterValue(name, value);
    }

    /**
     * Set the reference value of a parameter.
     *
     * @param name
     *            String identifying the parameter name.
     * @param value
     *            Object. The parameter value
     * @param valueType
     *            int. The type of the value
     */
    public void setReferenceParameterValue(String name, Object value, int valueType) {
        this.parametersCollection.setReferenceParameterValue(name, value, valueType);
    }

    /**
     * Returns an array of all non-step-property field names of properties
     * related to this LaunchStep.
     *
     * @return Non-step-property parameter names.
     */
    public String[] getNonStepPropertyNames() {
        return this.parametersCollection.getNonStepPropertyNames();
    }

    /**
     * Returns the value of the non-step property identified by passed name.
     * The value of <i>name</i> must be one of the string values returned by
     * {@link #getNonStepPropertyNames}.
     *
     * @param name
     *            Non-step-property parameter name.
     * @return Non-step-property value.
     */
    public Object getNonStepPropertyValue(String name) {
        return this.parametersCollection.getNonStepPropertyValue(name);
    }

    /**
     * Returns the PropertyDescription object of the non-step property
     * identified by the passed name. The value of <i>name</i> must be one of
     * the string values returned by {@link #getNonStepPropertyNames}.
     *
     * @param name
     *            Non-step-property parameter name.
     * @return PropertyDescription object.
     */
    public PropertyDescription getNonStepPropertyDescription(String name) {
        return this.parametersCollection.getNonStepPropertyDescription(name);
    }

    /**
     * Set the value of a non-step-property. The value of <i>name</i>
     * must be one of the string values returned by
     * {@link #getNonStepPropertyNames()}.
     *
     * @param name
     *            Non-step-property parameter name.
     * @param value
     *            Non-step-property value.
     */
    public void setNonStepPropertyValue(String name, Object value) {
        this.parametersCollection.setNonStepPropertyValue(name, value);
    }

    /**
     * Fetch the changes of dependent properties from the external case data
     * provider and merge them into the launch step parameters.
     * <p>
     * This operation is only performed when the case type has an external
     * data URI and an external data identifier is present.
     *
     * @return A String array of properties that were changed.
     */
    public String[] fetchDependentParameterChanges() {
        // Dependent properties can only exist for a launch step with external
        // case data.
        String[] changedProps = STRING_ARRAY_PROTOTYPE;
        // With no external data URI or no identifier, the shared zero-length array is returned.
        String externDataURI = getExternalDataURI();
        // No fetch happens unless an identifier exists. For in-progress and backdoor steps,
        // initialization never sets one, so the caller must supply it through
        // setExternalDataIdentifier.
        if (externDataURI != null && this.externDataIdent != null) {
            Map<String, Object> clientCtxMap = CaseMgmtContext.get().getClientContext();
            Map<String, Object> dynCtx = null;

            DynamicClientContextProvider dynProvider = CaseMgmtContext.get().getDynamicClientContextProvider();
            if (dynProvider != null) {
                dynCtx = dynProvider.getContextForLaunchStep(this);
            }

            if (dynCtx != null) {
                Map<String, Object> mergedCtx = DynamicClientContextHelper.mergeDynamicClientContext(clientCtxMap,
                        dynCtx);
                CaseMgmtContext.get().setClientContext(mergedCtx);
            }
            try {
                ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);

                List<InputProperty> inputProps = this.parametersCollection.getExternalDataInputProperties();
                ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(
                        this.targetOSRef, this.caseClassDesc.get_SymbolicName(), this.caseId,
                        ExternalRequestMode.IN_PROGRESS_VALUES, inputProps, this.externDataIdent);
                // The merge reports which property names changed. That list becomes the return
                // value.
                changedProps = this.parametersCollection.mergeExternalProperties(fetchData.getExternalProperties(),
                        false);

                // Store the new identifier (or maybe same identifier) in
                // the launch step instance for later use in the save cycle.
                this.externDataIdent = fetchData.getNewOpaqueIdentifier();
            } finally {
                if (dynCtx != null) {
                    CaseMgmtContext.get().setClientContext(clientCtxMap);
                }
            }
        }
        return changedProps;
    }

    /**
     * Performs any external data fetch required in the save cycle and merges
     * the final values from the external data provider into the launch step
     * parameters.
     */
    void prepareSave() {
        // This method supports the process step save operations.
        String externDataURI = getExternalDataURI();
        // As in fetchDependentParameterChanges, the save-cycle fetch is skipped unless both the
        // URI and an identifier are present.
        if (externDataURI != null && this.externDataIdent != null) {
            Map<String, Object> clientCtxMap = CaseMgmtContext.get().getClientContext();
            Map<String, Object> dynCtx = null;

            DynamicClientContextProvider dynProvider = CaseMgmtContext.get().getDynamicClientContextProvider();
            if (dynProvider != null) {
                dynCtx = dynProvider.getContextForLaunchStep(this);
            }

            if (dynCtx != null) {
                Map<String, Object> mergedCtx = DynamicClientContextHelper.mergeDynamicClientContext(clientCtxMap,
                        dynCtx);
                CaseMgmtContext.get().setClientContext(mergedCtx);
            }
            try {
                ExternalCaseType externCaseType = new ExternalCaseType(externDataURI);

                List<InputProperty> inputProps = this.parametersCollection.getExternalDataInputProperties();
                ExternalCaseType.FetchExternalPropertiesData fetchData = externCaseType.fetchExternalProperties(
                        this.targetOSRef, this.caseClassDesc.get_SymbolicName(), this.caseId,
                        ExternalRequestMode.FINAL_EXISTING_CASE, inputProps, this.externDataIdent);
                this.parametersCollection.mergeExternalProperties(fetchData.getExternalProperties(), true);

                // Store the new identifier (or maybe same identifier) in
                // the launch step instance.
                this.externDataIdent = fetchData.getNewOpaqueIdentifier();
            } finally {
                if (dynCtx != null) {
                    CaseMgmtContext.get().setClientContext(clientCtxMap);
                }
            }
        }
    }
}
