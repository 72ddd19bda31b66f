/*
 * Serves a GET request that returns a JSON summary of one content-engine document. onGet wraps the
 * work in entry and exit logging. startRetrievingCaseFolderList reads the DocumentId and
 * TargetObjectStore request parameters and resolves the object store through
 * TargetObjectStoreCallCache. retrieveDocument then fetches the document with the shared property
 * filter pf. It copies selected properties, user display names, a formatted modification date and
 * the ids of the folders holding the document into a JSON object nested under the key "Document".
 * The filter is built once in the static initializer, so every request asks for the same property
 * list.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A handler class that accepts GET requests for retrieving various information for a specific 
 * document.
 */
public class DocumentInfo extends  BaseHandler
{
    /** 
     * Logger for DocumentInfo 
     */  
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    /**
     * getSimpleName is used, so log lines show the bare class name without its package.
     */
    private final static String CLASS_NAME = DocumentInfo.class.getSimpleName(); 
  
    /** 
     * Max recursion level for retrieval of object properties
     */
	public final static Integer maxRecursion = 50;

	/**
	 * Built once when the class loads and then passed to every Factory.Document.fetchInstance
	 * call, so a change to the list here changes what every request loads.
	 */
	public final static PropertyFilter pf;
	static {   
	    // ///////////////////////////////////
	    // Construct the property filter.
	    // ///////////////////////////////////
	     pf = new PropertyFilter();

	    // Include Standard Properties.
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null, 
	            null, "Id", null));   
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null, 
	            null, "Name", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	            null, "ContainedDocuments", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	            null, "ContentElementCount", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	            null, "ContentElementsPresent", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	            null, "ContentElements", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "ClassDefinition", null));
	    // Creator and LastModifier are each read twice in retrieveDocument: once as the raw stored
	    // string, and once as input for the display-name lookup.
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "Creator", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "LastModifier", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "DateCreated", null));
	    // DateLastModified is the only date that retrieveDocument writes out, formatted in UTC.
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "DateLastModified", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "MajorVersionNumber", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "MinorVersionNumber", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "MimeType", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "VersionSeries", null));
	    // FoldersFiledIn backs the document.get_FoldersFiledIn() call that builds the
	    // Folders_FiledIn array.
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "FoldersFiledIn", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "FolderName", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "PathName", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "SubFolders", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "Containers", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "ContainmentName", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "Tail", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "Head", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "isHiddenContainer", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "MimeType", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "ContentElementsPresent", null));
	    pf.addIncludeProperty(new FilterElement(maxRecursion, null,
	    		null, "IcnExternalDocumentId", null));
	}
    
    
    public DocumentInfo() 
    {
        super();
    }
    
    /**
     * GET handler method.
     * 
     * The GET request handler will retrieve the document based on the specified document id 
     * provided as a request parameter.
     * 
     * @param acmRequest who's resource path and request parameters are required to retrieve the 
     *                  document information.  Also contains the request id for correlation to 
     *                  all log messages.
     * @return JSON object representing the desired information.
     * @throws Exception
     */
    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception
    {
        // Appending the request id lets the entering and exiting log lines be matched to one
        // request.
        final String METHOD_NAME = "onGet:" + acmRequest.getRequestId(); //$NON-NLS-1$
        
        CaseMgmtLogger.entering(logger,CLASS_NAME,METHOD_NAME);
        
        // The finally block records the exit even when the retrieval throws, and it does not
        // swallow the exception.
        try
        {
            return startRetrievingCaseFolderList(acmRequest);
        }
        finally
        {
            CaseMgmtLogger.exiting(logger,CLASS_NAME,METHOD_NAME);
        }
    }

    private IACMResourceResponse startRetrievingCaseFolderList(ACMResourceRequest acmRequest)
            throws Exception
    {
        // DocumentId is passed on unchanged as the object id to fetch.
        String docId = acmRequest.getRequiredRequestParameterNonEmptyValue("DocumentId");
        // TargetObjectStore is combined with the request's CE URI to form the store reference.
        String targetOsName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
        ObjectStoreReference targetOSRef = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()),targetOsName);
       
        ObjectStore targetOS = null;
        try
        {
            // The store is looked up through the call cache rather than fetched directly from the
            // reference.
            targetOS = TargetObjectStoreCallCache.fetchObjectStore(targetOSRef);
        }
        catch (CaseMgmtException e)
        {
           // Only a missing store is converted into a NOT_FOUND invalid-parameter error that names
           // the parameter and its value, with the original exception attached as the cause.
           if(e.hasCategory(ErrorCategory.OBJECT_STORE_NOT_FOUND))
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                            "A0080E.INVALID_REQUEST_PARAM_VALUE",e,ErrorCategory.NOT_FOUND,new Object[]{"TargetObjectStore",targetOsName});
            }
    
            // Any other CaseMgmtException reaches the caller unchanged.
            throw e;
        }

       return retrieveDocument(docId,targetOS,targetOSRef,targetOsName);
    }    
    
    /**
     * Despite its name, caseId holds the DocumentId request value. targetOsName is accepted but
     * not read here.
     */
    private IACMResourceResponse retrieveDocument(String caseId, ObjectStore targetOS, ObjectStoreReference targetOSRef, String targetOsName) throws Exception
    {
        
        // Fetch document by Id
        Document document = Factory.Document.fetchInstance(targetOS, caseId, pf);
        
        // Every value read below comes from this property collection, which fetchInstance loaded
        // according to pf.
        Properties properties = document.getProperties();
        
        // construct a JSON object
        JSONObject documentObject = new JSONObject();
        // The Id value is converted to its string form so it can go into JSON.
        documentObject.put("Id", properties.get("Id").getIdValue().toString());
        documentObject.put("Name", properties.get("Name").getStringValue());
       
        documentObject.put("Creator", properties.get("Creator").getStringValue());
        documentObject.put("LastModifier", properties.get("LastModifier").getStringValue());
        
        // Display names are resolved against the same store reference, using the Creator and
        // LastModifier strings as keys.
        documentObject.put("CreatorDisplayName", Helpers.getUserDisplayName(targetOSRef, properties.get("Creator").getStringValue()));
        documentObject.put("LastModifierDisplayName", Helpers.getUserDisplayName(targetOSRef, properties.get("LastModifier").getStringValue()));

        // Formats with a 12-hour clock and an AM/PM marker. The formatter's time zone is set to
        // UTC. For example, 14:05 renders its time part as "02:05 PM". The
        // formatter is created fresh on every call, so it is never shared between threads.
        DateFormat UTCFormat = new SimpleDateFormat("MM/dd/yyyy, hh:mm a");
        UTCFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Only the UTC-formatted text is stored, so clients never receive the raw date value.
        documentObject.put("DateLastModified", UTCFormat.format(properties.get("DateLastModified").getDateTimeValue()));
        
        JSONArray filedIn = new JSONArray();
        // The ids are added in the order the folder set's iterator returns them. If the document
        // is not filed anywhere, the array is empty.
        FolderSet set = document.get_FoldersFiledIn();
        for(Iterator iter = set.iterator(); iter.hasNext();)
        {
           // The set's iterator is untyped, so each element is cast to Folder before its id is
           // read.
           Folder folder = (Folder) iter.next();
           
           String id = folder.get_Id().toString();
           filedIn.add(id);
        }
        documentObject.put("Folders_FiledIn", filedIn);
        
        JSONObject folderListObject = new JSONObject();
        // The document object is wrapped under a single "Document" key instead of being returned
        // at the top level.
        folderListObject.put("Document", documentObject);
        
        // The response carries an explicit status code of 200.
        return new JSONACMResourceResponse(200, folderListObject);
    }    
    
 
}
