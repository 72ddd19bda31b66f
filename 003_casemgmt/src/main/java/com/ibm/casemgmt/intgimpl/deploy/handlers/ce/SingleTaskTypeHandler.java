/*
 * Deploys one task type from a solution definition (SDF) into a Content Engine object store. It
 * checks the task's SDF settings, then writes launch mode, group, trigger and workflow settings
 * into property defaults of the task class definition. It also creates a task type info object and
 * a class subscription that launches a PE or IBM BPM workflow, and queues all of these into a
 * caller-owned UpdatingBatch. Instance fields carry state from phase to phase, so labelVersions,
 * preProcessSDF, prePEDeploy and postPEDeploy must run in that order. After the caller runs the
 * batch, the processBatchItem methods read the saved batch handles and turn item failures into
 * ContinuableStepExceptions.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers.ce;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.EventClassDefinition;
import com.filenet.api.admin.PEConnectionPoint;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionInteger32;
import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.admin.PropertyDefinitionString;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.collection.StringList;
import com.filenet.api.collection.SubscribedEventList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.GuidConstants;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.BatchItemHandle;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.events.ClassSubscription;
import com.filenet.api.events.EventAction;
import com.filenet.api.events.SubscribedEvent;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.constants.TriggerType;
import com.ibm.casemgmt.intgimpl.constants.WorkflowType;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.deploy.DeploymentStep;
import com.ibm.casemgmt.intgimpl.deploy.handlers.CaseDeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.deploy.handlers.OneBPMContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ce.properties.PropertyTemplateHandler;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.casemgmt.intgimpl.logging.PCH;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.DeployedTaskTypeInfo;
import com.ibm.casemgmt.onebpm.OneBPMConnectionInfo;
import com.ibm.casemgmt.onebpm.ProcessModel;
import com.ibm.casemgmt.onebpm.ProcessServer;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumFieldDirection;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumFieldType;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumTaskLaunchMode;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumWorkflowType;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyMapType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TaskType;
import com.ibm.xmlns.prod.ecm.acm.sdf.WorkflowPropertyMapsType;

import filenet.vw.api.VWAttributeInfo;
import filenet.vw.api.VWException;
import filenet.vw.api.VWFieldDefinition;
import filenet.vw.api.VWServerException;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWStepDefinition;
import filenet.vw.api.VWWorkflowDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.EnumCardinality;

/**
 * Handler for deployment of a single task type.
 * Invoked in sequence:
 *   labelVersions
 *   preProcessSDF
 *   prePEDeploy
 *   postPEDeploy
 * 
 * After the caller carries out the batch, batch item failures are reported by
 *   processBatchItemPrePEDeploy
 *   processBatchItemPostPEDeploy
 */

@SuppressWarnings("nls") // Ignore strings that do not need to be translated in this file.
class SingleTaskTypeHandler extends CEDeploymentHandler {	
	
	/**
	 * The logger takes the shared "com.ibm.casemgmt.api" category rather than this class's name,
	 * so trace output from this handler appears under that category.
	 */
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
	/**
	 * Used as the separator when joining task property names in configureTaskPropertiesOrder and
	 * when joining snapshot id and workflow id into CmAcmWorkflowConfiguration.
	 */
	private static final String COMMA = ","; //$NON-NLS-1$

	/**
	 * Appended to the task symbolic name to form the launch subscription display name. Both
	 * configureTaskWorkflowSubscription and processBatchItemPostPEDeploy build the name the same
	 * way and cut it to 64 characters, so error messages name the subscription that was actually
	 * saved.
	 */
	private static final String LAUNCH_WORKFLOW_EVENT_ACTION_NAME_POSTFIX = "_LaunchWorkflow"; //$NON-NLS-1$

	private static final boolean ONEBPM_USE_WEB_SERVICE = true;
	
	private static final String ONEBPM_PROCESS_APP = "ProcessApp";

	private static final String ONEBPM_ACRONYM_SEP = "-";

	/**
	 * Separates the project id from the rest of the solution's workflow project id in
	 * getProjectIdFromFullId, and joins a trimmed deployment id to an item id when a BPM workflow
	 * reference is built.
	 */
	private static final String ONEBPM_BPD_SEP = "/";

	private static final String ONEBPM_WS_SEP = ",";

	/**
	 * Created in preProcessSDF and used by every later phase for the task ClassDefinition and for
	 * redeploy detection, so prePEDeploy fails if preProcessSDF has not run first.
	 */
	private TaskClassDefinitionHandler taskClassDefHandler;
	/**
	 * Created in labelVersions, and preProcessSDF and prePEDeploy call it without a null check, so
	 * labelVersions has to run first.
	 */
	private TaskViewsHandler taskViewsHandler;
	private SDFTaskTypeHelper sdfTaskTypeHelper;
	/**
	 * Set only on redeploy, when the CmAcmTaskTypeInfo property default already points at an info
	 * object. createTaskTypeInfoObject queues its deletion; null means there is nothing to delete.
	 */
	private CustomObject existingDeployedTaskInfoObj;
	/**
	 * Pending info object created by createTaskTypeInfoObject, filled by
	 * configureTaskTypeInfoObject and configureDiscretionaryTaskWorkflow, and then queued by
	 * saveDeployedTaskTypeInfo.
	 */
	private DeployedTaskTypeInfo deployedTaskTypeInfo;
	/**
	 * Symbolic names of the filing document classes, or null when the task has no filing trigger.
	 * configureTaskTypeInfoObject gives this list priority over the property update list.
	 */
	private List<String> filingDocTypeClassNames;
	/**
	 * Symbolic names of the case properties whose update triggers the task, or null when none are
	 * configured in the SDF.
	 */
	private List<String> propertyUpdateTriggerClassNames;
	/**
	 * Handle of the last queued save of the launch subscription. It stays null when no
	 * subscription was queued, and processBatchItemPostPEDeploy skips the check in that case.
	 */
	private BatchItemHandle subBatchItemHandle;
	/**
	 * Handle for saving the new task type info object. Both processBatchItem methods check it.
	 */
	private BatchItemHandle deployedTaskInfoBatchItemHandle;
	/**
	 * Handle for deleting the previous task type info object on redeploy.
	 * processBatchItemPrePEDeploy checks it.
	 */
	private BatchItemHandle existingDeployedTaskInfoBatchItemHandle;
	/**
	 * Filled by updateOneBPMInformation only when the SDF has a BPM configuration for this task.
	 * getRequiredOneBPMContext throws while it is null.
	 */
	private OneBPMContext oneBPMContext;

	/**
	 * Counts PE workflow validation retries for the whole life of this handler and is never reset.
	 * retryValidation stops retrying once it reaches 5.
	 */
	private int numRetry = 0;
	
	SingleTaskTypeHandler(Context handlerCtx, TaskType taskType) {
		// Only the SDF wrapper is built here. The views handler and the class definition handler
		// are built later by labelVersions and preProcessSDF.
		super(handlerCtx);
		sdfTaskTypeHelper = new SDFTaskTypeHelper(taskType);
		
	}

	void labelVersions() {

		// preProcessSDF and prePEDeploy depend on this handler, which is why this phase comes
		// first.
		taskViewsHandler = new TaskViewsHandler(getSingleTaskTypeHandlerContext(), sdfTaskTypeHelper.getRawSdfTaskType());

		DeploymentStep step = new DeploymentStep(handlerCtx) {

			@Override
			protected void doStepWork() {
				taskViewsHandler.labelVersions();
			}};
		// The labelling runs inside a DeploymentStep bound to the handler context, like the other
		// step-wrapped work in this class.
		step.carryOutStep();
	}

	void preProcessSDF() {		
		// Runs the SDF validations, then the class definition preprocessing, then the views
		// preprocessing, each as its own DeploymentStep.
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
			
		CaseMgmtLogger.trace(logger, "Task type name: " + sdfTaskTypeHelper.getSymbolicName()); //$NON-NLS-1$
		// Logs the task symbolic name. prePEDeploy and postPEDeploy use getLabelForDeploymentLog
		// instead, which prefers the display name.
		DepLog.detail(logger, handlerCtx, "A0206I.DEPLOY_TASK_CLASS_WORKFLOW", sdfTaskTypeHelper.getSymbolicName()); //$NON-NLS-1$
		
		// SDF validation happens in its own deployment step.
		DeploymentStep step = new DeploymentStep(handlerCtx) {
			
			@Override
			protected void doStepWork() {
				// The values are reported before any check so that the trace shows the inputs even
				// when a later validation throws. Each validator that throws uses
				// DeploymentContinuationLevel.NEXT_TASK, and the first one to throw stops the
				// checks that follow it.
				reportSDFTaskValues();
				validatePrecondition();
				validateGroupInfo();
				validateConsistentDiscretionaryOrSystemSettings();
				verifyWorkflowSpecified();
				verifyCompoundTaskSettings();
			}};
		step.carryOutStep();

		// Built outside any step, after validation, because prePEDeploy and postPEDeploy read the
		// class definition and redeploy state from it.
		taskClassDefHandler = new TaskClassDefinitionHandler(getSingleTaskTypeHandlerContext(), sdfTaskTypeHelper);
		
		step = new DeploymentStep(handlerCtx) {

			@Override			
			protected void doStepWork() {
				taskClassDefHandler.preProcessSDF();
			}};
		step.carryOutStep();
		
		step = new DeploymentStep(handlerCtx) {

			@Override
			protected void doStepWork() {				
				taskViewsHandler.preProcessSDF();
			}};
		step.carryOutStep();
		
		// Each phase ends by logging elapsed-time and CPU figures under its method name for
		// solution deployment performance tracking.
		String usageType = "SingleTaskTypeHandler.preProcessSDF()"; //$NON-NLS-1$
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);	
		perfLogger.logCPU(usageType);
		
	}

	void prePEDeploy(final UpdatingBatch ub) {
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
		
		// The ordering below matters. Existing info must be loaded before createTaskTypeInfoObject
		// queues its deletion. Both trigger lists must be filled before
		// configureTaskTypeInfoObject reads them. saveDeployedTaskTypeInfo runs after every call
		// that fills the info object.
		DepLog.detail(logger, handlerCtx, "A0205I.DEPLOY_TASK_CLASS", getLabelForDeploymentLog()); //$NON-NLS-1$
			
		// Steps not encompassed by sub handlers.
		loadAndValidateExistingDeployedTaskInfo();
		// Registers the task class on the case type configuration before the info object and class
		// definition are prepared.
		updateCaseTypeFolderWithTaskId();
		loadClassNamesForFilingDocType();
		// Must follow loadAndValidateExistingDeployedTaskInfo, because it reads
		// existingDeployedTaskInfoObj to decide whether a delete has to be queued.
		createTaskTypeInfoObject(ub);
		// Takes the batch because the case type class definition may exist only as a pending batch
		// item; isCaseTypeProperty then searches the batch for it.
		validateAndLoadClassNamesForPropertyUpdateTrigger(ub);
		updateOneBPMInformation();
		configureTaskTypeInfoObject(ub);
		configureDiscretionaryTaskWorkflow(ub);
		configureTaskGroup();
		configureTaskLaunchMode();
		configureProcessPageforBPMTask();
		// Queues the info object only after all configuration calls above have set its triggers,
		// sub-task ids and workflow settings.
		saveDeployedTaskTypeInfo(ub);
    	    
		// Task class creation and property configuration done in sub handler.
		taskClassDefHandler.deployToObjectStore(ub);
		
		// Task views are deployed after the class definition handler has queued its work in the
		// same batch.
		taskViewsHandler.deploy();
		
		// Set order in which properties on task forms and workspaces show up.
		configureTaskPropertiesOrder();
		
		String usageType = "SingleTaskTypeHandler.prePEDeploy()"; //$NON-NLS-1$
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);	
		perfLogger.logCPU(usageType);	
	}
	
	private void updateOneBPMInformation() {
		// Does nothing when the task has no BPM configuration, which leaves oneBPMContext null for
		// tasks that are not BPM tasks.
		if (sdfTaskTypeHelper.getOneBPMConfigurationForTask() != null)
		{
			String appAcronym = sdfTaskTypeHelper.getOneBPMConfigurationForTask().getProcessApplicationAcronym();
			String appName = sdfTaskTypeHelper.getOneBPMConfigurationForTask().getProcessApplicationName();
			String snapshotName = sdfTaskTypeHelper.getOneBPMConfigurationForTask().getSnapshotAcronym();
			String snapshotId = sdfTaskTypeHelper.getOneBPMConfigurationForTask().getSnapshotId();
			OneBPMConnectionInfo connectionInfo = null;
			try {
				// The BPM connection information comes from the per-object-store call cache. A
				// CaseMgmtException during the lookup is replaced by a precondition-failed error
				// that tells the user BPM integration data is missing.
				TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(handlerCtx.getTargetObjectStore());
				connectionInfo = targetOSCache.getOneBPMConnectionInfo();
			} catch (CaseMgmtException e) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0496W.IBM_BPM_INTEGRATION_DATA_NOT_FOUND", ErrorCategory.PRECONDITION_FAILED); //$NON-NLS-1$
			}
			oneBPMContext = new OneBPMContext(connectionInfo, appName, appAcronym, snapshotName, snapshotId);
		}
	}

	private String getLabelForDeploymentLog() {
    	// Builds a non-null label for log messages by falling back from display name to symbolic
    	// name, then to the raw SDF id, then to "". getTaskDisplayName already falls back to the
    	// symbolic name, so the id is used only when both names are empty.
    	String label = getTaskDisplayName();
    	if( label == null || label.length() == 0 ) {
    		label = sdfTaskTypeHelper.getSymbolicName();
    	}
    	if( label == null || label.isEmpty() ) {
    		label = sdfTaskTypeHelper.getRawSdfTaskType().getId();
    	}
    	if( label == null || label.isEmpty() ) {
    		label = ""; //$NON-NLS-1$
    	}
    	return label;
	}
	
	void postPEDeploy(UpdatingBatch ub) {
		// Runs after PE deployment. Workflow verification logs problems rather than throwing, so
		// parameters, subscription and launch step settings are still configured for a workflow
		// that could not be verified.
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();

		DepLog.detail(logger, handlerCtx, "A0206I.DEPLOY_TASK_CLASS_WORKFLOW", getLabelForDeploymentLog()); //$NON-NLS-1$
		
		// Verify specified workflow is real.
		verifySpecifiedWorkflowValid();
				
		// Now add the workflow parameters and subscription.
		configureTaskClassWorkflowParameters(ub);
		// Must follow configureTaskClassWorkflowParameters. Both may queue the task class
		// definition, and the subscription targets that same class definition.
		configureTaskWorkflowSubscription(ub);
		// Runs last, so it can see whether an earlier step already queued the task class
		// definition and avoid adding it a second time.
		configureLaunchstepForSelectedBusinessObjects(ub);
		
		String usageType = "SingleTaskTypeHandler.postPEDeploy()"; //$NON-NLS-1$
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);	
		perfLogger.logCPU(usageType);
		
	}
	
	/**
	 * Queries this handler needs from the surrounding solution deployment: group data, shared
	 * event actions and connection point, case type property definitions, BPM process lists and
	 * related task types.
	 */
	interface Context extends CaseDeploymentHandlerContext, TaskClassDefinitionHandler.Context {

		/**
		 * Consulted by validateGroupInfo. A group id of 0 or more must be known to the context,
		 * otherwise the task fails with missing group information.
		 */
		boolean doesGroupExist(int groupId);

		/**
		 * Gives the CmAcmGroupMode default for a grouped task. configureTaskGroup writes 0 for
		 * tasks that are not grouped.
		 */
		int getGroupMode(int groupId);

		/**
		 * Event action used by the launch subscription of PE workflow tasks.
		 */
		EventAction findInitiallyAndGetLaunchWorkflowEventHandler();

		/**
		 * Event action used by the launch subscription of IBM BPM workflow tasks.
		 * configureTaskWorkflowSubscription chooses between the two with isWorkflowOneBPMType.
		 */
		EventAction findInitiallyAndGetLaunchOneBPMWorkflowEventHandler();

		/**
		 * Connection point stored on new launch subscriptions and compared by
		 * canReuseWorkflowSubscription.
		 */
		PEConnectionPoint findInitiallyAndGetPEConnectionPoint();

		/**
		 * Property definitions of the case type, used to check that mapped and trigger properties
		 * exist on the case. isCaseTypeProperty falls back to the batch when this lookup reports
		 * an unknown object or class.
		 */
		PropertyDefinitionList getCaseTypePropertyDefinitionsForValidation();

		/**
		 * findExposedProcess calls this with the task's snapshot id and matches the returned
		 * processes by display name.
		 */
		List<ProcessServer.Process> getExposedOneBPMProcesses(String projectId);
		
		/**
		 * Ids of the child task classes of a container task, looked up by the container's symbolic
		 * name and stored on the info object.
		 */
		List<Id> getChildTaskIdsList(String symbolicName);
		List<TaskType> getGroupIdTaskTypeList(int groupId);
		
		@Override
		PropertyTemplateHandler findPropertyTemplateHandler(CmisPropertyDefinitionType propDef);

		@Override
		List<String> getEffectiveFilingDocumentTypes(TaskType taskType);

	}

	/**
	 * The constructor accepts only a Context, so this cast holds for the handler context passed to
	 * it.
	 */
	private Context getSingleTaskTypeHandlerContext() {
		return (Context) handlerCtx;
	}
	
	//-----------------------------------------------------------------------------------------------------------
	//                                    SDF
	//-----------------------------------------------------------------------------------------------------------

	private void reportSDFTaskValues() {
    	
		// The values are read and normalized even when trace is off, and only logged when it is
		// on. A missing launch mode is reported as AUTOMATIC, as getCELaunchMode assumes, and a
		// negative group id means the task has no group.
		Id taskId = sdfTaskTypeHelper.getId();
		String taskSymName = nullOutEmptyString(sdfTaskTypeHelper.getSymbolicName());
		String taskDisplayName = nullOutEmptyString(getTaskDisplayName());
    	List<String> filingDocTypes = getSingleTaskTypeHandlerContext().getEffectiveFilingDocumentTypes(sdfTaskTypeHelper.getRawSdfTaskType());
		String propPrecondition = nullOutEmptyString(sdfTaskTypeHelper.getPropertyPrecondition());
    	boolean taskRequired = sdfTaskTypeHelper.isRequired();
    	EnumTaskLaunchMode sdfLaunchMode = sdfTaskTypeHelper.getLaunchMode();
    	if( sdfLaunchMode == null ) {
    		sdfLaunchMode = EnumTaskLaunchMode.AUTOMATIC;
    	}
    	boolean repeatable = sdfTaskTypeHelper.isRepeatable();
    	boolean userCreatable = sdfTaskTypeHelper.isUserCreatable();
		String workflowName = nullOutEmptyString(sdfTaskTypeHelper.getWorkflowName());
		int groupId = sdfTaskTypeHelper.getGroupId();
		boolean isHidden = sdfTaskTypeHelper.isHidden();
		boolean isExcludedForCaseCompletion = sdfTaskTypeHelper.isExcludedForCaseCompletion();

		if( logger.isTraceEnabled() ) {
			if( taskId != null ) { 
				CaseMgmtLogger.trace(logger, "Task type, ID " + taskId);
			}
			else {
				CaseMgmtLogger.trace(logger, "Task type ID not specified");
			}
			if( taskSymName != null ) {
				CaseMgmtLogger.trace(logger, "Task type, symbolic name "+taskSymName);
			}
			else {
				CaseMgmtLogger.trace(logger, "Task type symbolic name not specified");				
			}
			if( taskDisplayName != null ) {
				CaseMgmtLogger.trace(logger, "Task type display name: " + taskDisplayName);
			}
			else {
				CaseMgmtLogger.trace(logger, "Task type display name not specified");				
			}
	    	if( filingDocTypes != null ) {
	    		for( int i = 0; i < filingDocTypes.size(); i++ ) {
	    			CaseMgmtLogger.trace(logger, "Filing document type: " + filingDocTypes.get(i));
	    		}
	    	}
	    	else {
	    		CaseMgmtLogger.trace(logger, "Task does not have a filing document type");
	    	}
	    	if( propPrecondition != null ) {
	    		CaseMgmtLogger.trace(logger, "Property precondition: " + propPrecondition);
	    	}
	    	else {
	    		CaseMgmtLogger.trace(logger, "Task does not have a property precondition");
	    	}
	    	CaseMgmtLogger.trace(logger, "Task required: " + taskRequired);
	    	CaseMgmtLogger.trace(logger, "Launch mode: " + sdfLaunchMode);
	    	CaseMgmtLogger.trace(logger, "Task repeatable: " + repeatable);
	    	CaseMgmtLogger.trace(logger, "Task user creatable: " + userCreatable);
	    	if( workflowName != null ) {
	    		CaseMgmtLogger.trace(logger, "Task workflow: " + workflowName);
	    	}
	    	else {
	    		CaseMgmtLogger.trace(logger, "Task has no workflow");	    		
	    	}
	    	if( groupId >= 0 ) {
	    		CaseMgmtLogger.trace(logger, "Task group ID: " + groupId);
	    	}
	    	else {
	    		CaseMgmtLogger.trace(logger, "Task not part of a group");	    		
	    	}
			CaseMgmtLogger.trace(logger, "Task hidden: " + isHidden);	    		
			CaseMgmtLogger.trace(logger, "Task excluded for case completion: " + isExcludedForCaseCompletion);	    		
		}
		
	}
	
	private void loadAndValidateExistingDeployedTaskInfo() {
    	
		// Only a redeploy can have an earlier info object. On a first deployment
		// existingDeployedTaskInfoObj stays null.
		if( taskClassDefHandler.isRedeploying() ) {
			ClassDefinition taskClassDef =  taskClassDefHandler.getTaskClassDefinition();

			ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
    	
			CustomObject localDeployedTaskInfoObject = null;
			PropertyDefinitionList propDefList = taskClassDef.get_PropertyDefinitions();
			// The info object is found through the default value of the CmAcmTaskTypeInfo
			// property. configureTaskTypeInfoObject sets that default, so this reads what the
			// previous deployment wrote.
			PropertyDefinitionObject taskTypeInfoPD = (PropertyDefinitionObject) findRequiredPropertyDefinition(propDefList, "CmAcmTaskTypeInfo");
	    	IndependentObject io = taskTypeInfoPD.get_PropertyDefaultObject();
	    	if( io != null ) {
	    		localDeployedTaskInfoObject = (CustomObject) io;
    	    	
	    		// Ensure we are not trying to redeploy from another case solution.
	    		FolderReference caseTypeFolderReference = getSingleTaskTypeHandlerContext().getCaseTypeFolderReference();
	    		// Folders are compared by Id. For example, a task class whose info object points
	    		// at another case type's folder fails with A0151E for this task, and the
	    		// deployment moves to the next task.
	    		Id caseTypeFolderId = caseTypeFolderReference.fetchCEObject().get_Id();
	    		Folder taskInfoCaseTypeFolder = (Folder) localDeployedTaskInfoObject.getProperties().getObjectValue("CmAcmParentDeployedCaseType");
	    		Id taskinfoCaseTypeFolderId = taskInfoCaseTypeFolder.get_Id();
	    		if( !taskinfoCaseTypeFolderId.equals(caseTypeFolderId) ) {
	    			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, "A0151E.CANNOT_REUSE_TASK_CLASS"); //$NON-NLS-1$
	    		}
	    	}
	    	else {
	    		// Without deployed task info, the case configuration must already contain the task class.
	    		if( !getSingleTaskTypeHandlerContext().getCaseConfiguration().containsTaskClass(sdfTaskTypeHelper.getId()) ) {
	    			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, "A0151E.CANNOT_REUSE_TASK_CLASS"); //$NON-NLS-1$
	    		}	    		
	    	}
	    	// Stored even when null, which tells createTaskTypeInfoObject that no delete is
	    	// needed.
	    	existingDeployedTaskInfoObj = localDeployedTaskInfoObject;

			String usageType = "SingleTaskTypeHandler.loadAndValidateExistingDeployedTaskInfo()"; //$NON-NLS-1$
			perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);	
			perfLogger.logCPU(usageType);
			
		}
		
	}
	
	private void validatePrecondition() {

		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
		
    	// Filing types count as present whenever the context returns a non-null list, while
    	// property update triggers must also be non-empty.
    	List<String> filingDocTypes = getSingleTaskTypeHandlerContext().getEffectiveFilingDocumentTypes(sdfTaskTypeHelper.getRawSdfTaskType());
		String propPrecondition = nullOutEmptyString(sdfTaskTypeHelper.getPropertyPrecondition());
		List<String> propertyUpdateTriggers = sdfTaskTypeHelper.getPropertyUpdateTrigger();
		boolean isPropertyUpdateTriggerPresent = (propertyUpdateTriggers != null) && !propertyUpdateTriggers.isEmpty();

		
		// A user-creatable (discretionary) task may not have any precondition. For example, a
		// user-creatable task with one filing document type fails with A0154E.
		if( sdfTaskTypeHelper.isUserCreatable() && ( filingDocTypes != null || propPrecondition != null || isPropertyUpdateTriggerPresent) ) {
			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, 
					"A0154E.PRECONDITION_NOT_ALLOWED_DISCRETIONARY", sdfTaskTypeHelper.getSymbolicName()); //$NON-NLS-1$
		}
    	// A repeatable task needs a filing type or a property update trigger. A property
    	// precondition alone is not enough.
    	if( sdfTaskTypeHelper.isRepeatable() && (filingDocTypes == null && !isPropertyUpdateTriggerPresent) ) {
			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, 
					"A0155E.REPEATABLE_TASK_ONLY_FILING_OR_PROPERTY_UPDATE", sdfTaskTypeHelper.getSymbolicName()); //$NON-NLS-1$
  	
    	}
		// Filing and property update triggers exclude each other, which is why
		// configureTaskTypeInfoObject never has to store both kinds.
		if(filingDocTypes != null && isPropertyUpdateTriggerPresent) {  
			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, 
					"A0584E.DOC_FILING_AND_PROPERTY_UPDATE_PRECONDITION_NOT_ALLOWED", sdfTaskTypeHelper.getSymbolicName());  //$NON-NLS-1$
  	
    	}
    	
		String usageType = "SingleTaskTypeHandler.validatePrecondition()"; //$NON-NLS-1$
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);	
		perfLogger.logCPU(usageType);
		
	}

	private void loadClassNamesForFilingDocType() {
	
    	// Turns each configured filing document type into the symbolic name of an existing class
    	// definition, in SDF order. The list is reset to null first, so a task without filing
    	// types leaves no names.
    	List<String> filingDocTypes = getSingleTaskTypeHandlerContext().getEffectiveFilingDocumentTypes(sdfTaskTypeHelper.getRawSdfTaskType());
    	filingDocTypeClassNames = null;
    	
    	if( filingDocTypes != null ) {		
			filingDocTypeClassNames = new ArrayList<String>();
			for( int i = 0; i < filingDocTypes.size(); i++ ) {
				String strFilingDocType = filingDocTypes.get(i);
    		
				try {
					// A missing class stops this task with A0156E naming the type. Engine errors
					// during the lookup become a general unexpected-error exception.
					ClassDefinition cd = fetchOptionalClassDefinition(strFilingDocType, null);
					if( cd == null ) {
						throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, 
								"A0156E.TASK_FILING_DOC_TYPE_NOT_EXIST", strFilingDocType); //$NON-NLS-1$
					}
					else {
						filingDocTypeClassNames.add(cd.get_SymbolicName());
					}
				} catch (EngineRuntimeException e) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
							"A0087E.UNEXPECTED_ERROR", e); //$NON-NLS-1$
				}
			}
    	}
    	
	}
	
	private void validateAndLoadClassNamesForPropertyUpdateTrigger(final UpdatingBatch ub) {
	
		// Each trigger must name an existing property template whose symbolic name is also a
		// property of the case type. The first one that fails stops this task with NEXT_TASK.
		List<String> propertyUpdateTriggers = sdfTaskTypeHelper.getPropertyUpdateTrigger();
    	propertyUpdateTriggerClassNames = null;

    	if( propertyUpdateTriggers != null && propertyUpdateTriggers.size() > 0) {
			propertyUpdateTriggerClassNames = new ArrayList<String>();
			for( int i = 0; i < propertyUpdateTriggers.size(); i++ ) {
				String strPropertyUpdateTrigger = propertyUpdateTriggers.get(i);
				
				try {
					// Looked up through a fetchless object store reference. The symbolic name
					// stored is the template's own, which may differ in case from the SDF entry.
					PropertyTemplate pt = CEObject.fetchPropertyTemplate(
							handlerCtx.getTargetObjectStore().getFetchlessCEObject(), strPropertyUpdateTrigger);
					if( pt == null ) {
						throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, 
								"A0551E.TASK_PROPERTY_UPDATE_NOT_EXIST", strPropertyUpdateTrigger); //$NON-NLS-1$
					}
					else {
						String symbolicName = pt.get_SymbolicName();
						// The check can search the pending batch, so a case property added in this
						// same deployment is accepted before it is saved.
						if( isCaseTypeProperty(ub, symbolicName) ) {
							propertyUpdateTriggerClassNames.add(symbolicName);
						}
						else {
							throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, 
									"A0557E.TASK_PROPERTY_UPDATE_NOT_CASE_PROPERTY", strPropertyUpdateTrigger); //$NON-NLS-1$
						}
					}
				} catch (EngineRuntimeException e) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
							"A0087E.UNEXPECTED_ERROR", e); //$NON-NLS-1$
				}

			}
    	}
    	
	}
	
	// CE launch modes: 0 user launched, 1 automatic, 2 discretionary, 3 user launched repeatable, 4 automatic repeatable.
	private int getCELaunchMode() {
		// User-creatable overrides both launch mode and repeatability and gives 2. Otherwise a
		// null launch mode counts as AUTOMATIC. For example, launch mode null with repeatable true
		// gives 4, and a non-automatic, non-repeatable task gives 0.
		int ceLaunchMode;
		boolean userCreatable = sdfTaskTypeHelper.isUserCreatable();
		if( userCreatable ) {
			ceLaunchMode = 2;
		}
		else {
			EnumTaskLaunchMode sdfLaunchMode = sdfTaskTypeHelper.getLaunchMode();
			if( sdfLaunchMode == null ) {
				sdfLaunchMode = EnumTaskLaunchMode.AUTOMATIC;
			}
			boolean repeatable = sdfTaskTypeHelper.isRepeatable();
			if(  sdfLaunchMode == EnumTaskLaunchMode.AUTOMATIC ) {
	    		if( repeatable ) {
	    			ceLaunchMode = 4;	        			
	    		}
	    		else {
	    			ceLaunchMode = 1;	        			    			
	    		}
	    	}
	    	else {
	    		if( repeatable ) {
	    			ceLaunchMode = 3;	        			
	    		}
	    		else {
	    			ceLaunchMode = 0;			        			
	    		}
	    	}
		}
		return ceLaunchMode;
	}
	
	private void validateGroupInfo() {
		
    	// A group id of 0 or more means the task belongs to a group, and only then do the group
    	// rules run.
    	int groupId = sdfTaskTypeHelper.getGroupId();
    	if( groupId >= 0 ) { 
    		// Ensure that if task is in a group, it is not discretionary nor repeatable.
    		int ceLaunchMode = getCELaunchMode();
    		if( ceLaunchMode == 2 ) {
    			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, "A0157E.DISCRETIONARY_TASK_CANNOT_HAVE_GROUP"); //$NON-NLS-1$
    		}    		    		
    		if( ceLaunchMode == 4 || ceLaunchMode == 3 ) {
    			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, "A0158E.REPEATABLE_TASK_CANNOT_HAVE_GROUP"); //$NON-NLS-1$
    		}
    		
    		// Ensure that an automatic, non-repeatable task has a precondition.
        	List<String> filingDocTypes = getSingleTaskTypeHandlerContext().getEffectiveFilingDocumentTypes(sdfTaskTypeHelper.getRawSdfTaskType());
    		String propPrecondition = nullOutEmptyString(sdfTaskTypeHelper.getPropertyPrecondition());
    		List<String> propertyUpdateTriggers = sdfTaskTypeHelper.getPropertyUpdateTrigger();
        	// Only mode 1 needs a precondition here. A user-launched grouped task (mode 0) passes
        	// without one.
        	if( (ceLaunchMode == 1) && filingDocTypes == null && propPrecondition == null && (propertyUpdateTriggers == null || propertyUpdateTriggers.isEmpty())) {
    			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, "A0183E.AUTOMATIC_TASK_MUST_HAVE_PRECONDITION"); //$NON-NLS-1$
          	
    		}
    		
    		// Ensure that all tasks in a group have the same parent.
    		if( !getSingleTaskTypeHandlerContext().doesGroupExist(groupId) ) {
    			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, "A0159E.MISSING_TASK_GROUP_INFORMATION", sdfTaskTypeHelper.getSymbolicName()); //$NON-NLS-1$    			
    		}
			// Parent names are compared case-insensitively, with null treated as "". For example,
			// a task with no parent matches a group member whose parent is "", but a member under
			// another compound task fails with A0552E.
			List<TaskType> ttList = getSingleTaskTypeHandlerContext().getGroupIdTaskTypeList(groupId);
			Iterator<TaskType> it = ttList.iterator();
			String parentTask = sdfTaskTypeHelper.getParentTask();
			if (null == parentTask) {
				parentTask = "";
			}
			while (it.hasNext()) {
				TaskType tt = (TaskType) it.next();
				String ttParentTask = tt.getParentTask();
				if (null == ttParentTask) {
					ttParentTask = "";
				}
				if (!ttParentTask.equalsIgnoreCase(parentTask)) {
					throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, "A0552E.TASKS_IN_GROUP_MISMATCH_PARENT", //$NON-NLS-1$
							sdfTaskTypeHelper.getSymbolicName(), tt.getName(), groupId);
				}
			}

			
    	}
		
	}
	
	private void validateConsistentDiscretionaryOrSystemSettings() {
				
		// Discretionary tasks must be required.
		if( sdfTaskTypeHelper.isUserCreatable() && !sdfTaskTypeHelper.isRequired() ) {
			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, "A0203E.DISCRETIONARY_TASK_MUST_HAVE_REQUIRED", sdfTaskTypeHelper.getSymbolicName()); //$NON-NLS-1$			
		}
		
		// Compound subtasks cannot be discretionary.
		String parentTask = sdfTaskTypeHelper.getParentTask();
		if( sdfTaskTypeHelper.isUserCreatable() && (parentTask != null && !parentTask.equalsIgnoreCase(EMPTY_STRING)) ){
			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK,"A0555E.COMPOUND_SUBTASK_NOT_DISCRETIONARY", sdfTaskTypeHelper.getSymbolicName());//$NON-NLS-1$ 
		}
		
		// Subtasks cannot be excluded from case completion.
		if( sdfTaskTypeHelper.isExcludedForCaseCompletion() && (parentTask != null && !parentTask.equalsIgnoreCase(EMPTY_STRING)) ){
			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK,"A0729E.CONTAINER_SUBTASK_NOT_EXCLUDED_FOR_CASE_COMPLETION", sdfTaskTypeHelper.getSymbolicName());//$NON-NLS-1$ 
		}
		
		// Tasks that are excluded from case completion cannot be grouped.
		if( sdfTaskTypeHelper.isExcludedForCaseCompletion() && sdfTaskTypeHelper.getGroupId() >= 0){
			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK,"A0731E.TASK_EXCLUDED_FOR_CASE_COMPLETION_NOT_GROUPED", sdfTaskTypeHelper.getSymbolicName());//$NON-NLS-1$ 
		}

		
	}
	
	private void verifyWorkflowSpecified() {
		
		// Container and to-do tasks need no workflow, and BPM tasks are skipped. A missing PE
		// workflow name only logs a warning; the task still deploys, and postPEDeploy later skips
		// workflow verification and removes any launch subscription.
		if( !sdfTaskTypeHelper.isContainer() && !sdfTaskTypeHelper.isToDo()) {
			if(!isWorkflowOneBPMType()){
				String workflowName = nullOutEmptyString(sdfTaskTypeHelper.getWorkflowName());
				if( workflowName == null ) {
					CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0160W.NO_TASK_WORKFLOW_SPECIFIED", sdfTaskTypeHelper.getSymbolicName());	 //$NON-NLS-1$		
					handlerCtx.getDeploymentLogger().warn(logger, acme.getLocalizedMessage());			
				}
			}
		}
		
	}
		
	private void verifyCompoundTaskSettings() {
		// A container task gives one warning for each workflow setting present. A container with a
		// name, id and type set logs A0554W three times, and deployment continues. Only exclusion
		// from case completion throws.
		if( sdfTaskTypeHelper.isContainer() ) {
			if( sdfTaskTypeHelper.isEditable() ) {
				CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0553W.COMPOUND_TASK_NOT_EDITABLE", sdfTaskTypeHelper.getSymbolicName());			
				handlerCtx.getDeploymentLogger().warn(logger, acme.getLocalizedMessage());			
			}
			String workflowName = nullOutEmptyString(sdfTaskTypeHelper.getWorkflowName());
			if( workflowName != null ) {
				CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0554W.COMPOUND_TASK_NO_WORKFLOW_INFO", sdfTaskTypeHelper.getSymbolicName());			
				handlerCtx.getDeploymentLogger().warn(logger, acme.getLocalizedMessage());							
			}
			String workflowId = nullOutEmptyString(sdfTaskTypeHelper.getWorkflowId());
			if( workflowId != null ) {
				CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0554W.COMPOUND_TASK_NO_WORKFLOW_INFO", sdfTaskTypeHelper.getSymbolicName());			
				handlerCtx.getDeploymentLogger().warn(logger, acme.getLocalizedMessage());							
			} 
			String workflowReference = nullOutEmptyString(sdfTaskTypeHelper.getWorkflowReference());
			if( workflowReference != null ) {
				CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0554W.COMPOUND_TASK_NO_WORKFLOW_INFO", sdfTaskTypeHelper.getSymbolicName());			
				handlerCtx.getDeploymentLogger().warn(logger, acme.getLocalizedMessage());							

			}
			EnumWorkflowType workflowtype = sdfTaskTypeHelper.getWorkflowType();			
			if( workflowtype != null ) {
				CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0554W.COMPOUND_TASK_NO_WORKFLOW_INFO", sdfTaskTypeHelper.getSymbolicName());			
				handlerCtx.getDeploymentLogger().warn(logger, acme.getLocalizedMessage());							
			}
			WorkflowPropertyMapsType workflowPropertyMaps = sdfTaskTypeHelper.getWorkflowPropertyMaps();
			if( workflowPropertyMaps != null ) {
				CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0554W.COMPOUND_TASK_NO_WORKFLOW_INFO", sdfTaskTypeHelper.getSymbolicName());			
				handlerCtx.getDeploymentLogger().warn(logger, acme.getLocalizedMessage());							
			}
			
			// Container tasks cannot be excluded from case completion.
			if( sdfTaskTypeHelper.isExcludedForCaseCompletion()) {
				throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK,"A0730E.CONTAINER_TASK_NOT_EXCLUDED_FOR_CASE_COMPLETION", sdfTaskTypeHelper.getSymbolicName());//$NON-NLS-1$ 
			}
			
		}
	}
	
	//-----------------------------------------------------------------------------------------------------------
	//                                    PRE CE DEPLOY
	//-----------------------------------------------------------------------------------------------------------
	
	private void updateCaseTypeFolderWithTaskId() {
		
		// Only top-level tasks are registered on the case type configuration. Subtasks are not
		// added there. The deployed case type is updated right after the configuration changes.
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();

		if( nullOutEmptyString(sdfTaskTypeHelper.getParentTask()) == null ) { // not a compound subtask
			getSingleTaskTypeHandlerContext().getCaseConfiguration().addTaskClassAndClearDiscretionaryWorkflow(sdfTaskTypeHelper.getId());
			getSingleTaskTypeHandlerContext().updateDeployedCaseType();
		}
	
		String usageType = "SingleTaskTypeHandler.updateCaseTypeFolderWithTaskId()"; //$NON-NLS-1$
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);	
		perfLogger.logCPU(usageType);
		
	}
	
	private void configureProcessPageforBPMTask() {
		// Recorded per symbolic name, only when a non-empty process page type is set and the
		// workflow is a BPM type. PE tasks ignore any process page setting.
		if (null != nullOutEmptyString(sdfTaskTypeHelper.getProcessPageType()) && true == isWorkflowOneBPMType()) {
			CaseMgmtLogger.trace(logger, "configureProcessPageforBPMTask: Task type name: " + sdfTaskTypeHelper.getSymbolicName()); //$NON-NLS-1$
			CaseMgmtLogger.trace(logger, "Process page type name: " + sdfTaskTypeHelper.getProcessPageType()); //$NON-NLS-1$
			getSingleTaskTypeHandlerContext().getCaseConfiguration().setProcessPageType(sdfTaskTypeHelper.getSymbolicName(), 
					sdfTaskTypeHelper.getProcessPageType());
		}
	}
	
	private void createTaskTypeInfoObject(UpdatingBatch ub) {
		
		// The old info object is deleted in the same batch that saves the new one, and the delete
		// handle is kept so processBatchItemPrePEDeploy can report a failed delete.
		if( existingDeployedTaskInfoObj != null ) {
			existingDeployedTaskInfoObj.delete();
			existingDeployedTaskInfoBatchItemHandle = 
				ub.add(existingDeployedTaskInfoObj, null);
		}
		FolderReference caseTypeFolderReference = getSingleTaskTypeHandlerContext().getCaseTypeFolderReference();
		// The new object is created pending and is not saved here. It is linked to the case type
		// folder and symbolic name, and later the info property of the task class points to it.
		deployedTaskTypeInfo = DeployedTaskTypeInfo.createPendingInstance(getSingleTaskTypeHandlerContext().getTargetObjectStore(), caseTypeFolderReference, sdfTaskTypeHelper.getSymbolicName());
    	
	}
	
	private void configureTaskTypeInfoObject(UpdatingBatch ub) {
		// Filing triggers take priority over property update triggers. validatePrecondition
		// already rejects tasks with both, so at most one kind applies. With neither, no trigger
		// is set.
		if( filingDocTypeClassNames != null ) {
    		deployedTaskTypeInfo.setTriggerNameList(filingDocTypeClassNames);
    		deployedTaskTypeInfo.setTriggerType(TriggerType.DOCUMENT_FILING);
    	}
    	else {
    		if( propertyUpdateTriggerClassNames != null ) {
    			deployedTaskTypeInfo.setTriggerNameList(propertyUpdateTriggerClassNames);
    			deployedTaskTypeInfo.setTriggerType(TriggerType.CASE_PROPERTY_UPDATE);
        	}    	
    	}
    
		// Only container tasks record their child task class ids, which the context gives by
		// symbolic name.
		if( sdfTaskTypeHelper.isContainer() ) {
    		// Set up child id list.
    		List<Id> childTasksIdList = getSingleTaskTypeHandlerContext().getChildTaskIdsList(sdfTaskTypeHelper.getSymbolicName()); 
    		deployedTaskTypeInfo.setSubTaskClassIdList(childTasksIdList);
    	}

    	ClassDefinition taskClassDef =  taskClassDefHandler.getTaskClassDefinition();
    	PropertyDefinitionList propDefList = taskClassDef.get_PropertyDefinitions();
    	PropertyDefinitionObject taskTypeInfoPD = (PropertyDefinitionObject) findRequiredPropertyDefinition(propDefList, "CmAcmTaskTypeInfo");
    	// Making the new object the CmAcmTaskTypeInfo default links it to the task class. A later
    	// redeploy finds it through this default in loadAndValidateExistingDeployedTaskInfo.
    	deployedTaskTypeInfo.setAsPropertyDefaultValue(taskTypeInfoPD);
    	
	}
	
	private void configureTaskClassWorkflowParameters(UpdatingBatch ub) {
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
		
    	// Null when the task has no workflow name, and possibly empty when no mapping is valid.
    	// Both cases clear CmAcmPropertyMap below.
    	List<String> propMap = getAndValidatePropertyMappings();
 	   
       	ClassDefinition taskClassDef = taskClassDefHandler.getTaskClassDefinition();

		PropertyDefinitionList propDefList = taskClassDef.get_PropertyDefinitions();
    	PropertyDefinitionObject wfParamsPD =  (PropertyDefinitionObject) findRequiredPropertyDefinition(propDefList, "CmAcmWorkflowParameters");
    	CustomObject wfParam = null;
    	try {
    		// A failed fetch of the existing parameters object is only logged, and a new object is
    		// created as if none existed.
    		wfParam = (CustomObject) wfParamsPD.get_PropertyDefaultObject();
    	}
    	catch(EngineRuntimeException e ) {
    		CaseMgmtLogger.warn(logger, e.getLocalizedMessage(), e );
    	}
    	boolean setNewParam = false;
    	if( wfParam == null ) {
    		// A new parameters object must also become the property default, so the task class
    		// definition is queued too. Reused objects are only updated.
    		wfParam = Factory.CustomObject.createInstance(handlerCtx.getTargetObjectStore().getFetchlessCEObject(), "CmAcmTaskWorkflowParameters");
    		setNewParam = true;
    	}
    	StringList params = Factory.StringList.createList();
    	// Each entry is a mapping string. A PE mapping reads like "Amount=CaseAmount". An empty
    	// list is stored as null rather than as an empty list.
    	if( propMap != null && propMap.size() > 0 ) {
	    	for( int i = 0; i < propMap.size(); i++ ) {
	    		params.add(propMap.get(i));
	    	}
    	}
    	else {
    		params = null;
    	}
    	wfParam.getProperties().putValue("CmAcmPropertyMap", params);
    	ub.add(wfParam, null);
    	if( setNewParam ) {
    		wfParamsPD.set_PropertyDefaultObject(wfParam);
    		ub.add(taskClassDef, null);
    	}
		
		String usageType = "SingleTaskTypeHandler.configureTaskClassWorkflowParameters()"; //$NON-NLS-1$
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);	
		perfLogger.logCPU(usageType);
		
	}
	
	private void configureTaskGroup() {
		ClassDefinition taskClassDef = taskClassDefHandler.getTaskClassDefinition();
		
		PropertyDefinitionList propDefList = taskClassDef.get_PropertyDefinitions();
    	int groupId = sdfTaskTypeHelper.getGroupId();
    	// Writes the SDF group id even when negative, so tasks without a group carry their
    	// negative id as the CmAcmLaunchGroup default.
    	PropertyDefinitionInteger32 launchGroupPD = (PropertyDefinitionInteger32) findRequiredPropertyDefinition(propDefList, "CmAcmLaunchGroup");
    	launchGroupPD.set_PropertyDefaultInteger32(groupId);
    	
    	PropertyDefinitionInteger32 groupModePD = (PropertyDefinitionInteger32) findRequiredPropertyDefinition(propDefList, "CmAcmGroupMode");
    	int groupModeVal;
		// Group mode comes from the context only for grouped tasks. A task without a group gets 0.
		if( groupId >= 0 ) {
			groupModeVal = getSingleTaskTypeHandlerContext().getGroupMode(groupId);
		}
		else {
			groupModeVal = 0;
		}
		groupModePD.set_PropertyDefaultInteger32(groupModeVal);
		
	}
		
	private void configureTaskLaunchMode() {
		ClassDefinition taskClassDef = taskClassDefHandler.getTaskClassDefinition();

		PropertyDefinitionList propDefList = taskClassDef.get_PropertyDefinitions();
		// Stores the numeric mode from getCELaunchMode as the CmAcmLaunchMode default. For
		// example, a user-creatable task gets 2, which the PE launch subscription filter checks.
		PropertyDefinitionInteger32 launchModePD = (PropertyDefinitionInteger32) findRequiredPropertyDefinition(propDefList, "CmAcmLaunchMode");
		int ceLaunchMode = getCELaunchMode();		
		launchModePD.set_PropertyDefaultInteger32(ceLaunchMode);
		
	}
	
	private void configureTaskPropertiesOrder() {
		
		// Joins the SDF order with commas. For example, ["Amount","Status","Owner"] becomes
		// "Amount,Status,Owner". Nothing is stored when the order list is null or empty.
		if (sdfTaskTypeHelper.getTaskPropertiesOrder() != null && !sdfTaskTypeHelper.getTaskPropertiesOrder().isEmpty()) {
			CaseMgmtLogger.trace(logger, "configureTaskPropertiesOrder: Task type name: " + sdfTaskTypeHelper.getSymbolicName()); //$NON-NLS-1$
			List<String> properties = sdfTaskTypeHelper.getTaskPropertiesOrder();
				String propsStr = ""; //$NON-NLS-1$
				for (int i = 0; i< properties.size(); i++) {
					if (i == 0) {
						propsStr = properties.get(i);
					} else {
						propsStr = propsStr + COMMA + properties.get(i);
					}
				}
				getSingleTaskTypeHandlerContext().getCaseConfiguration().setTaskPropertiesOrder(sdfTaskTypeHelper.getSymbolicName(), propsStr);
		}
	}
	
	private void saveDeployedTaskTypeInfo(UpdatingBatch ub) {
    	// Only the handle is kept here. The caller runs the batch, and the processBatchItem
    	// methods then read the handle.
    	deployedTaskInfoBatchItemHandle = deployedTaskTypeInfo.addToBatch(ub);
	}
	
	//-----------------------------------------------------------------------------------------------------------
	//                                    PROCESS BATCH ITEM
	//-----------------------------------------------------------------------------------------------------------

	public void processBatchItemPrePEDeploy() {
		
    	// Must be called after the caller has run the batch that prePEDeploy filled. The save of
    	// the new info object is checked first, then the delete of the old one; both report
    	// A0550E. The class definition handler's items are checked last.
    	if( deployedTaskInfoBatchItemHandle != null && deployedTaskInfoBatchItemHandle.hasException() ) {
			EngineRuntimeException e = deployedTaskInfoBatchItemHandle.getException();     				
			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, "A0550E.SAVE_DEPLOYED_TASK_INFO_FAILURE", e); //$NON-NLS-1$ 
		}
		if( existingDeployedTaskInfoBatchItemHandle != null && existingDeployedTaskInfoBatchItemHandle.hasException() ) {
			EngineRuntimeException e = existingDeployedTaskInfoBatchItemHandle.getException();     				
			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, "A0550E.SAVE_DEPLOYED_TASK_INFO_FAILURE", e); //$NON-NLS-1$ 
		}
		taskClassDefHandler.processBatchItem();
	}
	
	public void processBatchItemPostPEDeploy() {
		// Rebuilds the subscription display name the same way configureTaskWorkflowSubscription
		// does. For example, a 60-character symbolic name plus the 15-character suffix gives 75
		// characters, cut to 64.
		String dispName = sdfTaskTypeHelper.getSymbolicName() + LAUNCH_WORKFLOW_EVENT_ACTION_NAME_POSTFIX;

		if( dispName.length() > 64 ) {
			dispName = dispName.substring(0, 64);
		}
		
		// Repeats the info object check from the earlier phase, so a failure recorded on that
		// handle is reported here too.
		if( deployedTaskInfoBatchItemHandle != null && deployedTaskInfoBatchItemHandle.hasException() ) {
			EngineRuntimeException e = deployedTaskInfoBatchItemHandle.getException();     				
			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, "A0550E.SAVE_DEPLOYED_TASK_INFO_FAILURE", e); //$NON-NLS-1$ 
		}
		
		// A failed save of the launch subscription is reported with its display name and the
		// engine message.
		if( subBatchItemHandle != null && subBatchItemHandle.hasException() ) {
			EngineRuntimeException e = subBatchItemHandle.getException();     				
			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, "A0244E.SAVE_CLASS_SUBSCRIPTION_EXCEPTION", e, dispName, e.getLocalizedMessage()); //$NON-NLS-1$ 
		}
		// Counts one deployed task type on the deployment meter for this object store and
		// solution. It is reached only when no earlier check threw.
		PCH.increaseRPCMeterValue(TargetObjectStoreCallCache.getInstance(handlerCtx.getTargetObjectStore()).getSymbolicName(), "Deployment", handlerCtx.getSolutionName(), "Deployed Task Types", 1L); //$NON-NLS-1$
	}

	private boolean isWorkflowOneBPMType(){
		EnumWorkflowType workflowType = sdfTaskTypeHelper.getWorkflowType();
		// Both the remote and local BPM types count as BPM. A null workflow type counts as PE.
		if(null != workflowType && 
				(workflowType.equals(EnumWorkflowType.ONE_BPM) || workflowType.equals(EnumWorkflowType.ONE_BPM_LOCAL))){
			return true;
		}
		return false;
	}
	
	private boolean isWorkflowOneBPMLocalType(){
		EnumWorkflowType workflowType = sdfTaskTypeHelper.getWorkflowType();
		// Every caller here reaches this only after isWorkflowOneBPMType returned true, so the
		// workflow type is non-null at this point.
		if(workflowType.equals(EnumWorkflowType.ONE_BPM_LOCAL)){
			return true;
		}
		return false;
	}

	private void verifySpecifiedWorkflowValid() {
		
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();

		// Verification is skipped when no workflow name is set. Problems are logged as errors and
		// nothing is thrown, so later steps still run.
		String wfname = nullOutEmptyString(sdfTaskTypeHelper.getWorkflowName());
		
		if( wfname != null ) {
			if(!(isWorkflowOneBPMType())) {
				verifySpecifiedPEWorkflowValid();
			}
			else{
				verifySpecifiedOneBPMWorkflowValid();
			}
		}
		
		String usageType = "SingleTaskTypeHandler.verifySpecifiedWorkflowValid()"; //$NON-NLS-1$
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);	
		perfLogger.logCPU(usageType);
	}

	private void verifySpecifiedPEWorkflowValid() {
		// The workflow is fetched by name from the PE session. A failed fetch goes to
		// retryValidation, and only a failure it will not retry ends up logged as A0162E.
		String wfname = nullOutEmptyString(sdfTaskTypeHelper.getWorkflowName());
		CaseMgmtLogger.trace(logger, "Verifying workflow [" + wfname + "] is a valid workflow.");
		VWSession vwsess = getSingleTaskTypeHandlerContext().getVWSession();
		VWWorkflowDefinition wfDef;
		try {
			wfDef = vwsess.fetchWorkflowDefinition(-1, wfname, false);
			CaseMgmtLogger.trace(logger, "Workflow is valid.");
 		}
		catch( VWException e ) {
			try {
				retryValidation(e);
			} catch (VWException vwe) {
				CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0162E.TASK_WORKFLOW_NOT_VALID", vwe, wfname);				 //$NON-NLS-1$		
				handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage(), acme);						
			}
		} 
	}
	
	/**
	 * Retries only when the nearest server error tuple in the cause chain equals the one code
	 * tested here. Each retry waits 10 seconds and calls verifySpecifiedPEWorkflowValid again, and
	 * five retries are allowed across this handler. Any other error, or a sixth failure, is
	 * rethrown to the catch in the calling verify method.
	 */
	private void retryValidation(VWException vwe) throws VWException {
		long errorTuple = getErrorTuple(vwe);
		if (errorTuple != -1 && errorTuple==-714276846 && numRetry<5) {
			try {
				// An interrupted wait is logged and the retry goes ahead at once.
				Thread.sleep(10000);	// 10 seconds
			} catch (InterruptedException e) {
				CaseMgmtLogger.warn(logger, CaseMgmtException.getEffectiveExceptionMessage(e), e );
			}
			numRetry++;
			verifySpecifiedPEWorkflowValid();
		}
		else {
			throw vwe;	// otherwise throw the exception
		}
	}
	
	private long getErrorTuple(VWException vwe) { 
		// Searches the cause chain, starting with the cause of the given exception and not the
		// exception itself. It returns the tuple of the first VWServerException found through
		// nested VWException causes, or -1 when the chain has none.
		long errorTuple = -1;
		Throwable cause = vwe.getCause();
		if (cause!= null) {
			if (cause instanceof VWServerException) {
				errorTuple = ((VWServerException)cause).getTuple();
			}
			else if (cause instanceof VWException) {
				errorTuple = getErrorTuple((VWException) cause);
			}
		}
		return errorTuple;
	}
	
	private ProcessServer.Process findExposedProcess() {
		ProcessServer.Process foundProcess = null;
		try {
			// Processes exposed by the task's snapshot are compared with the workflow name by
			// exact, case-sensitive display name, and the first match is returned.
			List<ProcessServer.Process> exposedProcesses = getSingleTaskTypeHandlerContext().getExposedOneBPMProcesses(sdfTaskTypeHelper.getOneBPMConfigurationForTask().getSnapshotId());
			
			for (ProcessServer.Process process : exposedProcesses) {
				String wfname = nullOutEmptyString(sdfTaskTypeHelper.getWorkflowName());
				CaseMgmtLogger.trace(logger, "------------------");  //$NON-NLS-1$
				CaseMgmtLogger.trace(logger, " size of exposedProcess = "+exposedProcesses.size());  //$NON-NLS-1$
				CaseMgmtLogger.trace(logger, "   wfname = "+wfname); //$NON-NLS-1$
				CaseMgmtLogger.trace(logger, "   display= "+process.getDisplay()); //$NON-NLS-1$
				CaseMgmtLogger.trace(logger, "------------------");  //$NON-NLS-1$
			
				if(process.getDisplay().equals(wfname)){
					foundProcess = process;
					break;
				}
				
			}
		} catch (CaseMgmtException cme) {
			// Report a process application that could not be found.
			if(cme.getLocalizedMessage().contains("Process Application")){
				CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0493E.IBM_BPM_PROCESS_APPLICATION_NOT_FOUND", ""); //$NON-NLS-1$				
				handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage(), acme);						
			}
			
		}
		return foundProcess;
	}
	
	private void verifySpecifiedOneBPMWorkflowValid() {
		// Local BPM workflows and workflows from the solution's own project are not checked
		// against the exposed process list. Only external processes must be exposed, and a missing
		// one is logged as A0507E without stopping deployment.
		if(!isWorkflowOneBPMLocalType()){
			if(!workflowBelongsToThisProject()){

				ProcessServer.Process foundProcess = findExposedProcess();
				if(foundProcess == null){					
					CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0507E.IBM_BPM_PROCESS_NOT_FOUND", sdfTaskTypeHelper.getWorkflowName()); //$NON-NLS-1$				
					handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage(), acme);						
				}		
			}
		}
	}
	
	private boolean workflowBelongsToThisProject(){
		boolean result = false;
		// Compares the project part of the solution's workflow project id with the task's snapshot
		// id. For example, "P1/flows" gives "P1", which matches a snapshot id of "P1". A null or
		// empty project part gives false.
		String fullid = getSingleTaskTypeHandlerContext().getSolutionConfiguration().getWorkflowProjectId();
		String projectid = getProjectIdFromFullId(fullid);
		if(projectid != null && 
				!projectid.isEmpty() && 
				projectid.equals(sdfTaskTypeHelper.getOneBPMConfigurationForTask().getSnapshotId())){
			result = true;
		}	
		return result;
	}
	
	private void configureDiscretionaryTaskWorkflow(UpdatingBatch ub) {
		
		// Uses the formatted name, so a BPM task stores its workflow id or process reference
		// rather than the SDF name. An own-project BPM workflow gives "", which is not null and is
		// stored as is.
		String workflowName = getWorkflowNameFormattedForType();		
		if( sdfTaskTypeHelper.isUserCreatable() ) {
			if( workflowName != null ) {
	    		deployedTaskTypeInfo.setUserLaunchedWorkflowName(workflowName);			
	    	}
			else {

				if( logger.isTraceEnabled() ) {
					CaseMgmtLogger.trace(logger, "No workflow defined for discretionary task type " + getTaskDisplayName());
				}

			}
    	}

		// The workflow type is recorded for any task with a workflow except container and to-do
		// tasks: IBM_BPM for both BPM variants, PE otherwise.
		if( !sdfTaskTypeHelper.isContainer() && !sdfTaskTypeHelper.isToDo() ) {
			if( workflowName != null ) {
				WorkflowType wfType = isWorkflowOneBPMType()?WorkflowType.IBM_BPM:WorkflowType.PE;
				deployedTaskTypeInfo.setUserLaunchedWorkflowType(wfType);						
	    	}

		}
		
	}
	
	private void configureTaskWorkflowSubscription(UpdatingBatch ub) {
		
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();

		// With a workflow name, the launch subscription is created or updated. Without one, any
		// existing subscription for this task class is deleted through the batch.
		String wfName = nullOutEmptyString(sdfTaskTypeHelper.getWorkflowName());
		if( wfName != null ) {
			
			EventAction launchWfEa;
			if(false == isWorkflowOneBPMType())
				launchWfEa  = getSingleTaskTypeHandlerContext().findInitiallyAndGetLaunchWorkflowEventHandler();
			else
				launchWfEa  = getSingleTaskTypeHandlerContext().findInitiallyAndGetLaunchOneBPMWorkflowEventHandler();
			
		    // The PE connection point is fetched for BPM tasks too, because the subscription
		    // always records a connection point and reuse is decided by it.
		    PEConnectionPoint peCp = getSingleTaskTypeHandlerContext().findInitiallyAndGetPEConnectionPoint();
			configureTaskWorkflowSubscription(peCp, launchWfEa, wfName, ub);		
		}
		else {
			if( logger.isTraceEnabled() ) {
				CaseMgmtLogger.trace(logger, "No workflow specified for non-discretionary or compound task type " + getTaskDisplayName());
			}
			
			// Duplicate subscriptions are deleted by the lookup itself, so at most one remains to
			// be deleted here.
			ClassSubscription existingWfSub = findWorkflowSubscriptionRemovingInvalidExcessOnes(ub);
			if( existingWfSub != null ) {
				existingWfSub.delete();
				ub.add(existingWfSub, null);
			}
		}
		
		String usageType = "SingleTaskTypeHandler.configureTaskWorkflowSubscription()"; //$NON-NLS-1$
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);	
		perfLogger.logCPU(usageType);
		
	}
	
	private void configureTaskWorkflowSubscription(PEConnectionPoint peCp, EventAction launchWfEa, String wfName, UpdatingBatch ub) {
		
		// Locates at most one existing subscription, with extra ones already queued for deletion.
		// A subscription tied to another connection point is deleted and saved at once, outside
		// the batch, and wfSub is cleared so the code below builds a new one.
		ClassSubscription wfSub = findWorkflowSubscriptionRemovingInvalidExcessOnes(ub);
		
		// Ensure that we can reuse the current subscription.
		if( wfSub != null && !canReuseWorkflowSubscription(wfSub, peCp) ) {
			CaseMgmtLogger.trace(logger, "Cannot reuse workflow subscription (e.g. different connection point).  Recreating subscription.");

			wfSub.delete();
			wfSub.save(RefreshMode.NO_REFRESH);	
			wfSub = null;
		}
		
		// PE user-creatable tasks get no new subscription. If none exists, nothing is queued and
		// subBatchItemHandle stays unchanged.
		if( sdfTaskTypeHelper.isUserCreatable() && !isWorkflowOneBPMType() ) {
			if( wfSub != null ) {
				// Existing subscription only gets a filter that excludes discretionary launches.
				wfSub.set_FilterExpression("TaskState = 4 AND CmAcmLaunchMode <> 2"); //$NON-NLS-1$
				subBatchItemHandle = ub.add(wfSub, null);
			}			
		}
		else {
			// All other tasks get a subscription, either a new CmAcmTaskWorkflowLaunchSubscription
			// or the reused one with its settings rewritten below.
			if( wfSub == null ) {
				CaseMgmtLogger.trace(logger, "Adding workflow subscription for a task");
		    	wfSub = Factory.ClassSubscription.createInstance(handlerCtx.getTargetObjectStore().getFetchlessCEObject(), "CmAcmTaskWorkflowLaunchSubscription");
			}
			else {
				if( logger.isTraceEnabled() ) {
					CaseMgmtLogger.trace(logger, "Workflow subscription already exists for a task");					
				}
			}
			
			String dispName = sdfTaskTypeHelper.getSymbolicName() + LAUNCH_WORKFLOW_EVENT_ACTION_NAME_POSTFIX;

			if( dispName.length() > 64 ) {
				dispName = dispName.substring(0, 64);
			}
			// The truncated name matches the one processBatchItemPostPEDeploy uses in its error
			// message.
			wfSub.set_DisplayName(dispName);
			ClassDefinition taskClassDef =  taskClassDefHandler.getTaskClassDefinition();
	    	// The subscription watches the task class and its subclasses, runs asynchronously, and
	    	// calls the event action chosen by workflow type.
	    	wfSub.set_SubscriptionTarget(taskClassDef);
	    	wfSub.set_IncludeSubclassesRequested(Boolean.TRUE);
	    	wfSub.set_IsEnabled(Boolean.TRUE);
	    	wfSub.set_IsSynchronous(Boolean.FALSE);
	    	wfSub.set_EventAction(launchWfEa);
	    	// BPM subscriptions filter on task state only. PE subscriptions also leave out launch
	    	// mode 2, so PE user-creatable tasks do not start their workflow through this
	    	// subscription.
	    	if(true == isWorkflowOneBPMType()){
	    		wfSub.set_FilterExpression("TaskState = 4"); //$NON-NLS-1$
	    	}else
	    	wfSub.set_FilterExpression("TaskState = 4 AND CmAcmLaunchMode <> 2"); //$NON-NLS-1$
	    		    	
			// Subscribes only to the change-state event class, which together with the filter
			// decides when the workflow launches.
			EventClassDefinition eventCD = (EventClassDefinition)Factory.EventClassDefinition.getInstance(handlerCtx.getTargetObjectStore().getFetchlessCEObject(), GuidConstants.Class_ChangeStateEvent);
			SubscribedEvent subEvent = Factory.SubscribedEvent.createInstance();
			subEvent.set_EventClass(eventCD);
			SubscribedEventList subEventList = Factory.SubscribedEvent.createList();
			subEventList.add(subEvent);
			wfSub.set_SubscribedEvents(subEventList);
			
			// Verify / save ce properties.
			String curWfName = null;
			// The name property is written only when missing or different from the current
			// formatted name. For a BPM task this may be a workflow id or process reference rather
			// than the SDF name.
			if( wfSub.getProperties().isPropertyPresent("CmAcmWorkflowName") ) {
				curWfName = wfSub.getProperties().getStringValue("CmAcmWorkflowName");
				
			}

			String newWorkflowName = getWorkflowNameFormattedForType();
			if( curWfName != null && curWfName.equals(newWorkflowName) ) {
		    	if( logger.isTraceEnabled() ) {
		    		CaseMgmtLogger.trace(logger, "Leaving Workflow Name property on task launch subscription unchanged as: " + newWorkflowName);
		    	}
			}
			else {
		    	CaseMgmtLogger.trace(logger, "Setting Workflow Name property on task launch subscription to: " + newWorkflowName);
				wfSub.getProperties().putValue("CmAcmWorkflowName", newWorkflowName);				
			}
			// For BPM tasks CmAcmWorkflowConfiguration holds "snapshot,workflow". For example,
			// snapshot "S1" and workflow id "W9" give "S1,W9". Local BPM tasks use the project
			// part of the solution's workflow project id instead of the context snapshot.
			// getRequiredOneBPMContext throws when the SDF has no BPM configuration, and the
			// workflow id falls back to the workflow name.
			if(true == isWorkflowOneBPMType()){
				// Set the snapshot id and workflow id on the sub
				String newWorkflowSnaphotId = null;
				if(isWorkflowOneBPMLocalType())	{
					String fullid = getSingleTaskTypeHandlerContext().getSolutionConfiguration().getWorkflowProjectId();
					newWorkflowSnaphotId = getProjectIdFromFullId(fullid);
				}
				else{
				newWorkflowSnaphotId = getRequiredOneBPMContext().getSnapshotId();
				}
				String workflowId = nullOutEmptyString(sdfTaskTypeHelper.getWorkflowId());
				if(workflowId == null)
					workflowId = sdfTaskTypeHelper.getWorkflowName();
				
				wfSub.getProperties().putValue("CmAcmWorkflowConfiguration", newWorkflowSnaphotId+COMMA+workflowId);
			}
		
			PEConnectionPoint curPeCp = null;
			// Only an empty connection point is filled. A reused subscription already passed
			// canReuseWorkflowSubscription, so its value matches peCp.
			if( wfSub.getProperties().isPropertyPresent("CmAcmWorkflowConnectionPoint") ) {
				curPeCp = (PEConnectionPoint) wfSub.getProperties().getObjectValue("CmAcmWorkflowConnectionPoint");
			}
			if( curPeCp == null ) {
				wfSub.getProperties().putValue("CmAcmWorkflowConnectionPoint", peCp);				
			}
	    	// Don't proceed further.  Caller needs to process the batch.
			subBatchItemHandle = ub.add(wfSub, null);
			// This message is logged once the subscription is queued. The save itself happens
			// later, when the caller runs the batch.
			CaseMgmtLogger.trace(logger, "Task Launch Workflow Subscription successfully created: " + dispName);
		}
	}
	
	/**
	 * For discretionary PE activities, copies the business objects selected on the workflow launch step
	 * into the default value of the task class property CmAcmSelectedBusinessObjectsLaunchStep.
	 * <p> If the launch step has no attributes, the property default is reset to blank("").
	 * */
	
	private void configureLaunchstepForSelectedBusinessObjects(UpdatingBatch ub){
		// Applies only to PE, user-creatable, non-container, non-to-do tasks whose symbolic name
		// starts with neither "InternalActivity_" nor the solution prefix followed by
		// "_InternalActivity_". For example, with prefix "ABC", "ABC_InternalActivity_Review" is
		// skipped.
		String solPrefix = ((CaseDeploymentHandlerContext)handlerCtx).getSolutionPrefix();
		
		if(!sdfTaskTypeHelper.isContainer() && !sdfTaskTypeHelper.isToDo() && (false==isWorkflowOneBPMType()) && sdfTaskTypeHelper.isUserCreatable() &&
				!(sdfTaskTypeHelper.getSymbolicName().startsWith("InternalActivity_") || sdfTaskTypeHelper.getSymbolicName().startsWith(solPrefix+"_InternalActivity_"))){
			
			String wfname = nullOutEmptyString(sdfTaskTypeHelper.getWorkflowName());		
			if (wfname == null) {
				return;
			}
			CaseMgmtLogger.trace(logger, "Retrieving workflow ["+wfname+"] for the discretionary activity.");
			PropertyDefinitionString launchstepSelectedBO = null;		   	
	       	ClassDefinition taskClassDef = taskClassDefHandler.getTaskClassDefinition();
			PropertyDefinitionList propDefList = taskClassDef.get_PropertyDefinitions();
			// The property is optional. When the class definition lacks it, the method only traces
			// and returns without touching the batch.
			launchstepSelectedBO = (PropertyDefinitionString) findOptionalPropertyDefinition(propDefList, "CmAcmSelectedBusinessObjectsLaunchStep");
			if(launchstepSelectedBO == null){
				CaseMgmtLogger.trace(logger, "Property CmAcmSelectedBusinessObjectsLaunchStep is not found. Add-on missing. Apply the required add-on");
				return;
			}
			// get the existing value(if any) of the property on the class definition. 
			String curSelectedBOProperties = launchstepSelectedBO.get_PropertyDefaultString();
			// retrieve the workflow data
	    	VWSession vwsess = getSingleTaskTypeHandlerContext().getVWSession();
			VWWorkflowDefinition wfDef;
			// Reads the launch step of the workflow fetched by name. A launch step without
			// attribute info resets the default to "".
			wfDef = vwsess.fetchWorkflowDefinition(-1, wfname, false);
			VWStepDefinition launchstepDef = wfDef.getLaunchStep();
			VWAttributeInfo  launchstepAttribs = launchstepDef.getAttributeInfo();
			if(launchstepAttribs != null){
				// A non-null ACM_CASE_BO_SELECTED value is copied into the default only when it
				// differs from the current default. When the attribute is absent, the default
				// stays unchanged.
				if( launchstepAttribs.getFieldValue("ACM_CASE_BO_SELECTED") != null ) {
					String caseBOselected =  (String) launchstepAttribs.getFieldValue("ACM_CASE_BO_SELECTED");
					if(caseBOselected != null )
					{	// update the class definition property with that on the workflow launchstep only if the class definition property is empty or different
						if(curSelectedBOProperties == null || !caseBOselected.equals(curSelectedBOProperties)){
							launchstepSelectedBO.set_PropertyDefaultString(caseBOselected);
						}
					}else{
						// if no value stored on the workflow launchstep then reset this to blank("")
						if(curSelectedBOProperties != null && !curSelectedBOProperties.equals("")){
							launchstepSelectedBO.set_PropertyDefaultString("");
						}
					}
				}
				}
			// workflow launch step has no attribute/property configured.
			else{
				launchstepSelectedBO.set_PropertyDefaultString("");
			}
			
			// The class definition is queued only when the batch holds no item for it yet.
			// configureTaskClassWorkflowParameters may already have queued it.
			List<BatchItemHandle> batchHandles = ub.getBatchItemHandles(taskClassDef);
			if (batchHandles == null || batchHandles.isEmpty()) {
				ub.add(taskClassDef, null);
			}
			
			 CaseMgmtLogger.trace(logger, "Configure launch step for selected business objects done for activity: " + sdfTaskTypeHelper.getWorkflowName());
		}
	}
	
	private String getProjectIdFromFullId(String fullid) {
		// Returns the text before the first separator, such as "P1" for "P1/flows". It returns ""
		// when that text is empty, as with "/flows", and returns the input unchanged, null
		// included, when there is no separator.
		String projectId ="";
		String[] temp = null;
		if ( (fullid != null) && fullid.contains(ONEBPM_BPD_SEP)) {
			temp = fullid.split(ONEBPM_BPD_SEP);
			if (temp[0] != null && !temp[0].isEmpty()) {
				projectId = temp[0];
			}
		}
		else{
			projectId = fullid;
		}
		return projectId;
	}
	
	private boolean canReuseWorkflowSubscription(ClassSubscription wfSub, PEConnectionPoint peCp) {
		// An existing subscription can be kept only when it already has a connection point with
		// the same Id as peCp. A missing connection point also forces the subscription to be
		// rebuilt.
		boolean canReuse = true;
		// can recycle subscription if have same CP as old one; if different CP, would have to update subscription prop values.
		PEConnectionPoint curPeCp = null;
		if( wfSub.getProperties().isPropertyPresent("CmAcmWorkflowConnectionPoint") ) {
			curPeCp = (PEConnectionPoint) wfSub.getProperties().getObjectValue("CmAcmWorkflowConnectionPoint");
		}
		if( curPeCp == null || !curPeCp.get_Id().equals(peCp.get_Id()) ) {
			canReuse = false;
		}
					
		return canReuse;
	}
	
	private String getWorkflowNameFormattedForType() {
		// Only remote BPM workflows get special formatting. Local BPM and PE workflows return the
		// SDF workflow name with "" turned into null.
		if(isWorkflowOneBPMType() && !isWorkflowOneBPMLocalType()){
			
			// A workflow id in the SDF is returned as given, and an own-project workflow returns
			// "". Otherwise an exposed process reference is built.
			if(sdfTaskTypeHelper.getWorkflowId()!=null){
				return sdfTaskTypeHelper.getWorkflowId();
			}
			else if(workflowBelongsToThisProject()){
				return "";
			}
			else{
				String ref;
				ProcessServer.Process process = findExposedProcess();
				if ( process == null ) {
					CaseMgmtLogger.trace(logger, "One of the required Snapshot of a Process App was not installed in the environment. Install the snapshot to avoid futher errors during execution of the case activity.");
				}
				if (process != null) {
					// The first five characters of the deployment id are dropped.
					String depid = process.getDepId();
					if (null != depid && !depid.isEmpty()) {
						// The reference joins the deployment id, minus its first five characters,
						// with the item id. For example, deployment id "abcdeXYZ" and item "25.1"
						// give "XYZ/25.1". Without a deployment id only the item id is used, and
						// without a matching process a fixed error marker is returned.
						ref = process.getDepId().substring(5)+ONEBPM_BPD_SEP+process.getItemId();
					}
					else {
						ref = process.getItemId();
					}
				} 
				else {
					ref = "error-process-not-found-or-exposed";
				}
				return ref;
			}
		}
		else{
			return nullOutEmptyString(sdfTaskTypeHelper.getWorkflowName());
		}
		
	}
	
	private String getWorkflowNameFormattedForTypePostDeploy() {
		if(isWorkflowOneBPMType() && !isWorkflowOneBPMLocalType()){
				String ref;
				ProcessServer.Process process = findExposedProcess();

				if (process != null) {
					// The first five characters of the deployment id are dropped.
					String depid = process.getDepId();
					if (null != depid && !depid.isEmpty()) {
						ref = process.getDepId().substring(5)+ONEBPM_BPD_SEP+process.getItemId();
					}
					else {
						ref = process.getItemId();
					}
				} 
				else {
					ref = "error-process-not-found-or-exposed";
				}
				return ref;
			
		}
		else{
			return nullOutEmptyString(sdfTaskTypeHelper.getWorkflowName());
		}
		
	}
	
	private List<String> getAndValidatePropertyMappings() {
		
    	// Returns null when there is no workflow. PE mappings are validated against the PE
    	// workflow fields. Remote BPM mappings are validated against the process model or, for
    	// own-project workflows, copied unchecked. Local BPM workflows get an empty list, which is
    	// stored as null.
    	String wfname = nullOutEmptyString(sdfTaskTypeHelper.getWorkflowName());
    	if( wfname != null ) {
    		List<String> result = new ArrayList<String>();
            if(false == isWorkflowOneBPMType()){
    		    loadAndValidatePropertyMappingsPE(wfname, result);    		    
            }
    		else{
    		    if(!isWorkflowOneBPMLocalType() && !workflowBelongsToThisProject()){
    		    	loadAndValidatePropertyMappingsOneBPM(wfname, result);
    			}
    		    if(!isWorkflowOneBPMLocalType() && workflowBelongsToThisProject()){
    		    	loadPropertyMappingsOneBPM(wfname, result);
    			}
    		}
    		
    		return result;
    	}
    	else {
    		return null;
    	}
		
	}
	
	static class PropertyInfo {
		/**
		 * PE mappings fill only name. BPM mappings also carry the declared field type, cardinality
		 * and direction, which are written into the mapping strings.
		 */
		public String name;
		public EnumFieldType type;		
		public EnumCardinality Cardinality;
		public EnumFieldDirection  direction;
	}
	private Map<String, PropertyInfo> getMappingInfo() {
    	// Keyed by workflow field name. When the SDF maps the same field twice, the later entry
    	// replaces the earlier one. With no maps configured the result is an empty map, never
    	// null.
    	HashMap<String, PropertyInfo> result = new HashMap<String, PropertyInfo>();
    	WorkflowPropertyMapsType propMapType = sdfTaskTypeHelper.getWorkflowPropertyMaps();
		if( propMapType != null ) {
			List<PropertyMapType> propMap = propMapType.getPropertyMap();
			for( int i = 0; i < propMap.size(); i++ ) {
				PropertyMapType map = propMap.get(i);
				PropertyInfo propInfo = new PropertyInfo();
				propInfo.name = map.getPropertyName();
				result.put(map.getWorkflowFieldName(), propInfo);
			}
		}
		return result;
		
	}
	
	private void loadAndValidatePropertyMappingsPE(String wfname, List<String> result) {
		// Each mapping is checked for an existing workflow field, an existing case property and
		// compatible types. Invalid mappings are logged and left out, so the task deploys with the
		// valid subset. Only a failed workflow fetch stops the task.
		PropertyDefinitionList casePropDefList = getSingleTaskTypeHandlerContext().getCaseTypePropertyDefinitionsForValidation();
    	Map<String,PropertyInfo> propMap = getMappingInfo();
		if (propMap != null && false == propMap.isEmpty()) {
			HashMap<String, VWFieldDefinition> vwFieldDefMap = new HashMap<String, VWFieldDefinition>();
			try {
				VWWorkflowDefinition vwWorkflowDef = getSingleTaskTypeHandlerContext().getVWSession().fetchWorkflowDefinition(-1, wfname, false);
				VWFieldDefinition[] vwFieldDefs = vwWorkflowDef.getFields();
				// Workflow fields are indexed by exact name, so a mapping whose field name differs
				// in case counts as missing.
				for (int i = 0; i < vwFieldDefs.length; i++)
					vwFieldDefMap.put(vwFieldDefs[i].getName(), vwFieldDefs[i]);
			}
			catch( VWException e ) {
				throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, "A0162E.TASK_WORKFLOW_NOT_VALID", e, wfname);  //$NON-NLS-1$
			}
			Iterator<Map.Entry<String,PropertyInfo>> itEntries = propMap.entrySet().iterator();
			while (itEntries.hasNext()) {
				Map.Entry<String,PropertyInfo> entry = itEntries.next();
				String vwFieldName = entry.getKey();								
				String cePropName = entry.getValue().name;

				boolean mappingValid = true;

				VWFieldDefinition vwFieldDef = vwFieldDefMap.get(vwFieldName);
				// Both existence checks run before any flag is tested, so a mapping whose field
				// and property are both missing logs two errors.
				if(vwFieldDef == null) {
					CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0459E.MAPPING_WORKFLOW_FIELD_NOT_FOUND", vwFieldName, getTaskDisplayName(), wfname);				 //$NON-NLS-1$		
					handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage());						
					mappingValid = false;
				}
				PropertyDefinition cePropDef = findOptionalPropertyDefinition(casePropDefList, cePropName);
				if (cePropDef == null) {
					CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0460E.MAPPING_CASE_PROPERTY_NOT_FOUND", cePropName, getTaskDisplayName(), getSingleTaskTypeHandlerContext().getCaseTypeName());				 //$NON-NLS-1$		
					handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage());						
					mappingValid = false;
				}
				
				if( mappingValid ) {
					if( !isPropMapCompatible(vwFieldDef, vwFieldName, cePropDef, cePropName) ) {
						CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0461E.MAPPING_TYPE_NOT_COMPATIBLE", wfname, cePropName, getTaskDisplayName());				 //$NON-NLS-1$		
						handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage());						
						mappingValid = false;
					}
			    
					if( mappingValid) {
						// The PE mapping format is "field=property", such as "Amount=CaseAmount".
						result.add(vwFieldName+"="+cePropName);
					}
				}
			}
		}
	}

	public boolean hasOneBPMContext() {
		// True only after updateOneBPMInformation found a BPM configuration for this task.
		return oneBPMContext != null;
	}

	public OneBPMContext getRequiredOneBPMContext () {
		// Throws A0525E instead of returning null, so callers that need a snapshot id fail with a
		// reportable error.
		if (oneBPMContext == null) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0525E.SOLUTION_MISSING_PROCESS_INFORMATION"); //$NON-NLS-1$
		}
		return oneBPMContext;
	}
	
	private void getOneBPMMappingInfo(Map<String, PropertyInfo> inputVariableMap, Map<String, PropertyInfo> outputVariableMap) {
	   	// Splits SDF mappings by direction: IN goes to the input map and every other direction to
	   	// the output map. Each map is keyed by workflow field name, so the later of two mappings
	   	// for the same field wins.
	   	WorkflowPropertyMapsType propMapType = sdfTaskTypeHelper.getWorkflowPropertyMaps();
		if( propMapType != null ) {
			List<PropertyMapType> propMap = propMapType.getPropertyMap();
			for( int i = 0; i < propMap.size(); i++ ) {
				PropertyMapType map = propMap.get(i);
				PropertyInfo propInfo = new PropertyInfo();
				propInfo.name = map.getPropertyName();
				propInfo.type = map.getWorkflowFieldType();
				propInfo.Cardinality = map.getWorkflowFieldCardinality();
				propInfo.direction = map.getWorkflowFieldDirection();
				if(propInfo.direction.equals(EnumFieldDirection.IN))
					inputVariableMap.put(map.getWorkflowFieldName(), propInfo);
				else
					outputVariableMap.put(map.getWorkflowFieldName(), propInfo);
			}
		}
	}
		   
    private void loadAndValidatePropertyMappingsOneBPM(String wfname, List<String> result) {
    	
    		// Without an exposed process no mappings are added. verifySpecifiedOneBPMWorkflowValid
    		// has already logged that the process was not found.
    		ProcessServer.Process process = findExposedProcess();
    		if (process == null) 
    			return;
    		List<ProcessModel.DataField> inputFields = null;
    		List<ProcessModel.DataField> outputFields = null;
    	
    		// Get process model
    		ProcessModel processModel = ProcessModel.getFetchlessProcessModel(handlerCtx.getTargetObjectStore(), process.getItemId(), getRequiredOneBPMContext().getSnapshotId());
    		CaseMgmtLogger.trace(logger, "Fetching the data fields for bpdId "+ processModel.getBpdId()+ " in snapshot " + processModel.getSnapshotId());
    		// Input mappings are checked only against the process input fields and output mappings
    		// only against the output fields, so a name found only among inputs counts as missing
    		// for an output mapping.
    		ProcessModel.FetchDataFieldsResult fetchResult = processModel.fetchDataFields(false);
    		inputFields = fetchResult.getInputFields();
    		outputFields = fetchResult.getOutputFields();
    		
    		Map<String, PropertyInfo> inputVariableMap = new HashMap<String, PropertyInfo>();
    		Map<String, PropertyInfo> outputVariableMap = new HashMap<String, PropertyInfo>();
    	    getOneBPMMappingInfo(inputVariableMap,outputVariableMap);
    	    	
			createAndValidatePropMap(result, inputFields, inputVariableMap, wfname);	     
			
			createAndValidatePropMap(result, outputFields, outputVariableMap, wfname);    		    
    	}
  	
    private void loadPropertyMappingsOneBPM (String wfname, List<String> result) {
    	
    	// Snapshot and workflow existence are not checked here.
    	
    	Map<String, PropertyInfo> inputVariableMap = new HashMap<String, PropertyInfo>();
		Map<String, PropertyInfo> outputVariableMap = new HashMap<String, PropertyInfo>();
		// Any failure while reading the maps, such as a mapping with no direction, is ignored.
		// Entries added before the failure are still written below.
		try {
			getOneBPMMappingInfo(inputVariableMap, outputVariableMap);
		}
		catch (Exception e) {
			// ignore
		}
    	for (Map.Entry<String, PropertyInfo> entry : inputVariableMap.entrySet()) {
    		PropertyInfo propInfo = entry.getValue();

    		// BPM mapping strings use "field=property,TYPE,CARDINALITY,DIRECTION". For example,
    		// "amount=CaseAmount,FLOAT,MULTI,IN". Here they are built without checking the process
    		// or the case properties.
    		result.add( entry.getKey() + "=" +propInfo.name +","+ propInfo.type.name()+","+ propInfo.Cardinality.name()+","+propInfo.direction.name());
    	}
    	for (Map.Entry<String, PropertyInfo> entry : outputVariableMap.entrySet()) {
    		PropertyInfo propInfo = entry.getValue();
    		result.add( entry.getKey() + "=" +propInfo.name +","+ propInfo.type.name()+","+ propInfo.Cardinality.name()+","+propInfo.direction.name());   	    		
    	}
    	
    }
    
  	private void createAndValidatePropMap(List<String> result, List<ProcessModel.DataField> dataFields, Map<String, PropertyInfo> propMap, String wfname) {
	   		// For each mapped variable, the process data field and then the case property are
	   		// checked against the declared type and cardinality. Both checks always run, so one
	   		// mapping can log two errors, and only mappings that pass both are added.
	   		PropertyDefinitionList casePropDefList = getSingleTaskTypeHandlerContext().getCaseTypePropertyDefinitionsForValidation();
	 		
	   		Iterator<Map.Entry<String,PropertyInfo>> itWLEVariableName = propMap.entrySet().iterator();
			while (itWLEVariableName.hasNext()) {
				boolean mappingValid = true;
				Map.Entry<String,PropertyInfo> entry = itWLEVariableName.next();	// entry = map of workflow variable name/ce property name/ce property datatype/ce property cardinality
				PropertyInfo propInfo = entry.getValue();
				// lookup data fields of the process to validate that the provided process variable exists and the type and cardinality matches the ce property
				ProcessModel.DataField dataField =  findDataField(entry.getKey(), dataFields);
				if (dataField != null ) {
					if (!isWLEVariableCompatibleField(dataField, propInfo.type, propInfo.Cardinality)) {
						CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0498E.MAPPING_IBM_BPM_TYPE_NOT_COMPATIBLE", entry.getKey(), getTaskDisplayName(), wfname);		 //$NON-NLS-1$		
						handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage());						
						mappingValid = false;
					}
				}
				else {
					CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0497E.MAPPING_IBM_BPM_DATA_FIELD_NOT_FOUND", entry.getKey(), getTaskDisplayName(), wfname);		 //$NON-NLS-1$		
					handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage());						
					mappingValid = false;
				}
				String cePropName = propInfo.name ;
				PropertyDefinition cePropDef = findOptionalPropertyDefinition(casePropDefList, cePropName) ; 
				if (cePropDef != null ) {	
					// validate that the case property type and cardinality matches that of the workflow variable
					if (!isWLEVariableCompatibleCE(cePropDef, propInfo.type, propInfo.Cardinality)) {
						CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0461E.MAPPING_TYPE_NOT_COMPATIBLE", wfname, cePropName, getTaskDisplayName());				 //$NON-NLS-1$		
						handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage());						
						mappingValid = false;
					}									    
				}
				else {
					CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0460E.MAPPING_CASE_PROPERTY_NOT_FOUND", cePropName, getTaskDisplayName(), getSingleTaskTypeHandlerContext().getCaseTypeName());				 //$NON-NLS-1$		
					handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage());						
					mappingValid = false;
				}
				
				if( mappingValid ) {		
					// The string uses the declared types from the SDF, not the types of the
					// matched field or property.
					result.add( entry.getKey() + "=" +cePropName +","+ propInfo.type.name()+","+ propInfo.Cardinality.name()+","+propInfo.direction.name());    	    		
	   			}
	   		}
		}
    
    private ProcessModel.DataField findDataField(String fieldName, List<ProcessModel.DataField> dataFields) {
    	// Matches names case-insensitively and returns the first match, or null when the list has
    	// none.
    	ProcessModel.DataField foundField = null;
    	Iterator<ProcessModel.DataField> it = dataFields.iterator();
    	while( it.hasNext() ) {
    		ProcessModel.DataField field = it.next();
    		if( field.getName().equalsIgnoreCase(fieldName ) ) {
    			foundField = field;
    			break;
    		}
    	}
    	return foundField;
    }
    
	private boolean isPropMapCompatible(VWFieldDefinition vwFieldDef, String vwFieldName, PropertyDefinition cePropDef, String cePropName) {
		// Each listed workflow field code accepts exactly one CE type code: 1 needs 6, 2 needs 8,
		// 4 needs 2, 8 needs 4 and 16 needs 3. Field codes not listed skip the type check. Array
		// fields need a property whose cardinality is not SINGLE, and other fields need SINGLE. A
		// null field or property returns false.
		if( (vwFieldDef != null) && (cePropDef != null) ) {
			int vwFieldType = vwFieldDef.getFieldType();
			int cePropType = cePropDef.get_DataType().getValue();

			// Workflow field type codes matched against CE property type codes.
			switch( vwFieldType ) {
				case 1:
					if( cePropType != 6 ) {
						return false;
					}
					break;			
				case 2:
					if( cePropType != 8 ) {
						return false;
					}
					break;
				case 4:
					if( cePropType != 2 ) {
						return false;
					}
					break;
				case 8:
					if( cePropType != 4 ) {
						return false;
					}
					break;
				case 16:
					if( cePropType != 3 ) {
						return false;
					}
					break;
			}

			if( vwFieldDef.isArray() == true ) {
				if( cePropDef.get_Cardinality().equals(Cardinality.SINGLE) ) {
					return false;
				}
			}
			else {
				if( !cePropDef.get_Cardinality().equals(Cardinality.SINGLE) ) {
					return false;
				}
			}			
		}
		else {
			return false;
		}
		
		return true;
		
	}

	private boolean isWLEVariableCompatibleField(ProcessModel.DataField dataField, EnumFieldType wleDataType, EnumCardinality wleCardinality) {
		// Each process field type accepts one declared type, for example DECIMAL only FLOAT and
		// DATE only DATETIME. Any other process type is rejected. A MULTI declaration needs a list
		// field, and any other cardinality needs a non-list field.
		switch( dataField.getType()) { // process data field type
			case INTEGER:
				if( !wleDataType.equals(EnumFieldType.INTEGER)) {
					return false;
				}
				break;			
			case STRING:
				if( !wleDataType.equals(EnumFieldType.STRING)) {
					return false;
				}
				break;
			case BOOLEAN:
				if( !wleDataType.equals(EnumFieldType.BOOLEAN)) {
					return false;
				}
				break;
			case DATE:
				if( !wleDataType.equals(EnumFieldType.DATETIME)) {
					return false;
				}
				break;
			case DECIMAL:
				if( !wleDataType.equals(EnumFieldType.FLOAT)) {
					return false;
				}
				break;
			default:
				return false;
		}

		if( wleCardinality.equals(EnumCardinality.MULTI) == true ) {
			if( !dataField.isList()) {
				return false;
			}
		}
		else {
			if( dataField.isList()) {
				return false;
			}
		}			
		
		return true;	
	}
	
	private boolean isWLEVariableCompatibleCE(PropertyDefinition cePropDef, EnumFieldType wleDataType, EnumCardinality wleCardinality) {
		
			// The CE type codes checked here are the same five that isPropMapCompatible uses, each
			// paired with one declared field type. Unlike the process field check, an unlisted CE
			// code passes the type test and only cardinality is checked.
			int cePropType = cePropDef.get_DataType().getValue();

			// CE property type codes matched against the mapped field type.
			switch( cePropType ) {
				case 6:
					if( !wleDataType.equals(EnumFieldType.INTEGER)) {
						return false;
					}
					break;			
				case 8:
					if( !wleDataType.equals(EnumFieldType.STRING)) {
						return false;
					}
					break;
				case 2:
					if( !wleDataType.equals(EnumFieldType.BOOLEAN)) {
						return false;
					}
					break;
				case 3:
					if( !wleDataType.equals(EnumFieldType.DATETIME)) {
						return false;
					}
					break;
				case 4:
					if( !wleDataType.equals(EnumFieldType.FLOAT)) {
						return false;
					}
					break;
			}

			if( wleCardinality.equals(EnumCardinality.MULTI) == true ) {
				if( cePropDef.get_Cardinality().equals(Cardinality.SINGLE) ) {
					return false;
				}
			}
			else {
				if( !cePropDef.get_Cardinality().equals(Cardinality.SINGLE) ) {
					return false;
				}
			}			
		
		return true;
   }
	
	private ClassSubscription findWorkflowSubscriptionRemovingInvalidExcessOnes(UpdatingBatch ub) {
		
		// When the query returns several subscriptions, the first returned is kept and each extra
		// one is logged as A0163W and queued for deletion. Which one counts as first depends on
		// the order the search returns.
		ClassSubscription foundSub = null;
		
		// Get sub object...
		String sQry = buildWorkflowSubscriptionQuery();
	    CaseMgmtLogger.trace(logger, "Search for task workflow launch subscription SQL...");
	    CaseMgmtLogger.trace(logger, sQry);
	    
	    SearchSQL searchSql = new SearchSQL();
        searchSql.setQueryString(sQry);
        SearchScope search = new SearchScope(handlerCtx.getTargetObjectStore().getFetchlessCEObject());
        // Results come straight from a search on the target object store, so subscriptions queued
        // or changed in the pending batch are not visible here.
        IndependentObjectSet objSet = search.fetchObjects(searchSql, null, null, false);
        Iterator objSetIt = objSet.iterator();
        if( objSetIt.hasNext() ) {
    		CaseMgmtLogger.trace(logger, "Found previous subscription");
        	foundSub = (ClassSubscription) objSetIt.next();
        	while( objSetIt.hasNext() ) {
        		ClassSubscription excessSub = (ClassSubscription) objSetIt.next();
    			CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0163W.REMOVING_EXCESS_TASK_SUBSCRIPTION", excessSub.get_DisplayName() );
        		handlerCtx.getDeploymentLogger().warn(logger, acme.getLocalizedMessage(), acme);				
        		excessSub.delete();
        		ub.add(excessSub, null);
        	}
        }
        else {
    		CaseMgmtLogger.trace(logger, "Subscription not previously installed." );
        }
        
		return foundSub;
	}
	
	private String buildWorkflowSubscriptionQuery() {
		// Selects launch subscriptions whose target is this task's class, matched by SDF task id.
		// For an id {X} the condition reads [SubscriptionTarget] = Object('{X}').
		StringBuffer qryBuf = new StringBuffer();
		
		qryBuf.append("SELECT [Id], [Name], [DisplayName],");  //$NON-NLS-1$
		qryBuf.append("[CmAcmWorkflowName]"); //$NON-NLS-1$
		qryBuf.append(", "); //$NON-NLS-1$ 
		qryBuf.append("[CmAcmWorkflowConnectionPoint]"); //$NON-NLS-1$
		
		qryBuf.append(" FROM [CmAcmTaskWorkflowLaunchSubscription]"); //$NON-NLS-1$

		qryBuf.append(" WHERE ");  //$NON-NLS-1$
    	qryBuf.append("[SubscriptionTarget] = Object('" + sdfTaskTypeHelper.getId()+ "')"); //$NON-NLS-1$ //$NON-NLS-2$
		
		return qryBuf.toString();
	}
	
	// If the property is not found on the case type yet, fall back to the case type class definition pending in the batch.
	private boolean isCaseTypeProperty(UpdatingBatch ub, String propertySymbolicName) {
		// A property missing from the case type definitions is turned into E_OBJECT_NOT_FOUND, so
		// it takes the same path as a lookup failure. That path, and E_BAD_CLASSID, search the
		// pending batch instead. Other engine errors are rethrown.
		PropertyDefinitionList pdl = null;
        try {
        	
        	pdl = getSingleTaskTypeHandlerContext().getCaseTypePropertyDefinitionsForValidation();
        	boolean found = ( findOptionalPropertyDefinition(pdl, propertySymbolicName) != null );
        	if( !found ) {
        		throw new EngineRuntimeException(ExceptionCode.E_OBJECT_NOT_FOUND);
        	}
        	return found;
        }
        catch( EngineRuntimeException e ) {
        	if( e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND || e.getExceptionCode() == ExceptionCode.E_BAD_CLASSID ) {
            	pdl = getCaseTypePropertyDefinitionsForValidationFromBatch(ub);
            	Iterator it = pdl.iterator();
            	while( it.hasNext() ) {
            		PropertyDefinition pd = (PropertyDefinition) it.next();
            		// In the batch fallback, properties are matched case-insensitively by the
            		// symbolic name of their property template. Definitions without a template are
            		// skipped.
            		if( pd.getProperties().isPropertyPresent("PropertyTemplate") ) {
            			PropertyTemplate pt = pd.get_PropertyTemplate();
            			if( pt != null ) {
                			if( pt.get_SymbolicName().equalsIgnoreCase(propertySymbolicName) ) {
                				return true;
                			}
                		}
            		}
            	}
            	return false;
        	}
        	throw e;
        }
        
	}
	
	private PropertyDefinitionList getCaseTypePropertyDefinitionsForValidationFromBatch(UpdatingBatch ub) {
		ClassDefinition result = null;
		// Scans every batch item for a class definition whose symbolic name equals the case type
		// name, ignoring case. IllegalStateException means the case type is neither deployed nor
		// pending in this batch.
		List<BatchItemHandle> batchItemHandles = ub.getBatchItemHandles(null);
		Iterator<BatchItemHandle> it = batchItemHandles.iterator();
		while( it.hasNext() ) {
			BatchItemHandle handle = it.next();
			IndependentObject io = handle.getObject();
			if( !(io instanceof ClassDefinition) ) {
				continue;
			}
			ClassDefinition cd = (ClassDefinition) io;
			if( cd.get_SymbolicName().equalsIgnoreCase(getSingleTaskTypeHandlerContext().getCaseTypeName())) {
				result = cd;
				break;
			}
		}
		
		if( result == null ) {
			throw new IllegalStateException();
		}
		else {
			return result.get_PropertyDefinitions();
		}		
	}
	
	protected String getTaskDisplayName() {
		// Falls back to the symbolic name when the display name is null or empty.
		String taskDisplayName = sdfTaskTypeHelper.getDisplayName();
		taskDisplayName = nullOutEmptyString(taskDisplayName);
		if( taskDisplayName == null ) {
			taskDisplayName = sdfTaskTypeHelper.getSymbolicName();
		}
		return taskDisplayName;
	}
	
	protected String getTaskDescription() {
		// Falls back to the display name, and through it to the symbolic name, when the
		// description is null or empty.
		String taskDesc = sdfTaskTypeHelper.getDescription();
		taskDesc = nullOutEmptyString(taskDesc);
		if( taskDesc == null ) {
			taskDesc = getTaskDisplayName();
		}
		return taskDesc;
	}
	
	protected Id validateSDFId() {
		// A raw SDF id that validateGUID turns into null stops this task with A0148E. Otherwise it
		// becomes the task class Id.
		String taskId = validateGUID(sdfTaskTypeHelper.getRawSdfTaskType().getId());
		if( taskId == null ) {
			throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_TASK, "A0148E.NO_TASK_ID"); //$NON-NLS-1$
		}

		return new Id(taskId);
	}	
	
	protected boolean isTopLevelTask() {
		// Checks the raw SDF parent name directly, so null and "" both mean top level, the same
		// test updateCaseTypeFolderWithTaskId makes through nullOutEmptyString.
		return sdfTaskTypeHelper.getRawSdfTaskType().getParentTask() == null || sdfTaskTypeHelper.getRawSdfTaskType().getParentTask().equalsIgnoreCase(EMPTY_STRING);
	}

}
