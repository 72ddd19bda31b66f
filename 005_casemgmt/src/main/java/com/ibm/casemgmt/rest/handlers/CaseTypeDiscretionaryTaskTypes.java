/*
 * Answers a GET with a JSON object whose DiscretionaryTaskTypes array describes each discretionary
 * task type of a case type in the target object store. onGet wraps the work in entry and exit
 * logging. startRetrievingDiscretionaryTaskTypes reads the case type name and store, fetches the
 * case type, and builds one JSON object per task type. includeAccessRightInfo adds each entry's
 * creation-rights flag, which depends on both the task type and the case type.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.tasks.TaskType;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Resource Handler that returns the discretionary task type info for a given case type in the given
 * object store.
 *
 * @Resource Path: BaseUrl/$(ACS)/CaseTypeDiscretionaryTaskTypes/<CaseTypeName>
 *
 * @HTTP GET
 *
 * @Return OK(200) or Unexpected Error (500)
 */
public class CaseTypeDiscretionaryTaskTypes extends BaseHandler
{
    // Class Variables
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = "CaseTypeDiscretionaryTaskTypes";


    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
    {
        // The request id in the method name lets the entry and exit log lines of concurrent
        // requests be paired.
        final String METHOD_NAME = "onGet:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
        try
        {
            // The finally block logs the exit even when an exception propagates out of this call.
            return startRetrievingDiscretionaryTaskTypes(acmRequest);
        }
        finally
        {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
        }
    }


    private IACMResourceResponse startRetrievingDiscretionaryTaskTypes(ACMResourceRequest acmRequest)
            throws Exception
    {
        IACMResourceResponse rtn = null;
        // Collect Parameters
        String caseTypeName = Helpers.getRequiredCaseTypeNameFromResourcePath(acmRequest);
        // TargetObjectStore must be given as a non-empty request parameter; it names the store
        // searched for the case type.
        String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
        ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);

        // Initialize JSON structure
        JSONObject jsonObjectPath = new JSONObject();

        // Retrieve discretionary task types and their access rights
        CaseType caseType = CaseType.fetchInstance(targetOSRef, caseTypeName);
        // The list is raw, so each element is cast to TaskType in the loop. An element of any
        // other type would throw a ClassCastException, and an empty list yields an empty array.
        List discretionaryTaskTypes = caseType.getDiscretionaryTaskTypes();

        // Set up JSON structure
        JSONArray taskTypes = new JSONArray();

        Iterator iterator = discretionaryTaskTypes.iterator();
        while (iterator.hasNext()) 
        {
            JSONObject taskTypeJO = new JSONObject();
            TaskType tt = (TaskType) iterator.next();

            // The task class id is sent as a string rather than an Id object.
            taskTypeJO.put("TaskClassId", tt.getId().toString());
            taskTypeJO.put("TaskName", tt.getName());
            taskTypeJO.put("TaskDisplayName", tt.getDisplayName());
            taskTypeJO.put("Description", tt.getDescription());
            // Called once per task type, so the case type's annotate right is re-queried on every
            // iteration.
            includeAccessRightInfo(taskTypeJO, tt, caseType, targetOSRef);
            taskTypeJO.put("RequiresLaunchInfo", tt.isLaunchInfoRequired());
            taskTypeJO.put("IsHidden", tt.isHidden());
            taskTypeJO.put("IsContainer", tt.isContainer());
            // This key starts with a lowercase letter, unlike the other keys, so clients must use
            // this exact spelling.
            taskTypeJO.put("isToDo", tt.isToDo());

            taskTypes.add(taskTypeJO);
        }

        // The array is nested under a single key instead of being the response body itself.
        jsonObjectPath.put("DiscretionaryTaskTypes", taskTypes);
        rtn = new JSONACMResourceResponse(jsonObjectPath);

        return rtn;
    }


    private void includeAccessRightInfo(JSONObject taskTypeJo, TaskType tt, CaseType caseType, ObjectStoreReference targetOSRef) throws JSONException
    {
        boolean hasInstanceCreationRights = tt.hasInstanceCreationRights();
        // Worked case: a task type that grants instance creation, on a case type that denies
        // annotate creation, yields HasInstanceCreationRights false.
        boolean hasAnnotateCreationRights = caseType.hasAnnotateCreationRights();

        // Creating a task instance also requires the right to annotate the case type
        taskTypeJo.put("HasInstanceCreationRights", hasInstanceCreationRights && hasAnnotateCreationRights);
    }
}
