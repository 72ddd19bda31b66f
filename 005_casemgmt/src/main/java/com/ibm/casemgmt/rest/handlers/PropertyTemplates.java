/*
 * Serves a GET request that lists the property templates of a named target object store as JSON.
 * onGet wraps the work in entry and exit logging. The object store is fetched using the request's
 * Content Engine URI and name, then checked for a required add-on before its templates are read.
 * Each template passes through isSupported and is mapped to a type string by getTypeString. It is
 * kept only if isTypeInFilter accepts that string against the optional comma-separated
 * PropertyTypeFilter parameter.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.admin.ChoiceList;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.collection.PropertyTemplateSet;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.TypeID;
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
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Iterator;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.OrderedJSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PropertyTemplates extends BaseHandler {

	private static final Log logger = LogFactory
			.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = "PropertyTemplates";
	private static final String ALLOW_UNIQUE_MV_PROP_REUSE = "icm.allowUniqueMVPropReuse";

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
	{
		// The request id is appended so that entry and exit log lines from concurrent requests can
		// be told apart.
		String method_name = "onGet:"+acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, method_name);
		try
		{
			return startRetrievingPropertyTemplates(acmRequest);
		}
		finally
		{
			// Runs even when retrieval throws, so every entry log line gets a matching exit line.
			CaseMgmtLogger.exiting(logger, CLASS_NAME, method_name);
		}
	}
	
	private IACMResourceResponse startRetrievingPropertyTemplates(ACMResourceRequest acmRequest) throws JSONException 
	{
		String targetOsName = acmRequest.getRequiredRequestParameter("TargetObjectStore");
		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
        ObjectStore targetOs;
        try {
        	targetOs = targetOSRef.fetchCEObject();
        } catch (EngineRuntimeException e) {
			// Only a missing object store becomes a NOT_FOUND request-parameter error naming the
			// bad value; any other engine failure is rethrown unchanged.
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException
						("A0080E.INVALID_REQUEST_PARAM_VALUE", 
						 ErrorCategory.NOT_FOUND,  
						 new Object[]{"TargetObjectStore", targetOsName } );
			} else {
				throw e;
			}
		}
	
		
		/* check if the Add-on is installed in the selected Object Store */
		Id addOnId = new Id("{AC532ADD-0000-0000-0000-000000000002}");
		// A store without this add-on is reported as not a target object store, also with the
		// NOT_FOUND category.
		if (!targetOs.isAddOnInstalled(addOnId))
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0455E.NOT_A_TARGET_OBJECT_STORE",
					ErrorCategory.NOT_FOUND, new Object[] {targetOsName});
		}
		final PropertyTemplateSet pts = targetOs.get_PropertyTemplates();
		String filterParam = acmRequest.getRequestParamOneIgnoreCase("PropertyTypeFilter", null);
		String[] filter = null;
		// An absent or empty parameter leaves filter null, which isTypeInFilter treats as
		// accepting every type. For example, "integer,string" gives a two-element array that keeps
		// only those two types.
		if (filterParam != null && !filterParam.equalsIgnoreCase("")){
			filter = filterParam.split(",");
			// A single empty element left by the split also counts as no filter.
			if (filter.length == 1){
				if (filter[0].equalsIgnoreCase("")){
					filter = null;
				}
			}
		}
		return generateJSONResponse(pts, filter);
	}

	/**
	 * Rejects the name property and any data type other than long, boolean, date, string or
	 * double. It also rejects templates whose choice list has a hierarchy.
	 */
	private boolean isSupported(PropertyTemplate pt) {
		boolean retVal = false;
		if(pt.get_IsNameProperty()) {
			return retVal;
		}
		TypeID typeId = pt.get_DataType();
		if(typeId == TypeID.LONG || typeId == TypeID.BOOLEAN || typeId == TypeID.DATE || typeId == TypeID.STRING 
				|| typeId == TypeID.DOUBLE ) {
			if(pt.get_Cardinality() == Cardinality.LIST) {
				Boolean isUnique = pt.get_RequiresUniqueElements();
				if(isUnique != null && isUnique == true ) {
				}
			}
			retVal =  true;
		}
		// Only templates that passed the type check have their choice list examined.
		if(retVal == true) {
			final ChoiceList choicelist = pt.get_ChoiceList();
			if(choicelist != null && choicelist.get_HasHierarchy()) {
				retVal =  false;
			}
		}
		return retVal;
	}

	@SuppressWarnings("unchecked")
	private IACMResourceResponse generateJSONResponse(final PropertyTemplateSet pts, String[] filter)
			throws JSONException {
		final JSONArray propertyTemplatesList = new JSONArray();
		final Iterator<PropertyTemplate> it = pts.iterator();
		while (it.hasNext()) {
			final PropertyTemplate pt = it.next();
			if(isSupported(pt)) {
				final OrderedJSONObject prop = new OrderedJSONObject();
				prop.put("SymbolicName", pt.get_SymbolicName());
				prop.put("DisplayName", pt.get_DisplayName());
				prop.put("Description", pt.get_DescriptiveText());
				String type = getTypeString(pt.get_DataType());
				prop.put("PropertyType", type);
				// The JSON object is built before the filter test, so a template that is filtered
				// out still costs the property reads but adds nothing to the list.
				if(isTypeInFilter(type, filter))
				{
					propertyTemplatesList.add(prop);
				}
			}
		}
		return new JSONACMResourceResponse(propertyTemplatesList);
	}

	/**
	 * Maps an engine data type to the lowercase name used both in the response and in filter
	 * matching; any other type yields null.
	 */
	private String getTypeString(TypeID p8TypeId) {
		String retVal = null;
		if(p8TypeId == TypeID.LONG) {
			retVal = "integer";
		}
		else if(p8TypeId == TypeID.BOOLEAN) {
			retVal = "boolean";
		}
		else if(p8TypeId == TypeID.DATE) {
			retVal = "datetime";
		}
		else if(p8TypeId == TypeID.DOUBLE) {
			retVal = "float";
		}
		else if(p8TypeId == TypeID.STRING) {
			retVal = "string";
		}
		else if(p8TypeId == TypeID.GUID) {
			retVal = "id";
		}
		else if(p8TypeId == TypeID.OBJECT) {
			retVal = "object";
		}
		return(retVal);
	}

	private boolean isTypeInFilter(String type, String[] filter) {
		if (filter != null){
			for(int i=0; i<filter.length; i++){
				// Matching ignores case but not whitespace, so " string" with a leading space
				// after a comma does not match "string".
				if(filter[i].equalsIgnoreCase(type)){
					return true;
				}
			}
			// A non-null filter with no matching entry excludes the template.
			return false;
		}
		else {
			return true;
		}
	}
	

}
