/*
 * Serves REST GET and PUT requests for a single named connection definition held in a design
 * object store. Both verbs take the definition name from the resource path and validate it. They
 * then build an object store reference from the request's CE URI and the DesignObjectStore
 * parameter, and fetch the ConnectionDefinition. PUT writes one property, picked by the
 * case-insensitive Type body field, through setValue and then saves. GET reads one property
 * through getValue and adds the target object store's integration type, plus its CM8 host settings
 * when that type is CM8.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.CaseMgmtObjectStore;
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.Utils;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConnectionDefinitionHandler extends BaseHandler {
	
   //logger
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	/**
	 * Combined with the request id to label entry and exit trace records.
	 */
	private static final String CLASS_NAME = ConnectionDefinitionHandler.class.getSimpleName();

	@Override
	public IACMResourceResponse onPut(ACMResourceRequest acmRequest) throws Exception {
		// Putting the request id in the label lets trace lines from different requests be told
		// apart.
		String methodName = "onPut:"+acmRequest.getRequestId() ;
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);		
		try {    
			return startConnectionDefinitionUpdate(acmRequest);
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
	}
	
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		String methodName = "onGet:"+acmRequest.getRequestId() ;
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);		
		try {    
			return startReadFromConnectionDefinition(acmRequest);
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
	}

	/**
	 * Type and Value come from the request body, while DesignObjectStore comes from the request
	 * parameters.
	 */
	private IACMResourceResponse startConnectionDefinitionUpdate(ACMResourceRequest acmRequest) throws JSONException {
		IACMResourceResponse retval = null;
			
		String type = acmRequest.getRequiredRequestBodyParameterString("Type");

		String value = acmRequest.getRequiredRequestBodyParameterString("Value");
		
		String connectionProfileName = this.getResourcePath(acmRequest);
        // A missing name segment is reported as NOT_FOUND, whereas a name that is present but
        // fails validation is BAD_REQUEST.
        if (connectionProfileName == null) {
        	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0076E.INVALID_RESOURCE_PATH", ErrorCategory.NOT_FOUND, new Object[] {"connectionDefinitionName"});
        }
        
        // Validate the connection definition name from the resource path
        if (!Utils.isConnectionDefinitionNameValid(connectionProfileName)) {
        	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.BAD_REQUEST, 
                    new Object[] { "ConnectionDefinitionName", connectionProfileName });
        }
		
		String srcOSName = acmRequest.getRequiredRequestParameter("DesignObjectStore");
		
    	// The domain comes from the request's CE URI, and the object store is then named within
    	// that domain.
    	DomainReference srcDomain = new DomainReference(acmRequest.getCEURI());
		ObjectStoreReference srcOS = new ObjectStoreReference(srcDomain, srcOSName);
		
		retval = this.updateConnectionProfile(srcOS, connectionProfileName, type, value);
		return retval;
	}
	
	private IACMResourceResponse startReadFromConnectionDefinition(ACMResourceRequest acmRequest) {
		IACMResourceResponse retval = null;
		
		// Unlike the update path, Type is read as a request parameter here, not from the body, and
		// no Value is read.
		String type = acmRequest.getRequiredRequestParameter("Type");
		
		String connectionDefinitionName = this.getResourcePath(acmRequest);
        if (connectionDefinitionName == null) {
        	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0076E.INVALID_RESOURCE_PATH", ErrorCategory.NOT_FOUND, new Object[] {"connectionDefinitionName"});
        }
        
        if (!Utils.isConnectionDefinitionNameValid(connectionDefinitionName)) {
        	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.BAD_REQUEST, 
                    new Object[] { "ConnectionDefinitionName", connectionDefinitionName });
        }
		
		String srcOSName = acmRequest.getRequiredRequestParameter("DesignObjectStore");
		
    	DomainReference srcDomain = new DomainReference(acmRequest.getCEURI());
		ObjectStoreReference srcOS = new ObjectStoreReference(srcDomain, srcOSName);
		
		retval = this.readConnectionDefinition(srcOS, connectionDefinitionName, type, acmRequest.getCEURI());
		return retval;
	}
	
	
	/**
	 * Fetches the definition, changes one property and saves it, returning an empty JSON response
	 * on success.
	 */
	private IACMResourceResponse updateConnectionProfile(ObjectStoreReference adOS,  String connectionProfileName, String type,
			String value) {
		JSONACMResourceResponse retval = null;
		try {
			ConnectionDefinition cd = ConnectionDefinition.fetchConnectionDefinition(adOS, connectionProfileName);

			// setValue throws on an unknown Type before save is reached, so a rejected request
			// leaves the stored definition unchanged.
			this.setValue(cd, type, value);

			cd.save();

			retval = generateResponse();
		} catch( Exception ex) {
			CaseMgmtException acmEx;
			// CaseMgmtExceptions, including the BAD_REQUEST from setValue, are rethrown unchanged
			// so their category is kept; any other exception is wrapped under A0070E with its
			// localized message.
			if (ex instanceof CaseMgmtException) {
				acmEx = (CaseMgmtException)ex;
			} else {
				acmEx = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0070E.CONNECTION_DEFINITION_UPDATE_EXCEPTION", ex, new Object[] { ex.getLocalizedMessage() });
			}
			throw acmEx;
		}
		return retval;
	}

	private IACMResourceResponse readConnectionDefinition(ObjectStoreReference adOS,  String connectionDefinitionName, String type,
			String ceURI) {
		JSONACMResourceResponse retval = null;
		try {
			// Fetch and getValue failures follow the same rule as the update path, except that
			// foreign exceptions are wrapped under A0071E.
			ConnectionDefinition cd = ConnectionDefinition.fetchConnectionDefinition(adOS, connectionDefinitionName);
			
			String value = this.getValue(cd, type);		
			
			retval =  generateGetResponse(type, value, cd, adOS, ceURI);


		} catch( Exception ex) {
			CaseMgmtException acmEx;
			if (ex instanceof CaseMgmtException) {
				acmEx = (CaseMgmtException)ex;
			} else {
				acmEx = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0071E.CONNECTION_DEFINITION_DATA_RETRIEVAL_EXCEPTION", ex, new Object[] { ex.getLocalizedMessage() });
			}
			throw acmEx;
		}
		return retval;
	}

	private JSONACMResourceResponse generateResponse() {
		JSONObject result = new JSONObject();

		JSONACMResourceResponse resp = new JSONACMResourceResponse(result);
		return resp;
	}
	
	/**
	 * Echoes Type and Value, then adds IntegrationType, taken from the definition's target object
	 * store rather than from the definition's own integrationType property.
	 */
	private JSONACMResourceResponse generateGetResponse(String type, String value, ConnectionDefinition connDef,ObjectStoreReference adOS, String ceURI) throws JSONException {
		JSONObject result = new JSONObject();

		result.put("Type", type);
		result.put("Value", value);

		//Integration type of the Target Object Store are returned
		ObjectStoreReference atosRef = connDef.getTargetObjectStoreReference();
		// The target store is taken as a fetchless instance and its integration type is read from
		// it.
		CaseMgmtObjectStore objectStore = CaseMgmtObjectStore.getFetchlessInstance(atosRef);
		IntegrationType intType = objectStore.getIntegrationType();
		// Only P8 maps to "P8"; every other value, including null, is labelled "CM8".
		String typeVal = (intType == IntegrationType.P8) ? "P8" : "CM8";
		result.put("IntegrationType", typeVal);

		// CM8 HostConfiguration objects are returned if the integration type is CM8
		if (intType == IntegrationType.CM8) {
			CaseMgmtObjectStore.CM8HostConfiguration cm8HostConfig;
			try {
				cm8HostConfig = objectStore.getCM8HostConfiguration();
			} catch( Exception e) {
				// A failure while reading the CM8 host configuration is wrapped as an A0006E
				// external error carrying its localized message.
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", e, new Object[]{ e.getLocalizedMessage()});
			}

			result.put("CM8LibraryName", cm8HostConfig.getLibraryName());
			result.put("CM8HostName", cm8HostConfig.getHostName());
			// The int port is sent as a string, so 8080 becomes "8080".
			result.put("CM8HostPort", Integer.toString(cm8HostConfig.getHostPort()));
			result.put("CM8SchemaName", cm8HostConfig.getSchemaName());
		}

		JSONACMResourceResponse resp = new JSONACMResourceResponse(result);
		return resp;
	}
	
	/**
	 * Callers treat a null result as a missing path segment and report NOT_FOUND.
	 */
	private String getResourcePath(ACMResourceRequest acmRequest) {
        return acmRequest.getPathHelper().getParameter("connectionDefinitionName");
	}
	
	/**
	 * Compares the Type against a fixed set of names, ignoring case, so "cm8hostport" selects
	 * getCM8PortNumber. A name outside that set throws BAD_REQUEST with "Type" and the given name
	 * as arguments.
	 */
	private String getValue(ConnectionDefinition cd, String param) {
		if( param.equalsIgnoreCase("CaseSpaceTemplateID")) {
			return cd.getCaseSpaceTemplateId();
		} else if ( param.equalsIgnoreCase("CM8HostName")) {
			return cd.getCM8HostName();
		} else if ( param.equalsIgnoreCase("CM8LibraryName")) {
			return cd.getCM8LibraryName();
		} else if ( param.equalsIgnoreCase("CM8HostPort")) {
			return cd.getCM8PortNumber();
		} else if ( param.equalsIgnoreCase("CM8SchemaName")) {
			return cd.getCM8SchemaName();
		} else if ( param.equalsIgnoreCase("ConnectionPoint")) {
			return cd.getConnectionPoint();
		} else if ( param.equalsIgnoreCase("HomeSpaceTemplateID")) {
			return cd.getHomeSpaceTemplateId();
		} else if ( param.equalsIgnoreCase("integrationType")) {
			// The integration type is returned as its enum constant name.
			return cd.getIntegrationType().name();
		} else if ( param.equalsIgnoreCase("MashupServerURI")) {
			return cd.getMashupServerUri();
		} else if ( param.equalsIgnoreCase("StepSpaceTemplateID")) {
			return cd.getStepSpaceTemplateId();
		} else if ( param.equalsIgnoreCase("WebAppID")) {
			return cd.getWebAppId();
		} else if ( param.equalsIgnoreCase("TargetOS")) {
			// TargetOS can only be read: setValue has no branch for it, so a PUT with this Type is
			// rejected as BAD_REQUEST.
			return cd.getTargetObjectStoreName();
		}
    	else //throw new invalid parameter value exception
        	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.BAD_REQUEST, 
                    new Object[] { "Type", param });
	}

	/**
	 * Accepts the same names as getValue except TargetOS, ignoring case. A name it does not match
	 * throws BAD_REQUEST before anything is changed.
	 */
	private void setValue(ConnectionDefinition cd, String param, String value) {
		if( param.equalsIgnoreCase("CaseSpaceTemplateID")) {
			cd.setCaseSpaceTemplateId(value);
		} else if ( param.equalsIgnoreCase("CM8HostName")) {
			cd.setCM8HostName(value);
		} else if ( param.equalsIgnoreCase("CM8LibraryName")) {
			cd.setCM8LibraryName(value);
		} else if ( param.equalsIgnoreCase("CM8HostPort")) {
			// The port is stored as the string it was sent as, with no conversion.
			cd.setCM8PortNumber(value);
		} else if ( param.equalsIgnoreCase("CM8SchemaName")) {
			cd.setCM8SchemaName(value);
		} else if ( param.equalsIgnoreCase("ConnectionPoint")) {
			cd.setConnectionPoint(value);
		} else if ( param.equalsIgnoreCase("HomeSpaceTemplateID")) {
			cd.setHomeSpaceTemplateId(value);
		} else if ( param.equalsIgnoreCase("integrationType")) {
			// Only this property is converted, through IntegrationType.fromStringValue; every
			// other value is passed to its setter as given.
			cd.setIntegrationType(IntegrationType.fromStringValue(value));
		} else if ( param.equalsIgnoreCase("MashupServerURI")) {
			cd.setMashupServerUri(value);
		} else if ( param.equalsIgnoreCase("StepSpaceTemplateID")) {
			cd.setStepSpaceTemplateId(value);
		} else if ( param.equalsIgnoreCase("WebAppID")) {
			cd.setWebAppId(value);
		}
        else	//throw new invalid parameter value exception
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.BAD_REQUEST,
                    new Object[] { "Type", param });
	}
	
}
