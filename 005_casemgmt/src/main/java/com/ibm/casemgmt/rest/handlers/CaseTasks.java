/*
 * Serves the task list of one case and creates new tasks on it, locating the case by the id in the
 * resource path and the object store named in TargetObjectStore. A GET fetches every task of the
 * case and sorts it into Required, Optional, Disabled and Dynamic arrays, optionally adding the
 * BAW system id. A POST builds a pending task of the given type and name, optionally primed from a
 * StepElement, saves it and refetches it. For a working BPM task it then polls until a process
 * instance id appears and adds the BPM process, task and open-URL details to the reply.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.tasks.TaskType;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.BPMRestServiceResource;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.peUtils;
import com.ibm.casemgmt.workplace.servlets.Utils;

import filenet.pe.ce.casehandlers.StepElementDataEx;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.json.JSON;
import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CaseTasks extends BaseHandler {

	private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private final static String CLASS_NAME = "CaseTasks";

	public CaseTasks(){
		super();
	}

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception  {
		// The request id is appended so entry and exit log records of concurrent requests can be
		// paired.
		String method = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		try{			
			return startRetrievingTasks(acmRequest);
		}
		finally{
			// Runs in finally so the exit record is written even when retrieval throws.
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}
	}

	private IACMResourceResponse startRetrievingTasks(ACMResourceRequest acmRequest)	throws Exception {

		IACMResourceResponse responseResult = null;
		String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
		String targetOSName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		String gouping = acmRequest.getRequiredRequestParameter("Grouping");
		// Optional and defaulted to empty, so an absent parameter leaves includeBawSysId false.
		String includeBAWSystemID = acmRequest.getRequestParamOneIgnoreCase("includeBAWSystemID","");
		boolean includeBawSysId =  false;
		if (includeBAWSystemID.length() > 0)
		{
			// Boolean.valueOf yields true only for "true" in any case; any other text, such as
			// "yes" or "1", gives false.
			includeBawSysId = Boolean.valueOf(includeBAWSystemID);
		}

		final String onlyValidGrouping = "ROD";

		// ROD is the only accepted grouping, compared case-insensitively; any other value, such as
		// "type", is rejected as a bad request naming Grouping.
		if (!(gouping.equalsIgnoreCase(onlyValidGrouping))) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.BAD_REQUEST,
					"Grouping", gouping);
		}

		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOSName);
		responseResult = retrieveGroupedTasks(caseId,targetOSRef,gouping,acmRequest,includeBawSysId);
		return responseResult;
	}



	private IACMResourceResponse retrieveGroupedTasks(String caseId,
			ObjectStoreReference targetOSRef, String gouping,ACMResourceRequest acmRequest,boolean includeBawSysId)
			throws Exception {

		IACMResourceResponse responseResult = null;

		JSONObject result = new JSONObject();

		JSONArray requiredTasks = new JSONArray();
		JSONArray optionalTasks = new JSONArray();
		JSONArray dynamicTasks = new JSONArray();
		JSONArray disabledTasks = new JSONArray();

		Case caseInstance = Case.getFetchlessInstance(targetOSRef, new Id(caseId));
		List<com.ibm.casemgmt.api.tasks.Task> tasks = caseInstance.fetchTasks();

		// The four checks are independent ifs, not else-ifs, so one task can appear in several
		// arrays, sharing the same JSONObject.
		for (Iterator<com.ibm.casemgmt.api.tasks.Task> it = tasks.iterator(); it.hasNext();) {
			com.ibm.casemgmt.api.tasks.Task aTask = it.next();
			JSONObject task = Helpers.getTaskJsonFromTask(aTask);
			if (Task.isTaskDisabled(aTask))
				disabledTasks.add(task);
			if (Task.isTaskRequired(aTask))
				requiredTasks.add(task);
			if(Task.isTaskOptional(aTask))
				optionalTasks.add(task);
			if(Task.isTaskDynamic(aTask))
				dynamicTasks.add(task);
		}

		// Empty groups are left out entirely, so a case with no tasks yields an empty object, or
		// one holding only BAWSystemID.
		if (requiredTasks.size() > 0)
			result.put("Required", requiredTasks);

		if (optionalTasks.size() > 0)
			result.put("Optional", optionalTasks);

		if (disabledTasks.size() > 0)
			result.put("Disabled", disabledTasks);

		if (dynamicTasks.size() > 0)
			result.put("Dynamic", dynamicTasks);

		if(includeBawSysId){
			result.put("BAWSystemID", Utils.getBPMSystemId(targetOSRef));
		}

		responseResult= new JSONACMResourceResponse(result);
		return responseResult;
	}

	@Override
	public IACMResourceResponse onPost(ACMResourceRequest acmRequest)throws Exception {
		String method = "onPost:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		try{
			return startCreatingTask(acmRequest);
		}
		finally{
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}
	}

	private IACMResourceResponse startCreatingTask(ACMResourceRequest acmRequest) throws Exception {

		IACMResourceResponse responseResult = null;

		String strCaseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
		Id caseId =  new Id(strCaseId);
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		DomainReference domainRef = new DomainReference(acmRequest.getCEURI());	
		ObjectStoreReference targetOSRef = new ObjectStoreReference(domainRef, targetOsName);

		Case caseInstance = Case.getFetchlessInstance(targetOSRef, caseId);
		String taskTypeName = acmRequest.getRequiredRequestBodyParameterString("TaskTypeName");
		String taskName = acmRequest.getRequiredRequestBodyParameterString("TaskName");
	
		JSONObject stepElementJson = acmRequest.getRequestBodyParameterJSONObject("StepElement");
		
		if(stepElementJson == null){ //no step element given: the task type must not require one
			CaseType caseType = caseInstance.getCaseType();
			TaskType taskType = null;
			try{
				// An unknown task type name surfaces as IllegalArgumentException and is reported
				// as a bad TaskTypeName value.
				taskType = caseType.getDiscretionaryTaskType(taskTypeName);
			}
			catch (IllegalArgumentException e) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.BAD_REQUEST,
						"TaskTypeName", taskTypeName);
			}
			// Without a step element nothing can supply launch data, so a type that requires it is
			// refused as a missing StepElement.
			if(taskType.isLaunchInfoRequired()){
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0020E.MISSING_REQUEST_PARAM", ErrorCategory.BAD_REQUEST,
						"StepElement");
			}
		}

		responseResult = createTask(caseInstance,taskTypeName,taskName,stepElementJson,targetOSRef,targetOsName,acmRequest );
		return responseResult;
	}

	private IACMResourceResponse createTask(Case caseInstance,String taskTypeName,String taskName,JSONObject stepElementJson,ObjectStoreReference targetOS,String targetOsName,ACMResourceRequest acmRequest) throws Exception{
		IACMResourceResponse responseResult = null;

		StepElementDataEx stepElementDataEx = null;
		if(stepElementJson != null){
			try {
				// Any conversion failure becomes a bad-request error carrying the raw StepElement
				// JSON.
				stepElementDataEx = peUtils.JSON2StepElementDataEx(stepElementJson);
			} catch (Exception e) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0080E.INVALID_REQUEST_PARAM_VALUE", e,ErrorCategory.BAD_REQUEST, "StepElement", stepElementJson);
			}
		}

		com.ibm.casemgmt.api.tasks.Task pendingTask = com.ibm.casemgmt.api.tasks.Task.createPendingInstance(taskTypeName, caseInstance);

		if(stepElementDataEx != null)
			ApiBridge.getTaskInstanceBridge(pendingTask).prepareLaunchFromStepElementDataEx(stepElementDataEx);

		boolean isDuplicate = false;

		com.ibm.casemgmt.api.tasks.Task launchedTask = null;

		try {
			pendingTask.setName(taskName);
			//start the custom property sequence number at 1
			int seqNumber = 1;
			CaseMgmtProperties taskProps = pendingTask.getProperties();
			// The sequence counter must be set before the first save so it is stored along with
			// the task.
			taskProps.putObjectValue("CmAcmLatestSeqNumForCustomProp", seqNumber);
			pendingTask.save(RefreshMode.REFRESH);
			launchedTask = pendingTask;
		}
		catch(CaseMgmtException e){
			// A duplicate launch is not an error here: the already launched task is used instead
			// and the reply status drops to 200.
			if(e.hasCategory(ErrorCategory.DUPLICATE_LAUNCH)){
				launchedTask = pendingTask.getDuplicateLaunchedTask();
				isDuplicate = true;
			}
			else if(e.hasCategory(ErrorCategory.OBJECT_STORE_NOT_FOUND)){
				// Checked before the broader NOT_FOUND branch, so a missing object store is blamed
				// on TargetObjectStore rather than on TaskTypeName.
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0080E.INVALID_REQUEST_PARAM_VALUE", e, ErrorCategory.NOT_FOUND ,"TargetObjectStore", targetOsName);
			}
			else if(e.hasCategory(ErrorCategory.NOT_FOUND)){
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0080E.INVALID_REQUEST_PARAM_VALUE", e, ErrorCategory.NOT_FOUND ,"TaskTypeName", taskTypeName);
			}
			else
				throw e;
		}

		// Refetching gives the reply the stored state of either the new or the duplicate task.
		com.ibm.casemgmt.api.tasks.Task task = com.ibm.casemgmt.api.tasks.Task.fetchInstance(targetOS, launchedTask.getId());

		com.ibm.casemgmt.api.tasks.Task launchedTaskInst = task;
		
		com.ibm.json.java.JSONObject jsonProcessInfo = null;
		com.ibm.json.java.JSONObject bpmTaskOpenURL = null;
		JSONObject bpmtaskJson = null;
		String bpmTaskPageType = null;

		boolean isBPMTask = false;
		isBPMTask = launchedTaskInst.isTaskBPM();

		if (launchedTaskInst.getState() == TaskState.WORKING && isBPMTask) {

			isBPMTask = true;
			// Can block the request for up to ten polls of 1.5 seconds each, about 15 seconds,
			// before reading the process id.
			launchedTaskInst = fetchUpdatedInstance(targetOS, task.getId(), launchedTaskInst, 0);

			String pId = launchedTaskInst.getProcessInstanceId();

			if (pId != null) {
				BPMRestServiceResource bpmTaskService = new BPMRestServiceResource(targetOS);
				// Process attributes are read with administrative rights, passing the incoming
				// HTTP request along.
				jsonProcessInfo = bpmTaskService.retrieveProcessAttributesAsAdmin(pId, "all", acmRequest.getHttpRequest());
				// The com.ibm.json result is serialized and reparsed into org.apache.commons.json
				// types; a reply without a data member aborts with IllegalStateException.
				JSONObject dataJson = (JSONObject)((JSONObject)JSON.parse(jsonProcessInfo.toString())).get("data");
				if(dataJson == null)
					throw new IllegalStateException();
				JSONArray tasksJson = (JSONArray)dataJson.get("tasks");
				if(tasksJson.size() > 0 ){
					// Only the first task of the process is inspected.
					bpmtaskJson = (JSONObject)tasksJson.get(0);
					String bpmTaskState = (String)bpmtaskJson.get("state");
					String bpmTaskflowObjectID = (String)bpmtaskJson.get("flowObjectID");
					//a claimed task with a launch UI gets its open URL and page type
					if(bpmTaskState.equals("STATE_CLAIMED") && bpmTaskflowObjectID.contains("lui:")){
						String tiid = (String)bpmtaskJson.get("tkiid");
						bpmTaskOpenURL = bpmTaskService.retrieveTaskOpenUrl(tiid, acmRequest.getHttpRequest());
						bpmTaskPageType = bpmTaskService.getBpmPageId(targetOS, task.getId().toString(), "openItem");
					}
				}
				
			}
		}
		// Built from the refetched task, not the polled instance, while the BPM details come from
		// the polled one.
		JSONObject taskJson = Helpers.getTaskJsonFromTask(task);
		taskJson.put("isBPMTask", isBPMTask);
		
		// Absent BPM details are written as explicit JSON nulls, so these keys are always present
		// in the reply.
		if(jsonProcessInfo != null)
			taskJson.put("bpmProcessInfo", (JSONObject)JSON.parse(jsonProcessInfo.toString()));
		else
			taskJson.put("bpmProcessInfo", JSON.NULL);
		
		if(bpmTaskOpenURL != null)
			taskJson.put("bpmTaskOpenURL", (JSONObject)JSON.parse(bpmTaskOpenURL.toString()));
		else
			taskJson.put("bpmTaskOpenURL", JSON.NULL);
		
		taskJson.put("bpmTaskPageType", bpmTaskPageType);
		taskJson.put("bpmTask", bpmtaskJson);
			
		// 201 marks a newly created task; a duplicate launch returns the existing task with 200.
		int scCode = 201;

		if(isDuplicate)
			scCode = 200;

		responseResult = new JSONACMResourceResponse(scCode,taskJson);
		return responseResult;
	}
	
	
	
	/**
	 * Recursive poll: each call sleeps 1.5 seconds, refetches the task and recurses while it is
	 * still WORKING without a process instance id. Counter runs from 0 to 9, so at most ten
	 * fetches occur; if the id appears on the third fetch, the call returns after about 4.5
	 * seconds. After the tenth fetch, or on interruption, the last fetched instance is returned as
	 * is.
	 */
	private static com.ibm.casemgmt.api.tasks.Task fetchUpdatedInstance(ObjectStoreReference targetOS, Id taskId, com.ibm.casemgmt.api.tasks.Task launchedTask, int counter){
		if(counter < 10){
			try {
				Thread.sleep(1500L);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so callers can still see the interruption, then
				// stops polling.
				Thread.currentThread().interrupt();
				return launchedTask;
			}

			launchedTask = com.ibm.casemgmt.api.tasks.Task.fetchInstance(targetOS,taskId);
			String pId = launchedTask.getProcessInstanceId();
			// Polling also stops once the task leaves WORKING, since a process id is then no
			// longer awaited.
			if(pId == null && launchedTask.getState() == com.filenet.api.constants.TaskState.WORKING){
				counter++;
				launchedTask = fetchUpdatedInstance(targetOS, taskId, launchedTask, counter);
			}
		}
		return launchedTask;

	}
}
