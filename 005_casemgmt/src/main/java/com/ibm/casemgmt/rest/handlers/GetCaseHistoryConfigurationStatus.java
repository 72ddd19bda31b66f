/*
 * Answers a GET request with whether case history is set up for one object store, as a JSON body
 * with "configured" and "enabled" flags. onGet wraps getCaseHistoryConfigStatus with entry, exit
 * and error logging. The object store named by the objectstoreName path parameter is fetched
 * through a cache. Its domain's event export stores are then scanned for a history exporter fed by
 * that store. Only when one is found is a case history session asked whether the store's
 * repository is enabled.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.filenet.api.admin.CmEventExportStore;
import com.filenet.api.collection.CmEventExportStoreSet;
import com.filenet.api.constants.EventExporterType;
import com.filenet.api.core.Domain;
import com.filenet.api.core.ObjectStore;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import filenet.vw.server.rpc.chrpc.CHHistogramResult;
import filenet.vw.server.rpc.chrpc.CHSession;

import java.util.Iterator;

import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetCaseHistoryConfigurationStatus extends BaseHandler {
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = GetCaseHistoryConfigurationStatus.class.getName();

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		// The request id is part of the method name so that the entry, error and exit log lines of
		// one request can be matched.
		String methodName = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		try {
			return getCaseHistoryConfigStatus(acmRequest);
		} catch (Exception e) {
			CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
			throw e;

		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
	}

	private IACMResourceResponse getCaseHistoryConfigStatus(ACMResourceRequest acmRequest) throws Exception {
		CHHistogramResult[] ret = null;
		IACMResourceResponse resultResponse;
		JSONObject result = new JSONObject();
		String objectStoreName = acmRequest.getPathHelper().getParameter("objectstoreName");

		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),
				objectStoreName);
		ObjectStore targetOS;
		try {
			targetOS = TargetObjectStoreCallCache.fetchObjectStore(targetOSRef);
		} catch (CaseMgmtException e) {
			// A missing object store becomes a NOT_FOUND error that names the TargetObjectStore
			// parameter and the requested name. Any other CaseMgmtException is turned into a
			// response by handleErrorResponse rather than thrown.
			if (e.hasCategory(ErrorCategory.OBJECT_STORE_NOT_FOUND)) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0080E.INVALID_REQUEST_PARAM_VALUE", e, ErrorCategory.NOT_FOUND,
						new Object[] { "TargetObjectStore", objectStoreName });
			}
			return handleErrorResponse(e);
		}

		boolean isConfigured = isCaseHistoreStoreConfigured(targetOS.get_Domain(), targetOS.get_SymbolicName());
		result.put("configured", isConfigured);
		// The enabled state is queried only for a configured store. An unconfigured store reports
		// enabled as false without opening a session.
		if (isConfigured) {
			// The session is built from the URI of the object store's own connection.
			CHSession ses = CHSession.getInstance(null, null, targetOS.getConnection().getURI(), null);
			boolean isEnabled = isNewCaseHistoryEnabled(ses, targetOS.get_SymbolicName());
			result.put("enabled", isEnabled);
		} else {
			result.put("enabled", false);
		}
		IACMResourceResponse successResponse = new JSONACMResourceResponse(200, result);
		resultResponse = successResponse;
		return resultResponse;
	}

	/**
	 * Returns true for the first event export store whose source object store symbolic name equals
	 * the target name (a case-sensitive String.equals) and whose exporter type is HISTORY. An
	 * empty set or no match gives false.
	 */
	public static boolean isCaseHistoreStoreConfigured(Domain domain, String targetObjectStoreSymbolicName)
			throws Exception {
		boolean found = false;
		CmEventExportStoreSet ess = domain.get_EventExportStores();
		Iterator it = ess.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			CmEventExportStore es = (CmEventExportStore) o;

			// An exception while reading one store, such as an unreadable source object store,
			// skips only that entry, so one bad entry does not fail the whole check.
			try {
				ObjectStore ob = es.get_SourceObjectStore();
				if (ob.get_SymbolicName().equals(targetObjectStoreSymbolicName)) {
					if (es.get_ExporterType() == EventExporterType.HISTORY) {
						found = true;
						break;
					}
				}
			} catch (Exception e) {

				// just skip on any error
			}
		}
		return found;
	}

	public static Boolean isNewCaseHistoryEnabled(CHSession ses, String targetObjectStoreSymbolicName) {
		// The repository name comes from Helpers.getNewCaseHistoryStoreName, not from the method
		// declared below.
		return ses.isRepositoryEnable(Helpers.getNewCaseHistoryStoreName(targetObjectStoreSymbolicName));
	}

	public static String getNewCaseHistoryStoreName(String targetObjectStoreSymbolicName) {
		// For example, "OS1" gives "OS1_EventExportStore".
		return targetObjectStoreSymbolicName + "_EventExportStore";
	}

}
