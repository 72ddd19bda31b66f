/*
 * Handles a POST request that saves or applies a solution's security manifest. onPost wraps the
 * work in entry and exit logging. saveSolutionSecurityManifest reads names and optional flags from
 * request parameters and fetches the Content Engine domain and design object store. It then passes
 * these, with the JSON request body, to SolutionSecurityManifest.saveSecurityManifest, whose JSON
 * result becomes the response.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.Domain;
import com.filenet.api.core.ObjectStore;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.securitymanifest.SolutionSecurityManifest;

import java.util.Locale;

import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SaveSolutionSecurityManifest extends BaseHandler {

    private Locale requestLocale;
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = "SaveSolutionSecurityManifest";

    public static final String JSON_PROPERTY_APPLY_MANIFEST_STATE = "State";

    public SaveSolutionSecurityManifest() {


    }

    @Override
    public IACMResourceResponse onPost(ACMResourceRequest acmRequest)
            throws Exception
    {
        // The request id is part of the logged method name, so entry and exit lines for one
        // request can be matched among concurrent ones.
        final String methodName = "onPost:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
        try
        {
          return saveSolutionSecurityManifest(acmRequest);
        }
        finally
        {
            // Runs in finally so the exit is logged even when saving throws.
            CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
        }
    }

    
    private IACMResourceResponse saveSolutionSecurityManifest(ACMResourceRequest acmRequest)
            throws Exception
    {
        IACMResourceResponse response = null;
        boolean applyRolesMembership = false;
        boolean applyDiscretionaryTasks = false;
        boolean apply = false;
        JSONObject manifestData = null;

        final String DESIGN_OBJECT_STORE = "DesignObjectStore";
        final String SOLUTION_NAME = "SolutionName";
        final String MANIFEST_NAME = "ManifestName";
        final String APPLY_ROLE_MEMBERSHIP = "ApplyRoleMembership";
        final String APPLY_DISCRETIONARY_TASKS = "AapplyDiscretionaryTasks";
        final String MANIFEST_ACTION = "ManifestAction";
        final String TARGET_ENVIRONMENT_NAME = "TargetEnvironmentName";

        // The store, solution and manifest names use the required non-empty accessor; the
        // parameters after them fall back to defaults instead.
        String dosName = acmRequest.getRequiredRequestParameterNonEmptyValue(DESIGN_OBJECT_STORE);
        String solutionName = acmRequest.getRequiredRequestParameterNonEmptyValue(SOLUTION_NAME);
        String manifestName = acmRequest.getRequiredRequestParameterNonEmptyValue(MANIFEST_NAME);
        // Absent flags default to "false", the action to "save" and the target environment to
        // null.
        String applyRoleMembership = acmRequest.getRequestParamOneIgnoreCase(APPLY_ROLE_MEMBERSHIP, "false");
        String applyDiscretionaryTasksParam = acmRequest.getRequestParamOneIgnoreCase(APPLY_DISCRETIONARY_TASKS, "false");
        String manifestAction = acmRequest.getRequestParamOneIgnoreCase(MANIFEST_ACTION, "save");
        String targetEnvironmentName = acmRequest.getRequestParamOneIgnoreCase(TARGET_ENVIRONMENT_NAME, null);
        
        DomainReference domainRef = new DomainReference(acmRequest.getCEURI());
        Domain domain = domainRef.fetchCEObject();
        
        // The object store name is resolved inside the domain built from the request's CE URI.
        ObjectStoreReference dosObjRef = new ObjectStoreReference(domainRef, dosName);
        ObjectStore dos = dosObjRef.fetchCEObject();
        
        // Only the text "true", in any case, sets a flag; "yes" or "1" leaves it false.
        if (applyRoleMembership.equalsIgnoreCase("true"))
            applyRolesMembership = true;
        if (applyDiscretionaryTasksParam.equalsIgnoreCase("true"))
            applyDiscretionaryTasks = true;
        
        // Any other action, including the default "save", keeps apply false.
        if (manifestAction.equalsIgnoreCase("apply"))
            apply = true;
        
        Object manifestDataObject = acmRequest.getRequestBody();
        // A body that is not a JSONObject is ignored, so manifestData stays null and is passed on
        // as null.
        if(manifestDataObject instanceof JSONObject)
        	manifestData = (JSONObject)manifestDataObject;
        
        JSONObject jsonObj = SolutionSecurityManifest.saveSecurityManifest(domain, dos, solutionName, manifestName,
        		targetEnvironmentName, manifestData, apply, applyRolesMembership, applyDiscretionaryTasks, acmRequest.getRequestLocale());

        response = new JSONACMResourceResponse(jsonObj);

        return response;
    }
}
