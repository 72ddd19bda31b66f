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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SimpleTimeZone;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OneBPMProcessApp extends BaseHandler{
	
    private static final Log logger         = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = "OneBPMProcessApp";
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	private static final String UTC = "UTC";


	
	/* (non-Javadoc)
	 * @see com.ibm.casemgmt.rest.handlers.BaseHandler#onGet(com.ibm.casemgmt.rest.ACMResourceRequest)
	 */
	/**
	 * 
	 * @param acmRequest
	 *            - request data
	 * @return Response JSON populated with the matching IBM BPM Process Application and its default snapshot,
	 *         or an empty JSON object if the Process Application was not found
	 * @throws Exception
	 */
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception 
	{
		String methodName = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		try{
			return startRetrievingOneBPMProcessApp(acmRequest);
		}catch (CaseMgmtException cme){ 
			// Only these two unique IDs become an empty 200 response, meaning the process
			// application was not found. Every other CaseMgmtException, including the snapshot
			// errors, is rethrown.
			if(cme.getUniqueID().equalsIgnoreCase("FNRPA0492E")||cme.getUniqueID().equalsIgnoreCase("FNRPA0493E")){
				CaseMgmtLogger.info(logger, new String[] { "The Process Application was not found in the Process Center:" + cme.getLocalizedMessage() });
				JSONACMResourceResponse acmResponse= new JSONACMResourceResponse(200, new JSONObject());
				return acmResponse;
			}
			throw cme;
		}finally{
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}

	}

	/**
	 * Start retrieving oneBPM process app.
	 * 
	 * @param acmRequest
	 *            the ACMResourceRequest object
	 * @return response data
	 * @throws Exception
	 */
	@SuppressWarnings("unused")
	private IACMResourceResponse startRetrievingOneBPMProcessApp(ACMResourceRequest acmRequest) throws Exception {
		String processAppName = acmRequest.getPathHelper().getParameter("processAppName");
		// A missing or empty path parameter is reported as an invalid resource path.
		if ((processAppName == null) || (processAppName.equalsIgnoreCase(""))) {

			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0076E.INVALID_RESOURCE_PATH", ErrorCategory.NOT_FOUND,
					new Object[] { "processAppName" });
		}
		//The TargetObjectStore param is required
		String  targetOsName = null;
		targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		ObjectStoreReference targetOsRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
		ObjectStore targetOs = null;
		//Check if targetOsName is valid
		try{
			// Fetching validates the name. A missing store becomes an A0080E error on
			// TargetObjectStore, and other engine errors propagate unchanged.
			targetOs = targetOsRef.fetchCEObject();
		}catch(EngineRuntimeException e){
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND){
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.NOT_FOUND, new Object[]{"TargetObjectStore",targetOsName});
			}else{
				throw e;
			}
		}
		
		// A store without this add-on is rejected as not being a target object store.
		if(!targetOs.isAddOnInstalled(new Id("{AC532ADD-0000-0000-0000-000000000002}"))){
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0455E.NOT_A_TARGET_OBJECT_STORE", ErrorCategory.NOT_FOUND, new Object[]{targetOsName});
		}
		return generateJSONResponse(targetOsRef, processAppName);

	
	}

	/**
	 * This method create the IBMBPMProcessApp json response.
	 * @param targetOsRef Target object store whose process server is queried.
	 * @param processAppName Name of the process application to look up.
	 * @return response with the process application and its default snapshot
	 * @throws JSONException
	 */
	private IACMResourceResponse generateJSONResponse(ObjectStoreReference targetOsRef,String processAppName) throws JSONException {

		ProcessServer ps = ProcessServer.getFetchlessProcessServer(targetOsRef);
		List<ProcessServer.ProcessApp> bpmProcessAppList = ps.fetchProcessApps();
		// A0492E here and A0493E below are the not-found cases.
		if(bpmProcessAppList.isEmpty()){
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0492E.IBM_BPM_PROCESS_APPLICATIONS_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[]{});
		}
		List<ProcessServer.ProcessApp> bpmProcessAppListByName = new ArrayList<ProcessServer.ProcessApp>();
		for(Iterator iter = bpmProcessAppList.iterator();iter.hasNext();){
			ProcessServer.ProcessApp bpmProcessApp = (ProcessServer.ProcessApp) iter.next();
			// The name match is exact and case-sensitive.
			if(bpmProcessApp.getName().equals(processAppName)){
				bpmProcessAppListByName.add(bpmProcessApp);
			}
		}
		CaseMgmtLogger.trace(logger, new String[] { ("Number of matching process applications: " + bpmProcessAppListByName.size()) });		
		if(bpmProcessAppListByName.size()==0){
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0493E.IBM_BPM_PROCESS_APPLICATION_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[]{processAppName});
		}
		ProcessServer.ProcessApp proApp = null;
		ProcessServer.Snapshot snap = null;
		Boolean isDefaultAndActiveSnapshot = false;
		String defaultVersions = null;
		String snapNames = null;
		// Several apps can share the name. Apps without a default snapshot add to defaultVersions,
		// and inactive default snapshots add to snapNames. Both lists are comma-joined and used
		// only for error messages.
		for(Iterator iter = bpmProcessAppListByName.iterator(); iter.hasNext();){
			ProcessServer.ProcessApp bpmProcessApp = (ProcessServer.ProcessApp) iter.next();
			snap = bpmProcessApp.getDefaultSnapshot();
			if (snap == null){
				//Keep default version list for error message in case no active snapshot was found.
				if(defaultVersions==null){
					defaultVersions = bpmProcessApp.getDefaultVersion();
				}else{
					defaultVersions = defaultVersions + "," + bpmProcessApp.getDefaultVersion();
				}
			}else{
				//Check if default snapshot is active.
				if(snap.isActive()){
					isDefaultAndActiveSnapshot = true;
					//If proApp is null, then we still need to set the respective default and active snapshot.
					if(proApp==null){
						proApp = bpmProcessApp;
					}
					//use the most recent default snapshot if multiple exists
					Date currentDate;
					Date latestDate;
					// The first active match is compared with itself, so equal dates leave it
					// selected. Only a strictly later activeSince replaces the chosen app, so ties
					// keep the earlier app.
					try {
						currentDate = convertStringToDate(snap.getActiveSince());
						latestDate = convertStringToDate(proApp.getDefaultSnapshot().getActiveSince());
					} catch (ParseException e) {
						throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", e, new Object[]{e.getLocalizedMessage()});
					}
					//Current is more recently than the latest stored
					if(latestDate.compareTo(currentDate)<0){
						//Set process application.
						proApp = bpmProcessApp;
					}else{
						//No need to change anything. Latest is still recent.
					}
				}else{
					//Keep snapshot name for error message.
					if(snapNames==null){
						snapNames = snap.getName();
					}else{
						snapNames = snapNames + "," + snap.getName();
					}
				}		
			}
		}
		//If no default and active snapshot was found then throw error.
		if(!isDefaultAndActiveSnapshot && snap==null){
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0503E.IBM_BPM_SNAPSHOT_NOT_DEFAULT", ErrorCategory.NOT_IMPLEMENTED, new Object[]{defaultVersions});
		}else if(!isDefaultAndActiveSnapshot){
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0494E.IBM_BPM_SNAPSHOT_NOT_ACTIVE", ErrorCategory.NOT_IMPLEMENTED, new Object[]{snapNames});
		}
		// Re-read here because snap holds the last iterated app's snapshot, not the chosen app's.
		snap = proApp.getDefaultSnapshot();
		JSONObject processApp = new JSONObject();
		processApp.put("Acronym",proApp.getShortName());
		processApp.put("Name",proApp.getName());
		processApp.put("Description",proApp.getDescription());
		processApp.put("SnapshotId",snap.getId());
		processApp.put("branchId",snap.getBranchId());
		processApp.put("SnapshotAcronym",snap.getAcronym());
		processApp.put("SnapshotName",snap.getName());
		JSONACMResourceResponse acmResponse= new JSONACMResourceResponse(200, processApp);

		return acmResponse;
	

	}


	/**
	 * This method returns a date object from a given string.
	 * @param strDate
	 * @return
	 * @throws ParseException
	 */
    private Date convertStringToDate(String strDate) throws ParseException
    {
    	//Converts activeSinceDate String to Date.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);
        // The pattern quotes 'Z' as a literal, so no zone is parsed from the string. The UTC zone
        // must be set here, or the server's local zone would shift every parsed time. A new
        // formatter is built on each call because SimpleDateFormat is not thread-safe.
        dateFormatter.setTimeZone(new SimpleTimeZone(0, UTC));
        return dateFormatter.parse(strDate);  
    }
    
}
