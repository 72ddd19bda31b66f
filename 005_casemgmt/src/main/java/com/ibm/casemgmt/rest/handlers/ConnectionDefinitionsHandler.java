package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * REST handler for connection definitions in a design object store. GET lists those the current
 * user may see, and PUT replaces a mashup server URI across them.
 */
public class ConnectionDefinitionsHandler extends BaseHandler {

	// ---- Class Variables ----
	private static final Log logger = LogFactory
			.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = ConnectionDefinitionsHandler.class
			.getName();

	// ---- Access Level Masks ----
	private static final int ACCESS_LEVEL_READ = 131073;

	private static final int ACCESS_LEVEL_WRITE_DOCUMENT = 132531;

	private static final int ACCESS_LEVEL_MAJOR_DOCUMENT = 132599;
	
	private static final int ACCESS_LEVEL_WRITE_FOLDER = 135155;
	/**
	 * Each definition is listed only when the current user is granted this mask on it.
	 */
	private static final int ACCESS_LEVEL_PROJECT_AREA = 397303;

	// Custom Engine property mapping.
	private static Map<String, String> cePropertyNameMap = null;
	
	static {
		// Keys are the JSON names sent to clients, and values are the engine property names read
		// from the document.
		cePropertyNameMap = new HashMap<String, String>();
		cePropertyNameMap.put("IntegrationType", "CmAcmIntegrationType");
		cePropertyNameMap.put("TargetEnvironmentType", "CmAcmTargetEnvironmentType");
	}
	/**
	 * Constructor
	 */
	public ConnectionDefinitionsHandler() {
	}

	@Override
	public IACMResourceResponse onPut(ACMResourceRequest acmRequest) throws Exception {
		// The request id in the method tag ties the entry and exit log lines to one request. The
		// finally block logs the exit even when an exception is thrown.
		final String method = "onPut:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);

		try {
			return startUpdatingConnectionDefinitions(acmRequest);
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}

	}

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {

		final String method = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);

		try {
			ObjectStoreReference osRef = null;

			// Get the mandatory request parameter, and throw exception if null
			String dos = acmRequest.getRequiredRequestParameterNonEmptyValue("DesignObjectStore");

			osRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),
					dos);

			// Verify that object store exists
			try {
				osRef.fetchCEObject();
			} catch (EngineRuntimeException e) {

				// Only a missing object store becomes the object-store-not-found error carrying
				// its name. Every other engine error is rethrown unchanged.
				if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0303E.OBJECT_STORE_NOT_FOUND",
							com.ibm.casemgmt.api.constants.ErrorCategory.OBJECT_STORE_NOT_FOUND, new Object[] { dos });
				} else {
					throw e;
				}
			}

			return getConnectionDefinitionsFromLoggedInUser(osRef);
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}
	}

	/**
	 * Get connection definitions defined by the logged in user, if any
	 * 
	 * @param os
	 * @return JSONACMResourceResponse containing connection definitions
	 *         properties
	 */
	private static JSONACMResourceResponse getConnectionDefinitionsFromLoggedInUser(ObjectStoreReference os)
			throws JSONException {
		List<ConnectionDefinition> cdList = ConnectionDefinition.fetchConnectionDefinitions(os);
		JSONArray dataArray = new JSONArray();

		ConnectionDefinition defaultConnDef = null;

		for (int i = 0; i < cdList.size(); i++) {
			ConnectionDefinition cd = cdList.get(i);

			// Keep the default connection definition aside
			// and add it at the end of the list
			if (true == cd.getName().equalsIgnoreCase("dev_env_connection_definition")) {
				defaultConnDef = cd;
			}
			// Users with project area access will be able to view the CD.
			else if (cd.isCurrentUserAccessGranted(ACCESS_LEVEL_PROJECT_AREA)) {
				dataArray.add(createJSONCEObject(cd));
			}
		}

		// The held-back definition gets the same access check as the rest, so it is left out when
		// the user lacks project-area access.
		if (defaultConnDef != null && defaultConnDef.isCurrentUserAccessGranted(ACCESS_LEVEL_PROJECT_AREA)) {
			dataArray.add(createJSONCEObject(defaultConnDef));
		}

		// If no connection definitons found, throw an error
		if (dataArray.size() == 0) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0456E.NO_SOLUTION_FOUND_CONNECTION_DEFINITION",
					ErrorCategory.NOT_FOUND, new Object[0]);
		}
		return new JSONACMResourceResponse(dataArray);
	}

	/**
	 * Return a JSONObject containing the properties of a single connection definition
	 * @param connDef
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject createJSONCEObject(ConnectionDefinition connDef)
			throws JSONException {

		JSONObject objConnDef = new JSONObject();

		try {
			objConnDef.put("ConnectionDefinitionName", connDef.getName());
			objConnDef.put("ConnectionDefinitionId", connDef.getVersionSeriesId().toString());
			objConnDef.put("Description", connDef.getDescription());
			objConnDef.put("MashupServerURI", connDef.getMashupServerUri());

			// Add any optional custom properties to the JSON object
			addCEObjectProperties(objConnDef, connDef.getDocument(), cePropertyNameMap, false);

			// IntegrationType falls back to the P8 value only when the document has no such
			// property.
			if (false == objConnDef.containsKey("IntegrationType")) {
				objConnDef.put("IntegrationType", IntegrationType.P8.intValue());
			}
		} catch (Throwable t) {
			objConnDef = createErrorJSONObject(connDef.getName(), t.getMessage());
		}

		return objConnDef;
	}

	/**
	 * Creates JSONObject for error
	 * 
	 * @param name
	 * @param errorMessage
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject createErrorJSONObject(String name, String errorMessage) throws JSONException {

		JSONObject errorInfo = new JSONObject();

		errorInfo.put("ConnectionDefinitionName", name);
		errorInfo.put("errorMessage", errorMessage);

		return errorInfo;
	}

	/**
	 * Create JSON object from ce Object mapped properties.
	 * 
	 * @param ceObj
	 * @param jsonCEPropMap
	 * @param requireRefresh
	 * @return
	 * @throws JSONException
	 */
	static JSONObject createJSONCEObject(IndependentlyPersistableObject ceObj, Map<String, String> jsonCEPropMap , boolean requireRefresh)
			throws JSONException {

		JSONObject jsonObj = new JSONObject();

		addCEObjectProperties(jsonObj, ceObj, jsonCEPropMap, requireRefresh); 

		return jsonObj;
	}
	
	/**
	 * Add P8 object properties to the input JSONObject based on the input mapping.
	 *
	 * @param jsonObj JSONObject to add json properties to.
	 * @param obj P8 object
	 * @param jsonCEPropMap
	 * @param requireRefresh
	 * @throws JSONException
	 */
	static void addCEObjectProperties(JSONObject jsonObj,
			IndependentlyPersistableObject obj, 
			Map<String, String> jsonCEPropMap,
			boolean requireRefresh) throws JSONException {

		
		// The refresh fetches only the mapped engine property names, so the presence checks below
		// see current values for just those.
		if (true == requireRefresh) {
			String[] propNameArray = new String[jsonCEPropMap.size()];
			
			int i = 0;
			for (Map.Entry<String,String> entry : jsonCEPropMap.entrySet()) {
		    	propNameArray[i++] = entry.getValue();
			}
			obj.refresh(propNameArray);
		}
		
		// Add any custom properties to the JSON object
		for (Map.Entry<String,String> entry : jsonCEPropMap.entrySet()) {
			// Absent properties add no key at all. Properties that are present but null are
			// written as JSON null.
			if (true ==obj.getProperties().isPropertyPresent(entry.getValue())) {
	
				Object propValue = obj.getProperties().getObjectValue(entry.getValue());
				// Dates go through Helpers.convertDateToString. Other values are written as their
				// toString form.
				if (propValue instanceof Date) {
					jsonObj.put(entry.getKey(), Helpers.convertDateToString((Date)propValue));
				}
				else {
					jsonObj.put(entry.getKey(), propValue !=null?propValue.toString():null);
				}
			}
		}
	}

	
	/**
	 * Update a list of ConnectionDefinitions
	 * @param acmRequest
	 * @return
	 * @throws JSONException
	 */
	private IACMResourceResponse startUpdatingConnectionDefinitions(ACMResourceRequest acmRequest) throws JSONException {

		// Get request parameters and domain name
		String osName = acmRequest.getRequestBodyParameterString("DesignObjectStore");
		// Both the current and the new URI must be present in the body, while the object store
		// name is read without that requirement.
		String mashupServerURI = acmRequest.getRequiredRequestBodyParameterString("MashupServerURI");
		String newMashupServerURI = acmRequest.getRequiredRequestBodyParameterString("NewMashupServerURI");

		ObjectStoreReference osRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), osName);
		
		try {
			osRef.fetchCEObject();
		} catch (EngineRuntimeException e) {
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0303E.OBJECT_STORE_NOT_FOUND",
						com.ibm.casemgmt.api.constants.ErrorCategory.OBJECT_STORE_NOT_FOUND, new Object[] { osName });
			} else {
				throw e;
			}
		}

		return updateConnectionsDefinitions(osRef, mashupServerURI, newMashupServerURI);
	}

	/**
	 * Get all Connection Definitions and update those that have existing 'mashupServerURI'
	 * @param osRef
	 * @param mashupServerURI
	 * @param newMashupServerURI
	 * @return
	 * @throws JSONException
	 */
	private IACMResourceResponse updateConnectionsDefinitions(ObjectStoreReference osRef, String mashupServerURI, String newMashupServerURI)
			throws JSONException
	{
		// The response lists the names of the updated definitions. It is an empty array, not an
		// error, when nothing matched.
		JSONArray response = new JSONArray();
		
		// Fetch all Connection Definitions; iterate through them, find the
		// 'mashupServerURI', and update it.
		List<ConnectionDefinition> connDefinitions = ConnectionDefinition.fetchConnectionDefinitions(osRef, mashupServerURI);
		
		// The fetch already filters by the old URI. This loop checks again with a case-insensitive
		// match and saves only the definitions that pass.
		for (Iterator<ConnectionDefinition> iterator = connDefinitions.iterator(); iterator.hasNext();) {
			ConnectionDefinition connDef = iterator.next();

			// Update the CD with the new Mashup URI
			if (true == connDef.getMashupServerUri().equalsIgnoreCase(mashupServerURI)) {
				connDef.setMashupServerUri(newMashupServerURI);
				// Each definition is saved on its own. If a save throws, the exception leaves this
				// method and the definitions saved earlier stay updated.
				connDef.save();
				JSONObject o = new JSONObject();
				o.put("Name", connDef.getName());
				response.add(o);
			}
		}

		// Build REST response
		return new JSONACMResourceResponse(response);
	}


}
