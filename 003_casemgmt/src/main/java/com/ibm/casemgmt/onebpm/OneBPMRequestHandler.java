package com.ibm.casemgmt.onebpm;

import com.filenet.apiimpl.util.J2EEUtil;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.Base64;

/**
 * This class is used to make HTTP REST API requests to the OneBPM Server.
 * 
 */
public final class OneBPMRequestHandler {
	private static final Log logger = LogFactory
			.getLog("com.ibm.casemgmt.api");

	private static final String CLASS_NAME = "OneBPMRequestHandler";

	/**
	 * Reads the process applications from OneBPM.
	 * 
	 * @param OneBPMConn
	 *            OneBPM connection information.
	 * @return A OneBPM response.
	 */
	public OneBPMResponse readProcessApps(OneBPMConnectionInfo OneBPMConn) {
		URL url;

		try {
			String proto = null;
			if (OneBPMConn.isSecure())
				proto = "https";
			else
				proto = "http";

			// The URL is host, port and context root joined exactly as stored, with no separator
			// added between them.
			url = new URL(proto + "://" + OneBPMConn.getHost() + ":"
					+ OneBPMConn.getPort()
					+ OneBPMConn.getOneBPMContextRoot()
					+ "/rest/bpm/wle/v1/processApps");

		} catch (MalformedURLException e) {
			// Malformed URLs are wrapped in the same external-error exception that
			// issueOneBPMRequest uses for I/O failures, so callers handle one failure type.
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0006E.EXTERNAL_ERROR_MESSAGE", e,
					new Object[] { CaseMgmtException.getEffectiveExceptionMessage(e) });
		}

		CaseMgmtLogger.info(logger, CLASS_NAME,
				"Reading Process Apps from: " + url.toString());

		// An empty locale means no Accept-Language header is sent.
		return issueOneBPMRequest(url, "GET", "", "application/json", null,
				OneBPMConn.getUsername(), OneBPMConn.getPassword());
	}

	/**
	 * Reads exposed processes from OneBPM.
	 * 
	 * @param OneBPMConn
	 *            OneBPM connection information.
	 * @return A OneBPM response.
	 */
	public OneBPMResponse readExposedProcesses(OneBPMConnectionInfo OneBPMConn) {
		URL url;

		try {
			String proto = null;
			if (OneBPMConn.isSecure())
				proto = "https";
			else
				proto = "http";

			url = new URL(proto + "://" + OneBPMConn.getHost() + ":"
					+ OneBPMConn.getPort()
					+ OneBPMConn.getOneBPMContextRoot()
					+ "/rest/bpm/wle/v1/exposed/process");

		} catch (MalformedURLException e) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0006E.EXTERNAL_ERROR_MESSAGE", e,
					new Object[] { CaseMgmtException.getEffectiveExceptionMessage(e) });
		}

		CaseMgmtLogger.info(logger, CLASS_NAME,
				"Reading Exposed Processes from: " + url.toString());
		return issueOneBPMRequest(url, "GET", "", "application/json", null,
				OneBPMConn.getUsername(), OneBPMConn.getPassword());
	}

	/***
	 * get the processes within the BPD from onebpm
	 * 
	 * @param OneBPMConn
	 *            OneBPM connection information.
	 * @param snapshotId
	 *            The snapshot, branch or process app id.
	 * @param locale
	 *            The locale sent as Accept-Language.
	 * @return A OneBPM response.
	 */
	public OneBPMResponse readProcessesFromBPD(OneBPMConnectionInfo OneBPMConn,
			String snapshotId, String locale) {
		URL url;

		try {
			String proto = null;
			if (OneBPMConn.isSecure())
				proto = "https";
			else
				proto = "http";

			// Ids starting with 2063 or 2064 use the pd/v1 assets endpoint with containerRef. All
			// others use v1 assets, passed as processAppId when the id starts with 2066 and as
			// snapshotId otherwise.
			if (snapshotId.toString().startsWith("2063")
					|| snapshotId.toString().startsWith("2064")) {
				url = new URL(proto + "://" + OneBPMConn.getHost() + ":"
						+ OneBPMConn.getPort()
						+ OneBPMConn.getOneBPMContextRoot()
						+ "/rest/bpm/wle/pd/v1/assets?containerRef="
						+ snapshotId.toString() + "&avoidBasicAuthChallenge=true");
			} else {
				url = new URL(
						proto
								+ "://"
								+ OneBPMConn.getHost()
								+ ":"
								+ OneBPMConn.getPort()
								+ OneBPMConn.getOneBPMContextRoot()
								+ "/rest/bpm/wle/v1/assets?"
								+ (snapshotId.toString().startsWith("2066") ? "processAppId="
										: "snapshotId=") + snapshotId.toString()
								+ "&filter=type=BPD");
			}
		} catch (MalformedURLException e) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0006E.EXTERNAL_ERROR_MESSAGE", e,
					new Object[] { CaseMgmtException.getEffectiveExceptionMessage(e) });
		}

		CaseMgmtLogger.info(logger, CLASS_NAME,
				"Reading Processes from BPD: " + url.toString());
		CaseMgmtLogger.trace(logger, "====== url = " + url.toString());
		return issueOneBPMRequest(url, "GET", locale, "application/json", null,
				OneBPMConn.getUsername(), OneBPMConn.getPassword());
	}

	/**
	 * get the Process description from onebpm
	 * 
	 * @param OneBPMConn
	 *            OneBPM connection information.
	 * @param snapshotId
	 *            snapshotId
	 * @param processId
	 *            Process ID
	 * @return A OneBPM response.
	 */
	public OneBPMResponse getProcessDescription(OneBPMConnectionInfo OneBPMConn,
			String snapshotId, String processId) {
		URL url;

		try {
			String proto = null;
			if (OneBPMConn.isSecure())
				proto = "https";
			else
				proto = "http";

			// Same prefix routing as readProcessesFromBPD, but here the asset id goes into the
			// path before /description.
			if (snapshotId.toString().startsWith("2063")
					|| snapshotId.toString().startsWith("2064")) {
				url = new URL(proto + "://" + OneBPMConn.getHost() + ":"
						+ OneBPMConn.getPort()
						+ OneBPMConn.getOneBPMContextRoot()
						+ "/rest/bpm/wle/pd/v1/asset/" + processId.toString()
						+ "/description?containerRef=" + snapshotId.toString() + "&avoidBasicAuthChallenge=true");
			} else {
				url = new URL(proto + "://" + OneBPMConn.getHost() + ":"
						+ OneBPMConn.getPort()
						+ OneBPMConn.getOneBPMContextRoot()
						+ "/rest/bpm/wle/v1/asset/" + processId.toString()
						+ "/description?"
						+ (snapshotId.toString().startsWith("2066") ? "processAppId="
								: "snapshotId=") + snapshotId.toString()
						+ "&filter=type=BPD&avoidBasicAuthChallenge=true");
			}

		} catch (MalformedURLException e) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0006E.EXTERNAL_ERROR_MESSAGE", e,
					new Object[] { CaseMgmtException.getEffectiveExceptionMessage(e) });
		}

		CaseMgmtLogger.info(logger, CLASS_NAME,
				"Getting the process description: " + url.toString());
		CaseMgmtLogger.trace(logger, "====== url = " + url.toString());

		return issueOneBPMRequest(url, "GET", "", "application/json", null,
				OneBPMConn.getUsername(), OneBPMConn.getPassword());
	}

	/**
	 * get the container reference from onebpm
	 * 
	 * @param OneBPMConn
	 *            OneBPM connection information.
	 * @param ContainerRef
	 *            containerRef
	 * @return A OneBPM response.
	 */
	public OneBPMResponse getContainerReferenceContent(OneBPMConnectionInfo OneBPMConn,
			String ContainerRef) {
		URL url;

		try {
			String proto = null;
			if (OneBPMConn.isSecure())
				proto = "https";
			else
				proto = "http";

			// ContainerRef is appended without URL encoding, so it must not contain characters
			// such as '&' or spaces.
			url = new URL(proto + "://" + OneBPMConn.getHost() + ":"
					+ OneBPMConn.getPort()
					+ OneBPMConn.getOneBPMContextRoot()
					+ "/rest/bpm/wle/pd/v1/assets?containerRef="
					+ ContainerRef.toString() + "&avoidBasicAuthChallenge=true");

		} catch (MalformedURLException e) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0006E.EXTERNAL_ERROR_MESSAGE", e,
					new Object[] { CaseMgmtException.getEffectiveExceptionMessage(e) });
		}

		CaseMgmtLogger.info(logger, CLASS_NAME,
				"getting the content from ContainerReference: " + url.toString());
		CaseMgmtLogger.trace(logger, "====== url = " + url.toString());

		return issueOneBPMRequest(url, "GET", "", "application/json", null,
				OneBPMConn.getUsername(), OneBPMConn.getPassword());
	}

	/**
	 * Makes a OneBPM REST API request to read information about a BPD process.
	 * 
	 * @param OneBPMConn
	 *            OneBPM connection information.
	 * @param bpdId
	 *            The BPD id.
	 * @param snapshotId
	 *            The snapshot or process app id.
	 * @param isTip
	 *            A value indicating whether the Template Item is a tip.
	 * @return The OneBPM response.
	 */
	public OneBPMResponse readProcessModel(OneBPMConnectionInfo OneBPMConn,
			String bpdId, String snapshotId, boolean isTip) {
		URL url;
		try {
			String proto = null;
			if (OneBPMConn.isSecure())
				proto = "https";
			else
				proto = "http";

			// Every id uses the v1 processModel route, unlike the asset lookups. Only the 2066
			// prefix changes the query parameter name.
			url = new URL(proto + "://" + OneBPMConn.getHost() + ":"
					+ OneBPMConn.getPort()
					+ OneBPMConn.getOneBPMContextRoot()
					+ "/rest/bpm/wle/v1/processModel/" + bpdId
					+ (snapshotId.toString().startsWith("2066") ? "?processAppId="
							: "?snapshotId=") + snapshotId + "&parts=dataModel");

		} catch (MalformedURLException e) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0006E.EXTERNAL_ERROR_MESSAGE", e,
					new Object[] { CaseMgmtException.getEffectiveExceptionMessage(e) });
		}

		CaseMgmtLogger.info(logger, CLASS_NAME,
				"Reading Process Model from: " + url.toString());

		return issueOneBPMRequest(url, "GET", "", "application/json", null,
				OneBPMConn.getUsername(), OneBPMConn.getPassword());
	}

	/**
	 * Makes a REST API request to the OneBPM host.
	 * 
	 * @param url
	 *            The URL.
	 * @param method
	 *            The HTTP method (GET or POST).
	 * @param locale
	 *            The locale sent as Accept-Language.
	 * @param accept
	 *            MediaType
	 * @param requestBody
	 *            The body of the HTTP request.
	 * @param username
	 *            The username.
	 * @param password
	 *            The password.
	 * @return OneBPMResponse
	 */
	private OneBPMResponse issueOneBPMRequest(URL url, String method,
			String locale, String accept, String requestBody, String username,
			String password) {
		try {

			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();

			// Basic credentials are set first. A Bearer header set below replaces them, because
			// setRequestProperty overwrites an existing Authorization value.
			setupSecurity(urlConn, username, password);

			urlConn.setRequestMethod(method);

			urlConn.setRequestProperty("Content-Type",
					"application/json;charset=UTF-8");

			urlConn.setRequestProperty("Accept",
					"application/json");

			
			if (locale != null && !locale.isEmpty()) {
				urlConn.setRequestProperty("Accept-Language", locale);
			}
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			
			// OAuth token propagation use.
			if(isAuthTokenClassExists()) {
				String oAuthToken = J2EEUtil.getInstance().getOAuthTokenFromSubject();         
			    if (oAuthToken != null && oAuthToken.trim().length() > 0) {
			        String authHeader = "Bearer " + oAuthToken;            
			        urlConn.setRequestProperty("Authorization", authHeader);            
			    }
			}
			
			// writing Request body
			if (requestBody != null && requestBody.length() > 0) {
				OutputStream out = urlConn.getOutputStream();
				out.write(requestBody.getBytes());
				out.flush();
				out.close();
			}

			OneBPMResponse resp = new OneBPMResponse();
			resp.setHttpResponseCode(urlConn.getResponseCode());
			resp.setHttpResponseMsg(urlConn.getResponseMessage());
			resp.setResponseContentType(urlConn.getContentType());

			InputStream respStream = null;

			// HttpURLConnection.getInputStream throws for 4xx and 5xx codes, so the error body is
			// read from getErrorStream instead. That stream may be null, which leaves the response
			// body empty.
			if (urlConn.getResponseCode() < 400)
				respStream = urlConn.getInputStream();
			else
				respStream = urlConn.getErrorStream();

			BufferedReader reader = null;

			StringBuilder sb = new StringBuilder();

			if (respStream != null) {
				InputStreamReader isReader = new InputStreamReader(respStream,
						"UTF-8");
				reader = new BufferedReader(isReader);

				try {
					String str = "";

					while ((str = reader.readLine()) != null) {
						// Line terminators are normalised to '\n' and a trailing one is added. For
						// example "a\r\nb" becomes "a\nb\n".
						sb.append(str + (char) 0x000A);
					}
				} finally {
					reader.close();
					isReader.close();
				}
			}

			resp.setResponseBody(sb.toString());

			return resp;

		} catch (IOException e) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0006E.EXTERNAL_ERROR_MESSAGE", e,
					new Object[] { CaseMgmtException.getEffectiveExceptionMessage(e) });
		}
	}

	/**
	 * Class.forName also initialises the class when it is found. Only ClassNotFoundException is
	 * treated as absent.
	 */
	private boolean isAuthTokenClassExists() {
		try {
			Class.forName("com.filenet.apiimpl.util.AuthToken");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Sets up the security that is required for connecting to the OneBPM
	 * service.
	 * 
	 * @param urlConn
	 *            The HTTP connection.
	 * @param username
	 *            The username.
	 * @param password
	 *            The password.
	 */
	private void setupSecurity(HttpURLConnection urlConn, String username,
			String password) {
		// getBytes uses the platform default charset, so non-ASCII credentials encode differently
		// across JVMs.
		String userPassword = username + ":" + password;

		String encodedCredentials = Base64.getEncoder().encodeToString(userPassword
				.getBytes());

		urlConn.setRequestProperty("Authorization", "Basic "
				+ encodedCredentials);
	}

	/**
	 * get the dependent snapshots of a snapshot from onebpm
	 * 
	 * @param OneBPMConn
	 *            OneBPM connection information.
	 * @param snapshotId
	 *            snapshotId
	 * @return A OneBPM response.
	 */
	public OneBPMResponse getDependentSnapshots(OneBPMConnectionInfo OneBPMConn,
			String snapshotId) {
		URL url = null;
		try {
			String proto = null;
			if (OneBPMConn.isSecure())
				proto = "https";
			else
				proto = "http";

			// Only ids starting with "2064." (sent as snapshotId) or "2063." (sent as branchId)
			// build a URL. The dot is part of the check here, unlike the prefix tests in the other
			// methods.
			if (snapshotId.startsWith("2064.")) {
				url = new URL(proto + "://" + OneBPMConn.getHost() + ":"
						+ OneBPMConn.getPort() + OneBPMConn.getOneBPMContextRoot()
						+ "/rest/bpm/wle/v1/processAppSettings?snapshotId="
						+ snapshotId.toString() + "&recurse=false&includeDepId=true");
			} else if (snapshotId.startsWith("2063.")) {
				url = new URL(proto + "://" + OneBPMConn.getHost() + ":"
						+ OneBPMConn.getPort() + OneBPMConn.getOneBPMContextRoot()
						+ "/rest/bpm/wle/v1/processAppSettings?branchId="
						+ snapshotId.toString() + "&recurse=false&includeDepId=true");
			} else {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0006E.EXTERNAL_ERROR_MESSAGE",
						new Object[] { "Not a snapshot or branch id: " + snapshotId });
			}
		} catch (MalformedURLException e) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0006E.EXTERNAL_ERROR_MESSAGE", e,
					new Object[] { CaseMgmtException.getEffectiveExceptionMessage(e) });
		}
		CaseMgmtLogger.info(logger, CLASS_NAME,
				"Reading Processes from BPD: " + url.toString());
		CaseMgmtLogger.trace(logger, "====== new url = " + url.toString());
		return issueOneBPMRequest(url, "GET", "", "application/json", null,
				OneBPMConn.getUsername(), OneBPMConn.getPassword());
	}
}
