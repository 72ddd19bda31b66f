/*
 * Handles REST requests that either start a reset of a development environment or report how that
 * reset is going. A POST whose retrieveStatus parameter is "true" in any letter case, and every
 * GET, take the status path. That path reads the locale cookie and returns the reset status and
 * message as JSON with HTTP 200. Any other POST starts the reset and replies 202 with no body.
 * Both paths find the design object store from the request's CE URI and the store name. Each
 * public entry point is wrapped in entering and exiting log calls.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.admin.DevelopmentEnvironment;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DevEnvReinit extends BaseHandler {
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = "DevEnvReinit";
    private static final String RETRIEVE_STATUS = "retrieveStatus";

    @Override
    public IACMResourceResponse onPost(ACMResourceRequest acmRequest) throws Exception {
        // The request id in the label lets the entering and exiting lines of concurrent requests
        // be matched up.
        String method = "onPost:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        try {
            IACMResourceResponse acmResourceResponse = null;
            // If 'retrieveStatus' is "true", only get the message and status
            // Otherwise, start the re-initialization
            if (acmRequest.getRequestParamOne(RETRIEVE_STATUS, null) != null 
                    && acmRequest.getRequestParamOne(RETRIEVE_STATUS, null).equalsIgnoreCase("true")) {
                // Only the status branch needs the locale. A missing retrieveStatus, or a value
                // such as "yes", falls through to startInit and starts a reset.
                String icnLocale = getICNLocaleLanguage(acmRequest);
                acmResourceResponse = getReinitStatus(acmRequest, icnLocale);
            } else {
                acmResourceResponse = startInit(acmRequest);
            }
            return acmResourceResponse;
        } finally {
            // Because this runs in finally, the exit is logged even when a missing required
            // parameter makes the call throw.
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }

    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
        String method = "onGet:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        try {
            // The icn_locale_language cookie will be retrieved from acmRequest
            String icnLocale = getICNLocaleLanguage(acmRequest);
            // GET never starts a reset; it shares the status path with a POST that sets
            // retrieveStatus=true.
            return getReinitStatus(acmRequest, icnLocale);
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }

    /**
     * Get the ICN locale language from the request cookie
     * @param acmRequest the request
     * @return The locale language, or an empty string if not set
     */
    private String getICNLocaleLanguage(ACMResourceRequest acmRequest) {
        // An empty default means callers never receive null: an absent cookie and an empty cookie
        // both give "".
        String icnLocale = "";
        String temp = acmRequest.getCookieValue("icn_locale_language");
        if (temp != null && !temp.isEmpty()) {
            icnLocale = temp;
        }
        return icnLocale;
    }

    /**
     * Gets the re-initialization status and message
     * 
     * @param acmRequest
     * @param icnLocale
     * @return A JSON reply object
     * @throws JSONException
     */
    private IACMResourceResponse getReinitStatus(ACMResourceRequest acmRequest, String icnLocale)
            throws JSONException {
        String desObjStore = acmRequest.getRequiredRequestParameter(
                "DesignObjectStore");

        String connDef = "";
        try {
            // ConnectionDefinition is tried first; if looking it up throws CaseMgmtException,
            // ConnectionDefinitionName becomes required instead, and its own failure propagates.
            connDef = acmRequest.getRequiredRequestParameter(
                    "ConnectionDefinition");
        } catch (CaseMgmtException e) {
            connDef = acmRequest.getRequiredRequestParameter(
                    "ConnectionDefinitionName");
        }

        // The reference pairs the domain at the request's CE URI with the named design object
        // store.
        ObjectStoreReference designOS = new ObjectStoreReference(
                new DomainReference(acmRequest.getCEURI()),
                desObjStore);
        // The status and message are passed into the JSON unchanged.
        DevelopmentEnvironment.ResetStatus reSetStatus = DevelopmentEnvironment.getResetStatus(designOS, connDef, icnLocale);
        String message = reSetStatus.getMessage();
        String status = reSetStatus.getStatus();
        return generateGetResponse(status, message);

    }

    private JSONACMResourceResponse generateGetResponse(String status, String message)
            throws JSONException {
        JSONObject result = new JSONObject();
        // The keys are "Status" and "Message", and the reply is HTTP 200 whatever status text
        // comes back.
        result.put("Status", status);
        result.put("Message", message);
        return new JSONACMResourceResponse(200, result);
    }

    /**
     * Starts the re-initialization process.
     * 
     * @param acmRequest
     * @return A JSON reply object
     */
    private IACMResourceResponse startInit(ACMResourceRequest acmRequest) {
        String desObjStore = acmRequest.getRequiredRequestParameter(
                "DesignObjectStore");

        String connDef = "";
        try {
            connDef = acmRequest.getRequiredRequestParameter(
                    "ConnectionDefinition");
        } catch (CaseMgmtException e) {
            connDef = acmRequest.getRequiredRequestParameter(
                    "ConnectionDefinitionName");
        }
        // NoTOS is optional and matched by name ignoring case; when it is absent, null is passed
        // to reSet as it is.
        String noTOS = acmRequest.getRequestParamOneIgnoreCase("NoTOS", null);

        ObjectStoreReference designOS = new ObjectStoreReference(
                new DomainReference(acmRequest.getCEURI()),
                desObjStore);

        // The CE URI is passed both on its own and inside designOS.
        DevelopmentEnvironment.reSet(acmRequest.getCEURI(), designOS, connDef, noTOS);
        return generatePostResponse();
    }

    private JSONACMResourceResponse generatePostResponse() {
        // The reply is 202 Accepted with no body; the outcome is read later through the status
        // path.
        return new JSONACMResourceResponse(202, null);
    }
}
