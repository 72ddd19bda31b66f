/*
 * Serves GET and PUT REST requests for one quick task that lives in a Content Engine object store
 * named by the TargetObjectStore parameter. GET fetches the task, turns it into JSON through
 * QuickTaskJSONConverter and wraps it in a CaseTask summary. PUT reads an "operation" parameter
 * and then updates the task's properties, completes it or restarts it. Each of these returns the
 * same kind of CaseTask JSON. Every path fetches the object store first with a small property
 * filter. Each path then resolves the first assignee's display name from the task JSON's "users"
 * array before it builds the response.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.property.Properties;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.quicktasks.QuickTask;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;
import com.ibm.casemgmt.workplace.servlets.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QuickTaskUpdateRetrieve extends BaseHandler
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");

    private final static String CLASS_NAME = Task.class.getName();
    
    /**
     * Wraps the retrieval in entering and exiting trace calls; the finally block logs the exit
     * even when the lookup throws, and the exception still reaches the caller.
     */
    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
        IACMResourceResponse ret = null;

        String method = "onGet:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
          
        try {
        	ret = retrieveQuickTask(acmRequest);
        }  
        finally {
             CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
        
        return ret;
    }

    /**
     * Resolves the task id and object store from the request, converts the task to JSON, adds
     * creator details and the assignee display name, and wraps the result in a CaseTask response.
     */
    private IACMResourceResponse retrieveQuickTask(ACMResourceRequest acmRequest) throws Exception 
    {   
    	 
    	IACMResourceResponse jsonResponse = null;
        // The task id comes from the resource path, not from a query parameter; the object store
        // name is a required non-empty request parameter.
        String taskId = Helpers.getRequiredAndValidTaskIdFromResourcePath(acmRequest);
        String tosStr = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
        
        ObjectStoreReference osRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), tosStr);
            	
    	// Only Id, Name and SymbolicName are requested at depth 0, so the fetched ObjectStore
    	// carries just enough to act as the parent for the task lookup.
    	PropertyFilter propertyFilter = new PropertyFilter();
		propertyFilter.addIncludeProperty(0, null, null, "Id", null);
		propertyFilter.addIncludeProperty(0, null, null, "Name", null);
		propertyFilter.addIncludeProperty(0, null, null, "SymbolicName", null);
		ObjectStore os = osRef.fetchCEObject( propertyFilter);
		
		JSONObject taskDetails = retrieveQuickTask(os, taskId, osRef.getObjectStoreIdentity());

		// For each assignment, scans "users" for an id equal to assigneeUserId, ignoring case, and
		// keeps the first match's displayName. For example, assignments [U1, U2] with users
		// holding only u2 give ["name of u2"]. An assignment with no matching user adds nothing.
		List<String> userDisplayName = new ArrayList<String>();		
		if(taskDetails.get("assignments") != null && taskDetails.getJSONArray("assignments").length() > 0) {
			JSONArray assignmentsArray = taskDetails.getJSONArray("assignments");
		    for(int i=0; i<assignmentsArray.length(); i++) {
		      JSONObject assignment = assignmentsArray.getJSONObject(i);
		      String assigneeUserId = assignment.getString("assigneeUserId");
		      
		      JSONArray usersArray = taskDetails.getJSONArray("users");
		      for(int j=0; j<usersArray.length(); j++) {
		        JSONObject user = usersArray.getJSONObject(j);
		        String id = user.getString("id");
		        if(id.equalsIgnoreCase(assigneeUserId)) {
		          userDisplayName.add(user.getString("displayName"));
		          break;
		        }
		      }
		    }
		  }
		
		  // Only the first resolved name is shown; with no assignments or no matches the display
		  // is the empty string.
		  String userDisplay = userDisplayName.size() > 0 ? userDisplayName.get(0) : "";
		  // creatorInfo is put into taskDetails before CaseTask is built, so the full details
		  // object passed to it already carries the creator's user info.
		  taskDetails.put("creatorInfo", Utils.userInfo(osRef, taskDetails.getString("creator")));
		  CaseTask  qTask= new CaseTask("QuickTask", taskDetails.getString("taskId"), taskDetails.getString("taskName"), 
		      taskDetails.getString("deadlineDate"), userDisplay, taskDetails.getString("taskState"), 
		      taskDetails.getString("taskDateStarted"), taskDetails);
		  
		  jsonResponse = new JSONACMResourceResponse(qTask.toJSON());

    	
    	return jsonResponse;
    }


	/**
	 * Same trace wrapping as onGet, around the operation dispatch.
	 */
	@Override
    public IACMResourceResponse onPut(ACMResourceRequest acmRequest) throws Exception {
    	IACMResourceResponse ret = null;
    	
        String method = "onPut:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
          
        try {
        	ret = updateQuickTask(acmRequest);
        }  
        finally {
             CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
        
        return ret;
    }
    
    /**
     * Dispatches on the required "operation" parameter; the object store is fetched the same way
     * as for GET before any operation runs.
     */
    private IACMResourceResponse updateQuickTask(ACMResourceRequest acmRequest) throws Exception 
    {   
    	 
    	IACMResourceResponse jsonResponse = null;
        String taskId = Helpers.getRequiredAndValidTaskIdFromResourcePath(acmRequest);
        String tosStr = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
        String op = acmRequest.getRequiredRequestParameterNonEmptyValue("operation");
        
        ObjectStoreReference osRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), tosStr);
            	
    	PropertyFilter propertyFilter = new PropertyFilter();
		propertyFilter.addIncludeProperty(0, null, null, "Id", null);
		propertyFilter.addIncludeProperty(0, null, null, "Name", null);
		propertyFilter.addIncludeProperty(0, null, null, "SymbolicName", null);
		ObjectStore os = osRef.fetchCEObject( propertyFilter);
		
		// Operation names are matched exactly and are case-sensitive; "Update" matches none of the
		// branches.
		if(op != null && op.equals("update")){
			// The request body must carry a "Properties" object; it is cast directly to
			// JSONObject.
			JSONObject propertiesJSON = (JSONObject)acmRequest.getRequiredRequestBodyParameterObject("Properties");
			JSONObject taskDetails = updateQuickTask(os, taskId, osRef.getObjectStoreIdentity(), propertiesJSON);
			
			// Same first-assignee display-name resolution as the GET path, run on the refetched,
			// saved task.
			List<String> userDisplayName = new ArrayList<String>();		
			if(taskDetails.get("assignments") != null && taskDetails.getJSONArray("assignments").length() > 0) {
				JSONArray assignmentsArray = taskDetails.getJSONArray("assignments");
				for(int i=0; i<assignmentsArray.length(); i++) {
					JSONObject assignment = assignmentsArray.getJSONObject(i);
					String assigneeUserId = assignment.getString("assigneeUserId");
					  
					JSONArray usersArray = taskDetails.getJSONArray("users");
					for(int j=0; j<usersArray.length(); j++) {
						JSONObject user = usersArray.getJSONObject(j);
						String id = user.getString("id");
						if(id.equalsIgnoreCase(assigneeUserId)) {
							userDisplayName.add(user.getString("displayName"));
							break;
						}
					}
				}
			}
			
			String userDisplay = userDisplayName.size() > 0 ? userDisplayName.get(0) : "";
			taskDetails.put("creatorInfo", Utils.userInfo(osRef, taskDetails.getString("creator")));
			CaseTask qTask = new CaseTask("QuickTask", taskDetails.getString("taskId"), taskDetails.getString("taskName"), 
					taskDetails.getString("deadlineDate"), userDisplay, taskDetails.getString("taskState"), 
					taskDetails.getString("taskDateStarted"), taskDetails);
			  
			jsonResponse = new JSONACMResourceResponse(qTask.toJSON());
		} else if(op != null && op.equals("complete")){
			JSONObject taskDetails = completeQuickTask(os, taskId, osRef.getObjectStoreIdentity());	
			jsonResponse = new JSONACMResourceResponse(taskDetails);
		} else if(op != null && op.equals("restart")){
			JSONObject taskDetails = restartQuickTask(os, taskId, osRef.getObjectStoreIdentity());	
			jsonResponse = new JSONACMResourceResponse(taskDetails);
		}
			
    	// Any operation other than update, complete or restart leaves jsonResponse null, and that
    	// null is returned.
    	return jsonResponse;
    }
    
    /** Update a QuickTask with the given properties.
     * 
     * @param objectStore
     * @param taskGuid
     * @param repositoryId
     * @param properties
     * @return
     * @throws Exception 
     */
    private JSONObject updateQuickTask(ObjectStore objectStore,
    		 String taskGuid, String repositoryId, JSONObject properties)
          throws Exception
    {
        // Writes each JSON property whose key maps to an IcnQuickTask property description into
        // the task's property bag. It then replaces the assignments and attachment collections,
        // saves, and refetches the task so the JSON reflects what was stored.
        String method = "updateQuickTask";
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        CaseMgmtLogger.info(logger, " updating a quick task.");
        
        QuickTask quickTask = QuickTask.fetchInstance(new Id(taskGuid), new ObjectStoreReference(objectStore));
       
        // Plain properties are written into the property bag of the underlying CmTask, not through
        // QuickTask setters.
        Properties quickTaskProps = quickTask.getCmTask().getProperties();
        QuickTaskJSONConverter propsJSONConverter = new QuickTaskJSONConverter();
        // These property descriptions are how JSON keys are mapped to symbolic names, data types
        // and cardinality below.
        PropertyDescriptionList pdList = propsJSONConverter.getPropertyDescriptionList(objectStore, "IcnQuickTask");
       
        //Set each property in the JSON properties bag into the property bag of the Quick Task
        //Skip over the assignments and attachment collections since they are handled separately
        Map.Entry mapEntry;
        PropertyDescription pd;
        JSONArray assignmentsJSON = null;
        JSONArray attachmentCollsJSON = null;
        // A null properties object skips the loop; both collections then stay null and are cleared
        // further down.
        if (properties != null){
        	for(Iterator propIt = properties.entrySet().iterator(); propIt.hasNext();){
        		mapEntry = (Map.Entry)propIt.next();
        		String propName = (String)mapEntry.getKey();
        		Object propValJSON = mapEntry.getValue();
        		// Assignments and attachment collections are held back here because they go
        		// through their own converters and setters after the loop.
        		if (propName.equals("assignments")) {
        			assignmentsJSON = (JSONArray)propValJSON;
        			continue;
        		}
        		else if (propName.equals("attachmentCollections")) {
        			attachmentCollsJSON = (JSONArray)propValJSON;
        			continue;
        		}
        		// Keys with no matching property description are skipped without error.
        		pd = propsJSONConverter.getPropertyDescriptionFromJSONKey(pdList, propName);
        		if (pd != null) {
        			propsJSONConverter.addJSONableToPropertiesBag(
        					quickTaskProps, pd.get_SymbolicName(), pd.get_DataType(), pd.get_Cardinality(), pd.get_RequiresUniqueElements(),
        					propValJSON);
        		}
        	}
        }
      
        //Set the assignments from the bag on the quick task
        List assignList = null;
        List attachCollList = null;
        // When the body has no "assignments" key, setAssignments(null) is called rather than
        // leaving the existing assignments as they are.
        if (assignmentsJSON != null) {
            assignList = propsJSONConverter.generateAssignmentList(assignmentsJSON, quickTask, objectStore);
            quickTask.setAssignments(assignList);
        }
        else {
            quickTask.setAssignments(null);
        }
        
        //Set the attachment collections from the bag on the quick task
        if (attachmentCollsJSON != null) {
            // The same rule applies here: a missing "attachmentCollections" key passes null to
            // setAttachmentCollections.
            attachCollList = propsJSONConverter.generateAttachmentCollectionList(attachmentCollsJSON, quickTask, objectStore);
            quickTask.setAttachmentCollections(attachCollList);
        }
        else {
            quickTask.setAttachmentCollections(null);
        }
        
        // NO_REFRESH leaves this local object stale after the save, which is why the task is
        // fetched again below before it is converted.
        quickTask.save(RefreshMode.NO_REFRESH);
        
        // The case folder is taken as a fetchless reference, so its properties are not loaded
        // before the Liberty-only update marks it.
        Folder baseCase = quickTask.getCaseFolderReference().getFetchlessCEObject();
        updateCaseFolderForQuickTask(objectStore, baseCase);
        
        CaseMgmtLogger.info(logger, "done - updating a quick task.");
        
        //refetch the quick task
        quickTask = QuickTask.fetchInstance(new Id(taskGuid), new ObjectStoreReference(objectStore));
        CaseMgmtLogger.info(logger, method, "done - fetching quick task for refresh.");
        
        //Convert the saved QuickTask to JSON
        QuickTaskJSONConverter.QuickTaskJsonOptions options = new QuickTaskJSONConverter.QuickTaskJsonOptions();
        CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        
        // Default converter options are used, the same as in the retrieve, complete and restart
        // paths.
        return 	QuickTaskJSONConverter.getJsonFromQuickTask(quickTask, objectStore, repositoryId, options);
    }
    
    /** Retrieve a QuickTask .
     * 
     * @param objectStore
     * @param taskGuid
     * @param repositoryId
     * @return
     * @throws Exception 
     */
    private JSONObject retrieveQuickTask(ObjectStore objectStore, String taskGuid, String repositoryId)
          throws Exception
    {
        String method = "retrieveQuickTask";
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        CaseMgmtLogger.info(logger, " retrieving a quick task.");
        
        // The task is only read here; nothing is saved.
        QuickTask quickTask = QuickTask.fetchInstance(new Id(taskGuid), new ObjectStoreReference(objectStore));
        
        CaseMgmtLogger.info(logger, method, "done - retrieving a quick task.");
        CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        
        QuickTaskJSONConverter.QuickTaskJsonOptions options = new QuickTaskJSONConverter.QuickTaskJsonOptions();
        
        return QuickTaskJSONConverter.getJsonFromQuickTask(quickTask,objectStore, repositoryId, options);
    }
    
    /** Complete a QuickTask .
     * 
     * @param objectStore
     * @param taskGuid
     * @param repositoryId
     * @return
     * @throws Exception 
     */
    private JSONObject completeQuickTask(ObjectStore objectStore, String taskGuid, String repositoryId)
          throws Exception
    {
        String method = "completeQuickTask";
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        CaseMgmtLogger.info(logger, " Completing a quick task.");
        
        QuickTask quickTask = QuickTask.fetchInstance(new Id(taskGuid), new ObjectStoreReference(objectStore));
        // complete() is called on the fetched instance, and that same instance is converted below
        // without a refetch.
        quickTask.complete();

        CaseMgmtLogger.info(logger, method, "done - Completing a quick task.");
        CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        
        QuickTaskJSONConverter.QuickTaskJsonOptions options = new QuickTaskJSONConverter.QuickTaskJsonOptions();
        // The conversion reuses the objectStore and repositoryId supplied by the caller.
        JSONObject taskDetails = QuickTaskJSONConverter.getJsonFromQuickTask(quickTask,objectStore, repositoryId, options);
        
		List<String> userDisplayName = new ArrayList<String>();		
		if(taskDetails.get("assignments") != null && taskDetails.getJSONArray("assignments").length() > 0) {
			JSONArray assignmentsArray = taskDetails.getJSONArray("assignments");
		    for(int i=0; i<assignmentsArray.length(); i++) {
		      JSONObject assignment = assignmentsArray.getJSONObject(i);
		      String assigneeUserId = assignment.getString("assigneeUserId");
		      
		      JSONArray usersArray = taskDetails.getJSONArray("users");
		      for(int j=0; j<usersArray.length(); j++) {
		        JSONObject user = usersArray.getJSONObject(j);
		        String id = user.getString("id");
		        if(id.equalsIgnoreCase(assigneeUserId)) {
		          userDisplayName.add(user.getString("displayName"));
		          break;
		        }
		      }
		    }
		  }
		
		  String userDisplay = userDisplayName.size() > 0 ? userDisplayName.get(0) : "";
		  // A new ObjectStoreReference is built from the fetched ObjectStore because this helper
		  // does not receive the request's osRef.
		  taskDetails.put("creatorInfo", Utils.userInfo(new ObjectStoreReference(objectStore), taskDetails.getString("creator")));
		  CaseTask  qTask= new CaseTask("QuickTask", taskDetails.getString("taskId"), taskDetails.getString("taskName"), 
		      taskDetails.getString("deadlineDate"), userDisplay, taskDetails.getString("taskState"), 
		      taskDetails.getString("taskDateStarted"), taskDetails);
		  
        return qTask.toJSON();
    }

    /** Restart a completed QuickTask .
     * 
     * @param objectStore
     * @param taskGuid
     * @param repositoryId
     * @return
     * @throws Exception 
     */
    private JSONObject restartQuickTask(ObjectStore objectStore, String taskGuid, String repositoryId)
          throws Exception
    {
        String method = "restartQuickTask";
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        CaseMgmtLogger.info(logger, " Undo_completing a quick task..");
        
        QuickTask quickTask = QuickTask.fetchInstance(new Id(taskGuid), new ObjectStoreReference(objectStore));
        // Mirrors completeQuickTask, calling restart() and then building the same CaseTask JSON
        // from the same instance.
        quickTask.restart();
        
        CaseMgmtLogger.info(logger, method, "done - undo_completing a quick task.");
        CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        
        QuickTaskJSONConverter.QuickTaskJsonOptions options = new QuickTaskJSONConverter.QuickTaskJsonOptions();
        JSONObject taskDetails = QuickTaskJSONConverter.getJsonFromQuickTask(quickTask, objectStore, repositoryId, options);
        List<String> userDisplayName = new ArrayList<String>();		
		if(taskDetails.get("assignments") != null && taskDetails.getJSONArray("assignments").length() > 0) {
			JSONArray assignmentsArray = taskDetails.getJSONArray("assignments");
		    for(int i=0; i<assignmentsArray.length(); i++) {
		      JSONObject assignment = assignmentsArray.getJSONObject(i);
		      String assigneeUserId = assignment.getString("assigneeUserId");
		      
		      JSONArray usersArray = taskDetails.getJSONArray("users");
		      for(int j=0; j<usersArray.length(); j++) {
		        JSONObject user = usersArray.getJSONObject(j);
		        String id = user.getString("id");
		        if(id.equalsIgnoreCase(assigneeUserId)) {
		          userDisplayName.add(user.getString("displayName"));
		          break;
		        }
		      }
		    }
		  }
		
		  String userDisplay = userDisplayName.size() > 0 ? userDisplayName.get(0) : "";
		  // Creator info and the first assignee's display name are resolved here the same way as
		  // in completeQuickTask.
		  taskDetails.put("creatorInfo", Utils.userInfo(new ObjectStoreReference(objectStore), taskDetails.getString("creator")));
		  CaseTask  qTask= new CaseTask("QuickTask", taskDetails.getString("taskId"), taskDetails.getString("taskName"), 
		      taskDetails.getString("deadlineDate"), userDisplay, taskDetails.getString("taskState"), 
		      taskDetails.getString("taskDateStarted"), taskDetails);
        
        return qTask.toJSON();
    }
    
    /**
     * On Liberty, mark the case folder as updated by BAW and save it.
     *
     * @param objectStore
     * @param baseCase
     */
     private void updateCaseFolderForQuickTask(ObjectStore objectStore, Folder baseCase)
    {
        // The folder is touched only when the JVM property com.filenet.AppServerType is exactly
        // "liberty" and a folder was supplied; otherwise the method does nothing.
        String appServerType = System.getProperty("com.filenet.AppServerType");
        if ((appServerType != null) && (appServerType.equals("liberty")) && (baseCase != null))
        {
            // The flag is set to true and saved at once with NO_REFRESH, so the folder object is
            // not reloaded after the save.
            baseCase.getProperties().putValue("CmAcmIsUpdatedInitiatedByBAW", true);
            baseCase.save(RefreshMode.NO_REFRESH);
        }

        return;
    }

}
