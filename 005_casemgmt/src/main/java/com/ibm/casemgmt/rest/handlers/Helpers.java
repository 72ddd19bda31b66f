/*
 * Shared static helpers for the case-management REST handlers. They read and check named
 * parameters from the request's resource path, turn task objects into JSON for responses, and turn
 * process-engine property content into a JSON property array with display names and choice-list
 * labels. The task JSON builders format every date through convertDateToString and classify tasks
 * with the four isTask predicates. getJsonProperties relies on a static cache of hidden property
 * names, keyed by object store and class, which loadHiddenProps fills and isHidden reads; both are
 * synchronized on the class, so the shared map is only touched under that lock. Other helpers
 * fetch objects only to prove access or ownership, find class names for event kinds, and build
 * URIs.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.admin.Choice;
import com.filenet.api.admin.ChoiceList;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.constants.TaskState;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectReference;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.MetadataCache;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.Properties;
import com.filenet.api.property.Property;
import com.filenet.api.property.PropertyEngineObject;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.Stage;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.TaskDisabledState;
import com.ibm.casemgmt.api.constants.TaskLaunchMode;
import com.ibm.casemgmt.api.constants.TaskRequiredState;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.tasks.DynamicTask;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.messages.Message;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import filenet.pe.rest.PEResourceRequest;
import filenet.vw.server.rpc.chrpc.CHContent;
import filenet.vw.server.rpc.chrpc.CHSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Helpers {
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");

    /**
     * Maps a property name as it arrives in content to the name used for the metadata lookup in
     * getJsonProperties. For example, "CommentText" is looked up as "CmAcmCommentText". Names not
     * in the map are looked up unchanged, and the JSON "symbolicName" always keeps the name that
     * arrived.
     */
    private static final Map<String, String> symbolicNameMap = new HashMap<String, String>();

    static {
        symbolicNameMap.put("CommentText", "CmAcmCommentText");
        symbolicNameMap.put("CommentID", "Id");
    }

    /**
     * Cache of object store symbolic name to class name to the names of that class's hidden
     * properties. The shown code only adds entries, so each class's list is read from metadata
     * once per process. The HashMap is not thread-safe, which is why both methods that touch it
     * are static synchronized.
     */
    private static Map<String, Map<String, List<String>>> hiddenPropertiesMap = new HashMap<String, Map<String, List<String>>>();

    public static final String DOT_HTML_EXT = ".html";
    public static final String URL_PATH_SEPARATOR = "/";
    public static final String BASEMSGURL = "http://www.vendor.example/blogs/acm";
    /**
     * The pattern is year-month-day, a literal 'T', 24-hour time and a literal 'Z'. Because the Z
     * is a literal and not a zone field, both conversion methods must set the formatter to UTC for
     * the text to be correct.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * A null date gives an empty string instead of an exception, so the JSON builders can pass
     * optional dates such as DateCompleted directly. A new formatter is built on each call because
     * SimpleDateFormat is not safe to share between threads.
     */
    public static String convertDateToString(Date date){
        String dateStr = "";

        if (date == null) {
            return dateStr;
        }

        // create date formatter
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        //set time zone
        formatter.setTimeZone(new java.util.SimpleTimeZone(0, "UTC"));

        dateStr = formatter.format(date);

        return dateStr;
    }

    /**
     * Reverses convertDateToString. The text is read as UTC, and text that does not fit the
     * pattern raises ParseException.
     */
    @Deprecated
    public static Date convertStringToDate(String strDate) throws ParseException{
        // create date formatter
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        //set time zone
        formatter.setTimeZone(new java.util.SimpleTimeZone(0, "UTC"));

        Date date = formatter.parse(strDate);

        return date;
    }

    /**
     * Returns the path helper's value for "solutionName" without any check; the Required variant
     * below adds the presence check.
     */
    public static String getSolutionNameFromResourcePath(ACMResourceRequest acmRequest){
        String solutionName = acmRequest.getPathHelper().getParameter("solutionName");
        return solutionName;
    }

    /**
     * A missing or empty name raises a NOT_FOUND case-management exception with code A0076E, and
     * the parameter name is its message argument.
     */
    public static String getRequiredSolutionNameFromResourcePath(ACMResourceRequest acmRequest) {
        String solutionName = getSolutionNameFromResourcePath(acmRequest);
        if (solutionName == null || solutionName.length() == 0) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                "A0076E.INVALID_RESOURCE_PATH", ErrorCategory.NOT_FOUND, new Object[]{
                "solutionName"});
        }
        return solutionName;
    }

    public static String getCaseTypeNameFromResourcePath(ACMResourceRequest acmRequest) {
        String caseTypeName = acmRequest.getPathHelper().getParameter("caseTypeName");
        return caseTypeName;
    }

    /**
     * Same presence rule as the solution name: null or empty raises A0076E with "caseTypeName" as
     * the argument.
     */
    public static String getRequiredCaseTypeNameFromResourcePath(ACMResourceRequest acmRequest) {
        String caseTypeName = getCaseTypeNameFromResourcePath(acmRequest);
        if (caseTypeName == null || caseTypeName.length() == 0) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                "A0076E.INVALID_RESOURCE_PATH", ErrorCategory.NOT_FOUND, new Object[]{
                "caseTypeName"});
        }
        return caseTypeName;
    }

    public static String getCaseIdFromResourcePath(ACMResourceRequest acmRequest){
        String strCaseId = acmRequest.getPathHelper().getParameter("caseId");
        return strCaseId;
    }

    /**
     * The case id must be present and a GUID without braces; checkIdValueAndThrowOnError enforces
     * both and throws NOT_FOUND otherwise.
     */
    public static String getRequiredAndValidCaseIdFromResourcePath(ACMResourceRequest acmRequest){
        String strCaseId = getCaseIdFromResourcePath(acmRequest);
        checkIdValueAndThrowOnError(strCaseId, "caseId");
        return strCaseId;
    }

    public static String getDocumentIdFromResourcePath(ACMResourceRequest acmRequest){
        String strDocId = acmRequest.getPathHelper().getParameter("documentId");
        return strDocId;
    }

    public static String getObjectStoreIdFromResourcePath(ACMResourceRequest acmRequest){
        String strOsId = acmRequest.getPathHelper().getParameter("objectStoreId");
        return strOsId;
    }

    public static String getObjectStoreNameFromResourcePath(ACMResourceRequest acmRequest){
        String objectStoreName = acmRequest.getPathHelper().getParameter("objectStoreName");
        return objectStoreName;
    }

    /**
     * Applies the same brace-free GUID rule as the case id, but to the object store id taken from
     * the path.
     */
    public static String getRequiredAndValidObjectStoreIdFromResourcePath(ACMResourceRequest acmRequest){
        String osId = getObjectStoreIdFromResourcePath(acmRequest);
        checkIdValueAndThrowOnError(osId, "objectStoreId");
        return osId;
    }

    public static String getTaskNameFromResourcePath(ACMResourceRequest acmRequest){
        String taskName = acmRequest.getPathHelper().getParameter("taskName");
        return taskName;
    }

    /**
     * Null or empty raises A0076E with "taskName" as the argument; any other text is returned
     * unchanged.
     */
    public static String getRequiredTaskNameFromResourcePath(ACMResourceRequest acmRequest) {
        String taskName = getTaskNameFromResourcePath(acmRequest);
        if (taskName == null || taskName.length() == 0) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                "A0076E.INVALID_RESOURCE_PATH", ErrorCategory.NOT_FOUND, new Object[]{
                "taskName"});
        }
        return taskName;
    }

    public static String getTaskIdFromResourcePath(ACMResourceRequest acmRequest){
        String strTaskId = acmRequest.getPathHelper().getParameter("taskId");

        return strTaskId;
    }

    public static String getRequiredAndValidTaskIdFromResourcePath(ACMResourceRequest acmRequest) {
        String strTaskId = getTaskIdFromResourcePath(acmRequest);
        checkIdValueAndThrowOnError(strTaskId, "taskId");
        return strTaskId;
    }

    /**
     * Builds the short task JSON from a content-engine task object. The three state integers are
     * read straight from the property collection by name and written as plain numbers. Date fields
     * go through convertDateToString, so absent dates become empty strings.
     */
    public static JSONObject getTaskJsonFromCmTask(CmTask anTask) throws JSONException{
        JSONObject task = new JSONObject();

        // retrieve values from Task
        Properties taskProps = anTask.getProperties();
        int disabled = taskProps.getInteger32Value("CmAcmDisabledState");
        int required = taskProps.getInteger32Value("CmAcmRequiredState");
        int launchMode = taskProps.getInteger32Value("CmAcmLaunchMode");

        // populate JSON Task object
        task.put("TaskName", anTask.get_Name());
        task.put("TaskId", anTask.get_Id().toString());
        task.put("TaskState", anTask.get_TaskState().getValue());
        task.put("DateCreated", Helpers.convertDateToString(anTask.get_DateCreated()));
        task.put("DateLastModified",
            Helpers.convertDateToString(anTask.get_DateLastModified()));
        // Which date fields appear depends on the state. A WORKING task gets DateStarted only, a
        // COMPLETE task gets both DateStarted and DateCompleted, and a FAILED task gets
        // DateStarted and FailureReason. A task in any other state gets none of these three keys.
        if (anTask.get_TaskState() == TaskState.COMPLETE ||
            anTask.get_TaskState() == TaskState.FAILED ||
            anTask.get_TaskState() == TaskState.WORKING) {
            task.put("DateStarted",
                Helpers.convertDateToString(anTask.get_DateStarted()));
        }
        if (anTask.get_TaskState() == TaskState.COMPLETE) {
            task.put("DateCompleted",
                Helpers.convertDateToString(anTask.get_DateCompleted()));
        }
        if (anTask.get_TaskState() == TaskState.FAILED) {
            task.put("FailureReason", anTask.get_LastFailureReason());
        }
        task.put("RequiredState", required);
        task.put("DisabledState", disabled);
        task.put("LaunchMode", launchMode);

        return task;
    }

    /**
     * Builds the fuller task JSON with capitalized keys from the case API task. It adds flags,
     * restart and roster data, the case type's access rights and the task's properties. The
     * properties are produced by the converter in PUBLIC style, except for DynamicTask instances,
     * which get an empty array.
     */
    public static JSONObject getTaskJsonFromTask(com.ibm.casemgmt.api.tasks.Task task) throws JSONException{
        JSONObject jsonTask = new JSONObject();

        jsonTask.put("TaskName", task.getName());
        jsonTask.put("TaskId", task.getId().toString());
        jsonTask.put("TaskState", task.getState().getValue());
        jsonTask.put("DateCreated", Helpers.convertDateToString(task.getDateCreated()));
        jsonTask.put("DateLastModified", Helpers.convertDateToString(task.getDateLastModified()));
        if (task.getState() == TaskState.COMPLETE ||
            task.getState() == TaskState.FAILED ||
            task.getState() == TaskState.WORKING) {
            jsonTask.put("DateStarted",
                Helpers.convertDateToString(task.getDateStarted()));
        }
        if (task.getState() == TaskState.COMPLETE) {
            jsonTask.put("DateCompleted",
                Helpers.convertDateToString(task.getDateCompleted()));
        }
        if (task.getState() == TaskState.FAILED) {
            jsonTask.put("FailureReason", task.getLastFailureReason());
        }
        jsonTask.put("RequiredState", task.getRequiredState().intValue());
        jsonTask.put("DisabledState", task.getDisabledState().intValue());
        jsonTask.put("LaunchMode", task.getLaunchMode().intValue());
        jsonTask.put("IsHidden", task.isHidden());
        jsonTask.put("IsContainer", task.isContainer());
        jsonTask.put("ProcessInstanceId", task.getProcessInstanceId());
        jsonTask.put("LastRestartDate", Helpers.convertDateToString(task.getLastRestartDate()));
        jsonTask.put("RestartCount", task.getRestartCount());
        jsonTask.put("RosterName", task.getRosterName());
        jsonTask.put("IsTaskBPM", task.isTaskBPM());
        jsonTask.put("IsCustomTask", task.isCustomTask());
        jsonTask.put("IsToDoTask", task.isToDo());

        // Custom tasks have the flow-data validity flag written here. The DynamicTask block below
        // writes the same key again, so for dynamic instances the later value stands.
        if (task.isCustomTask()) {
            DynamicTask dynTask = (DynamicTask) task;
            jsonTask.put("taskDynamicDataValid", dynTask.isFlowDataValid());
        }

        // "taskDynamicData" first holds a boolean. For DynamicTask instances it is then
        // overwritten with the flow data itself, so readers see either false or the flow data.
        boolean instOfDynamic = (task instanceof DynamicTask);
        jsonTask.put("taskDynamicData", instOfDynamic);
        if (instOfDynamic) {
            DynamicTask dynTask = (DynamicTask) task;
            jsonTask.put("taskDynamicDataValid", dynTask.isFlowDataValid());
            jsonTask.put("taskDynamicData", dynTask.getFlowData());
        }

        // Adds three rights flags read from the task's case type. This call needs getCaseType() to
        // be non-null, whereas createPropertiesJSONConverter accepts a null case type.
        includeAccessRightInfo(jsonTask, task.getCaseType());

        // create JSONArray for properties
        JSONArray properties = new JSONArray();

        // populate JSON Properties Array - not for dynamic tasks
        if (!instOfDynamic) {
            PropertiesJSONConverter propsConverter = createPropertiesJSONConverter(task);
            properties = propsConverter.generateJSONPropertiesForTask(task, OVPJsonStyle.PUBLIC, true);
        }
        jsonTask.put("Properties", properties);
        jsonTask.put("DefaultView", task.getDefaultView() != null ? task.getDefaultView() : "");

        return jsonTask;
    }

    /**
     * Builds the camelCase task JSON used in lists and single-item views, with options controlling
     * the extra fields. Null options behave exactly like a new GenerateTaskJsonOptions: no flow
     * data, no case folder id or case type name, and properties retrieved. The repositoryId is
     * copied as "taskRepository" without a check.
     */
    public static JSONObject getTaskJsonFromTask(com.ibm.casemgmt.api.tasks.Task task, String repositoryId, GenerateTaskJsonOptions options)
        throws Exception {
        JSONObject jsonTask = new JSONObject();

        jsonTask.put("taskTypeName", task.getTaskTypeName());

        // The system property is read on every call and defaults to "false". Boolean.parseBoolean
        // treats any text other than a case-insensitive "true" as false.
        String useDisplayNameForSystemTasksParam = System.getProperty("icm.useClassDisplayNameForSystemTasks","false");
        boolean useDisplayNameForSystemTasks = Boolean.parseBoolean(useDisplayNameForSystemTasksParam);

        // the class display name is used only when the system property is set
        if (useDisplayNameForSystemTasks && task.getLaunchMode() != TaskLaunchMode.USER_AUTOMATIC) {

            // retrieve the task name from the class description as well.
            ObjectStore objStore = task.getTaskReference().getParentObjectReference().getFetchlessCEObject();

            // This branch runs only when the property is true and the task is not USER_AUTOMATIC.
            // The task's parent object store is taken fetchless from its reference, and the
            // metadata cache supplies the class description of the task's type. So "taskName"
            // becomes the localized class display name instead of the instance name.
            MetadataCache mCache = Factory.MetadataCache.getDefaultInstance();

            String taskClassSymName = task.getTaskTypeName();

            ClassDescription cd = mCache.getClassDescription(objStore, taskClassSymName);

            String localizedName = cd.get_DisplayName();
            jsonTask.put("taskName", localizedName);
        } else {
            jsonTask.put("taskName", task.getName());
        }

        jsonTask.put("taskId", task.getId().toString());
        jsonTask.put("taskState", task.getState().getValue());
        jsonTask.put("creator", task.getCreator());
        jsonTask.put("dateCreated", Helpers.convertDateToString(task.getDateCreated()));
        jsonTask.put("DateLastModified", Helpers.convertDateToString(task.getDateLastModified()));
        if (task.getState() == TaskState.COMPLETE ||
            task.getState() == TaskState.FAILED ||
            task.getState() == TaskState.WORKING) {
            jsonTask.put("taskDateStarted", Helpers.convertDateToString(task.getDateStarted()));
        }
        if (task.getState() == TaskState.COMPLETE) {
            jsonTask.put("taskDateCompleted", Helpers.convertDateToString(task.getDateCompleted()));
        }
        if (task.getState() == TaskState.FAILED) {
            jsonTask.put("taskLastFailureReason", task.getLastFailureReason());
        }
        jsonTask.put("taskRequiredState", task.getRequiredState().intValue());
        jsonTask.put("taskDisabledState", task.getDisabledState().intValue());
        jsonTask.put("taskLaunchMode", task.getLaunchMode().intValue());
        jsonTask.put("taskIsHidden", task.isHidden());
        jsonTask.put("taskIsContainer", task.isContainer());
        jsonTask.put("isToDo", task.isToDo());
        jsonTask.put("taskProcessInstanceId", task.getProcessInstanceId());
        jsonTask.put("taskLastRestartDate", Helpers.convertDateToString(task.getLastRestartDate()));
        jsonTask.put("taskRestartCount", task.getRestartCount());
        jsonTask.put("taskRosterName", task.getRosterName());

        boolean isDynamicTask = (task instanceof DynamicTask);

        jsonTask.put("taskIsDynamic", isDynamicTask);
        if (isDynamicTask) {
            DynamicTask dynTask = (DynamicTask) task;
            jsonTask.put("taskDynamicDataValid", dynTask.isFlowDataValid());
            // Dynamic tasks always get the validity flag, but the flow data itself is added only
            // for single-item requests.
            if (options != null && options.singleItem)
                jsonTask.put("taskDynamicData", dynTask.getFlowData());
        }

        // the first matching grouping is assigned
        if (isTaskDisabled(task)) {
            // The order of the checks decides overlaps. An enabled, unstarted DynamicTask whose
            // required state is OPTIONAL passes both the optional and the dynamic tests, and gets
            // "optional". A dynamic task that has reached WORKING or later passes the required
            // test and gets "required". Every ENABLED task gets a grouping. The key is left out
            // only when the disabled state is neither ENABLED nor one of the three states
            // isTaskDisabled accepts.
            jsonTask.put("grouping", "disabled");
        }
        else if (isTaskRequired(task)) {
            jsonTask.put("grouping", "required");
        }
        else if (isTaskOptional(task)) {
            jsonTask.put("grouping", "optional");
        }
        else if (isTaskDynamic(task)) {
            jsonTask.put("grouping", "dynamic");
        }

        jsonTask.put("taskRepository", repositoryId);

        // The case folder id and case type name are added only when the options ask for them, so
        // list callers can skip that lookup.
        if (options != null && options.needCaseFolderId) {
            jsonTask.put("caseFolderId", task.getCaseFolderId().toString());
        }
        if (options != null && options.needCaseTypeName) {
            jsonTask.put("caseTypeName", task.getFetchlessCaseType().getName());
        }

        // create JSONArray for properties
        JSONArray properties = new JSONArray();

        // populate JSON Properties Array - not for dynamic tasks
        if (!isDynamicTask) {
            // When properties are not retrieved, the empty array is still written, so the
            // "properties" key is always present.
            if (options == null || (options != null && options.retrieveProperties)) {
                PropertiesJSONConverter propsConverter = createPropertiesJSONConverter(task);
                properties = propsConverter.generateJSONPropertiesForTask(task, OVPJsonStyle.PUBLIC, true);
            }
        }

        jsonTask.put("properties", properties);
        jsonTask.put("defaultView", task.getDefaultView() != null ? task.getDefaultView() : "");

        return jsonTask;
    }

    /**
     * Copies the case type's instance-creation, annotation and subfolder rights onto the given
     * JSON object under fixed capitalized keys.
     */
    private static void includeAccessRightInfo(JSONObject taskTypeJo, CaseType caseType) throws JSONException {
        boolean hasInstanceCreationRights = caseType.hasInstanceCreationRights();
        boolean hasAnnotateCreationRights = caseType.hasAnnotateCreationRights();
        boolean hasCreateSubfolderRights = caseType.hasCreateSubfolderRights();

        taskTypeJo.put("HasInstanceCreationRights", hasInstanceCreationRights);
        taskTypeJo.put("HasAnnotationRights", hasAnnotateCreationRights);
        taskTypeJo.put("HasCreateSubfolderRights", hasCreateSubfolderRights);
    }

    /**
     * Path ids must be non-empty and pass Id.isId while not starting with "{". For example, a
     * braced GUID is rejected even though Id.isId accepts it. A missing value reports the id name,
     * while a badly formed value reports the value itself; both use NOT_FOUND.
     */
    public static void checkIdValueAndThrowOnError(String idValue, String idName){
        if (idValue == null || idValue.length() == 0) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                "A0076E.INVALID_RESOURCE_PATH", ErrorCategory.NOT_FOUND, new Object[]{idName});
        }
        if (!(Id.isId(idValue) && !idValue.startsWith("{"))) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                "A0076E.INVALID_RESOURCE_PATH", ErrorCategory.NOT_FOUND, new Object[]{idValue});
        }
    }

    /**
     * Request-parameter ids follow the opposite brace rule: they must start with "{". Null raises
     * a BAD_REQUEST error for a missing parameter. An empty string passes the null check and fails
     * the format check, which raises ILLEGAL_ARGUMENT with both the name and the value.
     */
    public static void checkParameterIdValueAndThrowOnError(String idValue, String idName){
        if (idValue == null) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                "A0020E.MISSING_REQUEST_PARAM", ErrorCategory.BAD_REQUEST, new Object[]{
                idName});
        }
        if (!(Id.isId(idValue) && idValue.startsWith("{"))) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                "A0004E.ARGUMENT_INVALID_VALUE", ErrorCategory.ILLEGAL_ARGUMENT, new Object[]{
                idName, idValue});
        }
    }

    /**
     * The body is always an empty JSON object; only the status code passed in varies.
     */
    public static JSONACMResourceResponse generatePostResponse(int scCode) {
        JSONObject result = new JSONObject(); // empty response
        JSONACMResourceResponse response = new JSONACMResourceResponse(scCode, result);

        return response;
    }

    /**
     * Derives the case history store name by appending a fixed suffix, for example "TOS" becomes
     * "TOS_EventExportStore".
     */
    public static String getNewCaseHistoryStoreName(String targetObjectStoreSymbolicName) {
        return targetObjectStoreSymbolicName + "_EventExportStore";
    }

    /**
     * Calling this twice gives the same result: a value that already starts with "{" is returned
     * unchanged, and "abc" becomes "{abc}". Only the leading brace is checked, and guid must not
     * be null.
     */
    public static String addCurlyBracesToGuid(String guid) {
        String guidWithBraces = null;

        if (guid.startsWith("{")) {
            guidWithBraces = guid;
        } else {
            guidWithBraces = "{" + guid + "}";
        }

        return guidWithBraces;
    }

    /**
     * Changes the array in place, wrapping each element that lacks a leading "{". Elements must
     * not be null.
     */
    public static void addCurlyBracesToGuid(String[] guids) {
        for (int i=0; i<guids.length; i++) {
            if (!guids[i].startsWith("{")) {
                guids[i] = "{" + guids[i] + "}";
            }
        }
    }

    /**
     * Fetches the case folder with only its Id property and discards the result. Callers treat a
     * normal return as permission granted, because nothing is returned.
     */
    public static void permissionGranted(ObjectStore objStore, String caseId) {
        // fetch the case folder and verify the Id
        FilterElement fe = new FilterElement(null, null, Boolean.TRUE, "Id", null);
        PropertyFilter pf = new PropertyFilter();
        pf.addIncludeProperty(fe);
        Factory.Folder.fetchInstance(objStore, caseId, pf);
        // if permission is denied the fetch above throws
    }

    /**
     * Each subject that differs from caseId is fetched as a task with only Id and Coordinator. Its
     * Coordinator's object identity must equal caseId in braced form, or A0728E is raised naming
     * that subject. The skip test is an exact string compare, so a subject "{abc}" is not skipped
     * for caseId "abc"; it is then fetched as a task.
     */
    public static void verifyCaseOwnerships(ObjectStore objStore, String caseId, String[] subjects) {
        // create a filter element for Id and Coordinator
        PropertyFilter pf = new PropertyFilter();
        FilterElement fe = new FilterElement(Integer.valueOf(0), null, Boolean.FALSE, "Id", null);
        pf.addIncludeProperty(fe);
        fe = new FilterElement(Integer.valueOf(0), null, Boolean.FALSE, "Coordinator", null);
        pf.addIncludeProperty(fe);
        for (int i=0; i<subjects.length; i++) {
            if (subjects[i].compareTo(caseId) != 0) {
                CmTask task = Factory.CmTask.fetchInstance(objStore, new Id(subjects[i]), pf);
                PropertyEngineObject peo = (PropertyEngineObject)task.getProperties().get("Coordinator");
                String objectIdentity = peo.getObjectReference().getObjectIdentity();
                if (objectIdentity.compareTo(Helpers.addCurlyBracesToGuid(caseId)) != 0) {
                    // the subject is not owned by the case
                    throw ApiBridge
                        .getCaseMgmtExceptionClassBridge()
                        .createException(
                            "A0728E.CASE_HISTORY_PERMISSION_ERROR_SUBJECT_NOT_OWNED_BY_CASE",
                                new Object[] {subjects[i], null });
                }
            }
        }
    }

    /**
     * The type is matched ignoring case against three event kinds, and only the class
     * description's symbolic name is fetched. Any other type returns null. For "documentEvent" the
     * id is a version series id, the class comes from its current version, and engine errors give
     * null. For the other two kinds, fetch errors propagate.
     */
    public static String getClassName(ObjectStore os, String type, String id){
        String className = null;

        if(type.equalsIgnoreCase("caseEvent")){
            PropertyFilter pf = new PropertyFilter();
            pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, 
                    "ClassDescription", null));
            pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, 
                    "SymbolicName", null));
            Folder f = Factory.Folder.fetchInstance(os, new Id(id), pf);
            className = f.get_ClassDescription().get_SymbolicName();
        }
        else  if(type.equalsIgnoreCase("documentEvent")){
            try {
                PropertyFilter pf = new PropertyFilter();
                pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, 
                    "ClassDescription", null));
                pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, 
                    "SymbolicName", null));
                pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE,
                    "CurrentVersion", null));
                VersionSeries vs = Factory.VersionSeries.fetchInstance(os, new Id(id), pf);
                Document d = (Document)vs.get_CurrentVersion();
                className = d.get_ClassDescription().get_SymbolicName();
            } catch (EngineRuntimeException ere) {
                // the class name stays null when the document cannot be fetched
            }
        }
        else  if(type.equalsIgnoreCase("taskEvent")){
            PropertyFilter pf = new PropertyFilter();
            pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, 
                    "ClassDescription", null));
            pf.addIncludeProperty(new FilterElement(Integer.valueOf(1), null, Boolean.TRUE, 
                    "SymbolicName", null));
            CmTask t = Factory.CmTask.fetchInstance(os, new Id(id), pf);
            className = t.get_ClassDescription().get_SymbolicName();
        }

        return className;
    }

    /**
     * Convenience overload with no class name, so no hidden-property filtering takes place.
     */
    public static JSONArray getJsonProperties(CHSession ses, int region, Locale locale, ObjectStore objStore, CHContent[] props, List<String> filter, String caseId) throws Exception{
        return getJsonProperties (ses, region, locale, objStore, props, filter, null, false, caseId);
    }

    /**
     * Fills the cache for one store and class on first use. It keeps property descriptions whose
     * IsHidden is TRUE, and treats a null IsHidden as not hidden. An empty list is cached too, so
     * a class with no hidden properties is not read from metadata again.
     */
    private static synchronized void loadHiddenProps(ObjectStore objStore, String ClassName) {
        String objStoreName = objStore.get_SymbolicName();
        Map<String, List<String>> osMap = hiddenPropertiesMap.get(objStoreName);
        if (osMap == null) {
            osMap = new HashMap<String, List<String>>();
            hiddenPropertiesMap.put(objStoreName, osMap);
        }

        List<String> entityHiddenPropList = osMap.get(ClassName);
        if (entityHiddenPropList == null) { // not there, so need to fetch it
            entityHiddenPropList = new ArrayList<String>();

            // retrieve the property descriptions
            MetadataCache mcache = Factory.MetadataCache.getDefaultInstance();
            ClassDescription cd = mcache.getClassDescription(objStore, ClassName);
            PropertyDescriptionList pdl = cd.get_PropertyDescriptions();
            Iterator it = pdl.iterator();
            while (it.hasNext()) {
                PropertyDescription pd = (PropertyDescription) it.next();
                if (pd.get_IsHidden() != null && pd.get_IsHidden()) {
                    entityHiddenPropList.add(pd.get_SymbolicName());
                }
            }

            osMap.put(ClassName, entityHiddenPropList);
        }
    }

    /**
     * Turns process-engine content into a JSON array of property objects. Each item passes four
     * checks in order: hidden-property exclusion, the fixed system-name list, the caller's filter,
     * and then display-name and value resolution. The description lookup uses the content's
     * SourceClassId as its class. caseId is only used to resolve CmAcmStageStatus values.
     */
    public static JSONArray getJsonProperties(CHSession ses, int region, Locale locale, ObjectStore objStore, CHContent[] props, List<String> filter, String ClassName,
        boolean excludeHiddenProperties, String caseId) throws Exception{

        String methodName = "getJsonProperties";

        JSONArray properties = new JSONArray();
        //Map for already retrieved choicelists
        Map<String, ChoiceList> choiceListCache = new HashMap<String, ChoiceList>();

        Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");

        // The hidden-name cache is loaded before the empty-input check, so even a call with no
        // content fills it for that class.
        if (ClassName != null && excludeHiddenProperties) {
            loadHiddenProps(objStore, ClassName);
        }

        if (props == null || props.length == 0) {
            return properties;
        }

        // find the source class ID property
        String sourceClassId = null;
        // The first content item named SourceClassId, matched ignoring case, supplies the class
        // for description lookups. If none is present, retrievePropertyDescription searches its
        // default classes.
        for (CHContent c : props) {
            if (c.getSymbolicName().equalsIgnoreCase("SourceClassId")) {
                sourceClassId = c.getValue();
                break;
            }
        }

        // These names never appear in the output; they are matched ignoring case, so "id" is
        // dropped as well as "Id".
        final String[] systemPropsToFilterOut = { "SourceClassId", "Id", "CurrentVersion", "CmAcmObjectState",
            "CommentId", "WorkClassName", "WorkflowNumber", "ObjectClass", "RegionId", "RestartCount",
            "LastRestartDate", "QueueName", "ISName", "WobNumber" };

        for (int i = 0; i < props.length; i++) {
            if (ClassName != null && excludeHiddenProperties) {
                if (isHidden(objStore, ClassName, props[i].getSymbolicName())) {
                    continue; // to next item
                }
            }

            boolean skip = false;
            for (String prop : systemPropsToFilterOut) {
                if (prop.equalsIgnoreCase(props[i].getSymbolicName())) {
                    skip = true;
                    break;
                }
            }

            if (skip) {
                continue; // to next item
            }

            boolean process = false;
            JSONObject property = new JSONObject();
            // A null filter includes every property, while an empty list includes none. Filter
            // names must match exactly, case included, unlike the system-name check above.
            if (filter != null) {
                // iterate through filters to see if current object property should be added

                String searchStr = props[i].getSymbolicName();
                for (String symName : filter) {
                    CaseMgmtLogger.info(logger, new String[]{methodName, "filterPropName: " + symName});
                    if (searchStr.contentEquals(symName)) {
                        process = true;
                        break;
                    }
                }

            }
            else {
                process = true;
            }

            if (process) {
                String symbolicName = props[i].getSymbolicName();
                // The rename lookup is case-sensitive; for example, "commenttext" is not mapped.
                String effectiveSymbolicName = symbolicNameMap.get(symbolicName);
                if (effectiveSymbolicName == null) {
                    effectiveSymbolicName = symbolicName;
                }
                String displayName = null;
                String translatedValue = null;

                ChoiceList propChoiceList = null;

                // hard coding to handle CHV responses
                if (props[i].getSymbolicName().equalsIgnoreCase("Response")) {
                    // Response values get a fixed localized label in the request locale, and the
                    // session translates the value for this object store and region. If the
                    // translation throws, translatedValue stays null and the raw value is used
                    // further down.
                    Message msgBundle = new Message("A0784I.CHV_RESPONSE_LABEL");
                    displayName = msgBundle.getFormattedText(locale);

                    try {
                        translatedValue = ses.translate(props[i].getValue(), objStore.get_SymbolicName(), region);
                    } catch (Throwable t) {
                    }
                }
                else {
                    // The display name and choice list come from the property description. Choice
                    // lists are cached by id only for the length of this call, so several
                    // properties sharing a list fetch it once per request.
                    PropertyDescription propDesc = retrievePropertyDescription(effectiveSymbolicName, objStore, sourceClassId);
                    if (propDesc != null) {
                        displayName = propDesc.get_DisplayName();
                        // See if we can get a choicelist for this property
                        String choiceListId = getChoiceListId(propDesc.getProperties());
                        if (choiceListId != null) {
                            if (choiceListCache.containsKey(choiceListId)) {
                                propChoiceList = choiceListCache.get(choiceListId);
                            } else {
                                propChoiceList = propDesc.get_ChoiceList();
                                choiceListCache.put(choiceListId, propChoiceList);
                            }
                        }
                    }
                    else {
                        // if we are here we could not find a match so use what we sent...
                        displayName = effectiveSymbolicName;
                    }
                }

                CaseMgmtLogger.info(logger, new String[]{methodName, "symBolicName: " + props[i].getSymbolicName()});
                property.put("symbolicName", props[i].getSymbolicName());
                CaseMgmtLogger.info(logger, new String[]{methodName, "displayName: " + displayName});
                property.put("displayName", displayName);
                CaseMgmtLogger.info(logger, new String[]{methodName, "type: " + props[i].getType()});
                property.put("type", props[i].getType());
                CaseMgmtLogger.info(logger, new String[]{methodName, "isArray: " + props[i].getIsArray()});
                property.put("isArray", props[i].getIsArray());

                // Value precedence is the translated Response text first, then the array branch,
                // then the single-value branch.
                if (translatedValue != null) {
                    CaseMgmtLogger.info(logger, new String[]{methodName, "translatedValueString: " + translatedValue});
                    property.put("value", translatedValue);
                } else if (props[i].getIsArray()) {
                    JSONArray values = new JSONArray();
                    try {

                        String strValue = props[i].getValue();

                        CaseMgmtLogger.info(logger, new String[]{methodName, "multiValueString: " + strValue});

                        if (strValue != null && strValue.length() > 0) {
                            // Array values arrive as JSON array text, and null or empty text gives
                            // an empty array. Each element is mapped to its choice display name,
                            // or kept as its own string when there is no match. For example,
                            // values [1,2] with a LONG list mapping 1 to "Low" give displayValue
                            // ["Low","2"].
                            values = new JSONArray(strValue);
                        }
                        property.put("value", values);

                        // if we have choicelists look up the corresponding value
                        if (propChoiceList != null) {
                            JSONArray choiceDisplayNames = new JSONArray();

                            for (Object o : values) {
                                String choiceValueString = o.toString();
                                final String choiceDisplayName = lookupChoiceValueDisplayName(choiceValueString, propChoiceList);

                                if (choiceDisplayName != null) {
                                    choiceDisplayNames.add(choiceDisplayName);
                                } else {
                                    choiceDisplayNames.add(choiceValueString);
                                }
                            }

                            CaseMgmtLogger.info(logger, new String[]{methodName, "multiDisplayValueString: " + choiceDisplayNames.toString()});
                            property.put("displayValue", choiceDisplayNames);
                        }
                    }
                    catch (Exception e) {
                        throw e;
                    }
                } else {
                    String value = null;
                    // For CmAcmStageStatus, the raw value is passed to fetchSpecifiedStage on the
                    // case identified by caseId, and the stage name replaces it, or null when no
                    // stage is found. caseId must therefore be a valid id whenever this property
                    // is processed.
                    if(props[i].getSymbolicName().equals("CmAcmStageStatus")){
                        Case c = Case.getFetchlessInstance(new ObjectStoreReference(objStore), new Id(caseId)); 
                        Stage curStage = c.fetchSpecifiedStage(props[i].getValue());
                        if(curStage != null){
                            value = curStage.getName();
                        }
                    }
                    else{
                        value = props[i].getValue();
                    }
                    CaseMgmtLogger.info(logger, new String[]{methodName, "singleValueString: " + value});
                    property.put("value", value);

                    // see if single-valued property has a choicelist
                    if (propChoiceList != null) {
                        // Unlike the array branch, there is no fallback here: when no choice
                        // matches, displayValue receives null and not the raw value.
                        String choiceDisplayName = lookupChoiceValueDisplayName(value, propChoiceList);
                        CaseMgmtLogger.info(logger, new String[]{methodName, "singleDisplayValueString: " + choiceDisplayName});
                        property.put("displayValue", choiceDisplayName);
                    }
                }

                properties.add(property);
            }
        }

        return properties;
    }

    /**
     * The classes to search are chosen in this order: "FolderName" searches only Folder; otherwise
     * the given class; otherwise Folder, Document, Annotation and CmAcmCaseTask in turn. For each
     * class, its own property descriptions are searched before those of its proper subclasses. The
     * first exact, case-sensitive match is returned, and null is returned when nothing matches.
     */
    public static PropertyDescription retrievePropertyDescription(String symbolicName, ObjectStore objStore, String objectClass) {
        String[] filters;
        if (symbolicName.equals("FolderName")) {
            filters = new String[]{
                "Folder"};
        }
        else if (objectClass != null) {
            filters = new String[]{
                objectClass};
        }
        else {
            filters = new String[]{
                "Folder", "Document", "Annotation", "CmAcmCaseTask"};
        }

        MetadataCache mcache = Factory.MetadataCache.getDefaultInstance();
        for (int i = 0; i < filters.length; i++) {
            PropertyFilter pf = new PropertyFilter();
            pf.addIncludeType(0, null, Boolean.TRUE, FilteredPropertyType.ANY, null);

            ClassDescription cd = mcache.getClassDescription(objStore, filters[i]);

            Properties props = null;
            Iterator it = null;

            PropertyDescriptionList propertyDescriptions = cd.get_PropertyDescriptions();
            Iterator pDescIter = propertyDescriptions.iterator();
            while (pDescIter.hasNext()) {
                PropertyDescription pDesc = (PropertyDescription) pDescIter.next();
                String propDefName = pDesc.get_SymbolicName();
                if (symbolicName.contentEquals(propDefName)) {
                    return pDesc;
                }
            }
            // not found in the property descriptions, try the proper subclass property descriptions
            PropertyDescriptionList propDescList = cd.get_ProperSubclassPropertyDescriptions();
            Iterator propDescsIt = propDescList.iterator();
            while(propDescsIt.hasNext()) {
                PropertyDescription pDesc = (PropertyDescription) propDescsIt.next();
                if(symbolicName.contentEquals(pDesc.get_SymbolicName())) {
                    return pDesc;
                }
            }
        }

        return null;
    }

    /**
     * Returns the object identity of the description's ChoiceList reference, which
     * getJsonProperties uses as its cache key. Null properties, a missing property (the lookup
     * throws) or a null reference all give null.
     */
    private static String getChoiceListId(Properties properties) {
        String choiceListId = null;
        Property prop = null;
        if (properties == null) {
            return choiceListId;
        }
        try{
            prop = properties.get("ChoiceList");
        }catch(EngineRuntimeException ere) {
            // prop is not found, so we have a null prop
        }

        if(prop != null)    {
            ObjectReference objRef = ((PropertyEngineObject)prop).getObjectReference();
            if(objRef != null)  {
                choiceListId = objRef.getObjectIdentity();
            }
        }
        return choiceListId;
    }

    /**
     * Matching depends on the list's data type. For LONG the integer's string form is compared, so
     * "5" matches 5; for STRING the strings are compared directly. Any other type never matches,
     * and a null value never matches either. The first matching choice's display name is returned,
     * or null.
     */
    public static String lookupChoiceValueDisplayName(final String value, final ChoiceList choiceList)
    {
        final TypeID choiceListType = choiceList.get_DataType();

        final Iterator<?> iterator = choiceList.get_ChoiceValues().iterator();

        while (iterator.hasNext()) {
            final Object choiceObject = iterator.next();

            Choice c = (Choice) choiceObject;
            if (choiceListType == TypeID.LONG) {
                if (c.get_ChoiceIntegerValue().toString().equals(value)) {
                    return c.get_DisplayName();
                }
            } else if (choiceListType == TypeID.STRING) {
                if (c.get_ChoiceStringValue().equals(value)) {
                    return c.get_DisplayName();
                }
            }
        }
        return null;
    }

    //parse input string and build the parameters into List object
    //parameters must be separated by a plus sign like "order+page+pageSize"
    public static List<String> buildParameterList(String paramString) 
    {
        List<String> filter = null;
        if(paramString != null && !paramString.equalsIgnoreCase("")) 
        {
            String propDelims = "+";
            String[] tokenResults = paramString.split("\\" + propDelims); //split string by delimiter ex. "+"
            filter = new ArrayList<String>();  
            for (int i = 0; i < tokenResults.length; i++) 
            {
                filter.add(tokenResults[i]);
            }
        }
        return filter;
    }

    /**
     * The context is null when the task has no case type; otherwise it carries the case type's
     * object store and name.
     */
    private static PropertiesJSONConverter createPropertiesJSONConverter(com.ibm.casemgmt.api.tasks.Task task) {
        PropertiesJSONConverter.ConversionContext ctx = null;
        CaseType ct = task.getCaseType();
        if (ct != null) {
            ctx = new PropertiesJSONConverter.ConversionContext(ct.getObjectStoreReference()).setCaseTypeName(ct.getName());
        }
        return new PropertiesJSONConverter(ctx);
    }

    /**
     * The context always uses the given object store reference; the case type name is added only
     * when the task has a case type.
     */
    public static PropertiesJSONConverter createPropertiesJSONConverter(ObjectStoreReference targetOSRef, com.ibm.casemgmt.api.tasks.Task task) {
    	PropertiesJSONConverter.ConversionContext ctx = new PropertiesJSONConverter.ConversionContext(targetOSRef);
        CaseType ct = task.getCaseType();
        if (ct != null) {
            ctx.setCaseTypeName(ct.getName());
        }
        return new PropertiesJSONConverter(ctx);
    }

    /**
     * Only these three disabled states count; ENABLED and any other state give false.
     */
    public static boolean isTaskDisabled(com.ibm.casemgmt.api.tasks.Task task) {
        TaskDisabledState disabledState = task.getDisabledState();

        // tasks that are disabled by these entities...
        if ((disabledState == TaskDisabledState.DISABLED_BY_USER) ||
            (disabledState == TaskDisabledState.DISABLED_BY_EXCLUSIVE) ||
            (disabledState == TaskDisabledState.DISABLED_ABORTED)) {

            // ...are disabled...
            return true;
        }

        return false;
    }

    /**
     * The task must be ENABLED, and it must either be non-optional and not dynamic, or have
     * reached at least WORKING by numeric state value. For example, an enabled dynamic task that
     * is WORKING is required, and an enabled optional task that has not started is not.
     */
    public static boolean isTaskRequired(com.ibm.casemgmt.api.tasks.Task task) {
        TaskRequiredState requiredState = task.getRequiredState();
        TaskDisabledState disabledState = task.getDisabledState();
        int taskState = task.getState().getValue();
        boolean instOfDynamic = (task instanceof DynamicTask);

        // enabled tasks that are required and not dynamic, or already started
        if (((requiredState != TaskRequiredState.OPTIONAL && !instOfDynamic)
            || taskState >= TaskState.WORKING.getValue())
            && disabledState == TaskDisabledState.ENABLED) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * True only for tasks that are enabled, OPTIONAL and whose state value is still below WORKING;
     * once started, such a task counts as required.
     */
    public static boolean isTaskOptional(com.ibm.casemgmt.api.tasks.Task task) {
        TaskRequiredState requiredState = task.getRequiredState();
        TaskDisabledState disabledState = task.getDisabledState();
        int taskState = task.getState().getValue();

        if (requiredState == TaskRequiredState.OPTIONAL
            && disabledState == TaskDisabledState.ENABLED
            && (taskState < TaskState.WORKING.getValue())) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * True for enabled DynamicTask instances that have not reached WORKING, whatever their
     * required state.
     */
    public static boolean isTaskDynamic(com.ibm.casemgmt.api.tasks.Task task) {
        TaskDisabledState disabledState = task.getDisabledState();
        int taskState = task.getState().getValue();
        boolean instOfDynamic = (task instanceof DynamicTask);

        if (instOfDynamic
            && disabledState == TaskDisabledState.ENABLED
            && (taskState < TaskState.WORKING.getValue())) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Case-insensitive match against the cached list. It gives false when loadHiddenProps has not
     * yet run for this store and class, which is why getJsonProperties loads the cache before
     * filtering.
     */
    private static synchronized boolean isHidden(ObjectStore objStore, String ClassName, String propName) {
        boolean retval = false;

        Map<String, List<String>> osMap = hiddenPropertiesMap.get(objStore.get_SymbolicName());
        if (osMap != null) {
            List<String> entityHiddenPropList = osMap.get(ClassName);
            if (entityHiddenPropList != null) {
                for (String prop : entityHiddenPropList) {
                    if (prop.equalsIgnoreCase(propName)) {
                        retval = true;
                        break;
                    }
                }
            }
        }

        return retval;
    }

    /**
     * The switch falls through on purpose. The full form gives context path, then version path,
     * then path; the version form gives version path, then path; any other form gives the path
     * alone. With context "/ctx", no version.path set and path "/cases", the full form yields
     * "/ctx/v1/cases".
     */
    public static String buildURI(PEResourceRequest peResReq, String path) {
        StringBuffer b = new StringBuffer();
        switch (peResReq.getConfiguration().getUriForm()) {
            case full:
                b.append(peResReq.getServletContextPath());
                // the full form also includes the version path
            case version:
                b.append(peResReq.getConfiguration().getProperty("version.path", "/v1"));
                break;
            default:
                break;
        }
        b.append(path);
        return b.toString();
    }

    /**
     * Returns the name of the case's current stage, or null when the case has no current stage.
     */
    public static String getCaseStageDisplayName(ObjectStoreReference objectStoreRef, Id caseId)
    {
        String stageName = null;
        Case c = Case.getFetchlessInstance(objectStoreRef, caseId);
        Stage curStage = c.fetchCurrentStage();
        if (curStage != null) {
            stageName = curStage.getName();
        }

        return stageName;
    }

    /**
     * Fetches only DisplayName, through the connection of the target object store. When the
     * display name is null or empty, the user id itself is returned.
     */
    public static String getUserDisplayName(ObjectStoreReference targetOSRef, String userId) {
        PropertyFilter pf = new PropertyFilter();
        pf.addIncludeProperty(Integer.valueOf(0), null, null, "DisplayName", null);

        User currentUser = Factory.User.fetchInstance(targetOSRef.getFetchlessCEObject().getConnection(), userId, pf);
        String userDisplayNameFromP8 = currentUser.get_DisplayName();

        String displayName = null;
        if (userDisplayNameFromP8 != null && userDisplayNameFromP8.length() > 0) {
            displayName = userDisplayNameFromP8;
        } else {
            displayName = userId;
        }

        return displayName;
    }

    /**
     * Options for the camelCase getTaskJsonFromTask. The defaults match passing null: no flow
     * data, no case folder id, no case type name, and properties retrieved.
     */
    public static final class GenerateTaskJsonOptions{
        public boolean singleItem = false;
        public boolean needCaseFolderId = false;
        public boolean needCaseTypeName = false;
        public boolean retrieveProperties = true;
    }
}
