package com.ibm.casemgmt.rest;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Interface describing methods setting on the response object
 * 
 *
 */
public interface IACMResourceResponse {
	/**
	 * Get the response HTTP status code ( 200, 404... ).  If the status has not
	 * been set then the default status code is 200
	 */
	int getStatus();

	/**
	 * Set the response HTTP status code
	 * @see #getStatus()
	 */
	void setStatus(int statusCode);

	/**
	 * Get the response headers {@link HashMap} object
	 */
	HashMap<String, List<String>> getResponseHeaders();
	
	/**
	 * Add a header
	 */
	void putHeader(String headerName, String headerValue, boolean overrideIfExists);
	
	/**
	 * Get the values for the specified header
	 */
	List<String> getHeader(String headerName);
	
	/**
	 * Get the first header value for the specified header
	 */
	String getHeaderFirstValue(String headerName);
	
	
	
	/**
	 * Write the http response buffer.  The status and response headers are processed prior 
	 * to the response content buffer
	 * @param responseBuffer
	 * @throws Exception
	 */
	void write(StringBuffer responseBuffer) throws Exception;

	
	/**
	 * Write the http response stream.  The status and response headers are processed prior 
	 * to the response content buffer
	 * @param ostream
	 * @throws Exception
	 */
	void write(OutputStream ostream) throws Exception;
	

	
	
}
