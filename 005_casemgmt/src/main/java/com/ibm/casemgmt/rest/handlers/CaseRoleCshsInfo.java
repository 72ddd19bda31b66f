/*
 * Answers a GET on a case by listing each role of the case's solution with a flag telling whether
 * a case page CSHS name is configured for the case type and that role, along with solution and
 * system details. onGet wraps the work in entry and exit logging. startRetrievingCaseRoleCshsInfo
 * turns the case id from the resource path and the TargetObjectStore parameter into a Case,
 * mapping not-found errors onto the offending request parameter. retrieveRoleCshsInfo then reads
 * the solution configuration and the case folder and builds the JSON body, which is returned with
 * status 200.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.Folder;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.constants.CasePageType;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.workplace.servlets.Utils;

import java.util.Iterator;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CaseRoleCshsInfo extends BaseHandler {
    
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = CaseRoleCshsInfo.class.getSimpleName();
    private static final String CSHS = "cshs"; 
    private static final String DOT = ".";
    
    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
        // The request id is part of the method name so that entry and exit log lines of concurrent
        // requests can be matched up.
        final String METHOD_NAME = "onGet:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);

        try {
            return startRetrievingCaseRoleCshsInfo(acmRequest);
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
        }
    }
    
    private IACMResourceResponse startRetrievingCaseRoleCshsInfo(ACMResourceRequest acmRequest) throws Exception {
        String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
        String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore"); 
        ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
        Case caseInstance;
        try {
            // Failures here are sorted by category below, so the client sees which request value
            // named something that does not exist.
            caseInstance = Case.getFetchlessInstance(targetOSRef, new Id(caseId)); 
        } catch (CaseMgmtException exception) {
            // An unknown object store is reported as a bad TargetObjectStore value with category
            // NOT_FOUND, carrying the name the client sent.
            if (exception.hasCategory(ErrorCategory.OBJECT_STORE_NOT_FOUND)) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0080E.INVALID_REQUEST_PARAM_VALUE",exception, ErrorCategory.NOT_FOUND, new Object[]{"TargetObjectStore", targetOsName});
            } else if (exception.hasCategory(ErrorCategory.CASE_NOT_FOUND)) {
                // An unknown case is reported against the name SourceCaseFolderId, with the id
                // taken from the resource path.
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0080E.INVALID_REQUEST_PARAM_VALUE",exception, ErrorCategory.NOT_FOUND, new Object[]{"SourceCaseFolderId", caseId});
            }
            // Any other category is rethrown unchanged.
            throw exception;     
        }

        return retrieveRoleCshsInfo(targetOSRef, caseInstance);
    }
    
   
    private IACMResourceResponse retrieveRoleCshsInfo (ObjectStoreReference tos, Case caseInstance) throws Exception {
    	JSONObject result = new JSONObject ();  
    	JSONArray roleList = new JSONArray(); 
    	// The solution is found from the case id and object store; its configuration object then
    	// supplies both the prefix and the mashup server URI used in the response.
    	String solutionName = Utils.getSolutionNameFromCase(caseInstance.getId().toString(), tos);    	
    	Utils.SolutionConfigObject solConfigObject = Utils.getSolutionConfigObject(tos, solutionName);
    	String solutionPrefix = solConfigObject.getsolutionPrefix();
    	String mashupURI = solConfigObject.getMashupServerURI();
    	FolderReference caseFolderRef = caseInstance.getFolderReference();
    	// The folder is fetched only to read its CmAcmCaseIdentifier property.
    	Folder caseFolder = caseFolderRef.fetchCEObject();
    	String caseIdentifier = caseFolder.getProperties().get("CmAcmCaseIdentifier").getStringValue();
    	// The iterator is raw and each element is cast to String, so a role entry of another type
    	// would throw ClassCastException.
    	Iterator rolesItr = Utils.getRoles(tos, solutionName).iterator();
    	while (rolesItr.hasNext()){
    		String roleName = (String) rolesItr.next();
    		// The case type name and page type stay the same on every pass; only the role changes,
    		// and a null result means that role has no CSHS page.
    		String cshsServiceName = Utils.getCSHSName(caseInstance.getCaseType().getName(), tos, CasePageType.CASE_PAGE, roleName);
    		JSONObject role = new JSONObject ();
	    	role.put("roleName",roleName);
	    	// For roles A with a page and B without, roleList becomes
	    	// [{roleName:A,isCSHSPageAssociated:true},{roleName:B,isCSHSPageAssociated:false}].
	    	role.put("isCSHSPageAssociated", cshsServiceName != null);
	    	roleList.add(role);
    	}
    	result.put("roleList",roleList);
    	// Both system ids are looked up from the object store rather than from the case.
    	result.put("BAWSystemID",Utils.getBPMSystemId(tos));
    	result.put("CASESystemID",Utils.getCaseSystemId(tos));
    	result.put("MashupServerURI",mashupURI);
    	result.put("SolutionPrefix",solutionPrefix);
    	result.put("CaseIdentifier",caseIdentifier);
    	return new JSONACMResourceResponse (200,result);
    }
    
    private boolean isCshsPage (String page) {
    	return page.startsWith(CSHS + DOT);
    }

}
