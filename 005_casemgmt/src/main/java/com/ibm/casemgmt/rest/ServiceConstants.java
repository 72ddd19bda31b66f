/*
 * Holds the fixed strings that the REST services share: service identifiers, request parameter
 * names, JSON member names and the set values some members take, such as action names, data type
 * names, event types and default titles. The class has no methods and no state, so other code
 * reads these public static final fields directly, and every lookup of a parameter or JSON member
 * depends on these exact, case-sensitive strings. Every field but three is a String set from a
 * literal, which makes it a compile-time constant that Java copies into each class using it; a
 * changed value reaches those classes only once they are recompiled. Many fields share one value,
 * and three are typed Object.
 */
package com.ibm.casemgmt.rest;

/**
 * Declares no constructor, so Java supplies a public no-argument one; an instance would carry
 * nothing, and fields are read through the class name.
 */
public class ServiceConstants {
	// REST Service ID
	public static final String SERVICE_ID = "ICMAPIPlugin";

	// REST Service Version Number
	public static final String SERVICE_VERSION_NUMBER = "1.0";
	
	// Case Manager configuration TTL key
	public static final String CASE_MANAGER_CONFIG_CMC_TTL = "com.ibm.casemgmt.config.cmc.ttl";
	
	// REST Services
	public static final String SERVICE_GET_SOLUTION_LIST = "GetSolutionList";
	/**
	 * Each SERVICE_ value is distinct from every other SERVICE_ value and from SERVICE_ID, so any
	 * one of them can act as a lookup key without clashing with another.
	 */
	public static final String SERVICE_GET_CASE_TYPE_PAGE = "GetCaseTypePage";
	
	public static final String SERVICE_GET_SOLUTION_INFORMATION = "GetSolutionInformation";
	public static final String SERVICE_GET_DOCUMENT_TYPES = "GetDocumentTypes";
	public static final String SERVICE_GET_DISCRETIONARY_TASK_TYPES = "GetDiscretionaryTaskTypes";
	public static final String SERVICE_GET_CASE_TYPE_PROPERTIES = "GetCaseTypeProperties";
	public static final String SERVICE_GET_CASE_TYPE = "GetCaseType";
	/**
	 * Some service values are verb-first, like "GetCaseType", and some end in "Service", like
	 * "CaseService"; both are plain strings and are told apart only by exact, case-sensitive
	 * equality.
	 */
	public static final String SERVICE_CASE = "CaseService";
	public static final String SERVICE_STEP_ELEMENT = "StepElementService";

	public static final String SERVICE_GET_SOLUTION_STATIC_PAGES = "GetSolutionStaticPages";
	public static final String SERVICE_GET_CASE_TASKS = "GetCaseTasks";
	public static final String SERVICE_TASK = "TaskService";
	/**
	 * Many values in this run begin with "GetCaseHistory"; for example "GetCaseHistoryEvents" and
	 * "GetCaseHistoryTasks" share that stem, so code that matched on a leading part of a string
	 * could not tell them apart.
	 */
	public static final String SERVICE_GET_CASE_HISTORY_EVENTS = "GetCaseHistoryEvents";
	public static final String SERVICE_DELETE_CASE_HISTORY_NAMED_SNAPSHOT = "DeleteCaseHistoryNamedSnapshot";
	public static final String SERVICE_POST_CASE_HISTORY_NAMED_SNAPSHOT = "PostCaseHistoryNamedSnapshot";
	public static final String SERVICE_GET_CASE_HISTORY_NAMED_SNAPSHOTS = "GetCaseHistoryNamedSnapshots";
	public static final String SERVICE_GET_CASE_HISTORY_NON_TASK_EVENTS = "GetCaseHistoryNonTaskEvents";
	public static final String SERVICE_GET_CASE_HISTORY_OVERVIEW = "GetCaseHistoryOverview";
	public static final String SERVICE_GET_CASE_HISTORY_SNAPSHOT_DETAILS = "GetCaseHistorySnapshotDetails";
	public static final String SERVICE_GET_CASE_HISTORY_SNAPSHOTS = "GetCaseHistorySnapshots";
	public static final String SERVICE_GET_CASE_HISTORY_SNAPSHOT_TASK_STEPS = "GetCaseHistorySnapshotTaskSteps";
	public static final String SERVICE_GET_CASE_HISTORY_STEPS_EVENTS = "GetCaseHistoryStepsEvents";
	public static final String SERVICE_GET_CASE_HISTORY_TASKS_EVENTS = "GetCaseHistoryTasksEvents";
	public static final String SERVICE_GET_CASE_HISTORY_TASKS = "GetCaseHistoryTasks";
	public static final String SERVICE_GET_CASE_HISTORY_TASKS_STEPS = "GetCaseHistoryTasksSteps";
	public static final String SERVICE_GET_CASE_HISTORY_CONFIGURATION_STATUS = "GetCaseHistoryConfigurationStatus";

	public static final String SERVICE_DISCRETIONARY_TASK = "DiscretionaryTaskService";
	/**
	 * "GetCaseHistory" is itself a leading part of more than a dozen other service values here, so
	 * only a whole-string comparison picks this service out of that group.
	 */
	public static final String SERVICE_GET_CASE_HISTORY = "GetCaseHistory";
	public static final String SERVICE_CASE_COMMENT = "CaseCommentService";
	public static final String SERVICE_DYNAMIC_TASK = "DynamicTaskService";
	public static final String SERVICE_RELATED_CASES = "RelatedCasesService";
	public static final String SERVICE_GET_ROLE_MEMBERS = "GetRoleMembersService";
	
	public static final String SERVICE_GET_CM8_PROXY_FOLDER_PID = "GetCM8ProxyFolderPID";
	/**
	 * The value spells "MileStones" with a capital S inside it; since String.equals is
	 * case-sensitive, "GetTaskMilestones" would not match.
	 */
	public static final String SERVICE_GET_TASK_MILESTONES = "GetTaskMileStones";
	
	/**
	 * The value "GetCaseTypeDynamicTasks" holds words that the field name leaves out, so a text
	 * search for the value finds uses of this service that a search for the field name's wording
	 * would miss.
	 */
	public static final String SERVICE_GET_DYNAMIC_TASKS = "GetCaseTypeDynamicTasks";
	public static final String SERVICE_CONFIGURATION = "ConfigurationService";
	public static final String SERVICE_GET_CASE_HISTORY_NEXT_EVENTS = "GetCaseHistoryNextEvents";
	public static final String SERVICE_GET_CASE_HISTORY_SNAPSHOTS_ENTITIES = "GetCaseHistorySnapshotsEntities";
	public static final String SERVICE_SEARCH_CASE_TASKS = "SearchCaseTasks";

	public static final String SERVICE_UPDATING_BATCH = "UpdatingBatchService";
	
	public static final String SERVICE_EXTERNAL_DOCUMENT_REFERENCE = "ExternalDocumentReferenceService";
	public static final String SERVICE_CASE_BOX = "CaseBoxService";
	public static final String SERVICE_CASE_PACKAGE = "CasePackageService";
	/**
	 * Though placed among service identifiers, this constant begins with a lower-case letter and
	 * carries the JSON_KEY_ prefix, so it names a JSON member rather than a service.
	 */
	public static final String JSON_KEY_CASE_PACKAGE_DETAILS = "casePackageDetails";
	
	public static final String SERVICE_CA_DATA_RETRIEVAL = "CADataRetrieval";
	public static final String SERVICE_CA_GET_STORES = "CAStoresList";
	public static final String SERVICE_GET_ADDON_LIST = "GetAddOnList";
	
	public static final String SERVICE_CALENDARSUBSCRIPTION = "CalendarSubscriptionService";
	/**
	 * The value repeats the word "Service" twice in a row and must be matched exactly as written.
	 */
	public static final String SERVICE_CALENDAR_SERVICE = "CalendarServiceService";
	public static final String SERVICE_CASE_CALENDAR_SUBSCRIPTION = "CaseCalendarSubscriptionService";
	public static final String SERVICE_DEPENDENT_OBJECT_CLASS = "DependentObjectClassService";
	public static final String SERVICE_BPM_REST = "BpmService";
	
	/**
	 * The field name and the value are spelled differently; code refers to the field, while
	 * comparisons see only the value "ProcessRoleService".
	 */
	public static final String SERVICE_PROCESS_ROLE_SERICE = "ProcessRoleService";
	
	/**
	 * The value keeps the upper-case run of letters as written, so a lower-case variant of it
	 * would not match.
	 */
	public static final String SERVICE_GET_CASE_CSHS = "GetCaseCSHSService";
	
	public static final String SERVICE_GET_USER_DISPLAYNAME = "GetUserDisplayNameService";
	
	public static final String SERVICE_CASE_MEMBERSHIP = "CaseMembershipService";
	public static final String SERVICE_CASE_MEMBERSHIP_STATUS = "CaseMembershipStatusService";
	
	
	/**
	 * Comes last among the service identifiers; the request parameter names that follow are all
	 * camelCase or snake_case, unlike the capitalised service values.
	 */
	public static final String SERVICE_DEPENDENT_OBJECT = "DependentObjectService";
	// Service Parameters
	public static final String PARAM_REPOSITORY_LIST = "repositoryList";
	public static final String PARAM_SOLUTION_NAME = "solutionName";
	/**
	 * Unlike almost every other request parameter name, this value begins with an upper-case
	 * letter, so a camelCase spelling of it would not match.
	 */
	public static final String PARAM_TARGET_OS = "TargetObjectStore";
	public static final String PARAM_COMMENT_TYPE = "commentType";
	public static final String PARAM_COMMENT_CONTEXT = "commentContext";
	public static final String PARAM_COMMENT_TEXT = "commentText";
	public static final String PARAM_BATCH_SIZE = "batchSize";
	public static final String PARAM_CONTINUATION_TOKEN = "continuationToken";
	public static final String PARAM_PAGE_TYPE = "pageType";
	public static final String PARAM_ROLE = "role";
	public static final String PARAM_GROUP_NAME = "groupName";
	public static final String PARAM_DOMAIN_NAME = "domainName";
	/**
	 * The field name and the value use different words; the value "excludeGroupMembers" is what a
	 * request must carry.
	 */
	public static final String PARAM_NO_GROUP_MEMBERS = "excludeGroupMembers";
	public static final String PARAM_SOLUTIONROLES =  "solutionroles";
	/**
	 * The value uses snake_case while most parameter names in this group are camelCase; both forms
	 * must be matched exactly.
	 */
	public static final String PARAM_APP_SPACE_NAME = "appspace_name";	

	/**
	 * The same literal "name" also backs JSON_KEY_NAME, JSON_KEY_NAME_LOWER_CASE and
	 * JSON_KEY_CALENDAR_EVENT_NAME. Literals with the same text are one interned String object,
	 * but changing one field's value leaves the others as they were.
	 */
	public static final String PARAM_NAME = "name";
	/**
	 * Shares its value "value" with JSON_KEY_VALUE and JSON_KEY_EXTERN_DATA_MOD_VALUE.
	 */
	public static final String PARAM_VALUE = "value";
	public static final String PARAM_TASK_ACTION = "taskAction";
	public static final String PARAM_CASE_TYPE = "caseType";
	public static final String PARAM_PROPERTIES = "properties";
	/**
	 * The value writes "OffSet" with a capital S, and a request must use that exact casing to be
	 * matched.
	 */
	public static final String PARAM_BROWSER_TIMEZONE_OFFSET = "browserTimeZoneOffSet";
	public static final String PARAM_DOCUMENT_FILING = "documentFiling";
	public static final String PARAM_FOLDER_NAME = "folderName";
	public static final String PARAM_DOCUMENT_ID = "documentId";
	public static final String PARAM_SYMBOLICNAME ="symbolicName";
	public static final String PARAM_CASEDISPNAME = "caseTypeDispName";
	public static final String PARAM_OPERATION = "operation";
	public static final String PARAM_FOLDERPATH ="folderPath";
	
	/**
	 * The value names a request member whose contents are read through the CLIENT_CONTEXT_ names
	 * below; those inner names are separate strings and take no prefix from this one.
	 */
	public static final String PARAM_CLIENT_CONTEXT = "clientContext";
	// clientContext parameters 
	public static final String CLIENT_CONTEXT_CONNECTION_POINT = "connectionPoint";
	/**
	 * "stepId" is also the value of JSON_STEP_ID and JSON_KEY_CASE_HISTORY_STEP_ID, so the same
	 * member name appears both inside clientContext and in other JSON.
	 */
	public static final String CLIENT_CONTEXT_STEP_ID = "stepId";
	/**
	 * Shares "mapName" with JSON_MAP_NAME, while CLIENT_CONTEXT_AUTHORED_MAP_NAME is the separate
	 * string "authoredMapName".
	 */
	public static final String CLIENT_CONTEXT_MAP_NAME = "mapName";
	/**
	 * "workflowNumber" is also the value of PARAM_WORKFLOWNUMBER and PARAM_WORK_WORKFLOW_NUMBER;
	 * PARAM_WORKFLOW_ID is the different string "workflowID".
	 */
	public static final String CLIENT_CONTEXT_WORKFLOW_NUMBER = "workflowNumber";
	public static final String CLIENT_CONTEXT_WORKFLOW_NAME = "workflowName";
	public static final String CLIENT_CONTEXT_CASE_TASK_ID = "caseTaskId";
	/**
	 * Shares "stepName" with PARAM_WORK_STEP_NAME.
	 */
	public static final String CLIENT_CONTEXT_STEP_NAME = "stepName";
	public static final String CLIENT_CONTEXT_WORK_OBJECT_NUMBER = "workObjectNumber";
	public static final String CLIENT_CONTEXT_AUTHORED_MAP_NAME = "authoredMapName";
	/**
	 * The value is camelCase "queueName", which is a different string from PARAM_QUEUE_NAME's
	 * snake_case "queue_name".
	 */
	public static final String CLIENT_CONTEXT_QUEUE_NAME = "queueName";
	public static final String CLIENT_CONTEXT_ORIGINATOR = "originator";
	public static final String CLIENT_CONTEXT_SUBJECT = "subject";
	public static final String CLIENT_CONTEXT_LAUNCH_DATE = "launchDate";
	
	public static final String PARAM_TASK_TYPE_NAME = "taskTypeName";
	/**
	 * "taskId" also backs JSON_KEY_TASK_ID and JSON_KEY_CASE_HISTORY_TASK_ID; PARAM_TASK_IDS is
	 * the plural "taskIds" and will not match it.
	 */
	public static final String PARAM_TASK_ID = "taskId";
	public static final String PARAM_STEP_ELEMENT = "stepElement";
	public static final String PARAM_OBJECT_TYPES = "objectTypes";

	/**
	 * Shares "eventTypes" with PARAM_CASE_HISTORY_EVENT_TYPES; JSON_KEY_EVENT_TYPE is "EventType",
	 * singular and capitalised, and JSON_KEY_CASE_HISTORY_EVENT_TYPE is "eventType".
	 */
	public static final String PARAM_EVENT_TYPES = "eventTypes";
	public static final String PARAM_WORKFLOWNUMBER = "workflowNumber";
	/**
	 * The value starts with a lower-case "a", while JSON_KEY_ADDITONAL_PROPERTIES holds
	 * "AdditionalProperties"; the two differ only by that first letter's case and will not match
	 * each other.
	 */
	public static final String PARAM_ADDITIONAL_PROPERTIES = "additionalProperties";
	public static final String PARAM_ADDITIONAL_FILTER = "additionalFilter";
	public static final String PARAM_DESCRIPTION ="description";
	public static final String PARAM_TARGET_CASE_ID = "targetCaseId";

	public static final String PARAM_OPERATION_DESCRIPTION ="operationDescription";
	public static final String PARAM_RELATIONSHIP_CATEGORY ="relationshipCategory";
	public static final String PARAM_TWO_WAY_RELATIONSHIP ="twoWayRelationship";

	public static final String PARAM_EXTERNALTYPE = "externalType";
	/**
	 * The value "sourceCaseFolderId" is different from PARAM_SOURCE_CASE_ID's "sourceCaseId".
	 */
	public static final String PARAM_SOURCE_CASE_FOLDER_ID = "sourceCaseFolderId";

	public static final String PARAM_CASETYPENAME = "caseTypeName";
	/**
	 * PARAM_CASE_ID and JSON_KEY_CASE_ID hold the same "caseId" text, so any of the three fields
	 * yields an equal string.
	 */
	public static final String PARAM_CASEID = "caseId";
	
	/**
	 * The value is singular, "previewedDocumentToReUse", while PARAM_PREVIEW_DOCIDS_TO_DELETE is
	 * the plural "previewedDocumentsToDelete".
	 */
	public static final String PARAM_PREVIEWED_DOCUMENT_TO_REUSE = "previewedDocumentToReUse";

	
	// Case Analyzer parameters
	public static final String PARAM_CA_DATA_API_CONST = "caDataAPIConst";
	/**
	 * The Case Analyzer parameter names here are camelCase and carry no shared prefix in their
	 * values, so they are told apart from other parameters only by their full text.
	 */
	public static final String PARAM_CA_STORE_NAME = "caStoreName";
	public static final String PARAM_CA_SOLUTION_NAME = "caSolutionName";
	/**
	 * "objectStoreId" is a request parameter name; JSON_KEY_OBJECT_STORE_NAME is the different
	 * string "objectStoreName".
	 */
	public static final String PARAM_OBJECTSTORE_ID = "objectStoreId";
	public static final String PARAM_CA_REQUEST_PAGE_WIDGET = "requestPageWidget";
	
	
	// REST Service response parameters
	public static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * The value mixes snake_case and camelCase ("query_bpmVars") and must be matched exactly as
     * written.
     */
    public static final String PARM_QUERY_BPM_VARS = "query_bpmVars";
	
	// JSON Keys 
	public static final String JSON_KEY_OBJECT_STORE_NAME = "objectStoreName";
	public static final String JSON_KEY_CASE_TYPES = "caseTypes";
	/**
	 * Shares "caseType" with PARAM_CASE_TYPE; JSON_KEY_CASE_TYPES is the plural "caseTypes".
	 */
	public static final String JSON_KEY_CASE_TYPE = "caseType";

	/**
	 * Shares "solutionName" with PARAM_SOLUTION_NAME; PARAM_SOLUTION is the shorter "solution".
	 */
	public static final String JSON_KEY_SOLUTION_NAME = "solutionName";
	public static final String JSON_KEY_DISPLAY_NAME = "displayName";
	public static final String JSON_KEY_DESCRIPTION = "description";
	public static final String JSON_KEY_CASE_TITLE_PROPERTY = "caseTitleProperty";
	public static final String JSON_KEY_EXTERNAL_DATA_IDENTIFIER = "externalDataIdentifier";
	
	public static final String JSON_KEY_VIEWS = "views";
	/**
	 * Shares "fields" with JSON_FLDS further down.
	 */
	public static final String JSON_KEY_FIELDS = "fields";
	public static final String JSON_KEY_NAME = "name";
	public static final String JSON_KEY_PARAMETER_NAME = "parameterName";
	public static final String JSON_KEY_LABEL = "label";
	/**
	 * The JSON_VALUE_ prefix marks this and the next constant as member values rather than member
	 * names.
	 */
	public static final String JSON_VALUE_PROPERTY = "property";
	public static final String JSON_VALUE_GROUP = "group";
	public static final String JSON_KEY_FIELD_TYPE = "fieldType";
	/**
	 * Typed Object, not String, so this is not a constant expression: it is read at run time
	 * rather than copied into callers, cannot be a switch case label, and needs a cast wherever a
	 * String parameter is required. Map.get(Object) and equals still accept it.
	 */
	public static final Object JSON_KEY_OPENSTATE = "openState";
	
	/**
	 * Typed Object like JSON_KEY_OPENSTATE and JSON_KEY_SOLUTION_TASK_PROPERTIES, with the same
	 * limits: no switch label, no inlining, and a cast to String before passing it where a String
	 * is expected.
	 */
	public static final Object JSON_KEY_SOLUTION_PROPERTIES = "solutionProperties";
	public static final Object JSON_KEY_SOLUTION_TASK_PROPERTIES = "solutionTaskProperties";

	/**
	 * "errorMessage" is a JSON member name; its text does not overlap any other constant here.
	 */
	public static final String JSON_KEY_ERROR_MESSAGE = "errorMessage";
	public static final String JSON_KEY_PROPERTY_REQUIRED_CLASSES = "propertyRequiredClasses";

	public static final String JSON_KEY_DEPENDENT_OBJECT_CLASSES = "dependentObjectClasses";

	public static final String JSON_KEY_SYMBOLICNAME = "symbolicName";

	/**
	 * The property descriptor keys that follow are camelCase; several share their values with the
	 * JSON_KEY_EXTERN_DATA_MOD_ group below.
	 */
	public static final String JSON_KEY_DATA_TYPE = "dataType";
	public static final String JSON_KEY_CARDINALITY = "cardinality";
	public static final String JSON_KEY_REQUIRES_UNIQUE_ELEMENTS = "requiresUniqueElements";
	public static final String JSON_KEY_SETTABILITY = "settability";
	/**
	 * "required" is also the value of JSON_KEY_EXTERN_DATA_MOD_REQUIRED and
	 * JSON_KEY_REQUIRED_GROUP, so the same member name is read through three different fields.
	 */
	public static final String JSON_KEY_REQUIRED = "required";
	public static final String JSON_KEY_QUERYABLE = "queryable";
	public static final String JSON_KEY_ORDERABLE = "orderable";
	/**
	 * Shares "hidden" with JSON_KEY_EXTERN_DATA_MOD_HIDDEN; JSON_KEY_IS_HIDDEN ("isHidden") and
	 * JSON_KEY_TASK_IS_HIDDEN ("taskIsHidden") are different strings.
	 */
	public static final String JSON_KEY_HIDDEN = "hidden";
	public static final String JSON_KEY_INHERITED = "inherited";
	public static final String JSON_KEY_DEFAULTVALUE = "defaultValue";
	/**
	 * This and the next four keys each share their text with a JSON_KEY_EXTERN_DATA_MOD_ constant;
	 * for example this value and JSON_KEY_EXTERN_DATA_MOD_MAX_VALUE are both "maxValue".
	 */
	public static final String JSON_KEY_MAXVALUE = "maxValue";
	public static final String JSON_KEY_MINVALUE = "minValue";
	public static final String JSON_KEY_MAXLENGTH = "maxLength";
	public static final String JSON_KEY_CHOICELIST = "choiceList";
	public static final String JSON_KEY_CHOICES = "choices";
	public static final String JSON_KEY_VALUE = "value";
	public static final String JSON_KEY_ORIGINAL_VALUE = "originalValue";
	/**
	 * Shares "displayMode" with JSON_KEY_EXTERN_DATA_MOD_DISPLAY_MODE.
	 */
	public static final String JSON_KEY_DISPLAY_MODE = "displayMode";
	public static final String JSON_KEY_CUSTOM_VALIDATION_ERROR = "customValidationError";
	public static final String JSON_KEY_CUSTOM_INVALID_ITEMS = "customInvalidItems";
	public static final String JSON_KEY_HAS_DEPENDENT_PROPERTIES = "hasDependentProperties";
	public static final String JSON_KEY_SYSTEM = "system";
	/**
	 * Shares "readOnly" with JSON_VALUE_READ_ONLY, while JSON_VALUE_READONLY is all lower case,
	 * "readonly"; equals tells those two apart, while equalsIgnoreCase does not.
	 */
	public static final String JSON_KEY_READONLY = "readOnly";
	public static final String JSON_KEY_EMPTY_STRING_SAME_AS_NULL = "emptyStringSameAsNull";

	/**
	 * The JSON_KEY_EXTERN_DATA_MOD_ names that follow each repeat, letter for letter, a key from
	 * the group above, so reading a member through either field reaches the same member.
	 */
	public static final String JSON_KEY_EXTERNAL_DATA_MODIFICATIONS = "externalDataModifications";
	public static final String JSON_KEY_EXTERN_DATA_MOD_DISPLAY_MODE = "displayMode";
	public static final String JSON_KEY_EXTERN_DATA_MOD_REQUIRED = "required";
	public static final String JSON_KEY_EXTERN_DATA_MOD_HIDDEN = "hidden";
	public static final String JSON_KEY_EXTERN_DATA_MOD_MAX_VALUE = "maxValue";
	public static final String JSON_KEY_EXTERN_DATA_MOD_MIN_VALUE = "minValue";
	public static final String JSON_KEY_EXTERN_DATA_MOD_MAX_LENGTH = "maxLength";
	public static final String JSON_KEY_EXTERN_DATA_MOD_CHOICE_LIST = "choiceList";
	public static final String JSON_KEY_EXTERN_DATA_MOD_VALUE = "value";


	public static final String JSON_KEY_PROPERTY_DESCRIPTIONS = "propertyDescriptions";
	
	public static final String JSON_KEY_REQUIRED_CLASS_NAME = "requiredClassName";
	public static final String JSON_KEY_CLASS_SYMBOLIC_NAME = "classSymbolicName";
	public static final String JSON_KEY_NAME_PROPERTY = "nameProperty";
	public static final String JSON_KEY_PARENT_CLASS_NAME = "parentClassName";
	public static final String JSON_KEY_SUB_CLASS_NAMES = "subClassNames";
	
	/**
	 * Shares "properties" with PARAM_PROPERTIES and JSON_KEY_CASE_HISTORY_PROPERTIES.
	 */
	public static final String JSON_KEY_PROPERTIES = "properties";
	
	public static final String JSON_KEY_CASE_FOLDER_ID = "caseFolderId";
	public static final String JSON_KEY_CASE_TYPE_NAME = "caseTypeName";
	/**
	 * The value begins with a capital F and an underscore, unlike the camelCase keys around it,
	 * and must be matched that way.
	 */
	public static final String JSON_KEY_F_CASE_FOLDER= "F_CaseFolder";
	/**
	 * The value "CaseFolderPath" starts with an upper-case letter, while JSON_KEY_CASE_FOLDER_ID's
	 * "caseFolderId" starts with a lower-case one.
	 */
	public static final String JSON_KEY_CASE_FOLDER_PATH = "CaseFolderPath";

	/**
	 * These four values are camelCase ("readWrite", "readOnly"), while JSON_VALUE_READWRITE and
	 * JSON_VALUE_READONLY further down are all lower case; a case-sensitive compare treats
	 * "readWrite" and "readwrite" as different.
	 */
	public static final String JSON_VALUE_READ_WRITE = "readWrite";
	public static final String JSON_VALUE_ONLY_ON_CREATE = "onlyOnCreate";
	public static final String JSON_VALUE_ONLY_BEFORE_CHECKIN = "onlyBeforeCheckin";
	public static final String JSON_VALUE_READ_ONLY = "readOnly";
	
	/**
	 * "status" is also the value of JSON_KEY_STATUS, JSON_KEY_CASE_HISTORY_STATUS and
	 * JSON_KEY_CALENDAR_EVENT_STATUS; JSON_KEY_CALENDAR_SUBSCRIPTION_STATUS is "STATUS", which a
	 * case-sensitive compare keeps apart.
	 */
	public static final String JSON_KEY_CASE_STATUS = "status";
	public static final String JSON_KEY_CASE_IDENTIFIER = "caseIdentifier";
	public static final String JSON_KEY_DATE_CREATED = "dateCreated";
	/**
	 * The value begins with a capital D, unlike "dateCreated" just above, so the two keys do not
	 * follow one casing rule.
	 */
	public static final String JSON_KEY_DATE_LAST_MODIFIED = "DateLastModified";
	public static final String JSON_KEY_CREATOR = "creator";
	public static final String JSON_KEY_CREATOR_INFO = "creatorInfo";
	public static final String JSON_KEY_CASE_TITLE = "caseTitle";

	public static final String JSON_KEY_RELATIONSHIP_TYPE ="relationshipType";
	public static final String JSON_KEY_RELATIONSHIP_ID = "relationshipId";
	/**
	 * These property value keys are capitalised ("Type", "ObjectIdentity"), while the value
	 * JSON_VALUE_PROPVALUE_TYPE_REFERENCE is the lower-case "reference".
	 */
	public static final String JSON_KEY_PROPVALUE_TYPE = "Type";
	public static final String JSON_VALUE_PROPVALUE_TYPE_REFERENCE = "reference";
	public static final String JSON_KEY_PROPVALUE_OBJECT_STORE_IDENTITY = "ObjectStoreIdentity";
	public static final String JSON_KEY_PROPVALUE_CLASS_IDENTITY = "ClassIdentity";
	public static final String JSON_KEY_PROPVALUE_OBJECT_IDENTITY = "ObjectIdentity";
	
	
	/**
	 * "targetOS" is a different string from PARAM_TARGET_OS's "TargetObjectStore".
	 */
	public static final String JSON_KEY_TARGETOS = "targetOS";

	public static final String JSON_KEY_SOLUTION_FOLDER_ID = "solutionFolderId";
	public static final String JSON_KEY_STATUS = "status";
	/**
	 * "peConnectionPoint" is a different string from PARAM_CONNECTION_POINT's "connectionPoint".
	 */
	public static final String JSON_KEY_PECONNPT = "peConnectionPoint";
	public static final String JSON_KEY_WEBAPPID = "webAppID";
	/**
	 * Shares "solutionPrefix" with PARAM_SOL_PREFIX.
	 */
	public static final String JSON_KEY_SOLUTION_PREFIX = "solutionPrefix";

	public static final String JSON_KEY_SOLUTIONS = "solutions";
	public static final String JSON_KEY_INTEGRATION_TYPE = "integrationType";
	
	public static final String JSON_KEY_CM8_LIBRARYNAME = "cm8LibraryName";
	public static final String JSON_KEY_CM8_HOSTNAME = "cm8HostName";
	public static final String JSON_KEY_CM8_HOSTPORT = "cm8HostPort";
	public static final String JSON_KEY_CM8_SCHEMANAME = "cm8SchemaName";

	/**
	 * These two values are upper case, so "p8" or "cm8" would not equal them.
	 */
	public static final String JSON_VALUE_INTEGRATION_TYPE_P8 = "P8";
	public static final String JSON_VALUE_INTEGRATION_TYPE_CM8 = "CM8";

	/**
	 * "SINGLE", "LIST" and "ENUM" are upper case, unlike most values in this class.
	 */
	public static final String JSON_VALUE_SINGLE = "SINGLE";
	public static final String JSON_VALUE_LIST = "LIST";
	public static final String JSON_VALUE_ENUM = "ENUM";

	public static final String JSON_VALUE_READWRITE = "readwrite";
	public static final String JSON_VALUE_READONLY = "readonly";
	/**
	 * Each xs: value includes the "xs:" prefix and its colon, so a compare with only the part
	 * after the colon fails.
	 */
	public static final String JSON_VALUE_XS_BOOLEAN = "xs:boolean";
	public static final String JSON_VALUE_XS_INTEGER = "xs:integer";
	public static final String JSON_VALUE_XS_LONG = "xs:long";
	public static final String JSON_VALUE_XS_DOUBLE = "xs:double";
	public static final String JSON_VALUE_XS_TIMESTAMP = "xs:timestamp";
	public static final String JSON_VALUE_XS_STRING = "xs:string";
	public static final String JSON_VALUE_XS_ATTACHMENT = "xs:attachment";
	public static final String JSON_VALUE_XS_GROUP = "xs:group";

	public static final String JSON_VALUE_XS_BINARY = "xs:binary";
	public static final String JSON_VALUE_XS_OBJECT =  "xs:object";
	public static final String JSON_VALUE_XS_GUID = "xs:guid";

	public static final String JSON_KEY_HAS_INSTANCE_CREATION_RIGHTS = "hasInstanceCreationRights";
	
	public static final String JSON_KEY_HAS_ANNOTATATION_RIGHTS = "hasAnnotationRights";
	public static final String JSON_KEY_HAS_CREATESUBFOLDERRIGHTS = "hasCreateSubfolderRights";
	
	
	/**
	 * These flags and the has... keys around them are camelCase member names; their values say
	 * nothing about the type of the member they name.
	 */
	public static final String JSON_KEY_IS_DYNAMIC_TASK_ALLOWED = "isDynamicTaskAllowed";
	public static final String JSON_KEY_IS_QUICK_TASK_ALLOWED = "isQuickTaskAllowed";
	
	public static final String JSON_KEY_DEFAULT_VIEW = "defaultView";

	public static final String JSON_KEY_HAS_DYNAMIC_TASK_CREATION_RIGHTS = "hasDynamicTaskCreationRights";
	
	public static final String JSON_KEY_HAS_EXTERNAL_DATA = "hasExternalData";

	public static final String JSON_KEY_CASE_TYPE_FOLDER_ID = "caseTypeFolderId";
	

	public static final String JSON_KEY_TASK_CLASS_ID = "taskClassId";
	public static final String JSON_KEY_TASK_DISPLAY_NAME = "taskDisplayName";
	public static final String JSON_KEY_DISCRETIONARY_TASK_TYPES = "discretionaryTaskTypes";
	
	public static final String JSON_KEY_REQUIRES_LAUNCH_INFO = "requiresLaunchInfo";
	/**
	 * "isHidden" is a different string from JSON_KEY_HIDDEN's "hidden".
	 */
	public static final String JSON_KEY_IS_HIDDEN = "isHidden";
	public static final String JSON_KEY_IS_CONTAINER = "isContainer";
	public static final String JSON_KEY_IS_TODO = "isToDo";
	
	public static final String JSON_KEY_PROCESS_INSTANCE_ID = "processInstanceId";
	public static final String JSON_KEY_LAST_RESTART_DATE = "lastRestartDate";
	public static final String JSON_KEY_RESTART_COUNT = "restartCount";
	
	public static final String JSON_KEY_IS_EXTERNAL_DOCUMENTS_ALLOWED = "isExternalDocumentsAllowed";
	public static final String JSON_KEY_IS_COPY_EXTERNAL_DOCUMENT_TITLE_ALLOWED = "isCopyExternalDocumentTitleAllowed";
	public static final String JSON_KEY_IS_BOX_COLLABORATION_ALLOWED ="isBoxCollaborationAllowed";
	public static final String JSON_KEY_IS_AUTO_LAUNCH_CASES_ALLOWED ="isAutoLaunchCasesAllowed";

	/**
	 * JSON_KEY_STAGES further down holds the same "stages" text.
	 */
	public static final String JSON_KEY_CASE_STAGES = "stages";
	
	/**
	 * The prefix here is JSON_OBJECT_ rather than JSON_KEY_, but the value is a member name like
	 * the keys around it.
	 */
	public static final String JSON_OBJECT_DOCUMENT_TYPES = "documentTypes";
	public static final String JSON_KEY_DOCUMENT_TYPE = "documentType";
	public static final String JSON_KEY_ITEM_TYPE_ID = "itemTypeId";
	/**
	 * This key and the ten after it begin with capitals ("BaseId", "Createable"), unlike most JSON
	 * keys in this class.
	 */
	public static final String JSON_KEY_EXTERNAL_TYPES = "ExternalTypes";
	public static final String JSON_KEY_BASEID = "BaseId";
	public static final String JSON_KEY_CREATEABLE = "Createable";
	public static final String JSON_KEY_FILEABLE = "Fileable";
	public static final String JSON_KEY_FULLTEXTINDEXED = "FulltextIndexed";
	public static final String JSON_KEY_CONTENTSTRALLOWED = "ContentStreamAllowed";
	public static final String JSON_KEY_VERSIONABLE = "Versionable";
	public static final String JSON_KEY_INCSUPERTYPQRY = "IncludedInSupertypeQuery";
	public static final String JSON_KEY_CONTROLPOLICY = "ControllablePolicy";
	public static final String JSON_KEY_CONTROLACL = "ControllableACL";
	/**
	 * This value and JSON_VALUE_CONTENTALLOW are member values, not member names; "cmis:document"
	 * keeps its colon.
	 */
	public static final String JSON_VALUE_BASEID = "cmis:document";
	public static final String JSON_VALUE_CONTENTALLOW = "allowed";
	

	/**
	 * Shares "required" with JSON_KEY_REQUIRED; JSON_KEY_NOT_GROUPED below is capitalised
	 * "NotGrouped", unlike the other group names.
	 */
	public static final String JSON_KEY_REQUIRED_GROUP = "required";
	public static final String JSON_KEY_DISABLED_GROUP = "disabled";
	public static final String JSON_KEY_OPTIONAL_GROUP = "optional";
	public static final String JSON_KEY_DYNAMIC_GROUP  = "dynamic";
	public static final String JSON_KEY_NOT_GROUPED  = "NotGrouped";

	
	/**
	 * Task action values are lower-case words, except JSON_VALUE_TASK_ACTION_RETRIEVE_TASK, which
	 * is camelCase "retrieveTask".
	 */
	public static final String JSON_VALUE_TASK_ACTION_ENABLE = "enable";
	public static final String JSON_VALUE_TASK_ACTION_DISABLE = "disable";
	public static final String JSON_VALUE_TASK_ACTION_START = "start";
	public static final String JSON_VALUE_TASK_GROUPING = "ROD";
	public static final String JSON_VALUE_TASK_ACTION_STOP = "stop";
	public static final String JSON_VALUE_TASK_ACTION_RESTART = "restart";
	public static final String JSON_VALUE_TASK_ACTION_COMPLETE = "complete";
	/**
	 * Shares "retrieveTask" with PARAM_RETRIEVE_TASK.
	 */
	public static final String JSON_VALUE_TASK_ACTION_RETRIEVE_TASK = "retrieveTask";
	/**
	 * Shares "update" with PARAM_CALENDAR_ACTION_UPDATE.
	 */
	public static final String JSON_VALUE_TASK_ACTION_UPDATE = "update";
	
	public static final String JSON_VALUE_CASEHEALTH_HEALTH="health";
	public static final String JSON_VALUE_CASEHEALTH_HEALTH_DISPLAYNAME="healthDispName";
	/**
	 * Shares "provider" with JSON_KEY_PROVIDER.
	 */
	public static final String JSON_VALUE_CASEHEALTH_PROVIDER="provider";
	public static final String JSON_VALUE_CASEHEALTH_ALERTS="alerts";
	public static final String JSON_VALUE_CASEHEALTH_LOCALIZED_MSG="localizedMessage";
	public static final String JSON_VALUE_CASEHEALTH_HEALTHCONDITIONS="healthConditions";
	
	public static final String JSON_KEY_COMMENTS = "comments";
	/**
	 * Shares "commentContext" with PARAM_COMMENT_CONTEXT, and JSON_KEY_COMMENT_TEXT shares
	 * "commentText" with PARAM_COMMENT_TEXT.
	 */
	public static final String JSON_KEY_COMMENT_CONTEXT = "commentContext";
	public static final String JSON_KEY_COMMENT_TEXT = "commentText";
	public static final String JSON_KEY_ID = "id";
	
	public static final String PARAM_ITEM_ID = "itemId";
	public static final String PARAM_DOCUMENT_TITLE = "documentTitle";
	
	public static final String PARAM_WORK_CLASS_NAME = "workClassName";
	public static final String PARAM_WORK_STEP_NAME = "stepName";
	public static final String PARAM_WORK_RESPONSE = "response";
	public static final String PARAM_WORK_WORKFLOW_NUMBER = "workflowNumber";
	/**
	 * "queue_name" and PARAM_WOB_NUMBER's "wob_num" are snake_case, unlike
	 * CLIENT_CONTEXT_QUEUE_NAME's "queueName".
	 */
	public static final String PARAM_QUEUE_NAME = "queue_name";
	public static final String PARAM_WOB_NUMBER = "wob_num";
	
	public static final String JSON_KEY_EVENTS = "events";
	/**
	 * The event keys here are capitalised ("EventType", "EventUser"), while the case history keys
	 * further down are camelCase ("eventType", "eventTime").
	 */
	public static final String JSON_KEY_EVENT_TYPE = "EventType";
	public static final String JSON_KEY_EVENT_TYPE_LOCALIZED_NAME = "EventTypeLocalizedName";
	public static final String JSON_KEY_EVENT_DATE_TIME = "EventDateTime";
	public static final String JSON_KEY_EVENT_USER = "EventUser";
	
	public static final String JSON_KEY_EVENT_OBJECT_TYPE = "EventObjectType";
	public static final String JSON_KEY_EVENT_OBJECT_LOCALIZED_NAME = "EventObjectLocalizedName";
	public static final String JSON_KEY_RELATED_CASE_CLASS_LOCALIZED_NAME = "RelatedCaseClassLocalizedName";
	
	/**
	 * "continuationToken" is also the value of PARAM_CONTINUATION_TOKEN,
	 * JSON_KEY_CASE_HISTORY_CONTINUATION_TOKEN and PARAM_CASE_HISTORY_CONTINUATION_TOKEN.
	 */
	public static final String JSON_KEY_CONTINUATION_TOKEN = "continuationToken";
	public static final String JSON_KEY_ADDITONAL_PROPERTIES = "AdditionalProperties";
	
	/**
	 * "maxCount" is a different string from PARAM_MAX_CNT's "maxResult".
	 */
	public static final String PARAM_MAX_COUNT = "maxCount";
	public static final String JSON_KEY_IS_GROUP = "isGroup";
	public static final String JSON_KEY_EMAIL = "email";
	public static final String JSON_KEY_REALM = "realm";
	/**
	 * Holds the same "name" text as JSON_KEY_NAME, and JSON_KEY_DISPLAY_NAME_LOWER_CASE holds the
	 * same text as JSON_KEY_DISPLAY_NAME.
	 */
	public static final String JSON_KEY_NAME_LOWER_CASE = "name";
	public static final String JSON_KEY_DISPLAY_NAME_LOWER_CASE = "displayName";

	public static final String JSON_KEY_PAGE_TYPE = "pageType";
	public static final String JSON_KEY_PAGE_TITLE = "pageTitle";
	public static final String JSON_KEY_PAGE_CLASS = "pageClass";
	public static final String JSON_KEY_PAGE_NAME = "pageName";
	public static final String JSON_KEY_VIEW_DISPLAY_NAME = "viewDisplayName";
	
	public static final String JSON_VALUE_STATIC_PAGE = "staticPage";
	/**
	 * The default page names are single words joined by underscores, while the default titles
	 * "Cases" and "Work" are plain English words.
	 */
	public static final String STATIC_PAGE_CASES_DEFAULT_NAME = "CmAcmCASES_DEFAULT_PAGE";
	public static final String STATIC_PAGE_CASES_DEFAULT_TITLE = "Cases";
	public static final String STATIC_PAGE_WORK_DEFAULT_NAME = "CmAcmWORK_DEFAULT_PAGE";
	public static final String STATIC_PAGE_WORK_DEFAULT_TITLE = "Work";
	
	public static final String JSON_KEY_STATIC_PAGES = "staticPages";
	
	/**
	 * Every key from here to JSON_KEY_TASK_REPOSITORY begins with "task"; JSON_KEY_TASK_GROUPING
	 * is only "grouping".
	 */
	public static final String JSON_KEY_TASK_TYPE_NAME = "taskTypeName";
	public static final String JSON_KEY_TASK_DATE_COMPLETED = "taskDateCompleted";
	public static final String JSON_KEY_TASK_DATE_CREATED = "taskDateCreated";
	public static final String JSON_KEY_TASK_DATE_LAST_MODIFIED = "taskDateLastModified";
	public static final String JSON_KEY_TASK_DATE_STARTED = "taskDateStarted";
	public static final String JSON_KEY_TASK_DISABLED_STATE = "taskDisabledState";
	public static final String JSON_KEY_TASK_ID = "taskId";
	public static final String JSON_KEY_TASK_LAST_FAILURE_REASON = "taskLastFailureReason";
	public static final String JSON_KEY_TASK_LAST_RESTART_DATE = "taskLastRestartDate";
	public static final String JSON_KEY_TASK_LAUNCH_MODE = "taskLaunchMode";
	public static final String JSON_KEY_TASK_NAME = "taskName";
	public static final String JSON_KEY_TASK_PROCESS_INSTANCE_ID = "taskProcessInstanceId";
	public static final String JSON_KEY_TASK_REQUIRED_STATE = "taskRequiredState";
	public static final String JSON_KEY_TASK_RESTART_COUNT = "taskRestartCount";
	public static final String JSON_KEY_TASK_ROSTER_NAME = "taskRosterName";
	public static final String JSON_KEY_TASK_STATE = "taskState";
	public static final String JSON_KEY_TASK_IS_CONTAINER = "taskIsContainer";
	public static final String JSON_KEY_TASK_IS_HIDDEN = "taskIsHidden";
	public static final String JSON_KEY_TASK_IS_DYNAMIC = "taskIsDynamic";
	public static final String JSON_KEY_TASK_DYNAMIC_DATA_VALID = "taskDynamicDataValid";
	public static final String JSON_KEY_TASK_DYNAMIC_DATA = "taskDynamicData";
	public static final String JSON_KEY_TASK_REPOSITORY= "taskRepository";
	public static final String JSON_KEY_TASK_GROUPING= "grouping";
	

	public static final String JSON_KEY_CASE_TASKS = "caseTasks";
	public static final String JSON_KEY_TASK = "task";
	
	/**
	 * The page type values are camelCase and each has a matching default title below; for example
	 * "caseSplitPage" goes with "Split Case".
	 */
	public static final String JSON_VALUE_PAGE_TYPE_CASE_DETAIL = "casePage";
	public static final String JSON_VALUE_PAGE_TYPE_CASE_CREATION = "caseNewPage";
	public static final String JSON_VALUE_PAGE_TYPE_CASE_SPLIT = "caseSplitPage";
	public static final String JSON_VALUE_PAGE_TYPE_DYNAMIC_TASK_STEP = "dynamicTaskStepPage";
	
	/**
	 * The default titles are fixed English text that contains spaces.
	 */
	public static final String JSON_VALUE_PAGE_TITLE_DEFAULT_CASE_DETAIL = "Case Detail";
	public static final String JSON_VALUE_PAGE_TITLE_DEFAULT_CASE_CREATION = "Case Creation";
	public static final String JSON_VALUE_PAGE_TITLE_DEFAULT_CASE_SPLIT = "Split Case";
	public static final String JSON_VALUE_PAGE_TITLE_DEFAULT_DYNAMIC_TASK_STEP = "Step Detail";
	
	public static final String JSON_KEY_CASE_REPOSITORY_ID = "caseRepositoryId";

	public static final String JSON_KEY_RELATED_CASES = "relatedCases";
	
	public static final String JSON_KEY_CURRENT_STAGE_DISPLAY_NAME = "stageDisplayName";
	/**
	 * The value is a phrase with spaces, "All Stages Completed", so anything compared with it must
	 * carry those spaces exactly.
	 */
	public static final String JSON_KEY_ALL_STAGES_COMPLETED = "All Stages Completed";
	
	
	/**
	 * The caseAction values that follow are camelCase or single lower-case words and must be
	 * matched exactly.
	 */
	public static final String PARAM_CASE_ACTION = "caseAction";
	public static final String PARAM_ACTION_VALUE_SAVE = "save";
	public static final String PARAM_ACTION_VALUE_NEW = "new";
	public static final String PARAM_ACTION_VALUE_CREATE = "create";
	public static final String PARAM_ACTION_VALUE_CREATE_SPLIT = "createSplit";
	public static final String PARAM_ACTION_VALUE_NEW_SPLIT = "newSplit";
	public static final String PARAM_ACTION_VALUE_RELATE = "relate";
	public static final String PARAM_ACTION_VALUE_UNRELATE = "unrelate";
	/**
	 * The value ends in "Properties", while PARAM_ACTION_VALUE_RETRIEVE_DEPENDENT_PARAMETERS and
	 * PARAM_TASK_ACTION_RETRIEVE_DEPENDENT_PARAMETERS end in "Parameters", so the two strings
	 * never match each other.
	 */
	public static final String PARAM_ACTION_VALUE_RETRIEVE_DEPENDENT_PROPERTIES = "retrieveDependentProperties";
	
	/**
	 * "extDocAction" and the three values after it use the short form "Ext" in their text, unlike
	 * PARAM_EXTERNAL_DOCUMENT_NAME's "externalDocumentName".
	 */
	public static final String PARAM_EXTERNAL_DOCUMENT_ACTION = "extDocAction";
	public static final String PARAM_ACTION_VALUE_RESOLVE_EXTERNAL_DOC_INFO = "resolveExtDocInfo";
	public static final String PARAM_ACTION_VALUE_RESOLVE_EXTERNAL_REPO_INFO = "resolveExtRepoInfo";
	public static final String PARAM_ACTION_VALUE_ADD_EXTERNAL_DOC= "addExtDocument";
	
	public static final String PARAM_EXTERNAL_REPOSITORY_ID = "externalRepositoryId";
	public static final String PARAM_EXTERNAL_REPOSITORY_TYPE = "externalRepositoryType";
	public static final String PARAM_EXTERNAL_REPOSITORY_INFO_FIRST = "externalRepositoryInfoFirst";
	public static final String PARAM_EXTERNAL_REPOSITORY_INFO_SECOND = "externalRepositoryInfoSecond";
	/**
	 * The value is "parentFolderId", which differs from PARAM_PARENT_ID's "parentId".
	 */
	public static final String PARAM_EXTERNAL_REFERENCE_PARENT_FOLDER_ID = "parentFolderId";
	public static final String PARAM_EXTERNAL_DOCUMENT_NAME = "externalDocumentName";
	public static final String PARAM_EXTERNAL_DOCUMENT_ID = "externalDocumentId";
	public static final String JSON_KEY_EXTERNAL_REPOSITORY_INFO = "externalRepositoryInfo";
	
	//Box Document related
	public static final String BOX_CLIENT_ID = "oAuthClientID";
	/**
	 * PARAM_ACTION_VALUE_BOX_REPO_ID holds the same "boxRepositoryId" text.
	 */
	public static final String BOX_REPOSITORY_ID = "boxRepositoryId";

	public static final String PARAM_BOX_ACTION = "boxAction";
	public static final String PARAM_ACTION_VALUE_CREATE_COLLABORATION = "createCollaboration";
	public static final String PARAM_ACTION_VALUE_GET_COLLABORATORS = "getCollaborators";
	public static final String PARAM_ACTION_VALUE_UPDATE_COLLABORATOR = "updateCollaborators";
	public static final String PARAM_ACTION_VALUE_SUBMIT_REQUEST = "submitRequest";
	public static final String PARAM_ACTION_VALUE_SEARCH_BOXUSERS = "searchBoxUsers";
	public static final String PARAM_ACTION_VALUE_SEARCH_BOXGROUPS = "searchBoxGroups";
	public static final String PARAM_ACTION_VALUE_SEARCH_BOXUSERSGROUPS = "searchBoxUsersGroups";
	/**
	 * Unlike the other boxAction values, this one begins with an underscore, which must be present
	 * for a match.
	 */
	public static final String PARAM_ACTION_VALUE_RETRIEVE_BOXUSER = "_retrieveBoxUser";
	public static final String PARAM_ACTION_VALUE_BOX_REPO_ID = "boxRepositoryId";

	/**
	 * "filter" and "limit" are generic words, and no other constant here holds them.
	 */
	public static final String PARAM_BOX_SEARCH_FILTER = "filter";
	public static final String PARAM_BOX_SEARCH_LIMIT = "limit";
	public static final String PARAM_BOX_FOLDER_NAME = "boxFolderName";
	public static final String PARAM_BOX_USER_ID = "boxUserId";
	public static final String PARAM_BOX_FOLDER_ID = "boxFolderId";
	public static final String PARAM_BOX_COLLABORATORS = "boxCollaborators";
	public static final String PARAM_BOX_REQUEST_MSG = "boxRequestMsg";
	public static final String PARAM_BOX_FILENAME = "boxFileName";
	public static final String PARAM_BOX_DUE_DATE = "boxDueDate";
	public static final String JSON_KEY_COLLABORATORS = "collaborators";
	public static final String JSON_KEY_BOX_COLLABORATION_INFO = "boxCollaborationInfo";
	/**
	 * Shares "boxFolderId" with PARAM_BOX_FOLDER_ID.
	 */
	public static final String JSON_KEY_BOX_FOLDER_ID = "boxFolderId";
	public static final String JSON_KEY_DELETE_STATUS = "deleteStatus";

	
	
	

	//stage actions
	public static final String SERVICE_STAGE = "StageService";
	
	/**
	 * The stage action values are camelCase, each naming the action it selects.
	 */
	public static final String PARAM_ACTION_VALUE_RETRIEVE_ALL_STAGES = "retrieveAllStages";
	
	public static final String PARAM_ACTION_VALUE_COMPLETE_CURR_STAGE = "completeCurrentStage";
	public static final String PARAM_ACTION_VALUE_PLACE_CURR_STAGE_ONHOLD = "placeCurrentStageOnHold";
	/**
	 * The value is "releaseCurrentOnHoldStage", worded differently from the field name, so a
	 * search for the value's words finds its uses.
	 */
	public static final String PARAM_ACTION_VALUE_REMOVE_CURR_STAGE_ONHOLD = "releaseCurrentOnHoldStage";
	public static final String PARAM_ACTION_VALUE_RESTART_PREVIOUS_STAGE = "restartPreviousStage";
	public static final String PARAM_ACTION_VALUE_RETRIEVE_CURR_STAGE = "retrieveCurrentStage";
	public static final String PARAM_ACTION_VALUE_DISABLE_SPECIFIED_STAGE = "disableSpecifiedStage";
	/**
	 * Shares "dueDate" with PARAM_DUE_DATE.
	 */
	public static final String JSON_KEY_DUE_DATE  = "dueDate";
	/**
	 * This key and JSON_KEY_DURATION_TYPE carry full words in their values
	 * ("expectedDurationUnitCount") that the field names shorten.
	 */
	public static final String JSON_KEY_DURATION_CNT  = "expectedDurationUnitCount";
	public static final String JSON_KEY_DURATION_TYPE = "expectedDurationUnitType";
	public static final String JSON_KEY_STARTED_DATE = "startedDate";
	public static final String JSON_KEY_COMPLETED_DATE = "completedDate";
    public static final String JSON_KEY_TIME_SPENT = "timeSpent";  
    public static final String JSON_KEY_OVERDUE_TIME = "overdueTime";  
    public static final String JSON_KEY_IS_OVERDUE = "isOverdue";
    public static final String JSON_KEY_ESTIMATED_START_DATE = "estimatedStartDate";
    public static final String JSON_KEY_ESTIMATED_COMPLETE_DATE = "estimatedCompleteDate";
    
	/**
	 * Holds the same "stages" text as JSON_KEY_CASE_STAGES.
	 */
	public static final String JSON_KEY_STAGES = "stages";
    
	/**
	 * The four result keys end in "Result" and each differs from the others in full.
	 */
	public static final String JSON_KEY_REMOVE_ONHOLD_RSLT  = "removeStageOnHoldResult";
	public static final String JSON_KEY_PLACE_ONHOLD_RSLT  = "placeStageOnHoldResult";
	public static final String JSON_KEY_COMPLETE_STAGE_RSLT  = "completeStageResult";
	public static final String JSON_KEY_DISABLE_STAGE_RSLT  = "disableStageResult";

	public static final String PARAM_OBJECT_ACTION = "objectAction";
	public static final String PARAM_CLASS_NAME = "className";
	
	/**
	 * Shares "level" with JSON_KEY_LEVEL.
	 */
	public static final String PARAM_MILESTONE_LEVEL = "level";
	public static final String PARAM_MILESTONE_LAST_ONLY = "lastOnly";
	public static final String PARAM_MILESTONE_REACHED_ONLY = "reachedOnly";
	public static final String PARAM_ROSTER_NAME = "rosterName";
	/**
	 * "workflowID" ends in upper-case "ID" and differs from the "workflowNumber" values above.
	 */
	public static final String PARAM_WORKFLOW_ID = "workflowID";
	public static final String JSON_KEY_MILESTOES = "milestones";
	
	public static final String JSON_KEY_LEVEL = "level";
	public static final String JSON_KEY_REACHED = "reached";
	public static final String JSON_KEY_MESSAGE = "message";
	public static final String JSON_KEY_MILESTONE_ID = "milestoneId";
	
	/**
	 * These JSON_ constants carry no KEY in their names but hold member names; JSON_STEP_ID shares
	 * "stepId" with CLIENT_CONTEXT_STEP_ID.
	 */
	public static final String JSON_TIME_STAMP = "timestamp";
	public static final String JSON_MAP_NAME = "mapName";
	public static final String JSON_MAP_ID = "mapId";
	public static final String JSON_STEP_ID = "stepId";
	
	/**
	 * "appspaceManageRoles" is camelCase, while PARAM_APP_SPACE_NAME is snake_case
	 * "appspace_name".
	 */
	public static final String JSON_KEY_MANAGE_ROLES_PERMISSIONS = "appspaceManageRoles";
	public static final String JSON_KEY_CASE_TYPES_NAMES = "caseTypesNames";


	public static final String JSON_KEY_CASE_HISTORY_CONFIGURED = "configured";	
	public static final String JSON_KEY_CASE_HISTORY_ENABLED = "enabled";	
	public static final String JSON_KEY_CASE_HISTORY_EVENT_ID = "eventId";	
	public static final String JSON_KEY_CASE_HISTORY_EVENT_TYPE = "eventType";	
	public static final String JSON_KEY_CASE_HISTORY_ACTION = "action";	
	public static final String JSON_KEY_CASE_HISTORY_ENTITY_ID = "entityId";	
	public static final String JSON_KEY_CASE_HISTORY_ENTITY_TYPE = "entityType";	
	public static final String JSON_KEY_CASE_HISTORY_ENTITY_NAME = "entityName";	
	public static final String JSON_KEY_CASE_HISTORY_USERNAME = "userName";	
	public static final String JSON_KEY_CASE_HISTORY_EVENT_TIME = "eventTime";	
	public static final String JSON_KEY_CASE_HISTORY_PARENT_ID = "parentId";	
	public static final String JSON_KEY_CASE_HISTORY_PROPERTIES = "properties";	
	/**
	 * Shares "data" with JSON_KEY_CASE_ANALYZER_DATA.
	 */
	public static final String JSON_KEY_CASE_HISTORY_DATA = "data";	
	public static final String JSON_KEY_CASE_HISTORY_CONTINUATION_TOKEN = "continuationToken";	
	public static final String JSON_KEY_CASE_HISTORY_SNAPSHOT_NAME = "snapshotName";	
	public static final String JSON_KEY_CASE_HISTORY_SNAPSHOT_TIME = "snapshotTime";	
	public static final String JSON_KEY_CASE_HISTORY_STATUS = "status";	
	public static final String JSON_KEY_CASE_HISTORY_IS_CONTAINER = "isContainer";	
	public static final String JSON_KEY_CASE_HISTORY_SEQUENCE_ID = "sequenceId";	
	/**
	 * This key and JSON_KEY_CASE_HISTORY_END_WINDOW share their text with PARAM_START_WINDOW and
	 * PARAM_END_WINDOW.
	 */
	public static final String JSON_KEY_CASE_HISTORY_START_WINDOW = "startWindow";	
	public static final String JSON_KEY_CASE_HISTORY_END_WINDOW = "endWindow";	
	public static final String JSON_KEY_CASE_HISTORY_CASE_STATUS = "caseStatus";	
	public static final String JSON_KEY_CASE_HISTORY_FIRST_EVENT_TIME = "firstEventTime";	
	public static final String JSON_KEY_CASE_HISTORY_LAST_EVENT_TIME = "lastEventTime";	
	/**
	 * Shares "startTime" with PARAM_START_TIME, and the next key shares "endTime" with
	 * PARAM_END_TIME.
	 */
	public static final String JSON_KEY_CASE_HISTORY_START_TIME = "startTime";	
	public static final String JSON_KEY_CASE_HISTORY_END_TIME = "endTime";	
	public static final String JSON_KEY_CASE_HISTORY_COUNT = "count";	
	public static final String JSON_KEY_CASE_HISTORY_BINS = "bins";	
	public static final String JSON_KEY_CASE_HISTORY_IS_MODIFIED = "isModified";	
	public static final String JSON_KEY_CASE_HISTORY_TASK_ID = "taskId";	
	public static final String JSON_KEY_CASE_HISTORY_STEP_ID = "stepId";	
	public static final String JSON_KEY_CASE_ANALYZER_DATA = "data";
	
	
	/**
	 * The plural "taskIds" differs from PARAM_TASK_ID's "taskId".
	 */
	public static final String PARAM_TASK_IDS = "taskIds";
	public static final String PARAM_START_WINDOW = "startWindow";
	public static final String PARAM_END_WINDOW = "endWindow";
	/**
	 * Shares "batchSize" with PARAM_BATCH_SIZE, and the next constant shares "continuationToken"
	 * with PARAM_CONTINUATION_TOKEN.
	 */
	public static final String PARAM_CASE_HISTORY_BATCH_SIZE = "batchSize";
	public static final String PARAM_CASE_HISTORY_CONTINUATION_TOKEN = "continuationToken";
	public static final String PARAM_PARENT_ID = "parentId";
	
	public static final String PARAM_EXCLUDE_HIDDEN_TASKS = "excludeHiddenTasks";
	public static final String PARAM_EXCLUDE_UNSTARTED_TASKS = "excludeUnstartedTasks";
	public static final String PARAM_EXCLUDE_HIDDEN_PROPERTIES = "excludeHiddenProperties";
	/**
	 * The value is dotted, unlike the camelCase request names around it, like
	 * CASE_MANAGER_CONFIG_CMC_TTL.
	 */
	public static final String PARAM_USE_DISPLAY_NAME_FOR_SYSTEM_TASKS = "icm.useClassDisplayNameForSystemTasks";

	public static final String PARAM_STEP_IDS = "stepIds";
	public static final String PARAM_OBJECT_TYPE = "objectType";
	public static final String PARAM_SNAPSHOT_TIME = "snapshotTime";
	public static final String PARAM_ENTITY_IDS = "entityIds";
	public static final String PARAM_ENTITY_TYPES = "entityTypes";
	public static final String PARAM_START_TIME = "startTime";
	public static final String PARAM_END_TIME = "endTime";
	public static final String PARAM_EVENT_ID = "eventId";
	public static final String PARAM_ENTITY_ID = "entityId";

	/**
	 * Holds the same "eventTypes" text as PARAM_EVENT_TYPES.
	 */
	public static final String PARAM_CASE_HISTORY_EVENT_TYPES = "eventTypes";
	public static final String PARAM_SNAPSHOT_NAME = "snapshotName";
	public static final String PARAM_EVENT_IDS = "eventIds";
	
	/**
	 * Each of the nine event type values is an OBJECT_TYPE_ value below with "Event" added; for
	 * example "taskEvent" minus "Event" gives "task", which is OBJECT_TYPE_TASK.
	 */
	public static final String EVENT_TYPE_CASE_EVENT = "caseEvent";
	public static final String EVENT_TYPE_CASE_COMMENT_EVENT = "caseCommentEvent";
	public static final String EVENT_TYPE_DOCUMENT_EVENT = "documentEvent";
	public static final String EVENT_TYPE_DOCUMENT_COMMENT_EVENT = "documentCommentEvent";
	public static final String EVENT_TYPE_DOCUMENT_FILING_EVENT = "documentFilingEvent";
	public static final String EVENT_TYPE_COMPOUND_TASK_EVENT = "compoundTaskEvent";
	public static final String EVENT_TYPE_TASK_EVENT = "taskEvent";
	public static final String EVENT_TYPE_STEP_EVENT = "stepEvent";
	public static final String EVENT_TYPE_STEP_COMMENT_EVENT = "stepCommentEvent";

	/**
	 * Nine object type values, one for each event type above, with the same stems and no "Event"
	 * suffix.
	 */
	public static final String OBJECT_TYPE_CASE = "case";
	public static final String OBJECT_TYPE_CASE_COMMENT = "caseComment";
	public static final String OBJECT_TYPE_DOCUMENT = "document";
	public static final String OBJECT_TYPE_DOCUMENT_COMMENT = "documentComment";
	public static final String OBJECT_TYPE_STEP = "step";
	public static final String OBJECT_TYPE_STEP_COMMENT = "stepComment";
	public static final String OBJECT_TYPE_TASK = "task";
	public static final String OBJECT_TYPE_COMPOUND_TASK = "compoundTask";
	/**
	 * Shares "documentFiling" with PARAM_DOCUMENT_FILING.
	 */
	public static final String OBJECT_TYPE_DOCUMENT_FILING = "documentFiling";
	
	public static final String JSON_KEY_LAUNCH_STEP= "launchStep";
	
	public static final String PARAM_TASK_ACTION_RETRIEVE_NEW = "retrieveNew";
	public static final String JSON_KEY_LAUNCH_STEP_CLIENT_CONTEXT = "launchStepClientContext";
	/**
	 * Holds the same "retrieveDependentParameters" text as
	 * PARAM_ACTION_VALUE_RETRIEVE_DEPENDENT_PARAMETERS.
	 */
	public static final String PARAM_TASK_ACTION_RETRIEVE_DEPENDENT_PARAMETERS = "retrieveDependentParameters";
	
	public static final String PARAM_FUTURE = "future";

	/**
	 * "load" is a value, while PARAM_KEY and JSON_KEY_KEY both hold "key".
	 */
	public static final String PARAM_VALUE_LOAD = "load";
	public static final String PARAM_KEY = "key";
	public static final String JSON_KEY_KEY = "key";
	public static final String JSON_KEY_CONFIGURATION = "configuration";
	/**
	 * "config" is a different string from JSON_KEY_CONFIGURATION's "configuration".
	 */
	public static final String PARAM_CONFIG = "config";	
	
	public static final String PARAM_DYNAMIC_TASK_PARAMS = "dynamicTaskParams";
	/**
	 * Shares "retrieve" with PARAM_CALENDAR_ACTION_RETRIEVE.
	 */
	public static final String PARAM_RETRIEVE = "retrieve";
	public static final String JSON_KEY_VALID = "valid";
	public static final String JSON_KEY_FLOWDATA = "flowData";
	
    /**
     * "CmAcmPID" is capitalised, while JSON_KEY_CM8_PROXY_FOLDER_PID is camelCase
     * "cm8ProxyFolderPID".
     */
    public static final String PID_PROPERTY_NAME = "CmAcmPID";
    public static final String JSON_KEY_CM8_PROXY_FOLDER_PID = "cm8ProxyFolderPID";
    
	public static final String PARAM_ORDER_BY_PROPERTY_NAME = "orderByPropertyName";
	public static final String PARAM_IS_DESCENDING = "isDescending";
	public static final String PARAM_IS_AND_SEARCH = "isAndSearch";
	public static final String PARAM_INCLUDE_HIDDEN = "includeHidden";
	/**
	 * The value is "searchCriterionList", singular "Criterion", which differs from the field
	 * name's "CRITERIA".
	 */
	public static final String PARAM_SEARCH_CRITERIA_LIST = "searchCriterionList";
	public static final String JSON_KEY_DYNAMIC_TASKS = "dynamicTasks";
    
	public static final String PARAM_DESIGN_OBJECT_STORE = "designObjectStore";
	public static final String PARAM_CONNECTION_DEFINITION = "connectionDefinition";
	
	public static final String JSON_KEY_MEMBERS = "members";

	/**
	 * Holds the same "connectionPoint" text as CLIENT_CONTEXT_CONNECTION_POINT.
	 */
	public static final String PARAM_CONNECTION_POINT = "connectionPoint";
	public static final String JSON_KEY_PRIMARY_QUEUE = "primaryQueue";
	public static final String JSON_KEY_ROLES = "roles";
	
    public static final String PARAM_SOLUTION = "solution";
	
	
	/**
	 * The stepAction values below are camelCase; PARAM_INSTR_SHEET_ID and PARAM_WORK_ORDER_ID are
	 * snake_case.
	 */
	public static final String PARAM_STEP_ACTION = "stepAction";
	public static final String PARAM_BOUND_USER = "boundUser";
	public static final String PARAM_INSTR_SHEET_ID = "instr_sheet_id";
	public static final String PARAM_WORK_ORDER_ID = "work_order_id";
	public static final String PARAM_ACTION_VALUE_LOCK = "lock";
	public static final String PARAM_ACTION_VALUE_OVERRIDE_LOCK = "overrideLock";
	public static final String PARAM_ACTION_VALUE_ABORT = "abort";
	/**
	 * Shares "complete" with JSON_VALUE_TASK_ACTION_COMPLETE.
	 */
	public static final String PARAM_ACTION_VALUE_COMPLETE = "complete";
	public static final String PARAM_ACTION_VALUE_RETRIEVE_DEPENDENT_PARAMETERS= "retrieveDependentParameters";
	public static final String PARAM_SELECTED_RESPONSE = "selectedResponse";
	public static final String JSON_KEY_APP_TYPE = "appType";
	public static final String JSON_KEY_PROCESSOR_TYPE = "processorType";
	public static final String JSON_KEY_WIDTH = "width";
	public static final String JSON_KEY_HEIGHT = "height";
	public static final String JSON_KEY_APPLICATION_NAME = "applicationName";

	// CADataRetrieval.
	public static final String JSON_KEY_ATTACHMENT_REPOSITORY_ID= "attachment_repository_id";
	/**
	 * The attachment keys are all snake_case and start with "attachment_", unlike
	 * JSON_KEY_SHORTNAME's "shortName".
	 */
	public static final String JSON_KEY_ATTACHMENT_TYPE= "attachment_type";
	public static final String JSON_KEY_ATTACHMENT_NAME= "attachment_name";
	public static final String JSON_KEY_ATTACHMENT_DESCRIPTION= "attachment_description";
	public static final String JSON_KEY_ATTACHMENT_LIBRARY_NAME= "attachment_library_name";
	public static final String JSON_KEY_ATTACHMENT_LIBRARY_TYPE= "attachment_library_type";
	public static final String JSON_KEY_ATTACHMENT_VSID= "attachment_vsid";
	public static final String JSON_KEY_ATTACHMENT_ID= "attachment_id";
	public static final String JSON_KEY_ATTACHMENT_VERSION= "attachment_version";
	public static final String JSON_KEY_SHORTNAME= "shortName";
	
	
	/**
	 * "task" is also the value of JSON_KEY_TASK and OBJECT_TYPE_TASK.
	 */
	public static final String PARAM_TASK = "task";
	public static final String PARAM_TASK_TYPES = "taskTypes";
	public static final String PARAM_PROPERTY_FILTER = "propertyFilter";
	public static final String PARAM_INCLUDE_TASK_PROPERTIES = "includeTaskProperties";
    public static final String PARAM_RETRIEVE_TASK_PROPERTIES_ONLY = "retrieveTaskPropertiesOnly";

	
	public static final String JSON_KEY_PROXY_DOCUMENT_ID = "proxyDocumentId";
	public static final String JSON_KEY_EXTERNAL_DOCUMENT = "externalDocument";
	public static final String JSON_KEY_TASKS = "tasks";
	public static final String JSON_KEY_CASES = "cases";
	public static final String JSON_KEY_EXTERNAL_DOCUMENTS = "externalDocuments";
	public static final String JSON_KEY_REFRESHMODE = "refreshMode";
	public static final String JSON_KEY_CLIENT_REFERENCE_ID = "clientReferenceId";
	
	/**
	 * Shares "provider" with JSON_VALUE_CASEHEALTH_PROVIDER.
	 */
	public static final String JSON_KEY_PROVIDER = "provider";
	
    public static final String PARAM_RETRIEVE_PROPERTIES = "retrieveProperties";
    /**
     * The case history property names here are capitalised ("CommentId", "WorkflowNumber"), so
     * they differ from the camelCase keys of the same words.
     */
    public static final String CASE_HISTORY_COMMENT_ID_PROPERTY_NAME = "CommentId";
    public static final String CASE_HISTORY_WORKFLOW_NUMBER_PROPERTY_NAME = "WorkflowNumber";
    public static final String CASE_HISTORY_WORKCLASS_NAME_PROPERTY_NAME = "WorkClassName";
    /**
     * The value is all upper case, "INITIATED".
     */
    public static final String JSON_VALUE_INITIATED = "INITIATED";
    
	public static final String PARAM_PREVIEW_DOCIDS_TO_DELETE = "previewedDocumentsToDelete";
	public static final String JSON_KEY_QUICKTASK_ATTACHMENTS_FOLDER = "quickTaskAttachmentsFolderId";
	/**
	 * The default folder name is fixed English text containing spaces.
	 */
	public static final String DEFAULT_QUICKTASK_ATTACHMENTS_FOLDER = "Unfiled Quick Task Attachments";
	public static final String JSON_KEY_MIME_TYPE = "mimeType";

	public static final String PARAM_CASEIDS = "caseIds";
	public static final String PARAM_CASE_ID = "caseId";
	/**
	 * Shares "roleName" with JSON_KEY_ROLE_NAME.
	 */
	public static final String PARAM_ROLE_NAME = "roleName";
	public static final String JSON_KEY_USERS = "users";
	public static final String JSON_KEY_MEMBER_TYPE = "memberType";
	public static final String JSON_KEY_DISTINGUISHED_NAME = "distinguishedName";
	public static final String JSON_KEY_ROLE_NAME = "roleName";
	public static final String JSON_KEY_ASSIGNEE = "assignee";
	public static final String JSON_KEY_ASSIGNER = "assigner";
	public static final String JSON_KEY_LOGIN_USER = "loginUser";
	public static final String JSON_KEY_CASE_ID = "caseId";
	public static final String JSON_KEY_IS_OWNER = "isOwner";
	public static final String JSON_KEY_IS_ROLE_MEMBER = "isRoleMember";
	/**
	 * The value "hasAnyOwners" holds the word "Any", which the field name leaves out;
	 * JSON_KEY_HAS_ROLE_MEMBERS is likewise "hasAnyRoleMembers".
	 */
	public static final String JSON_KEY_HAS_OWNERS = "hasAnyOwners";
	public static final String JSON_KEY_HAS_ROLE_MEMBERS = "hasAnyRoleMembers";	
	public static final String JSON_KEY_HAS_QUICK_TASKS = "hasQuickTasks";

	public static final String PARAM_CALENDAR_SUBSCRIPTION_URL="subscriptionURL";
	public static final String PARAM_CALENDAR_ACTION="calendarAction";
	public static final String PARAM_CALENDAR_ACTION_RETRIEVE="retrieve";
	public static final String PARAM_CALENDAR_ACTION_UPDATE="update";
	
	/**
	 * The subscription keys are upper case ("DTSTART"), while the event keys below are camelCase
	 * ("startDate"); JSON_KEY_CALENDAR_SUBSCRIPTION_DSTAMP holds "DTSTAMP".
	 */
	public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_DTSTART="DTSTART";
	public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_DTEND="DTEND";
	public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_DSTAMP="DTSTAMP";
	public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_DESCRIPTION="DESCRIPTION";
	public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_STATUS="STATUS";
	public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_SUMMARY="SUMMARY";

	public static final String JSON_KEY_CALENDAR_EVENT_DTSTART="startDate";
	/**
	 * The value is "deadlineDate", not a form of "DTEND".
	 */
	public static final String JSON_KEY_CALENDAR_EVENT_DTEND="deadlineDate";
	public static final String JSON_KEY_CALENDAR_EVENT_DSTAMP="dtstamp";
	public static final String JSON_KEY_CALENDAR_EVENT_DESCRIPTION="description";
	public static final String JSON_KEY_CALENDAR_EVENT_STATUS="status";
	public static final String JSON_KEY_CALENDAR_EVENT_NAME="name";
	
	/**
	 * "Events" is capitalised, while JSON_KEY_CALENDAR_SERVICE_EVENTS and JSON_KEY_EVENTS are
	 * lower-case "events".
	 */
	public static final String JSON_KEY_CALENDAR_EVENTS = "Events";
	public static final String JSON_KEY_CALENDAR_SERVICE = "calendarService";
	public static final String JSON_KEY_CALENDAR_SERVICE_CONNECTION_STATUS = "connectionStatus";
	public static final String JSON_KEY_CALENDAR_SERVICE_LAST_REFRESH_TIME = "lastRefreshTime";
	public static final String JSON_KEY_CALENDAR_SERVICE_EVENTS = "events";
	
	public static final String PARAM_SERVICE_URL = "serviceUrl";
	public static final String PARAM_REFRESH_UNIT_TYPE = "refreshUnitType";
	public static final String PARAM_REFRESH_UNIT_COUNT = "refreshUnitCount";
	
	public static final String JSON_KEY_BPM_ENABLED = "bpmEnabled";
	
	/**
	 * The bpmAction values are camelCase verbs such as "retrieveTask" and "claimTask";
	 * PARAM_RETRIEVE_TASK shares its text with JSON_VALUE_TASK_ACTION_RETRIEVE_TASK.
	 */
	public static final String PARAM_BPM_ACTION = "bpmAction";
	public static final String PARAM_RETRIEVE_TASK = "retrieveTask";
	public static final String PARAM_RETRIEVE_OPEN_INFO = "retrieveOpenInfo";
	public static final String PARAM_WORKITEM_ID = "workItemId";
	public static final String PARAM_OPEN_TYPE = "openType";
	public static final String PARAM_BPMTASK_ID = "bpmTaskId";
	public static final String PARAM_RETRIEVE_PROCESS = "retrieveProcess";
	public static final String PARAM_RETRIEVE_PROCESS_INSPECTOR = "retrieveProcessInspectorInfo";
	/**
	 * The value is "setUserBPMLocale", word order differing from the field name.
	 */
	public static final String PARAM_SET_BPMUSER_LOCALE  = "setUserBPMLocale";
	public static final String PARAM_USER_CURRENT_LOCALE = "locale";
	public static final String PARAM_USER_SHORT_NAME = "userShortName";
	public static final String PARAM_SET_BPMUSER_ASSIGNNRUN = "setUserAssignAndRun";
	public static final String PARAM_GET_BPMUSER_EDITABLE_PREF = "getEditableUserPreferences";
	public static final String PARAM_PROCESS_ID = "processId";
	public static final String PARAM_PARTS = "parts";
	public static final String PARAM_UPDATE_PROCESS = "updateProcess";
	public static final String PARAM_DUE_DATE = "dueDate";
	public static final String PARAM_PRIORITY = "priority";
	public static final String PARAM_UPDATE_TASK = "updateTask";
	public static final String PARAM_ASSIGN_TASK = "assignTask";
	public static final String PARAM_USER_ID = "userId";
	
	/**
	 * The value is the short "toTeam".
	 */
	public static final String PARAM_RETURN_TO_TEAM = "toTeam";
	
	public static final String PARAM_RETRIEVE_ACTIONS = "retrieveActions";

	public static final String PARAM_RETRIEVE_USERS = "retrieveUsers";
	/**
	 * The value is "maxResult", different from PARAM_MAX_COUNT's "maxCount".
	 */
	public static final String PARAM_MAX_CNT = "maxResult";
	public static final String PARAM_SOL_PREFIX = "solutionPrefix";
	public static final String PARAM_BPM_TEAM = "bpmTeam";
	public static final String PARAM_CLAIM_TASK = "claimTask";
	public static final String JSON_TOTAL_CNT = "totalCount";
	public static final String JSON_ITEMS = "items";
	public static final String JSON_FIELD = "field";
	public static final String JSON_OPERATOR = "operator";
	/**
	 * "Equals" and "NotEquals" are capitalised values.
	 */
	public static final String JSON_EQUALS = "Equals";
	public static final String JSON_NOT_EQUALS = "NotEquals";
	public static final String JSON_ACTIONS = "actions";
	public static final String JSON_URL = "url";
	public static final String JSON_ORGANIZATION = "organization";
	public static final String JSON_BYTASK = "byTask";
	public static final String JSON_SHARED = "shared";
	public static final String JSON_TASK_SUB = "taskSubject";
	public static final String JSON_ORDER = "order";
	public static final String JSON_SORT = "sort";
	/**
	 * "ASC" and "DESC" are upper case.
	 */
	public static final String JSON_ASC = "ASC";
	public static final String JSON_DES = "DESC";
	public static final String JSON_INST_PROCESS_APP = "instanceProcessApp";
	public static final String JSON_WORKFLOW_APP = "workflowApplication";
	public static final String JSON_INTERACTION = "interaction";
	public static final String JSON_CLAIMED = "claimed";
	/**
	 * The value mixes underscores into an otherwise lower-case word run, "claimed_and_available".
	 */
	public static final String JSON_CLAIMED_AVAILABLE = "claimed_and_available";
	public static final String JSON_ASSIGN_TOROLE_DNAME = "assignedToRoleDisplayName";
	public static final String JSON_AVAILABLE = "available";
	public static final String JSON_COND = "conditions";
	/**
	 * Holds the same "fields" text as JSON_KEY_FIELDS.
	 */
	public static final String JSON_FLDS = "fields";
	public static final String JSON_SIZE = "size";
	public static final String JSON_STANDARD_ACTIONS = "standardActions";
	
	/**
	 * HTTP treats header names without regard to case, so these names match whatever casing a
	 * server or client sends.
	 */
	public static final String HTTP_CONTENT_TYPE = "Content-Type";
	/**
	 * The Content-Type value names its charset, while the Accept value is the bare media type.
	 */
	public static final String HTTP_CONTENT_TYPE_VALUE = "application/json;charset=UTF-8";
	public static final String HTTP_ACCEPT = "Accept";
	public static final String HTTP_ACCEPT_VALUE = "application/json";

	/**
	 * String.equals with "true" is case-sensitive, while Boolean.parseBoolean also accepts "TRUE"
	 * or "True".
	 */
	public static final String STR_TRUE = "true";
	
	//CSHS REST 		
	public static final String PARAM_GETCSHS_ACTION="cshsAction";
	/**
	 * These URL parameter names end in "URL" in upper case, which must be matched as written.
	 */
	public static final String PARAM_RETRIEVE_CASEDETAILS_CSHSSURL= "caseDetailsURL";
	public static final String PARAM_RETRIEVE_ADDCASE_CSHSURL= "addCaseURL";	
	public static final String PARAM_RETRIEVE_SPLITCASE_CSHSURL= "splitCaseURL";
	/**
	 * "sourceCaseId" differs from PARAM_SOURCE_CASE_FOLDER_ID's "sourceCaseFolderId".
	 */
	public static final String PARAM_SOURCE_CASE_ID = "sourceCaseId";
    
	
}
