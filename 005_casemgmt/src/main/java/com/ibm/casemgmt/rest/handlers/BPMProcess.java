package com.ibm.casemgmt.rest.handlers;

import com.ibm.aspectj.advices.ACMRestLogging;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.BPMRestServiceResource;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.json.java.JSONObject;

import org.apache.commons.json.JSON;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler for the BPM Process resource get and put operations. 
 */
@ACMRestLogging // annotate that we want local logging
public class BPMProcess extends BaseHandler {
	
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");

	private static final String CLASS_NAME = "ProcessUpdate";

	/* (non-Javadoc)
	 * @see com.ibm.casemgmt.rest.handlers.BaseHandler#onGet(com.ibm.casemgmt.rest.ACMResourceRequest)
	 */
	@Override
	@ACMRestLogging // this entry and exit will be logged
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		
		// The request id ties this entry and exit pair to one call.
		final String METHOD_NAME = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
		// The finally block logs exit even when getProcess throws.
		try {
			return getProcess(acmRequest);
		}
		finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.casemgmt.rest.handlers.BaseHandler#onPut(com.ibm.casemgmt.rest.ACMResourceRequest)
	 */
	@Override
	@ACMRestLogging // this entry and exit will be logged
	public IACMResourceResponse onPut(ACMResourceRequest acmRequest) throws Exception {
		
		// The request id ties this entry and exit pair to one call.
		final String METHOD_NAME = "onPut:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
		// The finally block logs exit even when updateProcess throws.
		try {
			return updateProcess(acmRequest);
		}
		finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
		}
	}
	
	
	/**
	 * Retrieve BPM Process information for a given Process Id.
	 * 
	 * @param acmRequest
	 *          ACMResourceRequest
	 * @return IACMResourceResponse
	 * @throws Exception
	 */
	@ACMRestLogging
	private IACMResourceResponse getProcess(ACMResourceRequest acmRequest) throws Exception {
		
		final String METHOD_NAME = "getProcess";
		
		CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
		IACMResourceResponse resourceResponse = null;
		
		// The process id comes from the "processId" path parameter, not the query string.
		String processId = getProcessIdFromResourcePath(acmRequest);   
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		// Setup the object store reference
		ObjectStoreReference osRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
		// A new service resource is built per request, bound to the object store named by the
		// caller.
		BPMRestServiceResource bpmRest = new BPMRestServiceResource (osRef);
		
		// The view argument is fixed, so every GET asks for "all,actions" and callers cannot
		// narrow it.
		JSONObject jsonTaskInfo = bpmRest.retrieveProcessInfo(processId, "all,actions", acmRequest.getHttpRequest());
		// Serializing and re-parsing yields an org.apache.commons.json value for the response.
		resourceResponse = new JSONACMResourceResponse(JSON.parse(jsonTaskInfo.toString()));
		
		CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
		return resourceResponse;		
	}


	
	/**
	 * Update BPM Process information for a given Process Id.
	 * 
	 * @param acmRequest
	 *          ACMResourceRequest
	 * @return IACMResourceResponse
	 * @throws Exception
	 */
	@ACMRestLogging
	private IACMResourceResponse updateProcess(ACMResourceRequest acmRequest) throws Exception {
		
		final String METHOD_NAME = "updateProcess";
		
		CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
		IACMResourceResponse resourceResponse = null;
		
		String processId = getProcessIdFromResourcePath(acmRequest);   
		// duedate is optional and forwarded exactly as received; no format check or conversion
		// happens here, and absence passes null.
		String duedate = acmRequest.getRequestParamOneIgnoreCase("duedate", null);
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		// Setup the object store reference
		ObjectStoreReference osRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
		BPMRestServiceResource bpmRest = new BPMRestServiceResource (osRef);
		
		// The update always requests the fixed "summary" view back.
		JSONObject jsonTaskInfo = bpmRest.updateProcessDueDate(processId, "summary", duedate, acmRequest.getHttpRequest());
		// Serializing and re-parsing yields an org.apache.commons.json value for the response.
		resourceResponse = new JSONACMResourceResponse(JSON.parse(jsonTaskInfo.toString()));
		
		CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
		return resourceResponse;		
	}
	
	/**
	 * Retrieve and return the process Id from the resource path
	 * 
	 * @param acmRequest
	 * @return Process Id value
	 */
	@ACMRestLogging(level = ACMRestLogging.Level.NONE)
	private static String getProcessIdFromResourcePath(ACMResourceRequest acmRequest) {
		
		// No check is made here; whatever the path helper returns goes straight to the BPM call.
		String processId = acmRequest.getPathHelper().getParameter("processId");
		
		return processId;
	}




}
