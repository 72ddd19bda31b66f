/*
 * Static helpers that servlet code calls to set up per-request case management context and to look
 * up case, case type, solution, user and process-server data against a target object store. Most
 * lookups build a fetchless Case, CaseType or DeployedSolution from an ObjectStoreReference and
 * read one property; the server-related ones go through TargetObjectStoreCallCache,
 * DeployedSolutionCallCache or BPMRestServiceResource. Every public method, including those of the
 * nested SolutionConfigObject, first builds a JoinPoint from its StaticPart field and calls the
 * logging aspect's before advice, then passes its return value to the after-returning advice. The
 * static initializer must assign those StaticPart fields and the aspect instance before any method
 * runs.
 */
package com.ibm.casemgmt.workplace.servlets;

import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.aspectj.advices.ACMRestLoggingAspect;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.DeployedSolution;
import com.ibm.casemgmt.api.constants.CasePageType;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.tasks.TaskType;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.DeployedSolutionCallCache;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.BPMRestServiceResource;
import com.ibm.casemgmt.rest.HttpRequestAuthenticationContext;
import com.ibm.casemgmt.rest.HttpVWSessionCache;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.json.JSON;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holds only static methods except for the inner SolutionConfigObject, which needs an enclosing
 * Utils instance to be created.
 */
public class Utils {
	/**
	 * Assigned in the static initializer under the package's log name, so every helper logs to one
	 * shared category.
	 */
	private static final Log logger;
	private static final String CLASS_NAME = "Utils";

	/**
	 * Binds user and case management contexts to the current request. It must run before helpers
	 * that depend on those contexts being set; it returns nothing and keeps no reference to the
	 * request.
	 */
	public static void initializeSessions(HttpServletRequest req) {
		// Captures the request as the join point argument so the before advice can log it; the
		// same two-step pattern opens every method below.
		JoinPoint joinPoint = Factory.makeJP(initializeSessionsSjp, null, null, req);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(initializeSessionsSjp, joinPoint);
		String methodName = "initializeSessions:";
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		// The FileNet UserContext is created fresh with the client's locale and installed as the
		// current one, replacing whatever was set before.
		UserContext userContext = new UserContext();
		userContext.setLocale(req.getLocale());
		UserContext.set(userContext);

        // Create the CaseMgmtContext Class
        HttpVWSessionCache vwSessCache = new HttpVWSessionCache(req);
		// The session cache, authentication context and connection cache are all built for this
		// request and handed to the bridge factory, which produces the CaseMgmtContext.
		HttpRequestAuthenticationContext authCtx = new HttpRequestAuthenticationContext(req);
		SimpleP8ConnectionCache p8ConnCache = new SimpleP8ConnectionCache();
		String acceptLangHeader = req.getHeader("Accept-Language");
		CaseMgmtContext cmgmtContext = ApiBridge.getCaseMgmtContextClassBridge().newInstance(vwSessCache, p8ConnCache, authCtx);
		// A missing or empty Accept-Language header is skipped, so the context keeps whatever
		// language default the bridge gives it instead of an empty value.
		if (acceptLangHeader!=null && acceptLangHeader.length()>0)
			ApiBridge.getCaseMgmtContextInstanceBridge(cmgmtContext).setAcceptLanguageHeader(acceptLangHeader);

    	// The context is installed only after the language header is applied, so code reading the
    	// current context sees the final settings.
    	CaseMgmtContext.set(cmgmtContext);
		CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		// After-returning advice gets null because the method is void.
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(null, initializeSessionsSjp);
	}

	/**
	 * Resolves the owning solution of a case through its case type; the case is referenced by a
	 * fetchless instance, so no retrieval happens until its case type is read.
	 */
	public static String getSolutionNameFromCase(String caseId, ObjectStoreReference targetOSRef) {
		JoinPoint joinPoint = Factory.makeJP(getSolutionNameFromCaseSjp, null, null, caseId, targetOSRef);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getSolutionNameFromCaseSjp, joinPoint);
		String methodName = "getSolutionNameFromCase:";
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		// caseId must be a string the Id constructor accepts; a malformed value fails here before
		// any logging of the result.
		Case cs = Case.getFetchlessInstance(targetOSRef, new Id(caseId));
		CaseType caseType = cs.getCaseType();
		String solutionName = caseType.getSolutionName();
		CaseMgmtLogger.trace(logger, "Solution Name is : "+solutionName);
		CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(solutionName, getSolutionNameFromCaseSjp);
		return solutionName;
	}
	/**
	 * Same lookup as getSolutionNameFromCase but starting from a case type name, so no case id is
	 * involved.
	 */
	public static String getSolutionNameFromCaseType(String caseTypeName, ObjectStoreReference targetOSRef) {
		JoinPoint joinPoint = Factory.makeJP(getSolutionNameFromCaseTypeSjp, null, null, caseTypeName, targetOSRef);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getSolutionNameFromCaseTypeSjp, joinPoint);
		String methodName = "getSolutionNameFromCaseType:";
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		String solutionName = CaseType.getFetchlessInstance(targetOSRef, caseTypeName).getSolutionName();
		CaseMgmtLogger.trace(logger, "Solution Name is : "+solutionName);
		CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(solutionName, getSolutionNameFromCaseTypeSjp);
		return solutionName;
	}

	/**
	 * Returns the symbolic case type name of a case, using the same fetchless case to case type
	 * path as getSolutionNameFromCase.
	 */
	public static String getCaseTypeName(String caseId, ObjectStoreReference targetOSRef) {
		JoinPoint joinPoint = Factory.makeJP(getCaseTypeNameSjp, null, null, caseId, targetOSRef);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getCaseTypeNameSjp, joinPoint);
		String methodName = "getCaseTypeName:";
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		Case cs = Case.getFetchlessInstance(targetOSRef, new Id(caseId));
		CaseType caseType = cs.getCaseType();
		String caseTypeName = caseType.getName();
		CaseMgmtLogger.trace(logger, "CaseType Name is : "+caseTypeName);
		CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(caseTypeName, getCaseTypeNameSjp);
		return caseTypeName;
	}

	/**
	 * Reads the process server context root from the per-object-store call cache; unlike the
	 * lookups above it writes no entering or exiting log entries.
	 */
	public static String getCustomContextRoot(ObjectStoreReference targetOSRef) {
		JoinPoint joinPoint = Factory.makeJP(getCustomContextRootSjp, null, null, targetOSRef);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getCustomContextRootSjp, joinPoint);
		// The call cache instance is obtained per object store reference, so repeated calls for
		// the same store can reuse its stored connection info.
		TargetObjectStoreCallCache targetObjectStoreCache = TargetObjectStoreCallCache.getInstance(targetOSRef);
		String customContextRoot = targetObjectStoreCache.getOneBPMConnectionInfo().getOneBPMContextRoot();
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(customContextRoot, getCustomContextRootSjp);
		return  customContextRoot;
	}

	/**
	 * Returns the process server system id, caching it on the object store call cache after the
	 * first REST retrieval. Any exception during lookup or retrieval gives null instead of
	 * propagating.
	 */
	public static String getBPMSystemId(ObjectStoreReference targetOSRef) {
		JoinPoint joinPoint = Factory.makeJP(getBPMSystemIdSjp, null, null, targetOSRef);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getBPMSystemIdSjp, joinPoint);
		TargetObjectStoreCallCache targetObjectStoreCache = TargetObjectStoreCallCache.getInstance(targetOSRef);
		String responsePayload = null;
		try {
			// A non-null cached id short-circuits the REST call; the getter is called twice here,
			// once to test and once to read.
			if(targetObjectStoreCache.getBPMSystemId() != null)
			{
				responsePayload = targetObjectStoreCache.getBPMSystemId();
			}else {
				// Only reached when nothing is cached; a null returned by the REST call is stored
				// as null, so the next call retries the request.
				BPMRestServiceResource bpmRestRequest = new BPMRestServiceResource(targetOSRef);
				responsePayload = bpmRestRequest.retrieveBAWSystemId();
				targetObjectStoreCache.setBPMSystemId(responsePayload);
			}
		} catch (Exception e) {
			// Any failure yields no system id.
			responsePayload = null;
		}
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(responsePayload, getBPMSystemIdSjp);
		return  responsePayload;
	}

	/**
	 * Returns the object store's id as a string without its surrounding braces, for example
	 * "{1234-ABCD}" becomes "1234-ABCD". A value lacking either brace is returned unchanged.
	 */
	public static String getCaseSystemId(ObjectStoreReference targetOSRef) {
		JoinPoint joinPoint = Factory.makeJP(getCaseSystemIdSjp, null, null, targetOSRef);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getCaseSystemIdSjp, joinPoint);
		TargetObjectStoreCallCache targetObjectStoreCache = TargetObjectStoreCallCache.getInstance(targetOSRef);
		// The id comes from the call cache; a null id would throw here, and nothing in this method
		// catches it.
		String id = targetObjectStoreCache.getId().toString();
		// Strip the enclosing braces of the id
		if(id.startsWith("{") && id.endsWith("}"))
			id = id.substring(1, id.length()-1);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(id, getCaseSystemIdSjp);
		return  id;
	}

	/**
	 * Asks the process server for the process diagram URL and strips a leading path segment. Any
	 * exception, including one from a null payload, results in null.
	 */
	public static String getViewProcessDiagramURL(ObjectStoreReference targetOSRef) {
		JoinPoint joinPoint = Factory.makeJP(getViewProcessDiagramURLSjp, null, null, targetOSRef);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getViewProcessDiagramURLSjp, joinPoint);
		String responsePayload = null;
			try {
			BPMRestServiceResource bpmRestRequest = new BPMRestServiceResource(targetOSRef);
			// A null response makes the indexOf call below throw, which the catch turns into a
			// null result.
			responsePayload = bpmRestRequest.retrieveProcessDiagramUrl(null);
			// When "/teamworks" occurs anywhere, the first ten characters are removed, for example
			// "/teamworks/viewer?x=1" becomes "/viewer?x=1".
			if (responsePayload.indexOf("/teamworks") >= 0)
				responsePayload = responsePayload.substring("/teamworks".length());
		} catch (Exception e) {
			// Any failure yields no URL.
			responsePayload = null;
		}
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(responsePayload, getViewProcessDiagramURLSjp);
		return  responsePayload;
	}

	/**
	 * Fetches process server tasks for a case and returns them as an org.apache.commons.json
	 * object. Failures from the REST call or parsing propagate to the caller.
	 */
	public static JSONObject getBPMTasks(String caseId, ObjectStoreReference targetOSRef, boolean filterExtProcessWorkItems) throws Exception {
		JoinPoint joinPoint = Factory.makeJP(getBPMTasksSjp, null, null, new Object[]{caseId, targetOSRef, Conversions.booleanObject(filterExtProcessWorkItems)});
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getBPMTasksSjp, joinPoint);
		BPMRestServiceResource bpmRestRequest = new BPMRestServiceResource(targetOSRef);
		com.ibm.json.java.JSONObject docJSON = bpmRestRequest.retrieveBPMTasks(caseId, filterExtProcessWorkItems);
		// Converts between the two JSON libraries by serializing and reparsing; a top-level value
		// that is not an object would fail the cast.
		JSONObject tasks = (JSONObject) JSON.parse(docJSON.toString());
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(tasks, getBPMTasksSjp);
		return tasks;
	}

	/**
	 * Maps a case type page setting to a client-side human service name. Only creation, case and
	 * split pages are handled; any other page type returns null.
	 */
	public static String getCSHSName(String caseTypeName, ObjectStoreReference targetOSRef, CasePageType pageType, String roleName) {
		JoinPoint joinPoint = Factory.makeJP(getCSHSNameSjp, null, null, new Object[]{caseTypeName, targetOSRef, pageType, roleName});
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getCSHSNameSjp, joinPoint);
		String methodName = "getCSHSName:";
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);

		// The case type is fetchless; its page setting is read once per branch below.
		CaseType caseType = CaseType.getFetchlessInstance(targetOSRef, caseTypeName);
		String cshsViewName=null;
		String cshsName=null;
		CaseMgmtLogger.trace(logger, "fetching cshs name for PageType : "+pageType);
		// The creation page is looked up without a role, so roleName is ignored for this page
		// type.
		if(CasePageType.CASE_CREATION_PAGE == pageType){
			cshsName = caseType.getPageIdOrCSHSView(CasePageType.CASE_CREATION_PAGE, null);
			// Values prefixed "cshs." name a service: "cshs.ApproveLoan" becomes "ApproveLoan",
			// while any other value, such as a page id, yields null.
			if(cshsName.startsWith("cshs."))
				cshsName = cshsName.substring("cshs.".length());
			else
				cshsName = null;

			CaseMgmtLogger.trace(logger, "CSHS name : "+cshsName);
		}else if(CasePageType.CASE_PAGE == pageType){
			cshsViewName = caseType.getPageIdOrCSHSView(CasePageType.CASE_PAGE, roleName);
			if(cshsViewName.startsWith("cshs."))
				cshsName = cshsViewName.substring("cshs.".length());
			else
				cshsName = null;
			CaseMgmtLogger.trace(logger, "CSHS name for Role : "+roleName+" is "+cshsName);
		}else if(CasePageType.CASE_SPLIT_PAGE == pageType){
			cshsViewName = caseType.getPageIdOrCSHSView(CasePageType.CASE_SPLIT_PAGE, roleName);
			if(cshsViewName.startsWith("cshs."))
				cshsName = cshsViewName.substring("cshs.".length());
			else
				cshsName = null;
			CaseMgmtLogger.trace(logger, "CSHS name for Role : "+roleName+" is "+cshsName);
		}
		CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(cshsName, getCSHSNameSjp);
		return cshsName;
	}



	/*
	 * Returns all the 'roles' defined for the solution
	 */
	public static List<String> getRoles( ObjectStoreReference objStoreRef, String solutionName ) {
		// Returns the role names defined on a deployed solution, read through a fetchless
		// instance; the list is returned as the solution gives it.
		JoinPoint joinPoint = Factory.makeJP(getRolesSjp, null, null, objStoreRef, solutionName);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getRolesSjp, joinPoint);
	    String methodName = "getRoles:";
	    CaseMgmtLogger.entering( logger, CLASS_NAME, methodName);

	    DeployedSolution solution = DeployedSolution.getFetchlessInstance( objStoreRef, solutionName );
	    List<String> roles = solution.getRoles();

	    CaseMgmtLogger.exiting( logger, CLASS_NAME, methodName );
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(roles, getRolesSjp);
	    return roles;

	}

	/**
	 * Returns a request parameter that must be present and non-empty, or throws a bad-request case
	 * management exception naming the parameter and its value.
	 */
	public static String getRequiredRequestParameterNonEmptyValue(HttpServletRequest request, String paramName) {
		JoinPoint joinPoint = Factory.makeJP(getRequiredRequestParameterNonEmptyValueSjp, null, null, request, paramName);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getRequiredRequestParameterNonEmptyValueSjp, joinPoint);
		String methodName = "getRequiredRequestParameterNonEmptyValue:";
		CaseMgmtLogger.entering(logger,CLASS_NAME,methodName);
		String paramVal = request.getParameter(paramName);;
		CaseMgmtLogger.trace(logger, "Request parameter name is : "+paramName);
		// equalsIgnoreCase("") matches only the empty string, so a whitespace-only value such as "
		// " passes.
		if(paramVal == null || paramVal.equalsIgnoreCase("")){
			// On this path neither the exiting log nor the after-returning advice runs, because
			// the exception leaves the method first.
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.BAD_REQUEST, paramName, paramVal);
		}
		CaseMgmtLogger.trace(logger, "value is : "+paramVal);
		CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(paramVal, getRequiredRequestParameterNonEmptyValueSjp);
		return paramVal;
	}

	/**
	 * Lenient counterpart of getRequiredRequestParameterNonEmptyValue: a missing or empty
	 * parameter returns null instead of throwing.
	 */
	public static String  getRequiredRequestParameter(HttpServletRequest request, String paramName) {
		JoinPoint joinPoint = Factory.makeJP(getRequiredRequestParameterSjp, null, null, request, paramName);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getRequiredRequestParameterSjp, joinPoint);
		String methodName = "getRequiredRequestParameter:";
		CaseMgmtLogger.entering(logger,CLASS_NAME,methodName);
		String returnValue = null;
		String paramVal = request.getParameter(paramName);
		CaseMgmtLogger.trace(logger, "Request parameter name is : "+paramName);
		// The exiting log entry is written only when a value is found; a missing parameter returns
		// null without it.
		if(paramVal != null && !paramVal.equalsIgnoreCase("")){
			CaseMgmtLogger.trace(logger, "value is : "+paramVal);
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
			returnValue = paramVal;
		}
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(returnValue, getRequiredRequestParameterSjp);
		return returnValue;
	}

	/**
	 * Copies four solution settings from the per-solution call cache into a new
	 * SolutionConfigObject, which the caller owns.
	 */
	public static SolutionConfigObject getSolutionConfigObject(ObjectStoreReference targetOSRef, String solutionName) {
	 JoinPoint joinPoint = Factory.makeJP(getSolutionConfigObjectSjp, null, null, targetOSRef, solutionName);
	 ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getSolutionConfigObjectSjp, joinPoint);
	 String methodName = "getSolutionConfigObject:";
	 CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
	 DeployedSolutionCallCache cache = DeployedSolutionCallCache.getInstance(targetOSRef, solutionName);
	 // SolutionConfigObject is a non-static inner class, so a throwaway Utils instance is created
	 // only to serve as its enclosing instance.
	 SolutionConfigObject solConfigObejct = new Utils().new SolutionConfigObject();
	 solConfigObejct.setsolutionPrefix(cache.getSolutionPrefix());
	 // The unmodifiable solution configuration is requested separately for each of the three
	 // settings read from it.
	 solConfigObejct.setworkflowProjectID(cache.getUnmodifiableSolutionConfiguration().getWorkflowProjectId());
	 solConfigObejct.setTestSolutionURI(cache.getUnmodifiableSolutionConfiguration().getTestSolutionURL());
	 solConfigObejct.setMashupServerURI(cache.getUnmodifiableSolutionConfiguration().getMashupServerURI());
	 CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
	 ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(solConfigObejct, getSolutionConfigObjectSjp);
	 return solConfigObejct;
	}

	/**
	 * Mutable holder for a solution's prefix, workflow project id, test solution URI and mashup
	 * server URI; each accessor goes through the logging aspect like the static helpers.
	 */
	public class SolutionConfigObject {

		/**
		 * Fields start null and are set only through the setters; nothing here validates the
		 * values.
		 */
		public SolutionConfigObject(){}

		private String workflowProjectID;
		private String solutionPrefix;
		private String testSolutionURI;
		private String mashupServer;

		/**
		 * The nested class keeps its own aspect instance and StaticPart fields, separate from
		 * those of Utils.
		 */
		private static transient ACMRestLoggingAspect aspectInstance;
		private static JoinPoint.StaticPart setworkflowProjectIDSjp;
		private static JoinPoint.StaticPart setTestSolutionURISjp;
		private static JoinPoint.StaticPart getTestSolutionURISjp;
		private static JoinPoint.StaticPart setMashupServerURISjp;
		private static JoinPoint.StaticPart getMashupServerURISjp;
		private static JoinPoint.StaticPart setsolutionPrefixSjp;
		private static JoinPoint.StaticPart getworkflowProjectIDSjp;
		private static JoinPoint.StaticPart getsolutionPrefixSjp;
		static {
			// StaticParts are built before the aspect instance exists, and the instance is created
			// before any advice call reads it through localAspectOf.
			preClinit();
			aspectInstance = ACMRestLoggingAspect.ajc$createAspectInstance("com.ibm.casemgmt.workplace.servlets.Utils$SolutionConfigObject");
			// The before and after-returning advice for class initialization run back to back, as
			// nothing else is initialized here.
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$1$ee91c721();
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$2$ee91c721();
		}

		/**
		 * Setter and getter names keep their lower-case spelling; callers such as
		 * getSolutionConfigObject depend on them as written.
		 */
		public void setworkflowProjectID(String workflowId) {
			JoinPoint joinPoint = Factory.makeJP(setworkflowProjectIDSjp, this, this, workflowId);
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(setworkflowProjectIDSjp, joinPoint);
			workflowProjectID = workflowId;
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(null, setworkflowProjectIDSjp);
		}

		public void setTestSolutionURI(String testSolutionURL){
			JoinPoint joinPoint = Factory.makeJP(setTestSolutionURISjp, this, this, testSolutionURL);
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(setTestSolutionURISjp, joinPoint);
			testSolutionURI = testSolutionURL;
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(null, setTestSolutionURISjp);
		}

		public String getTestSolutionURI(){
			JoinPoint joinPoint = Factory.makeJP(getTestSolutionURISjp, this, this);
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getTestSolutionURISjp, joinPoint);
			String value = testSolutionURI;
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(value, getTestSolutionURISjp);
			return value;
		}
		public void setMashupServerURI(String mashupServer){
			JoinPoint joinPoint = Factory.makeJP(setMashupServerURISjp, this, this, mashupServer);
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(setMashupServerURISjp, joinPoint);
			this.mashupServer = mashupServer;
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(null, setMashupServerURISjp);
		}

		public String getMashupServerURI(){
			JoinPoint joinPoint = Factory.makeJP(getMashupServerURISjp, this, this);
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getMashupServerURISjp, joinPoint);
			String value = mashupServer;
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(value, getMashupServerURISjp);
			return value;
		}
		public void setsolutionPrefix(String prefix) {
			JoinPoint joinPoint = Factory.makeJP(setsolutionPrefixSjp, this, this, prefix);
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(setsolutionPrefixSjp, joinPoint);
			solutionPrefix = prefix;
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(null, setsolutionPrefixSjp);
		}

		public String getworkflowProjectID(){
			JoinPoint joinPoint = Factory.makeJP(getworkflowProjectIDSjp, this, this);
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getworkflowProjectIDSjp, joinPoint);
			String value = workflowProjectID;
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(value, getworkflowProjectIDSjp);
			return value;
		}

		public String getsolutionPrefix() {
			JoinPoint joinPoint = Factory.makeJP(getsolutionPrefixSjp, this, this);
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getsolutionPrefixSjp, joinPoint);
			String value = solutionPrefix;
			ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(value, getsolutionPrefixSjp);
			return value ;
		}

		/**
		 * Returns the aspect instance set by the static initializer; every accessor calls this, so
		 * it is null only if used before initialization finishes.
		 */
		public static ACMRestLoggingAspect ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf() {
			return aspectInstance;
		}

		/**
		 * Builds one StaticPart per accessor from its name, owner type, parameter types and names,
		 * and return type; adding an accessor requires a matching field and entry here.
		 */
		private static void preClinit() {
			Factory factory = new Factory("Utils.java", SolutionConfigObject.class);
			setworkflowProjectIDSjp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setworkflowProjectID", "com.ibm.casemgmt.workplace.servlets.Utils$SolutionConfigObject", "java.lang.String", "workflowId", "", "void"), 225);
			setTestSolutionURISjp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setTestSolutionURI", "com.ibm.casemgmt.workplace.servlets.Utils$SolutionConfigObject", "java.lang.String", "testSolutionURL", "", "void"), 228);
			getTestSolutionURISjp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getTestSolutionURI", "com.ibm.casemgmt.workplace.servlets.Utils$SolutionConfigObject", "", "", "", "java.lang.String"), 231);
			setMashupServerURISjp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setMashupServerURI", "com.ibm.casemgmt.workplace.servlets.Utils$SolutionConfigObject", "java.lang.String", "mashupServer", "", "void"), 234);
			getMashupServerURISjp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMashupServerURI", "com.ibm.casemgmt.workplace.servlets.Utils$SolutionConfigObject", "", "", "", "java.lang.String"), 237);
			setsolutionPrefixSjp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setsolutionPrefix", "com.ibm.casemgmt.workplace.servlets.Utils$SolutionConfigObject", "java.lang.String", "prefix", "", "void"), 240);
			getworkflowProjectIDSjp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getworkflowProjectID", "com.ibm.casemgmt.workplace.servlets.Utils$SolutionConfigObject", "", "", "", "java.lang.String"), 243);
			getsolutionPrefixSjp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getsolutionPrefix", "com.ibm.casemgmt.workplace.servlets.Utils$SolutionConfigObject", "", "", "", "java.lang.String"), 246);
		}
	}

	/**
	 * Retrieves a user by short id and returns a JSON object with "shortname", "displayName" and
	 * "email". Fetch failures propagate to the caller.
	 */
	public static JSONObject userInfo(ObjectStoreReference targetOSRef, String userShortId)throws JSONException{
		JoinPoint joinPoint = Factory.makeJP(userInfoSjp, null, null, targetOSRef, userShortId);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(userInfoSjp, joinPoint);

		JSONObject userInfo = new JSONObject();

		// The connection comes from the fetchless object store reference, and the user is fetched
		// with no property filter.
		com.filenet.api.security.User user = com.filenet.api.core.Factory.User.fetchInstance(targetOSRef.getFetchlessCEObject().getConnection(), userShortId, null);
		{
			String shortname = user.get_ShortName();
			// Null user properties become empty strings, so each key is always present in the
			// result.
			shortname = (shortname != null)? shortname: "";
			userInfo.put("shortname",shortname);
		}
		{
			String displayName = user.get_DisplayName();
			displayName = (displayName != null)? displayName: "";
			userInfo.put("displayName", displayName);
		}
		{
			String email = user.get_Email();
			email = (email != null)? email: "";
			userInfo.put("email",email);
		}

		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(userInfo, userInfoSjp);
		return userInfo;

	}

	/**
	 * Reports whether the case's type allows quick tasks; unlike the fetchless lookups above, this
	 * retrieves the case with fetchInstance and null filter arguments.
	 */
	public static boolean isQuickTaskSupported(ObjectStoreReference targetOSRef, String caseId ) {
		JoinPoint joinPoint = Factory.makeJP(isQuickTaskSupportedSjp, null, null, targetOSRef, caseId);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(isQuickTaskSupportedSjp, joinPoint);
//		check the case type
		Case cs = Case.fetchInstance(targetOSRef, new Id(caseId), null, null);
		// The answer comes entirely from the case type; nothing about the individual case affects
		// it beyond which type it has.
		CaseType caseType = cs.getCaseType();

//		case type check
		boolean quickTaskAllowed = caseType.isQuickTaskAllowed();
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(Conversions.booleanObject(quickTaskAllowed), isQuickTaskSupportedSjp);
		return quickTaskAllowed;
	}

	/**
	 * Returns true when any discretionary task type on the case's type is a to-do; an empty list
	 * gives false.
	 */
	public static boolean hasDiscretionaryTodoActivities(ObjectStoreReference targetOSRef, String caseId) {
		JoinPoint joinPoint = Factory.makeJP(hasDiscretionaryTodoActivitiesSjp, null, null, targetOSRef, caseId);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(hasDiscretionaryTodoActivitiesSjp, joinPoint);
//		check the case type
		Case cs = Case.fetchInstance(targetOSRef, new Id(caseId), null, null);
		CaseType caseType = cs.getCaseType();
		// The case type's discretionary task types are checked one by one; elements are cast to
		// TaskType.
		List<TaskType> discretionaryTaskTypes = caseType.getDiscretionaryTaskTypes();
		boolean result = false;
		for (Iterator iter = discretionaryTaskTypes.iterator(); iter.hasNext();) {
			TaskType task = (TaskType) iter.next();
			// The loop stops at the first to-do, so later task types are not examined.
			if (task.isToDo()) {
				result = true;
				break;
			}
		}

		// The boolean is boxed before it is passed to the after-returning advice, which takes an
		// object.
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(Conversions.booleanObject(result), hasDiscretionaryTodoActivitiesSjp);
		return result;
	}

	// Logging aspect support
	private static  transient ACMRestLoggingAspect aspectInstance;
	/**
	 * Shared by every static helper; it returns null only if called before the static initializer
	 * has assigned the aspect instance.
	 */
	public static ACMRestLoggingAspect ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf() {
		return aspectInstance;
	}
	/**
	 * One StaticPart per public static method, all assigned in preClinit; each method passes its
	 * own to the advice calls.
	 */
	private static JoinPoint.StaticPart initializeSessionsSjp;
	private static JoinPoint.StaticPart getSolutionNameFromCaseSjp;
	private static JoinPoint.StaticPart getSolutionNameFromCaseTypeSjp;
	private static JoinPoint.StaticPart getCaseTypeNameSjp;
	private static JoinPoint.StaticPart getCustomContextRootSjp;
	private static JoinPoint.StaticPart getBPMSystemIdSjp;
	private static JoinPoint.StaticPart getCaseSystemIdSjp;
	private static JoinPoint.StaticPart getViewProcessDiagramURLSjp;
	private static JoinPoint.StaticPart getBPMTasksSjp;
	private static JoinPoint.StaticPart getCSHSNameSjp;
	private static JoinPoint.StaticPart getRolesSjp;
	private static JoinPoint.StaticPart getRequiredRequestParameterNonEmptyValueSjp;
	private static JoinPoint.StaticPart getRequiredRequestParameterSjp;
	private static JoinPoint.StaticPart getSolutionConfigObjectSjp;
	private static JoinPoint.StaticPart userInfoSjp;
	private static JoinPoint.StaticPart isQuickTaskSupportedSjp;
	private static JoinPoint.StaticPart hasDiscretionaryTodoActivitiesSjp;
	static {
		// StaticParts must exist before any method can run, and the aspect instance must be set
		// before the first advice call below.
		preClinit();
		aspectInstance = ACMRestLoggingAspect.ajc$createAspectInstance("com.ibm.casemgmt.workplace.servlets.Utils");
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$1$ee91c721();
		// The logger is assigned between the before and after-returning initialization advice,
		// inside the span the aspect observes.
		logger = LogFactory.getLog("com.ibm.casemgmt.workplace.servlets");
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$2$ee91c721();
	}
	/**
	 * Builds the StaticPart for each public static method from its name, declaring class,
	 * parameter types and names, declared exceptions and return type; a new helper needs a field
	 * and an entry here or its advice calls receive null.
	 */
	private static void preClinit() {
		Factory factory = new Factory("Utils.java", Utils.class);
		// The recorded parameter name "request" differs from the Java name req; the advice sees
		// the string given here.
		initializeSessionsSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "initializeSessions", "com.ibm.casemgmt.workplace.servlets.Utils", "javax.servlet.http.HttpServletRequest", "request", "", "void"), 44);
		getSolutionNameFromCaseSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getSolutionNameFromCase", "com.ibm.casemgmt.workplace.servlets.Utils", "java.lang.String:com.ibm.casemgmt.api.objectref.ObjectStoreReference", "caseId:targetOSRef", "", "java.lang.String"), 64);
		getRolesSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getRoles", "com.ibm.casemgmt.workplace.servlets.Utils", "com.ibm.casemgmt.api.objectref.ObjectStoreReference:java.lang.String", "objStoreRef:solutionName", "", "java.util.List"), 167);
		getRequiredRequestParameterNonEmptyValueSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getRequiredRequestParameterNonEmptyValue", "com.ibm.casemgmt.workplace.servlets.Utils", "javax.servlet.http.HttpServletRequest:java.lang.String", "request:paramName", "", "java.lang.String"), 177);
		getRequiredRequestParameterSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getRequiredRequestParameter", "com.ibm.casemgmt.workplace.servlets.Utils", "javax.servlet.http.HttpServletRequest:java.lang.String", "request:paramName", "", "java.lang.String"), 192);
		getSolutionConfigObjectSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getSolutionConfigObject", "com.ibm.casemgmt.workplace.servlets.Utils", "com.ibm.casemgmt.api.objectref.ObjectStoreReference:java.lang.String", "targetOSRef:solutionName", "", "com.ibm.casemgmt.workplace.servlets.Utils$SolutionConfigObject"), 206);
		userInfoSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "userInfo", "com.ibm.casemgmt.workplace.servlets.Utils", "com.ibm.casemgmt.api.objectref.ObjectStoreReference:java.lang.String", "targetOSRef:userShortId", "org.apache.commons.json.JSONException", "org.apache.commons.json.JSONObject"), 251);
		isQuickTaskSupportedSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "isQuickTaskSupported", "com.ibm.casemgmt.workplace.servlets.Utils", "com.ibm.casemgmt.api.objectref.ObjectStoreReference:java.lang.String", "targetOSRef:caseId", "", "boolean"), 270);
		hasDiscretionaryTodoActivitiesSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "hasDiscretionaryTodoActivities", "com.ibm.casemgmt.workplace.servlets.Utils", "com.ibm.casemgmt.api.objectref.ObjectStoreReference:java.lang.String", "targetOSRef:caseId", "", "boolean"), 280);
		getSolutionNameFromCaseTypeSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getSolutionNameFromCaseType", "com.ibm.casemgmt.workplace.servlets.Utils", "java.lang.String:com.ibm.casemgmt.api.objectref.ObjectStoreReference", "caseTypeName:targetOSRef", "", "java.lang.String"), 74);
		getCaseTypeNameSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getCaseTypeName", "com.ibm.casemgmt.workplace.servlets.Utils", "java.lang.String:com.ibm.casemgmt.api.objectref.ObjectStoreReference", "caseId:targetOSRef", "", "java.lang.String"), 82);
		getCustomContextRootSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getCustomContextRoot", "com.ibm.casemgmt.workplace.servlets.Utils", "com.ibm.casemgmt.api.objectref.ObjectStoreReference", "targetOSRef", "", "java.lang.String"), 91);
		getBPMSystemIdSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getBPMSystemId", "com.ibm.casemgmt.workplace.servlets.Utils", "com.ibm.casemgmt.api.objectref.ObjectStoreReference", "targetOSRef", "", "java.lang.String"), 97);
		getCaseSystemIdSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getCaseSystemId", "com.ibm.casemgmt.workplace.servlets.Utils", "com.ibm.casemgmt.api.objectref.ObjectStoreReference", "targetOSRef", "", "java.lang.String"), 113);
		getViewProcessDiagramURLSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getViewProcessDiagramURL", "com.ibm.casemgmt.workplace.servlets.Utils", "com.ibm.casemgmt.api.objectref.ObjectStoreReference", "targetOSRef", "", "java.lang.String"), 123);
		getBPMTasksSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getBPMTasks", "com.ibm.casemgmt.workplace.servlets.Utils", "java.lang.String:com.ibm.casemgmt.api.objectref.ObjectStoreReference:boolean", "caseId:targetOSRef:filterExtProcessWorkItems", "java.lang.Exception", "org.apache.commons.json.JSONObject"), 137);
		getCSHSNameSjp = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getCSHSName", "com.ibm.casemgmt.workplace.servlets.Utils", "java.lang.String:com.ibm.casemgmt.api.objectref.ObjectStoreReference:com.ibm.casemgmt.api.constants.CasePageType:java.lang.String", "caseTypeName:targetOSRef:pageType:roleName", "", "java.lang.String"), 144);
	}
}
