/*
 * Assigns a BPM task to a user over a REST PUT. onPut wraps assignBPMUser in entry and exit
 * logging; assignBPMUser takes the task id from the resource path and the UserId, ReturnTask and
 * TargetObjectStore parameters, builds an object store reference from the request's CE URI, calls
 * the BPM REST service's assignTask and returns its JSON as the response.
 */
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
 * Handler for the BPM Assign Operation
 */
@ACMRestLogging // annotate that we want local logging
public class AssignBPMUser extends BaseHandler {

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	/**
	 * Entry and exit log lines from this handler carry this label.
	 */
	private static final String CLASS_NAME = "AssignBPMTask";

	/* (non-Javadoc)
	 * @see com.ibm.casemgmt.rest.handlers.BaseHandler#onPut(com.ibm.casemgmt.rest.ACMResourceRequest)
	 */
	@Override
	@ACMRestLogging // this entry and exit will be logged
	public IACMResourceResponse onPut(ACMResourceRequest acmRequest) throws Exception {

		final String METHOD_NAME = "onPut:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
		try {
			// The finally block logs the exit even when assignBPMUser throws.
			return assignBPMUser(acmRequest);
		}
		finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
		}
	}
	
	@ACMRestLogging
	private IACMResourceResponse assignBPMUser(ACMResourceRequest acmRequest) throws Exception {
		
		final String METHOD_NAME = "assignBPMUser";
		
		CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
		IACMResourceResponse resourceResponse = null;
		
		String taskId = Helpers.getTaskIdFromResourcePath(acmRequest);
		// UserId is optional and is passed on as null when absent.
		String userId = acmRequest.getRequestParamOneIgnoreCase("UserId", null);
		// parseBoolean gives true only for "true" in any case, so "yes" or "1" gives false.
		boolean returnTask = Boolean.parseBoolean(acmRequest.getRequestParamOneIgnoreCase("ReturnTask", "false"));
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
	    
		// Setup the object store reference
		ObjectStoreReference osRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
		BPMRestServiceResource bpmRest = new BPMRestServiceResource (osRef);

		JSONObject jsonTaskInfo = bpmRest.assignTask(taskId, userId, returnTask, acmRequest.getHttpRequest());

		// The JSONObject is turned into a string and parsed again with the other JSON library,
		// whose result the response type takes.
		resourceResponse = new JSONACMResourceResponse (JSON.parse(jsonTaskInfo.toString()));

		// If an exception is thrown above, this exit line is skipped.
		CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
		return resourceResponse;
	}


}
