package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.core.Folder;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.quicktasks.QuickTask;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Delete Tasks within a case with the specified FileNet identifiers
 */
public class QuickTaskDelete extends BaseHandler {

	private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");

	//	used by the logging and trace statements
	private static final String CLASS_NAME = Task.class.getName();


	/**
	 * onDelete is called when the REST Api is called with the proper servlet context path and method.
	 * It handle the request and return the result. 
	 * @param acmRequest
	 * @return the JSON response
	 * @throws Exception
	 */
    @Override
    public IACMResourceResponse onDelete(ACMResourceRequest acmRequest) throws Exception {
    	//  entering
		final String methodName = "onGet:" + acmRequest.getRequestId();
		// Exit is logged in finally, so it pairs with entry even when deletion throws.
		CaseMgmtLogger.entering(logger,CLASS_NAME, methodName);
		try {
			return deleteQuickTask(acmRequest);

		} finally {
			CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
		}
    }

    private IACMResourceResponse deleteQuickTask(ACMResourceRequest acmRequest) throws Exception {

        IACMResourceResponse response = null;

        String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
        String taskId = Helpers.getRequiredAndValidTaskIdFromResourcePath(acmRequest);
        String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");

        ObjectStoreReference objectStoreRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);

        com.filenet.api.core.ObjectStore objectStore = objectStoreRef.getFetchlessCEObject();

        // The task is deleted before the case folder is touched. If the folder update throws, the
        // task stays deleted.
        QuickTask.deleteInstance(new Id(taskId),new ObjectStoreReference(objectStore));
        // The folder is built from the case id without a fetch, so a bad id shows up only when the
        // folder is saved.
        Folder baseCaseFolder = com.filenet.api.core.Factory.Folder.getInstance(objectStore,null,new Id(caseId));
        updateCaseFolderForQuickTask(objectStore, baseCaseFolder);
        JSONObject json = new JSONObject();
        // The response echoes the requested task id, not a value read back from the server.
        json.put("taskDeleted", taskId);
        
        response = new JSONACMResourceResponse(json);

        return response;
    }
    
    /**
     * Update Case Folder
     * 
     * @param objectStore
     *            ObjectStore.
     * @param caseFolder
     *            Folder.
     */
    private void updateCaseFolderForQuickTask(com.filenet.api.core.ObjectStore objectStore, Folder caseFolder) {
        // Only on a Liberty server is the case folder flagged and saved. With the property unset
        // or any other value, deletion leaves the folder unchanged.
        String appServerType = System.getProperty("com.filenet.AppServerType");
        if ( (appServerType != null) && (appServerType.equals("liberty")) && (caseFolder != null)) {
            //Update case folder
            caseFolder.getProperties().putValue("CmAcmIsUpdatedInitiatedByBAW", true);
            caseFolder.save(com.filenet.api.constants.RefreshMode.NO_REFRESH);
        }
    }
}
