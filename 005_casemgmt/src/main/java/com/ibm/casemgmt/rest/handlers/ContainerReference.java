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

import java.util.List;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ContainerReference handler for ACM REST resources.
 * 
 */
public class ContainerReference extends BaseHandler {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = "ContainerReference";

    public ContainerReference() {
    }

    /**
     * Retrieve Team data. See {@link BaseHandler#onGet(ACMResourceRequest)}
     */
    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {

        // The request id is appended so entry and exit trace lines from concurrent requests can be
        // matched.
        String methodName = "onGet:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);

        try {
            return retrieveTeamNames(acmRequest);
        } finally {
            // Exit is logged in finally so it is written whether the lookup returns or throws.
            CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
        }
    }

    /**
     * Retrieve Team data
     * 
     * @param acmRequest
     * @throws Exception
     * @return IACMResourceResponse JSON object with team data
     */
    private IACMResourceResponse retrieveTeamNames(ACMResourceRequest acmRequest) throws Exception {

        // STEP1. Verify required request parameters
        String targetOsName = null;
        String containerRef = null;
        try {
            // Both parameters must be present and non-empty; the object store name is read first,
            // so its failure is reported before ContainerRef is checked.
            targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
            containerRef = acmRequest.getRequiredRequestParameterNonEmptyValue("ContainerRef");
        } catch (CaseMgmtException acmEx) {
            throw acmEx;
        }

        // Step2. Verify target object store name
        ObjectStoreReference targetOsRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
        ObjectStore targetOs = null;
        try {
            targetOs = targetOsRef.fetchCEObject();
        } catch (EngineRuntimeException e) {
            // Only a missing object store becomes a NOT_FOUND error naming the TargetObjectStore
            // parameter; any other engine failure is rethrown unchanged.
            if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE",
                        ErrorCategory.NOT_FOUND, new Object[] { "TargetObjectStore", targetOsName });
            else
                throw e;
        }

        // Check that the target object store has the required add-on installed.

        if (!targetOs.isAddOnInstalled(new Id("{AC532ADD-0000-0000-0000-000000000002}"))) {
            // A store that exists but lacks the add-on is also reported as NOT_FOUND, though under
            // a different message code than an unknown store name.
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0455E.NOT_A_TARGET_OBJECT_STORE",
                    ErrorCategory.NOT_FOUND, new Object[] { targetOsName });
        }

        // Generate JSON response containing the Team data
        return generateJSONResponse(targetOsRef, containerRef);

    }

    /**
     * Generate TeamName data in JSONObject format in the following format.
     * <p>
     * { "TeamNames": ["Developers","Staff","Managers","Administrators"] }
     * <p>
     * 
     * @param targetOsRef : Object store where container ref belongs to
     * @param containerRef : Container reference
     * @throws JSONException : Exception while creating JSONObjects
     * @return IACMResourceResponse
     */
    private IACMResourceResponse generateJSONResponse(ObjectStoreReference targetOsRef, String containerRef) throws JSONException {
        // Create new Process Server instance for the targetObjectStore.
        ProcessServer ps = ProcessServer.getFetchlessProcessServer(targetOsRef);

        // containerRef has been checked only for being non-empty before this call.
        List teamNames = ps.fetchTeams(containerRef);

        JSONObject teams = new JSONObject();
        // The list is stored as returned, giving for example {"TeamNames": ["Staff","Managers"]}.
        teams.put("TeamNames", teamNames);

        // Generate ACM rest response in the JSON format
        JSONACMResourceResponse acmResponse = new JSONACMResourceResponse(200, teams);

        // Status is always 200 here; every failure leaves this handler as an exception instead.
        return acmResponse;
    }

}
