/*
 * Returns, for one case, the list of properties to show in its case summary view as a JSON object
 * with status 200. onGet wraps the work in entry and exit logging. startRetrievingCaseSummary
 * reads the case id and target object store from the request. retrieveCaseSummary finds the case's
 * solution and case type, then reads the page view configuration of that case type folder. When no
 * summary view lists any properties, the well-known properties list is returned instead, and a
 * boolean flag in the response records which source was used.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.aspectj.advices.ACMRestLoggingAspect;
import com.ibm.casemgmt.api.constants.CaseViewType;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;
import com.ibm.casemgmt.intgimpl.utils.ESIndexUtils;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.workplace.servlets.Utils;
import com.ibm.json.java.JSONArray;

import java.util.List;

import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CaseSummaryProperties extends BaseHandler
{

    /***************************************************************************
     * Returns the summary view properties configured for the case type of the
     * requested case, or the well known properties if none are configured.
     **************************************************************************/
    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
    {
        // The request id is appended so that entry and exit log lines from concurrent requests can
        // be told apart.
        final String METHODNAME = "onGet:" + acmRequest.getRequestId();
        
        CaseMgmtLogger.entering(logger, CLASS_NAME, METHODNAME);
        try
        {
        	return startRetrievingCaseSummary(acmRequest);
        }
        finally
        {
            // Exit is logged in finally so it is recorded even when retrieval throws; the
            // exception still propagates to the caller.
            CaseMgmtLogger.exiting(logger, CLASS_NAME, METHODNAME);
        }
    }

    private IACMResourceResponse startRetrievingCaseSummary(ACMResourceRequest acmRequest) throws Exception {
        // Get Case ID from URL, which comes already validated
        String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
        // Get target object store
        String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
        // The domain comes from the request's CE URI, and the store is named by the required,
        // non-empty TargetObjectStore parameter.
        ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
        return retrieveCaseSummary(caseId, targetOSRef);
	}

	private IACMResourceResponse retrieveCaseSummary(String caseId, ObjectStoreReference targetOsRef) throws Exception
	{
        // Get solution and casetype from case
        String solutionName = Utils.getSolutionNameFromCase(caseId, targetOsRef);
        String caseTypeName = Utils.getCaseTypeName(caseId, targetOsRef);
        // Both names used here were read from the case itself, so the folder always matches the
        // requested case's own type.
        CaseTypeFolder casetypefolder = CaseTypeFolder.FetchExistingCaseTypeFolder(targetOsRef, solutionName, caseTypeName);
        CaseConfiguration caseConfig = casetypefolder.getCaseConfiguration();

        List<CaseConfiguration.PageViewType> pageViews = caseConfig.getPageViewTypes();

        org.apache.commons.json.JSONObject result = new org.apache.commons.json.JSONObject();
        List<String> summaryProps;
        // If several CASE_SUMMARY views have properties, each one overwrites the same two keys, so
        // the last non-empty view in list order wins.
        for (CaseConfiguration.PageViewType view : pageViews) {

        	if (view.getType() == CaseViewType.CASE_SUMMARY) {
        		summaryProps = view.getProperties();
        		// An empty summary view adds nothing, which leaves result empty so the well-known
        		// fallback below still applies.
        		if (!summaryProps.isEmpty()) {
        			result.put("isWellKnownProperites", false);
        			JSONArray arr = new JSONArray();
        			for (String prop : summaryProps) {
        				arr.add(prop);
        			}
        			result.put("summaryViewProperties", arr);
        		}
        	}
        }
        // If summary properties not configured, then put well known properties into result JSON
        if (result.isEmpty()) {
			result.put("isWellKnownProperites", true);
			JSONArray arr = new JSONArray();
			for (String prop : ESIndexUtils.wellKnownProperitesList) {
				arr.add(prop);
			}
			result.put("summaryViewProperties", arr);
		}

		// Status is always 200, and either branch sets both keys, so callers can rely on both
		// being present.
		return new JSONACMResourceResponse(200, result);
	}

    /***************************************************************************************************************
     * Member Variables
     **************************************************************************************************************/
    private static final Log    logger     = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = "CaseSummaryProperties";

}
