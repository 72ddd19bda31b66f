/*
 * Serves a POST request that looks up a user's display name. The body must be a JSON object with
 * "shortName" and "tos" values. onPost logs entry and exit and passes the request to getUserData.
 * getUserData checks the body and either builds a "fail" reply or calls getDisplayName.
 * getDisplayName connects to the object store named by "tos" and fetches the user's display name.
 * Each method also reports its start and its normal return to the class-level logging aspect
 * instance.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.security.User;
import com.ibm.aspectj.advices.ACMRestLoggingAspect;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.net.HttpURLConnection;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * This class implements the POST method to get the User's Display name
 */
public class GetUserDisplayName extends BaseHandler {
	/**
	 * Assigned in the static block, between the aspect's before and after-returning calls.
	 */
	private static final Log logger;
	private static final String CLASS_NAME = GetUserDisplayName.class.getSimpleName();

	// Woven logging aspect state
	private static transient ACMRestLoggingAspect aspectInstance;
	/**
	 * Join point descriptors built once by preClinit. The runtime join points of each method are
	 * made from them.
	 */
	private static JoinPoint.StaticPart onPostJoinPoint;
	private static JoinPoint.StaticPart getUserDataJoinPoint;
	private static JoinPoint.StaticPart getDisplayNameJoinPoint;

	static {
		// Must run first: every later makeJP call relies on these static parts not being null.
		preClinit();
		// Creates the aspect instance for this type. It has to exist before any of the
		// localAspectOf() calls below, which return it.
		aspectInstance = ACMRestLoggingAspect.ajc$createAspectInstance("com.ibm.casemgmt.rest.handlers.GetUserDisplayName");
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$1$ee91c721();
		logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$2$ee91c721();
	}
	
	@Override
	public IACMResourceResponse onPost(final ACMResourceRequest acmRequest) throws Exception {
		// Captures this handler and the request, so the aspect's before advice can see the
		// arguments.
		JoinPoint joinPoint = Factory.makeJP(onPostJoinPoint, this, this, acmRequest);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(onPostJoinPoint, joinPoint);
		String methodName = "onPost:"+acmRequest.getRequestId();
		CaseMgmtLogger.entering(GetUserDisplayName.logger, GetUserDisplayName.CLASS_NAME, methodName);
		IACMResourceResponse response;
	    // The finally block logs the exit even when getUserData throws. The after-returning advice
	    // below runs only on a normal return.
	    try{
	    	response = getUserData(acmRequest);
	    } finally{
	    	CaseMgmtLogger.exiting(GetUserDisplayName.logger, GetUserDisplayName.CLASS_NAME, methodName);
	    }
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(response, onPostJoinPoint);
		return response;
	}

	public IACMResourceResponse getUserData(ACMResourceRequest acmRequest)
			throws Exception{
		JoinPoint joinPoint = Factory.makeJP(getUserDataJoinPoint, this, this, acmRequest);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getUserDataJoinPoint, joinPoint);
		// Uses the same "onPost:" label as onPost, so the nested entry and exit lines carry the
		// same method name.
		String methodName = "onPost:"+acmRequest.getRequestId();
		CaseMgmtLogger.entering(GetUserDisplayName.logger, GetUserDisplayName.CLASS_NAME, methodName);
		JSONACMResourceResponse response;
		try
		{
			Object requestBody = acmRequest.getRequestBody();
			if (requestBody != null && requestBody instanceof JSONObject) {
				JSONObject jobj = (JSONObject) requestBody;
				
				// A missing key or an explicit null both count as absent.
				Object shortNameValue = jobj.get("shortName");
				Object tosValue = jobj.get("tos");
				// Non-string values are turned into text. For example, a JSON number 42 becomes
				// the short name "42".
				String shortname = shortNameValue != null ? shortNameValue.toString() : null;
				String tos = tosValue != null ? tosValue.toString() : null;
				
				// Only when both values are present does the lookup run. Otherwise the client gets
				// a structured "fail" body.
				if(shortname!=null && tos!=null)
					 response = getDisplayName(shortname,tos,acmRequest);
				else
				{
					JSONObject eobj = new JSONObject();
					eobj.put("getDisplayNameResult", "fail");
					eobj.put("getDisplayNameResponse", "Incorrect parameters in the request body.");
					CaseMgmtLogger.error(logger, new String[]{"Incorrect parameters in the request body. The value passed for short name or target object store is null"});
					// Bad input still returns HTTP 200. Callers must check the
					// "getDisplayNameResult" field, not the status code.
					response = new JSONACMResourceResponse(HttpURLConnection.HTTP_OK, eobj);
				}
			}
			else
			{
				JSONObject jobj = new JSONObject();
				jobj.put("getDisplayNameResult", "fail");
				jobj.put("getDisplayNameResponse", "Incorrect parameters in the request body");
				CaseMgmtLogger.error(logger, new String[]{"Invalid Json in the request body."});
				// Used when the body is absent or is not a JSON object, such as an array or plain
				// text. The reply has the same "fail" shape with HTTP 200.
				response = new JSONACMResourceResponse(HttpURLConnection.HTTP_OK, jobj);
			}
		}finally {
			CaseMgmtLogger.exiting(GetUserDisplayName.logger, GetUserDisplayName.CLASS_NAME, methodName);
		}
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(response, getUserDataJoinPoint);
		return response;
	}
	
	private JSONACMResourceResponse getDisplayName(String shortname,String tos,ACMResourceRequest acmRequest) throws JSONException,Exception{
		// The three arguments are packed into an array because the join point carries more than
		// one argument.
		JoinPoint joinPoint = Factory.makeJP(getDisplayNameJoinPoint, this, this, new Object[]{shortname, tos, acmRequest});
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getDisplayNameJoinPoint, joinPoint);
		
		JSONObject result = new JSONObject();
		
		ObjectStoreReference targetOSRef = null;
        
        // The domain comes from the request's CE URI, and the object store is chosen by the "tos"
        // name.
        targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), tos);
        String userDisplayName="";
        if(targetOSRef==null)
			throw new RuntimeException("Ivalid Target Object store name.");			
		// Failures here throw instead of returning a "fail" body. The exception passes through
		// getUserData and onPost to the caller, and the after-returning advice is skipped.
		if(targetOSRef.getFetchlessCEObject().getConnection()==null)
			throw new RuntimeException("Cannot get P8 connection for Target object store: "+tos);
		// The short name selects the user on the store's connection. No property filter is passed.
		User user = com.filenet.api.core.Factory.User.fetchInstance(targetOSRef.getFetchlessCEObject().getConnection(), shortname,null);
		if(user==null)
			throw new RuntimeException("Ivalid short name passed. "+shortname);
		else
			userDisplayName=user.get_DisplayName();
		
		// On success, "getDisplayNameResponse" holds the display name, whereas in the "fail"
		// replies it holds an error message.
		result.put("getDisplayNameResult", "pass");
		result.put("getDisplayNameResponse", userDisplayName);
		JSONACMResourceResponse response = new JSONACMResourceResponse(HttpURLConnection.HTTP_OK, result);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(response, getDisplayNameJoinPoint);
		return response;
	}

	// Looked up by name by the per-type-within logging aspect
	 public static ACMRestLoggingAspect ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf() {
	    // Returns the instance created in the static block. Calls made before that point would get
	    // null.
	    return GetUserDisplayName.aspectInstance;
	 }
	 
	 /**
	  * Builds static descriptors for the three handler methods from their names, declaring class,
	  * parameter types, parameter names, thrown exceptions and return types.
	  */
	 private static void preClinit() {
	      Factory factory = new Factory("GetUserDisplayName.java", GetUserDisplayName.class);
	      GetUserDisplayName.onPostJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPost", "com.ibm.casemgmt.rest.handlers.GetUserDisplayName", "com.ibm.casemgmt.rest.ACMResourceRequest", "acmRequest", "java.lang.Exception", "com.ibm.casemgmt.rest.IACMResourceResponse"), 43);
	      GetUserDisplayName.getUserDataJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserData", "com.ibm.casemgmt.rest.handlers.GetUserDisplayName", "com.ibm.casemgmt.rest.ACMResourceRequest", "acmRequest", "java.lang.Exception", "com.ibm.casemgmt.rest.IACMResourceResponse"), 60);
	      GetUserDisplayName.getDisplayNameJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getDisplayName", "com.ibm.casemgmt.rest.handlers.GetUserDisplayName", "java.lang.String:java.lang.String:com.ibm.casemgmt.rest.ACMResourceRequest", "shortname:tos:acmRequest", "org.apache.commons.json.JSONException:java.lang.Exception", "com.ibm.casemgmt.rest.JSONACMResourceResponse"), 102);
	 }
	}
