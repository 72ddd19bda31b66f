/*
 * Translates between workflow step elements and the JSON objects a REST layer sends and receives.
 * Outbound, VWStepElement2JSON builds one object with four sections (systemProperties, dataFields,
 * attachments, workflowGroups) and uses VWAttachment2JSON and VWStepProcessInfo2JSON for nested
 * values. Inbound, JSON2StepElementData, JSON2StepElementDataEx and the two GetFields methods walk
 * the same sections. Each field item there carries type, isArray, value and an optional modified
 * flag, and is turned back into a workflow value through getVWObjectFromJSONParameter or
 * getVWAttachmentParamFromJSONParameter. The only shared mutable state is a static table of system
 * property names, filled on the first JSON2StepElementData call. Smaller helpers URL-encode path
 * segments, resolve domain names, and convert roles, participants and request parameters.
 */
package com.ibm.casemgmt.rest;

import com.ibm.casemgmt.rest.handlers.Helpers;

import filenet.pe.ce.casehandlers.StepElementData;
import filenet.pe.ce.casehandlers.StepElementDataEx;
import filenet.pe.ce.casehandlers.TypeValue;
import filenet.pe.rest.PEResourceRequest;
import filenet.pe.rest.VWRESTException;
import filenet.pe.rest.VWRESTExceptionType;
import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWException;
import filenet.vw.api.VWGuid;
import filenet.vw.api.VWParameter;
import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWRole;
import filenet.vw.api.VWSecurityDomain;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWStepElement;
import filenet.vw.api.VWStepProcessorInfo;
import filenet.vw.api.VWUserInfo;
import filenet.vw.base.VWString;
import filenet.vw.base.logging.Logger;

import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/**
 * Every method and field here is static, so the class keeps no per-instance state.
 */
@SuppressWarnings("deprecation")
public class peUtils {

	/**
	 * Finest-level calls trace the raw JSON sections. Info-level calls record tolerated problems,
	 * such as an unreadable case folder id or a missing systemProperties section.
	 */
	protected static final Logger logger = Logger
			.getLogger("filenet.pe.rest.utils");

	/**
	 * Passed as the class argument to logger calls.
	 */
	protected static final String m_className = "peUtils";
	/**
	 * Participant name that VWStepElement2JSON reports as an empty lockedBy string.
	 */
	protected static final String USER_NONE = "(NONE)";
	
	private static final VWString VWSTR_MISSINGJSONPARAM = new VWString(
			"pe.rest.handler.peutils.noJSONParam",
			"Missing JSON parameter for {0}.");
	private static final VWString VWSTR_INVALIDJSONPARAM = new VWString(
			"pe.rest.handler.peutils.invalidJSONParam",
			"Invalid JSON parameter for {0}.");
	private static final VWString STR_NORESPONSE = new VWString(
			"pe.rest.handler.peutils.noResponses",
			"No response was set.");
	private static final VWString STR_REQEMPTY = new VWString(
			"pe.rest.handler.peutils.requestEmpty",
			"Request is empty!");
	
	// System properties in add step.
	protected static class SystemPropertiesMap {
		/**
		 * name is the workflow field (for example F_Subject) that a JSON system property key maps
		 * to. field_type is the type code copied into the TypeValue built for that key.
		 */
		private String name;
		private int field_type;
		protected SystemPropertiesMap(String aName, int aField_type) {
			name = aName;
			field_type = aField_type;
		}
		protected String getName() {
			return this.name;
		}
		protected int getTypeValue() {
			return this.field_type;
		}
	}
	
	// System properties
	private static HashMap m_systemPropertiesType = new HashMap();

	private static final VWString VWSTR_INVATTACHMENT_TYPE = new VWString(
			"pe.rest.handler.peutils.invalidAttachmentType",
			"Invalid attachment type for {0}.");

	/**
	 * Used while writing JSON so that absent optional strings are emitted as empty strings. A
	 * non-null value of any type is returned unchanged.
	 */
	public static Object null2EmptyString(Object value) {
		if (value == null) {
			value = "";
		}
		return value;
	}

	/**
	 * Returns true if the specified attachment is undefined.
	 *
	 * @param att
	 * @return
	 */
	public static boolean attIsUndefined(VWAttachment att)
	{
        // A type of 0 is what this check treats as undefined. Callers turn such an attachment into
        // an empty JSON object or an empty array.
        return (att.getType() == 0);
	}

	/**
	 * Converts a specified VWAttachment object to JSONObject
	 *
	 * @param obj
	 * @param requestId
	 * @return
	 * @throws VWException
	 * @throws JSONException
	 */
	public static Object VWAttachment2JSON(Object obj,
			String requestId) throws VWException, JSONException {
		// A null value stays null in the JSON output.
		if (obj == null) {
			return null;
		}

		if (obj instanceof VWAttachment) {
			VWAttachment att = (VWAttachment) obj;
			JSONObject res = new JSONObject();

			if (attIsUndefined(att))
			{
				// Return an empty JSONObject
				return res;
			}

			// These short keys are the ones getAVWAttachmentFromJSON reads back, so renaming a key
			// here requires the same change there.
			res.put("type", att.getType());
			res.put("title", null2EmptyString(att.getAttachmentName()));
			res.put("desc", null2EmptyString(att.getAttachmentDescription()));
			res.put("libraryName", null2EmptyString(att.getLibraryName()));
			res.put("libraryType", att.getLibraryType());
			// getAVWAttachmentFromJSON casts vsId to String, so the id has to come back from the
			// client as a string.
			res.put("vsId", att.getId());


			res.put("version", null2EmptyString(att.getVersion()));
			return res;
		} else if (obj.getClass().isArray()) {
			int len = Array.getLength(obj);

			// The cast assumes the array holds VWAttachment elements. A one-element array whose
			// only item is undefined collapses to [], so clients see an empty list instead of one
			// blank item. A zero-length array skips this check and also yields [].
			if ((len == 1) && attIsUndefined((VWAttachment) (Array.get(obj, 0)))) {
				// We have a single undefined attachment so return an empty array.
				JSONArray jsonArr = new JSONArray();

				return jsonArr;
			}

			JSONArray jsonArr = new JSONArray(len);
			for (int i = 0; i < len; i++) {
				Object item = Array.get(obj, i);
				// Each element goes through this method again, so an undefined attachment inside a
				// longer array becomes an empty object. For example, [A, undefined] gives [{...A},
				// {}].
				Object res = VWAttachment2JSON(item, requestId);
				jsonArr.add(res);
			}

			return jsonArr;
		}
		// Any other non-null type produces an empty object instead of an error.
		return new JSONObject();
	}

	/**
	 * Converts a specified VWStepElement object to JSONObject
	 *
	 * @param step
	 * @param isLaunchStepElement
	 * @param peResReq
	 * @return
	 * @throws Exception
	 */
	public static JSONObject VWStepElement2JSON(VWStepElement step,
			boolean isLaunchStepElement, PEResourceRequest peResReq)
			throws Exception {
		String method = "VWStepElement2JSON";

		// Without a request, a random UUID stands in as the request id, so the log method tag
		// below still carries an id.
		String requestId = null;
		if (peResReq == null) {
			requestId = UUID.randomUUID().toString();
		} else {
			requestId = peResReq.getRequestId();
		}

		String m_method = method + ":" + requestId;

		JSONObject parameters = new JSONObject();
		JSONObject attachments = new JSONObject();
		JSONObject systemProperties = new JSONObject();
		JSONObject workGroups = new JSONObject();

		// These section names are the keys that JSON2StepElementData, JSON2StepElementDataEx and
		// the GetFields methods read back.
		JSONObject res = new JSONObject();
		res.put("systemProperties", systemProperties);
		res.put("dataFields", parameters);
		res.put("attachments", attachments);
		res.put("workflowGroups", workGroups);

		JSONObject target = null;

		// These keys are filled for both open and launch steps. subject, workflowName and
		// workObjectNumber are among the keys JSON2StepElementData maps back to F_ fields.
		systemProperties.put("subject", step.getSubject());
		systemProperties.put("stepName", step.getStepName());
		systemProperties.put("stepId", step.getWorkOrderId()); // task id
		systemProperties.put("mapName", step.getCurrentMapName());
		systemProperties.put("authoredMapName", step.getAuthoredCurrentMapName());
		systemProperties.put("instruction", step.getStepDescription());
		systemProperties.put("workflowName", step.getWorkflowName());
		systemProperties.put("workObjectNumber", step.getWorkObjectNumber());

		// add caseFolderId for P8 step
		try {

			// Read inside its own try, so a step with no readable F_CaseFolder, or with a value
			// that is not a VWGuid, only logs at info level and omits the key. The rest of the
			// conversion still runs.
			String cfId = "";
			VWGuid caseFolderId = (VWGuid) step.getProperty("F_CaseFolder");
			if (caseFolderId != null) {
				cfId = caseFolderId.toString();
				systemProperties.put("caseFolderId", cfId);
			}
		} catch (Exception e) {
			logger.info("Get caseFolderId exception " + e.toString());
		}

		// add caseTaskId for P8 step
		try {

			String caId = "";
			// Same tolerant pattern for F_CaseTask. caseTaskId is left out when the value is null
			// or cannot be read.
			VWGuid caseTaskId = (VWGuid) step.getProperty("F_CaseTask");
			if (caseTaskId != null) {
				caId = caseTaskId.toString();
				systemProperties.put("caseTaskId", caId);
			}
		} catch (Exception e) {
			logger.info("Get caseTaskId exception " + e.toString());
		}

		// Launch step elements skip this block, so their JSON has no deadline, lock, comment,
		// originator or milestones keys.
		if (!isLaunchStepElement) // available only when open a step
		{
			systemProperties
					.put("deadline", JSONUtils.convertDateToString(step.getDeadline()));
			systemProperties.put("reminder", JSONUtils.convertDateToString(step.getReminder()));
			systemProperties.put("launchDate", JSONUtils.convertDateToString(step
					.getLaunchDate()));
			systemProperties.put("overdueStatus", step.getOverdue());
			systemProperties.put("originator", step.getOriginator());

			systemProperties.put("sourceDoc", null2EmptyString(step.getSourceDoc()));
			systemProperties.put("workflowNumber", step.getWorkflowNumber());
			systemProperties.put("canReassign", step.getCanReassign());
			systemProperties.put("canReturnToSource", step.getCanReturnToSource());

			systemProperties.put("comment", null2EmptyString(step.getComment()));

			// With no locked participant the output is an empty name and id -1. A null name or the
			// (NONE) placeholder is also reported as empty, while the id is still taken from the
			// participant.
			VWParticipant lockedUser = step.getLockedUserPx();
			String lockedUserName = "";
			long lockedUserId = -1;
			if (lockedUser != null) {
				lockedUserName = lockedUser.getParticipantName();
				if (lockedUserName != null) {
					if (lockedUserName.equals(USER_NONE)) {
						lockedUserName = "";
					}
				} else {
					lockedUserName = "";
				}
				lockedUserId = lockedUser.getUserId();
			}
			systemProperties.put("lockedBy", lockedUserName);
			systemProperties.put("lockedById", lockedUserId);

			// add milestones
			String path = "queues/"
					+ encode(step.getCurrentQueueName()) + "/stepelements/"
					+ encode(step.getWorkObjectNumber()) + "/milestones";
			// Queue name and work object number go through encode, which quotes values containing
			// '/'. Without a request the path stays relative; with one it is passed through
			// Helpers.buildURI.
			if (peResReq == null) {
				systemProperties.put("milestones", path);
			} else {
				systemProperties.put("milestones",
						Helpers.buildURI(peResReq, path));
			}
		}

		// responses is always present: the converted array when the step defines responses,
		// otherwise an empty array. selectedResponse is written only in the first case.
		String responses[] = step.getStepResponses();
		if (responses != null) {
			systemProperties.put("responses", JSONUtils.convertObject2JSONValue(responses,
					true));

			systemProperties.put("selectedResponse", null2EmptyString(step
					.getSelectedResponse()));
		} else {
			systemProperties.put("responses", new JSONArray());
		}

		// A null processor info converts to an empty object rather than failing.
		if (!isLaunchStepElement) // stepProcessor is available only when open a step
		{
			res.put("stepProcessor", VWStepProcessInfo2JSON(step
					.fetchStepProcessorInfo()));
		}

		// target is reused as a cursor, so each of the three loops below fills a different section
		// object.
		target = parameters;
		// The two integer arguments choose which parameters are returned, and each section uses
		// its own pair. A null result counts as zero parameters.
		VWParameter[] params = step.getParameters(31, 1);
		int nParams = (params == null ? 0 : params.length);
		logger.finest(m_className, m_method, "DataFields NumParams=" + nParams);
		for (int i = 0; i < nParams; i++) {
			// The authored name is the key in the section map and the argument to
			// getParameterValue, while the display name travels inside the item. The inbound
			// converters use the map key when writing values back.
			String paramName = params[i].getAuthoredName();
			JSONObject item = new JSONObject();
			int mode = params[i].getMode();
			item.put("name", params[i].getName());
			item.put("type", params[i].getFieldType());
			item.put("mode", mode);
			item.put("desc", params[i].getDescription());
			item.put("isArray", params[i].isArray());

			Object defaultValue = step.getParameterValue(paramName);
			item.put("value", JSONUtils.convertObject2JSONValue(defaultValue, params[i]
					.isArray()));

			// Mark writable fields as not yet modified
			if (mode == 2 || mode == 3) {
				// Only modes 2 and 3 get modified=false. A client must flip it to true before
				// JSON2StepElementData, JSON2StepElementDataEx or GetModifiedFieldsFromRequestJSON
				// will apply the field. GetFieldsFromRequestJSON ignores the flag.
				item.put("modified", false);
			}

			target.put(paramName, item);
		}

		target = attachments;
		params = step.getParameters(32, 1);
		nParams = (params == null ? 0 : params.length);
		logger.finest(m_className, m_method, "Attachments NumParams=" + nParams);

		for (int i = 0; i < nParams; i++) {
			String paramName = params[i].getAuthoredName();
			JSONObject item = new JSONObject();
			int mode = params[i].getMode();
			item.put("name", params[i].getName());
			item.put("type", params[i].getFieldType());
			item.put("mode", mode);
			item.put("desc", params[i].getDescription());
			item.put("isArray", params[i].isArray());
			Object defaultValue = step.getParameterValue(paramName);

			// get the attachment in Json format
			defaultValue = VWAttachment2JSON(defaultValue, requestId);

			item.put("value", defaultValue);

			// Mark writable fields as not yet modified
			if (mode == 2 || mode == 3) {
				item.put("modified", false);
			}

			target.put(paramName, item);
		}

		target = workGroups;
		// Workflow group parameters are requested with their own argument pair and are stored in
		// the workflowGroups section.
		params = step.getParameters(64, 3);
		nParams = (params == null ? 0 : params.length);
		logger.finest(m_className, m_method, "Participants NumParams=" + nParams);
		for (int i = 0; i < nParams; i++) {
			String paramName = params[i].getAuthoredName();
			JSONObject item = new JSONObject();
			int mode = params[i].getMode();

			item.put("name", params[i].getName());
			item.put("type", params[i].getFieldType());
			item.put("mode", mode);
			item.put("desc", params[i].getDescription());
			item.put("isArray", params[i].isArray());

			Object defaultValue = step.getParameterValue(paramName);
			// A single participant with an empty name or userId == -1 is
			// treated as unset; an empty array is returned instead.
			boolean undefined = false;
			if ((defaultValue != null) && (defaultValue instanceof VWParticipant[]))
			{
				VWParticipant[] participants = (VWParticipant[])defaultValue;
				if (participants.length == 1)
				{
					String name = participants[0].getParticipantName();
					long userId = participants[0].getUserId();
					// For example, a single participant named with only spaces counts as
					// undefined, and so does one with a proper name but userId -1.
					if ((name == null) || (name.trim().length() == 0) || (userId == -1))
					{
						undefined = true;
					}
				}
			}
			if (undefined)
			{
				item.put("value", new JSONArray());
			}
			else
			{
				// Null values, arrays of several participants, and a single valid participant all
				// go through the generic converter.
				item.put("value", JSONUtils.convertObject2JSONValue(defaultValue, params[i].isArray()));
			}

			// Mark writable fields as not yet modified
			if (mode == 2 || mode == 3) {
				item.put("modified", false);
			}

			target.put(paramName, item);
		}

		return res;
	}

	/**
	 * Converts a specified JSON object to StepElementData
	 *
	 * @param jsonObj
	 * @return
	 * @throws VWException
	 * @throws ParseException
	 * @throws JSONException
	 */
	public static StepElementData JSON2StepElementData(JSONObject jsonObj)
			throws VWException, ParseException, JSONException {
		String method = "JSON2StepElementData";

		// jsonObj must be non-null, because toString is called on it before anything else.
		logger.finest(m_className, method, "jsonObj: " + jsonObj.toString());

		// /* format -
		// { systemProperties: {...},
		// dataFields: {...}
		// }
		// */

		// Init my static structure
		synchronized (m_systemPropertiesType) {
			// One-time lazy fill: the first caller fills the table while holding its monitor, and
			// later callers see a non-empty map and skip this block. Each entry maps a JSON key to
			// a field name and to the type code that picks the conversion below.
			if (m_systemPropertiesType.isEmpty()) {
				m_systemPropertiesType.put("subject", new SystemPropertiesMap(
						"F_Subject", 2));

				m_systemPropertiesType.put("workflowName", new SystemPropertiesMap(
						"F_WorkflowName",
						2));
				m_systemPropertiesType.put("workObjectNumber",
						new SystemPropertiesMap("F_WobNum",
								2));

				m_systemPropertiesType.put("caseFolderId", new SystemPropertiesMap(
						"F_CaseFolder",
						512));

				m_systemPropertiesType.put("caseTaskId", new SystemPropertiesMap(
						"F_CaseTask",
						512));

				// following are available from a step to be updated or a
				// launch step to be launched
				m_systemPropertiesType.put("comment", new SystemPropertiesMap(
						"F_Comment", 2));
				// Declared with type 1, but the value stored below is one of three things: null,
				// the Integer[] flag array, or the original string when no responses list is
				// present.
				m_systemPropertiesType.put("selectedResponse",
						new SystemPropertiesMap("F_Responses",
								1)); // special.
									 // singular
									 // access
									 // to
									 // responses
			}
		}

		// dataFieldsMap collects system properties keyed by F_ field name. parametersMap collects
		// modified data fields, attachments and workflow groups keyed by authored name. A key
		// repeated across those sections is overwritten by the later section.
		HashMap dataFieldsMap = new HashMap();
		HashMap parametersMap = new HashMap();

		// take care of sysProperties first

		JSONObject systemProperties = (JSONObject) jsonObj
				.get("systemProperties");
		// Keys missing from the lookup table are ignored, including stepName, deadline and others
		// written by VWStepElement2JSON.
		if (systemProperties != null) {
			logger.finest(m_className, method, "JSON_SYSTEMPROPERTIES: "
					+ systemProperties.toString());

			Set skeys = systemProperties.keySet();

			Iterator skeyIterator = skeys.iterator();
			String k = "";

			while (skeyIterator.hasNext()) {
				k = (String) skeyIterator.next();
				if (m_systemPropertiesType.containsKey(k)) {
					TypeValue tv = new TypeValue();

					int type = (((SystemPropertiesMap) m_systemPropertiesType.get(k))
							.getTypeValue());

					tv.setType(type);
					Object value = null;
					// need to convert guid from string to VWGuid
					if (type == 512) // e.g.
									 // F_CaseFolder
					{
						// A non-empty string becomes a VWGuid, and an empty or missing one becomes
						// null. A non-string value fails the cast.
						String guid = (String) systemProperties.get(k);
						if (guid != null && guid.length() != 0) {
							value = new VWGuid(guid);
						} else {
							value = null;
						}
					} else if (type == 16) // time value
					{
						value = JSONUtils.convertStringToDate((String) systemProperties
								.get(k));
					} else {
						value = systemProperties.get(k);

						// only need to take care of selectedResponses as a
						// special case
						if (k.compareTo("selectedResponse") == 0) {
							// An empty string means no change and stores null. Otherwise the
							// responses array is turned into 0/1 flags: responses
							// ["Approve","Reject"] with "Reject" gives [0, 1]. A JSON null also
							// takes the else branch, so with a non-empty responses list it raises
							// the no-response error.
							if (value != null && ((String) value).length() == 0) {
								value = null; // no change
							} else {
								Integer[] responses = getSelectedResponseFromJSON(systemProperties);
								if (responses != null) {
									value = responses;
								}
							}
						}
					}
					tv.setValue(value);

					// use the field name e.g. F_Subject instead of subject as
					// the key
					dataFieldsMap.put(
							((SystemPropertiesMap) m_systemPropertiesType.get(k)).getName(),
							tv);
				}
			}
		} else {
			// systemProperties should not be null...
			logger.info(m_className, method, "systemProperties is null");
		}

		JSONObject parameters = null;
		parameters = (JSONObject) jsonObj.get("dataFields");
		logger.finest(m_className, method, "JSON_DATAFIELDS: "
				+ parameters);
		if (parameters != null) {
			Set keys = parameters.keySet();

			Iterator iterator = keys.iterator();
			String k = "";
			while (iterator.hasNext()) {
				k = (String) iterator.next();
				// Each entry must itself be a JSON object. Only items whose modified flag is true
				// are converted.
				JSONObject v = (JSONObject) parameters.get(k);

				// Only deal with fields that are marked as modified.
				if (isFieldModified(v)) {
					TypeValue tv = new TypeValue();
					tv.setType(((Number) v.get("type")).intValue());
					// get json parameter
					tv.setValue(getVWObjectFromJSONParameter(v, k));
					parametersMap.put(k, tv);
				}
			}
		}

		JSONObject attachments = null;

		attachments = (JSONObject) jsonObj.get("attachments");
		logger.finest(m_className, method, "JSON_ATTACHMENTS: "
				+ attachments);
		if (attachments != null) {
			Set keys = attachments.keySet();

			Iterator iterator = keys.iterator();
			String k = "";
			while (iterator.hasNext()) {
				k = (String) iterator.next();
				JSONObject v = (JSONObject) attachments.get(k);

				// Only deal with fields that are marked as modified.
				if (isFieldModified(v)) {

					TypeValue tv = new TypeValue();
					tv.setType(((Number) v.get("type")).intValue());
					// get json parameter
					tv.setValue(getVWAttachmentParamFromJSONParameter(v, k));
					parametersMap.put(k, tv);
				}
			}
		}

		// Workflow groups are treated as regular data fields here.
		JSONObject workflowGroups = null;

		workflowGroups = (JSONObject) jsonObj.get("workflowGroups");
		logger.finest(m_className, method, "JSON_WORKFLOWGROUPS: "
				+ workflowGroups);
		if (workflowGroups != null) {
			Set keys = workflowGroups.keySet();

			Iterator iterator = keys.iterator();
			String k = "";
			while (iterator.hasNext()) {
				k = (String) iterator.next();
				JSONObject v = (JSONObject) workflowGroups.get(k);

				// consistent with handling of other fields,
				// i.e. only deal with the ones marked as modified.
				if (isFieldModified(v)) {
					TypeValue tv = new TypeValue();

					int type = ((Number) v.get("type")).intValue();
					tv.setType(type);
					// Same generic conversion as data fields, so an empty participant array
					// becomes one participant with an empty name.
					tv.setValue(getVWObjectFromJSONParameter(v, k));
					parametersMap.put(k, tv);
				}
			}
		}

		// The result carries both maps and nothing else.
		StepElementData seData = new StepElementData();
		seData.setDataFieldsMap(dataFieldsMap);
		seData.setParametersMap(parametersMap);

		return seData;
	}

	/**
	 * Converts a specified object of a specified type from JSONObject to
	 * Vistaworks
	 *
	 * @param obj
	 * @param fieldType
	 * @return
	 * @throws ParseException
	 */
	private static Object convert2PEObject(Object obj, int fieldType)
			throws ParseException {
		if (obj == null) {
			return null;
		}

		Object value = null;

		// JSON numbers arrive as generic Number values, so type 1 is narrowed to int and type 8 to
		// double. Types 16 and 256 are parsed from date strings, and any other type passes through
		// unchanged. For example, 3.7 with type 1 becomes 3.
		switch (fieldType) {
		case 1:
			value = ((Number) obj).intValue();
			break;
		case 16:
		case 256:
			value = JSONUtils.convertStringToDate((String) obj);
			break;
		case 8:
			value = ((Number) obj).doubleValue();
			break;
		default:
			value = obj;
			break;
		}

		return value;
	}

	/**
	 * Checks to see if a json item can be used as a VWParam
	 *
	 * @param item
	 * @return
	 */
	private static boolean isValidJSON4VWParam(JSONObject item) {
		// All three keys must be present and non-null. name and modified are not required.
		boolean valid = (JSONUtils.get(item, "type") != null)
				&& (JSONUtils.get(item, "isArray") != null)
				&& (JSONUtils.get(item, "value") != null);

		return valid;
	}

	/**
	 * Converts a specified json item of a specified name from JSON to VWParam
	 *
	 * @param item
	 * @param itemName
	 * @return
	 * @throws VWException
	 * @throws JSONException
	 */
	private static Object getVWObjectFromJSONParameter(JSONObject item,
			String itemName) throws VWException, JSONException {
		// A null, empty or incomplete item raises the missing-parameter error, with the field name
		// as the message argument.
		if ((item == null) || (item.isEmpty()) || !isValidJSON4VWParam(item)) {
			throw new VWRESTException(9,
					VWRESTExceptionType.ERR_INVALID_PARAMS_MISSINGJSONPARAM,
					new Object[] { itemName });
		}
		try {
			int type = ((Number) item.get("type")).intValue();
			// isArray must be a JSON boolean. Any other type fails the cast and is reported by the
			// catch below as the same missing-parameter error.
			boolean isArray = (Boolean) item.get("isArray");
			Object fValue = item.get("value");

			if (isArray) {
				JSONArray jsArr = null;
				if (fValue instanceof JSONArray) {
					jsArr = (JSONArray) fValue;
				} else {
					// A non-array value for an array field is parsed as JSON text, so the string
					// "[1,2]" is accepted.
					jsArr = new JSONArray((String) fValue);
				}

				int nArrItems = (((jsArr == null) ? 0 : jsArr.size()));
				Object[] fValueArr = null;

				// An empty participant array gets a single empty participant
				if (nArrItems == 0 && type == 64) {
					fValueArr = new VWParticipant[1];
					fValueArr[0] = new VWParticipant("");
				} else if (nArrItems == 0) {
					switch (type) {
					case 4:
						fValueArr = new Boolean[0];
						break;
					case 16:
						fValueArr = new Date[0];
						break;
					case 8:
						fValueArr = new Double[0];
						break;
					case 1:
						fValueArr = new Integer[0];
						break;
					case 2:
					case 32:
					case 128:
					case 512:
						fValueArr = new String[0];
						break;
					default:
						fValueArr = new Object[0];
						break;
					}
				} else {
					// Non-empty arrays are Object[] whatever the type, with each element converted
					// separately.
					fValueArr = new Object[nArrItems];

					for (int j = 0; j < nArrItems; j++) {
						Object obj = jsArr.get(j);
						fValueArr[j] = convert2PEObject(obj, type);
					}
				}
				return fValueArr;
			}

			return convert2PEObject(fValue, type);
		} catch (Throwable t) {
			// Any failure in the try block, such as a bad cast or an unparsable date, is rewrapped
			// as the missing-parameter error with the cause attached.
			throw new VWRESTException(9,
					VWRESTExceptionType.ERR_INVALID_PARAMS_MISSINGJSONPARAM, t,
					new Object[] { itemName });
		}
	}

	/**
	 * Returns an attachedment for a specified JSON object
	 *
	 * @param jsAtt
	 * @return
	 * @throws VWException
	 * @throws JSONException
	 */
	private static VWAttachment getAVWAttachmentFromJSON(JSONObject jsAtt)
			throws VWException, JSONException {
		// A null item yields a null attachment, while an empty object yields a VWAttachment with
		// nothing set.
		if (jsAtt == null) {
			return null;
		}

		VWAttachment vwAtt = new VWAttachment();

		if (jsAtt.isEmpty()) {
			// Return empty attachment. Nothing is set.
			return vwAtt;
		}

		Number iVal = null;
		// Each key is applied only when present, so a missing key leaves that property as the new
		// VWAttachment has it.
		if ((iVal = (Number) JSONUtils.get(jsAtt, "type")) != null) {
			vwAtt.setType(iVal.intValue());
		}

		String sVal = null;
		if ((sVal = (String) JSONUtils.get(jsAtt, "title")) != null) {
			vwAtt.setAttachmentName(sVal);
		}

		if ((sVal = (String) JSONUtils.get(jsAtt, "desc")) != null) {
			vwAtt.setAttachmentDescription(sVal);
		}

		if ((sVal = (String) JSONUtils.get(jsAtt, "libraryName")) != null) {
			vwAtt.setLibraryName(sVal);
		}

		if ((iVal = (Number) JSONUtils.get(jsAtt, "libraryType")) != null) {
			vwAtt.setLibraryType(iVal.intValue());
		}

		// vsId must be a string here; a numeric id fails the cast.
		if ((sVal = (String) JSONUtils.get(jsAtt, "vsId")) != null) {
			vwAtt.setId(sVal);
		}

		// Unlike the other keys, version is set unconditionally, so an absent version is passed as
		// null.
		vwAtt.setVersion((String) JSONUtils.get(jsAtt, "version"));
		return vwAtt;
	}

	/**
	 * Converts a specified JSON item of a specified name to VWAttachment
	 *
	 * @param item
	 * @param itemName
	 * @return
	 * @throws VWException
	 * @throws JSONException
	 */
	private static Object getVWAttachmentParamFromJSONParameter(
			JSONObject item, String itemName) throws VWException, JSONException {
		if ((item == null) || (item.isEmpty()) || !isValidJSON4VWParam(item)) {
			throw new VWRESTException(9,
					VWRESTExceptionType.ERR_INVALID_PARAMS_MISSINGJSONPARAM,
					new Object[] { itemName });
		}

		try {
			int type = ((Number) item.get("type")).intValue();
			// Attachment fields accept only type 32. Any other type raises the
			// invalid-attachment-type error.
			if (type != 32) {
				throw new VWRESTException(9,
						VWRESTExceptionType.ERR_INVALID_PARAMS_INVATTACHMENT_TYPE,
						new Object[] { itemName });
			}

			boolean isArray = (Boolean) item.get("isArray");
			Object fValue = item.get("value");
			if (isArray) {
				JSONArray jsArr = null;
				if (fValue instanceof JSONArray) {
					jsArr = (JSONArray) fValue;
				} else // treat fValue as a string arr
				{
					// A string value is parsed as JSON array text, the same way as for other array
					// fields.
					jsArr = new JSONArray((String) fValue);
				}
				int nArrItems = (((jsArr == null) ? 0 : jsArr.size()));

				// An empty array yields VWAttachment[0], unlike the single-placeholder handling
				// used for empty participant arrays.
				if (nArrItems == 0) {
					return new VWAttachment[0];
				}

				Object[] fValueArr = new VWAttachment[nArrItems];

				for (int j = 0; j < nArrItems; j++) {
					// Each element must be a JSON object. An empty element yields an attachment
					// with nothing set.
					JSONObject jso = (JSONObject) jsArr.get(j);
					fValueArr[j] = getAVWAttachmentFromJSON(jso);
				}
				fValue = (Object) fValueArr;
				return fValue;
			}

			// A single attachment value must be a JSON object, or null, which yields null.
			fValue = getAVWAttachmentFromJSON((JSONObject) fValue);

			return fValue;
		} catch (VWException vwe) {
			// A VWException is rethrown unchanged so its specific error type reaches the caller.
			// Other exceptions become the missing-parameter error.
			throw vwe;
		} catch (Exception e) {
			throw new VWRESTException(9,
					VWRESTExceptionType.ERR_INVALID_PARAMS_MISSINGJSONPARAM, e,
					new Object[] { itemName });
		}
	}

	/**
	 * Gets and returns the selected response from a specified JSON object
	 *
	 * @param systemProperties
	 * @return
	 * @throws JSONException
	 */
	protected static Integer[] getSelectedResponseFromJSON(
			JSONObject systemProperties) throws JSONException {
		// Returns null when the responses list is missing or empty, so callers leave F_Responses
		// untouched.
		JSONArray jsonArray = (JSONArray) JSONUtils.get(systemProperties,
				"responses");
		if (jsonArray == null || jsonArray.size() == 0) {
			return null;
		}

		String[] responses = (String[]) jsonArray.toArray((Object[]) new String[0]);
		String selectedResponse = (String) JSONUtils.get(systemProperties,
				"selectedResponse");
		// Once a list is present, a missing or blank selectedResponse is an error.
		if ((selectedResponse == null) || (selectedResponse.trim().length() == 0)) {
			throw new VWRESTException(9,
					VWRESTExceptionType.ERR_INVALID_PARAMS_NORESPONSE, new Object[0]);
		}
		int nResp = responses.length;
		Integer[] res = new Integer[nResp];
		// Every entry equal to the selection gets 1, so [A,B,A] with A gives [1,0,1]. A selection
		// not in the list gives all zeros without an error.
		for (int i = 0; i < nResp; i++) {
			if (selectedResponse.equals(responses[i])) {
				res[i] = 1;
			} else {
				res[i] = 0;
			}
		}
		return res;
	}

	/**
	 * Extracts Request JSON data into fieldNames and fieldValues lists.
	 *
	 * @param reqJSONObj
	 * @param fieldNames
	 * @param fieldValues
	 * @throws Exception
	 */
	public static void GetFieldsFromRequestJSON(JSONObject reqJSONObj,
			ArrayList<String> fieldNames, ArrayList<Object> fieldValues)
			throws Exception {
		// The output lists must be supplied. A null request is allowed and leaves them unchanged.
		if ((fieldNames == null) || (fieldValues == null)) {
			throw new VWRESTException(9,
					VWRESTExceptionType.ERR_INVALID_PARAMS_REQUEST_EMPTY, new Object[0]);
		}

		if (reqJSONObj != null) {
			JSONObject systemProperties = (JSONObject) JSONUtils.get(reqJSONObj,
					"systemProperties");
			JSONObject parameters = (JSONObject) JSONUtils.get(reqJSONObj,
					"dataFields");
			JSONObject attachments = (JSONObject) JSONUtils.get(reqJSONObj,
					"attachments");
			JSONObject workflowGroups = (JSONObject) JSONUtils.get(reqJSONObj,
					"workflowGroups");

			if (systemProperties != null) {
				// F_Responses is added before F_Subject, and F_Subject only when the subject is
				// non-blank.
				Integer[] responses = getSelectedResponseFromJSON(systemProperties);
				if (responses != null) {
					fieldNames.add("F_Responses");
					fieldValues.add(responses);
				}
				String subject = (String) JSONUtils.get(systemProperties, "subject");
				if ((subject != null) && (subject.trim().length() > 0)) {
					fieldNames.add("F_Subject");
					fieldValues.add(subject);
				}
			}

			// Unlike GetModifiedFieldsFromRequestJSON, every item is converted whether or not it
			// is marked modified, so each one needs type, isArray and value. Names and values are
			// appended in step, so index i of fieldNames matches index i of fieldValues.
			if (parameters != null) {
				Set keys = parameters.keySet();
				String k = "";
				for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
					k = (String) iterator.next();
					JSONObject v = (JSONObject) parameters.get(k);
					fieldNames.add(k);
					fieldValues.add(getVWObjectFromJSONParameter(v, k));
				}
			}

			if (attachments != null) {
				Set keys = attachments.keySet();
				String k = "";
				for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
					k = (String) iterator.next();
					JSONObject v = (JSONObject) attachments.get(k);
					fieldNames.add(k);
					fieldValues.add(getVWAttachmentParamFromJSONParameter(v, k));
				}
			}

			if (workflowGroups != null) {
				Set keys = workflowGroups.keySet();
				String k = "";
				for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
					k = (String) iterator.next();
					JSONObject v = (JSONObject) workflowGroups.get(k);
					fieldNames.add(k);
					fieldValues.add(getVWObjectFromJSONParameter(v, k));
				}
			}
		}
	}

	/**
	 * Extracts Request JSON data into fieldNames and fieldValues lists. Will
	 * skip over fields that were not modified.
	 *
	 * @param reqJSONObj
	 * @param fieldNames
	 * @param fieldValues
	 * @throws VWException
	 * @throws JSONException
	 */
	public static void GetModifiedFieldsFromRequestJSON(JSONObject reqJSONObj,
			ArrayList<String> fieldNames, ArrayList<Object> fieldValues)
			throws VWException, JSONException {

		// Here a null or empty request is an error. systemProperties is not read at all, so
		// subject and responses are not returned.
		if ((fieldNames == null) || (fieldValues == null) || (reqJSONObj == null)
				|| reqJSONObj.isEmpty()) {
			throw new VWRESTException(9,
					VWRESTExceptionType.ERR_INVALID_PARAMS_REQUEST_EMPTY, new Object[0]);
		}

		JSONObject parameters = (JSONObject) JSONUtils.get(reqJSONObj,
				"dataFields");
		JSONObject attachments = (JSONObject) JSONUtils.get(reqJSONObj,
				"attachments");
		JSONObject workflowGroups = (JSONObject) JSONUtils.get(reqJSONObj,
				"workflowGroups");

		if (parameters != null) {
			Set keys = parameters.keySet();
			String k = "";
			for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
				k = (String) iterator.next();
				JSONObject v = (JSONObject) parameters.get(k);
				// Unmodified items are skipped before validation, so an incomplete but unmodified
				// item does not cause an error.
				if (isFieldModified(v)) {
					fieldNames.add(k);
					fieldValues.add(getVWObjectFromJSONParameter(v, k));
				}
			}
		}

		if (attachments != null) {
			Set keys = attachments.keySet();
			String k = "";
			for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
				k = (String) iterator.next();
				JSONObject v = (JSONObject) attachments.get(k);
				if (isFieldModified(v)) {
					fieldNames.add(k);
					fieldValues.add(getVWAttachmentParamFromJSONParameter(v, k));
				}
			}
		}

		if (workflowGroups != null) {
			Set keys = workflowGroups.keySet();
			String k = "";
			for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
				k = (String) iterator.next();
				JSONObject v = (JSONObject) workflowGroups.get(k);
				if (isFieldModified(v)) {
					fieldNames.add(k);
					fieldValues.add(getVWObjectFromJSONParameter(v, k));
				}
			}
		}
	}

	/**
	 * Converts a specified domain name to DN
	 *
	 * @param session
	 * @param domainName
	 * @return
	 * @throws VWException
	 */
	public static String getDomainDn(VWSession session, String domainName)
			throws VWException {
		// A name containing '=' is returned as is. A null domainName throws NullPointerException
		// here.
		if (domainName.contains("=")) {
			// assume this is a distinguished name
			return domainName;
		}

		VWSecurityDomain[] domains = session.fetchSecurityDomains();
		String domainDn = null;
		if (domains.length > 0) {
			for (int i = 0; i < domains.length; i++) {
				// The match is an exact, case-sensitive comparison against each domain's toString.
				// No match leaves domainDn null.
				if (domains[i].toString().compareTo(domainName) == 0) {
					domainDn = domains[i].getDomainName();
					break;
				}
			}
		}
		return domainDn;
	}

	/**
	 * Checks to see if a field is marked as modified.
	 * 
	 * @param param
	 * @return
	 * @throws JSONException 
	 */
	private static boolean isFieldModified(JSONObject param) throws JSONException {
		boolean isModified = false;
		// A missing flag and false both count as unmodified. A non-boolean value fails the cast.
		Boolean modified = (Boolean)JSONUtils.get(param, "modified");
		if ((modified != null) && modified)
		{
			isModified = true;
		}
		return isModified;
	}
	
	/**
	 * Converts VWStepProcessorInfo to JSONObject
	 * 
	 * @param p
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject VWStepProcessInfo2JSON(VWStepProcessorInfo p)
			throws JSONException {
		JSONObject pJSON = new JSONObject();
		// A null processor info yields an empty object.
		if (p == null) {
			return pJSON;
		}

		pJSON.put("name", p.getName());
		pJSON.put("id", p.getId());
		pJSON.put("appType", p.getAppType());
		pJSON.put("processorType", p.getProcessorType());
		pJSON.put("width", p.getWidth());
		pJSON.put("height", p.getHeight());
		pJSON.put("applicationName", p.getApplicationName());

		// Keys must be Integer and values String. Each key becomes its string form in the output,
		// so 2 becomes "2".
		Hashtable locations = p.getLocations();
		JSONObject locJSON = new JSONObject();
		Set keys = locations.keySet();
		for (Iterator iterator = keys.iterator(); iterator
				.hasNext();) {
			Integer webAppId = (Integer) iterator.next();
			String location = (String) locations.get(webAppId);
			locJSON.put(webAppId.toString(), location);
		}

		pJSON.put("locations", locJSON);
		return pJSON;
	}

	/**
	 * Converts VWStepProcessorInfo Array to JSONObject
	 * 
	 * @param processors
	 * @return
	 * @throws JSONException
	 */
	protected static JSONObject VWStepProcessorInfoArr2JSON(
			VWStepProcessorInfo processors[]) throws JSONException {
		JSONObject processorsJSON = new JSONObject();

		// Processors are keyed by id as a string, so two processors with the same id leave only
		// the later one.
		for (int i = 0; i < processors.length; i++) {
			VWStepProcessorInfo p = processors[i];
			processorsJSON.put(Integer.toString(p.getId()),
					VWStepProcessInfo2JSON(p));
		}

		return processorsJSON;
	}

	/**
	 * Converts specified StepElementDataEx to JSONObject
	 * 
	 * @param launchStepDataEx
	 * @param peResReq
	 * @return
	 * @throws Exception
	 */
	public static JSONObject stepElementDataEx2JSON(
			StepElementDataEx launchStepDataEx, PEResourceRequest peResReq)
			throws Exception {
		// Reuses the step converter with the launch flag set, so the lock, deadline, milestones
		// and stepProcessor output is omitted.
		return VWStepElement2JSON(launchStepDataEx.getStepElement(), true,
				peResReq);
	}

	/**
	 * Converts a specified JSON object to StepElementDataEx
	 * 
	 * @param jsonObj
	 * @return
	 * @throws VWException
	 * @throws ParseException
	 * @throws JSONException
	 */
	public static StepElementDataEx JSON2StepElementDataEx(JSONObject jsonObj)
			throws VWException, ParseException, JSONException {
		String method = "JSON2StepElementDataEx";

		logger.finest(m_className, method, "jsonObj: " + jsonObj.toString());
		// /* format -
		// { systemProperties: {...},
		// dataFields: {...},
		// attachments: {...},
		// workflowGroups: { ...}
		// }
		// */

		StepElementDataEx launchStepdataEx = null;

		JSONObject systemProperties = null;
		// Unlike JSON2StepElementData, a missing systemProperties section is an error here,
		// because the result is constructed from its workObjectNumber and workflowName.
		systemProperties = (JSONObject) JSONUtils.get(jsonObj, "systemProperties");
		if (systemProperties != null) {
			// workObjectNumber, workflowName, responses (selectedReponse)
			// subject, comment, responses
			String workObjectNumber = null;
			workObjectNumber = (String) JSONUtils.get(systemProperties, "workObjectNumber");

			String workflowName = null;
			workflowName = (String) JSONUtils.get(systemProperties, "workflowName");
			launchStepdataEx = new StepElementDataEx(workObjectNumber,
					workflowName);

			// comment and subject are applied whenever the key exists, even with an empty value.
			// selectedResponse is passed as its raw string, and only when non-empty.
			if (systemProperties.containsKey("comment")) {
				launchStepdataEx.setComment((String) systemProperties
						.get("comment"));
			}
			if (systemProperties.containsKey("subject")) {
				launchStepdataEx.setSubject((String) systemProperties
						.get("subject"));
			}

			String selectedResponse = (String) JSONUtils.get(systemProperties,
					"selectedResponse");

			if ((selectedResponse != null) && (selectedResponse.length() > 0)) {
				launchStepdataEx.setSelectedResponse(selectedResponse);
			}
		} else {
			logger.info("sysProperties is null"); // should not be null...
			throw new VWRESTException(9,
					VWRESTExceptionType.ERR_INVALID_PARAMS_MISSINGJSONPARAM,
					new Object[] { "systemProperties" });
		}

		JSONObject parameters = null;
		parameters = (JSONObject) JSONUtils.get(jsonObj, "dataFields");
		logger.finest(m_className, method, "JSON_DATAFIELDS: "
				+ parameters);

		if (parameters != null) {
			Set keys = parameters.keySet();
			String k = "";
			for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
				k = (String) iterator.next();
				JSONObject v = (JSONObject) parameters.get(k);

				// Only deal with fields that are marked as modified.
				if (isFieldModified(v)) {
					// Modified values are set directly on the launch data by authored name, in the
					// order dataFields, attachments, workflowGroups.
					launchStepdataEx.setParameterValue(k,
							getVWObjectFromJSONParameter(v, k));
				}
			}
		}

		JSONObject attachments = null;
		attachments = (JSONObject) JSONUtils.get(jsonObj, "attachments");
		logger.finest(m_className, method, "JSON_ATTACHMENTS: "
				+ attachments);

		if (attachments != null) {
			Set keys = attachments.keySet();
			String k = "";
			for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
				k = (String) iterator.next();
				JSONObject v = (JSONObject) attachments.get(k);

				// Only deal with fields that are marked as modified.
				if (isFieldModified(v)) {
					launchStepdataEx.setParameterValue(k,
							getVWAttachmentParamFromJSONParameter(v, k));
				}
			}
		}

		JSONObject workflowGroups = null;
		workflowGroups = (JSONObject) JSONUtils.get(jsonObj, "workflowGroups");
		logger.finest(m_className, method, "JSON_WORKFLOWGROUPS: "
				+ workflowGroups);

		if (workflowGroups != null) {
			Set keys = workflowGroups.keySet();
			String k = "";
			for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
				k = (String) iterator.next();
				JSONObject v = (JSONObject) workflowGroups.get(k);

				// Only deal with fields that are marked as modified.
				if (isFieldModified(v)) {
					launchStepdataEx.setParameterValue(k,
							getVWObjectFromJSONParameter(v, k));
				}
			}
		}

		return launchStepdataEx;

	}

	/**
	 * Performs URLEncoding
	 * 
	 * @param str
	 * @return
	 * @throws Exception
	 */
	public static String encode(String str) throws Exception {
		String encoded = null;

		// A value containing '/' is wrapped in double quotes before encoding, so a/b becomes
		// %22a%2Fb%22. Form encoding also turns spaces into '+'. A null str throws
		// NullPointerException.
		if (str.indexOf("/") >= 0) {
			str = "\"" + str + "\"";
		}
		encoded = URLEncoder.encode(str, "UTF-8");

		return encoded;
	}

	/**
	 * Describes a role with its name, description and a link. The link is URIRolePrefix plus the
	 * encoded authored name, passed through Helpers.buildURI and stored under the caller-chosen
	 * URIkey.
	 */
	public static JSONObject VWRoleRef2JSON(VWRole vwRole,
			String URIRolePrefix, PEResourceRequest peResReq, String URIkey)
			throws Exception {
		JSONObject item = new JSONObject();

		item.put("name", vwRole.getName());
		item.put("description", vwRole.getDescription());
		String roleUri = URIRolePrefix + encode(vwRole.getAuthoredName());
		item.put(URIkey, Helpers.buildURI(peResReq, roleUri));
		return item;
	}

	public static JSONArray VWParticipants2JSON(VWSession session,
			VWParticipant[] participants) throws Exception {
		JSONArray result = new JSONArray();
		// Null or empty input returns [] without contacting the session.
		if (participants == null || participants.length == 0) {
			return result;
		}
		int len = participants == null ? 0 : participants.length;
		String pName[] = new String[len];

		for (int j = 0; j < len; j++) {
			VWParticipant p = participants[j];
			pName[j] = p.toString();
		}
		// One batched lookup serves all participants, and its results are read by the same index
		// as participants.
		VWUserInfo[] userInfos = session.fetchUserInfoList(pName);
		for (int i = 0; i < len; i++) {
			VWParticipant participant = participants[i];
			String name = participant.toString();
			String displayName = participant.getDisplayName();
			Boolean isGroup = participant.isGroup();

			JSONObject item = new JSONObject();
			item.put("name", name);
			item.put("displayName", displayName);
			String email = null;
			// An email is set only for non-group participants with user info. An empty address is
			// written as null.
			if (userInfos[i] != null && !isGroup) {
				// only for users
				email = userInfos[i].getEMailAddress();
			}
			if (email != null) {
				if (email.length() == 0) {
					email = null;
				}
			}
			item.put("email", email);
			item.put("isGroup", isGroup);

			// add the domain to the response
			item.put("realm", participant.getDomainName());

			result.add(item);
		}
		return result;
	}

	/**
	 * A null map yields null. A missing key falls back to its lower-case form, so "Filter" tries
	 * "Filter" and then "filter".
	 */
	public static List<String> getParam(HashMap<String, List<String>> params,
			String key) {
		if (params == null) {
			return null;
		}
		List<String> val = params.get(key);

		// fall back to the lower case key
		if (val == null && key != null) {
			val = params.get(key.toLowerCase());
		}

		return val;
	}

}
