/*
 * Deletes a solution project on POST: the solution name comes from the request path, the design
 * object store, prefix and type come from required parameters, and CaseLifeCycleApi deletes the
 * project over a P8Connection to that store before a 201 response is returned.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.lifecycle.CaseLifeCycleApi;
import com.ibm.casemgmt.lifecycle.Constants;
import com.ibm.casemgmt.lifecycle.P8Connection;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.json.JSONException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("deprecation")
public class RemoveSolutionHandler extends BaseHandler {

	private static final Log logger = LogFactory
			.getLog("com.ibm.casemgmt.rest.handler");
	private final static String CLASS_NAME = RemoveSolutionHandler.class
			.getName();

	@Override
	public IACMResourceResponse onPost(ACMResourceRequest peResReq)
			throws Exception {
		return startRemoveSolution(peResReq);
	}

	private IACMResourceResponse startRemoveSolution(ACMResourceRequest acmRequest)
			throws JSONException {

		IACMResourceResponse response = null;

				String projectName = acmRequest.getPathHelper().getParameter(
						"solutionName");
				
				String objectStoreSymbolicName = acmRequest
						.getRequiredRequestParameter("DesignObjectStore");
				String projectPrefix = acmRequest.getRequiredRequestParameter("Prefix");
				String projectType = acmRequest.getRequiredRequestParameter("Type");
				String ceuri = acmRequest.getCEURI();
				
				/*
				 * Establish a connection to the design object store.
				 */
				P8Connection p8Connection = new P8Connection(ceuri, objectStoreSymbolicName);

				CaseLifeCycleApi clc = new CaseLifeCycleApi();
				// Upper-casing lets the type parameter match ProjectType constants in any letter
				// case; an unknown name makes valueOf throw IllegalArgumentException, which
				// propagates uncaught.
				clc.deleteProject(p8Connection, projectName, projectPrefix, Constants.ProjectType.valueOf(projectType.toUpperCase()));

				// Reached only if deleteProject returns normally; any exception it throws escapes
				// before this response is built.
				response = Helpers.generatePostResponse(HttpServletResponse.SC_CREATED);


		return response;
	}

}
