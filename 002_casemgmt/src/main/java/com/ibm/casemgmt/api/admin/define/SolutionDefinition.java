package com.ibm.casemgmt.api.admin.define;

import com.ibm.casemgmt.api.admin.define.properties.PropertiesImplBridgeOut;
import com.ibm.casemgmt.api.admin.define.properties.PropertyTemplateDefinition;
import com.ibm.casemgmt.api.admin.define.properties.PropertyTemplateDefinitionsCollection;
import com.ibm.casemgmt.intgimpl.design.SafeName;
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.xmlns.prod.ecm.acm.sdf.ContentType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ObjectFactory;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

import filenet.vw.api.VWApplicationSpaceDefinition;
import filenet.vw.api.VWException;
import filenet.vw.api.VWExposedFieldDefinition;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWRosterDefinition;
import filenet.vw.api.VWSystemConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Solution definition object with read/update/write methods to the solution definition. This wrapper 
 * directly wraps the definition of a solution which consists of a 
 * {@link SolutionType} object (SDF XML definition) and a {@link VWSystemConfiguration} object (PE configuration).
 * <p>
 * The content is loaded on demand through the {@link PersistenceManager} and kept in memory, together with 
 * the subdefinition wrappers created from it, until it is flushed.
 */
public final class SolutionDefinition {
    
    public static enum LockOption {
        ACCEPT_CHANGES,
        DISCARD_CHANGES
    }

    /**
     * Creates a new solution definition instance using the name and prefix specified, and using the specified persistence definition.
     * 
     * @param solutionName Name of the solution
     * @param prefix Prefix of the solution
     * @param persistenceManager Persistence manager object supplied by the API consumer to manage the solution
     * @return The newly created solution definition instance
     * @throws IllegalArgumentException If the name is empty, the persistence manager is null or manages a different solution
     */
    public static SolutionDefinition createNewSolution(String solutionName, String prefix, PersistenceManager persistenceManager) {
        // The constructor validates the name and the manager before any SDF or PE configuration
        // content is built.
        SolutionDefinition solutionDef = new SolutionDefinition(solutionName, persistenceManager);
        solutionDef.initializeNew(prefix);
        
        return solutionDef;
    }

    /**
     * Opens an existing solution definition instance using the specified persistence definition.
     * 
     * @param solutionName Name of the solution
     * @param persistenceManager Persistence manager object supplied by the API consumer to manage the solution
     * @return The opened solution definition instance
     * @throws IllegalArgumentException If the name is empty, the persistence manager is null or manages a different solution
     */
    public static SolutionDefinition openSolution(String solutionName, PersistenceManager persistenceManager) {
        // Nothing is read here; the SDF and PE configuration are loaded by the first accessor that
        // needs them.
        SolutionDefinition solutionDef = new SolutionDefinition(solutionName, persistenceManager);
        solutionDef.initializeExisting();
        
        return solutionDef;
    }
    
    private SolutionDefinition(String solutionName, PersistenceManager persistenceManager) {
        // The name must be non-empty and equal, case-sensitively, to the name the persistence
        // manager reports, so the manager and this wrapper always refer to the same solution.
        if (solutionName == null || solutionName.length() == 0 || 
                persistenceManager == null || !solutionName.equals(persistenceManager.getSolutionName())) {
            throw new IllegalArgumentException();
        }
        
        // Used only to name a new SDF; getName returns the name held in the loaded SDF, which can
        // differ after an import.
        this.solutionName = solutionName; // store as code-specified solution name
        this.persistenceManager = persistenceManager;
    }

    private void initializeNew(String prefix) {
        // create a new SolutionType with specified name and prefix
        SolutionType solType = new SolutionType();
        solType.setName(solutionName);
        solType.setPrefix(prefix);
        // Fixed metadata stamped into every newly created SDF.
        solType.setProductName("IBM Case Manager API");
        solType.setProductVersion("5.0");
        solType.setSchemaVersion("1.0");
        solType.setVendorName("IBM Corp.");
        
        // convert the SolutionType to a stream and store it
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        JAXBSingleton js = JAXBSingleton.getSingleton();
        ObjectFactory factory = new ObjectFactory();
        
        // The SolutionType is serialized as its solution root element.
        js.writeOutput(baos, factory.createSolution(solType));
        byte[] solBytes = baos.toByteArray();
        
        ByteArrayInputStream bais = new ByteArrayInputStream(solBytes);
        
        // create the initial PEConfig definition content
        VWSystemConfiguration localVwSysConfig = initPEConfig(null, solType);
        
        // initialize the persistence manager
        persistenceManager.initializeNew(bais, null);
        
        // record the PEConfig identifier
        ContentType contType = new ContentType();
        // Read only after the persistence manager has been initialized with the new SDF. The bytes
        // handed to it were serialized before this, so they carry no process configuration entry;
        // only the in-memory SolutionType gets the identifier.
        contType.setContentId(persistenceManager.getPEConfigIdentifier());
        solType.setProcessConfiguration(contType);

        // finally, init in-memory content
        solutionType = solType;
        // The in-memory fields are set last, so if any earlier step throws, the wrapper stays
        // unloaded and later accessors load through the persistence manager.
        vwSysConfig = localVwSysConfig;
    }

    private void initializeExisting() {
        // Only the persistence manager is prepared; no content is read here.
        persistenceManager.initializeExisting();
    }
    
    /**
     * Loads content if not already loaded.
     */
    private void loadContent() {
        // The SDF must come first: loading it hands the PE configuration identifier to the
        // persistence manager, and initPEConfig needs the SolutionType for the application space
        // and roster names.
        loadSdfContent();
        loadPEConfigContent();
    }
    
    /**
     * Initializes the PEConfig identifier to be able to query lock status, but doesn't load the PEConfig XML document.
     */
    private void initializePeConfigIdentifier() {
        // Loading the SDF is enough because it passes the PE configuration identifier to the
        // persistence manager; the PE configuration XML itself stays unread.
        loadSdfContent();
    }

    /**
     * Loads SDF content if not already loaded.
     */
    private void loadSdfContent() {
        if (solutionType == null) {
            InputStream sdfStream = null;
            try {
                // load SDF stream
                sdfStream = persistenceManager.accessSolutionDefinitionArtifactStream();
                // A missing SDF artifact is treated as a broken state, not as an empty solution.
                if (sdfStream == null) {
                    throw new IllegalStateException();
                }
                
                loadSdfContentFromStream(sdfStream);
            }
            finally {
                // Closed on every path, including a failed deserialization.
                safeClose(sdfStream);
            }
        }
        
        // else already loaded
    }
    
    private void loadSdfContentFromStream(InputStream sdfStream) {
        // Loading over existing content is refused, so callers must flush first; importStreams
        // calls flushContent before this for that reason.
        if (solutionType != null) {
            throw new IllegalStateException();
        }

        JAXBSingleton js = JAXBSingleton.getSingleton();
        
        // deserialize the SDF
        SolutionType localSolutionType;
        try {
            Object o = js.deserializeStream(sdfStream);
            // Any root other than SolutionType, including null, is rejected.
            if (!(o instanceof SolutionType)) {
                throw new IllegalStateException();
            }
            localSolutionType = (SolutionType) o;
        }
        catch (RuntimeException re) {
            // just rethrow
            throw re;
        }
        catch (Exception e) {
            // Checked exceptions from deserialization are wrapped; runtime exceptions pass through
            // unchanged.
            throw new RuntimeException(e);
        }
        
        // handle PEConfig identifier
        String peConfigIdent = getPEConfigIdentifier(localSolutionType);
        // A missing or empty identifier leaves the persistence manager's current identifier in
        // place.
        if (peConfigIdent != null) {
            persistenceManager.initializePEConfigIdentifier(peConfigIdent);
        }
        
        // make sure the solution type has the PEConfig identifier, which may not exist in the loaded SDF
        peConfigIdent = persistenceManager.getPEConfigIdentifier();
        // The process configuration is always replaced with the manager's identifier, so the
        // SolutionType matches it whether or not the SDF held one.
        ContentType contType = new ContentType();
        contType.setContentId(peConfigIdent);
        localSolutionType.setProcessConfiguration(contType);

        solutionType = localSolutionType;
    }
    
    /**
     * Returns null when the process configuration element is absent or its content id is null or
     * empty.
     */
    private String getPEConfigIdentifier(SolutionType localSolType) {
        String peConfigIdent = null;
        ContentType contType = localSolType.getProcessConfiguration();
        if (contType != null) {
            String ident = contType.getContentId();
            if (ident != null && ident.length() != 0) {
                peConfigIdent = ident;
            }
        }
        return peConfigIdent;
    }
    
    /**
     * Loads PEConfig XML content if not already loaded.
     */
    private void loadPEConfigContent() {
        if (vwSysConfig == null) {
            InputStream peConfigStream = null;
            try {
                // load PEConfig stream
                peConfigStream = persistenceManager.accessPEConfigArtifactStream();
                
                // The stream is not checked for null; with null, initPEConfig builds the
                // configuration from an empty one.
                loadPeConfigContentFromStream(peConfigStream);
            }
            finally {
                safeClose(peConfigStream);
            }
        }
        // else already loaded
    }
    
    private void loadPeConfigContentFromStream(InputStream peConfigStream) {
        // As with the SDF, existing PE configuration content must be flushed before loading.
        if (vwSysConfig != null) {
            throw new IllegalStateException();
        }
        
        // load PE config
        VWSystemConfiguration localVwSysConfig = initPEConfig(peConfigStream, solutionType);
        
        // set result
        vwSysConfig = localVwSysConfig;
    }
    
    /**
     * Clears in-memory cache of definition objects.
     */
    private void flushContent() {
        // After this, every accessor reloads through the persistence manager, or from the given
        // streams in importStreams. The subdefinition wrappers are cleared too because they wrap
        // the objects being discarded.
        solutionType = null;
        vwSysConfig = null;
        
        // any sub-definition objects can be flushed as well
        iconDefinition = null;
        personalInbasketDefinition = null;
        designPropertyTemplateDefinitionsCollection = null;
        caseTypeDefinitionsCollection = null;
    }
    
    private void safeClose(InputStream stream) {
        if (stream != null) {
            try {
                // Close failures of any kind are ignored, so cleanup never replaces an exception
                // already in flight.
                stream.close();
            }
            catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * Returns true if either the SDF XML or the PE configuration is locked.
     * 
     * @return True if any part of the solution definition is locked
     */
    public boolean isLockedInPartOrWhole() {
        // The persistence manager must know the PE configuration identifier before that artifact's
        // lock state can be queried.
        initializePeConfigIdentifier();
        
        // True when either part is locked, whoever holds the lock.
        return persistenceManager.isSolutionDefinitionLocked() ||
                persistenceManager.isPEConfigLocked();
    }
    
    /**
     * Returns true if both the SDF XML and the PE configuration are locked by the user of the definition object instance.
     * 
     * @return True if the user of object can make changes to the solution definition
     */
    public boolean isLockedByUser() {
        initializePeConfigIdentifier();
        
        // Both parts must be locked by this user; holding only one counts as not locked.
        return persistenceManager.isSolutionDefinitionLockedByUser() && 
                persistenceManager.isPEConfigLockedByUser();
    }
    
    public boolean canUserAcceptIntermediateChanges() {
        throw new UnsupportedOperationException();
    }

    /**
     * Locks the solution definition through the persistence manager. The lock option is currently not used.
     * 
     * @param lockOption Option that specifies how to handle the scenario when the solution definition is locked by the same user of the object
     */
    public void lock(LockOption lockOption) {
        // The PE configuration identifier is set up first, as for the lock queries.
        initializePeConfigIdentifier();
        
        persistenceManager.lock();
    }
    
    /**
     * Makes sure the PEConfig identifier is initialized.
     */
    public void unlock() {
        // make sure PEConfig identifier is initialized
        initializePeConfigIdentifier();
        persistenceManager.unlock(new String[0]);
    }
    
    /**
     * Prepares the in-memory content and writes the SDF and PE configuration streams, provided the 
     * solution definition is locked by the user of the API.
     * 
     * @throws IllegalStateException If the solution definition is not locked by the user of the API
     */
    public void save() {
        // make sure we have deserialized content
        loadContent();

        // ensure preconditions for writing of solution definition content
        if (!isLockedByUser()) {
            // Thrown after loading but before any subdefinition is prepared or any stream is
            // serialized.
            throw new IllegalStateException();
        }
        
        // initialize state of in-memory representation for writing
        prepareToWriteStreams();
        
        persistenceManager.save(mainSolutionAttributes(), writeSdfStream(), writePeConfigStream(), new PersistenceManager.XPDLNameAndStreamPair[0], new String[0]);
    }
    
    private PersistenceManager.MainSolutionAttributes mainSolutionAttributes() {
        return new PersistenceManager.MainSolutionAttributes(solutionType.getDescription(), getIconDefinition().getUri());
    }
    
    /**
     * Serializes the current SolutionType into a byte array, so the returned stream is a snapshot
     * that later edits do not change.
     */
    private InputStream writeSdfStream() {
        ByteArrayOutputStream sdfBaos = new ByteArrayOutputStream();
        JAXBSingleton js = JAXBSingleton.getSingleton();
        ObjectFactory factory = new ObjectFactory();
        js.writeOutput(sdfBaos, factory.createSolution(solutionType));
        byte[] solBytes = sdfBaos.toByteArray();
        
        ByteArrayInputStream sdfBais = new ByteArrayInputStream(solBytes);
        return sdfBais;
    }
    
    /**
     * Captures the exportConfigChanges output in memory; a VWException becomes an
     * IllegalStateException.
     */
    private InputStream writePeConfigStream() {
        ByteArrayOutputStream peConfigBaos = new ByteArrayOutputStream();
        try {
            vwSysConfig.exportConfigChanges(peConfigBaos);
        }
        catch (VWException vwe) {
            throw new IllegalStateException(vwe);
        }
        byte[] peConfigBytes = peConfigBaos.toByteArray();
        
        ByteArrayInputStream peConfigBais = new ByteArrayInputStream(peConfigBytes);
        return peConfigBais;
    }
    
    /**
     * Prepares the in-memory content and writes the SDF and PE configuration streams, provided the 
     * solution definition is locked by the user of the API.
     * 
     * @throws IllegalStateException If the solution definition is not locked by the user of the API
     */
    public void saveAsDraft() {
        // make sure we have deserialized content
        loadContent();
        
        // ensure preconditions for writing of solution definition content
        if (!isLockedByUser()) {
            // Same precondition as save().
            throw new IllegalStateException();
        }
        
        // initialize state of in-memory representation for writing
        prepareToWriteStreams();
        
        persistenceManager.saveAsDraft(mainSolutionAttributes(), writeSdfStream(), writePeConfigStream(), new PersistenceManager.XPDLNameAndStreamPair[0], new String[0]);
    }

    public void saveSolutionAndUnlockCaseTypeXPDL(String uniqueCaseTypeName) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Prepares the in-memory content and writes the SDF and PE configuration streams, provided the 
     * solution definition is locked by the user of the API.
     * 
     * @throws IllegalStateException If the solution definition is not locked by the user of the API
     */
    public void saveAndUnlock() {
        // make sure we have deserialized content
        loadContent();
        
        // ensure preconditions for writing of solution definition content
        if (!isLockedByUser()) {
            // Same precondition as save().
            throw new IllegalStateException();
        }
        
        // initialize state of in-memory representation for writing
        prepareToWriteStreams();
        
        persistenceManager.saveAndUnlock(mainSolutionAttributes(), writeSdfStream(), writePeConfigStream(), new PersistenceManager.XPDLNameAndStreamPair[0], new String[0], new String[0]);
    }
    
    /**
     * Returns &quot;snapshot&quot; SDF and PE configuration streams corresponding to the current state of the solution definition.
     * 
     * @return The exported streams
     */
    public ExportedStreams exportStreams() {
        // make sure we have deserialized content
        loadContent();
        
        // prepare the streams for writing
        prepareToWriteStreams();

        // No lock is required to export, but subdefinitions are still prepared first so their
        // state reaches the serialized content.
        InputStream sdfStream = writeSdfStream();
        InputStream peConfigStream = writePeConfigStream();

        return new ExportedStreams(sdfStream, peConfigStream);
    }
    
    /**
     * Replaces the in-memory SDF XML content and PE configuration with the streams of the given 
     * {@link ImportingStreams} object. Either stream may be null, in which case the current content is kept for that part.
     * <p>
     * The {@link ImportingStreams} object is closed when the operation ends.
     * 
     * @param importingSolution Object containing streams representing the solution to import
     * @throws IllegalArgumentException If the importing streams object is null
     */
    public void importStreams(ImportingStreams importingSolution) {
        // A null container is rejected before anything is loaded or closed.
        if (importingSolution == null) {
            throw new IllegalArgumentException();
        }
        
        InputStream sdfStream = null;
        InputStream peConfigStream = null;
        try {
            // load content and get fresh streams into memory
            loadContent();
            // prepare the streams for writing
            prepareToWriteStreams();
            
            // The current content is serialized first, so a part missing from the import can be
            // reloaded from this snapshot after the flush.
            sdfStream = writeSdfStream();
            peConfigStream = writePeConfigStream();
            
            // flush cache before attempting to import
            flushContent();
            
            // choose streams to load content based on provided or generated content
            InputStream sdfStreamToUse = sdfStream;
            // use imported stream if available
            if (importingSolution.getSdfStream() != null) {
                // The imported stream replaces the snapshot only for this part; the snapshot
                // stream is still closed in the finally block.
                sdfStreamToUse = importingSolution.getSdfStream();
            }
            
            InputStream peConfigStreamToUse = peConfigStream;
            // use imported stream if available
            if (importingSolution.getPeConfigStream() != null) {
                peConfigStreamToUse = importingSolution.getPeConfigStream();
            }
            
            // load content from streams
            loadSdfContentFromStream(sdfStreamToUse);
            // Loaded after the SDF, so initPEConfig uses the newly loaded SolutionType: the
            // application space, roster and Inbox field are checked or created under the imported
            // solution name.
            loadPeConfigContentFromStream(peConfigStreamToUse);
        }
        finally {
            // The caller's streams are closed through the container. If loading fails after
            // flushContent, the wrapper may hold no content or only the SDF.
            importingSolution.close();
            safeClose(sdfStream);
            safeClose(peConfigStream);
        }
    }
    
    public ValidationErrorCollection validate() {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets the name of the solution definition.
     * 
     * @return Name of the solution definition
     */
    public String getName() {
        // loadContent also loads the PE configuration, so even plain SDF getters fail when it
        // cannot be read.
        loadContent();
        return solutionType.getName();
    }
    
    /**
     * Gets the prefix of the solution definition. 
     * 
     * @return The prefix of the solution
     */
    public String getPrefix() {
        loadContent();
        return solutionType.getPrefix();
    }

    /**
     * Sets the description for the solution definition.
     * 
     * @param description The description for the solution definition
     */
    public void setDescription(String description) {
        loadContent();
        solutionType.setDescription(description);
    }
    
    /**
     * Gets the description for the solution definition.
     * 
     * @return The description for the solution definition
     */
    public String getDescription() {
        loadContent();
        return solutionType.getDescription();
    }

    /**
     * Sets the design note for the solution definition.
     * 
     * @param designNote The design note for the solution definition
     */
    public void setDesignNote(String designNote) {
        loadContent();
        solutionType.setDesignNote(designNote);
    }
    
    /**
     * Gets the design note for the solution definition.
     * 
     * @return The design note for the solution definition
     */
    public String getDesignNote() {
        loadContent();
        return solutionType.getDesignNote();
    }

    /**
     * Queue every PE configuration is expected to contain; initInbox and the inbasket methods all
     * look it up by this name.
     */
    private static final String INBOX = "Inbox";
    private static final String SOLUTION_IDENTIFIER_FIELD_NAME = "SolutionIdentifier";
    /**
     * Length used when the SolutionIdentifier field is created on the Inbox queue.
     */
    private static final int SOLUTION_IDENTIFIER_FIELD_LENGTH = 64;
    private static final String F_CASE_TASK = "F_CaseTask";
    private static final String F_CASE_FOLDER = "F_CaseFolder";
    /**
     * One callback context for all subdefinition wrappers. Its calls go back through this
     * instance, so they trigger the same lazy loading.
     */
    private final SubDefinitionContextImpl subDefinitionContext = new SubDefinitionContextImpl();
    private final String solutionName;
    private final PersistenceManager persistenceManager;
    /** SolutionType this wrapper currently represents */
    private SolutionType solutionType;
    /** Model of the PE configuration the solution type is based on */
    private VWSystemConfiguration vwSysConfig;
    /** Icon subdefinition */
    private IconDefinition iconDefinition;
    /** Personal inbasket subdefinition */
    private InbasketDefinition personalInbasketDefinition;
    /** Properties collection subdefinition */
    private DesignImplBridgeIn.DesignPropertyTemplateDefinitionsCollection designPropertyTemplateDefinitionsCollection;
    /** Cases collection subdefinition */
    private CaseTypeDefinitionsCollection caseTypeDefinitionsCollection;

    /**
     * Returns an {@link IconDefinition} wrapper that represents the icon of the solution definition.
     * <p>
     * This operation will load the contained {@link SolutionType} object if not already
     * initialized.</p>
     * 
     * @return The icon subdefinition wrapper for this solution definition
     */
    public IconDefinition getIconDefinition() {
        loadContent();
            
        // ensure icon definition wrapper initialized
        if (iconDefinition == null) {
            // Built once and cached until flushContent clears it.
            iconDefinition = IconDefinition.wrapSdfIcon(solutionType);
        }
        
        return iconDefinition;
    }

    /**
     * Returns an {@link InbasketDefinition} wrapper for the personal inbasket of the solution definition, if it exists.
     * This operation will load the contained {@link VWSystemConfiguration} object if not already
     * initialized.
     * 
     * @return The personal inbasket or null if no personal inbasket is defined
     * @throws IllegalStateException If the Inbox queue cannot be accessed
     */
    public InbasketDefinition getPersonalInbasket() {
        // The cached inbasket wrapper is replaced by a fresh one from the Inbox queue on every
        // call.
        loadExistingPersonalInbasket();
        
        return personalInbasketDefinition;
    }
    
    /**
     * Adds a personal inbasket to a solution definition if it does not exist, or returns the 
     * existing inbasket if it has the specified name.
     * 
     * @param name Desired name of inbasket to add
     * @return Inbasket wrapper object
     * @throws IllegalStateException If an existing personal inbasket has a different name
     */
    public InbasketDefinition addPersonalInbasket(String name) {
        try {
            loadExistingPersonalInbasket();
            
            // An existing inbasket under another name is an error; one with the same name is
            // returned as is.
            if (personalInbasketDefinition != null && !personalInbasketDefinition.getName().equals(name)) {
                throw new IllegalStateException();
            }

            if (personalInbasketDefinition == null) {
                // create a new inbasket
                VWQueueDefinition inboxQueueDef = vwSysConfig.getQueueDefinition(INBOX);
                if (inboxQueueDef == null) {
                    // should be found
                    throw new IllegalStateException();
                }
                // This wrapper stays cached only until the next loadExistingPersonalInbasket call,
                // which rewraps the queue.
                personalInbasketDefinition = InbasketDefinition.wrapNewPEInbasket(inboxQueueDef, name, subDefinitionContext);
            }
            // else wrapped inbasket is of correct name
        }
        catch (VWException vwe) {
            throw new IllegalStateException(vwe);
        }
        
        return personalInbasketDefinition;
    }
    
    private void loadExistingPersonalInbasket() {
        loadContent();
        
        try {
            // A missing Inbox queue is treated as a broken configuration.
            VWQueueDefinition inboxQueueDef = vwSysConfig.getQueueDefinition(INBOX);
            if (inboxQueueDef == null) {
                // should be found
                throw new IllegalStateException();
            }
            // wrap personal inbasket
            personalInbasketDefinition = InbasketDefinition.wrapExistingPEInbasket(inboxQueueDef, subDefinitionContext);
        }
        catch (VWException vwe) {
            throw new IllegalStateException(vwe);
        }
    }
    
    public void removePersonalInbasket() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Gets the collection representing all properties defined for the solution.
     * 
     * <p>
     * This operation will load the solution definition content if not already initialized.
     * 
     * @return Property definition collection
     */
    public PropertyTemplateDefinitionsCollection getPropertyTemplateDefinitionsCollection() {
        loadPropertyTemplateDefinitionsCollection();
        
        // Returns the collection held inside the design wrapper, the same object that wrapper
        // prepares for writing.
        return designPropertyTemplateDefinitionsCollection.propertyTemplateDefinitionsCollection;
    }
    
    public DocumentTypeDefinitionsCollection getDocumentTypeDefinitionsCollection() {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets the collection representing all case type definitions for the solution.
     * <p>
     * This operation will load the {@link SolutionType} 
     * and {@link VWSystemConfiguration} objects if not already initialized.
     * 
     * @return Case type definition collection
     */
    public CaseTypeDefinitionsCollection getCaseTypeDefinitionsCollection() {
        loadContent();
        
        if (caseTypeDefinitionsCollection == null) {
            // Wraps SDF and PE configuration case types together; cached until flushContent.
            caseTypeDefinitionsCollection = CaseTypeDefinitionsCollection.wrapSdfAndPECaseTypes(solutionType, vwSysConfig, subDefinitionContext);
        }
        
        return caseTypeDefinitionsCollection;
    }
    
    public RoleDefinitionsCollection getRoleDefinitionsCollection() {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Prepares in-memory representation for possible writing to managed streams.
     */
    private void prepareToWriteStreams() {
        // Each wrapper is created here if no caller has asked for it yet, so every subdefinition
        // gets its prepare step before the content is serialized.
        getIconDefinition();
        this.iconDefinition.prepareToWriteStreams();
        // The inbasket is rewrapped from the queue; null means there is no personal inbasket, and
        // the prepare step is skipped.
        loadExistingPersonalInbasket();
        if (personalInbasketDefinition != null) {
            personalInbasketDefinition.prepareToWriteStreams();
        }
        loadPropertyTemplateDefinitionsCollection();
        designPropertyTemplateDefinitionsCollection.prepareToWriteStreams();
        getCaseTypeDefinitionsCollection();
        this.caseTypeDefinitionsCollection.prepareToWriteStreams();
    }
    
    private void loadPropertyTemplateDefinitionsCollection() {
        loadContent();
        
        // ensure property definition collection wrapper initialized
        if (designPropertyTemplateDefinitionsCollection == null) {
            DesignImplBridgeIn.DesignPropertyTemplateDefinitionsCollectionClass bridgeClass = PropertiesImplBridgeOut.getDesignPropertyTemplateDefinitionsCollectionClass();
            designPropertyTemplateDefinitionsCollection = bridgeClass.wrapSdfProperties(solutionType, subDefinitionContext);
        }
    }

    /**
     * Shared by new and loaded solutions. It starts from an empty configuration and imports the
     * stream if one is given. It then adds the application space, roster and Inbox field, each
     * only where missing.
     */
    private VWSystemConfiguration initPEConfig(InputStream currentCfg, SolutionType solType) {
        try {
            VWSystemConfiguration initVwSysConfig;
            // load
            initVwSysConfig = new VWSystemConfiguration();
            if (currentCfg != null) {
                initVwSysConfig.importConfig(currentCfg);
            }

            // validate or initialize
            initApplicationSpaceDefinition(initVwSysConfig, solType);
            initRoster(initVwSysConfig, solType);
            initInbox(initVwSysConfig, solType);

            // return
            return initVwSysConfig;
        }
        catch (VWException vwe) {
            throw new IllegalStateException(vwe);
        }
    }

    private VWApplicationSpaceDefinition initApplicationSpaceDefinition(VWSystemConfiguration initVwSysConfig, SolutionType solType) {
        VWApplicationSpaceDefinition vwAppSpaceDef;
        try {
            // Keyed by the name inside the SolutionType, not by the name passed to the
            // constructor.
            vwAppSpaceDef = initVwSysConfig.getApplicationSpaceDefinition(solType.getName());
            if (vwAppSpaceDef == null) {
                vwAppSpaceDef = initVwSysConfig.createApplicationSpaceDefinition(solType.getName());
            }
        }
        catch (VWException vwe) {
            throw new IllegalStateException(vwe);
        }
        return vwAppSpaceDef;
    }
    
    private VWRosterDefinition initRoster(VWSystemConfiguration initVwSysConfig, SolutionType solType) {
        VWRosterDefinition vwRosterDef;
        try {
            // The roster is looked up and created under the name SafeName derives from the
            // solution name.
            String rosterName = SafeName.getRosterName(solType.getName());
            vwRosterDef = initVwSysConfig.getRosterDefinition(rosterName);
            if (vwRosterDef == null) {
                vwRosterDef = initVwSysConfig.createRosterDefinition(rosterName);
            }
            // Both case fields are created with the same arguments when missing; fields that
            // already exist are left as they are.
            VWExposedFieldDefinition taskFieldDef = vwRosterDef.getField(F_CASE_TASK);
            if (taskFieldDef == null) {
                taskFieldDef = vwRosterDef.createFieldDefinition(F_CASE_TASK, 512, 0);
            }
            VWExposedFieldDefinition folderFieldDef = vwRosterDef.getField(F_CASE_FOLDER);
            if (folderFieldDef == null) {
                folderFieldDef = vwRosterDef.createFieldDefinition(F_CASE_FOLDER, 512, 0);
            }
        }
        catch (VWException vwe) {
            throw new IllegalStateException(vwe);
        }
        return vwRosterDef;
    }
    
    private VWQueueDefinition initInbox(VWSystemConfiguration initVwSysConfig, SolutionType solType) {
        VWQueueDefinition inboxQueueDef;
        try {
            // The Inbox queue must already exist; only its SolutionIdentifier field is added when
            // missing.
            inboxQueueDef = initVwSysConfig.getQueueDefinition(INBOX);
            VWExposedFieldDefinition solIdentField = inboxQueueDef.getField(SOLUTION_IDENTIFIER_FIELD_NAME);
            if (solIdentField == null) {
                solIdentField = inboxQueueDef.createFieldDefinition(SOLUTION_IDENTIFIER_FIELD_NAME, 2, SOLUTION_IDENTIFIER_FIELD_LENGTH);
            }
        }
        catch (VWException vwe) {
            throw new IllegalStateException(vwe);
        }
        return inboxQueueDef;
    }

    /**
     * Linear search that returns the first template whose unique name matches exactly, or null
     * when none does.
     */
    private PropertyTemplateDefinition findPropertyTemplateDefinition(String uniqueName) {
        loadPropertyTemplateDefinitionsCollection();

        PropertyTemplateDefinition foundDef = null;
        // find the final wrapper for the property definition
        Iterator<PropertyTemplateDefinition> it = designPropertyTemplateDefinitionsCollection.propertyTemplateDefinitionsCollection.iterator();
        while (it.hasNext()) {
            PropertyTemplateDefinition propTemplDef = it.next();
            if (propTemplDef.getUniqueName().equals(uniqueName)) {
                foundDef = propTemplDef;
                break;
            }
        }
        
        return foundDef;
    }

    /**
     * Context for the inbasket, case type and property collections; every method delegates to the
     * outer instance.
     */
    private class SubDefinitionContextImpl implements InbasketDefinition.InbasketContext, CaseTypeDefinitionsCollection.CaseTypesCollectionContext, DesignImplBridgeIn.DesignPropertyTemplatesCollectionContext {

        public String getSolutionName() {
            return SolutionDefinition.this.getName();
        }
        
        public String getSolutionPrefix() {
            return SolutionDefinition.this.getPrefix();
        }

        public PropertyTemplateDefinition findPropertyTemplateDefinition(String uniqueName) {
            return SolutionDefinition.this.findPropertyTemplateDefinition(uniqueName);
        }
        
        public void fixupCommonReferencesFromTypeChange(PropertyTemplateDefinition newPropTempl) {
            SolutionDefinition.this.fixupCommonReferencesFromPropertyTypeChange(newPropTempl);
        }
        
        public PersistenceManager getPersistenceManager() {
            return persistenceManager;
        }
        
    }

    private void fixupCommonReferencesFromPropertyTypeChange(PropertyTemplateDefinition newPropTempl) {
        // Wraps the case types if not yet done, loading content as needed, before passing on the
        // property type change.
        CaseTypeDefinitionsCollection caseTypeDefs = getCaseTypeDefinitionsCollection();
        caseTypeDefs.fixupReferencesFromPropertyTypeChange(newPropTempl);
    }
}
