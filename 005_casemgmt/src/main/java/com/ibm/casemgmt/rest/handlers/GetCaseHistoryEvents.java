/*
 * Answers a GET request with the case history events of one case as JSON rows. It validates the
 * case id, the TargetObjectStore parameter and the caller's permission on the case. It then
 * queries a case history session with the case id and any requested event ids. Each returned
 * record becomes a row of event fields, with a name that is translated for step events when the
 * case's workflow runs in an isolated region, and with properties turned to JSON by Helpers. Rows
 * are put under "data" only when at least one was produced.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.JSONUtils;

import filenet.vw.api.VWSession;
import filenet.vw.server.rpc.chrpc.CHCaseHistResult;
import filenet.vw.server.rpc.chrpc.CHQueryProperties;
import filenet.vw.server.rpc.chrpc.CHSession;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.owasp.esapi.ESAPI;

public class GetCaseHistoryEvents extends BaseHandler {
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = GetCaseHistoryEvents.class.getName();

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		// The request id is part of the method name so that log lines from one request can be
		// matched.
		String methodName = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		try {
			return getCaseHistoryEvents(acmRequest);
		} catch (Exception e) {
			CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
			throw e;
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
	}

	private IACMResourceResponse getCaseHistoryEvents(ACMResourceRequest acmRequest) throws Exception {

		String methodName = "getCaseHistoryEvents";
		CaseMgmtLogger.entering(logger, CLASS_NAME, "getCaseHistoryEvents");
		String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
		String objectStoreName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),
				objectStoreName);

		try {
			// Any failure of the permission check, including a denial, becomes A0090E. The case id
			// comes from the request path and is HTML-encoded before it goes into the message.
			Helpers.permissionGranted(targetOSRef.getFetchlessCEObject(), caseId);
		} catch (Exception e) {
			CaseMgmtLogger.error(logger, methodName, e);
			String encodedCaseId = ESAPI.encoder().encodeForHTML(caseId);
			throw ApiBridge.getCaseMgmtExceptionClassBridge()
					.createException("A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER", new Object[] { encodedCaseId, e });
		}
		List eventIds;

		String eventIdsParam = acmRequest.getRequiredRequestParameter("eventIds");
		// An empty or whitespace-only value gives null. In that case no event id is set and the
		// query runs by case id only.
		if (eventIdsParam == null || eventIdsParam.trim().length() == 0)
			eventIds = null;
		else
			eventIds = Helpers.buildParameterList(eventIdsParam);

		// The value defaults to "true" when the parameter is absent. Boolean.parseBoolean turns
		// any value other than "true" (in any letter case) into false.
		String excludeHiddenPropertiesParam = acmRequest.getRequestParamOneIgnoreCase("excludeHiddenProperties",
				"true");
		boolean excludeHiddenProperties = Boolean.parseBoolean(excludeHiddenPropertiesParam);
		JSONArray rows = new JSONArray();
		JSONObject result = new JSONObject();

		try {
			CHSession ses = CHSession.getInstance(null, null,
					targetOSRef.getFetchlessCEObject().getConnection().getURI(), null);
			Locale requestLocale = acmRequest.getRequestLocale();
			// If setting the locale fails, the session keeps its own locale and the request goes
			// on.
			try {
				ses.setClientLocale(requestLocale);
			} catch (Throwable t) {
				// keep the session's default locale
			}
			String chStoreName = Helpers.getNewCaseHistoryStoreName(targetOSRef.getObjectStoreIdentity());

			// A null store name stops the request with A0635E before any query is built.
			if (chStoreName == null)
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0635E.CASE_HISTORY_EVENT_EXPORT_STORE",
						ErrorCategory.GENERAL_ERROR,
						new Object[] { null, null });
			CHQueryProperties queryProperties = new CHQueryProperties(chStoreName);

			String eventId;
			// Each id in the list is logged and passed to setObjId in list order.
			if (eventIds != null) {
				Iterator iter = eventIds.iterator();
				while (iter.hasNext()) {
					eventId = (String) iter.next();
					CaseMgmtLogger.info(logger, methodName, "setObjId: " + eventId);
					queryProperties.setObjId(eventId);
				}
			}

			// The value returned by Helpers.addCurlyBracesToGuid replaces caseId. That value is
			// used both for the query and for the Case lookup in the loop.
			caseId = Helpers.addCurlyBracesToGuid(caseId);
			queryProperties.setCaseId(caseId);

			CaseMgmtLogger.info(logger, methodName, "Calling userDefinedProperties()");
			CHCaseHistResult[] resData = ses.userDefinedProperties(queryProperties);
			int count;
			// The loop stops at the first null entry or token record, so count ends equal to the
			// number of rows added. For example, three entries with a token record at index 2 give
			// a count of 2.
			for (count = 0; count < resData.length; count++) {
				CHCaseHistResult currentRow = resData[count];
				if (currentRow == null || currentRow.isTokenRecord())
					break;
				// Region stays 0 for types other than Step, StepEvent and StepSnapshot, and 0
				// means the name is not translated.
				int region = 0;
				String chType = currentRow.getCH_TYPE();

				if (chType.equals("Step") || chType.equals("StepEvent")
						|| chType.equals("StepSnapshot")) {
					// For each step row, the case is looked up to read the isolated region of its
					// case type's workflow session.
					Case c = Case.getFetchlessInstance(new ObjectStoreReference(targetOSRef.getFetchlessCEObject()),
							new Id(caseId));
					VWSession vwSession = c.getCaseType().getVWSession();
					region = vwSession.getIsolatedRegion();
				}
				JSONObject row = new JSONObject();
				row.put("eventId", currentRow.getCH_ID());
				row.put("eventType", currentRow.getCH_TYPE());
				row.put("action", currentRow.getCH_STATUS());
				row.put("entityId", currentRow.getCH_ENTITY_ID());
				String chName = currentRow.getCH_NAME();
				// If translation fails, the row keeps the untranslated history name.
				try {
					if (region > 0)
						chName = ses.translate(chName, targetOSRef.getObjectStoreIdentity(), region);
				} catch (Throwable t) {
					// keep the untranslated name
				}
				row.put("entityName", chName);
				row.put("userName", currentRow.getCH_USER_NAME());
				row.put("eventTime", JSONUtils.convertDateToString(currentRow.getCH_EVENT_TIME(), true));
				row.put("parentId", currentRow.getCH_REFERENCE_ID());
				String className = Helpers.getClassName(targetOSRef.getFetchlessCEObject(), currentRow.getCH_TYPE(),
						currentRow.getCH_ENTITY_ID());
				// The filter limits the fetched object store to its SymbolicName property before
				// it is handed to getJsonProperties.
				PropertyFilter pf = new PropertyFilter();
				pf.addIncludeProperty(0, null, null, "SymbolicName", null);
				row.put("properties",
						Helpers.getJsonProperties(ses, region, requestLocale,
								targetOSRef.fetchCEObject(pf), currentRow.getProperties(), null,
								className, excludeHiddenProperties, caseId));
				rows.add(row);
			}
			CaseMgmtLogger.info(logger, methodName, "Returns " + count + " rows");
			// When no rows were added, the result stays an empty JSON object and is still returned
			// with status 200.
			if (count != 0)
				result.put("data", rows);
		} catch (Exception e) {
			CaseMgmtLogger.error(logger, "getCaseHistoryEvents", e);
			throw e;
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, "getCaseHistoryEvents");
		}
		return new JSONACMResourceResponse(200, result);
	}
}
