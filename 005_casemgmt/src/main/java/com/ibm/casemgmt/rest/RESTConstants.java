/*
 * Holds the fixed strings the REST layer shares: resource and configuration file names,
 * configuration property keys and defaults, request parameter and path variable names, JSON keys
 * and values, logger names, HTTP header names and values, and date patterns. There is no state and
 * no behaviour; every member is a public static final field read through the class name or a
 * static import. All but two are String fields set from literals, so they are compile-time
 * constants that the Java compiler copies into each class that reads them, and a changed value
 * reaches callers only once those callers are recompiled. Many values repeat under different names
 * or differ only in letter case, and each spelling is a separate key wherever exact string
 * matching is used.
 */
package com.ibm.casemgmt.rest;

/**
 * The class is public and not final and declares no constructor, so Java gives it a public
 * no-argument one. An instance carries nothing, since every field is static.
 */
public class RESTConstants {
	
	/*Solution template related constants*/
	public static final String VERSION_FILE = "version.txt";	
	public static final String CONFIG_FILENAME = "ACMRESTConfig.xml";
	public static final String SDF_SCHEMA_FILENAME = "SDF-Schema.xsd";
	/**
	 * The .xsd suffix here and on the line above marks XML Schema files. They are named by file
	 * only, so renaming a packaged schema means changing the matching string here.
	 */
	public static final String CMIS_SCHEMA_FILENAME = "CMIS-Core.xsd";
	
	/**
	 * The value is all upper case. XML element names are case-sensitive, so any lookup of an
	 * element by this name matches only this exact spelling.
	 */
	public static final String CONFIG_ROOTNODE = "CASEREST";
	/**
	 * PROP_VERSION_PATH_DEFAULT and PROP_URI_FORM_DEFAULT below carry the names of this key and of
	 * PROP_URI_FORM plus a _DEFAULT suffix. That pairing exists only in the names, because nothing
	 * in this class ties a key to its default.
	 */
	public static final String PROP_VERSION_PATH = "version.path";
	/**
	 * Some property keys use a long dotted prefix while others, such as uriform and standalone,
	 * are single short words. Each key is matched as written, so a configuration entry must use
	 * exactly the form shown.
	 */
	public static final String PROP_CEURI = "com.ibm.ecm.acm.bootstrap.ceuri";
	public static final String PROP_CONTENTOBJECT_SUPPORT = "com.ibm.ecm.acm.bootstrap.contentobjectsupport";
	public static final String PROP_URI_FORM = "uriform";
	public static final String PROP_RESOURCE_HANDLER = "resource.handler";
	public static final String CASE_MANAGER_CONFIG_CMC_TTL = "com.ibm.casemgmt.config.cmc.ttl";
	public static final String PROP_STANDALONE = "standalone";
	
	/* Default constants */
	public static final String PROP_VERSION_PATH_DEFAULT = "/v1";
	public static final String PROP_URI_FORM_DEFAULT = "minimum";
	
	/*Service input param names*/
	public static final String PARAM_SOLUTION_NAME = "SolutionName";
	public static final String PARAM_DESIGN_OBJECT_STORE = "DesignObjectStore";
	public static final String PARAM_GET_WORKFLOW_SOL = "getWorkflowSol";
	public static final String PARAM_CONNECTION_DEF = "ConnectionDefinition";
	public static final String PARAM_CONNECTION_DEF_NAME = "ConnectionDefinitionName";
	public static final String PARAM_TARGET_OS = "TargetObjectStore";
	public static final String PARAM_COMMENT_TYPE = "CommentType";
	public static final String PARAM_COMMENT_CONTEXT = "CommentContext";
	public static final String PARAM_COMMENT_TEXT = "CommentText";
	public static final String PARAM_BATCH_SIZE = "BatchSize";
	public static final String PARAM_CONTINUATION_TOKEN = "ContinuationToken";
	/**
	 * PARAM_ROLE further down holds the same value, Role. Both names read the same parameter at
	 * run time, and changing one leaves the other as it is.
	 */
	public static final String PARAM_ROLE_NAME = "Role";
	public static final String PARAM_STAGE_NAME = "Stage";
	public static final String PARAM_USER_ID = "UserId";
	public static final String PARAM_MAX_RESULTS = "maxResults";
	public static final String PARAM_Filter = "filter";
	public static final String PARAM_DUEDATE = "duedate";
	public static final String PARAM_PRIORITY = "priority";
	public static final String PARAM_RETURN_TASK = "ReturnTask";
	public static final String PARAM_MASHUP_SERVER_URI = "MashupServerURI";
	/**
	 * Same value as PARAM_VALUE_CONNECTION_POINT, and PARAM_MASHUP_SERVER_URI likewise equals
	 * PARAM_VALUE_MASHUP_SERVER_URI and JSON_KEY_MASHUP_SERVER_URI. Either name in each pair
	 * refers to the same string.
	 */
	public static final String PARAM_CONNECTION_POINT = "ConnectionPoint";
	public static final String PARAM_PAGE_TYPE = "PageType";
	public static final String PARAM_ROLE = "Role";
	public static final String PARAM_PROPERTY_TYPE_FILTER = "PropertyTypeFilter";
	public static final String PARAM_FIELD_TYPE_FILTER = "FieldTypeFilter";
	/**
	 * Despite the PARAM_VALUE_ prefix, the constants from here on are plain names. Their strings
	 * mix upper camel case with the lower-case integrationType, which differs in case from
	 * JSON_KEY_INTEGRATION_TYPE (IntegrationType).
	 */
	public static final String PARAM_VALUE_CONNECTION_POINT = "ConnectionPoint";		
	public static final String PARAM_VALUE_MASHUP_SERVER_URI = "MashupServerURI";
	public static final String PARAM_VALUE_WEB_APP_ID = "WebAppID";
	public static final String PARAM_VALUE_HOME_SPACE_TEMPLATE_ID = "HomeSpaceTemplateID";
	public static final String PARAM_VALUE_CASE_SPACE_TEMPLATE_ID = "CaseSpaceTemplateID";
	public static final String PARAM_VALUE_STEP_SPACE_TEMPLATE_ID = "StepSpaceTemplateID";
	/**
	 * The four CM8 strings reappear unchanged as the JSON_KEY_CM8_ constants. The port string is
	 * CM8HostPort in both places even though the constant names differ,
	 * PARAM_VALUE_CM8_PORT_NUMBER here and JSON_KEY_CM8_HOSTPORT there.
	 */
	public static final String PARAM_VALUE_CM8_LIBRARY_NAME = "CM8LibraryName";
	public static final String PARAM_VALUE_CM8_SCHEMA_NAME = "CM8SchemaName";
	public static final String PARAM_VALUE_CM8_HOST_NAME = "CM8HostName";
	public static final String PARAM_VALUE_CM8_PORT_NUMBER = "CM8HostPort";	
	public static final String PARAM_VALUE_INTEGRATION_TYPE = "integrationType";
	/**
	 * TargetOS here is not the value of PARAM_TARGET_OS, which is TargetObjectStore. The similar
	 * constant names map to two different strings, and JSON_KEY_TARGETOS shares this one.
	 */
	public static final String PARAM_VALUE_TARGET_OS = "TargetOS";
	public static final String PARAM_INCLUDE_HIDDEN = "IncludeHidden";
	public static final String PARAM_ALLOW_INSTANCES_ONLY = "AllowInstancesOnly";
	public static final String PARAM_TYPE = "Type";
	public static final String PARAM_NAME = "Name";
	public static final String PARAM_VALUE = "Value";
	public static final String PARAM_PAGE_NAME = "PageName";
	/**
	 * The value is Id, the same string as JSON_KEY_ID. It differs only in case from
	 * JSON_KEY_PROCESSAPP_ID (ID) and from JSON_VALUE_ID and JSON_KEY_USERID (id), so those are
	 * three distinct keys.
	 */
	public static final String PARAM_PAGE_ID = "Id";
	public static final String PARAM_PAGE_DESCRIPTION = "PageDescription"; 
	/**
	 * Shares the value Action with JSON_KEY_CASE_PROCESS_TASK_ACTION. The lower-case action words
	 * such as start and complete appear later as the JSON_VALUE_TASK_ACTION_ constants.
	 */
	public static final String PARAM_TASK_ACTION = "Action";
	public static final String PARAM_CASE_TYPE = "CaseType";
	public static final String PARAM_PROPERTIES = "Properties";
	public static final String PARAM_INCLUDE_SERV_PREFIX = "includeServletPrefix";
	public static final String PARAM_INCLUDE_CSHS_DETAILS = "includeCSHSDetails";	
	public static final String PARAM_INCLUDE_AUTO_OPEN_CASE_INSTANCE = "IncludeAutoOpeningCaseInstance";

	public static final String PARAM_OPERATION = "Operation";
	
	public static final String PARAM_DOCUMENT_FILING = "DocumentFiling";
	public static final String PARAM_FOLDER_NAME = "FolderName";
	/**
	 * folderId starts in lower case while FolderName and DocumentId around it start in upper case.
	 * Each must be sent exactly as written.
	 */
	public static final String PARAM_FOLDER_ID = "folderId";
	public static final String PARAM_DOCUMENT_ID = "DocumentId";
	public static final String PARAM_SYMBOLICNAME = "SymbolicName";
	public static final String PARAM_RETURN_UPDATES = "ReturnUpdates";
	
	public static final String PARAM_REQUEST_MODE = "RequestMode";
	public static final String PARAM_CLIENT_CONTEXT = "ClientContext";
	public static final String PARAM_TASK_TYPE_NAME = "TaskTypeName";	
	public static final String PARAM_TASK_PROPERTIES = "TaskProperties";
	
	/* case audit related parameter key names*/
	public static final String PARAM_TASK_NAME = "TaskName";
	public static final String PARAM_TASK_ID = "TaskId";
	public static final String PARAM_TASK_STATE = "TaskState";
	public static final String PARAM_STEP_ELEMENT = "StepElement";
	public static final String PARAM_DATE_CREATED = "DateCreated";
	public static final String PARAM_DATE_LAST_MODIFIED = "DateLastModified";
	public static final String PARAM_DATE_STARTED = "DateStarted";
	public static final String PARAM_DATE_COMPLETED = "DateCompleted";
	public static final String PARAM_FAILURE_REASON = "FailureReason";
	public static final String PARAM_REQUIRED_STATE = "RequiredState";
	public static final String PARAM_DISABLED_STATE = "DisabledState";
	public static final String PARAM_LAUNCH_MODE = "LaunchMode";
	/**
	 * The string is just Grouping. JSON_VALUE_TASK_GROUPING is a separate constant with its own
	 * value and does not share this text.
	 */
	public static final String PARAM_TASK_GROUPING = "Grouping";
	public static final String PARAM_OBJECT_TYPES = "ObjectTypes";	
	public static final String PARAM_EVENT_TYPES = "EventTypes";
	/**
	 * WorkflowNumber is also held by PARAM_WORK_WORKFLOW_NUMBER and
	 * CASE_HISTORY_WORKFLOW_NUMBER_PROPERTY_NAME, so three names refer to one string.
	 */
	public static final String PARAM_WORKFLOWNUMBER = "WorkflowNumber";
	public static final String PARAM_ADDITIONAL_PROPERTIES = "AdditionalProperties";
	public static final String PARAM_ADDITIONAL_FILTER = "AdditionalFilter";
	public static final String PARAM_REQUEST_TYPE = "RequestType";

	public static final String PARAM_NEW_SOLUTION_NAME = "NewSolutionName";	
	public static final String PARAM_PREFIX = "Prefix";
	public static final String PARAM_DESCRIPTION = "Description";
	public static final String PARAM_CREATE_NEW_PROP_DEF = "CreateNewPropDef";
	public static final String PARAM_CREATE_NEW_DOC_TYPES = "CreateNewDocTypes";
	public static final String PARAM_COPY_ADDITIONAL_DOCS = "CopyAdditionalDocs";
	public static final String PARAM_ALLOW_EMPTY_PAGES = "AllowEmptyPages";
	public static final String PARAM_IGNORE_VALIDATION = "IgnoreValidation";
	public static final String PARAM_PROCESS_APP_ACRONYM = "ProcessAppAcronym";
	/**
	 * SnapshotId keeps upper camel case while branchId and processAppId start in lower case.
	 * branchId is also the value of JSON_KEY_BRANCHIDOFSNAPSHOT.
	 */
	public static final String PARAM_SNAPSHOT_ID= "SnapshotId";
	public static final String PARAM_BRANCHID = "branchId";
	public static final String PARAM_PROCESSAPP_ID = "processAppId";
	
	/**
	 * The parameter string is just Locale. The USERPREFERENCES part exists only in the constant
	 * name.
	 */
	public static final String PARAM_USERPREFERENCES_LOCALE = "Locale";

	/* Directions */
	public static final String DIRECTION_IN = "in";
	public static final String DIRECTION_OUT = "out";
	
	public static final String PARAM_OPERATION_DESCRIPTION = "OperationDescription";
	public static final String PARAM_RELATIONSHIP_CATEGORY = "RelationshipCategory";
	public static final String PARAM_TWO_WAY_RELATIONSHIP = "TwoWayRelationship";
	public static final String PARAM_CP = "cp";
	
	public static final String PARAM_EXTERNALTYPE = "ExternalType";
	
	public static final String PARAM_HIDEEXTERNALPROCTASKS = "hideExternalProcessTasks";
	
	public static final String PARAM_SOURCE_CASE_FOLDER_ID = "SourceCaseFolderId" ;
	
	/**
	 * Unlike most parameter names this one is dotted, like the configuration property keys. It is
	 * matched as the full string, including its deprecated. prefix.
	 */
	public static final String PARAM_DEPRECATED_RETURN_COMPATIBLE_OVPS = "deprecated.returnCompatibleOVPs";
	
	/* Export import related parameter names*/
	public static final String PARAM_FORCE_UPDATE = "ForceUpdate";
	public static final String PARAM_IGNORE_LOCKS = "IgnoreLocks";
	public static final String PARAM_INCREMENTAL_DEPLOYMENT = "DeployIncrementally";
	public static final String PARAM_EXPORT_DIR = "ExportDirectory";
	public static final String PARAM_MANIFEST_NAME = "ManifestName";
	public static final String PARAM_APPLY_ROLES_MEMBERSHIP = "ApplyRoleMembership";
	public static final String PARAM_APPLY_DISCRETIONARY_TASKS = "AapplyDiscretionaryTasks";
	public static final String PARAM_MANIFEST_ACTION = "ManifestAction";
	public static final String PARAM_TARGET_ENVIRONMENT_NAME = "TargetEnvironmentName";
	

	/* Non service parameters*/
	/* Parameter names of VWSession session attribute names */
	public static final String HTTP_SESSION_ATTR_NAME_VWSESSION = "com.ibm.casemgmt.rest.ACMREST.VWSession.";
	public static final String HTTP_SESSION_ATTR_NAME_VWSESSION_PREVKEY = "com.ibm.casemgmt.rest.ACMREST.VWSession.prevKey";

	/**
	 * Path variable names, all in lower camel case. PATHINFO_TARGEROBJECTSTORE (objectstoreName)
	 * and PATHINFO_OBJECTSTORENAME (objectStoreName) differ only in the case of one letter, so
	 * they name two distinct variables.
	 */
	public static final String PATHINFO_SOLUTIONNAME = "solutionName";
	public static final String PATHINFO_PAGENAME = "pageName";
	public static final String PATHINFO_CASETYPENAME = "caseTypeName";
	public static final String PATHINFO_CASEID = "caseId";
	public static final String PATHINFO_OBJECTSTOREID = "objectStoreId";
	public static final String PATHINFO_TASKNAME = "taskName";
	public static final String PATHINFO_CONNECTIONDEFINITIONNAME = "connectionDefinitionName"; 
	public static final String PATHINFO_TASKID = "taskId";
	public static final String PATHINFO_SYMBOLICNAME = "symbolicName";
	public static final String PATHINFO_TEMPLATENAME = "templateName";
	public static final String PATHINFO_TARGEROBJECTSTORE = "objectstoreName";
	public static final String PATHINFO_WORKFLOWNAME = "workflowName";
	public static final String PATHINFO_EXTERNALTYPENAME = "externalTypeName";
	public static final String PATHINFO_PROCESSID = "processId";
	public static final String PATHINFO_PROCESSAPPNAME = "processAppName";
	public static final String PATHINFO_ROLENAME = "roleName";
	public static final String PATHINFO_PACKAGENAME = "packageName";
	public static final String PATHINFO_RESOURCENAME = "resourceName";
	public static final String PATHINFO_OBJECTSTORENAME = "objectStoreName";
	/**
	 * The value is zipFile whatever the constant name suggests. Only the string zipFile takes part
	 * in matching.
	 */
	public static final String PATHINFO_OUTPUTFORMAT = "zipFile";
	public static final String PATHINFO_DOCUMENTID = "documentId";
	/**
	 * UTF-8 is a charset name that every Java runtime must support. HTTP_CONTENT_TYPE_VALUE spells
	 * the same charset inside its header value.
	 */
	public static final String DEFAULT_ENCODING = "UTF-8";

	/* Logging constants */
	public static final String LOGGER_REST_REQUEST = "com.ibm.casemgmt.rest.request";
	public static final String LOGGER_REST_SERVLET = "com.ibm.casemgmt.rest.servlet";
	public static final String LOGGER_REST_RESPONSE = "com.ibm.casemgmt.rest.response";
	public static final String LOGGER_REST_HANDLER = "com.ibm.casemgmt.rest.handler";
	public static final String LOGGER_REST_UTILS = "com.ibm.casemgmt.rest.utils";
	public static final String LOGGER_SERVLET = "com.ibm.casemgmt.workplace.servlets";
	public static final String LOGGER_RESPONSE = "com.ibm.casemgmt.workplace.servlets.response";
	public static final String LOGGER_SCHEDULER = "com.ibm.casemgmt.scheduler";

	/* JSON keys */
	public static final String JSON_KEY_CASE_TYPES = "CaseTypes";
	public static final String JSON_KEY_CASE_TYPE = "CaseType";
	public static final String JSON_KEY_CASE_PROCESS_TASK_ACTION = "Action";
	public static final String JSON_KEY_CASE_PROCESS_ID = "processID";
	public static final String JSON_KEY_DISPLAY_NAME = "DisplayName";
	public static final String JSON_KEY_DESCRIPTION = "Description";
	public static final String JSON_KEY_PARENTID = "ParentId";
	public static final String JSON_KEY_CASE_TITLE_PROPERTY = "CaseTitleProperty";
	public static final String JSON_KEY_EXTERNAL_DATA_IDENTIFIER = "ExternalDataIdentifier";
	public static final String JSON_KEY_VIEWS = "Views";
	public static final String JSON_KEY_FIELDS = "Fields";
	public static final String JSON_KEY_NAME = "Name";
	public static final String JSON_KEY_LABEL = "Label";
	/**
	 * These two are values rather than keys. They are lower case and are marked by the JSON_VALUE_
	 * prefix among the JSON_KEY_ names.
	 */
	public static final String JSON_VALUE_PROPERTY = "property";
	public static final String JSON_VALUE_GROUP = "group";
	/**
	 * FieldType is also the value of JSON_KEY_FIELD_TYPEINFO, so both names refer to one member.
	 */
	public static final String JSON_KEY_FIELD_TYPE = "FieldType";
	/**
	 * Declared as Object although it holds a String literal. It is therefore not a compile-time
	 * constant: it is read at run time rather than copied into callers, it cannot label a switch
	 * case, and it needs a cast or toString where a String is required. equals against a String
	 * with the same text still returns true.
	 */
	public static final Object JSON_KEY_OPENSTATE = "OpenState";
	/**
	 * errorMessage starts in lower case, while JSON_KEY_MESSAGE is Message and JSON_KEY_ERRORINFO
	 * is Error Info. The three are distinct keys.
	 */
	public static final String JSON_KEY_ERROR_MESSAGE = "errorMessage";
	public static final String JSON_KEY_OUTPUT_FILE_PATH =  "outputFilePath";
	public static final String JSON_KEY_TOOLKIT_NAME = "ToolkitName";
	public static final String JSON_KEY_REQUIRED_CLASS_NAME = "requiredClassName";
	public static final String JSON_KEY_CLASS_SYMBOLIC_NAME = "classSymbolicName";
	public static final String JSON_KEY_PARENT_CLASS_NAME = "parentClassName";
	public static final String JSON_KEY_SUB_CLASS_NAMES = "subClassNames";
	public static final String JSON_KEY_NAME_PROPERTY = "nameProperty";
	public static final String JSON_KEY_PROPERTY_DESCRIPTIONS = "propertyDescriptions";
	public static final String JSON_KEY_PROPERTY_REQUIRED_CLASSES = "propertyRequiredClasses" ;
	public static final String JSON_KEY_DEP_ID = "DepId";
	public static final String JSON_KEY_SYMBOLICNAME = "SymbolicName";
	public static final String JSON_KEY_PROPERTYTYPE = "PropertyType";
	public static final String JSON_KEY_CARDINALITY = "Cardinality";
	public static final String JSON_KEY_REQUIRES_UNIQUE_ELEMENTS = "RequiresUniqueElements";
	public static final String JSON_KEY_UPDATABILITY = "Updatability";
	public static final String JSON_KEY_REQUIRED = "Required";
	public static final String JSON_KEY_QUERYABLE = "Queryable";
	public static final String JSON_KEY_ORDERABLE = "Orderable";
	public static final String JSON_KEY_HIDDEN = "Hidden";
	public static final String JSON_KEY_INHERITED = "Inherited";
	public static final String JSON_KEY_DEFAULTVALUE = "DefaultValue";
	public static final String JSON_KEY_MAXVALUE = "MaxValue";
	public static final String JSON_KEY_MINVALUE = "MinValue";
	public static final String JSON_KEY_MAXLENGTH = "MaxLength";
	public static final String JSON_KEY_CHOICELIST = "ChoiceList";
	public static final String JSON_KEY_CHOICENAME = "ChoiceName";
	public static final String JSON_KEY_CHOICES = "Choices";
	public static final String JSON_KEY_VALUE = "Value";	
	public static final String JSON_KEY_ORIGINAL_VALUE = "OriginalValue";	
	public static final String JSON_KEY_DISPLAY_MODE = "DisplayMode";
	public static final String JSON_KEY_CUSTOM_VALIDATION_ERROR = "CustomValidationError";
	public static final String JSON_KEY_CUSTOM_INVALID_ITEMS = "CustomInvalidItems";
	public static final String JSON_KEY_HAS_DEPENDENT_PROPERTIES = "HasDependentProperties";
	public static final String JSON_KEY_PROPERTIES = "Properties";
	public static final String JSON_KEY_CASE_FOLDER_ID = "CaseFolderId";
	public static final String JSON_KEY_DEFAULT_VIEW = "DefaultView";
	public static final String JSON_KEY_TASK = "Task";
	/**
	 * Status is also the value of JSON_KEY_STATUS, so both names refer to one member of a JSON
	 * object. JSON_KEY_CASE_HISTORY_STATUS is lower-case status and is a different key.
	 */
	public static final String JSON_KEY_CASE_STATUS = "Status";	
	public static final String JSON_KEY_CASE_IDENTIFIER = "CaseIdentifier";
	public static final String JSON_KEY_DATE_CREATED = "DateCreated";
	public static final String JSON_KEY_DATE_LAST_MODIFIED = "DateLastModified";
	public static final String JSON_KEY_CREATOR = "Creator";	
	public static final String JSON_KEY_CREATOR_DISPLAY_NAME = "CreatorDisplayName";	
	public static final String JSON_KEY_LAST_MODIFIER_DISPLAY_NAME = "LastModifierDisplayName";	
	public static final String JSON_KEY_CASE_TITLE = "CaseTitle";
	public static final String JSON_KEY_RELATIONSHIP_TYPE = "RelationshipType";
	public static final String JSON_KEY_RELATIONSHIP_ID = "RelationshipId";
	public static final String JSON_KEY_ALLOW_OPEN_CASE_INSTANCE = "OpenCaseInstance";
	/**
	 * The key string is just Type, the same as PARAM_TYPE. The reference value on the next line
	 * and the three identity keys after it are separate strings.
	 */
	public static final String JSON_KEY_PROPVALUE_TYPE = "Type";
	public static final String JSON_VALUE_PROPVALUE_TYPE_REFERENCE = "reference";
	public static final String JSON_KEY_PROPVALUE_OBJECT_STORE_IDENTITY = "ObjectStoreIdentity";
	public static final String JSON_KEY_PROPVALUE_CLASS_IDENTITY = "ClassIdentity";
	public static final String JSON_KEY_PROPVALUE_OBJECT_IDENTITY = "ObjectIdentity";
	public static final String JSON_KEY_ROOT_PROPTEMPLATES = "PropertyTemplates";
	public static final String JSON_KEY_ROOT_DOCTYPES = "DocumentTypes";
	public static final String JSON_KEY_COLUMN_NAMES = "ColumnNames";
	public static final String JSON_KEY_DATA = "Data";
	/**
	 * These root keys start in lower case, unlike most JSON keys here. The version key differs in
	 * case from JSON_KEY_VERSION, whose value is Version.
	 */
	public static final String JSON_KEY_ROOT_SYSTEMID = "systemId";	
	public static final String JSON_KEY_ROOT_SYSTEMTYPE = "systemType";	
	public static final String JSON_KEY_ROOT_BAWVERSION = "version";	
	public static final String JSON_KEY_ROOT_CPEVERSON = "cpeVersion";
	public static final String JSON_KEY_ROOT_TARGETOBJECTSTORENAME = "targetObjectStoreName";
	public static final String JSON_KEY_ROOT_TARGETOBJECTSTOREDISPNAME = "targetObjectStoreDisplayName";
	public static final String JSON_KEY_ROOT_ISPRODUCTION = "isProduction";
	public static final String JSON_KEY_CONNECTION_DEFINITION_ID = "ConnectionDefinitionId";
	public static final String JSON_KEY_CONNECTION_DEFINITION_NAME = "ConnectionDefinitionName";
	/**
	 * Description is the value of this constant and also of JSON_KEY_DESCRIPTION,
	 * JSON_KEY_SOLUTION_DESCRIPTION, JSON_KEY_WORLFLOW_DESCRIPTION, JSON_KEY_FIELD_DESCRIPTION and
	 * PARAM_DESCRIPTION. All six refer to the same member.
	 */
	public static final String JSON_KEY_CONNECTION_DEFINITION_DESCRIPTION = "Description";
	public static final String JSON_KEY_CONNECTION_DEFINITION_MASHUP_SERVEDR_URI = "MashupServerURI";
	/**
	 * IntegrationType is also the value of JSON_KEY_INTEGRATION_TYPE. The request parameter
	 * PARAM_VALUE_INTEGRATION_TYPE differs from it in case.
	 */
	public static final String JSON_KEY_CONNECTION_DEFINITION_INTEGRATION_TYPE = "IntegrationType";
	public static final String JSON_KEY_CONNECTION_DEFINITION_TARGET_ENVIRONMENT_TYPE = "TargetEnvironmentType";


	/* Case Solution Use*/
	public static final String JSON_KEY_SOLUTION_CREATED_ON = "CreatedOn";
	public static final String JSON_KEY_SOLUTION_CREATED_BY = "CreatedBy";
	public static final String JSON_KEY_SOLUTION_LAST_MODIFIED_ON = "LastModifiedOn";
	public static final String JSON_KEY_SOLUTION_LAST_MODIFIED_BY = "LastModifiedBy";	
	public static final String JSON_KEY_SOLUTION_DESCRIPTION = "Description";
	public static final String JSON_KEY_SOLUTION_ICON_URI = "IconURI";
	public static final String JSON_KEY_SOLUTION_NAME = "SolutionName";
	public static final String JSON_KEY_SOLUTION_ALLOW_DELETE = "AllowDelete";
	public static final String JSON_KEY_SOLUTION_READ_ONLY = "ReadOnly";
	public static final String JSON_KEY_SOLUTION_DEPLOYMENT_STATUS = "DeploymentStatus";
	public static final String JSON_KEY_SOLUTION_TEST_URI = "TestURI";
	public static final String JSON_KEY_SOLUTION_LAST_ERROR_INFO = "LastErrorInfo";
	public static final String JSON_KEY_SOLUTION_DEFINITION_VERSION_SERIES_ID = "SolutionDefinitionVsId";
	public static final String JSON_KEY_SOLUTION_SYCNHRONIZED = "Synchronized";
	public static final String JSON_KEY_SOLUTION_COMMITTED = "Committed";
	public static final String JSON_KEY_SOLUTION_DEPLOYED_VERSION = "SolutionDeployedVersion";
	/**
	 * Like JSON_KEY_OPENSTATE, this is typed Object around a String literal. It is read at run
	 * time, cannot serve as a switch label, and needs a cast where a String is expected.
	 */
	public static final Object JSON_KEY_SOLUTION_PROPERTIES =  "SolutionProperties" ;
	public static final String JSON_KEY_SOLUTION_PREFIX = "SolutionPrefix";
	public static final String JSON_KEY_SOLUTION_VERSION = "SolutionVersion";
	public static final String JSON_KEY_TARGETOS = "TargetOS";
	public static final String JSON_KEY_SOLUTION_FOLDER_ID = "SolutionFolderId";
	
	/* Case Preview */
	public static final String JSON_KEY_STATUS = "Status";	
	/**
	 * The value contains a space. It is a legal JSON key, but it must be matched with the space
	 * and both capitals intact.
	 */
	public static final String JSON_KEY_ERRORINFO = "Error Info";	
	public static final String JSON_KEY_PECONNPT = "PEConnectionPoint";	

	public static final String JSON_KEY_WEBAPPID = "WebAppID";	
	

	public static final String JSON_KEY_SOLUTIONS = "Solutions";
	public static final String JSON_KEY_SOLUTION_ID = "SolutionId";	
	public static final String JSON_KEY_TEST_URL = "TestUrl";
	public static final String JSON_KEY_PE_CONFIG_ID = "PeConfigId";
	/**
	 * The only deployment-status value defined among these constants. It is matched as OutOfSync,
	 * including its capitals.
	 */
	public static final String JSON_VALUE_SOLUTION_DEPLOYMENT_STATUS_OUTOFSYNC = "OutOfSync";
	public static final String JSON_KEY_INTEGRATION_TYPE = "IntegrationType";
	public static final String JSON_KEY_PRESERVE_IDENTIFIER = "PreserveIdentifier";
	public static final String JSON_KEY_CM8_LIBRARYNAME = "CM8LibraryName";
	public static final String JSON_KEY_CM8_HOSTNAME = "CM8HostName";
	public static final String JSON_KEY_CM8_HOSTPORT = "CM8HostPort";
	public static final String JSON_KEY_CM8_SCHEMANAME = "CM8SchemaName";
	
	/**
	 * Both integration type values are upper case. They compare equal only to the exact strings P8
	 * and CM8.
	 */
	public static final String JSON_VALUE_INTEGRATION_TYPE_P8 = "P8";
	public static final String JSON_VALUE_INTEGRATION_TYPE_CM8 = "CM8";	
	
	/*Workflow related*/
	public static final String JSON_KEY_WORKFLOW_NAME = "WorkflowName";	
	public static final String JSON_KEY_WORLFLOW_DESCRIPTION = "Description";
	public static final String JSON_OBJECT_DATAFIELDS = "DataFields";
	public static final String JSON_KEY_FIELD_NAME = "FieldName";
	public static final String JSON_KEY_FIELD_DESCRIPTION = "Description";
	public static final String JSON_KEY_FIELD_TYPEINFO = "FieldType";
	public static final String JSON_KEY_FIELD_CARDINALITY = "Cardinality";
	public static final String JSON_KEY_FIELD_DIRECTION = "Direction";
	
	/**
	 * These eleven lower-case value strings run from single through datetime. Because the
	 * comparison is exact, strings such as Integer or READONLY would match none of them.
	 */
	public static final String JSON_VALUE_SINGLE = "single";
	public static final String JSON_VALUE_MULTI = "multi";
	public static final String JSON_VALUE_READWRITE = "readwrite";
	public static final String JSON_VALUE_READONLY = "readonly";
	public static final String JSON_VALUE_ONCREATE = "oncreate";
	public static final String JSON_VALUE_WHENCHECKEDOUT = "whencheckedout";
	public static final String JSON_VALUE_INTEGER = "integer";
	public static final String JSON_VALUE_BOOLEAN = "boolean";
	public static final String JSON_VALUE_FLOAT = "float";
	public static final String JSON_VALUE_STRING = "string";
	public static final String JSON_VALUE_DATETIME = "datetime";

	public static final String JSON_VALUE_ID = "id";
	public static final String JSON_VALUE_OBJECT = "object";
	
	public static final String JSON_KEY_MASHUP_SERVER_URI = "MashupServerURI";
	public static final String JSON_KEY_CASE_REST_SERVER_URI = "CaseRestServerURI";
	public static final String JSON_KEY_NEW_MASHUP_SERVER_URI = "NewMashupServerURI";
	public static final String JSON_KEY_DESIGN_OBJECT_STORE = "DesignObjectStore";
	public static final String JSON_CSHS_PAGE_NAME = "cshsPageName";
	public static final String JSON_CSHS_DETAILS_PAGE_NAME = "cshsCaseDetailsPageName";
	
	public static final String JSON_KEY_HAS_INSTANCE_CREATION_RIGHTS = "HasInstanceCreationRights";
	public static final String JSON_KEY_HAS_ANNOTATATION_RIGHTS = "HasAnnotationRights";	
	public static final String JSON_KEY_HAS_CREATESUBFOLDERRIGHTS = "HasCreateSubfolderRights";
	public static final String JSON_KEY_INCLUDE_SPLITCASELAUNCHINFO = "IncludeSplitCaseLaunchInfo";

	public static final String JSON_KEY_TASK_CLASS_ID = "TaskClassId";
	public static final String JSON_KEY_TASK_NAME = "TaskName";
	public static final String JSON_KEY_TASK_DISPLAY_NAME = "TaskDisplayName";
	public static final String JSON_KEY_DISCRETIONARY_TASK_TYPES = "DiscretionaryTaskTypes";
	public static final String JSON_KEY_REQUIRES_LAUNCH_INFO = "RequiresLaunchInfo";

    public static final String JSON_KEY_IS_HIDDEN = "IsHidden";
    public static final String JSON_KEY_IS_CONTAINER = "IsContainer";
    public static final String JSON_KEY_PROCESS_INSTANCE_ID = "ProcessInstanceId";
    public static final String JSON_KEY_LAST_RESTART_DATE = "LastRestartDate";
    public static final String JSON_KEY_RESTART_COUNT = "RestartCount";
    public static final String JSON_KEY_ROSTER_NAME = "RosterName";
        
	public static final String JSON_KEY_IS_TASK_BPM = "IsTaskBPM";
	public static final String JSON_KEY_IS_TASK_CUSTOM = "IsCustomTask";
	public static final String JSON_KEY_IS_TASK_TODO = "IsToDoTask";
	/**
	 * These three keys start in lower case, unlike the Is-prefixed task keys just above. The
	 * mismatch matters to any client reading both sets.
	 */
	public static final String JSON_KEY_TASK_DYNAMIC_DATA_VALID = "taskDynamicDataValid";
	public static final String JSON_KEY_TASK_DYNAMIC_DATA = "taskDynamicData";
	public static final String JSON_KEY_TASK_IS_DYNAMIC = "taskIsDynamic";
	
	/**
	 * The two request-mode values are linked to PARAM_REQUEST_MODE by name only. Each is matched
	 * exactly, including its capitals.
	 */
	public static final String JSON_VALUE_REQUEST_MODE_INITIAL_NEW_OBJECT = "InitialNewObject";
	public static final String JSON_VALUE_REQUEST_MODE_IN_PROGRESS_CHANGES = "InProgressChanges";	

	/**
	 * DocumentTypes is also the value of JSON_KEY_ROOT_DOCTYPES, so both names refer to one JSON
	 * member.
	 */
	public static final String JSON_OBJECT_DOCUMENT_TYPES = "DocumentTypes";
	public static final String JSON_KEY_DOCUMENT_TYPE = "DocumentType";
	public static final String JSON_KEY_ITEM_TYPE_ID = "ItemTypeId";
	public static final String JSON_KEY_EXTERNAL_TYPES = "ExternalTypes";
	public static final String JSON_KEY_MESSAGE = "Message";
		
	/**
	 * These keys are upper camel case type attribute names. JSON_VALUE_BASEID holds the CMIS base
	 * type id for documents, written with its cmis: prefix, and JSON_VALUE_CONTENTALLOW is the
	 * lower-case word allowed.
	 */
	public static final String JSON_KEY_BASEID = "BaseId";
	public static final String JSON_KEY_CREATEABLE = "Createable";
	public static final String JSON_KEY_FILEABLE = "Fileable";
	public static final String JSON_KEY_FULLTEXTINDEXED = "FulltextIndexed";
	public static final String JSON_KEY_CONTENTSTRALLOWED = "ContentStreamAllowed";
	public static final String JSON_KEY_VERSIONABLE = "Versionable";
	public static final String JSON_KEY_INCSUPERTYPQRY = "IncludedInSupertypeQuery";
	public static final String JSON_KEY_CONTROLPOLICY = "ControllablePolicy";
	public static final String JSON_KEY_CONTROLACL = "ControllableACL";
	
	public static final String JSON_VALUE_BASEID = "cmis:document";
	public static final String JSON_VALUE_CONTENTALLOW = "allowed";

	/**
	 * HostName and HostPort carry no prefix here, while the CM8 keys carry a CM8 prefix. The two
	 * sets are distinct strings.
	 */
	public static final String JSON_KEY_ICM_ISCONFIGURED = "IsConfigured";
	public static final String JSON_KEY_ICM_ISSECURED = "IsSecured";
	public static final String JSON_KEY_ICM_HOSTNAME = "HostName";
	public static final String JSON_KEY_ICM_HOSTPORT = "HostPort";
	public static final String JSON_KEY_ICM_BPM_CONTEXT_ROOT = "BPMContextRoot";
	
	//Process Apps
	public static final String JSON_KEY_ACRONYM = "Acronym";
	public static final String JSON_KEY_SNAPSHOTID= "SnapshotId";
	public static final String JSON_KEY_BRANCHIDOFSNAPSHOT="branchId";
	public static final String JSON_KEY_SNAPSHOTACRONYM = "SnapshotAcronym";	
	public static final String JSON_KEY_SNAPSHOTNAME = "SnapshotName";
	public static final String JSON_KEY_PROCESSAPPSLIST = "ProcessAppList";
	public static final String JSON_KEY_WORKFLOWLIST = "WorkflowList";	
	public static final String JSON_KEY_WORKFLOWID = "WorkflowId";
	public static final String JSON_KEY_WORKFLOWNAME = "WorkflowName";
	public static final String JSON_KEY_WORKFLOWREFERENCE= "WorkflowReference";
	public static final String JSON_KEY_SNAPSHOTS = "Snapshots";
	public static final String JSON_KEY_TIP = "Tip";
	public static final String JSON_KEY_PROCESSAPP_ID = "ID";
	public static final String JSON_KEY_DEFAULTBRANCHID = "defaultBranchId";
	
	//Task Grouping
	public static final String JSON_KEY_REQUIRED_GROUP = "Required";
	public static final String JSON_KEY_DISABLED_GROUP = "Disabled";
	public static final String JSON_KEY_OPTIONAL_GROUP = "Optional";
	public static final String JSON_KEY_DYNAMIC_GROUP = "Dynamic";	
	public static final String JSON_KEY_NOT_GROUPED = "NotGrouped";
	
	/* Values for keys */
	public static final String JSON_VALUE_TASK_ACTION_ENABLE = "enable";
	public static final String JSON_VALUE_TASK_ACTION_DISABLE = "disable";
	public static final String JSON_VALUE_TASK_ACTION_START = "start";
	public static final String JSON_VALUE_TASK_GROUPING = "ROD";
	public static final String JSON_VALUE_TASK_ACTION_STOP = "stop";
	public static final String JSON_VALUE_TASK_ACTION_RESTART = "restart";
	public static final String JSON_VALUE_TASK_ACTION_UPDATE = "update";
	public static final String JSON_VALUE_TASK_ACTION_COMPLETE = "complete";
	public static final String JSON_VALUE_TASK_ACTION_CREATE = "create";
	public static final String JSON_VALUE_TASK_ACTION_DELETE = "delete";
	public static final String JSON_VALUE_TASK_ACTION_RETRIEVE = "retrieve";
	
	
	/**
	 * The comment context and text keys hold the same strings as PARAM_COMMENT_CONTEXT and
	 * PARAM_COMMENT_TEXT, so request names and response keys share one spelling.
	 */
	public static final String JSON_KEY_COMMENTS = "Comments";
	public static final String JSON_KEY_COMMENT_CONTEXT = "CommentContext";
	public static final String JSON_KEY_COMMENT_TEXT = "CommentText";
	public static final String JSON_KEY_ID = "Id";
	
	//Content work
	public static final String PARAM_ITEM_ID = "ItemId";
	public static final String PARAM_DOCUMENT_TITLE = "DocumentTitle";
	public static final String PARAM_WORK_CLASS_NAME="WorkClassName";
	public static final String PARAM_WORK_STEP_NAME="StepName";
	public static final String PARAM_WORK_RESPONSE="Response";
	public static final String PARAM_WORK_WORKFLOW_NUMBER = "WorkflowNumber";	
	
	//Case History
	public static final String JSON_KEY_EVENTS = "Events";
	public static final String JSON_KEY_EVENT_TYPE = "EventType";
	public static final String JSON_KEY_EVENT_TYPE_LOCALIZED_NAME = "EventTypeLocalizedName";	
	public static final String JSON_KEY_EVENT_DATE_TIME = "EventDateTime";	
	public static final String JSON_KEY_EVENT_USER = "EventUser";
	public static final String JSON_KEY_EVENT_USER_ID = "EventUserID";	
	public static final String JSON_KEY_EVENT_OBJECT_TYPE = "EventObjectType";
	public static final String JSON_KEY_EVENT_OBJECT_LOCALIZED_NAME = "EventObjectLocalizedName";
	public static final String JSON_KEY_RELATED_CASE_CLASS_LOCALIZED_NAME = "RelatedCaseClassLocalizedName";
	public static final String JSON_KEY_CONTINUATION_TOKEN = "ContinuationToken";
	public static final String JSON_KEY_ADDITONAL_PROPERTIES = "AdditionalProperties";	
	
	//Input parameter
	public static final String PARAM_MAX_COUNT = "MaxCount";	
	//case history Comment Configuration
	public static final String CASE_HISTORY_COMMENT_ID_PROPERTY_NAME = "CommentId";
	public static final String CASE_HISTORY_WORKFLOW_NUMBER_PROPERTY_NAME = "WorkflowNumber";
	public static final String CASE_HISTORY_WORKCLASS_NAME_PROPERTY_NAME = "WorkClassName";	

	//Action Value
	public static final String PARAM_ACTION_VALUE_RETRIEVE_ALL_STAGES = "retrieveAllStages";
	public static final String PARAM_ACTION_VALUE_COMPLETE_CURR_STAGE = "completeCurrentStage";
	public static final String PARAM_ACTION_VALUE_PLACE_CURR_STAGE_ONHOLD = "placeCurrentStageOnHold";	
	public static final String PARAM_ACTION_VALUE_REMOVE_CURR_STAGE_ONHOLD = "releaseCurrentOnHoldStage";		
	public static final String PARAM_ACTION_VALUE_RESTART_PREVIOUS_STAGE = "restartPreviousStage";
	public static final String PARAM_ACTION_VALUE_RETRIEVE_CURR_STAGE = "retrieveCurrentStage";		
	public static final String PARAM_ACTION_VALUE_DISABLE_SPECIFIED_STAGE = "disableSpecifiedStage";
	
	//JSON constants
	public static final String JSON_KEY_DUE_DATE = "dueDate";
	public static final String JSON_KEY_DURATION_CNT = "expectedDurationUnitCount";
	public static final String JSON_KEY_DURATION_TYPE = "expectedDurationUnitType";
	public static final String JSON_KEY_STARTED_DATE = "startedDate";
	public static final String JSON_KEY_COMPLETED_DATE = "completedDate";
	public static final String JSON_KEY_TIME_SPENT = "timeSpent";
	public static final String JSON_KEY_OVERDUE_TIME = "overdueTime";
	public static final String JSON_KEY_IS_OVERDUE = "isOverdue";
	public static final String JSON_KEY_ESTIMATED_START_DATE = "estimatedStartDate";
	public static final String JSON_KEY_ESTIMATED_COMPLETE_DATE = "estimatedCompleteDate";
	public static final String JSON_KEY_STAGES = "stages";
	public static final String JSON_KEY_REMOVE_ONHOLD_RSLT = "removeStageOnHoldResult";	
	public static final String JSON_KEY_PLACE_ONHOLD_RSLT = "placeStageOnHoldResult";
	public static final String JSON_KEY_COMPLETE_STAGE_RSLT = "completeStageResult";
	public static final String JSON_KEY_DISABLE_STAGE_RSLT = "disableStageResult";
	
	//Case stage class
	public static final String CASE_STAGE_CLASS_NAME = "CmAcmStage";
	
	//Assgn to user
	public static final String JSON_KEY_IS_GROUP = "isGroup";
	public static final String JSON_KEY_EMAIL = "email";
	
	public static final String JSON_KEY_REALM = "realm";
	public static final String JSON_KEY_USERID = "id";
	public static final String JSON_KEY_NAME_LOWER_CASE = "name";
	public static final String JSON_KEY_DISPLAY_NAME_LOWER_CASE = "displayName";	
	
	public static final String JSON_KEY_VERSION = "Version";
	
	//Widget Enablement
	public static final String JSON_KEY_WIDGETS = "Widgets";
	public static final String JSON_KEY_CATEGORIES = "Categories";
	
	//Solution Status
	public static final String JSON_KEY_EXPORTED_FILES = "ExportedFiles";
	public static final String JSON_KEY_VCS_COMMIT_STATUS = "VCSCommitStatus";
	public static final String JSON_KEY_VCS_DELIVER_STATUS = "VCSDeliverStatus";
	public static final String JSON_KEY_VCS_HEARTBEAT_UPDATED_ON = "VCSHeartbeatUpdatedOn";
	public static final String JSON_KEY_BASE_CASE_SUPPORT = "hasBaseCaseSupport";
	public static final String JSON_KEY_CONFIG_CONTENTOBJECT_SUPPORT = "isContentObjectSupported";
	public static final String JSON_KEY_SOLUTION_CONVERT_STATUS = "SolutionConvertStatus";
	
	//Business Object Titles
	public static final String JSON_KEY_BOTITLE_DISPLAYNAME = "namePropertyDisplayName";
	public static final String JSON_KEY_BOTITLE_SYMBOLICNAME = "namePropertySymbolicName";
	
	/*Export Import constants */	
	public static final String PARAM_CREATE_NEW_BO_TYPES = "CreateNewBusinessObjects";
	
	
	public static final String PARAM_CALENDAR_URL = "CalendarURL";		
	public static final String PARAM_CALENDAR_EVENTS_GOOD = "Good";
	public static final String PARAM_CALENDAR_EVENTS_INVALID = "Invalid";
	public static final String PARAM_CALENDAR_EVENTS_FAILED = "Failed";
	/**
	 * prefix differs only in case from PARAM_PREFIX (Prefix), so the path variable and the
	 * parameter are distinct names.
	 */
	public static final String PATHINFO_SOLUTIONPREFIX = "prefix";
	
	/**
	 * projectAreaName and serviceDataMapFilePath start in lower case, while the principal and
	 * object store map names start in upper case.
	 */
	public static final String SERVICE_INPUT_PARAMETER_PROJECT_AREA_NAME = "projectAreaName";
	public static final String SERVICE_DATAMAP_FILE_PATH = "serviceDataMapFilePath";
	public static final String PRINCIPAL_DATAMAP_FILE_PATH = "PrincipalDataMapFilePath";
	public static final String OBJECTSTORE_DATAMAP_FILE_PATH = "ObjectStoreDataMapFilePath";
	
	public static final String CONTAINER_REF="ContainerRef";
	public static final String JSON_KEY_TEAMNAMES="TeamNames";
	
	//Content in Http request
	public static final String HTTP_CONTENT_TYPE = "Content-Type";
	public static final String HTTP_CONTENT_TYPE_VALUE = "application/json;charset=UTF-8";
	public static final String HTTP_ACCEPT = "Accept";
	public static final String HTTP_ACCEPT_VALUE = "application/json";
	
	//Rest services
	public static final String JSON_URL = "url";
	public static final String JSON_KEY_REST_DATA = "data";
	/**
	 * includeBAWSystemID begins in lower case, while BAWSystemID and CASESystemID begin in upper
	 * case. All three spell the suffix ID, unlike JSON_KEY_ROOT_SYSTEMID (systemId).
	 */
	public static final String INCLUDE_BAW_SYSTEM_ID = "includeBAWSystemID";
	public static final String BAW_SYSTEM_ID = "BAWSystemID";
	public static final String CASE_SYSTEM_ID = "CASESystemID";	
	
	/*Case analyzer related constants*/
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
	public static final String JSON_KEY_CASE_HISTORY_PROPERTIES= "properties";
	public static final String JSON_KEY_CASE_HISTORY_DATA= "data";
	public static final String JSON_KEY_CASE_HISTORY_CONTINUATION_TOKEN = "continuationToken";
	public static final String JSON_KEY_CASE_HISTORY_SNAPSHOT_NAME = "snapshotName";
	public static final String JSON_KEY_CASE_HISTORY_SNAPSHOT_TIME = "snapshotTime";
	public static final String JSON_KEY_CASE_HISTORY_STATUS = "status";
	public static final String JSON_KEY_CASE_HISTORY_IS_CONTAINER = "isContainer";
	public static final String JSON_KEY_CASE_HISTORY_SEQUENCE_ID = "sequenceId";
	public static final String JSON_KEY_CASE_HISTORY_START_WINDOW = "startWindow";
	public static final String JSON_KEY_CASE_HISTORY_END_WINDOW = "endWindow";
	public static final String JSON_KEY_CASE_HISTORY_CASE_STATUS = "caseStatus";
	public static final String JSON_KEY_CASE_HISTORY_FIRST_EVENT_TIME = "firstEventTime";
	public static final String JSON_KEY_CASE_HISTORY_LAST_EVENT_TIME = "lastEventTime";
	public static final String JSON_KEY_CASE_HISTORY_START_TIME = "startTime";
	public static final String JSON_KEY_CASE_HISTORY_END_TIME = "endTime";
	public static final String JSON_KEY_CASE_HISTORY_COUNT = "count";
	public static final String JSON_KEY_CASE_HISTORY_BINS = "bins";
	public static final String JSON_KEY_CASE_HISTORY_IS_MODIFIED = "isModified";
	public static final String JSON_KEY_CASE_HISTORY_TASK_ID = "taskId";
	public static final String JSON_KEY_CASE_HISTORY_STEP_ID = "stepId";
	
	
	
	public static final String JSON_KEY_CASE_ANALYZER_DATA = "data";

	
	/**
	 * Written entirely in capitals, so exact comparison treats Initiated or initiated as different
	 * strings.
	 */
	public static final String JSON_VALUE_INITIATED = "INITIATED";
	
	
	/**
	 * caseId equals PATHINFO_CASEID, so the path variable and this key share one string.
	 */
	public static final String JSON_KEY_CASE_ID = "caseId";
	
	/* Note: case analyzer constants*/
	public static final String PARAM_TASK_IDS = "taskIds";	
	public static final String PARAM_START_WINDOW = "startWindow";
	public static final String PARAM_END_WINDOW = "endWindow";
	public static final String PARAM_CASE_HISTORY_BATCH_SIZE = "batchSize";
	public static final String PARAM_CASE_HISTORY_CONTINUATION_TOKEN = "continuationToken";	
	public static final String PARAM_PARENT_ID = "parentId";	
	public static final String PARAM_EXCLUDE_HIDDEN_TASKS = "excludeHiddenTasks";
	public static final String PARAM_EXCLUDE_UNSTARTED_TASKS ="excludeUnstartedTasks";
	public static final String PARAM_EXCLUDE_HIDDEN_PROPERTIES = "excludeHiddenProperties";
	/**
	 * Dotted like a property key, while the parameters around it are plain lower camel case words.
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
	public static final String PARAM_CASE_HISTORY_EVENT_TYPES = "eventTypes";
	public static final String PARAM_SNAPSHOT_NAME = "snapshotName";
	public static final String PARAM_EVENT_IDS = "eventIds";
	public static final String PARAM_FUTURE = "future";
	public static final String PARAM_CASEBPMACTIVITY_ID = "bpmactivityId";
	
	/**
	 * Nine lower camel case event type strings, each ending in Event. The upper camel EventType
	 * key in the case history block is a key name, not one of these values.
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
	 * The pattern letters follow java.text.SimpleDateFormat: yyyy is the year, MM the month, dd
	 * the day, HH the hour from 0 to 23, mm the minutes and ss the seconds, while the quoted T and
	 * Z are literal text. The literal Z sets no time zone, so the digits follow whatever zone the
	 * formatter has.
	 */
	public static final String DATE_FORMAT="yyyy-MM-dd'T'HH:mm:ss'Z'";
	/**
	 * Adds .SSS, three digits of milliseconds, so output is 24 characters long instead of 20. A
	 * parser built with one pattern rejects text written with the other, because it meets a period
	 * where it expects Z, or the reverse.
	 */
	public static final String DATE_FORMAT_MSEC="yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	/**
	 * JSON_EQUALS is capitalised as Equals while the keys around it are lower case.
	 * JSON_PARAM_VALUE is lower-case value, distinct from JSON_KEY_VALUE (Value).
	 */
	public static final String JSON_FLDS = "fields";
	public static final String JSON_FIELD = "field";
	public static final String JSON_PARENT_CASEID = "parentCaseId";
	public static final String JSON_OPERATOR = "operator";
	public static final String JSON_EQUALS = "Equals";
	public static final String JSON_PARAM_VALUE = "value";
	public static final String JSON_ORGANIZATION = "organization";
	public static final String JSON_BYTASK = "byTask";
	public static final String JSON_SHARED = "shared";
	public static final String JSON_SIZE = "size";
	public static final String JSON_COND = "conditions";
	public static final String JSON_INTERACTION = "interaction";
	/**
	 * The value uses underscores, unlike the camel case strings elsewhere, and must be sent
	 * exactly so.
	 */
	public static final String JSON_INTERACTIONVALUE = "claimed_and_available";
	
	public static final String JSON_KEY_ASSIGNMENTS = "assignments";
	public static final String JSON_KEY_USERS = "users";
	
	/**
	 * A folder name containing spaces, matched with its spaces and capitals as written.
	 */
	public static final String QUICKTASK_HIDDEN_SUBFOLDER = "Unfiled Quick Task Attachments";
	
	/**
	 * isToDo is a different key from IsToDoTask held by JSON_KEY_IS_TASK_TODO.
	 */
	public static final String JSON_KEY_IS_TODO = "isToDo";

	/**
	 * Property names with the CmAcm prefix, like CASE_STAGE_CLASS_NAME. The snapshot id and name
	 * are two separate properties.
	 */
	public static final String CASE_INSTANCE_PROP_SNAPSHOT_ID = "CmAcmSnapshotId";
	public static final String CASE_INSTANCE_PROP_SNAPSHOT_NAME = "CmAcmSnapshotName";
	
}// RESTConstants
