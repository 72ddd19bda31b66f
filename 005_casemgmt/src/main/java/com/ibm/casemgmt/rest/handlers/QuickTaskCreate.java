/*
 * Handles a PUT request that creates a quick task on a case in a named object store, assigns it to
 * the calling user, saves it, makes sure the case has its hidden attachments subfolder, and
 * returns the task as JSON. onPut only wraps the request-level createQuickTask in entry and exit
 * tracing. That method reads the case id from the resource path, the TargetObjectStore parameter
 * and the Properties body object, then hands them to the overload that does the work. The overload
 * gathers optional properties, creates and saves the task, then converts it to JSON and picks an
 * assignee display name for the returned CaseTask.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Folder;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.quicktasks.QuickTask;
import com.ibm.casemgmt.api.quicktasks.QuickTaskAssignment;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.JSONUtils;
import com.ibm.casemgmt.workplace.servlets.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Create quick task in a case with the specified FileNet identifiers
 */
public class QuickTaskCreate extends BaseHandler {

    /**
     * Named by a fixed category string rather than by this class; all entry, exit and info
     * messages in this handler go through it.
     */
    private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");

    //  used by the logging and trace statements
    private static final String CLASS_NAME = Task.class.getName();

    @Override
    /**
     * onPut is called when the REST Api is called with the proper servlet context path and method.
     * It handle the request and return the result.
     * @param acmRequest
     * @return the JSON response
     * @throws Exception
     */
    public IACMResourceResponse onPut(ACMResourceRequest acmRequest) throws Exception {

        //  entering
        final String methodName = "onPut:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger,CLASS_NAME, methodName);
        try {
            return createQuickTask(acmRequest);

        } finally {
            // Placed in finally so the exit trace is written whether task creation returns or
            // throws.
            CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
        }
    }

    /**
     * Creates a Quick Task for a case.
     * 
     * @param acmRequest
     *            Request for the endpoint.
     * @return
     *            IACMResourceResponse
     * @throws Exception
     */
    private IACMResourceResponse createQuickTask(ACMResourceRequest acmRequest) throws Exception {
        IACMResourceResponse response = null;

        // All three inputs must be obtained before any repository object is created, so a bad
        // request fails with nothing written.
        String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
        String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
        JSONObject properties = (JSONObject) acmRequest.getRequiredRequestBodyParameterObject("Properties");

        ObjectStoreReference objectStoreRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
        // A missing name gives null here, while a non-string value fails this cast with a
        // ClassCastException.
        String quickTaskName = (String) properties.get("name");

        // The object store identity is passed as the repository id, which this method uses only
        // for the JSON conversion at the end.
        JSONObject json = createQuickTask(objectStoreRef, caseId, quickTaskName, properties, objectStoreRef.getObjectStoreIdentity());
        response = new JSONACMResourceResponse(json);

        return response;
    }
    
    /**
     * Creates a Quick Task for a case.
     * 
     * @param objectStoreRef
     *            ObjectStoreReference.
     * @param caseGuid
     *            Case ID.
     * @param taskName
     *            Quick Task Name.
     * @param properties
     *            JSONObject properties.
     * @param repositoryId
     *            repositoryId.
     * @return JSONObject
     * @throws Exception
     */
    private JSONObject createQuickTask(ObjectStoreReference objectStoreRef, String caseGuid, String taskName, JSONObject properties, String repositoryId) throws Exception {
        final String methodName = "createQuickTask";
        CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
        CaseMgmtLogger.info(logger, " creating a quick task.");

        // Holds only the optional properties the request actually supplied with non-null values,
        // keyed by the repository property names that createInstance receives.
        Map<String, Object> additionalProps = new HashMap<String, Object>();
        // Obtained once and reused for the task, its assignment, the attachments subfolder and the
        // JSON conversion.
        com.filenet.api.core.ObjectStore objectStore = objectStoreRef.getFetchlessCEObject();

        //Handle description
        if (properties.containsKey("description")) {
            String description = (String) properties.get("description");
            if (description != null) {
                additionalProps.put("IcnDescription", description);
            }
        }

        //Handle Deadline date
        if (properties.containsKey("deadlineDate")) {
            String dateStr = (String) properties.get("deadlineDate");
            if (dateStr != null) {
                Date date = null;
                try {
                    // Two formats are tried in turn: the plain date form first, then the timestamp
                    // form. If both throw ParseException, date stays null, so the deadline is
                    // dropped while the task is still created.
                    date = JSONUtils.convertStringToDate(dateStr);
                } catch (ParseException pe) {
                    //  This is not a date, try converting with timestamp conversion.
                    try {
                        date = JSONUtils.convertStringToTimestamp(dateStr);
                    } catch (ParseException pe2) {
                        //  Both conversions failed, do not add this date.
                    }
                }
                if (date != null) {
                    additionalProps.put("IcnDeadlineDate", date);
                }
            }
        }

        //Handle Required State
        if (properties.containsKey("RequiredState")) {
            // A JSON null leaves this null, so nothing is stored. A value that is not a number, such
            // as a string, fails the cast and falls back to 1.
            Number requiredstate = null;
            try {
                requiredstate = (Number) properties.get("RequiredState");
            } catch (Exception ex) {
                requiredstate = new Long((long)1);
            }
            if (requiredstate != null) {
                // Stored as an int, so a fractional JSON value such as 2.7 is truncated to 2, and
                // a string value stores the fallback 1.
                additionalProps.put("IcnRequiredState", requiredstate.intValue());
            }
        }

        //  call api to create quick task
        QuickTask quickTask = QuickTask.createInstance(taskName, new Id(caseGuid),new ObjectStoreReference(objectStore), additionalProps);

        // The assignment is attached before the save below, so the stored task already names the
        // current user as its assignee.
        quickTask.setAssignments(getCurrentUserAssignmentList(objectStore, quickTask));

        //  call save to persist the object
        quickTask.save(RefreshMode.NO_REFRESH);
        
        Case caseInstance = Case.getFetchlessInstance(objectStoreRef, new Id(caseGuid));
        // The attachments subfolder is looked up by name on the case, and it is only created when
        // that lookup returns null.
        if(caseInstance.getSubFolder("Unfiled Quick Task Attachments") == null){
            CaseMgmtLogger.info(logger, "The subfolder to store quick task attachements is not available, creating the sub foler.");
            Folder caseFolder = caseInstance.getFolderReference().getFetchlessCEObject();
            // The new folder is of class CmAcmCaseSubfolder, filed under the case folder, linked
            // back to the case through CmAcmParentCase, and flagged as a hidden container.
            Folder quickTaskSubFolder = com.filenet.api.core.Factory.Folder.createInstance(objectStore, "CmAcmCaseSubfolder");
            quickTaskSubFolder.set_FolderName("Unfiled Quick Task Attachments");
            quickTaskSubFolder.set_Parent(caseFolder);
            quickTaskSubFolder.getProperties().putValue("CmAcmParentCase", caseFolder);
            quickTaskSubFolder.getProperties().putValue("isHiddenContainer",true);
            try{
                // E_NOT_UNIQUE covers a folder of the same name that appears between the null
                // check above and this save; the task itself has already been saved at this point.
                quickTaskSubFolder.save(RefreshMode.REFRESH);
            }catch(EngineRuntimeException e){
                //  if the folder already exists, just log it; any other failure is rethrown.
                if(e.getExceptionCode() == ExceptionCode.E_NOT_UNIQUE){
                    CaseMgmtLogger.info(logger, "Folder already exists: The subfolder to store quick task attachements is already available.");
                }else{
                    // The engine error is wrapped in a localized case-management exception that
                    // carries the folder name and the engine's own message.
                    CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0254E.ERROR_CREATING_FOLDER", e, new Object[] {"Unfiled Quick Task Attachments", e.getLocalizedMessage()});
                    throw acme;
                }
            }
        }

        CaseMgmtLogger.info(logger, "done - creating a quick task.");

        // Default conversion options are used, and the resulting JSON supplies every field passed
        // to CaseTask below.
        QuickTaskJSONConverter.QuickTaskJsonOptions options = new QuickTaskJSONConverter.QuickTaskJsonOptions();
        JSONObject taskJson = QuickTaskJSONConverter.getJsonFromQuickTask(quickTask, objectStore, repositoryId, options);
        
        List<String> userDisplayName = new ArrayList<String>();
        // Each assignment's assigneeUserId is matched, ignoring case, against the id of the
        // entries in the users array. The first match contributes its displayName, and an assignee
        // with no match adds nothing.
        if(null != taskJson.get("assignments")){
            if(taskJson.getJSONArray("assignments").length() > 0)
            {
                JSONArray assignments = taskJson.getJSONArray("assignments");
                for(int i = 0; i < assignments.length(); i++){
                    JSONObject assignment = assignments.getJSONObject(i);
                    String assignee = assignment.getString("assigneeUserId");
    
                    JSONArray users = taskJson.getJSONArray("users");
                    for(int j = 0; j < users.length(); j++){
                        JSONObject user = users.getJSONObject(j);
                        String id = user.getString("id");
                        if(id.equalsIgnoreCase(assignee)){
                            userDisplayName.add(user.getString("displayName"));
                            break;
                        }
                    }
                }
            }
        }
        
        // Only the first resolved name is used. For the single assignment built here, that is the
        // current user's display name, or an empty string if no users entry matched.
        String user = (userDisplayName.size() > 0) ? userDisplayName.get(0) : "";
        // The creator details are put into taskJson before CaseTask is built from it.
        taskJson.put("creatorInfo", Utils.userInfo(objectStoreRef, taskJson.getString("creator")));
       
        CaseTask qTask = new CaseTask("QuickTask", taskJson.getString("taskId"), taskJson.getString("taskName"), taskJson.getString("deadlineDate"),
                                     user, taskJson.getString("taskState"), taskJson.getString("taskDateStarted"), taskJson);

        CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
        return qTask.toJSON();
    }

    /**
     * Gets the current user assignment list.
     * 
     * @param objectStore
     *            ObjectStore.
     * @param quickTask
     *            QuickTask.
     * @return List<QuickTaskAssignment>
     */
    private List<QuickTaskAssignment> getCurrentUserAssignmentList(com.filenet.api.core.ObjectStore objectStore,
            QuickTask quickTask) {
        // Builds a one-element list holding a pending assignment for the new, still unsaved task.
        ObjectStoreReference objStoreRef = new ObjectStoreReference(objectStore);
        List<QuickTaskAssignment> assignList = new ArrayList<QuickTaskAssignment>();
        QuickTaskAssignment assign = QuickTaskAssignment.createPendingInstance(objStoreRef, quickTask);

        // The current user is fetched through the object store's own connection, with a null
        // property filter.
        com.filenet.api.security.User currentUser = com.filenet.api.core.Factory.User.fetchCurrent(objectStore.getConnection(), null);

        com.filenet.api.property.Properties assignProps = assign.getBaseObjectReference().getProperties();
        // The same user is both assignee and assigner, because the requester assigns the task to
        // themself.
        assignProps.putObjectValue("IcnAssignee", currentUser);
        assignProps.putObjectValue("IcnAssigner", currentUser);
        // The assignment state is set to 1 on the underlying object's properties before the list
        // is returned to be set on the task.
        assignProps.putValue("IcnAssignmentState", 1);
        assignList.add(assign);

        return assignList;
    }
}
