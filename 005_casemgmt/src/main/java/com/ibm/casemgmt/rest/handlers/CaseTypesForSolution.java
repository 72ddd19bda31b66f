package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.DeployedSolution;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.json.OrderedJSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler for retrieving cases types for a solution.
 *
 */
public class CaseTypesForSolution extends BaseHandler {
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = "CaseTypesForSolution";  

    /**
     * Process the request.
     * 
     * @param acmRequest The request to process.
     * @return The response.
     * @throws Exception For general errors.
     */
    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
        // The request id is appended so that entry and exit log lines of concurrent requests can
        // be matched up.
        String methodName = "onGet:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
        try {
            return startGetCaseTypesForSolution(acmRequest);
        }
        finally {
            // This is logged in finally so the exit line is written even when building the
            // response throws.
            CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);           
        }
    }

    /**
     * Builds the list of case types of the requested solution.
     * 
     * @param acmRequest The request to process.
     * @return The response holding the case types.
     * @throws Exception For general errors.
     */
    private IACMResourceResponse startGetCaseTypesForSolution(ACMResourceRequest acmRequest)
            throws Exception {
        IACMResourceResponse resourceResponse = null;

        String solName = Helpers.getRequiredSolutionNameFromResourcePath(acmRequest);
        String targetOSName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
        // The object store is resolved in the domain of the request's CE URI, so the same store
        // name can mean different stores on different servers.
        ObjectStoreReference targetOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOSName);

        JSONObject jsonResponse = new JSONObject();
      
        DeployedSolution solution = DeployedSolution.getFetchlessInstance(targetOS, solName);

        List<CaseType> ctList = solution.getCaseTypes();
        JSONArray caseTypes = new JSONArray();
        // A solution with no case types still gets a "CaseTypes" key, holding an empty array.
        for (Iterator<CaseType> it = ctList.iterator(); it.hasNext();) {
            // An ordered object keeps the keys in the order they are put: CaseType, DisplayName,
            // Description, then the two rights flags.
            OrderedJSONObject ctJSON = new OrderedJSONObject();
            CaseType ct = it.next();

            ctJSON.put("CaseType", ct.getName());
            ctJSON.put("DisplayName", ct.getDisplayName());
            // A null description is sent as "" so that clients always get a string.
            ctJSON.put("Description", ct.getDescription() == null ? "" : ct.getDescription());
            includeAccessRightInfo(ctJSON, ct, targetOS);
            
            caseTypes.add(ctJSON);
        }
        jsonResponse.put("CaseTypes", caseTypes);

        resourceResponse = new JSONACMResourceResponse(jsonResponse);

        return resourceResponse;
    }

    
    /**
     * include caseType access rights
     * 
     * @param folderData  the json object representing the casetype
     * @param caseType    the casetype to get appropriate rights from
     * @throws JSONException 
     */
    private void includeAccessRightInfo(JSONObject folderData, CaseType caseType, ObjectStoreReference targetOS) throws JSONException {
        // The reported creation flag is true only when the case type grants both instance creation
        // and subfolder creation rights.
        boolean hasCreateInstanceRights = caseType.hasInstanceCreationRights();
        boolean hasCreateSubfolderRights = caseType.hasCreateSubfolderRights();
        boolean hasAnnotationRights = caseType.hasAnnotateCreationRights();

        // 1. User has instance creation rights IFF it has create subfolder rights
        folderData.put("HasInstanceCreationRights", 
               hasCreateInstanceRights && hasCreateSubfolderRights);
        // 2. Annotation Creation rights
        folderData.put("HasAnnotationRights", hasAnnotationRights);
    }
}
