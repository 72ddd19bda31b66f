/*
 * Serves a REST GET that lists history rows for the steps of one case, read through a case history
 * session from the object store's export store. onGet wraps getCaseHistoryTasksSteps with logging
 * and the logging aspect's before and after-returning calls. The worker method checks that the
 * case can be read and that any requested tasks belong to it, then builds a query from the time
 * window, paging and task filters. It turns each result row into a JSON object and returns the
 * rows with a continuation token for the next page. The static initializer must run first, since
 * it sets up the aspect instance and join point data that both methods use.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.util.Id;
import com.ibm.aspectj.advices.ACMRestLoggingAspect;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.JSONUtils;

import filenet.vw.api.VWSession;
import filenet.vw.server.rpc.chrpc.CHCaseHistResult;
import filenet.vw.server.rpc.chrpc.CHQueryProperties;
import filenet.vw.server.rpc.chrpc.CHSession;

import java.util.List;
import java.util.Locale;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.owasp.esapi.ESAPI;

/**
 * Request handler whose only entry point here is onGet; all other members support logging or the
 * aspect calls.
 */
public class GetCaseHistoryTasksSteps extends com.ibm.casemgmt.rest.handlers.BaseHandler {

	private static final Log logger;
	private static final String CLASS_NAME;

	/**
	 * Retrieve the history information for tasks and steps of the case
	 */
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		// Builds a join point for this call and runs the aspect's before advice; the matching
		// after-returning call below runs only when no exception escapes.
		JoinPoint point = Factory.makeJP(onGetStaticPart, this, this, acmRequest);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(onGetStaticPart, point);
		// Tags the method name with the request id so that entry and exit log lines for concurrent
		// requests can be told apart.
		String method = "onGet:"+acmRequest.getRequestId();
		com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger.entering(logger, CLASS_NAME, method);

		IACMResourceResponse response;
		try {
			response = getCaseHistoryTasksSteps(acmRequest);
		}
		catch (Exception e) {
			com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
			// The exception is logged and rethrown unchanged, so the caller sees the original
			// failure.
			throw e;
		}
		finally {
			// Exit is logged on both the success and the failure path.
			com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(response, onGetStaticPart);
		return response;
	}
		

	/**
	 * Implement getting the history info for tasks and steps of a case
	 * 
	 * @param acmRequest
	 * @return
	 * @throws Exception
	 */
	private IACMResourceResponse getCaseHistoryTasksSteps(ACMResourceRequest acmRequest) throws Exception {
		// Same aspect pattern as onGet, using this method's own static part.
		JoinPoint point = Factory.makeJP(getCaseHistoryTasksStepsStaticPart, this, this, acmRequest);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getCaseHistoryTasksStepsStaticPart, point);
		String methodName = "getCaseHistoryTasksSteps";
		com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);

		// Get the case folder id
		String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
		
		// Read the target object store
	    String objectStoreName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
	    // The domain comes from the request's content engine URI, and the store name comes from
	    // the required TargetObjectStore parameter.
	    ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), objectStoreName);
	    
	    // Verification: the current user has the view permission on the case folder
	    try {
	    	// Any failure here, including a denied permission, is logged and replaced by an A0090E
	    	// exception that carries the case id and the cause.
	    	Helpers.permissionGranted(targetOSRef.getFetchlessCEObject(), caseId);
	    } catch (Exception e) {
            com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger.error(logger, "getCaseHistoryTasksSteps", e);
	    	// The case id is HTML-encoded before it goes into the error message.
	    	String encodeCaseId = ESAPI.encoder().encodeForHTML(caseId);
	    	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER", new Object[] { encodeCaseId, e});
	    }
	    
	    //Add braces to the Guid of caseId
	    caseId = Helpers.addCurlyBracesToGuid(caseId);
	    
		// Get the required taskIds. 
	    //      Value example: taskIds=e1d59d76-c2b3-453a-922b-5996813f7124,e1d59d76-c2b3-453a-922b-5996813f7125
		String taskIds = acmRequest.getRequiredRequestParameter("taskIds");
		List<String> taskIdList = null;
	    // A blank taskIds value leaves taskIdList null, so the query below is filtered only by
	    // case id and time window.
	    if(taskIds == null || taskIds.trim().length() == 0){
	    	taskIdList = null;
	    }else{
	    	// For example, "a,b" yields a two-entry list; each entry is later given curly braces
	    	// and passed to setObjId.
	    	taskIdList = Helpers.buildParameterList(taskIds);
	    	// Verification: the filtering subjects are owned by the case
		    String[] subjects = taskIdList.toArray(new String[taskIdList.size()]);
		    //Add braces to the Guids
		    Helpers.addCurlyBracesToGuid(subjects);
		    try {
		    	// Ownership is checked against the braced case id, so a task id from another case
		    	// fails before any history is queried.
		    	Helpers.verifyCaseOwnerships(targetOSRef.getFetchlessCEObject(),caseId, subjects);;
		    } catch (Exception e) {
	            com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger.error(logger, "getCaseHistoryTasksSteps", e);
		    	// Unlike the permission check above, this encoded id already carries the curly
		    	// braces.
		    	String encodeCaseId = ESAPI.encoder().encodeForHTML(caseId);
		    	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0728E.CASE_HISTORY_PERMISSION_ERROR_SUBJECT_NOT_OWNED_BY_CASE", new Object[] {encodeCaseId, e });
		    }
	    }

	    // Get the required properties,
	    //      Value example: properties=taskId,stepId,entityName
	    String properties = acmRequest.getRequestParamOneIgnoreCase("Properties", null);
	    List<String> propertyList = null;
	    // A null or blank Properties value leaves propertyList null, which selects the full
	    // default set of six fields per row.
	    if(properties == null || properties.trim().length() == 0){
	    	propertyList = null;
	    }else{
	    	propertyList = Helpers.buildParameterList(properties);
	    }
	    
	    //Get the startWindow and endWindow
	    // Decode colons that arrive as "%3A"
		String startWindowStr = acmRequest.getRequiredRequestParameter("startWindow");
		// Turns an encoded value such as "10%3A30" into "10:30" so the timestamp converter can
		// parse it.
		startWindowStr = startWindowStr.replace("%3A",":");
		String endWindowStr = acmRequest.getRequiredRequestParameter("endWindow");
		endWindowStr = endWindowStr.replace("%3A",":");
	    
	    //Get the batchSize
	    String batchSizeStr = acmRequest.getRequestParamOneIgnoreCase("batchSize", null);
	    
	    //Get the continuationToken
	    String continuationToken = acmRequest.getRequestParamOneIgnoreCase("continuationToken", null);
	    
		
		// Rows gathered here are added to result only when at least one history row is returned.
		JSONArray rows = new JSONArray();
		JSONObject result = new JSONObject();
		
		try {
			// Prepare for getting the event information
			//   - Step 1: create the CHSession		    
			CHSession ses = CHSession.getInstance(null, null, targetOSRef.getFetchlessCEObject().getConnection().getURI(), null);

			// Support for translation of History entity names
			try {
				// Set the locale
				Locale userLocale = acmRequest.getRequestLocale();
				// Locale lets the session translate entity names; a failure to set it is ignored
				// so the query still runs.
				ses.setClientLocale(userLocale);
			}
			catch(Throwable ex) {
				;
			}
			
		    // Get name of export store	    
		    String storeName = Helpers.getNewCaseHistoryStoreName(targetOSRef.getObjectStoreIdentity());
		    // Without an export store there is nothing to query, so this case fails with A0635E
		    // instead of returning an empty result.
		    if (storeName == null) {
		    	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0635E.CASE_HISTORY_EVENT_EXPORT_STORE", ErrorCategory.GENERAL_ERROR, new Object[] { null, null });
		    }
		    //   - Step 2.1: create properties for getting steps
			CHQueryProperties query = new CHQueryProperties(storeName);
			//Set the paginatin token if it is given
			if(continuationToken != null){
				com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger.info(logger, new String[] { methodName, "continuationToken: "+continuationToken });
				// A token from an earlier response resumes the query from where that page stopped.
				query.setPagingToken(continuationToken);
			}
			// Set the maximum count for paging
			if(batchSizeStr != null){
				com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger.info(logger, new String[] { methodName, "batchSize: "+batchSizeStr });
				// A non-numeric batchSize throws NumberFormatException, which the outer catch logs
				// and rethrows.
				query.setMaxRowCount(Integer.parseInt(batchSizeStr));
			}
			// Set the start and end time window
			if(startWindowStr != null){
				com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger.info(logger, new String[] { methodName, "setStartTime: "+startWindowStr });
				// Both window bounds go through JSONUtils.convertStringToTimestamp, so they must
				// be in the format that method accepts.
				query.setStartTime(JSONUtils.convertStringToTimestamp(startWindowStr));
			}
			if(endWindowStr != null){
				com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger.info(logger, new String[] { methodName, "setEndTime: "+endWindowStr });
				query.setEndTime(JSONUtils.convertStringToTimestamp(endWindowStr));
			}
			// set the parameters in query.
			if (taskIdList != null) {
				for (String id : taskIdList) {
					//Set taskIds
					//Add braces to Guid
					id = Helpers.addCurlyBracesToGuid(id);
					com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger.info(logger, new String[] { methodName, "setObjId: "+id });
					// setObjId is called once per task id, so the query gets one object filter for
					// each listed task.
					query.setObjId(id);
				}
			}
			// Set caseId
			query.setCaseId(caseId);
			// Cleared after the incoming token has been set on the query; the response then
			// carries either the token from the result's token record or an empty string.
			continuationToken = "";
			//Set type (step type)
			com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger.info(logger, new String[] { methodName, "setType_currentobject StepType" });
			// Restricts the current-object query to the step object type.
			query.setType_currentobject(4);
			com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger.info(logger, new String[] { methodName, "currentObjectForTask called" });
			CHCaseHistResult[] data = ses.currentObjectForTask(query);
			
			//Process query results
			int index = 0;
			// Rows are read in order until a null entry or a token record ends the page.
			while (index < data.length){
				CHCaseHistResult row = data[index];
				if (row == null) {
					break;
				}
				if (!row.isTokenRecord()) {
					// Stays 0 for any event type other than the three step types, which turns
					// translation off for that row.
					int isolatedRegionID = 0;
					
					// Check if translation is required...
					String eventType = row.getCH_TYPE();
					// For step events, the case is resolved again for each such row to get the
					// process session's isolated region, which the name translation needs.
					if (eventType.equals("Step") || eventType.equals("StepEvent") || eventType.equals("StepSnapshot")) {
						// Obtain the case type
						Case c = Case.getFetchlessInstance(new ObjectStoreReference(targetOSRef.getFetchlessCEObject()), new Id(caseId));
						
						// Lookup the isolated region
						VWSession vwSession = c.getCaseType().getVWSession();
						isolatedRegionID = vwSession.getIsolatedRegion();
					}
					
					JSONObject currentRow = new JSONObject();
					
					// With no property list, each row gets all six fields; otherwise only the
					// listed ones are set.
					if(propertyList == null){
						//add taskId
						currentRow.put("taskId", row.getCH_REFERENCE_ID());
						//add stepId
						currentRow.put("stepId", row.getCH_ENTITY_ID());
						//add entityName
						String entityName = row.getCH_NAME();
						// Perform translation if required...
						try {
							// If translation throws, the untranslated name from the row is kept.
							if (isolatedRegionID > 0) {
								entityName = ses.translate(entityName, targetOSRef.getObjectStoreIdentity(), isolatedRegionID);
							}
						}
						catch(Throwable ex) {
							;
						}
						currentRow.put("entityName", entityName);
						//add firstEventTime,
						currentRow.put("firstEventTime", JSONUtils.convertDateToString(row.getCH_START_TIME(), true));
						//add lastEventTime
						currentRow.put("lastEventTime", JSONUtils.convertDateToString(row.getCH_END_TIME(), true));
						//add status
						currentRow.put("status", row.getCH_STATUS());
					}else{
						//Get the values of these parameters as specified by the property parameter
						for (String property : propertyList){
							// Matching ignores case, and unknown names add nothing; for example,
							// "stepId,status" gives rows holding only those two keys.
							if(property.equalsIgnoreCase("taskId")){
								//add taskId
								currentRow.put("taskId", row.getCH_REFERENCE_ID());
							}else if(property.equalsIgnoreCase("stepId")){
								//add stepId
								currentRow.put("stepId", row.getCH_ENTITY_ID());
							}else if(property.equalsIgnoreCase("entityName")){
								//add entityName 
								String entityName = row.getCH_NAME();
								// Perform translation if required...
								try {
									if (isolatedRegionID > 0) {
										entityName = ses.translate(entityName, targetOSRef.getObjectStoreIdentity(), isolatedRegionID);
									}
								}
								catch(Throwable ex) {
									;
								}
								currentRow.put("entityName", entityName);
							}else if(property.equalsIgnoreCase("firstEventTime")){
								//add firstEventTime
								currentRow.put("firstEventTime", JSONUtils.convertDateToString(row.getCH_START_TIME(), true));
							}else if(property.equalsIgnoreCase("lastEventTime")){
								//add lastEventTime
								currentRow.put("lastEventTime", JSONUtils.convertDateToString(row.getCH_END_TIME(), true));
							}else if(property.equalsIgnoreCase("status")){
								//add status
								currentRow.put("status", row.getCH_STATUS());
							}
						}
					}
					
					rows.add(currentRow);
				
					// The index is advanced only for data rows, so after the loop it equals the
					// number of rows added.
					index++;
					
				} else {
					// A token record ends the page; its paging token is kept only when it reports
					// more data, otherwise the token stays empty.
					if (row.getMoreData()) {
						continuationToken = row.getPagingToken();
					}

					break;
				}
			}
			com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger.info(logger, new String[] { methodName, "Returns " + index + " rows" });
			// If the first entry is null or a token record, index is 0 and the response is an
			// empty JSON object with no token, window or data.
			if (index != 0) {
				result.put("continuationToken", continuationToken);
				result.put("startWindow", startWindowStr);
				result.put("endWindow", endWindowStr);
				result.put("data", rows);
			}

		} catch (Exception e) {
            // Logs and rethrows any failure from the session, query or row conversion; the finally
            // block still logs exit.
            com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger.error(logger, "getCaseHistoryTasksSteps", e);
            throw e;
		} finally {
			com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger.exiting(logger, CLASS_NAME, "getCaseHistoryTasksSteps");
		}
		
		// Status 200 is returned whenever the method completes, even with an empty result object.
		IACMResourceResponse response = new JSONACMResourceResponse(200, result);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(response, getCaseHistoryTasksStepsStaticPart);
		return response;
	}

	/**
	 * Returns the single aspect instance created in the static initializer, which every advice
	 * call in this class goes through.
	 */
	public static ACMRestLoggingAspect ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf() {
		return com.ibm.casemgmt.rest.handlers.GetCaseHistoryTasksSteps.aspectInstance;
	}

	private static transient ACMRestLoggingAspect aspectInstance;

	private static JoinPoint.StaticPart onGetStaticPart;

	private static JoinPoint.StaticPart getCaseHistoryTasksStepsStaticPart;

	static {
		// Static parts must exist before any join point is made, so preClinit runs before the
		// aspect instance is created.
		preClinit();
		aspectInstance = ACMRestLoggingAspect.ajc$createAspectInstance("com.ibm.casemgmt.rest.handlers.GetCaseHistoryTasksSteps");
		// The aspect's before and after-returning static-initialization calls bracket the setup of
		// logger and CLASS_NAME.
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$1$ee91c721();
		// The logger uses a fixed shared category rather than this class's name, which is kept
		// separately in CLASS_NAME for entering and exiting messages.
		logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
		CLASS_NAME = GetCaseHistoryTasksSteps.class.getName();
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$2$ee91c721();
	}

	private static void preClinit() {
		Factory factory = new Factory("GetCaseHistoryTasksSteps.java", GetCaseHistoryTasksSteps.class);
		// Describes the execution join points of onGet and getCaseHistoryTasksSteps by name,
		// declaring class, parameter, exception and return types; the two methods pass these to
		// makeJP and to the advice calls.
		onGetStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onGet", "com.ibm.casemgmt.rest.handlers.GetCaseHistoryTasksSteps", "com.ibm.casemgmt.rest.ACMResourceRequest", "acmRequest", "java.lang.Exception", "com.ibm.casemgmt.rest.IACMResourceResponse"), 54);
		getCaseHistoryTasksStepsStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getCaseHistoryTasksSteps", "com.ibm.casemgmt.rest.handlers.GetCaseHistoryTasksSteps", "com.ibm.casemgmt.rest.ACMResourceRequest", "acmRequest", "java.lang.Exception", "com.ibm.casemgmt.rest.IACMResourceResponse"), 75);

	}
}
