package com.ibm.casemgmt.intgimpl;

import com.filenet.api.util.Id;

/**
 * This class holds constants for both different solution-specific property and
 * class names that have to be known about by the solution configuration
 * services, as well as common symbols for different entities that are defined
 * in CE.
 */
public final class CEConstants {
	// PROPERTY NAMES for CaseDefinition class
	/** Property of Solutions, indicating the state of the deployment */
	public static final String DEPLOYMENT_STATE_PROPERTY_NAME = "CmAcmDeploymentState";

	/**
	 * Property of Solutions, indicating the time that the deployment state
	 * property was updated.
	 */
	public static final String DEPLOYMENT_STATE_TIME_PROPERTY_NAME = "CmAcmDeploymentStateDate";

	/**
	 * Property of Solutions, which gives the top-level solution configuration
	 * XML.
	 */
	public static final String SOLUTION_CONFIGURATION_PROPERTY_NAME = "CmAcmConfiguration";

	/**
	 * Property of Solutions, if there is a value it is the solution
	 * object/container/class prefix
	 */
	public static final String SOLUTION_PREFIX_PROPERTY_NAME = "CmAcmSolutionPrefix";

	/** Property of Solutions, indicating the state of the security deployment */
	public static final String SECURITY_CONFIGURATION_STATE_PROPERTY_NAME = "CmAcmSecurityConfigurationState";

	/** Property of Solutions, indicating the state of the audit deployment */
	public static final String AUDIT_CONFIGURATION_STATE_PROPERTY_NAME = "CmAcmAuditConfigurationState";

	/**
	 * Property of Solutions, indicating the starting folder for the
	 * configuration archive in the current solution
	 */
	public static final String CASE_STARTING_FOLDER_PROPERTY_NAME = "CmAcmStartingFolder";

	/**
	 * Property of Case Subfolders, indicating the folder which this folder maps
	 * to in the archive.
	 */
	public static final String CASE_TYPE_FOLDER_PROPERTY_NAME = "CmAcmCaseTypeFolder";
	/**
	 * Property of Cases, indicating whether the case has been fully activated
	 * or not.
	 */
	public static final String CASE_STATE_PROPERTY_NAME = "CmAcmCaseState";

	/**
	 * Property of Cases, indicating the identifier of a case that is unique for
	 * the case type.
	 */
	public static final String CASE_IDENTIFIER_PROPERTY_NAME = "CmAcmCaseIdentifier";
	/**
	 * Property of Case Subfolders, indicating the folder in the archive which
	 * will be created when this is created for a case.
	 */
	public static final String CASE_TYPE_INFO_PROPERTY_NAME = "CmAcmCaseTypeInfo";
	/**
	 * Property of Case Pages, indicating the type of the page.
	 */
	public static final String PAGE_TYPE_PROPERTY_NAME = "CmAcmType";
	/**
	 * Property of Case Pages, indicating the URI of the mashup server that will
	 * provide the page content.
	 */
	public static final String MASHUP_SERVER_URI_PROPERTY_NAME = "CmAcmMashupServerURI";
	/**
	 * Property of Case Pages and Views and Case Subfolders. Description of the
	 * object.
	 */
	public static final String DESCRIPTION_PROPERTY_NAME = "Description";

	/**
	 * Property of Case Pages and Views. Name for the object.
	 */
	public static final String REFERENCE_NAME_PROPERTY_NAME = "CmAcmReferenceName";

	/**
	 * Property of Deployed Solutions, Deployed Case Types, and Deployed Task
	 * Types. Name for the Case Management integration.
	 */
	public static final String INTEGRATION_TYPE_PROPERTY_NAME = "CmAcmIntegrationType";

	/**
	 * Property of Deployed Solutions. List containing the symbolic names for
	 * case types that were deployed.
	 */
	public static final String DEPLOYED_CASE_TYPE_IDENTIFIERS = "CmAcmDeployedCaseTypeIdentifiers";

	/** Property of Development Environments, a multivalue field listing the solutions within the domain. */
	public static final String SOLUTIONS_PROPERTY_NAME = "CmAcmSolutions";
	/** Property of Solutions, a reference to the Development Environment in which the solution is defined */
	public static final String PROJECT_AREA_PROPERTY_NAME = "CmAcmProjectArea";
	/** Property of Environments, describes if the environment is a development or production environment. */
	public static final String TARGET_ENV_TYPE_PROPERTY_NAME = "CmAcmTargetEnvironmentType";
	/** Property of Solutions, indicates in which environment type it should deploy into. */
	public static final String TARGET_ENVIRONMENT_TYPE_DEVELOPMENT = "Development";
	/** Property of Solutions, indicates in which environment type it should deploy into. */
	public static final String TARGET_ENVIRONMENT_TYPE_PRODUCTION = "Production";
	/** Property of Solutions, indicates in which environment type it should deploy into. */
	public static final int TARGET_ENVIRONMENT_TYPE_DEVELOPMENT_INT = 0;
	/** Property of Solutions, indicates in which environment type it should deploy into. */
	public static final int TARGET_ENVIRONMENT_TYPE_PRODUCTION_INT = 1;
    
    /** Property of Environments, a Solution may only be deployed into 1 target Object Store */
    public static final String TARGET_OBJECT_STORE_PROPERTY_NAME = "CmAcmTargetObjectStore";

	/**
	 * Property of Document and Folder, indicating the name of the document or
	 * folder in an XML file.
	 */
	public static final String DOCUMENT_TITLE_PROPERTY_NAME = "DocumentTitle";

	/**
	 * Property of Logs, indicating the source class ID for the detail entry.
	 */
	public static final String SOURCE_CLASS_ID_PROPERTY_NAME = "SourceClassId";

	/**
	 * Property of Document and Folder, indicating the date the document or
	 * folder was created in an XML file.
	 */
	public static final String DATE_CREATED_PROPERTY_NAME = "DateCreated";

	/**
	 * Property of Document and Folder, indicating name of the person who made
	 * the last modification to the document or folder in an XML file.
	 */
	public static final String LAST_MODIFIER_PROPERTY_NAME = "LastModifier";

	/**
	 * Property of Logs, indicating the source GUID of the corresponding entry
	 * in the configuration XML.
	 */
	public static final String SOURCE_OBJECT_ID_PROPERTY_NAME = "SourceObjectId";

	/**
	 * Property of Logs, indicating the date of the last modification.
	 */
	public static final String DATE_LAST_MODIFIED = "DateLastModified";

	/**
	 * Property of Logs, indicating description of the entry from the
	 * configuration XML.
	 */
	public static final String CLASS_DESCRIPTION_PROPERTY_NAME = "ClassDescription";

	/**
	 * Property of CaseTracker Events, indicating which user initiated this
	 * event that was tracked.
	 */
	public static final String INITIATING_USER_PROPERTY_NAME = "InitiatingUser";

	/** Property of CaseTracker Events, indicating whether the event succeeded */
	public static final String EVENT_STATUS_PROPERTY_NAME = "EventStatus";

	/** Property of Document and Folder, indicating access permissions information. */
	public static final String PERMISSIONS_PROPERTY_NAME = "Permissions";

	/** Property of Document and Folder, indicating the owner of the document */
	public static final String OWNER_PROPERTY_NAME = "Owner";

	/** Property of Document and Folder, indicating the name of the VersionSeries */
	public static final String NAME_PROPERTY_NAME = "Name";

	/**
	 * Property of Document and Folder, the GUID of the DocumentClassDefinition
	 * object that the document currently would like to use for defaults.
	 */
	public static final String DEFAULT_OBJECT_PROPERTY_NAME = "PropertyDefaultObject";

	/**
	 * Property of Document, the GUID of the of the VersionSeries object for
	 * further queries about the Document VersionSeries.
	 */
	public static final String VERSION_SERIES_ID_PROPERTY_NAME = "VersionSeriesId";

	/**
	 * Property of Document and Folder, the originator of the document
	 */
	public static final String CREATOR_PROPERTY_NAME = "Creator";

	/** Property of Document and Folder, indicating the id */
	public static final String ID_PROPERTY_NAME = "Id";

	/**
	 * PROPERTY NAMES for both TaskCommmentDefinition class and the
	 * TaskWorkflowParameters class*
	 */
	public static final String WORKFLOW_PARAMETERS_PROPERTY_NAME = "CmAcmWorkflowParameters";

	/**
	 * PROPERTY NAMES for WorkObject class
	 */
	public static final String CONTAINER_TYPE_PROPERTY_NAME = "ContainerType";

	/**
	 * PROPERTY NAMES for CaseType class
	 */
	public static final String VERSION_NUMBER_PROPERTY_NAME = "CmAcmVersionNumber";
	/**
	 * Flow data, validity and last configured date are three separate CaseType properties, all
	 * with the CmAcm prefix.
	 */
	public static final String FLOW_DATA_PROPERTY_NAME = "CmAcmFlowData";
	public static final String IS_VALID_PROPERTY_NAME = "CmAcmIsValid";
	public static final String LAST_CONFIGURED_DATE_PROPERTY_NAME = "CmAcmLastConfiguredDate";

	/**
	 * PROPERTY NAMES FOR RULES
	 */
	public static final String RULE_TYPE_PROPERTY_NAME = "CmAcmRuleType";
	/**
	 * Rule properties. RULE_TYPE_PROPERTY_NAME above, this name and the locale below share the
	 * CmAcm prefix.
	 */
	public static final String PARAMS_DEFINITION_PROPERTY_NAME = "CmAcmParametersDefinition";
	/**
	 * The constant is spelled PERSISTANCE, but the CE property name is
	 * "CmAcmRulePersistenceLocale". Lookups use the value, not the identifier.
	 */
	public static final String RULES_PERSISTANCE_LOCALE_PROPERTY_NAME = "CmAcmRulePersistenceLocale";
	/**
	 * Holds the same string as RULE_RE_DIRECTORY, "CmAcmSharedDirectory". They are independent
	 * literals that name one property.
	 */
	public static final String SHARED_DIRECTORY = "CmAcmSharedDirectory";

	/**
	 * PROPERTY NAMES FOR PE INTEGRATION
	 */
	public static final String PE_CONNECTION_POINT_PROPERTY_NAME = "CmAcmPEConnectionPoint";

	/**
	 * Property of Document and Folder, indicating if the solution
	 * elements/objects have been registered ready for case deployment
	 */
	public static final String REGISTERED_PROPERTY_NAME = "CmAcmRegistered";
	/**
	 * PROPERTY NAMES FOR SOLUTIONS CLASS WorkObject class
	 */
	public static final String INCLUDES_WEB_APPLICATION_MODULE_PROPERTY_NAME = "CmAcmIncludesWebApplicationModule";

	/**
	 * Property of Document, indicating if the objects are versioned when
	 * updated
	 */
	public static final String IS_VERSIONING_ENABLED_PROPERTY_NAME = "IsVersioningEnabled";

	/**
	 * Property of Solution, stores a JSON URI for a selected lock definition
	 */
	public static final String LOCK_DEFINITION_PROPERTY_NAME = "CmAcmLockDefinition";

	/**
	 * Property of Solution, array to store selected vc definitions URIs
	 */
	public static final String SAVED_DEFINITIONS_PROPERTY_NAME = "CmAcmSavedDefinitions";

	/**
	 * Property of CaseFolder, opentracing traceId
	 */
	public static final String CASE_TRACEID = "CmAcmTraceId";

	/**
	 * Property of CaseFolder, opentracing spanId
	 */
	public static final String CASE_SPANID = "CmAcmSpanId";

	/**
	 * Property of CaseFolder, opentracing parentSpanId
	 */
	public static final String CASE_PARENTSPANID = "CmAcmParentSpanId";

	/**
	 * Folder structure values
	 */
	public static final String TEMPLATES_FOLDER_PATH = "/IBM Case Manager/Solution Templates";

	// Class Names for object types whose instances can be easily identified at
	// runtime
	/** Class name for the Solution Folder class */
	public static final String SOLUTION_FOLDER_CLASS_NAME = "CmAcmSolutionFolder";
	/** Property of Solutions, the URI where the icon for the Solution can be gotten */
	public static final String SOLUTION_FOLDER_ICONURI_PROP = "CmAcmIconURI";

	// Workflow integration file names
	public static final String XPDL_INT_FILE_NAME = "routing.xpdl";
	/**
	 * The workflow integration files are found by these exact names: "routing.xpdl", "sdf.xml" and
	 * "config.xml".
	 */
	public static final String SDF_INT_FILE_NAME = "sdf.xml";
	public static final String PE_CONFIG_INT_FILE_NAME = "config.xml";
	/**
	 * The title has no extension. PE_CONFIG_ORIGINAL_SHORTNAME adds ".xml".
	 */
	public static final String PE_CONFIG_TITLE = "PE Configuration";
	/**
	 * The value is PE_CONFIG_TITLE plus ".xml", written as its own literal. Renaming the title
	 * does not rename this short name.
	 */
	public static final String PE_CONFIG_ORIGINAL_SHORTNAME = "PE Configuration.xml";
	/**
	 * The stored class name is "WorkflowDefinition". The constant's identifier is spelled
	 * WORKFOLOW and has to be referenced as written.
	 */
	public static final String WORKFOLOW_CLASS_NAME = "WorkflowDefinition";
	/**
	 * The value equals P8_PATH_SEPARATOR + ACM_FOLDER_NAME, but it is written as a literal. It
	 * will not follow a change to ACM_FOLDER_NAME, unlike SOLUTIONS_FOLDER_PATH, which is built
	 * from the parts.
	 */
	public static final String EXTERN_CUSTOMBOJECT_PATH = "/IBM Case Manager";

	// Case type properties
	public static final String CASE_CONFIGURATION_PROPERTY_NAME = "CmAcmConfiguration";
	/**
	 * CASE_CONFIGURATION_PROPERTY_NAME above holds the same string as
	 * SOLUTION_CONFIGURATION_PROPERTY_NAME, "CmAcmConfiguration". The two are separate literals,
	 * so editing one does not change the other.
	 */
	public static final String ASSOCIATED_TASK_CLASS_ID_LIST_PROPERTY_NAME = "CmAcmAssociatedTaskClassIdList";
	/**
	 * Holds the same string as CASETYPE_NAME_PROPERTY_NAME further down. Both resolve to one CE
	 * property name, so changing either literal alone splits them.
	 */
	public static final String CASE_TYPE_NAME_PROPERTY_NAME = "CmAcmCaseTypeName";
	public static final String ALLOWS_QUICK_TASKS_PROPERTY_NAME = "CmAcmAllowsQuickTasks";
	public static final String CASE_TYPE_CONFIGURATION_PROPERTY_NAME = "CmAcmCaseTypeConfiguration";

	// Task properties
	public static final String COORDINATOR_PROPERTY_NAME = "Coordinator";
	/**
	 * "PreCondition" has no CmAcm prefix and uses a capital C in the middle. The lookup is by this
	 * exact string.
	 */
	public static final String PRECONDITION_PROPERTY_NAME = "PreCondition";
	/**
	 * Holds one of the required-state codes: TASK_NOT_REQUIRED (-1), TASK_OPTIONAL (0),
	 * TASK_REQUIRED_BY_USER (1) or TASK_REQUIRED_BY_INCLUSIVE (2). A negative value is a valid
	 * state here.
	 */
	public static final String REQUIRED_STATE_PROPERTY_NAME = "CmAcmRequiredState";
	/**
	 * The launch-mode codes run from 0 to 4. The repeatable variants are 3 (manual) and 4
	 * (automatic), not flags added to 0 or 1.
	 */
	public static final String LAUNCH_MODE_PROPERTY_NAME = "CmAcmLaunchMode";
	public static final String LAUNCH_GROUP_PROPERTY_NAME = "CmAcmLaunchGroup";
	/**
	 * The group-mode codes are 0 not grouped, 1 exclusive and 2 inclusive.
	 */
	public static final String GROUP_MODE_PROPERTY_NAME = "CmAcmGroupMode";
	/**
	 * The disabled-state codes are 0 enabled, 1 disabled by user and 2 disabled by exclusive.
	 * TASK_ENABLED also holds 0.
	 */
	public static final String DISABLED_STATE_PROPERTY_NAME = "CmAcmDisabledState";
	public static final String TASK_NAME_PROPERTY_NAME = "CmAcmTaskName";
	public static final String PROCESS_INSTANCE_ID_PROPERTY_NAME = "CmAcmProcessInstanceId";
	/**
	 * The restart date is kept apart from RESTART_COUNT_PROPERTY_NAME, so one can be updated
	 * without the other.
	 */
	public static final String LAST_RESTART_DATE_PROPERTY_NAME = "CmAcmLastRestartDate";
	/**
	 * Same string as STAGE_RESTART_COUNT_PROPERTY, "CmAcmRestartCount". Tasks and stages therefore
	 * use one property name for their restart counts.
	 */
	public static final String RESTART_COUNT_PROPERTY_NAME = "CmAcmRestartCount";
	/**
	 * A separate boolean-style property on the task, named "CmAcmIsToDo" with a capital D.
	 */
	public static final String IS_TODO_PROPERTY_NAME = "CmAcmIsToDo";

	/** Class name for the case subfolder class */
	public static final String CASE_SUBFOLDER_CLASS_NAME = "CmAcmCaseSubfolder";

	// Case history and audit
	public static final String AUDIT_SEQUENCE_PROPERTY_NAME = "CmAuditSequence";
	/**
	 * File and unfile events are separate event types. FILE_FOLDER_PROPERTY_NAME and
	 * FILE_FOLDER_NAME_PROPERTY_NAME hold the folder and its name respectively.
	 */
	public static final String CASE_FILE_EVENT_TYPE_NAME = "CmAcmCaseFileEvent";
	public static final String CASE_UNFILE_EVENT_TYPE_NAME = "CmAcmCaseUnfileEvent";
	/**
	 * The folder name is stored beside the folder reference in CmAcmFileFolder.
	 */
	public static final String FILE_FOLDER_NAME_PROPERTY_NAME = "CmAcmFileFolderName";
	public static final String FILE_FOLDER_PROPERTY_NAME = "CmAcmFileFolder";
	public static final String OBJECT_NAME_PROPERTY_NAME = "CmAcmObjectName";
	public static final String OBJECT_STATE_PROPERTY_NAME = "CmAcmObjectState";

	// Comment classes and properties
	public static final String WORK_ITEM_COMMENT_CLASS_NAME = "CmAcmWorkItemComment";
	/**
	 * The four comment classes are the work item, task, version series and case comment classes,
	 * each with the CmAcm prefix.
	 */
	public static final String TASK_COMMENT_CLASS_NAME = "CmAcmTaskComment";
	public static final String VERSION_SERIES_COMMENT_CLASS_NAME = "CmAcmVersionSeriesComment";
	public static final String CASE_COMMENT_CLASS_NAME = "CmAcmCaseComment";
	/**
	 * The commented task and commented version series are reference properties, matching the task
	 * and version-series comment classes above.
	 */
	public static final String COMMENTED_TASK_PROPERTY_NAME = "CmAcmCommentedTask";
	public static final String COMMENTED_VERSION_SERIES_PROPERTY_NAME = "CmAcmCommentedVersionSeries";
	public static final String ACTION_PROPERTY_NAME = "CmAcmAction";
	public static final String COMMENT_TEXT_PROPERTY_NAME = "CmAcmCommentText";
	public static final String WORKFLOW_NUMBER_PROPERTY_NAME = "CmAcmWorkflowNumber";
	public static final String WORKCLASS_NAME_PROPERTY_NAME = "CmAcmWorkClassName";
	public static final String STEP_NAME_PROPERTY_NAME = "CmAcmStepName";
	public static final String RESPONSE_PROPERTY_NAME = "CmAcmResponse";
	/**
	 * The constant is AUTHORED_MAP_NAME, but the stored name is "CmAcmMapName".
	 */
	public static final String AUTHORED_MAP_NAME = "CmAcmMapName";
	/**
	 * This constant and WORKSPACE_ID have no _PROPERTY_NAME suffix, although they are property
	 * names like their neighbours.
	 */
	public static final String STEP_ID = "CmAcmStepId";
	public static final String WORKSPACE_ID = "CmAcmWorkspaceId";

	// Task type properties
	public static final String INITIATING_DOCUMENT_PROPERTY_NAME = "CmAcmInitiatingDocument";
	public static final String TASK_TYPE_INFO_PROPERTY_NAME = "CmAcmTaskTypeInfo";
	public static final String TRIGGER_DOCUMENT_PROPERTY_NAME = "CmAcmTriggerDocument";
	public static final String IS_CONTAINER_PROPERTY_NAME = "CmAcmIsContainer";
	/**
	 * The value ends in "ForCaseCompletion". The constant name mirrors it exactly.
	 */
	public static final String EXCLUDED_FOR_CASE_COMPLETION_PROPERTY_NAME = "CmAcmExcludedForCaseCompletion";
	public static final String TRIGGER_TYPE_PROPERTY_NAME = "CmAcmTriggerType";
	/**
	 * The sub-task list, like ASSOCIATED_TASK_CLASS_ID_LIST_PROPERTY_NAME, holds class ids. The
	 * names end in "ClassIdList".
	 */
	public static final String SUB_TASK_CLASS_ID_LIST_PROPERTY_NAME = "CmAcmSubTaskClassIdList";
	public static final String TRIGGER_NAME_LIST_PROPERTY_NAME = "CmAcmTriggerNameList";
	/**
	 * Points a deployed task type back at its deployed case type.
	 */
	public static final String PARENT_DEPLOYED_CASE_TYPE_PROPERTY_NAME = "CmAcmParentDeployedCaseType";
	public static final String TASK_TYPE_NAME_PROPERTY_NAME = "CmAcmTaskTypeName";
	/**
	 * The name and type of the user-launched task workflow are kept as two properties and are read
	 * as a pair.
	 */
	public static final String USER_LAUNCHED_TASK_WORKFLOW_NAME_PROPERTY_NAME = "CmAcmUserLaunchedTaskWorkflowName";
	public static final String USER_LAUNCHED_TASK_WORKFLOW_TYPE_PROPERTY_NAME = "CmAcmUserLaunchedTaskWorkflowType";

	/** Class name for the deployed solution class */
	public static final String DEPLOYED_SOLUTION_CLASS_NAME = "CmAcmDeployedSolution";

	/** Class name for the deployed case type class */
	public static final String DEPLOYED_CASE_TYPE_CLASS_NAME = "CmAcmDeployedCaseType";

	/** Class name for the case class */
	public static final String CASE_CLASS_NAME = "CmAcmCaseFolder";

	/**
	 * Class name for the "CaseTask" class (a required task within the Case
	 * whose existence will block the Case from being completed).
	 */
	public static final String CASE_TASK_CLASS_NAME = "CmAcmCaseTask";

	/**
	 * Class name for the "IcnQuickTask" class
	 */
	public static final String QUICK_TASK_CLASS_NAME = "IcnQuickTask";

	/**
	 * Class name for the "TaskWithInitiatingDocument" class
	 */
	public static final String TASK_WITH_INITIATING_DOCUMENT_CLASS_NAME = "CmAcmTaskWithInitiatingDocument";

	/** Class name for the page class */
	public static final String PAGE_CLASS_NAME = "CmAcmPage";

	/** Class name for the rule class */
	public static final String RULE_CLASS_NAME = "CmAcmRule";

	/** Class name for the document class */
	public static final String DOCUMENT_CLASS_NAME = "Document";

	/** Class name for the connection definition class */
	public static final String CONNECTION_DEFINITION_CLASS_NAME = "CmAcmConnectionDefinition";

	/** Name of the development environment connection definition */
	public static final String DEV_ENV_CONNECTION_DEFINITION_NAME = "dev_env_connection_definition";

	/** Class name for the information view class */
	public static final String VIEW_CLASS_NAME = "CmAcmView";

	/** Class name for the case folder subfolder class */
	public static final String CASE_TYPE_SUBFOLDER_CLASS_NAME = "CmAcmCaseTypeSubfolder";

	/** Class name for the task workflow parameters class */
	public static final String TASK_WORKFLOW_PARAMS_CLASS_NAME = "CmAcmTaskWorkflowParameters";

	/** Property name for the case type info property map of common properties */
	public static final String PROPERTY_MAP_PROPERTY_NAME = "CmAcmPropertyMap";

	/** Class name for the Deployed Case Type Info class */
	public static final String DEPLOYED_CASE_TYPE_INFO_CLASS_NAME = "CmAcmDeployedCaseTypeInfo";

	/** Class name for the deployed task type class */
	public static final String DEPLOYED_TASK_TYPE_INFO_CLASS_NAME = "CmAcmDeployedTaskTypeInfo";

	/** Class name for the widgets package class */
	public static final String WIDGETSPACKAGE_CLASS_NAME = "CmAcmWidgetsPackage";

	/** Class name for the solution lock control class */
	public static final String SOLUTION_LOCK_CONTROL_CLASS_NAME = "CmAcmSolutionLockControl";

	/** Class name for the solution draft area class */
    public static final String DRAFT_AREA_CLASS_NAME             = "CmAcmDraftArea";
	/** Class name for the solution deployment deploy list class */
	public static final String DEPLOY_LIST_CONTROL_CLASS_NAME = "CmAcmDeployListControl";

	/** Class name for the case member class */
	public static final String CASE_MEMBER_CLASS_NAME = "CmAcmCaseMember";

	/** Class name for the case owner class */
	public static final String CASE_OWNER_CLASS_NAME = "CmAcmCaseOwner";

	/** Class name for the case role member class */
	public static final String CASE_ROLE_MEMBER_CLASS_NAME = "CmAcmCaseRoleMember";

	/** Class name for the dynamic task class */
	public static final String DYNAMIC_TASK_CLASS_NAME = "CmAcmDynamicTask";

	/** Class name for the health condition class */
	public static final String HEALTH_CONDITION_CLASS_NAME = "CmAcmHealthCondition";

	/**
	 * The class is final and the constructor is private, so it can be neither instantiated nor
	 * subclassed. Every member is reached statically.
	 */
	private CEConstants() {}

	/**
	 * Returns the symbolic name to be used for a dynamic task class associated
	 * with the case type.
	 * 
	 * @param caseTypeSymbolicName
	 *            symbolic name for the case type
	 * @param caseTypeGuid
	 *            guid for the case type
	 * @return the symbolic name of the dynamic task class
	 */
	public static final String dynamicTaskClassSymbolicName(
			String caseTypeSymbolicName, String caseTypeGuid) {
		// The braces are escaped because "{" has a special meaning in regular expressions. With a
		// standard braced GUID of 38 characters, removing both braces and the four dashes leaves
		// 32 hex characters. For example, "{0A1B2C3D-0000-1111-2222-333344445555}" becomes
		// "0A1B2C3D000011112222333344445555". A null caseTypeGuid throws a NullPointerException
		// here, before anything is built. Reassigning the parameter has no effect on the caller's
		// string.
		caseTypeGuid = caseTypeGuid.replaceAll("\\{", "");
		// Braces are removed wherever they appear, not only at the ends. An id passed without
		// braces goes through this step unchanged.
		caseTypeGuid = caseTypeGuid.replaceAll("\\}", "");
		// A dash needs no escaping outside a character class. The three steps run in sequence, so
		// the result is the same in any order.
		caseTypeGuid = caseTypeGuid.replaceAll("-", "");
		// truncate caseTypeSymbolicName to 28chars
		if (caseTypeSymbolicName.length() > 28) {
			// Only the symbolic name is shortened; the GUID part is never truncated. With a
			// 32-character GUID the longest result is 28 + 4 ("_DT_") + 32 = 64 characters. A
			// 40-character name keeps its first 28 characters. A name of 28 characters or fewer is
			// used as is. An empty name gives "_DT_" followed by the GUID. A null name throws at
			// the length check above.
			caseTypeSymbolicName = caseTypeSymbolicName.substring(0, 28);
		}
		// dynamic task class symbolic name = truncated caseTypeSymbolicName + "_DT_" + guid
		return caseTypeSymbolicName + "_DT_" + caseTypeGuid;
	}

	/**
	 * Returns the display name to be used for a dynamic task class associated
	 * with the case type.
	 * 
	 * @param caseTypeDisplayName
	 *            display name for the case type
	 * @return the display name of the dynamic task class
	 */
	public static final String dynamicTaskClassDisplayName(
			String caseTypeDisplayName) {
		// No length check is made here, so the result is always 13 characters ( " Dynamic Task")
		// longer than the input. For example, "Claims" becomes "Claims Dynamic Task". A null
		// display name produces "null Dynamic Task" through Java string concatenation rather than
		// throwing.
		return caseTypeDisplayName + " Dynamic Task";
	}

	/**
	 * GUID identifying DeployedSolution class (representing information about a
	 * deployed Solution, within the Solution Deployments folder)
	 */
	public static final Id DEPLOYED_SOLUTION_CLASS_ID = new Id(
			"{616EA2CB-2F81-4AE7-8E9E-A787A0B224AF}");

	/**
	 * GUID identifying the CaseTypeSubfolder class
	 */
	public static final Id CASE_TYPE_SUBFOLDER_CLASS_ID = new Id(
			"{457A81B0-05ED-46AB-A8A4-4F9AE11AC695}");

	/**
	 * GUID identifying the CaseTask class
	 */
	public static final Id CASE_TASK_CLASS_ID = new Id(
			"{7C841090-4E27-4178-A734-7687D037BA92}");

	/** GUID identifying DeployedCaseType class */
	public static final Id DEPLOYED_CASE_TYPE_CLASS_ID = new Id(
			"{557F0B86-5C74-4F6D-BEA7-2B8C5476DBCF}");

	/** GUID identifying case folder class */
	public static final Id CASE_FOLDER_CLASS_ID = new Id(
			"{0B0CD12E-23B4-4E09-B7DD-8D63B910C5EE}");

	/** GUID identifying the document class */
	public static final Id DOCUMENT_CLASS_ID = new Id(
			"{01A3A8C2-7AEC-11D1-A31B-0020AF9FBB1C}");

	/** GUID identifying the icn quick task class */
	public static final Id QUICK_TASK_CLASS_ID = new Id(
			"{5E5852BE-56ED-4628-B6DC-8959D673CBFC}");

	/** GUID identifying the Case Identifier Property */
	public static final Id CASE_IDENTIFER_PROP_ID = new Id(
			"{7DCD8455-009D-4784-9B0F-CDFB243203C7}");

	/** GUID identifying the Associated Case Property */
	public static final Id ASSOCIATED_CASE_PROP_ID = new Id(
			"{D77A580F-AF4D-490D-B9DB-E817100224B9}");

	/** slash character to use for CE path separator */
	public static final String P8_PATH_SEPARATOR = "/";

	/** name of main App O/E folder */
	public static final String ACM_FOLDER_NAME = "IBM Case Manager";

	/** name of main Solution Deployments O/E folder */
	public static final String SOLUTION_DEPLOYMENTS_FOLDER_NAME = "Solution Deployments";

	/** path of main Solution Deployments O/E folder */
	public static final String SOLUTION_DEPLOYMENTS_FOLDER_PATH = P8_PATH_SEPARATOR
			+ ACM_FOLDER_NAME + P8_PATH_SEPARATOR
			+ SOLUTION_DEPLOYMENTS_FOLDER_NAME;

	/** name of Case Types O/E folder */
	public static final String CASE_TYPES_FOLDER_NAME = "Case Types";

	/** name of solution deployment detail log in Solution Deployments folder */
	public static final String DEPLOYMENT_DETAIL_LOG_NAME = "Detail Deployment Log";

	/** name of solution deployment error log in Solution Deployments folder */
	public static final String DEPLOYMENT_ERROR_LOG_NAME = "Error Deployment Log";

	/**
	 * name of solution security configuration detail log in Solution
	 * Deployments folder
	 */
	public static final String SECURITY_CONFIGURATION_DETAIL_LOG_NAME = "Detail Security Configuration Log";

	/**
	 * name of solution security configuration error log in Solution Deployments
	 * folder
	 */
	public static final String SECURITY_CONFIGURATION_ERROR_LOG_NAME = "Error Security Configuration Log";

	/**
	 * name of solution audit configuration detail log in Solution Deployments
	 * folder
	 */
	public static final String AUDIT_CONFIGURATION_DETAIL_LOG_NAME = "Detail Audit Configuration Log";

	/**
	 * name of solution audit configuration error log in Solution Deployments
	 * folder
	 */
	public static final String AUDIT_CONFIGURATION_ERROR_LOG_NAME = "Error Audit Configuration Log";

	/** name of Connection Definitions O/E folder */
	public static final String CONNECTION_DEFINITION_FOLDER_NAME = "Connection Definitions";

	/**
	 * Symbolic name of the XML doc that holds the solution definition in a
	 * solution's case types folder (files only)
	 */
	public static final String SOLUTION_DEFINITION_FILE_NAME = "Solution Definition";

	/**
	 * Symbolic name of the XML doc that holds the solution workflow collection
	 * definition in a solution's case types folder (files only)
	 */
	public static final String WORKFLOW_DEFINITION_FILE_NAME = "Solution Workflow Collection";

	/** Name of the datasets subfolder */
	public static final String DATASETS_SUBFOLDER = "Datasets";

	/** Name of a container in the ACM Folder to store Solutions in */
	public static final String SOLUTIONS_FOLDER_NAME = "Solutions";

	/** Name of a container in the ACM Folder to store Widgets in */
	public static final String WIDGETS_FOLDER_NAME = "Widgets";

	/** Name of a container in the ACM Folder to store Extensions in */
	public static final String EXTENSIONS_FOLDER_NAME = "Extensions";

	/** Offsets with the ACM Folder where Solutions are stored. */
	public static final String SOLUTIONS_FOLDER_PATH = P8_PATH_SEPARATOR
			+ ACM_FOLDER_NAME + P8_PATH_SEPARATOR + SOLUTIONS_FOLDER_NAME;

	/**
	 * Name of a container in the ACM Folder to store Solution Templates in
	 */
	public static final String SOLUTION_TEMPLATES_FOLDER_NAME = "Solution Templates";

	/** Name of a container in Solutions to keep the Pages for a Solution */
	public static final String PAGES_FOLDER_NAME = "Pages";

	/** Offsets within the ACM Folder where Widgets are stored. */
	public static final String WIDGETS_FOLDER_PATH = P8_PATH_SEPARATOR
			+ ACM_FOLDER_NAME + P8_PATH_SEPARATOR + WIDGETS_FOLDER_NAME;
	/**
	 * Offsets within the ACM Folder where Extensions are stored.
	 */
	public static final String EXTENSIONS_FOLDER_PATH = P8_PATH_SEPARATOR
			+ ACM_FOLDER_NAME + P8_PATH_SEPARATOR + EXTENSIONS_FOLDER_NAME;
	/** Name of a container in Solutions to keep the Views for a Solution */
	public static final String VIEWS_FOLDER_NAME = "Views";

	/** Name of a container just under the ACM Folder to store pages templates */
	public static final String PAGE_TEMPLATES_FOLDER_NAME = "Page Templates";

	/** name of the solution deployment solution lock object in the Apps object store */
	public static final String SOLUTION_LOCKS_OBJECT_NAME = "Solution Locks";

	/** name of the solution deployment deploy list object in the Apps object store */
	public static final String SOLUTION_DEPLOYLIST_OBJECT_NAME = "Pending Deploy List";

	/** Name of a container in the ACM Folder to place rules in */
	public static final String RULES_FOLDER_NAME = "Rules";

	/** name of subfolder holding the security configurations */
	public static final String SECURITY_CONFIG_FOLDER_NAME = "Security Configurations";

	/** name of subfolder holding all ACM privilege definitions */
	public static final String PRIVILEGE_DEF_FOLDER_NAME = "Privilege Definitions";

	/** name of ACM privilege definition document in the ACM privilege candidate class */
	public static final String PRIVILEGE_DEF_DOC_NAME = "ICM Privilege Definition";

	/** name of subfolder holding the audit configurations */
	public static final String AUDIT_CONFIG_FOLDER_NAME = "Audit Configurations";

	/** Name of a container in Solutions to keep the Rule Packages for a Solution */
	public static final String RULE_PACKAGES_FOLDER_NAME = "Rule Packages";

	/**
	 * Version series id of the out-of-the-box privilege definition doc in the
	 * ACM privilege candidate class
	 */
	public static final String PRIVILEGE_DEF_DOC_VSID = "{5EF45597-863E-4D82-A97F-448F36CEFDF5}";

	/** Name of custom apps definition folder which contains the definitions */
	public static final String APPLICATION_DEFINITIONS_FOLDER_NAME = "Application Definitions";

	/** Id of custom apps definition folder which contains the definitions */
	public static final String APPLICATION_DEFINITIONS_FOLDER_ID = "{F0E39545-0000-C312-83F8-33B3B605EA5D}";

	/** name of subfolder holding the Solution packages */
	public static final String SOLUTION_PACKAGES_FOLDER_NAME = "Solution Packages";

	/**
	 * A subfolder used in Solution Packages to differentiate the package
	 * information for all Solution deployables from the one package for the
	 * top-level Solution
	 */
	public static final String PACKAGES_FOLDER_NAME = "Packages";

	/** name of the pending deploy list object in the Apps object store */
	public static final String PENDING_DEPLOY_LIST_OBJECT_NAME = "Pending Deploy List";

	/** name of DocumentCreateCaseSubscription class in ACM */
	public static final String DOCCLASS_SUBSCRIPTION_CLASS_NAME = "CmAcmDocumentCreateCaseSubscription";

	/**
	 * name of DocumentCase creation EventAction that must be assigned to all
	 * document classes
	 */
	public static final String DOCCLASS_CREATE_EVENT_ACTION_NAME = "CmAcmDocumentCreateCaseEventAction";

	/**
	 * name of the property in the DocumentCreateCaseSubscription object that
	 * indicates which Case Type the document class goes with
	 */
	public static final String SUBSCRIPTION_CASE_TYPE_PROPERTY_NAME = "CmAcmCaseType";

	/**
	 * Name of the multi-valued String property in the
	 * DocumentCreateCaseSubscription object that indicates which propertieis on
	 * the Document being created should be mapped to the case
	 */
	public static final String COPY_DOCUMENT_PROPERTIES_PROPERTY_NAME = "CmAcmCopyDocumentProperties";

	/**
	 * name of TaskWorkflowLaunchSubscription class
	 */
	public static final String TASK_WORKFLOW_LAUNCH_SUBSCRIPTION_CLASS_NAME = "CmAcmTaskWorkflowLaunchSubscription";

	/**
	 * name of TaskWorkflowLaunch EventAction
	 */
	public static final String TASK_WORKFLOW_LAUNCH_EVENT_ACTION_NAME = "CmAcmTaskWorkflowLaunchEventAction";

	/**
	 * name of TaskWLEWorkflowLaunch EventAction (in IBM Business Process
	 * Manager)
	 */
	public static final String TASK_ONEBPM_WORKFLOW_LAUNCH_EVENT_ACTION_NAME = "CmAcmOneBPMWorkflowLaunchEventAction";

	/** name of the property in the TaskWorkflowLaunchSubscription object */
	public static final String TASK_SUBSCRIPTION_WORKFLOW_NAME_PROPERTY_NAME = "CmAcmWorkflowName";

	/** name of the property in the TaskWorkflowLaunchSubscription object */
	public static final String TASK_SUBSCRIPTION_WORKFLOW_CONNECTION_POINT_PROPERTY_NAME = "CmAcmWorkflowConnectionPoint";

	/** name of the property in the TaskWorkflowLaunchSubscription object */
	public static final String TASK_SUBSCRIPTION_WORKFLOW_REFERENCE_PROPERTY_NAME = "CmAcmWorkflowConfiguration";

	/** Name of Cases folder in a Case Type (container objects are stored there) */
	public static final String CASE_TYPES_SUBFOLDER_CASES = "Cases";

	/** classname of the Case Types subfolder */
	public static final String CASE_TYPES_SUBFOLDER_CASES_CLASS = "CmAcmCaseTypeSubfolder";

	/** Subclass name (type of object) of the automatically created Case Types subfolder */
	public static final String CASE_TYPES_SUBFOLDER_CASESTRUCTURE = "CaseStructure";

	/** Symbolic name of the predefined subfolder for connection definitions in the datasets */
	public static final String DATASETS_SUBFOLDER_CONNPROFILES = "ConnectionDefinitions";

	/** Initiatied state for the solution deployment state */
	public static final int DEPLOYMENT_STATE_INITIATED = 0;

	/** Completed state for the solution deployment state */
	public static final int DEPLOYMENT_STATE_COMPLETED = 1;

	/** Failed state for the solution deployment state */
	public static final int DEPLOYMENT_STATE_FAILED = 2;

	/**
	 * Completed with warnings state for the solution deployment state.
	 */
	public static final int DEPLOYMENT_STATE_COMPLETED_WITH_WARNINGS = 3;

	/** Unknown status for the solution deployment state */
	public static final String SOLUTION_DEPLOYMENT_STATUS_UNKNOWN = "Unknown";

	/** Failed status for the solution deployment state */
	public static final String SOLUTION_DEPLOYMENT_STATUS_FAILED = "Failed";

	/** Completed status for the solution deployment state */
	public static final String SOLUTION_DEPLOYMENT_STATUS_COMPLETED = "Completed";

	/** String constant indicating a solution deployment completed with warnings... */
	public static final String SOLUTION_DEPLOYMENT_STATUS_COMPLETED_WITH_WARNINGS = "Completed With Warnings";

	/** Initiated status for the solution deployment state */
	public static final String SOLUTION_DEPLOYMENT_STATUS_INITIATED = "Initiated";

	/** Initiatied state for the security configuration state */
	public static final int SECURITY_CONFIGURATION_STATE_INITIATED = 0;

	/** Completed state for the security configuration state */
	public static final int SECURITY_CONFIGURATION_STATE_COMPLETED = 1;

	/** Failed state for the security configuration state */
	public static final int SECURITY_CONFIGURATION_STATE_FAILED = 2;

	/** Completed with warnings state for the security configuration state */
	public static final int SECURITY_CONFIGURATION_STATE_COMPLETED_WITH_WARNINGS = 3;

	/** Unknown status for the security configuration state */
	public static final String SECURITY_CONFIGURATION_STATUS_UNKNOWN = "Unknown";

	/** Initiated status for the security configuration state */
	public static final String SECURITY_CONFIGURATION_STATUS_INITIATED = "Initiated";

	/** Completed status for the security configuration state */
	public static final String SECURITY_CONFIGURATION_STATUS_COMPLETED = "Completed";

	/** Failed status for the security configuration state */
	public static final String SECURITY_CONFIGURATION_STATUS_FAILED = "Failed";

	/** Completed with warnings status for the security configuration state */
	public static final String SECURITY_CONFIGURATION_STATUS_COMPLETED_WITH_WARNINGS = "Completed With Warnings";

	/** Initiatied state for the audit configuration state */
	public static final int AUDIT_CONFIGURATION_STATE_INITIATED = 0;

	/** Completed state for the audit configuration state */
	public static final int AUDIT_CONFIGURATION_STATE_COMPLETED = 1;

	/** Failed state for the audit configuration state */
	public static final int AUDIT_CONFIGURATION_STATE_FAILED = 2;

	/** Completed with warnings state for the audit configuration state */
	public static final int AUDIT_CONFIGURATION_STATE_COMPLETED_WITH_WARNINGS = 3;

	/** Unknown status for the audit configuration state */
	public static final String AUDIT_CONFIGURATION_STATUS_UNKNOWN = "Unknown";

	/** Initiated status for the audit configuration state */
	public static final String AUDIT_CONFIGURATION_STATUS_INITIATED = "Initiated";

	/** Completed status for the audit configuration state */
	public static final String AUDIT_CONFIGURATION_STATUS_COMPLETED = "Completed";

	/** Failed status for the audit configuration state */
	public static final String AUDIT_CONFIGURATION_STATUS_FAILED = "Failed";

	/** Completed with warnings status for the audit configuration state */
	public static final String AUDIT_CONFIGURATION_STATUS_COMPLETED_WITH_WARNINGS = "Completed With Warnings";

	/** Group mode: the task is not grouped */
	public static final int GROUP_MODE_NOT_GROUPED = 0;

	/** Group mode: exclusive group */
	public static final int GROUP_MODE_EXCLUSIVE = 1;

	/** Group mode: inclusive group */
	public static final int GROUP_MODE_INCLUSIVE = 2;

	/** Launch mode: the task is launched manually. */
	public static final int LAUNCH_MODE_SYSTEM_MANUAL = 0;

	/** Launch mode: the task is launched automatically. */
	public static final int LAUNCH_MODE_SYSTEM_AUTOMATIC = 1;

	/** Launch mode: the task is launched by the user. */
	public static final int LAUNCH_MODE_USER_AUTOMATIC = 2;

	/** Launch mode: repeatable manual task. */
	public static final int LAUNCH_MODE_SYSTEM_MANUAL_REPEATABLE = 3;

	/**
	 * Launch mode: repeatable automatic task.
	 */
	public static final int LAUNCH_MODE_SYSTEM_AUTOMATIC_REPEATABLE = 4;

	/**
	 * Required state: the task is not required.
	 */
	public static final int TASK_NOT_REQUIRED = -1;

	/**
	 * Required state: the task is optional.
	 */
	public static final int TASK_OPTIONAL = 0;

	/**
	 * Required state: the task is required by a user.
	 */
	public static final int TASK_REQUIRED_BY_USER = 1;
	/**
	 * Required state: the task is required by the inclusive task.
	 */
	public static final int TASK_REQUIRED_BY_INCLUSIVE = 2;

	/** Maximum display name length we can apppend something to */
	public static final int MAX_SUBS_DISPLAY_LEN = 64;

	/** case default page name */
	public static final String CASE_DEFAULT_PAGE_NAME = "CmAcmCASE_DEFAULT_PAGE";

	/**
	 * case new default page name, used for case creation
	 */
	public static final String CASE_NEW_DEFAULT_PAGE_NAME = "CmAcmCASE_NEW_DEFAULT_PAGE";

	/** step launch default page name */
	public static final String STEP_LAUNCH_DEFAULT_PAGE_NAME = "CmAcmSTEP_LAUNCH_DEFAULT_PAGE";

	/** step default page name */
	public static final String STEP_DEFAULT_PAGE_NAME = "CmAcmSTEP_DEFAULT_PAGE";

	/**
	 * Solution space name used to identify the solution space.
	 */
	public static final String SOLUTION_SPACE_NAME = "CmAcmDEFAULT_SOLUTION_SPACE";

	/**
	 * Case pages subspace name used to identify the case pages subspace.
	 */
	public static final String CASE_PAGES_SPACE_NAME = "CmAcmDEFAULT_CASE_PAGES_SPACE";

	/**
	 * Step pages subspace name used to identify the step pages subspace.
	 */
	public static final String STEP_PAGES_SPACE_NAME = "CmAcmDEFAULT_STEP_PAGES_SPACE";

	/**
	 * The name of the JS file that collects the contents of all the pages.
	 */
	public static final String COMBINED_PAGES_NAME = "CmAcmSOLUTION_PAGE";

	/**
	 * file name used by the combined pages document.
	 */
	public static final String COMBINED_PAGES_FILE_NAME = COMBINED_PAGES_NAME
			+ ".js";

	/** name of the compressed file name of the generated large pages file */
	public static final String COMPRESSED_PAGE_FILE_NAME = COMBINED_PAGES_NAME
			+ ".js.jgz";

	/**
	 * Add-on ID for the Analytics and Case History support.
	 */
	public static final String ANALYTICS_AND_CASE_HISTORY_ADDON_ID = "{AC532ADD-0000-0000-0000-000000000003}";

	/**
	 * Add-on ID for the Target Object Store.
	 */
	public static final String TARGET_OBJECT_STORE_ADDON_ID = "{AC532ADD-0000-0000-0000-000000000002}";

	/** Folder name for development environment reinitialization info containers */
	public static final String DEVENVREINIT_FOLDER_NAME = "/IBM Case Manager/Datasets/DevEnvReinitInfo";

	/**
	 * Name of status object used to track development environment
	 * reinitialization operations
	 */
	public static final String DEVENVREINIT_STATUSOBJECT_NAME = "DevEnvReinitStatus";

	/**
	 * name of the manifest object for the development environment
	 * reinitialization process
	 */
	public static final String DEVENVREINIT_MANIFESTOBJECT_NAME = "DevEnvReinitManifest";

	/** Key for appdata field for the deployDataset object */
	public static final String DEVENVREINIT_DEPLOYDATASET_NAME = "DeployDataset";

	/** Name of codemodules object in deployDataset object */
	public static final String DEVENVREINIT_CODEMODULES_OBJECTNAME = "CodeModules";

	/** name of catalog object in deployDataset object */
	public static final String DEVENVREINIT_IMPORT_CATALOGNAME = "Catalog";

	/** name of deployDataset object in deployDataset object */
	public static final String DEVENVREINIT_IMPORT_DATASETNAME = "deployDataset";

	/** folder name for codemodules */
	public static final String DEVENVREINIT_CODEMODULES_FOLDER = "CodeModules";

	/** name of the document create case event action */
    public static final String ACM_DOCUMENT_EVENT_ACTION_NAME   = "CmAcmDocumentCreateCaseEventAction";
    /**
     * Same string as DEV_ENV_CONNECTION_DEFINITION_NAME, "dev_env_connection_definition". The
     * reinitialization code and the connection-definition code each have their own copy.
     */
    public static final String DEVENVREINIT_CONNECTION_DEF_NAME = "dev_env_connection_definition";

    /** initial portion of status message for development environment reinitialization log */
    public static final String DEVENVREINIT_STATUS_PREFIX     = "Development Environment Reinitialization";

    /** intermediate status indicating reinit of the object store is complete */
    public static final String DEVENVREINIT_OS_STATUS_COMPLETE  = "Object store reinit complete";

    /** terminal status message if object store initialization succeeded */
    public static final String DEVENVREINIT_STATUS_SUCCEEDED   = "Reinitialization succeeded";

    /** terminal status message if object store initialization failed. */
    public static final String DEVENVREINIT_STATUS_FAILED      = "Reinitialization failed";

    /** terminal status message if the object store initialization finished */
    public static final String DEVENVREINIT_STATUS_FINISHED    = "Reinitialization finished";

    /** value used as linefeed in the status string */
    public static final String DEVENVREINIT_STATUS_LINEFEED    = "\n";

    /** value used to indicate current status get operation */
    public static final String DEVENVREINIT_STATUSGET_INITIATED = "Initiated";
    
    /** value used to indicate current status get operation succeeded. */
    public static final String DEVENVREINIT_STATUSGET_SUCCEEDED  = "Succeeded";

    /** value used to indicate current status get operation indicates failure */
    public static final String DEVENVREINIT_STATUSGET_FAILED    = "Failed";
    
    /**
     * GMT TimeZone identifier
     */
    public static final String TIMEZONE_GMT = "GMT";
    
    /** number of retries to attempt a write into PE config */
    public static final int DEVENVREINIT_PE_MAX_RETRIES = 5;
    
    /** Folder containing all the objects related to ACM Solution deployments */
    public static final String ACM_SOLUTION_DEPLOYMENTS_FOLDER_NAME = "Solution Deployments";
    
    /** Java level handler for document create case events */
    public static final String ACM_DOCUMENT_EVENT_HANDLER_CLASS  = "com.ibm.casemgmt.intgimpl.eventhandler.DocumentCreateCaseEventHandler";
    
    // Document FileUnfile subscription class name
    public static final String ACM_DOCUMENT_FILE_UNFILE_SUBSCRIP_CLASSNAME = "CmAcmDocumentFileUnfileCustomEventSubscription";
    // Case Subfolder FileUnfile subscription class name
    public static final String ACM_CASE_SUBFOLDER_FILE_UNFILE_SUBSCRIPTION_CLASSNAME = "CmAcmCaseSubfolderFileUnfileSubscription";
    // Case Folder creation subscription class name
    public static final String ACM_CASE_FOLDER_CREATION_SUBSCRIPTION_CLASSNAME = "CmAcmCaseFolderCreationSubscription";
    // Case Folder sync fileUnfile subscription class name
    public static final String ACM_CASE_FOLDER_FILE_UNFILE_UPDATE_SUBSCRIPTION = "CmAcmCaseFolderFileUnfileAndUpdateSubscription"; 
       
    // Event action name for DocumentFileUnfile custom events
    public static final String ACM_DOCUMENT_FILE_UNFILE_EVENT_ACTION_NAME = "CmAcmDocumentFileUnfileCustomEventAction";
    
    // Java level handler for DocumentFileUnfile custom event subscriptions
    public static final String ACM_DOCUMENT_FILE_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.DocumentFileUnfileCustomEventHandler";

    /** name of the ACM event handler */
    public static final String ACM_EVENT_HANDLER_NAME = "CmAcmEventHandler";

    /** name of Event Action for CaseSubfolder Custom Events */
    public static final String ACM_CASE_SUBFOLDER_EVENT_ACTION_NAME = "CmAcmCaseSubfolderEventAction";
    
    /** Java level handler for CaseSubfolder custom event subscriptions */
    public static final String ACM_CASE_SUBFOLDER_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.CaseSubfolderEventHandler";

    /** name of Event Action for CreateSubfolders Custom Events */
    public static final String ACM_CASE_CREATE_SUBFOLDERS_EVENT_ACTION_NAME = "CmAcmCreateCaseSubfoldersEventAction";
    
    /** Java level handler for Case CreateSubfolders custom event subscriptions */
    public static final String ACM_CREATE_CASE_SUBFOLDERS_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.CaseCreateSubfoldersEventHandler";
    
    /** name for Case CreateSubfolders Subscription class object */
    public static final String ACM_CREATE_CASE_SUBFOLDERS_SUBSCRIPTION_CLASSNAME = "CmAcmCreateCaseSubfoldersSubscription";

    /** default symbolic name for the Case Folder class */
    public static final String ACM_BASE_CASE_FOLDER_SYMNAME = "CmAcmCaseFolder";

    /** Name of CaseEventAction for customization of Case event handling */
    public static final String ACM_CASE_EVENT_ACTION_NAME = "CmAcmCaseEventAction";
    /** name of CaseEventHandler class for ACM Cases ACM */
    public static final String ACM_CASE_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.CaseEventHandler";
    /** name of the CaseEvent Action for customized Case handling on creation */
    public static final String ACM_CASE_CREATION_EVENT_ACTION_NAME = "CmAcmCaseCreationEventAction";
    /** name of the CaseCreation event handler, for creating ACM cases in P8 */
    public static final String ACM_CASE_CREATION_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.P8CaseCreationEventHandler";

    /** default symbolic name for the Case Task class */
    public static final String ACM_BASE_CASE_TASK_SYMNAME = "CmAcmCaseTask";

    /** name of TaskEventAction for customization of Task event handling */
    public static final String ACM_TASK_EVENT_ACTION_NAME = "CmAcmTaskEventAction";
    /** name of TaskEventHandler class for ACM Tasks in ACM */
    public static final String ACM_TASK_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.TaskEventHandler";
    /** name of the task workflow launch event action */
    public static final String ACM_TASK_WORKFLOW_LAUNCH_EVENT_ACTION_NAME = "CmAcmTaskWorkflowLaunchEventAction";
    /** name of Workflow Launch Event Handler for the task workflow launch event */
    public static final String ACM_TASK_WORKFLOW_LAUNCH_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.TaskWorkflowLaunchEventHandler";
    /** name of Workflow Launch Event Handler for the BPM workflow launch event on One BPM */
    public static final String ACM_TASK_ONEBPM_WORKFLOW_LAUNCH_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.TaskWLEWorkflowLaunchEventHandler";
    
    /** name of the task auto promote event action */
    public static final String ACM_TASK_AUTO_PROMOTE_EVENT_ACTION_NAME = "CmAcmTaskAutoPromoteEventAction";
    /** name of the task auto promote event handler */
    public static final String ACM_TASK_AUTO_PROMOTE_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.TaskAutoPromoteEventHandler";

    /** Symbolic name of the change preprocessor action class */
    public static final String ACM_CHANGE_PREPROCESSOR_ACTION = "CmChangePreprocessorAction";  
    
    /** name of the PreOp event Action for Create Case checking  */
    public static final String ACM_CASE_CREATE_CHANGE_PREPROCESSOR_ACTION_NAME = "ACM Case Create Change Preprocessor Action";   
    /** preop definition name of the PreOp event for Create Case checking  */
    public static final String ACM_CASE_CREATE_CHANGE_PREPROCESSOR_DEFINITION_NAME = "ACM Case Create Change Preprocessor Definition";
    /** preop class name of the PreOp event for Create Case checking  */
    public static final String ACM_CASE_CREATE_CHANGE_PREPROCESSOR_EVENT_HANDLER_NAME = "com.ibm.casemgmt.intgimpl.eventhandler.CaseCreateChangePreprocessor";
    
    /** name of the PreOp event Action for Task Change State checking  */
    public static final String ACM_TASK_CHANGE_STATE_CHANGE_PREPROCESSOR_ACTION_NAME = "ACM Task Change State Change Preprocessor Action"; 
    /** preop definition name of the PreOp event for Task Change State checking  */
    public static final String ACM_TASK_CHANGE_STATE_CHANGE_PREPROCESSOR_DEFINITION_NAME = "ACM Task Change State Change Preprocessor Definition";
    /** preop class name of the PreOp event for Task Change State checking  */
    public static final String ACM_TASK_CHANGE_STATE_CHANGE_PREPROCESSOR_EVENT_HANDLER_NAME = "com.ibm.casemgmt.intgimpl.eventhandler.TaskChangePreprocessor";
    
    /** name of the PreOp event Action for Document Delete checking  */
    public static final String ACM_DOCUMENT_DELETE_CHANGE_PREPROCESSOR_ACTION_NAME = "ACM Document Delete Change Preprocessor Action";  
    /** preop definition name of the PreOp event for Document Delete checking  */
    public static final String ACM_DOCUMENT_DELETE_CHANGE_PREPROCESSOR_DEFINITION_NAME = "ACM Document Delete Change Preprocessor Definition";
    /** preop class name of the PreOp event for Document Delete checking  */
    public static final String ACM_DOCUMENT_DELETE_CHANGE_PREPROCESSOR_EVENT_HANDLER_NAME = "com.ibm.casemgmt.intgimpl.eventhandler.DocumentDeleteChangePreprocessor";
    
    /** name of the PreOp event Action for Case Subfolder Create checking  */
    public static final String ACM_CASE_SUBFOLDER_CREATE_CHANGE_PREPROCESSOR_ACTION_NAME = "ACM Case Subfolder Create Change Preprocessor Action";  
    /** preop definition name of the PreOp event for Case Subfolder Create checking  */
    public static final String ACM_CASE_SUBFOLDER_CREATE_CHANGE_PREPROCESSOR_DEFINITION_NAME = "ACM Case Subfolder Create Change Preprocessor Definition";
    /** preop class name of the PreOp event for Case Subfolder Create checking  */
    public static final String ACM_CASE_SUBFOLDER_CREATE_CHANGE_PREPROCESSOR_EVENT_HANDLER_NAME = "com.ibm.casemgmt.intgimpl.eventhandler.CaseSubfolderCreateChangePreprocessor";

    /** Rule Deployment Custom Event class GUID */
    public static final String ACM_RULE_DEPLOYMENT_CLASS_CUSTOM_EVENT_ID = "{D3EBBD4D-3508-4662-B783-98BC992FFDA8}";
    /** Rule Deployment Custom Event Action Name */
    public static final String ACM_RULE_DEPLOYMENT_CUSTOM_EVENT_ACTION_NAME = "CmAcmRuleDeploymentCustomEventAction";
    /** Rule Deployment Event Handler Java class body name */
    public static final String ACM_RULE_DEPLOYMENT_CUSTOM_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.ILogRuleDeploymentEventHandler";
    /** Rule Deployment Custom Event Subcription Name */
    public static final String ACM_RULE_DEPLOYMENT_CUSTOM_EVENT_SUBSCRIPTION_NAME = "CmAcmRuleDeploymentCustomEventSubscription";
   
    /** Rule Export Custom Event class GUID */
    public static final String ACM_RULE_EXPORT_CLASS_CUSTOM_EVENT_ID = "{3DD8B8BE-73D6-4C04-8A81-816DAE438A3A}";
    /** Rule Export Custom Event class */
    public static final String RULE_EXPORT_EVENT_CLASS_NAME = "CmAcmRuleExportEvent";
    /** Rule Export Event Handler Java class body name */
    public static final String ACM_RULE_EXPORT_CUSTOM_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.ILogRuleProjectExportEventHandler";
    /** Rule Export Custom Event Action Name */
    public static final String ACM_RULE_EXPORT_CUSTOM_EVENT_ACTION_NAME = "CmAcmRuleExportCustomEventAction";
    /** Rule Export Custom Event Subscription Name */
    public static final String ACM_RULE_EXPORT_CUSTOM_EVENT_SUBSCRIPTION_NAME = "CmAcmRuleExportCustomEventSubscription";
    
    /** Rule Reset Custom Event class GUID */
    public static final String ACM_RULE_RESET_CLASS_CUSTOM_EVENT_ID = "{49B538DF-4E7C-4004-AA47-1799A455A048}";
    /** Rule Reset Event Handler Java class body name */
    public static final String ACM_RULE_RESET_CUSTOM_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.ILogRuleResetEventHandler";
    /** Rule Reset Custom Event Action Name */
    public static final String ACM_RULE_RESET_CUSTOM_EVENT_ACTION_NAME = "CmAcmRuleResetCustomEventAction";
    /** Rule Reset Custom Event Subscription Name */
    public static final String ACM_RULE_RESET_CUSTOM_EVENT_SUBSCRIPTION_NAME = "CmAcmRuleResetCustomEventSubscription";
     
    /** Rule Directory Validation Custom Event class GUID */
    public static final String ACM_RULE_DIR_VALIDATION_CLASS_CUSTOM_EVENT_ID = "{B4046129-07D9-4D0C-B27D-D844C1E5C20F}";
    /** Rule Directory Validation Custom Event class */
    public static final String ACM_DIR_VALIDATION_EVENT_CLASS_NAME = "CmAcmDirectoryValidationEvent";
    /** Rule Directory Validation Event Handler Java class body name */
    public static final String ACM_RULE_DIR_VALIDATION_CUSTOM_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.ILogDirectoryValidationEventHandler";
    /** Rule Directory Validation Custom Event Action Name */
    public static final String ACM_RULE_DIR_VALIDATION_CUSTOM_EVENT_ACTION_NAME = "CmAcmRuleDirectoryValidationCustomEventAction";
    /** Rule Directory Validation Custom Event Subscription Name */
    public static final String ACM_RULE_DIR_VALIDATION_CUSTOM_EVENT_SUBSCRIPTION_NAME = "CmAcmRuleDirectoryValidationEventSubscription";
    
    /** Quick Task Custom Event Action Name */
    public static final String ACM_QUICK_TASK_EVENT_ACTION_NAME = "CmAcmQuickTaskEventAction";
    /** Quick Task Event Handler Java class body name */
    public static final String ACM_QUICK_TASK_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskEventHandler";
    /** Quick Task Custom Event Subscription Name */
    public static final String ACM_QUICK_TASK_SUBSCRIPTION_NAME = "CmAcmQuickTaskSubscription";
    
    /** name of the PreOp event Action for Quick Task Change checking  */
    public static final String ACM_QUICK_TASK_CHANGE_PREPROCESSOR_ACTION_NAME = "ACM Quick Task Change Preprocessor Action";   
    /** preop definition name of the PreOp event for Quick Task Change checking  */
    public static final String ACM_QUICK_TASK_CHANGE_PREPROCESSOR_DEFINITION_NAME = "ACM Quick Task Change Preprocessor Definition";
    /** preop class name of the PreOp event for Quick Task Change checking  */
    public static final String ACM_QUICK_TASK_CHANGE_PREPROCESSOR_EVENT_HANDLER_NAME = "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskChangePreprocessor";
    
    /** Quick Task Assignment Event action */
    public static final String ACM_QUICK_TASK_ASSIGNMENT_EVENT_ACTION_NAME = "CmAcmQuickTaskAssignmentEventAction";
    /** Quick Task Assignment Event Handler Java class body name */
    public static final String ACM_QUICK_TASK_ASSIGNMENT_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskAssignmentEventHandler";
    /** Quick Task Assignemnt Custom Event Subscription Name */
    public static final String ACM_QUICK_TASK_ASSIGNMENT_SUBSCRIPTION_NAME = "CmAcmQuickTaskAssignmentSubscription";
    /** name of the EventAction for checking Quick Task Assignment changes */
    public static final String ACM_QUICK_TASK_ASSIGNMENT_CHANGE_PREPROCESSOR_ACTION_NAME = "ACM Quick Task Assignment Change Preprocessor Action";   
    /** the preop definition name of the PreOp event for Quick Task Assignment event checking  */
    public static final String ACM_QUICK_TASK_ASSIGNMENT_CHANGE_PREPROCESSOR_DEFINITION_NAME = "ACM Quick Task Assignment Change Preprocessor Definition";
    /** the preop class name of the PreOp event for Quick Task Assignment event checking  */
    public static final String ACM_QUICK_TASK_ASSIGNMENT_CHANGE_PREPROCESSOR_EVENT_HANDLER_NAME = "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskAssignmentChangePreprocessor";
    
    /** Quick Task Attachment Document Collection Event Action name */
    public static final String ACM_QUICK_TASK_ATTACHMENT_COLLECTION_EVENT_ACTION_NAME = "CmAcmQuickTaskAttachmentCollectionEventAction";
    /** Quick Task Attachment Collection Event Handler Java class body name */
    public static final String ACM_QUICK_TASK_ATTACHMENT_COLLECTION_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskAttachmentCollectionEventHandler";
    /** Quick Task Attachment Collection Custom Event Subscription Name */
    public static final String ACM_QUICK_TASK_ATTACHMENT_COLLECTION_SUBSCRIPTION_NAME = "CmAcmQuickTaskAttachmentCollectionSubscription";
    
    /** Quick Task Attachment Document Individual Event Action name */
    public static final String ACM_QUICK_TASK_ATTACHMENT_EVENT_ACTION_NAME = "CmAcmQuickTaskAttachmentEventAction";
    /** Quick Task Attachment Event Handler Java class body name */
    public static final String ACM_QUICK_TASK_ATTACHMENT_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskAttachmentEventHandler";
    /** Quick Task Attachment Custom Event Subscription Name */
    public static final String ACM_QUICK_TASK_ATTACHMENT_SUBSCRIPTION_NAME = "CmAcmQuickTaskAttachmentSubscription";

    /** Case Member Custom Event Action name for Case Member updates. */
    public static final String ACM_CASE_MEMBER_EVENT_ACTION_NAME = "CmAcmCaseMemberEventAction";
    /** Case Member Event Handler Java class body name */
    public static final String ACM_CASE_MEMBER_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.CaseMemberEventHandler";
    /** Case Member Custom Event Subscription Name */
    public static final String ACM_CASE_MEMBER_SUBSCRIPTION_NAME = "CmAcmCaseMemberSubscription";
    /** name of the PreOp event Action for Case Member Change checking */
    public static final String ACM_CASE_MEMBER_CHANGE_PREPROCESSOR_ACTION_NAME = "ACM Case Member Change Preprocessor Action";
    /** preop definition name of the PreOp event for Case Member Change checking  */
    public static final String ACM_CASE_MEMBER_CHANGE_PREPROCESSOR_DEFINITION_NAME = "ACM Case Member Change Preprocessor Definition";
    /** preop class name of the PreOp event for Case Member Change checking  */
    public static final String ACM_CASE_MEMBER_CHANGE_PREPROCESSOR_EVENT_HANDLER_NAME = "com.ibm.casemgmt.intgimpl.eventhandler.CaseMemberChangePreprocessor";
    
    /** Stage Custom Event Action name for Stage changes */
    public static final String ACM_STAGE_EVENT_ACTION_NAME = "CmAcmStageEventAction";
    /** Stage Event Handler Java class body name */
    public static final String ACM_STAGE_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.StageEventHandler";
    /** Stage Custom Event Subscription Name */
    public static final String ACM_STAGE_SUBSCRIPTION_NAME = "CmAcmStageSubscription";
    /** name of the PreOp event Action for Stage Change checking */
    public static final String ACM_STAGE_CHANGE_PREPROCESSOR_ACTION_NAME = "ACM Stage Change Preprocessor Action";
    /** preop definition name of the PreOp event for Stage Change checking  */
    public static final String ACM_STAGE_CHANGE_PREPROCESSOR_DEFINITION_NAME = "ACM Stage Change Preprocessor Definition";
    /** preop class name of the PreOp event for Stage Change checking  */
    public static final String ACM_STAGE_CHANGE_PREPROCESSOR_EVENT_HANDLER_NAME = "com.ibm.casemgmt.intgimpl.eventhandler.StageChangePreprocessor";

    /** Property Name for HiddenContainer */
    public static final String PROPERTY_ISHIDDENCONTAINER = "IsHiddenContainer";

    //  CaseRelationship posting:
    
    /** Name of class for the Case Relationship */
    public static final String CASE_RELATIONSHIP_CLASS                  = "CmAcmCaseRelationship";
    /** Name of CaseRelationship Type property */
    public static final String RELATIONSHIP_TYPE_PROPERTY_NAME          = "CmAcmRelationshipType";
    /** Name of CaseRelationship Category property */
    public static final String CATEGORY_NAME_PROPERTY_NAME              = "CmAcmCategoryName";
    /** Name of Associated CaseRelationship Id property */
    public static final String ASSOCIATED_RELATIONSHIP_ID_PROPERTY_NAME = "CmAcmAssociatedRelationshipId";
    /**
     * The constant name is plural, but the stored name is the singular
     * "CmAcmDocumentFilingInstruction". The literal is what CE matches.
     */
    public static final String CASE_DOCUMENT_FILING_INSTRUCTIONS = "CmAcmDocumentFilingInstruction";
    /** Name of parent solution property */
    public static final String PARENT_SOLUTION_PROPERTY_NAME = "CmAcmParentSolution";

    /**
     * These four CM8 keys have no CmAcm prefix. "CM8HostName" and HOST_NAME_PROPERTY_NAME's
     * "CmAcmHostName" are therefore different strings and cannot replace each other.
     */
    public static final String CM8_LIBRARYNAME = "CM8LibraryName";
    public static final String CM8_HOSTNAME = "CM8HostName";
    public static final String CM8_HOSTPORT = "CM8HostPort";
    /**
     * The counterpart with the prefix is SCHEMA_NAME_PROPERTY_NAME, "CmAcmSchemaName".
     */
    public static final String CM8_SCHEMANAME = "CM8SchemaName";
    /** name of the LTPA token cookie */
    public static final String LTPA_TOKEN_COOKIE_NAME = "LtpaToken2";
    /** property of CmAcmSolution document class */
    public static final String SOLUTION_PROP_CONFIGURATION = "Configuration";
    /** name of the property in the connection definition that specifies the integration type */
    public static final String PROPERTY_CONNDEF_INTEGRATIONTYPE = "integrationType";
    /** String-based name for the P8 integration type */
    public static final String INTEGRATION_TYPE_P8 = "P8";
    /**
     * The string form of the CM8 integration type. The matching int code is
     * INTEGRATION_TYPE_CM8_INT (1), while P8 is "P8" with code 0. The string and int forms have to
     * be converted explicitly, because they do not share a value.
     */
    public static final String INTEGRATION_TYPE_CM8 = "CM8";
    /** Int for the P8 integration type */
    public static final int INTEGRATION_TYPE_P8_INT = 0;
    /** Int-based name for the CM8 integration type */
    public static final int INTEGRATION_TYPE_CM8_INT = 1;

    /** Name of the class that holds CM8 integration parameters */
    public static final String CM8_INTEGRATION_DATA_CLASS = "CmAcmCM8IntegrationData";
    /** Property name for CM8 PID string, in the CM8 proxy document */
    public static final String CM8_PROXY_DOCUMENT_PID_PROP = "CmAcmPID";
    /**
     * Stored beside CM8_PROXY_DOCUMENT_PID_PROP on the CM8 proxy document class.
     */
    public static final String CM8_PROXY_DOCUMENT_ITEMID_PROP = "CmAcmItemId";
    /** The name of the CM8 proxy document class */
    public static final String CM8_PROXY_DOCUMENT_CLASS = "CmAcmCM8ProxyDocument";
    /** The name of the CM8 create case subscription class */
    public static final String CM8_CREATE_CASE_SUBSCRIPTION_CLASS = "CmAcmCreateCM8CaseSubscription";
    /** the Event Action for creating a CM8 case */
    public static final String CM8_CASE_STATE_EVENT_ACTION_NAME = "CmAcmCreateCM8CaseEventAction";
    /** the class name of the handler for CM8 Case Creation */
    public static final String CM8_CASE_EVENT_STATE_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.CM8CaseCreationEventHandler";

    /**
     * The CM8 integration-data properties from here to USE_SECURED_PROTOCOL_PROPERT_NAME all carry
     * the CmAcm prefix. They are distinct from the unprefixed CM8HostName-style keys above them.
     */
    public static final String SCHEMA_NAME_PROPERTY_NAME = "CmAcmSchemaName";
    public static final String HOST_NAME_PROPERTY_NAME = "CmAcmHostName";
    public static final String HOST_PORT_PROPERTY_NAME = "CmAcmHostPort";
    public static final String LIBRARY_NAME_PROPERTY_NAME = "CmAcmLibraryName";
    /**
     * Names come in two numbered slots. Each slot has a user name, a password and a password
     * date-time, matched by the trailing 1 or 2.
     */
    public static final String USER_NAME1_PROPERTY_NAME = "CmAcmUserName1";
    public static final String USER_NAME2_PROPERTY_NAME = "CmAcmUserName2";
    public static final String USER_PASSWORD1_PROPERTY_NAME = "CmAcmUserPassword1";
    public static final String USER_PASSWORD2_PROPERTY_NAME = "CmAcmUserPassword2";
    /**
     * The constant name leaves out "Password", but the value is "CmAcmUserPasswordDateTime1".
     * Search by the literal when tracing the stored property. It shares the suffix 1 with
     * USER_NAME1 and USER_PASSWORD1.
     */
    public static final String USER_DATETIME1_PROPERTY_NAME = "CmAcmUserPasswordDateTime1";
    /**
     * As with the slot-1 constant, the value contains "Password" although the constant name does
     * not.
     */
    public static final String USER_DATETIME2_PROPERTY_NAME = "CmAcmUserPasswordDateTime2";
    public static final String EXTERNAL_DATA_URI_PROPERTY_NAME = "CmAcmExternalDataURI";
    public static final String USER_X1_PROPERTY_NAME = "CmAcmX1";
    public static final String USER_X2_PROPERTY_NAME = "CmAcmX2";
    public static final String CALLBACK_HOST_NAME_PROPERTY_NAME = "CmAcmCallbackHostName";
    public static final String CALLBACK_HOST_PORT_PROPERTY_NAME = "CmAcmCallbackHostPort";
    /**
     * The value "CmAcmUseSecuredProtocol" is also used for ONEBPM_USE_SECURED_PROTOCOL.
     */
    public static final String USE_SECURED_PROTOCOL_PROPERT_NAME = "CmAcmUseSecuredProtocol";

    /** Name of the property that holds the integration data */
    public static final String EXTERN_PROP_OVP_SYMNAME_INTDATA = "CmAcmIntegrationData";

    /**
     * External database connection properties. User names and passwords come in numbered pairs, 1
     * and 2, like the CM8 user slots.
     */
    public static final String EXTERN_DBCONNECTIONTYPE = "CmAcmDBConnectionType";
    public static final String EXTERN_JDBCDRIVER = "CmAcmJDBCDriver";
    public static final String EXTERN_DBUSERNAME1 = "CmAcmDBUserName1";
    /**
     * Holds only the property name for the first database password, not a credential.
     */
    public static final String EXTERN_DBUSERPASSWORD1 = "CmAcmDBUserPassword1";
    public static final String EXTERN_DBUSERNAME2 = "CmAcmDBUserName2";
    public static final String EXTERN_DBUSERPASSWORD2 = "CmAcmDBUserPassword2";
    /**
     * The JDBC URL sits beside EXTERN_JDBCDRIVER and EXTERN_DBCONNECTIONTYPE as separate
     * properties.
     */
    public static final String EXTERN_JDBCURL = "CmAcmJDBCURL";

    /** preserve identifier property name */
    public static final String PRESERVE_IDENTIFIER_PROPERTY_NAME = "CmAcmPreserveIdentifier";

    /**
     * The properties below that mention PreconditionCheckerParameters, up to the continuation
     * token and last-failure name, belong to objects of this class. The state codes are -1 failed,
     * 0 modified and 1 processing.
     */
    public static final String PRECONDITION_CHECKER_PARAMETERS_CLASS_NAME = "CmAcmPreconditionCheckerParameters";

    /** property identifying the Task Type associated with a PreconditionCheckerParameters object */
    public static final String ASSOCIATED_TASK_TYPE_ID_PROPERTY_NAME = "CmAcmAssociatedTaskTypeId";
    
    /** property identifying the solution associated with a PreconditionCheckerParameters object */
    public static final String ASSOCIATED_SOLUTION_PROPERTY_NAME = "CmAcmAssociatedSolution";

    /** property indicating the current precondition state */
    public static final String PRECONDITION_STATE_PROPERTY_NAME = "CmAcmPreconditionState";

    /** property of PreconditionCheckerParameters, holding the last modified date of the precondition */
    public static final String PRECONDITION_LAST_MODIFIED_DATE_PROPERTY_NAME = "CmAcmPreconditionLastModifiedDate";

    /** the continuation token property name */
    public static final String CONTINUATION_TOKEN_PROPERTY_NAME = "CmAcmContinuationToken";

    /** Last failure detail for the precondition */
    public static final String PRECONDITION_LAST_FAILURE_PROPERY_NAME = "CmAcmPreconditionLastFailure";

    /** precondition state: failed */
    public static final int PRECONDITION_STATE_FAILED = -1;

    /** precondition state: processing */
    public static final int PRECONDITION_STATE_PROCESSING = 1;

    /** precondition state: modified */
    public static final int PRECONDITION_STATE_MODIFIED = 0;

    //Case related events
    /** the Symbolic Name of the CaseRelatedEvents objects */
    public static final String CASE_RELATED_EVENT_CLASS_NAME = "CmAcmCaseRelatedEvent";
    /** the Symbolic Name of the property of the CaseRelatedEvents objects containing the related case folder */
    public static final String RELATED_CASE_FOLDER_PROPERTY_NAME = "CmAcmRelatedCaseFolder";
    /** the Symbolic Name of the property of the CaseRelatedEvents objects containing the related case identifier */
    public static final String RELATED_CASE_IDENTIFIER_PROPERTY_NAME = "CmAcmRelatedCaseIdentifier";
    /** the Symbolic Name of the property of the CaseRelatedEvents objects containing the related case title */
    public static final String RELATED_CASE_TITLE_PROPERTY_NAME = "CmAcmRelatedCaseTitle";

    /** the Symbolic Name of the case folder property */
    public static final String CASE_FOLDER_PROPERTY_NAME = "CmAcmCaseFolder";
    /** the Symbolic Name of the case title property */
    public static final String CASE_TITLE_PROPERTY_NAME = "CmAcmCaseTitle";
    /** the Symbolic Name of the relatedCaseFolder class name property */
    public static final String RELATED_CASE_CLASS_NAME_PROPERTY_NAME = "CmAcmRelatedCaseClassName";

    // ----------------- One BPM -----------------

    /** name of the custom object for One BPM integration data */
    public static final String ONEBPM_CUSTOM_OBJECT = "CmAcmOneBPMIntegrationData";

    /**
     * The OneBPM constants from here to ONEBPM_X2 carry exactly the same strings as the CM8
     * integration-data names HOST_NAME_PROPERTY_NAME through USER_X2_PROPERTY_NAME. Both
     * integrations read and write the same CE property names.
     */
    public static final String ONEBPM_HOST_NAME = "CmAcmHostName";
    public static final String ONEBPM_HOST_PORT = "CmAcmHostPort";
    /**
     * Same string as USE_SECURED_PROTOCOL_PROPERT_NAME, "CmAcmUseSecuredProtocol".
     */
    public static final String ONEBPM_USE_SECURED_PROTOCOL = "CmAcmUseSecuredProtocol";
    public static final String ONEBPM_USER_NAME_1 = "CmAcmUserName1";
    /**
     * Same string as USER_PASSWORD1_PROPERTY_NAME. Only the property name is held here, never a
     * password value.
     */
    public static final String ONEBPM_USER_PASSWORD_1 = "CmAcmUserPassword1";
    public static final String ONEBPM_USER_DATE_TIME_1 = "CmAcmUserPasswordDateTime1";
    public static final String ONEBPM_USER_NAME_2 = "CmAcmUserName2";
    public static final String ONEBPM_USER_PASSWORD_2 = "CmAcmUserPassword2";
    public static final String ONEBPM_USER_DATE_TIME_2 = "CmAcmUserPasswordDateTime2";
    /**
     * Same string as USER_X1_PROPERTY_NAME, "CmAcmX1".
     */
    public static final String ONEBPM_X1 = "CmAcmX1";
    public static final String ONEBPM_X2 = "CmAcmX2";

    // ----------- Access rights -------------
    /** Access rights mask for full control of the development environment object store */
	public static final int ACCESS_RIGHTS_DEVELOPMENT_ENVIRONMENT_FULL_CONTROL_OBJECT_STORE = 32899072;
	/** Access rights mask for full control of the development environment domain */
	public static final int ACCESS_RIGHTS_DEVELOPMENT_ENVIRONMENT_FULL_CONTROL_DOMAIN = 459267;

    // ----------------- Solutions -----------------

    /**
	 * the deployment version number property name
	 */
	public static final String DEPLOYMENT_VERSION_PROP_NAME = "CmAcmDeploymentVersionNumber";

    // ----------------- Case -----------------------
    /** New case state */
    public static final String CASE_STATE_NEW = "New";
    /** Initializing case state */
    public static final String CASE_STATE_INITIALIZING = "Initializing";
    /** Working case state */
    public static final String CASE_STATE_WORKING = "Working";
    /** Complete case state */
    public static final String CASE_STATE_COMPLETE = "Complete";
    /** Failed case state */
    public static final String CASE_STATE_FAILED = "Failed";

    // ----------------- Case Relationships --------

    public static final String RELATIONSHIP_TYPE_RELATED = "Related";
    /**
     * Relationship types come in complementary pairs: Related and Unrelated, split source and
     * target, merge source and target, parent and child. The values contain spaces, so exact
     * string matches must keep them.
     */
    public static final String RELATIONSHIP_TYPE_UNRELATED = "Unrelated";
    /**
     * "Split Source" is the counterpart of RELATIONSHIP_TYPE_SPLIT_TARGET.
     */
    public static final String RELATIONSHIP_TYPE_SPLIT_SOURCE = "Split Source";
    public static final String RELATIONSHIP_TYPE_SPLIT_TARGET = "Split Target";
    public static final String RELATIONSHIP_TYPE_MERGE_SOURCE = "Merge Source";
    public static final String RELATIONSHIP_TYPE_MERGE_TARGET = "Merge Target";
    /**
     * "Parent" is the counterpart of RELATIONSHIP_TYPE_CHILD.
     */
    public static final String RELATIONSHIP_TYPE_PARENT = "Parent";
    public static final String RELATIONSHIP_TYPE_CHILD = "Child";

    // ----------------- Case History --------------

    public static final String COMMENT_TYPE_WORKITEM = "WorkItem";
    /**
     * Comment type strings carry no CmAcm prefix, unlike the comment class names such as
     * TASK_COMMENT_CLASS_NAME.
     */
    public static final String COMMENT_TYPE_TASK = "Task";
    /**
     * The document comment type is "Document", while its comment class is
     * VERSION_SERIES_COMMENT_CLASS_NAME.
     */
    public static final String COMMENT_TYPE_DOCUMENT = "Document";
    public static final String COMMENT_TYPE_CASE = "Case";

    /**
     * Comment contexts are display-style strings with spaces. "Case", "Task" and "Document" have
     * the same text as the matching COMMENT_TYPE values. Work items differ: the context is "Work
     * Item" while the type is "WorkItem".
     */
    public static final String COMMENT_CONTEXT_CASE_CREATE = "Case Create";
    /**
     * Same text as COMMENT_TYPE_CASE, "Case". A string alone does not tell a type from a context.
     */
    public static final String COMMENT_CONTEXT_CASE = "Case";
    public static final String COMMENT_CONTEXT_TASK_CREATE = "Task Create";
    public static final String COMMENT_CONTEXT_TASK_ENABLE = "Task Enable";
    public static final String COMMENT_CONTEXT_TASK_DISABLE = "Task Disable";
    public static final String COMMENT_CONTEXT_TASK_START = "Task Start";
    public static final String COMMENT_CONTEXT_TASK = "Task";
    public static final String COMMENT_CONTEXT_QUICK_TASK = "Quick Task";
    public static final String COMMENT_CONTEXT_WORK_ITEM_COMPLETE = "Work Item Complete";
    /**
     * Contains a space, unlike COMMENT_TYPE_WORKITEM, "WorkItem". Comparing one against the other
     * never matches.
     */
    public static final String COMMENT_CONTEXT_WORK_ITEM = "Work Item";
    public static final String COMMENT_CONTEXT_DOCUMENT_ADD = "Document Add";
    public static final String COMMENT_CONTEXT_DOCUMENT = "Document";

    // case page types
    public static final String PAGE_TYPE_STATIC_PAGE = "STATIC_PAGE";
    /**
     * Each *_DEFAULT_PAGE type pairs with a plain *_PAGE type for the same kind of page. The
     * page-name constants add the "CmAcm" prefix to some of these types. For example,
     * CASE_DEFAULT_PAGE_NAME is "CmAcm" + "CASE_DEFAULT_PAGE".
     */
    public static final String PAGE_TYPE_STATIC_DEFAULT_PAGE = "STATIC_DEFAULT_PAGE";
    public static final String PAGE_TYPE_CASE_PAGE = "CASE_PAGE";
    public static final String PAGE_TYPE_CASE_DEFAULT_PAGE = "CASE_DEFAULT_PAGE";
    public static final String PAGE_TYPE_CASE_NEW_PAGE = "CASE_NEW_PAGE";
    /**
     * With the "CmAcm" prefix this gives CASE_NEW_DEFAULT_PAGE_NAME, "CmAcmCASE_NEW_DEFAULT_PAGE".
     */
    public static final String PAGE_TYPE_CASE_NEW_DEFAULT_PAGE = "CASE_NEW_DEFAULT_PAGE";
    public static final String PAGE_TYPE_STEP_PAGE = "STEP_PAGE";
    /**
     * With the "CmAcm" prefix this gives STEP_DEFAULT_PAGE_NAME, "CmAcmSTEP_DEFAULT_PAGE".
     */
    public static final String PAGE_TYPE_STEP_DEFAULT_PAGE = "STEP_DEFAULT_PAGE";
    public static final String PAGE_TYPE_STEP_LAUNCH_PAGE = "STEP_LAUNCH_PAGE";
    /**
     * With the "CmAcm" prefix this gives STEP_LAUNCH_DEFAULT_PAGE_NAME, "CmAcmSTEP_LAUNCH_DEFAULT_PAGE".
     */
    public static final String PAGE_TYPE_STEP_LAUNCH_DEFAULT_PAGE = "STEP_LAUNCH_DEFAULT_PAGE";

    // --- grouping page types ---
    /** solution space page type */
    public static final String PAGE_TYPE_SOLUTION_SPACE = "SOLUTION_SPACE";
    /** grouping of all Case pages */
    public static final String PAGE_TYPE_CASE_PAGES_SPACE = "CASE_PAGES_SPACE";
    /** grouping of all Step pages */
    public static final String PAGE_TYPE_STEP_PAGES_SPACE = "STEP_PAGES_SPACE";
    /** case split page type */
    public static final String PAGE_TYPE_CASE_SPLIT_PAGE = "CASE_SPLIT_PAGE";
    /** case split default page type */
    public static final String PAGE_TYPE_CASE_SPLIT_DEFAULT_PAGE = "CASE_SPLIT_DEFAULT_PAGE";
    /** dynamic task step page type */
    public static final String PAGE_TYPE_DYNAMIC_STEP_PAGE = "DYNAMIC_STEP_PAGE";
    /** dynamic task default step page type */
    public static final String PAGE_TYPE_DYNAMIC_STEP_DEFAULT_PAGE = "DYNAMIC_STEP_DEFAULT_PAGE";

    // case type pages
    /** Case page */
    public static final String CASE_TYPE_CASE_PAGE = "CasePage";
    /** Case creation page */
    public static final String CASE_TYPE_CASE_CREATION_PAGE = "CaseCreationPage";
    /** Case split page */
    public static final String CASE_TYPE_CASE_SPLIT_PAGE = "CaseSplitPage";
    /** Dynamic task step page */
    public static final String CASE_TYPE_DYNAMIC_TASK_STEP_PAGE = "DynamicTaskStepPage";

    // case views
    public static final String CASE_SUMMARY_VIEW = "CaseSummaryView";
    /**
     * The case view names are bare camel-case strings without the CmAcm prefix, unlike
     * TASK_DEFAULT_VIEW_NAME.
     */
    public static final String CASE_DATA_VIEW = "CaseDataView";
    public static final String CASE_SEARCH_VIEW = "CaseSearchView";

    /** PE integration name */
    public static final String PE = "PE";

    /** IBM BPM integration name */
    public static final String IBM_BPM = "IBM BPM";

    /** JVM property for the shared directory location */
    public static final String JVM_PROPERTY_ICM_SHARED_FOLDER = "icm.shared.folder";
    /** JVM property for the config directory location */
    public static final String JVM_PROPERTY_ICM_CONFIG_FOLDER = "icm.config.folder";
    /** JVM property for the temporary folder */
    public static final String JVM_PROPERTY_TMP_FOLDER = "java.io.tmpdir";
    /** subfolder of the ${icm.shared.folder} location for storing all the pages in the solution */
    public static final String SHARED_FOLDER_PAGES_SUBFOLDER = "pages";
    /** subfolder of the ${icm.shared.folder} location for storing all the views in the solution */
    public static final String SHARED_FOLDER_VIEWS_SUBFOLDER = "views";
    /** subfolder of the ${icm.shared.folder} location for storing all the Widgets packages in the solution */
    public static final String SHARED_FOLDER_WIDGETS_SUBFOLDER = "widgetsPackage";
    /** subfolder of the ${icm.shared.folder} location for storing all the Extensions packages in the solution */
    public static final String SHARED_FOLDER_EXTENSIONS_SUBFOLDER = "extensionsPackage";
    /** subfolder of the ${icm.shared.folder} location for storing the compressed files in the solution */
    public static final String SHARED_FOLDER_COMPRESSED_SUBFOLDER = "compressed";

    /** name of the Case Operations code module */
    public static final String CASE_OPERATIONS_CODEMODULE_NAME = "CmAcmCaseOperations";
    /** folder location of the Case Operations queue XML */
    public static final String CASE_OPERATIONS_QUEUE_XML_FOLDER_LOCATION = "IBM Case Manager";
    /** Name of the Case Operations component definition file */
    public static final String CASE_OPERATIONS_QUEUE_FILE_NAME = "CmAcmCaseOperationsComponentDefinition";
    /** the name of the Case PE Queue. */
    public static final String CASE_OPERATIONS_QUEUE_NAME = "ICM_Operations";

    /** name of the Rule Operations code module */
    public static final String ILOG_OPERATIONS_CODEMODULE_NAME = "CmAcmRuleDeploymentAndOperations";
    /** folder location of the Rule Operations queue XML */
    public static final String ILOG_OPERATIONS_QUEUE_XML_FOLDER_LOCATION = "IBM Case Manager";
    /** Name of the Rule Operations component definition file */
    public static final String ILOG_OPERATIONS_QUEUE_FILE_NAME = "CmAcmRuleOperationsComponentDefinition";
    /** the name of the Rule Operations Queue. */
    public static final String ILOG_OPERATIONS_QUEUE_NAME = "ICM_RuleOperations";

    /** PE configuration attribute for static pages */
    public static final String PE_CONFIG_STATIC_PAGES_ATTRIBUTE = "ECM_StaticPages";

    /** Class name of the rule deployment event */
    public static final String CLASS_RULE_DEPLOYMENT_EVENT = "CmAcmRuleDeploymentEvent";

    /**
     * Same string as OBJECT_STORE_NAME_PROPERTY_NAME, "CmAcmObjectStoreName".
     */
    public static final String DOS_IDENTIFIER = "CmAcmObjectStoreName";
    /**
     * Same string as SOLUTION_PREFIX_PROPERTY_NAME, "CmAcmSolutionPrefix". The two are not linked
     * in code.
     */
    public static final String SOLUTION_PREFIX = "CmAcmSolutionPrefix";
    /**
     * Holds the XSD version number. The schema itself is in CASE_TYPE_XSD.
     */
    public static final String CASE_TYPE_XSD_VERSION_NUMBER = "CmAcmCaseTypeXSDVersionNumber";

    /** Name of the property for the Locale */
    public static final String LOCALE_PROPERTY_NAME = "CmAcmLocale";
    /** Name of the property for the Case Type XSD */
    public static final String CASE_TYPE_XSD = "CmAcmCaseTypeXSD";

    /** Name of the property for the Case Type Property List */
    public static final String CASE_TYPE_PROPERTY_LIST = "CmAcmPropertyNameList";
    /** Name of the property for RulesIDs */
    public static final String RULES_IDS = "CmAcmRuleIdList";

    /**
     * Same string as CASE_TYPE_NAME_PROPERTY_NAME, "CmAcmCaseTypeName". The two must keep the same
     * value, or they will name different properties.
     */
    public static final String CASETYPE_NAME_PROPERTY_NAME = "CmAcmCaseTypeName";
    /**
     * Same string as SHARED_DIRECTORY. Lookups through either constant reach the same property
     * only while both literals match.
     */
    public static final String RULE_RE_DIRECTORY = "CmAcmSharedDirectory";
    /** name of property that holds the deployment sequence number */
    public static final String DEPLOYMENT_SEQUENCE_NUMBER_PROPERTY_NAME = "CmAcmDeploymentSequenceNumber";
    /** name of the deployment list definition object */
    public static final String DEPLOYMENT_LIST_DEFINITION_NAME = "Deploy List Definition";
    /** name of the property that holds the save sequence number */
    public static final String SAVE_SEQUENCE_NUMBER_PROPERTY_NAME = "CmAcmSaveSequenceNumber";

    /**
     * Of these four class names, the first two use the "CmAcm" prefix and the abstract ones only
     * "Cm".
     */
    public static final String BUSINESS_OBJECT_CLASS_NAME = "CmAcmBusinessObject";
    public static final String OWNED_BUSINESS_OBJECT_CLASS_NAME = "CmAcmOwnedBusinessObject";
    /**
     * Uses the "Cm" prefix without "Acm", like CmChangePreprocessorAction.
     */
    public static final String ABSTRACT_PERSISTABLE_CLASS_NAME = "CmAbstractPersistable";
    public static final String ABSTRACT_DEPENDENT_CLASS_NAME = "CmAbstractDependent";

    /**
     * Shares its string with DOS_IDENTIFIER. A rename has to be made in both places.
     */
    public static final String OBJECT_STORE_NAME_PROPERTY_NAME = "CmAcmObjectStoreName";
    /**
     * The solution name property, next to the object store name property whose string matches
     * DOS_IDENTIFIER.
     */
    public static final String SOLUTION_NAME_PROPERTY_NAME = "CmAcmSolutionName";

    /**
     * Inheritable depth codes: 0 this object only, 1 this object and immediate children, -1 this
     * object and all children, -2 all children, -3 immediate children only. The negative values
     * are named cases, not depths, so comparing them numerically with 0 or 1 does not order them
     * by reach.
     */
    public static final int INHERITABLE_DEPTH_THIS_OBJECT_ONLY = 0;
    public static final int INHERITABLE_DEPTH_THIS_OBJECT_AND_IMMEDIATE_CHILDREN = 1;
    public static final int INHERITABLE_DEPTH_THIS_OBJECT_AND_ALL_CHILDREN = -1;
    /**
     * Unlike -1, this value leaves out the object itself.
     */
    public static final int INHERITABLE_DEPTH_ALL_CHILDREN = -2;
    public static final int INHERITABLE_DEPTH_IMMEDIATE_CHILDREN_ONLY = -3;

    // Constants used for building the file extracted from a Page or View Resource ZIP:
    public static final String PAGE_RESOURCE_ZIP_FILENAME = "PageResources.zip";
    /**
     * The view counterpart of PAGE_RESOURCE_ZIP_FILENAME. The two differ only in the "Page" or
     * "View" prefix.
     */
    public static final String VIEW_RESOURCE_ZIP_FILENAME = "ViewResources.zip";
    /**
     * The file name inside a resource zip, together with the "nls" folder named next.
     */
    public static final String RESOURCES_JS_FILENAME = "Resources.js";
    /**
     * Lower-case folder name; the exact spelling is used as given.
     */
    public static final String NLS_FOLDER_NAME = "nls";

    /** name of the JVM property holding the keep alive interval */
    public static final String KEEP_ALIVE_INTERVAL_JVM_PROPERTY = "com.ibm.casemgmt.config.keep.alive.interval";

    // -------------------------------- Task Integration Constants
    // ----------------------------------------

    // Disabled State:
    /** Enabled state */
    public static final int DISABLED_STATE_ENABLED = 0;

    /** Disabled state by User */
    public static final int DISABLED_STATE_DISABLED_BY_USER = 1;

    /** Disabled state by Exclusive */
    public static final int DISABLED_STATE_DISABLED_BY_EXCLUSIVE = 2;

    /** The disabled value for Enabled state property */
    public static final int TASK_ENABLED = 0;

    // Case Task
    /** refers to the parent case */
    public static final String PARENT_CASE_PROPERTY_NAME = "CmAcmParentCase";

    /** symbolic name for the external document class */
    public static final String EXTERNAL_DOCUMENT_CLASS_NAME = "IcnExternalDocument";

    /** Object ID for the external document class */
    public static final Id EXTERNAL_DOCUMENT_CLASS_ID = new Id("{DF11AB28-40D8-4967-A719-C1E4B9033344}");

    /** property for the CE object's external repository info string */
    public static final String EXTERNAL_REPOSITORY_INFO_PROPERTY_NAME = "IcnExternalRepositoryInfo";

    /** property for the CE object's external repository type */
    public static final String EXTERNAL_REPOSITORY_TYPE_PROPERTY_NAME = "IcnExternalRepositoryType";

    /**
     * Uses the Icn prefix, like IcnExternalRepositoryInfo and IcnExternalRepositoryType, not the
     * CmAcm prefix.
     */
    public static final String EXTERNAL_DOCUMENT_ID_PROPERTY_NAME = "IcnExternalDocumentId";

    /** Symbolic Name property for the StepParamAttributeInfo object */
    public static final String STEP_PARAM_ATTRIBUTE_INFO_SYMBOLIC_NAME_ATTRIBUTE_NAME = "CmAcmSymName";

    /** Symbolic Provider property for the StepParamAttributeInfo object */
    public static final String STEP_PARAM_ATTRIBUTE_INFO_PROVIDER_ATTRIBUTE_NAME = "CmAcmProvider";

    /** Value for that property for a CaseTask property */
    public static final String TASK_PROPERTY_PROVIDER_VALUE = "F_CaseTask";

    /** Value for that property for a CaseFolder property */
    public static final String CASE_PROPERTY_PROVIDER_VALUE = "F_CaseFolder";

    /**
     * Value for that property for a workflow field
     */
    public static final String WORKFLOW_FIELD_PROVIDER_VALUE = "F_WorkflowField";

    /**
     * Name of the default task view.
     */
    public static final String TASK_DEFAULT_VIEW_NAME = "CmAcmTASK_DEFAULT_VIEW";

    // --------------------------- VCS Integration constants ------------------------------------------
    public static final String VCS_INTEGRATION_FOLDER_NAME = "VCS Integration";
    /**
     * The value equals "/" + ACM_FOLDER_NAME + "/" + VCS_INTEGRATION_FOLDER_NAME, written out as a
     * literal. A change to either part has to be repeated here by hand.
     */
    public static final String VCS_INTEGRATION_FOLDER_PATH = "/IBM Case Manager/VCS Integration";
    /**
     * Holds the same path as TEMPLATES_FOLDER_PATH, "/IBM Case Manager/Solution Templates", not
     * the VCS Integration folder path on the line above.
     */
    public static final String VCS_INTEGRATION_PATH = "/IBM Case Manager/Solution Templates";
    /** Class name of the VCS execution state object */
    public static final String VCS_EXECUTION_STATE_CLASS_NAME = "CmAcmVcsExecutionState";
    /**
     * Commit and deliver status are separate properties on the VCS execution state object. Each
     * can hold its own state.
     */
    public static final String VCS_COMMIT_STATUS_PROPERTY_NAME = "CmAcmVcsCommitStatus";
    public static final String VCS_DELIVER_STATUS_PROPERTY_NAME = "CmAcmVcsDeliverStatus";
    /**
     * The heartbeat is stored as a date property, next to the two status properties.
     */
    public static final String VCS_HEARTBEAT_DATE_PROPERTY_NAME = "CmAcmVcsHeartbeatDate";
    /** The VCS Integration state none constant */
    public static final int VCS_STATE_NONE_INT = 0;
    /**
     * The VCS int codes run 0 None, 1 Success, 2 Failed, 3 In Progress. They line up by position
     * with VCS_STATUS_NONE through VCS_STATUS_IN_PROGRESS. Code 3 means "in progress" here but
     * "completed with warnings" in the deployment, security and audit state codes, so codes from
     * different families must not be mixed.
     */
    public static final int VCS_STATE_SUCCESS_INT = 1;
    public static final int VCS_STATE_FAILED_INT = 2;
    public static final int VCS_STATE_IN_PROGRESS_INT = 3;
    /**
     * The display strings for the VCS codes 0 through 3, in the same order as the int constants
     * above. "Failed" is the same text as the deployment and configuration failed statuses.
     */
    public static final String VCS_STATUS_NONE = "None";
    public static final String VCS_STATUS_SUCCESS = "Success";
    public static final String VCS_STATUS_FAILED = "Failed";
    /**
     * The only VCS status string containing a space, "In Progress". Exact-match comparisons need
     * the space.
     */
    public static final String VCS_STATUS_IN_PROGRESS = "In Progress";

    // --------------------------- Calendar Subscriptions constants ------------------------------------------
    public static final String CALENDAR_SERVICE_CLASS = "CmAcmCalendarService";
    /**
     * A different class from CASE_CALENDAR_SUBSCRIPTION_CLASS below. Only the "Case" infix tells
     * them apart.
     */
    public static final String CALENDAR_SUBSCRIPTION_CLASS = "CmAcmCalendarSubscription";
    /**
     * The service URL property on the calendar service class.
     */
    public static final String CALENDAR_SERVICE_URL_PROPERTY = "CmAcmServiceURL";
    /**
     * Last refresh time, kept apart from the keep-alive reference time two lines down.
     */
    public static final String CALENDAR_LAST_REFRESH_TIME_PROPERTY = "CmAcmLastRefreshTime";
    /**
     * The CE name this resolves to is "CmAcmKeepAliveReferenceTime", not "...RefreshTime". Search
     * by the literal when tracing the stored property.
     */
    public static final String CALENDAR_KEEP_ALIVE_REFRESH_TIME_PROPERTY = "CmAcmKeepAliveReferenceTime";
    public static final String CALENDAR_CONNECTION_STATUS_PROPERTY = "CmAcmConnectionStatus";
    public static final String CALENDAR_DATA_PROPERTY = "CmAcmCalendarData";
    /**
     * Plural form of the subscription property. The classes it relates to are
     * CALENDAR_SUBSCRIPTION_CLASS and CASE_CALENDAR_SUBSCRIPTION_CLASS.
     */
    public static final String CALENDAR_SUBSCRIPTIONS_PROPERTY = "CmAcmCalendarSubscriptions";
    public static final String CASE_CALENDAR_SUBSCRIPTION_CLASS = "CmAcmCaseCalendarSubscription";
    /**
     * The plural service property, next to the singular CALENDAR_SERVICE_PROPERTY. The two differ
     * only by the trailing "s", so a typo silently selects the other one.
     */
    public static final String CALENDAR_SERVICES_PROPERTY = "CmAcmCalendarServices";
    /**
     * The same string, "CmAcmCalendarService", is also CALENDAR_SERVICE_CLASS. Here it is used as
     * a property name, there as a class name.
     */
    public static final String CALENDAR_SERVICE_PROPERTY = "CmAcmCalendarService";
    /**
     * The refresh rate is split into a unit type and a unit count, stored as two separate
     * properties.
     */
    public static final String CALENDAR_REFRESH_RATE_TYPE_PROPERTY = "CmAcmRefreshRateUnitType";
    /**
     * Read together with CALENDAR_REFRESH_RATE_TYPE_PROPERTY. The count alone does not say which
     * unit it is counted in.
     */
    public static final String CALENDAR_REFRESH_RATE_CNT_PROPERTY = "CmAcmRefreshRateUnitCount";

    // --------------------------- Stage Integration constants -----------------------------------------
    public static final String STAGE_CLASS_NAME = "CmAcmStage";
    /**
     * Holds the stage's symbolic name. The plain "symbolicName" key below is a different string.
     */
    public static final String STAGE_SYMBOLIC_NAME_PROPERTY = "CmAcmStageSymbolicName";
    /**
     * The expected duration is stored as a unit count plus a separate unit type, like the calendar
     * refresh rate.
     */
    public static final String STAGE_DURATION_COUNT_PROPERTY = "CmAcmExpectedDurationUnitCount";
    public static final String STAGE_DURATION_TYPE_PROPERTY = "CmAcmExpectedDurationUnitType";
    public static final String STAGE_DUE_DATE_PROPERTY = "CmAcmDueDate";
    /**
     * Total run time and on-hold times are separate properties. CURRENT_ONHOLD_TIME covers the
     * current run and TOTAL_ONHOLD_TIME the sum.
     */
    public static final String STAGE_TOTAL_RUN_TIME_PROPERTY = "CmAcmTotalRunTime";
    public static final String STAGE_ONHOLD_DATE_PROPERTY = "CmAcmOnHoldDate";
    public static final String STAGE_START_DATE_PROPERTY = "CmAcmStageStartDate";
    /**
     * Identical to RESTART_COUNT_PROPERTY_NAME. Keep the two literals equal if either changes.
     */
    public static final String STAGE_RESTART_COUNT_PROPERTY = "CmAcmRestartCount";
    public static final String STAGE_CURRENT_ONHOLD_TIME_PROPERTY = "CmAcmCurrentRunOnHoldTime";
    public static final String STAGE_TOTAL_ONHOLD_TIME_PROPERTY = "CmAcmTotalOnHoldTime";
    /**
     * The working-state property, next to the int codes STAGE_WORKING_STATUS (0) and
     * STAGE_ONHOLD_STATUS (1) below.
     */
    public static final String STAGE_WORKING_STATE_PROPERTY = "CmAcmWorkingState";
    /**
     * A case-level pointer to the current stage, named apart from the per-stage properties.
     */
    public static final String CURRENT_STAGE_PROPERTY = "CmAcmCurrentStage";
    public static final String STAGE_STATUS_PROPERTY = "CmAcmStageStatus";
    /**
     * Health indicator and details are separate properties. The provider's symbolic name is a
     * third.
     */
    public static final String HEALTH_INDICATOR_PROPERTY = "CmAcmHealthIndicator";
    public static final String HEALTH_DETAILS_PROPERTY = "CmAcmHealthDetails";
    /**
     * Unlike the other health properties, this name ends in "SymbolicName".
     */
    public static final String HEALTH_PROVIDER_PROPERTY = "CmAcmHealthProviderSymbolicName";
    public static final String IS_DATA_FINALIZED_PROPERTY = "CmAcmIsDataFinalized";
    /**
     * Stage status codes: 0 working, 1 on hold. Any other value has no named constant here.
     */
    public static final int STAGE_WORKING_STATUS = 0;
    public static final int STAGE_ONHOLD_STATUS = 1;
    /**
     * These keys are plain camel case without the CmAcm prefix. For example,
     * STAGE_DURATION_COUNT_STRING is "expectedDurationUnitCount", while
     * STAGE_DURATION_COUNT_PROPERTY is "CmAcmExpectedDurationUnitCount". They are not
     * interchangeable with the CE property names above.
     */
    public static final String SYMBOLIC_NAME_STRING = "symbolicName";
    public static final String DISPLAY_NAME_STRING = "displayName";
    public static final String DESCRIPTION_STRING = "description";
    /**
     * Matches STAGE_DURATION_COUNT_PROPERTY except for the "CmAcm" prefix and the capital first
     * letter.
     */
    public static final String STAGE_DURATION_COUNT_STRING = "expectedDurationUnitCount";
    /**
     * Matches STAGE_DURATION_TYPE_PROPERTY except for the prefix and the capital first letter.
     */
    public static final String STAGE_DURATION_TYPE_STRING = "expectedDurationUnitType";

    // -------------------------------- ACM Case Health Analysis Constants ----------------------------------------------------------------

    /** Symbolic Name of code module that performs the case health analysis processing */
    public static final String ACM_CASE_HEALTH_ANALYSIS_CODEMODULE_NAME = "CmAcmCaseHealthAnalysis";

    // Cognitive case control custom object definition
    public static final String COGNITIVE_CASE_CONTROL_CLASS_NAME = "CmAcmCognitiveCaseControl";
    /**
     * Property of the cognitive case control class declared just above. The value spells
     * "TimeStamp" with a capital S.
     */
    public static final String INITIAL_PROCESS_TIMESTAMP_PROPERTY_NAME = "CmAcmInitialProcessTimeStamp";
    /**
     * A fixed Id for the cognitive case control object, created once during class initialisation.
     */
    public static final Id COGNITIVE_CASE_CONTROL_ID = new Id("{C949ED33-4EAF-443B-B3A5-8B179726BB18}");

    // The name of the case health analysis sweep action
    public static final String ACM_CASE_HEALTH_ANALYSIS_SWEEP_ACTION_NAME = "Case Health Analysis Sweep Action";
    /** GUID for the case health analysis sweep action */
    public static final Id ACM_CASE_HEALTH_ANALYSIS_SWEEP_ACTION_ID = new Id("{CA64450D-47BC-408E-878C-C8F3B8CC93B4}");
    /**
     * A fully qualified Java class name held as a string, in a different package from the
     * intgimpl.eventhandler classes. Moving or renaming that class will not update this literal.
     */
    public static final String ACM_CASE_HEALTH_ANALYSIS_SWEEP_HANDLER_NAME = "com.ibm.ecm.extension.icm.casehealth.sweephandler.CaseAnalysisSweep";
    /**
     * The policy name is a display-style string with spaces, unlike the CmAcm symbolic names.
     */
    public static final String ACM_CASE_HEALTH_ANALYSIS_SWEEP_POLICY_NAME = "Case Health Analysis Custom Policy";
    /**
     * Built as an Id when the class is initialised, like the other Id constants. Every reader
     * shares this one instance.
     */
    public static final Id ACM_CASE_HEALTH_ANALYSIS_SWEEP_POLICY_ID = new Id("{4E1D36E1-58C2-4903-985D-32E47DA1A00B}");

}
