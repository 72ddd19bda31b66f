package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.BPMRestServiceResource;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This service returns the information of a process task.
 *
 * Method:<br>
 * GET
 * 
 * 
 * Parameters:<br>
 * TargetObjectStore - name of the object store where the case instance resides (required)<br>
 *  
 *
 */

public class GetProcessTask extends BaseHandler
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = "GetProcessTask";
    /**
     * Implements a GET verb for the resource.
     *
     * @param acmRequest - current ACM resource request
     * @return JSON acm resource response 
     * @throws Exception for any error (includes ACMException)
     */
    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
    {
        String thisMethod = "onGet:" + acmRequest.getRequestId();

        CaseMgmtLogger.entering(logger,CLASS_NAME, thisMethod);
        try {
            // There is no catch, so exceptions reach the caller without an error log here. The
            // finally still logs the exit.
            return retrieveTaskInfo(acmRequest);
        } finally {
            CaseMgmtLogger.exiting(logger,CLASS_NAME, thisMethod);
        }
    }


    /**
      * get process task information
      * @param acmRequest : Request
      * @return JSON acm resource response with the task information
      * @throws Exception for any error (includes ACMException)
      */
    private IACMResourceResponse retrieveTaskInfo(ACMResourceRequest acmRequest) throws Exception
    {
        String thisMethod = "retrieveTaskInfo";
        CaseMgmtLogger.entering(logger,CLASS_NAME, thisMethod);

        IACMResourceResponse response = null;
        
        // Getting the task Id
        String taskId = Helpers.getTaskIdFromResourcePath(acmRequest);  
        // Getting the parameters
        String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
        ObjectStoreReference objectStoreRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);

        BPMRestServiceResource bpmRest = new BPMRestServiceResource(objectStoreRef);
        
        // The incoming HTTP request is passed through to the process call.
        com.ibm.json.java.JSONObject jsonTaskInfo = bpmRest.retrieveTaskInfo(taskId, acmRequest.getHttpRequest());
        // The task info arrives as a com.ibm.json.java object. It is serialized to text and
        // reparsed, because the response is built from an org.apache.commons.json value.
        response = new JSONACMResourceResponse(org.apache.commons.json.JSON.parse(jsonTaskInfo.toString()));
        
        CaseMgmtLogger.exiting(logger,CLASS_NAME, thisMethod);
        return response;
    }

}
