/*
 * Helpers for a FileNet Content Engine object store that create and check in solution documents,
 * file documents and custom objects into folders, reset sequence counters on lock and deploy
 * custom objects, collect released documents from folder trees, and queue objects for deletion.
 * Several methods change objects without saving them, so the caller must save or run the batch.
 * saveAndCheckinDocument is the common check-in path: it takes the current version of a version
 * series, makes sure a reservation exists, attaches the new content and queues a major check-in.
 * addPageContentAndCheckin uses it to copy a page template's content onto a solution page.
 */
package com.ibm.casemgmt.lifecycle.utils;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.ReservationType;
import com.filenet.api.constants.VersionStatus;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.DynamicReferentialContainmentRelationship;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.core.Versionable;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.Properties;
import com.filenet.api.property.PropertyFilter;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.lifecycle.DocumentDetails;
import com.ibm.casemgmt.lifecycle.P8Connection;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocumentUtils {
	
	/**
	 * One shared static logger under the "com.ibm.casemgmt.api" category serves every method here.
	 */
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	/**
	 * Each constant chooses a class name, MIME type, and title or retrieval name in the switch
	 * statements of createDocument and saveAndCheckinDocument.
	 */
	public enum EnumDocumentType { SDF, PECONFIG, XPDL, GLOBAL_XPDL, CmAcmPage };
	
    /**
     * The new document is checked in as a minor version and then checked out collaboratively, so
     * the returned object carries a reservation that the caller can fill with content. Nothing is
     * saved here, so the queued check-in and check-out reach the server only when the caller
     * saves.
     */
    public static Document createDocument(EnumDocumentType type, ObjectStore dos) throws CaseMgmtException {
        String className = null;
        String mimeType = null;
        String title = null;
        
        // CmAcmPage sets no title, so title stays null and the DocumentTitle assignment below is
        // skipped for pages.
        switch (type) {
        case SDF:
        	className = "Document";
        	mimeType = "text/xml";
        	title = "Solution Definition";
        	break;
        case PECONFIG:
        	className = "Document";
        	mimeType = "text/xml";
        	title = "PE Configuration";
        	break;
        case GLOBAL_XPDL:
        	className = "WorkflowDefinition";
        	mimeType = "application/x-filenet-xpdlworkflowdefinition";
        	title = "Solution Workflow Collection";
        	break;
        case CmAcmPage:
        	className = "CmAcmPage";
        	mimeType = "application/x-zip-compressed";
        	break;
        }
        
		try {
	        // Create the document.
	        
	        Document doc = Factory.Document.createInstance(dos, className);
	        
	        // Check it in as a minor version
	        doc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MINOR_VERSION);
	        
	        // Check it out again

	        doc.checkout(ReservationType.COLLABORATIVE, null, null, null);
	
	        // Set document correct MimeType for later retreival.
	        doc.set_MimeType(mimeType);
	
	        // Page documents are left without a DocumentTitle, and every other type gets the title
	        // chosen in the switch.
	        if (!className.equals("CmAcmPage")) {
	            doc.getProperties().putValue("DocumentTitle",title);
	        }
	        
	        return doc;
	
	    } catch (Exception e){
	    	// Any failure in the try block, including a failed factory call, is reported as the
	    	// generic A0087E message key.
	    	CaseMgmtLogger.error(logger, "\"unable to create the document.");
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
	    }
    }
    
    
    /**
     * The class definition is fetched so that the instance is created from its symbolic name. The
     * returned custom object has not been saved.
     */
    public static CustomObject createCustomObject(ObjectStore dos, Folder solFolder, String className)
    {
    	ClassDefinition coObjClass = Factory.ClassDefinition.fetchInstance(dos, className, null);
    	CustomObject co = Factory.CustomObject.createInstance(dos, coObjClass.get_SymbolicName());
    	return co;
    }
    
    
    /**
     * Files the document under its DocumentTitle with no suffix added to make the name unique, and
     * makes the folder its security parent. The relationship is saved at once with the given
     * filter and without a refresh.
     */
    public static void fileDocumentToFolder(Folder solFolder, Document doc, PropertyFilter pf) {

        DynamicReferentialContainmentRelationship drcr = (DynamicReferentialContainmentRelationship)solFolder.file(doc,
        		AutoUniqueName.NOT_AUTO_UNIQUE, doc.getProperties().get("DocumentTitle").getStringValue(),
                DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);
        drcr.save(RefreshMode.NO_REFRESH, pf);
    }
    
    /**
     * The object is fetched again by its id so that the property check runs against the stored
     * object rather than the caller's copy. The counter is set to 1 only when the fetched
     * properties contain it, and the save refreshes the object.
     */
    public static void initializeLockCustomObject(ObjectStore dos, CustomObject lockObj)
    {
    	CustomObject tempCO = Factory.CustomObject.fetchInstance(dos, lockObj.get_Id(), null);
    	Properties props = tempCO.getProperties();
    	if (props.isPropertyPresent("CmAcmSaveSequenceNumber")){
    		props.putValue("CmAcmSaveSequenceNumber",1);
    	}
    	tempCO.save(RefreshMode.REFRESH);
    }
    
    
    /**
     * Works like fileDocumentToFolder but returns the relationship unsaved, so the caller decides
     * when to save it. The filter argument is not used.
     */
    public static DynamicReferentialContainmentRelationship addDocumentToFolder(Folder solFolder, Document doc, PropertyFilter pf) {

        DynamicReferentialContainmentRelationship drcr = (DynamicReferentialContainmentRelationship)solFolder.file(doc,
        		AutoUniqueName.NOT_AUTO_UNIQUE, doc.getProperties().get("DocumentTitle").getStringValue(),
                DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);
        return drcr;
    }
    
    /**
     * The custom object is filed under the caller's name instead of a DocumentTitle property, with
     * no unique suffix and with the folder as security parent. The relationship is returned
     * unsaved.
     */
    public static ReferentialContainmentRelationship addCustomObjectToFolder(Folder solFolder, CustomObject co, String name, PropertyFilter pf) {

        ReferentialContainmentRelationship drcr = solFolder.file(co,
        		AutoUniqueName.NOT_AUTO_UNIQUE, name,
                DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);
        return drcr;
    }

    public static void setSaveSequenceForSolutionCommit(ObjectStore targetObjStore, String solutionFolderName) 
    {
    	// For solutionFolderName "Claims" the path is "/IBM Case Manager/Solutions/Claims/Solution
    	// Locks".
    	StringBuilder lockCOPath = new StringBuilder("/IBM Case Manager/Solutions/");
		lockCOPath.append(solutionFolderName).append("/");
		lockCOPath.append("Solution Locks");
		try
		{
		CustomObject solutionLocks = Factory.CustomObject.fetchInstance(targetObjStore, lockCOPath.toString(), null);
        Properties props = solutionLocks.getProperties();
        // The save sequence is set to 1, the same value that initializeLockCustomObject writes.
        if (props.isPropertyPresent("CmAcmSaveSequenceNumber")){
            props.putValue("CmAcmSaveSequenceNumber",1);
        }
        solutionLocks.save(RefreshMode.REFRESH);
        }
		catch(EngineRuntimeException erte)
		{
			 // If the exception is other than object not found exception re-throw the exception
            if( erte.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND )
                throw erte;
		}
    }
    
  
    /**
     * Resets both the save and deploy sequence numbers to 0 on a fresh fetch of the object by id.
     * A counter is written only if the fetched properties contain it.
     */
    public static void initializeDeployCustomObject(ObjectStore dos, CustomObject deployCustomObj )
    {
    	CustomObject tempCO = Factory.CustomObject.fetchInstance(dos, deployCustomObj.get_Id(), null);
    	Properties props = tempCO.getProperties();
    	if (props.isPropertyPresent("CmAcmSaveSequenceNumber")){
    		props.putValue("CmAcmSaveSequenceNumber",0);
    	}
    	if (props.isPropertyPresent("CmAcmDeploySequenceNumber")){
    		props.putValue("CmAcmDeploySequenceNumber",0);
    	}
    	tempCO.save(RefreshMode.REFRESH);
    }
    
    public static Document saveAndCheckinDocument(Folder solutionFolder, VersionSeries verSeries, InputStream input,
			EnumDocumentType type) throws CaseMgmtException {
		String fileName = null;
		String mimeType = null;
		Document doc = null;
		Document reservation = null;
		PropertyFilter pf = new PropertyFilter();
		pf.addIncludeProperty(new FilterElement(null, null, null,
				"CurrentVersion", null));
		pf.addIncludeProperty(new FilterElement(null, null, null,
				"SecurityParent", null));
		// The current version is treated as a Document, and the reservation is always taken from
		// it.
		Versionable version = verSeries.get_CurrentVersion();
		doc = (Document) version;

		switch (type) {
		case SDF:
			fileName = "sdf.xml";
			mimeType = "text/xml";
			break;
		case PECONFIG:
			fileName = "config.xml";
			mimeType = "text/xml";
			break;
		case GLOBAL_XPDL:
			fileName = "routing.xpdl";
			mimeType = "application/x-filenet-xpdlworkflowdefinition";
			break;
		// The zip retrieval name comes from the current version's CmAcmReferenceName, so "Home"
		// becomes "Home.zip".
		case CmAcmPage:
			fileName = doc.getProperties().getStringValue("CmAcmReferenceName")
					+ ".zip";
			mimeType = "application/x-zip-compressed";
			break;
		}

		// An existing reservation is reused. Otherwise the document is checked out with its own
		// class and properties and saved with a refresh, so that get_Reservation then returns the
		// new reservation object.
		if (doc.get_IsReserved()) {
			reservation = (Document) doc.get_Reservation();
		} else {
			CaseMgmtLogger.trace(logger,
					"The document is not in checked out state");

			doc.checkout(ReservationType.COLLABORATIVE, null,
					doc.getClassName(), doc.getProperties());
			doc.save(RefreshMode.REFRESH);

			reservation = (Document) doc.get_Reservation();
		}

		// With no reservation the method only logs and returns null. addPageContentAndCheckin
		// treats that null as an error.
		if (reservation == null) {
			CaseMgmtLogger.trace(logger, "reservation object is null");
			CaseMgmtLogger.trace(logger,
					"is document in checked out state ? "
							+ doc.get_IsReserved());
		} else {
			// With null input the reservation is returned still checked out and unchanged.
			// Otherwise its content is replaced by a single element, the solution folder becomes
			// its security folder, and a major check-in is queued that takes effect when the
			// caller saves.
			if (input != null) {
				ContentElementList contentElementList = Factory.ContentElement
						.createList();
				ContentTransfer contentTransfer = Factory.ContentTransfer
						.createInstance();
				contentTransfer.setCaptureSource(input);
				contentTransfer.set_RetrievalName(fileName);
				contentElementList.add(0, contentTransfer);
				reservation.set_ContentElements(contentElementList);
				reservation.set_MimeType(mimeType);
				reservation.set_SecurityFolder(solutionFolder);
				reservation.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY,
						CheckinType.MAJOR_VERSION);
			}
		}
		return reservation;

	}
                
    /**
	 * Returns list of DocumentDetails with the name, version series id and version id of each released document.
	 * 
	 * @param solutionFolder Solution folder.
	 * @param solutionName Name of the solution.
	 * 
	 * @return List<DocumentDetails>.
	 */
    public static List<DocumentDetails> getSolutionDocumentDetails(Folder solutionFolder, String solutionName)
    { 
    	// The path prefix joined with the solution name is only passed down the recursion as a
    	// label. Matching documents are gathered from the folder tree.
    	Vector v = new Vector();
    	getDocumentsFromFolder(solutionFolder, "/IBM Case Manager/Solutions/" + solutionName, v);
    	return getDocumentsInfo(v);
    }
    
    /**
	 * Returns list of DocumentDetails with the name, version series id and version id of each released document.
	 * 
	 * @param templateFolder Template folder.
	 * @param templateName Name of the template.
	 * 
	 * @return List<DocumentDetails>.
	 */
    public static List<DocumentDetails> getTemplateDocumentDetails(Folder templateFolder, String templateName)
    { 
    	Vector v = new Vector();
    	// Templates use the same Solutions path prefix as solutions.
    	getDocumentsFromFolder(templateFolder, "/IBM Case Manager/Solutions/" + templateName, v);
    	return getDocumentsInfo(v);
    }

    /**
     * Method : collect documents from the folder and its sub folders recursively
     */
    private static void getDocumentsFromFolder(Folder f, String rootFolder, Vector solutionDocuments)
    {
    	CaseMgmtLogger.trace(logger, ">> Entering: getDocumentsFromFolder");
    	
    	// The walk is depth-first: all subfolders are handled before the folder's own documents,
    	// so documents in deeper folders come earlier in the vector.
    	FolderSet sfs = f.get_SubFolders();
    	// When the folder returns no subfolder set and has a document set, its documents are added
    	// and the method returns without recursing.
    	if (sfs == null)
    	{
        	DocumentSet docs = f.get_ContainedDocuments();
        	if (docs != null)
        	{
                Iterator docIter = docs.iterator();
                while (docIter.hasNext()) 
                {
                     Document adoc = (Document) docIter.next();
                     solutionDocuments.add(adoc);
                }
                return;

        	}    		
    	}
    	Iterator<Folder> it = sfs.iterator();
    	Folder subFolder = null;
    	while (it.hasNext()) 
    	{
    		 subFolder = it.next();
    		 // The label gains "/" plus the subfolder name at each level, for example
    		 // ".../Claims/Pages".
    		 getDocumentsFromFolder(subFolder, rootFolder + "/" + subFolder.get_FolderName() , solutionDocuments );
    	}
    	
    	DocumentSet docs = f.get_ContainedDocuments();
    	if (docs != null)
    	{
            Iterator docIter = docs.iterator();
            while (docIter.hasNext()) 
            {
                 Document adoc = (Document) docIter.next();
                 solutionDocuments.addElement(adoc);
            }
    	}

    	CaseMgmtLogger.trace(logger, "<< Exiting: getDocumentsFromFolder");
    }
    
    /**
     * Method : Method to create DocumentDetails List of the released documents
     */
    public static List<DocumentDetails> getDocumentsInfo(Vector v)
    { 
    	CaseMgmtLogger.trace(logger, ">> Entering: getDocumentsInfo");
    	
    	String name;
    	String versionId;
    	String id;
    	
    	Document[] docs = null;
    	List<DocumentDetails> documentsInfo = new ArrayList<DocumentDetails>();
    	
    	// An empty vector gives an empty list. Every element must be a Document, and only versions
    	// whose status is RELEASED are reported, so drafts and superseded versions are dropped.
    	if (v.size() != 0) {
    		docs = new Document[v.size()];
    		for (int index = 0 ; index < v.size(); index++) {
    			docs[index] = (Document)v.elementAt(index);
    			if (docs[index].get_VersionStatus() == VersionStatus.RELEASED)
    			{
    				name = docs[index].get_Name();
    				versionId = docs[index].get_Id().toString();
    				id = docs[index].get_VersionSeries().get_Id().toString();
    				// The object id goes in as the last argument and the version series id as the
    				// third, with null in the second position.
    				DocumentDetails docInfo = new DocumentDetails(name,null,id, versionId);
    				documentsInfo.add(docInfo);
    			}
    		}
    	}

    	CaseMgmtLogger.trace(logger, "<< Exiting: getDocumentsInfo");
    	return documentsInfo;
    }
    
    public static Document addPageContentAndCheckin(ObjectStore dos, Folder solFolder, String projectName, 
    		String pageName, PropertyFilter pf) {

        Document pageReferenceDoc = Factory.Document.fetchInstance(dos, "/IBM Case Manager/Page Templates/" + pageName, pf);
        
        // A null fetch result ends the call with A0283E and the page name.
        if (pageReferenceDoc == null)
        {
        	CaseMgmtLogger.error(logger, "\"unable to find the default page document in Pages Template folder.");
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0283E.DOCUMENT_NOT_FOUND_ERROR", pageName);
        }

        // The template's CmAcmType is read here and copied onto the checked-in page at the end.
        int type = pageReferenceDoc.getProperties().getInteger32Value("CmAcmType");

    	ContentElementList docContentList = pageReferenceDoc.get_ContentElements();	
        // Only the first content element is used. It must be a ContentTransfer, and its stream
        // becomes the page's new content.
        ContentTransfer ct = (ContentTransfer)docContentList.get(0);
        InputStream is = ct.accessContentStream();
        
        // The target page sits in the solution's Pages folder under the same name as the template,
        // and its version series supplies the document to check in.
        Document pageDoc = Factory.Document.fetchInstance(dos, "/IBM Case Manager/Solutions/"+ projectName +"/Pages/"+pageName, pf);
        Document page = saveAndCheckinDocument(solFolder, pageDoc.get_VersionSeries(), is, EnumDocumentType.CmAcmPage);
        
        if (page == null)
        {
        	CaseMgmtLogger.error(logger, "unable to obtain a reservation for the page document.");
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
        }
        
        // The type is set on the returned reservation. It persists with the queued check-in only
        // when the caller saves.
        page.getProperties().putValue("CmAcmType",  type);

        return page;
    }
    
    /**
	 * Returns VersionSeries object which will be used as property value to fetch an object.
	 * @param connection
	 * @param projectArea
	 * @return version series of the project area document
	 */
	public static VersionSeries getProjectAreaVersionSeriesId(P8Connection connection, String projectArea) {
		String associatedProjectArea = null;
		
		// With no project area given, the logged-in user's connection definition name is used. For
		// example, "Dev" resolves to "/IBM Case Manager/Connection Definitions/Dev" in the design
		// object store.
		if(projectArea == null) { 
			associatedProjectArea = Utils.getConnectionDefinitionForLoggedInUser(connection);
		} else if (projectArea != null) {
			associatedProjectArea = projectArea;
		}
		String projectAreaPath = "/IBM Case Manager/Connection Definitions/" + associatedProjectArea;
		Document projectAreaDoc = Factory.Document.fetchInstance(connection.getDesignObjectStore(), projectAreaPath, null);
		return projectAreaDoc.get_VersionSeries();
	}
	
	/**
    * Method : Method to fetch contained documents from a folder
    */
	public static void getDocumentListFromFolder(Folder folder, Vector folderContainee)
	{
		Document doc = null;
	    VersionSeries verSeries = null;
	    
		DocumentSet docSet = folder.get_ContainedDocuments();
		Iterator<?> documents = docSet.iterator();
		while (documents.hasNext()) {
			doc = (Document)documents.next();
			// A document whose major version number is 0 is added on its own. Otherwise its whole
			// version series is added, so the vector can hold both Documents and VersionSeries.
			if (doc.get_MajorVersionNumber().intValue() == 0) // drafts
			{
				folderContainee.add(doc);
			}
			else
			{
				verSeries = doc.get_VersionSeries();
				folderContainee.add(verSeries);
			}
		}
	}
	/**
    * Method : Method to create UpdatingBatch object
    */
	public static UpdatingBatch getObjectsToDelete(Domain domain, Vector v){
		CaseMgmtLogger.trace(logger, ">> Entering: getObjectsToDelete");
		// The batch uses NO_REFRESH, and nothing is deleted on the server until the caller runs
		// the batch.
		UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(domain,RefreshMode.NO_REFRESH);
		IndependentlyPersistableObject[] p8Objects = null;
		if (v.size() != 0) {
			p8Objects = new IndependentlyPersistableObject[v.size()];
			for (int index = 0 ; index < v.size(); index++) {	
				p8Objects[index] = (IndependentlyPersistableObject)v.elementAt(index);
				// Clearing the update sequence number stops the delete from being checked against
				// concurrent changes. The object is then marked for deletion and added to the
				// batch with no property filter.
				p8Objects[index].setUpdateSequenceNumber(null);
				p8Objects[index].delete();
				ub.add(p8Objects[index], null);		
			}
		}
		
		CaseMgmtLogger.trace(logger, "<< Exiting: getObjectsToDelete");
		return ub;
	}
}
