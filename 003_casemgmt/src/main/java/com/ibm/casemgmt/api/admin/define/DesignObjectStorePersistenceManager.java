package com.ibm.casemgmt.api.admin.define;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.ReservationType;
import com.filenet.api.constants.VersionStatus;
import com.filenet.api.core.Connection;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.DynamicReferentialContainmentRelationship;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class DesignObjectStorePersistenceManager extends PersistenceManager
{
	// Constant strings.
	private static final String EMPTY_STRING = "";

	private static final String MIME_TYPE_TEXT_XML					= "text/xml";
	private static final String DOCUMENT_TITLE_PROPERTY_NAME		= "DocumentTitle";

	private static final String P8_PATH_SEPARATOR					= "/";
	private static final String CASE_MANAGER_ROOT_FOLDER_NAME		= "IBM Case Manager";
	private static final String SOLUTIONS_PARENT_FOLDER_NAME		= "Solutions";
	private static final String SOLUTIONS_PARENT_FOLDER_PATH		= P8_PATH_SEPARATOR +
																	  CASE_MANAGER_ROOT_FOLDER_NAME +
																	  P8_PATH_SEPARATOR + SOLUTIONS_PARENT_FOLDER_NAME;
	private static final String SOLUTION_FOLDER_CLASS_NAME			= "CmAcmSolutionFolder";

	private static final String SDF_TITLE							= "Solution Definition";
	private static final String SDF_FILE_NAME						= "sdf.xml";
	private static final String PE_CONFIG_TITLE						= "PE Configuration";
	private static final String PE_CONFIG_FILE_NAME					= "config.xml";

	private static final String SOLUTION_DESCRIPTION_PROPERTY_NAME	= "Description";
	private static final String SOLUTION_ICON_URI_PROPERTY_NAME		= "CmAcmIconURI";

	// Document object store (i.e., CE domain URI and object store name) holding
	// the solution.
	private final String domainURI;
	private final String objStoreName;

	// The current user (who is performing some function) has its user name cached
	// so that it can be easily compared with the "Creator" property of checkout
	// reservations.
	private String currentUserName;

	// There is a single working solution folder, as well as two working artifact
	// documents: one for the sdf, and one for the PE configuration data.
	private Folder workingSolutionFolder;
	private ArtifactDocument sdfArtifactDoc;
	private ArtifactDocument peConfigArtifactDoc;

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	// Constructor.
	public DesignObjectStorePersistenceManager(String solutionName, String domainURI, String objStoreName)
	{
		super(solutionName);

		// Validate the constructor parameters.

		if ((domainURI == null) || (domainURI.length() == 0) || (objStoreName == null) || (objStoreName.length() == 0))
		{
			throw new IllegalArgumentException();
		}

		this.domainURI = domainURI;
		this.objStoreName = objStoreName;
	}

	// Methods required to be implemented by each concrete subclass.

	protected void initializeNew(InputStream sdfStream, InputStream peConfigStream)
	{
		// "sdfStream" is required; "peConfigStream" may be null.

		if (sdfStream==null){
			throw new IllegalArgumentException();
		}

		// Get a connection for the design object store's domain from the connection cache.
		Connection conn = CaseMgmtContext.get().getP8ConnectionCache().getP8Connection(domainURI);

		// Get the Domain and ObjectStore.
		Domain p8Domain = Factory.Domain.getInstance(conn, null);
		ObjectStore objStore = Factory.ObjectStore.getInstance(p8Domain, objStoreName);

		// Get the Solutions folder parent of the new Solution folder.
		Folder solutionsFolder = Factory.Folder.getInstance(objStore, null, SOLUTIONS_PARENT_FOLDER_PATH);

		// Instantiate the new Solution Folder.
		Folder solutionFolder = Factory.Folder.createInstance(objStore, SOLUTION_FOLDER_CLASS_NAME);
		solutionFolder.set_Parent(solutionsFolder);

		// Set the folder name.
		solutionFolder.set_FolderName(getSolutionName());
		solutionFolder.save(RefreshMode.REFRESH);

		// Instantiate an ArtifactDocument object for each type of artifact. Each artifact is a
		// document, and the ArtifactDocument object initializes the newly created documents in a way
		// that allows them to be reserved/updated.
		ArtifactDocument localSdfArtifactDoc = new ArtifactDocument(objStore);
		ArtifactDocument localPeConfigArtifactDoc = new ArtifactDocument(objStore);

		// The ArtifactDocument instances save the docs.
		localSdfArtifactDoc.initializeNew(solutionFolder, SDF_TITLE, sdfStream, SDF_FILE_NAME);
		localPeConfigArtifactDoc.initializeNew(solutionFolder, PE_CONFIG_TITLE, peConfigStream, PE_CONFIG_FILE_NAME);

		// Don't set the working members until all operations on the object store succeed.
		workingSolutionFolder = solutionFolder;
		sdfArtifactDoc = localSdfArtifactDoc;
		peConfigArtifactDoc = localPeConfigArtifactDoc;
	}

	protected void initializeExisting()
	{
		// Get a connection for the design object store's domain from the connection cache.
		Connection conn = CaseMgmtContext.get().getP8ConnectionCache().getP8Connection(domainURI);

		// Get the Domain and ObjectStore.
		Domain p8Domain = Factory.Domain.getInstance(conn, null);
		ObjectStore objStore = Factory.ObjectStore.getInstance(p8Domain, objStoreName);

		// Get the Solution folder.
		String solutionPath = SOLUTIONS_PARENT_FOLDER_PATH + P8_PATH_SEPARATOR + getSolutionName();
		Folder solutionFolder = Factory.Folder.fetchInstance(objStore, solutionPath, null);

		// Instantiate an ArtifactDocument object for each type of artifact. Each artifact is an
		// existing document in the solution folder.
		ArtifactDocument localSdfArtifactDoc = new ArtifactDocument(objStore);
		ArtifactDocument localPeConfigArtifactDoc = new ArtifactDocument(objStore);

		// Point the ArtifactDocument instances at the existing docs.
		localSdfArtifactDoc.initializeExisting(solutionPath + P8_PATH_SEPARATOR + SDF_TITLE, SDF_FILE_NAME);
		localPeConfigArtifactDoc.initializeExisting(solutionPath + P8_PATH_SEPARATOR + PE_CONFIG_TITLE, PE_CONFIG_FILE_NAME);

		// Don't set the working members until all operations on the object store succeed.
		workingSolutionFolder = solutionFolder;
		sdfArtifactDoc = localSdfArtifactDoc;
		peConfigArtifactDoc = localPeConfigArtifactDoc;
	}

	/**
	 * The identifier is a version series id in string form, the same form getPEConfigIdentifier
	 * returns.
	 */
	protected void initializePEConfigIdentifier(String peConfigIdent)
	{
		Id vsid = new Id(peConfigIdent);
		peConfigArtifactDoc.initializeVsId(vsid);
	}

	/**
	 * This may fetch the PE configuration document first when it has not been loaded yet.
	 */
	protected String getPEConfigIdentifier()
	{
		return peConfigArtifactDoc.getVsId().toString();
	}

	// Utility method for verifying that this instance is in a state
	// whereby its "working" documents have been initialized.
	private void verifyInitialized()
	{
		// Check if there is a working solution folder.
		if (workingSolutionFolder == null)
		{
			throw new IllegalStateException();
		}
	}

	protected InputStream accessSolutionDefinitionArtifactStream()
	{
		verifyInitialized();

		return sdfArtifactDoc.accessStream();
	}

	protected InputStream accessPEConfigArtifactStream()
	{
		verifyInitialized();

		return peConfigArtifactDoc.accessStream();
	}

	protected boolean isSolutionDefinitionLocked()
	{
		verifyInitialized();

		return sdfArtifactDoc.isLocked();
	}

	protected boolean isSolutionDefinitionLockedByUser()
	{
		verifyInitialized();

		return sdfArtifactDoc.isLockedByUser();
	}

	protected boolean isPEConfigLocked()
	{
		verifyInitialized();

		return peConfigArtifactDoc.isLocked();
	}

	protected boolean isPEConfigLockedByUser()
	{
		verifyInitialized();

		return peConfigArtifactDoc.isLockedByUser();
	}

	/**
	 * The solution definition is locked before the PE configuration. unlock releases them in the
	 * same order. If the PE configuration cannot be locked, the solution definition is released
	 * again unless it was already locked by the user.
	 */
	protected void lock()
	{
		verifyInitialized();

		boolean sdfWasLockedByUser = sdfArtifactDoc.isLockedByUser();
		sdfArtifactDoc.lockDocument();
		try
		{
			peConfigArtifactDoc.lockDocument();
		}
		catch (RuntimeException e)
		{
			if (!sdfWasLockedByUser)
				sdfArtifactDoc.unlock();
			throw e;
		}
	}

	protected void unlock()
	{
		verifyInitialized();

		sdfArtifactDoc.unlock();
		peConfigArtifactDoc.unlock();
	}

	/**
	 * Both streams are required, because ArtifactDocument.save rejects null. The folder attributes
	 * are saved before either artifact.
	 */
	protected void save(MainSolutionAttributes attrs, InputStream solutionDefinitionStream, InputStream peConfigStream)
	{
		verifyInitialized();

		// Validate parameters.
		if (attrs == null)
		{
			throw new IllegalArgumentException();
		}

		saveSolutionFolder(attrs);

		sdfArtifactDoc.save(solutionDefinitionStream);
		peConfigArtifactDoc.save(peConfigStream);
	}

	protected void saveAsDraft(MainSolutionAttributes attrs, InputStream solutionDefinitionStream, InputStream peConfigStream)
	{
		verifyInitialized();

		// Validate parameters.
		if (attrs == null)
		{
			throw new IllegalArgumentException();
		}

		saveSolutionFolder(attrs);

		sdfArtifactDoc.saveAsDraft(solutionDefinitionStream);
		peConfigArtifactDoc.saveAsDraft(peConfigStream);
	}

	protected void saveAndUnlock(MainSolutionAttributes attrs, InputStream solutionDefinitionStream, InputStream peConfigStream)
	{
		verifyInitialized();

		// Validate parameters.
		if (attrs == null)
		{
			throw new IllegalArgumentException();
		}

		saveSolutionFolder(attrs);

		sdfArtifactDoc.saveAndUnlock(solutionDefinitionStream);
		peConfigArtifactDoc.saveAndUnlock(peConfigStream);
	}

	/**
	 * A null description clears the property by writing an empty string. A null icon URI leaves
	 * the stored value as it is.
	 */
	private void saveSolutionFolder(MainSolutionAttributes attrs)
	{
		// Set the folder's description property.
		String desc = attrs.getDescription();
		if (desc == null)
		{
			desc = EMPTY_STRING;
		}
		workingSolutionFolder.getProperties().putValue(SOLUTION_DESCRIPTION_PROPERTY_NAME, desc);

		// Set the folder's icon URI property.
		String iconURI = attrs.getURI();
		if (iconURI != null)
		{
			workingSolutionFolder.getProperties().putValue(SOLUTION_ICON_URI_PROPERTY_NAME, iconURI);
		}

		workingSolutionFolder.save(RefreshMode.REFRESH);
	}

	// Helper methods.

	private void loadCurrentUserName()
	{
		if (currentUserName == null)
		{
			// Get a connection for the design object store's domain from the connection cache.
			Connection conn = CaseMgmtContext.get().getP8ConnectionCache().getP8Connection(domainURI);

			User currentUser = Factory.User.fetchCurrent(conn, null);

			currentUserName = currentUser.get_ShortName();
		}
	}

	// inner class
	private class ArtifactDocument
	{
		// Member variables.
		private final ObjectStore objStore;
		private String path;
		private String contentRetrievalName;
		private Document workingDoc;
		private Document contentHoldingDoc;
		private boolean locked;
		private boolean lockedByUser;

		// Constructor.
		ArtifactDocument(ObjectStore objStore)
		{
			this.objStore = objStore;
		}

		// Methods.

		void initializeNew(Folder solutionFolder, String title, InputStream initialContent, String retrievalName)
		{
			if (solutionFolder==null || title==null || title.length() == 0 || retrievalName == null || retrievalName.length() == 0)
			{
				throw new IllegalArgumentException();
			}

			if (workingDoc != null)
			{
				throw new IllegalStateException();
			}

			// initialize doc
			Document doc = Factory.Document.createInstance(objStore, "Document");

			// Do an initial checkin/checkout.
			doc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MINOR_VERSION);
			doc.checkout(ReservationType.EXCLUSIVE, null, null, null);

			// set properties
			doc.set_MimeType(MIME_TYPE_TEXT_XML);
			doc.getProperties().putValue(DOCUMENT_TITLE_PROPERTY_NAME, title);

			if (initialContent != null)
			{
				// set content
				ContentElementList cel = Factory.ContentElement.createList();
				ContentTransfer ct = Factory.ContentTransfer.createInstance();
				ct.setCaptureSource(initialContent);
				ct.set_RetrievalName(retrievalName);
				cel.add(0, ct);
				doc.set_ContentElements(cel);
			}

			// save the document
			doc.save(RefreshMode.REFRESH);

			// file document into solution folder to set parent
			DynamicReferentialContainmentRelationship drcr = (DynamicReferentialContainmentRelationship) solutionFolder.file(
					doc,
					AutoUniqueName.NOT_AUTO_UNIQUE,
					title,
					DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);
			drcr.save(RefreshMode.NO_REFRESH);

			// Get the reservation created by the checkout.
			Document reservation = (Document) doc.get_Reservation();

			CaseMgmtLogger.trace(logger, "Document is_reserved: " + doc.get_IsReserved());
			CaseMgmtLogger.trace(logger, "Reservation is_reserved: " + reservation.get_IsReserved());

			// All operations succeeded, so set members.
			path = solutionFolder.get_PathName() + P8_PATH_SEPARATOR + title;

			workingDoc = reservation;
			if (initialContent != null)
			{
				contentHoldingDoc = doc;
			}
			contentRetrievalName = retrievalName;
			locked = true;
			lockedByUser = true;

			CaseMgmtLogger.trace(logger, "initializeNew, end");
			this.dumpState();
		}

		/**
		 * Records only where the document lives. Nothing is fetched until the first call that goes
		 * through loadDocument.
		 */
		void initializeExisting(String path, String retrievalName)
		{
			if (path == null || path.length() == 0 || retrievalName == null || retrievalName.length() == 0)
			{
				throw new IllegalArgumentException();
			}

			this.path = path;
			contentRetrievalName = retrievalName;

			CaseMgmtLogger.trace(logger, "initializeExisting, end");
			this.dumpState();
		}

		/**
		 * When the document is already loaded, the given id must match its version series, or this
		 * throws. Otherwise the document is loaded through that version series without taking a
		 * lock.
		 */
		void initializeVsId(Id vsid)
		{
			if (vsid == null)
			{
				throw new IllegalStateException();
			}

			if (workingDoc != null)
			{
				Id currentVsid = workingDoc.get_VersionSeries().get_Id();
				if (!(currentVsid.equals(vsid)))
				{
					throw new IllegalStateException();
				}
			}

			else
			{
				loadDocument(false, vsid);
			}
		}

		Id getVsId()
		{
			// Cause a load if that has never been performed.
			if (workingDoc == null)
			{
				loadDocument(false, null);
			}

			return workingDoc.get_VersionSeries().get_Id();
		}

		void lockDocument()
		{
			CaseMgmtLogger.trace(logger, "lockDocument, begin");
			this.dumpState();

			loadDocument(true, null);

			CaseMgmtLogger.trace(logger, "lockDocument, end");
			this.dumpState();
		}

		InputStream accessStream()
		{
			CaseMgmtLogger.trace(logger, "accessStream, begin");
			this.dumpState();

			loadDocument(false, null);

			InputStream stream = null;

			if (contentHoldingDoc != null)
			{
				ContentElementList cel = contentHoldingDoc.get_ContentElements();
				ContentTransfer ct = (ContentTransfer)(cel.get(0));
				stream = ct.accessContentStream();
			}

			CaseMgmtLogger.trace(logger, "accessStream, end");
			this.dumpState();

			return stream;
		}

		boolean isLocked()
		{
			CaseMgmtLogger.trace(logger, "isLocked, begin");
			this.dumpState();

			loadDocument(false, null);

			CaseMgmtLogger.trace(logger, "isLocked, end");
			this.dumpState();

			return locked;
		}

		boolean isLockedByUser()
		{
			CaseMgmtLogger.trace(logger, "isLockedByUser, begin");
			this.dumpState();

			loadDocument(false, null);

			CaseMgmtLogger.trace(logger, "isLockedByUser, end");
			this.dumpState();

			return lockedByUser;
		}

		void unlock()
		{
			CaseMgmtLogger.trace(logger, "unlock, begin");
			this.dumpState();

			loadDocument(false, null);

			if (locked && lockedByUser)
			{
				// Cancelling a checkout means deleting the reservation, which leaves the last
				// checked-in version as both working and content-holding document.
				Document curDoc = (Document)(workingDoc.get_CurrentVersion());

				// Ensure there is a doc corresponding to the reservation.
				if (curDoc.get_Id().equals(workingDoc.get_Id()))
				{
					throw new IllegalStateException();
				}

				// Cancel the reservation.
				workingDoc.delete();
				workingDoc.save(RefreshMode.NO_REFRESH);

				// "workingDoc" and "contentHoldingDoc" must reference the current document.
				workingDoc = curDoc;
				contentHoldingDoc = curDoc;

				// Set corresponding members.
				locked = false;
				lockedByUser = false;
			}

			CaseMgmtLogger.trace(logger, "unlock, end");
			this.dumpState();
		}

		/**
		 * The stream is required, and after the reload the reservation must belong to the current
		 * user. This replaces all content with a single element named by contentRetrievalName.
		 */
		void save(InputStream stream)
		{
			CaseMgmtLogger.trace(logger, "save, begin");
			this.dumpState();

			if (stream == null)
			{
				throw new IllegalArgumentException();
			}

			loadDocument(false, null);

			if (!lockedByUser)
			{
				throw new IllegalStateException();
			}

			// set content
			ContentElementList cel = Factory.ContentElement.createList();
			ContentTransfer ct = Factory.ContentTransfer.createInstance();
			ct.setCaptureSource(stream);
			ct.set_RetrievalName(contentRetrievalName);
			cel.add(0, ct);
			workingDoc.set_ContentElements(cel);

			// set MIME type and save
			workingDoc.set_MimeType(MIME_TYPE_TEXT_XML);
			workingDoc.save(RefreshMode.REFRESH);

			// The saved doc is the content holding doc.
			contentHoldingDoc = workingDoc;

			CaseMgmtLogger.trace(logger, "save, end");
			this.dumpState();
		}

		/**
		 * After the major checkin the saved document becomes the current version, and the fresh
		 * checkout keeps the artifact locked for further edits.
		 */
		void saveAsDraft(InputStream stream)
		{
			CaseMgmtLogger.trace(logger, "saveAsDraft, begin");

			save(stream);

			// Do a major checkin, and another checkout.
			workingDoc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
			workingDoc.checkout(ReservationType.EXCLUSIVE, null, null, null);
			workingDoc.save(RefreshMode.REFRESH);

			// Get the new reservation.
			Document reservation = (Document)(workingDoc.get_Reservation());

			// Make sure "contentHoldingDoc" references the checked in (current) document.
			contentHoldingDoc = workingDoc;

			// Make sure "workingDoc" references the reservation, and not the now
			// current document.
			workingDoc = reservation;

			CaseMgmtLogger.trace(logger, "saveAsDraft, end");
			this.dumpState();
		}

		/**
		 * No new checkout follows the checkin, so the artifact ends up unlocked and the checked-in
		 * version holds the content.
		 */
		void saveAndUnlock(InputStream stream)
		{
			CaseMgmtLogger.trace(logger, "saveAndUnlock, begin");

			save(stream);

			// Do a major checkin.
			workingDoc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
			workingDoc.save(RefreshMode.REFRESH);

			contentHoldingDoc = workingDoc;

			locked = false;
			lockedByUser = false;

			CaseMgmtLogger.trace(logger, "saveAndUnlock, end");
			this.dumpState();
		}

		private void dumpState()
		{

		}
		/**
		 * True both for a current version that has an outstanding reservation and for a
		 * reservation object itself, so it works whichever of the two "doc" holds.
		 */
		private boolean isCEDocLocked(Document doc)
		{
			return (doc.get_IsReserved() || doc.get_VersionStatus() == VersionStatus.RESERVATION);
		}

		/**
		 * Picks the document to inspect in this order: the cached workingDoc, then the current
		 * version of the version series "vsid", then the document at "path". With "lock" true it
		 * checks the document out when nobody has, and throws if someone other than the current
		 * user holds the reservation. It writes the members only at the end, so a failure leaves
		 * the previous state in place.
		 */
		private void loadDocument(boolean lock, Id vsid)
		{
			Document doc = workingDoc;
			Document reservation = null;
			Document localContentHoldingDoc = null;
			boolean localLocked = false;
			boolean localLockedByUser = false;

			// Fetch document using preference order if "workingDoc" is null.

			if (doc == null)
			{
				if (vsid != null)
				{
					VersionSeries vs = Factory.VersionSeries.fetchInstance(objStore, vsid, null);
					doc = (Document)(vs.get_CurrentVersion());
				}

				else
				{
					doc = Factory.Document.fetchInstance(objStore, path, null);
				}
			}

			// Do a checkout if the document is not already checked out and a checkout is being requested.
			if (!isCEDocLocked(doc) && lock)
			{
				doc.checkout(ReservationType.EXCLUSIVE, null, null, null);
				doc.save(RefreshMode.REFRESH);
			}

			if (isCEDocLocked(doc))
			{
				localLocked = true;

				// If "doc" is a reservation, then it is itself the reservation.
				if (doc.get_VersionStatus() == VersionStatus.RESERVATION)
				{
					reservation = doc;
				}

				else
				{
					reservation = (Document)(doc.get_Reservation());
				}

				String reservationCreator = reservation.get_Creator();
				loadCurrentUserName();

				// Match the current user's name against the reservation creator.
				if (currentUserName.equals(reservationCreator))
				{
					localLockedByUser = true;
				}

				// If this a lock request, then it should either freshly created the lock, or the lock
				// was already owned by the current user.
				if (lock && !localLockedByUser)
				{
					throw new IllegalStateException();
				}

				// Treat the reservation as content holding doc if it actually has content elements.
				if (reservation.get_ContentElements().size() != 0)
				{
					localContentHoldingDoc = reservation;
				}
			}

			// If no content holding doc has been identified, then if "doc" has content elements, then make
			// it the content holding doc. (this approach handles the case where the doc was previously checked
			// in, and so does not have a reservation, but it has proper content elements).
			if (localContentHoldingDoc == null)
			{
				if (doc.get_ContentElements().size() != 0)
				{
					localContentHoldingDoc = doc;
				}
			}

			// Only now update the members.
			contentHoldingDoc = localContentHoldingDoc;
			if (reservation != null)
			{
				workingDoc = reservation;
			}
			else
			{
				workingDoc = doc;
			}
			locked = localLocked;
			lockedByUser = localLockedByUser;
		}

	}

	@Override
	protected InputStream accessXPDLArtifactStream(String caseTypeUniqueName) {
		return null;
	}

	@Override
	protected String getXPDLIdentifier(String caseTypeUniqueName) {
		return null;
	}

	@Override
	protected boolean initializeXPDLIdentifier(String caseTypeUniqueName,
			String caseTypeDisplayName, String xpdlIdentifier) {
		return false;
	}

	@Override
	protected boolean isXPDLLocked(String caseTypeUniqueName) {
		return false;
	}

	@Override
	protected boolean isXPDLLockedByUser(String caseTypeUniqueName) {
		return false;
	}

	@Override
	protected void lockXPDL(String caseTypeUniqueName) {

	}

	@Override
	protected void save(MainSolutionAttributes attrs,
			InputStream solutionDefinitionStream,
			InputStream peConfigStream,
			XPDLNameAndStreamPair[] xpdlStreams,
			String[] namesOfDeletedCaseTypes) {
		save(attrs, solutionDefinitionStream, peConfigStream);
	}

	@Override
	protected void saveAndUnlock(MainSolutionAttributes attrs,
			InputStream solutionDefinitionStream,
			InputStream peConfigStream,
			XPDLNameAndStreamPair[] xpdlStreams,
			String[] caseTypeUniqueNamesOfXPDLsToUnlock,
			String[] namesOfDeletedCaseTypes) {
		saveAndUnlock(attrs, solutionDefinitionStream, peConfigStream);
	}

	@Override
	protected void saveAsDraft(MainSolutionAttributes attrs,
			InputStream solutionDefinitionStream, InputStream peConfigStream,
			XPDLNameAndStreamPair[] xpdlStreams, String[] namesOfDeletedCaseTypes) {
		saveAsDraft(attrs, solutionDefinitionStream, peConfigStream);
	}

	@Override
	protected void unlock(String[] caseTypeUniqueNamesOfXPDLsToUnlock) {
		unlock();
	}

	@Override
	protected void unlockXPDL(String caseTypeUniqueName) {

	}

}
