/*
 * Serves REST requests on the stages of one case: GET reads the current stage or all stages, and
 * POST completes, holds, releases or restarts a stage. Both entry points follow the same path.
 * They take the case id from the resource path and the TargetObjectStore parameter from the
 * request. They read the operation name from the path segment after "stages" and choose a private
 * worker by comparing that name without regard to case. Each worker builds a Case for that id in
 * that object store, calls one Case method and returns a status 200 JSON response, with stage data
 * shaped by toJson. A missing or unknown operation name ends in IllegalArgumentException.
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

import java.util.Iterator;
import java.util.List;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StageOperations extends BaseHandler  {

	/**
	 * Shared by every request this handler serves; the entering and exiting trace calls write to
	 * it.
	 */
	final private static Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	
	/**
	 * Passed with each METHOD_NAME to CaseMgmtLogger so that trace entries name this handler.
	 */
	private static final String CLASS_NAME = "Stages";
	
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		// GET requests are all routed through fetchCaseStages, which accepts only the two read
		// operations.
		return fetchCaseStages(acmRequest);
	}
	
	
	@Override
	public IACMResourceResponse onPost(ACMResourceRequest acmRequest) throws Exception {
		// operation against a Case Object

    	// Validate required parameter: caseId
		String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);

		// The object store name is required and must be non-empty; together with the CE URI it
		// identifies where the case lives.
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);

		IACMResourceResponse response;
		
		// A path that ends right after "stages" yields null here; that case is rejected below
		// before any name comparison.
		String stageOperation = getStageOperationFromResourcePath(acmRequest);
		if (stageOperation == null) {
			throw new IllegalArgumentException(stageOperation);
		}
		
		// Only the four write operation names are accepted on POST; the read names
		// retrieveCurrentStage and retrieveAllStages fall through to the else branch and are
		// rejected.
		if	(stageOperation.equalsIgnoreCase("completeCurrentStage")) {

			// Complete current stage
			response = completeCurrentStage(targetOSRef, caseId);
		}
		else if	(stageOperation.equalsIgnoreCase("placeCurrentStageOnHold")) {

			// place the current stage on hold
			response = placeCurrentStageOnHold(targetOSRef, caseId);
		}
		else if	(stageOperation.equalsIgnoreCase("releaseCurrentOnHoldStage")) {

			// Remove the current on hold stage
			response = removeCurrentStageOnHold(targetOSRef, caseId);
		}
		else if	(stageOperation.equalsIgnoreCase("restartPreviousStage")) {

			// Restart the stage
			response = restartPreviousStage(targetOSRef, caseId);
		}
		else {

			// operation not found
			throw new IllegalArgumentException(stageOperation);

		}

		//  success
		return response;
	}


	
	
    private IACMResourceResponse fetchCaseStages(ACMResourceRequest acmRequest) throws org.apache.commons.json.JSONException {
        final String METHOD_NAME = "fetchCaseStages";
        
        CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
        
        // Validate required parameter: caseId
        String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);

        // The operation is resolved before the object store parameter is read, so a bad path is
        // reported even when TargetObjectStore is also missing.
        String stageOperation = getStageOperationFromResourcePath(acmRequest);
        
		if (stageOperation == null) {
			throw new IllegalArgumentException(stageOperation);
		}
		
        String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
        ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
    
        IACMResourceResponse currentStage;
        
		// Names are compared without regard to case, so "RetrieveAllStages" and
		// "retrieveallstages" choose the same branch.
		if	(stageOperation.equalsIgnoreCase("retrieveCurrentStage")) {

			// retrieve the current stage
			currentStage = getCurrentStage(targetOSRef, caseId);
		}
		else if	(stageOperation.equalsIgnoreCase("retrieveAllStages")) {

			// retrieve all stages
			currentStage = retrieveAllStages(targetOSRef, caseId);
		}
		else {

			// operation not found
			throw new IllegalArgumentException(stageOperation);

		}
		
	    //  success
	    return currentStage;
    	
    }

    


	/**
	 * Retrieve the current stage
	 * @param targetOSRef
	 * @param caseId
	 * @return
	 * @throws JSONException 
	 */
	private IACMResourceResponse getCurrentStage(ObjectStoreReference targetOSRef, String caseId) throws JSONException {
		final String METHOD_NAME = "getCurrentStage";
        
        CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
        
		JSONObject jsonStage = null;
		// The Id is built from the case id string that Helpers has already checked, and the Case
		// is addressed by that id in the target object store.
		Case caseObject = Case.getFetchlessInstance(targetOSRef, new Id(caseId));

        Stage stage = caseObject.fetchCurrentStage();
		
		// When the case has no current stage, the body stays null and the response is still status
		// 200, so callers must handle an empty body.
		if (stage != null) {
			jsonStage = toJson(stage);
		}

        CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
        
        JSONACMResourceResponse response = new JSONACMResourceResponse(200, jsonStage);

        return response;
	}


	private IACMResourceResponse restartPreviousStage(ObjectStoreReference targetOSRef, String caseId) throws JSONException {
		final String METHOD_NAME = "restartPreviousStage";
        
        CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
        
		JSONObject jsonStage = null;
		Case caseObject = Case.getFetchlessInstance(targetOSRef, new Id(caseId));

        // Any exception from restartPreviousStage propagates out of the handler; a null returned
        // stage gives a 200 response with a null body, as in getCurrentStage.
        Stage stage = caseObject.restartPreviousStage();
		
		if (stage != null) {
			jsonStage = toJson(stage);
		}

        CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
        
        JSONACMResourceResponse response = new JSONACMResourceResponse(200, jsonStage);

        return response;
	}
	
	private IACMResourceResponse removeCurrentStageOnHold(ObjectStoreReference targetOSRef, String caseId) throws JSONException {
		final String METHOD_NAME = "removeCurrentStageOnHold";
        
        CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
        
		JSONObject jsonStage = new JSONObject();
		Case caseObject = Case.getFetchlessInstance(targetOSRef, new Id(caseId));

        // If the release fails, the exception leaves the method before the flag below is set, so
        // the result value written is only ever true.
        caseObject.releaseCurrentOnHoldStage();
		
        jsonStage.put("removeStageOnHoldResult", true );

        CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
        
        JSONACMResourceResponse response = new JSONACMResourceResponse(200, jsonStage);

        return response;
	}

	
	/**
	 * Determine the case operation that was requested using the resource path
	 * @param acmRequest
	 * @return
	 */
	private String getStageOperationFromResourcePath(ACMResourceRequest acmRequest) {
		
		// determine if a case operation is requested
		String resourcePath = acmRequest.getPathHelper().getPathInfo();
		
		int startIndex = 0;
		
		// The first occurrence of "stages" is used, and a match at index 0 is ignored because a
		// valid path starts with a separator before it.
		if	( resourcePath.indexOf("stages") > 0) {

			// Adding 6, the length of "stages", skips past the word. For
			// "/cases/X/stages/retrieveAllStages", "stages" is at 9, so startIndex is 15 and the
			// rest is "/retrieveAllStages".
			startIndex = resourcePath.indexOf("stages") + 6;
		
		}
		
		String stageOperation = null;
		
		if	(acmRequest.getPathHelper().getPathInfo().substring(startIndex).length() > 0) {
			
			// substring(1) drops the leading separator, so "/retrieveAllStages" becomes
			// "retrieveAllStages"; when "stages" is absent, the whole path minus its first
			// character is returned.
			stageOperation = acmRequest.getPathHelper().getPathInfo().substring(startIndex).substring(1);
			
		}
		
		return stageOperation;
		
	}
	

	private IACMResourceResponse placeCurrentStageOnHold(ObjectStoreReference targetOSRef, String caseId) throws JSONException {
		final String METHOD_NAME = "placeCurrentStageOnHold";
        
        CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
        
		JSONObject jsonStage = new JSONObject();
		Case caseObject = Case.getFetchlessInstance(targetOSRef, new Id(caseId));

        // Only true is written: a failed hold throws out of this method before the put below runs.
        caseObject.placeCurrentStageOnHold();
		
        jsonStage.put("placeStageOnHoldResult", true );

        CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
        
        JSONACMResourceResponse response = new JSONACMResourceResponse(200, jsonStage);

        return response;
	}




	private IACMResourceResponse completeCurrentStage(ObjectStoreReference targetOSRef, String caseId) throws JSONException {
		final String METHOD_NAME = "completeCurrentStage";
        
        CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
        
		JSONObject jsonStage = new JSONObject();
		Case caseObject = Case.getFetchlessInstance(targetOSRef, new Id(caseId));

        // As with hold and release, an exception from completeCurrentStage skips the put, so
        // completeStageResult is only ever true.
        caseObject.completeCurrentStage();
		
        jsonStage.put("completeStageResult", true );

        CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
        
        JSONACMResourceResponse response = new JSONACMResourceResponse(200, jsonStage);

        return response;
	}
	
	
	


	/**
	 * Retrieve the stage collection for the case objet
	 * @param targetOSRef
	 * @param caseId
	 * @return
	 * @throws JSONException 
	 */
	private IACMResourceResponse retrieveAllStages(ObjectStoreReference targetOSRef, String caseId) throws JSONException {
		final String METHOD_NAME = "retrieveAllStages";
        
        CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
        
		JSONObject jsonStage = new JSONObject();
		JSONArray jsonStages = new JSONArray();
		Case caseObject = Case.getFetchlessInstance(targetOSRef, new Id(caseId));

        List<Stage> stages = caseObject.fetchStages();
        
        // A null or empty stage list still produces {"stages": []}, so clients always receive the
        // key.
        if	(stages != null && !stages.isEmpty()) {
        	Iterator<Stage> iter = stages.iterator();
        	
        	while	(iter.hasNext()) {
        		
        		Stage stage = iter.next();
				// Stages are converted in the order fetchStages returns them, and that order is
				// kept in the array.
				JSONObject currStageObj = toJson(stage);
				
				jsonStages.add(currStageObj);
        		
	       		
        	}
        	
        }
		
		
        jsonStage.put("stages", jsonStages );

        CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
        
        JSONACMResourceResponse response = new JSONACMResourceResponse(200, jsonStage);

        return response;
	}


	/**
	 * Every key is always present in the result; optional dates are written as JSON null rather
	 * than being omitted, so the client sees a fixed shape.
	 */
	private JSONObject toJson(Stage stage) throws JSONException {
		
		JSONObject jsonStage = new JSONObject();
		
		jsonStage.put("SymbolicName", stage.getSymbolicName());
		jsonStage.put("displayName", stage.getName());
		jsonStage.put("Description", stage.getDescription());
		jsonStage.put("expectedDurationUnitCount", stage.getDuration());
		// A missing duration type is reported as 0 instead of null, so the unit type is always
		// numeric.
		jsonStage.put("expectedDurationUnitType",(stage.getDurationType() != null) ? stage.getDurationType().intValue() : 0 );
		jsonStage.put("Status",stage.getStatus().toString());
		jsonStage.put("RestartCount",stage.getRestartCount());
		// The key is first set to JSON null and then overwritten when a due date exists; the same
		// pattern is used for the started, completed and estimated dates below.
		jsonStage.put("dueDate",JSONObject.NULL);
		
		if	(stage.getDueDate() != null) {
			jsonStage.put("dueDate",Helpers.convertDateToString(stage.getDueDate()));
		}
		jsonStage.put("startedDate",JSONObject.NULL);
		if	(stage.getStartedDate() != null) {
			jsonStage.put("startedDate",Helpers.convertDateToString(stage.getStartedDate()));
		}
		jsonStage.put("completedDate",JSONObject.NULL);
		if	(stage.getCompletedDate() != null) {
			jsonStage.put("completedDate",Helpers.convertDateToString(stage.getCompletedDate()));
		}
		jsonStage.put("timeSpent",stage.getTimeSpent());
		
		float overdueTime = stage.getOverDueTime();
		
		jsonStage.put("overdueTime", overdueTime);
		// Any non-zero overdue time, including a negative one, sets isOverdue to true; only
		// exactly 0.0 gives false.
		jsonStage.put("isOverdue", overdueTime != 0.0);
	
		jsonStage.put("estimatedStartDate",JSONObject.NULL);
		if	(stage.getStageEstimatedStartDate() != null) {
			jsonStage.put("estimatedStartDate",Helpers.convertDateToString(stage.getStageEstimatedStartDate()));
		}
		jsonStage.put("estimatedCompleteDate",JSONObject.NULL);
		if	(stage.getStageEstimatedCompleteDate() != null) {
			jsonStage.put("estimatedCompleteDate",Helpers.convertDateToString(stage.getStageEstimatedCompleteDate()));
		}
		
		return jsonStage;
		
	}
}
