package com.ibm.casemgmt.rest;

/**
 * An ACEResource handler implementation must implement this interface. The
 * default {@link ACMResourceHandler} implementation requires that the
 * corresponding factory implementation create instances of
 * {@link IACMResourceHandler}. The {@link ACMResourceServlet} will route calls
 * to specific resources to the IACMResourceHandler methods {@link #onGet},
 * {@link #onPost}, {@link #onDelete}, or {@link #onPut} based on the HTTP
 * action
 * 
 */
public interface IACMResourceHandler {
	/**
	 * Each method returns the response to send. Its status defaults to 200 when never set, and
	 * status and headers are written before the content.
	 */
	IACMResourceResponse onGet(ACMResourceRequest resourceRequest) throws Exception;

	IACMResourceResponse onPost(ACMResourceRequest resourceRequest) throws Exception;

	IACMResourceResponse onPut(ACMResourceRequest resourceRequest) throws Exception;

	IACMResourceResponse onDelete(ACMResourceRequest resourceRequest) throws Exception;

	/**
	 * Gives the resource handler the opportunity to format and log its own
	 * error responses. Note that a resource handler must protect itself by
	 * catching all errors and formatting a standard response.
	 * 
	 * 
	 * @param ex
	 *            - the caught exception
	 * @return an IACMResourceResponse. The response will be sent back to the
	 *         client, ensuring that a response is always sent back to the
	 *         client.
	 * @throws Exception
	 *             For some reason if the error cannot be processed, then a
	 *             runtime exception is thrown by the servlet.
	 */
	IACMResourceResponse handleErrorResponse(Throwable ex) throws Exception;
	

}
