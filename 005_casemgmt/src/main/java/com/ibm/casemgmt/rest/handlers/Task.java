/*
 * Serves REST reads and updates of one case task, looked up by the task id in the resource path
 * and the TargetObjectStore parameter. GET returns the task's JSON as it is. PUT applies the
 * requested Action, copies any supported properties from the body, and saves. For a BPM task that
 * is left in WORKING state, PUT then polls the task until it has a process instance id and adds
 * BPM process details to the reply. The static classifiers pick a group name, and Grouping=ROD
 * uses it to wrap the reply as a named one-element array.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.TaskDisabledState;
import com.ibm.casemgmt.api.constants.TaskRequiredState;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.tasks.DynamicTask;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.BPMRestServiceResource;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Iterator;

import org.apache.commons.json.JSON;
import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler for Tasks
 * 
 */
public class Task extends BaseHandler {

	private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler"); //$NON-NLS-1$
	private static final String CLASS_NAME = Task.class.getName();

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		// The request id is appended so that entry and exit log lines from concurrent requests can
		// be paired.
		String method = "onGet:" + acmRequest.getRequestId(); //$NON-NLS-1$
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);

		try {

			// return task attributes
			return fetchTaskProperties(acmRequest);
		} finally {
			// Runs in finally so the exit is logged even when fetching the task throws.
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}
	}

	@Override
	public IACMResourceResponse onPut(ACMResourceRequest acmRequest) throws Exception {
		String method = "onPut:" + acmRequest.getRequestId(); //$NON-NLS-1$
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);

		try {

			// start the task
			return startTasks(acmRequest);
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}

	}

	private IACMResourceResponse startTasks(ACMResourceRequest acmRequest) throws Exception {

		IACMResourceResponse response = null;
		String taskId = Helpers.getRequiredAndValidTaskIdFromResourcePath(acmRequest);
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");

		String groupingRequested = acmRequest.getRequestParamOne("Grouping", null);
		// Only ROD is accepted for Grouping, in any letter case, and any other non-null value is
		// rejected as a bad request. Leaving Grouping out gives the ungrouped reply built at the
		// end of this method.
		if (groupingRequested != null && !groupingRequested.equalsIgnoreCase("ROD")) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE",
					ErrorCategory.BAD_REQUEST, new Object[]{"Grouping", groupingRequested});
		}

		String actionRequested = acmRequest.getRequiredRequestBodyParameterString("Action");

		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
		com.ibm.casemgmt.api.tasks.Task task = com.ibm.casemgmt.api.tasks.Task.fetchInstance(targetOSRef, new Id(taskId));

		// Process actions
		boolean saveChanges = false;
		// enable, disable and start must match exactly, while restart, stop, complete and update
		// ignore case. So "Start" matches nothing, and like any unknown action it is not rejected:
		// saveChanges stays false and the task is returned unsaved.
		if (actionRequested.equals("enable")) {
			task.setEnabled();
			saveChanges = true;
		} else if (actionRequested.equals("disable")) {
			task.setDisabled();
			saveChanges = true;
		} else if (actionRequested.equals("start")) {
			task.setStarted();
			saveChanges = true;
		} else if (actionRequested.equalsIgnoreCase("restart")) {
			task.setRestarted();
			saveChanges = true;
		} else if (actionRequested.equalsIgnoreCase("stop")) {
			task.setStopped();
			saveChanges = true;
		} else if (actionRequested.equalsIgnoreCase("complete")) {
			task.setCompleted();
			saveChanges = true;
		}else if (actionRequested.equalsIgnoreCase("update")) {
			// Update and save without changing the state 
			saveChanges = true;
		}

		// Property edits are applied only when an action matched, and they go through the same
		// save as the state change.
		if (saveChanges) {

			// Process properties if there are any
			JSONArray properties = (JSONArray) acmRequest.getRequestBodyParameterObject("Properties");
			if (properties != null) {
				PropertiesJSONConverter propsJSONConverter = Helpers.createPropertiesJSONConverter(targetOSRef, task);

				CaseMgmtProperties cmgmtProps = task.getProperties();
				Iterator it = properties.iterator();
				while (it.hasNext()) {
					JSONObject jo = (JSONObject) it.next();
					String name = (String) jo.get("SymbolicName");
					Object value = jo.get("Value");

					// Names the task does not support are skipped without error.
					if (cmgmtProps.supportsProperty(name)) {

						PropertyDescription propDesc = cmgmtProps.getPropertyDescription(name);
						// The property description supplies the data type, cardinality and
						// uniqueness that the converter uses to turn the raw JSON value into a
						// property value.
						propsJSONConverter.addJSONableToPropertiesBag(cmgmtProps, name, propDesc.get_DataType(), propDesc.get_Cardinality(),
								propDesc.get_RequiresUniqueElements(), value);
					}
				}

			}

			// Commit changes
			task.save(RefreshMode.REFRESH);
		}

		// For a started BPM task, collect the process and task details
		com.ibm.casemgmt.api.tasks.Task launchedTask = task;
		com.ibm.json.java.JSONObject jsonProcessInfo = null;
		com.ibm.json.java.JSONObject bpmTaskOpenURL = null;
		JSONObject bpmtaskJson = null;
		String bpmTaskPageType = null;

		boolean isBPMTask = false;
		// The flag reports isTaskBPM whether or not the task is working. BPM details are collected
		// only for a task that is both BPM and in WORKING state.
		isBPMTask = launchedTask.isTaskBPM();
		if (launchedTask.getState() == TaskState.WORKING && isBPMTask) {
			isBPMTask = true;
			// Right after a start, the process instance id may not be set yet, so the task is
			// re-read with pauses until it appears.
			launchedTask = fetchUpdatedInstance(targetOSRef, task.getId(), launchedTask, 0);

			String pId = launchedTask.getProcessInstanceId();

			// If polling ended with no process instance id, every BPM field stays null and is sent
			// as null below.
			if (pId != null) {
				BPMRestServiceResource bpmTaskService = new BPMRestServiceResource(targetOSRef);
				jsonProcessInfo = bpmTaskService.retrieveProcessAttributesAsAdmin(pId, "all", acmRequest.getHttpRequest());
				// The service returns a com.ibm.json.java object, so it is re-parsed from its
				// string form into the org.apache.commons.json type to read its "data" member.
				JSONObject dataJson = (JSONObject) ((JSONObject) JSON.parse(jsonProcessInfo.toString())).get("data");

				if (dataJson == null) {
					throw new IllegalStateException();
				} else {
					JSONArray tasksJson = (JSONArray) dataJson.get("tasks");
					// Only the first entry of the tasks array is examined. An open URL and page
					// type are fetched only when that entry is STATE_CLAIMED and its flowObjectID
					// contains "lui:".
					if (tasksJson.size() > 0) {
						bpmtaskJson = (JSONObject) tasksJson.get(0);
						String bpmTaskState = (String) bpmtaskJson.get("state");
						String bpmTaskflowObjectID = (String) bpmtaskJson.get("flowObjectID");
						if (bpmTaskState.equals("STATE_CLAIMED") && bpmTaskflowObjectID.contains("lui:")) {
							String tiid = (String) bpmtaskJson.get("tkiid");
							bpmTaskOpenURL = bpmTaskService.retrieveTaskOpenUrl(tiid, acmRequest.getHttpRequest());
							bpmTaskPageType = bpmTaskService.getBpmPageId(targetOSRef, task.getId().toString(), "openItem");

						}
					}
				}
			}
		}

		// Built from the saved and refreshed task, not from the re-fetched instance used for BPM
		// polling.
		JSONObject taskRep = Helpers.getTaskJsonFromTask(task);

		// Add additional task information
		taskRep.put("isBPMTask", isBPMTask);

		if (jsonProcessInfo != null) {
			taskRep.put("bpmProcessInfo", (JSONObject) JSON.parse(jsonProcessInfo.toString()));
		} else {
			// JSON.NULL keeps the key in the reply with an explicit null instead of leaving it
			// out.
			taskRep.put("bpmProcessInfo", JSON.NULL);
		}

		if (bpmTaskOpenURL != null) {
			taskRep.put("bpmTaskOpenURL", (JSONObject) JSON.parse(bpmTaskOpenURL.toString()));
		} else {
			taskRep.put("bpmTaskOpenURL", JSON.NULL);
		}
		taskRep.put("bpmTaskPageType", bpmTaskPageType);
		taskRep.put("bpmTask", bpmtaskJson);

		// Set the response
		JSONObject result = new JSONObject();
		// With ROD the reply is shaped as {groupName: [taskRep]}, for example {"Required": [ ...
		// ]}.
		if (groupingRequested != null && groupingRequested.equalsIgnoreCase("ROD")) {
			JSONArray taskGroup = new JSONArray();
			taskGroup.add(taskRep);
			String groupName = getGroupingName(task);
			result.put(groupName, taskGroup);
			response = new JSONACMResourceResponse(result);
		} else {
			response = new JSONACMResourceResponse(taskRep);
		}

		return response;
	}

	/**
	 * Each later check overrides an earlier one, so the priority is Dynamic, then Optional, then
	 * Required, then Disabled. A disabled task matches only the first check, because the other
	 * three need ENABLED. A task whose disabled state is neither ENABLED nor one of the three
	 * listed disabled states stays NotGrouped.
	 */
	public static String getGroupingName(com.ibm.casemgmt.api.tasks.Task task) {
		String groupName = "NotGrouped";
		if (isTaskDisabled(task)) {
			groupName = "Disabled";
		}
		if (isTaskRequired(task)) {
			groupName = "Required";
		}
		if (isTaskOptional(task)) {
			groupName = "Optional";
		}
		if (isTaskDynamic(task)) {
			groupName = "Dynamic";
		}
		return groupName;
	}

	/**
	 * Return true if the task is disabled.
	 * 
	 * @param task
	 * @return boolean
	 */
	public static boolean isTaskDisabled(com.ibm.casemgmt.api.tasks.Task task) {
		TaskDisabledState disabledState = task.getDisabledState();
		// Only these three disabled states count, so any other value that is not ENABLED also
		// returns false.
		return (disabledState == TaskDisabledState.DISABLED_BY_USER || disabledState == TaskDisabledState.DISABLED_BY_EXCLUSIVE || disabledState == TaskDisabledState.DISABLED_ABORTED);
	}

	/**
	 * Return true if the task is required.
	 * 
	 * @param task
	 * @return boolean
	 */
	public static boolean isTaskRequired(com.ibm.casemgmt.api.tasks.Task task) {
		TaskRequiredState requiredState = task.getRequiredState();
		TaskDisabledState disabledState = task.getDisabledState();
		int taskState = task.getState().getValue();
		boolean isDynamic = task instanceof DynamicTask;
		// && binds tighter than ||, so this reads as ((not OPTIONAL and not dynamic) or state at
		// or past WORKING) and ENABLED. For example, an enabled optional task that has reached
		// WORKING counts as required, and so does an enabled dynamic task.
		return ((requiredState != TaskRequiredState.OPTIONAL && !isDynamic || taskState >= TaskState.WORKING.getValue()) && (disabledState == TaskDisabledState.ENABLED));
	}

	/**
	 * Return true if the task is optional.
	 * 
	 * @param task
	 * @return boolean
	 */
	public static boolean isTaskOptional(com.ibm.casemgmt.api.tasks.Task task) {
		TaskRequiredState requiredState = task.getRequiredState();
		TaskDisabledState disabledState = task.getDisabledState();
		int taskState = task.getState().getValue();
		// An optional task counts here only before WORKING, after which isTaskRequired claims it.
		return (((requiredState == TaskRequiredState.OPTIONAL) && (disabledState == TaskDisabledState.ENABLED) && taskState < TaskState.WORKING.getValue()));
	}

	/**
	 * Return true if the task is Dynamic.
	 * 
	 * @param task
	 * @return boolean
	 */
	public static boolean isTaskDynamic(com.ibm.casemgmt.api.tasks.Task task) {
		TaskDisabledState disabledState = task.getDisabledState();
		int taskState = task.getState().getValue();
		boolean isDynamic = task instanceof DynamicTask;
		// A dynamic task counts here only while enabled and before WORKING. After that it falls to
		// Required or Disabled.
		return (isDynamic && (disabledState == TaskDisabledState.ENABLED) && taskState < TaskState.WORKING.getValue());
	}

	/**
	 * Unlike onPut, no action is applied and nothing is saved. Failures from the lookup propagate
	 * to onGet, and this method logs its exit only on a normal return.
	 */
	private IACMResourceResponse fetchTaskProperties(ACMResourceRequest acmRequest) throws JSONException {
		String method = "fetchTaskProperties"; //$NON-NLS-1$
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);

		IACMResourceResponse response = null;
		String taskId = Helpers.getRequiredAndValidTaskIdFromResourcePath(acmRequest);
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");

		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
		com.ibm.casemgmt.api.tasks.Task task = com.ibm.casemgmt.api.tasks.Task.fetchInstance(targetOSRef, new Id(taskId));

		JSONObject taskJson = Helpers.getTaskJsonFromTask(task);

		response = new JSONACMResourceResponse(taskJson);

		CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		return response;
	}

	// Re-fetches the task until it has a process instance id or is no longer working, at most 10 times
	private static com.ibm.casemgmt.api.tasks.Task fetchUpdatedInstance(ObjectStoreReference targetOS, Id taskId,
			com.ibm.casemgmt.api.tasks.Task launchedTask, int counter) {
		// Each call sleeps 1.5 s before re-reading, so the calls for counter 0 through 9 add up to
		// at most 15 s of waiting. The call with counter 10 returns its argument unchanged.
		if (counter < 10) {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				// The interrupt flag is restored, and the last instance read is returned without
				// further polling.
				Thread.currentThread().interrupt();
				return launchedTask;
			}
			launchedTask = com.ibm.casemgmt.api.tasks.Task.fetchInstance(targetOS, taskId);
			String pId = launchedTask.getProcessInstanceId();

			// Polling stops as soon as a process instance id appears or the task leaves WORKING
			// state.
			if (pId == null && launchedTask.getState() == TaskState.WORKING) {
				counter++;
				launchedTask = fetchUpdatedInstance(targetOS, taskId, launchedTask, counter);
			}
		}
		return launchedTask;
	}
}
