/*
 * Answers a GET by fetching a list of users for a task from the BPM REST service and returning it
 * as JSON. onGet only frames the call with entry and exit tracing and hands the request to
 * retrieveUsersList. That method reads the query parameters, builds an object store reference from
 * the request's getCEURI value and the target store name, and asks BPMRestServiceResource for the
 * users. Both methods report to this class's logging aspect instance before running and with their
 * result after returning.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.aspectj.advices.ACMRestLoggingAspect;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.BPMRestServiceResource;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.json.java.JSONObject;

import org.apache.commons.json.JSON;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ProcessUsersList extends BaseHandler {
	
	private static final Log logger;
	private static final String CLASS_NAME = "ProcessUsersList";
	private static transient ACMRestLoggingAspect aspectInstance;
	private static JoinPoint.StaticPart onGetStaticPart;
	private static JoinPoint.StaticPart retrieveUsersListStaticPart;

	static {
		preClinit();
		aspectInstance = ACMRestLoggingAspect.ajc$createAspectInstance("com.ibm.casemgmt.rest.handlers.ProcessUsersList");
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$1$ee91c721();
		logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$2$ee91c721();
	}
	
	@Override
	public IACMResourceResponse onGet( ACMResourceRequest acmRequest ) throws Exception {
		JoinPoint point = Factory.makeJP(onGetStaticPart, this, this, acmRequest);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(onGetStaticPart, point);
		String method = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		// There is no catch, so any exception from retrieveUsersList propagates to the caller
		// after the exit trace in finally, and the after-returning advice is then skipped.
		IACMResourceResponse response;
		try {
			response = retrieveUsersList(acmRequest);
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(response, onGetStaticPart);
		return response;
	}
	
	private IACMResourceResponse retrieveUsersList(ACMResourceRequest acmRequest) throws Exception {
		JoinPoint point = Factory.makeJP(retrieveUsersListStaticPart, this, this, acmRequest);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(retrieveUsersListStaticPart, point);
		String method = "retrieveUsersList";
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		IACMResourceResponse response = null;
		// TaskId and TargetObjectStore are read with the required non-empty accessor, while
		// maxResults falls back to "0" and filter to null when they are not supplied.
		String taskId = acmRequest.getRequiredRequestParameterNonEmptyValue("TaskId");
		String maxresults = acmRequest.getRequestParamOneIgnoreCase("maxResults", "0");
		String filter = acmRequest.getRequestParamOneIgnoreCase("filter", null);
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		// The object store is identified by the domain at the request's getCEURI address together
		// with the TargetObjectStore name.
		ObjectStoreReference objectStoreRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),
				targetOsName);
		BPMRestServiceResource bpmRest = new BPMRestServiceResource(objectStoreRef);
		// The HTTP request is passed through along with the task id, the result limit and the
		// filter.
		JSONObject jsonTaskInfo = bpmRest.retrieveUsers(taskId, maxresults, filter, acmRequest.getHttpRequest());
		// retrieveUsers returns a com.ibm.json.java.JSONObject, while the response is built from
		// an org.apache.commons.json value, so the object is serialized to text and reparsed to
		// cross between the two libraries.
		response = new JSONACMResourceResponse(JSON.parse(jsonTaskInfo.toString()));
		// Unlike the exit trace in onGet, this one is not in a finally block, so it is written
		// only when the lookup succeeds.
		CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(response, retrieveUsersListStaticPart);
		return response;
	}

	public static ACMRestLoggingAspect ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf() {
		return aspectInstance;
	}

	// Static join point descriptors used by the logging aspect
	private static void preClinit() {
		Factory factory = new Factory("ProcessUsersList.java", ProcessUsersList.class);
		// "1" and "2" match Modifier.PUBLIC and Modifier.PRIVATE; both signatures take one
		// ACMResourceRequest named acmRequest and declare Exception.
		onGetStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onGet", "com.ibm.casemgmt.rest.handlers.ProcessUsersList",
						"com.ibm.casemgmt.rest.ACMResourceRequest", "acmRequest", "java.lang.Exception",
						"com.ibm.casemgmt.rest.IACMResourceResponse"), 38);
		retrieveUsersListStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "retrieveUsersList", "com.ibm.casemgmt.rest.handlers.ProcessUsersList",
						"com.ibm.casemgmt.rest.ACMResourceRequest", "acmRequest", "java.lang.Exception",
						"com.ibm.casemgmt.rest.IACMResourceResponse"), 54);
	}
}
