package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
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
 * REST handler returning the BPM process list of a snapshot.
 */
public class OneBPMProcesses extends BaseHandler 
{
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = "OneBPMProcesses";

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		// The request ID in the method name lets entry and exit log lines of concurrent requests
		// be paired.
		String method = "onGet:"+acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		try 
		{
			return startRetrievingOneBPMProcesses(acmRequest);
		} 
		finally {
			// Exit is logged in finally, so it is recorded even when retrieval throws.
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}
	}

	/**
	 * @param acmRequest the request carrying the design object store, connection definition and snapshot parameters
	 * @return the JSON response listing the processes
	 * @throws Exception 
	 */
	private IACMResourceResponse startRetrievingOneBPMProcesses(ACMResourceRequest acmRequest) throws Exception 
	{	
		String desObjStore = null;
		String connDef;
		try {
			desObjStore = acmRequest.getRequiredRequestParameterNonEmptyValue("DesignObjectStore");
			connDef ="";
		}
		catch (CaseMgmtException acmEx) {
			throw acmEx;  // desObStore missing
		}
		  
		// The connection Definition can either be passed on as "ConnectionDefinition" or "ConnectionDefinitionName"
		try {
			// ConnectionDefinition takes precedence. Only when it is missing or empty is
			// ConnectionDefinitionName required, and its absence throws from the second lookup.
			connDef = acmRequest.getRequiredRequestParameterNonEmptyValue("ConnectionDefinition");
		}catch ( CaseMgmtException acmEx) {
			connDef = acmRequest.getRequiredRequestParameterNonEmptyValue("ConnectionDefinitionName");
		}
			
		String procesAppID = null;
		// Once the processAppId key is present, tip mode is used and SnapshotId is not required at
		// all.
		if (acmRequest.getRequestParams().containsKey("processAppId")) {
		    	procesAppID = acmRequest.getRequestParamOne("processAppId", "");
		}
		  	
	    String snapShotID = null;
	    if (procesAppID == null)
	    {
	      try {
	      	snapShotID = acmRequest.getRequiredRequestParameterNonEmptyValue("SnapshotId");
	      }
	     	catch (CaseMgmtException acmEx) {
	        throw acmEx;  // snapShotID missing
	      }
	     }
	     else
	     {
	   	// In tip mode the process app ID stands in for the snapshot ID, both for the process
	   	// server query and in the response.
	   	snapShotID = procesAppID; 
	     }

	  ObjectStoreReference designOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), desObjStore);
	  try {
		// Fetched only to fail early on an unknown store. The result is discarded, and the
		// connection definition lookup uses the reference.
		designOS.fetchCEObject();
	  } catch (EngineRuntimeException e) {
		// Only not-found becomes a request-parameter error naming DesignObjectStore. Any other
		// engine failure propagates as is.
		if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
		  throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.NOT_FOUND, new Object[] {"DesignObjectStore",desObjStore});
		}
		throw e;
	  }
	    	
	   ConnectionDefinition connProf = ConnectionDefinition.fetchConnectionDefinition(designOS, connDef); 
	   // Processes are read from the connection definition's target store, not from the design
	   // store.
	   ObjectStoreReference targetOsRef = connProf.getTargetObjectStoreReference();
	    	
		// Check if the current snapshot is a tip.
		boolean tip = false;
		// tip is true exactly when processAppId was supplied.
		if (procesAppID != null)
		{
			tip = true;
		}	
		else 
		{
			tip = false;
		}
  	  	String locale = null;
		// Without a Locale key, null is passed to the process server.
		if (acmRequest.getRequestParams().containsKey("Locale")) {
		    locale = acmRequest.getRequestParamOne("Locale", "");
		}
	return generateJSONResponse(targetOsRef, snapShotID, tip, locale);	
		
	}

  /**
   * Retrieve the default snapshot based on the process app acronym.
   * 
   * @param targetOsRef the target object store whose process server is queried
   * @param processAppAcronym the acronym of the process application
   * @return the default snapshot, which is active
   * @throws Exception
   */
  private ProcessServer.Snapshot retrieveDefaultSnaphshot(ObjectStoreReference targetOsRef, String processAppAcronym) throws Exception {
	  
	  	ProcessServer ps = ProcessServer.getFetchlessProcessServer(targetOsRef);
	  	ProcessServer.ProcessApp bpmProcessApp = ps.fetchProcessAppByAcronym(processAppAcronym);
	  	// Get the default snapshot.
	  	ProcessServer.Snapshot snap = bpmProcessApp.getDefaultSnapshot();
	  	
	  	if (null != snap) {
	  		// We have a default, however it also has to be Active.
	  		if (false == snap.isActive()) {
	  			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0494E.IBM_BPM_SNAPSHOT_NOT_ACTIVE", ErrorCategory.NOT_IMPLEMENTED, new Object[] { snap.getName() }); 
	  		}
	  	}
	  	else {
			// No default snapshot is identified
	  		throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0503E.IBM_BPM_SNAPSHOT_NOT_DEFAULT", ErrorCategory.NOT_IMPLEMENTED, new Object[] { bpmProcessApp.getDefaultVersion() });
	  	}
	  	
	  	return snap;
  }

	/**
	 * Generate JSON response
	 * @param targetOsRef the target object store whose process server is queried
	 * @param snapShotID the snapshot ID, or the process app ID when a tip is requested
	 * @param tip whether the tip snapshot is requested
	 * @param locale the locale for the process names, may be null
	 */
	private IACMResourceResponse generateJSONResponse(ObjectStoreReference targetOsRef, String snapShotID, boolean tip, String locale) throws JSONException 
	{
		ProcessServer ps = ProcessServer.getFetchlessProcessServer(targetOsRef);
	
		// In case of a tip, the process app ID is passed in place of the snapshot ID
		List bpmProcessList = ps.fetchAllProcessesForSnapshot(snapShotID, locale);
	
		// An empty result from the process server is an error.
		if (bpmProcessList.isEmpty())
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0495E.IBM_BPM_EXPOSED_PROCESSES_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[] {});
			
		// The length filter runs after the emptiness check, so if every process is filtered out,
		// the response is an empty WorkflowList with status 200.
		JSONArray workflowList = new JSONArray();
		for (Iterator it = bpmProcessList.iterator(); it.hasNext(); ) 
		{
			ProcessServer.Process bpmProcess = (ProcessServer.Process)it.next();
	  
			OrderedJSONObject workflow = new OrderedJSONObject();
			
			// Processes whose item reference has 128 or more characters are left out
			if (bpmProcess.getItemReference().length() < 128)
			{
			workflow.put("WorkflowId", bpmProcess.getItemId());
			workflow.put("WorkflowName", bpmProcess.getDisplay());
			workflow.put("WorkflowReference", bpmProcess.getItemReference());
			workflow.put("Description", bpmProcess.getDescription());
			workflow.put("ToolkitName", bpmProcess.getToolKitName());
			workflow.put("DepId", bpmProcess.getDepId());
			workflowList.add(workflow);
			}
		}
		
		JSONObject icmSnapshotPlusWorkflowList = new JSONObject();
		// This echoes the ID that was passed in, so in tip mode it holds the process app ID.
		icmSnapshotPlusWorkflowList.put("SnapshotId", snapShotID);
		icmSnapshotPlusWorkflowList.put("WorkflowList", workflowList);
		return new JSONACMResourceResponse(200, icmSnapshotPlusWorkflowList);
	}
}
