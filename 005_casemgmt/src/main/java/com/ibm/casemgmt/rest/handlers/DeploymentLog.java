package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.admin.DevelopmentSolution;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.TextACMResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is the abstract base class for a REST handler to fetch a log.
 *
 **/
@SuppressWarnings({ "wkl", "nls", "javadoc", "unused","preview" })
public abstract class DeploymentLog extends BaseHandler {

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");

	private static final String ENCODING_UTF_8 = "UTF-8";
	private static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";

	private String solutionName;

	/**
	 * The HTTP GET method for downloading the logs.
	 * 
	 * @param acmRequest The full request object
	 * @return a plain text response from the server containing the log
	 */
	@SuppressWarnings("resource")
	@Override
	public final IACMResourceResponse onGet(ACMResourceRequest acmRequest) {

		// Starts as null so the finally block can tell whether a stream was ever opened; if the
		// fetch fails first, nothing is closed.
		InputStream logStream = null;
		try {
			// Get the solution name from the path
			solutionName = acmRequest.getPathHelper().getParameter("solutionName");

			// Fetch the target object store from the parameters
			String targetOSName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");

			// Create the object store reference
			ObjectStoreReference targetOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOSName);

			DevelopmentSolution solDeployment = DevelopmentSolution.fetchInstance(targetOS, solutionName);

			// Using the solution deployment, open the log
			logStream = openLog(solDeployment);

			String text = convertStreamToText(logStream);
			IACMResourceResponse resp = new TextACMResourceResponse(text, CONTENT_TYPE_TEXT_PLAIN);
			return resp;

		}
		finally {
			// Runs on success and on failure, so the stream is released even when reading or
			// decoding throws.
			safeClose(logStream);
		}
	}
	
	// A failure while closing is only logged as a warning, so the log text already read is still
	// returned.
	private void safeClose(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			}
			catch (Throwable t) {
				CaseMgmtLogger.warn(logger, t.getLocalizedMessage(), t);
			}
		}
	}
	
	private String convertStreamToText(InputStream logStream) {
		String result = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The whole log is buffered in memory in 1024-byte chunks until read returns -1 at end
			// of stream; an empty log gives an empty string.
			byte[] data = new byte[1024];
			int cnt = logStream.read(data);
			while (cnt > 0) {
				baos.write(data, 0, cnt);
				cnt = logStream.read(data);
			}
			data = baos.toByteArray();
			// Decoding happens once, after all bytes are collected, so a multi-byte UTF-8
			// character split across two chunks still decodes correctly.
			result = new String(data, ENCODING_UTF_8);
			return result;
		}
		catch (IOException e) {
			// The message names the solution, so onGet must set solutionName before the stream is
			// read.
			CaseMgmtException acmEx = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0066E.FETCH_DEPLOYMENT_LOG_FAILED", solutionName);
			throw acmEx;
		}
	}

	/**
	 * Abstract method to implement the different ways to fetch the logs from a Solution Deployment.
	 * 
	 * @param name the solution deployment
	 * @return an InputStream pointing to the log
	 */
	abstract protected InputStream openLog(DevelopmentSolution name);
}
