/*
 * Serves a case type resource over REST, returning the property values a case of that type would
 * start with, or the changes that follow from property values a client has edited. GET takes the
 * case type name from the resource path and the object store and options from the query string,
 * then builds a pending case from defaults or from a source case folder's properties. POST reads a
 * RequestMode from the body: "InProgressChanges" (the default) applies submitted values to a
 * scratch case and returns the dependent property changes, while "InitialNewObject" does what GET
 * does but reads its options from the body. For the length of a POST, the request's client context
 * is installed on CaseMgmtContext and the previous one is put back afterwards. Every response is
 * built by CaseInfoJSONConverter.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.constants.TypeID;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperties;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CaseTypeHandler extends BaseHandler
{  
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");

	private static final String CLASS_NAME = "CaseTypeHandler";

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws JSONException
	{
		// The request id is part of the method name so that entry and exit trace lines from
		// concurrent requests can be told apart.
		String methodName = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		try {
			IACMResourceResponse acmResponse = startRetrievingCaseTypePropertiesResourceParams(acmRequest);
			return acmResponse;
		}
		finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
	}

	@Override
	public IACMResourceResponse onPost(ACMResourceRequest acmRequest) throws JSONException
	{
		String methodName = "onPost:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		try {
			IACMResourceResponse acmResponse = startCaseTypeOperation(acmRequest);
			return acmResponse;
		}
		finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
	}

	private IACMResourceResponse startRetrievingCaseTypePropertiesResourceParams(ACMResourceRequest acmRequest)
		throws JSONException
	{
		String caseTypeName = Helpers.getRequiredCaseTypeNameFromResourcePath(acmRequest);
		// On GET the object store name comes from the query string; the POST path reads it from
		// the request body.
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue(
			"TargetObjectStore");
		ObjectStoreReference targetOsRef = new ObjectStoreReference(
			new DomainReference(acmRequest.getCEURI()), targetOsName);
		// Only a missing parameter leaves this null and selects the defaults branch in
		// retrieveCaseTypeProperties; an empty value still goes through the Id.isId check.
		Id sourceFolderId = null;
		String sourceFolderIdStr = acmRequest.getRequestParamOneIgnoreCase(
			"SourceCaseFolderId", null);
		if (sourceFolderIdStr != null) {
			// The query parameter accepts any id that Id.isId accepts, braced form included, as
			// the body-parameter path below does.
			if (!Id.isId(sourceFolderIdStr)) {
				// Reported as NOT_FOUND rather than BAD_REQUEST.
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.NOT_FOUND,
					new Object[] { "SourceCaseFolderId", sourceFolderIdStr });
			}
			sourceFolderId = new Id(sourceFolderIdStr);
		}
		
		// The default of "" means an absent parameter keeps PUBLIC style. Boolean.valueOf is true
		// only for "true" in any letter case, so "yes" or "1" also give PUBLIC.
		String deprecatedReturnCompatibleOVPsStr = acmRequest.getRequestParamOneIgnoreCase(
				"deprecated.returnCompatibleOVPs", "");
		boolean deprecatedReturnCompatibleOVPs = false;
		
		if (deprecatedReturnCompatibleOVPsStr.length() > 0) {
			deprecatedReturnCompatibleOVPs = Boolean.valueOf(deprecatedReturnCompatibleOVPsStr);
		}
		
		OVPJsonStyle ovpStyle = OVPJsonStyle.PUBLIC;
		if ( deprecatedReturnCompatibleOVPs )
			ovpStyle = OVPJsonStyle.DEPRECATED_CMIS;
		
		IACMResourceResponse acmResponse = retrieveCaseTypeProperties(caseTypeName,
			targetOsRef, sourceFolderId, ovpStyle);
		return acmResponse;
	}

	private IACMResourceResponse startRetrievingCaseTypePropertiesBodyParams(
		ACMResourceRequest acmRequest, ObjectStoreReference targetOSRef, String caseTypeName)
		throws JSONException
	{
		Id sourceFolderId = null;
		// Here a null or empty body value both count as absent.
		String sourceFolderIdStr = acmRequest.getRequestBodyParameterString(
			"SourceCaseFolderId");
		if ((sourceFolderIdStr != null) && (sourceFolderIdStr.length() > 0)) {
			if (!Id.isId(sourceFolderIdStr)) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.BAD_REQUEST,
					new Object[] { "SourceCaseFolderId", sourceFolderIdStr });
			}
			sourceFolderId = new Id(sourceFolderIdStr);
		}

		OVPJsonStyle ovpStyle = OVPJsonStyle.PUBLIC;
		// The Boolean is null when the body lacks the key, and the null check keeps the unboxing
		// in the condition from throwing.
		Boolean boolReturnOVPs = acmRequest.getRequestBodyParameterBoolean(
				"deprecated.returnCompatibleOVPs");
		if ( boolReturnOVPs != null && boolReturnOVPs )
			ovpStyle = OVPJsonStyle.DEPRECATED_CMIS;
		
		IACMResourceResponse acmResponse = retrieveCaseTypeProperties(caseTypeName,
			targetOSRef, sourceFolderId, ovpStyle);
		return acmResponse;
	}

	private IACMResourceResponse retrieveCaseTypeProperties(String caseTypeName,
		ObjectStoreReference targetOS, Id sourceFolderId, OVPJsonStyle ovpStyle)
		throws JSONException
	{
		// Both branches build a pending case of this type and return its property list and
		// external data identifier; they differ only in where the starting values come from.
		CaseType caseType = CaseType.fetchInstance(targetOS, caseTypeName);

		List acmProps;
		String externDataIdentifier;
		
		if (sourceFolderId != null) {
			Case sourceCase = null;
			try {
				// The source case is fetched only to supply values for the merge.
				sourceCase = Case.fetchInstance(targetOS,
					sourceFolderId, null, ModificationIntent.MODIFY);
			}
			catch (CaseMgmtException cme) {
				// Only CASE_NOT_FOUND is translated into a request-parameter error; any other
				// failure is rethrown unchanged.
				if (cme.hasCategory(ErrorCategory.CASE_NOT_FOUND)) {
					// Reported as an invalid request parameter with NOT_FOUND category.
					throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.NOT_FOUND,
						new Object[] { "SourceCaseFolderId", sourceFolderId.toString() });
				}
				throw cme;
			}
			// The new pending case takes the type's properties with values merged from the source
			// case, so the response shows what a case created from that folder would hold.
			Case pendingCase = Case.createPendingInstanceMergeSourceProperties(caseType, sourceCase);
			acmProps = pendingCase.getProperties().copyList();
			externDataIdentifier = pendingCase.getExternalDataIdentifier();
		}
		else {
			Case pendingCase = Case.createPendingInstanceFetchDefaults(caseType);
			acmProps = pendingCase.getProperties().copyList();
			externDataIdentifier = pendingCase.getExternalDataIdentifier();
		}

		CaseInfoJSONConverter caseInfoConverter = new CaseInfoJSONConverter();
		JSONACMResourceResponse acmResponse = caseInfoConverter.createCaseTypeResponse(caseType,
			acmProps, externDataIdentifier, ovpStyle);
		return acmResponse;
	}

	private IACMResourceResponse startCaseTypeOperation(ACMResourceRequest acmRequest)
		throws JSONException
	{
		String caseTypeName = Helpers.getRequiredCaseTypeNameFromResourcePath(acmRequest);
		String targetOsName = acmRequest.getRequiredRequestBodyParameterString(
			"TargetObjectStore");
		ObjectStoreReference targetOsRef = new ObjectStoreReference(
			new DomainReference(acmRequest.getCEURI()), targetOsName);
		// A missing or empty RequestMode falls back to "InProgressChanges". Matching is
		// case-insensitive, so "initialnewobject" selects the initial-values branch, and any other
		// value is rejected as BAD_REQUEST.
		String requestMode = acmRequest.getRequestBodyParameterString("RequestMode");
		if ((requestMode == null) || (requestMode.length() == 0))
			requestMode = "InProgressChanges";

		PropertiesJSONConverter propsCvt = new PropertiesJSONConverter();
		JSONObject clientContext = acmRequest.getRequestBodyParameterJSONObject(
			"ClientContext");
		Map clientCtxMap = propsCvt.convertClientContext(clientContext);

		// setClientContext returns the map it replaced; restoring that map in finally keeps this
		// request's client context from outliving the request, even when an exception is thrown.
		Map previousCtxMap = CaseMgmtContext.get().setClientContext(clientCtxMap);
		try {
			IACMResourceResponse acmResponse;
			if (requestMode.equalsIgnoreCase("InProgressChanges"))
				acmResponse = startFetchingPropertiesFromChanges(acmRequest, targetOsRef, caseTypeName);
			else if (requestMode.equalsIgnoreCase("InitialNewObject"))
				acmResponse = startRetrievingCaseTypePropertiesBodyParams(acmRequest, targetOsRef, caseTypeName);
			else {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.BAD_REQUEST,
					new Object[] { "RequestMode", requestMode });
			}
	
			return acmResponse;
		}
		finally {
			CaseMgmtContext.get().setClientContext(previousCtxMap);
		}
	}

	private IACMResourceResponse startFetchingPropertiesFromChanges(ACMResourceRequest acmRequest,
		ObjectStoreReference targetOsRef, String caseTypeName)
		throws JSONException
	{
		Id existingCaseId = null;
		String existingCaseIdStr = acmRequest.getRequestBodyParameterString(
			"CaseFolderId");
		if ((existingCaseIdStr != null) && (existingCaseIdStr.length() > 0)) {
			if (!Id.isId(existingCaseIdStr)) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.BAD_REQUEST,
					new Object[] { "CaseFolderId", existingCaseIdStr });
			}
			existingCaseId = new Id(existingCaseIdStr);
		}

		// If "Properties" is present but not a JSON array, this cast throws ClassCastException.
		JSONArray properties = (JSONArray) acmRequest.getRequiredRequestBodyParameterObject(
			"Properties");

		CaseType caseType = CaseType.fetchInstance(targetOsRef, caseTypeName);
		String currentExternDataIdentifier;
		// ExternalDataIdentifier is demanded only when the case type has external data; otherwise
		// it may be missing and is passed on as null.
		if (caseType.hasExternalData()) {
			currentExternDataIdentifier = acmRequest.getRequiredRequestBodyParameterString(
				"ExternalDataIdentifier");
		}
		else {
			currentExternDataIdentifier = acmRequest.getRequestBodyParameterString(
				"ExternalDataIdentifier");
		}

		IACMResourceResponse acmResponse = fetchPropertiesFromChanges(caseType, targetOsRef,
			existingCaseId, properties, currentExternDataIdentifier);
		return acmResponse;
	}

	private IACMResourceResponse fetchPropertiesFromChanges(CaseType caseType,
		ObjectStoreReference targetOsRef, Id existingCaseId, JSONArray properties,
		String currentExternDataIdentifier)
		throws JSONException
	{
		Case scratchCase;
		// With a case id, the scratch case stands for that existing case; without one, it is a new
		// pending case of the type.
		if (existingCaseId != null)
			scratchCase = Case.getFetchlessInstance(caseType, existingCaseId);
		else
			scratchCase = Case.createPendingInstance(caseType);
		// The identifier is set before any submitted value is applied and before the dependency
		// fetch at the end.
		scratchCase.setExternalDataIdentifier(currentExternDataIdentifier);

		CaseMgmtProperties cmgmtProps = scratchCase.getProperties();
		PropertiesJSONConverter propsJSONConverter = new PropertiesJSONConverter();
		for (Iterator inputPropsIt = properties.iterator(); inputPropsIt.hasNext(); ) {
			JSONObject jo = (JSONObject) inputPropsIt.next();

			String symName = null;
			// A missing key makes jo.get throw JSONException, which is swallowed so that it ends
			// in the same MISSING_REQUEST_PARAM error as a null name. A non-string value throws
			// ClassCastException instead.
			try {
				symName = (String) jo.get("SymbolicName");
			}
			catch (JSONException je) {
			}
			if (symName == null) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
					"A0020E.MISSING_REQUEST_PARAM", ErrorCategory.BAD_REQUEST,
					new Object[] { "SymbolicName" });
			}

			// Names the case properties do not support, and object-typed properties, are skipped
			// without error rather than rejected.
			boolean supports = cmgmtProps.supportsProperty(symName);
			PropertyDescription propDesc = null;
			if (supports) {
				propDesc = cmgmtProps.getPropertyDescription(symName);
				if (propDesc.get_DataType() == TypeID.OBJECT) {
					// Object-valued properties are not submitted
					supports = false;
				}
			}

			if (supports) {
				// An entry without "Value" changes nothing, even if it carries an OriginalValue.
				if (jo.containsKey("Value")) {
					Object jsonAbleValue = jo.get("Value");
					Object propValue = propsJSONConverter.getPropertyValueFromJSONable(
						propDesc.get_DataType(), jsonAbleValue);
					cmgmtProps.putObjectValue(symName, propValue);

					// The original value is converted using the stored property's own type, while
					// the new value above used the description's data type.
					CaseMgmtProperty acmProp = cmgmtProps.get(symName);
					if (jo.containsKey("OriginalValue")) {
						Object jsonAbleOrig = jo.get("OriginalValue");
						Object propOrig = propsJSONConverter.getPropertyValueFromJSONable(
							acmProp.getPropertyType(), jsonAbleOrig);
						acmProp.setObjectOriginalValue(propOrig);
					}
					else {
						// Without an OriginalValue, any original value left on the property is
						// marked unspecified rather than kept.
						acmProp.unspecifyOriginalValue();
					}
				}
			}
		}

		// The returned names are the properties changed by the dependency calculation. The
		// properties are read again from the case afterwards, so each listed property carries its
		// value as it stands after that calculation.
		String[] changedPropNames = scratchCase.fetchDependentPropertyChanges();
		cmgmtProps = scratchCase.getProperties();
		List changedProps = new ArrayList();
		for (int i = 0; i < changedPropNames.length; i++) {
			changedProps.add(cmgmtProps.get(changedPropNames[i]));
		}

		CaseInfoJSONConverter caseInfoConverter = new CaseInfoJSONConverter();
		// existingCaseId is null for a new scratch case, and the external identifier is read back
		// from the case after the changes were computed.
		JSONACMResourceResponse acmResponse = caseInfoConverter.createChangesResponse(caseType,
			existingCaseId, changedProps, scratchCase.getExternalDataIdentifier());
		return acmResponse;
	}
}
