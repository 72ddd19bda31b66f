package com.ibm.casemgmt.rest.handlers;

import com.ibm.aspectj.advices.ACMRestLoggingAspect;
import com.ibm.casemgmt.api.admin.WidgetsPackage;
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

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * REST handler to process custom widgets packages
 * 
 */
public class WidgetsPackageHandler extends BaseHandler {

    /**
     * Logger
     */
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");

    /**
     * Class name
     */
    private static final String CLASS_NAME = "WidgetsPackageHandler";

    /**
     * Constructor
     */
    public WidgetsPackageHandler() {
    }

    /**
     * Handle an HTTP POST
     * Register widgets package

     * @param acmRequest encapsulation of the request
     * @return a representation of the response
     */
	public IACMResourceResponse onPost(ACMResourceRequest acmRequest) throws Exception
	{
	    String methodName = "onPost:" + acmRequest.getRequestId();
	    CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
        // All four handlers share this shape: log entry, delegate, log exit in finally.
        try {
            return startWidgetsPackageRegistration(acmRequest);
        } finally {
            // Exit is logged in finally so it is written even when the handler throws; the request
            // id in methodName ties the entry and exit lines to one request.
            CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
        }
	}

    /**
     * Handle an HTTP DELETE
     * Unregisters widgets package

     * @param acmRequest encapsulation of the request
     * @return a representation of the response
     */
	public IACMResourceResponse onDelete(ACMResourceRequest acmRequest) throws Exception
	{
        String methodName = "onDelete:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
        try {
            return startWidgetsPackageUnRegistration(acmRequest);
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
        }
	}

	/**
	 * Handle an HTTP PUT
	 * Updates widgets package

	 * @param acmRequest encapsulation of the request
	 * @return a representation of the response
	 */
	public IACMResourceResponse onPut(ACMResourceRequest acmRequest) throws Exception
	{

        String methodName = "onPut:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
        try {
            return startUpdatingWidgetsPackageRegistration(acmRequest);
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
        }
	}

	/**
	 * Handle an HTTP GET
	 * Fetches all custom widgets packages definitions

	 * @param acmRequest encapsulation of the request
	 * @return a representation of the response
	 */
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
    {

        String methodName = "onGet:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
        try {
            return startRetrievingWidgetsPackages(acmRequest);
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
        }
    }
    
    /**
     * This method processes HTTP POST request for registering widgets package.
     * 
     * @param acmRequest The input ACMResourceRequest containing request data
     * @return an IACMResourceResponse containing response data
     */
    private IACMResourceResponse startWidgetsPackageRegistration(ACMResourceRequest acmRequest) throws JSONException {
    	//Get Widgets Package Name and description
        String widgetsPackageName = acmRequest.getRequiredRequestBodyParameterString(
        		"Name");
        String versionNumber = acmRequest.getRequiredRequestBodyParameterString(
        		"Version");
        String description = acmRequest.getRequiredRequestBodyParameterString(
        		"Description");
        JSONArray categories=(JSONArray)acmRequest.getRequiredRequestBodyParameterObject(
        		"Categories");
        JSONArray widgets=(JSONArray)acmRequest.getRequiredRequestBodyParameterObject(
        		"Widgets");
        //Get data fetch relating objects 
        String srcOSName = acmRequest.getRequiredRequestParameter(
        		"DesignObjectStore");
        // The domain comes from the request's CE URI and the object store from the
        // DesignObjectStore query parameter, while the package fields come from the body.
        ObjectStoreReference adOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), srcOSName);
        // Only the name is trimmed; version, description and the body, the package's definition,
        // go through exactly as sent.
        return registerWidgetsPackage(adOS,widgetsPackageName.trim(),versionNumber,description,acmRequest.getRequestBodyAsString());
    }
    
    /**
     * This method registers widgets package(creates widgets package in the data model)
     * 
     * @param adOS ObjectStoreReference the object that identifies the Design ObjectStore
     * @param widgetsPackageName the name of the widgets package
     * @param versionNumber the version of the widgets package
     * @param description the description of the widgets package
     * @param definition the definition of the widgets package (JSON)
     * @return an IACMResourceResponse containing response data
     */
    private IACMResourceResponse registerWidgetsPackage(ObjectStoreReference adOS,
    		String widgetsPackageName,String versionNumber,
    		String description,String definition) {
        try {
        	//Create Widgets Package content item
        	WidgetsPackage.createWidgetsPackage(adOS,widgetsPackageName,versionNumber,description,definition);
        } catch (Exception ex) {
            // A CaseMgmtException passes through unchanged and keeps its own message key. Anything
            // else is wrapped with the registration key, keeping the original as cause and its
            // localized message as the argument. The method declares no checked exceptions, so
            // CaseMgmtException must be unchecked for this throw to compile.
            CaseMgmtException acmEx = null;
            if (ex instanceof CaseMgmtException) {
                acmEx = (CaseMgmtException) ex;
            } else {
                acmEx = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0590E.WIDGETS_PACKAGE_REGISTRATION_EXCEPTION", ex, new Object[] { ex.getLocalizedMessage() });
            }
            throw acmEx;
        }
        // 201 marks creation; the update and delete paths use the response's default status.
        return new JSONACMResourceResponse(201, new JSONObject());
    }
    
    /**
     * This method processes HTTP DELETE request for un registering widgets package.
     * 
     * @param acmRequest The input ACMResourceRequest containing request data
     * @return an IACMResourceResponse containing response data
     */
    private IACMResourceResponse startWidgetsPackageUnRegistration(ACMResourceRequest acmRequest){
    	//Get Widgets Package Name
        String widgetsPackageName = acmRequest.getRequiredRequestParameter(
        		"Name");
        //Get data fetch relating objects 
        String srcOSName = acmRequest.getRequiredRequestParameter(
        		"DesignObjectStore");
        // Delete takes both the name and the object store from query parameters, since this path
        // reads no body.
        ObjectStoreReference adOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), srcOSName);
        // The name is trimmed, so surrounding whitespace in the query parameter does not change
        // which package is removed.
        return unRegisterWidgetsPackage(adOS,widgetsPackageName.trim());
    }
    
    /**
     * This method unregisters widgets package(removes widgets package from the data model)
     * 
     * @param adOS ObjectStoreReference the object that identifies the Design ObjectStore
     * @param widgetsPackageName the name of the widgets package
     * @return an IACMResourceResponse containing response data
     */
    private IACMResourceResponse unRegisterWidgetsPackage(ObjectStoreReference adOS,
    		String widgetsPackageName) {
    	try {
    		//Un register(delete) widgets package
    		WidgetsPackage.removeWidgetsPackage(adOS,widgetsPackageName);
    	} catch (Exception ex) {
    		CaseMgmtException acmEx = null;
    		if (ex instanceof CaseMgmtException) {
    			acmEx = (CaseMgmtException) ex;
    		} else {
    			// Anything that is not already a CaseMgmtException is wrapped with the A0590E key,
    			// the same one registration uses, and the original is kept as cause.
    			acmEx = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0590E.WIDGETS_PACKAGE_REGISTRATION_EXCEPTION", ex, new Object[] { ex.getLocalizedMessage() });
    		}
    		throw acmEx;
    	}
    	return new JSONACMResourceResponse(new JSONObject());
    }

    /**
     * This method processes HTTP PUT request for updating widgets package.
     * 
     * @param acmRequest The input ACMResourceRequest containing request data
     * @return an IACMResourceResponse containing response data
     */
    private IACMResourceResponse startUpdatingWidgetsPackageRegistration(ACMResourceRequest acmRequest) throws JSONException {
    	//Get Widgets Package Name and description
        String widgetsPackageName = acmRequest.getRequiredRequestBodyParameterString(
        		"Name");
        String versionNumber = acmRequest.getRequiredRequestBodyParameterString(
        		"Version");
        String description = acmRequest.getRequiredRequestBodyParameterString(
        		"Description");
        JSONArray categories=(JSONArray)acmRequest.getRequiredRequestBodyParameterObject(
        		"Categories");
        JSONArray widgets=(JSONArray)acmRequest.getRequiredRequestBodyParameterObject(
        		"Widgets");
        //Get data fetch relating objects 
        String srcOSName = acmRequest.getRequiredRequestParameter(
        		"DesignObjectStore");
        ObjectStoreReference adOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), srcOSName);
        // As with POST, only the name is trimmed before the update.
        return updateWidgetsPackage(adOS,widgetsPackageName.trim(),versionNumber,description,acmRequest.getRequestBodyAsString());
    }
    
    /**
     * This method updates widgets package(updates widgets package in the data model)
     * 
     * @param adOS ObjectStoreReference the object that identifies the Design ObjectStore
     * @param widgetsPackageName the name of the widgets package
     * @param versionNumber the version of the widgets package
     * @param description the description of the widgets package
     * @param definition the definition of the widgets package (JSON)
     * @return an IACMResourceResponse containing response data
     */
    private IACMResourceResponse updateWidgetsPackage(ObjectStoreReference adOS,
    		String widgetsPackageName,String versionNumber,
    		String description,String definition) {
    	try {
    		//Update widgets package
    		WidgetsPackage.updateWidgetPackage(adOS, widgetsPackageName, versionNumber, description, definition);
    	} catch (Exception ex) {
    		CaseMgmtException acmEx = null;
    		if (ex instanceof CaseMgmtException) {
    			acmEx = (CaseMgmtException) ex;
    		} else {
    			// Same wrapping rule as registration, but with the update message key.
    			acmEx = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0591E.WIDGETS_PACKAGE_UPDATE_EXCEPTION", ex, new Object[] { ex.getLocalizedMessage() });
    		}
    		throw acmEx;
    	}
    	return new JSONACMResourceResponse(new JSONObject());
    }

    /**
     * This method fetches all widgets packages
     * 
     * @param acmRequest The input ACMResourceRequest containing request data
     * @return an IACMResourceResponse containing response data
     */
    private IACMResourceResponse startRetrievingWidgetsPackages(ACMResourceRequest acmRequest){
        
        //Get data fetch relating objects 
        String srcOSName = acmRequest.getRequiredRequestParameter(
        		"DesignObjectStore");
        ObjectStoreReference adOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), srcOSName);
        // The request locale selects the language of each returned definition.
        return retrieveWidgetsPackages(adOS,acmRequest.getRequestLocale());
    }
    
    /**
     * This method creates response containing all widgets packages definitions
     * 
     * @param adOS ObjectStoreReference the object that identifies the Design ObjectStore
     * @param locale the locale used for the widgets package definitions
     * @return an IACMResourceResponse containing response data
     */
    private IACMResourceResponse retrieveWidgetsPackages(ObjectStoreReference adOS,Locale locale){
    	try {
    		//fetch  all widgets packages
        	List<WidgetsPackage> widgetsPackages=WidgetsPackage.fetchAllPackages(adOS);
        	//Extract only widgets package defintions and merge them to create a JSON array
        	StringBuffer sb=new StringBuffer();	
        	//Condition used to decide if the separator comma is needed while merging widgets packages defintions
        	int i=0;
        	// Packages keep the order returned by fetchAllPackages; no sorting or de-duplication
        	// happens here.
        	for(WidgetsPackage wp:widgetsPackages){
        		String widgetsPackageDefinition=wp.getWidgetsPackageDefinition(locale);
        		// A null definition fails here with a NullPointerException. The catch below wraps
        		// it as a retrieval failure, so it fails the whole GET instead of being skipped
        		// like an empty one.
        		widgetsPackageDefinition=widgetsPackageDefinition.trim();
        		//Scenario when widgets package could be empty due to some exception while fetching its definition
        		if(!widgetsPackageDefinition.equals("")){
        			//Check if widgets package definition is not the first item of the array then append comma to string buffer first
            		if(i > 0)
            			widgetsPackageDefinition="," + widgetsPackageDefinition;
        			// Definitions are spliced in as raw text, so each must already be a complete
        			// JSON value. For example, definitions "{a}", "" and "{b}" give "[{a},{b}]",
        			// and no packages at all give "[]".
        			sb.append(widgetsPackageDefinition);
        			// Counts only definitions actually appended, so an empty first package does
        			// not leave a leading comma.
        			i++;
        		}
        		//Other wise package definition for this widgets package could be empty due to some exception
        		//therefore can't be added to the main JSON array
        		
        	}
        	//Construct the final JSON array string containing merged definitions
        	String mergedWidgetsPackageDefinitions="[" + sb.toString() + "]";
        	//Create JSON resource response
        	return new TextACMResourceResponse(mergedWidgetsPackageDefinitions, "application/json");
    	} catch (Exception ex) {
            CaseMgmtException acmEx = null;
            if (ex instanceof CaseMgmtException) {
                acmEx = (CaseMgmtException) ex;
            } else {
                // Covers failures from fetching the list as well as from reading or trimming any
                // single definition.
                acmEx = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0594E.WIDGETS_PACKAGES_RETRIEVAL_EXCEPTION",ex, new Object[] { ex.getLocalizedMessage() });
            }
            throw acmEx;
        }
    }
}
