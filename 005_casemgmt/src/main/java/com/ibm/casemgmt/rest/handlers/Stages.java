/*
 * Serves REST requests about the stages of one case: a GET reads the current stage or all stages,
 * and a POST moves the case through its stages or reads the current one. Both entry points take
 * the case id from the resource path and build an object store reference from the CE URI and the
 * TargetObjectStore parameter. They then pick a worker method by the Operation parameter. Each
 * worker addresses the case by id, makes one call on it, and wraps a JSON body in an HTTP 200
 * response. toJson is the shared formatter that turns a Stage into the JSON the read operations
 * return.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.Stage;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * REST handler whose onGet and onPost are the entry points; every other method is private and
 * reached only through them.
 */
public class Stages extends BaseHandler {
	/**
	 * Logger shared with the handler package by name, passed to CaseMgmtLogger for entry and exit
	 * tracing.
	 */
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	
	/**
	 * Class label passed with each method name to the trace calls.
	 */
	private static final String CLASS_NAME = "Stages";	
			
	/**
	 * All GET traffic goes through fetchCaseStages, so GET only reaches the two read operations.
	 */
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		IACMResourceResponse result = null;
		result = fetchCaseStages(acmRequest);
		return result;
	}
	
	/**
	 * Operation is matched without regard to case, so "COMPLETECURRENTSTAGE" selects
	 * completeCurrentStage; any unlisted value throws IllegalArgumentException carrying that
	 * value.
	 */
	public IACMResourceResponse onPost(ACMResourceRequest acmRequest) throws Exception {
		IACMResourceResponse result = null;
		
		String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
		
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		ObjectStoreReference targetOSRef = new ObjectStoreReference(
				new DomainReference(acmRequest.getCEURI()),
				targetOsName);
		
		String stageAction = acmRequest.getRequiredRequestParameterNonEmptyValue("Operation");
		if (stageAction == null) {
			throw new IllegalArgumentException(stageAction);
		} else if (stageAction.equalsIgnoreCase("completeCurrentStage")) {
			result = completeCurrentStage(targetOSRef, caseId);
		} else if (stageAction.equalsIgnoreCase("placeCurrentStageOnHold")) {
			result = placeCurrentStageOnHold(targetOSRef, caseId);
		} else if (stageAction.equalsIgnoreCase("releaseCurrentOnHoldStage")) {
			// The operation name releaseCurrentOnHoldStage is served by removeCurrentStageOnHold.
			result = removeCurrentStageOnHold(targetOSRef, caseId);
		} else if (stageAction.equalsIgnoreCase("restartPreviousStage")) {
			result = restartPreviousStage(targetOSRef, caseId);
		} else if (stageAction.equalsIgnoreCase("disableSpecifiedStage")) {
			// The stage name comes from the request body, not the query parameters; a null or
			// empty name is rejected before the case is touched.
			String stageSymbolicName = acmRequest.getRequestBodyParameterString("Stage");
			if (stageSymbolicName == null || stageSymbolicName.isEmpty()) {
				throw new IllegalArgumentException(stageSymbolicName);
			}
			result = disableSpecifiedStage(targetOSRef, caseId, stageSymbolicName);
		} else if (stageAction.equalsIgnoreCase("retrieveCurrentStage")) {
			result = getCurrentStage(targetOSRef, caseId);
		} else {
			throw new IllegalArgumentException(stageAction);
		}
		
		
		return result;
	}
	
	/**
	 * Resolves the case id before the Operation, so a bad path fails first; retrieveAllStages is
	 * reachable only here.
	 */
	private IACMResourceResponse fetchCaseStages(ACMResourceRequest acmRequest) throws JSONException {
		String methodName = "fetchCaseStages";
		IACMResourceResponse result = null;
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);

		String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);	
		
		String stageAction = acmRequest.getRequiredRequestParameterNonEmptyValue("Operation");
		if (stageAction == null) {
			throw new IllegalArgumentException(stageAction);
		} 
			
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		ObjectStoreReference targetOSRef = new ObjectStoreReference(
				new DomainReference(acmRequest.getCEURI()),
				targetOsName);
		
		if (stageAction.equalsIgnoreCase("retrieveCurrentStage")) {
			result = getCurrentStage(targetOSRef, caseId);
		} else if (stageAction.equalsIgnoreCase("retrieveAllStages")) {
			result = retrieveAllStages(targetOSRef, caseId);
		}	else {
			throw new IllegalArgumentException(stageAction);
		}	

		return result;
	}
	
	/**
	 * When the case has no current stage, json stays null and the response is still 200, with a
	 * null body.
	 */
	private IACMResourceResponse getCurrentStage(ObjectStoreReference targetOSRef, String caseId) throws JSONException {
		String methodName = "getCurrentStage";
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		
		JSONObject json = null;
		// The case is reached by its id in the target object store, with no separate lookup step
		// in this handler.
		Case caseInstance = Case.getFetchlessInstance(targetOSRef, new Id(caseId));
		Stage currStage = caseInstance.fetchCurrentStage();
		if (currStage != null) {
			json = toJson(currStage);		
		}
		CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		return new JSONACMResourceResponse(HttpURLConnection.HTTP_OK, json);
	}
	
	/**
	 * Returns the stage that restartPreviousStage hands back, with the same null-body handling as
	 * getCurrentStage.
	 */
	private IACMResourceResponse restartPreviousStage(ObjectStoreReference targetOSRef, String caseId) throws JSONException {
		String methodName = "restartPreviousStage";
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);

		JSONObject json = null;
		Case caseInstance = Case.getFetchlessInstance(targetOSRef, new Id(caseId));
		Stage currStage = caseInstance.restartPreviousStage();
		if (currStage != null) {
			json = toJson(currStage);		
		}
		CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		return new JSONACMResourceResponse(HttpURLConnection.HTTP_OK, json);
	}
	
	/**
	 * The result flag is written only after the release call returns; if the call throws, the
	 * exception propagates and no body is built.
	 */
	private IACMResourceResponse removeCurrentStageOnHold(ObjectStoreReference targetOSRef, String caseId) throws JSONException {
		String methodName = "removeCurrentStageOnHold";
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);

		JSONObject json = new JSONObject();
		Case caseInstance = Case.getFetchlessInstance(targetOSRef, new Id(caseId));
		caseInstance.releaseCurrentOnHoldStage();
		json.put("removeStageOnHoldResult", true);
		CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		return new JSONACMResourceResponse(HttpURLConnection.HTTP_OK, json);
	}

	/**
	 * Same pattern as the release operation: one case call, then a true flag under its own key.
	 */
	private IACMResourceResponse placeCurrentStageOnHold(ObjectStoreReference targetOSRef, String caseId) throws JSONException {
		String methodName = "placeCurrentStageOnHold";
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);

		JSONObject json = new JSONObject();
		Case caseInstance = Case.getFetchlessInstance(targetOSRef, new Id(caseId));
		caseInstance.placeCurrentStageOnHold();
		json.put("placeStageOnHoldResult", true);
		CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		return new JSONACMResourceResponse(HttpURLConnection.HTTP_OK, json);
	}

	/**
	 * Success is reported as completeStageResult set to true.
	 */
	private IACMResourceResponse completeCurrentStage(ObjectStoreReference targetOSRef, String caseId) throws JSONException {
		String methodName = "completeCurrentStage";
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);

		JSONObject json = new JSONObject();
		Case caseInstance = Case.getFetchlessInstance(targetOSRef, new Id(caseId));
		caseInstance.completeCurrentStage();
		json.put("completeStageResult", true);
		CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		return new JSONACMResourceResponse(HttpURLConnection.HTTP_OK, json);
	}

	/**
	 * Success is reported under completeStageResult, the same key completeCurrentStage uses, so
	 * clients read that key for both operations.
	 */
	private IACMResourceResponse disableSpecifiedStage(ObjectStoreReference targetOSRef, String caseId, String stageSymbolicName) throws JSONException {
		String methodName = "disableSpecifiedStage";
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);

		JSONObject json = new JSONObject();
		Case caseInstance = Case.getFetchlessInstance(targetOSRef, new Id(caseId));
		caseInstance.disableSpecifiedStage(stageSymbolicName);
		json.put("completeStageResult", true);
		CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		return new JSONACMResourceResponse(HttpURLConnection.HTTP_OK, json);
	}
	
	/**
	 * A null or empty stage list still yields {"stages": []}, so the key is always present.
	 */
	private IACMResourceResponse retrieveAllStages(ObjectStoreReference targetOSRef, String caseId) throws JSONException {
		String methodName = "retrieveAllStages";
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);

		JSONObject json = new JSONObject();
		JSONArray jsonStages = new JSONArray();
		
		Case caseInstance = Case.getFetchlessInstance(targetOSRef, new Id(caseId));
		List<Stage> caseStages = caseInstance.fetchStages();
		if (caseStages != null && !caseStages.isEmpty()) {
			Iterator<Stage> iter = caseStages.iterator();
			// Array order follows the list returned by fetchStages.
			while (iter.hasNext()) {
				Stage stage = iter.next();
				JSONObject jsonStage = toJson(stage);
				jsonStages.add(jsonStage);
			}
		}
		json.put("stages", jsonStages);
		CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		return new JSONACMResourceResponse(HttpURLConnection.HTTP_OK, json);
	}
	
	/**
	 * Copies the Stage getters into one JSON object; every date key is written even when the stage
	 * has no value for it.
	 */
	private JSONObject toJson(Stage stage) throws JSONException {
		JSONObject jsonStage = new JSONObject();
		jsonStage.put("SymbolicName", stage.getSymbolicName());
		jsonStage.put("displayName", stage.getName());
		jsonStage.put("Description", stage.getDescription());		
		jsonStage.put("expectedDurationUnitCount", stage.getDuration());
		// A missing duration type is sent as 0 rather than omitted.
		jsonStage.put("expectedDurationUnitType", (stage.getDurationType() != null ? stage.getDurationType().intValue() : 0));				
		jsonStage.put("Status", stage.getStatus().toString());
		jsonStage.put("RestartCount", stage.getRestartCount());
		// Each date key is first set to JSON null and then overwritten only when the date exists,
		// so clients see "dueDate": null instead of a missing key.
		jsonStage.put("dueDate", org.apache.commons.json.JSONObject.NULL);
		if (stage.getDueDate() != null) {
			jsonStage.put("dueDate", Helpers.convertDateToString(stage.getDueDate()));
		}	
		jsonStage.put("startedDate", org.apache.commons.json.JSONObject.NULL);
		if (stage.getStartedDate() != null) {
			jsonStage.put("startedDate", Helpers.convertDateToString(stage.getStartedDate()));
		}	
		jsonStage.put("completedDate", org.apache.commons.json.JSONObject.NULL);
		if (stage.getCompletedDate() != null) {
			jsonStage.put("completedDate", Helpers.convertDateToString(stage.getCompletedDate()));
		}	
		jsonStage.put("timeSpent", stage.getTimeSpent());
		// isOverdue is derived from overdueTime: 2.5 gives true and 0 gives false, so any non-zero
		// value, negative included, counts as overdue.
		float overdueTime = stage.getOverDueTime();
		jsonStage.put("overdueTime", overdueTime);	
		jsonStage.put("isOverdue", overdueTime != 0);	
		jsonStage.put("estimatedStartDate", org.apache.commons.json.JSONObject.NULL);
		if (stage.getStageEstimatedStartDate() != null) {
			jsonStage.put("estimatedStartDate", Helpers.convertDateToString(stage.getStageEstimatedStartDate()));
		}	
		
		// Estimated dates follow the same null-then-overwrite rule as the actual dates above.
		jsonStage.put("estimatedCompleteDate", org.apache.commons.json.JSONObject.NULL);
		if (stage.getStageEstimatedCompleteDate() != null) {
			jsonStage.put("estimatedCompleteDate", Helpers.convertDateToString(stage.getStageEstimatedCompleteDate()));
		}

		return jsonStage;
	}	
	
}
