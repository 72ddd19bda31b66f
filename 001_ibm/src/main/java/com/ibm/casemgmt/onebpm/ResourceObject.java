package com.ibm.casemgmt.onebpm;

import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * Base of the objects that are read from the OneBPM server's REST API. It holds the connection
 * information and turns a raw response into its status code and JSON body.
 */
public abstract class ResourceObject {
	private static final String DATA = "data";
	private static final String ERROR_DATA = "Data";
	private static final String ERROR_MESSAGE = "errorMessage";

	protected final OneBPMConnectionInfo connInfo;

	protected ResourceObject(OneBPMConnectionInfo connInfo) {
		this.connInfo = connInfo;
	}

	/**
	 * Parses the response body as JSON when there is one. For an error status, the server's own
	 * error message (Data.errorMessage of the body), when given, replaces the HTTP status message
	 * of the response, so that callers report what the server said.
	 * 
	 * @param response
	 *            The OneBPM response.
	 * @return The status code and the parsed body.
	 */
	protected PreProcessResponseResult preProcessResponse(OneBPMResponse response) {
		int statusCode = response.getHttpResponseCode();
		String body = response.getResponseBody();
		JSONObject json = null;
		if (body != null && body.trim().length() > 0) {
			try {
				json = new JSONObject(body);
			} catch (JSONException e) {
				// An error page need not be JSON; its status message is reported as it is.
				if (statusCode < 400) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
							"A0006E.EXTERNAL_ERROR_MESSAGE", e, CaseMgmtException.getEffectiveExceptionMessage(e));
				}
			}
		}
		if (statusCode >= 400 && json != null && json.opt(ERROR_DATA) instanceof JSONObject) {
			String message = ((JSONObject) json.opt(ERROR_DATA)).optString(ERROR_MESSAGE, null);
			if (message != null) {
				response.setHttpResponseMsg(message);
			}
		}
		return new PreProcessResponseResult(statusCode, json);
	}

	/**
	 * @return The data object of a OneBPM REST response body.
	 */
	protected JSONObject getDataPayloadObject(JSONObject bpmJObj) throws JSONException {
		return bpmJObj.getJSONObject(DATA);
	}
}
