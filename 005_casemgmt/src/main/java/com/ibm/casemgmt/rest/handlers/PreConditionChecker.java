/*
 * Handles a POST that runs the precondition checker tool with settings taken from a JSON request
 * body and reports the outcome as JSON. onPost checks the body and flattens it into a fixed string
 * array, with the command first and key/value pairs after it, then passes that array to
 * launchPreconditionChecker. That method drives a PreconditionChecker through argument validation,
 * login, solution-name validation and execution, and stops at the first stage whose text reports
 * an error. Every path answers with HTTP status 200, and only "preconditioncheckerresult" being
 * "failed" signals failure. Both methods report entry and return to this class's logging aspect
 * instance.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.aspectj.advices.ACMRestLoggingAspect;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.tools.preconditionChecker.PreconditionChecker;

import java.util.Iterator;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PreConditionChecker extends BaseHandler {

	private static final Log logger;
	private static final String CLASS_NAME = "PreConditionChecker";
	private static transient ACMRestLoggingAspect aspectInstance;
	private static JoinPoint.StaticPart onPostStaticPart;
	private static JoinPoint.StaticPart launchPreconditionCheckerStaticPart;

	static {
		preClinit();
		aspectInstance = ACMRestLoggingAspect.ajc$createAspectInstance("com.ibm.casemgmt.rest.handlers.PreConditionChecker");
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$1$ee91c721();
		// The logger is assigned between the class-initialisation advice calls, so it is ready
		// before any request is handled.
		logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$2$ee91c721();
	}

	@Override
	public IACMResourceResponse onPost(ACMResourceRequest acmRequest) throws Exception {
		JoinPoint point = Factory.makeJP(onPostStaticPart, this, this, acmRequest);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(onPostStaticPart, point);
		// Putting the request id in the method label lets the entry and exit traces of concurrent
		// requests be matched.
		String method = "onPost:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		// stays null when an exception occurred while processing the request
		IACMResourceResponse response = null;
		try {
			// Slot 0 holds the command and slots 1 to 16 hold up to eight key/value pairs, so 17
			// entries cover the largest body the loop below will store.
			String[] params = new String[17];
			Object obj = acmRequest.getRequestBody();
			// A missing or non-object body is answered as a failed check rather than by throwing.
			if (obj == null || !(obj instanceof JSONObject)) {
				CaseMgmtLogger.error(logger, new String[]{"incorrect parameters in the request body"});
				JSONObject jsn = new JSONObject();
				jsn.put("preconditioncheckerresult", "failed");
				jsn.put("preconditioncheckerresponse",
						"incorrect parameters in the request body. Check the request body.");
				response = new JSONACMResourceResponse(200, jsn);
			} else {
				JSONObject jobj = (JSONObject) obj;
				int len = jobj.length();
				// Accepts 1 to 9 members: the command plus up to eight other settings, which
				// matches the capacity of params.
				if (len > 9 || len < 1) {
					CaseMgmtLogger.error(logger, new String[]{"incorrect parameters in the request body"});
					JSONObject jsn = new JSONObject();
					jsn.put("preconditioncheckerresult", "failed");
					jsn.put("preconditioncheckerresponse",
							"incorrect parameters in the request body. Check the request body.");
					response = new JSONACMResourceResponse(200, jsn);
				} else {
					Object cmdObj = jobj.get("command");
					// If the body has no "command" member, slot 0 stays null and the checker's own
					// validation has to deal with it.
					String cmd = (cmdObj != null) ? cmdObj.toString() : null;
					if (cmd != null) {
						params[0] = cmd;
					}
					// remaining entries are stored as key/value pairs after the command
					Iterator it = jobj.keys();
					String temp = "";
					int i = 1;
					while (it.hasNext()) {
						temp = it.next().toString();
						// Keys go to odd indexes and their values to the following even ones, and
						// i advances by two per pair. For example, keys "a" and "b" after the
						// command give [cmd, "a", va, "b", vb, null, ...]. The i <= 15 bound stops
						// after the pair in slots 15 and 16, so a ninth non-command member is
						// dropped.
						if (!temp.equals("command") && i <= 15) {
							params[i] = temp;
							params[i + 1] = jobj.getString(temp);
							i++;
							i++;
						}
					}
					for (int j = 0; j < params.length; j++) {
						// values of the key/value pairs may hold credentials
						String shown = (j > 0 && j % 2 == 0 && params[j] != null) ? "****" : params[j];
						CaseMgmtLogger.trace(logger, new String[]{"params after feed : " + shown});
					}
					response = launchPreconditionChecker(params, (JSONObject) obj);
				}
			}
		} catch (JSONException je) {
			// Failures are logged or printed and leave response null, and the check after the
			// finally block turns that into a generic failure reply.
			CaseMgmtLogger.error(logger,
					new String[]{"json error occured while running precondition checker"});
			je.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}
		// Built only when no branch above produced a response. It still uses status 200 and nests
		// the message under "response" and then "error".
		if (response == null) {
			JSONObject respjson = new JSONObject();
			JSONObject errorjson = new JSONObject();
			respjson.put("preconditioncheckerresult", "failed");
			errorjson.put("error",
					"Exception occured while running the precondition checker. Refer to the logs for further information.");
			respjson.put("response", errorjson);
			response = new JSONACMResourceResponse(200, respjson);
		}
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(response, onPostStaticPart);
		return response;
	}

	/**
	 * Runs the checker stages in a fixed order and stops at the first whose returned text contains
	 * "error"; argument validation also fails on "missing" or "invalid". Each stage returns a JSON
	 * member fragment without braces, so a failure is wrapped as {fragment} and placed under
	 * "response".
	 */
	private IACMResourceResponse launchPreconditionChecker(String[] params, JSONObject jobj) throws JSONException {
		JoinPoint point = Factory.makeJP(launchPreconditionCheckerStaticPart, this, this, params, jobj);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(launchPreconditionCheckerStaticPart, point);
		PreconditionChecker precon = new PreconditionChecker(params);
		JSONObject responseJson = new JSONObject();
		JSONObject tempJson = null;
		String execute = null;
		CaseMgmtLogger.trace(logger, new String[]{"Validating the parameters"});
		// The same params array given to the constructor is validated here. A null result would
		// throw at the contains calls, and onPost would then send its generic failure reply.
		String validateParams = precon.processAndValidateArgs(params);
		CaseMgmtLogger.trace(logger, new String[]{"validate Params" + validateParams});
		JSONACMResourceResponse response;
		if (!validateParams.contains("error") && !validateParams.contains("missing")
				&& !validateParams.contains("invalid")) {
			CaseMgmtLogger.trace(logger, new String[]{"Testing the login to CPE"});
			String login = precon.login();
			CaseMgmtLogger.trace(logger, new String[]{"JSON from login : " + login});
			// A null login result is not treated as a failure and lets processing continue to the
			// next stage.
			if (login != null && login.contains("error")) {
				responseJson.put("preconditioncheckerresult", "failed");
				String jlogin = "{" + login + "}";
				tempJson = new JSONObject(jlogin);
				responseJson.put("response", tempJson);
				response = new JSONACMResourceResponse(200, responseJson);
			} else {
				CaseMgmtLogger.trace(logger, new String[]{"Validating the solution name"});
				String validateSolutionName = precon.validateSolutionName();
				CaseMgmtLogger.trace(logger, new String[]{"json from validating soluton name :" + validateSolutionName});
				if (validateSolutionName != null && validateSolutionName.contains("error")) {
					responseJson.put("preconditioncheckerresult", "failed");
					String jvalidateSolutionName = "{" + validateSolutionName + "}";
					tempJson = new JSONObject(jvalidateSolutionName);
					responseJson.put("response", tempJson);
					response = new JSONACMResourceResponse(200, responseJson);
				} else {
					CaseMgmtLogger.trace(logger, new String[]{"executing the precondition checker"});
					execute = precon.execute();
					CaseMgmtLogger.trace(logger, new String[]{"json from execute : " + execute});
					if (execute != null && execute.contains("error")) {
						responseJson.put("preconditioncheckerresult", "failed");
						String jexecute = "{" + execute + "}";
						tempJson = new JSONObject(jexecute);
						responseJson.put("response", tempJson);
						response = new JSONACMResourceResponse(200, responseJson);
					} else {
						String resultString = "";
						// When the execute text contains "executesuspendinfo", only that text
						// forms the response. Otherwise the login, solution-name and execute
						// fragments are joined with commas, so fragments A, B and C become
						// {A,B,C}, and B is left out when the solution-name result is null.
						if (execute != null && execute.contains("executesuspendinfo")) {
							resultString = "{" + execute + "}";
						} else {
							resultString = validateSolutionName != null
									? "{" + login + "," + validateSolutionName + "," + execute + "}"
									: "{" + login + "," + execute + "}";
						}
						tempJson = new JSONObject(resultString);
						responseJson.put("preconditioncheckerresult", "success");
						responseJson.put("response", tempJson);
						response = new JSONACMResourceResponse(200, responseJson);
					}
				}
			}
		} else {
			// Validation failure text is wrapped the same way, so fragment X becomes {X}; if it
			// does not parse, the JSONException propagates to onPost.
			String tempstr = "{" + validateParams + "}";
			tempJson = new JSONObject(tempstr);
			responseJson.put("preconditioncheckerresult", "failed");
			responseJson.put("response", tempJson);
			response = new JSONACMResourceResponse(200, responseJson);
		}
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(response, launchPreconditionCheckerStaticPart);
		return response;
	}

	/**
	 * Returns the aspect instance created in the static initializer for all advice calls in this
	 * class.
	 */
	public static ACMRestLoggingAspect ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf() {
		return aspectInstance;
	}

	// Static join point descriptors used by the logging aspect
	private static void preClinit() {
		Factory factory = new Factory("PreConditionChecker.java", PreConditionChecker.class);
		// "1" and "2" in these signatures match Modifier.PUBLIC and Modifier.PRIVATE, and
		// parameter types and names are colon-separated lists, as in the launchPreconditionChecker
		// entry.
		onPostStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onPost", "com.ibm.casemgmt.rest.handlers.PreConditionChecker",
						"com.ibm.casemgmt.rest.ACMResourceRequest", "acmRequest", "java.lang.Exception",
						"com.ibm.casemgmt.rest.IACMResourceResponse"), 48);
		launchPreconditionCheckerStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "launchPreconditionChecker",
						"com.ibm.casemgmt.rest.handlers.PreConditionChecker",
						"[Ljava.lang.String;:org.apache.commons.json.JSONObject", "params:jobj",
						"org.apache.commons.json.JSONException", "com.ibm.casemgmt.rest.IACMResourceResponse"), 123);
	}
}
