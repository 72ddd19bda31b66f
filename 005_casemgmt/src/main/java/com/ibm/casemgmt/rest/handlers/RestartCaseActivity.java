/*
 * Handles a PUT that restarts a failed case task linked to a BPM process instance. onPut delegates
 * to restartCaseBPMActivity, logging entry, exit and any error, which it rethrows. The private
 * method queries the target object store for case tasks with the given process instance id, keeps
 * the last matching task id, and clears the exception on that task only when its state is FAILED.
 * When the query succeeds, it answers with a JSON object holding the task id, the process id and a
 * status text for one of three outcomes: restarted, wrong state, or not found.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.RepositoryRowSet;
import com.filenet.api.constants.LifecycleChangeFlags;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.core.CmTask;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.query.RepositoryRow;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Iterator;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RestartCaseActivity extends BaseHandler{

	private static final Log logger 			= LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME 		= RestartCaseActivity.class.getName();
	
	@Override
	public IACMResourceResponse onPut(ACMResourceRequest acmRequest) throws Exception {
		String METHOD_NAME = "onPut:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
        IACMResourceResponse responsevalue = null;
        try {
        	responsevalue=restartCaseBPMActivity(acmRequest);
    		
        } catch (Exception e)  {
            CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
            // Rethrowing keeps the original exception for the caller; the finally block still logs
            // the exit on both the normal and the failing path.
            throw e;
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
        }
		return responsevalue;
	}
	private static final String taskState = "CmAcmRequiredState";
	private static final String processInstanceId = "CmAcmProcessInstanceId";	
	private static final String CaseTask = "CmAcmCaseTask";
	/**
	 * Looks up the case task belonging to the given BPM process instance and,
	 * if the task is in the failed state, clears its exception so it restarts.
	 * @param acmRequest : request carrying the "bpmactivityId" path parameter and the "TargetObjectStore" parameter
	 * @return IACMResourceResponse: JSON object with the task id, the process id and a status message
	 * @throws Exception when the query or the state change fails
	 */
	private IACMResourceResponse restartCaseBPMActivity(ACMResourceRequest acmRequest) throws Exception 
	{ 
	IACMResourceResponse responsevalue = null;	
		
	// Get the parameters "activity Id", "TargetObjectStore" from the incoming request.
	String bpmactivityId = acmRequest.getPathHelper().getParameter("bpmactivityId");
	String targetOSName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
	// Reference to the target object store
	ObjectStoreReference osRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),targetOSName);
	
	// Quotes in the id are doubled so the value stays inside the SQL string literal
	String escapedActivityId = bpmactivityId == null ? null : bpmactivityId.replace("'", "''");
	// If the path parameter is absent, string concatenation places the text null inside the quoted
	// literal, so the query searches for that text.
	String SQLquery="SELECT [Id], [CmAcmRequiredState], [CmAcmProcessInstanceId]" + 
	"FROM [CmAcmCaseTask] WHERE [CmAcmProcessInstanceId] =" + "'" +escapedActivityId + "'";
	
	CaseMgmtLogger.trace(logger, "Query String: " + SQLquery);
    SearchScope searchScope = new SearchScope(osRef.getFetchlessCEObject());
    SearchSQL searchSQL = new SearchSQL(SQLquery);
    RepositoryRowSet rowSet = null;
    try
    {
    	// The null page size and null property filter leave both to the engine, and false asks for
    	// a non-continuable result set.
    	rowSet = searchScope.fetchRows(searchSQL, null, null, false);
    }
    catch (EngineRuntimeException e)
    {
    	CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);

        // A missing object store is reported as a case management store-not-found error naming the
        // store; every other engine error is rethrown unchanged.
        if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0233E.INVALID_OBJECT_STORE", e, ErrorCategory.OBJECT_STORE_NOT_FOUND, new Object[] {
    			osRef.getObjectStoreIdentity()
    		});
        else
            throw e;
    }

    	JSONArray taskArray = new JSONArray();
    	String TaskId = null;
    	// Each row overwrites TaskId, so the last row wins: rows with ids A then B leave B. With
    	// no rows, TaskId stays null and the not-found branch runs.
    	for (Iterator iterator = rowSet.iterator(); iterator.hasNext();)
    	{
        	RepositoryRow row = (RepositoryRow)iterator.next();
        	
        	TaskId =row.getProperties().get("Id").getIdValue().toString();
        	CaseMgmtLogger.trace(logger, "Case ActivityId: " + TaskId);
    	}
    	/*************fetch the task and clear its failed state*****************************/
		JSONObject responseJSON = new JSONObject();
		if(TaskId != null) {
			CmTask taskcase = com.filenet.api.core.Factory.CmTask.fetchInstance(osRef.fetchCEObject(), new Id(TaskId), null);
			// Tasks in any other state are left untouched and get the "unable to restart" status.
			if(true==taskcase.get_TaskState().equals(TaskState.FAILED))
			{
				// Reloads the task from the server before the state change is queued.
				taskcase.refresh();
				// The CLEAR_EXCEPTION change is only queued on the object; it takes effect in the
				// repository when save runs on the next line.
				taskcase.changeState(LifecycleChangeFlags.CLEAR_EXCEPTION);
				// REFRESH asks the engine to return the task's updated properties after the save.
				taskcase.save(RefreshMode.REFRESH);
				responseJSON.put("taskId", TaskId);
				responseJSON.put("processId", bpmactivityId);
				responseJSON.put("status", "restarted successfully.");
			}else {
				responseJSON.put("taskId", TaskId);
				responseJSON.put("processId", bpmactivityId);
				responseJSON.put("status", "Unable to restart case activity.Please check the activity state.");
			}
		} else {
			responseJSON.put("taskId", TaskId);
			responseJSON.put("processId", bpmactivityId);
			responseJSON.put("status", "case activity id is not found." );
		}
		// The JSON object is wrapped as the handler's response in all three outcomes.
		responsevalue = new JSONACMResourceResponse(responseJSON);
		
		return responsevalue;
	}
}
