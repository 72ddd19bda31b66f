/*
 * Serves a POST request that copies an existing case solution under a new name, prefix and
 * description. onPost wraps startCopySolution in entry and exit logging. startCopySolution reads
 * the source solution name from the URL path and the design object store from a request parameter.
 * It reads the remaining values and the optional flags from the JSON body, then builds a
 * SolutionAssistantService from those flags and calls its copySolution. The protected steps let a
 * subclass change how names and flags are obtained or how the copy is run.
 */
package com.ibm.casemgmt.rest.handlers;

import javax.servlet.http.HttpServletResponse;

import com.ibm.casemgmt.api.admin.SolutionAssistantService;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;

import org.apache.commons.json.JSONException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CopySolutionHandler extends BaseHandler
{

	public CopySolutionHandler()
	{
		super();
	}

	/**
	 * The logger uses a shared handler category name rather than this class's name, so all
	 * handlers log under one category.
	 */
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = CopySolutionHandler.class.getName();



	@Override
	public IACMResourceResponse onPost(ACMResourceRequest acmRequest) throws Exception
	{
		// The request id is added to the method name so that entry and exit lines of concurrent
		// requests can be matched.
		String methodName = "onPost:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		
		// The finally block logs the exit even when the copy throws, and the exception still
		// propagates to the caller.
		try	{
			return startCopySolution(acmRequest);
		}
		finally	{
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
	}

	private IACMResourceResponse startCopySolution(ACMResourceRequest acmRequest) throws JSONException
	{
		String desObjectStoreName = acmRequest.getRequiredRequestParameter("DesignObjectStore");
		String originalSolutionName = getOriginalSolutionName(acmRequest);
		String newSolutionName = acmRequest.getRequiredRequestBodyParameterString("NewSolutionName");
		String newPrefix = acmRequest.getRequiredRequestBodyParameterString("Prefix");
		String newDescription = acmRequest.getRequiredRequestBodyParameterString("Description");
		// These optional flags stay null when the body omits them, and
		// createSolutionAssistantService maps null to false.
		Boolean createNewPropDef = getOptionalCreateNewPropDef(acmRequest);
		Boolean createNewDocTypes = getOptionalCreateNewDocTypes(acmRequest);
		Boolean copyAdditionalDocs = acmRequest.getRequestBodyParameterBoolean("CopyAdditionalDocs");
		Boolean createNewBusinessObjects = getOptionalCreateNewBusinessObjects(acmRequest);
		// A missing IgnoreValidation defaults to false, while a body containing
		// "IgnoreValidation": true yields true.
		boolean ignoreValidation = false;
		Boolean validation = acmRequest.getRequestBodyParameterBoolean("IgnoreValidation");
		if (validation != null){
			ignoreValidation = validation.booleanValue();
		}

		// The store is resolved within the domain named by the request's CE URI.
		ObjectStoreReference designOS = new ObjectStoreReference (new DomainReference(acmRequest.getCEURI()), desObjectStoreName);

		SolutionAssistantService sa = createSolutionAssistantService(createNewPropDef, createNewDocTypes, copyAdditionalDocs, createNewBusinessObjects);

		invokeSolutionAssistantService(acmRequest, designOS, originalSolutionName, newSolutionName, newPrefix, newDescription, sa, ignoreValidation);

		// The 201 Created response is reached only after copySolution returns without throwing.
		return Helpers.generatePostResponse(HttpServletResponse.SC_CREATED);
	}

	private Boolean getOptionalCreateNewBusinessObjects(ACMResourceRequest acmRequest)
	{
		return acmRequest.getRequestBodyParameterBoolean("CreateNewBusinessObjects");
	}

	protected String getOriginalSolutionName(ACMResourceRequest acmRequest)
	{
		// The source solution comes from the "solutionName" path segment, not from the body.
		return acmRequest.getPathHelper().getParameter("solutionName");
	}

	protected void invokeSolutionAssistantService(ACMResourceRequest acmRequest, ObjectStoreReference designOS, String originalSolName, String newSolName,
			String newPrefix, String newDescription, SolutionAssistantService sa, boolean ignoreValidation) throws JSONException
	{
		sa.copySolution(designOS, originalSolName, newSolName, newPrefix, newDescription, ignoreValidation, ignoreValidation);
	}

	protected Boolean getOptionalCreateNewPropDef(ACMResourceRequest acmRequest)
	{
		return acmRequest.getRequestBodyParameterBoolean("CreateNewPropDef");
	}

	protected Boolean getOptionalCreateNewDocTypes(ACMResourceRequest acmRequest)
	{
		return acmRequest.getRequestBodyParameterBoolean("CreateNewDocTypes");
	}

	protected Boolean getOptionalAllowEmptyPagges(ACMResourceRequest acmRequest)
	{
		return acmRequest.getRequestBodyParameterBoolean("AllowEmptyPages");
	}

	/**
	 * Builds the service; the create-new flags are passed to it inverted, and a missing flag counts as false.
	 */
	SolutionAssistantService createSolutionAssistantService(Boolean createNewPropDef, Boolean createNewDocTypes, Boolean copyAdditionalDocs, Boolean createNewBusinessObjects)
	{
		// For example, CreateNewPropDef true gives false, false gives true, and absent gives
		// false. CopyAdditionalDocs is passed through without inversion.
		SolutionAssistantService sa = new SolutionAssistantService(copyAdditionalDocs != null ? copyAdditionalDocs.booleanValue() : false,
				createNewPropDef != null ? !createNewPropDef.booleanValue() : false,
				createNewDocTypes != null ? !createNewDocTypes.booleanValue() : false,
				createNewBusinessObjects != null ? !createNewBusinessObjects.booleanValue() : false);

		return sa;
	}

}
