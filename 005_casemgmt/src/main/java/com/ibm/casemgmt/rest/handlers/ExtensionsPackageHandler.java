/*
 * Serves extensions packages of a design object store over REST: GET lists them as one JSON array
 * and DELETE removes one by name. Both paths build an ObjectStoreReference from the request's CE
 * URI and the required "DesignObjectStore" parameter, then call the static ExtensionsPackage API.
 * Any failure is rethrown as a CaseMgmtException, with other exception types wrapped under a
 * message key. Each public handler logs entry and exit around the work.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.admin.ExtensionsPackage;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.rest.TextACMResourceResponse;

import java.util.List;
import java.util.Locale;

import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExtensionsPackageHandler extends BaseHandler {

	/**
	 * Shared by every handler in the package's "rest.handler" log category rather than one per
	 * class.
	 */
	private static final Log						logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
	private static final String						CLASS_NAME = "ExtensionsPackageHandler";

	// This call actually deletes the Extension Package.
	@Override
	public IACMResourceResponse onDelete(ACMResourceRequest acmRequest) throws Exception
	{
		// The request id in the log tag pairs each entering line with its exiting line when calls
		// overlap.
		String sampleLogMsg = "onDelete:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, sampleLogMsg);
		try {
			return startExtensionsPackageUnRegistration(acmRequest);
		}finally {
			// Runs on success and on exception, so an exit is logged even when the unregistration
			// throws.
			CaseMgmtLogger.exiting(logger, CLASS_NAME, sampleLogMsg);
		}
	}

	// This call is used to get all the Extension Packages.
	@Override
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
	{
		String sampleLogMsg = "onGet:" + acmRequest.getRequestId();
		CaseMgmtLogger.entering(logger, CLASS_NAME, sampleLogMsg);
		try {
			return startRetrievingExtensionsPackages(acmRequest);
		}finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, sampleLogMsg);
		}
	}

	//When delete extensionPackage, it first calls this.
	private IACMResourceResponse startExtensionsPackageUnRegistration(ACMResourceRequest acmRequest) {
		// A missing name or object store makes getRequiredRequestParameter fail before any store
		// is touched.
		String extensionsPackageName = acmRequest.getRequiredRequestParameter("Name");

		String srcOSName = acmRequest.getRequiredRequestParameter("DesignObjectStore");
		ObjectStoreReference adOS = new ObjectStoreReference(new DomainReference( acmRequest
				.getCEURI() ), srcOSName);

		// Surrounding whitespace in the supplied name is dropped before lookup.
		return  unRegisterExtensionsPackage(adOS, extensionsPackageName.trim() );
	}

	private IACMResourceResponse unRegisterExtensionsPackage(ObjectStoreReference adOS, String extensionsPackageName) {
		try {
			ExtensionsPackage.removeExtensionsPackage(adOS,  extensionsPackageName);
		} catch ( Exception ex )
		{
			// An existing CaseMgmtException passes through unchanged, keeping its own message key;
			// any other exception gets the A0769E key, with its localized text as the message
			// argument.
			CaseMgmtException acmEx = null;
			if(ex instanceof CaseMgmtException) {
				acmEx = (CaseMgmtException)ex;
			}else {
				acmEx = ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0769E.EXTENSIONS_PACKAGE_REGISTRATION_EXCEPTION", ex,
						new Object[]{ex.getLocalizedMessage()} );
			}
			throw acmEx;
		}

		// An empty JSON object is the whole success reply; nothing about the removed package is
		// returned.
		return new JSONACMResourceResponse(new JSONObject());
	}

	// This call is used to get all the Extension Packages.
	private IACMResourceResponse startRetrievingExtensionsPackages(ACMResourceRequest acmRequest) {
		String srcOSName = acmRequest.getRequiredRequestParameter("DesignObjectStore");
		ObjectStoreReference adOS = new ObjectStoreReference(new DomainReference( acmRequest
				.getCEURI() ), srcOSName);

		return retrieveExtensionsPackages(adOS,acmRequest.getRequestLocale() );
	}

	// Merges the non-empty package definitions into a single JSON array.
	private IACMResourceResponse retrieveExtensionsPackages(ObjectStoreReference adOS, Locale locale) {
		try
		{
			List<ExtensionsPackage> extensionsPackages = ExtensionsPackage.fetchAllPackages(adOS);

			// Builds a comma-separated array body by hand from definitions that are already JSON
			// text.
			StringBuffer sb = new StringBuffer();
			int count= 0;
			for(ExtensionsPackage extensionsPackage : extensionsPackages ) {
				String extensionsPackageDefinition = extensionsPackage.getExtensionsPackageDefinition(locale);
				extensionsPackageDefinition = extensionsPackageDefinition.trim();

				// Blank definitions are dropped so they leave no empty slot between commas.
				if( extensionsPackageDefinition.equals(""))
					continue;

				// count tracks only kept entries, so the comma comes before every kept entry but
				// the first. For definitions "{a}", "", " {b} " the body is "[{a},{b}]"; with no
				// packages it is "[]".
				if(count>0){
					extensionsPackageDefinition = "," +extensionsPackageDefinition;
				}

				sb.append(extensionsPackageDefinition);
				count++;
			}

			String mergedExtensionsPackageDefinitions = "[" + sb.toString() +"]";

			// Sent as text with a JSON content type because the body is already serialized.
			return  new TextACMResourceResponse( mergedExtensionsPackageDefinitions, "application/json");
		}
		catch(Exception e)
		{
			// Same rethrow rule as for removal, but non-CaseMgmt errors use the A0771E retrieval
			// key.
			CaseMgmtException acmEx = null;
			if(e instanceof CaseMgmtException) {
				acmEx = (CaseMgmtException)e;
			}else {
				acmEx = ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0771E.EXTENSIONS_PACKAGES_RETRIEVAL_EXCEPTION", e,
						new Object[]{e.getLocalizedMessage()} );
			}
			throw acmEx;
		}
	}
}
