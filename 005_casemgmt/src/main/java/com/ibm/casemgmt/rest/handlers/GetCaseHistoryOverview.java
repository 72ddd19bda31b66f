/*
 * Serves a GET request that returns a histogram of one case's history events as JSON. onGet wraps
 * getCaseHistoryOverview with entry, error and exit logging. That method resolves the target
 * object store named in the request and opens a case history session on that store's connection
 * URI. It then checks that the derived history store is enabled and queries the histogram for the
 * case. generateGetResponse turns the first histogram result into an object holding the case name,
 * status, first and last event times, and consecutive time bins with their event counts.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.filenet.api.core.ObjectStore;
import com.ibm.aspectj.advices.ACMRestLoggingAspect;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.JSONUtils;

import filenet.vw.server.rpc.chrpc.CHHistogramResult;
import filenet.vw.server.rpc.chrpc.CHQueryProperties;
import filenet.vw.server.rpc.chrpc.CHSession;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.sql.Timestamp;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetCaseHistoryOverview extends BaseHandler {
	private final static Log logger = LogFactory
			.getLog("com.ibm.casemgmt.rest.handler");

	final private static String CLASS_NAME = GetCaseHistoryOverview.class
			.getName();

	public GetCaseHistoryOverview() {
		super();
	}

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest)
			throws Exception {
		// Appending the request id ties the entry, error and exit log lines to a single request.
		String methodName = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger
				.entering(GetCaseHistoryOverview.logger, CLASS_NAME, methodName);
		IACMResourceResponse crmResp = null;
		try {
			crmResp = getCaseHistoryOverview(acmRequest);
		} catch (Exception e) {
			CaseMgmtLogger.error(GetCaseHistoryOverview.logger,
					e.getLocalizedMessage(), e);
			// The exception is logged and then rethrown, so the caller still receives it; the
			// finally block logs the exit on both the success and failure paths.
			throw e;
		} finally {
			CaseMgmtLogger.exiting(GetCaseHistoryOverview.logger, CLASS_NAME,
					methodName);
		}
		return crmResp;
	}

	private IACMResourceResponse getCaseHistoryOverview(
			ACMResourceRequest acmRequest) throws Exception {
		IACMResourceResponse response;
		CHHistogramResult[] ret = null;
		String caseId = Helpers
				.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
		/** TargetObjectStore query parameter */
		String objectStoreName = acmRequest
				.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		ObjectStoreReference targetOSRef = new ObjectStoreReference(
				new DomainReference(acmRequest.getCEURI()), objectStoreName);
		ObjectStore targetOS;
		try {
			targetOS = TargetObjectStoreCallCache.fetchObjectStore(targetOSRef);
		} catch (CaseMgmtException cme) {
			// A missing object store is reported as NOT_FOUND, naming the TargetObjectStore
			// parameter and its value. Any other CaseMgmtException becomes an error response that
			// is returned rather than thrown.
			if (cme.hasCategory(ErrorCategory.OBJECT_STORE_NOT_FOUND)) {
				throw ApiBridge
						.getCaseMgmtExceptionClassBridge()
						.createException(
								"A0080E.INVALID_REQUEST_PARAM_VALUE",
								cme,
								ErrorCategory.NOT_FOUND,
								new Object[] {
										"TargetObjectStore",
										objectStoreName });
			} else {
				response = this.handleErrorResponse(cme);
			}
			return response;
		}
		CHSession ses = CHSession.getInstance(null, null, targetOS
				.getConnection().getURI(), null);
		String chStoreName = Helpers.getNewCaseHistoryStoreName(targetOS
				.get_SymbolicName());
		// The histogram query is not attempted unless the derived case history store is enabled on
		// the session.
		if (!ses.isRepositoryEnable(chStoreName)) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0635E.CASE_HISTORY_EVENT_EXPORT_STORE",
					ErrorCategory.GENERAL_ERROR, new Object[] { null, null });
		}
		CHQueryProperties queryProperties = new CHQueryProperties(chStoreName);
		// The id is wrapped in curly braces and used as both the case id and the object id of the
		// query.
		caseId = Helpers.addCurlyBracesToGuid(caseId);
		queryProperties.setCaseId(caseId);
		queryProperties.setObjId(caseId);
		ret = ses.caseHistogram(queryProperties);
		JSONObject dataJson = new JSONObject();
		dataJson = generateGetResponse(ret);
		response = new JSONACMResourceResponse(200,
				dataJson);
		return response;
	}

	private JSONObject generateGetResponse(CHHistogramResult[] ret)
			throws Exception {

		String methodName = "generateGetResponse";
		BigInteger progressTime;
		int[] eventCount;
		long binWidth = 0; // bin width in ms

		JSONObject result = new JSONObject();
		// Only the first element of the result array is read. A null array or a null first element
		// yields an empty JSON object.
		if (ret == null || ret[0] == null) {
			return result; // No histogram data: return an empty object
		}

		JSONArray bins = new JSONArray();
		result.put("entityName", ret[0].getCH_NAME());
		result.put("caseStatus", ret[0].getCH_STATUS());
		result.put("firstEventTime",
				JSONUtils.convertDateToString(ret[0].getCH_FIRST_EVENT_TIME(),
						true));
		result.put("lastEventTime",
				JSONUtils.convertDateToString(ret[0].getCH_END_TIME(), true));

		// getCH_BIN_WIDTH is looked up by reflection; it may return a Long or
		// an Integer
		Method getBinWidthMethod = ret[0].getClass()
				.getMethod("getCH_BIN_WIDTH");
		Object retValue = getBinWidthMethod.invoke(ret[0]);
		// The class name is compared, so a Long value is unboxed directly and any other value is
		// cast to Integer and widened.
		if (retValue.getClass().getName()
				.equalsIgnoreCase(Long.class.getName())) {
			binWidth = (Long) retValue;
		} else {
			int binWidthTemp = (Integer) retValue;
			binWidth = binWidthTemp;
		}
		eventCount = null;
		eventCount = ret[0].getCH_BIN_ALL();

		// Skip trailing empty bins
		int length;
		// This trims only trailing zero counts. For example, counts {3,0,5,0,0} give a length of
		// 3, so three bins are emitted and the inner zero is kept.
		for (length = eventCount.length; length > 0 && (eventCount[length - 1] == 0); length--) {
			// noop
		}
		int binCount;
		// The first bin starts at the first event time, and each later bin starts where the
		// previous one ended.
		progressTime = BigInteger.valueOf(ret[0].getCH_FIRST_EVENT_TIME()
				.getTime());
		for (binCount = 0; binCount < length; binCount++) {
			JSONObject bin = new JSONObject();
			Timestamp ts = new Timestamp(progressTime.longValue());
			bin.put("startTime", JSONUtils.convertDateToString(ts, true));
			progressTime = progressTime.add(BigInteger.valueOf(binWidth));
			// The end time is inclusive. With a first event at 1000 ms and a width of 500, bin 0
			// runs from 1000 to 1499.
			progressTime = progressTime.subtract(BigInteger.valueOf(1));
			ts = new Timestamp(progressTime.longValue());
			bin.put("endTime", JSONUtils.convertDateToString(ts, true));
			bin.put("count", eventCount[binCount]);
			bins.add(bin);
			// Adding the millisecond back makes the next bin start at 1500, so the bins are
			// adjacent and do not overlap.
			progressTime = progressTime.add(BigInteger.valueOf(1));

		}
		// The bins array is present whenever a first result exists, and it is empty if every count
		// is zero.
		result.put("bins", bins);
		return result;
	}
};
