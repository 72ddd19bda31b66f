package com.ibm.casemgmt.onebpm;

import org.apache.commons.json.JSONObject;

/**
 * The status code of a OneBPM response and its body parsed as JSON (null when the body is empty,
 * as for 204 No Content).
 */
public final class PreProcessResponseResult {
	private final int statusCode;
	private final JSONObject responseJson;

	PreProcessResponseResult(int statusCode, JSONObject responseJson) {
		this.statusCode = statusCode;
		this.responseJson = responseJson;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public JSONObject getResponseJson() {
		return responseJson;
	}
}
