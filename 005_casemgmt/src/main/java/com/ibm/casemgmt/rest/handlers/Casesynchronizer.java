package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.tools.caseSynchronizer.CaseSynchronizer;

import java.util.Iterator;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * REST handler that runs the case synchronizer tool from a JSON request body. Every outcome,
 * success or failure, is returned as HTTP 200, so callers must read casesynchronizerresult to tell
 * them apart.
 */
public class Casesynchronizer extends BaseHandler {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = "Casesynchronizer";

	
	/**
	 * Runs the case synchronizer tool using the parameters passed in the request body
	 * 
	 * @param acmRequest - The ACM resource request
	 * @return The ACM resource response
	 * @throws Exception
	 */
    @Override
    public IACMResourceResponse onPost(ACMResourceRequest acmRequest) throws Exception {
        String method = "onPost:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);

        try {
            // Slot 0 holds the command and slots 1 to 16 hold up to eight key/value pairs in key
            // iteration order, e.g. {command, k1, v1, k2, v2}. Unused slots stay null.
            String[] params = new String[17];
            Object obj = acmRequest.getRequestBody();

            // check for valid json string
            if (obj == null || !((obj instanceof JSONObject)))
            {
                CaseMgmtLogger.error(logger, "incorrect parameters in the request body");
                JSONObject jsn = new JSONObject();
                jsn.put("casesynchronizerresult", "failed");
                jsn.put("casesynchronizerresponse", "incorrect parameters in the request body. Check the request body.");
                // Failure is reported in the body with status 200, not as an HTTP error code.
                JSONACMResourceResponse acmRes = new JSONACMResourceResponse(200, jsn);
                return acmRes;
            }

            //check for the total number of parameters given in the body
            //the body must hold between 1 and 9 key value entries, the command included
            JSONObject jobj = (JSONObject) obj;

            int len = jobj.length();
            // Nine entries at most: the command plus eight pairs exactly fills the 16 pair slots
            // of params.
            if (len > 9 || len < 1)
            {
                CaseMgmtLogger.error(logger, "incorrect parameters in the request body");
                JSONObject jsn = new JSONObject();
                jsn.put("casesynchronizerresult", "failed");
                jsn.put("casesynchronizerresponse", "incorrect parameters in the request body. Check the request body.");
                JSONACMResourceResponse acmRes = new JSONACMResourceResponse(200, jsn);
                return acmRes;
            } else {
                //feed in the parameters from the json object to the array of strings
                Object cmdObj = jobj.get("command");
                String cmd = (cmdObj != null) ? cmdObj.toString() : null;

                if (cmd != null) {
                    params[0] = cmd;
                }

                Iterator it = jobj.keys();
                String temp = "";
                int i = 1;
                while (it.hasNext()) {
                    temp = it.next().toString();
                    if (!temp.equals("command")) {
                        // Stops at i = 15 so params[i + 1] never goes past index 16. Any further
                        // pairs are dropped.
                        if (i <= 15) {
                            params[i] = temp;
                            params[i + 1] = jobj.getString(temp);
                            i = i + 1;
                            i = i + 1;
                        }
                    }
                }

                //trace the params that were fed in
                for (String str : params) {
                    // Unfilled slots are traced as null.
                    CaseMgmtLogger.trace(logger, "params after feed : " + str);
                }

            }
            IACMResourceResponse syncResponse = launchCaseSynchronizer(params, (JSONObject) obj);
            return syncResponse;
        } catch (JSONException je) {            
            // Exceptions are not rethrown. Control falls through to the generic failure response
            // below.
            CaseMgmtLogger.error(logger, "json error occured while running case synchronizer");
            je.printStackTrace();
        } catch (Exception e) {
            // Any other exception is handled the same way.
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns.
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }

        // reached only when an exception was caught above
        JSONObject respjson = new JSONObject();
        JSONObject errorjson = new JSONObject();
        respjson.put("casesynchronizerresult", "failed");
        errorjson.put("error", "Exception occured while running the case synchronizer. Refer to the logs for further information.");
        respjson.put("response", errorjson);
        JSONACMResourceResponse acmRes = new JSONACMResourceResponse(200, respjson);
        return acmRes;
    }

	/**
	 * Launches the case synchronizer using the parameters from the body of the request
	 * 
	 * @param params - The array of parameters for this request
	 * @param jobj - the JSON object from the request body
	 * @return The ACM resource response
	 * @throws JSONException
	 */
    private IACMResourceResponse launchCaseSynchronizer(String[] params,JSONObject jobj) throws JSONException
    {
        // The steps run in a fixed order: argument validation, login, case type validation,
        // execute. The first step reporting an error ends the request, so later steps never run
        // after a failed one.
        CaseSynchronizer casesync = new CaseSynchronizer(params); // initialise the sync tool using the params
        
        JSONObject responseJson = new JSONObject();
        
        JSONObject tempJson = null;
        
        String login = null;
        String validateCaseType = null;
        String execute = null;
        
        //Validate and process the params given in the request body 
        CaseMgmtLogger.trace(logger, "Validating the parameters");
        String validateParams = casesync.processAndValidateArgs(params);
        CaseMgmtLogger.trace(logger, "validate Params" + validateParams); 
        
        //error returned in validated params, then return failure with right response  
        if (validateParams.contains("error") || validateParams.contains("missing") || validateParams.contains("invalid")) {
            // The tool returns bare JSON members without braces. Wrapping them in {} makes a
            // parsable object, e.g. "error":"x" becomes {"error":"x"}.
            String tempstr = "{" + validateParams + "}";
            tempJson = new JSONObject(tempstr);
            responseJson.put("casesynchronizerresult", "failed");
            responseJson.put("response", tempJson);
            JSONACMResourceResponse acmResponse = new JSONACMResourceResponse(200, responseJson);
            return acmResponse;
        }
        
        //validate that the login to CPE is successful
        CaseMgmtLogger.trace(logger, "Testing the login to CPE");
        login = casesync.login();            
        CaseMgmtLogger.trace(logger, "JSON from login : " + login);
        
        // error returned in login, then return failure with right response  
        if (login != null && login.contains("error")) {
            responseJson.put("casesynchronizerresult", "failed");
            String jlogin = "{" + login + "}";
            tempJson = new JSONObject(jlogin);
            responseJson.put("response", tempJson);
            JSONACMResourceResponse acmResponse = new JSONACMResourceResponse(200, responseJson);
            return acmResponse;
        }
        
        //validate case type
        CaseMgmtLogger.trace(logger, "Validating the casetype");
        validateCaseType = casesync.validateAndRetrieveCaseTypeName();
        CaseMgmtLogger.trace(logger, "json from validating casetype :" + validateCaseType);
        
        // error returned in validating casetype, then return failure with right response  
        if (validateCaseType != null && validateCaseType.contains("error")) {
            responseJson.put("casesynchronizerresult", "failed");
            String jvalidateCaseType = "{" + validateCaseType + "}";
            tempJson = new JSONObject(jvalidateCaseType);
            responseJson.put("response", tempJson);
            JSONACMResourceResponse acmResponse = new JSONACMResourceResponse(200, responseJson);
            return acmResponse;
        }
        
        //run the case synchronizer
        CaseMgmtLogger.trace(logger, "executing the casesynchronizer");
        execute = casesync.execute();           
        CaseMgmtLogger.trace(logger, "json from execute : " + execute);
        
       //  error returned in case synchronizer, then return failure with right response  
        if (execute != null && execute.contains("error")) {
            responseJson.put("casesynchronizerresult", "failed");
            String jexecute = "{" + execute + "}";
            tempJson = new JSONObject(jexecute);
            responseJson.put("response", tempJson);
            JSONACMResourceResponse acmResponse = new JSONACMResourceResponse(200, responseJson);
            return acmResponse;
        }
        
        //return success case
        String resultString = "";        
        // A suspend result replaces the combined output, and only the execute fragment is
        // returned.
        if (execute != null && execute.contains("executesuspendinfo")) {
           resultString = "{" + execute + "}";
        } else {
            // The case type fragment is included only when validation produced one. Fragments are
            // joined with commas into one object, e.g. {login members, case type members, execute
            // members}.
            if (validateCaseType != null) {
                resultString = "{" + login + "," + validateCaseType + "," + execute + "}";
            } else {                
                resultString = "{" + login + "," + execute + "}";
            }
        }
        tempJson = new JSONObject(resultString);        
        responseJson.put("casesynchronizerresult", "success");            
        responseJson.put("response", tempJson);            
        JSONACMResourceResponse acmResponse = new JSONACMResourceResponse(200, responseJson);            
        
        return acmResponse;
    }

}
