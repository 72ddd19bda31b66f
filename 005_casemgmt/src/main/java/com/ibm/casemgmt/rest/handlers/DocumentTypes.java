/*
 * Serves a GET request that lists the document types of one deployed solution in a target object
 * store. onGet logs entry and exit around startRetrievingDocumentClasses. That method resolves the
 * store named by TargetObjectStore and requires a specific add-on to be installed there. It reads
 * solutionName from the resource path and asks the solution for its document types.
 * generateDocumentTypeList then turns each type into a JSON element under "DocumentTypes". The
 * store is fetched directly through its reference, and a missing store is recognized by the
 * engine's exception code.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.DeployedSolution;
import com.ibm.casemgmt.api.DocumentType;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.List;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocumentTypes extends BaseHandler {
    
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    /**
     * getName gives the fully qualified class name for log lines.
     */
    private final static String CLASS_NAME = DocumentTypes.class.getName();
    
    public DocumentTypes() {
        super();
    }
    
    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
        // The request id in the method name ties the entry and exit log lines to one request.
        final String METHOD_NAME = "onGet:" + acmRequest.getRequestId(); //$NON-NLS-1$
        
        CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
        
        try {
            return startRetrievingDocumentClasses(acmRequest);
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
        }
    }
    
    private IACMResourceResponse startRetrievingDocumentClasses(ACMResourceRequest acmRequest) throws JSONException {
        
        String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
        ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
        ObjectStore targetOS;
        try {
            targetOS = targetOSRef.fetchCEObject();
        } catch (EngineRuntimeException e) {
            // Only E_OBJECT_NOT_FOUND becomes a NOT_FOUND invalid-parameter error naming
            // TargetObjectStore and its value. Every other engine exception is rethrown as it is.
            if(e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0080E.INVALID_REQUEST_PARAM_VALUE",
                        ErrorCategory.NOT_FOUND, new Object[]{"TargetObjectStore", targetOsName});
            } else {
                throw e;
            }
        }
        
        // A store that exists but lacks the add-on with this fixed id is rejected with
        // NOT_A_TARGET_OBJECT_STORE before any solution lookup.
        if (!targetOS.isAddOnInstalled(new Id("{AC532ADD-0000-0000-0000-000000000002}"))) { //$NON-NLS-1$
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0455E.NOT_A_TARGET_OBJECT_STORE", ErrorCategory.NOT_FOUND, new Object[]{targetOsName});
        }
        
        // solutionName comes from the resource path, not from a request parameter. If it is
        // absent, the request fails as an invalid resource path.
        String solutionName = acmRequest.getPathHelper().getParameter("solutionName");
        if ( solutionName == null ) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0076E.INVALID_RESOURCE_PATH", ErrorCategory.NOT_FOUND, new Object[]{"solutionName"});
        }
        
        // The solution is obtained from the store reference and the name. Its document types are
        // read in the next step.
        DeployedSolution sol = DeployedSolution.getFetchlessInstance(targetOSRef, solutionName);
        
        List<DocumentType> documentTypes = sol.getDocumentTypes();
        
        return generateDocumentTypeList(documentTypes);
    }
    
    private IACMResourceResponse generateDocumentTypeList(List<DocumentType> documentTypeList) throws JSONException {
        JSONObject rootObject = new JSONObject();
        
        JSONArray DocumentTypeArray = new JSONArray();
        
        // Elements keep the list's order. An empty list produces an empty DocumentTypes array.
        for ( int i = 0; i < documentTypeList.size(); i++ ) {
            JSONObject element = new JSONObject();

            DocumentType dt = documentTypeList.get(i);
            
            element.put("DocumentType", dt.getSymbolicName());
            element.put("DisplayName", dt.getDisplayName());
            element.put("Description", dt.getDescription());
            // When a type has an item type id, the element includes that id and reports creation
            // rights as true without calling hasInstanceCreationRights. Otherwise the ItemTypeId
            // key is left out, and the rights value comes from the type.
            if ( dt.getItemTypeId() != null ) {
                element.put("ItemTypeId", dt.getItemTypeId());
                element.put("HasInstanceCreationRights", Boolean.TRUE);
            } else {
                element.put("HasInstanceCreationRights", dt.hasInstanceCreationRights());
            }
            
            DocumentTypeArray.add(element);
        }
        
        rootObject.put("DocumentTypes", DocumentTypeArray);
        
        // Unlike DocumentInfo, this response is built without an explicit status code.
        return new JSONACMResourceResponse(rootObject);
    }
    
}
