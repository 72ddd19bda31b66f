/*
 * Serves a GET request that returns the document classes and property templates of a named object
 * store, but only when that store has a particular add-on installed. onGet reads the
 * objectstoreName path parameter and resolves the store through the domain at the request's CE
 * URI. It turns a not-found engine error into a NOT_FOUND case error, checks for the add-on, then
 * passes the fetched store to generateResponse. generateResponse uses CEArtifacts to fetch both
 * lists and places each, as a JSON array, under a root JSON object. Entry and exit logging bracket
 * the whole call.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.CEArtifacts;
import com.ibm.casemgmt.rest.CEObjectInfo;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.PropertyTemplateInfo;

import java.util.List;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TargetObjectStore extends BaseHandler{
	
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception{
		// The request id in the method tag lets the entry and exit log lines of concurrent
		// requests be matched.
		String nmethod = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, nmethod);
		try {
			String objectStoreName = acmRequest.getPathHelper().getParameter("objectstoreName");
			if (objectStoreName == null) {
				// A missing parameter is reported as BAD_REQUEST, naming the parameter, before any
				// repository call is made.
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0020E.MISSING_REQUEST_PARAM", ErrorCategory.BAD_REQUEST, new Object[]{"objectstoreName"});
			}
			ObjectStoreReference objectStoreRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), objectStoreName);
			ObjectStore objectStoreObj = null;
			try {
				objectStoreObj = objectStoreRef.fetchCEObject();
			}
			catch(EngineRuntimeException e) {
				// Only the not-found code is translated; any other engine exception, such as a
				// permission or connection failure, is rethrown unchanged.
				if(e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND)
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0303E.OBJECT_STORE_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[]{objectStoreName});
				else
					throw e;
			}
			//check if the objectstore is a target objectstore or not by checking if the CPE Add-On {AC532ADD-0000-0000-0000-000000000002} is installed
			if(!objectStoreObj.isAddOnInstalled(new Id("{AC532ADD-0000-0000-0000-000000000002}"))) {
				// A store that exists but lacks the add-on is also reported as NOT_FOUND, so
				// callers see the same category in both cases.
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0455E.NOT_A_TARGET_OBJECT_STORE", ErrorCategory.NOT_FOUND, new Object[]{objectStoreName});
			}
			return generateResponse(acmRequest, objectStoreObj);
		} finally {
			// Runs on both normal return and exception, so every entering log line gets a matching
			// exit line.
			CaseMgmtLogger.exiting(logger, CLASS_NAME, nmethod);
		}
	}
	
	private IACMResourceResponse generateResponse(ACMResourceRequest acmRequest, ObjectStore targetObjectStore) throws JSONException {
		CEArtifacts ceArtifacts = new CEArtifacts(targetObjectStore);
		JSONArray jsonDocTypesObj = buildJSONObjectInArray(ceArtifacts.fetchDocumentClasses(), PropertyTemplateInfo.getColumnNamesInJSONArray());
		JSONArray jsonPropTemplatesObj = buildJSONObjectInArray(ceArtifacts.fetchPropertyTemplates(), PropertyTemplateInfo.getColumnNamesInJSONArray());
		
		JSONObject jsonRoot = new JSONObject();
		// The resulting body has the shape {"DocumentTypes": [...], "PropertyTemplates": [...]}.
		jsonRoot.put("DocumentTypes", jsonDocTypesObj);
		jsonRoot.put("PropertyTemplates", jsonPropTemplatesObj);
		return new JSONACMResourceResponse(jsonRoot);
	}
	
	/**
	 * Adds one JSON object of values per CEObjectInfo, in list order; an empty list gives an empty
	 * array.
	 */
	private static JSONArray buildJSONObjectInArray(List<CEObjectInfo> ceObjectInfoList, JSONArray columnNameArray) throws JSONException {
		JSONArray dataArray = new JSONArray();
		for(CEObjectInfo ceObjectInfo:ceObjectInfoList) {
			dataArray.add(ceObjectInfo.getValuesInJSONObject());
		}
		return dataArray;
	}
	
	/**
	 * Builds a table-style object with the column names under "ColumnNames" and one value array
	 * per item under "Data", so the values line up with the columns by position.
	 */
	private static JSONObject buildJSONObject(List<CEObjectInfo> ceObjectInfoList, JSONArray columnNameArray) throws JSONException {
		JSONArray datArray = new JSONArray();
		for(CEObjectInfo ceObjectInfo:ceObjectInfoList) {
			datArray.add(ceObjectInfo.getValuesInJSONArray());
		}
		JSONObject objCollection = new JSONObject();
		objCollection.put("ColumnNames", columnNameArray);
		objCollection.put("Data", datArray);
		return objCollection;
	}
	
	// Class name for logging purposes
	private static final String CLASS_NAME = TargetObjectStore.class.getName();
	// Logger for the REST handlers
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");


}
