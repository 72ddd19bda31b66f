/*
 * Handles a POST that closes cases. The JSON request body is handed to CloseCase; its
 * validateParams result decides whether deleteCase runs, and the strings both return are mapped
 * into a JSON reply. Replies use status 200 and report the outcome in deletecaseresult as success
 * or failed. They add errormessage, infomessage or unfileddocumentids as the path requires.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.deletecase.CloseCase;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CloseCaseHandler extends BaseHandler
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = "CloseCaseHandler";

    @Override
    public IACMResourceResponse onPost(ACMResourceRequest acmRequest) throws Exception {
        String methodName = "onPost:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
        try {
            JSONACMResourceResponse bodyResponse;
            Object obj = acmRequest.getRequestBody();
            // A body that is missing or is not a JSON object gets a failed reply pointing at the
            // request body rather than an exception.
            if (obj != null && obj instanceof JSONObject) {
                JSONObject jobj = (JSONObject)obj;
                // The whole request body is written to the trace log.
                CaseMgmtLogger.trace(logger, new String[]{"Request JSON :: " + jobj.toString()});
                return this.launchDeleteCase(jobj);
            }
            CaseMgmtLogger.error(logger, new String[]{"incorrect parameters in the request body"});
            JSONObject jsn = new JSONObject();
            jsn.put("deletecaseresult", "failed");
            jsn.put("errormessage", "incorrect parameters in the request body. Check the request body.");
            JSONACMResourceResponse acmRes = new JSONACMResourceResponse(200, jsn);
            bodyResponse = acmRes;
            return bodyResponse;
        }
        catch (JSONException je) {
            CaseMgmtLogger.error(logger, new String[]{"json error occured while running deletecase"});
            je.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
        }
        // Reached only after one of the catches above; the exit trace has already been written by
        // then.
        JSONObject respjson = new JSONObject();
        respjson.put("deletecaseresult", "failed");
        respjson.put("errormessage", "Exception occured while running the deletecase. Refer to the logs for further information.");
        JSONACMResourceResponse acmRes = new JSONACMResourceResponse(200, respjson);
        return acmRes;
    }

    /**
     * The outcome rests on substrings of the strings CloseCase returns. Validation text must
     * contain "successfull" for deletion to run; otherwise that text becomes errormessage. A
     * delete result containing "Error" fails, one containing "not deleted" still reports success
     * with an infomessage, and any other result reports success.
     */
    private IACMResourceResponse launchDeleteCase(JSONObject jobj) throws JSONException {
        CloseCase deletecase = new CloseCase(jobj);
        JSONObject responseJson = new JSONObject();
        String execute = "";
        CaseMgmtLogger.trace(logger, new String[]{"Validating the parameters"});
        CaseMgmtLogger.trace(logger, new String[]{"Validating the parameters"});
        String validationResponse = deletecase.validateParams();
        String deleteResult = "";
        if (validationResponse != null && validationResponse.contains("successfull")) {
            deleteResult = deletecase.deleteCase();
            if (deleteResult != null && !deleteResult.isEmpty()) {
                // "Error" is tested before "not deleted", so a result containing both is reported
                // as failed.
                if (deleteResult.contains("Error")) {
                    CaseMgmtLogger.error(logger, new String[]{"Error occured while trying to delete one of the case instances"});
                    JSONObject jsn = new JSONObject();
                    jsn.put("deletecaseresult", "failed");
                    jsn.put("errormessage", deleteResult);
                    JSONACMResourceResponse acmRes = new JSONACMResourceResponse(200, jsn);
                    return acmRes;
                }
                if (deleteResult.contains("not deleted")) {
                    CaseMgmtLogger.error(logger, new String[]{"Either one or more of the cases were not deleted."});
                    JSONObject jsn = new JSONObject();
                    jsn.put("deletecaseresult", "success");
                    jsn.put("infomessage", "Either one or more of the cases were " + deleteResult + " Refer to the BAW logs for further information.");
                    JSONACMResourceResponse acmRes = new JSONACMResourceResponse(200, jsn);
                    return acmRes;
                }
            }
            CaseMgmtLogger.trace(logger, new String[]{"json from delete case : " + execute});
            String resultString = "";
            // An empty delete result, or one matching neither marker, reaches here and is reported
            // as success.
            responseJson.put("deletecaseresult", "success");
            // The entire delete result string, not just the ids, is stored under
            // unfileddocumentids.
            if (deleteResult.contains("unfileddocumentids")) {
                responseJson.put("unfileddocumentids", deleteResult);
            }
            JSONACMResourceResponse acmResponse = new JSONACMResourceResponse(200, responseJson);
            return acmResponse;
        }
        CaseMgmtLogger.error(logger, new String[]{"Validation error occured while validating the parameters for deletecase API"});
        JSONObject jsn = new JSONObject();
        jsn.put("deletecaseresult", "failed");
        jsn.put("errormessage", validationResponse);
        JSONACMResourceResponse acmRes = new JSONACMResourceResponse(200, jsn);
        return acmRes;
    }
}
