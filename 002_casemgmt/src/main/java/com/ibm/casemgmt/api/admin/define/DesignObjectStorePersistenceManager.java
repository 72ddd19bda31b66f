/*
 * Keeps a solution's definition (sdf.xml) and process configuration (config.xml) as two versioned
 * P8 documents filed in a per-solution folder, and uses document checkout reservations as edit
 * locks. One of the two initialize methods must run first: it resolves the object store through
 * the context's cached connection, creates or fetches the solution folder, and builds one
 * ArtifactDocument per artifact. The outer operations call verifyInitialized and then delegate to
 * those helpers. Each helper loads its document lazily through loadDocument, which recomputes the
 * working reservation, the content-holding version and the lock flags on most queries. The lock
 * owner is found by comparing the reservation's creator with the current user's cached short name.
 */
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

import java.io.InputStream;

/**
 * The Design Object Store persistence manager.
 * 
 * <p>Instances of this class are NOT thread-safe. This class provides an implementation of
 *    methods inherited from {@link PersistenceManager} for a Design Object Store or Content Engine.
 */
public final class DesignObjectStorePersistenceManager extends PersistenceManager
{
    // Constants
    private static final String EMPTY_STRING = "";
    private static final String MIME_TYPE_TEXT_XML = "text/xml";
    private static final String DOCUMENT_TITLE_PROPERTY_NAME = "DocumentTitle";
    private static final String P8_PATH_SEPARATOR = "/"; //$NON-NLS-1$
    private static final String CASE_MANAGER_ROOT_FOLDER_NAME = "IBM Case Manager";
    private static final String SOLUTIONS_PARENT_FOLDER_NAME = "Solutions";
    /**
     * Built from the separator and folder-name constants as "/" + root + "/" + "Solutions"; a
     * solution named Claims then lives at this path plus "/Claims".
     */
    private static final String SOLUTIONS_PARENT_FOLDER_PATH =
            P8_PATH_SEPARATOR + CASE_MANAGER_ROOT_FOLDER_NAME + P8_PATH_SEPARATOR + SOLUTIONS_PARENT_FOLDER_NAME;
    private static final String SOLUTION_FOLDER_CLASS_NAME = "CmAcmSolutionFolder";
    private static final String SDF_TITLE = "Solution Definition";
    private static final String SDF_FILE_NAME = "sdf.xml";
    private static final String PE_CONFIG_TITLE = "PE Configuration";
    private static final String PE_CONFIG_FILE_NAME = "config.xml";
    private static final String SOLUTION_DESCRIPTION_PROPERTY_NAME = "Description";
    private static final String SOLUTION_ICON_URI_PROPERTY_NAME = "CmAcmIconURI";

    // State variables
    private final String domainURI;
    private final String objStoreName;
    /**
     * Cached by loadCurrentUserName on first need and compared with reservation creators to decide
     * lockedByUser.
     */
    private String currentUserName;
    /**
     * Assigned only as the last steps of initializeNew or initializeExisting, so it also serves as
     * the initialized flag that verifyInitialized tests.
     */
    private Folder workingSolutionFolder;       // will be null if not initialized
    /**
     * Both helpers are assigned together with workingSolutionFolder and share its object store.
     */
    private ArtifactDocument sdfArtifactDoc;
    private ArtifactDocument peConfigArtifactDoc;
    
    public DesignObjectStorePersistenceManager(String solutionName, String domainURI, String objStoreName)
    {
        super(solutionName);
        // The solution name is passed to the superclass before these checks; only the domain URI
        // and object store name are validated here.
        if (domainURI == null || domainURI.length() == 0 || objStoreName == null || objStoreName.length() == 0)
            throw new IllegalArgumentException();
        this.domainURI = domainURI;
        this.objStoreName = objStoreName;
    }
    
    @Override
    protected void initializeNew(InputStream sdfStream, InputStream peConfigStream)
    {
        // The definition content is required; a null configuration stream produces a configuration
        // document that has no content element.
        if (sdfStream == null)
            throw new IllegalArgumentException();
        // peConfigStream can be null
        Connection conn = CaseMgmtContext.get().getP8ConnectionCache().getP8Connection(domainURI);
        // Each initialize call asks the context's connection cache for the domain's connection
        // instead of holding one in a field.
        Domain p8Domain = Factory.Domain.getInstance(conn, null);
        ObjectStore objStore = Factory.ObjectStore.getInstance(p8Domain, objStoreName);
        Folder solutionsFolder = Factory.Folder.getInstance(objStore, null, SOLUTIONS_PARENT_FOLDER_PATH);
        // The new folder uses the solution folder class, is named after the solution and is
        // parented under the solutions path; the save at 82 commits it before any document is
        // created.
        Folder solutionFolder = Factory.Folder.createInstance(objStore, SOLUTION_FOLDER_CLASS_NAME);
        solutionFolder.set_Parent(solutionsFolder);
        solutionFolder.set_FolderName(getSolutionName());
        solutionFolder.save(RefreshMode.REFRESH);
        // Results go into locals and are copied to fields only after both documents exist, so an
        // exception leaves the manager as uninitialized as it was, though the folder and any
        // created document stay in the repository.
        ArtifactDocument localSdfArtifactDoc = new ArtifactDocument(objStore);
        ArtifactDocument localPeConfigArtifactDoc = new ArtifactDocument(objStore);
        localSdfArtifactDoc.initializeNew(solutionFolder, SDF_TITLE, sdfStream, SDF_FILE_NAME);
        localPeConfigArtifactDoc.initializeNew(solutionFolder, PE_CONFIG_TITLE, peConfigStream, PE_CONFIG_FILE_NAME);
        workingSolutionFolder = solutionFolder;        
        sdfArtifactDoc = localSdfArtifactDoc;
        peConfigArtifactDoc = localPeConfigArtifactDoc;
    }

    @Override
    protected void initializeExisting()
    {
        Connection conn = CaseMgmtContext.get().getP8ConnectionCache().getP8Connection(domainURI);
        Domain p8Domain = Factory.Domain.getInstance(conn, null);
        ObjectStore objStore = Factory.ObjectStore.getInstance(p8Domain, objStoreName);      
        // For solution Claims this is the parent path plus "/Claims"; the artifacts are then
        // looked up at ".../Claims/Solution Definition" and ".../Claims/PE Configuration", the
        // containment names that initializeNew files them under.
        String solutionPath = SOLUTIONS_PARENT_FOLDER_PATH + P8_PATH_SEPARATOR + getSolutionName();
        // A fetch that needs the folder to exist already; it is the only repository read here,
        // because the artifact documents are loaded later on first use.
        Folder solutionFolder = Factory.Folder.fetchInstance(objStore, solutionPath, null);
        ArtifactDocument localSdfArtifactDoc = new ArtifactDocument(objStore);
        ArtifactDocument localPeConfigArtifactDoc = new ArtifactDocument(objStore);
        localSdfArtifactDoc.initializeExisting(solutionPath + P8_PATH_SEPARATOR + SDF_TITLE, SDF_FILE_NAME);
        localPeConfigArtifactDoc.initializeExisting(solutionPath + P8_PATH_SEPARATOR + PE_CONFIG_TITLE, PE_CONFIG_FILE_NAME);
        workingSolutionFolder = solutionFolder;
        sdfArtifactDoc = localSdfArtifactDoc;
        peConfigArtifactDoc = localPeConfigArtifactDoc;
    }
    
    @Override
    protected void initializePEConfigIdentifier(String peConfigIdent)
    {
        // The identifier is the string form of a version series ID, as returned by
        // getPEConfigIdentifier; a different series already loaded in the helper causes
        // IllegalStateException.
        Id vsid = new Id(peConfigIdent);
        peConfigArtifactDoc.initializeVsId(vsid);
    }

    @Override
    protected String getPEConfigIdentifier()
    {
        // The PE configuration identifier used for object stores is simply the string representation of the
        // version series ID of the PE configuration document.
        // This call might cause the underlying document to be loaded from P8.
        return peConfigArtifactDoc.getVsId().toString();
    }
    
    private void verifyInitialized()
    {
        // Guards all artifact operations; calling them before an initialize method throws
        // IllegalStateException.
        if (workingSolutionFolder == null)
            throw new IllegalStateException();
    }

    @Override
    protected InputStream accessSolutionDefinitionArtifactStream()
    {
        verifyInitialized();
        return sdfArtifactDoc.accessStream();
    }

    @Override
    protected InputStream accessPEConfigArtifactStream()
    {
        verifyInitialized();
        return peConfigArtifactDoc.accessStream();
    }

    @Override
    protected InputStream accessXPDLArtifactStream(String caseTypeUniqueName)
    {
        return null;
    }

    @Override
    protected boolean isSolutionDefinitionLocked()
    {
        verifyInitialized();
        return sdfArtifactDoc.isLocked();
    }

    @Override
    protected boolean isSolutionDefinitionLockedByUser()
    {
        verifyInitialized();
        return sdfArtifactDoc.isLockedByUser();
    }

    @Override
    protected boolean isPEConfigLocked()
    {
        verifyInitialized();
        return peConfigArtifactDoc.isLocked();
    }

    @Override
    protected boolean isPEConfigLockedByUser()
    {
        verifyInitialized();
        return peConfigArtifactDoc.isLockedByUser();
    }

    @Override
    protected String getXPDLIdentifier(String caseTypeUniqueName)
    {
        return null;
    }

    @Override
    protected boolean isXPDLLocked(String caseTypeUniqueName)
    {
        return false;
    }

    @Override
    protected boolean isXPDLLockedByUser(String caseTypeUniqueName)
    {
        return false;
    }

    @Override
    protected boolean initializeXPDLIdentifier(String caseTypeUniqueName, String caseTypeDisplayName, String xpdlIdentifier)
    {
        return false;
    }

    @Override
    protected void lock()
    {
        // The definition document is locked first. If locking the configuration fails because
        // another user holds it, the definition document is released unless it was already locked.
        verifyInitialized();
        // Lock both the solution definition and the process configuration documents.
        boolean sdfWasLockedByUser = sdfArtifactDoc.isLockedByUser();
        // The earlier lock state is captured before locking so the rollback below never releases a
        // reservation the user held before this call.
        sdfArtifactDoc.lockDocument();
        try
        {
            // loadDocument throws IllegalStateException here when another user's reservation
            // exists on the configuration document.
            peConfigArtifactDoc.lockDocument();
        }
        catch (RuntimeException e)
        {
            if (!sdfWasLockedByUser)
                sdfArtifactDoc.unlock();
            // The original exception is rethrown unchanged after any rollback.
            throw e;
        }
    }

    @Override
    protected void lockXPDL(String caseTypeUniqueName)
    {
    }

    @Override
    protected void unlock(String[] caseTypeUniqueNamesOfXPDLsToUnlock)
    {
    }

    /**
     * May be called when nothing is locked, because each document acts only if the user holds its lock.
     */
    protected void unlock()
    {
        verifyInitialized();
        // Okay to call this even if not locked.
        sdfArtifactDoc.unlock();
        // Runs after the definition unlock, so an exception there leaves the configuration lock in
        // place.
        peConfigArtifactDoc.unlock();
    }

    /**
     * The folder properties are saved first, then each document; each document save throws
     * IllegalStateException unless this user holds its lock, and by then the folder changes are
     * already stored.
     */
    protected void save(MainSolutionAttributes attrs, InputStream solutionDefinitionStream, InputStream peConfigStream)
    {
        verifyInitialized();
        if (attrs == null)
            throw new IllegalArgumentException();
        saveSolutionFolder(attrs);
        sdfArtifactDoc.save(solutionDefinitionStream);
        peConfigArtifactDoc.save(peConfigStream);
    }

    /**
     * Same order as save, but each document is then checked in as a new major version and checked
     * out again, so the user keeps both locks.
     */
    protected void saveAsDraft(MainSolutionAttributes attrs, InputStream solutionDefinitionStream, InputStream peConfigStream)
    {
        verifyInitialized();
        if (attrs == null)
            throw new IllegalArgumentException();
        saveSolutionFolder(attrs);
        sdfArtifactDoc.saveAsDraft(solutionDefinitionStream);
        peConfigArtifactDoc.saveAsDraft(peConfigStream);
    }

    /**
     * Same order as save, but each document is checked in as a major version and left without a
     * reservation, ending both locks.
     */
    protected void saveAndUnlock(MainSolutionAttributes attrs, InputStream solutionDefinitionStream,
                                 InputStream peConfigStream)
    {
        verifyInitialized();
        if (attrs == null)
            throw new IllegalArgumentException();
        saveSolutionFolder(attrs);
        sdfArtifactDoc.saveAndUnlock(solutionDefinitionStream);
        peConfigArtifactDoc.saveAndUnlock(peConfigStream);
    }

    @Override
    protected void save(MainSolutionAttributes attrs, InputStream solutionDefinitionStream, InputStream peConfigStream,
                        XPDLNameAndStreamPair[] xpdlStreams, String[] namesOfDeletedCaseTypes)
    {
    }

    @Override
    protected void saveAsDraft(MainSolutionAttributes attrs, InputStream solutionDefinitionStream,
                               InputStream peConfigStream, XPDLNameAndStreamPair[] xpdlStreams,
                               String[] namesOfDeletedCaseTypes)
    {
    }

    @Override
    protected void saveAndUnlock(MainSolutionAttributes attrs, InputStream solutionDefinitionStream,
                                 InputStream peConfigStream, XPDLNameAndStreamPair[] xpdlStreams,
                                 String[] caseTypeUniqueNamesOfXPDLsToUnlock, String[] namesOfDeletedCaseTypes)
    {
    }

    @Override
    protected void unlockXPDL(String caseTypeUniqueName)
    {
    }

    private void saveSolutionFolder(MainSolutionAttributes attrs)
    {
        String desc = attrs.getDescription();
        // A null description is stored as an empty string, replacing any earlier value, while a
        // null icon URI leaves the stored icon property unchanged.
        if (desc == null)
            desc = EMPTY_STRING;
        workingSolutionFolder.getProperties().putValue(SOLUTION_DESCRIPTION_PROPERTY_NAME, desc);
        String iconURI = attrs.getURI();
        if (iconURI != null)
            workingSolutionFolder.getProperties().putValue(SOLUTION_ICON_URI_PROPERTY_NAME, iconURI);
        workingSolutionFolder.save(RefreshMode.REFRESH);
    }

    private void loadCurrentUserName()
    {
        // Fetches the current user at most once per manager; later calls reuse the cached short
        // name.
        if (currentUserName == null)
        {
            Connection conn = CaseMgmtContext.get().getP8ConnectionCache().getP8Connection(domainURI);
            User currentUser = Factory.User.fetchCurrent(conn, null);
            currentUserName = currentUser.get_ShortName();            
        }
    }

    // A small utility class to hide the details of working with P8 documents that represent one
    // of the artifacts of a Design Object Store solution, such as the sdf.xml or config.xml.
    private class ArtifactDocument
    {
        private final ObjectStore objStore;
        private String path;                    // non-null after initialization
        private String contentRetrievalName;    // non-null after initialization
        private Document workingDoc;            // non-null if working with P8 API
        private Document contentHoldingDoc;     // non-null if current sdf.xml or config.xml content exists
        private boolean locked;                 // valid if workingDoc is non-null
        private boolean lockedByUser;           // valid if locked
                
        /**
         * Each helper holds the outer manager's object store and reads the outer constants and
         * user name through the enclosing instance.
         */
        ArtifactDocument(ObjectStore objStore)
        {
            this.objStore = objStore;
        }
        
        void initializeNew(Folder solutionFolder, String title, InputStream initialContent,
                           String retrievalName)
        {
            // Every argument except the initial content must be present and non-empty.
            if (solutionFolder == null || title == null || title.length() == 0
                    || retrievalName == null || retrievalName.length() == 0)
                throw new IllegalArgumentException();
            // A helper that already has a working document cannot be initialized a second time.
            if (workingDoc != null)
                throw new IllegalStateException();
            Document doc = Factory.Document.createInstance(objStore, "Document");
            // Check the new document in and immediately check it out again so that it has a reservation.
            doc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MINOR_VERSION);
            // Checkin and checkout are queued as pending actions on the unsaved object and are
            // sent to the server together with the properties by the save at 363.
            doc.checkout(ReservationType.EXCLUSIVE, null, null, null);
            doc.set_MimeType(MIME_TYPE_TEXT_XML);
            doc.getProperties().putValue(DOCUMENT_TITLE_PROPERTY_NAME, title);
            // Without initial content contentHoldingDoc stays null, so accessStream returns null
            // until content is saved.
            if (initialContent != null)
            {
                ContentElementList cel = Factory.ContentElement.createList();
                ContentTransfer ct = Factory.ContentTransfer.createInstance();
                ct.setCaptureSource(initialContent);
                ct.set_RetrievalName(retrievalName);
                cel.add(0, ct);
                doc.set_ContentElements(cel);
            }
            doc.save(RefreshMode.REFRESH);
            // Filed with the title as containment name and no automatic renaming, so a second
            // document with the same title in the folder makes filing fail; security parentage
            // comes from the folder.
            DynamicReferentialContainmentRelationship drcr = (DynamicReferentialContainmentRelationship)
                solutionFolder.file(doc, AutoUniqueName.NOT_AUTO_UNIQUE, title, DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);
            drcr.save(RefreshMode.NO_REFRESH);
            Document reservation = (Document) doc.get_Reservation();
            System.out.println("Document is_reserved: " + doc.get_IsReserved());
            System.out.println("Reservation is_reserved: " + reservation.get_IsReserved());
            // For solution Claims and the definition this yields the solution folder path plus
            // "/Solution Definition", the path initializeExisting later rebuilds.
            path = solutionFolder.get_PathName() + P8_PATH_SEPARATOR + title;
            // Writes go to the reservation, while any initial content stays on the checked-in
            // version held in contentHoldingDoc.
            workingDoc = reservation;
            if (initialContent != null)
                contentHoldingDoc = doc;
            contentRetrievalName = retrievalName;
            locked = true;                      // checked out
            lockedByUser = true;
            System.out.println("initializeNew, end");
            dumpState();
        }
        
        void initializeExisting(String localPath, String retrievalName)
        {
            if (localPath == null || localPath.length() == 0 || retrievalName == null || retrievalName.length() == 0)
                throw new IllegalArgumentException();
            // No repository call is made here; workingDoc stays null, so the first query fetches
            // the document by this path.
            path = localPath;
            contentRetrievalName = retrievalName;   // needed for future writes
            System.out.println("initializeExisting, end");
            dumpState();
        }
        
        void initializeVsId(Id vsid)
        {
            // A null ID throws IllegalStateException, not IllegalArgumentException.
            if (vsid == null)
                throw new IllegalStateException();
            // We allow this routine to be called repeatedly, but only if the version series
            // doesn't change.
            if (workingDoc != null)
            {
                Id currentVsid = workingDoc.get_VersionSeries().get_Id();
                if (!currentVsid.equals(vsid))
                    throw new IllegalStateException();
            }
            else
            {
                // Loads the current version of the given series rather than looking the document
                // up by path.
                loadDocument(false, vsid);
            }
        }
        
        Id getVsId()
        {
            // When a document is already loaded, even a reservation, its version series is used,
            // since a reservation belongs to the same series as its version.
            if (workingDoc == null)
                loadDocument(false, null);
            Id id = workingDoc.get_VersionSeries().get_Id();
            return id;
        }
        
        void lockDocument()
        {
            System.out.println("lockDocument, begin");
            dumpState();            
            // With lock set, loadDocument checks the document out when no reservation exists and
            // throws IllegalStateException when another user's reservation exists.
            loadDocument(true, null);
            System.out.println("lockDocument, end");
            dumpState();
        }
        
        InputStream accessStream()
        {
            System.out.println("accessStream, begin");
            dumpState();
            loadDocument(false, null);
            InputStream stream = null;
            if (contentHoldingDoc != null)
            {
                // Only the first content element is read; the stream is null when neither the
                // reservation nor the version has content.
                ContentTransfer ct = (ContentTransfer) contentHoldingDoc.get_ContentElements().get(0);
                stream = ct.accessContentStream();
            }
            System.out.println("accessStream, end");
            dumpState();
            return stream;
        }
        
        boolean isLocked()
        {
            System.out.println("isLocked, begin");
            dumpState();
            loadDocument(false, null);
            System.out.println("isLocked, end");
            dumpState();
            // The flag reflects the state that loadDocument just recomputed.
            return locked;
        }
        
        boolean isLockedByUser()
        {
            System.out.println("isLockedByUser, begin");
            dumpState();
            loadDocument(false, null);
            System.out.println("isLockedByUser, end");
            dumpState();
            return lockedByUser;
        }
        
        void unlock()
        {
            System.out.println("unlock, begin");
            dumpState();
            loadDocument(false, null);
            // Acts only on a reservation owned by this user; in every other case it does nothing,
            // which lets the outer unlock run when nothing is locked.
            if (locked && lockedByUser)
            {
                // Unlock by deleting the reservation and falling back to the current version.
                Document curDoc = (Document) workingDoc.get_CurrentVersion();
                // The reservation's current version is the latest checked-in version, which must
                // be a different object from the reservation itself.
                if (curDoc.get_Id().equals(workingDoc.get_Id()))
                {
                    // The current version must differ from the reservation when locked.
                    throw new IllegalStateException();
                }
                // delete only marks the reservation for deletion; the save sends it, without a
                // refresh because the object no longer exists.
                workingDoc.delete();
                workingDoc.save(RefreshMode.NO_REFRESH);
                // Both the working and content-holding references fall back to the checked-in
                // version, discarding any content saved only to the reservation.
                workingDoc = curDoc;
                contentHoldingDoc = curDoc;
                locked = false;
                lockedByUser = false;
            }
            System.out.println("unlock, end");
            dumpState();
        }
        
        void save(InputStream stream)
        {
            System.out.println("save, begin");
            dumpState();
            // Unlike initializeNew, saving needs a stream.
            if (stream == null)
                throw new IllegalArgumentException();
            loadDocument(false, null);
            // Only the lock owner may write; lockedByUser has just been recomputed by
            // loadDocument.
            if (!lockedByUser)
                throw new IllegalStateException();
            ContentElementList cel = Factory.ContentElement.createList();
            ContentTransfer ct = Factory.ContentTransfer.createInstance();
            ct.setCaptureSource(stream);
            ct.set_RetrievalName(contentRetrievalName);
            cel.add(0, ct);
            // The new list replaces all existing content elements with one element that carries
            // the artifact's retrieval name.
            workingDoc.set_ContentElements(cel);
            workingDoc.set_MimeType(MIME_TYPE_TEXT_XML);
            workingDoc.save(RefreshMode.REFRESH);
            // Record new content holding document as the version of the document we just saved.
            contentHoldingDoc = workingDoc;
            System.out.println("save, end");
            dumpState();
        }
        
        void saveAsDraft(InputStream stream)
        {
            System.out.println("saveAsDraft, begin");
            // save runs first, so its null-stream and lock-owner checks also apply here.
            save(stream);
            // Checking in the reservation turns it into a new major version, and the immediate
            // checkout queues a new reservation; the save at 516 sends both.
            workingDoc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
            workingDoc.checkout(ReservationType.EXCLUSIVE, null, null, null);
            workingDoc.save(RefreshMode.REFRESH);
            // After the refreshing save, the new reservation becomes the working document and the
            // just-checked-in version holds the content.
            Document reservation = (Document) workingDoc.get_Reservation();
            // Record new content holding document as a new version of the document we just saved.
            contentHoldingDoc = workingDoc;
            workingDoc = reservation;           // the logically checked-in document is actually checked out
            // locked stays true (the working document is still checked out)
            // lockedByUser stays true
            System.out.println("saveAsDraft, end");
            dumpState();
        }
        
        void saveAndUnlock(InputStream stream)
        {
            System.out.println("saveAndUnlock, begin");
            save(stream);
            // With no checkout after checkin, workingDoc becomes the new released version and both
            // lock flags are cleared.
            workingDoc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
            workingDoc.save(RefreshMode.REFRESH);
            // Record new content holding document as a new version of the document we just saved.
            contentHoldingDoc = workingDoc;
            locked = false;
            lockedByUser = false;
            System.out.println("saveAndUnlock, end");
            dumpState();
        }
        
        private boolean isCEDocLocked(Document doc)
        {
            // Locked when the object is a version with an outstanding reservation or is itself the
            // reservation object.
            boolean isLocked = doc.get_IsReserved() || (doc.get_VersionStatus() == VersionStatus.RESERVATION);
            return isLocked;
        }
        
        /**
         * Trace: with lock true and an unreserved version 1.0 that holds content, 568 checks it
         * out; 571 then sees it reserved, 581 fetches the reservation, its creator matches the
         * user, the reservation has no content so 1.0 holds the content, and workingDoc becomes
         * the reservation with both flags true.
         */
        private void loadDocument(boolean lock, Id vsid)
        {
            // An already-loaded document is reused as is; a fetch happens only on first use, by
            // version series when an ID is given and by path otherwise.
            Document doc = workingDoc;
            Document reservation = null;
            Document localContentHoldingDoc = null;
            boolean localLocked = false;
            boolean localLockedByUser = false;
            if (doc == null)
            {
                if (vsid != null)
                {
                    VersionSeries vs = Factory.VersionSeries.fetchInstance(objStore, vsid, null);
                    doc = (Document) vs.get_CurrentVersion();
                }
                else
                {
                    doc = Factory.Document.fetchInstance(objStore, path, null);
                }
            }
            // A checkout is attempted only when the caller asked for a lock and no reservation
            // exists yet.
            if (!isCEDocLocked(doc) && lock)
            {
                doc.checkout(ReservationType.EXCLUSIVE, null, null, null);
                doc.save(RefreshMode.REFRESH);
            }
            if (isCEDocLocked(doc))
            {
                localLocked = true;
                if (doc.get_VersionStatus() == VersionStatus.RESERVATION)
                {
                    // The document we have may itself be the reservation object for the real document.
                    reservation = doc;
                }
                else
                {
                    reservation = (Document) doc.get_Reservation();
                }
                // The lock belongs to the current user if the reservation's creator is the
                // current user's short name.
                String reservationCreator =  reservation.get_Creator();
                loadCurrentUserName();
                // A null creator never matches, because equals is called on the cached user name.
                if (currentUserName.equals(reservationCreator))
                    localLockedByUser = true;
                if (lock && !localLockedByUser)
                {
                    // We were asked to lock the document and it's already locked by someone else!
                    throw new IllegalStateException();
                }
                // Content saved on the reservation wins, so reads return the latest saved but not
                // yet checked-in content.
                if (reservation.get_ContentElements().size() != 0)
                    localContentHoldingDoc = reservation;
            }
            if (localContentHoldingDoc == null)
            {
                // We didn't discover that the document is locked or we did discover locking but
                // the reservation document has no content.
                if (doc.get_ContentElements().size() != 0)
                    localContentHoldingDoc = doc;
            }
            // Fields are assigned only after every check, so the lock-conflict exception leaves
            // the cached state unchanged.
            contentHoldingDoc = localContentHoldingDoc;
            // When a reservation exists it becomes the working document, so later saves and
            // unlocks act on the reservation.
            if (reservation != null)
                workingDoc = reservation;
            else
                workingDoc = doc;
            locked = localLocked;
            lockedByUser = localLockedByUser;
        }
        
        // Debugging hook; currently does nothing.
        private void dumpState()
        {
        }
    }    
}
