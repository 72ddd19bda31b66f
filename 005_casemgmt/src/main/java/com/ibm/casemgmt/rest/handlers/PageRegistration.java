/*
 * Maps POST, DELETE and PUT on a solution's page resource to creating, removing and updating a
 * Page in a design object store. Each entry method wraps a start* method in entry and exit
 * tracing. That method takes the solution name from the URL path, the object store from the
 * required DesignObjectStore request parameter and the page fields from the body (or the query for
 * DELETE), then calls the matching Page operation. Failures surface as CaseMgmtException, and
 * success returns an empty JSON object, with status 201 only for POST.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.admin.Page;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This resource handler facilitates page registration. POST registers a page
 * with a solution, DELETE removes it and PUT updates it.
 */
public class PageRegistration extends BaseHandler {
    /**
     * One static Log shared by every instance, used together with CLASS_NAME for the entering and
     * exiting traces.
     */
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = "PageRegistration";

    /**
     * Perform the registration of a new page with a POST.
     *
     * @see com.ibm.casemgmt.rest.handlers.BaseHandler#onPost(com.ibm.casemgmt.rest.ACMResourceRequest)
     */
    @Override
    public IACMResourceResponse onPost( ACMResourceRequest acmRequest ) throws Exception {
        // The request id is appended to the method label so the entry and exit lines of the same
        // request can be paired in the trace.
        String method = "onPost:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        try {
            IACMResourceResponse response = startPageRegistration(acmRequest);
            return response;
        } finally {
            // Runs in finally so the exit trace is written even when the registration throws.
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }
    
    /**
     * Perform the removal of a page with DELETE.
     *
     * @see com.ibm.casemgmt.rest.handlers.BaseHandler#onDelete(com.ibm.casemgmt.rest.ACMResourceRequest)
     */
    @Override
    public IACMResourceResponse onDelete( ACMResourceRequest acmRequest ) throws Exception {
        String method = "onDelete:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        try {
            IACMResourceResponse response = startPageUnRegistration(acmRequest);
            return response;
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }
    
    /**
     * Perform the update of a page registration with PUT.
     *
     * @see com.ibm.casemgmt.rest.handlers.BaseHandler#onPut(com.ibm.casemgmt.rest.ACMResourceRequest)
     */
    @Override
    public IACMResourceResponse onPut( ACMResourceRequest acmRequest ) throws Exception {
        String method = "onPut:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        try {
            IACMResourceResponse response = startUpdatingPageRegistration(acmRequest);
            return response;
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
    }

    private IACMResourceResponse startPageRegistration(ACMResourceRequest acmRequest)
            throws JSONException {

        // All four body fields are required, and reading them can throw the declared
        // JSONException. PageType arrives as a string and is turned into the enum by
        // Page.Type.fromStringValue.
        String pagename = acmRequest.getRequiredRequestBodyParameterString("PageName");
        String pageid = acmRequest.getRequiredRequestBodyParameterString("Id");
        Page.Type type = Page.Type.fromStringValue(acmRequest.getRequiredRequestBodyParameterString("PageType"));
        String description = acmRequest.getRequiredRequestBodyParameterString("PageDescription");
        // The solution comes from the URL path, not the body, so the same page name can be
        // registered under different solutions.
        String solutionName=getResourcePath(acmRequest);  
        String srcOSName = acmRequest.getRequiredRequestParameter("DesignObjectStore");
        // The domain is built from the Content Engine URI of the request, and the store is named
        // by the DesignObjectStore query parameter. DELETE and PUT build the reference the same
        // way.
        ObjectStoreReference adOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),
                srcOSName);
       
        return registerPage(adOS,solutionName,pagename,pageid,type,description);
    }

    private IACMResourceResponse registerPage(ObjectStoreReference adOS,String solutionName, String pagename,
                                              String pageid, Page.Type type, String description) {
        
        JSONACMResourceResponse response=null;
        try {
            // Page.createPage takes the type before the page id, the reverse of this method's own
            // parameter order, so keep the two in step when changing either signature.
            Page.createPage(adOS, solutionName, pagename, type, pageid, description);
             response=generatePostResponse();
        } catch (Exception e) { 
            // A CaseMgmtException passes through unchanged so its own message key survives. Any
            // other exception is wrapped under A0073E.PAGE_REGISTRATION_EXCEPTION with its
            // localized message as the single insert. The method declares no checked exceptions,
            // so CaseMgmtException must be unchecked for this throw to compile.
            CaseMgmtException ex = null;
            if(e instanceof CaseMgmtException)
                ex=(CaseMgmtException)e;
            else
                ex=ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0073E.PAGE_REGISTRATION_EXCEPTION" , e ,new Object[]{e.getLocalizedMessage()});
            throw ex;
        } 
     return  response;
    }
    
   private IACMResourceResponse startPageUnRegistration(ACMResourceRequest acmRequest){
       // Unlike POST and PUT, DELETE reads the page name from the request parameters instead of
       // the body.
       String pagename = acmRequest.getRequiredRequestParameter("PageName");
       String solutionName=getResourcePath(acmRequest);  
       String srcOSName = acmRequest.getRequiredRequestParameter("DesignObjectStore");
       ObjectStoreReference adOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),
               srcOSName);
        return unRegisterPage(adOS,solutionName,pagename);
    }
   
   private IACMResourceResponse unRegisterPage(ObjectStoreReference adOS,String solutionName, String pagename){
       
       JSONACMResourceResponse response=null;
       try{

           // One call removes both the page and its registration from the solution.
           Page.removePageAndRegistration(adOS, solutionName, pagename);
             response=generateDeleteResponse();
           } catch (Exception e) { 
               CaseMgmtException ex = null;
               if(e instanceof CaseMgmtException)
                   ex=(CaseMgmtException)e;
               else
                   ex=ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0073E.PAGE_REGISTRATION_EXCEPTION" , e ,new Object[]{e.getLocalizedMessage()});
               throw ex;
           } 
        return  response;       
   }
   
   private IACMResourceResponse startUpdatingPageRegistration(ACMResourceRequest acmRequest) throws JSONException{
       String pagename = acmRequest.getRequiredRequestBodyParameterString("PageName");
       String pageid = acmRequest.getRequiredRequestBodyParameterString("Id");
       // ConnectionDefinitionName is optional, so it may be null, and it is passed to
       // Page.fetchPage as it stands.
       String connectionDefinitionName = acmRequest.getRequestBodyParameterString("ConnectionDefinitionName");

       String solutionName=getResourcePath(acmRequest);  
       String srcOSName = acmRequest.getRequiredRequestParameter("DesignObjectStore");
       ObjectStoreReference adOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),
               srcOSName);
        return updatePage(adOS,solutionName,pagename,pageid, connectionDefinitionName);
    }
   
   private IACMResourceResponse updatePage(ObjectStoreReference adOS,String solutionName, String pagename,String pageid,String connectionDefinitionName){
       JSONACMResourceResponse response=null;
       try{
            // Only the page id is changed. The page is first looked up by solution and name, then
            // updated with the new id, so other page fields are left as they were.
            Page page= Page.fetchPage(adOS, connectionDefinitionName,  solutionName,  pagename);
          page.update(pageid);
          response=generatePutResponse();
       }catch (Exception e) { 
           CaseMgmtException ex = null;
           if(e instanceof CaseMgmtException)
               ex=(CaseMgmtException)e;
           else
               ex=ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0099E.PAGE_UPDATE_EXCEPTION" , e ,new Object[]{e.getLocalizedMessage()});
           throw ex;
       } 
    return response; 
   }

    private JSONACMResourceResponse generatePostResponse() {
        JSONObject result = new JSONObject();
        // 201 Created
        JSONACMResourceResponse response = new JSONACMResourceResponse(201 , result);
        return response;
    }
    
    private JSONACMResourceResponse generateDeleteResponse() {
        JSONObject result = new JSONObject();
        // Uses the constructor without a status code, so the status is whatever
        // JSONACMResourceResponse sets by default. The PUT response below is built the same way.
        JSONACMResourceResponse response = new JSONACMResourceResponse( result);
        return response;
    }
    
    private JSONACMResourceResponse generatePutResponse() {
        JSONObject result = new JSONObject();
        JSONACMResourceResponse response = new JSONACMResourceResponse( result);
        return response;
    }
    private String getResourcePath(ACMResourceRequest acmRequest){
      // Reads the solutionName parameter of the matched resource path. All three operations share
      // this lookup.
      return acmRequest.getPathHelper().getParameter("solutionName");	 
   }


}
