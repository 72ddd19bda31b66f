/*
 * Serves a GET request by fetching one external type definition and returning its attributes as a
 * JSON object with status 200. getExternalTypeDefinition reads two required request parameters,
 * the type name from the request path and the URI from getCEURI, then passes all four to
 * fetchExternalTypeDefByToken. getItemTypeAttribsJson copies the definition's properties into
 * JSON, and generateGetResponse adds the integration type before wrapping the object in the
 * response.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.admin.ExternalTypeDefinition;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This handler returns the ExternalTypeDefinition for a given design object store
 * and connection definition.
 */
public class ExternalTypeDefinitionHandler extends BaseHandler {

  private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
  private static final String CLASS_NAME = "ExternalTypeDefinition";
    
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {

    final String method = "onGet:"+acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		try {
		  return getExternalTypeDefinition(acmRequest);
		} finally {
			// Logged in finally so the exit trace is written whether the fetch returns or throws.
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}
	}

	private IACMResourceResponse getExternalTypeDefinition(ACMResourceRequest acmRequest) throws 
	   JSONException {
		  
		String desObjStore = acmRequest.getRequiredRequestParameter("DesignObjectStore");
		String connDef = acmRequest.getRequiredRequestParameter("ConnectionDefinitionName");
		String externalType = getResourcePath(acmRequest);
		
		String uri = acmRequest.getCEURI();
		
		// All four inputs are traced in one string before the fetch, so a failed lookup can be
		// matched to its parameters.
		CaseMgmtLogger.trace(logger,new String[]{"ExternalTypeDefinition params: "+externalType+", "+desObjStore+", "+connDef+", "+uri});
		
		// The fetched definition goes straight to getItemTypeAttribsJson, which calls its getters
		// without a null check.
		ExternalTypeDefinition etd = ExternalTypeDefinition.fetchExternalTypeDefByToken(uri,desObjStore,connDef,externalType);

		return generateGetResponse(getItemTypeAttribsJson(etd));
	}
	
	private JSONObject getItemTypeAttribsJson(ExternalTypeDefinition etd) throws JSONException{
	  JSONObject itemTypeAttribs = new JSONObject();
	    
    itemTypeAttribs.put("SymbolicName", etd.getSymbolicName());
    itemTypeAttribs.put("DisplayName",  etd.getDisplayName());
    itemTypeAttribs.put("Description",   etd.getDescription());
    itemTypeAttribs.put("BaseId",       etd.getBaseId());
    // The JSON key is spelled Createable while the getter is getCreatable; clients must read the
    // key as written.
    itemTypeAttribs.put("Createable",     etd.getCreatable());
    itemTypeAttribs.put("Fileable",      etd.getFileable());
    itemTypeAttribs.put("Queryable",     etd.getQueryable());
    itemTypeAttribs.put("FulltextIndexed",           etd.getFulltextIndexed());
    itemTypeAttribs.put("IncludedInSupertypeQuery",etd.getIncludedInSupertypeQuery());
    itemTypeAttribs.put("ControllablePolicy",        etd.getControllablePolicy());
    itemTypeAttribs.put("ControllableACL",           etd.getControllableACL());
    itemTypeAttribs.put("Versionable",   etd.getVersionable());
    itemTypeAttribs.put("ContentStreamAllowed",     etd.getContentStreamAllowed());
    
	  return itemTypeAttribs;
	}
	
	
	private JSONACMResourceResponse generateGetResponse(JSONObject itemTypeAttribs) throws JSONException {
	  
    // The integration type is fixed to CM8 here rather than read from an object store, and it is
    // added to the same object that holds the definition's attributes.
    itemTypeAttribs.put("IntegrationType", IntegrationType.CM8.stringValue());
    return new JSONACMResourceResponse(200,itemTypeAttribs);
	}

	private String getResourcePath(ACMResourceRequest acmRequest) {
		// The type name comes from the path parameter externalTypeName, not from the query
		// parameters read above.
		String itemTypeName = acmRequest.getPathHelper().getParameter("externalTypeName");
	    
		return itemTypeName;
	}
}
