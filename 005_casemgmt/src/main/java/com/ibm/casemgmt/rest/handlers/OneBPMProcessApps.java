/*
 * Serves a GET request that lists, as JSON, the process applications of the process server tied to
 * a target object store. onGet wraps the work in entry and exit logging.
 * startRetrievingOneBPMProcessApps reads the "TargetObjectStore" parameter, fetches that store and
 * checks that it has the required add-on. generateJSONResponse then queries the process server and
 * builds the body. Each failure along this path is raised as an exception instead of returning a
 * partial response.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.onebpm.ProcessServer;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.json.OrderedJSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * REST handler returning the IBM BPM process applications of a target object store.
 */
public class OneBPMProcessApps extends BaseHandler 
{
	/**
	 * Uses the same log category string as OneBPMProcesses, so both handlers' traces go to one
	 * logger.
	 */
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = "OneBPMProcessApps";

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception 
	{
		// The request ID is added to the method label so the entry and exit records of concurrent
		// requests can be paired.
		String method = "onGet:"+acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		try {			
			return startRetrievingOneBPMProcessApps(acmRequest);
		} 
		finally {
			// Runs in finally so the exit record is written even when retrieval throws.
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}
	}

	/**
	 * @param acmRequest the request carrying the "TargetObjectStore" parameter
	 * @return the JSON response listing the process applications
	 * @throws Exception 
	 */
	private IACMResourceResponse startRetrievingOneBPMProcessApps(ACMResourceRequest acmRequest) throws Exception 
	{
		String targetOsName = null;

		try {		
			// Any CaseMgmtException from this lookup is rethrown unchanged by the catch below.
			targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		} catch (CaseMgmtException acmEx) {
			throw acmEx;  // targetOsName missing
		}
		
		ObjectStoreReference targetOsRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
		ObjectStore targetOs = null;
		try {
			// The fetch confirms that the named store exists in the domain at the request's CE URI
			// before any other check is made on it.
			targetOs = targetOsRef.fetchCEObject();
		} catch (EngineRuntimeException e) {
			// Only a not-found engine error becomes an invalid-parameter error naming
			// "TargetObjectStore" and the value given; any other engine error propagates as is.
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.NOT_FOUND, new Object[] {"TargetObjectStore", targetOsName});
			}
			throw e;
		}
		
		//If the OS passed in is not a Target Object Store then throw an exception.
		if (!targetOs.isAddOnInstalled(new Id("{AC532ADD-0000-0000-0000-000000000002}"))) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0455E.NOT_A_TARGET_OBJECT_STORE", ErrorCategory.NOT_FOUND, new Object[] {targetOsName});
		}	
		// The reference, not the fetched store, is passed on, and the process server is looked up
		// from it.
		return generateJSONResponse(targetOsRef);	
	}

	/**
	 * Generate JSON response
	 * @param targetOsRef the target object store whose process server is queried
	 */
	private IACMResourceResponse generateJSONResponse(ObjectStoreReference targetOsRef) throws JSONException {
		ProcessServer ps = ProcessServer.getFetchlessProcessServer(targetOsRef);
		List bpmProcessAppList = ps.fetchProcessApps();
	
		// An empty list is reported as an error, so a successful response always has at least one
		// entry in ProcessAppList.
		if (bpmProcessAppList.isEmpty())
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0492E.IBM_BPM_PROCESS_APPLICATIONS_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[] {});
		
		JSONArray processAppList = new JSONArray();
		for (Iterator it = bpmProcessAppList.iterator(); it.hasNext(); ) {
			ProcessServer.ProcessApp bpmProcessApp = (ProcessServer.ProcessApp)it.next();
			OrderedJSONObject processApp = new OrderedJSONObject();
			
			processApp.put("ID", bpmProcessApp.getID());
			processApp.put("Acronym", bpmProcessApp.getShortName());
			processApp.put("Name", bpmProcessApp.getName());
			processApp.put("Description", bpmProcessApp.getDescription());
			processApp.put("defaultBranchId", bpmProcessApp.getDefaultBranchID());
			// If this list is empty, the app still appears in the response, with an empty
			// "Snapshots" array.
			List snapshots = bpmProcessApp.getSnapshots();
			
			JSONArray snapShotList = new JSONArray();
			for(Iterator its = snapshots.iterator(); its.hasNext(); ){
				ProcessServer.Snapshot snapshot = (ProcessServer.Snapshot)its.next();
				OrderedJSONObject snapshotjson = new OrderedJSONObject();
				snapshotjson.put("SnapshotId", snapshot.getId());
				snapshotjson.put("SnapshotAcronym", snapshot.getAcronym());
				snapshotjson.put("SnapshotName", snapshot.getName());
				snapshotjson.put("branchId", snapshot.getBranchId());
				// Tip is sent as the string "true" or "false", not as a JSON boolean.
				snapshotjson.put("Tip", snapshot.isTip()?"true":"false");
				snapShotList.add(snapshotjson);				
			}
			processApp.put("Snapshots", snapShotList);
			processAppList.add(processApp);
		}
		
		JSONObject icmProcessAppList = new JSONObject();
		icmProcessAppList.put("ProcessAppList", processAppList);
		// The body has the form {"ProcessAppList":[{"ID":..., "Snapshots":[...]}, ...]} and is
		// sent with HTTP status 200.
		return new JSONACMResourceResponse(200, icmProcessAppList);
	}
}
