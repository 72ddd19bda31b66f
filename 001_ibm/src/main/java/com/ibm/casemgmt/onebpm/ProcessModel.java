package com.ibm.casemgmt.onebpm;

import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The data model of one BPD process in a snapshot of the OneBPM server: its input and output
 * data fields.
 */
public final class ProcessModel extends ResourceObject {
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	private static final String CLASS_NAME = ProcessModel.class.getSimpleName();

	private static final String DATAMODEL = "dataModel";
	private static final String INPUTS = "inputs";
	private static final String OUTPUTS = "outputs";
	private static final String NAME = "name";
	private static final String TYPE = "type";
	private static final String ISLIST = "isList";
	private static final String DESCRIPTION = "description";

	/**
	 * The simple types a data field can have; every other type is COMPLEX.
	 */
	public enum DataFieldType {
		STRING, INTEGER, DECIMAL, BOOLEAN, DATE, COMPLEX
	}

	/**
	 * One input or output variable of the process.
	 */
	public static final class DataField {
		private final String name;
		private final String typeName;
		private final boolean isList;
		private final String description;

		private DataField(String name, String typeName, boolean isList, String description) {
			this.name = name;
			this.typeName = typeName;
			this.isList = isList;
			this.description = description;
		}

		public String getName() {
			return name;
		}

		/**
		 * @return the type name as the server gives it, e.g. "String" or "Decimal"
		 */
		public String getTypeName() {
			return typeName;
		}

		public DataFieldType getType() {
			for (DataFieldType type : DataFieldType.values()) {
				if (type.name().equalsIgnoreCase(typeName)) {
					return type;
				}
			}
			return DataFieldType.COMPLEX;
		}

		public boolean isList() {
			return isList;
		}

		public String getDescription() {
			return description;
		}
	}

	/**
	 * The input and output fields of the process, each list unmodifiable.
	 */
	public static final class FetchDataFieldsResult {
		private final List<DataField> inputFields;
		private final List<DataField> outputFields;

		private FetchDataFieldsResult(List<DataField> inputFields, List<DataField> outputFields) {
			this.inputFields = inputFields;
			this.outputFields = outputFields;
		}

		public List<DataField> getInputFields() {
			return inputFields;
		}

		public List<DataField> getOutputFields() {
			return outputFields;
		}
	}

	private final String bpdId;
	private final String snapshotId;

	/**
	 * Refers to the process model without contacting the server; the connection information comes
	 * from the target object store, as for {@link ProcessServer#getFetchlessProcessServer}.
	 */
	public static ProcessModel getFetchlessProcessModel(ObjectStoreReference targetOsRef, String bpdId,
			String snapshotId) {
		OneBPMConnectionInfo connInfo = null;
		try {
			connInfo = TargetObjectStoreCallCache.getInstance(targetOsRef).getOneBPMConnectionInfo();
		} catch (CaseMgmtException e) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0496W.IBM_BPM_INTEGRATION_DATA_NOT_FOUND", ErrorCategory.PRECONDITION_FAILED);
		}
		if (connInfo == null) {
			throw new IllegalArgumentException();
		}
		return new ProcessModel(connInfo, bpdId, snapshotId);
	}

	private ProcessModel(OneBPMConnectionInfo connInfo, String bpdId, String snapshotId) {
		super(connInfo);
		this.bpdId = bpdId;
		this.snapshotId = snapshotId;
	}

	public String getBpdId() {
		return bpdId;
	}

	public String getSnapshotId() {
		return snapshotId;
	}

	public FetchDataFieldsResult fetchDataFields() {
		return fetchDataFields(false);
	}

	/**
	 * Reads the data model of the process from the server.
	 * 
	 * @param isTip
	 *            whether the snapshot is the tip of its branch
	 * @return the input and output fields; both empty when the server has no content (204)
	 */
	public FetchDataFieldsResult fetchDataFields(boolean isTip) {
		final String method = "fetchDataFields()";
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		try {
			OneBPMResponse response = new OneBPMRequestHandler().readProcessModel(this.connInfo, bpdId, snapshotId,
					isTip);
			PreProcessResponseResult preProcessResult = preProcessResponse(response);
			switch (preProcessResult.getStatusCode()) {
			case HttpURLConnection.HTTP_OK:
				return generateDataFields(preProcessResult.getResponseJson());
			case HttpURLConnection.HTTP_NO_CONTENT:
				return new FetchDataFieldsResult(Collections.<DataField> emptyList(),
						Collections.<DataField> emptyList());
			default:
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE",
						response.getHttpResponseMsg());
			}
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}
	}

	private FetchDataFieldsResult generateDataFields(JSONObject bpmJObj) {
		try {
			JSONObject joDataModel = getDataPayloadObject(bpmJObj).getJSONObject(DATAMODEL);
			return new FetchDataFieldsResult(generateFields(joDataModel.optJSONArray(INPUTS)),
					generateFields(joDataModel.optJSONArray(OUTPUTS)));
		} catch (JSONException e) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", e,
					CaseMgmtException.getEffectiveExceptionMessage(e));
		}
	}

	private List<DataField> generateFields(JSONArray joFields) throws JSONException {
		List<DataField> fields = new ArrayList<DataField>();
		if (joFields != null) {
			for (Object obj : joFields) {
				JSONObject jObj = (JSONObject) obj;
				fields.add(new DataField(jObj.getString(NAME), jObj.getString(TYPE), jObj.optBoolean(ISLIST, false),
						jObj.optString(DESCRIPTION, "")));
			}
		}
		return Collections.unmodifiableList(fields);
	}
}
