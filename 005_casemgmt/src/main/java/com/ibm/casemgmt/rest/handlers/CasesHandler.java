package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.RepositoryRowSet;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.query.RepositoryRow;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.ibm.aspectj.advices.ACMRestLoggingAspect;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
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
 * This class handles the global-Cases requests. <br>
 * <ul>
 *   <li> A POST on global-Cases will send through the REST API a request to start the creation of a Case. </li>
 *   <li> A GET on global-Cases will send through the REST API a request to fetch all the Case Instances of the target OS </li>
 * </ul>
 *
 */
public class CasesHandler extends BaseHandler 
{
	private final static Log logger;
	private static final String CLASS_NAME = "Case";

	@Override
	public IACMResourceResponse onPost(final ACMResourceRequest acmRequest) throws Exception
	{
		// The request id tags both the entering and the exiting log lines. The finally block makes
		// sure the exit line is written even when creation throws.
		final String method = acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, "onPost:" + method);

		try
		{
			IACMResourceResponse restResponse = startCreatingCase(acmRequest);
			return restResponse;
		}
		finally
		{
			CaseMgmtLogger.exiting(logger, CLASS_NAME, "onPost:" + method);
		}
	}

	@Override
	public IACMResourceResponse onGet(final ACMResourceRequest acmRequest) throws Exception
	{
		// No entry or exit logging happens here, because fetchCaseInstances logs its own entry and
		// exit.
		IACMResourceResponse restResponse  = fetchCaseInstances(acmRequest);
		return restResponse;
	}

	/**
	 * Fetches the Case Instances within an Object Store 
	 * @param acmRequest - the ACMResourceRequest, this is the wrapper of the HttpServletRequest of the REST API (includes date from request body as well as onGet's parameters)
	 * @return the REST API's response
	 * @throws JSONException
	 */
	private IACMResourceResponse fetchCaseInstances(final ACMResourceRequest acmRequest) throws JSONException {
		final String method = "fetchCaseInstances";
		CaseMgmtLogger.entering(logger, CLASS_NAME, method);
		
		// The GET path requires a non-empty object store name. The POST path below reads it with
		// getRequiredRequestBodyParameterString.
		final String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
		String queryString = "SELECT [Id], [ClassDescription], [CmAcmCaseIdentifier], [CmAcmCaseState] , [LastModifier] , [DateCreated] , [DateLastModified]" +
				             "FROM [CmAcmCaseFolder] ORDER BY CmAcmCaseIdentifier ASC";

		SearchScope ss = new SearchScope(targetOSRef.getFetchlessCEObject());
		SearchSQL sql = new SearchSQL(queryString);
		RepositoryRowSet rowSet = null;
		try{
			rowSet = ss.fetchRows(sql, null, null, false);
		} catch (EngineRuntimeException e) {
			CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
			// wrap specific CEAPI errors as CaseMgmt exceptions if this OS could not be resolved in this domain
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0233E.INVALID_OBJECT_STORE", e, ErrorCategory.OBJECT_STORE_NOT_FOUND, targetOSRef.getObjectStoreIdentity());
			}
			throw e;
		}
		final JSONArray jArray = new JSONArray();
		// If no case folders match, this loop adds nothing and the response is {"Cases": []} with
		// status 200.
		final Iterator it = rowSet.iterator();
		while (it.hasNext())
		{
			final RepositoryRow row = (RepositoryRow) it.next();
			final JSONObject result = new JSONObject();
			final String[] caseStates = {"","Created","Working","Completed"};
			int state = row.getProperties().get("CmAcmCaseState").getInteger32Value();

			// Maps the stored integer state to a label: 1 is "Created", 2 is "Working" and 3 is
			// "Completed". Zero, negatives and anything above 3 become "Undefined", so the empty
			// entry at index 0 is never returned.
			String casestate = state <=3 && state>=1?caseStates[state]:"Undefined";//preventing out of bound errors from unsupported state values in the db

			result.put("CmAcmCaseIdentifier", row.getProperties().get("CmAcmCaseIdentifier").getStringValue());
			result.put("CmAcmCaseState", casestate);
			result.put("CmAcmCaseType", ((ClassDescription) row.getProperties().get("ClassDescription").getObjectValue()).get_Name());
			result.put("Id", row.getProperties().get("Id").getIdValue().toString());
			result.put("DateCreated", Helpers.convertDateToString(row.getProperties().get("DateCreated").getDateTimeValue()));
			result.put("DateLastModified", Helpers.convertDateToString(row.getProperties().get("DateLastModified").getDateTimeValue()));
			result.put("LastModifier", row.getProperties().get("LastModifier").getStringValue());

			jArray.add(result);
		}



		final JSONObject result = new JSONObject();
		result.put("Cases", jArray);
		IACMResourceResponse response = new JSONACMResourceResponse(200, result);

		// Exit is logged only on the normal path. A thrown exception skips this line.
		CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
		return response;
	}
	
	/**
	 * Handles a Case creation request.
	 * @param acmRequest - the ACMResourceRequest, this is the wrapper of the HttpServletRequest of the REST API (includes date from request body as well as onGet's parameters)
	 * @return the REST API's response
	 * @throws JSONException
	 */
	private IACMResourceResponse startCreatingCase(ACMResourceRequest acmRequest) throws JSONException {

		// The required parameters
		String caseTypeName = acmRequest.getRequiredRequestBodyParameterString("CaseType");
		// An empty case type name is rejected before any repository access, and it is reported as
		// NOT_FOUND rather than as a bad request.
		if(caseTypeName.equalsIgnoreCase("")){
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0235E.INVALID_CASETYPENAME", ErrorCategory.NOT_FOUND, caseTypeName);
		}		
		String targetOsName = acmRequest.getRequiredRequestBodyParameterString("TargetObjectStore");
		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);		

		// The optional parameters	
		PropertiesJSONConverter propsCvt = new PropertiesJSONConverter();
		JSONObject clientContext = acmRequest.getRequestBodyParameterJSONObject("ClientContext");
		Map<String, Object> clientCtxMap = propsCvt.convertClientContext(clientContext);
		JSONArray properties = (JSONArray) acmRequest
				.getRequestBodyParameterObject("Properties");
		Boolean includeAutoOpeningCaseInstance =(Boolean) acmRequest.getRequestBodyParameterObject("IncludeAutoOpeningCaseInstance");
		// If the field is absent, it defaults to false.
		includeAutoOpeningCaseInstance = includeAutoOpeningCaseInstance == null ? false: includeAutoOpeningCaseInstance;
		String currentExternDataIdentifier = acmRequest.getRequestBodyParameterString("ExternalDataIdentifier");
		boolean returnUpdates = false; // default value
		final Boolean boolReturnUpdates = acmRequest.getRequestBodyParameterBoolean("ReturnUpdates");
		if (boolReturnUpdates != null) {
			returnUpdates = boolReturnUpdates;
		}

		OVPJsonStyle ovpStyle = OVPJsonStyle.PUBLIC; // public "ovps" mode by default
		final Boolean boolDeprectatedOVPs = acmRequest.getRequestBodyParameterBoolean("deprecated.returnCompatibleOVPs");
		// Only an explicit true switches to the deprecated OVP style. Absent or false keeps
		// PUBLIC.
		if(boolDeprectatedOVPs != null && boolDeprectatedOVPs){ 			
			ovpStyle = OVPJsonStyle.DEPRECATED_CMIS;
		}
		
		// The client context is swapped in for the duration of createCase, and the previous map is
		// kept so the finally block can put it back. Without the restore, this request's context
		// would stay set after the call returns or throws.
		final Map<String, Object> prevClientCtxMap = CaseMgmtContext.get().setClientContext(clientCtxMap);
		try {
			return createCase(caseTypeName, targetOSRef, properties,currentExternDataIdentifier, returnUpdates, ovpStyle, includeAutoOpeningCaseInstance);
		} finally {
			// This runs on success and on any exception from createCase, so the earlier client
			// context is always reinstated.
			CaseMgmtContext.get().setClientContext(prevClientCtxMap);
		}

	}

	
	/**
	 * Performs the Case Instance creation operation. Basically relays to the Api, translating thrown exceptions.
	 * @param caseTypeName 
	 * @param targetOS 
	 * @param properties 
	 * @param currentExternDataIdentifier 
	 * @param returnUpdates 
	 * @param ovpStyle 
	 * @param includeAutoOpeningCaseInstance 
     * 
	 * @return the REST API's response
	 * @throws JSONException
	 */
	private IACMResourceResponse createCase(@AspectArg String caseTypeName,
										    @AspectArg ObjectStoreReference targetOS,
										    @AspectArg JSONArray properties,			
			 								@AspectArg String currentExternDataIdentifier, 
			 								@AspectArg boolean returnUpdates, 
			 								@AspectArg OVPJsonStyle ovpStyle,
			 								@AspectArg boolean includeAutoOpeningCaseInstance
			 								) throws JSONException
	{
		
		// 1. Fetching a reference to the CaseType 
		CaseType caseType = CaseType.fetchInstance(targetOS, caseTypeName);	
		// The converter depends on the case type's object store and name, so it can only be built
		// after the case type has been fetched.
		PropertiesJSONConverter propsJSONConverter = createPropertiesJSONConverter(caseType); // now that we have Case Type, we can construct the JSON converter for Properties...
		Case pendingCase = Case.createPendingInstance(caseType);
		
		// 2. Set the external data identifier
		pendingCase.setExternalDataIdentifier(currentExternDataIdentifier);
	
		// 3. Setting the input properties
		CaseMgmtProperties cmgmtProps = pendingCase.getProperties();
		
		// add properties JSONArray as a PropertiesBag  - i.e fill in the getBag of cmgmtProps with java equivs of properties
		if (properties != null) {
			for (Iterator it = properties.iterator(); it.hasNext();) {
				final JSONObject jo = (JSONObject) it.next();
				String name;
				try {
					// A property entry without SymbolicName fails the whole request as
					// BAD_REQUEST, and the error names the missing field.
					name = (String) jo.get("SymbolicName");
				} catch (JSONException e) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
							"A0020E.MISSING_REQUEST_PARAM", ErrorCategory.BAD_REQUEST,
							"SymbolicName");
				}
				Object value;
				try {
					// Likewise, an entry without Value fails the whole request, and nothing has
					// been saved yet at this point.
					value = jo.get("Value");
				} catch (JSONException e) {
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
							"A0020E.MISSING_REQUEST_PARAM", ErrorCategory.BAD_REQUEST,
							"Value");
				}
				// Names the case type does not support are skipped silently. They are neither set
				// nor reported.
				if (cmgmtProps.supportsProperty(name)) {
					PropertyDescription propDesc = cmgmtProps.getPropertyDescription(name);
					propsJSONConverter.addJSONableToPropertiesBag(cmgmtProps, 
																  name,
																  propDesc.get_DataType(),
																  propDesc.get_Cardinality(),
																  propDesc.get_RequiresUniqueElements(),
																  value);
				}
			}
		}
		
		// 4. The actual Case Instance creation
		pendingCase.save(RefreshMode.REFRESH, null, ModificationIntent.MODIFY);

		return generateJSONResponse(pendingCase, returnUpdates, ovpStyle, includeAutoOpeningCaseInstance);
	}
	
	/**
	 * Generates the REST response (JSON) for the onPost request.
	 * @param caseInstance
	 * @param returnUpdates
	 * @param ovpStyle
	 * @param includeAutoOpeningCaseInstance
	 * @return the REST API's response
	 * @throws JSONException
	 */
	private IACMResourceResponse generateJSONResponse(@AspectArg Case caseInstance, 
													  @AspectArg boolean returnUpdates, 
													  @AspectArg OVPJsonStyle ovpStyle,
													  @AspectArg boolean includeAutoOpeningCaseInstance)
	throws JSONException {		
		JSONACMResourceResponse response;
		// With returnUpdates set, the full case properties are returned. Otherwise only
		// CaseFolderId, CaseIdentifier and CaseTitle are returned. Both paths answer with status
		// 201.
		if (returnUpdates) {
			final CaseInfoJSONConverter caseInfoConverter = new CaseInfoJSONConverter();			
			response = caseInfoConverter.createCaseInstanceResponse(caseInstance,caseInstance.getProperties().copyList(),caseInstance.getExternalDataIdentifier(), ovpStyle , includeAutoOpeningCaseInstance);
			// The response from the converter gets its status overridden here, so it matches the
			// 201 of the short form.
			response.setStatus(201);
		} else {
			final String caseIdentifier = caseInstance.getIdentifier();
			final String id = caseInstance.getId().toString();
			final JSONObject result = new JSONObject();
			result.put("CaseFolderId", id);
			result.put("CaseIdentifier", caseIdentifier);
			result.put("CaseTitle", caseInstance.getCaseTitle());
			response = new JSONACMResourceResponse(201, result);
		}
		return response;
	}

	/**
	 * Creates a PropertiesJSONConverter for the target CaseType
	 * @param caseType
	 * @return the PropertiesJSONConverter for the target CaseType
	 */
	private PropertiesJSONConverter createPropertiesJSONConverter(final @AspectArg CaseType caseType){
		// The conversion context carries the case type's object store and name, which the
		// converter needs to interpret property values.
		final PropertiesJSONConverter.ConversionContext ctx = new PropertiesJSONConverter.ConversionContext(caseType.getObjectStoreReference())
				.setCaseTypeName(caseType.getName());
		 
		final PropertiesJSONConverter converter = new PropertiesJSONConverter(ctx);
		return converter;
	}

    //UC Aspect - Start
    private static transient ACMRestLoggingAspect aspectInstance;
    static
    {
        aspectInstance = ACMRestLoggingAspect.ajc$createAspectInstance("com.ibm.casemgmt.rest.handlers.CasesHandler");
        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$1$ee91c721();
        // The logger is declared final and is assigned only here in the static initializer,
        // between the two ACMRestLoggingAspect calls.
        logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$2$ee91c721();
    }

    /**
     * Returns the aspect instance created in the static initializer.
     */
    public static ACMRestLoggingAspect ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
    {
        return aspectInstance;
    }
    //UC Aspect - End
}
