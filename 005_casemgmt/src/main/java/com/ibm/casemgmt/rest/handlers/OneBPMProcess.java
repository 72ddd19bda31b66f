/*
 * Answers a GET request with the data fields of a BPM process, split into inputs and outputs.
 * startRetrievingOneBPMProcess first validates the design object store. It then loads the named
 * connection definition from that store and takes its target object store. generateJSONResponse
 * asks ProcessModel for the fields of the path's process at a snapshot or at the tip.
 * convertFieldType and convertCardinality map each field to JSON values, and any field whose type
 * is not one of the five simple types is left out of the result.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.onebpm.ProcessModel;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.json.OrderedJSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OneBPMProcess extends BaseHandler {
	// ==============================================================
	// STATICS
	// ==============================================================

	// LOGGER
	// ---------------------------------------------
	private static final Log logger;
	private static final String CLASS_NAME = "OneBPMProcess";

	/**
	 * These names are matched case-insensitively in convertFieldType, so "string" and "STRING"
	 * both count as TYPE_STRING.
	 */
	private static final String TYPE_STRING = "String";
	private static final String TYPE_BOOLEAN = "Boolean";
	private static final String TYPE_INTEGER = "Integer";
	private static final String TYPE_DECIMAL = "Decimal";
	private static final String TYPE_DATE = "Date";

	// ==============================================================
	// METHODS
	// ==============================================================

	// get OneBPM Process Configuration
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		final String METHOD_NAME = "onGet" + ":" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
		try {
			return startRetrievingOneBPMProcess(acmRequest);
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
		}
	}

	// top level dispatcher of onGet response
	// ---------------------------------------------------------------
	private IACMResourceResponse startRetrievingOneBPMProcess(ACMResourceRequest acmRequest) throws Exception {
		String processAppID = null;
		String snapshotId = null;
		boolean isTip = false;
		// When processAppId is present, its value becomes the snapshot id and isTip is set. For
		// example, processAppId=X gives snapshotId X and isTip true, and SnapshotId is then never
		// read. A present but empty processAppId gives "" rather than null, so it still takes this
		// branch.
		if (acmRequest.getRequestParams().containsKey("processAppId"))
		{
			processAppID = acmRequest.getRequestParamOne("processAppId", "");
			snapshotId = processAppID;
			isTip = true;		
		}
		
		// Without processAppId, a non-empty SnapshotId is required and isTip stays false.
		if (processAppID == null)
			snapshotId = acmRequest.getRequiredRequestParameterNonEmptyValue("SnapshotId");
		// The process id comes from the URL path, not from the query parameters.
		String processId = acmRequest.getPathHelper().getParameter("processId");

		String desObjStore = acmRequest.getRequiredRequestParameter("DesignObjectStore");
		String connDef = "";
		try
		{
			// ConnectionDefinition is preferred. If it is absent, the CaseMgmtException leads to a
			// retry with ConnectionDefinitionName, and if that is also absent its exception
			// propagates.
			connDef= acmRequest.getRequiredRequestParameter("ConnectionDefinition");	
		}
		catch (CaseMgmtException cme)
		{
			connDef= acmRequest.getRequiredRequestParameter("ConnectionDefinitionName");	
		}

		
		//Get the connection definition
		ObjectStoreReference designOS = new ObjectStoreReference( new DomainReference( acmRequest.getCEURI() ), desObjStore );	
		try
		{
			// The returned object is not kept; this fetch only proves that the design store
			// exists, with not-found mapped to an invalid-parameter error carrying the store name.
			designOS.fetchCEObject();
		}
		catch( com.filenet.api.exception.EngineRuntimeException ere )
		{
			if ( ere.getExceptionCode() == com.filenet.api.exception.ExceptionCode.E_OBJECT_NOT_FOUND )
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0080E.INVALID_REQUEST_PARAM_VALUE",
						com.ibm.casemgmt.api.constants.ErrorCategory.NOT_FOUND,
						new Object[] { "TargetObjectStore", desObjStore } );
			}
			else
			{
				throw ere;
			}
		}

		// The connection definition is read from the design store, and its target store is where
		// the process model is looked up.
		ConnectionDefinition connProf = ConnectionDefinition.fetchConnectionDefinition(designOS, connDef);
		ObjectStoreReference targetOsRef = connProf.getTargetObjectStoreReference();
						
		return generateJSONResponse(targetOsRef, processId, snapshotId, isTip);
	}

	// generate JSON response for the process data fields
	// ---------------------------------------------------------------
	private IACMResourceResponse generateJSONResponse(ObjectStoreReference targetOsRef, String processId, String snapshotId, boolean isTip)
			throws JSONException {

		// The model is built from references without a fetch; fetchDataFields does the retrieval,
		// and its isTip flag picks between the tip and the given snapshot.
		ProcessModel pm = ProcessModel.getFetchlessProcessModel(targetOsRef, processId, snapshotId);
		ProcessModel.FetchDataFieldsResult dataFieldsResult = pm.fetchDataFields(isTip);

		List<ProcessModel.DataField> bpmInputFieldList = dataFieldsResult.getInputFields();
		List<ProcessModel.DataField> bpmOutputFieldList = dataFieldsResult.getOutputFields();

		JSONArray fieldList = new JSONArray();

		// Inputs are added first and outputs second, so every "in" entry precedes every "out"
		// entry, each group in the order ProcessModel returned it.
		Iterator<ProcessModel.DataField> it = bpmInputFieldList.iterator();
		while (it.hasNext()) {
			ProcessModel.DataField bpmField = it.next();
			String fieldType = convertFieldType(bpmField.getTypeName());
			// "object" marks an unsupported type, and such fields are skipped rather than sent
			// with a placeholder type.
			if (!fieldType.equals("object")) {
				OrderedJSONObject field = new OrderedJSONObject();
				field.put("FieldName", bpmField.getName());
				field.put("FieldType", fieldType);
				field.put("Description", bpmField.getDescription());
				field.put("Cardinality", convertCardinality(bpmField.isList()));
				field.put("Direction", "in");
				fieldList.add(field);
			}
		}

		it = bpmOutputFieldList.iterator();
		while (it.hasNext()) {
			ProcessModel.DataField bpmField = it.next();
			String fieldType = convertFieldType(bpmField.getTypeName());
			if (!fieldType.equals("object")) {
				OrderedJSONObject field = new OrderedJSONObject();
				field.put("FieldName", bpmField.getName());
				field.put("FieldType", fieldType);
				field.put("Description", bpmField.getDescription());
				field.put("Cardinality", convertCardinality(bpmField.isList()));
				field.put("Direction", "out");
				fieldList.add(field);
			}
		}

		JSONObject icmDataFields = new JSONObject();
		icmDataFields.put("DataFields", fieldList);

		return new JSONACMResourceResponse(HttpServletResponse.SC_OK, icmDataFields);
	}

	/**
	 * For example, "DECIMAL" becomes "float" and "Date" becomes "datetime". Any unlisted type name
	 * becomes "object", which makes the caller drop the field.
	 */
	private String convertFieldType(String type) {
		String fieldType = null;

		if (type.equalsIgnoreCase(TYPE_INTEGER))
			fieldType = "integer";
		else if (type.equalsIgnoreCase(TYPE_DECIMAL))
			fieldType = "float";
		else if (type.equalsIgnoreCase(TYPE_BOOLEAN))
			fieldType = "boolean";
		else if (type.equalsIgnoreCase(TYPE_STRING))
			fieldType = "string";
		else if (type.equalsIgnoreCase(TYPE_DATE))
			fieldType = "datetime";
		else
			fieldType = "object";

		return fieldType;
	}
	
	/**
	 * A list field maps to "multi" and any other field to "single".
	 */
	private String convertCardinality(boolean isList)
	{
		String cardinality = null;
		if (isList)
			cardinality = "multi";
		else
			cardinality = "single";
		return cardinality;
	}

	// ==============================================================
	// STATIC INITIALIZER
	// ==============================================================
	static {
		// Uses the same log category as OneBPMConfiguration, so both handlers' traces appear
		// together.
		logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	}
}
