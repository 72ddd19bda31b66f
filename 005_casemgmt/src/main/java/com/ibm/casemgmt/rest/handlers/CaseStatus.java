/*
 * Answers a GET on one case with its state, identifier, creation date and last-modified date as
 * JSON. onGet logs entry and exit around startRetrievingCaseStatus, which takes the case id from
 * the resource path and the TargetObjectStore request parameter. retrieveCaseStatus fetches the
 * case for reading, and generateJSONResponse copies its properties into a 200 response.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.constants.CaseState;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Date;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CaseStatus extends BaseHandler {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = CaseStatus.class.getSimpleName();
  
  
    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
        // The request id is added to the method name so that the entry and exit log lines of one
        // request can be paired.
        final String METHOD_NAME = "onGet:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);

        try {
            return startRetrievingCaseStatus(acmRequest);
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
        }
    }
    
    private IACMResourceResponse startRetrievingCaseStatus(ACMResourceRequest acmRequest) throws Exception {
        String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
        String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
        ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);

        // The id string has already been checked by Helpers before it is wrapped in an Id.
        return retrieveCaseStatus(new Id(caseId), targetOSRef);
    }
    
    private IACMResourceResponse retrieveCaseStatus (Id caseId, ObjectStoreReference targetOsRef) throws Exception {
        // The case is fetched with read-only intent because nothing is changed; there is no catch
        // here, so errors from fetchInstance reach the caller unchanged.
        Case caseInstance = Case.fetchInstance(targetOsRef, caseId, null, ModificationIntent.NOT_MODIFY);
        
        return generateJSONResponse(caseInstance);
    }
    
    private IACMResourceResponse generateJSONResponse(Case caseInstance) throws JSONException
    {
      CaseState status = caseInstance.getState();
      String caseIdentifier = caseInstance.getIdentifier();
      Date createDate = caseInstance.getDateCreated();
      Date lastModifiedDate = caseInstance.getDateLastModified();
      
      JSONObject result = new JSONObject ();
      // The state is sent as its string value, not as the enum name.
      result.put ("Status", status.stringValue());
      result.put ("CaseIdentifier", caseIdentifier);
      // Both dates go through Helpers.convertDateToString, so they share one text format.
      result.put ("DateCreated", Helpers.convertDateToString(createDate));
      result.put ("DateLastModified", Helpers.convertDateToString(lastModifiedDate));
      
      return new JSONACMResourceResponse (200,result);
    }

}
