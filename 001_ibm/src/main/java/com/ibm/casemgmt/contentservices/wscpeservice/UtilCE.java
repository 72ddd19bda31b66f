/*
 * Creates, updates, checks in and deletes Content Engine documents on behalf of a request
 * `Document` bean built with the package's `ObjectFactory`, returning a bean that carries only the
 * resulting id and major version number. `createDocument` builds a document of the requested
 * class, copies properties through `setProperties` (converted against the class's property
 * descriptions), attaches optional content, checks it in as a major version, saves it and
 * optionally files it in a folder. `updateDocument` locates or creates a reservation and applies
 * properties and content to that reservation object. `checkinAndSave` checks in and saves a
 * document fetched by id. `deleteFolderTree` gathers a folder's descendants children-first and
 * deletes them, with the folder, in one updating batch.
 */
package com.ibm.casemgmt.contentservices.wscpeservice;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.FilteredPropertyType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.ReservationType;
import com.filenet.api.constants.VersionStatus;
import com.filenet.api.core.Connection;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import javax.security.auth.Subject;

public class UtilCE {

	/**
	 * Shared by all static methods: `finer` traces the reservation lookup and `severe` records a
	 * failed batch delete.
	 */
	final static Logger logger = Logger.getLogger(UtilCE.class.getName());
	
	/**
	 * A null class name is passed straight to `createInstance` when the bean has none. The
	 * returned bean holds only the new id and major version.
	 */
	public static Document createDocument(ObjectStore os, Document docToCreate)
	{
		String className = docToCreate.getClassName()==null?null:docToCreate.getClassName().getValue();
		com.filenet.api.core.Document ceDoc = Factory.Document.createInstance(os, className);
		
		// get document class schema
		PropertyFilter pf = new PropertyFilter();
		// Includes properties of any type so the fetched class description carries the full
		// property description list that `setProperties` converts values against.
		pf.addIncludeType(0, null, Boolean.TRUE, FilteredPropertyType.ANY, null);
		// Uses the class name of the created instance, not the raw request value.
		ClassDescription objClassDesc = Factory.ClassDescription.fetchInstance(os, ceDoc.getClassName(), pf);

		// pass in the properties, content type, content stream etc to the document object
		setProperties(ceDoc, docToCreate.getProperties(), objClassDesc.get_PropertyDescriptions());
		
		// Without data the document is checked in with no content elements.
		if(docToCreate.getData()!=null){
			// The stream reads the same byte array held by the request bean.
			ByteArrayInputStream bais = new ByteArrayInputStream(docToCreate.getData().getValue());
			byte[] content = docToCreate.getData().getValue();
			ContentElementList cel = Factory.ContentElement.createList();
			ContentTransfer ctNew = Factory.ContentTransfer.createInstance();
			ctNew.setCaptureSource(bais);
			// Retrieval name and content type are each optional and set only when the bean has
			// them.
			if(null != docToCreate.getFileName())
			{
				ctNew.set_RetrievalName(docToCreate.getFileName().getValue());
			}
			if( null != docToCreate.getContentType())
			{
				ctNew.set_ContentType(docToCreate.getContentType().getValue());	
			}
			// The list holds exactly one content element, which becomes the document's content.
			cel.add(ctNew);
			ceDoc.set_ContentElements(cel);
		}
		


		/* mandatory, in case content was added (see above) */
		ceDoc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
		
		
		/* save document (mandatory) */
		ceDoc.save(RefreshMode.REFRESH);
		
		/* file document to target folder */
		if(null != docToCreate.getFolderPath())
		{
			// Filing runs only after the document has been checked in and saved. The folder is
			// looked up by its path string.
			String filePath = docToCreate.getFolderPath().getValue();
			Folder f = Factory.Folder.fetchInstance(os, filePath, null);
			String docTitle = docToCreate.getName()==null?null:docToCreate.getName().getValue();
			// `AUTO_UNIQUE` lets the server alter the containment name when the title collides
			// with another item in the folder. `DO_NOT_DEFINE_SECURITY_PARENTAGE` keeps the folder
			// out of the document's security inheritance.
			ReferentialContainmentRelationship rcr =
			    f.file(ceDoc, AutoUniqueName.AUTO_UNIQUE, docTitle, DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);
			// The relationship is saved on its own, and `NO_REFRESH` is enough because it is not
			// read again.
			rcr.save(RefreshMode.NO_REFRESH);
		}

		// Because of the `REFRESH` save above, the major version number reflects the checkin, for
		// example 1 for a first release.
		ObjectFactory factory = new ObjectFactory();
		Document ret = factory.createDocument();
		ret.setId(ceDoc.get_Id().toString());
		ret.setVersion(factory.createDocumentVersion(ceDoc.get_MajorVersionNumber()));
		return ret;
	}
	
	/**
	 * Picks the object to edit in three cases. If the fetched document is itself a reservation, it
	 * is used directly. If its version series is already reserved, the existing reservation is
	 * used. Otherwise an exclusive checkout is made that copies the document's class and
	 * properties.
	 */
	public static Document updateDocument(ObjectStore os, Document docToUpdate)
	{
		Id docId = new Id(docToUpdate.getId());
		com.filenet.api.core.Document ceDoc = Factory.Document.fetchInstance(os, docId, null);
	    com.filenet.api.core.Document  reservation = null;
		
		// Passing back the id returned by an earlier call lands here, since that id names a
		// reservation.
		if (ceDoc.get_VersionStatus() == VersionStatus.RESERVATION) {
			reservation = ceDoc;
		}
		else {
			/* determine whether document is already reserved ... */
			VersionSeries vs = ceDoc.get_VersionSeries();
			if (vs.get_IsReserved()) {
				reservation = (com.filenet.api.core.Document) vs.get_Reservation();
			}
			else { // not yet reserved	
				logger.finer("The document is not in checked out state");
				/* ...if not, create a reservation copy */	
				vs.checkout(ReservationType.EXCLUSIVE, null, ceDoc.getClassName(), ceDoc.getProperties());
				// Saving the version series with `REFRESH` makes the checkout persistent and
				// reloads its state, so `get_Reservation` on the next line can return the new
				// reservation.
				vs.save(RefreshMode.REFRESH);
				reservation = (com.filenet.api.core.Document) vs.get_Reservation();
			}

		}
		// If no reservation could be found or created, the method fails with `E_OBJECT_NOT_FOUND`
		// naming the requested id.
		if ( reservation == null)
		{
			logger.finer("reservation object is null");
			logger.finer("is document in checked out state ? "+ ceDoc.get_IsReserved());
			throw new EngineRuntimeException(ExceptionCode.E_OBJECT_NOT_FOUND, new Object[] { "reservation of " + docId });
		}
		else{
			
			PropertyFilter pf = new PropertyFilter();
			pf.addIncludeType(0, null, Boolean.TRUE, FilteredPropertyType.ANY, null);
			// The property descriptions come from the fetched document's class.
			ClassDescription objClassDesc = Factory.ClassDescription.fetchInstance(os, ceDoc.getClassName(), pf);
	
			// Values go onto the reservation, leaving the fetched version untouched.
			setProperties(reservation, docToUpdate.properties, objClassDesc.get_PropertyDescriptions());
			if(docToUpdate.getName()!=null){
				
				// Runs after `setProperties`, so a bean name overrides any `DocumentTitle` value
				// in the property array.
				reservation.getProperties().putObjectValue("DocumentTitle",docToUpdate.getName().getValue());
			}
				
			if(null != docToUpdate.getData()){
			
				byte[] content = docToUpdate.getData().getValue();
				ContentElementList cel = Factory.ContentElement.createList();
				ContentTransfer ctNew = Factory.ContentTransfer.createInstance();
				ByteArrayInputStream bais = new ByteArrayInputStream(content);
				ctNew.setCaptureSource(bais);
				if(null != docToUpdate.getFileName()){
					ctNew.set_RetrievalName(docToUpdate.getFileName().getValue());
				}
				// A fresh single-element list replaces all of the reservation's existing content
				// elements.
				cel.add(0, ctNew);
				reservation.set_ContentElements(cel);
				if(null != docToUpdate.getContentType()){
					
					// Unlike `createDocument`, the content type is set as the document's MIME type
					// rather than on the content transfer.
					reservation.set_MimeType(docToUpdate.getContentType().getValue());
				}
			}
		}
		ObjectFactory factory = new ObjectFactory();
		Document ret = factory.createDocument();
		// Returns the reservation's id, not the id that was passed in. That id is what
		// `checkinAndSave` or a second `updateDocument` call should receive.
		ret.setId(reservation.get_Id().toString());
		ret.setVersion(factory.createDocumentVersion(reservation.get_MajorVersionNumber()));
		return ret;
	}

	/**
	 * Checks in as a major version and saves with `REFRESH`, so the returned version number is the
	 * one assigned by this checkin.
	 */
	public static Document checkinAndSave(ObjectStore os, Document doc){
		
		Id docId = new Id(doc.getId());
		com.filenet.api.core.Document ceDoc = Factory.Document.fetchInstance(os, docId, null);
		ceDoc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
		ceDoc.save(RefreshMode.REFRESH);
		
		ObjectFactory factory = new ObjectFactory();
		Document ret = factory.createDocument();
		ret.setId(ceDoc.get_Id().toString());
		ret.setVersion(factory.createDocumentVersion(ceDoc.get_MajorVersionNumber()));
		return ret;
	}
	/**
	 * Deletion order is all descendants (each subfolder's contents before the subfolder), then
	 * this folder's version series, then the folder itself. A batch failure is logged and not
	 * rethrown.
	 */
	public static void deleteFolderTree(Domain domain, ObjectStore os, Folder projectFolder) 
	{
		Vector folderObjects = new Vector();
		UpdatingBatch objectsToDelete = null;


		// Fills `folderObjects` with nested subfolders and their version series, deepest first.
		getFolderContainees(projectFolder, folderObjects);

		//// Add the documents to the vector
		getDocumentListFromFolder(projectFolder, folderObjects);

		//// Add the folder to the vector
		folderObjects.add(projectFolder);


		// Every collected element is marked for deletion before the single `updateBatch` call.
		objectsToDelete = getObjectsToDelete(domain, folderObjects);
		try{
		objectsToDelete.updateBatch();
		}
		catch(EngineRuntimeException ex)
		{
			logger.severe(ex.getLocalizedMessage());
		}

	}
	/**
	 * Recurses depth-first and appends in post-order. For `/A/B/C` starting at A, it adds C's
	 * series, C, then B's series, then B, so children always precede their parent.
	 */
	public static void getFolderContainees(Folder parent, Vector folderContainee)
	{
		com.filenet.api.collection.FolderSet subFolders = parent.get_SubFolders();
		Folder aFolder = null;
		Iterator iter = null;	

		// A null subfolder set is treated as having no subfolders.
		if (subFolders != null)
		{
			iter = subFolders.iterator();
			while (iter.hasNext())
			{
				aFolder = (Folder) iter.next();
				// check for sub folders
				getFolderContainees(aFolder, folderContainee);
				getDocumentListFromFolder(aFolder, folderContainee);
				folderContainee.add(aFolder);
			}
		}
	}

	/**
	 * Adds the version series of each contained document, so deleting removes every version, not
	 * just the filed one.
	 */
	public static void getDocumentListFromFolder (Folder folder, Vector folderContainee)
	{
		com.filenet.api.core.Document doc = null;
		Iterator documents = null;
		com.filenet.api.collection.DocumentSet docSet = folder.get_ContainedDocuments();
		documents = docSet.iterator();
		while (documents.hasNext())
		{

			doc =(com.filenet.api.core.Document) documents.next();
			VersionSeries verSeries = doc.get_VersionSeries();
			boolean queued = false;
			// Linear scan by object identity skips a series already queued, such as one whose
			// document is filed in two folders of the tree.
			for (Object o : folderContainee) {
				if (o instanceof VersionSeries && ((VersionSeries) o).getObjectReference().getObjectIdentity()
						.equals(verSeries.getObjectReference().getObjectIdentity())) {
					queued = true;
				}
			}
			if (!queued) {
				folderContainee.add(verSeries);
			}
		}
	}

	/**
	 * Each element must be an `IndependentlyPersistableObject`. An empty vector yields an empty
	 * batch.
	 */
	public static UpdatingBatch getObjectsToDelete(Domain domain, Vector v)
	{
		UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(domain, RefreshMode.NO_REFRESH); 

		IndependentlyPersistableObject[] p8Objects = null;

		if (v.size() != 0)
		{
			p8Objects = new IndependentlyPersistableObject[v.size()];

			for (int index = 0; index < v.size(); index++)
			{
				p8Objects[index] = (IndependentlyPersistableObject) v.elementAt(index);
				// A null update sequence number tells the server to skip its
				// optimistic-concurrency check, so the delete is not rejected for a stale copy.
				p8Objects[index].setUpdateSequenceNumber(null);
				p8Objects[index].delete();
				ub.add(p8Objects[index], null);
			}
		}			   
		return ub;
	}

	
	/**
	 * Writes each converted name-value pair into the object's property cache; nothing is saved
	 * here.
	 */
	public static void setProperties(IndependentlyPersistableObject object, ArrayOfVariable propertiesArray, 
			PropertyDescriptionList propDescs)
	{
		Map<String, Object> props;
		
		props = Util.convertToNameValue(propDescs, propertiesArray);
		for (String key : props.keySet()) {
			object.getProperties().putObjectValue(key, props.get(key));
		}
	}

	/**
	 * Connects over the web service transport, pushes the authenticated subject for this thread,
	 * creates a document filed in `/testFolder`, and then updates it twice. The first update
	 * checks out and returns the reservation id; the second fetches that reservation and reuses
	 * it.
	 */
	public static void main(String[] args) {
		// connect to the Content Engine
	    String user = "<user>";
	    String password = "<password>";
	    String objectStoreName = "OS1";
		String uri = "http://localhost:1080/wsi/FNCEWS40MTOM/";
		UserContext useCon = null;
		Connection conn = Factory.Connection.getConnection(uri);
		useCon = UserContext.get();
		// `"WSI"` selects the JAAS stanza used to authenticate the web service connection.
		Subject sub = UserContext.createSubject(conn, user, password, "WSI");
		useCon.pushSubject(sub);
		Domain domain = Factory.Domain.fetchInstance(conn, null, null);
		ObjectStore os = Factory.ObjectStore.fetchInstance(domain, objectStoreName, null); 
		
		ObjectFactory factory = new ObjectFactory();
		Document doc = factory.createDocument();
		
		doc.setData(factory.createDocumentData(" test data ".getBytes()));
		doc.setContentType(factory.createDocumentContentType("text/html"));
		doc.setFolderPath(factory.createDocumentFolderPath("/testFolder"));
		Document docCreated = createDocument(os, doc);

		System.out.println(" doc create successful : "+docCreated.getId()+" version ="+docCreated.getVersion().getValue());
		
		Document docUpdated = updateDocument(os, docCreated);

		System.out.println(" doc update successful : "+docUpdated.getId()+" version ="+docUpdated.getVersion().getValue());

		docUpdated = updateDocument(os, docUpdated);

		System.out.println(" doc update successful : "+docUpdated.getId()+" version ="+docUpdated.getVersion().getValue());
	}

}
