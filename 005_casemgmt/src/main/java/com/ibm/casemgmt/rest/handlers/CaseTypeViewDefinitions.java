package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.views.PageView;
import com.ibm.casemgmt.api.views.PageViewGroup;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.RESTConstants;

import java.util.List;
import java.util.Locale;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.json.OrderedJSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler implementation to return the case type view definitions.
 * <pre>
 * 
 * Supported Operations:
 * 
 *     GET on the case type resource
 * 
 * 	Request parameter:
 *     • TargetObjectStore - Required
 * 	
 * JSON response:
 * 
 * {
 *    CaseTitleProperty: "",   // the name of the case title property
 *    &lt;page view type&gt;: {   // one entry per page view of the case type
 *       Fields: []  // properties with FieldType="property" and Name, and groups with FieldType="group", Label, open state and "Fields" as a child array
 *    }
 * }
 * </pre>
 *
 *
 */
public class CaseTypeViewDefinitions extends BaseHandler 
{
	/**
	 * Set at the start of each request and read when group labels are localized, so it must be
	 * assigned before the page view loop.
	 */
	private Locale requestLocale;
	
	//Log Utils
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = "CaseTypeViewDefinitions";
	
	/**
	 * Process GET on this resource to return the view definitions for a case type in the specified Object Store.
	 * @param acmRequest - The ACM request.
	 * @return IACMResourceResponse - The response.
	 * @throws Exception - If there was an error.
	 */
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception 
	{
		//log the request
		String methodName = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		
		try
		{	
			//get case type view definitions and return it
			return startCaseTypeViewDefinitions(acmRequest);
		}
		finally
		{
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
	}
	
	/**
	 * Internal method to get case type view definitions
	 */
	private IACMResourceResponse startCaseTypeViewDefinitions(ACMResourceRequest acmRequest) throws Exception
	{
		IACMResourceResponse response = null;
		
		//save the requested Locale
		requestLocale = acmRequest.getRequestLocale();
		
		String caseTypeName = Helpers.getRequiredCaseTypeNameFromResourcePath(acmRequest);
		
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		
		ObjectStoreReference targetOS = new ObjectStoreReference( new DomainReference(acmRequest.getCEURI()), targetOsName);	
		
		// An ordered object keeps CaseTitleProperty first and page views in the order getPageViews
		// returns them.
		OrderedJSONObject json = new OrderedJSONObject();
						
		// Failures from the fetch and the getters are not wrapped here; they propagate out of
		// onGet as thrown.
		CaseType caseType = CaseType.fetchInstance(targetOS,  caseTypeName);	
		
		//Add the case title property
		json.put("CaseTitleProperty",caseType.getCaseTitlePropertyName());
		
		List viewDefs = caseType.getPageViews();
		
		for(int defNum = 0; defNum < viewDefs.size(); defNum++)
		{		
			// Plain properties are always emitted before groups, whatever their order in the view.
			// Example: properties A and B plus one group holding C give Fields [A, B, group with
			// Fields [C]].
			JSONObject caseTypeViewDef = new JSONObject();
			PageView pvt = (PageView)viewDefs.get(defNum);
			JSONArray fieldsCollection = new JSONArray();
			List properties = pvt.getProperties();
			// A null or empty property list adds nothing, but the view still gets its Fields
			// array.
			if (properties != null && properties.size() > 0 ) {
				for(int fieldNum = 0; fieldNum < properties.size(); fieldNum++)
				{
					JSONObject caseField = new JSONObject();
					caseField.put("FieldType", "property");
					caseField.put("Name", properties.get(fieldNum));
					fieldsCollection.add(caseField);
				}		
			} 
			if ( (pvt.getGroups() != null) && (pvt.getGroups().size() > 0))        {
				JSONObject caseTypeViewGroup = null;
				List groupDefs = pvt.getGroups();
			for(int groupNum = 0; groupNum < pvt.getGroups().size(); groupNum++)        {
				caseTypeViewGroup = new JSONObject();
                PageViewGroup pvtg = (PageViewGroup) groupDefs.get(groupNum);
                caseTypeViewGroup.put( "FieldType", "group");
                caseTypeViewGroup.put( "Label", pvtg.getLocalizedName(requestLocale));
                caseTypeViewGroup.put( RESTConstants.JSON_KEY_OPENSTATE, java.lang.Boolean.valueOf(pvtg.getInitialOpenState()));
 
                JSONArray groupFieldsCollection = new JSONArray();
                // Reusing this variable works only because the view's own properties were already
                // written above.
                properties = pvtg.getProperties();
                if( properties != null && properties.size() > 0 )        {
                for(int groupFieldNum = 0; groupFieldNum < properties.size(); groupFieldNum++)        {
                	JSONObject caseField = new JSONObject();
                    caseField.put("FieldType", "property");
                    caseField.put("Name", properties.get(groupFieldNum));
                    groupFieldsCollection.add(caseField);
                }	
				// A group with no properties gets no Fields key at all, whereas every view always
				// gets one, possibly empty.
				caseTypeViewGroup.put("Fields", groupFieldsCollection);
                }
				fieldsCollection.add(caseTypeViewGroup);			
			}
		}			

		// Views are keyed by type string, so a later view with the same type replaces the earlier
		// one.
		caseTypeViewDef.put("Fields", fieldsCollection);
		//Key the view definition by its page view type
		json.put(pvt.getType().stringValue(), caseTypeViewDef);
	}
		response = new JSONACMResourceResponse(json);
		return response;
	}
	
}
