/*
 * Handles a PUT by passing the incoming HTTP request to a BPM REST service bound to a named target
 * object store, then returning that service's JSON answer. onPut only wraps the work in entry and
 * exit trace logging. setUserAssignAndRun builds the object store reference from the request's CE
 * URI and its TargetObjectStore parameter, then calls the service.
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

public class UpdateBPMUser extends BaseHandler {
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = UpdateBPMUser.class.getSimpleName();

    @Override
    public IACMResourceResponse onPut(ACMResourceRequest acmRequest) throws Exception
    {
    	final String method = "onPut:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        // The finally block writes the exit trace even when the inner call throws.
        try
        {
        	return setUserAssignAndRun(acmRequest);	
        }
        finally
        {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }
    
    private IACMResourceResponse setUserAssignAndRun(ACMResourceRequest acmRequest) throws Exception {
    	final String method = "setUserAssignAndRun";
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        IACMResourceResponse response = null;
        
     	String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue ("TargetObjectStore");
	    ObjectStoreReference objectStoreRef = new ObjectStoreReference (new DomainReference (acmRequest.getCEURI()), targetOsName);
	    BPMRestServiceResource bpmRest = new BPMRestServiceResource(objectStoreRef);
	    JSONObject jsonTaskInfo = bpmRest.setUserAssignAndRun (acmRequest.getHttpRequest());
	    // The service result is serialized and parsed again, so the response gets an
	    // org.apache.commons.json value instead of the com.ibm.json.java object.
	    response = new JSONACMResourceResponse (JSON.parse(jsonTaskInfo.toString()));
    	
    	CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        return response;			
    }
}
