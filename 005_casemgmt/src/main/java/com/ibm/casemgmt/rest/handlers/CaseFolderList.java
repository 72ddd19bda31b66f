/*
 * Serves a GET request by fetching one case folder from a named target object store and returning
 * it as JSON, along with a list of its direct subfolders. onGet wraps the work in entry and exit
 * logging. startRetrievingCaseFolderList validates the case id and the TargetObjectStore
 * parameter, then resolves the store. retrieveCaseFolders fetches the folder with the shared
 * static filter pf and builds the JSON, and retrieveSubFolders builds one entry per visible
 * subfolder. The body has a single "Folder" key whose object carries the folder's fields plus
 * "subFolderList".
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.Properties;
import com.filenet.api.property.PropertyFilter;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Returns a case folder together with its visible subfolders.
 */
public class CaseFolderList extends BaseHandler
{
	/** The class logger. */
	private static final Log logger = LogFactory.getLog(
	        "com.ibm.casemgmt.rest.handler");

	/**
	 * Joined with the per-request method name in the entry and exit log calls.
	 */
	private static final String CLASS_NAME = "CaseFolderList";

	// property filter used when fetching the case folder and its subfolders
	public static final Integer maxRecursion = 50;
	/**
	 * Built once in the static block below and shared by every request; each fetch reads it and
	 * nothing changes it afterwards.
	 */
	public static final PropertyFilter pf = new PropertyFilter();
	static
	{
		// Each element includes one named property, with a recursion depth of maxRecursion, so
		// object-valued properties such as SubFolders can be followed within the fetch.
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Id", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Name", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContainedDocuments", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContentElementCount", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContentElementsPresent", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContentElements", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ClassDefinition", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Creator", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "LastModifier", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "DateCreated", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "DateLastModified", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "MajorVersionNumber", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "MinorVersionNumber", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "MimeType", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "VersionSeries", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "FoldersFiledIn", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "FolderName", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "PathName", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "SubFolders", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Containers", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContainmentName", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Tail", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "Head", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "isHiddenContainer", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "MimeType", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "ContentElementsPresent", null));
		pf.addIncludeProperty(new FilterElement(maxRecursion, null, null, "IcnExternalDocumentId", null));
	}

	
	public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception 
    {
        // Adding the request id lets the entry and exit log lines of concurrent requests be
        // paired.
        final String methodName = "onGet" + ":" + acmRequest.getRequestId();
        IACMResourceResponse acmResponse = null;

        CaseMgmtLogger.entering(logger, CLASS_NAME, methodName);
        try
        {
        	acmResponse = startRetrievingCaseFolderList(acmRequest);
        }
        finally
        {
            // Runs in finally, so the exit is logged even when retrieval throws.
            CaseMgmtLogger.exiting(logger, CLASS_NAME, methodName);
        }

        return acmResponse;
    }
	
	private IACMResourceResponse startRetrievingCaseFolderList(ACMResourceRequest acmRequest) throws Exception
	{
		// The case id is taken from the resource path and is later passed as the folder identifier
		// to fetchInstance.
		String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);
		
		String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
		// The domain comes from the request's CE URI and the store name from the required,
		// non-empty TargetObjectStore parameter.
		ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOsName);
		ObjectStore targetOS = null;
        try
        {
            targetOS = TargetObjectStoreCallCache.fetchObjectStore(targetOSRef);
        }
        catch (CaseMgmtException e)
        {
            // Only an OBJECT_STORE_NOT_FOUND error is turned into a NOT_FOUND error that names the
            // TargetObjectStore parameter and its value.
            Boolean isCMEErr = e.hasCategory(ErrorCategory.OBJECT_STORE_NOT_FOUND);
            if (isCMEErr.booleanValue())
            {
                // Throw the error - user provided an invalid repository id
                throw ApiBridge.getCaseMgmtExceptionClassBridge()
                        .createException("A0080E.INVALID_REQUEST_PARAM_VALUE", e,
                                ErrorCategory.NOT_FOUND, new Object[]
                        {  "TargetObjectStore", targetOsName });
            }
            // Any other case-management error is rethrown unchanged.
            throw e;
        }
        
		return this.retrieveCaseFolders(caseId, targetOS, targetOSRef, targetOsName);
	}
	
	private IACMResourceResponse retrieveCaseFolders(String caseId, ObjectStore targetOS, ObjectStoreReference targetOSRef, String targetOsName) 
			throws Exception
	{
			// The fetch uses pf, so only the listed properties are requested for the folder and
			// its subfolders.
			Folder folder = com.filenet.api.core.Factory.Folder.fetchInstance(targetOS, caseId, pf);
			Properties properties = folder.getProperties();
			// List containing all sub folders under specified caseId
			JSONArray folderListArray = retrieveSubFolders(targetOSRef, folder);
			JSONObject folderObject = new JSONObject();
			
			folderObject.put("Id", properties.get("Id").getIdValue().toString());
			folderObject.put("Name", properties.get("Name").getStringValue());
			folderObject.put("Creator", properties.get("Creator").getStringValue());
			folderObject.put("LastModifier", properties.get("LastModifier").getStringValue());
			// Creator and LastModifier each get a separate display-name lookup against the same
			// object store reference.
			folderObject.put("CreatorDisplayName", Helpers.getUserDisplayName(targetOSRef, properties.get("Creator").getStringValue()));
			folderObject.put("LastModifierDisplayName", Helpers.getUserDisplayName(targetOSRef, properties.get("LastModifier").getStringValue()));
			
			// Created on each call because a SimpleDateFormat instance keeps mutable state. The
			// pattern uses a 12-hour clock with an AM/PM marker, so a time of 14:05 prints as
			// "02:05 PM".
			DateFormat UTCFormat = new SimpleDateFormat("MM/dd/yyyy, hh:mm a");
	                folderObject.put("DateLastModified", UTCFormat.format(properties.get("DateLastModified").getDateTimeValue()));
			// These fixed values mark the entry as a folder for the client, and each subfolder
			// entry gets the same values.
			folderObject.put("template", "CmAcmCaseSubfolder");
			folderObject.put("mimetype", "folder");
			// Holds only one level of children, because retrieveSubFolders does not recurse.
			folderObject.put("subFolderList", folderListArray); 			
		
			JSONObject folderListObject = new JSONObject();
			folderListObject.put("Folder", folderObject);
			
			// Always answers 200; failures leave this method as exceptions instead.
			JSONACMResourceResponse response = new JSONACMResourceResponse(HttpServletResponse.SC_OK, folderListObject);
	
			return response;
	}

	/**
	 * The unchecked warning comes from the raw Iterator, whose elements are cast to Folder below.
	 */
	@SuppressWarnings("unchecked")
	public JSONArray retrieveSubFolders(ObjectStoreReference targetOSRef, Folder folder) throws IOException, JSONException
	{
		// Lists only the direct subfolders of the given folder.
		FolderSet subFldrSet = folder.get_SubFolders();
		Iterator subFolderIterator = subFldrSet.iterator();
		
		JSONArray folderListArray = new JSONArray(); 		// store all subFolders
		
		while(subFolderIterator.hasNext())
		{
			// A new object is made on every pass; when the filter below rejects the folder, this
			// object is simply dropped.
			JSONObject folderObject = new JSONObject(); // store single subFolder properties
			
			Folder subFolder = (Folder)subFolderIterator.next();
			// The isHiddenContainer flag read just below is also fetched through pf.
			Properties properties = subFolder.getProperties();
				
			 // this is to hide hidden containers from UI
			boolean isHiddenFolder = subFolder.getProperties().getBooleanValue("isHiddenContainer");	
			
			// also hide Box collaboration folders
			if(!subFolder.getClassName().equalsIgnoreCase("CmAcmCaseBoxCollaborationFolder") &&
					!isHiddenFolder) {
			
				// Reached only for a subfolder that is not a hidden container and whose class name
				// is not CmAcmCaseBoxCollaborationFolder, compared case-insensitively. The entry
				// has the same fields as the parent entry except subFolderList.
				folderObject.put("Id", properties.get("Id").getIdValue().toString());
				folderObject.put("Name", properties.get("Name").getStringValue());
				folderObject.put("Creator", properties.get("Creator").getStringValue());
				folderObject.put("LastModifier", properties.get("LastModifier").getStringValue());
				folderObject.put("CreatorDisplayName", Helpers.getUserDisplayName(targetOSRef, properties.get("Creator").getStringValue()));
				folderObject.put("LastModifierDisplayName", Helpers.getUserDisplayName(targetOSRef, properties.get("LastModifier").getStringValue()));	
					
				// Same pattern as the parent folder's date, so both levels print dates alike.
				DateFormat UTCFormat = new SimpleDateFormat("MM/dd/yyyy, hh:mm a");
		                folderObject.put("DateLastModified", UTCFormat.format(properties.get("DateLastModified").getDateTimeValue()));
				folderObject.put("template", "CmAcmCaseSubfolder");
				folderObject.put("mimetype", "folder");
				
				// Entries keep the order in which the subfolder iterator returns them.
				folderListArray.add(folderObject);
			}
		}
		
		// When no subfolder passes the filter, an empty array is returned rather than null.
		return folderListArray;
	}


}
