/*
 * Sends REST calls to a BPM server over HTTPS and returns the replies as parsed JSON. The
 * constructor reads host, port, context root and admin credentials once from the connection info
 * cached for an object store. Each public call joins a base URL from getBpmBasedUrl with a REST
 * path and query. It then passes the URL to invokeBpmRest, which sends the caller's auth header
 * and SSO cookie, or to invokeBpmRestAsAdmin, which uses basic authentication with the stored
 * admin credentials. Some methods reshape the reply, such as merging process and task actions or
 * making a relative task URL absolute.
 */
package com.ibm.casemgmt.rest;

import com.filenet.api.util.Id;
import com.filenet.apiimpl.util.AuthToken;
import com.filenet.apiimpl.util.J2EEUtil;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.tasks.Task;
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.Base64;

/**
 * Holds one object store's BPM connection settings, which only the constructor assigns; each call
 * opens its own HttpURLConnection and keeps no other state between calls.
 */
public final class BPMRestServiceResource {
	private static final String PUT_REQ = "PUT";
	private static final String GET_REQ = "GET";

	/**
	 * Used again by genBpmTaskParam to fetch the Case whose identifier yields the solution prefix
	 * filter.
	 */
	private final ObjectStoreReference targetObjStoreRef;
	private final String bpmServerHost;
	private final String bpmServerPortNumber;
	private String bpmRootContext;
	private String integrationAdmin_Username;
	private String integrationAdmin_Password;

	/**
	 * Shared by all instances; invokeBpmRest and invokeBpmRestAsAdmin write non-200 response
	 * bodies to it at error level.
	 */
	private static final Log logger = LogFactory
			.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = "BPMRestServiceResource";

	public BPMRestServiceResource(ObjectStoreReference objStoreRef) {
		this.targetObjStoreRef = objStoreRef;

		// fetch bpm server connection information from the TargetObjectStoreCallCache
		TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache
				.getInstance(targetObjStoreRef);
		// All five values are read here once into fields, so every URL and admin login made by
		// this instance uses the settings as they were at construction.
		OneBPMConnectionInfo bpmConnInfo = targetOSCache
				.getOneBPMConnectionInfo();
		this.bpmServerHost = bpmConnInfo.getHost();
		this.bpmServerPortNumber = bpmConnInfo.getPort();
		this.bpmRootContext = bpmConnInfo.getOneBPMContextRoot();
		this.integrationAdmin_Username = bpmConnInfo.getUsername();
		this.integrationAdmin_Password = bpmConnInfo.getPassword();

	}

	 
	/**
	 * GETs the systems list and returns the systemID of the first entry that has one, or null if
	 * the list is empty or no entry has an ID; the reply must contain data.systems or a cast or
	 * null error is thrown.
	 */
	public String retrieveBAWSystemId() throws Exception {
		final String method = "retrieveBAWSystemId";

		CaseMgmtLogger.entering(logger, CLASS_NAME, method);

		// Uses the no-request form of getBpmBasedUrl, so this call needs no servlet request.
		String bpmUrlStr = getBpmBasedUrl()
				+ "/rest/bpm/wle/v1/systems";
		JSONObject jsonResult = null;
		String bawSystemID = null;

		CaseMgmtLogger.info(logger, new String[] { "bpmUrlStr = " + bpmUrlStr });
		
		jsonResult = invokeBpmRest(GET_REQ, bpmUrlStr, null);

		JSONObject data = (JSONObject) jsonResult.get("data");
		// Get the list of systems
		JSONArray systems = (JSONArray) data.get("systems");
		// use the first system that has an ID
		for (int ii = 0; ii < systems.size(); ii++) {
			JSONObject systemObj = (JSONObject) systems.get(ii);

			if (systemObj.get("systemID") != null) {
				bawSystemID = (String) systemObj.get("systemID");
				CaseMgmtLogger.info(logger, new String[] { "bawSystemID = " + bawSystemID });
				break;
			}
		}

		CaseMgmtLogger.exiting(logger, CLASS_NAME, method);

		return bawSystemID;

	}	
	
	/**
	 * Fetches only the first page, offset 0 and at most 50 tasks, that the current user has
	 * claimed or can claim, narrowed to one case when caseId is given.
	 */
	public JSONObject retrieveBPMTasks(String caseId, boolean filterExtProcessWorkItems)
			throws Exception {
		
		// Prepare the offset, size, orderBy and direction values
		int offset = 0;
		int size = 50;
		String orderBy = "";
		boolean descendingOrder = false;

		// The offset travels in the query string, while the page size and filters travel in the
		// JSON body built by genBpmTaskParam and sent with PUT.
		final String bpmUrlStr = getBpmBasedUrl()
				+ "/rest/bpm/wle/v1/tasks?calcStats=false&offset=" + offset;
		String taskParam = genBpmTaskParam(caseId, size, orderBy,
				descendingOrder, filterExtProcessWorkItems);
		JSONObject jsonResult = null;
		
		jsonResult = invokeBpmRest(PUT_REQ, bpmUrlStr, taskParam);

		return jsonResult;
	}

	/**
	 * Sets the current user's assignandrun preference to false; the user is whoever the forwarded
	 * token or SSO cookie identifies.
	 */
	public JSONObject setUserAssignAndRun(HttpServletRequest icmRequest) throws Exception {
		
		String bpmUrlStr = getBpmBasedUrl(icmRequest) + 
				"/rest/bpm/wle/v1/user/current/?action=setPreference&key=assignandrun&value=false";

		JSONObject result = invokeBpmRest(PUT_REQ, bpmUrlStr, null);
		return result;
	}
	
	public JSONObject retrieveUsers(String itemId, String cnt, String filter, HttpServletRequest icmRequest)
			throws Exception {

		// itemId and filter are URL-encoded, so a filter of "a b" is sent as "a+b"; cnt is
		// appended as given, and a null itemId makes URLEncoder throw.
		String bpmUrlStr = getBpmBasedUrl(icmRequest) + "/rest/bpm/wle/v1/users?assignTaskidFilter=" + URLEncoder.encode(itemId, "UTF-8") + "&maxresult=" + cnt + 
				"&includeInternalMemberships=false&includeTaskExperts=true&parts=none&sort=true";
		// An empty or null filter leaves the filter parameter out of the request.
		if(filter != null && filter.length() > 0) {
			bpmUrlStr += "&filter=" + URLEncoder.encode(filter, "UTF-8");
		}
		
		JSONObject result = invokeBpmRest(GET_REQ, bpmUrlStr, null);
		return result;
	}
	
	/**
	 * Sends up to two separate PUTs, due date first and then priority, and returns the reply of
	 * the last one sent; with both arguments null no request is made and null is returned.
	 */
	public JSONObject updateTask(String taskId, String priority, String dueDateStr, HttpServletRequest icmRequest)
			throws Exception {

		JSONObject jsonRslt = null;
		
		// dueDateStr and priority are appended without encoding, so they must already be valid in
		// a query string.
		if(dueDateStr !=  null) {
			String dateOrPriorityParam = "dueDate=" + dueDateStr;
			String bpmUrlStr = getBpmBasedUrl(icmRequest) + "/rest/bpm/wle/v1/task/" + taskId + "?action=" + "update&" + dateOrPriorityParam + "&parts=none";
			jsonRslt = invokeBpmRest(PUT_REQ, bpmUrlStr, null);
		}
		if(priority != null) {
			String dateOrPriorityParam = "priority=" + priority;
			String bpmUrlStr = getBpmBasedUrl(icmRequest) + "/rest/bpm/wle/v1/task/" + taskId + "?action=" + "update&" + dateOrPriorityParam + "&parts=none";
			jsonRslt = invokeBpmRest(PUT_REQ, bpmUrlStr, null);			
		}

		return jsonRslt;
	}
	
	/**
	 * Either returns the task to its team, in which case toUser is ignored, or assigns it to
	 * toUser, which must then be non-null for URLEncoder.
	 */
	public JSONObject assignTask(String taskId, String toUser, boolean bReturnToTeam, HttpServletRequest icmRequest)
			throws Exception {

		String returnOrUser;

		if(bReturnToTeam) {
			returnOrUser = "back=true";
		} else {
			returnOrUser = "toUser=" + URLEncoder.encode(toUser, "UTF-8");
		}
		
		String bpmUrlStr = getBpmBasedUrl(icmRequest) + "/rest/bpm/wle/v1/task/" + taskId + "?action=" + "assign&" + returnOrUser + "&parts=none";
		JSONObject result = invokeBpmRest(PUT_REQ, bpmUrlStr, null);
		return result;
	}
	
	public JSONObject updateProcessDueDate(String pId, String parts, String dueDateStr, HttpServletRequest icmRequest)
			throws Exception {

		// pId, dueDateStr and parts go into the URL unencoded.
		String bpmUrlStr = getBpmBasedUrl(icmRequest) + "/rest/bpm/wle/v1/process/" + pId + "?action=update&dueDate=" + dueDateStr + "&parts=" + parts;
		JSONObject result = invokeBpmRest(PUT_REQ, bpmUrlStr, null);
		return result;
	}
	
	/**
	 * Makes one REST call to find the diagram service URL, then appends the process instance id as
	 * a tw.local parameter.
	 */
	public JSONObject retrieveViewDiagramUrl(String itemId, HttpServletRequest icmRequest) throws Exception {
		String openBpmUrl = retrieveProcessDiagramUrl(icmRequest) + "&tw.local.processInstanceId=" + itemId;

		// Wraps the link as {"data":{"url":...}}, the same shape that retrieveViewAuditUrl and
		// retrieveTaskOpenUrl return.
		JSONObject jsonUrl = new JSONObject();		
		JSONObject data = new JSONObject();
		jsonUrl.put("url", openBpmUrl);
		data.put("data", jsonUrl);
		return data;
	}

	public JSONObject retrieveViewAuditUrl(String itemId, HttpServletRequest icmRequest) throws Exception {

		// No server call is made; the link stays relative to the BPM server.
		String openBpmUrl = "/portal/jsp/processAudit.do?bpdInstanceId=" + itemId;

		JSONObject jsonUrl = new JSONObject();		
		JSONObject data = new JSONObject();
		jsonUrl.put("url", openBpmUrl);
		data.put("data", jsonUrl);
		return data;		
	}
	
	/**
	 * Scans the exposed services for one whose display name equals "Process Diagram", ignoring
	 * case, and which has a runURL, and returns null if none matches.
	 */
	public String retrieveProcessDiagramUrl(HttpServletRequest icmRequest) throws Exception {

		String bpmUrlStr = getBpmBasedUrl(icmRequest)
				+ "/rest/bpm/wle/v1/exposed/service?includeServiceSubtypes=url";

		JSONObject jsonResult = null;
		String url = null;

		jsonResult = invokeBpmRest("GET", bpmUrlStr, null);

		JSONObject data = (JSONObject) jsonResult.get("data");
		JSONArray services = (JSONArray) data.get("exposedItemsList");
		for (int ii = 0; ii < services.size(); ii++) {
			JSONObject serviceObj = (JSONObject) services.get(ii);

			if (serviceObj.get("display") != null
					&& serviceObj.get("runURL") != null) {
				String serviceName = (String) serviceObj.get("display");
				if (serviceName.equalsIgnoreCase("Process Diagram")) {
					url = (String) serviceObj.get("runURL");
					url = url.substring(url.indexOf("/teamworks"));
					break;
				}
			}
		}

		return url;
	}

	public JSONObject getEditableUserPreferences(HttpServletRequest icmRequest) throws Exception {

		String bpmUrlStr = getBpmBasedUrl(icmRequest) + 
				"/rest/bpm/wle/v1/user?parts=all&includeInternalMemberships=false&includeEditableUserPreferences=true";
		
		JSONObject result = invokeBpmRest(GET_REQ, bpmUrlStr, null);
		return result;		
	}
	
	public JSONObject retrieveTaskInfo(String itemId, HttpServletRequest icmRequest) throws Exception {
		
		String bpmUrlStr = getBpmBasedUrl(icmRequest) + "/rest/bpm/wle/v1/task/" + itemId + "?parts=all,actions&includeURL=true";
		JSONObject result = invokeBpmRest(GET_REQ, bpmUrlStr, null);
		
		return result;
	}
	
	/**
	 * Makes two GETs, the process's standard actions and the task's actions, and returns them as
	 * one list under "actions".
	 */
	public JSONObject retrieveProcessActions(String pId, String taskId, HttpServletRequest icmRequest) 
			throws Exception
	{
		JSONObject jsonActions = new JSONObject();
		JSONObject jsonProcessActions = null;
		JSONObject jsonTaskActions = null;
		final String bpmUrlStr = getBpmBasedUrl(icmRequest) + 
									"/rest/bpm/wle/v1/process/" + pId + "/actions";
		final String taskActionsUrlStr = getBpmBasedUrl(icmRequest) +
				"/rest/bpm/wle/v1/task/" + taskId + "?parts=actions";

		jsonProcessActions = invokeBpmRest(GET_REQ, bpmUrlStr, null);
		jsonTaskActions = invokeBpmRest(GET_REQ, taskActionsUrlStr, null);
		JSONObject data1 = (JSONObject) jsonProcessActions.get("data");
		JSONObject data2 = (JSONObject) jsonTaskActions.get("data");
		JSONArray actions = (JSONArray) data1.get("standardActions");
		// The check is an exact, case-sensitive match on the system property value "liberty"; any
		// other value or an unset property keeps both view actions.
		String appServerType = System.getProperty("com.filenet.AppServerType");

		if (appServerType != null && appServerType.equals("liberty")) {
			// On Liberty remove the view diagram and view audit actions if present.
			if (actions.contains("ACTION_VIEW_PROCESS_DIAGRAM"))
				actions.remove("ACTION_VIEW_PROCESS_DIAGRAM");
			if (actions.contains("ACTION_VIEW_PROCESS_AUDIT"))
				actions.remove("ACTION_VIEW_PROCESS_AUDIT");
		
		}
		// Task actions are added after the process actions into the same array taken from the
		// process reply, and duplicates are kept.
		actions.addAll((JSONArray) data2.get("actions"));
		jsonActions.put("actions", actions);
		return jsonActions;
	}
	
	public JSONObject retrieveProcessInfo(String pId, String parts, HttpServletRequest icmRequest) throws Exception {

		String bpmUrlStr = getBpmBasedUrl(icmRequest) + "/rest/bpm/wle/v1/process/" + 
				pId + "?parts=" + parts;
		JSONObject result = invokeBpmRest(GET_REQ, bpmUrlStr, null);
		return result;
	}
	
	/**
	 * Builds the JSON body of the task query; orderBy and descendingOrder are taken as arguments
	 * but do not appear in the body.
	 */
	private String genBpmTaskParam(String caseId, int size, String orderBy,
			boolean descendingOrder, boolean filterExtProcessWorkItems)
			throws Exception {

		final String method = "genBpmTaskParam";

		CaseMgmtLogger.entering(logger, CLASS_NAME, method);

		JSONObject bpmTasksInput = null;
		JSONObject filterCond = null;
		JSONArray conditions = new JSONArray();

		final String pListComplete = "[\"taskSubject\", \"instanceName\", \"taskStatus\", \"taskReceivedDate\", \"assignedToRoleDisplayName\", \"taskActivityName\", \"taskDueDate\", \"taskPriority\", \"taskIsAtRisk\", \"assignedToUser\" , \"parentCaseId\", \"parentActivityId\" ]";

		// The columns the server returns for each task; parentCaseId is needed here because the
		// case filter below compares on it.
		JSONArray fields = JSONArray.parse(pListComplete);

		if(caseId != null)
		{
			// Condition 1: case Id
			filterCond = new JSONObject();
			filterCond.put("field", "parentCaseId");
			filterCond.put("operator", "Equals");
			filterCond.put("value", caseId);
			conditions.add(filterCond);
		}
		
		// now create filter for Solution that only returns the process instances 
		//		that are associated with the case type
		String solutionPrefix = null;
		// caseId must be a valid Id string for an existing case in the target object store, since
		// the Case is fetched to read its identifier.
		if (caseId != null) {
			Case caseInstance = Case.fetchInstance(targetObjStoreRef, 
					new Id(caseId), null, ModificationIntent.NOT_MODIFY);
			String caseIdentifier = caseInstance.getIdentifier();
			// The prefix is the identifier text before the first underscore, so "ABC_Claim_000001"
			// gives "ABC"; an identifier with no underscore makes substring throw.
			solutionPrefix = caseIdentifier.substring(0, caseIdentifier.indexOf("_",0));
		}
		
		// With a null caseId neither condition is added, so the query returns all of the user's
		// claimed and available tasks up to the page size.
		if(filterExtProcessWorkItems && solutionPrefix != null)
		{
			filterCond = new JSONObject();
			filterCond.put("field", "instanceProcessApp");
			filterCond.put("operator", "Equals");
			filterCond.put("value", solutionPrefix);
			conditions.add(filterCond);
		}

		// The serialized body looks like
		// {"organization":"byTask","shared":false,"interaction":"claimed_and_available","conditions":[...],"fields":[...],"size":50},
		// and key order may vary.
		bpmTasksInput = new JSONObject();
		bpmTasksInput.put("organization", "byTask");
		bpmTasksInput.put("shared", false);
		bpmTasksInput.put("interaction", "claimed_and_available");
		bpmTasksInput.put("conditions", conditions);
		bpmTasksInput.put("fields", fields);
		bpmTasksInput.put("size", size);

		final String jsonOut = bpmTasksInput.toString();

		return jsonOut;
	}

	/**
	 * Sends one request as the current user and returns the parsed body; any status other than 200
	 * logs the error body and throws.
	 */
	private JSONObject invokeBpmRest(String restMethod, String bpmUrlStr,
			String payload) throws Exception {

		final String methodName = "invokeBpmRest";

		URL bpmURL = new URL(bpmUrlStr);

		HttpURLConnection conn = (HttpURLConnection) bpmURL.openConnection();

		conn.setDoOutput(true);
		conn.setRequestMethod(restMethod);
		conn.setRequestProperty("Content-Type",	"application/json;charset=UTF-8");
		conn.setRequestProperty("Accept", "application/json");

		// The auth header and the SSO cookie may both be set on the same request; each is added
		// only when present.
		assignOAuthToken(conn);
		
		assignLTPAToken(conn);
		
		// The output stream is opened only when there is a payload, because opening it on a GET
		// makes HttpURLConnection switch the method to POST.
		if(payload != null) {
			byte[] outputBytes = payload.getBytes("UTF-8");
			try (OutputStream outputStream = conn.getOutputStream()) {
				outputStream.write(outputBytes);
				outputStream.flush();
			}
		}

		// getResponseCode sends the request if it is not yet sent; only exactly 200 is accepted,
		// so 201 or 204 also throw.
		int respCode = conn.getResponseCode();

		if ((respCode != HttpURLConnection.HTTP_OK)) {
			if (conn.getErrorStream() != null) {
				try (BufferedReader brErr = new BufferedReader(
						new InputStreamReader(conn.getErrorStream()))) {
					StringBuilder buffErr = new StringBuilder();
					String lineErr;
					while ((lineErr = brErr.readLine()) != null) {
						buffErr.append(lineErr);
					}
					logger.error(buffErr.toString());
				}
			}			
			conn.disconnect();
			// The exception carries the URL and status code as message arguments.
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0926E.BPM_REST_ERROR",
						new Object[] { bpmUrlStr, String.valueOf(respCode) });
		}

		StringBuilder buff = new StringBuilder();
		// Lines are joined without separators before parsing, which JSON allows, but line breaks
		// inside string values are lost.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				conn.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = br.readLine()) != null) {
				buff.append(line);
			}
		} finally {
			conn.disconnect();
		}

		String output = buff.toString();

		final JSONObject jsonResult = JSONObject.parse(output);

		return jsonResult;

	}

	/**
	 * Same request flow as invokeBpmRest, but it signs in with the integration admin credentials
	 * instead of the caller's token.
	 */
	@SuppressWarnings("restriction")
	private JSONObject invokeBpmRestAsAdmin(String restMethod,
			String bpmUrlStr, String payload) throws Exception {

		final String method = "invokeBpmRestAsAdmin";

		CaseMgmtLogger.entering(logger, CLASS_NAME, method);

		logger.debug("bpmUrl:" + bpmUrlStr);
		System.out.println("bpmUrlStr: " + bpmUrlStr);
		URL bpmURL = new URL(bpmUrlStr);

		HttpURLConnection conn = (HttpURLConnection) bpmURL.openConnection();

		logger.debug("integrationAdmin_Username =" +  integrationAdmin_Username);

		// use basic authentication with the integration admin credentials
		if (integrationAdmin_Username != null && integrationAdmin_Password != null)
			setupSecurity(conn, integrationAdmin_Username, integrationAdmin_Password);
		// If either admin credential is null, no Authorization header is set and the request goes
		// without credentials from this method.
		conn.setDoOutput(true);		
		conn.setRequestMethod(restMethod);
		conn.setRequestProperty("Content-Type",	"application/json;charset=UTF-8");
		conn.setRequestProperty("Accept", "application/json");

		if (payload != null) {
			byte[] outputBytes = payload.getBytes("UTF-8");
			try (OutputStream outputStream = conn.getOutputStream()) {
				outputStream.write(outputBytes);
				outputStream.flush();
			}
		}

		int respCode = conn.getResponseCode();
		logger.debug("BPM request returned code:" + String.valueOf(respCode));
		JSONObject result = null;
		
		// Returns null only if the body parses to null; otherwise the parsed reply of a 200
		// response.
		if(respCode == HttpURLConnection.HTTP_OK) {
			StringBuilder buff = new StringBuilder();
			try (BufferedReader br = new BufferedReader(new InputStreamReader(
				conn.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = br.readLine()) != null) {
					buff.append(line);
				}
			} finally {
				conn.disconnect();
			}
			String output = buff.toString();

			JSONObject jsonResult = JSONObject.parse(output);
			result = jsonResult;
		}
		else {
			if (conn.getErrorStream() != null) {
				try (BufferedReader brErr = new BufferedReader(
						new InputStreamReader(conn.getErrorStream()))) {
					StringBuilder buffErr = new StringBuilder();
					String lineErr;
					while ((lineErr = brErr.readLine()) != null) {
						logger.error(lineErr);
						buffErr.append(lineErr);
					}
					String outputErr = buffErr.toString();
					// A missing user is returned to the caller as the parsed error body instead of
					// an exception.
					if(outputErr != null && outputErr.contains("com.ibm.bpm.wle.api.NoSuchUserException")) {
						conn.disconnect();
						JSONObject jsonResult = JSONObject.parse(outputErr);
						return jsonResult;
					}
				}
			}
			conn.disconnect();
			// Failures on a locale preference URL are logged and turned into a result built from a
			// status-prefixed message instead of an exception.
			if (bpmUrlStr.contains("action=setPreference&key=locale")) {
				logger.error(String.valueOf(respCode) + ": " + bpmUrlStr);
				String output = String.valueOf(respCode) + ": " + "Change of locale not set for user in workflow process.";
				JSONObject jsonResult = JSONObject.parse(output);
				result = jsonResult;				
			}
			else {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0926E.BPM_REST_ERROR",
					new Object[] { bpmUrlStr, String.valueOf(respCode) });
			}
		}

		return result;
	}
	
	/**
	 * pId is encoded and each "+" is replaced by "%20", because URLEncoder turns spaces into "+",
	 * which a path segment does not read as a space; "a b" becomes "a%20b".
	 */
	public JSONObject retrieveProcessAttributesAsAdmin(String pId, String parts, HttpServletRequest icmRequest) throws Exception {

		String bpmUrlStr = getBpmBasedUrl(icmRequest) + "/rest/bpm/wle/v1/process/" + 
							URLEncoder.encode(pId, "UTF-8").replace("+", "%20") + "?parts=" + URLEncoder.encode(parts, "UTF-8");
		JSONObject result = invokeBpmRestAsAdmin(GET_REQ, bpmUrlStr, null);
		return result;
	}

	
	private void assignOAuthToken(HttpURLConnection bpmConn) throws Exception
    {
    	// Checks by name that the AuthToken class can be loaded before asking for the subject's
    	// token.
    	if (isAuthTokenClassExists())
    	{
    		AuthToken authToken = J2EEUtil
				.getInstance().getAuthTokenFromSubject();
    		// The header is set only when the token uses an HTTP auth header and has one;
    		// otherwise the request relies on the SSO cookie.
    		if ( authToken != null &&
    				authToken.usesHttpAuthHeader() &&
    				authToken.getHttpAuthHeader() != null ) {
    			String authHeader = authToken.getHttpAuthHeader();
    			bpmConn.setRequestProperty("Authorization", authHeader);    			
    		}
    	}  			
    }	
	
	/**
	 * Returns the page type configured for the task's process, or a default; when bpmTaskId is
	 * non-null, openType must be non-null or equalsIgnoreCase throws.
	 */
	public String getBpmPageId(ObjectStoreReference targetOS, String bpmTaskId, String openType) {
		final String method = "getBpmPageId";

		String pageType;
		String returnPageType;
		
		logger.info("entering getBpmPageId");
		logger.debug("bpmTaskId:" + bpmTaskId);
		logger.debug("openType:" + openType);
		
		// Only "openItem", in any case, with a task id reads the task; any other openType or a
		// null task id gets the instance adapter default.
		if(bpmTaskId != null && openType.equalsIgnoreCase("openItem"))
		{
			Id taskId = new Id(bpmTaskId);
			logger.debug("fetch the task instance from bpmTaskId");
			Task bpmTask = Task.fetchInstance(targetOS, taskId);
			// *** use bpmTask to get pageType from Case Config
			logger.debug("get the pageType from case config");
			String processPageType = bpmTask.getProcessPageTypeName();
			logger.debug("retreived from case config processPageType:" + processPageType);
			if(processPageType != null) {
				pageType = processPageType;
			}
			else {
				logger.debug("retreived null, set to default page type");
				pageType = "CmAcmPROCESS_DEFAULT_PAGE";
			}
			returnPageType = pageType;
		}
		else {
			logger.debug("set to default process page type");
			pageType = "CmAcmPROCESS_INSTANCE_DEFAULT_ADAPTER";
			returnPageType = pageType;
		}

		return returnPageType;
	}	
	
	/**
	 * Returns the task's run URL as {"data":{"url":...}}, made absolute against this server's host
	 * and port.
	 */
	public JSONObject retrieveTaskOpenUrl(String itemId, HttpServletRequest icmRequest) throws Exception {

		String bpmUrlStr = getBpmBasedUrl(icmRequest) + "/rest/bpm/wle/v1/task/" + itemId + "?includeURL=true";
		
		JSONObject jsonResult = new JSONObject();
		JSONObject jsonUrl = null;
		JSONObject jsonData = new JSONObject();

		jsonUrl = invokeBpmRest(GET_REQ, bpmUrlStr, null);

		jsonUrl = (JSONObject) jsonUrl.get("data");

		// need to convert the relative URL to absolute URL
		String baseBpmUrl = "https://" + bpmServerHost + ":" + bpmServerPortNumber;
		String updateURL = "";
		String runURL = (String) jsonUrl.get("runURL");
		
		if(runURL == null)
			updateURL = runURL;
		else if(runURL.startsWith("http"))
			updateURL = runURL;
		else 
		{
			if(runURL.startsWith("/"))
				updateURL = baseBpmUrl + runURL;
			else
				updateURL = baseBpmUrl + "/" + runURL;
		}

		jsonData.put("url", updateURL);
		jsonResult.put("data", jsonData);

		return jsonResult;
	}
	
	/**
	 * Sends the current SSO token as a single cookie header in the form name=value, and adds
	 * nothing when there is no token.
	 */
	private void assignLTPAToken(HttpURLConnection bpmConn) throws Exception
    {
		
		Cookie ssoCookie = WebSecurityHelper.getSSOCookieFromSSOToken();
		if (ssoCookie != null)
			bpmConn.setRequestProperty("cookie", ssoCookie.getName() + "="	+ ssoCookie.getValue());
    
    }   	
	
	private String getBpmBasedUrl()
	{
		final String method = "getBpmBasedUrl";
		
		// build the base url from the bpm server connection info
		String baseBpmUrl = "https://" + bpmServerHost + ":" + bpmServerPortNumber;

		if (bpmRootContext != null && bpmRootContext.length() > 0)
		{
			if (bpmRootContext.startsWith("/")) 
			{
				if (bpmRootContext.length() > 1)
					baseBpmUrl = baseBpmUrl + bpmRootContext;
			} 
			else
				baseBpmUrl = baseBpmUrl + "/" + bpmRootContext;
		}
		
		return baseBpmUrl;
	}
	
	/**
	 * Returns false instead of throwing when the class is not on the classpath, so
	 * assignOAuthToken can skip the token.
	 */
	private boolean isAuthTokenClassExists() {
		boolean bRslt;
		
		try {
			Class.forName("com.filenet.apiimpl.util.AuthToken");
			bRslt = true;
		}
		catch(ClassNotFoundException ee) {
			bRslt = false;
		}
		return bRslt;
	}
	
	@SuppressWarnings("restriction")
	private void setupSecurity(HttpURLConnection urlConn, String username, String password) {
		String userPassword = username + ":" + password;
		// Basic auth encodes "username:password" in Base64 using the platform default charset;
		// "a:b" becomes "YTpi".
		String encodedCredentials = Base64.getEncoder().encodeToString(userPassword.getBytes());
		urlConn.setRequestProperty("Authorization", "Basic " + encodedCredentials);		
	}
	
	/**
	 * Builds the same base URL as the no-argument form with the same context-root rules, and also
	 * logs entry and the result.
	 */
	private String getBpmBasedUrl(HttpServletRequest request)
	{
		final String method = "getBpmBasedUrl";
		
		logger.info("entering " + method);
		
		// build the base url from the bpm server connection info
		String baseBpmUrl = "https://" + bpmServerHost + ":" + bpmServerPortNumber;
		
		if (bpmRootContext != null && bpmRootContext.length() > 0)
		{
			if (bpmRootContext.startsWith("/")) 
			{
				if (bpmRootContext.length() > 1)
					baseBpmUrl = baseBpmUrl + bpmRootContext;
			} 
			else
				baseBpmUrl = baseBpmUrl + "/" + bpmRootContext;
		}

		logger.debug("baseBpmUrl = " + baseBpmUrl);
		
		return baseBpmUrl;
	}

}
