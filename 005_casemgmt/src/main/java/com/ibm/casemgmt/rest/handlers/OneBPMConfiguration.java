/*
 * Answers a GET request with the BPM integration settings held in a target object store. The store
 * is named by the TargetObjectStore request parameter and resolved on the request's content engine
 * domain. The store must have a fixed add-on installed. The settings come from the default object
 * of the CmAcmIntegrationData property on the CmAcmTaskWorkflowLaunchSubscription class. onGet
 * only adds entry and exit logging around the call chain that ends in generateJSONResponse, and
 * the static logger is the only shared state.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.ObjectStore;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.workplace.servlets.Utils;

import java.util.Iterator;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OneBPMConfiguration extends BaseHandler
{
	// ==============================================================
	// STATICS
	// ==============================================================
	
	// LOGGER
	// ---------------------------------------------
	private static final Log logger;
	/**
	 * Paired with a per-request method name, so the entry and exit trace lines name this class.
	 */
	private static final String CLASS_NAME = "OneBPMConfiguration";
	
	// ==============================================================
	// METHODS
	// ==============================================================
	
	// get OneBPM configuration data for this Object Store
	@Override
	public IACMResourceResponse onGet( ACMResourceRequest acmRequest ) throws Exception
	{
		// Appending the request id lets the trace lines of concurrent requests be told apart.
		final String METHOD_NAME = "onGet" + ":" + acmRequest.getRequestId();
		CaseMgmtLogger.entering( logger, CLASS_NAME, METHOD_NAME );
		try
		{
			return startRetrievingOneBPMConfiguration( acmRequest );
		}
		finally
		{
			// Runs in finally, so the exit trace is written even when the response cannot be
			// built.
			CaseMgmtLogger.exiting( logger, CLASS_NAME, METHOD_NAME );
		}		
	}
	
	// top level dispatcher of onGet response
	// ---------------------------------------------------------------
	private IACMResourceResponse startRetrievingOneBPMConfiguration( ACMResourceRequest acmRequest ) throws Exception
	{
		return generateJSONResponse( acmRequest );
	}
	
	// generate JSON response for configuration data
	// ---------------------------------------------------------------
	@SuppressWarnings( "unused" ) 
	private IACMResourceResponse generateJSONResponse( ACMResourceRequest acmRequest ) throws JSONException
	{
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		ObjectStoreReference targetOSRef = null ;
		ObjectStore targetOs = null ;
		try
		{
			targetOSRef = new ObjectStoreReference( new DomainReference( acmRequest.getCEURI() ), targetOsName );	
			// Fetching the object here makes a missing store fail at this point, before any
			// metadata is read from it.
			targetOs = targetOSRef.fetchCEObject();
		}
		catch( com.filenet.api.exception.EngineRuntimeException ere )
		{
			// Only the not-found code is turned into a NOT_FOUND case-management error that names
			// the parameter and its value; every other engine error is rethrown unchanged.
			if ( ere.getExceptionCode() == com.filenet.api.exception.ExceptionCode.E_OBJECT_NOT_FOUND )
			{
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0080E.INVALID_REQUEST_PARAM_VALUE",
						com.ibm.casemgmt.api.constants.ErrorCategory.NOT_FOUND,
						new Object[] { "TargetObjectStore", targetOsName } );
			}
			else
			{
				throw ere;
			}
		}
		// A store that exists but lacks the add-on with this fixed id is rejected before any class
		// metadata is read.
		if ( !targetOs.isAddOnInstalled( new com.filenet.api.util.Id("{AC532ADD-0000-0000-0000-000000000002}") ) )
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0455E.NOT_A_TARGET_OBJECT_STORE",
					com.ibm.casemgmt.api.constants.ErrorCategory.NOT_FOUND,
					new Object[] { targetOsName } );
		
		com.filenet.api.core.CustomObject IntgData = null;
		// The integration data is taken from class metadata, as the default value of a property,
		// rather than from any stored instance.
		com.filenet.api.meta.ClassDescription classDesc = com.filenet.api.core.Factory.ClassDescription.fetchInstance(
				targetOs, "CmAcmTaskWorkflowLaunchSubscription", null);
		com.filenet.api.collection.PropertyDescriptionList pdl = classDesc.get_PropertyDescriptions();
		Iterator<?> it = pdl.iterator();
		while (it.hasNext())
		{
			com.filenet.api.meta.PropertyDescription pd = (com.filenet.api.meta.PropertyDescription)it.next();
			String symName = pd.get_SymbolicName();
			// compareTo returning 0 is an exact, case-sensitive match; if no property matches,
			// IntgData stays null and the store is reported as not configured.
			if (symName.compareTo("CmAcmIntegrationData") == 0)
			{
				com.filenet.api.property.Property p = pd.getProperties().get("PropertyDefaultObject");
				IntgData = (com.filenet.api.core.CustomObject)p.getEngineObjectValue();
				break;
			}
		}

		JSONObject config = new JSONObject();
		// An unconfigured store yields only IsConfigured false, with no host or system keys.
		if (IntgData == null)
		{
			config.put("IsConfigured",  Boolean.FALSE);
		}
		else
		{
			config.put("IsConfigured", Boolean.TRUE);
			// Refreshing loads the object's current property values from the server before they
			// are read below.
			IntgData.refresh();
			config.put("IsSecured", IntgData.getProperties().getBooleanValue("CmAcmUseSecuredProtocol"));
			config.put("HostName", IntgData.getProperties().getStringValue("CmAcmHostName"));
			config.put("HostPort", IntgData.getProperties().getStringValue("CmAcmHostPort"));
			// A missing context root is sent as an empty string, so BPMContextRoot is always
			// present once IsConfigured is true.
			if ( IntgData.getProperties().getStringValue("CmAcmBPMContextRoot") != null)
				config.put("BPMContextRoot", IntgData.getProperties().getStringValue("CmAcmBPMContextRoot"));
			else
				config.put("BPMContextRoot", "");
			
			// The system id is looked up from the same store reference that was validated above.
			String bawSystemID = Utils.getBPMSystemId(targetOSRef);
			config.put("BAWSystemID", bawSystemID);
		}		

		return new JSONACMResourceResponse(HttpServletResponse.SC_OK, config);
	}
	
	// ==============================================================
	// STATIC INITIALIZER
	// ==============================================================
	static
	{
		logger = LogFactory.getLog( "com.ibm.casemgmt.rest.handler" );
	}
}
