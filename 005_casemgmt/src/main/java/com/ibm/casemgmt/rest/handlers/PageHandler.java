package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.admin.Page;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Resource handler that fetches the object id of a Page design object based on the solution and page name specified.<br><br>
 * Supported operations:<br>
 * GET - Retrieve the object id of the specified Page based on the solution and page name specified<br>
 * <br>
 * Query parameters:<br>
 * DesignObjectStore - The name of the object store that contains the Page
 * ConnectionDefinitionName - Optional name of the connection definition used when fetching the page.
 *
 */
public class PageHandler extends BaseHandler {
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = "PageHandler";

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		// The request id is appended so entry and exit trace lines from concurrent requests can be
		// paired.
		final String methodName = "onGet" + ":" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		try {
			return startPageIdRetrieval(acmRequest);
		} finally {
			// Exit is logged in finally so it appears even when retrieval throws.
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
	}
	
	private IACMResourceResponse startPageIdRetrieval(ACMResourceRequest acmRequest){
		// see if the connection definition name was specified
		String connectionDefinitionName = acmRequest.getRequestParamOneIgnoreCase("ConnectionDefinitionName", null);
		String solutionName = getResourcePath(acmRequest, "solutionName");
		String pageName = getResourcePath(acmRequest, "pageName");
		String srcOSName = acmRequest.getRequiredRequestParameter("DesignObjectStore");
		ObjectStoreReference adOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), srcOSName);
		
		return retrievePageId(adOS, solutionName, pageName, connectionDefinitionName);
	}
	
	private IACMResourceResponse retrievePageId(ObjectStoreReference adOS, String solutionName, String pagename, String connectionDefinitionName){
		JSONACMResourceResponse response = null;
		try{
			// retrieve the page object using the solution and page name specified
			Page page = Page.fetchPage(adOS, connectionDefinitionName, solutionName, pagename);

			// pull out the page id
			String pageId = page.getPageId();
			// A page without an id is reported as NOT_FOUND for the page name rather than returned
			// as an empty Id.
			if (pageId == null){
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0076E.INVALID_RESOURCE_PATH", ErrorCategory.NOT_FOUND, new Object[]{pagename});
			}
			
			// generate and return the response
			response = generateGetResponse(pageId);
		} catch(Exception ex){
			// CaseMgmtExceptions, including the NOT_FOUND error thrown above, are rethrown
			// unchanged so their category reaches the caller. Anything else, such as a
			// JSONException from building the response, is wrapped as A0098E with its localized
			// message.
			CaseMgmtException acmEx = null;
			if (ex instanceof CaseMgmtException){
				acmEx = (CaseMgmtException)ex;
			} else {
				acmEx = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0098E.PAGE_ID_RETRIEVAL_EXCEPTION", ex, new Object[]{ex.getLocalizedMessage()});
			}
			throw acmEx;
		}
		return response;
	}
	
	private JSONACMResourceResponse generateGetResponse(String pageId) throws JSONException{
		JSONObject result = new JSONObject();
		// The response body has the form {"Id": pageId}.
		result.put("Id", pageId);
		JSONACMResourceResponse response = new JSONACMResourceResponse(result);
		return response;
	}
	
	private String getResourcePath(ACMResourceRequest acmRequest, String resourceName){
		return acmRequest.getPathHelper().getParameter(resourceName);
	}
	
}
