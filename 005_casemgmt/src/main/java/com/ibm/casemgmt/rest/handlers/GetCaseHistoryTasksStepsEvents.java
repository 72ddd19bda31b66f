/*
 * Answers a GET request with the step and step-comment history events of one case, read from a
 * case history store and returned as one JSON page. onGet only adds trace and error logging around
 * getCaseHistoryTasksStepsEvents, which does the work. That method validates the case id and
 * target object store, checks that the caller can read the case folder, and collects filters and
 * paging values from the request. It then queries a CHSession and turns each returned
 * CHCaseHistResult into a JSON row. Paging uses a continuation token: the query takes one as
 * input, and a token record in the results supplies the next one.
 */
package com.ibm.casemgmt.rest.handlers;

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

public class GetCaseHistoryTasksStepsEvents extends BaseHandler {
    /**
     * The logger is taken by a fixed category name, not by this class's own name.
     */
    private static final Log logger = LogFactory
            .getLog("com.ibm.casemgmt.rest.handler");
    /**
     * Class name passed to the entering and exiting trace calls.
     */
    private static final String CLASS_NAME = GetCaseHistoryTasksStepsEvents.class
            .getName();

    /**
     * Any exception from the worker method is logged with its localized message and rethrown
     * unchanged. The finally block writes the exit trace on both the success and the failure path.
     */
    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
        // Adding the request id to the method name lets trace lines from concurrent requests be
        // told apart.
        String methodName = "onGet:" + acmRequest.getRequestId();

        CaseMgmtLogger.entering(logger, CLASS_NAME, methodName );

        try {
            return getCaseHistoryTasksStepsEvents(acmRequest);
        }
        catch (Exception e) {
            CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
            throw e;
        }
        finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName );
        }
    }

    /**
     * Steps run in a fixed order: the case id and store are read first, folder access is checked
     * before any history is queried, then filters are parsed, the query is run and rows are
     * converted. Status 200 is returned whenever no exception is thrown, even when no rows were
     * found.
     */
    private IACMResourceResponse getCaseHistoryTasksStepsEvents(ACMResourceRequest acmRequest) throws Exception {

        String methodName = "getCaseHistoryTasksStepsEvents";
        CaseMgmtLogger.entering(logger, CLASS_NAME, "getCaseHistoryTasksStepsEvents" );

        String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);

        String objectStoreName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");

        // This reference combines the request's CE URI with the named store. It later supplies the
        // connection URI, the store identity and the fetchless object used for translation and
        // property conversion.
        ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), objectStoreName);

        try
        {
            // retrieve the folder in order to validate that the user can read from the case folder
            Helpers.permissionGranted(targetOSRef.getFetchlessCEObject(), caseId);
        }
        catch (Exception e)
        {
            CaseMgmtLogger.error(logger, "getCaseHistoryTasksStepsEvents", e);
            // Any failure of the access check is reported as A0090E. The case id is HTML-encoded
            // before it goes into the message, and the original exception is passed as the second
            // message argument.
            String encodedCaseId = ESAPI.encoder().encodeForHTML(caseId);
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER", new Object[] { encodedCaseId, e });
        }

        String stepIdsParam = acmRequest.getRequiredRequestParameter("stepIds");
        // get a list of stepids
        // stepids are optional
        List<String> stepIds;
        // A missing or blank stepIds value leaves stepIds null, which later skips the step filter
        // entirely. Any other value is split by Helpers.buildParameterList.
        if ((stepIdsParam == null) || (stepIdsParam.trim().length() == 0))
        {
            stepIds = null;
        }
        else
        {
            stepIds = Helpers.buildParameterList(stepIdsParam);
        }

        String propertiesParam = acmRequest.getRequestParamOneIgnoreCase("Properties", null);

        // the properties to be returned for each row, or null for all
        List<String> properties;
        
        // A null list means every row gets all ten fields. A non-empty list limits each row to the
        // names it contains.
        if ((propertiesParam == null) || (propertiesParam.trim().length() == 0))
        {
        	properties = null;
        }
        else
        {
        	properties = Helpers.buildParameterList(propertiesParam);
        }

        String startWindow = acmRequest.getRequiredRequestParameter("startWindow");
        // Colons that arrive still percent-encoded are restored before parsing, so a value ending
        // in T10%3A30 becomes T10:30. No other escape sequence is decoded.
        startWindow = startWindow.replace("%3A",":");
        String endWindow = acmRequest.getRequiredRequestParameter("endWindow");
        endWindow = endWindow.replace("%3A",":");
        // batchSize and continuationToken are optional and stay null when absent.
        String batchSize = acmRequest.getRequestParamOneIgnoreCase("batchSize", null); 
        String continuationToken = acmRequest.getRequestParamOneIgnoreCase("continuationToken", null); 

        //
        // now that we have the parameters we need start to build the data
        //
        JSONArray rows = new JSONArray();
        // This stays an empty object unless at least one data row is read.
        JSONObject result = new JSONObject();
 
        try
        {
            // Create a case history session
            CHSession ses = CHSession.getInstance( null, null, targetOSRef.getFetchlessCEObject().getConnection().getURI(), null);
            
            // Set the client locale for translation (if needed)
            Locale requestLocale = acmRequest.getRequestLocale();
             // A failure to set the client locale is swallowed so that the query still runs
             // without that locale setting.
             try
             {
                 // this tells the CHSession instance that we want translation done in this locale.
                 ses.setClientLocale(requestLocale);
            }
            catch (Throwable t)
            {
                // do nothing, just continue
            }

            // The history store name is derived from the object store identity. Without one no
            // query can run, so A0635E is thrown, and the outer catch then logs and rethrows it.
            String chStoreName = Helpers.getNewCaseHistoryStoreName(targetOSRef.getObjectStoreIdentity());
            if ( chStoreName == null )
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException( "A0635E.CASE_HISTORY_EVENT_EXPORT_STORE", ErrorCategory.GENERAL_ERROR, new Object[] {null, null});
            }
            // instantiate a CHQueryProperties instance
            CHQueryProperties queryProperties = new CHQueryProperties(chStoreName);
            
            // Paging section?
            if (continuationToken != null)
            {
                CaseMgmtLogger.info(logger, new String[] { methodName, "continuationToken: " + continuationToken });
                // A token from an earlier response is handed to the query so that it can continue
                // from that point.
                queryProperties.setPagingToken(continuationToken);
            }
            // capture batchSize
            if (batchSize != null)
            {
                CaseMgmtLogger.info(logger, new String[] { methodName, "batchSize: " + batchSize });
                // A non-numeric batchSize makes parseInt throw NumberFormatException, which ends
                // the request through the outer catch.
                queryProperties.setMaxRowCount(Integer.parseInt(batchSize));
            }
            // capture startDate
            if (startWindow != null)
            {
                CaseMgmtLogger.info(logger, new String[] { methodName, "setStartTime: " + startWindow });
                // The time strings are converted by JSONUtils after the colon restoration above.
                queryProperties.setStartTime(JSONUtils.convertStringToTimestamp(startWindow));
            }
            // capture endDate
            if (endWindow != null)
            {
                CaseMgmtLogger.info(logger, new String[] { methodName, "setEndTime: " + endWindow });
                queryProperties.setEndTime(JSONUtils.convertStringToTimestamp(endWindow));
            }
            
            if (stepIds != null) {
                Iterator iter = stepIds.iterator();
                while (iter.hasNext()) {
                	String stepId = (String) iter.next();
                    // Each id is normalized to the braced GUID form and passed to setObjId in list
                    // order.
                    stepId = Helpers.addCurlyBracesToGuid(stepId); // in case curly braces were omitted
                    CaseMgmtLogger.info(logger, new String[] { methodName, "setObjId: " + stepId });
                    queryProperties.setObjId(stepId);
                }
            }

            // The case id gets the same normalization. The per-row Case lookup below also uses
            // this braced form through new Id.
            caseId = Helpers.addCurlyBracesToGuid(caseId); // in case curly braces were omitted
            queryProperties.setCaseId(caseId);
            // The incoming token has already been put into the query properties. Resetting it to
            // empty means the response token stays blank unless a token record with more data is
            // found below.
            continuationToken = "";
            
            CaseMgmtLogger.info(logger, new String[] { methodName, "setType_event: StepType" });
            // Two event type codes are set one after the other; the log lines label them StepType
            // and StepCommentType.
            queryProperties.setType_event(4);
            CaseMgmtLogger.info(logger, new String[] { methodName, "setType_event: StepCommentType"});
            queryProperties.setType_event(7);
            
            CaseMgmtLogger.info(logger, new String[] { methodName, "eventListForSpecifiedTask called" });
            CHCaseHistResult[] resData = ses.eventListForSpecifiedTask(queryProperties);
            //loop thru the results
            int count = 0;
            // count ends as the number of data rows converted. A null row or a token record stops
            // the loop without being counted, so results of row, row, token give a count of 2.
            for (; count < resData.length; count++)
            {
                CHCaseHistResult currentRow = resData[count];
                // Did we get a terminating blank row?
                if (currentRow == null)
                {
                    // break, we've reached the end of the returned rows
                    break;
                }
                else if (currentRow.isTokenRecord())
                {
                    // A token record without more data leaves the response token empty.
                    if (currentRow.getMoreData())
                    {
                        continuationToken = currentRow.getPagingToken();
                    }
                    break;
                }
                
                //Retrieve region id for translation & content processing in Step Events for Step entities
                int region = 0;
                String chType = currentRow.getCH_TYPE();
                // Only step-related rows get a region. For each such row the case's VWSession is
                // fetched again. Every other row type keeps region 0, which disables name
                // translation, and that 0 is also passed to getJsonProperties.
                if (chType.equals("Step") || chType.equals("StepEvent") || chType.equals("StepSnapshot"))
                {
                    // retrieve the VWSession of the case type
                    Case c = Case.getFetchlessInstance(new ObjectStoreReference(targetOSRef.getFetchlessCEObject()), new Id(caseId));
                    VWSession vwSession = c.getCaseType().getVWSession();

                    // Get isolated region associated with session
                    region = vwSession.getIsolatedRegion();
                }                

                // A fresh object per result row, filled by one of the two branches below.
                JSONObject row = new JSONObject();

                if (properties == null)
                {	//add each piece of data to the row           
                	row.put("eventId", currentRow.getCH_ID());
                	row.put("entityId", currentRow.getCH_ENTITY_ID());
                	row.put("eventType", currentRow.getCH_TYPE());
                	row.put("action", currentRow.getCH_STATUS());
                	row.put("eventTime", JSONUtils.convertDateToString(currentRow.getCH_EVENT_TIME(), true));
                	row.put("parentId", currentRow.getCH_REFERENCE_ID());
                	String chName = currentRow.getCH_NAME();
                	try
                	{
                		// Translation runs only for a positive region. Any Throwable from it,
                		// errors included, is swallowed so that the untranslated name is kept.
                		if (region > 0)
                		{
                			chName = ses.translate(chName, targetOSRef.getObjectStoreIdentity(), region);
                		}
					}
                	catch (Throwable t)
                	{
                		// Fail silently and just use the name as collected
                	}
                	row.put("entityName", chName);
                	row.put("userName", currentRow.getCH_USER_NAME());
                	// add properties
                	row.put("properties", Helpers.getJsonProperties(ses, region, requestLocale, targetOSRef.getFetchlessCEObject(), currentRow.getProperties(), null, caseId));
                	row.put("sequenceId", currentRow.getCH_SEQ());
                }
                else
                {
                 	// Requested names match case-insensitively, and unknown names are ignored. A
                 	// repeated name writes the same key again. Row keys keep their fixed spelling
                 	// whatever case the request used.
                 	Iterator iter2 = properties.iterator();
                	while (iter2.hasNext()) {
                    	String property = (String) iter2.next();
                    	if (property.equalsIgnoreCase("eventId")) {
                    		row.put("eventId", currentRow.getCH_ID());
                    	} 
                    	else if (property.equalsIgnoreCase("entityId")) {
                    		row.put("entityId", currentRow.getCH_ENTITY_ID());
                    	} 
                    	else  if (property.equalsIgnoreCase("eventType")) {
                    		row.put("eventType", currentRow.getCH_TYPE());
                    	} 
                    	else  if (property.equalsIgnoreCase("action")) {
                    		row.put("action", currentRow.getCH_STATUS());
                    	} 
                    	else  if (property.equalsIgnoreCase("eventTime")) {
                    		row.put("eventTime", JSONUtils.convertDateToString(currentRow.getCH_EVENT_TIME(), true));
                    	} 
                    	else  if (property.equalsIgnoreCase("parentId")) {
                    		row.put("parentId", currentRow.getCH_REFERENCE_ID());
                    	} 
                    	else  if (property.equalsIgnoreCase("entityName")) {
                    		// Same translation rule as in the full-row branch above.
                    		String chName = currentRow.getCH_NAME();
                        	try
                        	{
                        		if (region > 0)
                        		{
                        			chName = ses.translate(chName, targetOSRef.getObjectStoreIdentity(), region);
                        		}
        					}
                        	catch (Throwable t)
                        	{
                        		// Fail silently and just use the name as collected
                        	}
                    		row.put("entityName", chName);
                    	} 
                    	else  if (property.equalsIgnoreCase("userName")) {
                    		row.put("userName", currentRow.getCH_USER_NAME());
                    	} 
                    	else  if (property.equalsIgnoreCase("sequenceId")) {
                    		row.put("sequenceId", currentRow.getCH_SEQ());
                    	} 
                    	else  if (property.equalsIgnoreCase("properties")) {
                         	// add properties
                    		row.put("properties", Helpers.getJsonProperties(ses, region, requestLocale, targetOSRef.getFetchlessCEObject(), currentRow.getProperties(), null, caseId));
                    	} 
                	}
                }	
                // add to json array
                rows.add(row);
            }
            
            CaseMgmtLogger.info(logger, new String[] { methodName, "Returns " + count + " rows" });
            // When no data row was read, the response is an empty JSON object with no token,
            // window or data keys.
            if (count != 0)
            {
                // The windows are echoed back with their colons already restored.
                result.put("continuationToken", continuationToken);
                result.put("startWindow", startWindow);
                result.put("endWindow", endWindow);
                result.put("data", rows);
            }
        }
        catch (Exception e)
        {
            CaseMgmtLogger.error(logger, "getCaseHistoryTasksStepsEvents", e);
            // Exceptions leaving here are logged a second time by onGet before they reach the
            // caller.
            throw e;
        }
        finally
        {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, "getCaseHistoryTasksStepsEvents" );
        }

        return new JSONACMResourceResponse(200, result);
    }  
}
