/*
 * Answers a GET request with a JSON array describing the classes held in a named object store.
 * onGet wraps startRetrievingClasses in entry and exit tracing. That method resolves the
 * TargetObjectStore parameter to a store, rejects stores lacking the required add-on and parses
 * two optional true/false flags. It then passes the store and flags to retrieveClasses and the
 * returned rows to generateJSONResponse. Subclasses choose only the table that is queried, through
 * getClassDefinitionContainerTable.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.RepositoryRowSet;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.query.RepositoryRow;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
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

public abstract class ClassDefintionsRetriever extends BaseHandler
{
	/**
	 * Same logger category as CloseCaseHandler, so traces from both handlers share one log.
	 */
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String CLASS_NAME = "ClassDefintionsRetriever";

	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
		// The request id is appended so that entry and exit traces of concurrent requests can be
		// paired.
		String methodName = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
		try {
			return startRetrievingClasses(acmRequest);
		}
		finally {
			// Runs in finally, so the exit trace is written whether retrieval returns or throws.
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
	}

	protected IACMResourceResponse startRetrievingClasses(ACMResourceRequest acmRequest) throws JSONException
	{
		String paramTarget = "TargetObjectStore";

		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue(paramTarget);

		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
		ObjectStore targetOs = null;
		try
		{
			targetOs = targetOSRef.fetchCEObject();
		}
		catch (EngineRuntimeException e) {
			// Only a missing store becomes an invalid-parameter error naming TargetObjectStore and
			// the given value; any other engine failure is rethrown unchanged.
			if (e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.NOT_FOUND, new Object[] { paramTarget, targetOsName });
			}
			throw e;
		}

		// Only object stores with the target add-on installed are accepted
		boolean isTargetOS = targetOs.isAddOnInstalled(new Id("{AC532ADD-0000-0000-0000-000000000002}"));
		if (!isTargetOS) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0455E.NOT_A_TARGET_OBJECT_STORE", ErrorCategory.NOT_FOUND, new Object[] { targetOsName });
		}

		// The check below matters because Boolean.valueOf maps every string except a
		// case-insensitive "true" to false, so a value such as "yes" would otherwise silently hide
		// hidden classes instead of being rejected.
		String includeHiddenParam = acmRequest.getRequestParamOneIgnoreCase("IncludeHidden", "true");
		if ((!includeHiddenParam.equalsIgnoreCase("true")) && (!includeHiddenParam.equalsIgnoreCase("false"))) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.NOT_FOUND, new Object[] { "IncludeHidden", includeHiddenParam });
		}

		boolean returnHiddenClasses = Boolean.valueOf(includeHiddenParam).booleanValue();

		// Checked the same way as IncludeHidden, but "false" is passed here where IncludeHidden
		// passes "true".
		String allowInstancesOnlyParam = acmRequest.getRequestParamOneIgnoreCase("AllowInstancesOnly", "false");
		if ((!allowInstancesOnlyParam.equalsIgnoreCase("true")) && (!allowInstancesOnlyParam.equalsIgnoreCase("false"))) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE", ErrorCategory.NOT_FOUND, new Object[] { "AllowInstancesOnly", allowInstancesOnlyParam });
		}

		boolean returnInstantiateAbleClassesOnly = Boolean.valueOf(allowInstancesOnlyParam).booleanValue();

		RepositoryRowSet classesList = retrieveClasses(targetOs, returnHiddenClasses, returnInstantiateAbleClassesOnly);

		return generateJSONResponse(targetOs, classesList);
	}

	/**
	 * Builds one object per row, in row order, with SymbolicName, DisplayName and Description
	 * taken from DescriptiveText. The row whose symbolic name equals Document, ignoring case, is
	 * built but not added, so a set holding only that row yields an empty array.
	 */
	protected IACMResourceResponse generateJSONResponse(ObjectStore targetOs, RepositoryRowSet documentClassesList) throws JSONException
	{
		JSONArray propertyTemplatesList = new JSONArray();
		Iterator iter = documentClassesList.iterator();
		while (iter.hasNext()) {
			RepositoryRow row = (RepositoryRow)iter.next();
			OrderedJSONObject prop = new OrderedJSONObject();
			String rowSybName = row.getProperties().get("SymbolicName").getStringValue();
			prop.put("SymbolicName", rowSybName);
			prop.put("DisplayName", row.getProperties().get("DisplayName").getStringValue());
			prop.put("Description", row.getProperties().get("DescriptiveText").getStringValue());

			if (!rowSybName.equalsIgnoreCase("Document")) {
				propertyTemplatesList.add(prop);
			}
		}
		return new JSONACMResourceResponse(propertyTemplatesList);
	}

	protected RepositoryRowSet retrieveClasses(ObjectStore targetOs, boolean returnHiddenClasses, boolean returnInstantiateAbleClassesOnly)
	{
		// The booleans are spliced in as literals, for example "... WHERE (IsHidden = false OR
		// IsHidden = true) AND (AllowsInstances = true OR AllowsInstances = false)": hidden classes
		// are added when returnHiddenClasses is true, and classes without instances are left out only
		// when returnInstantiateAbleClassesOnly is true. Only these two validated values and the
		// subclass table name enter the string.
		String mySQLString = "SELECT DisplayName, Id , SymbolicName, DescriptiveText FROM " + 
				getClassDefinitionContainerTable() + " WHERE (IsHidden = false OR IsHidden = " + returnHiddenClasses + 
				") AND (AllowsInstances = true OR AllowsInstances = " + returnInstantiateAbleClassesOnly + ")";
		SearchSQL sqlObject = new SearchSQL();
		sqlObject.setQueryString(mySQLString);
		SearchScope searchScope = new SearchScope(targetOs);
		// The final false turns off continuable (paged) fetching; the two nulls give no page size
		// and no property filter.
		RepositoryRowSet rowSet = searchScope.fetchRows(sqlObject, null, null, new Boolean(false));
		return rowSet;
	}

	/**
	 * The returned name is spliced into the FROM clause exactly as given, so it must be a bare
	 * table name.
	 */
	protected abstract String getClassDefinitionContainerTable();
}
