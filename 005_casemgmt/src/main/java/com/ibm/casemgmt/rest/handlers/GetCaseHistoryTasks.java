/*
 * Serves a GET request for the task history of one case. The case id comes from the resource path,
 * while the parent id, object store, time window, paging and filter options come from request
 * parameters. The code first checks that the caller may see the case and that the case owns the
 * parent, then queries the case history store through a CHSession. Each history row is filtered by
 * hidden-class and task-state rules and turned into a JSON object, with either a fixed set of
 * fields or only the fields named in the Properties parameter. The rows, the window and any paging
 * token go back in a 200 JSON response.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.Factory;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.MetadataCache;
import com.filenet.api.meta.PropertyDescriptionInteger32;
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

import filenet.vw.server.rpc.chrpc.CHCaseHistResult;
import filenet.vw.server.rpc.chrpc.CHContent;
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

/**
 * REST handler that answers GET only; onGet wraps getCaseHistoryTasks with entry, exit and error
 * logging.
 */
public class GetCaseHistoryTasks extends BaseHandler
{
	/**
	 * The logger is looked up by a fixed package-style name rather than by this class, so its
	 * level is controlled through that name.
	 */
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");

	private static final String CLASS_NAME = GetCaseHistoryTasks.class.getName();

	/**
	 * The request id is added to the traced method name so that log lines from concurrent requests
	 * can be told apart. Exceptions are logged and rethrown unchanged, so the caller still sees
	 * the original failure type.
	 */
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
	{
		final String methodName = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		try
		{
			return getCaseHistoryTasks(acmRequest);
		}
		catch (Exception e)
		{
			CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
			throw e;
		}
		finally
		{
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
	}

	private IACMResourceResponse getCaseHistoryTasks(ACMResourceRequest acmRequest)
			throws Exception
	{
		final String methodName = "getCaseHistoryTasks";

		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);

		// All required parameters are read before any store access, so a request missing one of
		// them fails without touching the object store.
		final String caseIdIn = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
		final String parentId = acmRequest.getRequiredRequestParameter("parentId");
		final String objectStoreName = acmRequest
				.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		ObjectStoreReference targetOSRef = new ObjectStoreReference(
				new DomainReference(acmRequest.getCEURI()), objectStoreName);

		//  Make sure permissions are not denied
		try
		{
			// Any failure of the permission check, whatever its cause, is reported to the client
			// as A0090E with the original exception attached.
			Helpers.permissionGranted(targetOSRef.getFetchlessCEObject(), caseIdIn);
		}
		catch(Exception e)
		{
			CaseMgmtLogger.error(logger, methodName, e);
			// The case id is HTML-encoded because it is placed into a message text that may be
			// rendered in a browser.
			String caseIdHTMLEncoded = ESAPI.encoder().encodeForHTML(caseIdIn);
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0090E.FAILED_TO_RETRIEVE_CASE_FOLDER",
					new Object[] { caseIdHTMLEncoded, e });
		}

		//  caseId holds the bracketed parent id, caseIdLocal the bracketed case id
		String caseId = Helpers.addCurlyBracesToGuid(parentId);
		String caseIdLocal = Helpers.addCurlyBracesToGuid(caseIdIn);
		// The ownership check takes an array of subjects; here it holds just the bracketed parent
		// id.
		String parents[] = new String[] { caseId };
		//  Make sure the case owns the parent
		try
		{
			Helpers.verifyCaseOwnerships(targetOSRef.getFetchlessCEObject(), caseIdLocal, parents);
		}
		catch(Exception e)
		{
			CaseMgmtLogger.error(logger, methodName, e);
			// This message carries the bracketed parent id, not the case id, because the parent is
			// the subject that failed the ownership check.
			String caseIdHTMLEncoded = ESAPI.encoder().encodeForHTML(caseId);
			throw ApiBridge
			.getCaseMgmtExceptionClassBridge()
			.createException(
					"A0728E.CASE_HISTORY_PERMISSION_ERROR_SUBJECT_NOT_OWNED_BY_CASE",
					new Object[] { caseIdHTMLEncoded, e });
		}

		// When Properties is absent or blank, properties stays null and each row gets the fixed
		// default field set below.
		String temp = acmRequest.getRequestParamOneIgnoreCase("Properties",
				null);		
		final List properties;
		if (temp != null && temp.trim().length() != 0)
		{
			properties = Helpers.buildParameterList(temp);
		}
		else
		{
			properties = null;
		}

		String startWindow = acmRequest
				.getRequiredRequestParameterNonEmptyValue("startWindow");
		if(startWindow != null)
		{
			// Colons that arrive still percent-encoded are decoded before timestamp parsing, so
			// "T10%3A30" becomes "T10:30".
			startWindow = startWindow.replace("%3A", ":");
		}
		String endWindow = acmRequest
				.getRequiredRequestParameterNonEmptyValue("endWindow");
		if(endWindow != null)
		{
			endWindow = endWindow.replace("%3A", ":");
		}
		// batchSize stays a string until it is used; a non-numeric value makes Integer.parseInt
		// throw, and that exception propagates to the client.
		String batchSize = acmRequest.getRequestParamOneIgnoreCase("batchSize", null);
		String continuationToken = acmRequest.getRequestParamOneIgnoreCase(
				"continuationToken", null);
		String excludeHiddenTasksStringParam = acmRequest.getRequestParamOneIgnoreCase(
				"excludeHiddenTasks", "");  //  This is an optional param, if its missing assume false
		// parseBoolean returns false for the empty default and for any value other than "true" in
		// any case, so hidden tasks are kept unless "true" is passed.
		boolean excludeHiddenTasks = Boolean.parseBoolean(excludeHiddenTasksStringParam);
		String excludeUnstartedTasksStringParam = acmRequest.getRequestParamOneIgnoreCase(
				"excludeUnstartedTasks", "true");  //  This is an optional param, if its missing assume true
		// With the default "true", unstarted tasks are dropped unless the caller explicitly passes
		// a value other than "true".
		boolean excludeUnstartedTasks = Boolean.parseBoolean(excludeUnstartedTasksStringParam);
		// This is read from a JVM system property, so it applies to every request on the server
		// rather than to one call.
		String useDisplayNameForSystemTasksParam = System.getProperty(
				"icm.useClassDisplayNameForSystemTasks", "false");  //  Default to false
		boolean useDisplayNameForSystemTasks = Boolean.parseBoolean(useDisplayNameForSystemTasksParam);

		// rows collects only the rows that pass the filters; result stays empty when the query
		// returns no data rows.
		JSONArray rows = new JSONArray();
		JSONObject result = new JSONObject();

		try
		{
			// The history session is bound to the URI of the same Content Engine connection that
			// the object store reference uses.
			CHSession ses = CHSession.getInstance(null, null, targetOSRef.getFetchlessCEObject()
					.getConnection().getURI(), null);

			try
			{
				Locale requestLocale = acmRequest.getRequestLocale();
				ses.setClientLocale(requestLocale);
			}
			catch (Throwable e)
			{
				//  The request locale could not be used; keep the session's default locale
				//  rather than failing the search.
			}

			// The history store name is resolved from the object store identity; null means no
			// store is configured for that object store.
			String chStoreName = Helpers.getNewCaseHistoryStoreName(targetOSRef
					.getObjectStoreIdentity());

			if (chStoreName == null)
			{
				//  Without a history store there is nothing to query.
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0635E.CASE_HISTORY_EVENT_EXPORT_STORE",
						ErrorCategory.GENERAL_ERROR, new Object[]
				{ null, null });
			}

			CHQueryProperties queryProperties = new CHQueryProperties(chStoreName);

			queryProperties.setCaseId(caseIdLocal);
			if (continuationToken != null)
			{
				CaseMgmtLogger.info(logger, new String[] { methodName, "continuationToken: " + continuationToken });
				queryProperties.setPagingToken(continuationToken);
			}
			if (batchSize != null)
			{
				CaseMgmtLogger.info(logger, new String[] { methodName, "batchSize: " + batchSize });
				queryProperties.setMaxRowCount(Integer.parseInt(batchSize));
			}
			if (startWindow != null)
			{
				CaseMgmtLogger.info(logger, new String[] { methodName, "setStartTime: " + startWindow });
				queryProperties.setStartTime(JSONUtils.convertStringToTimestamp(startWindow));
			}
			if (endWindow != null)
			{
				CaseMgmtLogger.info(logger, new String[] { methodName, "setEndTime: " + endWindow });
				queryProperties.setEndTime(JSONUtils.convertStringToTimestamp(endWindow));
			}

			// The token is cleared here, so the response carries "" unless a token record below
			// reports more data.
			continuationToken = "";  //  only set again if the result has more data
			CaseMgmtLogger.info(logger, new String[] { methodName, "setType_currentobject TaskType" });
			queryProperties.setType_currentobject(2);
			CaseMgmtLogger.info(logger, new String[] { methodName, "setType_currentobject CompoundTaskType" });
			queryProperties.setType_currentobject(3);

			CHCaseHistResult[] resData = null;

			// When the parent id equals the case id, the tasks of the case itself are listed;
			// otherwise the tasks under the given parent object are fetched.
			if(caseIdLocal.contentEquals(caseId))
			{
				caseIdLocal = Helpers.addCurlyBracesToGuid(caseIdLocal);
				CaseMgmtLogger.info(logger, new String[] { methodName, "setObjId: " + caseIdLocal });
				queryProperties.setObjId(caseIdLocal);
				CaseMgmtLogger.info(logger, new String[] { methodName, "taskListFromCase called" });
				resData = ses.taskListFromCase(queryProperties);
			}
			else
			{
				caseId = Helpers.addCurlyBracesToGuid(caseId);
				CaseMgmtLogger.info(logger, new String[] { methodName, "setObjId: " + caseId });
				queryProperties.setObjId(caseId);
				CaseMgmtLogger.info(logger, new String[] { methodName, "currentObjectForTask called" });
				resData = ses.currentObjectForTask(queryProperties);
			}

			CHCaseHistResult currentRow;

			int count = 0;
			// The loop stops at the first null entry or at a token record, so count ends up as the
			// number of data rows examined, including those filtered out later. For example, three
			// data rows followed by a token row give count 3.
			for (; count < resData.length; count++)
			{
				currentRow = resData[count];

				if (currentRow == null)
				{
					break;
				}

				if (currentRow.isTokenRecord())
				{
					if (currentRow.getMoreData())
					{
						continuationToken = currentRow.getPagingToken();
					}
					break;
				}

				//Handle excludeHiddenTasks filter.
				CHContent[] contents = currentRow.getProperties();
				ClassDescription cd = null;
				boolean overwriteStatus = false;
				boolean skipUnstartedTask = false;
				// The launch mode defaults to USER_AUTOMATIC, so the row name is used unless a
				// class lookup below finds a different launch mode.
				int propDescVal = TaskLaunchMode.USER_AUTOMATIC.intValue();

				if (contents != null)
				{
					for (CHContent content : contents)
					{
						if (content.getSymbolicName().equalsIgnoreCase("SourceClassId"))
						{
							String taskClassId = content.getValue();
							// We have a source class ID for the task.  We'll use that to find out if
							// the task class is hidden
							MetadataCache mCache = Factory.MetadataCache.getDefaultInstance();
							// The class id from the row is resolved through the shared metadata
							// cache, and the resulting class description drives both the hidden
							// check and the display name.
							cd = mCache.getClassDescription(targetOSRef.getFetchlessCEObject(),
									taskClassId);

							if (useDisplayNameForSystemTasks)
							{
								//  If we are going to be grabbing the class display name from the task type then we need
								//  to filter out system tasks by using the property CmAcmLaunchMode of the task
								PropertyDescriptionInteger32 propDesc = (PropertyDescriptionInteger32) CEObject
										.findRequiredPropertyDescription(cd.get_PropertyDescriptions(),
												"CmAcmLaunchMode");
								// This reads the default value declared on the class property, not
								// a value stored on the task itself, so all tasks of one class
								// share the same launch mode.
								propDescVal = propDesc.get_PropertyDefaultInteger32();
							}
						}
						else if (content.getSymbolicName().equalsIgnoreCase("CmAcmObjectState"))
						{
							String taskStateStr = content.getValue();
							// A non-numeric state makes parseInt throw and aborts the whole
							// request. A state of 2 marks the row as unstarted, while a state of 4
							// is later reported as INITIATED.
							int taskState = Integer.parseInt(taskStateStr);
							if (taskState < 4)
							{
								//  States below 4 are treated as not started.
								skipUnstartedTask = true;
							}
							else if (taskState == 4)
							{
								overwriteStatus = true;
							}
						}
					}

				}

				// A row counts as hidden only when excludeHiddenTasks is set, a class description
				// was found, and its IsHidden value is non-null and true.
				boolean skipTask = false;
				if (excludeHiddenTasks)
				{
					if (cd != null)
					{
						Boolean isHidden = cd.get_IsHidden();
						if (isHidden != null)
						{
							skipTask = isHidden;
						}
					}
				}

				// Skipped rows are still included in count, so a page where every row is filtered
				// out still returns an empty data array rather than an empty result.
				if (skipTask)
				{
					//Do not add this row in the result.
				}
				else if (excludeUnstartedTasks && skipUnstartedTask)
				{
					//Do not add this row in the result
				}
				else
				{
					JSONObject row = new JSONObject();

					if (properties == null)
					{
						// In the default field set, every field is written except parentId, which
						// is added only when the row has a reference id.
						row.put("taskId", currentRow.getCH_ENTITY_ID());

						temp = currentRow.getCH_REFERENCE_ID();  //  Some rows have no parent id, skip
						if(temp != null)
						{
							row.put("parentId", currentRow.getCH_REFERENCE_ID());
						}

						temp = currentRow.getCH_TYPE();
						// The three compound type names mark rows whose task can contain child
						// tasks.
						if (temp.contentEquals("CompoundTaskEvent")
								|| temp.contentEquals("CompoundTaskSnapshot")
								|| temp.contentEquals("CompoundTask"))
						{
							row.put("isContainer", true);
						}
						else
						{
							row.put("isContainer", false);
						}

						if (useDisplayNameForSystemTasks && cd != null)
						{
							//  Only pick up the class display name if the launch mode
							//  is not USER_AUTOMATIC.
							if(propDescVal != TaskLaunchMode.USER_AUTOMATIC.intValue())
							{
								String localizedName = cd.get_DisplayName();
								row.put("entityName", localizedName);
							}
							else
							{
								row.put("entityName", currentRow.getCH_NAME());
							}
						}
						else
						{
							row.put("entityName", currentRow.getCH_NAME());
						}

						// A state of 4 overrides the stored status with INITIATED in this field
						// set.
						String status = overwriteStatus ? "INITIATED" : currentRow.getCH_STATUS();
						row.put("status", status);

						String timeStr = JSONUtils.convertDateToString(
								currentRow.getCH_START_TIME(), true);
						row.put("firstEventTime", timeStr);

						timeStr = JSONUtils.convertDateToString(currentRow.getCH_END_TIME(), true);
						row.put("lastEventTime", timeStr);
					}
					else
					{
						String property;

						// Fields are written in the order they are requested; names that match no
						// known field are ignored, and a duplicate name simply overwrites the same
						// key.
						Iterator iter = properties.iterator();

						while (iter.hasNext())
						{
							property = (String)iter.next();
							if (property.equalsIgnoreCase("taskId"))
							{
								row.put("taskId", currentRow.getCH_ENTITY_ID());
							}
							else if (property.equalsIgnoreCase("parentId"))
							{
								temp = currentRow.getCH_REFERENCE_ID();  //  Some rows have no parent id, skip
								if(temp != null)
								{
									row.put("parentId", currentRow.getCH_REFERENCE_ID());
								}
							}
							else if (property.equalsIgnoreCase("isContainer"))
							{
								temp = currentRow.getCH_TYPE();
								if (temp.contentEquals("CompoundTaskEvent")
										|| temp.contentEquals("CompoundTaskSnapshot")
										|| temp.contentEquals("CompoundTask"))
								{
									row.put("isContainer", true);
								}
								else
								{
									row.put("isContainer", false);
								}
							}
							else if (property.equalsIgnoreCase("entityName"))
							{
								if (useDisplayNameForSystemTasks && cd != null)
								{
									//  Only pick up the class display name if the launch mode
									//  is not USER_AUTOMATIC.
									if(propDescVal != TaskLaunchMode.USER_AUTOMATIC.intValue())
									{
										String localizedName = cd.get_DisplayName();
										row.put("entityName", localizedName);
									}
									else
									{
										row.put("entityName", currentRow.getCH_NAME());
									}
								}
								else
								{
									row.put("entityName", currentRow.getCH_NAME());
								}
							}
							else if (property.equalsIgnoreCase("status"))
							{
								row.put("status", currentRow.getCH_STATUS());
							}
							else if (property.equalsIgnoreCase("firstEventTime"))
							{
								String timeStr = JSONUtils.convertDateToString(
										currentRow.getCH_START_TIME(), true);
								row.put("firstEventTime", timeStr);
							}
							else if (property.equalsIgnoreCase("lastEventTime"))
							{
								String timeStr = JSONUtils.convertDateToString(
										currentRow.getCH_END_TIME(), true);
								row.put("lastEventTime", timeStr);
							}
						}
					}
					rows.add(row);
				}
			}

			CaseMgmtLogger.info(logger, new String[] { methodName, "Returns " + count + " rows" });

			// When no data rows were examined, the response body is an empty JSON object with no
			// window, token or data keys.
			if(count != 0)  //  if we have no content do not output default start/end times, continuation tokens or array
			{
				result.put("continuationToken", continuationToken);
				result.put("startWindow", startWindow);
				result.put("endWindow", endWindow);
				result.put("data", rows);
			}
		}
		catch (Exception e)
		{
			// The error is logged under this method's name and rethrown unchanged, so onGet logs
			// it a second time before passing it on.
			CaseMgmtLogger.error(logger, methodName, e);
			throw e;
		}
		finally
		{
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}

		// Status 200 is returned even when the result is empty; failures leave this method only as
		// exceptions.
		return new JSONACMResourceResponse(200, result);
	}
}
