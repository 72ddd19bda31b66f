/*
 * Serves a GET request that returns a case's history events for its tasks as JSON, optionally
 * narrowed to given task IDs, a time window, a batch size and a set of fields. The handler first
 * checks that the caller may see the case and that each named task belongs to it. It then builds a
 * case history query from the request parameters and runs it through a case history session. Each
 * returned data row becomes a JSON object; a trailing token row ends the loop and supplies the
 * continuation token for the next page.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.Factory;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.MetadataCache;
import com.filenet.api.meta.PropertyDescriptionInteger32;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.TaskLaunchMode;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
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

public class GetCaseHistoryTasksEvents extends BaseHandler {

  /**
   * Shared with the other REST handlers through the same log category name, so all their output
   * lands in one logger.
   */
  private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
  private static final String CLASS_NAME = GetCaseHistoryTasksEvents.class.getName();

  /**
   * Entry point: wraps the real work with entry and exit tracing, logs any failure and rethrows it
   * unchanged so the caller sees the original exception.
   */
  @Override
  public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
    String method = "onGet:" + acmRequest.getRequestId();
    CaseMgmtLogger.entering(logger, CLASS_NAME, method);
    try {
      return getCaseHistoryTasksEvents(acmRequest);
    }
    catch (Exception e) {
      CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
      throw e;
    }
    finally {
      CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
    }
  }

  /**
   * Reads and checks the parameters, runs the history query and assembles the JSON reply; the case
   * ID comes from the resource path and the target object store from a required, non-empty
   * parameter.
   */
  private IACMResourceResponse getCaseHistoryTasksEvents(ACMResourceRequest acmRequest) throws Exception {
    String methodName = "getCaseHistoryTasksEvents";
    CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);

    String caseIdParam = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
    String objectStoreName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");

    ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),
        objectStoreName);

    //
    // ExceptionHandler-permission
    //
    try {
      // Permission is checked before any query, so a caller without access never reaches the
      // history store.
      Helpers.permissionGranted(targetOSRef.getFetchlessCEObject(), caseIdParam);

    }
    catch (Exception e) {
      CaseMgmtLogger.error(logger, methodName, e);
      // The case ID is HTML-encoded before it goes into the error message, because it comes
      // straight from the request path.
      String encodedCaseId = ESAPI.encoder().encodeForHTML(caseIdParam);
      throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
          "A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER", new Object[] { encodedCaseId, e });
    }

    //
    // Validate inputs
    //
    String caseId = Helpers.addCurlyBracesToGuid(caseIdParam);

    // required parameter
    String taskidsParaName = "taskIds";
    // A blank value is allowed through here: the check below then leaves taskIds null, which skips
    // both the ownership check and the per-task filter, so the query covers every task event of
    // the case.
    String taskIdsParam = acmRequest.getRequiredRequestParameter(taskidsParaName);

    // build up the list of task Ids to be queried.
    List taskIds = null;
    if (taskIdsParam != null && taskIdsParam.trim().length() != 0) {
      taskIds = Helpers.buildParameterList(taskIdsParam);
      String[] subjects = (String[]) taskIds.toArray(new String[taskIds.size()]);
      Helpers.addCurlyBracesToGuid(subjects);
      try {
        // Every listed task must belong to this case; one foreign ID fails the whole request with
        // a permission error instead of returning partial data.
        Helpers.verifyCaseOwnerships(targetOSRef.getFetchlessCEObject(), caseId, subjects);
      }
      catch (Exception e) {
        CaseMgmtLogger.error(logger, methodName, e);
        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
            "A0728E.CASE_HISTORY_PERMISSION_ERROR_SUBJECT_NOT_OWNED_BY_CASE", new Object[] { caseIdParam, e });
      }
    }

    // An optional comma-style list of field names to return; null or blank means every field is
    // written for each row.
    String properties = acmRequest.getRequestParamOneIgnoreCase("Properties", null);
    List props = null;
    if (properties != null && properties.trim().length() != 0)
      props = Helpers.buildParameterList(properties);

    // required parameter
    String startWindowParam = "startWindow";
    String startWindow = acmRequest.getRequiredRequestParameterNonEmptyValue(startWindowParam);
    // Encoded colons are turned back into ':' so the timestamp parser sees, for example,
    // "2020-01-01T10%3A00%3A00" as "2020-01-01T10:00:00".
    if (startWindow != null)
      startWindow = startWindow.replace("%3A", ":");
    String endWindowParam = "endWindow";
    String endWindow = acmRequest.getRequiredRequestParameterNonEmptyValue(endWindowParam);
    if (endWindow != null)
      endWindow = endWindow.replace("%3A", ":");

    String batchSize = acmRequest.getRequestParamOneIgnoreCase("batchSize", null);
    String continuationToken = acmRequest.getRequestParamOneIgnoreCase("continuationToken", null);

    String excludeHidden = acmRequest.getRequestParamOneIgnoreCase("excludeHiddenProperties", "true");
    // Hidden properties are dropped unless the caller passes something other than "true", since
    // Boolean.valueOf is true only for that text, ignoring case.
    boolean excludeHiddenProperties = Boolean.valueOf(excludeHidden).booleanValue();

    // A JVM-wide switch, not a request parameter, so it applies to every caller of this handler.
    String useSystemDisplayNameProperty = System.getProperty("icm.useClassDisplayNameForSystemTasks", "false");
    boolean useSystemDisplayName = Boolean.valueOf(useSystemDisplayNameProperty).booleanValue();

    JSONArray rows = new JSONArray();
    JSONObject result = new JSONObject();

    try {
      CHSession ses = CHSession.getInstance(null, null, targetOSRef.getFetchlessCEObject().getConnection().getURI(), null);
      Locale requestLocale = acmRequest.getRequestLocale();
      // A failure to set the locale is ignored, so the query still runs and results come back in
      // the session's default locale.
      try {
        ses.setClientLocale(requestLocale);
      }
      catch (Throwable t) {
      }

      String chStoreName = Helpers.getNewCaseHistoryStoreName(targetOSRef.getObjectStoreIdentity());
      // Without a case history store there is nothing to query, so the request fails with a
      // general error.
      if (chStoreName == null) {
        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
            "A0635E.CASE_HISTORY_EVENT_EXPORT_STORE", ErrorCategory.GENERAL_ERROR, new Object[] { null, null });
      }
      CHQueryProperties queryProperties = new CHQueryProperties(chStoreName);
      if (continuationToken != null) {
        CaseMgmtLogger.info(logger,
            new String[] { methodName, "continuationToken: " + continuationToken });
        queryProperties.setPagingToken(continuationToken);
      }

      if (batchSize != null) {
        CaseMgmtLogger.info(logger, new String[] { methodName, "batchSize: " + batchSize });
        // A non-numeric batchSize throws NumberFormatException, which the outer catch logs and
        // rethrows.
        queryProperties.setMaxRowCount(Integer.parseInt(batchSize));
      }

      if (startWindow != null) {
        CaseMgmtLogger.info(logger, new String[] { methodName, "setStartTime: " + startWindow });
        queryProperties.setStartTime(JSONUtils.convertStringToTimestamp(startWindow));
      }

      if (endWindow != null) {
        CaseMgmtLogger.info(logger, new String[] { methodName, "setEndTime: " + endWindow });
        queryProperties.setEndTime(JSONUtils.convertStringToTimestamp(endWindow));
      }

      if (taskIds != null) {
        for (Iterator iter = taskIds.iterator(); iter.hasNext();) {
          String taskId = (String) iter.next();
          taskId = Helpers.addCurlyBracesToGuid(taskId);
          CaseMgmtLogger.info(logger, new String[] { methodName, "setObjId: " + taskId });
          // Each task ID is braced before use, because the list holds the raw request values, not
          // the braced subjects checked above.
          queryProperties.setObjId(taskId);
        }
      }
      queryProperties.setCaseId(caseId);

      // Reset so the reply carries an empty token unless a token row below reports more data.
      continuationToken = new String("");

      //
      // Only query these event types
      //
      CaseMgmtLogger.info(logger, new String[] { methodName, "setType_event TaskType" });
      // Restricts the query to the three event kinds named in the log lines around these calls.
      queryProperties.setType_event(2);
      CaseMgmtLogger.info(logger, new String[] { methodName, "setType_event TaskCommentType" });
      queryProperties.setType_event(10);
      CaseMgmtLogger.info(logger, new String[] { methodName, "setType_event StepCommentType" });
      queryProperties.setType_event(7);

      CaseMgmtLogger.info(logger, new String[] { methodName, "eventListForSpecifiedTask called" });

      CHCaseHistResult[] resData = ses.eventListForSpecifiedTask(queryProperties);

      // Process all rows returned
      int count = 0;
      // The loop index doubles as the result count: it stops at the first null or token row, so
      // count equals the number of rows added to the array.
      forAllRows: for (; count < resData.length; ++count) {
        CHCaseHistResult currentRow = resData[count];

        if (currentRow == null)
          break forAllRows;

        if (!currentRow.isTokenRecord()) {
          int region = 0;
          String chType = currentRow.getCH_TYPE();
          // Only step-type rows need the isolated region; for other types region stays 0 and no
          // name translation is tried.
          if (chType.equals("Step") || chType.equals("StepEvent") || chType.equals("StepSnapshot")) {
            Case c = Case.getFetchlessInstance(new ObjectStoreReference(targetOSRef.getFetchlessCEObject()),
                new Id(caseId));

            VWSession vwSession = c.getCaseType().getVWSession();
            region = vwSession.getIsolatedRegion();
          }
          JSONObject row = new JSONObject();
          String taskClassName = Helpers.getClassName(targetOSRef.getFetchlessCEObject(), currentRow.getCH_TYPE(),
              currentRow.getCH_ENTITY_ID());
          String chName = currentRow.getCH_NAME();
          try {
            // A translation failure keeps the untranslated name instead of failing the whole page.
            if (region > 0) {
              chName = ses.translate(chName, targetOSRef.getFetchlessCEObject().get_SymbolicName(), region);
            }
          }
          catch (Throwable t) {

          }
          // For task events whose class default launch mode is not user-automatic, the entity name
          // shown is the class display name rather than the stored name.
          if (useSystemDisplayName && currentRow.getCH_TYPE().equalsIgnoreCase("taskEvent")) {
            // Obtain the metadata for this class
            MetadataCache mCache = Factory.MetadataCache.getDefaultInstance();
            ClassDescription cd = mCache.getClassDescription(targetOSRef.getFetchlessCEObject(), taskClassName);

            PropertyDescriptionInteger32 propDesc = (PropertyDescriptionInteger32) CEObject
                .findRequiredPropertyDescription(cd.get_PropertyDescriptions(),
                    "CmAcmLaunchMode");
            // if this is a system task we will change the name of the class
            // to its display name
            if (propDesc.get_PropertyDefaultInteger32().intValue() != TaskLaunchMode.USER_AUTOMATIC.intValue()){
              chName = cd.get_DisplayName();
            }
          }
          // With no field list, every field is written, including the resolved entityName and the
          // full property set.
          if (props == null) {
            row.put("eventId", currentRow.getCH_ID());
            row.put("entityId", currentRow.getCH_ENTITY_ID());
            row.put("eventType", currentRow.getCH_TYPE());
            row.put("action", currentRow.getCH_STATUS());
            row.put("userName", currentRow.getCH_USER_NAME());
            row.put("eventTime", JSONUtils.convertDateToString(currentRow.getCH_EVENT_TIME(), true));
            row.put("parentId", currentRow.getCH_REFERENCE_ID());
            row.put("entityName", chName);
            row.put(
                "properties",
                Helpers.getJsonProperties(ses, region, requestLocale, targetOSRef.fetchCEObject(),
                    currentRow.getProperties(), null, taskClassName, excludeHiddenProperties, caseId));
            row.put("sequenceId", currentRow.getCH_SEQ());
          }
          else {

            // Each requested name adds its field to the row. Any name that is not recognised, for
            // example "foo" in "eventId,foo", writes the full "properties" object, which is built
            // again for each such name.
            for (Iterator iter = props.iterator(); iter.hasNext();) {
              String property = (String) iter.next();

              if (property.equalsIgnoreCase("eventId")) {
                row.put("eventId", currentRow.getCH_ID());
              }
              else if (property.equalsIgnoreCase("entityId")) {
                row.put("entityId", currentRow.getCH_ENTITY_ID());

              }
              else if (property.equalsIgnoreCase("eventType")) {
                row.put("eventType", currentRow.getCH_TYPE());
              }
              else if (property.equalsIgnoreCase("action")) {
                row.put("action", currentRow.getCH_STATUS());
              }
              else if (property.equalsIgnoreCase("userName")) {
                row.put("userName", currentRow.getCH_USER_NAME());
              }
              else if (property.equalsIgnoreCase("parentId")) {
                row.put("parentId", currentRow.getCH_REFERENCE_ID());
              }
              else if (property.equalsIgnoreCase("entityName")) {
                row.put("entityName", chName);
              }
              else if (property.equalsIgnoreCase("eventTime")) {
                row.put("eventTime", JSONUtils.convertDateToString(currentRow.getCH_EVENT_TIME(), true));
              }
              else if (property.equalsIgnoreCase("sequenceId")) {
                row.put("sequenceId", currentRow.getCH_SEQ());
              }
              else {
                row.put(
                    "properties",
                    Helpers.getJsonProperties(ses, region, requestLocale, targetOSRef.fetchCEObject(),
                        currentRow.getProperties(), null, taskClassName, excludeHiddenProperties, caseId));
              }
            }
          }

          rows.add(row);
        }
        else {
          // A token row marks the end of this page; its paging token is kept only when more data
          // remains, otherwise the reply carries the empty token set earlier.
          if (currentRow.getMoreData())
            continuationToken = currentRow.getPagingToken();
          break forAllRows;
        }
      }
      CaseMgmtLogger.info(logger, new String[] { methodName, "Returns " + (count + 0) + " rows" });

      // When no data rows came back the reply is an empty JSON object, still with status 200, and
      // has no continuation token or window.
      if (count != 0) {
        result.put("continuationToken", continuationToken);
        result.put("startWindow", startWindow);
        result.put("endWindow", endWindow);
        result.put("data", rows);

      }
    }
    catch (Exception e) {
      CaseMgmtLogger.error(logger, methodName, e);
      throw e;
    }
    finally {
      CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
    }
    // The success response is built after the finally block has logged exit, so tracing always
    // closes even when the query throws.
    return new JSONACMResourceResponse(200, result);
  }
}
