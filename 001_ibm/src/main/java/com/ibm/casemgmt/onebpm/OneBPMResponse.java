package com.ibm.casemgmt.onebpm;

/**
 * The answer of one REST request to the OneBPM server: its HTTP status code and message, its
 * content type and its body as text.
 */
public final class OneBPMResponse {
	private int httpResponseCode;
	private String httpResponseMsg;
	private String responseContentType;
	private String responseBody;

	public int getHttpResponseCode() {
		return httpResponseCode;
	}

	public void setHttpResponseCode(int httpResponseCode) {
		this.httpResponseCode = httpResponseCode;
	}

	/**
	 * @return the HTTP status message, or the server's own error message once the response has
	 *         been pre-processed
	 */
	public String getHttpResponseMsg() {
		return httpResponseMsg;
	}

	public void setHttpResponseMsg(String httpResponseMsg) {
		this.httpResponseMsg = httpResponseMsg;
	}

	public String getResponseContentType() {
		return responseContentType;
	}

	public void setResponseContentType(String responseContentType) {
		this.responseContentType = responseContentType;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}
}
