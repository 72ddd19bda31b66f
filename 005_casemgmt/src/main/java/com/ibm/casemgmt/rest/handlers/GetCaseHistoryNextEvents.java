/*
 * Serves a REST GET that returns one page of a case's history events as JSON. onGet only wraps
 * getCaseHistoryNextEvents with entry, error and exit logging. The worker reads the case id and
 * query parameters from the request and checks the caller's permission on the target object store.
 * It then builds a CHQueryProperties query against the case history store and calls
 * nextEventsForCase on a CHSession. Each returned event row becomes an object in the data array; a
 * token record ends the page and, when it reports more data, supplies the continuationToken the
 * client sends back for the next page.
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

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.owasp.esapi.ESAPI;

public class GetCaseHistoryNextEvents extends BaseHandler {
	/**
	 * Logs under the shared handler category rather than this class's name; CLASS_NAME is only
	 * used to tag entry and exit records.
	 */
	private static final Log logger = LogFactory
			.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = GetCaseHistoryNextEvents.class
			.getName();

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest)
			throws Exception {
		// The request id is appended so the entry and exit records of different requests can be
		// told apart.
		String method = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		try {
			return getCaseHistoryNextEvents(acmRequest);
		} catch (Exception e) {
			CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
			// Rethrown unchanged after logging, so the caller sees the original exception.
			throw e;
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}
	}

	private IACMResourceResponse getCaseHistoryNextEvents(
			ACMResourceRequest acmRequest) throws Exception {
		String methodName = "getCaseHistoryNextEvents";
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
		// batchSize and continuationToken are optional and stay null when absent;
		// TargetObjectStore must be present and non-empty.
		String batchSize = acmRequest.getRequestParamOneIgnoreCase("batchSize", null);
		String continuationToken = acmRequest.getRequestParamOneIgnoreCase("continuationToken", null);
		String objectStoreName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), objectStoreName);	// validate if user has rights to fetch caseHistory for this case
		try {
			Helpers.permissionGranted(targetOSRef.getFetchlessCEObject(), caseId);
		}catch(Exception e) {
			CaseMgmtLogger.error(logger, methodName, e);
			// The case id came from the request path, so it is HTML-encoded before it is placed in
			// the A0090E message, with the original exception as a further argument.
			String encodedCaseId = ESAPI.encoder().encodeForHTML(caseId);
			throw ApiBridge.getCaseMgmtExceptionClassBridge()
					.createException("A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER", new Object[]{encodedCaseId,e});
		}
		String propertiesParam = acmRequest.getRequestParamOneIgnoreCase("Properties", null);
		List<String> properties = null;
		// A missing or whitespace-only Properties value leaves the list null, and null is passed
		// on to getJsonProperties as is.
		if ((propertiesParam != null) && (propertiesParam.trim().length() != 0))
		{
			properties = Helpers.buildParameterList(propertiesParam);
		}
		String eventTypesParam = acmRequest.getRequestParamOneIgnoreCase("eventTypes", null);
		List<String> eventTypes  = null;
		if ((eventTypesParam != null) && (eventTypesParam.trim().length() != 0))
		{
			eventTypes = Helpers.buildParameterList(eventTypesParam);
		}
		String startTime = acmRequest.getRequiredRequestParameter("startTime");
		// Only %3A is turned back into a colon, so a value such as 10%3A30 becomes 10:30; other
		// percent escapes are left as sent.
		startTime = startTime.replace("%3A", ":");
		String endTime = acmRequest.getRequiredRequestParameter("endTime");
		// Any endTime other than future, in any case, means a backward query; endTime is not used
		// beyond this comparison.
		Boolean future = false;
		if(endTime.equalsIgnoreCase("future"))
			future = true;
		String excludeHiddenPropertiesParam = acmRequest.getRequestParamOneIgnoreCase("excludeHiddenProperties", "true");
		// The default is true; parseBoolean gives false for any value other than true in any case,
		// so yes or 1 turns hidden properties on.
		boolean excludeHiddenProperties = Boolean.parseBoolean(excludeHiddenPropertiesParam);

		filenet.vw.api.VWSession vwSession;
		filenet.vw.server.rpc.chrpc.CHSession ses;
		filenet.vw.server.rpc.chrpc.CHCaseHistResult resData[];
		filenet.vw.server.rpc.chrpc.CHCaseHistResult row;
		JSONArray rows;
		JSONObject result;
		JSONObject row2;

		rows = new JSONArray();
		result = new JSONObject();
		try {
			ses = filenet.vw.server.rpc.chrpc.CHSession.getInstance(null, null, targetOSRef.getFetchlessCEObject().getConnection().getURI(), null);
			Locale requestLocale = acmRequest.getRequestLocale();
			try {
				// If the locale cannot be set, the error is swallowed and the query still runs.
				ses.setClientLocale(requestLocale);
			}
			catch(Throwable e){}	// ignore
			String chStoreName = Helpers.getNewCaseHistoryStoreName(targetOSRef.getObjectStoreIdentity());
			// Without a case history store name there is nothing to query, so the request fails
			// with A0635E before any query is built.
			if(chStoreName==null)
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0635E.CASE_HISTORY_EVENT_EXPORT_STORE", ErrorCategory.GENERAL_ERROR, new Object[]{null, null});
			filenet.vw.server.rpc.chrpc.CHQueryProperties queryProperties = new filenet.vw.server.rpc.chrpc.CHQueryProperties(chStoreName);
			// The braced id is used from here on: in the query, in Case lookups, as parentId and
			// in getJsonProperties.
			caseId = Helpers.addCurlyBracesToGuid(caseId);
			queryProperties.setCaseId(caseId);
			CaseMgmtLogger.info(logger, new String[] { methodName, "setObjId: " + caseId });
			queryProperties.setObjId(caseId);

			// The first page is requested without a paging token; later pages pass back the token
			// returned by the previous call.
			if (continuationToken!=null) {
				CaseMgmtLogger.info(logger, new String[] { methodName, "continuationToken: " + continuationToken });
				queryProperties.setPagingToken(continuationToken);
			}
			if (batchSize !=null) {
				CaseMgmtLogger.info(logger, new String[] { methodName, "batchSize: " + batchSize });
				// A non-numeric batchSize throws NumberFormatException, which the outer catch logs
				// and rethrows.
				queryProperties.setMaxRowCount(Integer.parseInt(batchSize));
			}
			{
				CaseMgmtLogger.info(logger, new String[] { methodName, "setStartTime: " + startTime });
				queryProperties.setStartTime(JSONUtils.convertStringToTimestamp(startTime));
			}

			{
				CaseMgmtLogger.info(logger, new String[] { methodName, "setEventsForward: " + future });
				queryProperties.setEventsForward(future);
			}
			// With no eventTypes filter, every one of the nine codes that the named types below
			// map to is requested.
			if(eventTypes == null){
				queryProperties.setType_event(1);
				queryProperties.setType_event(5);
				queryProperties.setType_event(8);
				queryProperties.setType_event(6);
				queryProperties.setType_event(9);
				queryProperties.setType_event(3);
				queryProperties.setType_event(2);
				queryProperties.setType_event(4);
				queryProperties.setType_event(7);
			}else{
				// Names are matched ignoring case; unknown names are skipped silently, so a list
				// with no known names sets no event type at all.
				for (final Iterator<String> iter = eventTypes.iterator(); iter.hasNext();) {
			        final String eventType = iter.next();
			    	if(eventType.equalsIgnoreCase("caseEvent")) {
			    		CaseMgmtLogger.info(logger, new String[] { methodName, "setType_event: CaseType"});
						queryProperties.setType_event(1);
			    	}else if(eventType.equalsIgnoreCase("caseCommentEvent")){
			    		CaseMgmtLogger.info(logger, new String[] { methodName, "setType_event: CaseCommentType"});
			    		queryProperties.setType_event(5);
			    	}else if(eventType.equalsIgnoreCase("documentEvent")){
			    		CaseMgmtLogger.info(logger, new String[] { methodName, "setType_event: DocumentType"});
			    		queryProperties.setType_event(8);
			    	}else if(eventType.equalsIgnoreCase("documentCommentEvent")){
			    		CaseMgmtLogger.info(logger, new String[] { methodName, "setType_event: DocumentCommentType"});
			    		queryProperties.setType_event(6);
			    	}else if(eventType.equalsIgnoreCase("documentFilingEvent")){
			    		CaseMgmtLogger.info(logger, new String[] { methodName, "setType_event: DocumentFilingType"});
			    		queryProperties.setType_event(9);
			    	}else if(eventType.equalsIgnoreCase("compoundTaskEvent")) {
			    		CaseMgmtLogger.info(logger, new String[] { methodName, "setType_event: CompoundTaskType"});
						queryProperties.setType_event(3);
			    	}else if(eventType.equalsIgnoreCase("taskEvent")){
			    		CaseMgmtLogger.info(logger, new String[] { methodName, "setType_event: TaskType"});
			    		queryProperties.setType_event(2);
			    	}else if(eventType.equalsIgnoreCase("stepEvent")){
			    		CaseMgmtLogger.info(logger, new String[] { methodName, "setType_event: StepType"});
			    		queryProperties.setType_event(4);
			    	}else if(eventType.equalsIgnoreCase("stepCommentEvent")){
			    		CaseMgmtLogger.info(logger, new String[] { methodName, "setType_event: StepCommentType"});
			    		queryProperties.setType_event(7);
			    	}
			    }
			}
			// Reset to empty so the response carries an empty token unless a token record reports
			// more data.
			continuationToken = "";
			CaseMgmtLogger.info(logger, new String[] { methodName, "nextEventsForCase called" });
			resData = ses.nextEventsForCase(queryProperties);
			int count = 0;
			// The loop stops at the end of the array, at the first null row, or at a token record;
			// count includes only event rows.
			while(count < resData.length) {
				row = resData[count];
				if(row!=null) {
					if(row.isTokenRecord()) {
						if(row.getMoreData() ) {
							continuationToken = row.getPagingToken();
						}
						// A token record ends the page even if it reports no more data.
						break;
					}
					int region = 0;

					// trick to retrieve region info
					String chType = row.getCH_TYPE();
					// Region is looked up only for step rows; every other row keeps region 0, so
					// name translation below is skipped for it.
					if( chType.equals("Step") ||
							chType.equals("StepEvent") ||
							chType.equals("StepSnapshot")   ) {
						// The case is fetched again for each step row to reach its case type's
						// VWSession.
						com.ibm.casemgmt.api.Case c =
								Case.getFetchlessInstance(new ObjectStoreReference(targetOSRef.getFetchlessCEObject()), new Id(caseId));
						vwSession = c.getCaseType().getVWSession();
						region = vwSession.getIsolatedRegion();
					}

					row2 = new JSONObject();
					row2.put("eventId", row.getCH_ID());
					row2.put("eventType", row.getCH_TYPE());
					row2.put("status", row.getCH_STATUS());
					row2.put("userName", row.getCH_USER_NAME());
					row2.put("entityId", row.getCH_ENTITY_ID());
					// Derived from the history type: CaseEvent gives Case and StepSnapshot gives
					// Step. replace removes every occurrence, and a result of DocumentFiling is
					// reported as Document.
					String entityType = row.getCH_TYPE();
					if(entityType.contains("Event"))
						entityType = entityType.replace("Event", "");
					else if(entityType.contains("Snapshot"))
						entityType = entityType.replace("Snapshot", "");
					if(entityType.contentEquals("DocumentFiling"))
						entityType = "Document";
					row2.put("entityType", entityType);
					String chName = row.getCH_NAME();
					// If translation fails, the untranslated name is returned.
					try {
						if(region > 0) {
							chName = ses.translate(chName, targetOSRef.getObjectStoreIdentity(), region);
						}
					} catch(Throwable t3) {
						// ignore it
					}
					row2.put("entityName", chName);
					row2.put("eventTime", JSONUtils.convertDateToString(row.getCH_EVENT_TIME(),true));
					// DocumentEvent rows name the case as their parent; every other row uses its
					// CH_REFERENCE_ID.
					if(row.getCH_TYPE().contentEquals("DocumentEvent"))
						row2.put("parentId", caseId);
					else
						row2.put("parentId", row.getCH_REFERENCE_ID());
					// Only compound task events are marked as containers.
					if(row.getCH_TYPE().contentEquals("CompoundTaskEvent"))
						row2.put("isContainer", true);
					else
						row2.put("isContainer", false);
					String className = Helpers.getClassName(targetOSRef.getFetchlessCEObject(), row.getCH_TYPE(), row.getCH_ENTITY_ID());
					// The filter limits the object store fetch to SymbolicName. The store is
					// fetched again for every row before being passed to getJsonProperties.
					PropertyFilter pf = new PropertyFilter();
					pf.addIncludeProperty(0, null, null, "SymbolicName", null);
					row2.put("properties", Helpers.getJsonProperties(ses,region,requestLocale, targetOSRef.fetchCEObject(pf), row.getProperties(), properties, className, excludeHiddenProperties, caseId));
					rows.add(row2);
					count = count + 1;
				} else {
					break;
				}
			}
			CaseMgmtLogger.info(logger, new String[] { methodName, "Returns " + count + " rows" });

			// When no event rows came back, result stays an empty object with neither
			// continuationToken nor data, yet the response is still 200.
			if (count != 0) {
				result.put("continuationToken", continuationToken);
				result.put("data", rows);
			}

		} catch (Exception e) {
			CaseMgmtLogger.error(logger, methodName, e);
			throw e;
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
		return new JSONACMResourceResponse(200, result);
	}

}
