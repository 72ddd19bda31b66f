/*
 * Serves GET requests by fetching the current user's editable preferences from the BPM REST
 * service and returning them to the client as JSON. onGet only adds entry and exit logging around
 * the private method. That method resolves the object store named by the TargetObjectStore
 * parameter, passes the incoming HTTP request to BPMRestServiceResource, and wraps the returned
 * JSON in a response object.
 */
package com.ibm.casemgmt.rest.handlers;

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

public class GetBPMUser extends BaseHandler{
	
	
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	
	private static final String CLASS_NAME = "GetBPMUser";
	
	/**
	 * Returns the editable user preferences from BPM.
	 */
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		// Adding the request id to the method tag lets the entry and exit log lines of one request
		// be matched.
		String method = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		try {			
			return getEditableUserPreferences(acmRequest);
		}finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}
	}
	
	/**
	 * Call BPM REST service and transfer its response into output to client.
	 */
	private IACMResourceResponse getEditableUserPreferences(ACMResourceRequest acmRequest) throws Exception {
		String method = "getEditableUserPreferences";
		CaseMgmtLogger.entering(logger, CLASS_NAME, "getEditableUserPreferences");
		IACMResourceResponse response = null;
	
		// Fails the request when the TargetObjectStore parameter is missing or empty, before any
		// BPM call is made.
		String targetOsName =  acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		ObjectStoreReference objectStoreRef =  new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),targetOsName);
		
		
		//get REST content from BPM
		BPMRestServiceResource bpmRest =  new BPMRestServiceResource(objectStoreRef);
		// The original HTTP request is forwarded so the BPM call is made in the context of the
		// calling user.
		JSONObject jsonTaskInfo = bpmRest.getEditableUserPreferences(acmRequest.getHttpRequest());
		
		// transform response from BPM to ACM resource response and return
		response =  new JSONACMResourceResponse(JSON.parse(jsonTaskInfo.toString()));
						
		CaseMgmtLogger.exiting(logger, CLASS_NAME, "getEditableUserPreferences");
		return response;
	}
	

}
