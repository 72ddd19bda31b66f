/*
 * Serves a REST GET that reads the non-task case history events of one case from the case history
 * store tied to a target object store, and returns them as JSON. onGet wraps the work with entry,
 * exit and error logging. The private worker validates the request parameters, resolves the object
 * store, builds a CHQueryProperties, runs the query through a CHSession and converts the returned
 * rows. Paging works by returning the token found in the result's token record, which a caller
 * sends back as continuationToken to get the next batch.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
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
import com.ibm.casemgmt.rest.JSONUtils;

import filenet.vw.server.rpc.chrpc.CHCaseHistResult;
import filenet.vw.server.rpc.chrpc.CHQueryProperties;
import filenet.vw.server.rpc.chrpc.CHSession;

import java.util.Iterator;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetCaseHistoryNonTaskEvents extends BaseHandler
{
	/**
	 * Logs under the shared handler category rather than this class's name; CLASS_NAME is passed
	 * separately so entry and exit records still name the class.
	 */
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = GetCaseHistoryNonTaskEvents.class.getName();

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
	{
		// Putting the request id in the method label lets the entry, error and exit records of one
		// request be matched.
		final String mn = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, mn);
		try {
			return getCaseHistoryNonTaskEvents(acmRequest);
		}
		catch (Exception e) {
			// Any failure is logged here and rethrown unchanged; a non-numeric batchSize, for
			// example, reaches the caller as the NumberFormatException from Integer.parseInt.
			CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
			throw e;
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, mn);
		}
	}
	
	// Returns the non-task case history events (case, case comment, document, document comment and document filing events) of a case.
	private IACMResourceResponse getCaseHistoryNonTaskEvents(ACMResourceRequest acmRequest) throws Exception {
	/*
	 * ======Input parameters======
	 * path param: caseId
	 * query param: TargetObjectStore
	 * query param: startWindow (datetime string) events from this time on are returned.
	 * query param: endWindow (datetime string) events up to this time are returned.
	 * query param: batchSize (integer, optional) The maximum number of entries to return.
	 * query param: continuationToken (string, optional) This is the continuation token returned from a prior call to this method indicating where to continue from.
	 */
		JSONObject result = new JSONObject();
		
		String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
		
		String objectStoreName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		
		// Both paging parameters are optional, and null leaves the query's row limit and starting
		// position unset.
		String batchSize = acmRequest.getRequestParamOneIgnoreCase(
				"batchSize", null);
		
		String continuationToken = acmRequest.getRequestParamOneIgnoreCase(
				"continuationToken", null);
		
		JSONArray properties = null;
		JSONArray eventTypes = null;
		
		
		String startWindow = acmRequest.getRequiredRequestParameterNonEmptyValue(
				"startWindow");
		if (startWindow != null) {
			// Undoes a percent-encoded colon left in the value, so 10%3A30 becomes 10:30 before it
			// is parsed as a timestamp and echoed back in the response.
			startWindow = startWindow.replace("%3A", ":");
		}
		
		String endWindow = acmRequest.getRequiredRequestParameterNonEmptyValue(
				"endWindow");
		if (endWindow != null) {
			endWindow = endWindow.replace("%3A", ":");
		}
		
		ObjectStoreReference targetOSRef = new ObjectStoreReference(
				new DomainReference(acmRequest.getCEURI()), objectStoreName);
		ObjectStore targetOS;
		try {
			// TargetObjectStoreCallCache supplies the ObjectStore whose connection and symbolic
			// name the rest of the method depends on.
			targetOS = TargetObjectStoreCallCache.fetchObjectStore(targetOSRef);		
		} catch (CaseMgmtException cme) {
			if (cme.hasCategory(ErrorCategory.OBJECT_STORE_NOT_FOUND)) {
				// An unknown object store is reported as an invalid request parameter
				throw ApiBridge
				.getCaseMgmtExceptionClassBridge()
				.createException("A0080E.INVALID_REQUEST_PARAM_VALUE", cme, ErrorCategory.NOT_FOUND,
						new Object[] {"TargetObjectStore", objectStoreName});
			} else {
				// Other lookup failures are not thrown but turned into an error response by the
				// base handler.
				return handleErrorResponse(cme);
			}
		}

		// The session is opened against the connection URI of the object store resolved above.
		CHSession ses = CHSession.getInstance(null, null, targetOS.getConnection()
			.getURI(), null);

		String chStoreName = Helpers.getNewCaseHistoryStoreName( targetOS.get_SymbolicName( ) );
		JSONArray rows = new JSONArray();
		
		// Without a case history store name for this object store there is nothing to query, so
		// the request fails.
		if (chStoreName == null) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0635E.CASE_HISTORY_EVENT_EXPORT_STORE",
						ErrorCategory.GENERAL_ERROR, new Object[] { null, null });
			}
			CHQueryProperties queryProperties = new CHQueryProperties(chStoreName);
			// The braced form returned here is used as both the case id and the object id of the
			// query.
			caseId = Helpers.addCurlyBracesToGuid(caseId);
			queryProperties.setCaseId(caseId);
			queryProperties.setObjId(caseId);
			if (continuationToken != null) {
				queryProperties.setPagingToken(continuationToken);
			}
			if (batchSize != null) {
				queryProperties.setMaxRowCount(Integer.parseInt(batchSize));
			}
			if (startWindow != null) {
				System.out.println("startWindow " + startWindow);
				queryProperties
						.setStartTime(JSONUtils.convertStringToTimestamp(startWindow));
			}
			if (endWindow != null) {
				System.out.println("endWindow " + endWindow);
				queryProperties.setEndTime(JSONUtils.convertStringToTimestamp(endWindow));
			}
			if (eventTypes == null) {
				// With no event type filter, the query asks for all five codes that the named
				// filter below can select.
				queryProperties.setType_event(1); 
				queryProperties.setType_event(5); 
				queryProperties.setType_event(8); 
				queryProperties.setType_event(6); 
				queryProperties.setType_event(9); 
			} else {
				for (Iterator iter = eventTypes.iterator(); iter.hasNext();) {
					String eventType = (String) iter.next();
					if (eventType.equalsIgnoreCase("caseEvent")) {
						queryProperties.setType_event(1);
					} else if(eventType.equalsIgnoreCase("caseCommentEvent")) {
						queryProperties.setType_event(5);
					} else if(eventType.equalsIgnoreCase("documentEvent")) {
						queryProperties.setType_event(8);
					} else if(eventType.equalsIgnoreCase("documentCommentEvent")) {
						queryProperties.setType_event(6);
					} else if(eventType.equalsIgnoreCase("documentFilingEvent")) {
						queryProperties.setType_event(9);
					} 
				}
			}
			// Reset to empty so the response carries an empty token unless a token record below
			// reports more data.
			continuationToken = "";
			CHCaseHistResult[] resData = ses.eventListFromCase(queryProperties);
			
		int i = 0;
		for (; i < resData.length; i++) {
			CHCaseHistResult currentRow  = resData[i];
			// A null slot ends the result early, and any rows after it are ignored.
			if (currentRow == null)
				break;
			// Token records carry paging state rather than an event and are never added to rows.
			if (!currentRow.isTokenRecord()) {
				JSONObject row = new JSONObject();
				if (properties == null) { // return the full set of properties
					row.put("eventId", currentRow.getCH_ID());
					row.put("eventType", currentRow.getCH_TYPE());
					row.put("action", currentRow.getCH_STATUS());
					row.put("eventTime",JSONUtils.convertDateToString(
							currentRow.getCH_EVENT_TIME(), true));
					row.put("userName", currentRow.getCH_USER_NAME());
					row.put("entityId", currentRow.getCH_ENTITY_ID());
					row.put("entityName",currentRow.getCH_NAME());
					row.put("parentId", currentRow.getCH_REFERENCE_ID());
					row.put("sequenceId", currentRow.getCH_SEQ());
				}else{
					for (Iterator iter = properties.iterator(); iter.hasNext();) {
						String property = (String) iter.next();
					
						if (property.equalsIgnoreCase("eventId")) {
							row.put("eventId", currentRow.getCH_ID());
						} else if (property.equalsIgnoreCase("eventType")) {
							row.put("eventType", currentRow.getCH_TYPE() );
						} else if (property.equalsIgnoreCase("eventTime")) {
							row.put("eventTime",JSONUtils.convertDateToString(
									currentRow.getCH_EVENT_TIME(), true));
						} else if (property.equalsIgnoreCase("action")) {
							row.put("action", currentRow.getCH_STATUS());
						} else if (property.equalsIgnoreCase("userName")) {
							row.put("userName", currentRow.getCH_USER_NAME());
						} else if (property.equalsIgnoreCase("entityId")) {
							row.put("entityId", currentRow.getCH_ENTITY_ID());
						} else if (property.equalsIgnoreCase("parentId")) {
							row.put("parentId", currentRow.getCH_REFERENCE_ID());
						} else if (property.equalsIgnoreCase("entityId")) {
							row.put("entityId", currentRow.getCH_NAME());
						} else if (property.equalsIgnoreCase("sequenceId")) {
							row.put("sequenceId",currentRow.getCH_SEQ());
						}
					}
				}
				rows.add(row);
			} // if-not-tokenRec
			else {
				// Reading stops at the first token record, and its paging token is kept only when
				// more data follows.
				if (currentRow.getMoreData() == true) {
					continuationToken = currentRow.getPagingToken();				}
				break;
			}
		} // for-entries-eventList

		// i counts the slots passed before the loop ended. For [event, event, token] i is 2, and
		// the object holds two rows and the token. For [token] alone, i stays 0 and an empty
		// object is returned.
		if (i != 0) { // some entries were fetched
			result.put("continuationToken", continuationToken);
			if (startWindow != null) {
				result.put("startWindow", startWindow);
			}
			if (endWindow != null) {
				result.put("endWindow", endWindow);
			}
			result.put("data", rows);
		}
			// The status is 200 even when the result object is empty.
			return new JSONACMResourceResponse(HttpServletResponse.SC_OK, result);
		
	} // getCaseHistoryNonTaskEvents
}
