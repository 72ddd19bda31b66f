package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.constants.CasePageType;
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
 * Handler implementation to return the page ID for a case type.
 * <pre>
 * 
 * Supported Operations:
 * 
 *     GET on the case type resource
 * 
 *  Request parameter:
 * 		• TargetObjectStore - Required
 * 		• Role - Optional
 * 		• PageType - Required, a value of the CasePageType enum
 * </pre>
 *
 *
 */
public class CaseTypePageHandler extends BaseHandler 
{
	//Log Utils
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = "CaseTypePageHandler";
	
	/**
	 * Process GET on this resource to return the specified page ID for a case type in the specified Object Store.
	 * @param acmRequest - The ACM request.
	 * @return IACMResourceResponse - The response.
	 * @throws Exception - If there was an error.
	 */
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception 
	{
		//log the request
		String methodName = "onGet:" + acmRequest.getRequestId();
		// Entry is logged before the try so the finally below pairs every entry with an exit, even
		// when the lookup throws.
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		
		try
		{
			//get pagetypes and return it
			return startGetCaseTypePages(acmRequest);			
		}
		finally
		{
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
	}
	
	/**
	 * Helper method to check parameters before calling internal getPages method
	 */
	private IACMResourceResponse startGetCaseTypePages(ACMResourceRequest acmRequest)
	{
		IACMResourceResponse response = null;
		// The page type is read and parsed first, so a bad PageType fails the request before the
		// role, case type name or object store are looked at.
		String sPageType = acmRequest.getRequiredRequestParameter("PageType");
		CasePageType pageType = null;
		try
		{
			pageType = CasePageType.fromStringValue(sPageType);
			
		}catch(CaseMgmtException cme)
		{
			// Only an illegal-argument failure from parsing becomes a bad-request error naming the
			// rejected value; any other category is rethrown unchanged.
			if (cme.hasCategory(ErrorCategory.ILLEGAL_ARGUMENT))
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0077E.INVALID_PAGE_TYPE", cme, ErrorCategory.BAD_REQUEST,  new Object[] {sPageType});  //$NON-NLS-1$ 
			}
			throw cme;
			
		}
		// Role is optional; when absent, null is passed on to getPageId.
		String role = acmRequest.getRequestParamOneIgnoreCase("Role", null);
		String caseTypeName = Helpers.getRequiredCaseTypeNameFromResourcePath(acmRequest);
		// Unlike PageType, the object store name must also be non-empty.
		String targetOSName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOSName);
		response = getCaseTypePages(targetOSRef, targetOSName, caseTypeName, pageType, role);	
		return response;
	}
	
	/**
	 * Helper method to get the page ID for the specified Object Store and case type.
	 * @param targetOS -Object Store Reference
	 * @param targetOSName -Object Store Name
	 * @param caseTypeName - The case type name.
	 * @param type - The type of page
	 * @param role - The name of the role
	 * @return - A response with the physical page ID in a JSON object.
	*/
	private IACMResourceResponse getCaseTypePages(ObjectStoreReference targetOS, 	String targetOSName, String caseTypeName, CasePageType type, String role )
	{
		JSONACMResourceResponse response = null;
		
		try {
			CaseType caseType = CaseType.fetchInstance(targetOS,  caseTypeName);
			String pageID = caseType.getPageId(type, role);
			
			response = generateGetResponse(pageID);
				
			}
		catch (CaseMgmtException e2) {
				throw e2;
			}
			catch (Exception e) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0083E.RETRIEVING_PAGE_ID_EXCEPTION", 
						e, new Object[] {e.getLocalizedMessage()});  //$NON-NLS-1$ 
				
			}
		return response;
	}
	private JSONACMResourceResponse generateGetResponse(String pageID) throws JSONException
	{
		JSONObject jsonPhysicalPageId = new JSONObject();
		jsonPhysicalPageId.put("PhysicalPageId", pageID);
		return new JSONACMResourceResponse(jsonPhysicalPageId);
	}
	
	
}
