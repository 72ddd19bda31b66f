/*
 * Serves a GET request for the to-do discretionary task types of one case as JSON. onGet adds
 * entry, exit and error logging around getDiscretionaryTaskTypes. That method reads the object
 * store name and case id from the resource path and fetches the case folder. It uses the folder's
 * class name as the case type name and loads that case type through the deployed case type cache.
 * It then turns each to-do task type into a JSON object, and includeAccessRightInfo adds the
 * combined creation-rights flag to each one.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.tasks.TaskType;
import com.ibm.casemgmt.intgimpl.callcache.DeployedCaseTypeCallCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This service returns the list of to-do discretionary task types of the case.
 *
 * Method:<br>
 * GET
 * 
 * Response JSON:
 *      {
 *        "DiscretionaryTaskTypes": [
 *              {
 *             "TaskClassId": "{09A1A1E7-2CCE-4B7E-9A70-384BB50DA230}",
 *             "TaskName": "AddRecipients",
 *             "TaskDisplayName": "AddRecipients",
 *             "Description": null,
 *             "HasInstanceCreationRights": true,
 *             "RequiresLaunchInfo": false,
 *             "IsHidden": false,
 *             "isToDo": true,
 *             "IsContainer": false
 *           },
 *         ]
 *      }
 * 
 *
 */

public class GetDiscretionaryTaskTypes extends BaseHandler
{
    /**
     * Uses a fixed logger name rather than this class, so the handler logs alongside others that
     * use the same name.
     */
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    private static final String CLASS_NAME = GetDiscretionaryTaskTypes.class.getName();
    /**
     * Implements a GET verb for the resource.
     *
     * @param acmRequest - current ACM resource request
     * @return JSON acm resource response 
     * @throws Exception for any error (includes ACMException)
     */
    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
    {
        // Adds the request id to the method label so entry and exit lines from concurrent requests
        // can be told apart.
        String thisMethod = "onGet:" + acmRequest.getRequestId();

        CaseMgmtLogger.entering(logger,CLASS_NAME, thisMethod);
        try {
            return getDiscretionaryTaskTypes(acmRequest);
        } catch (Exception e) {
            // Logs the failure here, then rethrows the same exception unchanged, so the caller
            // still sees the original exception.
            CaseMgmtLogger.error(logger, e.getLocalizedMessage(), e);
            throw e;
        } finally {
            // Runs on both success and failure, so every logged entry is matched by an exit.
            CaseMgmtLogger.exiting(logger,CLASS_NAME, thisMethod);
        }
    }


    /**
      * get discretionary task types
      * @param acmRequest : Request
      * @return JSON acm resource response with the discretionary task types
      * @throws Exception for any error (includes ACMException)
      */
    private IACMResourceResponse getDiscretionaryTaskTypes(ACMResourceRequest acmRequest ) throws Exception
    {
        String thisMethod = "getDiscretionaryTaskTypes";
        CaseMgmtLogger.entering(logger,CLASS_NAME, thisMethod);
        String objectStoreName = Helpers.getObjectStoreNameFromResourcePath(acmRequest);
        String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
        // Wraps the path id in braces to give the braced GUID form passed to Id, e.g. ABC becomes
        // {ABC}.
        caseId = "{" + caseId + "}";
        ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), objectStoreName);

        JSONObject result = new JSONObject();
        // A null property filter is passed, so no particular property set is requested for the
        // folder.
        Folder fldr = Factory.Folder.fetchInstance(targetOSRef.getFetchlessCEObject(), new Id(caseId), null);
        // The folder's class name identifies the case type, so cases of different types resolve to
        // different cache entries.
        String caseTypeName = fldr.getClassName();
        DeployedCaseTypeCallCache ctcache = DeployedCaseTypeCallCache.getInstance(targetOSRef, caseTypeName);
        // Looks up the case type through the cache obtained just above for this object store and
        // type name.
        CaseType caseType = CaseType.getFetchlessInstanceFromCache(targetOSRef, caseTypeName, ctcache);
        List discretionaryTaskTypes = caseType.getDiscretionaryTaskTypes();

        JSONArray taskTypes = new JSONArray();
        Iterator it = discretionaryTaskTypes.iterator();
     
        while(it.hasNext()){
        	 JSONObject taskType = new JSONObject();
        	 TaskType tt = (TaskType)it.next();
        	 // Task types that are not to-do are skipped entirely, so every emitted entry has
        	 // isToDo true.
        	 if(tt.isToDo()){
	        	 taskType.put("TaskClassId", tt.getId().toString());
	             taskType.put("TaskName", tt.getName());
	             taskType.put("TaskDisplayName", tt.getDisplayName());
	             taskType.put("Description", tt.getDescription());
	             // Writes the HasInstanceCreationRights key for this task type.
	             includeAccessRightInfo(taskType,tt,caseType,targetOSRef);
	             taskType.put("RequiresLaunchInfo", tt.isLaunchInfoRequired());
	             taskType.put("IsHidden", tt.isHidden());
	             taskType.put("IsContainer", tt.isContainer());
	             taskType.put("isToDo", tt.isToDo());
	             taskTypes.add(taskType);
        	 }
         }
    
        
        // When no task type is to-do, the response holds an empty array rather than omitting the
        // key.
        result.put("DiscretionaryTaskTypes", taskTypes);
        
        CaseMgmtLogger.exiting(logger,CLASS_NAME, thisMethod);
        return new JSONACMResourceResponse(HttpServletResponse.SC_OK, result);
    }


    /**
     * include access right information
     * @param taskTypeJo
     * @param tt
     * @throws Exception
     */
    private void includeAccessRightInfo(JSONObject taskTypeJo, TaskType tt, CaseType caseType, ObjectStoreReference targetOSRef) throws Exception
    {
    	boolean hasInstanceCreationRights = tt.hasInstanceCreationRights();
    	boolean hasAnnotateCreationRights = caseType.hasAnnotateCreationRights();
        // Both rights must hold: if the task type allows instance creation but the case type lacks
        // annotate creation rights, the flag is false.
        taskTypeJo.put("HasInstanceCreationRights", hasInstanceCreationRights && hasAnnotateCreationRights);
        return ;
    }

}
