/*
 * Serves a REST GET that gathers a case's tasks from three sources: process tasks from the BAW/BPM
 * server, quick tasks, and To Do case tasks. Each task is wrapped in a CaseTask that holds its
 * type, id, name, due date, assignee, state, start time and full JSON. Both request paths read the
 * case id from the resource path and require the TargetObjectStore parameter. The case id is put
 * in braces before any lookup. With a taskId parameter, only BPM tasks are searched for one match.
 * Without it, all three lists are merged, sorted and returned with two capability flags.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.quicktasks.QuickTask;
import com.ibm.casemgmt.api.tasks.Task;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.BPMRestServiceResource;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.workplace.servlets.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.json.JSON;
import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CaseBAWTasks extends BaseHandler
{
    private static final String CLASS_NAME = "CaseBAWTasks";
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");

    /**
     * GET: Returns all BAW, quick, TODO tasks associated with the case.
     * If "taskId" is provided, returns single case task matching the task id.
     * 
     * Query parameters:
     * TargetObjectStore: Symbolic name of target FileNet object store. Mandatory.
     */
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
    {
        // The request id is added to the method name so that the entry and exit log lines of
        // concurrent requests can be paired.
        String methodName = "onGet:"+acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);

        try {
            // Only null is tested, so a taskId given with an empty value still selects the
            // single-task path, which then finds no match.
            String taskId=acmRequest.getRequestParamOneIgnoreCase("taskId", null);
            if (taskId!=null) {
                return this.retrieveGivenBPMTaskInfo(taskId, acmRequest);
            }
            else 
                return this.startRetrievingTasks(acmRequest);
        } finally {
            // Exit is logged in finally, so it is recorded even when either path throws.
            CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
        }
    }
    
    /*
     * Return specific BPM task using task Id specified in the url. 
     */
    private IACMResourceResponse retrieveGivenBPMTaskInfo(String taskId,ACMResourceRequest acmRequest) throws Exception 
    {
        IACMResourceResponse response = null; 
        String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
        String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
        ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
        JSONArray tasks = new JSONArray();
        // The braced id is also the one embedded in the diagram and audit links built for each BPM
        // task.
        caseId = Helpers.addCurlyBracesToGuid(caseId);

        // optionally hide tasks of external processes
        String externalProcessWorkItems=acmRequest.getRequestParamOneIgnoreCase("hideExternalProcessTasks", null);
        // Boolean.parseBoolean yields true only for "true" in any letter case. "yes", "1" or an
        // absent parameter all leave filtering off.
        boolean filterExtProcessWorkItems=false;
        if(externalProcessWorkItems!=null)
            filterExtProcessWorkItems=Boolean.parseBoolean(externalProcessWorkItems);
        // Only BPM tasks are searched here, so a quick task or To Do task id never matches on this
        // path.
        ArrayList<CaseTask> bawTaskList = this.retrieveBPMTasks(caseId, targetOSRef,acmRequest,filterExtProcessWorkItems);

        CaseTask targetCaseTask=null;
        for(CaseTask task:bawTaskList) {
            // Ids are compared ignoring case, and the first match wins. For BPM tasks the id is
            // the TASK.TKIID value.
            if(task.getTaskId().equalsIgnoreCase(taskId)){
                targetCaseTask=task;
                break;
            }
        }
        JSONObject result = new JSONObject();
        // No match still returns a normal response whose data is JSON null, not an error.
        if(targetCaseTask!=null)
            result.put("data", targetCaseTask.toJSON());
        else
            result.put("data",JSONObject.NULL);
        response =  new JSONACMResourceResponse(result);
        return response;
    }
    /*
     * Return BPM tasks, quick tasks and TODO tasks.
     */
    private IACMResourceResponse startRetrievingTasks(ACMResourceRequest acmRequest) throws Exception 
    {
        IACMResourceResponse response = null; 
        String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
        String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");

        // optionally hide tasks of external processes
        String externalProcessWorkItems=acmRequest.getRequestParamOneIgnoreCase("hideExternalProcessTasks", null);
        boolean filterExtProcessWorkItems=false;
        if(externalProcessWorkItems!=null)
            filterExtProcessWorkItems=Boolean.parseBoolean(externalProcessWorkItems);

        ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
        JSONArray tasks = new JSONArray();
        caseId = Helpers.addCurlyBracesToGuid(caseId);

        // bawTaskList becomes the merged list: quick tasks and then To Do tasks are appended to it
        // in place.
        ArrayList<CaseTask> bawTaskList = this.retrieveBPMTasks(caseId, targetOSRef,acmRequest,filterExtProcessWorkItems);
        ArrayList<CaseTask> quickTaskList = this.retrieveQuickTasksByCase(targetOSRef, targetOsName, caseId);
        bawTaskList.addAll(quickTaskList);
        ArrayList<CaseTask> todoTaskList = this.retrieveTODOTasks(targetOSRef, targetOsName, caseId);
        bawTaskList.addAll(todoTaskList);

        // The order comes from CaseTask's natural ordering, so the append order above does not
        // decide the final order.
        Collections.sort(bawTaskList); 
        for(CaseTask task:bawTaskList) {
            tasks.add(task.toJSON());
        }
        // Both flags are looked up separately from the task lists and are returned even when data
        // is empty.
        boolean supportsQuickTask = Utils.isQuickTaskSupported(targetOSRef, caseId);
        boolean hasDiscretionaryTodo = Utils.hasDiscretionaryTodoActivities(targetOSRef, caseId);
        JSONObject result = new JSONObject();
        result.put("data", tasks);
        result.put("supportsQuickTask", supportsQuickTask);
        result.put("hasDiscretionaryTodo", hasDiscretionaryTodo);
        response =  new JSONACMResourceResponse(result);
        return response;
    }

    // _____________________________________________________________________________
    /**
     * Retrieves all BAW tasks associated with the case, each with its task details and process actions.
     */
    private ArrayList<CaseTask> retrieveBPMTasks(String caseId, ObjectStoreReference targetOSRef,ACMResourceRequest acmRequest,boolean filterExtProcessWorkItems) throws Exception 
    {
        ArrayList<CaseTask> bpmTasks = new ArrayList<CaseTask>();
        JSONObject tasks=new JSONObject();
        // The helper returns an envelope with a string "status" and a "data" object. The object
        // created on the previous line is replaced.
        tasks= Utils.getBPMTasks(caseId, targetOSRef,filterExtProcessWorkItems);
        String status  = (String)tasks.get("status");
        // Any status other than "200" silently yields an empty list rather than an exception.
        if (status.equalsIgnoreCase("200")) {
            JSONObject bpmtaskData =(JSONObject)tasks.get("data");
            JSONArray itemsJSON=null;
            // A data object without "items" also yields an empty list.
            if(bpmtaskData.containsKey("items"))
                itemsJSON=(JSONArray)bpmtaskData.get("items");
            if(itemsJSON!=null)
                for (int i=0; i < itemsJSON.size(); i++) {
                    JSONObject bpmtaskObj = (JSONObject)itemsJSON.get(i);

                    String userORGroupName=null;
                    // A role assignment takes precedence. The role display name is shown if
                    // present; otherwise the task OWNER is used.
                    if (bpmtaskObj.get("ASSIGNED_TO_ROLE_DISPLAY_NAME")!=null)
                        userORGroupName = (String)bpmtaskObj.get("ASSIGNED_TO_ROLE_DISPLAY_NAME");
                    else
                        userORGroupName = (String)bpmtaskObj.get("OWNER");

                    // This repeats the test above, so the flag is true exactly when the role name
                    // was chosen as the assignee.
                    boolean isAssignedtToGroup=(bpmtaskObj.get("ASSIGNED_TO_ROLE_DISPLAY_NAME")!=null) ? true:false;

                    // A new resource object is made for every item. Each item costs two further
                    // REST calls: task details, then process actions.
                    BPMRestServiceResource bpmRestRequest = 
                        new BPMRestServiceResource(targetOSRef);
                    com.ibm.json.java.JSONObject bpmTask = bpmRestRequest.retrieveTaskInfo(bpmtaskObj.getString("TASK.TKIID") ,null);
                    // The process actions need the process instance id (piid) from the task
                    // details, so the first call must succeed before this one runs.
                    com.ibm.json.java.JSONObject bpmTaskActions = bpmRestRequest.retrieveProcessActions((String)((com.ibm.json.java.JSONObject)bpmTask.get("data")).get("piid"),bpmtaskObj.getString("TASK.TKIID") ,null);
                    // convert the results to the JSON library used by this handler
                    JSONArray bpmTaskActionsObject = (JSONArray)JSON.parse(bpmTaskActions.get("actions").toString());
                    JSONObject object =  (JSONObject)JSON.parse(bpmTask.get("data").toString());
                    object.put("actions", bpmTaskActionsObject);
                    object.put("IS_ASSIGNED_TO_GROUP", isAssignedtToGroup);

                    // process diagram and audit history links
                    String objectStoreName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");

                    // Both links point at splitcase with the same parameters and differ only in
                    // Action: ViewDiagram here, AuditHistory below. CaseType is the fixed value
                    // dummy, and processID is the piid of the converted task data.
                    object.put("processDiagramURL", "splitcase?TargetObjectStore="+objectStoreName+"&"+
                            "caseId="+caseId+"&CaseType=dummy&Action=ViewDiagram&processID="+(String)object.get("piid"));
                    object.put("processAuditURL", "splitcase?TargetObjectStore="+objectStoreName+"&"+
                            "caseId="+caseId+"&CaseType=dummy&Action=AuditHistory&processID="+(String)object.get("piid"));

                    // Both ids are looked up again for each task. A null result leaves its key out
                    // of the task JSON.
                    String systemId = Utils.getBPMSystemId(targetOSRef);
                    String caseSystemId = Utils.getCaseSystemId(targetOSRef);
                    if(systemId != null)
                        object.put("systemID", systemId);
                    if(caseSystemId != null)
                        object.put("caseSystemID", caseSystemId);

                    // The summary fields come from the list item, while the enriched detail object
                    // travels as the task's JSON.
                    CaseTask task = new CaseTask("BPMTask",
                            bpmtaskObj.getString("TASK.TKIID"),(String) bpmtaskObj.get("TAD_DISPLAY_NAME"),(String) bpmtaskObj.get("DUE"),
                            userORGroupName,(String) bpmtaskObj.get("STATE"),(String) bpmtaskObj.get("ACTIVATED"),
                            object);
                    bpmTasks.add(task);
                }
        } 
        return bpmTasks;
    }

    // _____________________________________________________________________________
    /**
     * Retrieves the quick tasks of the case.
     * @param objStoreRef target object store
     * @param repositoryId repository id used in the task JSON
     * @param caseId case id
     * @return the quick tasks of the case
     * @throws Exception
     */
    private ArrayList<CaseTask> retrieveQuickTasksByCase(ObjectStoreReference objStoreRef, String repositoryId, String caseId) throws 
    Exception {
        String methodName = "retrieveQuickTasksByCase";
        CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
        ArrayList<CaseTask> quickTasks = new ArrayList<CaseTask>(); 

        // A null case id returns an empty list without querying.
        if(caseId != null){
            CaseMgmtLogger.info(logger, methodName, "start fetching quick tasks");
            List<QuickTask> tasks = QuickTask.queryQuickTasksByCase(new Id(caseId), objStoreRef);
            CaseMgmtLogger.info(logger, methodName, "done - start fetching quick tasks");
            if (tasks != null) {
                for (QuickTask task : tasks) {
                    // get the properties and the assignments, but not the attachments
                    QuickTaskJSONConverter.QuickTaskJsonOptions options = new QuickTaskJSONConverter.QuickTaskJsonOptions();
                    options.retrieveProperties = true;
                    options.retrieveAssignment = true;
                    options.retrieveAttachment = false;
                    JSONObject quickTask = QuickTaskJSONConverter.getJsonFromQuickTask(task, objStoreRef.getFetchlessCEObject(), repositoryId, options);
                    List<String> userDisplayName = new ArrayList<String>();
                    // Each assignment's assigneeUserId is matched case-insensitively against the
                    // ids in the task's users array. The first matching user supplies a name:
                    // displayName if it is non-blank, otherwise shortName.
                    if(quickTask.get("assignments") !=null && quickTask.getJSONArray("assignments").length() > 0){  	
                        JSONArray assignments = quickTask.getJSONArray("assignments");
                        for(int i=0; i<assignments.length(); i++){
                            JSONObject assignment = assignments.getJSONObject(i);
                            String assignee = assignment.getString("assigneeUserId");
                            JSONArray users = quickTask.getJSONArray("users");
                            for(int j=0; j<users.length(); j++){
                                JSONObject user = users.getJSONObject(j);
                                String id = user.getString("id");
                                if(id.equalsIgnoreCase(assignee)){
                                    String dName = null;
                                    if(user.get("displayName")!=null && user.getString("displayName").trim().length() > 0)
                                        dName = user.getString("displayName");
                                    else	
                                        dName = user.getString("shortName");
                                    userDisplayName.add(dName);
                                    break;
                                }
                            }			
                        }	
                    }

                    // Only the first resolved name is kept. For assignments u1 and u2 resolving to
                    // "A" and "B", the assignee is "A". With no assignments or no matching user,
                    // it is an empty string.
                    String user = (userDisplayName.size()>0)?userDisplayName.get(0):"";
                    // creatorInfo is added before wrapping, so it becomes part of the JSON the
                    // client receives.
                    quickTask.put("creatorInfo", Utils.userInfo(objStoreRef, quickTask.getString("creator")));
                    CaseTask qTask = new CaseTask("QuickTask",
                            quickTask.getString("taskId"), quickTask.getString("taskName"),
                            quickTask.getString("deadlineDate"),user,quickTask.getString("taskState"),
                            quickTask.getString("taskDateStarted"),quickTask);
                    quickTasks.add(qTask);
                }
            }
        }
        CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
        return quickTasks;
    }

    // _____________________________________________________________________________
    /**
     * Retrieves the To Do tasks of the case.
     * @param targetOSRef target object store
     * @param repositoryId repository id used in the task JSON
     * @param caseId case id
     * @return the To Do tasks of the case
     * @throws Exception
     */
    private ArrayList<CaseTask> retrieveTODOTasks(ObjectStoreReference targetOSRef, String repositoryId, String caseId) throws 
    Exception {
        String methodName = "retrieveTODOTasks";
        CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);

        // The fetchless instance does not load the case here. The server is contacted by
        // searchTasks below.
        Case caseInstance = Case.getFetchlessInstance(targetOSRef,new Id(caseId));
        ArrayList<CaseTask> todoTasks = new ArrayList<CaseTask>();
        // only To Do tasks in task states 4, 5 and 6
        String propertyFilter = "([TaskState] = 4 OR [TaskState] = 5 OR [TaskState] = 6) AND [CmAcmIsToDo] = true";
        // No server-side ordering is requested, since the combined list is sorted by the caller.
        // The empty type and property lists are passed through as they stand.
        String orderByPropertyName = "";
        boolean isDescending = false;
        boolean includeHidden = false;
        ArrayList propertiesList = new ArrayList();
        ArrayList taskTypesList = new ArrayList();
        List<Task> tasks = caseInstance.searchTasks(taskTypesList, propertiesList,	propertyFilter, orderByPropertyName, isDescending, includeHidden);
        for(Task task:tasks){
            // Default JSON options are used for each To Do task.
            Helpers.GenerateTaskJsonOptions options = new Helpers.GenerateTaskJsonOptions();
            JSONObject taskJson = Helpers.getTaskJsonFromTask(task, repositoryId, options);
            // To Do tasks carry empty strings for due date and assignee, unlike the other two task
            // types.
            CaseTask qTask = new CaseTask("TODOTask",
                    taskJson.getString("taskId"),taskJson.getString("taskName"),"",
                    "",taskJson.getString("taskState"),
                    taskJson.getString("taskDateStarted"),taskJson);
            todoTasks.add(qTask);		
        }

        // Unlike in the quick task method, entry and exit logging here is not in a finally block,
        // so an exception from the search skips the exit log.
        CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
        return todoTasks;
    }
}
