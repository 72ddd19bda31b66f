package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.CaseMgmtObjectStore;
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.admin.ExternalTypes;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This handler returns the external types of the target object store
 * for the given design object store and connection definition.
 */
public class ExternalTypesHandler extends BaseHandler {

  private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
  private static final String CLASS_NAME = "ExternalTypes";
    
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {

    final String method = "onGet:"+acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		try {
		  return getExternalTypes(acmRequest);
		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		}
	}

	private IACMResourceResponse getExternalTypes(ACMResourceRequest acmRequest) throws JSONException {
	  String desObjStore = acmRequest.getRequiredRequestParameter("DesignObjectStore");
	  String connDef = acmRequest.getRequiredRequestParameter("ConnectionDefinitionName");

	  CaseMgmtLogger.trace(logger,new String[]{"ExternalTypes Parameters: "+desObjStore+", "+connDef});
	  
	  ObjectStoreReference desObjStoreRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),desObjStore);
	  // The connection definition lives in the design object store. Its target object store is
	  // where the external types and the integration type are read.
	  ConnectionDefinition cd = ConnectionDefinition.fetchConnectionDefinition(desObjStoreRef, connDef);
	  
      ObjectStoreReference targetOsRef = cd.getTargetObjectStoreReference();
      
      // Each entry maps a type name to its display name, as used for the CM8 entries below. The
      // raw Map is passed into a Map<String,String> parameter unchecked.
      Map mapTypes= ExternalTypes.fetchExternalTypesByToken(targetOsRef,connDef);

      // need to get the integration type for the target object store
      CaseMgmtObjectStore os = CaseMgmtObjectStore.getFetchlessInstance(targetOsRef);
      IntegrationType intType = os.getIntegrationType();
	  
      return generateGetResponse(intType,mapTypes);

	}
	
	private JSONACMResourceResponse generateGetResponse(IntegrationType integrationType, Map<String,String> mapTypes) throws JSONException {
	  
	  // The response holds the integration type and a JSONArray of external types;
	  // only CM8 types carry a name and display name, other types get empty entries
	  JSONObject result = new JSONObject();
	  JSONArray types = new JSONArray();

	  result.put("IntegrationType", integrationType.stringValue());
	  boolean isCM8Type=false;
	  if (integrationType == IntegrationType.CM8)
		  isCM8Type=true;

	  // A null map still gives a 200 response with an empty "ExternalTypes" array.
	  if (mapTypes != null) {
	    Iterator it = mapTypes.entrySet().iterator();
	    // Iterate over the map of external types  
	    // for each external type create a JSONObject for the type 
	    // and add it to the ExternalTypes JSONArray.
	    while (it.hasNext()) {
          JSONObject type = new JSONObject();
          Map.Entry pairs = (Map.Entry) it.next();
	      if (isCM8Type) {
  			  type.put("Name", pairs.getKey());
  			  type.put("DisplayName", pairs.getValue());
  			  type.put("Description", "");
	      } else {
    	  	  type.put("Name", "");
    		  type.put("DisplayName", "");
    		  type.put("Description", "");
	      } 
	      types.add(type);
	    }
	  }
	  // This key is always present, even when no types were found.
	  result.put("ExternalTypes", types);
	  return new JSONACMResourceResponse(200,result);
	}
}
