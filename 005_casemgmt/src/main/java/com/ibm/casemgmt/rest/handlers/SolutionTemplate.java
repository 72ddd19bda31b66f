package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.admin.SolutionAssistantService;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.rest.ACMResourceRequest;

import org.apache.commons.json.JSONException;

/**
 * Copies a solution from a template, reusing the CopySolutionHandler flow and changing only the
 * source name, the service call and the option values.
 */
public class SolutionTemplate extends CopySolutionHandler {	

	/**
	 * Get the template name from the path
	 * 
	 */
	@Override
	protected String getOriginalSolutionName(ACMResourceRequest acmRequest) {
        // The template name comes from the URL path, not from a request parameter.
        String originalSolutionName = acmRequest.getPathHelper().getParameter("templateName"); //$NON-NLS-1$
				
		return originalSolutionName;
	}

	/**
	 * Invoke the copy solution from template service
	 * 
	 */
	@Override
	protected void invokeSolutionAssistantService(ACMResourceRequest acmRequest, ObjectStoreReference designOS,
			String originalSolName, String newSolName, String newPrefix, String newDescription,
            SolutionAssistantService sa, boolean ignoreValidation) throws JSONException 
	{
		// ConnectionDefinition must be in the request body; it is passed as the project area name.
		String projectAreaName = acmRequest.getRequiredRequestBodyParameterString("ConnectionDefinition"); //$NON-NLS-1$
		
        sa.copySolutionFromTemplate(designOS, originalSolName, newSolName, newPrefix, newDescription, 
        		projectAreaName, ignoreValidation, ignoreValidation);
	}

	/**
	 * If the property definitions are to be created in the new solution
	 * 
	 */
	@Override
	protected Boolean getOptionalCreateNewPropDef(ACMResourceRequest acmRequest) {
		// Fixed regardless of the request: new property definitions and document types are always
		// created.
		return true;
	}

	/**
	 * If the document types are to be created in the new solution
	 * 
	 */
	@Override
	protected Boolean getOptionalCreateNewDocTypes(ACMResourceRequest acmRequest) {
		return true;
	}

	/**
	 * If empty pages are allowed
	 * 
	 */
	@Override
	protected Boolean getOptionalAllowEmptyPagges(ACMResourceRequest acmRequest) {
		// Empty pages are never allowed when copying from a template.
		return false;
	}
}
