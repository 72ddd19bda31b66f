/*
 * Copies a case solution, or prepares a solution or template for conversion, inside one design
 * object store. It loads the source solution definition (SDF) into an in-memory model through
 * SolutionDefinitionReader, rewrites the prefixes and IDs in that model, and writes a new solution
 * folder. That folder holds a new sdf.xml, the XPDL and PE configuration documents, pages, rules,
 * views, a lock-control object and draft-area objects. Each step relies on fields set by the step
 * before: an initiate method loads and validates, copy() rewrites the model and workflow content,
 * postValidate() checks the result against the workflow system, and commitCopy() writes everything
 * and links the project area. Static helpers validate names and prefixes, rename prefixed
 * identifiers, and create documents and folders. Other instance methods move solution folders
 * between the Solutions and Solution Templates folders and delete page documents.
 */
package com.ibm.casemgmt.intgimpl.designos;

import com.filenet.api.admin.StoragePolicy;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.ReferentialContainmentRelationshipSet;
import com.filenet.api.collection.StoragePolicySet;
import com.filenet.api.collection.VersionableSet;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.EngineObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectReference;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.core.Versionable;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.acm.icmbuilder.api.locking.LockUnlockUtils;
import com.ibm.casemgmt.api.admin.SolutionAssistantService;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.CaseMgmtConstants;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.ConnectionDefinitionCallCache;
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.reinitos.ObjectStoreReinitStatus;
import com.ibm.casemgmt.lifecycle.DocumentDetails;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypesType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ChoiceListDefinitionsType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ContentType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ObjectFactory;
import com.ibm.xmlns.prod.ecm.acm.sdf.ObjectTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ObjectTypesType;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyDefinitionsType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TypeDefinitionsType;
import com.ibm.xmlns.prod.ecm.cmis.caseextensions.FromTemplate;

import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWSystemConfiguration;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.oasis_open.docs.ns.cmis.core._200908.CmisTypeDefinitionType;

public class SolutionBuilder
{
    /**
     * Shared logger used only for info and throwing traces; no branch in this class depends on it.
     */
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    /**
     * Minimum length for new solution prefixes.
     */
    private static final int SOL_PREFIX_MINLEN = 2;

    /**
     * Maximum length for new solution prefixes.
     */
    private static final int SOL_PREFIX_MAXLEN = 5;

    /**
     * Upper bound checked in validateNewSolutionName: a 64-character name passes, and a
     * 65-character name is rejected with the A0445E message.
     */
    private static final int SOL_NAME_MAXLEN = 64;

    /**
     * Supported version of the solution for all the operations
     */
    private static final String SUPPORTED_VERSION = "22.0.2";

    /**
     * Selects where the source is loaded from and how it is copied. CREATE_FROM_TEMPLATE and
     * CONVERT_TEMPLATE read from the Solution Templates folder and the others from Solutions.
     * COPY_SOLUTION forces pceReuse to false. CREATE_FROM_TEMPLATE skips the lock check and tags
     * document and business object types with FromTemplate.
     */
    public enum
    OperationType{
        CREATE_FROM_TEMPLATE,
        COPY_SOLUTION,
        CONVERT_SOLUTION,
        CONVERT_TEMPLATE,
        CREATE_NEW_SOLUTION,
        UPDATE_SOLUTION,
    };

    /**
     * Design object store that every fetch, create, query and filing in this builder runs against.
     */
    private ObjectStoreReference designObjStore;

    /**
     * Name of the source solution or template, fixed at construction. It is used to build the
     * source folder path, find the project area, check locks and name the folders to move or clean
     * up.
     */
    private String currSolutionName;
    /**
     * Prefix read from the source SDF, passed as oldPrefix to every replacePrefix call. It is set
     * only by establishCurrentSolution, its snapshot variant and reLoadSolution, so renaming must
     * happen after one of them.
     */
    private String currSolPrefix;

    /**
     * Path of the source solution folder, set when the source is loaded. Pages, rules, views,
     * draft areas, extra artifacts and the copied folder properties are all read from here.
     */
    private String solutionFolderNameFullPath;

    /**
     * Reader holding the loaded source SDF and its document metadata (class, title, mime type,
     * version), and answering whether a solution name already exists.
     */
    private SolutionDefinitionReader solutionDefReader;

    /**
     * Operation recorded by initiateCopy. It later decides whether the lock check runs, whether
     * postValidate validates, and how commitCopy links the project area.
     */
    private OperationType currOpType;
    /**
     * Starts as the SDF model loaded from the source; performCopy edits it in place into the new
     * solution's definition. The updaters, the XPDL builders and getSdfContent all see the same
     * object, so validation after copy() sees the rewritten model.
     */
    private SolutionType newSolution;

    /**
     * New solution name, description and prefix. They are set by initiateCopy or
     * validateNewSolutionName and written into the SDF by setSolutionLevelSdfFields.
     */
    private String newSolName;
    private String newSolPrefix;
    private String newSolDescription;

    /**
     * Helpers that rewrite choice lists, properties, PE configuration and XPDL, and copy
     * documents. The first three capture currSolPrefix and newSolPrefix at construction, which is
     * why rebuildUpdaters recreates them when the prefix changes.
     */
    private ChoiceListUpdater choiceListUpdater;
    private PropertiesUpdater propertiesUpdater;
    private PEConfigBuilder peConfigBuilder;
    private XPDLBuilder xpdlBuilder;
    private XPDLBuilder globalXpdlBuilder;
    private CEArtifactCopier artifactCopier;

    /**
     * Path of the folder created for the new solution. It stays null until makeNewSolutionFolder
     * succeeds, so every copy step after saveNCheckInFiles depends on that call having run first.
     */
    private String newSolutionFolderNameFullPath;
    /**
     * Folder returned by makeNewSolutionFolder. copyOtherArtifacts and its snapshot variant copy
     * only when this is non-null.
     */
    private Folder newSolutionFolder = null ;
    /**
     * When true, validateOriginalSolution also checks the extra documents in the source folder,
     * and performFinishCopy copies them.
     */
    private boolean copyExternalContent;
    /**
     * Set to true by checkSolutionLocked when the source has locks, and cleared by each load.
     * reLoadSolution does nothing while it is false.
     */
    private boolean bSolReloadRequired;
    /**
     * Guards the one-time load of the source SDF. The initiate methods set it after loading;
     * validateNewSolutionName(String, boolean) loads without setting it.
     */
    private boolean bInitialized;
    /**
     * Reuse options taken from the service. When a flag is true, the matching SDF entries are
     * cleared or keep their names instead of being cloned under the new prefix.
     */
    private boolean reuseProperties;
    private boolean reuseDocTypes;

    /**
     * Also disables the business object renaming branch in updateBusinessObjects, so with this
     * flag set no entries are added to clonedArtifactsMap.
     */
    private boolean reuseBOTypes;

    /**
     * Snapshot selection. When non-null and non-empty, each artifact is copied at the document
     * version listed for its version series, and artifacts that are not listed are skipped.
     */
    private List<DocumentDetails> documentsInfo;
    /**
     * Instance-level retry counters for the two folder moves when an E_OBJECT_MODIFIED conflict
     * occurs; they count across calls on the same builder.
     */
    private int retryMoveSolutionTemplateFolderToSolutions = 0;
    private int retryMoveSolutionFolderToTemplate = 0;
    /**
     * Mapping taken from the service and passed unchanged to CaseTypeBuilder.updateSdfCaseTypes.
     */
    private Map<String, String> oneBPMIdMapping;

    /**
     * Keyed by the original business object type ID. Each value holds externalId, internalName and
     * parentId for the clone. updateBusinessObjects fills it, and the same map object is handed to
     * the choice list, property, case type and PE config updaters.
     */
    private Map<String,HashMap<String,String>> clonedArtifactsMap = new HashMap<String,HashMap<String,String>>();

    /**
     * Only copies the options from the service; nothing is read from the object store until an
     * initiate method or validateNewSolutionName runs.
     */
    public SolutionBuilder(ObjectStoreReference designOS, String solName, SolutionAssistantService sa)
    {
        designObjStore = designOS;
        currSolutionName = solName;
        bInitialized= false;
        reuseProperties =sa.getReuseProperty();
        reuseDocTypes = sa.getReuseDocType();
        copyExternalContent = sa.getCopyExternalContent();
        reuseBOTypes = sa.getRBOTypes();
        documentsInfo = sa.getDocumentInfo();
        oneBPMIdMapping= sa.getOneBPMIdMappingInfo();
    }

    /**
     * Prepares and validates a copy of the current solution.
     *
     * @param newName name of the new solution
     * @param solPrefix prefix of the new solution
     * @param newDescription description of the new solution
     * @param opType operation type
     * @param intType integration type of the new solution
     * @param projectArea project area name, or null to use the one of the current solution
     * @param skipValidation true to skip the validation of the original solution
     */
    public void initiateCopy(String newName, String solPrefix, String newDescription,
            OperationType opType,
            IntegrationType intType,
            String projectArea, boolean skipValidation){

        // First check if a re-init is already in progress for the project area of the current solution.
        // If so, stop the copy operation now. We do this before any initialization work takes place so we can avoid leaving
        // something in a partial state.
        if (projectArea == null) {
            // With no explicit area, the project area is taken from the CmAcmProjectArea property
            // of the source folder under the Solutions path, using the Name of its released
            // version.
            EngineObject projectAreaVersionSeries = getSolutionProjectArea(currSolutionName);

            if (projectAreaVersionSeries != null) {

                EngineObject projectAreaObj = (EngineObject)projectAreaVersionSeries.getProperties().getObjectValue("ReleasedVersion");
                if(projectAreaObj != null) {

                    projectArea = projectAreaObj.getProperties().getStringValue("Name");
                }
            }

        }

        // Runs before any builder state is touched, so a rejected copy leaves the fields from a
        // previous initiate call unchanged.
        if (projectArea != null && checkReinitInProgress(designObjStore, projectArea)) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0524E.OPERATION_CANNOT_BE_COMPLETED_REINIT_IN_PROGRESS");
        }

        // The new prefix is stored before initialize so that the first load builds the updaters
        // with it; on later calls rebuildUpdaters picks it up instead.
        newSolPrefix = solPrefix;
        newSolDescription = newDescription;
        currOpType = opType;

        newSolName = newName;
        // The original SDF is loaded only once per builder. Later calls refresh the new name,
        // prefix and description, rebuild the prefix-dependent updaters and validate again.
        if (!bInitialized)
        {
            // A non-empty documentsInfo selects snapshot loading, which reads the SDF version
            // listed there instead of the current one.
            if (null != documentsInfo && 0 != documentsInfo.size())
                initializeForSnapshot(currSolutionName, currOpType);
            else
                initialize(currSolutionName, currOpType);
            bInitialized= true;
        }
        else
            rebuildUpdaters();

        // The integration type is checked only when a project area is known, explicit or derived,
        // because the comparison needs that area's type.
        if (projectArea != null) {
            validateIntegrationType(intType, projectArea);
        }

        // The checks run in a fixed order (version, name, prefix, locks, original solution), and
        // the first failure throws, so later checks never run for a bad name.
        validateSolutionVersion();

        validateNewSolutionName();

        validateNewPrefix();

        // Snapshot copies skip the lock check because they copy pinned versions rather than the
        // current ones.
        if (null == documentsInfo || 0 == documentsInfo.size())
            checkSolutionLocked();
        // When validation runs, the same resolved projectArea is used to open the workflow session
        // for the queue merge.
        if (skipValidation == false)
            validateOriginalSolution(projectArea);
    }

    /**
     * Loads the source from Solutions, then checks locks and optionally validates. Unlike
     * initiateCopy, it sets no new name or prefix and does no reinitialization or version check.
     */
    public void initiateConvertSolution(boolean skipValidation)
    {
        if (!bInitialized)
        {
            initialize(currSolutionName, OperationType.CONVERT_SOLUTION);
            bInitialized= true;
        }
        checkSolutionLocked();
        if (skipValidation == false)
            validateOriginalSolution();
    }
    
    /**
     * Only loads the source from the Solution Templates folder; no lock check or validation runs.
     */
    public void initiateConvertTemplate()
    {
        if (!bInitialized)
        {
            initialize(currSolutionName, OperationType.CONVERT_TEMPLATE);   
            bInitialized= true;
        }
    }
    
    /*
     * Do the actual copy
     */
    public void copy(OperationType opType, boolean pceReuse, String projectArea){
        // Uses the name, prefix and description stored by initiateCopy, so it must follow a
        // successful initiateCopy.
        performCopy(newSolName, newSolPrefix, newSolDescription, opType, pceReuse, projectArea);
    }

    /**
     * Validates against the copied PE configuration that copy() produced, so it has to run after
     * copy() and before commitCopy.
     */
    public void postValidate(String projectArea){
        if (currOpType != OperationType.CONVERT_SOLUTION)
            validateNewSolution(projectArea);
    }
    /**
     * Writes the new solution and then links it to a project area. For template-based creation the
     * link is made through the connection definition; otherwise the new folder reuses the source
     * folder's project area.
     */
    public void commitCopy(String projectArea, boolean pceReuse, IntegrationType intType){

        // This runs first because the project area update below fetches the new folder by path,
        // and that folder exists only after this call.
        performFinishCopy(pceReuse, intType);
        // For copies the link uses the source solution's CmAcmProjectArea. If the source has none,
        // the new folder is left without a project area.
        if (currOpType != OperationType.CREATE_FROM_TEMPLATE)
        {
            /*update project area*/
            EngineObject projectAreaVersionSeries = getSolutionProjectArea(currSolutionName);
            if (projectAreaVersionSeries != null)
                updateSolutionProjectArea(designObjStore, newSolName, projectAreaVersionSeries, false);
        }
        else{
            // Update Connection Definition Document with new solution's project area
            if (projectArea != null && projectArea.length() > 0) {

                // The connection definition for the chosen area is pointed at the newly created
                // solution folder, then the cached call is reset.
                ConnectionDefinitionCallCache cdCacheCall = ConnectionDefinitionCallCache.getInstance(designObjStore, projectArea);
                ConnectionDefinitionDocument connDefDoc = cdCacheCall.getConnectionDefinitionDocument();
                String solutionFolderPath = "/IBM Case Manager/Solutions" + "/" + newSolName;
                // The local variable hides the field of the same name; the field set by
                // makeNewSolutionFolder is not changed here.
                Folder newSolutionFolder = getSolutionFolder(solutionFolderPath);
                connDefDoc.setSolutionProjectArea(newSolutionFolder);
                cdCacheCall.reset();
            }
        }
    }

    /* Reloads the solution (ie, the sdf artifact) from the object store.
     * Used when the solution artifact has been modified directly in the CE.
     */
    public void reLoadSolution()
    {
        // Reloads only after checkSolutionLocked has flagged the source. The reader's own solution
        // name is used, and the template or solution path is chosen by the recorded operation.
        if (bSolReloadRequired && solutionDefReader != null)
        {
            String currSolName = solutionDefReader.getCurrentSolutionName();
            solutionDefReader = null;
            if (currOpType == OperationType.CREATE_FROM_TEMPLATE )
                solutionDefReader = SolutionDefinitionReader.loadSolutionDefinitionFromTemplate(designObjStore, currSolName);
            else
                solutionDefReader = SolutionDefinitionReader.loadSolutionDefinitionFromSolution(designObjStore, currSolName);
            // The reloaded model replaces any in-place edits. The updaters and both XPDL builders
            // are rebuilt on it, while artifactCopier is kept.
            newSolution = solutionDefReader.getSolution();
            currSolPrefix= solutionDefReader.getCurrentPrefix();
            rebuildUpdaters();
            xpdlBuilder= new XPDLBuilder(designObjStore, newSolution);
            globalXpdlBuilder= new XPDLBuilder(designObjStore, newSolution);
            bSolReloadRequired = false;
        }
    }

    /**
     * Recreates the three prefix-dependent helpers so a changed currSolPrefix or newSolPrefix
     * takes effect. The reader, the model and the XPDL builders are left as they are.
     */
    private void rebuildUpdaters()
    {
        choiceListUpdater= new ChoiceListUpdater(reuseProperties, currSolPrefix, newSolPrefix);
        propertiesUpdater = new PropertiesUpdater(reuseProperties, reuseBOTypes, currSolPrefix,
                newSolPrefix);
        peConfigBuilder= new PEConfigBuilder(designObjStore, currSolPrefix, newSolPrefix, currSolutionName,
                reuseProperties, newSolution);
    }

    /**
     * Checks the source solution for locks under the caller's identity. Template creation is
     * exempt. A lock sets bSolReloadRequired and throws A0259E; any other failure is rethrown as a
     * RuntimeException.
     */
    private void checkSolutionLocked()
    {
        if (currOpType != OperationType.CREATE_FROM_TEMPLATE )
        {
            try
            {
                // The user name stays empty when there is no subject or principal; otherwise the
                // first principal's name is used.
                String username = "";
                Subject authSubj = UserContext.get().getSubject();
                if (authSubj != null && authSubj.getPrincipals() != null)
                {
                    Iterator<Principal> it = authSubj.getPrincipals().iterator(); 
                    if (it.hasNext())
                    {
                        Principal p = it.next();
                        username = p.getName();
                    } 
                }
                LockUnlockUtils lul = new LockUnlockUtils(username, designObjStore.getFetchlessCEObject(), currSolutionName, null);
                // A lock of any kind blocks the copy. The flag is set before throwing so that
                // reLoadSolution will reload.
                if (lul.hasAnyLocks())
                {
                    bSolReloadRequired = true;
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0259E.SOLUTION_LOCKED", currSolutionName);
                }
            } catch (Exception e)
            {
                // The A0259E exception thrown inside the try lands here and passes through
                // unchanged; other failures are wrapped with their message.
                if (e instanceof CaseMgmtException)
                    throw (CaseMgmtException)e;
                else
                    throw new RuntimeException(e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * Loads the current version of the source and builds all helpers on the shared model. Both
     * XPDL builders get the same newSolution, so their edits land in one SDF.
     */
    private void initialize(String currSolName, OperationType opType)
    {
        establishCurrentSolution(currSolName, opType);

        choiceListUpdater= new ChoiceListUpdater(reuseProperties, currSolPrefix, newSolPrefix);
        propertiesUpdater = new PropertiesUpdater(reuseProperties, reuseBOTypes, currSolPrefix,
                newSolPrefix);
        peConfigBuilder= new PEConfigBuilder(designObjStore, currSolPrefix, newSolPrefix, currSolutionName,
                reuseProperties, newSolution);
        xpdlBuilder= new XPDLBuilder(designObjStore, newSolution);
        globalXpdlBuilder= new XPDLBuilder(designObjStore, newSolution);
        artifactCopier= new CEArtifactCopier(designObjStore);
    }

    /**
     * Same as initialize, except the reader loads the SDF versions selected in documentsInfo.
     */
    private void initializeForSnapshot(String currSolName, OperationType opType)
    {
        establishCurrentSolutionForSnapshot(currSolName, opType, documentsInfo);

        choiceListUpdater= new ChoiceListUpdater(reuseProperties, currSolPrefix, newSolPrefix);
        propertiesUpdater = new PropertiesUpdater(reuseProperties, reuseBOTypes, currSolPrefix,
                newSolPrefix);
        peConfigBuilder= new PEConfigBuilder(designObjStore, currSolPrefix, newSolPrefix, currSolutionName,
                reuseProperties, newSolution);
        xpdlBuilder= new XPDLBuilder(designObjStore, newSolution);
        globalXpdlBuilder= new XPDLBuilder(designObjStore, newSolution);
        artifactCopier= new CEArtifactCopier(designObjStore);
    }

    /**
     * Do the actual work of copying the solution. The remaining work is done by
     * performFinishCopy()
     */
    private void performCopy(String newName, String newPrefix, String newDescription, OperationType opType, boolean pceReuse, String projectArea){

        // For COPY_SOLUTION, pceReuse is forced to false, so every name gets the new prefix and
        // types get new IDs.
        if (opType == OperationType.COPY_SOLUTION)
            pceReuse = false;

        // The values are reassigned here because copy() passes the stored fields back in; these
        // assignments matter only if another caller passes different values.
        newSolPrefix = newPrefix;
        newSolDescription = newDescription;
        newSolName = newName;

        // The name, prefix and description go into the SDF first; prefix replacement then works on
        // the item lists.
        setSolutionLevelSdfFields(projectArea);

        // Runs before the XPDL update so clonedArtifactsMap is already filled when
        // peConfigBuilder.updatePeConfig receives it below.
        replacePrefixesInSdf(opType, pceReuse);

        // Load the xpdl and pe config file contents
        if (null != documentsInfo && 0 != documentsInfo.size()) {
            // Snapshot mode loads the listed versions of the workflow files; otherwise the current
            // documents are loaded.
            xpdlBuilder.loadXpdlFilesForSnapshot(documentsInfo);
            globalXpdlBuilder.loadGlobalXpdlFilesForSnapshot(documentsInfo);
            peConfigBuilder.loadPEConfigFileForSnapshot(documentsInfo);
        }
        else{

            xpdlBuilder.loadXpdlFiles();
            globalXpdlBuilder.loadGlobalXpdlFiles();
            peConfigBuilder.loadPEConfigFile();
        }
        // Find and replace strings in the xpdl for the new solution
        xpdlBuilder.updateXpdlFiles(currSolutionName, currSolPrefix, newSolName, newPrefix, reuseProperties, pceReuse );
        globalXpdlBuilder.updateXpdlFiles(currSolutionName, currSolPrefix, newSolName, newPrefix, reuseProperties, pceReuse );
        // By now clonedArtifactsMap holds the business object entries created in
        // replacePrefixesInSdf, so the PE configuration can use the same new IDs and names.
        peConfigBuilder.updatePeConfig(pceReuse, clonedArtifactsMap);
    }

    /**
     * Completes the copy operation performed by performCopy().
     */
    private void performFinishCopy(boolean pceReuse, IntegrationType intType)
    {
        // The new folder is created inside this call, and the page, rule, view, lock and draft
        // steps below all file into its path.
        saveNCheckInFiles(pceReuse && currOpType != OperationType.COPY_SOLUTION, intType);
      // saveNCheckInFiles gets the same override, so for COPY_SOLUTION the new folder's
      // CmAcmPreserveIdentifier is false, as are the rules, views and draft areas below.
      if (currOpType == OperationType.COPY_SOLUTION){
            // Overrides only the local parameter, so the rules, views and draft areas below rename
            // just as saveNCheckInFiles did.
            pceReuse = false;
        }
        // copy pages, rules and views into the new solution folder
        if (null != documentsInfo && 0 != documentsInfo.size()) {
            // In snapshot mode each source document is swapped for the version listed in
            // documentsInfo, and documents that are not listed are skipped.
            copyPagesForSnapshot();
            copyRulesForSnapshot(pceReuse);
            copyViewsForSnapshot(pceReuse);
            if (copyExternalContent)
                copyOtherArtifactsForSnapshot();
        }
        else {
            copyPages();
            copyRules(pceReuse);
            copyViews(pceReuse);
            // optionally copy all other artifacts
            if (copyExternalContent)
                copyOtherArtifacts();
        }
        // Locks and draft areas are created last, once all content is in the new folder.
        createSolutionLocks();
        createDraftsAreaObjects(pceReuse);

    }

    /* Internal method to establish the solution object and the function necessary to move through
     * the data model...
     */
    private void
    establishCurrentSolution(String solutionName, OperationType opType)
    {
        // load up the solution (by name) from the Solutions or Solution Templates folder depending on the operation type
        if (opType == OperationType.CREATE_FROM_TEMPLATE || opType == OperationType.CONVERT_TEMPLATE )
        {
            // The path chosen here is where later copy and validation steps read the source from.
            solutionFolderNameFullPath = "/IBM Case Manager/Solution Templates" + "/" + solutionName;
            solutionDefReader = SolutionDefinitionReader.loadSolutionDefinitionFromTemplate(designObjStore, solutionName);
        } else {
            solutionFolderNameFullPath = "/IBM Case Manager/Solutions" + "/" + solutionName;
            solutionDefReader = SolutionDefinitionReader.loadSolutionDefinitionFromSolution(designObjStore, solutionName);
        }
        // A fresh load clears the reload flag, so reLoadSolution does nothing until a lock is
        // found again.
        bSolReloadRequired = false;

        // currSolPrefix comes from the source SDF, not from the folder, and is the old prefix for
        // all renaming.
        newSolution = solutionDefReader.getSolution();
        currSolPrefix= solutionDefReader.getCurrentPrefix();
    }
    /**
     * Snapshot counterpart of establishCurrentSolution: same path choice, but the reader loads the
     * SDF version listed in documentsInfo.
     */
    private void
    establishCurrentSolutionForSnapshot(String solutionName, OperationType opType, List<DocumentDetails> documentsInfo)
    {
        // load up the solution (by name) from the Solutions or Solution Templates folder depending on the operation type
        if (opType == OperationType.CREATE_FROM_TEMPLATE || opType == OperationType.CONVERT_TEMPLATE )
        {
            solutionFolderNameFullPath = "/IBM Case Manager/Solution Templates" + "/" + solutionName;
            solutionDefReader = SolutionDefinitionReader.loadSolutionDefinitionFromTemplateForSnapshot(designObjStore, solutionName, documentsInfo);
        } else {
            solutionFolderNameFullPath = "/IBM Case Manager/Solutions" + "/" + solutionName;
            solutionDefReader = SolutionDefinitionReader.loadSolutionDefinitionFromSolutionForSnapshot(designObjStore, solutionName, documentsInfo);
        }
        bSolReloadRequired = false;

        newSolution = solutionDefReader.getSolution();
        currSolPrefix= solutionDefReader.getCurrentPrefix();
    }
    /**
     * Writes the new description, name and prefix into the in-memory SDF; projectArea is not used.
     */
    private void
    setSolutionLevelSdfFields(String projectArea) {
        CaseMgmtLogger.info(logger, "setSolutionLevelSdfFields");
        newSolution.setDescription(newSolDescription);
        newSolution.setName(newSolName);
        newSolution.setPrefix(newSolPrefix);
    }

    /**
     * Order matters: the folder must exist before anything is filed into it, and the SDF is
     * serialized last so it holds the IDs written by replaceIdsInSdf after the XPDL and PE
     * configuration are checked in.
     */
    private void
    saveNCheckInFiles(boolean pceReuse, IntegrationType intType)
    {
        CaseMgmtLogger.info(logger, "saveNCheckInFiles");
        // create the new solution folder and metadata
        newSolutionFolder = makeNewSolutionFolder(pceReuse,intType);
        // check in the xpdl files for the new solution into CE
        checkInXpdlFiles();
        // check in the pe config file for the new solution into CE
        peConfigBuilder.checkInPeConfig(newSolutionFolderNameFullPath);
        replaceIdsInSdf();
        // place the content of our memory-resident solution definition into a new instance of sdf.xml
        checkInNewSdf();
    }

    /**
     * Serializes the current model through the JAXB singleton each time it is called, so the
     * result reflects every edit made so far.
     */
    private String getSdfContent() {
        CaseMgmtLogger.info(logger, "getSdfContent");
        ObjectFactory factory = new ObjectFactory();
        JAXBSingleton js = JAXBSingleton.getSingleton();
        return js.getContentAsAString(factory.createSolution(newSolution));

    }

    /**
     * Both the case-level and the global XPDL builders file their documents into the new folder.
     */
    private void checkInXpdlFiles()
    {
         xpdlBuilder.checkInXpdlFiles(newSolutionFolderNameFullPath);
         globalXpdlBuilder.checkInXpdlFiles(newSolutionFolderNameFullPath);
    }

    /**
     * Creates the new sdf.xml in the new folder, reusing the source SDF's document class and mime
     * type. Title and name are both "Solution Definition", and the content comes from the
     * serialized model.
     */
    private void
    checkInNewSdf()
    {
        CaseMgmtLogger.info(logger, "checkInNewSdf");
        CaseMgmtLogger.info(logger, "New class :" + solutionDefReader.getSdfClassName());
        CaseMgmtLogger.info(logger, "New title :" + solutionDefReader.getSdfTitle());
        CaseMgmtLogger.info(logger, "New name :" + newSolName);
        CaseMgmtLogger.info(logger, "New mime-type :" + solutionDefReader.getSdfMimeType());
        Document newSdfDocument = createDocument( designObjStore, newSolutionFolderNameFullPath,
                solutionDefReader.getSdfClassName(),
                "Solution Definition",
                "Solution Definition", "sdf.xml",
                solutionDefReader.getSdfMimeType(), getSdfContent(), null);
        CaseMgmtLogger.info(logger, "Created new document :" + newSdfDocument.get_Name());
    }

    /**
     * Both XPDL builders and the PE configuration builder write their identifiers into the shared
     * SDF model.
     */
    private void replaceIdsInSdf() {
        CaseMgmtLogger.info(logger, "replaceXpdlAndPeIdsInSdf");
        xpdlBuilder.replaceXpdlIdsInSdf();
        globalXpdlBuilder.replaceGlobalXpdlIdsInSdf();
        peConfigBuilder.replacePeConfigIdInSdf();
    }

    // Updates the SDF with the new prefixes for all the objects for the new solution.
    // Also assigns defaults to fields not needed for the new solution.
    private void
    replacePrefixesInSdf(OperationType opType, boolean pceReuse) 
    {
        // Items are processed in a fixed order: choice lists, properties, document types, business
        // objects, case types. The case types are updated last, after clonedArtifactsMap has been
        // filled.
        CaseMgmtLogger.info(logger, "findAndReplaceValues");

        // Update choice list and properties
        ChoiceListDefinitionsType choiceLists = newSolution.getChoiceLists();
        // The same map object is passed to each updater, so entries added later by
        // updateBusinessObjects are visible to them.
        choiceListUpdater.setClonedCaseArtifacts(getClonedCaseArtifactsMapping());
        choiceListUpdater.initializeAndUpdateSolutionChoiceLists(choiceLists, pceReuse);
        PropertyDefinitionsType props = newSolution.getProperties();
        propertiesUpdater.setClonedCaseArtifacts(getClonedCaseArtifactsMapping());
        propertiesUpdater.initializeAndUpdateSolutionProperties(props, opType, pceReuse);

        // Update doc types
        TypeDefinitionsType docTypes = newSolution.getTypes();
        // Document types are always present in this path; business objects may be absent, hence
        // the null check below.
        updateDocTypes(docTypes, opType, pceReuse);

        // update business objects
        ObjectTypesType businessObjects = newSolution.getObjectTypes();
        if (businessObjects != null)
            updateBusinessObjects(businessObjects, opType, pceReuse);

        // update case types
        CaseTypesType  cases = newSolution.getCaseTypes();
        // Case types get both prefixes, the reuse flags, the property updater and the filled clone
        // map so their references match the renamed types.
        CaseTypeBuilder.updateSdfCaseTypes(cases, propertiesUpdater, currSolPrefix, newSolPrefix, reuseDocTypes, reuseProperties, opType, pceReuse, oneBPMIdMapping, getClonedCaseArtifactsMapping());
        }

    /**
     * Rewrites each business object type. With reuseBOTypes its definition is stripped so the
     * existing type is used; otherwise, unless pceReuse is set, it is renamed, given a new GUID
     * and recorded in clonedArtifactsMap.
     */
    private void updateBusinessObjects(ObjectTypesType businessObjects, OperationType opType, boolean pceReuse) 
    {
        CaseMgmtLogger.info(logger, "updateBusinessObjects");

        List<ObjectTypeType> objectTypeList = businessObjects.getObjectType();
        for (ObjectTypeType objectType: objectTypeList) {
            // If creating from template, then set cmis:extension tag such that it does not clean up old business objects
            if (opType == OperationType.CREATE_FROM_TEMPLATE) {
                // An existing FromTemplate tag is set to true, otherwise a new one is appended. A
                // null extension list is left alone.
                List<Object> anyList = objectType.getAny();
                if (anyList != null) {
                    Iterator anyIter = anyList.iterator();
                    boolean foundFromTemplateElement = false;
                    while (anyIter.hasNext()) {
                        Object extObj = anyIter.next();
                        if (extObj instanceof FromTemplate) {
                            FromTemplate fromTemplateTag = (FromTemplate)extObj;
                            fromTemplateTag.setValue(true);
                            foundFromTemplateElement = true;
                            break;
                        }
                    }
                    if (false == foundFromTemplateElement) {
                        FromTemplate fromTemplateTag = new FromTemplate(true);
                        anyList.add(fromTemplateTag);
                    }
                }
            }
            // Only types with a non-empty ID are stripped. Setting the ID to "" also makes a
            // second pass skip the type.
            if (reuseBOTypes) {
                // If reusing business object types, then clean up all business object type related entries from sdf
                if (objectType.getId() != null && !objectType.getId().equalsIgnoreCase("")) {
                    objectType.setId("");
                    objectType.setNameProperty(null);
                    objectType.setParentId(null);
                    objectType.setHiddenAsPropertyType(false);
                    PropertyDefinitionsType props = null;
                    if ((props = objectType.getObjectProperties()) != null) {
                        if (props.getPropertyDefinition() != null)
                            propertiesUpdater.removePropDefs(props.getPropertyDefinition());
                        objectType.setObjectProperties(null);
                    }
                }
            } else {
                // If not reusing business objects then create copies using the new solution prefix
                if (objectType!= null && objectType.getId() != null && objectType.getId().length() > 0) {
                    // One map per type; it is stored in clonedArtifactsMap only when the type is
                    // actually cloned.
                    HashMap<String,String> businessObjectUpdateMap = new HashMap<String,String>();
                    // With pceReuse, names and IDs stay as they are and nothing is recorded; only
                    // the earlier template tag may change.
                    if (!pceReuse) {

                        String businessObjectTypeName = objectType.getName();
                        String businessObjectParentId = objectType.getParentId();
                        String businessObjectTitle = objectType.getNameProperty();

                        // In this branch reuseBOTypes is false, so the ternaries call
                        // replacePrefix. It returns null only for null input, so a null result
                        // means the source field was null. Titles keep their value when
                        // reuseProperties is set.
                        String updatedBusinessObjectTypeName = reuseBOTypes ? null :  SolutionBuilder.replacePrefix(businessObjectTypeName, currSolPrefix, newSolPrefix);
                        String updatedBusinessObjectParentId = reuseBOTypes ? null : SolutionBuilder.replacePrefix(businessObjectParentId, currSolPrefix, newSolPrefix);
                        String updatedBusinessObjectTitle = (reuseBOTypes || reuseProperties) ? null : SolutionBuilder.replacePrefix(businessObjectTitle, currSolPrefix, newSolPrefix);

                        // The old ID is the key other updaters use to find the clone's new values.
                        String oldId = objectType.getId();
                        if (updatedBusinessObjectTypeName != null) {
                            objectType.setName(updatedBusinessObjectTypeName);

                            // Example: type "ABC_Invoice" with prefixes ABC to XY becomes
                            // "XY_Invoice" with a fresh GUID, and the map records externalId=GUID
                            // and internalName="XY_Invoice".
                            String newGUID = Id.createId().toString();
                            objectType.setId(newGUID);
                            businessObjectUpdateMap.put("externalId", newGUID);
                            businessObjectUpdateMap.put("internalName", updatedBusinessObjectTypeName);
                        }
                        if (updatedBusinessObjectParentId != null) {
                            objectType.setParentId(updatedBusinessObjectParentId);
                            businessObjectUpdateMap.put("parentId", updatedBusinessObjectParentId);
                        }
                        // A type with a null name still gets an entry, holding only parentId or
                        // nothing.
                        if (clonedArtifactsMap != null)
                            clonedArtifactsMap.put(oldId, businessObjectUpdateMap);

                        if (updatedBusinessObjectTitle != null) 
                            objectType.setNameProperty(updatedBusinessObjectTitle);

                        // Property definitions of the type are renamed under the same rules as the
                        // solution-level properties.
                        if (objectType.getObjectProperties() != null)
                            propertiesUpdater.updatePropDefs(objectType.getObjectProperties().getPropertyDefinition(), opType, pceReuse);
                    }
                }
            }
        }
        CaseMgmtLogger.info(logger, "updateBusinessObjects");
    }

    /**
     * Rewrites each document type definition in place. With reuseDocTypes it clears the ID and
     * removes the property definitions; otherwise it renames, gives new IDs unless pceReuse is
     * set, and updates the property definitions.
     */
    private void updateDocTypes(TypeDefinitionsType docTypes, OperationType opType, boolean pceReuse)
    {
        CaseMgmtLogger.info(logger, "updateDocTypes");
        List<CmisTypeDefinitionType> typesList = docTypes.getTypeDefinition();
        for (CmisTypeDefinitionType t : typesList)
        { 
            // If creating from template, then set cmis:extension tag such that it does not clean up old doc types
            if (opType == OperationType.CREATE_FROM_TEMPLATE) {
                List<Object> anyList = t.getAny();
                if (anyList != null) {
                    Iterator anyIter = anyList.iterator();
                    boolean foundFromTemplateElement = false;
                    while (anyIter.hasNext()) {
                        Object extObj = anyIter.next();
                        if (extObj instanceof FromTemplate) {
                            FromTemplate fromTemplateTag = (FromTemplate)extObj;
                            fromTemplateTag.setValue(true);
                            foundFromTemplateElement = true;
                            break;
                        }
                    }
                    if (false == foundFromTemplateElement) {
                        FromTemplate fromTemplateTag = new FromTemplate(true);
                        anyList.add(fromTemplateTag);
                    }
                }
            }
            // Unlike business objects, every document type is cleared here, whatever its current
            // ID.
            if (reuseDocTypes) {
                // If reusing document types, then clean up all document type related entries from sdf
                t.setId("");
                propertiesUpdater.removePropDefs(t.getPropertyDefinition());
            } else {
                // If not reusing document types then create copies using the new solution prefix
                if (t != null && t.getId() != null && t.getId().length() > 0) {
                    // Example: local name "ABC_Claim" becomes "XY_Claim" with a new GUID, and the
                    // parent ID is renamed the same way. With pceReuse only the property
                    // definitions below are updated.
                    if (!pceReuse) {
                        //create a new GUID for the duplicate docType with a new solution

                        String docLocalName = t.getLocalName();
                        String docParentId = t.getParentId();

                        String updatedDocLocalName = SolutionBuilder.replacePrefix(docLocalName,
                                currSolPrefix, newSolPrefix);
                        String updatedDocParentId = SolutionBuilder.replacePrefix(docParentId,
                                currSolPrefix, newSolPrefix);

                        if (updatedDocLocalName !=null){
                            t.setLocalName(updatedDocLocalName);
                            String newGUID = Id.createId().toString();
                            t.setId(newGUID);
                        }
                        if (updatedDocParentId != null)
                            t.setParentId(updatedDocParentId);   
                    }
                    propertiesUpdater.updatePropDefs(t.getPropertyDefinition(), opType, pceReuse);
                }
            }
        }
    }

    /*
     * Wrapper method for validating the name of a new solution. Initializes the builder from the
     * original solution if needed, since the solutionDefinitionReader works off the original solution.
     */
    public void
    validateNewSolutionName(String newSolutionName, boolean isFromTemplate) {

        // Loads the source so the reader can check name clashes. bInitialized is left unchanged,
        // so a later initiate call still loads again.
        if (!bInitialized)
        {
            initialize(currSolutionName, isFromTemplate ? OperationType.CREATE_FROM_TEMPLATE : OperationType.COPY_SOLUTION);
        }

        newSolName= newSolutionName;
        validateNewSolutionName();
    }

    /**
     * Rejects the stored new name unless it is 1 to 64 characters long, starts with a letter,
     * contains only letters, digits, whitespace or underscores, and is not already used by a
     * solution.
     */
    public void validateNewSolutionName( )
    {
        CaseMgmtLogger.info(logger, "validateNewSolutionName");
        // A null or empty name fails before any other rule, so charAt(0) below is safe.
        if (newSolName == null || newSolName.length() == 0)
        {
            // Message Text - The new solution name that you entered is too short
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0444E.NEW_SOLUTION_NAME_TOO_SHORT");
        } // got to be long enough

        if (newSolName.length() > SOL_NAME_MAXLEN)
        {
            // Message Text - The new solution name that you entered can include at most 64 characters
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0445E.NEW_SOLUTION_NAME_CANNOT_EXCEED_64_CHARS");
        } // can't be too long

        // Character.isLetter accepts any Unicode letter: "Claims 2024" passes, "2024 Claims" fails
        // here.
        if (! Character.isLetter(newSolName.charAt(0)))
        {
            // Message Text - The new solution name that you entered must start with a letter
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0446E.NEW_SOLUTION_NAME_MUST_START_WITH_A_LETTER");
        } // must start with a letter

        // Example: "My_Solution 1" passes, "My-Solution" fails on the hyphen. Whitespace covers
        // tabs as well as spaces.
        for (int i = 0; i < newSolName.length(); i++) {
            if (!Character.isLetterOrDigit(newSolName.charAt(i))) {
                if (Character.isWhitespace(newSolName.charAt(i)) || newSolName.charAt(i) == '_'){
                    // allow a space and an underscore to be part of the new solution name
                }
                else {
                    // Message Text - The new solution name that you entered contains a character that is not allowed.  Only letters and digits are allowed.
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0447E.NEW_SOLUTION_NAME_MUST_BE_ALPHANUMERIC");
                }
            }
        } // for each character
        // The name clash is checked last, through the reader, after all the cheap local checks.
        if (solutionDefReader.solutionNameAlreadyExists(newSolName))
        {
            // Message Text - The solution name that you entered already exists. Enter a different solution name.
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0258E.INVALID_SOLUTION_NAME_ERROR", newSolName);
        }
    }

    /* create a new root solution folder...
     * It will have the same name as the new solution, and will contain the 
     * sdf and the xpdl of the new solution.
     */
    private Folder
    makeNewSolutionFolder(boolean preserveIdentifier, IntegrationType integrationType) {

        // Creates the new solution folder under the Solutions folder, copying the icon URI from
        // the SDF. Engine errors become case management exceptions: an existing name becomes
        // A0258E, and anything else becomes A0254E.
        CaseMgmtLogger.info(logger, "makeNewSolutionFolder");

        // The icon URI stays null when the SDF has no icon, and createSolutionFolder then leaves
        // that property unset.
        String iconUri= null;
        ContentType iconTyp= newSolution.getIcon();
        if (iconTyp != null)
            iconUri= iconTyp.getUri();

        Folder newFolder;
        try {

            FolderReference solutionFolderRef = new FolderReference(designObjStore, "/IBM Case Manager/Solutions");
            solutionFolderRef.fetchOptionalCEObject();

            newFolder= createSolutionFolder(solutionFolderRef, newSolName, newSolution.getDescription(), iconUri,
                    preserveIdentifier, integrationType);
        } catch (EngineRuntimeException ere)
        {
            // E_NOT_UNIQUE means a folder with the new name already exists, so it is reported as
            // an invalid name rather than a creation failure.
            if (ere.getExceptionCode() == ExceptionCode.E_NOT_UNIQUE) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0258E.INVALID_SOLUTION_NAME_ERROR", newSolName); 
            } else {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0254E.ERROR_CREATING_FOLDER", ere, new Object[]{newSolName, ere.getLocalizedMessage()});
            }
        }

        // The path is recorded only after the folder is saved; on failure it keeps its previous
        // value.
        newSolutionFolderNameFullPath= "/IBM Case Manager/Solutions" + "/" + newSolName;
        CaseMgmtLogger.info(logger, "New folder :" + newFolder.get_FolderName());

        return newFolder;
    }

    /**
     * Builds a reference to "<solution path>/Pages" without fetching it; copyPages fetches it and
     * skips the step when it is missing.
     */
    private FolderReference getPagesFolder(String solPathName) {

        String pagesFolderName= solPathName + "/" + "Pages";
        return new FolderReference(designObjStore, pagesFolderName);
    }

    /**
     * Reference to the Views subfolder of the given solution path; nothing is fetched here.
     */
    private FolderReference getViewsFolder(String solPathName) {

        String viewsFolderName= solPathName + "/" + "Views";
        return new FolderReference(designObjStore, viewsFolderName);
    }

    /**
     * Reference to the Rules subfolder of the given solution path; nothing is fetched here.
     */
    private FolderReference getRulesFolder(String solPathName) {

        String pagesFolderName= solPathName + "/" + "Rules";
        return new FolderReference(designObjStore, pagesFolderName);
    }

    /**
     * Copies every page document of the source into a new Pages subfolder, with prefix rewriting
     * done by the copier. If the source has no Pages folder, the new solution gets none. Any
     * failure is wrapped as A0261E.
     */
    private void copyPages() {
        try {
            FolderReference folderRef= getPagesFolder(solutionFolderNameFullPath);
            Folder pagesFolder= folderRef.fetchOptionalCEObject();
            if (pagesFolder == null)
                return;

            FolderReference newSolFolder= new FolderReference(designObjStore, newSolutionFolderNameFullPath);
            Folder newPagesFolder= createSubFolder(newSolFolder, "Pages");

            DocumentSet pagesDocs= pagesFolder.get_ContainedDocuments();
            if (pagesDocs != null)
            {
                Iterator pgIter= pagesDocs.iterator();
                while (pgIter.hasNext())
                {
                    Document page= (Document) pgIter.next();
                    artifactCopier.copyPageDoc(page, new FolderReference(newPagesFolder), currSolPrefix, newSolPrefix);
                }
            }
        } catch (Exception e)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0261E.FAILED_COPYING_PAGES", e, new Object[]{e.getLocalizedMessage()});
        }
    }

    /**
     * For each page, the version series ID is matched against DocumentDetails.getId(), and the
     * version ID from that entry is fetched and copied. Pages whose series is not listed are
     * skipped.
     */
    private void copyPagesForSnapshot() {
        try {
            FolderReference folderRef= getPagesFolder(solutionFolderNameFullPath);
            Folder pagesFolder= folderRef.fetchOptionalCEObject();
            if (pagesFolder == null)
                return;

            FolderReference newSolFolder= new FolderReference(designObjStore, newSolutionFolderNameFullPath);
            Folder newPagesFolder= createSubFolder(newSolFolder, "Pages");

            DocumentSet pagesDocs= pagesFolder.get_ContainedDocuments();
            if (pagesDocs != null)
            {
                Iterator pgIter= pagesDocs.iterator();
                while (pgIter.hasNext())
                {
                    Document curPage= (Document) pgIter.next();
                    String pageVersionSeriesId = curPage.get_VersionSeries().get_Id().toString();
                    Document requiredVersionPage = null;
                    for (DocumentDetails docInfo : documentsInfo) {
                        if (docInfo.getId().equals(pageVersionSeriesId)) {
                            Id docId = new Id(docInfo.getVersion());
                            requiredVersionPage = Factory.Document.fetchInstance(designObjStore.getFetchlessCEObject(), docId, null); 
                            break;
                        }
                    }
                    if (requiredVersionPage != null)
                        artifactCopier.copyPageDoc(requiredVersionPage, new FolderReference(newPagesFolder), currSolPrefix, newSolPrefix);
                }
            }
        } catch (Exception e)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0261E.FAILED_COPYING_PAGES", e, new Object[]{e.getLocalizedMessage()});
        }
    }

    /**
     * Recreates Rules with one subfolder per case type folder. The folder name is renamed unless
     * pceReuse is set, and each rule document is copied without prefix arguments.
     */
    private void copyRules(boolean pceReuse) {
        try {
            FolderReference folderRef= getRulesFolder(solutionFolderNameFullPath);
            Folder rulesFolder= folderRef.fetchOptionalCEObject();
            if (rulesFolder == null)
                return;

            FolderReference newSolFolder= new FolderReference(designObjStore, newSolutionFolderNameFullPath);
            Folder newRulesFolder= createSubFolder(newSolFolder, "Rules");

            FolderSet caseTypes= rulesFolder.get_SubFolders();
            if (caseTypes != null)
            {
                Iterator caseTypesIter= caseTypes.iterator();
                while (caseTypesIter.hasNext())
                {
                    Folder caseTypeFolder= (Folder) caseTypesIter.next();
                    String subFolderName = caseTypeFolder.get_FolderName();
                    if (!pceReuse)
                        subFolderName = replacePrefix(caseTypeFolder.get_FolderName(), currSolPrefix, newSolPrefix);
                    Folder newCaseTypeFolder= createSubFolder(new FolderReference(newRulesFolder), subFolderName);

                    DocumentSet ruleDocs= caseTypeFolder.get_ContainedDocuments();
                    if (ruleDocs != null)
                    {
                        Iterator rulesIter= ruleDocs.iterator();
                        while (rulesIter.hasNext())
                        {
                            Document rule= (Document) rulesIter.next();
                            artifactCopier.copyRuleDoc(rule, new FolderReference(newCaseTypeFolder));
                        }
                    }
                }
            }

        } catch (Exception e)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0261E.FAILED_COPYING_PAGES", e, new Object[]{e.getLocalizedMessage()});
        }
    }

    /**
     * Same layout as copyRules, but each rule is replaced by the version listed in documentsInfo,
     * and rules that are not listed are skipped.
     */
    private void copyRulesForSnapshot(boolean pceReuse) {
        try {
            FolderReference folderRef= getRulesFolder(solutionFolderNameFullPath);
            Folder rulesFolder= folderRef.fetchOptionalCEObject();
            if (rulesFolder == null)
                return;

            FolderReference newSolFolder= new FolderReference(designObjStore, newSolutionFolderNameFullPath);
            Folder newRulesFolder= createSubFolder(newSolFolder, "Rules");

            FolderSet caseTypes= rulesFolder.get_SubFolders();
            if (caseTypes != null)
            {
                Iterator caseTypesIter= caseTypes.iterator();
                while (caseTypesIter.hasNext())
                {
                    Folder caseTypeFolder= (Folder) caseTypesIter.next();
                    String subFolderName = caseTypeFolder.get_FolderName();
                    if (!pceReuse)
                        subFolderName = replacePrefix(caseTypeFolder.get_FolderName(), currSolPrefix, newSolPrefix);
                    Folder newCaseTypeFolder= createSubFolder(new FolderReference(newRulesFolder), subFolderName);

                    DocumentSet ruleDocs= caseTypeFolder.get_ContainedDocuments();
                    if (ruleDocs != null)
                    {
                        Iterator rulesIter= ruleDocs.iterator();
                        while (rulesIter.hasNext())
                        {
                            Document curRule= (Document) rulesIter.next();
                            String curRuleVersionSeriesId = curRule.get_VersionSeries().get_Id().toString();
                            Document requiredVersionPage = null;
                            for (DocumentDetails docInfo : documentsInfo) {
                                if (docInfo.getId().equals(curRuleVersionSeriesId)) {
                                    Id docId = new Id(docInfo.getVersion());
                                    requiredVersionPage = Factory.Document.fetchInstance(designObjStore.getFetchlessCEObject(), docId, null); 
                                    break;
                                }
                            }
                            if (requiredVersionPage != null)
                                artifactCopier.copyRuleDoc(requiredVersionPage, new FolderReference(newCaseTypeFolder));
                        }
                    }
                }
            }

        } catch (Exception e)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0261E.FAILED_COPYING_PAGES", e, new Object[]{e.getLocalizedMessage()});
        }
    }

    /**
     * Recreates Views with one subfolder per source subfolder and copies each view document. The
     * copier gets the prefixes and both reuse flags, so it decides what changes inside each view.
     */
    private void copyViews(boolean pceReuse) {
        try {
            FolderReference folderRef = getViewsFolder(solutionFolderNameFullPath);
            Folder viewsFolder = folderRef.fetchOptionalCEObject();
            if (viewsFolder == null)
                return;

            FolderReference newSolFolder = new FolderReference(designObjStore, newSolutionFolderNameFullPath);
            Folder newViewsFolder = createSubFolder(newSolFolder, "Views");

            FolderSet subFolders = viewsFolder.get_SubFolders();
            if (subFolders != null)
            {
                Iterator<Folder> folderIt = subFolders.iterator();
                while (folderIt.hasNext())
                {
                    Folder subFolder = folderIt.next();
                    String name = subFolder.get_FolderName();
                    boolean isTodoTaskView = false;
                    // A successful fetch by path means the to-do task view exists in that
                    // subfolder; a failed fetch throws EngineRuntimeException, which is taken as
                    // not present.
                    try {
                        // check whether the folder holds the todo task view; if so, its name gets the new prefix even when ids are preserved
                        Factory.Document.fetchInstance(designObjStore.getFetchlessCEObject(), subFolder.get_PathName() + "/" +
                                "CmAcmTASK_DEFAULT_VIEW", null);

                        isTodoTaskView = true;
                    } catch (EngineRuntimeException e) {
                        isTodoTaskView = false;
                    }
                    // The name is renamed when pceReuse is false, or when pceReuse is true but the
                    // subfolder holds the to-do task view. Only non-to-do folders under pceReuse
                    // keep their names.
                    if (pceReuse == false || isTodoTaskView)
                        name = replacePrefix(name,currSolPrefix,newSolPrefix);
                    Folder newSubFolder = createSubFolder(new FolderReference(newViewsFolder), name);

                    DocumentSet pagesDocs= subFolder.get_ContainedDocuments();
                    if (pagesDocs != null)
                    {
                        Iterator pgIter= pagesDocs.iterator();
                        while (pgIter.hasNext())
                        {
                            Document view= (Document) pgIter.next();
                            artifactCopier.copyViewDoc(view, new FolderReference(newSubFolder), currSolPrefix, newSolPrefix, pceReuse, reuseProperties);
                        }
                    }
                }
            }

        } catch (Exception e)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0615E.FAILED_COPYING_VIEWS", e, new Object[]{e.getLocalizedMessage()});
        }
    }

    /**
     * Views counterpart of copyRulesForSnapshot: same folder naming rules, but each view is the
     * version listed in documentsInfo, and views that are not listed are skipped.
     */
    private void copyViewsForSnapshot(boolean pceReuse) {
        try {
            FolderReference folderRef = getViewsFolder(solutionFolderNameFullPath);
            Folder viewsFolder = folderRef.fetchOptionalCEObject();
            if (viewsFolder == null)
                return;

            FolderReference newSolFolder = new FolderReference(designObjStore, newSolutionFolderNameFullPath);
            Folder newViewsFolder = createSubFolder(newSolFolder, "Views");

            FolderSet subFolders = viewsFolder.get_SubFolders();
            if (subFolders != null)
            {
                Iterator<Folder> folderIt = subFolders.iterator();
                while (folderIt.hasNext())
                {
                    Folder subFolder = folderIt.next();
                    String name = subFolder.get_FolderName();
                    boolean isTodoTaskView = false;
                    try {
                        // check whether the folder holds the todo task view; if so, its name gets the new prefix even when ids are preserved
                        Factory.Document.fetchInstance(designObjStore.getFetchlessCEObject(), subFolder.get_PathName() + "/" +
                                "CmAcmTASK_DEFAULT_VIEW", null);

                        isTodoTaskView = true;
                    } catch (EngineRuntimeException e) {
                        isTodoTaskView = false;
                    }
                    if (pceReuse == false || isTodoTaskView)
                        name = replacePrefix(name,currSolPrefix,newSolPrefix);
                    Folder newSubFolder = createSubFolder(new FolderReference(newViewsFolder), name);

                    DocumentSet pagesDocs= subFolder.get_ContainedDocuments();
                    if (pagesDocs != null)
                    {
                        Iterator pgIter= pagesDocs.iterator();
                        while (pgIter.hasNext())
                        {
                            Document curView= (Document) pgIter.next();
                            String curViewVersionSeriesId = curView.get_VersionSeries().get_Id().toString();
                            Document requiredVersionPage = null;
                            for (DocumentDetails docInfo : documentsInfo) {
                                if (docInfo.getId().equals(curViewVersionSeriesId)) {
                                    Id docId = new Id(docInfo.getVersion());
                                    requiredVersionPage = Factory.Document.fetchInstance(designObjStore.getFetchlessCEObject(), docId, null); 
                                    break;
                                }
                            }
                            if (requiredVersionPage != null)
                                artifactCopier.copyViewDoc(requiredVersionPage, new FolderReference(newSubFolder), currSolPrefix, newSolPrefix, pceReuse, reuseProperties);
                        }
                    }
                }
            }

        } catch (Exception e)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0615E.FAILED_COPYING_VIEWS", e, new Object[]{e.getLocalizedMessage()});
        }
    }

    /**
     * Creates a CmAcmSolutionLockControl object with a save sequence number of 1 and files it as
     * "Solution Locks" in the new folder. AUTO_UNIQUE gives a different name on a clash, and
     * failures are wrapped as A0616E.
     */
    private void createSolutionLocks(){
        try{
            FolderReference newSolFolder= new FolderReference(designObjStore, newSolutionFolderNameFullPath);
            CustomObject solutionLocks = Factory.CustomObject.createInstance(designObjStore.getFetchlessCEObject(), "CmAcmSolutionLockControl");
            solutionLocks.getProperties().putValue("CmAcmSaveSequenceNumber", 1);
            solutionLocks.save(RefreshMode.REFRESH);

            ReferentialContainmentRelationship rcr = newSolFolder.getFetchlessCEObject().file(solutionLocks,
                    AutoUniqueName.AUTO_UNIQUE, "Solution Locks", DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);
            rcr.save(RefreshMode.REFRESH);
        }catch(Exception e){

            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0616E.FAILED_CREATING_SOLUTION_LOCKS_OBJECT", e, new Object[]{e.getLocalizedMessage()});
        }
    }

    /**
     * Finds the draft areas whose security folder is the source solution folder and creates an
     * empty CmAcmDraftArea in the new folder for each one. Only the containment name is carried
     * over, with its prefix rewritten unless pceReuse is set.
     */
    @SuppressWarnings("unchecked")
    private void createDraftsAreaObjects(boolean pceReuse){
        try{
            FolderReference newSolFolder= new FolderReference(designObjStore, newSolutionFolderNameFullPath);

            Folder originalSolFolder = new FolderReference(designObjStore, solutionFolderNameFullPath).fetchOptionalCEObject();
            // List where we store the names of the draft area objects, so that we can create them later:
            List<String> draftAreaNames = new ArrayList<String>();

            // The source folder's ID is placed in an Object() reference, so the query matches only
            // draft areas secured by that exact folder.
            String query = "SELECT [Containers], [SecurityFolder] FROM [CmAcmDraftArea] WHERE [SecurityFolder] = Object('" + originalSolFolder.get_Id().toString() + "')";

            SearchSQL searchSql = new SearchSQL();
            searchSql.setQueryString(query);

            SearchScope search = new SearchScope(designObjStore.getFetchlessCEObject());
            IndependentObjectSet objSet = search.fetchObjects(searchSql, null, null, false);
            Iterator<IndependentObject> it = objSet.iterator();
            while(it.hasNext()){
                CustomObject obj = (CustomObject)it.next();
                // The name comes from the first containment relationship of each draft area; other
                // filings are ignored.
                String containmentName = ((ReferentialContainmentRelationship)obj.get_Containers().iterator().next()).get_ContainmentName();
                // Let's obtain the draft area object name and update the prefix of it:
                String updatedName = containmentName;
                if(!pceReuse)
                    updatedName = replacePrefix(containmentName, currSolPrefix, newSolPrefix);
                // replacePrefix returns null only for a null containment name, so unnamed draft
                // areas are not recreated.
                if (updatedName != null)
                    draftAreaNames.add(updatedName);    
            }

            for(String name : draftAreaNames){
                CustomObject draftArea = Factory.CustomObject.createInstance(designObjStore.getFetchlessCEObject(), "CmAcmDraftArea");
                draftArea.save(RefreshMode.REFRESH);

                ReferentialContainmentRelationship rcr = newSolFolder.getFetchlessCEObject().file(draftArea,
                    AutoUniqueName.AUTO_UNIQUE, name, DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);
                rcr.save(RefreshMode.REFRESH);     
            }
        }catch(Exception e){

            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0616E.FAILED_CREATING_SOLUTION_LOCKS_OBJECT", e, new Object[]{e.getLocalizedMessage()});
        }
    }

    /*
     * Copies the documents and subfolders of the original solution folder
     * into the new solution folder.
     */
    private void copyOtherArtifacts() {
        // Copies both the documents and the subfolders only when the new folder was created and
        // the source folder still exists.
        Folder originalSolFolder = new FolderReference(designObjStore, solutionFolderNameFullPath).fetchOptionalCEObject();
        if ((newSolutionFolder != null) && (originalSolFolder != null)) {
            artifactCopier.copyDocuments(originalSolFolder, new FolderReference(newSolutionFolder), true);
            artifactCopier.copySubFolders(originalSolFolder, new FolderReference(newSolutionFolder));
        }
    }
    private void copyOtherArtifactsForSnapshot() {
        Folder originalSolFolder = new FolderReference(designObjStore, solutionFolderNameFullPath).fetchOptionalCEObject();
        if ((newSolutionFolder != null) && (originalSolFolder != null)) {
            artifactCopier.copyDocumentsForSnapshot(originalSolFolder, new FolderReference(newSolutionFolder), true, documentsInfo);
            artifactCopier.copySubFoldersForSnapshot(originalSolFolder, new FolderReference(newSolutionFolder), documentsInfo);
        }
    }

    /**
     * Builds a CmAcmSolutionFolder with the name, description, icon, preserve flag, integration
     * type and new prefix. It copies the rule persistence locale and version number from the
     * source folder when present, then saves. Engine errors are logged and rethrown.
     */
    private Folder createSolutionFolder(FolderReference parentFolderRef, String solName, String solDesc,
            String iconUri, boolean preserveIdentifier, IntegrationType integrationType){
        // The source folder is fetched first; if it is missing, getSolutionFolder throws A0282E
        // before anything is created.
        Folder solFolder = null;
        try {
            Folder currentSolutionFolder = getSolutionFolder(solutionFolderNameFullPath);

           solFolder = Factory.Folder.createInstance(designObjStore.getFetchlessCEObject(), "CmAcmSolutionFolder");
            solFolder.set_Parent(parentFolderRef.getFetchlessCEObject());
            solFolder.set_FolderName(solName);

            if (solDesc != null)
                solFolder.getProperties().putValue("Description", solDesc);
            if (iconUri != null){
                solFolder.getProperties().putValue("CmAcmIconURI", iconUri);
            }
            solFolder.getProperties().putValue("CmAcmPreserveIdentifier", preserveIdentifier);
            solFolder.getProperties().putValue("CmAcmIntegrationType", integrationType.intValue());

            solFolder.getProperties().putValue("CmAcmSolutionPrefix", newSolPrefix);

            // Set Rule Persistence Local and Version Number for the new solution folder
            currentSolutionFolder.refresh(new String[] { "CmAcmRulePersistenceLocale", "CmAcmVersionNumber" });
            // getSolutionFolder fetches only CmAcmProjectArea, so the refresh above is what loads
            // the two properties tested here.
            if (currentSolutionFolder.getProperties().isPropertyPresent("CmAcmRulePersistenceLocale")) {
                solFolder.getProperties().putValue("CmAcmRulePersistenceLocale", currentSolutionFolder.getProperties().getStringValue("CmAcmRulePersistenceLocale"));
            }
            if (currentSolutionFolder.getProperties().isPropertyPresent("CmAcmVersionNumber")) {
                solFolder.getProperties().putValue("CmAcmVersionNumber", currentSolutionFolder.getProperties().getStringValue("CmAcmVersionNumber"));
            }

            // An E_NOT_UNIQUE failure on save reaches makeNewSolutionFolder, which reports it as a
            // name clash.
            solFolder.save(RefreshMode.REFRESH);
        } catch (EngineRuntimeException ex) {
            CaseMgmtLogger.throwing(logger, ex.getLocalizedMessage(), ex);
            throw ex;
        }

        return solFolder;
    }

    /**
     * With no project area, getVWSession derives it from the source folder.
     */
    private String validateOriginalSolution() {
        return validateOriginalSolution(null);
    }
    
    /* This is a method on validating your chosen solution -- the original solution.
     * We don't do any UI work, so if anything goes wrong, throw an exception with an error message
     * included in the exception
     */
    private String validateOriginalSolution(String projectArea) {
        // Array list containing the error messages, if any
        ArrayList<String> errMsgList = new ArrayList<String>();

        // Collects content errors first, then checks the source workflow definitions against a
        // configuration built from its PE config plus any live queues. Failures in the second
        // phase are wrapped as A0262E.
        CaseMgmtLogger.info(logger, "validateOriginalSolution");

        // Extra documents are checked only when they will be copied, so extra content does not
        // block a copy that leaves it behind.
        if (copyExternalContent)
        {
            // Validate the documents of the solution folder
            String errMsg = validateCEArtifacts(false);
            if (errMsg != null)
                errMsgList.add(errMsg);
        }

        // now see if any of the validations have failed. If so, bail out and don't do anything else:
        if(errMsgList.size() > 0){
            // Messages are joined with blank lines into a single A0290E exception, so the caller
            // sees every content problem at once.
            String errMsg = null;
            for(String msg : errMsgList){
                if(errMsg == null)
                    errMsg = msg;
                else errMsg += "\n\n" + msg;
            }
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0290E.PAGE_VALIDATION_ERROR_ORIGINAL_SOLUTION", errMsg);
        }

        VWSession session = null;
        try {
            // The PE configuration is loaded and validated here whatever the operation, before
            // copy() loads it again.
            peConfigBuilder.loadPEConfigFile();
            peConfigBuilder.validate();

            // Create PE Configuration which should be validated
            VWSystemConfiguration vwSystemConfig = new VWSystemConfiguration();
            vwSystemConfig.importConfig(peConfigBuilder.getOriginalPeConfig());

            // Get PE Configuration of Live PE (if connected)
            session = getVWSession(projectArea);

            // With no project area there is no session, and validation uses the source's own
            // configuration only.
            if (session != null) {
                VWSystemConfiguration liveConfig = session.fetchSystemConfiguration();

                // Merge Queue Definition of Live PE with PE Configuration which has to be validated
                VWQueueDefinition[] queueDefinitions = liveConfig.getQueueDefinitions();

                if (queueDefinitions != null && queueDefinitions.length > 0) {
                    for (VWQueueDefinition queueDefinition : queueDefinitions) {
                        // Only live queues missing from the local configuration are added, so the
                        // local definition of a queue takes precedence.
                        if (vwSystemConfig.getQueueDefinition(queueDefinition.getName()) == null) {
                            vwSystemConfig.importQueueDefinition(queueDefinition);
                        }
                    }
                }
            }
            // Validate XPDL
            return xpdlBuilder.validateOriginalSolution(vwSystemConfig, getSdfContent());
        } catch (Exception ex) {
            // rethrow the exception
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0262E.ORIGINAL_SOLUTION_VALIDATION_FAILED", ex, new Object[]{ex.getLocalizedMessage()});
        } finally {
            // The session is logged off on every path, including after validation fails.
            logoffSession(session);
        }
    }

    /**
     * Ignores a null session and logs, rather than throws, a logoff failure so the original
     * outcome of the caller is kept.
     */
    private static void logoffSession(VWSession session){
        if (session == null)
            return;
        try {
            session.logoff();
        } catch (Exception e) {
            CaseMgmtLogger.throwing(logger, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Opens a workflow session for the project area, deriving the area from the source folder when
     * none is given. It returns null when no area can be found; otherwise it logs on to the area's
     * connection point, bootstrapped from the object store's connection URI.
     */
    private VWSession getVWSession(String projectArea){
        
        if (projectArea == null) {
            EngineObject projectAreaVersionSeries = getSolutionProjectArea(currSolutionName);

            if (projectAreaVersionSeries != null) {

                EngineObject projectAreaObj = (EngineObject)projectAreaVersionSeries.getProperties().getObjectValue("ReleasedVersion");
                if(projectAreaObj != null) {

                    projectArea = projectAreaObj.getProperties().getStringValue("Name");
                }
            }

        }

        if(projectArea == null)
            return null;

        // The session is bootstrapped from the same connection URI the design object store uses.
        String ceURI = designObjStore.getParentObjectReference().getConnection().getURI();
        ConnectionDefinitionCallCache cdCallCache = ConnectionDefinitionCallCache.getInstance(designObjStore, projectArea);
        String connPt = cdCallCache.getConnectionPoint();

        VWSession session = new VWSession();
        session.setBootstrapCEURI(ceURI);
        session.setDefaultWebApplication(11);

        session.logon(connPt);

        return session;
    }

    // The instance version of validateNewPrefix simply calls the static version with the prefix of the new solution.
    public void
    validateNewPrefix() {
        // Applies the static rules to the prefix stored by initiateCopy.
        validateNewPrefix(newSolPrefix);
    }

    /**
     * Rejects a prefix that is null or shorter than 2, longer than 5 after upper-casing, not
     * starting with a letter, not made only of ASCII letters and digits, or beginning with a
     * disallowed keyword.
     */
    public static void
    validateNewPrefix(String newPrefix) {

        CaseMgmtLogger.info(logger, "validateNewPrefix");

        if ( newPrefix == null || newPrefix.length() < SOL_PREFIX_MINLEN ) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0448E.NEW_PREFIX_TOO_SHORT");
        } // length check

        // Length and later checks use the upper-cased form; case conversion can change the length,
        // as with the German sharp s becoming two letters.
        String upperCasePrefix = newPrefix.toUpperCase();

        if (upperCasePrefix.length() > SOL_PREFIX_MAXLEN) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0449E.NEW_PREFIX_TOO_LONG");
        } // can't be too long

        // Example: "1AB" fails here, while "AB1" passes this check.
        if (! Character.isLetter( upperCasePrefix.charAt(0) )) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0450E.NEW_PREFIX_MUST_START_WITH_A_LETTER");
        } // must start with a letter

        for (int i = 0; i < upperCasePrefix.length(); i++) {
            // Accepts only the ASCII digit and letter code point ranges, so a prefix like "Ab_1"
            // or one with an accented letter fails even though its first character is a letter.
            int ch = upperCasePrefix.codePointAt(i);

            // Only accept (upper/lower) alphabet or digit
            if ( !((ch >= 48 && ch < 58) || (ch >= 65 && ch < 91) || (ch >= 97 && ch < 123)) ) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0451E.NEW_PREFIX_MUST_BE_ALPHANUMERIC");
            } //if
        } //for : each character

        validateNewPrefixAgainstKeywords(upperCasePrefix);
    } //validateNewPrefix

    /**
     * Compares the start of the prefix with each keyword, ignoring case. A prefix that begins with
     * a keyword is rejected; a prefix shorter than the keyword cannot match.
     */
    private static void
    validateNewPrefixAgainstKeywords(String prefix)
    {
        for (String keyword : CaseMgmtConstants.DISALLOWED_PREFIXES) {
            if (prefix.regionMatches(true, 0, keyword,
                    0, keyword.length())) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0452E.NEW_PREFIX_MUST_NOT_MATCH_KEYWORD");
            }
        } // for each keyword
        return;
    } // validateNewPrefixAgainstKeywords

    /**
     * Validates the rewritten workflow definitions against the copied PE configuration plus any
     * live queues not defined locally. It returns the XPDL builder's result, and failures are
     * wrapped as A0263E.
     */
    private String validateNewSolution(String projectArea) {
        CaseMgmtLogger.info(logger, "validateNewSolution");
        VWSystemConfiguration vwSystemConfig = new VWSystemConfiguration();
        VWSession session = null;
        try {
            vwSystemConfig.importConfig(peConfigBuilder.getCopyPeConfig());

            // Get PE Configuration of Live PE (if connected)
            session = getVWSession(projectArea);

            if (session != null) {
                VWSystemConfiguration liveConfig = session.fetchSystemConfiguration();
                // Merge Queue Definition of Live PE with PE Configuration which has to be validated
                VWQueueDefinition[] queueDefinitions = liveConfig.getQueueDefinitions();

                if (queueDefinitions != null && queueDefinitions.length > 0) {
                    for (VWQueueDefinition queueDefinition : queueDefinitions) {
                        if (vwSystemConfig.getQueueDefinition(queueDefinition.getName()) == null) {
                            vwSystemConfig.importQueueDefinition(queueDefinition);
                        }
                    }
                }
            }
            // The SDF is serialized from the edited model, so the check runs against the new names
            // and IDs.
            String validation = xpdlBuilder.validateNewSolution(vwSystemConfig, getSdfContent());
            return validation;
        } catch (Exception ex) {
            // rethrow the exception
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0263E.NEW_SOLUTION_VALIDATION_FAILED", ex, new Object[]{ex.getLocalizedMessage()});
        } finally {
            logoffSession(session);
        }

    }

    /**
     * Returns null when the source folder is missing or everything is valid. Otherwise it returns
     * an error string, or throws A0260E when called for a promote and the top-level documents are
     * unsupported.
     */
    private String validateCEArtifacts(boolean bfromPromoteOp)
    {
        FolderReference originalSolFolderRef = new FolderReference(designObjStore, solutionFolderNameFullPath);

        Folder originalSolFolder = originalSolFolderRef.fetchOptionalCEObject();
        if (originalSolFolder != null)
        {
            // Validate that our top-level folder documents are supported
            boolean bValid = artifactCopier.validateDocs(originalSolFolderRef, true);
            if (bValid == false)
            {
                // not valid, throw message and return
                if (bfromPromoteOp)
                {
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0260E.NO_PROMOTE_CUSTOM_DOC");
                }
                else
                {
                    // This string is what validateOriginalSolution adds to its list and joins into
                    // the A0290E message.
                    return "Messages.NO_COPY_CUSTOM_DOC";
                }
            }

            // Validate the folder and subfolders, which checks for invalid documents in invalid locations
            return artifactCopier.validateSubFolders(originalSolFolder, bfromPromoteOp);
        }
        return null;
    }
    /**
     * Creates a Document in the specified folder path
     *
     * @param objStoreRef object store object
     * @param folderName fully qualified path from the root folder
     * @param className name of the document class
     * @param docTitle document title
     * @param docName document name
     * @param retrievalName retrieval name
     * @param mimeType document mime type
     * @return Document object created & filed in CE
     */
    public static Document createDocument( ObjectStoreReference objStoreRef,
            String folderName, String className, String docTitle, String docName, String retrievalName, String mimeType, String contentStr, InputStream dataStream) 
    {
        // Uses the mime type both as the MimeType property and as the content element type.
        return createDocument( objStoreRef, folderName, className, docTitle, docName, 
                retrievalName, mimeType, mimeType, contentStr, dataStream );
    }

    /*
     * Similiar to createDocument above, but with a separate content type for the content element.
     */
    public static Document createDocument( ObjectStoreReference objStoreRef, 
            String folderName, String  className, String docTitle, String docName,
            String retrievalName, String contentType, String mimeType, String contentStr, InputStream dataStream  )
    {
        // Creates the document, sets its storage policy, title and mime type, and saves it. It
        // then adds content when some is given, checks it in as a major version, and files it into
        // an existing folder in one batch. A missing folder throws A0264E.
        Document doc = Factory.Document.createInstance( objStoreRef.getFetchlessCEObject(), className);
        ObjectStore objStore= objStoreRef.fetchCEObject();

        StoragePolicySet sps= objStore.get_StoragePolicies();
        Iterator<StoragePolicy> iter= sps.iterator();
        // Uses the first storage policy the object store returns; with none, the document keeps
        // the class default.
        if (iter.hasNext())
        {
            StoragePolicy sp= iter.next();
            doc.set_StoragePolicy(sp);
        }

        doc.getProperties().putValue( "DocumentTitle", docTitle);
        doc.getProperties().putValue( "MimeType", mimeType);
        // The document is saved before its content is set; the content is then added on the object
        // returned by get_Reservation.
        doc.save( RefreshMode.REFRESH );

        // Store the Document's Content
        if (contentStr != null || dataStream != null)
        {
            // The content elements are modified on the reservation of the document
            doc = (Document) doc.get_Reservation();

            // configure the document
            ContentElementList cel = doc.get_ContentElements();
            // Content is added only when a string or a stream is given, so createContentElement
            // always receives at least one of them.
            cel = createContentElement( cel, retrievalName, contentType, contentStr, dataStream);
        } // if

        // next, create the saved relationship between document and the folder.

        ObjectStore os = objStore;  // this is fetched ObjectStore object
        // The Domain property is fetched explicitly so get_Domain has a value for building the
        // batch.
        os.fetchProperty( "Domain", null );
        Domain d = os.get_Domain(); 

        // next, create an UpdatingBatch object from the Domain...
        UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance( d, RefreshMode.REFRESH );

        // now, checkin the document so we can create the rcr object
        doc.checkin( AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION );

        // The target folder has to exist already; it is not created here.
        Folder folder = CEObject.findExistingFolder(objStoreRef, folderName);

        // The folder must already exist, since the lookup does not create it.
        if (folder != null)
        {
            // new ReferentialContainmentRelationship association from folder to the created document
            ReferentialContainmentRelationship rcr = folder.file( doc, AutoUniqueName.AUTO_UNIQUE, docName,
                    DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE );

            // add our operations to the updatingBatch instance, and call updateBatch().
            ub.add( doc, null );
            ub.add( rcr, null );
            // The checked-in document and its filing relationship are saved together in a single
            // batch call.
            ub.updateBatch();
        } else { // else the folder couldn't be found
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0264E.DOCUMENT_NOT_FILED", folderName);
        } 

        return doc;
    } // createDocument();

    // creates the document content element
    private static ContentElementList
    createContentElement(ContentElementList cel, String retrievalName,
            String mimeType, String contentData, InputStream contentStream)
    {
        // Add the content to the document.
        ContentTransfer ctNew = Factory.ContentTransfer.createInstance();

        // Builds a content transfer from either the stream or the UTF-8 bytes of the string, and
        // appends it to the list.
        InputStream isStream;

        // When no stream is given the string is used; createDocument's guard ensures it is
        // non-null on that path.
        if(contentStream == null)
        {
            try{
                isStream = new ByteArrayInputStream(contentData.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e){
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", e, new Object[0]);
            }
        } else { // the contentStream already exists
            try {
                // An InputStream without mark support throws IOException on reset, which becomes
                // A0087E here.
                contentStream.reset(); // the contentStream may have been read previously
            } catch (IOException e)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", e, new Object[0]);
            }
            isStream = contentStream;
        } // else

        ctNew.setCaptureSource(isStream);

        // Set the retrieval name of the content element.
        ctNew.set_RetrievalName(retrievalName);

        // Set the mime type of the content element.
        ctNew.set_ContentType(mimeType);
        // The index equals the current element count, so the new element is appended: an empty
        // list gets it at index 0.
        int index = getIterSize( cel.iterator() );
        cel.add( index, ctNew );
        return cel;
    } // createContentElement()

    /**
     * Counts the elements by advancing the iterator to the end, so the iterator cannot be used
     * again afterwards.
     */
    public static int getIterSize( Iterator iter )
    {
        int size = 0;
        while (iter.hasNext())
        {
            iter.next();
            size++;
        }
        return size;
    } // getIterSize()

    /**
     * Creates a Folder in CE and methods returns the folder object
     *
     * @param parentFolder parent folder for the subfolder
     * @param folderName name of folder to create
     * @return The new folder object.
     */
    public static Folder
    createSubFolder(FolderReference parentFolder, String folderName)
    {
        // The folder is saved at once. A name clash or missing parent raises the engine exception
        // to the caller, whose own catch block then wraps it.
        Folder subFolder = parentFolder.getFetchlessCEObject().createSubFolder(folderName);
        subFolder.save(RefreshMode.REFRESH);
        return subFolder;
    } // createSubFolder() 

    //
    // Replaces the old solution prefix with the new one in the given string, e.g. in property
    // and choicelist IDs. Returns the string unchanged if no prefix is found.
    public static String
    replacePrefix(String sourceString, String oldPrefix, String newPrefix)
    {
    	// Logs every call, including when nothing changes.
    	CaseMgmtLogger.info(logger, "replacePrefix " + sourceString + " oldPrefix:"+oldPrefix+ " newPrefix:"+newPrefix);

        // A null result tells callers such as updateDocTypes that there is nothing to set.
        if (sourceString == null){
            return null;
        }

        String returnString= null;

        // Case 1, a leading prefix: "ABC_Status" with ABC to XY becomes "XY" + "_Status" =
        // "XY_Status".
        if (sourceString.startsWith(oldPrefix + "_")) {
        	returnString= newPrefix + sourceString.substring( oldPrefix.length() );
        }

        else if ((sourceString.indexOf("." + oldPrefix + "_") > 0)) {

            // Case 2, a dotted prefix: "cls.ABC_Id" with ABC to XY gives i=3, "cls." plus the
            // recursion on "ABC_Id", so "cls.XY_Id". The search uses "."+oldPrefix without the
            // underscore, so in "a.ABCD.ABC_P" it splits at ".ABCD"; the recursion then finds
            // ".ABC_" and gives "a.ABCD.XY_P".
            int i = sourceString.indexOf("."+oldPrefix);
            String firstPart = sourceString.substring(0, i+1);
            String secondPart = sourceString.substring(i+1);

            //run through the second part again in case the first found "."+oldPrefix was not a real prefix
            String updatedSecondPart = replacePrefix(secondPart, oldPrefix, newPrefix);
            returnString = firstPart + updatedSecondPart;
        }

        else if (sourceString.startsWith("\"" + oldPrefix + "_")) {
        	// Case 3, a quoted prefix: "\"ABC_X" becomes "\"XY_X", because the substring skips the
        	// quote plus the old prefix. Case 2 requires the dot after index 0, so ".ABC_X" falls
        	// through every case and is returned unchanged.
        	returnString= "\"" + newPrefix + sourceString.substring(oldPrefix.length() + 1);
        }
        else if(sourceString.startsWith("InternalActivity" + "_")){
        	// Case 4: names starting with "InternalActivity_" get the new prefix prepended
        	// whatever the old prefix, so "InternalActivity_7" becomes "XY_InternalActivity_7".
        	returnString= newPrefix + "_" + sourceString;
        }
        if (returnString == null)
            return sourceString;

        return returnString;
    } // replacePrefix()

    /*
     *  update the solution name for the roster name
     */
     public static String
     cleanupSolutionNameForRoster(String solutionName) {
             // Removes ASCII space characters only: "My Claims App" becomes "MyClaimsApp", and
             // tabs and other whitespace are kept.
             StringBuilder sb = new StringBuilder();
             for(int i=0; i<solutionName.length(); i++) {
                     if(!(solutionName.codePointAt(i) == 32)) {
                             sb.append(solutionName.charAt(i));
                     }
             }
             return sb.toString();
     }

     /*
      * Retrieve the solution project area
      */
     public EngineObject getSolutionProjectArea(String solutionName) {

         // Always looks in the Solutions folder, never in Solution Templates. A missing folder
         // throws A0282E, and a folder without CmAcmProjectArea returns null.
         String solutionFolderPath = "/IBM Case Manager/Solutions" + "/" + solutionName;
         Folder solutionFolder= getSolutionFolder(solutionFolderPath);
         if(solutionFolder.getProperties().isPropertyPresent("CmAcmProjectArea")){

             return (EngineObject) solutionFolder.getProperties().getObjectValue("CmAcmProjectArea");
         }
         else {
             return null;
         }

     }

    /*
     * Set solution project area
     */
    public static void
    updateSolutionProjectArea(ObjectStoreReference sourceOS, String solutionName, EngineObject projectArea, boolean isTemplate)
    {

            // Sets CmAcmProjectArea on the named folder under Solutions, or under Solution
            // Templates when isTemplate is set. A missing folder becomes A0282E, and other engine
            // errors are rethrown unchanged.
            String solutionFolderPath;
            if (false == isTemplate)
                solutionFolderPath= "/IBM Case Manager/Solutions" + "/" + solutionName;
            else
                solutionFolderPath= "/IBM Case Manager/Solution Templates" + "/" + solutionName;
            
            try {
                Folder solutionFolder = Factory.Folder.fetchInstance(sourceOS.getFetchlessCEObject(), solutionFolderPath, null);
                solutionFolder.getProperties().putValue("CmAcmProjectArea", projectArea);
                // NO_REFRESH saves the change without reading the folder back.
                solutionFolder.save(RefreshMode.NO_REFRESH);
            } catch (EngineRuntimeException ex) {
                if (ex.getExceptionCode()==ExceptionCode.E_OBJECT_NOT_FOUND) {

                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0282E.SOLUTION_FOLDER_NOT_FOUND", ErrorCategory.SOLUTION_FOLDER_NOT_FOUND, new Object[]{solutionFolderPath} );
                }
                else {
                    throw ex;
                }
            }

        }

        /**
         * Fetches a folder by path, including only CmAcmProjectArea in the property filter. Other
         * properties must be loaded by the caller, as createSolutionFolder does with refresh.
         */
        private Folder getSolutionFolder(String solutionFolderPath) {

            try {
                PropertyFilter pf = new PropertyFilter();
                pf.addIncludeProperty(new FilterElement(null, null, null, "CmAcmProjectArea", null));
                Folder solutionFolder = Factory.Folder.fetchInstance(designObjStore.getFetchlessCEObject(), solutionFolderPath, pf);
            
                return solutionFolder;
            } catch (EngineRuntimeException ex) {
                if (ex.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {

                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0282E.SOLUTION_FOLDER_NOT_FOUND", ErrorCategory.SOLUTION_FOLDER_NOT_FOUND, new Object[]{solutionFolderPath});
                } else {
                    throw ex;
                }
            }
        }

        /*
         * Move the solution folder from the Solution folder to the Solutions Template folder
         */
        public boolean
        moveSolutionFolderToTemplate(boolean preserveIds)
        {
            // Clears the project area, sets CmAcmPreserveIdentifier and moves the solution folder
            // under Solution Templates in one save. It returns true on success, and a concurrent
            // modification is retried by recursion.
            try{
                String folderName= "/IBM Case Manager/Solutions" + "/" + currSolutionName;

                Folder fldr= (Folder) designObjStore.getFetchlessCEObject().fetchObject("Folder", folderName, null);
                Folder parentFldr = (Folder) designObjStore.getFetchlessCEObject().fetchObject("Folder",  "/IBM Case Manager/Solution Templates", null);

                // clear the project area and set the preserve identifier flag
                fldr.getProperties().putObjectValue("CmAcmProjectArea", null);
                fldr.getProperties().putValue("CmAcmPreserveIdentifier", preserveIds);

                fldr.move(parentFldr);
                fldr.save(RefreshMode.REFRESH);
                return true;

            } catch (EngineRuntimeException ex) {
                // Retry trace: the counter goes 0 to 1, 1 to 2 and 2 to 3 on three retries, so
                // there are at most four attempts. When the counter is already 3 it is set back to
                // 0 and A0748E is thrown.
                if (ex.getExceptionCode() == ExceptionCode.E_OBJECT_MODIFIED){
                    if(retryMoveSolutionFolderToTemplate<3){
                                retryMoveSolutionFolderToTemplate++;
                                return moveSolutionFolderToTemplate(preserveIds);

                    }else{

                        retryMoveSolutionFolderToTemplate = 0;
                        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0748E.MOVE_SOLUTION_TO_TEMPLATE_FOLDER_ERROR", ex.getLocalizedMessage());
                    }

                }
                else if (ex.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND){
                    // A missing solution or template parent folder is reported with the same
                    // A0748E message as exhausted retries.
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0748E.MOVE_SOLUTION_TO_TEMPLATE_FOLDER_ERROR", ex.getLocalizedMessage());    
                }else{

                    CaseMgmtLogger.throwing(logger, ex.getLocalizedMessage(),ex);
                    throw ex;

                }
            }	
        }

        /*
         * Move the Solution template from the Solution Template folder to the Solutions folder
         */

        public boolean
        moveTemplateFolderToSolution(String projectArea)
        {
            // Moves the template folder under Solutions, first pointing the project area's
            // connection definition at that folder when an area is given. Concurrent modifications
            // are retried the same way as moveSolutionFolderToTemplate, with up to four attempts.
            try{
                String templateName= "/IBM Case Manager/Solution Templates" + "/" + currSolutionName;

                Folder templatefldr= (Folder) designObjStore.getFetchlessCEObject().fetchObject("Folder", templateName, null);
                Folder solutionsFldr = (Folder) designObjStore.getFetchlessCEObject().fetchObject("Folder",  "/IBM Case Manager/Solutions", null);

                // Update Connection Definition Document with new solution
                if(projectArea != null && projectArea.length() > 0 ){

                    // The connection definition is updated before the move, so a retry after
                    // E_OBJECT_MODIFIED updates it again.
                    ConnectionDefinitionCallCache cdCacheCall = ConnectionDefinitionCallCache.getInstance(designObjStore, projectArea);
                    ConnectionDefinitionDocument connDefDoc = cdCacheCall.getConnectionDefinitionDocument();
                     connDefDoc.setSolutionProjectArea(templatefldr);
                     cdCacheCall.reset();
                }

                templatefldr.move(solutionsFldr);
                templatefldr.save(RefreshMode.REFRESH);
                return true;

            } catch (EngineRuntimeException ex) {
                if (ex.getExceptionCode() == ExceptionCode.E_OBJECT_MODIFIED){
                    if(retryMoveSolutionTemplateFolderToSolutions<3){
                        retryMoveSolutionTemplateFolderToSolutions++;
                        return moveTemplateFolderToSolution(projectArea);

                    }else{

                        retryMoveSolutionTemplateFolderToSolutions = 0;
                        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0749E.MOVE_SOLUTION_TEMPLATE_TO_SOLUTIONS_FOLDER_ERROR", ex.getLocalizedMessage());
                    }
                }
                else if (ex.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND){
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0749E.MOVE_SOLUTION_TEMPLATE_TO_SOLUTIONS_FOLDER_ERROR", ex.getLocalizedMessage());   
                }else{
                    CaseMgmtLogger.throwing(logger, ex.getLocalizedMessage(),ex);
                    throw ex;
                }
            }

        }

        /**
         * Removes the Pages subfolder of the current solution under Solutions, with its page
         * documents; engine errors are logged and rethrown.
         */
        public void 
        deletePagesFolder()
        {
            try{
                String folderName= "/IBM Case Manager/Solutions" + "/"
                    + currSolutionName + "/"
                    + "Pages" ;
                Folder fldr= (Folder) designObjStore.getFetchlessCEObject().fetchObject("Folder", folderName, null);
                deletePagesFolderAndContents(fldr);
                return;

            } catch (EngineRuntimeException ex) {
                CaseMgmtLogger.throwing(logger, ex.getLocalizedMessage(),ex);
                throw ex;
            }
        }

        /**
         * The folder is refreshed so its containees reflect the store. The folder itself is
         * deleted only after deletePagesFolderContents returns without error.
         */
        public void
        deletePagesFolderAndContents(Folder folder)
        {
            try{

                folder.refresh();
                deletePagesFolderContents(folder);

            } catch (EngineRuntimeException ex) {
                CaseMgmtLogger.throwing(logger, ex.getLocalizedMessage(),ex);
                throw ex;
            }
            try{

                folder.delete();
                folder.save(RefreshMode.NO_REFRESH);

            } catch (EngineRuntimeException ex) {

                CaseMgmtLogger.throwing(logger, ex.getLocalizedMessage(),ex);
                throw ex;
            }

        }

        /**
         * Deletes each contained object whose class identity is exactly CmAcmPage, with all its
         * versions; objects of any other class stay in the folder.
         */
        public void
        deletePagesFolderContents(Folder folder)
        {

            ReferentialContainmentRelationshipSet setContainees = folder.get_Containees();
            Iterator<ReferentialContainmentRelationship> iter = setContainees.iterator();
            while (iter.hasNext())
            {
                try{
                    ReferentialContainmentRelationship item = iter.next();
                    IndependentObject obj = item.get_Head();

                    ObjectReference oref = obj.getObjectReference();
                    String ident = oref.getClassIdentity();
                    // compareTo returning 0 means an exact, case-sensitive match on the class
                    // name.
                    if (ident.compareTo("CmAcmPage") ==0)
                    {
                        Document doc = (Document)obj;
                        VersionSeries vs = doc.get_VersionSeries();
                        VersionableSet vSet = vs.get_Versions();
                       Iterator<Versionable> iterVer = vSet.iterator();
                        while (iterVer.hasNext())
                        {
                            Document docVer = (Document)iterVer.next();
                            // Non-current versions are deleted one by one first; deleting the
                            // current document afterwards then removes the remaining version.
                            if (!docVer.get_IsCurrentVersion())
                            {
                                docVer.delete();
                                docVer.save(RefreshMode.NO_REFRESH);
                            }
                        }

                        doc.delete();
                        doc.save(RefreshMode.NO_REFRESH);
                    }

                }catch (EngineRuntimeException ex) {

                    CaseMgmtLogger.throwing(logger, ex.getLocalizedMessage(),ex);
                    throw ex;
                }
            }
        }

        /**
         * Compares the Integration Type of the current solution and the Integration Type of the project area to which the new/copied
         * solution is being conencted.
         *
         * @param integrationType
         * @param projectArea
         */
        private void validateIntegrationType(IntegrationType integrationType, String projectArea) {
            // P8 is the default used whenever the project area does not state a type.
            IntegrationType projectAreaIntegrationType = IntegrationType.P8;

            // initiateCopy calls this only with a non-null projectArea, so callers in this class
            // use the connection definition branch.
            if (projectArea == null) {
                EngineObject projectAreaVersionSeries = getSolutionProjectArea(currSolutionName);

                if (projectAreaVersionSeries != null) {

                    EngineObject projectAreaObj = (EngineObject)
                    projectAreaVersionSeries.getProperties().getObjectValue("ReleasedVersion");
                    if (projectAreaObj != null) {
                        try {
                            // getInteger32Value returns an Integer, so a missing value fails when
                            // unboxed to int, and the catch falls back to P8.
                            int projectAreaIntegrationTypeInt = projectAreaObj.getProperties().getInteger32Value("CmAcmIntegrationType");
                            projectAreaIntegrationType = IntegrationType.fromIntValue(projectAreaIntegrationTypeInt);
                        } catch (NullPointerException e) {
                            projectAreaIntegrationType = IntegrationType.P8;
                        }
                    }

                }
            } else {
                ConnectionDefinitionCallCache cdCacheCall = ConnectionDefinitionCallCache.getInstance(designObjStore, projectArea);
                if (cdCacheCall.getIntegrationType() != null) {
                   projectAreaIntegrationType = cdCacheCall.getIntegrationType();
               } else {
                   projectAreaIntegrationType = IntegrationType.P8;
               }
             }


            // The requested type must equal the project area's type. For example, asking for a
            // different type than a project area reporting P8 throws A0478E.
            if (!integrationType.equals(projectAreaIntegrationType)) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0478E.INTEGRATION_TYPE_VALIDATION_FAILED");
            }
        }

    /**
     * Returns true when a reinitialization is in progress for the named connection definition. A
     * missing status object, flagged by REINIT_STATUS_NOT_FOUND, counts as not in progress, and
     * other case management errors propagate.
     */
    private boolean checkReinitInProgress(ObjectStoreReference designOS, String reinitConnDefName) {
        boolean inProgress;
        CaseMgmtLogger.trace(logger, "Prior to initiating copy, checking in progress reinit status for connection definition: " + reinitConnDefName);
        try {
            ObjectStoreReinitStatus reinitStatus = new ObjectStoreReinitStatus(designOS, reinitConnDefName, "");
            // The status is read and traced before isReinitInProgress is queried on the same
            // status object.
            String status = reinitStatus.getReinitObjectStoreStatus(false);
            CaseMgmtLogger.trace(logger, "Reinit status: " + status);
            inProgress = reinitStatus.isReinitInProgress();
        } catch (CaseMgmtException acme) {
            // If the status object is not found, then no reinit is in progress and return false
            if (acme.hasCategory(ErrorCategory.REINIT_STATUS_NOT_FOUND)) {
                CaseMgmtLogger.trace(logger, "Missing status object, reinit not in progress");
                inProgress = false;
            } else {
                // If for some other exception throw it up
                throw acme;
            }
        }
        return inProgress;
    }
    
    private void validateSolutionVersion() {
        if (!solutionDefReader.getSolutionVersion().startsWith(SUPPORTED_VERSION)) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0665E.SOLUTION_VERSION_COPY_UNSUPPORTED",
                                                                              solutionDefReader.getSolutionVersion());
        }
    }

    /**
     * Returns the live map rather than a copy, so updaters given it see every entry added
     * afterwards.
     */
    public Map<String,HashMap<String,String>> getClonedCaseArtifactsMapping() {
        return clonedArtifactsMap;
    }
}
