/*
 * Answers a GET for a case task by returning that task's workflow event history as JSON. onGet
 * wraps startFetchingEventLogData in entry and exit tracing. That method resolves the task from
 * the resource path and the TargetObjectStore parameter, reads its process instance id and case
 * folder, and gets a workflow session through the folder's case type. fetchEventLogData then
 * queries the case type's event log for that one workflow number and appends one JSON object for
 * each element whose type code appears in sLogElemTypeMap. The static map is filled once when the
 * class loads and is only read after that.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.CmTask;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.property.Properties;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import com.ibm.casemgmt.rest.JSONUtils;
import filenet.vw.api.VWDataField;
import filenet.vw.api.VWLog;
import filenet.vw.api.VWLogElement;
import filenet.vw.api.VWLogQuery;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkObjectNumber;

import java.util.HashMap;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EventLogHandler extends BaseHandler
{
	private static final Log logger = LogFactory.getLog( "com.ibm.casemgmt.rest.handler" );
	private static final String CLASS_NAME = "EventLogHandler";

	// Maps event log element type codes to the names reported to the client.
	private static HashMap<Integer,String> sLogElemTypeMap = new HashMap<Integer,String>( 50 );
	/**
	 * The map is filled once at class initialization. Event codes that are not added here are left
	 * out of the response, not reported as unknown.
	 */
	static
	{
		sLogElemTypeMap.put( Integer.valueOf( 140 ), "ParentCreated" );
		sLogElemTypeMap.put( Integer.valueOf( 130 ), "ChildCreated" );
		sLogElemTypeMap.put( Integer.valueOf( 160 ), "ParentTerminated" );
		sLogElemTypeMap.put( Integer.valueOf( 150 ), "ChildTerminated" );
		sLogElemTypeMap.put( Integer.valueOf( 165 ), "Terminated" );
		sLogElemTypeMap.put( Integer.valueOf( 180 ), "ForcedToSkip" );
		sLogElemTypeMap.put( Integer.valueOf( 190 ), "ForcedToTerminate" );
		sLogElemTypeMap.put( Integer.valueOf( 200 ), "ForcedToDelete" );
		sLogElemTypeMap.put( Integer.valueOf( 352 ), "WobQueued" );
		sLogElemTypeMap.put( Integer.valueOf( 350 ), "BeginService" );
		sLogElemTypeMap.put( Integer.valueOf( 360 ), "EndServiceNormal" );
		sLogElemTypeMap.put( Integer.valueOf( 370 ), "EndServiceAbnormal" );
		sLogElemTypeMap.put( Integer.valueOf( 380 ), "Released" );
		sLogElemTypeMap.put( Integer.valueOf( 382 ), "Delegated" );
		sLogElemTypeMap.put( Integer.valueOf( 384 ), "Reassigned" );
		sLogElemTypeMap.put( Integer.valueOf( 386 ), "Returned" );
		sLogElemTypeMap.put( Integer.valueOf( 390 ), "Aborted" );
		sLogElemTypeMap.put( Integer.valueOf( 100 ), "SystemOp" );
		sLogElemTypeMap.put( Integer.valueOf( 510 ), "CompleteSysStep" );
	}

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
	{
		IACMResourceResponse response = null;
		// This try/finally block is just for tracing.
		String methodName = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering( logger, CLASS_NAME, methodName );
		try
		{
			response = startFetchingEventLogData(acmRequest);
		}
		finally
		{
			CaseMgmtLogger.exiting( logger, CLASS_NAME, methodName );
		}
		// Null is never returned here, because startFetchingEventLogData either builds a response
		// or throws.
		return response;
	}

	private IACMResourceResponse startFetchingEventLogData(ACMResourceRequest acmRequest) throws Exception
	{
		String strTaskId = Helpers.getRequiredAndValidTaskIdFromResourcePath(acmRequest);
		Id taskId = new Id(strTaskId);
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		ObjectStoreReference targetOsRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
		CmTask cmTask = Factory.CmTask.fetchInstance(targetOsRef.getFetchlessCEObject(), taskId, null);
		Properties taskProps = cmTask.getProperties();
		JSONArray eventLogData = new JSONArray();
		String strWorkflowNumber = taskProps.getStringValue("CmAcmProcessInstanceId");
		// A task with no process instance id gives an empty eventLogData array, not an error, and
		// the response still carries the taskId.
		if (null != strWorkflowNumber)
		{
			VWWorkObjectNumber workflowNumber = new VWWorkObjectNumber(strWorkflowNumber);
			// The Coordinator property is cast to the case folder. Its class symbolic name picks
			// the case type whose workflow session and name are used below.
			Folder caseFolder = (Folder)taskProps.getObjectValue("Coordinator");
			CaseType caseType = CaseType.getFetchlessInstance(targetOsRef, caseFolder.get_ClassDescription().get_SymbolicName());
			VWSession session = caseType.getVWSession();
			fetchEventLogData(session, caseType.getName(), workflowNumber, eventLogData);
		}
		// The result has the shape {taskId, eventLogData:[...]}.
		JSONObject result = new JSONObject();
		result.put("taskId", strTaskId);
		result.put("eventLogData", eventLogData);
		return new JSONACMResourceResponse(result);
	}

	private void fetchEventLogData(VWSession session, String caseTypeName, VWWorkObjectNumber workflowNumber, JSONArray eventLogData) throws Exception
	{
		VWLog eventLog = session.fetchEventLog(caseTypeName);
		// The same one-element array is passed as both the lower and the upper bound, so the query
		// covers only entries for exactly this workflow number.
		Object[] minMaxValue = {workflowNumber};
		VWLogQuery query = eventLog.startQuery("F_WorkFlowNumber", minMaxValue, minMaxValue, 96, "", null);
		while (query.hasNext())
		{
			VWLogElement logElem = query.next();
			// An unmapped event type gives null, so that element is skipped and only the listed
			// kinds of event reach the client.
			String type = sLogElemTypeMap.get(Integer.valueOf(logElem.getEventType()));
			if (null != type)
			{
				VWDataField field = logElem.getDataField("F_BoundUserId");
				// A missing F_BoundUserId field counts as 0, and 0 maps to an empty name without a
				// session lookup. The field value is cast to Integer.
				int boundUserId = null != field ? ((Integer)field.getValue()).intValue() : 0;
				String boundUser = 0 != boundUserId ? session.convertIdToUserName(boundUserId) : "";
				field = logElem.getDataField("F_UserId");
				int userId = null != field ? ((Integer)field.getValue()).intValue() : 0;
				// The same rule applies to F_UserId: if the field is absent or userId is 0, user
				// is "".
				String user = 0 != userId ? session.convertIdToUserName(userId) : "";
				JSONObject jsonLogElem = new JSONObject();
				jsonLogElem.put("type", type);
				jsonLogElem.put("response", logElem.getSelectedResponse());
				jsonLogElem.put("stepId", logElem.getWorkOrderId());
				jsonLogElem.put("user", user);
				jsonLogElem.put("boundUser", boundUser);
				// The timestamp goes through JSONUtils, so the client gets text and not a Date
				// object.
				jsonLogElem.put("timestamp", JSONUtils.convertDateToString(logElem.getTimeStamp()));
				// Elements are added in the order the query returns them.
				eventLogData.add(jsonLogElem);
			}
		}
	}
}
