/*
 * Serves a REST resource for one solution, with two halves. The first half handles POST and PUT by
 * looking up the request body's RequestType in a fixed map and handing the whole request to a new
 * instance of the matching handler class. The second half handles GET by walking the deployed
 * solution's case types, page views and view groups into JSON. While it walks them it collects
 * every property name it meets, then turns each name into a property definition taken from that
 * property's template in the target object store. The GET path shares one piece of instance state:
 * onGet stores the request locale, which is later read when group labels are localized.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.admin.Choice;
import com.filenet.api.admin.ChoiceList;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.admin.PropertyTemplateBoolean;
import com.filenet.api.admin.PropertyTemplateDateTime;
import com.filenet.api.admin.PropertyTemplateFloat64;
import com.filenet.api.admin.PropertyTemplateInteger32;
import com.filenet.api.admin.PropertyTemplateString;
import com.filenet.api.collection.MarkingList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.TypeID;
import com.filenet.api.security.Marking;
import com.filenet.api.security.MarkingSet;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.DeployedSolution;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.views.PageView;
import com.ibm.casemgmt.api.views.PageViewGroup;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.RESTConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.json.OrderedJSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Solution extends BaseHandler {
	
	/**
	 * Class name passed to the entry and exit logging calls in onGet.
	 */
	private final static String CLASS_NAME = "Solution"; //$NON-NLS-1$

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler"); //$NON-NLS-1$
	
	/**
	 * Maps a RequestType value to the handler class that serves it; it is filled once in the
	 * static initializer and only read afterwards, and lookups are exact, case-sensitive string
	 * matches.
	 */
	private static HashMap<String, Class> requestMap; //handlers that handle different requests
	/**
	 * Set by onGet before the JSON is built, because getSolutionInformation reads it for each
	 * group's localized label.
	 */
	private Locale requestLocale = null;	
	
	static{
		requestMap = new HashMap<String, Class>();
		requestMap.put("copy", CopySolutionHandler.class);
		requestMap.put("updatepeconfiguration", PEConfigurationHandler.class);
		requestMap.put("userDisplayName", GetUserDisplayName.class);
	}
	
	/**
	 * Reads the required RequestType body value, builds a fresh handler by reflection (so each
	 * mapped class needs an accessible no-argument constructor) and returns that handler's onPost
	 * result; for example "copy" goes to CopySolutionHandler.onPost, and a value not in the map
	 * raises A0004E with the parameter name and the value given.
	 */
	@Override
	public IACMResourceResponse onPost(ACMResourceRequest acmRequest) throws Exception {
		
		String requestType =acmRequest.getRequiredRequestBodyParameterString("RequestType");
		
		if(true == requestMap.containsKey(requestType))
		{
			BaseHandler handler = (BaseHandler) requestMap.get(requestType).newInstance();
			return handler.onPost(acmRequest);
		}
		else
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0004E.ARGUMENT_INVALID_VALUE", new Object[]{"RequestType", requestType});
		}
		
	}
	
	/**
	 * Uses the same map as onPost but calls onPut on the new handler, so "updatepeconfiguration"
	 * reaches PEConfigurationHandler.onPut; a value not in the map raises A0004E the same way.
	 */
	@Override
	public IACMResourceResponse onPut(ACMResourceRequest acmRequest) throws Exception
	{
		
		String requestType =acmRequest.getRequiredRequestBodyParameterString("RequestType");
		if(true == requestMap.containsKey(requestType))
		{
			BaseHandler handler = (BaseHandler) requestMap.get(requestType).newInstance();
			return handler.onPut(acmRequest);
		}
		else
		{
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0004E.ARGUMENT_INVALID_VALUE", new Object[]{"RequestType", requestType});
		}
	}
	
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		// The request ID is part of the logged method name so the entry and exit lines of one
		// request can be paired.
		final String methodName = "onGet:" + acmRequest.getRequestId();//$NON-NLS-1$
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);		
		
		//handle some localization aspects
		this.requestLocale = acmRequest.getRequestLocale();
		IACMResourceResponse response = null;
		// The finally block logs the exit even when building the solution information throws.
		try {
			response = startGetSolutionInfo(acmRequest);
		}
		finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}	
		return response;

	}
	
		/*
		 * Main handler for the "get solution information" request
		 */
	private IACMResourceResponse startGetSolutionInfo(ACMResourceRequest acmRequest) throws JSONException {
		// The solution name comes from the resource path, not the query; if it is absent the
		// request fails as BAD_REQUEST before any object store is touched.
		String solutionName = acmRequest.getPathHelper().getParameter("solutionName");
		if (solutionName == null) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0076E.INVALID_RESOURCE_PATH", ErrorCategory.BAD_REQUEST, new Object[]{"solutionName"}); //$NON-NLS-1$							
		}
		// TargetObjectStore must be present and non-empty; the reference joins it with the domain
		// of the request's CE URI.
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore"); 
		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
		return getSolutionInformation(solutionName, targetOSRef);
		
	}	
	

	/*
	 * Retrieves solution information
	 */
	private IACMResourceResponse getSolutionInformation ( String solutionName, ObjectStoreReference targetOS ) throws JSONException {
		//fetchless instance of DeployedSolution
		DeployedSolution sol = DeployedSolution.getFetchlessInstance( targetOS, solutionName );
		// Each case type in this list becomes one entry of the CaseTypes array, in list order.
		List  caseTypes = sol.getCaseTypes();
		final JSONArray caseTypesJsonArray = new JSONArray();
		// Holds each distinct property symbolic name in first-seen order, taken from case title
		// properties, ungrouped view fields and group fields; a name used by several views or case
		// types is added only once, so it gets only one entry in the solution properties output.
		final ArrayList propList = new ArrayList();

		for ( Iterator caseTypesIt = caseTypes.iterator(); caseTypesIt.hasNext();  ) {
			final JSONObject caseTypeJsonObj = new JSONObject();
			CaseType caseType = ( CaseType ) caseTypesIt.next();
			caseTypeJsonObj.put( "CaseType", caseType.getName() );
			caseTypeJsonObj.put( "DisplayName", caseType.getDisplayName() );
			// A missing description is sent as an empty string rather than null.
			caseTypeJsonObj.put( "Description", caseType.getDescription() == null ? "" : caseType.getDescription() );
			String caseTitlePropName=caseType.getCaseTitlePropertyName();
			caseTypeJsonObj.put( "CaseTitleProperty", caseTitlePropName );
			if (!propList.contains(caseTitlePropName)) {
				propList.add(caseTitlePropName);
			}
			final JSONObject views = new JSONObject();
			final List viewDefs = caseType.getPageViews();	
			
			// Each page view becomes one entry under Views, keyed by its type string; a later view
			// whose type string matches an earlier one replaces that entry in the map.
			for ( int defNum = 0; defNum < viewDefs.size(); defNum++ ) {
				final JSONObject caseTypeView = new JSONObject();
				PageView pageView = (PageView) viewDefs.get( defNum );
                final JSONArray fieldsCollection = new JSONArray();

				final List pvtProperties = pageView.getProperties();
                // Ungrouped properties are added first, so in a view's Fields array the plain
                // property entries always come before any group entries.
                if ( pvtProperties != null && pvtProperties.size() > 0 ) {
                    for ( int fieldNum = 0; fieldNum < pvtProperties.size(); fieldNum++ ) {
                        final JSONObject fieldObject = new JSONObject();
                        fieldObject.put( "FieldType", "property" );
                        fieldObject.put( "Name", pvtProperties.get( fieldNum ));
                        if (!propList.contains(pvtProperties.get(fieldNum))) {
                            propList.add( pvtProperties.get( fieldNum ));
                        }
                        fieldsCollection.add( fieldObject );
                    }
                }

                // Each group becomes an object with FieldType "group", a label, its initial open
                // state and its own nested Fields array of property entries.
                if ( pageView.getGroups() != null && pageView.getGroups().size() > 0 ) {
                    JSONObject caseTypeViewGroup = null;                	
                    final List groupDefs = pageView.getGroups();

                    for ( int groupNum = 0; groupNum < pageView.getGroups().size(); groupNum++ ) {
                    	caseTypeViewGroup = new JSONObject();
                        PageViewGroup pvtg = (PageViewGroup) groupDefs.get(groupNum);
                        caseTypeViewGroup.put( "FieldType", "group" );
                        // The label is localized with the locale stored by onGet.
                        caseTypeViewGroup.put( "Label", pvtg.getLocalizedName(this.requestLocale) );
                        caseTypeViewGroup.put( RESTConstants.JSON_KEY_OPENSTATE, Boolean.valueOf( pvtg.getInitialOpenState() ) );

                        final JSONArray groupFieldsCollection = new JSONArray();
                        final List pvtgProperties = pvtg.getProperties();
                        if ( pvtgProperties != null && pvtgProperties.size() > 0 ) {
                            for ( int groupFieldNum = 0; groupFieldNum < pvtgProperties.size(); groupFieldNum++ ) {
                                final JSONObject fieldObject = new JSONObject();
                                    fieldObject.put( "FieldType", "property" );
                                    fieldObject.put( "Name", pvtgProperties.get(groupFieldNum));
                                    if (!propList.contains(pvtgProperties.get(groupFieldNum))) {
                                        propList.add( pvtgProperties.get(groupFieldNum));
                                    }
                                    groupFieldsCollection.add( fieldObject );
                            }
                        }

                    	caseTypeViewGroup.put( "Fields", groupFieldsCollection );

                    	fieldsCollection.add( caseTypeViewGroup );
                    }
                }
	
                caseTypeView.put( "Fields", fieldsCollection );

                // The view's JSON goes under its type string, so a client can pick out a view by
                // type rather than by position.
                views.put( pageView.getType().stringValue(), caseTypeView );

			}
			
			caseTypeJsonObj.put( "Views", views );
			caseTypesJsonArray.add( caseTypeJsonObj );
		}
		
		// The response body has two keys: CaseTypes with the nested view structure, and the
		// solution properties array built below.
		final JSONObject result = new JSONObject();

		result.put("CaseTypes", caseTypesJsonArray);
		//add solution properties
		final JSONArray properties = new JSONArray();
		// Each collected name is looked up as a property template; found ones are serialized and
		// missing ones are only logged, so the properties array can be shorter than the collected
		// list.
		for ( Iterator it = propList.iterator(); it.hasNext(); ) {
			final String symbolicName = (String) it.next();
			// The object store is resolved again on each pass before the template lookup by
			// symbolic name.
			PropertyTemplate propTemplate = CEObject.fetchPropertyTemplate(targetOS.fetchCEObject(), symbolicName);
			if (propTemplate != null) {
				OrderedJSONObject property = new OrderedJSONObject();
				// Data types other than the five mapped in getTypeString give a null type string
				// here.
				String typeStr = getTypeString(propTemplate);
				genJsonPropBaseAttrs(property, propTemplate.get_SymbolicName(), propTemplate.get_DisplayName(), propTemplate.get_DescriptiveText(),
						typeStr, propTemplate.get_Cardinality(), propTemplate.get_Settability(), propTemplate.get_IsValueRequired(), propTemplate.get_IsHidden());
				getPropertySpecificAttributes(property, propTemplate);
				properties.add(property);
			}
			else {
				// missing property template: log it and skip the property
				CaseMgmtLogger.error( logger, new String[]{ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0175E.PROPERTY_TEMPLATE_NOT_FOUND", new Object[]{symbolicName}).getLocalizedMessage()} );			
			}


		}
		result.put( RESTConstants.JSON_KEY_SOLUTION_PROPERTIES, properties );
        // A response that is built without error is always returned with status 200.
        return new JSONACMResourceResponse(200, result);			

	}
	
	/**
	 * Writes the attributes common to every property type in a fixed key order. Any cardinality
	 * but SINGLE is reported as "multi", and Orderable follows the same test; for example, a
	 * list-valued read-only property gives Cardinality "multi", Updatability "readonly" and
	 * Orderable false. Queryable is always true.
	 */
	private void genJsonPropBaseAttrs(OrderedJSONObject result, 
			String symName,
			String displayName,
			String description,
			String typeStr,
			Cardinality cardinality,
			PropertySettability updatability,
			Boolean isRequired,
			Boolean isHidden) throws JSONException {

		result.put("SymbolicName", symName);
		result.put("DisplayName", displayName);
		result.put("Description", description);
		result.put("PropertyType", typeStr);
		if ( cardinality == Cardinality.SINGLE ) {
			result.put("Cardinality", "single");
		}
		else {
			result.put("Cardinality", "multi");
		}
		if ( updatability == PropertySettability.READ_WRITE ) {
			result.put("Updatability", "readwrite");
		}
		else if ( updatability == PropertySettability.READ_ONLY ) {
			result.put("Updatability", "readonly");
		}
		else {
			// Settabilities other than READ_WRITE and READ_ONLY get a null Updatability; the cast
			// makes the null literal use put's Object overload.
			result.put("Updatability", (Object)null); 
		}
		result.put("Required", isRequired);
		//all from the above are queryable
		result.put("Queryable", Boolean.TRUE);
		//only single property are potentially orderable
		if ( cardinality == Cardinality.SINGLE ) {
			result.put("Orderable", Boolean.TRUE);
		}
		else {
			result.put("Orderable", Boolean.FALSE);
		}
		result.put("Hidden", isHidden);
	}

	/**
	 * Appends the keys that depend on the data type after the common ones, casting the template to
	 * the subclass for that type. Integers get a default, a minimum, a maximum and a choice list;
	 * strings get a default, a maximum length and a choice list or marking set; booleans get only
	 * a default; doubles and dates get a default, a minimum and a maximum; other types add
	 * nothing.
	 */
	private void getPropertySpecificAttributes(final OrderedJSONObject result, final PropertyTemplate pt) throws JSONException {
			TypeID p8TypeId = pt.get_DataType();
		//Set up result with default value, min/max values, if any defined
			if ( p8TypeId == TypeID.LONG ) {
				PropertyTemplateInteger32 ptInt = (PropertyTemplateInteger32) pt;
				result.put("DefaultValue", ptInt.get_PropertyDefaultInteger32());
				result.put("MaxValue", ptInt.get_PropertyMaximumInteger32());
				result.put("MinValue", ptInt.get_PropertyMinimumInteger32());
				genJsonChoiceList(result, pt.get_ChoiceList(), p8TypeId);
			}
			else if ( p8TypeId == TypeID.BOOLEAN ) {
				PropertyTemplateBoolean ptBool = (PropertyTemplateBoolean) pt;
				result.put("DefaultValue", ptBool.get_PropertyDefaultBoolean());
			}
			else if ( p8TypeId == TypeID.DATE ) {
				PropertyTemplateDateTime ptDate = (PropertyTemplateDateTime) pt;
				// Date values go through Helpers.convertDateToString instead of being put as raw
				// date objects.
				result.put("DefaultValue", Helpers.convertDateToString(ptDate.get_PropertyDefaultDateTime()));
				result.put("MaxValue", Helpers.convertDateToString(ptDate.get_PropertyMaximumDateTime()));
				result.put("MinValue", Helpers.convertDateToString(ptDate.get_PropertyMinimumDateTime()));
			}
			else if ( p8TypeId == TypeID.STRING ) {
				PropertyTemplateString ptStr = (PropertyTemplateString) pt;
				result.put("DefaultValue", ptStr.get_PropertyDefaultString());
				result.put("MaxLength", ptStr.get_MaximumLengthString());
				if (pt.get_ChoiceList() != null) {
					genJsonChoiceList(result, pt.get_ChoiceList(), p8TypeId);
				}
				else {
					// The marking set is read by property name from the template's property
					// collection, and only when no choice list is set.
					MarkingSet markSet = (MarkingSet)pt.getProperties().getObjectValue("MarkingSet");
					if (markSet != null) {
						genJsonChoiceListFromMarkingSet(result, markSet);
					}			    	
				}
			}
			else if ( p8TypeId == TypeID.DOUBLE ) {
				PropertyTemplateFloat64 ptDouble = (PropertyTemplateFloat64) pt;
				result.put("DefaultValue", ptDouble.get_PropertyDefaultFloat64());
				result.put("MaxValue", ptDouble.get_PropertyMaximumFloat64());
				result.put("MinValue", ptDouble.get_PropertyMinimumFloat64());
			}
		}
	
	/**
	 * Maps the template's data type to the type name used in the REST output; any type outside
	 * these five returns null.
	 */
	protected String getTypeString(PropertyTemplate propTemplate) {
			String retVal = null;
			TypeID p8TypeId = propTemplate.get_DataType();

			if ( p8TypeId == TypeID.LONG ) {
				retVal = "integer";
			}
			else if ( p8TypeId == TypeID.BOOLEAN ) {
				retVal = "boolean";
			}
			else if ( p8TypeId == TypeID.DATE ) {
				retVal = "datetime";
			}
			else if ( p8TypeId == TypeID.DOUBLE ) {
				retVal = "float";
			}
			else if ( p8TypeId == TypeID.STRING ) {
				retVal = "string";
			}

			return ( retVal );
		}

    /* 
     * given a choice list, create a JSON representation of it, and associate it with the provided property
     */
    private void genJsonChoiceList ( final OrderedJSONObject result, final ChoiceList ceChoiceList, final TypeID p8TypeId) throws JSONException {
        // With no choice list nothing is written; the integer branch calls this without checking,
        // so the check here covers it.
        if ( ceChoiceList != null ){
            final OrderedJSONObject jsonChoiceList = new OrderedJSONObject();
            final JSONArray jsonChoices = new JSONArray();

            jsonChoiceList.put("DisplayName", ceChoiceList.get_DisplayName());

            // Each choice becomes an object holding its display name and its value.
            final com.filenet.api.collection.ChoiceList choices = ceChoiceList.get_ChoiceValues();
            for ( Iterator chIter = choices.iterator(); chIter.hasNext(); ) {
                final OrderedJSONObject jsonChoice = new OrderedJSONObject();
                Choice choiceInt = (Choice) chIter.next();
                jsonChoice.put("ChoiceName", choiceInt.get_DisplayName());
                // Only integer properties use the choice's integer value; string properties, and
                // any other type passed in, use its string value.
                if ( p8TypeId == TypeID.LONG ) {
                    jsonChoice.put("Value", choiceInt.get_ChoiceIntegerValue());
                }
                else {
                	jsonChoice.put("Value", choiceInt.get_ChoiceStringValue());
                }
                jsonChoices.add(jsonChoice);
            }
            jsonChoiceList.put("Choices", jsonChoices);
            result.put("ChoiceList", jsonChoiceList);
        }
    }

    /**
     * Presents a marking set in the same ChoiceList shape as a choice list, so clients can read
     * both the same way.
     */
    private void genJsonChoiceListFromMarkingSet (final OrderedJSONObject result, final MarkingSet markingSet) throws JSONException {
        if ( markingSet != null ){
            final OrderedJSONObject jsonChoiceList = new OrderedJSONObject();
            final JSONArray jsonChoices = new JSONArray();

            jsonChoiceList.put("DisplayName", markingSet.get_DisplayName());
            MarkingList markingList = markingSet.get_Markings();
            for (Iterator iterator = markingList.iterator(); iterator.hasNext();) {
                final OrderedJSONObject jsonChoice = new OrderedJSONObject();
				Marking marking = (Marking) iterator.next();
                // A marking has no separate display name here, so its marking value is used as
                // both the choice name and the value.
                jsonChoice.put("ChoiceName", marking.get_MarkingValue());
                jsonChoice.put("Value", marking.get_MarkingValue());
                jsonChoices.add(jsonChoice);
			}
        	
            jsonChoiceList.put("Choices", jsonChoices);
            result.put("ChoiceList", jsonChoiceList);
        }
    	
	}

}
