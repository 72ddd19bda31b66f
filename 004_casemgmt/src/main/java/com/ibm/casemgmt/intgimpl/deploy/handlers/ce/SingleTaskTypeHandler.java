package com.ibm.casemgmt.intgimpl.deploy.handlers.ce;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.EventClassDefinition;
import com.filenet.api.admin.LocalizedString;
import com.filenet.api.admin.PEConnectionPoint;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionBoolean;
import com.filenet.api.admin.PropertyDefinitionInteger32;
import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.admin.PropertyDefinitionString;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.LocalizedStringList;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.collection.RepositoryRowSet;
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
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.constants.TriggerType;
import com.ibm.casemgmt.intgimpl.constants.WorkflowType;
import com.ibm.casemgmt.intgimpl.deploy.DepLog;
import com.ibm.casemgmt.intgimpl.deploy.handlers.CaseDeploymentHandlerContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.logging.ICMPerformanceLogger;
import com.ibm.casemgmt.intgimpl.logging.PCH;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.DeployedTaskTypeInfo;
import com.ibm.casemgmt.onebpm.ProcessModel;
import com.ibm.casemgmt.onebpm.ProcessServer;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumFieldDirection;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumFieldType;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumTaskLaunchMode;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumWorkflowType;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyMapType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TaskType;
import com.ibm.xmlns.prod.ecm.acm.sdf.WorkflowPropertyMapsType;

import filenet.vw.api.VWException;
import filenet.vw.api.VWFieldDefinition;
import filenet.vw.api.VWServerException;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkflowDefinition;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.EnumCardinality;

/**
 * Deploys one task type from the SDF in two phases. prePEDeploy validates the SDF values and
 * builds or updates the task class and its task type info object. postPEDeploy adds the workflow
 * parameters and the launch subscription. Writes go into the caller's UpdatingBatch, with two
 * exceptions that are saved directly: the precondition checker parameters object, and the deletion
 * of a subscription that cannot be reused.
 */
class SingleTaskTypeHandler extends CEDeploymentHandler {

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	private static final String EMPTY_STRING = "";

	private static final String COMMA = ",";

	private static final String LAUNCH_WORKFLOW_EVENT_ACTION_NAME_POSTFIX = "_LaunchWorkflow";


	/**
	 * Wraps an SDF property precondition. For example, "A = 1" becomes "Coordinator SATISFIES (A =
	 * 1)".
	 */
	private static final String PROPERTY_PRECONDITION_PREAMBLE = "Coordinator SATISFIES (";

	private static final String PROPERTY_PRECONDITION_POSTAMBLE = ")";

	private static final String FILING_DOCUMENT_TYPE_PRECONDITION = "CmAcmTriggerDocument IS NOT NULL";

	// Properties needed for ONEBPM BPM IF
	private static final boolean ONEBPM_USE_WEB_SERVICE = true;

	private static final String ONEBPM_PROCESS_APP = "ProcessApp";

	private static final String ONEBPM_ACRONYM_SEP = "-";

	private static final String ONEBPM_BPD_SEP = "/";

	private static final String ONEBPM_WS_SEP = ",";


	/**
	 * Helper class for fetching values from the JAXB Task Types. 
	 */
	private SDFTaskHelper sdfTaskHelper;

	/**
	 * Reads the to-do setting, the own properties and the properties order of the task type.
	 */
	private final SDFTaskTypeHelper sdfTaskTypeHelper;

	private Id taskId;
	private ClassDefinition taskClassDef;
	private CustomObject existingDeployedTaskInfo;
	private DeployedTaskTypeInfo deployedTaskTypeInfo;

	/**
	 * Set during pre-PE deploy.  If null, then there is no filing document type.
	 */
	private List<String> filingDocTypeClassNames;

	/**
	 * Set during pre-PE deploy. If null, then there is no property update
	 * trigger defined.
	 */
	private List<String> propertyUpdateTriggerClassNames;
    
    /**
     * Counts workflow validation retries for this handler and is capped at 5 in retryValidation.
     */
    private int numRetry;

	/**
	 * Each handle stays null until its object is queued, and the processBatchItem methods skip
	 * null handles.
	 */
	private BatchItemHandle batchItemHandle;
	private BatchItemHandle subBatchItemHandle;
	private BatchItemHandle deployedTaskInfoBatchItemHandle;
	private BatchItemHandle existingDeployedTaskInfoBatchItemHandle;

	static Id getIdFromSDF(TaskType at) {
		return SDFTaskHelper.getIdFromSDF(at);
	}

	SingleTaskTypeHandler(Context handlerCtx, TaskType at) {
		super(handlerCtx);
		sdfTaskHelper = new SDFTaskHelper(at);
		sdfTaskTypeHelper = new SDFTaskTypeHelper(at);
        numRetry = 0;
	}

	void preProcessSDF() {
	}

	void prePEDeploy(UpdatingBatch ub) {
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();

		DepLog.detail(logger, handlerCtx, "A0205I.DEPLOY_TASK_CLASS",
				getLabelForDeploymentLog());

		reportSDFTaskValues();

		// This runs before the other checks because it sets taskId, taskClassDef and
		// existingDeployedTaskInfo, which later steps read.
		validateTaskIdentifiersAndLoadExistingClassDefinition(ub);

		validatePrecondition();
		
		validateGroupInfo();
		
		validateConsistentDiscretionaryOrSystemSettings();

		// This must run after validateTaskIdentifiersAndLoadExistingClassDefinition and before
		// createNewTaskClass. It treats a non-null taskClassDef as a redeployment, and
		// createNewTaskClass sets taskClassDef on first deployments too.
		validateRedeploymentPreconditionChanges();

		verifyWorkflowSpecified();
		
		verifyCompoundTaskSettings();
		
		updateCaseTypeFolderWithTaskId();

		// Both class-name lists are loaded before configureTaskTypeInfoObject, which picks the
		// trigger type by which list is non-null.
		loadClassNamesForFilingDocType();

		validateAndLoadClassNamesForPropertyUpdateTrigger(ub);
		
		// This must follow the case-type ownership check, so the delete it queues only removes
		// this case type's info object. It must also precede configureTaskTypeInfoObject and
		// configureDiscretionaryTaskWorkflow, which both write into deployedTaskTypeInfo.
		createTaskTypeInfoObject(ub);

		// The class is created only on a first deployment. Every configure step below writes into
		// taskClassDef and needs it non-null.
		createNewTaskClass();

		configureTaskClassDisplayNameAndDescription();

		configureTaskTypeInfoObject(ub);
		
		configureContainerTask(ub);

		configureToDoTask();

		configureTaskProperties();
		
		configureDiscretionaryTaskWorkflow(ub);

		configureTaskClassPrecondition();

		configureTaskRequired();

		configureTaskGroup();

		configureTaskLaunchMode();

		configureTaskVisibility();

		// Set order in which properties on task forms and workspaces show up.
		configureTaskPropertiesOrder();


		// This is the last step: it queues the new info object and the class definition. Their
		// handles are checked in processBatchItemPrePEDeploy.
		saveTaskClassDefinition(ub);

		String usageType = "SingleTaskTypeHandler.prePEDeploy()";
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
		perfLogger.logCPU(usageType);
	}

	/**
	 * Gets a string representing this task for use in deployment messages.
	 * 
	 * @return a string representing this task for use in deployment messages.
	 */
	private String getLabelForDeploymentLog() {
		// The display name already falls back to the symbolic name, then the id is tried, then the
		// empty string, so this never returns null.
		String label = sdfTaskHelper.getDisplayName();
		if (label == null || label.length() == 0) {
			label = sdfTaskHelper.getSymbolicName();
		}
		if (label == null || label.length() == 0) {
			Id id = sdfTaskHelper.getId();
			if (id != null) {
				label = id.toString();
			}
		}
		if (label == null) {
			label = EMPTY_STRING;
		}
		return label;
	}

	void postPEDeploy(UpdatingBatch ub) {
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();

		DepLog.detail(logger, handlerCtx, "A0206I.DEPLOY_TASK_CLASS_WORKFLOW",
				getLabelForDeploymentLog());

		// This just generates messages if work flow isn't valid
		verifySpecifiedWorkflowValid();

		// The parameters object is always re-queued. The class definition is queued again only
		// when a new parameters object becomes its default.
		configureTaskClassWorkflowParameters(ub);

		configureTaskWorkflowSubscription(ub);

		String usageType = "SingleTaskTypeHandler.postPEDeploy()";
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
		perfLogger.logCPU(usageType);
	}

	private Context getSingleTaskTypeHandlerContext() {
		return (Context) handlerCtx;
	}

	private void reportSDFTaskValues() {
		Id taskId = sdfTaskHelper.getId();
		String taskSymName = sdfTaskHelper.getSymbolicName();
		String taskDisplayName = sdfTaskHelper.getDisplayName();
		// This is computed outside the trace check, so an invalid empty filing type throws at the
		// start of prePEDeploy whatever the log level.
		List<String> filingDocTypes = getEffectiveFilingDocumentTypes();
		String propPrecondition = sdfTaskHelper.getPropertyPrecondition();
		boolean taskRequired = sdfTaskHelper.isRequired();
		EnumTaskLaunchMode sdfLaunchMode = sdfTaskHelper.getLaunchMode();
		boolean repeatable = sdfTaskHelper.isRepeatable();
		boolean userCreatable = sdfTaskHelper.isUserCreatable();
		String workflowName = sdfTaskHelper.getWorkflowName();
		int groupId = sdfTaskHelper.getGroupId();
		boolean isHidden = sdfTaskHelper.isHidden();

		if (logger.isTraceEnabled()) {
			if (taskId != null) {
				CaseMgmtLogger.trace(logger, "Task type, ID " + taskId);
			} else {
				CaseMgmtLogger.trace(logger, "Task type ID not specified");
			}

			if (taskSymName != null) {
				CaseMgmtLogger.trace(logger, "Task type, symbolic name "
						+ taskSymName);
			} else {
				CaseMgmtLogger
						.trace(logger, "Task type symbolic name not specified");
			}

			if (taskDisplayName != null) {
				CaseMgmtLogger.trace(logger, "Task type display name: "
						+ taskDisplayName);
			} else {
				CaseMgmtLogger.trace(logger,
						"Task type display name not specified");
			}

			if (filingDocTypes != null) {
				for (int i = 0; i < filingDocTypes.size(); i++) {
					CaseMgmtLogger.trace(logger, "Filing document type: "
							+ filingDocTypes.get(i));
				}
			} else {
				CaseMgmtLogger.trace(logger,
						"Task does not have a filing document type");
			}

			if (propPrecondition != null) {
				CaseMgmtLogger.trace(logger, "Property precondition: "
						+ propPrecondition);
			} else {
				CaseMgmtLogger
						.trace(logger, "Task does not have a property precondition");
			}

			CaseMgmtLogger.trace(logger, "Task required: " + taskRequired);
			CaseMgmtLogger.trace(logger, "Launch mode: " + sdfLaunchMode);
			CaseMgmtLogger.trace(logger, "Task repeatable: " + repeatable);
			CaseMgmtLogger
					.trace(logger, "Task user creatable: " + userCreatable);

			if (workflowName != null) {
				CaseMgmtLogger.trace(logger, "Task workflow: " + workflowName);
			} else {
				CaseMgmtLogger.trace(logger, "Task has no workflow");
			}

			if (groupId >= 0) {
				CaseMgmtLogger.trace(logger, "Task group ID: " + groupId);
			} else {
				CaseMgmtLogger.trace(logger, "Task not part of a group");
			}

			CaseMgmtLogger.trace(logger, "Task hidden: " + isHidden);
		}
	}

	/**
	 * Fetches the filing document types from the SDF.
	 * 
	 * Returns null if no filing document type is specified and throws if the
	 * only entry is an empty string.
	 * 
	 * Resolve each filing type using the handlerCtx filing type information, if
	 * it is available. Otherwise, use the symbolic name specified in the SDF.
	 * 
	 * @return list of effective filing doc type symbolic names or null if not
	 *         defined.
	 */
	private List<String> getEffectiveFilingDocumentTypes() {
		// An empty list means no filing document type is specified.
		List<String> sdfDocTypes = sdfTaskHelper.getFilingDocumentType();

		// Check if the <FilingDocumentType> was not specified.
		if (sdfDocTypes.size() == 0) {
			return null;
		}

		// if there is one empty string entry, throw exception. It is currently
		// not allowed
		if (sdfDocTypes.size() == 1
				&& sdfDocTypes.get(0).equalsIgnoreCase(EMPTY_STRING)) {
			// A single empty entry is rejected. An empty entry among several is passed to the
			// lookup unchanged.
			throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_TASK,
					"A0186E.INVALID_EMPTY_FILING_DOCTYPE",
					sdfTaskHelper.getSymbolicName());
		}

		List<String> effectiveDocTypes = new ArrayList<String>();

		for (int i = 0; i < sdfDocTypes.size(); i++) {
			String sdfDocType = sdfDocTypes.get(i);

			String effectiveDocType = sdfDocType;  //Default to what is specified in the SDF
			if (sdfDocType != null) {
				// A known document type is replaced by its effective symbolic name from the
				// context. Unknown names are kept as written in the SDF.
				String knownDocType = handlerCtx.lookupEffectiveDocumentTypeSymbolicName(sdfDocType);
				if (knownDocType != null) {
					effectiveDocType = knownDocType;
				}
			}
			effectiveDocTypes.add(effectiveDocType);
		}

		return effectiveDocTypes;
	}
	
	private boolean checkIfclassDefinitionAlreadyExists(Id classDefinitionId) {
		String query = "SELECT [Id] FROM [ClassDefinition] WHERE (" 
			+ "[Id] = " + classDefinitionId
			+ ")";

		SearchScope ss = new SearchScope(handlerCtx.getTargetObjectStore()
				.getFetchlessCEObject());
		SearchSQL sql = new SearchSQL(query);

		RepositoryRowSet ios = ss.fetchRows(sql, null, null, false);
	     // If object doesn't exist, iterator is empty; no exception.
		
		if(ios.isEmpty())
		{
			return false;
		}
		
		return true;
	}

	/**
	 * If this is a redeployment then validate that the task id and the task symbolic
	 * name refer to a valid existing task type, and that the existing task class
	 * is not used by another case type.
	 * 
	 * Also sets the following instance variables:
	 * <ul>
	 * <li>taskId</li>
	 * <li>taskClassDef (if redeploy)</li>
	 * <li>existingDeployedTaskInfo (if redeploy, may be null if the original deployment is incomplete.</li>
	 * </ul>
	 * 
	 * Thrown Exceptions: Throws {@link ContinuableStepException} if the task
	 * symbolic name is missing or the existing task class cannot be reused
	 * 
	 * @param ub update batch
	 */
	private void validateTaskIdentifiersAndLoadExistingClassDefinition(UpdatingBatch ub) {
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();

		Id localTaskId = sdfTaskHelper.getId();
		String taskSymName = sdfTaskHelper.getSymbolicName();

		if (taskSymName == null) {
			throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_TASK,
					"A0147E.NO_TASK_SYMBOLIC_NAME");
		}
		
		//If class definition already exists, this is a redeployment
		ClassDefinition localTaskClassDef = null;
	
		// The existence query runs first, so a first deployment does not go through a fetch
		// exception. The fetch still tolerates not-found if the definition is gone by then.
		if(checkIfclassDefinitionAlreadyExists(localTaskId))
		{
			try 
			{
				localTaskClassDef = Factory.ClassDefinition.fetchInstance(handlerCtx.getTargetObjectStore()
						.getFetchlessCEObject(), localTaskId, null);
			}
			catch (EngineRuntimeException exc)
			{
				// Either code means no class has this id, and processing continues as a new
				// deployment. Any other engine error becomes A0087E.
				if(exc.getExceptionCode() != ExceptionCode.E_BAD_CLASSID && exc.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND)
				{
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", exc, new Object[0]);
				}
				
				//If we're here, it's because the class ID doesn't identify an existing ClassDefinition.
				//Continue processing as for a regular new deploy.
			}
		}

		CustomObject localDeployedTaskInfoObject = null;

		if (localTaskClassDef != null) {

			// A redeployment is keyed by id, so the SDF symbolic name must equal the existing
			// class's name, ignoring case.
			String classDefSymName = localTaskClassDef.get_SymbolicName();

			// Make sure user is not trying to redeploy using a
			// symbolic name that doesn't match the symbolic name of the task class.
			if (false == classDefSymName.equalsIgnoreCase(taskSymName)) {
				throw ContinuableStepException.createContinuableStepException(
						DeploymentContinuationLevel.NEXT_TASK,
						"A0149E.TASK_SYMBOLIC_NAME_MISMATCH_CLASS");
			}

			PropertyDefinitionList propDefList = localTaskClassDef
					.get_PropertyDefinitions();

			PropertyDefinitionObject taskTypeInfoPD = (PropertyDefinitionObject) findRequiredPropertyDefinition(
					propDefList, "CmAcmTaskTypeInfo");

			IndependentObject io = taskTypeInfoPD.get_PropertyDefaultObject();
			if (io != null) {

				localDeployedTaskInfoObject = (CustomObject) io;

				// Make sure the task class and its task info are not being used
				// by another case type.
				FolderReference caseTypeFolderReference = this
						.getSingleTaskTypeHandlerContext()
						.getCaseTypeFolderReference();
				Id caseTypeFolderId = caseTypeFolderReference.fetchCEObject()
						.get_Id();

				Folder taskInfoCaseTypeFolder = (Folder) localDeployedTaskInfoObject
						.getProperties().getObjectValue(
								"CmAcmParentDeployedCaseType");

				Id taskinfoCaseTypeFolderId = taskInfoCaseTypeFolder.get_Id();

				// An info object linked to a different case type folder means the class belongs to
				// another case type, so reuse is refused.
				boolean differentCaseType = false == taskinfoCaseTypeFolderId.equals(caseTypeFolderId);

				if (differentCaseType) {
					throw ContinuableStepException
							.createContinuableStepException(
									DeploymentContinuationLevel.NEXT_TASK,
									"A0151E.CANNOT_REUSE_TASK_CLASS");
				}
			} else {
				// There is no deployed task info object; the task class
				// can only be reused if this case type already lists it.
				if (false == this.getSingleTaskTypeHandlerContext().getCaseConfiguration()
						.containsTaskClass(localTaskId)) {
					// With no info object, as after an incomplete earlier deployment, reuse is
					// allowed only if this case type already lists the class id.
					throw ContinuableStepException
							.createContinuableStepException(
									DeploymentContinuationLevel.NEXT_TASK,
									"A0151E.CANNOT_REUSE_TASK_CLASS");
				}									
			}

		} 

		// Correct results were found.  Set these last to avoid part completion

		this.taskId = localTaskId;
		this.taskClassDef = localTaskClassDef;
		this.existingDeployedTaskInfo = localDeployedTaskInfoObject;

		String usageType = "SingleTaskTypeHandler.validateTaskIdentifiersAndLoadExistingClassDefinition()";
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
		perfLogger.logCPU(usageType);
	}


	/**
	 * Thrown Exceptions:  Throws {@link ContinuableStepException} if a
	 * discretionary task has a precondition or trigger, if a repeatable task has
	 * no filing or property update trigger, or if both kinds of trigger are defined.
	 */

	private void validatePrecondition() {
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
		
		List<String> filingDocTypes = getEffectiveFilingDocumentTypes();

		String propPrecondition = sdfTaskHelper.getPropertyPrecondition();

		List<String> propertyUpdateTriggers = sdfTaskHelper.getPropertyUpdateTriggers();

		boolean userCreatable = sdfTaskHelper.isUserCreatable();  //User launchable.

		// A discretionary task may have no filing type, property precondition or update trigger. A
		// null trigger list and an empty one are treated the same.
		if (userCreatable
				&& (filingDocTypes != null || propPrecondition != null || (propertyUpdateTriggers != null && propertyUpdateTriggers.isEmpty() == false))) {
			throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_TASK,
					"A0154E.PRECONDITION_NOT_ALLOWED_DISCRETIONARY",
					sdfTaskHelper.getSymbolicName());
		}

		// A property precondition alone does not satisfy a repeatable task. It needs a filing type
		// or an update trigger.
		if (filingDocTypes == null && (propertyUpdateTriggers == null || propertyUpdateTriggers.isEmpty())) {
			boolean repeatable = sdfTaskHelper.isRepeatable();

			if (repeatable) {
				throw ContinuableStepException.createContinuableStepException(
						DeploymentContinuationLevel.NEXT_TASK,
						"A0155E.REPEATABLE_TASK_ONLY_FILING_OR_PROPERTY_UPDATE",
						sdfTaskHelper.getSymbolicName());
			}
		}

		// cannot define both
		if (filingDocTypes != null && propertyUpdateTriggers != null && propertyUpdateTriggers.isEmpty() == false) {
			throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_TASK,
					"A0584E.DOC_FILING_AND_PROPERTY_UPDATE_PRECONDITION_NOT_ALLOWED",
					sdfTaskHelper.getSymbolicName());
		}

		String usageType = "SingleTaskTypeHandler.validatePrecondition()";
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
		perfLogger.logCPU(usageType);
	}

	/**
	 * Loads the filing document type class names if this task type has a filing
	 * document type.
	 */
	private void loadClassNamesForFilingDocType() {
		List<String> filingDocTypes = getEffectiveFilingDocumentTypes();

		this.filingDocTypeClassNames = null;

		if (filingDocTypes != null) {

			this.filingDocTypeClassNames = new ArrayList<String>();

			for (int i = 0; i < filingDocTypes.size(); i++) {
				String strFilingDocType = filingDocTypes.get(i);

				try {
					ClassDefinition cd = this.fetchOptionalClassDefinition(
							strFilingDocType, null);

					if (cd != null) {
						String filingDocTypeClassSymName = cd.get_SymbolicName();
						this.filingDocTypeClassNames
								.add(filingDocTypeClassSymName);
					} else {
						// Error...document type doesn't exist in the CE
						// repository
						throw ContinuableStepException
								.createContinuableStepException(
										DeploymentContinuationLevel.NEXT_TASK,
										"A0156E.TASK_FILING_DOC_TYPE_NOT_EXIST",
										strFilingDocType);
					}
				} catch (EngineRuntimeException exc) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge()
							.createException("A0087E.UNEXPECTED_ERROR", exc,
									new Object[0]);
				}
			}
		}
	}

	/**
	 * Loads the case properties used as property update triggers of this task type
	 * and verifies that each one is a property of the case type.
	 */
	private void validateAndLoadClassNamesForPropertyUpdateTrigger(UpdatingBatch ub) {
		// Fetch list of propertyUpdateTrigger names
		List<String> propertyUpdateTriggers = sdfTaskHelper.getPropertyUpdateTriggers();
		this.propertyUpdateTriggerClassNames = null;

		if(propertyUpdateTriggers!=null && propertyUpdateTriggers.size()>0) {
			this.propertyUpdateTriggerClassNames=new ArrayList<String>();
			for (int i=0; i<propertyUpdateTriggers.size(); i++) {
				String strPropertyUpdateTrigger=propertyUpdateTriggers.get(i);
				try {
					
					PropertyTemplate pt = CEObject.fetchPropertyTemplate(handlerCtx.getTargetObjectStore().getFetchlessCEObject(), strPropertyUpdateTrigger);					
					if (pt != null) {
						String symbolicName = pt.get_SymbolicName();				
						boolean isCaseTypeProperty = isCaseTypeProperty(ub, symbolicName);				
						if(isCaseTypeProperty) {
							propertyUpdateTriggerClassNames.add(symbolicName);
						}
						else {
							throw ContinuableStepException
								.createContinuableStepException(
										DeploymentContinuationLevel.NEXT_TASK,
										"A0557E.TASK_PROPERTY_UPDATE_NOT_CASE_PROPERTY",
										strPropertyUpdateTrigger);
						}
					}
					else {
						throw ContinuableStepException
							.createContinuableStepException(
									DeploymentContinuationLevel.NEXT_TASK,
									"A0551E.TASK_PROPERTY_UPDATE_NOT_EXIST",
									strPropertyUpdateTrigger);
					}
				}
				catch (EngineRuntimeException exc) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge()
							.createException("A0087E.UNEXPECTED_ERROR", exc,
									new Object[0]);
				}
			}
		}
	}
	
	/**
	 * Verifies that the task group information is consistent with respect to
	 * launch mode, precondition and the parent task of the other group task types.
	 * 
	 * Thrown Exceptions:  Throws {@link ContinuableStepException} if the
	 * group information is missing or incorrect.
	 */
	private void validateGroupInfo() {
		int groupId = sdfTaskHelper.getGroupId();

		if (groupId >= 0) {
			int ceLaunchMode = sdfTaskHelper.getCELaunchMode();

			// discretionary
			if (ceLaunchMode == CEConstants.LAUNCH_MODE_USER_AUTOMATIC) {
				throw ContinuableStepException.createContinuableStepException(
						DeploymentContinuationLevel.NEXT_TASK,
						"A0157E.DISCRETIONARY_TASK_CANNOT_HAVE_GROUP");
			}

			// automatic repeatable or manual repeatable
			if (ceLaunchMode == CEConstants.LAUNCH_MODE_SYSTEM_AUTOMATIC_REPEATABLE
					|| ceLaunchMode == CEConstants.LAUNCH_MODE_SYSTEM_MANUAL_REPEATABLE) {
				throw ContinuableStepException.createContinuableStepException(
						DeploymentContinuationLevel.NEXT_TASK,
						"A0158E.REPEATABLE_TASK_CANNOT_HAVE_GROUP");
			}

			// A grouped automatic task needs some precondition or trigger. Manual mode 0 needs
			// none.
			List<String> filingDocTypes = getEffectiveFilingDocumentTypes();
			String propPrecondition = sdfTaskHelper.getPropertyPrecondition();
			List<String> propertyUpdateTriggers = sdfTaskHelper.getPropertyUpdateTriggers();

			// automatic
			if (ceLaunchMode == CEConstants.LAUNCH_MODE_SYSTEM_AUTOMATIC
					&& filingDocTypes == null && propPrecondition == null
					&& (propertyUpdateTriggers==null || propertyUpdateTriggers.isEmpty())) {
				throw ContinuableStepException.createContinuableStepException(
						DeploymentContinuationLevel.NEXT_TASK,
						"A0183E.AUTOMATIC_TASK_MUST_HAVE_PRECONDITION");
			}

			// The group id must be declared in the context before any task can join it.
			if (!getSingleTaskTypeHandlerContext().doesGroupExist(groupId)) {
				throw ContinuableStepException.createContinuableStepException(
						DeploymentContinuationLevel.NEXT_TASK,
						"A0159E.MISSING_TASK_GROUP_INFORMATION",
						sdfTaskHelper.getSymbolicName());
			}

			List<TaskType> ttList = getSingleTaskTypeHandlerContext()
					.getGroupIdTaskTypeList(groupId);

			Iterator<TaskType> it = ttList.iterator();

			// Make sure this task type has the same parent as its group peers.
			String parentTask = sdfTaskHelper.getParentTask();
			// Null and "" both mean no parent. Every task listed for the group, which may include
			// this one, must have the same parent, ignoring case.
			if(parentTask==null) {
				parentTask = "";
			}
			
			while (it.hasNext()) {
				TaskType tt = it.next();

				// Treat null and EMPTY_STRING as equivalent
				String ttParentTask = tt.getParentTask();
				if(ttParentTask==null) {
					ttParentTask = "";
				}				
				if (!ttParentTask.equalsIgnoreCase(parentTask)) {
					// Error...all the tasks in a group should have the same
					// parent
					throw ContinuableStepException
							.createContinuableStepException(
									DeploymentContinuationLevel.NEXT_TASK,
									"A0552E.TASKS_IN_GROUP_MISMATCH_PARENT",
									sdfTaskHelper.getSymbolicName(), tt
											.getName(), Integer.valueOf(groupId));
				}
			}
		}
	}


	/**
	 * Validates that a discretionary task must also be a required task and 
	 * that a compound child task must not be discretionary.  
	 * 
	 * Thrown Exceptions:  Throws {@link ContinuableStepException} if either
	 * rule is violated.
	 */
	private void validateConsistentDiscretionaryOrSystemSettings() {
		if (sdfTaskHelper.isUserCreatable() && !sdfTaskHelper.isRequired()) {
			throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_TASK,
					"A0203E.DISCRETIONARY_TASK_MUST_HAVE_REQUIRED",
					sdfTaskHelper.getSymbolicName());
		}
		
		// A parent of "" counts as no parent, so such a task may still be user creatable.
		String parentTask = sdfTaskHelper.getParentTask();
		
		// Compound child task cannot be User creatable
		if (sdfTaskHelper.isUserCreatable() && parentTask != null && !parentTask.equalsIgnoreCase(EMPTY_STRING)) {
			throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_TASK,
					"A0555E.COMPOUND_SUBTASK_NOT_DISCRETIONARY",
					sdfTaskHelper.getSymbolicName());
		}
		
	}
	
	
	/**
	 * On redeployment, if the trigger was removed or the property precondition
	 * changed, requests a precondition checker run and logs a warning.
	 */
	private void validateRedeploymentPreconditionChanges() {

		// If this is a first deployment, just return and continue with the deployment
		if (taskClassDef == null)
			return;

		// If trigger has been removed or the trigger has not been removed and the precondition has been changed
		if ((this.triggerHasBeenRemoved()) || (this.noTriggerAndPreconditionHasChanged())) {
			// The checker parameters object is saved immediately, not through the batch, so it
			// persists even if this task's batch items later fail.
			this.createPreconditionCheckerParametersObject();
			handlerCtx.getDeploymentLogger().warn(
					logger,
					ApiBridge
							.getCaseMgmtExceptionClassBridge()
							.createException(
									"A0476W.PRECONDITION_CHECKER_TOOL_NEED_TO_BE_RUN",
									sdfTaskHelper.getDisplayName()).getMessage());
		}
	}
	
	/**
	 * Returns true if the property precondition for the task type has been
	 * changed but no property update trigger or filing document type was 
	 * specified .
	 * 
	 * 
	 * @return true if a property precondition has changed since the last
	 * 			deployment and no new property update trigger or filing
	 * 			document type was set; false otherwise.
	 */
	private boolean noTriggerAndPreconditionHasChanged() {
		
		List<String> filingDocTypes = getEffectiveFilingDocumentTypes();

		List<String> propertyUpdateTriggers = sdfTaskHelper.getPropertyUpdateTriggers();

		// check that both filing doc type and property update trigger is not specified
		if (filingDocTypes != null || (propertyUpdateTriggers != null && propertyUpdateTriggers.isEmpty() == false)) {
			// When any trigger is present this returns false. Precondition edits on triggered
			// tasks therefore never request a checker run through this path.
			return false;
		}
		
		PropertyDefinitionList propDefList = taskClassDef
				.get_PropertyDefinitions();

		PropertyDefinitionString preconditionPD = 
			(PropertyDefinitionString) this.findRequiredPropertyDefinition(
					propDefList,
					"PreCondition");
		
		String curPropPrecondition = preconditionPD.get_PropertyDefaultString();
		if (curPropPrecondition != null && curPropPrecondition.length() > 0) {
			String propPrecondition = sdfTaskHelper.getPropertyPrecondition();
			if (propPrecondition == null) {
				return true;
			}
			// The comparison is against the wrapped form, ignoring case, because that is how
			// configureTaskClassPrecondition stores it. An SDF "A = 1" matches a stored
			// "Coordinator SATISFIES (A = 1)".
			if(!effectivePropertyPrecondition(propPrecondition).equalsIgnoreCase(curPropPrecondition)) {
				return true;
			}
		} else
		 if (curPropPrecondition == null || curPropPrecondition.length() == 0) {  //If there was no existing precondition

			String propPrecondition = sdfTaskHelper.getPropertyPrecondition();
			if (propPrecondition != null) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Returns true if a trigger has been removed: no trigger is specified now, but
	 * the existing task type info object has a value for the "CmAcmTriggerType"
	 * property.
	 * @return true if a trigger has been removed, false otherwise
	 */
	private boolean triggerHasBeenRemoved()
	{
		List<String> filingDocTypes = getEffectiveFilingDocumentTypes();

		List<String> propertyUpdateTriggers = sdfTaskHelper.getPropertyUpdateTriggers();

		// check whether no filing doc type or property update trigger is specified
		if (filingDocTypes == null && (propertyUpdateTriggers == null || propertyUpdateTriggers.isEmpty())) {

			PropertyDefinitionList propDefList = taskClassDef
					.get_PropertyDefinitions();

			PropertyDefinitionObject taskTypeInfoPD = (PropertyDefinitionObject) this
					.findRequiredPropertyDefinition(propDefList, "CmAcmTaskTypeInfo");

			IndependentObject deployedTaskInfoObject = taskTypeInfoPD
					.get_PropertyDefaultObject();

			if (deployedTaskInfoObject != null) {

				// Any non-null trigger type counts, whichever kind of trigger was deployed before.
				Integer triggerType = deployedTaskInfoObject.getProperties()
				.getInteger32Value("CmAcmTriggerType");

				// a trigger type was set before, so a trigger has been removed
				if (triggerType != null)
					return true;
			}
		}

		return false;
	}

	/**
	 * Produces a warning if no workflow is specified for this task, except in
	 * the case of a compound task type, where the workflow must be empty.
	 */
	private void verifyWorkflowSpecified() {
		// A container or a to-do task gets no missing-workflow warning. verifyCompoundTaskSettings
		// warns when a container does have workflow details instead.
		if(sdfTaskHelper.isContainer() || sdfTaskTypeHelper.isToDo()) {
			//Container task shouldn't specify a workflow.  See {#verifyCompoundTaskSettings}.
			return;
		}
		
		String workflowName = sdfTaskHelper.getWorkflowName();
		
		if (workflowName == null)  {

			
			CaseMgmtException acme = ApiBridge
					.getCaseMgmtExceptionClassBridge()
					.createException("A0160W.NO_TASK_WORKFLOW_SPECIFIED", sdfTaskHelper.getSymbolicName());
			handlerCtx.getDeploymentLogger().warn(logger, acme.getLocalizedMessage());
		} 
	}
	
	/**
	 * Validates that most Task fields are blank, null, or unspecified as the Task is
	 * acting as a placeholder for its Subtasks.  Generates a deployment log warning
	 * if such values are specified.
	 */
	private void verifyCompoundTaskSettings() {
		if(sdfTaskHelper.isContainer() == false) {
			//Skip the rest if not a compound task
			return;
		}
		
		if(sdfTaskHelper.isEditable()) {
			CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge()
				.createException("A0553W.COMPOUND_TASK_NOT_EDITABLE", sdfTaskHelper.getSymbolicName());
			handlerCtx.getDeploymentLogger().warn(logger, acme.getLocalizedMessage());
		}
		
		//NOTE:  We are not checking for display name.  This will be user specified and is allowed...

					
		// Check for workflow information.		
		String workflowName = sdfTaskHelper.getWorkflowName();
		if (workflowName != null) {
			CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge()
				.createException("A0554W.COMPOUND_TASK_NO_WORKFLOW_INFO", sdfTaskHelper.getSymbolicName());
			handlerCtx.getDeploymentLogger().warn(logger, acme.getLocalizedMessage());
		}
		String workflowId = sdfTaskHelper.getWorkflowId();
		if (workflowId != null) {
			CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge()
				.createException("A0554W.COMPOUND_TASK_NO_WORKFLOW_INFO", sdfTaskHelper.getSymbolicName());
			handlerCtx.getDeploymentLogger().warn(logger, acme.getLocalizedMessage());
		}
		String workflowReference = sdfTaskHelper.getWorkflowReference();
		if (workflowReference != null) {
			CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge()
				.createException("A0554W.COMPOUND_TASK_NO_WORKFLOW_INFO", sdfTaskHelper.getSymbolicName());
			handlerCtx.getDeploymentLogger().warn(logger, acme.getLocalizedMessage());
		}				
		EnumWorkflowType workflowtype = sdfTaskHelper.getWorkflowType();
		if (workflowtype != null) {
			CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge()
				.createException("A0554W.COMPOUND_TASK_NO_WORKFLOW_INFO", sdfTaskHelper.getSymbolicName());
			handlerCtx.getDeploymentLogger().warn(logger, acme.getLocalizedMessage());
		}
		WorkflowPropertyMapsType workflowPropertyMaps = sdfTaskHelper.getWorkflowPropertyMaps();
		if (workflowPropertyMaps != null) {
			CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge()
				.createException("A0554W.COMPOUND_TASK_NO_WORKFLOW_INFO", sdfTaskHelper.getSymbolicName());
			handlerCtx.getDeploymentLogger().warn(logger, acme.getLocalizedMessage());
		}
	}	

	/**
	 * Adds this task to the list of tasks in the case type if it is a top-level
	 * task (has no parent task) and updates the deployed case type.
	 */
	private void updateCaseTypeFolderWithTaskId() {
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();

		// Only top-level tasks go into the case type's list. Child tasks are reached through the
		// container's subtask id list, set in configureTaskTypeInfoObject.
		if(sdfTaskHelper.getParentTask() == null || sdfTaskHelper.getParentTask().equalsIgnoreCase(EMPTY_STRING)) {
			getSingleTaskTypeHandlerContext().getCaseConfiguration()
				.addTaskClassAndClearDiscretionaryWorkflow(taskId);

			getSingleTaskTypeHandlerContext().updateDeployedCaseType();
		}

		String usageType = "SingleTaskTypeHandler.updateCaseTypeFolderWithTaskId()";
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
		perfLogger.logCPU(usageType);
	}

	/**
	 * Creates the task class (a subclass of CmAcmCaseTask). The task class ID is
	 * used as the Class ID in creating the class.
	 * 
	 * Sets taskClassDef instance variable.
	 * 
	 * Throws CaseMgmtException if the parent class cannot be fetched.
	 */
	private void createNewTaskClass() {
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();

		if (this.taskClassDef == null) {
			String superSymName = "CmAcmCaseTask";

			ClassDefinition superClassDef;
			try {
				superClassDef = Factory.ClassDefinition.fetchInstance(
						this.getSingleTaskTypeHandlerContext()
								.getTargetObjectStore().getFetchlessCEObject(),
						superSymName, null);
			} catch (EngineRuntimeException exc) {
				CaseMgmtException acme = ApiBridge
						.getCaseMgmtExceptionClassBridge().createException(
								"A0087E.UNEXPECTED_ERROR", exc, new Object[0]);

				CaseMgmtLogger.throwing(logger,
						"Failed to fetch task parent class " + superSymName,
						acme);

				throw acme;
			}

			// The class id equals the SDF task id, so a later deployment with the same id finds
			// this class through checkIfclassDefinitionAlreadyExists.
			this.taskClassDef = superClassDef.createSubclass(this.taskId);

			// Make the class symbolic name the same as the task symbolic name.
			taskClassDef.set_SymbolicName(sdfTaskHelper.getSymbolicName());
		}
		String usageType = "SingleTaskTypeHandler.createNewTaskClass()";
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
		perfLogger.logCPU(usageType);

	}

	private void configureTaskClassDisplayNameAndDescription() {
		//Get display names & set or update the task display name for its locale.
		LocalizedStringList lsl = null;
		// Any runtime exception while reading display names is treated as no list, and a fresh
		// list is created.
		try {
			lsl = taskClassDef.get_DisplayNames();
		} catch (RuntimeException re) {
			// Thrown if the backing data doesn't exist.

		}
		String taskDisplayName = sdfTaskHelper.getDisplayName();

		if (lsl != null) {
			LocalizedString lsFromSolution = buildLocalizedStringEntry(taskDisplayName);
			boolean foundExistingLocalizedString = false;
			Iterator<LocalizedString> it = lsl.iterator();
			while (it.hasNext()) {
				LocalizedString ls = it.next();
				String ln = ls.get_LocaleName();
				String lnFromSolution = lsFromSolution.get_LocaleName();
				// Entries are matched by locale, ignoring case. The text is replaced and
				// set_DisplayNames called only when it differs, so an unchanged name leaves the
				// list untouched. Only the first entry with a matching locale is examined.
				if (lnFromSolution.equalsIgnoreCase(ln)) {
					foundExistingLocalizedString = true;
					String lt = ls.get_LocalizedText();
					String ltFromSolution = lsFromSolution.get_LocalizedText();
					if (!ltFromSolution.equals(lt)) {
						lsl.remove(ls);
						lsl.add(buildLocalizedStringEntry(taskDisplayName));
						taskClassDef.set_DisplayNames(lsl);
					}
					break;
				}
			}

			if (foundExistingLocalizedString == false) {
				lsl.add(buildLocalizedStringEntry(taskDisplayName));
				taskClassDef.set_DisplayNames(lsl);
			}
		} else {
			lsl = Factory.LocalizedString.createList();
			LocalizedString ls = buildLocalizedStringEntry(taskDisplayName);
			lsl.add(ls);
			taskClassDef.set_DisplayNames(lsl);
		}

		//Get description & set task description also.
		lsl = null;  //Reset the variable so can re-use.
		try {
			lsl = taskClassDef.get_DescriptiveTexts();
		} catch (RuntimeException re) {
			// Thrown if the backing data doesn't exist.
		}

		String taskDescText = sdfTaskHelper.getDescription();

		if (lsl != null) {
			LocalizedString lsFromSolution = buildLocalizedStringEntry(taskDescText);
			boolean foundExistingLocalizedString = false;
			Iterator<LocalizedString> it = lsl.iterator();
			while (it.hasNext()) {
				LocalizedString ls = it.next();
				String ln = ls.get_LocaleName();
				String lnFromSolution = lsFromSolution.get_LocaleName();
				if (lnFromSolution.equalsIgnoreCase(ln)) {
					foundExistingLocalizedString = true;
					String lt = ls.get_LocalizedText();
					String ltFromSolution = lsFromSolution.get_LocalizedText();
					if (!ltFromSolution.equals(lt)) {
						lsl.remove(ls);
						lsl.add(buildLocalizedStringEntry(taskDescText));
						taskClassDef.set_DescriptiveTexts(lsl);
					}
					break;
				}
			}

			if (foundExistingLocalizedString == false) {
				lsl.add(buildLocalizedStringEntry(taskDescText));
				taskClassDef.set_DescriptiveTexts(lsl);
			}
		} else {
			lsl = Factory.LocalizedString.createList();
			LocalizedString ls = buildLocalizedStringEntry(taskDescText);
			lsl.add(ls);
			taskClassDef.set_DescriptiveTexts(lsl);
		}
	}

	/**
	 * Creates a new DeployedTaskTypeInfo.  If there is a pre-existing
	 * CmAcmTaskTypeInfo object, schedules that object for deletion.  Check is made
	 * earlier that both entities belong to the same case type.
	 * 
	 * @param ub update batch
	 */
	private void createTaskTypeInfoObject(UpdatingBatch ub) {
		//IF an exiting DeployedTaskTypeObject was previously set
		if(this.existingDeployedTaskInfo!=null) 
		{
			//Mark and add the previous deployed info object to the batch to be deleted
			this.existingDeployedTaskInfo.delete();
			// The old info object's deletion is queued in the same batch as the new object. A
			// failure there is reported by processBatchItemPrePEDeploy as A0550E.
			this.existingDeployedTaskInfoBatchItemHandle = 
				ub.add(this.existingDeployedTaskInfo, null);
		}

		//Create new Task Type Info object
		FolderReference caseTypeFolderReference = this
				.getSingleTaskTypeHandlerContext().getCaseTypeFolderReference(); 
		this.deployedTaskTypeInfo = DeployedTaskTypeInfo.createPendingInstance(
			getSingleTaskTypeHandlerContext().getTargetObjectStore(), caseTypeFolderReference,
			sdfTaskHelper.getSymbolicName());
	}

    private void configureTaskTypeInfoObject(UpdatingBatch ub) {
        // The filing document type takes precedence, and validatePrecondition already rejects
        // having both. With neither, no trigger list or type is set.
        if (filingDocTypeClassNames != null) {
            this.deployedTaskTypeInfo.setTriggerNameList(filingDocTypeClassNames);

            this.deployedTaskTypeInfo
                .setTriggerType(TriggerType.DOCUMENT_FILING);
        } else if(propertyUpdateTriggerClassNames!=null) {
        	this.deployedTaskTypeInfo.setTriggerNameList(propertyUpdateTriggerClassNames);
             this.deployedTaskTypeInfo
             	.setTriggerType(TriggerType.CASE_PROPERTY_UPDATE);
        }
        // A container stores the ids of its child tasks, looked up in the context by the
        // container's symbolic name.
        if(sdfTaskHelper.isContainer()) {
        	// Store the subtask id list in the container task info object
			List<Id> childTasksIdList = 
        		getSingleTaskTypeHandlerContext().getChildTaskIdsList( sdfTaskHelper.getSymbolicName());
			deployedTaskTypeInfo.setSubTaskClassIdList(childTasksIdList);
        }
		// Set the task type info object as default property value on this task class.
		PropertyDefinitionList propDefList = taskClassDef
				.get_PropertyDefinitions();

		PropertyDefinitionObject taskTypeInfoPD = (PropertyDefinitionObject) this
				.findRequiredPropertyDefinition(propDefList, "CmAcmTaskTypeInfo");

		// The new info object becomes the default of CmAcmTaskTypeInfo. The next redeployment
		// finds it there in validateTaskIdentifiersAndLoadExistingClassDefinition and
		// triggerHasBeenRemoved.
		this.deployedTaskTypeInfo.setAsPropertyDefaultValue(taskTypeInfoPD);
    }


	private void configureContainerTask(UpdatingBatch ub) {		
		PropertyDefinitionList propDefList = taskClassDef.get_PropertyDefinitions();
		PropertyDefinitionBoolean isContainerPD = (PropertyDefinitionBoolean) this
			.findRequiredPropertyDefinition(propDefList, "CmAcmIsContainer");
		
		// False is written explicitly, so a task that stops being a container loses the flag on
		// redeployment.
		if(sdfTaskHelper.isContainer()) {
			isContainerPD.set_PropertyDefaultBoolean(Boolean.TRUE);
		}
		else {
			isContainerPD.set_PropertyDefaultBoolean(Boolean.FALSE);
		}
	}
	

	private void configureToDoTask() {
		PropertyDefinitionBoolean isToDoPD = (PropertyDefinitionBoolean) this
			.findRequiredPropertyDefinition(taskClassDef.get_PropertyDefinitions(), "CmAcmIsToDo");
		isToDoPD.set_PropertyDefaultBoolean(Boolean.valueOf(sdfTaskTypeHelper.isToDo()));
	}

	/**
	 * Deploys the task type's own properties to the task class, through the property definition
	 * handlers that a class definition handler registers for them.
	 */
	private void configureTaskProperties() {
		List<CmisPropertyDefinitionType> taskProperties = sdfTaskTypeHelper.getTaskProperties();
		if (taskProperties.isEmpty()) {
			return;
		}
		CEClassDefinitionHandler taskClassHandler = new CEClassDefinitionHandler(getSingleTaskTypeHandlerContext()) {
			@Override
			protected ClassDefinition getClassDefinition(String guid, String symName, String superClassSymName) {
				return taskClassDef;
			}

			@Override
			protected DeploymentContinuationLevel getDeploymentContinuationLevel() {
				return DeploymentContinuationLevel.NEXT_TASK;
			}

			@Override
			protected void preSaveProcessing(ClassDefinition cd, boolean redeploying) {
			}
		};
		taskClassHandler.preProcessSDFPropertyDefinitions(taskProperties);
		taskClassHandler.deployPropertyDefinitions(taskClassDef);
	}

	private void configureTaskPropertiesOrder() {
		
		if (sdfTaskTypeHelper.getTaskPropertiesOrder() != null && !sdfTaskTypeHelper.getTaskPropertiesOrder().isEmpty()) {
			CaseMgmtLogger.trace(logger, "configureTaskPropertiesOrder: Task type name: " + sdfTaskTypeHelper.getSymbolicName()); //$NON-NLS-1$
			List<String> properties = sdfTaskTypeHelper.getTaskPropertiesOrder();
				String propsStr = ""; //$NON-NLS-1$
				// Joins with commas; for example, ["A","B","C"] gives "A,B,C".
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

    private void configureTaskClassPrecondition() {

        String propPrecondition = sdfTaskHelper.getPropertyPrecondition();

        List<String> filingDocType = getEffectiveFilingDocumentTypes();

        String cePrecondition = null;

        // A property precondition and the filing document type condition are joined with AND.
        // A task with only property update triggers gets "". For example, "Status = 2" becomes
        // "Coordinator SATISFIES (Status = 2)".
        if (propPrecondition != null) {
            cePrecondition = this.effectivePropertyPrecondition(propPrecondition);
        }
        if (filingDocType != null) {
        	if(cePrecondition !=null) {
        		cePrecondition = cePrecondition + " AND "
        		+ FILING_DOCUMENT_TYPE_PRECONDITION;
        	}
        	else {
        		cePrecondition = FILING_DOCUMENT_TYPE_PRECONDITION;
        	}
        }

        PropertyDefinitionList propDefList = taskClassDef
                .get_PropertyDefinitions();

        PropertyDefinitionString preconditionPD = (PropertyDefinitionString) this
                .findRequiredPropertyDefinition(propDefList,
                        "PreCondition");

        if (cePrecondition != null) {
            preconditionPD.set_PropertyDefaultString(cePrecondition);
        } else {
            // An empty string is written instead of leaving the default untouched, so a
            // redeployment that drops the precondition clears the old one.
            preconditionPD.set_PropertyDefaultString("");
        }        
    }

	/**
	 * Sets the default value for the CmAcmWorkflowParameters property and the
	 * CmAcmPropertyMap property on instances of CmAcmWorkflowParameters for launches of this task.
	 * 
	 * @param ub update batch
	 */
	private void configureTaskClassWorkflowParameters(UpdatingBatch ub) {
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();

		List<String> propMap = getAndValidatePropertyMappings();
		
		PropertyDefinitionList propDefList = taskClassDef
				.get_PropertyDefinitions();

		PropertyDefinitionObject wfParamsPD = (PropertyDefinitionObject) this
				.findRequiredPropertyDefinition(propDefList,
						"CmAcmWorkflowParameters");
					
		
		CustomObject wfParam = null;
		// A failure reading the existing default is only logged, and a new parameters object is
		// then created.
		try {
			wfParam = (CustomObject) wfParamsPD.get_PropertyDefaultObject();
		} catch (EngineRuntimeException exc) {
			// Treated as no existing default; a new parameters object is created below.
			CaseMgmtLogger.warn(logger, exc.getLocalizedMessage(), exc);

		}
		boolean setNewParam = false;

		if (wfParam == null) {
			wfParam = Factory.CustomObject.createInstance(handlerCtx
					.getTargetObjectStore().getFetchlessCEObject(),
					"CmAcmTaskWorkflowParameters");
           
			setNewParam = true;
		}  
		
		StringList params = Factory.StringList.createList();

	    // if there is a property map
		if (propMap != null && propMap.size() > 0) {
			for(int i=0; i<propMap.size();i++) {
				params.add(propMap.get(i));
			}
		} else {
			// null is used instead of an empty list, so a redeployment with no valid mappings, or
			// no workflow, clears the old map.
			params = null;
		}

		wfParam.getProperties().putValue(
				"CmAcmPropertyMap", params);
		ub.add(wfParam, null);

		// Only a new parameters object must become the class default. An existing one is already
		// referenced, so the class is not re-queued for it.
		if (setNewParam) {
		    // Set the values in the Task param object as default property values on this task class.
			wfParamsPD.set_PropertyDefaultObject(wfParam);            
			ub.add(this.taskClassDef, null);
		}

		String usageType = "SingleTaskTypeHandler.configureTaskClassWorkflowParameters()";
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
		perfLogger.logCPU(usageType);
	}

	/**
	 * Creates the effective property precondition by wrapping the provided
	 * expression into a CE search-style expression.
	 * 
	 * @param sdfPropertyPrecondition
	 * @return a CE search-style expression
	 */
	private String effectivePropertyPrecondition(String sdfPropertyPrecondition) {
		return PROPERTY_PRECONDITION_PREAMBLE + sdfPropertyPrecondition
				+ PROPERTY_PRECONDITION_POSTAMBLE;
	}

    private void configureTaskRequired() {
        PropertyDefinitionList propDefList = taskClassDef
                .get_PropertyDefinitions();

        PropertyDefinitionInteger32 requiredPD = (PropertyDefinitionInteger32) this
                .findRequiredPropertyDefinition(propDefList,
                        "CmAcmRequiredState");

        	// Stores 1 for a required task and 0 otherwise.
        	int requiredVal = sdfTaskHelper.getCETaskRequired();
        requiredPD.set_PropertyDefaultInteger32(requiredVal);
    }


    private void configureTaskGroup() {
        PropertyDefinitionList propDefList = taskClassDef
                .get_PropertyDefinitions();

        int groupId = sdfTaskHelper.getGroupId();

        PropertyDefinitionInteger32 launchGroupPD = (PropertyDefinitionInteger32) this
                .findRequiredPropertyDefinition(propDefList,
                        "CmAcmLaunchGroup");

        // An ungrouped task stores -1 here and group mode 0.
        launchGroupPD.set_PropertyDefaultInteger32(groupId);

        PropertyDefinitionInteger32 groupModePD = (PropertyDefinitionInteger32) this
                .findRequiredPropertyDefinition(propDefList,
                        "CmAcmGroupMode");

        int groupModeVal;
        if (groupId >= 0) {
            groupModeVal = this.getSingleTaskTypeHandlerContext().getGroupMode(
                    groupId);
        } else {
            groupModeVal = CEConstants.GROUP_MODE_NOT_GROUPED;
        }

        groupModePD.set_PropertyDefaultInteger32(groupModeVal);
    }

    private void configureTaskLaunchMode() {
        PropertyDefinitionList propDefList = taskClassDef
                .get_PropertyDefinitions();

        PropertyDefinitionInteger32 launchModePD = (PropertyDefinitionInteger32) this
                .findRequiredPropertyDefinition(propDefList,
                        "CmAcmLaunchMode");

        // Stores the value from getCELaunchMode, in the range 0 to 4.
        int ceLaunchMode = sdfTaskHelper.getCELaunchMode();
        launchModePD.set_PropertyDefaultInteger32(ceLaunchMode);
    }


	private void configureTaskVisibility() {
		boolean isHidden = sdfTaskHelper.isHidden();
		taskClassDef.set_IsHidden(isHidden);
	}

	private void saveTaskClassDefinition(UpdatingBatch ub) {
		// add the task info and task class definition to the batch and keep
		// the batch item handles for later processing

		this.deployedTaskInfoBatchItemHandle = this.deployedTaskTypeInfo.addToBatch(ub);
		this.batchItemHandle = ub.add(this.taskClassDef, null);
	}

	/**
	 * Examines the results of batch operations and throws exceptions for any detected
	 * problems.
	 */
	public void processBatchItemPrePEDeploy() {
		// Checks run in a fixed order: the new info object, then the deleted old one, then the
		// class. Only the first failure is reported, because it throws.
		if (this.deployedTaskInfoBatchItemHandle != null
				&& this.deployedTaskInfoBatchItemHandle.hasException()) {
			EngineRuntimeException exc = this.deployedTaskInfoBatchItemHandle
					.getException();
			throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_TASK,
					"A0550E.SAVE_DEPLOYED_TASK_INFO_FAILURE", exc,
					new Object[0]);

		}

		if (this.existingDeployedTaskInfoBatchItemHandle != null
				&& this.existingDeployedTaskInfoBatchItemHandle.hasException()) {
			EngineRuntimeException exc = this.existingDeployedTaskInfoBatchItemHandle
					.getException();
			throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_TASK,
					"A0550E.SAVE_DEPLOYED_TASK_INFO_FAILURE", exc,
					new Object[0]);

		}

		if (this.batchItemHandle != null && this.batchItemHandle.hasException()) {
			EngineRuntimeException exc = this.batchItemHandle.getException();
			throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_TASK,
					"A0161E.SAVE_TASK_CLASS_FAILURE", exc, new Object[0]);
		}
	}

	/**
	 * Examines the results of subscription operations and throws an exception if
	 * a problem is detected.
	 */
	public void processBatchItemPostPEDeploy() {
		String dispName = sdfTaskHelper.getSymbolicName()
				+ LAUNCH_WORKFLOW_EVENT_ACTION_NAME_POSTFIX;
		// This must match the display name built in configureTaskWorkflowSubscription, including
		// the 64-character cut.
		if (dispName.length() > 64) {
			dispName = dispName.substring(0, 64);
		}
		
		if (this.deployedTaskInfoBatchItemHandle != null
				&& this.deployedTaskInfoBatchItemHandle.hasException()) {
			EngineRuntimeException exc = this.deployedTaskInfoBatchItemHandle
				.getException();
			throw ContinuableStepException.createContinuableStepException(
				DeploymentContinuationLevel.NEXT_TASK,
				"A0550E.SAVE_DEPLOYED_TASK_INFO_FAILURE", exc,
				new Object[0]);
	
		}		

		// The handle is null when no subscription was queued with it. That happens when there is
		// no workflow, or for a user-created PE task without an existing subscription.
		if (this.subBatchItemHandle != null && this.subBatchItemHandle.hasException()) {
			EngineRuntimeException exc = this.subBatchItemHandle.getException();
			throw ContinuableStepException.createContinuableStepException(
					DeploymentContinuationLevel.NEXT_TASK,
					"A0244E.SAVE_CLASS_SUBSCRIPTION_EXCEPTION",
					exc,
					new Object[] { dispName, exc.getLocalizedMessage() });
		}

		// Assume the task is fine and increment the task type counter.
		PCH.increaseUserMeterValue(TargetObjectStoreCallCache.getInstance(
				this.handlerCtx.getTargetObjectStore()).getSymbolicName(),
				"Deployment", handlerCtx.getSolutionName(),
				"Deployed Task Types", 1L);
	}

	/**
	 * Examines the basic workflow parameters and verifies that the workflow
	 * is valid.
	 * 
	 * If not valid, generate a message and log it in the deployment log file, 
	 * but do not throw an exception.
	 */
	private void verifySpecifiedWorkflowValid() {
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
		
		String wfname = sdfTaskHelper.getWorkflowName();
		if (wfname != null) {
			if(false == sdfTaskHelper.isWorkflowOneBPMType())
			{
				verifySpecifiedPEWorkflowValid();
			}
			else
			{
				verifySpecifiedOneBPMWorkflowValid();
			}
		}
		
		String usageType = "SingleTaskTypeHandler.verifySpecifiedWorkflowValid()";
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
		perfLogger.logCPU(usageType);
	}
	
	/**
	 * Verifies that the workflow is valid using the workflow subsystem.
	 * 
	 * If not valid, generate a message and log it in the deployment log file, 
	 * but do not throw an exception.
	 */
	private void verifySpecifiedPEWorkflowValid() {
			String wfname = sdfTaskHelper.getWorkflowName();
			CaseMgmtLogger.trace(logger, "Verifying workflow [" + wfname + "] is a valid workflow.");
			VWSession vwsess = getSingleTaskTypeHandlerContext().getVWSession();
			try {
				vwsess.fetchWorkflowDefinition(-1, wfname, false);
				CaseMgmtLogger.trace(logger, "Workflow is valid.");
			} catch (VWException exc) {
				try {
					// A failure that survives the retries is only logged as a deployment error,
					// and the task deployment carries on.
					retryValidation(exc);
				} catch (VWException vwe) {
		            //Create an exception corresponding to the original exception.
					CaseMgmtException acme = ApiBridge
							.getCaseMgmtExceptionClassBridge().createException(
									"A0162E.TASK_WORKFLOW_NOT_VALID",
									vwe, new Object[] {wfname});
	
					handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage(), acme);
				}
			}
    }
    
    /**
     * Retries workflow validation after a delay for a specific server error,
     * up to five times; otherwise rethrows the exception.
     * 
     * @param vwe the validation exception
     * @throws VWException
     */
    private void retryValidation(VWException vwe) throws VWException {
        long errorTuple = getErrorTuple(vwe);
        // Only the one server error tuple compared here is retried. Any other tuple, a cause chain
        // with no server tuple (-1), or a sixth attempt rethrows. numRetry belongs to the handler
        // and is never reset, so the five retries are a budget for the whole handler rather than
        // per call. The worst case adds 5 × 10 s = 50 s of sleep before the error is logged.
        if (errorTuple == -1 || errorTuple != -714276846 || numRetry >= 5) {
            throw vwe;
        }
        
        try {
            Thread.sleep(10000);
        } catch(InterruptedException e) {
            CaseMgmtLogger.warn(logger, CaseMgmtException
                    .getEffectiveExceptionMessage(e), e);
        }
        numRetry++;
        // This re-enters the whole validation, which calls back into retryValidation on another
        // failure. The recursion ends because numRetry grows by one on each pass.
        verifySpecifiedPEWorkflowValid();
    }
    
    /**
     * Get Error Tuple
     * 
     * @param vwe the exception to examine
     * @return the server error tuple from the cause chain, or -1 if none
     */
    private long getErrorTuple(VWException vwe) {
        long errorTuple = -1;

        // Walks nested VWException causes and stops at the first VWServerException. Returns -1
        // when the chain ends or reaches any other type.
        Throwable cause = vwe.getCause();
        if (cause != null) {
            if (cause instanceof VWServerException) {
                VWServerException vwse = (VWServerException)cause;
                errorTuple = vwse.getTuple();
            }
            else if (cause instanceof VWException) {
                VWException cvwe = (VWException)cause;
                errorTuple = getErrorTuple(cvwe);
            }
        }

        return errorTuple;
    }
        
    
	/**
	 * Finds the exposed ONEBPM process matching the current snapshot and the
	 * task's workflow name.
	 *
	 * @return the matching process, or null if not found
	 */
	private ProcessServer.Process findExposedProcess() {
		ProcessServer.Process foundProcess = null;
	
		List<ProcessServer.Process> exposedProcesses = getSingleTaskTypeHandlerContext().getExposedOneBPMProcesses();

		foundProcess = null;
		
		for(ProcessServer.Process process : exposedProcesses) {
			// Snapshot ids are compared ignoring case, while the display name must equal the SDF
			// workflow name exactly. The first match wins. Each call rescans the full list.
			if(process.getSnapshotId().equalsIgnoreCase(handlerCtx.getRequiredOneBPMContext().getSnapshotId()) && process.getDisplay().equals(sdfTaskHelper.getWorkflowName()))
			{
				foundProcess = process;	
				break;
			}
		}
		
		return foundProcess;
	}
	
	/**
	 * Examines the basic workflow parameters and verifies that the workflow
	 * is exposed using the ONEBPM subsystem.
	 * 
	 */
	private void verifySpecifiedOneBPMWorkflowValid() 
	{	
		ProcessServer.Process foundProcess = findExposedProcess();
		
		// if process not found, log an error
		if (foundProcess == null)
		{
			CaseMgmtException acme = ApiBridge
			.getCaseMgmtExceptionClassBridge().createException(
					"A0507E.IBM_BPM_PROCESS_NOT_FOUND",
					sdfTaskHelper.getWorkflowName());

			handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage(), acme);
		}					

	}
	
	/**
	 * Sets the user-launched workflow name and type on the task type info
	 * for discretionary task types.
	 */
	private void configureDiscretionaryTaskWorkflow(UpdatingBatch ub)
	{
		if (sdfTaskHelper.isUserCreatable())
		{
			// For ONE_BPM this is the process item reference, not the SDF workflow name.
			String workflowName = getWorkflowNameFormattedForType();
	        if (workflowName != null) {
	        	// Only ONE_BPM maps to IBM_BPM, and any other or missing workflow type is PE.
	        	WorkflowType wfType = (sdfTaskHelper.isWorkflowOneBPMType()==true) ? WorkflowType.IBM_BPM : WorkflowType.PE;
		        deployedTaskTypeInfo.setUserLaunchedWorkflowName(workflowName);
		        deployedTaskTypeInfo.setUserLaunchedWorkflowType(wfType);	            
	        }
	        else if (logger.isTraceEnabled()) {
				CaseMgmtLogger.trace(logger, "No workflow defined for discretionary task type " + sdfTaskHelper.getDisplayName());
			}
	         
		}
	}
	
	/**
	 * Configures the workflow launch subscription of this task, or removes an
	 * existing one if no workflow is specified.
	 * 
	 * @param ub update batch
	 */
	private void configureTaskWorkflowSubscription(UpdatingBatch ub) {
		ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();

		EventAction launchWfEa;
		PEConnectionPoint peCp;
		// With no workflow, any existing launch subscription for this class is removed.
		String wfName = sdfTaskHelper.getWorkflowName();
		if (wfName != null) {
			if(false == sdfTaskHelper.isWorkflowOneBPMType())
			{
				launchWfEa = getSingleTaskTypeHandlerContext()
					.findInitiallyAndGetLaunchWorkflowEventHandler();
			}
			else
			{
				launchWfEa = getSingleTaskTypeHandlerContext()
					.findInitiallyAndGetLaunchOneBPMWorkflowEventHandler();				
			}
			
			peCp = getSingleTaskTypeHandlerContext()
					.findInitiallyAndGetPEConnectionPoint();

			configureTaskWorkflowSubscription(peCp, launchWfEa, wfName, ub);
        } else {
            if (logger.isTraceEnabled()) {
                CaseMgmtLogger.trace(logger, "No workflow specified for non-discretionary or compound task type " + sdfTaskHelper.getDisplayName());
            }
            
            // Excess subscriptions are also queued for deletion in this path.
            final ClassSubscription existingWfSub = findWorkflowSubscriptionRemovingInvalidExcessOnes(ub);   
			
		    if (existingWfSub != null) {
		    	existingWfSub.delete();
		    	ub.add(existingWfSub, null); //The subBatchItemHandle will not be set.  That is OK.
            }
        }

		String usageType = "SingleTaskTypeHandler.configureTaskWorkflowSubscription()";
		perfLogger.log(ICMPerformanceLogger.LOGGING_SOLUTION_DEPLOYMENT, usageType);
		perfLogger.logCPU(usageType);
	}

	/**
	 * Does the actual work of the configureTaskWorkflowSubscription method for
	 * a task with a defined workflow.
	 * 
	 * @param peCp CE Connection Point for the workflow
	 * @param launchWfEa workflow launch event handler
	 * @param wfName configured workflow name
	 * @param ub update batch
	 */
	private void configureTaskWorkflowSubscription(PEConnectionPoint peCp,
			EventAction launchWfEa, String wfName,	UpdatingBatch ub) {

		// Excess subscriptions for this class are queued for deletion before the remaining one is
		// judged for reuse.
		ClassSubscription wfSub = findWorkflowSubscriptionRemovingInvalidExcessOnes(ub);

		if (wfSub != null) {
			// Verify Connection point is correct
			if (this.canReuseWorkflowSubscription(wfSub, peCp) == false) {
				CaseMgmtLogger.trace(logger,
						"Cannot reuse workflow subscription (e.g. different connection point).  Recreating subscription.");
				wfSub.delete();
				// The deletion is saved now rather than queued, so it is committed whatever the
				// batch's outcome. A replacement is then created below because wfSub is nulled.
				wfSub.save(RefreshMode.NO_REFRESH);

				//Null out the class subscription so that a new one is created below
				wfSub = null;
			} 
		}
			    
		//Special handling is kept for user launched PE tasks types
		if(sdfTaskHelper.isUserCreatable() && !sdfTaskHelper.isWorkflowOneBPMType())
		{
			// For user-created PE tasks, only an existing subscription has its filter refreshed.
			// None is created, and its name, target, event action and workflow name are left as
			// they are. subBatchItemHandle then stays null when there is no subscription.
			if(wfSub !=null)
			{
				// The filter excludes launch mode 2, which getCELaunchMode assigns to
				// user-creatable (discretionary) tasks. The same filter is set for newly created
				// subscriptions.
				wfSub.set_FilterExpression("TaskState = 4 AND CmAcmLaunchMode <> 2");
						
				this.subBatchItemHandle = ub.add(wfSub, null);
			}
		}
		else
		{
			// Update if reusing. Create if needed.
			if (wfSub == null) {
				CaseMgmtLogger.trace(logger, "Adding workflow subscription for a task");
				wfSub = Factory.ClassSubscription.createInstance(handlerCtx.getTargetObjectStore().getFetchlessCEObject(),
							"CmAcmTaskWorkflowLaunchSubscription");
			} else {
				if (logger.isTraceEnabled()) {
					CaseMgmtLogger.trace(logger, "Workflow subscription already exists for a task");
				}
			}
	
			// The name is capped at 64 characters. For example, a 60-character symbolic name plus
			// the 15-character "_LaunchWorkflow" gives 75, which is cut to the first 64.
			// processBatchItemPostPEDeploy builds the same string for its error message, so the
			// two must stay in step.
			String dispName = sdfTaskHelper.getSymbolicName() + LAUNCH_WORKFLOW_EVENT_ACTION_NAME_POSTFIX;
			if (dispName.length() > 64) {
				dispName = dispName.substring(0, 64);
			}

			wfSub.set_DisplayName(dispName);
			wfSub.set_SubscriptionTarget(taskClassDef);
	
			wfSub.set_IncludeSubclassesRequested(Boolean.TRUE);
			wfSub.set_IsEnabled(Boolean.TRUE);
			wfSub.set_IsSynchronous(Boolean.FALSE);
	
			wfSub.set_EventAction(launchWfEa   );
	
			// Set the filter for the launch subscription.
			wfSub.set_FilterExpression("TaskState = 4 AND CmAcmLaunchMode <> 2");
	
			// Get the Changestatehandler class id
			EventClassDefinition eventCD = Factory.EventClassDefinition
					.getInstance(handlerCtx.getTargetObjectStore()
							.getFetchlessCEObject(),
							GuidConstants.Class_ChangeStateEvent);
	
			SubscribedEvent subEvent = Factory.SubscribedEvent.createInstance();
			subEvent.set_EventClass(eventCD);
			SubscribedEventList subEventList = Factory.SubscribedEvent
					.createList();
			subEventList.add(subEvent);
			wfSub.set_SubscribedEvents(subEventList);
	
			String curWfName = null;
			if (wfSub.getProperties().isPropertyPresent("CmAcmWorkflowName")) {
				curWfName = wfSub.getProperties().getStringValue(
						"CmAcmWorkflowName");
			}
			String newWorkflowName = getWorkflowNameFormattedForType();
			// The workflow name is compared case-sensitively and written only when it differs.
			if (curWfName != null  && curWfName.equals(newWorkflowName)) {
				if (logger.isTraceEnabled()) {
					CaseMgmtLogger
							.trace(
									logger,
									"Leaving Workflow Name property on task launch subscription unchanged as: "
									+ newWorkflowName);
				}
			} else {
				CaseMgmtLogger
						.trace(
								logger,
								"Setting Workflow Name property on task launch subscription to: "
								+ newWorkflowName);
				wfSub.getProperties().putValue(
						"CmAcmWorkflowName",
						newWorkflowName);
			}
			
			if(true == sdfTaskHelper.isWorkflowOneBPMType())
			{
				String newWorkflowSnaphotId = handlerCtx.getRequiredOneBPMContext().getSnapshotId();
				// The stored value is the snapshot id, a comma, then the SDF workflow name. For
				// example, snapshot "S1" and workflow "Review" give "S1,Review".
				wfSub.getProperties().putValue(
						"CmAcmWorkflowConfiguration",
						newWorkflowSnaphotId + ONEBPM_WS_SEP +
						sdfTaskHelper.getWorkflowName());
			}
			
			PEConnectionPoint curPeCp = null;
			if (wfSub.getProperties().isPropertyPresent(
					"CmAcmWorkflowConnectionPoint")) {
				curPeCp = (PEConnectionPoint) wfSub
						.getProperties()
						.getObjectValue(
								"CmAcmWorkflowConnectionPoint");
			}
			// The connection point is written only when absent. When present,
			// canReuseWorkflowSubscription has already required its id to equal peCp's.
			if (curPeCp == null) {
				wfSub.getProperties().putValue(
						"CmAcmWorkflowConnectionPoint",
						peCp);
			}
	
			// Add this subscription to the batch.
			subBatchItemHandle = ub.add(wfSub, null);
			CaseMgmtLogger.trace(logger,
					"Task Launch Workflow Subscription successfully created: "
							+ dispName);
		}
	}

	/**
	 * Determines if an existing launch workflow subscription can be re-used by
	 * comparing its connection point with the given one.
	 * 
	 * @param wfSub subscription to compare
	 * @param peCp connection point to compare
	 * @return true if the connection points match, false otherwise
	 */
	private boolean canReuseWorkflowSubscription(ClassSubscription wfSub,
			PEConnectionPoint peCp) {
		boolean canReuse = true;

		PEConnectionPoint curPeCp = null;
		if (wfSub.getProperties().isPropertyPresent(
				"CmAcmWorkflowConnectionPoint")) {
			curPeCp = (PEConnectionPoint) wfSub.getProperties()
					.getObjectValue(
							"CmAcmWorkflowConnectionPoint");
		}

		// A subscription with no connection point is never reused. It is deleted and recreated by
		// the caller.
		if (curPeCp == null || !curPeCp.get_Id().equals(peCp.get_Id())) {
			canReuse = false;
		}

		return canReuse;
	}
	
	private String getWorkflowNameFormattedForType()
	{
		if(true == sdfTaskHelper.isWorkflowOneBPMType())
		{
			ProcessServer.Process process = findExposedProcess();					
			
			String ref;
			 
			if (process != null ) {
				ref = process.getItemReference();					
			}
			else
			{
				// A marker string is returned instead of null, so the info object and the
				// subscription still get a non-null workflow name. The missing process itself is
				// reported by verifySpecifiedOneBPMWorkflowValid.
				ref = "error-process-not-found-or-exposed";
			}
			return ref;
		}
		else
		{
			return sdfTaskHelper.getWorkflowName();
		}
	}
	
	/**
	 * Checks that the property mappings defined for this task type are valid, based on the
	 * currently specified workflow and the properties of the parent case type.
	 * 
	 * If an error is detected in a mapping, it is logged to the deployment log
	 * and the mapping is skipped.
	 * 
	 * @return the valid mappings, or null if no workflow is specified
	 */
	private List<String> getAndValidatePropertyMappings() {
		String wfname = sdfTaskHelper.getWorkflowName();

		if (wfname != null) {
			List<String> result = new ArrayList<String>();
			
			if(false == sdfTaskHelper.isWorkflowOneBPMType())
			{
				loadAndValidatePropertyMappingsPE(wfname, result);
			}
			else
			{
				loadAndValidatePropertyMappingsOneBPM(wfname, result);				
			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Checks that the PE property mappings defined for this task type are valid, based on the
	 * currently specified workflow and the properties of the parent case type.
	 * 
	 * If an error is detected in a mapping, it is logged to the deployment log
	 * and the mapping is skipped.
	 */
	private void loadAndValidatePropertyMappingsPE(String wfname, List<String> result) {
			
		PropertyDefinitionList casePropDefList = getSingleTaskTypeHandlerContext().getCaseTypePropertyDefinitionsForValidation();

		Map<String, SDFTaskHelper.PropertyInfo> propMap = sdfTaskHelper.getMappingInfo();

		// make sure map is not empty
		if (propMap != null && false == propMap.isEmpty()) {
			// PE fields are looked up by exact name. OneBPM data fields are looked up ignoring
			// case in findDataField.
			HashMap<String, VWFieldDefinition> vwFieldDefMap;
			vwFieldDefMap = new HashMap<String, VWFieldDefinition>();
			try {
				VWWorkflowDefinition vwWorkflowDef = this.getSingleTaskTypeHandlerContext()
						.getVWSession().fetchWorkflowDefinition(-1, wfname, false);
				
				VWFieldDefinition[] vwFieldDefs = vwWorkflowDef.getFields();
				for (int i = 0; i < vwFieldDefs.length; i++) {
					vwFieldDefMap.put(vwFieldDefs[i].getName(), vwFieldDefs[i]);
				}
			} catch (VWException exc) {						
				// Unlike verifySpecifiedPEWorkflowValid, a workflow that cannot be loaded here
				// skips the rest of this task.
				throw ContinuableStepException
						.createContinuableStepException(
								DeploymentContinuationLevel.NEXT_TASK,
								"A0162E.TASK_WORKFLOW_NOT_VALID",
								exc, new Object[] {wfname});
			}

			Iterator<Map.Entry<String, SDFTaskHelper.PropertyInfo>> itEntries = propMap.entrySet().iterator();
		
			while (itEntries.hasNext()) {
				Map.Entry<String, SDFTaskHelper.PropertyInfo> entry = itEntries.next();
				String vwFieldName = entry.getKey();
				String cePropName = entry.getValue().name;
				boolean mappingValid = true;
			
				// Both sides are checked before the entry is skipped, so a missing field and a
				// missing case property are each logged.
				VWFieldDefinition vwFieldDef = vwFieldDefMap.get(vwFieldName);

				if (vwFieldDef == null) {					
					CaseMgmtException acme = ApiBridge
							.getCaseMgmtExceptionClassBridge()
							.createException(
									"A0459E.MAPPING_WORKFLOW_FIELD_NOT_FOUND",
									vwFieldName, sdfTaskHelper.getDisplayName(), wfname);

					handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage());
					mappingValid = false;
				}

				PropertyDefinition cePropDef = this.findOptionalPropertyDefinition(casePropDefList,
						cePropName);

				if (cePropDef == null) {					
					CaseMgmtException acme = ApiBridge
							.getCaseMgmtExceptionClassBridge()
							.createException(
									"A0460E.MAPPING_CASE_PROPERTY_NOT_FOUND",
									cePropName, sdfTaskHelper.getDisplayName(),
									getSingleTaskTypeHandlerContext().getCaseTypeName());

					handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage());
					mappingValid = false;
				}

				if (mappingValid) {
					if (false == isPropMapCompatible(vwFieldDef, vwFieldName, cePropDef,
							cePropName)) {
						CaseMgmtException acme = ApiBridge
								.getCaseMgmtExceptionClassBridge()
								.createException("A0461E.MAPPING_TYPE_NOT_COMPATIBLE", wfname, cePropName, sdfTaskHelper.getDisplayName());
						handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage());
						mappingValid = false;
					}

					//If everything went ok, add to result
					if(mappingValid) {
						// Each entry has the form field=property, for example
						// "Amount=CmAcmAmount".
						result.add(vwFieldName + "=" + cePropName);
					}
				}
			}
		}
	}
	
	private void loadAndValidatePropertyMappingsOneBPM(String wfname, List<String> result) {
		
		ProcessServer.Process process = findExposedProcess();
		
		// With no exposed process there are no mappings. The error is already logged by
		// verifySpecifiedOneBPMWorkflowValid.
		if(process == null)
			return;
	
		List<ProcessModel.DataField> inputFields = null;
		List<ProcessModel.DataField> outputFields = null;
				
		ProcessModel processModel = ProcessModel.getFetchlessProcessModel(handlerCtx.getTargetObjectStore(), process.getItemId(), this.handlerCtx.getRequiredOneBPMContext().getSnapshotId()); 
		CaseMgmtLogger.trace(logger, "Fetching the data fields for bpdId " + processModel.getBpdId() + " in snapshot " + processModel.getSnapshotId());
		ProcessModel.FetchDataFieldsResult fetchResult = processModel.fetchDataFields();
		inputFields = fetchResult.getInputFields();
		outputFields = fetchResult.getOutputFields();

		Map<String, SDFTaskHelper.PropertyInfo> inputVariableMap =  new HashMap<String, SDFTaskHelper.PropertyInfo>();
		Map<String, SDFTaskHelper.PropertyInfo> outputVariableMap = new HashMap<String, SDFTaskHelper.PropertyInfo>();
		sdfTaskHelper.getOneBPMMappingInfo(inputVariableMap, outputVariableMap);
		
		createAndValidatePropMap(result, inputFields, inputVariableMap, wfname);
		createAndValidatePropMap(result, outputFields, outputVariableMap, wfname);
	}

	private void createAndValidatePropMap(List<String> result, List<ProcessModel.DataField> dataFields,
			Map<String, SDFTaskHelper.PropertyInfo> propMap, String wfname) {
		// Get case attribute map
		PropertyDefinitionList casePropDefList = getSingleTaskTypeHandlerContext().getCaseTypePropertyDefinitionsForValidation();

		// Run through all the WLE variable names to validate
		Iterator<Map.Entry<String, SDFTaskHelper.PropertyInfo>> itWLEVariableName = propMap.entrySet().iterator();
		while (itWLEVariableName.hasNext()) {
			boolean mappingValid = true;

			Map.Entry<String, SDFTaskHelper.PropertyInfo> entry = itWLEVariableName.next();
			SDFTaskHelper.PropertyInfo propInfo = entry.getValue();

			ProcessModel.DataField dataField = findDataField(entry.getKey(), dataFields);

			if (dataField != null)
			{
				if (false == isWLEVariableCompatibleField(dataField, propInfo.type, propInfo.Cardinality))
				{
					CaseMgmtException acme = ApiBridge
							.getCaseMgmtExceptionClassBridge()
							.createException("A0498E.MAPPING_IBM_BPM_TYPE_NOT_COMPATIBLE",
									entry.getKey(), 
									sdfTaskHelper.getDisplayName(), wfname);				
					handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage());
					mappingValid = false;
				}
			}
			else
			{	
				CaseMgmtException acme = ApiBridge
						.getCaseMgmtExceptionClassBridge()
						.createException("A0497E.MAPPING_IBM_BPM_DATA_FIELD_NOT_FOUND",
								entry.getKey(),
								sdfTaskHelper.getDisplayName(), wfname);
				handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage());
				mappingValid = false;				
			}		

			String cePropName  = propInfo.name;

			// Find corresponding case property definition
			PropertyDefinition cePropDef = this.findOptionalPropertyDefinition(casePropDefList, cePropName);

			if (cePropDef != null)
			{				
				if (!isWLEVariableCompatibleCE(cePropDef, propInfo.type, propInfo.Cardinality))
				{
					CaseMgmtException acme = ApiBridge
							.getCaseMgmtExceptionClassBridge()
							.createException("A0461E.MAPPING_TYPE_NOT_COMPATIBLE", wfname, cePropName, sdfTaskHelper.getDisplayName());
							
					handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage());
					mappingValid = false;
				}								
			}
			else
			{
				CaseMgmtException acme = ApiBridge
						.getCaseMgmtExceptionClassBridge()
						.createException("A0460E.MAPPING_CASE_PROPERTY_NOT_FOUND",
								cePropName, sdfTaskHelper.getDisplayName(), getSingleTaskTypeHandlerContext().getCaseTypeName());
				handlerCtx.getDeploymentLogger().error(logger, acme.getLocalizedMessage());
				mappingValid = false;
			}

			//If everything went ok
			if(mappingValid) {
				// Each entry has the form field=property,type,cardinality,direction, for example
				// "orderIds=OrderIds,STRING,MULTI,IN".
				result.add(entry.getKey() + "=" + cePropName + "," + propInfo.type.name() + "," + propInfo.Cardinality.name() + "," + propInfo.direction.name());
			}

		}
	}
	
	private ProcessModel.DataField findDataField(String fieldName, List<ProcessModel.DataField> dataFields) {
		ProcessModel.DataField foundField = null;

		Iterator<ProcessModel.DataField> it = dataFields.iterator();
		while (it.hasNext()) {
			ProcessModel.DataField field = it.next();
			// Names are matched ignoring case, and the first match wins.
			if (field.getName().equalsIgnoreCase(fieldName)) {
				foundField = field;
				break;
			}
		}
		
		return foundField;
	}
			

	/**
	 * Checks that a workflow field and a case property have compatible types
	 * and cardinality.
	 * 
	 * @param vwFieldDef
	 * @param vwFieldName
	 * @param cePropDef
	 * @param cePropName
	 * @return true if compatible, false otherwise or if either definition is null
	 */
	private boolean isPropMapCompatible(VWFieldDefinition vwFieldDef,
			String vwFieldName, PropertyDefinition cePropDef,
			String cePropName) {

		// If either is null, return false
		if (vwFieldDef == null || cePropDef == null)
			return false;

		int vwFieldType = vwFieldDef.getFieldType();

		int cePropType = cePropDef.get_DataType().getValue();

		// Only the five listed field types constrain the CE data type. Other field types go
		// straight to the cardinality check, where an array field needs a non-SINGLE property and
		// a scalar field needs SINGLE.
		switch (vwFieldType) {
		case 1:
			// match integer
			if (cePropType != 6)
				return false;
			break;
		case 2:
			// match string
			if (cePropType != 8)
				return false;
			break;
		case 4:
			// match boolean
			if (cePropType != 2)
				return false;
			break;
		case 8:
			// match float
			if (cePropType != 4)
				return false;
			break;
		case 16:
			// match dateTime
			if (cePropType != 3)
				return false;
			break;
		default:
			break;
		}

		// Make sure that the cardinality is consistent
		if (true == vwFieldDef.isArray()) {
			if (true == cePropDef.get_Cardinality().equals(Cardinality.SINGLE)) {
				return false;
			}
		} else {
			if (false == cePropDef.get_Cardinality().equals(
					Cardinality.SINGLE)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Checks that a process data field matches the mapped type and cardinality.
	 * 
	 * @param dataField
	 * @param wleDataType
	 * @param wleCardinality
	 * @return true if compatible, false otherwise
	 */
	private boolean isWLEVariableCompatibleField(ProcessModel.DataField dataField,
			EnumFieldType wleDataType,	EnumCardinality wleCardinality) {
		// Unlike isWLEVariableCompatibleCE, an unlisted data field type is incompatible.
		switch (dataField.getType()) {
		case BOOLEAN:
			if (false == (wleDataType.equals(EnumFieldType.BOOLEAN))) return false;				
			break;

		case DATE:
			if (false == (wleDataType.equals(EnumFieldType.DATETIME))) return false;
			break;

		case DECIMAL:
			if (false == (wleDataType.equals(EnumFieldType.FLOAT))) return false;
			break;

		case INTEGER:
			if (false == (wleDataType.equals(EnumFieldType.INTEGER))) return false;
			break;

		case STRING:
			if (false == (wleDataType.equals(EnumFieldType.STRING))) return false;
			break;

		default:
			return false;
		}
		
		if (true == wleCardinality.equals(EnumCardinality.MULTI)) {
			if (!dataField.isList()) {
				return false;
			}
		} else {
			if (dataField.isList()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Checks that a case property matches the mapped type and cardinality.
	 * 
	 * @param cePropDef
	 * @param wleDataType
	 * @param wleCardinality
	 * @return true if compatible, false otherwise
	 */
	private boolean isWLEVariableCompatibleCE(PropertyDefinition cePropDef, EnumFieldType wleDataType, EnumCardinality wleCardinality) {

		int cePropType = cePropDef.get_DataType().getValue();

		// An unlisted CE data type passes the type check, so only cardinality decides.
		switch (cePropType) {
		case 2:
			if (false == (wleDataType.equals(EnumFieldType.BOOLEAN))) return false;
			break;
		case 8:
			if (false == (wleDataType.equals(EnumFieldType.STRING))) return false;
			break;
		case 6:
			if (false == (wleDataType.equals(EnumFieldType.INTEGER))) return false;
			break;
		case 4:
			if (false == (wleDataType.equals(EnumFieldType.FLOAT))) return false;
			break;
		case 3:
			if (false == (wleDataType.equals(EnumFieldType.DATETIME))) return false;
			break;
		default:
			break;
		}
		
		if (true == wleCardinality.equals(EnumCardinality.MULTI)) {
			if (true == cePropDef.get_Cardinality().equals(Cardinality.SINGLE)) return false;
		} else {
			if (false == cePropDef.get_Cardinality().equals(Cardinality.SINGLE)) return false;				
		}

		return true;
	}

	/**
	 * Finds the first task launch subscription for this task class. Once found, all
	 * remaining task launch subscriptions are deleted and queued in the provided
	 * batch update object.
	 * 
	 * @param ub update batch
	 * @return the found subscription, or null if none exists
	 */
	private ClassSubscription findWorkflowSubscriptionRemovingInvalidExcessOnes(
			UpdatingBatch ub) {
		ClassSubscription foundSub = null;

		String sQry = buildWorkflowSubscriptionQuery();

		CaseMgmtLogger.trace(logger,
				"Search for task workflow launch subscription SQL...");
		CaseMgmtLogger.trace(logger, sQry);

		SearchSQL searchSql = new SearchSQL();
		searchSql.setQueryString(sQry);

		SearchScope search = new SearchScope(handlerCtx.getTargetObjectStore()
				.getFetchlessCEObject());

		IndependentObjectSet objSet = search.fetchObjects(searchSql, null,
				null, false);

		Iterator objSetIt = objSet.iterator();

		// The query has no ORDER BY, so the subscription kept is whichever the server returns
		// first. All others are logged as a warning and queued for deletion in ub.
		if (objSetIt.hasNext()) {
			CaseMgmtLogger.trace(logger, "Found previous subscription");
			foundSub = (ClassSubscription) objSetIt.next();
			
			while(objSetIt.hasNext()) {
				ClassSubscription excessSub = (ClassSubscription) objSetIt.next();
				CaseMgmtException acme = ApiBridge
					.getCaseMgmtExceptionClassBridge()
					.createException("A0163W.REMOVING_EXCESS_TASK_SUBSCRIPTION", excessSub.get_DisplayName());
				handlerCtx.getDeploymentLogger().warn(logger,
					acme.getLocalizedMessage(), acme);
				
				excessSub.delete();
				ub.add(excessSub, null);
			}
		} else {
			CaseMgmtLogger.trace(logger, "Subscription not previously installed.");
			// Do nothing
		}

		return foundSub;
	}

	/**
	 * @return query for enumerating task workflow launch subscriptions for a task type
	 */
	private String buildWorkflowSubscriptionQuery() {
		StringBuffer qryBuf = new StringBuffer();

		qryBuf
				.append("SELECT [Id], [Name], [DisplayName],"
						+ "[CmAcmWorkflowName], [CmAcmWorkflowConnectionPoint]"
						+ " FROM [");
		// The query matches only subscriptions whose SubscriptionTarget is this task class, so
		// taskId must already be set.
		qryBuf.append("CmAcmTaskWorkflowLaunchSubscription").append("]");

		// Filter on the class; avoid wildcards...
		qryBuf.append(" WHERE [SubscriptionTarget] = Object('" + taskId + "')");

		return qryBuf.toString();
	}
	
	
	/**
	 * Either creates a parameters object in state 0 for this task and solution, or refreshes the
	 * one already in state 0.
	 */
	private void createPreconditionCheckerParametersObject()
	{
		CustomObject preconditionCheckerParametersObject =  searchPreconditionCheckerParametersObject();
		
		// Last modified date is set five minutes in the future
		Date lastmodifiedDate = new Date(System.currentTimeMillis() + 5 * 60 * 1000); 
		
		// Only objects still in state 0 are found, so an object in any other state leads to a new
		// one being created. The date is now plus 5 × 60 × 1000 = 300000 ms.
		if(preconditionCheckerParametersObject == null)
		{
			preconditionCheckerParametersObject = Factory.CustomObject.createInstance(
					handlerCtx.getTargetObjectStore().getFetchlessCEObject(),
					"CmAcmPreconditionCheckerParameters");
	          
			// Associate the new parameters object with the task type and solution.
	        preconditionCheckerParametersObject.getProperties().putValue(
	        		"CmAcmAssociatedTaskTypeId",
	        		this.taskId);
	        preconditionCheckerParametersObject.getProperties().putObjectValue(
	        		"CmAcmAssociatedSolution",
	        		this.getSingleTaskTypeHandlerContext().getSolutionFolderReference().getFetchlessCEObject());
	        preconditionCheckerParametersObject.getProperties().putValue(
	        		"CmAcmPreconditionState",
	        		0);
	        preconditionCheckerParametersObject.getProperties().putValue(
	        		"CmAcmPreconditionLastModifiedDate",
	        		lastmodifiedDate);
		}
		else
		{
			preconditionCheckerParametersObject.getProperties().putValue(
					"CmAcmPreconditionLastModifiedDate",
					lastmodifiedDate);			
			// On reuse the continuation token is cleared along with the new date. The state stays
			// 0, since only state-0 objects are found.
			preconditionCheckerParametersObject.getProperties().putObjectValue("CmAcmContinuationToken", null);
		}
			
		preconditionCheckerParametersObject.save(RefreshMode.NO_REFRESH);	
	}
	
	private CustomObject searchPreconditionCheckerParametersObject()
	{
		CustomObject preconditionCheckerParameter = null;

		String query = new StringBuilder()
				.append("SELECT [This],[CmAcmPreconditionLastModifiedDate], [CmAcmAssociatedTaskTypeId], "
						+ "[CmAcmContinuationToken], [CmAcmPreconditionState] FROM [CustomObject]")
				.append(" WHERE [")
				.append("CmAcmAssociatedTaskTypeId")
				.append("] = '")
				.append(taskId)
				.append("' ")
				.append("AND [")
				.append("CmAcmPreconditionState")
				.append("] = ")
				.append(0).toString();

		SearchSQL searchSql = new SearchSQL();
		searchSql.setQueryString(query);

		SearchScope search = new SearchScope(handlerCtx.getTargetObjectStore()
				.getFetchlessCEObject());

		IndependentObjectSet objSet = search.fetchObjects(searchSql, null,
				null, false);

		Iterator<IndependentObject> it = objSet.iterator();
		// If several objects match, the last one returned is kept. The query has no ORDER BY, so
		// which one that is depends on the server.
		while (it.hasNext()) {
			preconditionCheckerParameter = (CustomObject) it.next();
		}

		return preconditionCheckerParameter;
	}
	
	private boolean isCaseTypeProperty(UpdatingBatch ub, String propertySymbolicName) { 
		
		PropertyDefinitionList pdl = null;
		
        try {
			pdl = getSingleTaskTypeHandlerContext().getCaseTypePropertyDefinitionsForValidation();

        	return findOptionalPropertyDefinition(pdl, propertySymbolicName) != null;
        } catch (EngineRuntimeException e) {        	
            // These two codes mean the case type class is not saved yet, so its definition is
            // taken from the batch instead. Any other engine error propagates.
            if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND || e.getExceptionCode() == ExceptionCode.E_BAD_CLASSID) {
                // the case type class is not saved yet,
                // so get the property definitions for the CaseType from the UpdatingBatch
                pdl  = getCaseTypePropertyDefinitionsForValidationFromBatch(ub);
                
                Iterator it = pdl.iterator();
            	while(it.hasNext()) {
            		PropertyDefinition pd = (PropertyDefinition)it.next();
                	// Matches on the property template's symbolic name, ignoring case. Definitions
                	// without a loaded PropertyTemplate property are skipped.
                	if(pd.getProperties().isPropertyPresent("PropertyTemplate")) {
                		PropertyTemplate pt = pd.get_PropertyTemplate();
                		if(pt!=null && pt.get_SymbolicName().equalsIgnoreCase(propertySymbolicName)) {
                			return true;
                		}
                	}
            	}
            	
            	return false;
            }
                    
            throw e;        	
        }
	}
	
	private PropertyDefinitionList getCaseTypePropertyDefinitionsForValidationFromBatch(UpdatingBatch ub) {
		ClassDefinition caseTypeClassDef = null;

		List<BatchItemHandle> batchItemHandles = ub.getBatchItemHandles(null);
		Iterator<BatchItemHandle> it = batchItemHandles.iterator();
		while (it.hasNext()) {
			BatchItemHandle handle = it.next();
			IndependentObject io = handle.getObject();
			if (!(io instanceof ClassDefinition)) {
				continue;
			}
			ClassDefinition cd = (ClassDefinition) io;
			// The case type class is matched by symbolic name, ignoring case, and the first match
			// wins.
			if (cd.get_SymbolicName().equalsIgnoreCase(getSingleTaskTypeHandlerContext().getCaseTypeName())) {
				caseTypeClassDef = cd;
				break;
			}
		}
		
		// Reached only from the fallback in isCaseTypeProperty, when the case type class
		// definition is in neither the store nor the batch.
		if (caseTypeClassDef == null) {
			// the case type class definition is expected in the update batch
	        throw new IllegalStateException();
		}

		return caseTypeClassDef.get_PropertyDefinitions();
	}
	
	
	/**
	 * Helper class for fetching various properties from TaskType.
	 */
	static private class SDFTaskHelper {
		private final TaskType taskType;
		
		static class PropertyInfo {
			public String name;
			public EnumFieldType type;
			public EnumCardinality Cardinality;
			public EnumFieldDirection direction;
		}

		/**
		 * Get a task type Id from a TaskType JAXB object.
		 *  
		 * @param taskType parsed task type
		 * @return task type Id or null if none is specified
		 */
		static Id getIdFromSDF(TaskType taskType) {
			String ttid;
			Id taskId = null;

			// assign the taskId
			ttid = taskType.getId();

			ttid = SingleTaskTypeHandler.validateGUID(ttid);
			ttid = SingleTaskTypeHandler.nullOutEmptyString(ttid);

			if (ttid != null) {
				taskId = new Id(ttid);

				// Ensure the client did not specify value for zero ID
				if (taskId.equals(Id.ZERO_ID)) {
					taskId = null;
				}
			}

			return taskId;
		}

		SDFTaskHelper(TaskType taskType) {
			this.taskType = taskType;
		}

		/**
		 * 
		 * @return taskId from the SDF transformed to an Id object. Return null
		 *         if not specified.
		 */
		Id getId() {
			return getIdFromSDF(this.taskType);
		}

		String getSymbolicName() {
			String taskSymName = taskType.getName();
			taskSymName = SingleTaskTypeHandler.nullOutEmptyString(taskSymName);
			return taskSymName;
		}

		/**
		 * Falls back to the symbolic name, so this returns null only when both are missing.
		 */
		String getDisplayName() {
			String taskDisplayName = taskType.getDisplayName();
			taskDisplayName = SingleTaskTypeHandler.nullOutEmptyString(taskDisplayName);
			if (taskDisplayName == null) {
				// Not specified; use symbolic name instead
				taskDisplayName = getSymbolicName();
			}
			return taskDisplayName;
		}
		
		/**
		 * Falls back to the display name, and through it to the symbolic name.
		 */
		String getDescription() {
			String taskDesc = taskType.getDescription();
			taskDesc = SingleTaskTypeHandler.nullOutEmptyString(taskDesc);

			if (taskDesc == null) {
				// Not specified; use display name instead
				taskDesc = this.getDisplayName();
			}

			return taskDesc;
		}

		List<String> getFilingDocumentType() {
			return taskType.getFilingDocumentType();
		}

		String getPropertyPrecondition() {
			String propPrecondition = taskType.getPropertyPrecondition();
			propPrecondition = SingleTaskTypeHandler.nullOutEmptyString(propPrecondition);
			return propPrecondition;
		}

		EnumTaskLaunchMode getLaunchMode() {
			EnumTaskLaunchMode sdfLaunchMode = taskType.getLaunchMode();

			// default to AUTOMATIC, if not specified
			if (sdfLaunchMode == null) {
				sdfLaunchMode = EnumTaskLaunchMode.AUTOMATIC;
			}
			return sdfLaunchMode;
		}

		/**
		 * User creatable gives 2 whatever the launch mode. Otherwise, automatic and repeatable
		 * gives 4, automatic gives 1, manual and repeatable gives 3, and manual gives 0. An
		 * unspecified launch mode counts as automatic.
		 */
		int getCELaunchMode() {
			int ceLaunchMode;
			boolean userCreatable = taskType.isUserCreatable();

			if (userCreatable) {
				// discretionary
				ceLaunchMode = CEConstants.LAUNCH_MODE_USER_AUTOMATIC;
			} else {
				EnumTaskLaunchMode sdfLaunchMode = getLaunchMode();
				boolean repeatable = taskType.isRepeatable();

				if (sdfLaunchMode == EnumTaskLaunchMode.AUTOMATIC) {
					if (repeatable) {
						ceLaunchMode = CEConstants.LAUNCH_MODE_SYSTEM_AUTOMATIC_REPEATABLE;
					} else {
						ceLaunchMode = CEConstants.LAUNCH_MODE_SYSTEM_AUTOMATIC;
					}
				} else {
					if (repeatable) {
						ceLaunchMode = CEConstants.LAUNCH_MODE_SYSTEM_MANUAL_REPEATABLE;
					} else {
						ceLaunchMode = CEConstants.LAUNCH_MODE_SYSTEM_MANUAL;
					}
				}
			}
			return ceLaunchMode;
		}

		String getWorkflowName() {
			String workflowName = taskType.getWorkflowName();
			workflowName = SingleTaskTypeHandler.nullOutEmptyString(workflowName);
			return workflowName;
		}
		
		EnumWorkflowType getWorkflowType() {
			return taskType.getWorkflowType();
		}
		
		String getWorkflowId() {
			return taskType.getWorkflowId();
		}
		
		String getWorkflowReference() {
			return taskType.getWorkflowReference();
		}

		WorkflowPropertyMapsType getWorkflowPropertyMaps() {
			return taskType.getWorkflowPropertyMaps();
		}

		/**
		 * -1 means no group, and callers test groupId >= 0.
		 */
		int getGroupId() {
			int groupId = -1;

			BigInteger sdfGroupId = taskType.getGroupId();
			if (sdfGroupId != null) {
				groupId = SingleTaskTypeHandler
						.verifyRangeAndConvertBigInteger(sdfGroupId);
			}

			return groupId;
		}

		int getCETaskRequired()
		{
			int requiredVal;
			boolean taskRequired = this.taskType.isRequired();
			if( taskRequired )
			{
				requiredVal = 1;
			}
			else
			{
				requiredVal = 0;
			}
			return requiredVal;
		}
		
		boolean isRequired() {
			return taskType.isRequired();
		}

		boolean isRepeatable() {
			return taskType.isRepeatable();
		}

		boolean isUserCreatable() {
			return taskType.isUserCreatable();
		}
		
		boolean isWorkflowOneBPMType() 
		{
        	EnumWorkflowType workflowType = taskType.getWorkflowType();
			return (workflowType != null) && workflowType.equals(EnumWorkflowType.ONE_BPM);
		}

		/**
		 * IN goes to the input map and every other direction to the output map. A repeated
		 * workflow field name replaces the earlier entry.
		 */
		void getOneBPMMappingInfo(Map<String, PropertyInfo> inputVariableMap, Map<String, PropertyInfo> outputVariableMap)
		{
			
			WorkflowPropertyMapsType propMapType = taskType.getWorkflowPropertyMaps();
			
			if (propMapType != null) {
				
				List<PropertyMapType> propMap = propMapType.getPropertyMap();
				
				// Split the property map values into input and output maps.
				for (int i = 0; i < propMap.size(); i++) {
					PropertyMapType map = propMap.get(i);
					PropertyInfo propInfo = new PropertyInfo();
					
					propInfo.name = map.getPropertyName();
					propInfo.type = map.getWorkflowFieldType();
					propInfo.Cardinality = map.getWorkflowFieldCardinality();
					propInfo.direction = map.getWorkflowFieldDirection();
					
					if(propInfo.direction.equals(EnumFieldDirection.IN))
					{
						inputVariableMap.put(map.getWorkflowFieldName(), propInfo);
					}
					else
					{
						outputVariableMap.put(map.getWorkflowFieldName(), propInfo);
					}
				}
			}		}
		
		/**
		 * Gets a map of workflow variable names to CE property definition symbolic names from
		 * the task definition.
		 * 
		 * @return a map of workflow variable names to CE property definition symbolic names
		 */
		Map<String, PropertyInfo> getMappingInfo() {
			// Only the property name is filled. The PE path takes field types from the workflow
			// definition. A repeated workflow field name replaces the earlier entry.
			HashMap<String, PropertyInfo> result = new HashMap<String, PropertyInfo>();
			
			WorkflowPropertyMapsType propMapType = taskType.getWorkflowPropertyMaps();
			if (propMapType != null) {
				
				List<PropertyMapType> propMap = propMapType.getPropertyMap();
				
				// Copy the property map values into the local HashMap.
				for (int i = 0; i < propMap.size(); i++) {
					PropertyMapType map = propMap.get(i);
					PropertyInfo propInfo = new PropertyInfo();
					
					propInfo.name = map.getPropertyName();
				    
				    result.put(map.getWorkflowFieldName(), propInfo);
				}
			}

			return result;
		}

		boolean isHidden() {
			Boolean isHidden = taskType.isHidden();

			if (isHidden != null) {
				return isHidden.booleanValue();
			} else {
				return false;
			}
		}
		
		List<String> getPropertyUpdateTriggers() {
			return taskType.getPropertyUpdateTrigger();
		}
		
		boolean isContainer() {
			Boolean isContainer = taskType.isIsContainer();

			if (isContainer != null) {
				return isContainer.booleanValue();
			} else {
				return false;
			}
		}
		
		String getParentTask() {
			return taskType.getParentTask();
		}
		
		boolean isEditable() {
			Boolean isEditable = taskType.isEditable();
			if (isEditable != null) {
				return isEditable.booleanValue();
			} else {
				return false;
			}
		}

	}	

	interface Context extends CaseDeploymentHandlerContext, CEClassDefinitionHandler.CEClassDefinitionHandlerContext {
		boolean doesGroupExist(int groupId);

		int getGroupMode(int groupId);

		EventAction findInitiallyAndGetLaunchWorkflowEventHandler();
		
		EventAction findInitiallyAndGetLaunchOneBPMWorkflowEventHandler();
		
		PEConnectionPoint findInitiallyAndGetPEConnectionPoint();

		PropertyDefinitionList getCaseTypePropertyDefinitionsForValidation();

		List<ProcessServer.Process> getExposedOneBPMProcesses();

		List<Id> getChildTaskIdsList(String sdfTaskSymName);

    List<TaskType> getGroupIdTaskTypeList(int groupId);
	}

}
