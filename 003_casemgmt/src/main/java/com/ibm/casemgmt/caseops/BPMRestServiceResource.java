/*
 * Calls the Business Automation Workflow REST API for the process server linked to a target object
 * store. The constructor takes host, port and context root once from the OneBPM connection info
 * cached for that store. retrieveBAWSystemId builds the systems URL and sends a GET through
 * invokeBpmRest. invokeBpmRest sets JSON headers, attaches an Authorization header and an SSO
 * cookie when they can be obtained from the current security context, writes any payload, and
 * parses the body as JSON. Any status other than 200 ends in a case-management exception.
 */
package com.ibm.casemgmt.caseops;

import com.filenet.apiimpl.util.AuthToken;
import com.filenet.apiimpl.util.J2EEUtil;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.onebpm.OneBPMConnectionInfo;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.websphere.security.web.WebSecurityHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.Cookie;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;


public class BPMRestServiceResource {
	
	private static final String PUT_REQ = "PUT";
	private static final String GET_REQ = "GET";

	public static final String HTTP_CONTENT_TYPE = "Content-Type";
	public static final String HTTP_CONTENT_TYPE_VALUE = "application/json;charset=UTF-8";
	public static final String HTTP_ACCEPT = "Accept";
	public static final String HTTP_ACCEPT_VALUE = "application/json";
	public static final String JSON_URL="url";
	public static final String JSON_KEY_REST_DATA = "data";
	public static final String INCLUDE_BAW_SYSTEM_ID = "includeBAWSystemID"; 
	public static final String BAW_SYSTEM_ID = "BAWSystemID";
	public static final String DEFAULT_ENCODING = "UTF-8";

	/**
	 * These connection settings are read once in the constructor, so later changes to the cached
	 * connection info are not seen.
	 */
	private final ObjectStoreReference targetObjStoreRef;
	private final String bpmServerHost;
	private final String bpmServerPortNumber;
	private String bpmRootContext;

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.caseops");
	private static final String CLASS_NAME = "BPMRestServiceResource";
	
	
	public BPMRestServiceResource(ObjectStoreReference objStoreRef) {
		targetObjStoreRef = objStoreRef;
		TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(targetObjStoreRef);
		OneBPMConnectionInfo bpmConnInfo = targetOSCache.getOneBPMConnectionInfo();
		bpmServerHost = bpmConnInfo.getHost();
		bpmServerPortNumber = bpmConnInfo.getPort(); 
		bpmRootContext = bpmConnInfo.getOneBPMContextRoot();
	}
	
	public String retrieveBAWSystemId() throws Exception{
		final String method = "retrieveBAWSystemId";
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		final String bpmUrlStr = getBpmBasedUrl() + "/rest/bpm/wle/v1/systems";
		JSONObject jsonResult = null;
		String bawSystemID = null;
		CaseMgmtLogger.info(logger, "bpmUrlStr = " + bpmUrlStr);
		jsonResult = invokeBpmRest(GET_REQ, bpmUrlStr, null);
		// The casts expect a response shaped as {"data": {"systems": [{"systemID": ...}, ...]}}.
		JSONObject data = (JSONObject)jsonResult.get("data");
		JSONArray systems =  (JSONArray)data.get("systems");
		// The first entry with a non-null systemID wins; if none has one, null is returned.
		for (int ii = 0; ii<systems.size();ii++)
		{
			JSONObject systemObj = (JSONObject)systems.get(ii);
			if (systemObj.get("systemID")!=null)
			{
				bawSystemID=(String) systemObj.get("systemID");
				CaseMgmtLogger.info(logger, "bawSystemID = " + bawSystemID);
				break;
			}
		}
		CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		return bawSystemID;
	}
	private JSONObject invokeBpmRest(final String restMethod, String bpmUrlStr, String payload) throws Exception
	{
		final String methodName = "invokeBpmRest";
		URL bpmURL = new URL(bpmUrlStr);
		HttpURLConnection conn = (HttpURLConnection) bpmURL.openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod(restMethod);
		conn.setRequestProperty(HTTP_CONTENT_TYPE, HTTP_CONTENT_TYPE_VALUE);
		conn.setRequestProperty(HTTP_ACCEPT, HTTP_ACCEPT_VALUE);

		// Both credentials may be sent together; each one is added only when it is available.
		assignOAuthToken(conn);
		assignLTPAToken(conn);
		if (payload != null)
		{
			// The payload is encoded as UTF-8 to match the charset named in the Content-Type
			// header.
			byte[] outputBytes = payload.getBytes(DEFAULT_ENCODING);
			OutputStream os = conn.getOutputStream();
			os.write(outputBytes);
			os.flush();
		}
		int respCode = conn.getResponseCode();
		// Only 200 counts as success, so other 2xx codes also throw.
		if (respCode != HttpURLConnection.HTTP_OK)
		{
			BufferedReader brErr;
			if (conn.getErrorStream() != null)
			{
				brErr = new BufferedReader ( new InputStreamReader (conn.getErrorStream()));
				final StringBuilder buffErr = new StringBuilder();
				String lineErr;
			    while ((lineErr = brErr.readLine()) != null) {
			    	buffErr.append(lineErr);
			    }
			}
			// The exception carries the URL and the numeric status code.
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0926E.BPM_REST_ERROR", bpmUrlStr, String.valueOf(respCode));
		}
		// The body is read as UTF-8 and lines are joined without separators, which leaves JSON
		// meaning unchanged because line breaks are only whitespace there.
		BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream()), StandardCharsets.UTF_8));
		final StringBuilder buff = new StringBuilder();
		String line;
		
		while ((line = br.readLine()) != null) {
			buff.append(line);
		}
		conn.disconnect();
		String output = buff.toString();
		JSONObject jsonResult = JSONObject.parse ( output );		
		return jsonResult;
	}
	
	private void assignOAuthToken(HttpURLConnection bpmConn) throws Exception
	{
		// The class check lets this run where AuthToken is not on the classpath. The header is set
		// only if the subject's token uses an HTTP auth header and that header is non-null.
		if (isAuthTokenClassExists()) {
			AuthToken authToken = J2EEUtil.getInstance().getAuthTokenFromSubject();
			if (authToken != null && authToken.usesHttpAuthHeader() && authToken.getHttpAuthHeader() != null)
			{
				String authHeader = authToken.getHttpAuthHeader();
				bpmConn.setRequestProperty("Authorization", authHeader);
			}
		}
	}
	
	private void assignLTPAToken(HttpURLConnection bpmConn) throws Exception
	{
		Cookie ssoCookie = WebSecurityHelper.getSSOCookieFromSSOToken();
		if ( ssoCookie != null )
		{
			// The SSO token from the current security context is sent as a single "name=value"
			// cookie header.
			bpmConn.setRequestProperty("cookie",ssoCookie.getName()+"="+ssoCookie.getValue());
		}
	}

	private String getBpmBasedUrl() {
		final String methodName = "getBpmBasedUrl";
		// Root handling, by example: "/" adds nothing, "/bpm" is appended as is, "bpm" gets a
		// leading slash, and null or empty adds nothing.
		String baseBpmUrl = "https://" + bpmServerHost + ":" + bpmServerPortNumber;
		if (bpmRootContext != null && bpmRootContext.length() > 0)
		{
			if (bpmRootContext.startsWith("/"))
			{
				if (bpmRootContext.length() > 1)
				{
					baseBpmUrl = baseBpmUrl + bpmRootContext;
				}
			} else {
				baseBpmUrl = baseBpmUrl + "/" + bpmRootContext;
			}
		}
		return baseBpmUrl;
	}
	
	private boolean isAuthTokenClassExists() {
		try {
			// Class.forName throws ClassNotFoundException when the class is absent, which maps to
			// false.
			Class.forName("com.filenet.apiimpl.util.AuthToken");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
