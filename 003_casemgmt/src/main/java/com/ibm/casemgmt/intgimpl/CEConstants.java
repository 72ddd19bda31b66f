/*
 * Collects the fixed names, identifiers and codes that the case management integration shares when
 * it works with FileNet objects: property and class symbolic names, folder names and paths, event
 * action and handler names, object Ids, and integer state codes with matching display strings.
 * Every field is static and final, and the class holds no state that changes at run time. The two
 * static helpers derive a dynamic task class name from a case type. Most String fields are
 * compile-time constants, so the compiler copies their text into each class that reads them, and
 * an edited value only reaches a caller once that caller is recompiled. The Id fields are built
 * once when the class is initialized and are read at run time.
 */
package com.ibm.casemgmt.intgimpl;

import com.filenet.api.util.Id;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated; every member is reached through the class name, for example
 * CEConstants.CASE_CLASS_NAME.
 */
public final class CEConstants {
	/**
	 * Because this private constructor is the only one declared, the compiler adds no public
	 * default constructor, and no code outside the class can create an instance.
	 */
	private CEConstants() {}
	
	/**
	 * Property names in this opening block are plain literals with no checks on them; a caller
	 * that asks for a property by one of these strings gets exactly this text, with the same
	 * letter case.
	 */
	public final static String DEPLOYMENT_STATE_PROPERTY_NAME = "CmAcmDeploymentState";
	public final static String DEPLOYMENT_STATE_TIME_PROPERTY_NAME = "CmAcmDeploymentStateDate";
	/**
	 * Holds the same text, CmAcmConfiguration, as CASE_CONFIGURATION_PROPERTY_NAME further down;
	 * the two literals stay equal only while both are edited together.
	 */
	public final static String SOLUTION_CONFIGURATION_PROPERTY_NAME = "CmAcmConfiguration";
	/**
	 * Same text as SOLUTION_PREFIX further down, so String.equals between the two returns true and
	 * either can be passed where the other is expected.
	 */
	public final static String SOLUTION_PREFIX_PROPERTY_NAME = "CmAcmSolutionPrefix";
	public final static String SECURITY_CONFIGURATION_STATE_PROPERTY_NAME = "CmAcmSecurityConfigurationState";
	public final static String AUDIT_CONFIGURATION_STATE_PROPERTY_NAME = "CmAcmAuditConfigurationState";
	public final static String CASE_STARTING_FOLDER_PROPERTY_NAME = "CmAcmStartingFolder";
	public final static String CASE_TYPE_FOLDER_PROPERTY_NAME = "CmAcmCaseTypeFolder";
	/**
	 * The CASE_STATE_ strings further down (New, Initializing, Working, Complete, Failed) are the
	 * only case-state values this class defines.
	 */
	public final static String CASE_STATE_PROPERTY_NAME = "CmAcmCaseState";
	public final static String CASE_IDENTIFIER_PROPERTY_NAME = "CmAcmCaseIdentifier";
	public final static String CASE_TYPE_INFO_PROPERTY_NAME = "CmAcmCaseTypeInfo";
	/**
	 * The PAGE_TYPE_ strings in the Page Types block are upper case with underscores, such as
	 * STATIC_PAGE; String comparison is case-sensitive, so static_page would not match.
	 */
	public final static String PAGE_TYPE_PROPERTY_NAME = "CmAcmType";
	public final static String MASHUP_SERVER_URI_PROPERTY_NAME = "CmAcmMashupServerURI";
	/**
	 * Unlike most names here, this value and several system-style names below (DocumentTitle, Id,
	 * Name, Owner, Creator and others) carry no CmAcm prefix.
	 */
	public final static String DESCRIPTION_PROPERTY_NAME = "Description";
	public final static String REFERENCE_NAME_PROPERTY_NAME = "CmAcmReferenceName";

	/**
	 * Built once, at class initialization, from a braced GUID literal. Unlike the String fields it
	 * is not a compile-time constant, so each caller reads the field at run time instead of
	 * holding its own copy of the value.
	 */
	public static final Id DEPLOYED_SOLUTION_CLASS_ID = new Id("{616EA2CB-2F81-4AE7-8E9E-A787A0B224AF}");
	/**
	 * Declared next to DEPLOYED_SOLUTION_CLASS_ID, but nothing in this class ties the name to the
	 * Id; the two are linked only by being declared side by side.
	 */
	public static final String DEPLOYED_SOLUTION_CLASS_NAME = "CmAcmDeployedSolution";
	
	public final static String INTEGRATION_TYPE_PROPERTY_NAME = "CmAcmIntegrationType";
	/**
	 * The field name lacks the _PROPERTY_NAME suffix its neighbours use, but its value follows the
	 * same CmAcm property naming pattern.
	 */
	public final static String DEPLOYED_CASE_TYPE_IDENTIFIERS = "CmAcmDeployedCaseTypeIdentifiers";
	public final static String SOLUTIONS_PROPERTY_NAME = "CmAcmSolutions";
	public final static String PROJECT_AREA_PROPERTY_NAME = "CmAcmProjectArea";

	/**
	 * The target environment type has a string form and an integer form; the name-matched pairs
	 * are Development with 0 and Production with 1.
	 */
	public final static String TARGET_ENV_TYPE_PROPERTY_NAME = "CmAcmTargetEnvironmentType";
	public final static String TARGET_ENVIRONMENT_TYPE_DEVELOPMENT = "Development";
	public final static String TARGET_ENVIRONMENT_TYPE_PRODUCTION = "Production";
	/**
	 * Only two integer codes are defined here, 0 and 1. Any other stored integer has no named
	 * constant in this class.
	 */
	public final static int TARGET_ENVIRONMENT_TYPE_DEVELOPMENT_INT = 0;
	public final static int TARGET_ENVIRONMENT_TYPE_PRODUCTION_INT = 1;

	public final static String TARGET_OBJECT_STORE_PROPERTY_NAME = "CmAcmTargetObjectStore";
	public final static String DOCUMENT_TITLE_PROPERTY_NAME = "DocumentTitle";
	public final static String SOURCE_CLASS_ID_PROPERTY_NAME = "SourceClassId";
	public final static String DATE_CREATED_PROPERTY_NAME = "DateCreated";
	public final static String LAST_MODIFIER_PROPERTY_NAME = "LastModifier";
	public final static String SOURCE_OBJECT_ID_PROPERTY_NAME = "SourceObjectId";
	/**
	 * Named without the _PROPERTY_NAME suffix, yet like its neighbours it holds a property name
	 * string, DateLastModified.
	 */
	public final static String DATE_LAST_MODIFIED = "DateLastModified";
	public final static String CLASS_DESCRIPTION_PROPERTY_NAME = "ClassDescription";
	public final static String INITIATING_USER_PROPERTY_NAME = "InitiatingUser";
	public final static String EVENT_STATUS_PROPERTY_NAME = "EventStatus";
	public final static String PERMISSIONS_PROPERTY_NAME = "Permissions";

	public final static String OWNER_PROPERTY_NAME = "Owner";
	public final static String NAME_PROPERTY_NAME = "Name";
	public final static String DEFAULT_OBJECT_PROPERTY_NAME = "PropertyDefaultObject";
	public final static String VERSION_SERIES_ID_PROPERTY_NAME = "VersionSeriesId";
	public final static String CREATOR_PROPERTY_NAME = "Creator";
	/**
	 * The value is the two-letter text Id. It is a property name String and unrelated to the
	 * com.filenet.api.util.Id type imported above.
	 */
	public final static String ID_PROPERTY_NAME = "Id";

	public final static String WORKFLOW_PARAMETERS_PROPERTY_NAME = "CmAcmWorkflowParameters";

	public final static String CONTAINER_TYPE_PROPERTY_NAME = "ContainerType";

	public static final String VERSION_NUMBER_PROPERTY_NAME =  "CmAcmVersionNumber";
	public static final String FLOW_DATA_PROPERTY_NAME =  "CmAcmFlowData";
	public static final String IS_VALID_PROPERTY_NAME =  "CmAcmIsValid";
	public static final String LAST_CONFIGURED_DATE_PROPERTY_NAME =  "CmAcmLastConfiguredDate";
	public static final String RULE_TYPE_PROPERTY_NAME =  "CmAcmRuleType";

	public static final String PARAMS_DEFINITION_PROPERTY_NAME =  "CmAcmParametersDefinition";
	/**
	 * The field name spells PERSISTANCE while its value spells Persistence; callers must use the
	 * field name exactly as written.
	 */
	public static final String RULES_PERSISTANCE_LOCALE_PROPERTY_NAME =  "CmAcmRulePersistenceLocale";
	/**
	 * Same text, CmAcmSharedDirectory, as RULE_RE_DIRECTORY further down.
	 */
	public static final String SHARED_DIRECTORY =  "CmAcmSharedDirectory";
	public static final String PE_CONNECTION_POINT_PROPERTY_NAME = "CmAcmPEConnectionPoint";
	public static final String INCLUDES_WEB_APPLICATION_MODULE_PROPERTY_NAME = "CmAcmIncludesWebApplicationModule";
	public static final String IS_VERSIONING_ENABLED_PROPERTY_NAME = "IsVersioningEnabled";
	public static final String LOCK_DEFINITION_PROPERTY_NAME = "CmAcmLockDefinition";
	public static final String SAVED_DEFINITIONS_PROPERTY_NAME = "CmAcmSavedDefinitions";
	
	/**
	 * The trace, span and parent span names are three independent literals; nothing in this class
	 * links their values.
	 */
	public static final String CASE_TRACEID = "CmAcmTraceId";
	public static final String CASE_SPANID = "CmAcmSpanId";
	public static final String CASE_PARENTSPANID = "CmAcmParentSpanId";

	
	/**
	 * Absolute path written as one literal. Its text equals VCS_INTEGRATION_PATH, which is
	 * composed from P8_PATH_SEPARATOR, ACM_FOLDER_NAME and SOLUTION_TEMPLATES_FOLDER_NAME, so
	 * editing ACM_FOLDER_NAME changes that path but leaves this one as it is.
	 */
	public static final String TEMPLATES_FOLDER_PATH = "/IBM Case Manager/Solution Templates";
	
	public static final String SOLUTION_FOLDER_CLASS_NAME = "CmAcmSolutionFolder";
	public static final String SOLUTION_FOLDER_ICONURI_PROP = "CmAcmIconURI";

	/**
	 * These three are lower-case file names with extensions. They differ from
	 * PE_CONFIG_ORIGINAL_SHORTNAME, which is derived from a title that contains a space.
	 */
	public static final String XPDL_INT_FILE_NAME = "routing.xpdl";
	public static final String SDF_INT_FILE_NAME = "sdf.xml";
	public static final String PE_CONFIG_INT_FILE_NAME = "config.xml";
	public static final String PE_CONFIG_TITLE = "PE Configuration";
	/**
	 * The compiler folds this concatenation into the single literal PE Configuration.xml. If
	 * PE_CONFIG_TITLE is edited, this value follows it on the next compile.
	 */
	public static final String PE_CONFIG_ORIGINAL_SHORTNAME = PE_CONFIG_TITLE + ".xml";
	/**
	 * The field name spells WORKFOLOW; the value itself is WorkflowDefinition.
	 */
	public static final String WORKFOLOW_CLASS_NAME = "WorkflowDefinition";
	public static final String REGISTERED_PROPERTY_NAME = "CmAcmRegistered";

	/**
	 * Its text equals P8_PATH_SEPARATOR followed by ACM_FOLDER_NAME, but it is written as a
	 * separate literal. The field name spells CUSTOMBOJECT as it stands.
	 */
	public static final String EXTERN_CUSTOMBOJECT_PATH = "/IBM Case Manager";	
	/**
	 * Same text as SOLUTION_CONFIGURATION_PROPERTY_NAME near the top of the class.
	 */
	public static final String CASE_CONFIGURATION_PROPERTY_NAME = "CmAcmConfiguration";
	
	public static final String ASSOCIATED_TASK_CLASS_ID_LIST_PROPERTY_NAME = "CmAcmAssociatedTaskClassIdList";
	/**
	 * Same text, CmAcmCaseTypeName, as CASETYPE_NAME_PROPERTY_NAME further down.
	 */
	public static final String CASE_TYPE_NAME_PROPERTY_NAME = "CmAcmCaseTypeName";
	public static final String ALLOWS_QUICK_TASKS_PROPERTY_NAME = "CmAcmAllowsQuickTasks";
	
	public static final String CASE_TYPE_CONFIGURATION_PROPERTY_NAME = "CmAcmCaseTypeConfiguration";
	public static final String COORDINATOR_PROPERTY_NAME = "Coordinator";
	public static final String PRECONDITION_PROPERTY_NAME = "PreCondition";
	
	/**
	 * The task requirement codes further down run from TASK_NOT_REQUIRED = -1 to
	 * TASK_REQUIRED_BY_INCLUSIVE = 2.
	 */
	public static final String REQUIRED_STATE_PROPERTY_NAME = "CmAcmRequiredState";
	/**
	 * The LAUNCH_MODE_ integer codes further down run from 0 to 4; the two REPEATABLE modes are 3
	 * and 4.
	 */
	public static final String LAUNCH_MODE_PROPERTY_NAME = "CmAcmLaunchMode";
	public static final String LAUNCH_GROUP_PROPERTY_NAME = "CmAcmLaunchGroup";
	/**
	 * The GROUP_MODE_ integer codes further down are 0 (not grouped), 1 and 2.
	 */
	public static final String GROUP_MODE_PROPERTY_NAME = "CmAcmGroupMode";
	/**
	 * The DISABLED_STATE_ block further down defines integer codes 0, 1 and 2 under a matching
	 * name prefix.
	 */
	public static final String DISABLED_STATE_PROPERTY_NAME = "CmAcmDisabledState";
	public static final String TASK_NAME_PROPERTY_NAME = "CmAcmTaskName";
	public static final String PROCESS_INSTANCE_ID_PROPERTY_NAME = "CmAcmProcessInstanceId";
	public static final String LAST_RESTART_DATE_PROPERTY_NAME = "CmAcmLastRestartDate";
	/**
	 * Same text, CmAcmRestartCount, as STAGE_RESTART_COUNT_PROPERTY in the stage block.
	 */
	public static final String RESTART_COUNT_PROPERTY_NAME = "CmAcmRestartCount";
	public static final String IS_TODO_PROPERTY_NAME = "CmAcmIsToDo";
	
	
	/**
	 * The field name has no _PROPERTY_NAME suffix; its value still follows the CmAcm pattern.
	 */
	public static final String LAUNCHSTEP_SELECTIONS_BO = "CmAcmSelectedBusinessObjectsLaunchStep";

	/**
	 * CmAcmCaseSubfolder differs from CASE_TYPE_SUBFOLDER_CLASS_NAME (CmAcmCaseTypeSubfolder) only
	 * by the word Type.
	 */
	public static final String CASE_SUBFOLDER_CLASS_NAME = "CmAcmCaseSubfolder";
	/**
	 * Uses the Cm prefix without Acm, unlike most property names in this class.
	 */
	public static final String AUDIT_SEQUENCE_PROPERTY_NAME = "CmAuditSequence";

	
	public static final String CASE_FILE_EVENT_TYPE_NAME = "CmAcmCaseFileEvent";
	public static final String CASE_UNFILE_EVENT_TYPE_NAME = "CmAcmCaseUnfileEvent";
	/**
	 * Same text, CmAcmFileFolderName, as FILE_FOLDER_NAME_PROPERTY_NAME two lines down.
	 */
	public static final String CASE_FILE_FOLDER_NAME = "CmAcmFileFolderName";
	/**
	 * The value spells UnFile with a capital F, while CASE_UNFILE_EVENT_TYPE_NAME writes Unfile;
	 * the two spellings are distinct strings.
	 */
	public static final String CASE_UNFILE_FOLDER_NAME = "CmAcmUnFileFolderName";
	public static final String FILE_FOLDER_NAME_PROPERTY_NAME = "CmAcmFileFolderName";
	public static final String FILE_FOLDER_PROPERTY_NAME = "CmAcmFileFolder";
	public static final String OBJECT_NAME_PROPERTY_NAME = "CmAcmObjectName";
	public static final String OBJECT_STATE_PROPERTY_NAME = "CmAcmObjectState";
	
	/**
	 * Four comment class names, one each for work item, task, version series and case; the
	 * COMMENT_TYPE_ strings further down use shorter display words for the same four kinds.
	 */
	public static final String WORK_ITEM_COMMENT_CLASS_NAME = "CmAcmWorkItemComment";
	public static final String TASK_COMMENT_CLASS_NAME = "CmAcmTaskComment";
	public static final String VERSION_SERIES_COMMENT_CLASS_NAME = "CmAcmVersionSeriesComment";
	public static final String CASE_COMMENT_CLASS_NAME = "CmAcmCaseComment";
	public static final String COMMENTED_TASK_PROPERTY_NAME = "CmAcmCommentedTask";
	public static final String COMMENTED_VERSION_SERIES_PROPERTY_NAME = "CmAcmCommentedVersionSeries";
	public static final String ACTION_PROPERTY_NAME = "CmAcmAction";
	public static final String COMMENT_TEXT_PROPERTY_NAME = "CmAcmCommentText";
	public static final String WORKFLOW_NUMBER_PROPERTY_NAME = "CmAcmWorkflowNumber";
	public static final String WORKCLASS_NAME_PROPERTY_NAME = "CmAcmWorkClassName";
	public static final String STEP_NAME_PROPERTY_NAME = "CmAcmStepName";
	/**
	 * Same text as STAGE_SYMBOLIC_NAME_PROPERTY in the stage block.
	 */
	public static final String STAGE_SYMBOLIC_NAME = "CmAcmStageSymbolicName";
	public static final String RESPONSE_PROPERTY_NAME = "CmAcmResponse";
	public static final String AUTHORED_MAP_NAME = "CmAcmMapName";
	public static final String STEP_ID = "CmAcmStepId";
	public static final String WORKSPACE_ID = "CmAcmWorkspaceId";
	
	public static final String INITIATING_DOCUMENT_PROPERTY_NAME = "CmAcmInitiatingDocument";
	public static final String TASK_TYPE_INFO_PROPERTY_NAME = "CmAcmTaskTypeInfo";
	public static final String TRIGGER_DOCUMENT_PROPERTY_NAME = "CmAcmTriggerDocument";
	public static final String IS_CONTAINER_PROPERTY_NAME = "CmAcmIsContainer";
	public static final String EXCLUDED_FOR_CASE_COMPLETION_PROPERTY_NAME = "CmAcmExcludedForCaseCompletion";
	public static final String TRIGGER_TYPE_PROPERTY_NAME = "CmAcmTriggerType";
	
	public static final String SUB_TASK_CLASS_ID_LIST_PROPERTY_NAME = "CmAcmSubTaskClassIdList";
	public static final String TRIGGER_NAME_LIST_PROPERTY_NAME = "CmAcmTriggerNameList";
	public static final String PARENT_DEPLOYED_CASE_TYPE_PROPERTY_NAME = "CmAcmParentDeployedCaseType";

	public static final String TASK_TYPE_NAME_PROPERTY_NAME = "CmAcmTaskTypeName";
	
	public static final String USER_LAUNCHED_TASK_WORKFLOW_NAME_PROPERTY_NAME = "CmAcmUserLaunchedTaskWorkflowName";
	public static final String USER_LAUNCHED_TASK_WORKFLOW_TYPE_PROPERTY_NAME = "CmAcmUserLaunchedTaskWorkflowType";
	
	/**
	 * Like every Id field here, built at class initialization from a braced GUID literal. Its name
	 * counterpart, CASE_TYPE_SUBFOLDER_CLASS_NAME, is declared further down.
	 */
	public static final Id CASE_TYPE_SUBFOLDER_CLASS_ID = new Id("{457A81B0-05ED-46AB-A8A4-4F9AE11AC695}");
	public static final Id CASE_TASK_CLASS_ID = new Id("{7C841090-4E27-4178-A734-7687D037BA92}");
	public static final Id DEPLOYED_CASE_TYPE_CLASS_ID = new Id("{557F0B86-5C74-4F6D-BEA7-2B8C5476DBCF}");
	public static final Id CASE_FOLDER_CLASS_ID = new Id("{0B0CD12E-23B4-4E09-B7DD-8D63B910C5EE}");
	/**
	 * Its name counterpart is DOCUMENT_CLASS_NAME, the unprefixed text Document, a few lines
	 * below.
	 */
	public static final Id DOCUMENT_CLASS_ID = new Id("{01A3A8C2-7AEC-11D1-A31B-0020AF9FBB1C}");
	/**
	 * This Id and the next one identify properties rather than classes. The field name spells
	 * IDENTIFER as it stands.
	 */
	public static final Id CASE_IDENTIFER_PROP_ID = new Id("{7DCD8455-009D-4784-9B0F-CDFB243203C7}");
	public static final Id ASSOCIATED_CASE_PROP_ID = new Id("{D77A580F-AF4D-490D-B9DB-E817100224B9}");
	/**
	 * Unlike DEPLOYED_CASE_TYPE_CLASS_ID above, which is an Id, this is the symbolic name as a
	 * String.
	 */
	public static final String DEPLOYED_CASE_TYPE_CLASS_NAME = "CmAcmDeployedCaseType";
	/**
	 * Same text, CmAcmCaseFolder, as ACM_BASE_CASE_FOLDER_SYMNAME and CASE_FOLDER_PROPERTY_NAME
	 * further down.
	 */
	public static final String CASE_CLASS_NAME = "CmAcmCaseFolder";
	/**
	 * Same text as ACM_BASE_CASE_TASK_SYMNAME further down.
	 */
	public static final String CASE_TASK_CLASS_NAME = "CmAcmCaseTask";
	/**
	 * Uses the Icn prefix, like EXTERNAL_DOCUMENT_CLASS_NAME. Its Id is QUICK_TASK_CLASS_ID near
	 * the end of the class.
	 */
	public static final String QUICK_TASK_CLASS_NAME = "IcnQuickTask";
	/**
	 * Same text, CmAcmStage, as STAGE_CLASS_NAME in the stage block.
	 */
	public static final String CASE_STAGE_CLASS_NAME = "CmAcmStage";
	public static final String TASK_WITH_INITIATING_DOCUMENT_CLASS_NAME = "CmAcmTaskWithInitiatingDocument";
	public static final String PAGE_CLASS_NAME = "CmAcmPage";
	public static final String RULE_CLASS_NAME = "CmAcmRule";
	public static final String DOCUMENT_CLASS_NAME = "Document";
	public static final String CONNECTION_DEFINITION_CLASS_NAME = "CmAcmConnectionDefinition";
	public static final String VIEW_CLASS_NAME = "CmAcmView";

	/**
	 * Same text as CASE_TYPES_SUBFOLDER_CASES_CLASS further down.
	 */
	public final static String CASE_TYPE_SUBFOLDER_CLASS_NAME = "CmAcmCaseTypeSubfolder";

	public static final String TASK_WORKFLOW_PARAMS_CLASS_NAME = "CmAcmTaskWorkflowParameters";
	public static final String PROPERTY_MAP_PROPERTY_NAME = "CmAcmPropertyMap";

	public static final String DEPLOYED_CASE_TYPE_INFO_CLASS_NAME = "CmAcmDeployedCaseTypeInfo";
	public static final String DEPLOYED_TASK_TYPE_INFO_CLASS_NAME = "CmAcmDeployedTaskTypeInfo";
	public static final String WIDGETSPACKAGE_CLASS_NAME = "CmAcmWidgetsPackage";
	
	/**
	 * Class names for the lock control, draft area and deploy list control objects; the object
	 * names SOLUTION_LOCKS_OBJECT_NAME and SOLUTION_DEPLOYLIST_OBJECT_NAME come later as separate
	 * literals.
	 */
	public static final String SOLUTION_LOCK_CONTROL_CLASS_NAME = "CmAcmSolutionLockControl";
	public static final String DRAFT_AREA_CLASS_NAME = "CmAcmDraftArea";
	public static final String DEPLOY_LIST_CONTROL_CLASS_NAME = "CmAcmDeployListControl";
	public static final String CASE_MEMBER_CLASS_NAME = "CmAcmCaseMember";
	public final static String CASE_OWNER_CLASS_NAME = "CmAcmCaseOwner";

	public final static String CASE_ROLE_MEMBER_CLASS_NAME = "CmAcmCaseRoleMember";

	/**
	 * Base dynamic task class name. The per-case-type names built by dynamicTaskClassSymbolicName
	 * below do not contain this string.
	 */
	public static final String DYNAMIC_TASK_CLASS_NAME = "CmAcmDynamicTask";
	public static final String HEALTH_CONDITION_CLASS_NAME = "CmAcmHealthCondition";

	// Builds the dynamic task class name from the case type name (at most 28 chars) and its GUID without braces and dashes
	public static final String dynamicTaskClassSymbolicName(String caseTypeSymbolicName, String caseTypeGuid) {
		// replaceAll takes a regular expression, and a brace is a regex metacharacter, so it is
		// escaped. The GUID is processed before the name, so a null GUID throws
		// NullPointerException here, before the name is looked at.
		caseTypeGuid = caseTypeGuid.replaceAll("\\{", "");
		// The closing brace is escaped for the same reason as the opening one; braces anywhere in
		// the string are removed, not just at the ends.
		caseTypeGuid = caseTypeGuid.replaceAll("\\}", "");
		// A dash needs no escape outside a character class. After the three replacements, a
		// standard 38-character braced GUID shrinks to its 32 hex digits.
		caseTypeGuid = caseTypeGuid.replaceAll("-", "");
		// Names longer than 28 characters are cut; a name of exactly 28 is kept whole. A null name
		// throws NullPointerException here. With a 32-character GUID the result is at most 28 + 4
		// + 32 = 64 characters.
		if (caseTypeSymbolicName.length() > 28) {
			// substring(0, 28) keeps indexes 0 through 27. Only the name is shortened; the GUID
			// part is never cut.
			caseTypeSymbolicName = caseTypeSymbolicName.substring(0, 28);
		}
		// Example: name LoanApp with GUID {12AB-34CD} gives LoanApp_DT_12AB34CD. Letter case and
		// other characters of both inputs pass through unchanged, so two GUIDs that differ only in
		// letter case give two different results.
		return caseTypeSymbolicName + "_DT_" + caseTypeGuid;
	}

	/**
	 * Display counterpart of the symbolic-name helper. It applies no truncation and no GUID, so
	 * two case types with the same display name get the same result.
	 */
	public static final String dynamicTaskClassDisplayName(String caseTypeDisplayName) {
		// Plain string concatenation, so a null display name yields the text null Dynamic Task
		// rather than an exception.
		return caseTypeDisplayName + " Dynamic Task";
	}

	/**
	 * Separator for the composed folder paths below. Each composed path starts with it, giving
	 * absolute paths of the form /<ACM_FOLDER_NAME>/<child>.
	 */
	public static final String P8_PATH_SEPARATOR = "/";

	/**
	 * Root segment of every composed path: SOLUTION_DEPLOYMENTS_FOLDER_PATH,
	 * SOLUTIONS_FOLDER_PATH, WIDGETS_FOLDER_PATH, EXTENSIONS_FOLDER_PATH,
	 * VCS_INTEGRATION_FOLDER_PATH, VCS_INTEGRATION_PATH and SOLUTION_CONVERT_FOLDER_PATH. Editing
	 * it does not reach the separately written literals TEMPLATES_FOLDER_PATH,
	 * EXTERN_CUSTOMBOJECT_PATH, DEVENVREINIT_FOLDER_NAME and the two QUEUE_XML_FOLDER_LOCATION
	 * values, though they contain the same text.
	 */
	public static final String ACM_FOLDER_NAME = "IBM Case Manager";
	/**
	 * Same text, Solution Deployments, as ACM_SOLUTION_DEPLOYMENTS_FOLDER_NAME further down.
	 */
	public static final String SOLUTION_DEPLOYMENTS_FOLDER_NAME = "Solution Deployments";
	/**
	 * Resolves to separator, root name, separator, Solution Deployments. It has two segments and
	 * no trailing slash, so appending a child needs another P8_PATH_SEPARATOR first.
	 */
	public static final String SOLUTION_DEPLOYMENTS_FOLDER_PATH = P8_PATH_SEPARATOR + ACM_FOLDER_NAME + P8_PATH_SEPARATOR + SOLUTION_DEPLOYMENTS_FOLDER_NAME;
	public static final String CASE_TYPES_FOLDER_NAME = "Case Types";
	/**
	 * Detail and Error log names come in pairs for deployment, security configuration and audit
	 * configuration, six literals in all.
	 */
	public static final String DEPLOYMENT_DETAIL_LOG_NAME = "Detail Deployment Log";
	public static final String DEPLOYMENT_ERROR_LOG_NAME = "Error Deployment Log";
	public static final String SECURITY_CONFIGURATION_DETAIL_LOG_NAME = "Detail Security Configuration Log";
	public static final String SECURITY_CONFIGURATION_ERROR_LOG_NAME = "Error Security Configuration Log";
	public static final String AUDIT_CONFIGURATION_DETAIL_LOG_NAME = "Detail Audit Configuration Log";
	public static final String AUDIT_CONFIGURATION_ERROR_LOG_NAME = "Error Audit Configuration Log";
	public static final String CONNECTION_DEFINITION_FOLDER_NAME = "Connection Definitions";
	public static final String SOLUTION_DEFINITION_FILE_NAME = "Solution Definition";
	public static final String WORKFLOW_DEFINITION_FILE_NAME = "Solution Workflow Collection";
	
	/**
	 * Same text, dev_env_connection_definition, as DEVENVREINIT_CONNECTION_DEF_NAME further down.
	 */
	public static final String DEV_ENV_CONNECTION_DEFINITION_NAME = "dev_env_connection_definition";
	
	public static final String SOLUTIONS_FOLDER_NAME = "Solutions";
	public static final String WIDGETS_FOLDER_NAME = "Widgets";
	public static final String EXTENSIONS_FOLDER_NAME = "Extensions";
	/**
	 * Composed like SOLUTION_DEPLOYMENTS_FOLDER_PATH, with Solutions as the second segment.
	 */
	public static final String SOLUTIONS_FOLDER_PATH = P8_PATH_SEPARATOR + ACM_FOLDER_NAME + P8_PATH_SEPARATOR + SOLUTIONS_FOLDER_NAME;
	public static final String SOLUTION_TEMPLATES_FOLDER_NAME = "Solution Templates";
	public static final String PAGES_FOLDER_NAME = "Pages";
	/**
	 * Widgets and extensions paths are built the same way, each from a separate FOLDER_NAME
	 * constant declared above.
	 */
	public static final String WIDGETS_FOLDER_PATH = P8_PATH_SEPARATOR + ACM_FOLDER_NAME + P8_PATH_SEPARATOR + WIDGETS_FOLDER_NAME;
	public static final String EXTENSIONS_FOLDER_PATH = P8_PATH_SEPARATOR + ACM_FOLDER_NAME + P8_PATH_SEPARATOR + EXTENSIONS_FOLDER_NAME;
	public static final String VIEWS_FOLDER_NAME = "Views";
	public static final String PAGE_TEMPLATES_FOLDER_NAME = "Page Templates";

	/**
	 * SOLUTION_DEPLOYLIST_OBJECT_NAME on the next line and PENDING_DEPLOY_LIST_OBJECT_NAME further
	 * down both hold Pending Deploy List.
	 */
	public static final String SOLUTION_LOCKS_OBJECT_NAME = "Solution Locks";
	public static final String SOLUTION_DEPLOYLIST_OBJECT_NAME = "Pending Deploy List";

	public static final String RULES_FOLDER_NAME = "Rules";
	
	public static final String SECURITY_CONFIG_FOLDER_NAME = "Security Configurations";
	public static final String PRIVILEGE_DEF_FOLDER_NAME = "Privilege Definitions";
	public static final String PRIVILEGE_DEF_DOC_NAME = "ICM Privilege Definition";
	public static final String AUDIT_CONFIG_FOLDER_NAME = "Audit Configurations";
	public static final String RULE_PACKAGES_FOLDER_NAME = "Rule Packages";
	/**
	 * Kept as a braced GUID String rather than an Id, so it is not parsed when the class loads;
	 * the same holds for APPLICATION_DEFINITIONS_FOLDER_ID below.
	 */
	public static final String PRIVILEGE_DEF_DOC_VSID = "{5EF45597-863E-4D82-A97F-448F36CEFDF5}";
	public static final String APPLICATION_DEFINITIONS_FOLDER_NAME = "Application Definitions";
	public static final String APPLICATION_DEFINITIONS_FOLDER_ID = "{F0E39545-0000-C312-83F8-33B3B605EA5D}";

	public static final String SOLUTION_PACKAGES_FOLDER_NAME = "Solution Packages";
	public static final String PACKAGES_FOLDER_NAME = "Packages";

	/**
	 * Same text as SOLUTION_DEPLOYLIST_OBJECT_NAME above.
	 */
	public static final String PENDING_DEPLOY_LIST_OBJECT_NAME = "Pending Deploy List";
	
	public static final String DOCCLASS_SUBSCRIPTION_CLASS_NAME = "CmAcmDocumentCreateCaseSubscription";
	/**
	 * Same text as ACM_DOCUMENT_EVENT_ACTION_NAME further down.
	 */
	public static final String DOCCLASS_CREATE_EVENT_ACTION_NAME = "CmAcmDocumentCreateCaseEventAction";
	public static final String SUBSCRIPTION_CASE_TYPE_PROPERTY_NAME = "CmAcmCaseType";
	public static final String COPY_DOCUMENT_PROPERTIES_PROPERTY_NAME = "CmAcmCopyDocumentProperties";
	
	public final static String TASK_WORKFLOW_LAUNCH_SUBSCRIPTION_CLASS_NAME = "CmAcmTaskWorkflowLaunchSubscription";
	/**
	 * Same text as ACM_TASK_WORKFLOW_LAUNCH_EVENT_ACTION_NAME further down.
	 */
	public final static String TASK_WORKFLOW_LAUNCH_EVENT_ACTION_NAME = "CmAcmTaskWorkflowLaunchEventAction";
	public final static String TASK_ONEBPM_WORKFLOW_LAUNCH_EVENT_ACTION_NAME = "CmAcmOneBPMWorkflowLaunchEventAction";
	public final static String TASK_SUBSCRIPTION_WORKFLOW_NAME_PROPERTY_NAME = "CmAcmWorkflowName";
	public final static String TASK_SUBSCRIPTION_WORKFLOW_CONNECTION_POINT_PROPERTY_NAME = "CmAcmWorkflowConnectionPoint";
	public final static String TASK_SUBSCRIPTION_WORKFLOW_REFERENCE_PROPERTY_NAME = "CmAcmWorkflowConfiguration";
	
	/**
	 * Subfolder names for case types and datasets; CASE_TYPES_SUBFOLDER_CASES_CLASS repeats
	 * CASE_TYPE_SUBFOLDER_CLASS_NAME.
	 */
	public static final String CASE_TYPES_SUBFOLDER_CASES = "Cases";
	public static final String CASE_TYPES_SUBFOLDER_CASES_CLASS = "CmAcmCaseTypeSubfolder";
	public static final String CASE_TYPES_SUBFOLDER_CASESTRUCTURE = "CaseStructure";
	public static final String DATASETS_SUBFOLDER = "Datasets";
	/**
	 * The value ConnectionDefinitions has no space, unlike CONNECTION_DEFINITION_FOLDER_NAME,
	 * which is Connection Definitions.
	 */
	public static final String DATASETS_SUBFOLDER_CONNPROFILES = "ConnectionDefinitions";

	/**
	 * Deployment state codes run from 0 to 3. The status strings below cover the same four
	 * outcomes and add Unknown, which has no integer code.
	 */
	public static final int DEPLOYMENT_STATE_INITIATED 						 = 0;
	public static final int DEPLOYMENT_STATE_COMPLETED				 		 = 1;
	public static final int DEPLOYMENT_STATE_FAILED 	 					 = 2;
	public static final int DEPLOYMENT_STATE_COMPLETED_WITH_WARNINGS 		 = 3;
	
	/**
	 * The status strings are declared in a different order from the integer codes; only the
	 * name-matched pairs (Failed with 2 and so on) line up.
	 */
	public static final String SOLUTION_DEPLOYMENT_STATUS_UNKNOWN					= "Unknown";			
	public static final String SOLUTION_DEPLOYMENT_STATUS_FAILED					= "Failed";				
	public static final String SOLUTION_DEPLOYMENT_STATUS_COMPLETED					= "Completed";			
	public static final String SOLUTION_DEPLOYMENT_STATUS_COMPLETED_WITH_WARNINGS	= "Completed With Warnings";
	public static final String SOLUTION_DEPLOYMENT_STATUS_INITIATED					= "Initiated";			
	
	/**
	 * Same numbering, 0 to 3, as the deployment states, so an integer on its own does not tell
	 * which of the three state kinds it belongs to.
	 */
	public static final int SECURITY_CONFIGURATION_STATE_INITIATED 						 = 0;
	public static final int SECURITY_CONFIGURATION_STATE_COMPLETED				 		 = 1;
	public static final int SECURITY_CONFIGURATION_STATE_FAILED 	 					 = 2;
	public static final int SECURITY_CONFIGURATION_STATE_COMPLETED_WITH_WARNINGS 		 = 3;
	
	/**
	 * The deployment, security and audit status strings use identical text, so a status string on
	 * its own does not identify its kind either.
	 */
	public static final String SECURITY_CONFIGURATION_STATUS_UNKNOWN					= "Unknown";			
	public static final String SECURITY_CONFIGURATION_STATUS_INITIATED					= "Initiated";	
	public static final String SECURITY_CONFIGURATION_STATUS_COMPLETED					= "Completed";			
	public static final String SECURITY_CONFIGURATION_STATUS_FAILED					= "Failed";				
	public static final String SECURITY_CONFIGURATION_STATUS_COMPLETED_WITH_WARNINGS	= "Completed With Warnings";
	
	
	/**
	 * The audit state codes repeat the 0 to 3 numbering of the two groups above.
	 */
	public static final int AUDIT_CONFIGURATION_STATE_INITIATED 						 = 0;
	public static final int AUDIT_CONFIGURATION_STATE_COMPLETED				 		 = 1;
	public static final int AUDIT_CONFIGURATION_STATE_FAILED 	 					 = 2;
	public static final int AUDIT_CONFIGURATION_STATE_COMPLETED_WITH_WARNINGS 		 = 3;
	
	public static final String AUDIT_CONFIGURATION_STATUS_UNKNOWN					= "Unknown";			
	public static final String AUDIT_CONFIGURATION_STATUS_INITIATED					= "Initiated";			
	public static final String AUDIT_CONFIGURATION_STATUS_COMPLETED					= "Completed";			
	public static final String AUDIT_CONFIGURATION_STATUS_FAILED					= "Failed";				
	public static final String AUDIT_CONFIGURATION_STATUS_COMPLETED_WITH_WARNINGS	= "Completed With Warnings";
	
	/**
	 * GROUP_MODE_NOT_GROUPED is 0, which is also the value Java gives an int field that was never
	 * assigned.
	 */
	public static final int GROUP_MODE_NOT_GROUPED = 0;
	public static final int GROUP_MODE_EXCLUSIVE = 1;
	public static final int GROUP_MODE_INCLUSIVE = 2;
	/**
	 * Launch modes 0 to 4. The REPEATABLE variants of SYSTEM_MANUAL and SYSTEM_AUTOMATIC are 3 and
	 * 4, not adjacent to their base values.
	 */
	public static final int LAUNCH_MODE_SYSTEM_MANUAL = 0;
	public static final int LAUNCH_MODE_SYSTEM_AUTOMATIC = 1;
	public static final int LAUNCH_MODE_USER_AUTOMATIC = 2;
	public static final int LAUNCH_MODE_SYSTEM_MANUAL_REPEATABLE = 3;
	public static final int LAUNCH_MODE_SYSTEM_AUTOMATIC_REPEATABLE = 4;
	/**
	 * Requirement codes start at -1, so an int left at its default of 0 reads as TASK_OPTIONAL,
	 * not TASK_NOT_REQUIRED.
	 */
	public static final int TASK_NOT_REQUIRED = -1;
	public static final int TASK_OPTIONAL = 0;
	public static final int TASK_REQUIRED_BY_USER = 1;
	public static final int TASK_REQUIRED_BY_INCLUSIVE = 2;
	
	/**
	 * A length limit of 64; nothing in this class applies it.
	 */
	public static final int MAX_SUBS_DISPLAY_LEN = 64;

	/**
	 * Default page and space names share the CmAcm prefix followed by an upper-case body.
	 */
	public static final String CASE_DEFAULT_PAGE_NAME = "CmAcmCASE_DEFAULT_PAGE";
	public static final String CASE_NEW_DEFAULT_PAGE_NAME = "CmAcmCASE_NEW_DEFAULT_PAGE";
	public static final String STEP_LAUNCH_DEFAULT_PAGE_NAME = "CmAcmSTEP_LAUNCH_DEFAULT_PAGE";
	public static final String STEP_DEFAULT_PAGE_NAME = "CmAcmSTEP_DEFAULT_PAGE";
	
	public static final String SOLUTION_SPACE_NAME = "CmAcmDEFAULT_SOLUTION_SPACE";
	public static final String CASE_PAGES_SPACE_NAME = "CmAcmDEFAULT_CASE_PAGES_SPACE";
	public static final String STEP_PAGES_SPACE_NAME = "CmAcmDEFAULT_STEP_PAGES_SPACE";

	public static final String COMBINED_PAGES_NAME = "CmAcmSOLUTION_PAGE";
	/**
	 * Folded to CmAcmSOLUTION_PAGE.js by appending the extension to COMBINED_PAGES_NAME.
	 */
	public static final String COMBINED_PAGES_FILE_NAME = COMBINED_PAGES_NAME + ".js";
	/**
	 * Appends a second extension, giving CmAcmSOLUTION_PAGE.js.jgz; editing COMBINED_PAGES_NAME
	 * changes all three names together.
	 */
	public static final String COMPRESSED_PAGE_FILE_NAME = COMBINED_PAGES_FILE_NAME + ".jgz";
	
	/**
	 * Add-on Ids are braced GUID Strings, not Id objects; the two differ only in their last digit.
	 */
	public static final String ANALYTICS_AND_CASE_HISTORY_ADDON_ID = "{AC532ADD-0000-0000-0000-000000000003}";
	public static final String TARGET_OBJECT_STORE_ADDON_ID = "{AC532ADD-0000-0000-0000-000000000002}";

	/**
	 * Despite the FOLDER_NAME suffix this is an absolute path, three segments under the root,
	 * written as one literal. Its middle segment matches DATASETS_SUBFOLDER but is not built from
	 * it.
	 */
	public static final String DEVENVREINIT_FOLDER_NAME = "/IBM Case Manager/Datasets/DevEnvReinitInfo";
	
	public final static String DEVENVREINIT_STATUSOBJECT_NAME = "DevEnvReinitStatus";
	public final static String DEVENVREINIT_MANIFESTOBJECT_NAME = "DevEnvReinitManifest";
	/**
	 * DeployDataset here and deployDataset in DEVENVREINIT_IMPORT_DATASETNAME differ only in the
	 * case of the first letter; String.equals treats them as different.
	 */
	public final static String DEVENVREINIT_DEPLOYDATASET_NAME = "DeployDataset";
	/**
	 * Same text, CodeModules, as DEVENVREINIT_CODEMODULES_FOLDER below.
	 */
	public final static String DEVENVREINIT_CODEMODULES_OBJECTNAME = "CodeModules";

	public final static String DEVENVREINIT_IMPORT_CATALOGNAME = "Catalog";
	public final static String DEVENVREINIT_IMPORT_DATASETNAME = "deployDataset";
	public final static String DEVENVREINIT_CODEMODULES_FOLDER = "CodeModules";

	public static final String ACM_DOCUMENT_EVENT_ACTION_NAME =  "CmAcmDocumentCreateCaseEventAction";
	/**
	 * Same text as DEV_ENV_CONNECTION_DEFINITION_NAME above.
	 */
	public static final String DEVENVREINIT_CONNECTION_DEF_NAME = "dev_env_connection_definition";

	/**
	 * Status prefix and the four status messages below are plain English literals with spaces.
	 */
	public final static String DEVENVREINIT_STATUS_PREFIX = "Development Environment Reinitialization";

	public final static String DEVENVREINIT_OS_STATUS_COMPLETE = "Object store reinit complete";
	public final static String DEVENVREINIT_STATUS_SUCCEEDED = "Reinitialization succeeded";
	public final static String DEVENVREINIT_STATUS_FAILED = "Reinitialization failed";
	public final static String DEVENVREINIT_STATUS_FINISHED = "Reinitialization finished";

	/**
	 * A bare line feed, the same on every platform, unlike System.lineSeparator(), which varies by
	 * operating system.
	 */
	public final static String DEVENVREINIT_STATUS_LINEFEED = "\n";
	
	/**
	 * Short status words; Initiated and Failed also appear as deployment status text above, so a
	 * word alone does not show which status it came from.
	 */
	public final static String DEVENVREINIT_STATUSGET_INITIATED = "Initiated";
	public final static String DEVENVREINIT_STATUSGET_SUCCEEDED = "Succeeded";
	public final static String DEVENVREINIT_STATUSGET_FAILED = "Failed";
	
	/**
	 * A time zone ID accepted by java.util.TimeZone.getTimeZone.
	 */
	public final static String TIMEZONE_GMT = "GMT";

	/**
	 * A retry count of 5; nothing in this class uses it.
	 */
	public final static int DEVENVREINIT_PE_MAX_RETRIES = 5;
	
	/**
	 * Same text as SOLUTION_DEPLOYMENTS_FOLDER_NAME above.
	 */
	public static final String ACM_SOLUTION_DEPLOYMENTS_FOLDER_NAME = "Solution Deployments";

	/**
	 * Handler classes are named only by fully qualified String. Renaming or moving such a class in
	 * Java does not change these values, and the compiler reports no mismatch.
	 */
	public static final String ACM_DOCUMENT_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.DocumentCreateCaseEventHandler";
	
	/**
	 * Subscription class names use the CmAcm prefix; the event action and handler names for each
	 * subscription follow in their own small blocks below.
	 */
	public static final String ACM_DOCUMENT_FILE_UNFILE_SUBSCRIP_CLASSNAME = "CmAcmDocumentFileUnfileCustomEventSubscription";
	public static final String ACM_CASE_SUBFOLDER_FILE_UNFILE_SUBSCRIPTION_CLASSNAME =  "CmAcmCaseSubfolderFileUnfileSubscription";
	public static final String ACM_CASE_FOLDER_CREATION_SUBSCRIPTION_CLASSNAME = "CmAcmCaseFolderCreationSubscription";
	public static final String ACM_CASE_FOLDER_FILE_UNFILE_UPDATE_SUBSCRIPTION = "CmAcmCaseFolderFileUnfileAndUpdateSubscription";
	public static final String ACM_PFS_CASE_FOLDER_UPDATE_SUBSCRIPTION = "CmAcmPFSCaseUpdateSubscription";

	public static final String ACM_DOCUMENT_FILE_UNFILE_EVENT_ACTION_NAME = "CmAcmDocumentFileUnfileCustomEventAction";
	public static final String ACM_DOCUMENT_FILE_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.DocumentFileUnfileCustomEventHandler";

	/**
	 * A single handler name with no matching class-name String beside it.
	 */
	public static final String ACM_EVENT_HANDLER_NAME = "CmAcmEventHandler";

	public static final String ACM_CASE_SUBFOLDER_EVENT_ACTION_NAME = "CmAcmCaseSubfolderEventAction";
	public static final String ACM_CASE_SUBFOLDER_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.CaseSubfolderEventHandler";

	public static final String ACM_CASE_CREATE_SUBFOLDERS_EVENT_ACTION_NAME = "CmAcmCreateCaseSubfoldersEventAction";
	public static final String ACM_CREATE_CASE_SUBFOLDERS_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.CaseCreateSubfoldersEventHandler";
	public static final String ACM_CREATE_CASE_SUBFOLDERS_SUBSCRIPTION_CLASSNAME = "CmAcmCreateCaseSubfoldersSubscription";

	/**
	 * Same text as CASE_CLASS_NAME and CASE_FOLDER_PROPERTY_NAME.
	 */
	public static final String ACM_BASE_CASE_FOLDER_SYMNAME = "CmAcmCaseFolder";
	public static final String ACM_CASE_EVENT_ACTION_NAME =  "CmAcmCaseEventAction";
	public static final String ACM_CASE_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.CaseEventHandler";
	public static final String ACM_PFS_CASE_EVENT_ACTION_NAME =  "CmAcmPFSCaseEventAction";
	public static final String ACM_PFS_CASE_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.CasePFSEventHandler";

	public static final String ACM_CASE_CREATION_EVENT_ACTION_NAME =  "CmAcmCaseCreationEventAction";
	public static final String ACM_CASE_CREATION_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.P8CaseCreationEventHandler";

	/**
	 * Same text as CASE_TASK_CLASS_NAME.
	 */
	public static final String ACM_BASE_CASE_TASK_SYMNAME = "CmAcmCaseTask";
	public static final String ACM_TASK_EVENT_ACTION_NAME =  "CmAcmTaskEventAction";
	public static final String ACM_TASK_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.TaskEventHandler";
	
	/**
	 * Same text as TASK_WORKFLOW_LAUNCH_EVENT_ACTION_NAME above.
	 */
	public static final String ACM_TASK_WORKFLOW_LAUNCH_EVENT_ACTION_NAME =   "CmAcmTaskWorkflowLaunchEventAction";
	public static final String ACM_TASK_WORKFLOW_LAUNCH_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.TaskWorkflowLaunchEventHandler";
	/**
	 * The handler class name contains WLE, while the neighbouring field names for this launch use
	 * ONEBPM; go by the exact string.
	 */
	public static final String ACM_TASK_ONEBPM_WORKFLOW_LAUNCH_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.TaskWLEWorkflowLaunchEventHandler";
	public static final String ACM_TASK_AUTO_PROMOTE_EVENT_ACTION_NAME = "CmAcmTaskAutoPromoteEventAction";
	public static final String ACM_TASK_AUTO_PROMOTE_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.TaskAutoPromoteEventHandler";
	

	/**
	 * A single action name using the Cm prefix rather than CmAcm.
	 */
	public static final String ACM_CHANGE_PREPROCESSOR_ACTION = "CmChangePreprocessorAction";

	/**
	 * Preprocessor action and definition names are display-style text with spaces, unlike the
	 * CmAcm event action names. The field ending _EVENT_HANDLER_NAME holds a fully qualified class
	 * name.
	 */
	public static final String ACM_CASE_CREATE_CHANGE_PREPROCESSOR_ACTION_NAME = "ACM Case Create Change Preprocessor Action";
	public static final String ACM_CASE_CREATE_CHANGE_PREPROCESSOR_DEFINITION_NAME = "ACM Case Create Change Preprocessor Definition";
	public static final String ACM_CASE_CREATE_CHANGE_PREPROCESSOR_EVENT_HANDLER_NAME = "com.ibm.casemgmt.intgimpl.eventhandler.CaseCreateChangePreprocessor";
	
	/**
	 * Same action, definition and class triple as above, for task state changes.
	 */
	public static final String ACM_TASK_CHANGE_STATE_CHANGE_PREPROCESSOR_ACTION_NAME = "ACM Task Change State Change Preprocessor Action";
	public static final String ACM_TASK_CHANGE_STATE_CHANGE_PREPROCESSOR_DEFINITION_NAME = "ACM Task Change State Change Preprocessor Definition";
	public static final String ACM_TASK_CHANGE_STATE_CHANGE_PREPROCESSOR_EVENT_HANDLER_NAME = "com.ibm.casemgmt.intgimpl.eventhandler.TaskChangePreprocessor";

	public static final String ACM_DOCUMENT_DELETE_CHANGE_PREPROCESSOR_ACTION_NAME = "ACM Document Delete Change Preprocessor Action";
	public static final String ACM_DOCUMENT_DELETE_CHANGE_PREPROCESSOR_DEFINITION_NAME = "ACM Document Delete Change Preprocessor Definition";
	public static final String ACM_DOCUMENT_DELETE_CHANGE_PREPROCESSOR_EVENT_HANDLER_NAME = "com.ibm.casemgmt.intgimpl.eventhandler.DocumentDeleteChangePreprocessor";

	public static final String ACM_CASE_SUBFOLDER_CREATE_CHANGE_PREPROCESSOR_ACTION_NAME = "ACM Case Subfolder Create Change Preprocessor Action";
	public static final String ACM_CASE_SUBFOLDER_CREATE_CHANGE_PREPROCESSOR_DEFINITION_NAME = "ACM Case Subfolder Create Change Preprocessor Definition";
	public static final String ACM_CASE_SUBFOLDER_CREATE_CHANGE_PREPROCESSOR_EVENT_HANDLER_NAME = "com.ibm.casemgmt.intgimpl.eventhandler.CaseSubfolderCreateChangePreprocessor";
	
	
	
	/**
	 * Each rule custom event group has a braced GUID String Id, a handler class name, an action
	 * name and a subscription name.
	 */
	public static final String ACM_RULE_DEPLOYMENT_CLASS_CUSTOM_EVENT_ID =  "{D3EBBD4D-3508-4662-B783-98BC992FFDA8}";
	public static final String ACM_RULE_DEPLOYMENT_CUSTOM_EVENT_ACTION_NAME = "CmAcmRuleDeploymentCustomEventAction";
	public static final String ACM_RULE_DEPLOYMENT_CUSTOM_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.ILogRuleDeploymentEventHandler";
	public static final String ACM_RULE_DEPLOYMENT_CUSTOM_EVENT_SUBSCRIPTION_NAME = "CmAcmRuleDeploymentCustomEventSubscription";

	public static final String ACM_RULE_EXPORT_CLASS_CUSTOM_EVENT_ID =  "{3DD8B8BE-73D6-4C04-8A81-816DAE438A3A}";
	/**
	 * Only the export and directory validation groups declare an event class name alongside the
	 * Id.
	 */
	public static final String RULE_EXPORT_EVENT_CLASS_NAME = "CmAcmRuleExportEvent";
	public static final String ACM_RULE_EXPORT_CUSTOM_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.ILogRuleProjectExportEventHandler";
	public static final String ACM_RULE_EXPORT_CUSTOM_EVENT_ACTION_NAME = "CmAcmRuleExportCustomEventAction";
	public static final String ACM_RULE_EXPORT_CUSTOM_EVENT_SUBSCRIPTION_NAME = "CmAcmRuleExportCustomEventSubscription";

	public static final String ACM_RULE_RESET_CLASS_CUSTOM_EVENT_ID =  "{49B538DF-4E7C-4004-AA47-1799A455A048}";
	public static final String ACM_RULE_RESET_CUSTOM_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.ILogRuleResetEventHandler";
	public static final String ACM_RULE_RESET_CUSTOM_EVENT_ACTION_NAME = "CmAcmRuleResetCustomEventAction";
	public static final String ACM_RULE_RESET_CUSTOM_EVENT_SUBSCRIPTION_NAME = "CmAcmRuleResetCustomEventSubscription";

	public static final String ACM_RULE_DIR_VALIDATION_CLASS_CUSTOM_EVENT_ID =  "{B4046129-07D9-4D0C-B27D-D844C1E5C20F}";
	public static final String ACM_DIR_VALIDATION_EVENT_CLASS_NAME = "CmAcmDirectoryValidationEvent";
	public static final String ACM_RULE_DIR_VALIDATION_CUSTOM_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.ILogDirectoryValidationEventHandler";
	public static final String ACM_RULE_DIR_VALIDATION_CUSTOM_EVENT_ACTION_NAME = "CmAcmRuleDirectoryValidationCustomEventAction";
	public static final String ACM_RULE_DIR_VALIDATION_CUSTOM_EVENT_SUBSCRIPTION_NAME = "CmAcmRuleDirectoryValidationEventSubscription";
	
	/**
	 * Quick task groups come in triples: event action name, handler class name and subscription
	 * name.
	 */
	public static final String ACM_QUICK_TASK_EVENT_ACTION_NAME = "CmAcmQuickTaskEventAction";
	public static final String ACM_QUICK_TASK_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskEventHandler";
	public static final String ACM_QUICK_TASK_SUBSCRIPTION_NAME = "CmAcmQuickTaskSubscription";

	/**
	 * Change preprocessor triples for quick tasks follow the space-separated naming used above.
	 */
	public static final String ACM_QUICK_TASK_CHANGE_PREPROCESSOR_ACTION_NAME = "ACM Quick Task Change Preprocessor Action";
	public static final String ACM_QUICK_TASK_CHANGE_PREPROCESSOR_DEFINITION_NAME = "ACM Quick Task Change Preprocessor Definition";
	public static final String ACM_QUICK_TASK_CHANGE_PREPROCESSOR_EVENT_HANDLER_NAME = "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskChangePreprocessor";

	public static final String ACM_QUICK_TASK_ASSIGNMENT_EVENT_ACTION_NAME = "CmAcmQuickTaskAssignmentEventAction";
	public static final String ACM_QUICK_TASK_ASSIGNMENT_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskAssignmentEventHandler";
	public static final String ACM_QUICK_TASK_ASSIGNMENT_SUBSCRIPTION_NAME = "CmAcmQuickTaskAssignmentSubscription";

	public static final String ACM_QUICK_TASK_ASSIGNMENT_CHANGE_PREPROCESSOR_ACTION_NAME = "ACM Quick Task Assignment Change Preprocessor Action";
	public static final String ACM_QUICK_TASK_ASSIGNMENT_CHANGE_PREPROCESSOR_DEFINITION_NAME = "ACM Quick Task Assignment Change Preprocessor Definition";
	public static final String ACM_QUICK_TASK_ASSIGNMENT_CHANGE_PREPROCESSOR_EVENT_HANDLER_NAME = "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskAssignmentChangePreprocessor";

	public static final String ACM_QUICK_TASK_ATTACHMENT_COLLECTION_EVENT_ACTION_NAME = "CmAcmQuickTaskAttachmentCollectionEventAction";
	public static final String ACM_QUICK_TASK_ATTACHMENT_COLLECTION_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskAttachmentCollectionEventHandler";
	public static final String ACM_QUICK_TASK_ATTACHMENT_COLLECTION_SUBSCRIPTION_NAME = "CmAcmQuickTaskAttachmentCollectionSubscription";

	public static final String ACM_QUICK_TASK_ATTACHMENT_EVENT_ACTION_NAME = "CmAcmQuickTaskAttachmentEventAction";
	public static final String ACM_QUICK_TASK_ATTACHMENT_EVENT_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.QuickTaskAttachmentEventHandler";
	public static final String ACM_QUICK_TASK_ATTACHMENT_SUBSCRIPTION_NAME = "CmAcmQuickTaskAttachmentSubscription";

	/**
	 * The case member and stage groups repeat the same pattern: an event action triple, then a
	 * change preprocessor triple.
	 */
	public static final String ACM_CASE_MEMBER_EVENT_ACTION_NAME =  "CmAcmCaseMemberEventAction";
	public static final String ACM_CASE_MEMBER_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.CaseMemberEventHandler";
	public static final String ACM_CASE_MEMBER_SUBSCRIPTION_NAME = "CmAcmCaseMemberSubscription";

	public static final String ACM_CASE_MEMBER_CHANGE_PREPROCESSOR_ACTION_NAME = "ACM Case Member Change Preprocessor Action";
	public static final String ACM_CASE_MEMBER_CHANGE_PREPROCESSOR_DEFINITION_NAME = "ACM Case Member Change Preprocessor Definition";
	public static final String ACM_CASE_MEMBER_CHANGE_PREPROCESSOR_EVENT_HANDLER_NAME = "com.ibm.casemgmt.intgimpl.eventhandler.CaseMemberChangePreprocessor";

	public static final String ACM_STAGE_EVENT_ACTION_NAME =  "CmAcmStageEventAction";
	public static final String ACM_STAGE_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.StageEventHandler";
	public static final String ACM_STAGE_SUBSCRIPTION_NAME = "CmAcmStageSubscription";
	
	public static final String ACM_STAGE_CHANGE_PREPROCESSOR_ACTION_NAME = "ACM Stage Change Preprocessor Action";
	public static final String ACM_STAGE_CHANGE_PREPROCESSOR_DEFINITION_NAME = "ACM Stage Change Preprocessor Definition";
	public static final String ACM_STAGE_CHANGE_PREPROCESSOR_EVENT_HANDLER_NAME = "com.ibm.casemgmt.intgimpl.eventhandler.StageChangePreprocessor";
	
	/**
	 * An unprefixed property name.
	 */
	public static final String PROPERTY_ISHIDDENCONTAINER = "IsHiddenContainer";

	/**
	 * Relationship class and its properties; the RELATIONSHIP_TYPE_ strings further down list
	 * eight relationship kinds in pairs.
	 */
	public static final String CASE_RELATIONSHIP_CLASS = "CmAcmCaseRelationship";
	public static final String RELATIONSHIP_TYPE_PROPERTY_NAME = "CmAcmRelationshipType";
	public static final String CATEGORY_NAME_PROPERTY_NAME = "CmAcmCategoryName";
	public static final String ASSOCIATED_RELATIONSHIP_ID_PROPERTY_NAME = "CmAcmAssociatedRelationshipId";

	/**
	 * The field name has no suffix; the value is a CmAcm symbolic name.
	 */
	public static final String CASE_DOCUMENT_FILING_INSTRUCTIONS = "CmAcmDocumentFilingInstruction";
	
	public static final String PARENT_SOLUTION_PROPERTY_NAME = "CmAcmParentSolution";
	
	/**
	 * These four names carry no CmAcm prefix, unlike the CmAcm-prefixed configuration data
	 * properties of similar meaning further down.
	 */
	public static final String CM8_LIBRARYNAME = "CM8LibraryName";
	public static final String CM8_HOSTNAME = "CM8HostName";
	public static final String CM8_HOSTPORT = "CM8HostPort";
	public static final String CM8_SCHEMANAME = "CM8SchemaName";

	/**
	 * A cookie name; it has no CmAcm prefix and no link to the other constants.
	 */
	public static final String LTPA_TOKEN_COOKIE_NAME = "LtpaToken2";

	public static final String SOLUTION_PROP_CONFIGURATION = "Configuration";

	/**
	 * Lower camel case key, unlike the CmAcm property names around it.
	 */
	public final static String PROPERTY_CONNDEF_INTEGRATIONTYPE = "integrationType";
	/**
	 * The integration type string and integer forms pair by name: P8 with 0 and the other type
	 * with 1.
	 */
	public final static String INTEGRATION_TYPE_P8 =  "P8";
	public final static String INTEGRATION_TYPE_CM8 =  "CM8";
	public final static int INTEGRATION_TYPE_P8_INT =  0;
	public final static int INTEGRATION_TYPE_CM8_INT =  1;

	public final static String CM8_INTEGRATION_DATA_CLASS = "CmAcmCM8IntegrationData";

	/**
	 * Proxy document property names and class name; none is derived from another constant.
	 */
	public final static String CM8_PROXY_DOCUMENT_PID_PROP = "CmAcmPID";
	public final static String CM8_PROXY_DOCUMENT_ITEMID_PROP = "CmAcmItemId";
	public final static String CM8_PROXY_DOCUMENT_CLASS = "CmAcmCM8ProxyDocument";

	/**
	 * Subscription class, event action name and handler class name for one creation event; the
	 * action name reads CaseEventAction while the field name says CASE_STATE.
	 */
	public final static String CM8_CREATE_CASE_SUBSCRIPTION_CLASS = "CmAcmCreateCM8CaseSubscription";
	public final static String CM8_CASE_STATE_EVENT_ACTION_NAME = "CmAcmCreateCM8CaseEventAction";
	public final static String CM8_CASE_EVENT_STATE_HANDLER_CLASS = "com.ibm.casemgmt.intgimpl.eventhandler.CM8CaseCreationEventHandler";
	
	// CM8 Configuration Data Properties
    public final static String SCHEMA_NAME_PROPERTY_NAME = "CmAcmSchemaName";
    /**
     * The host, port, library, user and password names below equal the ONEBPM_ names further down,
     * so both blocks refer to the same property strings.
     */
    public final static String HOST_NAME_PROPERTY_NAME = "CmAcmHostName";
    public final static String HOST_PORT_PROPERTY_NAME = "CmAcmHostPort";
    public final static String LIBRARY_NAME_PROPERTY_NAME = "CmAcmLibraryName";
    /**
     * Credential names come in two numbered sets, 1 and 2, each with name, password and date-time
     * entries.
     */
    public final static String USER_NAME1_PROPERTY_NAME = "CmAcmUserName1";
    public final static String USER_NAME2_PROPERTY_NAME = "CmAcmUserName2";
    public final static String USER_PASSWORD1_PROPERTY_NAME = "CmAcmUserPassword1";
    public final static String USER_PASSWORD2_PROPERTY_NAME = "CmAcmUserPassword2";
    public final static String USER_DATETIME1_PROPERTY_NAME = "CmAcmUserPasswordDateTime1";
    public final static String USER_DATETIME2_PROPERTY_NAME = "CmAcmUserPasswordDateTime2";
    public final static String EXTERNAL_DATA_URI_PROPERTY_NAME = "CmAcmExternalDataURI";
    /**
     * Same text as ONEBPM_X1 and ONEBPM_X2 further down.
     */
    public final static String USER_X1_PROPERTY_NAME = "CmAcmX1";
    public final static String USER_X2_PROPERTY_NAME = "CmAcmX2";
    public final static String CALLBACK_HOST_NAME_PROPERTY_NAME = "CmAcmCallbackHostName";
    public final static String CALLBACK_HOST_PORT_PROPERTY_NAME = "CmAcmCallbackHostPort";
    /**
     * The field name spells PROPERT; the value is CmAcmUseSecuredProtocol, also held by
     * ONEBPM_USE_SECURED_PROTOCOL.
     */
    public final static String USE_SECURED_PROTOCOL_PROPERT_NAME = "CmAcmUseSecuredProtocol";


	// Extended folder property "integration data" for P8 solutions
	public final static String EXTERN_PROP_OVP_SYMNAME_INTDATA = "CmAcmIntegrationData";
	
	// CM8 Configuration Data Properties
    public final static String EXTERN_DBCONNECTIONTYPE = "CmAcmDBConnectionType";
    /**
     * Database connection names come as one driver name, one URL and two numbered user and
     * password pairs.
     */
    public final static String EXTERN_JDBCDRIVER = "CmAcmJDBCDriver";
    public final static String EXTERN_DBUSERNAME1 = "CmAcmDBUserName1";
    public final static String EXTERN_DBUSERPASSWORD1 = "CmAcmDBUserPassword1";
    public final static String EXTERN_DBUSERNAME2 = "CmAcmDBUserName2";
    public final static String EXTERN_DBUSERPASSWORD2 = "CmAcmDBUserPassword2";
    public final static String EXTERN_JDBCURL = "CmAcmJDBCURL";


	/**
	 * A lone property name for identifier preservation.
	 */
	public final static String PRESERVE_IDENTIFIER_PROPERTY_NAME = "CmAcmPreserveIdentifier";

	/**
	 * Precondition checker class name and its properties; the PRECONDITION_STATE_ codes below give
	 * the values this class defines for the state.
	 */
	public static final String PRECONDITION_CHECKER_PARAMETERS_CLASS_NAME = "CmAcmPreconditionCheckerParameters";
	public static final String ASSOCIATED_TASK_TYPE_ID_PROPERTY_NAME = "CmAcmAssociatedTaskTypeId";
	public static final String ASSOCIATED_SOLUTION_PROPERTY_NAME = "CmAcmAssociatedSolution";
	public static final String PRECONDITION_STATE_PROPERTY_NAME = "CmAcmPreconditionState";
	public static final String PRECONDITION_LAST_MODIFIED_DATE_PROPERTY_NAME = "CmAcmPreconditionLastModifiedDate";
	public static final String CONTINUATION_TOKEN_PROPERTY_NAME = "CmAcmContinuationToken";
	/**
	 * The field name spells PROPERY; the value is CmAcmPreconditionLastFailure.
	 */
	public static final String PRECONDITION_LAST_FAILURE_PROPERY_NAME = "CmAcmPreconditionLastFailure";

	/**
	 * The codes are -1, 1 and 0 as declared. An int left at its default of 0 reads as
	 * PRECONDITION_STATE_MODIFIED.
	 */
	public static final int PRECONDITION_STATE_FAILED = -1;
	public static final int PRECONDITION_STATE_PROCESSING = 1;
	public static final int PRECONDITION_STATE_MODIFIED = 0;
	
	public static final String CASE_RELATED_EVENT_CLASS_NAME = "CmAcmCaseRelatedEvent";
	public static final String RELATED_CASE_FOLDER_PROPERTY_NAME = "CmAcmRelatedCaseFolder";
	public static final String RELATED_CASE_IDENTIFIER_PROPERTY_NAME = "CmAcmRelatedCaseIdentifier";
	public static final String RELATED_CASE_TITLE_PROPERTY_NAME = "CmAcmRelatedCaseTitle";
	/**
	 * Same text, CmAcmCaseFolder, as CASE_CLASS_NAME; one string serves as both a class name and a
	 * property name.
	 */
	public static final String CASE_FOLDER_PROPERTY_NAME = "CmAcmCaseFolder";	
	public static final String CASE_TITLE_PROPERTY_NAME = "CmAcmCaseTitle";
	public static final String RELATED_CASE_CLASS_NAME_PROPERTY_NAME = "CmAcmRelatedCaseClassName";
	
	// OneBPM
	public static final String ONEBPM_CUSTOM_OBJECT = "CmAcmOneBPMIntegrationData";
	/**
	 * From host name down to the second password date-time, every value repeats a CM8
	 * configuration data name above.
	 */
	public static final String ONEBPM_HOST_NAME="CmAcmHostName";
	public static final String ONEBPM_HOST_PORT = "CmAcmHostPort";
	public static final String ONEBPM_USE_SECURED_PROTOCOL="CmAcmUseSecuredProtocol";
	public static final String ONEBPM_USER_NAME_1 = "CmAcmUserName1";
	public static final String ONEBPM_USER_PASSWORD_1 = "CmAcmUserPassword1";
	public static final String ONEBPM_USER_DATE_TIME_1 = "CmAcmUserPasswordDateTime1";
	public static final String ONEBPM_USER_NAME_2 = "CmAcmUserName2";
	public static final String ONEBPM_USER_PASSWORD_2= "CmAcmUserPassword2";
	public static final String ONEBPM_USER_DATE_TIME_2 = "CmAcmUserPasswordDateTime2";
	public static final String ONEBPM_X1 = "CmAcmX1";
	public static final String ONEBPM_X2 = "CmAcmX2";
	/**
	 * Context root, callback context root and shard counts have no counterpart in the CM8 block.
	 */
	public static final String ONEBPM_CONTEXT_ROOT = "CmAcmBPMContextRoot";
	public static final String ONEBPM_CALLBACK_CONTEXT_ROOT = "CmAcmBPMCallBackContextRoot";
	public static final String ONEBPM_NUMBER_OF_PRIMARY_SHARDS = "CmAcmNumberOfPrimaryShards";
	public static final String ONEBPM_NUMBER_OF_SHARDS_REPLICAS = "CmAcmNumberOfShardsReplicas";
	
	// Combined access right bit masks
	public static final int ACCESS_RIGHTS_DEVELOPMENT_ENVIRONMENT_FULL_CONTROL_OBJECT_STORE = 32899072;
	
	/**
	 * Domain mask value differs from the object store mask above. The two are separate int
	 * literals, and neither is derived from the other here.
	 */
	public static final int ACCESS_RIGHTS_DEVELOPMENT_ENVIRONMENT_FULL_CONTROL_DOMAIN = 459267;

	/**
	 * Case state strings follow; there is no integer form of case state in this class.
	 */
	public static final String DEPLOYMENT_VERSION_PROP_NAME = "CmAcmDeploymentVersionNumber";
	public static final String CASE_STATE_NEW = "New";
	public static final String CASE_STATE_INITIALIZING = "Initializing";
	public static final String CASE_STATE_WORKING = "Working";
	public static final String CASE_STATE_COMPLETE = "Complete";
	public static final String CASE_STATE_FAILED = "Failed";

	/**
	 * Split and merge types come in Source and Target pairs, and Parent pairs with Child.
	 */
	public static final String RELATIONSHIP_TYPE_RELATED = "Related";
	public static final String RELATIONSHIP_TYPE_UNRELATED = "Unrelated";
	public static final String RELATIONSHIP_TYPE_SPLIT_SOURCE = "Split Source";
	public static final String RELATIONSHIP_TYPE_SPLIT_TARGET = "Split Target";
	public static final String RELATIONSHIP_TYPE_MERGE_SOURCE = "Merge Source";
	public static final String RELATIONSHIP_TYPE_MERGE_TARGET = "Merge Target";
	public static final String RELATIONSHIP_TYPE_PARENT = "Parent";
	public static final String RELATIONSHIP_TYPE_CHILD = "Child";
	/**
	 * Comment type words; Task and Case here also appear as COMMENT_CONTEXT_ values below with the
	 * same text.
	 */
	public static final String COMMENT_TYPE_WORKITEM = "WorkItem";
	public static final String COMMENT_TYPE_TASK = "Task";
	public static final String COMMENT_TYPE_DOCUMENT = "Document";
	public static final String COMMENT_TYPE_CASE = "Case";
	
	/**
	 * Context strings are display text with spaces, such as Case Create, paired by subject: case,
	 * task, quick task, work item and document.
	 */
	public static final String COMMENT_CONTEXT_CASE_CREATE = "Case Create";
	public static final String COMMENT_CONTEXT_CASE = "Case";
	public static final String COMMENT_CONTEXT_TASK_CREATE = "Task Create";
	public static final String COMMENT_CONTEXT_TASK_ENABLE = "Task Enable";
	public static final String COMMENT_CONTEXT_TASK_DISABLE = "Task Disable";
	public static final String COMMENT_CONTEXT_TASK_START = "Task Start";
	public static final String COMMENT_CONTEXT_TASK = "Task";
	public static final String COMMENT_CONTEXT_QUICK_TASK = "Quick Task";
	public static final String COMMENT_CONTEXT_WORK_ITEM_COMPLETE = "Work Item Complete";
	public static final String COMMENT_CONTEXT_WORK_ITEM = "Work Item";
	public static final String COMMENT_CONTEXT_DOCUMENT_ADD = "Document Add";
	public static final String COMMENT_CONTEXT_DOCUMENT = "Document";
	
	// Page Types
	public static final String PAGE_TYPE_STATIC_PAGE	  	= "STATIC_PAGE";
	/**
	 * Most page types have a DEFAULT variant; the space types and the four ADAPTER types do not.
	 */
	public static final String PAGE_TYPE_STATIC_DEFAULT_PAGE= "STATIC_DEFAULT_PAGE";
	public static final String PAGE_TYPE_CASE_PAGE 	  		= "CASE_PAGE";
	public static final String PAGE_TYPE_CASE_DEFAULT_PAGE 	= "CASE_DEFAULT_PAGE";
	public static final String PAGE_TYPE_CASE_NEW_PAGE	  	= "CASE_NEW_PAGE";
	public static final String PAGE_TYPE_CASE_NEW_DEFAULT_PAGE= "CASE_NEW_DEFAULT_PAGE";
	public static final String PAGE_TYPE_STEP_PAGE 	 		= "STEP_PAGE";
	public static final String PAGE_TYPE_STEP_DEFAULT_PAGE 	= "STEP_DEFAULT_PAGE";
	public static final String PAGE_TYPE_STEP_LAUNCH_PAGE 	= "STEP_LAUNCH_PAGE";
	public static final String PAGE_TYPE_STEP_LAUNCH_DEFAULT_PAGE 	= "STEP_LAUNCH_DEFAULT_PAGE";
	public static final String PAGE_TYPE_SOLUTION_SPACE = "SOLUTION_SPACE";
	public static final String PAGE_TYPE_CASE_PAGES_SPACE = "CASE_PAGES_SPACE";
	public static final String PAGE_TYPE_STEP_PAGES_SPACE = "STEP_PAGES_SPACE";
	public static final String PAGE_TYPE_CASE_SPLIT_PAGE	  		= "CASE_SPLIT_PAGE";
	public static final String PAGE_TYPE_CASE_SPLIT_DEFAULT_PAGE	  		= "CASE_SPLIT_DEFAULT_PAGE";
	public static final String PAGE_TYPE_DYNAMIC_STEP_PAGE 	  		= "DYNAMIC_STEP_PAGE";
	public static final String PAGE_TYPE_DYNAMIC_STEP_DEFAULT_PAGE 	  		= "DYNAMIC_STEP_DEFAULT_PAGE";
	public static final String PAGE_TYPE_CASENEW_ADAPTER_PAGE 	  		= "CASENEW_ADAPTER_PAGE";
	public static final String PAGE_TYPE_CASEDETAILS_ADAPTER_PAGE 	  		= "CASEDETAILS_ADAPTER_PAGE";
	public static final String PAGE_TYPE_SPLITCASE_ADAPTER_PAGE 	  		= "SPLITCASE_ADAPTER_PAGE";
	public static final String PAGE_TYPE_PROCESSINSTANCE_ADAPTER_PAGE 	  		= "PROCESSINSTANCE_ADAPTER_PAGE";


	
	// Case Type Types
	public static final String CASE_TYPE_CASE_PAGE 	 			= "CasePage";
	/**
	 * Case type page kinds use camel case, unlike the upper-case PAGE_TYPE_ strings.
	 */
	public static final String CASE_TYPE_CASE_CREATION_PAGE 	= "CaseCreationPage";
	public static final String CASE_TYPE_CASE_SPLIT_PAGE 	= "CaseSplitPage";
	public static final String CASE_TYPE_DYNAMIC_TASK_STEP_PAGE	= "DynamicTaskStepPage";

	// View defs for the CM API calls
	public static final String CASE_IDENTIFIER_STR 	 = "CaseIdentifier";
	/**
	 * View definition keys in camel case; CASE_DESC_STR holds Description, the same text as
	 * DESCRIPTION_PROPERTY_NAME.
	 */
	public static final String CASE_FOLDER_ID_STR 	 = "CaseFolderId";
	public static final String CASE_RESTURI_STR 	 = "CaseRestServerURI";
	public static final String CASE_TYPE_STR 		 = "CaseType";
	public static final String CASE_TITLE_STR 		 = "CaseTitleProperty";
	public static final String CASE_DESC_STR  		 = "Description";
	public static final String CASE_DISPLAY_STR  	 = "DisplayName";
	public static final String MASHUPURI_STR  		 = "MashupServerURI";
	public static final String SOLUTION_NAME_STR  	= "SolutionName";
	public static final String SOLUTION_PREFIX_STR  	= "SolutionPrefix";
	public static final String BAWSYSTEM_ID_STR  	= "BAWSystemID";
	/**
	 * The three CSHS flags end in Cshs with mixed case; comparison against them is case-sensitive.
	 */
	public static final String IS_CASEDETAILSPAGE_CSHS		= "IsCasePageCshs";
	public static final String IS_ADDCASEPAGE_CSHS   		= "IsAddCasePageCshs";
	public static final String IS_SPLITCASEPAGE_CSHS   		= "IsSplitCasePageCshs";
	
	// Case type URL
	public static final String CASE_CLIENT_URI  		 = "CaseClientURI";
	
	// View Types
	public static final String CASE_SUMMARY_VIEW  		 = "CaseSummaryView";
	/**
	 * Four view type names in camel case ending in View.
	 */
	public static final String CASE_DATA_VIEW  			 = "CaseDataView";
	public static final String CASE_SEARCH_VIEW  		 = "CaseSearchView";
	public static final String CASE_PROPERTIES_VIEW  	 = "CasePropertiesView";
	
	// Processing Engines
	public static final String PE	      		 		 = "PE";
	/**
	 * The value contains a space, so it is display text rather than an identifier-style name like
	 * PE.
	 */
	public static final String IBM_BPM	      		 	 = "IBM BPM";
	
	public static final String JVM_PROPERTY_ICM_SHARED_FOLDER	= "icm.shared.folder";						// VM property for the ICM shared folder files location
	public static final String JVM_PROPERTY_ICM_CONFIG_FOLDER	= "icm.config.folder";						// VM property for the ICM configuration files location
	public static final String JVM_PROPERTY_TMP_FOLDER			= "java.io.tmpdir";							// JVM property for the temporary files location
	public static final String SHARED_FOLDER_PAGES_SUBFOLDER	= "pages";									// Shared folder subfolder for the compressed pages
	public static final String SHARED_FOLDER_VIEWS_SUBFOLDER	= "views";									// Shared folder subfolder for the compressed views
	public static final String SHARED_FOLDER_WIDGETS_SUBFOLDER	= "widgetsPackage";							// Shared folder subfolder for the widgets package
	public static final String SHARED_FOLDER_EXTENSIONS_SUBFOLDER	= "extensionsPackage";					// Shared folder subfolder for the extensions package
	public static final String SHARED_FOLDER_COMPRESSED_SUBFOLDER	= "compressed";							// Shared folder subfolder for the compressed files
	
	public static final String CASE_OPERATIONS_CODEMODULE_NAME	= "CmAcmCaseOperations";				// Code module name for the Case Operations queue
	public static final String CASE_OPERATIONS_QUEUE_XML_FOLDER_LOCATION	= "IBM Case Manager";			// Code module path for the Case Operations xml queue definition file
	public static final String CASE_OPERATIONS_QUEUE_FILE_NAME	= "CmAcmCaseOperationsComponentDefinition";	// File name for the Case Operations xml queue definition file
	public static final String CASE_OPERATIONS_QUEUE_NAME	= "ICM_Operations";							// Queue name for the Case Operations queue

	public static final String ILOG_OPERATIONS_CODEMODULE_NAME	= "CmAcmRuleDeploymentAndOperations";				// Code module name for the Rule Operations queue
	public static final String ILOG_OPERATIONS_QUEUE_XML_FOLDER_LOCATION	= "IBM Case Manager";			// Code module path for the Rule Operations xml queue definition file
	public static final String ILOG_OPERATIONS_QUEUE_FILE_NAME	= "CmAcmRuleOperationsComponentDefinition";	// File name for the Rule Operations xml queue definition file
	public static final String ILOG_OPERATIONS_QUEUE_NAME	= "ICM_RuleOperations";							// Queue name for the Rule Operations queue

	public static final String PE_CONFIG_STATIC_PAGES_ATTRIBUTE		= "ECM_StaticPages";					// PE attribute for static pages
	
	/**
	 * Rule deployment event class name in the CmAcm pattern.
	 */
	public static final String CLASS_RULE_DEPLOYMENT_EVENT = "CmAcmRuleDeploymentEvent";
	/**
	 * Same text, CmAcmObjectStoreName, as OBJECT_STORE_NAME_PROPERTY_NAME further down.
	 */
	public static final String DOS_IDENTIFIER = "CmAcmObjectStoreName";


	/**
	 * Same text as SOLUTION_PREFIX_PROPERTY_NAME near the top.
	 */
	public static final String SOLUTION_PREFIX = "CmAcmSolutionPrefix";

	public static final String CASE_TYPE_XSD_VERSION_NUMBER = "CmAcmCaseTypeXSDVersionNumber"; // Version numbers for XSD (case type and property map) of imported XML

	public static final String LOCALE_PROPERTY_NAME = "CmAcmLocale";
	public static final String CASE_TYPE_XSD = "CmAcmCaseTypeXSD";
	public static final String CASE_TYPE_PROPERTY_LIST = "CmAcmPropertyNameList";
	public static final String RULES_IDS = "CmAcmRuleIdList";
	/**
	 * Same text as CASE_TYPE_NAME_PROPERTY_NAME.
	 */
	public static final String CASETYPE_NAME_PROPERTY_NAME = "CmAcmCaseTypeName";
	/**
	 * Same text as SHARED_DIRECTORY.
	 */
	public static final String RULE_RE_DIRECTORY = "CmAcmSharedDirectory";


	/**
	 * Deployment and save sequence numbers are separate properties; the deploy list definition
	 * name is display text with spaces.
	 */
	public static final String DEPLOYMENT_SEQUENCE_NUMBER_PROPERTY_NAME = "CmAcmDeploymentSequenceNumber";
	public static final String DEPLOYMENT_LIST_DEFINITION_NAME = "Deploy List Definition";

	public static final String SAVE_SEQUENCE_NUMBER_PROPERTY_NAME = "CmAcmSaveSequenceNumber";

	/**
	 * The two abstract class names use the Cm prefix without Acm.
	 */
	public static final String BUSINESS_OBJECT_CLASS_NAME = "CmAcmBusinessObject";
	public static final String OWNED_BUSINESS_OBJECT_CLASS_NAME = "CmAcmOwnedBusinessObject";
	public static final String ABSTRACT_PERSISTABLE_CLASS_NAME = "CmAbstractPersistable";
	public static final String ABSTRACT_DEPENDENT_CLASS_NAME = "CmAbstractDependent";

	/**
	 * Same text as DOS_IDENTIFIER above.
	 */
	public static final String OBJECT_STORE_NAME_PROPERTY_NAME = "CmAcmObjectStoreName";
	public static final String SOLUTION_NAME_PROPERTY_NAME = "CmAcmSolutionName";

	// INHERITABLE_DEPTH_ values... these correlate to those in the Security API's.
	public static final int INHERITABLE_DEPTH_THIS_OBJECT_ONLY 					= 0;
	/**
	 * Only 0 and 1 are non-negative. The numeric order does not follow depth (all children is -1,
	 * immediate children is 1), so compare against the named constant rather than with < or >.
	 */
	public static final int INHERITABLE_DEPTH_THIS_OBJECT_AND_IMMEDIATE_CHILDREN= 1;
	public static final int INHERITABLE_DEPTH_THIS_OBJECT_AND_ALL_CHILDREN 		= -1;
	public static final int INHERITABLE_DEPTH_ALL_CHILDREN 						= -2;
	public static final int INHERITABLE_DEPTH_IMMEDIATE_CHILDREN_ONLY 			= -3;

	/**
	 * Resource zip and script file names with extensions; NLS_FOLDER_NAME is a bare folder name.
	 */
	public static final String PAGE_RESOURCE_ZIP_FILENAME = "PageResources.zip";
	public static final String VIEW_RESOURCE_ZIP_FILENAME = "ViewResources.zip";
	public static final String RESOURCES_JS_FILENAME = "Resources.js";
	public static final String NLS_FOLDER_NAME = "nls";

	public static final String KEEP_ALIVE_INTERVAL_JVM_PROPERTY = "com.ibm.casemgmt.config.keep.alive.interval";					// VM property for the keep alive interval

	//Disabled state reasons
	public static final int DISABLED_STATE_ENABLED = 0;
	/**
	 * Disabled-state codes run from 0 to 2.
	 */
	public static final int DISABLED_STATE_DISABLED_BY_USER = 1;
	public static final int DISABLED_STATE_DISABLED_BY_EXCLUSIVE = 2;
	/**
	 * Same value, 0, as DISABLED_STATE_ENABLED, declared separately.
	 */
	public static final int TASK_ENABLED = 0;

	//Parent case property name
	public static final String PARENT_CASE_PROPERTY_NAME = "CmAcmParentCase";
	
	//External Document
	public static final String EXTERNAL_DOCUMENT_CLASS_NAME = "IcnExternalDocument";
	/**
	 * Name counterpart of EXTERNAL_DOCUMENT_CLASS_NAME, built at class initialization like the
	 * other Id fields.
	 */
	public static final Id EXTERNAL_DOCUMENT_CLASS_ID = new Id("{DF11AB28-40D8-4967-A719-C1E4B9033344}");
	
	/**
	 * Id for QUICK_TASK_CLASS_NAME, declared far from that name.
	 */
	public static final Id QUICK_TASK_CLASS_ID = new Id("{5E5852BE-56ED-4628-B6DC-8959D673CBFC}");

	/**
	 * External document property names use the Icn prefix, like the external document class.
	 */
	public static final String EXTERNAL_REPOSITORY_INFO_PROPERTY_NAME = "IcnExternalRepositoryInfo";
	public static final String EXTERNAL_REPOSITORY_TYPE_PROPERTY_NAME = "IcnExternalRepositoryType";
	public static final String EXTERNAL_DOCUMENT_ID_PROPERTY_NAME = "IcnExternalDocumentId";

	//Step Parameter Attribute Info property names (in addition to Name property and Authored property map above)
	public static final String STEP_PARAM_ATTRIBUTE_INFO_SYMBOLIC_NAME_ATTRIBUTE_NAME = "CmAcmSymName";
	/**
	 * Provider values start with F_ and name three sources: task, case folder and workflow field.
	 */
	public static final String STEP_PARAM_ATTRIBUTE_INFO_PROVIDER_ATTRIBUTE_NAME = "CmAcmProvider";
	public static final String TASK_PROPERTY_PROVIDER_VALUE = "F_CaseTask";
	public static final String CASE_PROPERTY_PROVIDER_VALUE = "F_CaseFolder";
	public static final String WORKFLOW_FIELD_PROVIDER_VALUE = "F_WorkflowField";
	
	//Task types default view name
	public final static String TASK_DEFAULT_VIEW_NAME = "CmAcmTASK_DEFAULT_VIEW";
	
	//VCS Management
	public final static String VCS_INTEGRATION_FOLDER_NAME = "VCS Integration";
	/**
	 * Composed path with VCS Integration as its second segment.
	 */
	public final static String VCS_INTEGRATION_FOLDER_PATH = P8_PATH_SEPARATOR + ACM_FOLDER_NAME + P8_PATH_SEPARATOR + VCS_INTEGRATION_FOLDER_NAME;
	/**
	 * Its last segment comes from SOLUTION_TEMPLATES_FOLDER_NAME, not from the VCS folder name, so
	 * its text equals TEMPLATES_FOLDER_PATH rather than VCS_INTEGRATION_FOLDER_PATH.
	 */
	public final static String VCS_INTEGRATION_PATH = P8_PATH_SEPARATOR + ACM_FOLDER_NAME + P8_PATH_SEPARATOR + SOLUTION_TEMPLATES_FOLDER_NAME;
	public final static String VCS_EXECUTION_STATE_CLASS_NAME = "CmAcmVcsExecutionState";
	public final static String VCS_COMMIT_STATUS_PROPERTY_NAME = "CmAcmVcsCommitStatus";
	public final static String VCS_DELIVER_STATUS_PROPERTY_NAME = "CmAcmVcsDeliverStatus";
	public final static String VCS_HEARTBEAT_DATE_PROPERTY_NAME = "CmAcmVcsHeartbeatDate";
	/**
	 * VCS state integers 0 to 3 pair by name with the status strings None, Success, Failed and In
	 * Progress; the last contains a space.
	 */
	public final static int VCS_STATE_NONE_INT = 0;
	public final static int VCS_STATE_SUCCESS_INT = 1;
	public final static int VCS_STATE_FAILED_INT = 2;
	public final static int VCS_STATE_IN_PROGRESS_INT = 3;
	public final static String VCS_STATUS_NONE = "None";
	public final static String VCS_STATUS_SUCCESS = "Success";
	public final static String VCS_STATUS_FAILED = "Failed";
	public final static String VCS_STATUS_IN_PROGRESS = "In Progress";
	
	//Solution conversion data
	public final static String SOLUTION_CONVERT_FOLDER_NAME = "Workflow Solution Conversion";
	/**
	 * Composed path whose second segment is SOLUTION_CONVERT_FOLDER_NAME.
	 */
	public final static String SOLUTION_CONVERT_FOLDER_PATH = P8_PATH_SEPARATOR + ACM_FOLDER_NAME + P8_PATH_SEPARATOR + SOLUTION_CONVERT_FOLDER_NAME;
	/**
	 * Conversion execution state class and its properties, all with the CmAcm prefix.
	 */
	public static final String CONVERT_EXECUTION_STATE_CLASS_NAME = "CmAcmWorkflowConvertExecutionState";
	public final static String CONVERT_STATUS_PROPERTY_NAME = "CmAcmWorkflowConvertStatus";
	public final static String WORKFLOW_PROJECT_ID = "CmAcmWorkflowProjectId";
	public final static String IS_WORKFLOW_PROJECT = "CmAcmIsWorkflowProject";

	// Edit Service Calendar data
	public final static String CALENDAR_SERVICE_CLASS = "CmAcmCalendarService";
	/**
	 * Calendar service and subscription class names with their properties; refresh rate is stored
	 * as a unit type and a unit count.
	 */
	public final static String CALENDAR_SUBSCRIPTION_CLASS = "CmAcmCalendarSubscription";
	public final static String CALENDAR_SERVICE_URL_PROPERTY = "CmAcmServiceURL";
	public final static String CALENDAR_LAST_REFRESH_TIME_PROPERTY = "CmAcmLastRefreshTime";
	public final static String CALENDAR_KEEP_ALIVE_REFRESH_TIME_PROPERTY = "CmAcmKeepAliveReferenceTime";
	public final static String CALENDAR_CONNECTION_STATUS_PROPERTY = "CmAcmConnectionStatus";
	public final static String CALENDAR_DATA_PROPERTY = "CmAcmCalendarData";
	public final static String CALENDAR_SUBSCRIPTIONS_PROPERTY = "CmAcmCalendarSubscriptions";
	public final static String CASE_CALENDAR_SUBSCRIPTION_CLASS = "CmAcmCaseCalendarSubscription";
	public final static String CALENDAR_SERVICES_PROPERTY = "CmAcmCalendarServices";
	/**
	 * Same text, CmAcmCalendarService, as CALENDAR_SERVICE_CLASS, used here as a property name.
	 */
	public final static String CALENDAR_SERVICE_PROPERTY = "CmAcmCalendarService";
	public final static String CALENDAR_REFRESH_RATE_TYPE_PROPERTY = "CmAcmRefreshRateUnitType";
	public final static String CALENDAR_REFRESH_RATE_CNT_PROPERTY = "CmAcmRefreshRateUnitCount";
	
	//Stage data
	public final static String STAGE_CLASS_NAME = "CmAcmStage";
	/**
	 * Same text as STAGE_SYMBOLIC_NAME near the comment class names.
	 */
	public final static String STAGE_SYMBOLIC_NAME_PROPERTY = "CmAcmStageSymbolicName";
	/**
	 * Duration is a unit count and a unit type, matching the expectedDurationUnit keys further
	 * down.
	 */
	public final static String STAGE_DURATION_COUNT_PROPERTY = "CmAcmExpectedDurationUnitCount";
	public final static String STAGE_DURATION_TYPE_PROPERTY = "CmAcmExpectedDurationUnitType";
	public final static String STAGE_DUE_DATE_PROPERTY = "CmAcmDueDate";
	public final static String STAGE_TOTAL_RUN_TIME_PROPERTY = "CmAcmTotalRunTime";
	public final static String STAGE_ONHOLD_DATE_PROPERTY = "CmAcmOnHoldDate";
	public final static String STAGE_START_DATE_PROPERTY = "CmAcmStageStartDate";
	/**
	 * Same text as RESTART_COUNT_PROPERTY_NAME in the task block.
	 */
	public final static String STAGE_RESTART_COUNT_PROPERTY = "CmAcmRestartCount";
	public final static String STAGE_CURRENT_ONHOLD_TIME_PROPERTY = "CmAcmCurrentRunOnHoldTime";
	public final static String STAGE_TOTAL_ONHOLD_TIME_PROPERTY = "CmAcmTotalOnHoldTime";
	public final static String STAGE_WORKING_STATE_PROPERTY = "CmAcmWorkingState";
	public final static String CURRENT_STAGE_PROPERTY = "CmAcmCurrentStage";
	public final static String STAGE_STATUS_PROPERTY = "CmAcmStageStatus";

	/**
	 * Health property names; HEALTH_PROVIDER_PROPERTY ends in SymbolicName in its value but not in
	 * its field name.
	 */
	public final static String HEALTH_INDICATOR_PROPERTY = "CmAcmHealthIndicator"; 
	public final static String HEALTH_DETAILS_PROPERTY = "CmAcmHealthDetails"; 
	public final static String HEALTH_PROVIDER_PROPERTY = "CmAcmHealthProviderSymbolicName"; 

	/**
	 * Two boolean-style flag names in the CmAcm pattern.
	 */
	public final static String IS_DATA_FINALIZED_PROPERTY = "CmAcmIsDataFinalized";
	public final static String IS_UPDATED_INITIATED_BY_BAW_PROPERTY = "CmAcmIsUpdatedInitiatedByBAW";
	
	//Task relationship class names
	public static final String TASK_RELATIONSHIP_CLASS = "CmTaskRelationship";

	/**
	 * Stage status codes 0 to 2; 0 (working) is also the default for an unassigned int.
	 */
	public final static int STAGE_WORKING_STATUS = 0;
	public final static int STAGE_ONHOLD_STATUS = 1;
	public final static int STAGE_DISABLED_STATUS = 2;

	/**
	 * Lower camel case keys. DESCRIPTION_STRING holds description, which differs in case from
	 * DESCRIPTION_PROPERTY_NAME (Description).
	 */
	public final static String SYMBOLIC_NAME_STRING = "symbolicName";
	public final static String DISPLAY_NAME_STRING = "displayName";
	public final static String DESCRIPTION_STRING = "description";
	/**
	 * These keys match the stage duration property names minus the CmAcm prefix and with a
	 * lower-case first letter.
	 */
	public final static String STAGE_DURATION_COUNT_STRING = "expectedDurationUnitCount";
	public final static String STAGE_DURATION_TYPE_STRING = "expectedDurationUnitType";

	//Cognitive
	public static final String ACM_CASE_HEALTH_ANALYSIS_CODEMODULE_NAME = "CmAcmCaseHealthAnalysis";
	/**
	 * Cognitive case control class name and timestamp property; its Id is the next-but-one field.
	 */
	public final static String COGNITIVE_CASE_CONTROL_CLASS_NAME = "CmAcmCognitiveCaseControl";
	public final static String INITIAL_PROCESS_TIMESTAMP_PROPERTY_NAME = "CmAcmInitialProcessTimeStamp";
	public static final Id COGNITIVE_CASE_CONTROL_ID = new Id("{C949ED33-4EAF-443B-B3A5-8B179726BB18}");

	/**
	 * Sweep action and policy each have a display name and an Id; the handler name is a fully
	 * qualified class name String.
	 */
	public static final String ACM_CASE_HEALTH_ANALYSIS_SWEEP_ACTION_NAME = "Case Health Analysis Sweep Action";
	public static final Id ACM_CASE_HEALTH_ANALYSIS_SWEEP_ACTION_ID = new Id("{CA64450D-47BC-408E-878C-C8F3B8CC93B4}");
	public static final String ACM_CASE_HEALTH_ANALYSIS_SWEEP_HANDLER_NAME = "com.ibm.ecm.extension.icm.casehealth.sweephandler.CaseAnalysisSweep";
	public static final String ACM_CASE_HEALTH_ANALYSIS_SWEEP_POLICY_NAME = "Case Health Analysis Custom Policy";
	public static final Id ACM_CASE_HEALTH_ANALYSIS_SWEEP_POLICY_ID = new Id("{4E1D36E1-58C2-4903-985D-32E47DA1A00B}");

	public static final String ACM_CASE_BPM_TASK_CODEMODULE_NAME	= "CmAcmCaseActivitySweep";				// Code module name for the Case BPM Tasks
	/**
	 * Same name, Id and handler layout as the health analysis sweep above.
	 */
	public static final String ACM_CASE_BPM_TASK_SWEEP_ACTION_NAME = "Activity Sweep Action";
	public static final Id ACM_CASE_BPM_TASK_SWEEP_ACTION_ID = new Id("{21338324-D8AB-405D-82FC-CFD66FC0534B}");
	public static final String ACM_CASE_BPM_TASK_SWEEP_HANDLER_NAME = "com.ibm.ecm.extension.icm.casebpmtask.sweephandler.CaseBPMTaskSweep";
	public static final String ACM_CASE_BPM_TASK_SWEEP_POLICY_NAME = "Activity Sweep Custom Policy";
	public static final Id ACM_CASE_BPM_TASK_SWEEP_POLICY_ID = new Id("{B0D63869-0000-CA10-BFA3-FDC76E668415}");

	/**
	 * Subscription, event action and handler class names for project areas.
	 */
	public static final String CASE_BPM_PROJECT_AREA_SUBSCRIPTION = "CmAcmProjectAreaSubscription";
	public static final String CASE_BPM_PROJECT_AREA_EVENT_ACTION_NAME = "CmAcmProjectAreaEventAction";
	public static final String CASE_BPM_PROJECT_AREA_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.ProjectAreaEventHandler";

	// Custom Rule Execution Parameters Document Properties
	public static final String ACM_CASE_ID = "CmAcmCaseId";
	/**
	 * Rule execution parameter property names; the parameter names and values are kept as two
	 * separate properties.
	 */
	public static final String ACM_RULE_NAME = "CmAcmRuleName";
	public static final String ACM_CUSTOM_RULE_PARAM_NAMES = "CmAcmCustomRuleParameterNames";
	public static final String ACM_CUSTOM_RULE_PARAM_VALUES = "CmAcmCustomRuleParameterValues";
	public static final String ACM_RULE_OUTPUT = "CmAcmRuleOutput";
	public static final String ACM_RULE_EXECUTE_INSTANCE_OUTPUT = "CmAcmRuleExecuteInstanceOutput";
	public static final String ACM_RULE_EXECUTE_OUTPUT_CLASS = "CmAcmRuleExecuteOutput";
	public static final String ACM_RULE_EXECUTE_EVENT = "CmAcmRuleExecuteEvent";
	public static final String ACM_RULE_EXECUTE_CUSTOM_EVENT_HANDLER_CLASS =  "com.ibm.casemgmt.intgimpl.eventhandler.ILogRuleExecuteEventHandler";
	public static final String ACM_RULE_EXECUTE_CUSTOM_EVENT_ACTION_NAME = "CmAcmRuleExecuteCustomEventAction";
	public static final String ACM_RULE_EXECUTE_CUSTOM_EVENT_SUBSCRIPTION_NAME = "CmAcmRuleExecuteCustomEventSubscription";
	/**
	 * Kept as a braced GUID String, like the other custom event Ids.
	 */
	public static final String ACM_RULE_EXECUTE_CLASS_CUSTOM_EVENT_ID =  "{2007C577-0000-C51B-8015-569F4A86D0F7}";
	
	//JSON config keys	
	public static final String JSON_KEY_QUICK_TASKS = "quickTasks";
	/**
	 * Lower camel case JSON keys; string lookups against them are case-sensitive.
	 */
	public static final String JSON_KEY_CASE_STAGES = "stages";
	public static final String JSON_KEY_SUBSCRIPTIONS = "subscriptions";
	
	/**
	 * A camel case configuration key with no CmAcm prefix.
	 */
	public static final String CASE_AUTOLAUNCH_CONFIGURATION = "autoLaunch";
	
	/**
	 * A dotted version held as a plain String, so compareTo orders two such versions character by
	 * character rather than numerically.
	 */
	public static final String ACM_SOL_VERSION_CURRENT = "22.0.2";
	/**
	 * Three lower camel case keys at the end of the class, with no CmAcm prefix.
	 */
	public static final String INTERNAL_NAME = "internalName";
	public static final String EXTERNAL_ID = "externalId";
	public static final String ALIAS = "alias";
}
