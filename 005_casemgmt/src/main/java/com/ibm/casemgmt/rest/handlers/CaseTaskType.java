/*
 * Answers a GET by building an unsaved pending task of the named type on a case, starting its
 * launch step, and returning that step's data plus its step processor info as one JSON object.
 * onGet only adds entry and exit logging around startRetrievingLaunchStepInfo, which collects the
 * case id, task name and target object store from the request. retrieveLaunchStepInfo then makes
 * the case-management calls and builds the response.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.peUtils;

import filenet.pe.ce.casehandlers.StepElementDataEx;
import filenet.vw.api.VWStepElement;

import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Resource Handler that returns the launch step information for a pending task of the given task name in the
 * given case.
 * @Resource Path: BaseUrl/$(ACS)/CaseTaskType/CaseId/TaskName
 * @HTTP GET
 * @Return OK(200) or Unexpected Error (500)
 */
public class CaseTaskType extends BaseHandler
{

    // Class Variables
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = "CaseTaskType";

    
    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
    {
        // The request id is appended so that the entry and exit log lines of concurrent requests
        // can be told apart.
        final String METHOD_NAME = "onGet:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
        // Exceptions are not caught here, but the finally block still logs the exit before they
        // reach the caller.
        try
        {            
            return startRetrievingLaunchStepInfo(acmRequest);
        }
        finally
        {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
        }
    }

    private IACMResourceResponse startRetrievingLaunchStepInfo(ACMResourceRequest acmRequest) throws Exception
    {       
        IACMResourceResponse rtn = null;
                
        // The case id and task name come from the resource path.
        String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
        String taskTypeName = Helpers.getRequiredTaskNameFromResourcePath(acmRequest);
        
        // The object store name must be present and non-empty in the TargetObjectStore request
        // parameter.
        String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
        // The store is located within the domain named by the request's getCEURI value.
        ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
        
        rtn = retrieveLaunchStepInfo(caseId, taskTypeName, targetOSRef, targetOsName);
        
        return rtn;
    }

    private IACMResourceResponse retrieveLaunchStepInfo(String caseId, String taskTypeName,
                                                        ObjectStoreReference targetOS, String targetOsName) throws Exception {
        IACMResourceResponse rtn  = null;

        // A fetchless instance only wraps the case id and store, with no property fetch at this
        // point; the id string must parse as an Id.
        Case caseInstance = Case.getFetchlessInstance(targetOS, new Id(caseId));
        // The pending task exists only in memory here and is never saved by this handler.
        com.ibm.casemgmt.api.tasks.Task pendingTask = com.ibm.casemgmt.api.tasks.Task
            .createPendingInstance(taskTypeName, caseInstance);

        // The launch step is set up before the bridge reads its step element data on the next
        // statement.
        pendingTask.initializeNewLaunchStep();

        StepElementDataEx stepElemDataEx = ApiBridge.getTaskInstanceBridge(pendingTask).
            getStepElementDataExFromLaunchStep();
        
        JSONObject jsonObj =  peUtils.stepElementDataEx2JSON(stepElemDataEx, null);
        
        VWStepElement stepElement = stepElemDataEx.getStepElement();
        // The step processor info is fetched from the same step element and stored under the
        // stepProcessor key, next to the step data fields.
        JSONObject stepProcessorJson = peUtils.VWStepProcessInfo2JSON(stepElement.fetchStepProcessorInfo());
        jsonObj.put("stepProcessor", stepProcessorJson);
        rtn = new JSONACMResourceResponse(jsonObj);
        
        return rtn;
    }
}
