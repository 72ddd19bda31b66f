/*
 * Rebuilds a development target object store: it records the store's configuration in a manifest,
 * or reads one saved earlier in the reinit folder of the design store, deletes the store with its
 * regions, connection points, event export stores and shared-folder directories, then recreates it
 * under the same Id with add-ons, folders, code modules, definition files and subscriptions.
 * execute drives reinitObjectStore, which calls recreateObjectStore, and runs the process-engine
 * and CM8 steps only when reinitSucceeded is set. Progress goes through one
 * ObjectStoreReinitStatus into a checked-out status document. A KeepAliveWorker keeps the reinit
 * folder's modification date moving, which canReinit watches.
 */
package com.ibm.casemgmt.intgimpl.reinitos;

import com.filenet.api.admin.AddOn;
import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.CmDatabaseConnection;
import com.filenet.api.admin.CmEventExportStore;
import com.filenet.api.admin.CodeModule;
import com.filenet.api.admin.ColumnDefinition;
import com.filenet.api.admin.IsolatedRegion;
import com.filenet.api.admin.PEConnectionPoint;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.Site;
import com.filenet.api.admin.TableDefinition;
import com.filenet.api.collection.CmDatabaseConnectionSet;
import com.filenet.api.collection.CmEventExportStoreSet;
import com.filenet.api.collection.ColumnDefinitionList;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.IdList;
import com.filenet.api.collection.IsolatedRegionSet;
import com.filenet.api.collection.PEConnectionPointSet;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.constants.AuditLevel;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.ReservationType;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.events.CmChangePreprocessorAction;
import com.filenet.api.events.CustomEvent;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.Properties;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.constants.TargetEnvironmentType;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.BackgroundWorkDispatcher;
import com.ibm.casemgmt.intgimpl.BackgroundWorker;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.ContentElementHelper;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.ConnectionDefinitionCallCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;
import com.ibm.casemgmt.intgimpl.targetos.TargetOSConfig;

import filenet.vw.api.VWSession;
import filenet.vw.server.rpc.chrpc.CHSession;
import filenet.vw.server.rpc.chrpc.CHStoreInitStruct;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.security.auth.Subject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps the state of one run in fields, so the constructor, execute, reinitObjectStore and
 * recreateObjectStore have to run on the same instance and in that order; documents and manifests
 * found early are read by later steps.
 */
public final class ObjectStoreReInit
{
    private Domain domain = null;
    private final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    private ObjectStore designObjectStore = null;
    /**
     * Target store to rebuild. It may be null, which forces a restore from the saved manifest.
     * After a successful recreation reinitObjectStore replaces it with the new store, and execute
     * passes it to the CM8 reset.
     */
    private ObjectStore devObjectStore = null;
    /**
     * Folder in the design store holding the status, manifest, dataset and backup documents;
     * keepAlive re-saves it so its DateLastModified changes while a run is active.
     */
    private Folder reinitFolder = null;
    /**
     * Reservation (checked-out copy) of the DevEnvReinitStatus document; it is handed to
     * osriStatus and to the dataset import, and execute's final saveStatusDoc persists it.
     */
    private Document statusDoc = null;
    /**
     * Document whose first content element holds the manifest XML; set by
     * getManifestAndCodeModuleDocs and read by getSavedManifest, so that call has to come first.
     */
    private Document manifestDoc = null;
    /**
     * Backup copies in the design store of the code modules and component definition files. A null
     * value means that part is absent, and recreateObjectStore and execute then skip its restore,
     * transfer and subscription steps.
     */
    private Document codeModulesCmEventHandlerDoc = null;
    private Document codeModulesCaseOperationsDoc = null;
    private Document caseOperationsComponentQueueDoc = null;
    private Document codeModulesiLogOperationsDoc = null;
    private Document iLogOperationsComponentQueueDoc = null;
    /**
     * Starts true and is cleared when any backup document's first content element has no content
     * stream, which stops the restore path from validating the saved manifest.
     */
    private boolean savedCodeModulesFound = true;
    /**
     * Chooses the data source for recreateObjectStore: true reuses savedManifest, false backs up
     * from the live store and uses inMemoryManifest. execute reads it again to pick the manifest
     * for the process-engine step.
     */
    private boolean restoreFromManifest = false;
    /**
     * Stays P8 unless the manifest's integration type string equals P8 or CM8 ignoring case; other
     * strings leave the previous value.
     */
    private IntegrationType integrationType = IntegrationType.P8;
    private boolean isIBMBPMEnabled = false;
    private ObjectStoreReinitStatus osriStatus = null;
    /**
     * Configurator for the new store, created in recreateObjectStore after the store exists;
     * createAtosEventActionsAndSubscriptions and the component-file updates in execute depend on
     * it, so it is null until recreation gets that far.
     */
    private TargetOSConfig TOSConfig = null;
    /**
     * Created lazily and shared between subscription setup and the CM8 reset in execute, so both
     * use the same instance and status log.
     */
    private CM8ReInitialization cm8reinit = null;
    private OneBPMReInitialization OneBPMreinit = null;
    /**
     * Manifest built from the live target store; used when restoreFromManifest is false and saved
     * into manifestDoc by recreateObjectStore.
     */
    private ObjectStoreManifest inMemoryManifest = null;
    /**
     * Manifest read back from manifestDoc; used when restoreFromManifest is true.
     */
    private ObjectStoreManifest savedManifest = null;
    /**
     * Class Id and property Id looked up by indexCaseFolderCaseIdentifierColumn to find the column
     * that gets a single index.
     */
    private final String CASE_FOLDER_CLASSID = "{0B0CD12E-23B4-4E09-B7DD-8D63B910C5EE}";
    private final String CASE_IDENTIFER_PROPID = "{7DCD8455-009D-4784-9B0F-CDFB243203C7}";
    /**
     * Searched for in the text of an exception caught by reinitObjectStore; when present the run
     * still counts as succeeded.
     */
    private final String ERROR_NO_FDM_DATAFILES = "FNRPA0142E";
    /**
     * Used twice on the new store: upper-cased as a property name, and as the Id value stored
     * under that name.
     */
    private final String magicProp = "{a375b12e-27cb-4279-86a6-e59f63b3f27f}";
    /**
     * Set only by reinitObjectStore; execute skips the process-engine, component-file and CM8
     * steps unless it is true, and the final status depends on it.
     */
    private boolean reinitSucceeded = false;
    /**
     * Null until startKeepAliveWorker has dispatched it, so early-termination checks and the stop
     * request in the failure path skip it before then.
     */
    private KeepAliveWorker keepAliveWorker;

    /**
     * Returns the constructor's target store, or the recreated one once reinitObjectStore has
     * replaced it.
     */
    public ObjectStore getDevEnvObjectStore()
    {
        return devObjectStore;
    }

    /**
     * Only stores references; no lookup happens here. designObjStore and reinitFolder must be
     * non-null for execute, while devObjectStore may be null to force a manifest restore.
     */
    public ObjectStoreReInit(Domain p8domain, ObjectStore designObjStore, ObjectStore devObjectStore, Folder reinitFolder)
    {
        this.domain = p8domain;
        this.designObjectStore = designObjStore;
        this.devObjectStore = devObjectStore;
        this.reinitFolder = reinitFolder;
    }

    /**
     * Walks the initiated deployments of the target store and stops at the first one whose
     * checkActiveActivity returns true; every folder inspected up to that point is logged at warn
     * level with its solution name, and an empty list yields false.
     */
    public static boolean isSolutionDeploymentActive(ObjectStoreReference targetOS)
    {
        boolean active = false;
        List<SolutionDeploymentFolder> list = SolutionDeploymentFolder.findInitiatedDeployments(targetOS);
        Iterator<SolutionDeploymentFolder> it = list.iterator();
        while (it.hasNext() && !active)
        {
            SolutionDeploymentFolder f = it.next();
            active = f.checkActiveActivity();
            CaseMgmtLogger.warn(LogFactory.getLog("com.ibm.casemgmt.api"), "Active solution deployment: " + f.getSolutionName());
        }
        return active;
    }

    /**
     * Chooses between manifest restore and live capture, checks out the status document, gathers
     * the manifest and backup documents, calls recreateObjectStore and imports the deployment
     * dataset. Exceptions are logged to the status and not rethrown; success is reported only
     * through reinitSucceeded, and the return value is statusDoc, which is still null if the
     * failure came before checkout.
     */
    public Document reinitObjectStore(String connectionDefinition, ObjectStoreReinitStatus status, String ceURI)
    {
        // An empty connection definition returns null before any status, document or store work
        // and leaves reinitSucceeded false.
        if (connectionDefinition.length() == 0)
        {
            return null;
        }

        // execute has already installed its own status object, so a passed status is only taken
        // when this method runs without execute.
        if (osriStatus == null)
        {
            osriStatus = status;
        }

        try
        {
            // create status log
            osriStatus.getReinitObjectStoreStatus(true);
            // A missing status document means no earlier run left data in the reinit folder, so a
            // fresh one is created and the live store has to be the source.
            Document doc = osriStatus.getStatusDoc();
            if (doc == null)
            {
                doc = createDocObject(new ObjectStoreReference(designObjectStore), reinitFolder, "DevEnvReinitStatus", "Document");
                restoreFromManifest = false;
            }
            else if (!osriStatus.reinitSucceeded() || devObjectStore == null)
            {
                // restore from saved manifest
                restoreFromManifest = true;
                // Reached when a status document exists but osriStatus.reinitSucceeded() is false
                // or no target store was supplied; the data then comes from the manifest saved by
                // an earlier run instead of the live store.
                osriStatus.logStatusCode(0, "TOS not found. Restore from manifest", null);
            }
            else
            {
                restoreFromManifest = false;
            }

            // Between long steps the run aborts if the keep-alive thread has stopped, before more
            // changes are made.
            checkKeepAliveWorkerEarlyTermination();

            // get the doc for checkout/checkin
            if (!doc.get_IsReserved())
            {
                // Checking out and saving before reading get_Reservation is needed because the
                // reservation object exists on the server only after the save.
                doc.checkout(ReservationType.EXCLUSIVE, null, null, null);
                doc.save(RefreshMode.REFRESH);
                statusDoc = (Document) doc.get_Reservation();
            }
            else
            {
                // bring work into ADOS
                Document docRes = (Document) doc.get_Reservation();
                // An existing reservation is checked in as a major version first so its content
                // becomes current; the document is re-fetched by name and checked out again, so
                // statusDoc always ends up as a new reservation.
                docRes.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
                docRes.save(RefreshMode.REFRESH);
                doc = CEObject.getDocument(new ObjectStoreReference(designObjectStore), reinitFolder, "DevEnvReinitStatus");
                doc.checkout(ReservationType.EXCLUSIVE, null, null, null);
                doc.save(RefreshMode.REFRESH);
                statusDoc = (Document) doc.get_Reservation();
            }

            // From here on every logStatusCode entry lands in this reservation, which execute
            // saves at the end.
            osriStatus.setStatusDoc(statusDoc);
            osriStatus.logStatusCode(0, "A0400I.REINIT_STARTED", null);

            // retrieve manifest
            if (restoreFromManifest)
            {
                CaseMgmtLogger.info(logger, "Restoring from DOS manifest");
                // Built with no store and the restore flag, so it holds nothing until
                // getSavedManifest fills it from manifestDoc.
                savedManifest = new ObjectStoreManifest(null, true, osriStatus, null, null, null);
                checkKeepAliveWorkerEarlyTermination();
                // Locates or creates the manifest and backup documents first, because
                // getSavedManifest reads the manifestDoc field this call sets.
                getManifestAndCodeModuleDocs(new ObjectStoreReference(designObjectStore), reinitFolder, savedManifest);
                // get manifest data from doc
                getSavedManifest(new ObjectStoreReference(designObjectStore), reinitFolder, savedManifest);
                // Maps the manifest's string onto the enum, e.g. "cm8" selects IntegrationType.CM8
                // because the comparison ignores case.
                if (savedManifest.getIntegrationType().compareToIgnoreCase(IntegrationType.P8.stringValue()) == 0)
                {
                	integrationType = IntegrationType.P8;
                }
                else if (savedManifest.getIntegrationType().compareToIgnoreCase(IntegrationType.CM8.stringValue()) == 0)
                {
                	integrationType = IntegrationType.CM8;
                }
                isIBMBPMEnabled = savedManifest.isIBMBPMenabled();
            }
            else
            {
                CaseMgmtLogger.info(logger, "Recreate from current TOS");
                // Captures the live store's configuration now, before anything is deleted;
                // recreateObjectStore later saves this snapshot into manifestDoc.
                inMemoryManifest = new ObjectStoreManifest(devObjectStore, false, osriStatus, designObjectStore, ceURI, connectionDefinition);

                if (inMemoryManifest.getIntegrationType().compareToIgnoreCase(IntegrationType.P8.stringValue()) == 0)
                {
                	integrationType = IntegrationType.P8;
                }
                else if (inMemoryManifest.getIntegrationType().compareToIgnoreCase(IntegrationType.CM8.stringValue()) == 0)
                {
                	integrationType = IntegrationType.CM8;
                }

                checkKeepAliveWorkerEarlyTermination();

                // get manifest data from doc
                getManifestAndCodeModuleDocs(new ObjectStoreReference(designObjectStore), reinitFolder, inMemoryManifest);

                isIBMBPMEnabled = inMemoryManifest.isIBMBPMenabled();

                // Check if required properties in the manifest is missing. Fail the process and give user a chance to update the
                // remaining props before retrying.
                if (!inMemoryManifest.haveCompleteManifest())
                {
                    String code = "A0402E.REINIT_MANIFEST_MISSING_PROPERTIES";
                    osriStatus.logStatusCode(2, code, null);
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(code);
                }
            }

            // Both branches reach here with a manifest; the live-capture branch has already failed
            // on an incomplete manifest, so only the restore path is checked further below.
            osriStatus.logStatusCode(0, "A0401I.REINIT_RETRIEVE_MANIFEST", null);

            // Data from manifest has been retrieved and is held locally, now we are ready to recreate the object store.

            if (restoreFromManifest && savedManifest != null && savedManifest.haveManifest() && savedCodeModulesFound)
            {
                // The saved manifest is validated only when it exists and every backup document
                // had content; otherwise this block is skipped.
                if (!savedManifest.haveCompleteManifest())
                {
                    String code = "A0402E.REINIT_MANIFEST_MISSING_PROPERTIES";
                    osriStatus.logStatusCode(2, code, null);
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(code);
                }

                // Verify OS ID.
                String manifestId = savedManifest.getOSID().toUpperCase();
                if (devObjectStore != null)
                {
                    // Both Ids are upper-cased before comparing, so "{ab12-...}" in the manifest
                    // matches "{AB12-...}" from the store; a mismatch stops the run before
                    // anything is deleted.
                    String tosId = devObjectStore.get_Id().toString().toUpperCase();
                    if (manifestId.compareTo(tosId) != 0)
                    {
                        String code = "A0453E.REINIT_INVALID_MANIFEST_GUID";
                        osriStatus.logStatusCode(2, code, "Manifest ID: " + manifestId + ", Target Object Store ID: " + tosId);
                        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(code, manifestId, tosId);
                    }
                }

                // If the manifest was created using a 5.0 version, set to false.
                if (savedManifest.isManifest50Version())
                {
                    // Clearing the flag sends recreateObjectStore down its backup-and-save branch
                    // instead of reusing savedManifest, and execute then picks inMemoryManifest
                    // too.
                    restoreFromManifest = false;
                }
            }

            checkKeepAliveWorkerEarlyTermination();

            // Passes the fields as arguments; recreateObjectStore either returns the new store or
            // throws, and a throw is caught at the end of this method.
            ObjectStore objStore = recreateObjectStore(designObjectStore, devObjectStore, reinitFolder, restoreFromManifest, integrationType, isIBMBPMEnabled, ceURI);

            // On null the old reference is kept and the error is only logged, not thrown, so
            // reinitSucceeded is still set below.
            if (objStore == null)
            {
                CaseMgmtException e = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0428E.REINIT_FAILED");
                CaseMgmtLogger.error(logger, e.getLocalizedMessage());
            }
            else
            {
                devObjectStore = objStore;
            }

            checkKeepAliveWorkerEarlyTermination();

            // import dataset
            Document dataSetDoc = CEObject.getDocument(new ObjectStoreReference(designObjectStore), reinitFolder, "DeployDataset");
            // The dataset import runs only when a DeployDataset document exists in the reinit
            // folder; a document without data adds just an informational entry.
            if (dataSetDoc != null)
            {
                ImportDataset ids = new ImportDataset();
                ids.importDataset(new ObjectStoreReference(designObjectStore), dataSetDoc, statusDoc);
                if (ids.isDataSetPresent() == false)
                {
                    osriStatus.logStatusCode(0, "A0403I.REINIT_IMPORT_NO_DATASET", null);
                }
            }
            // Reached only when no step threw; execute reads it to decide whether to continue with
            // the process-engine work.
            reinitSucceeded = true;
        }
        catch (Exception e)
        {
            // Message and exception string are joined so the status entry and the data-file check
            // below see both texts.
            String cause = e.getLocalizedMessage() + "\n" + e.toString();
            osriStatus.logStatusCode(2, "A0434E.REINIT_EXCEPTION_MESSAGE", cause);

            // Special case: if our cause code contains error message indicating there are no data files, then we will allow this
            // to
            // continue as this is an error that MUST be ignored.
            if (cause.contains(ERROR_NO_FDM_DATAFILES))
            {
                reinitSucceeded = true;
            }
        }
        // Returns the reservation even on failure, so callers get whatever was logged up to that
        // point.
        return statusDoc;
    }

    /**
     * Reads the manifest XML from the first content element into manifest. When the document is
     * missing, has no content or no stream, the manifest stays empty and no error is raised here.
     */
    private void getSavedManifest(ObjectStoreReference dos, Folder reinitFolder, ObjectStoreManifest manifest) throws Exception
    {
        Document doc = CEObject.getDocument(dos, reinitFolder, "DevEnvReinitManifest");
        if (doc != null)
        {
            // Content is read from the manifestDoc field set by getManifestAndCodeModuleDocs,
            // while doc only gates whether reading happens.
            ContentElementList cel = manifestDoc.get_ContentElements();
            Iterator<ContentTransfer> iter = cel.iterator();
            if (iter.hasNext())
            {
                ContentTransfer ctm = iter.next();
                InputStream istream = ctm.accessContentStream();
                if (istream != null)
                {
                    try
                    {
                        // A parse failure propagates to reinitObjectStore, whose catch logs it and
                        // leaves reinitSucceeded false.
                        manifest.readManifest(istream);
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Finds the manifest and backup documents in the reinit folder and checks they hold content.
     * The CmAcmEventHandler module document is mandatory once a manifest with content exists; the
     * optional ones must have a content element if present. Documents are created when the
     * manifest is missing or a backup lacks a stream, and optional ones when the passed manifest
     * reports that component. The fields it sets drive all later backup and restore steps.
     */
    private void getManifestAndCodeModuleDocs(ObjectStoreReference designObjectStore, Folder reinitFolder, ObjectStoreManifest manifest) throws Exception
    {
        boolean createDocs = false;
        // get manifest
        manifestDoc = CEObject.getDocument(designObjectStore, reinitFolder, "DevEnvReinitManifest");
        // When the manifest document exists but has no content element, createDocs stays false and
        // the two mandatory documents are neither created nor looked up.
        if (manifestDoc != null)
        {
            ContentElementList cel = manifestDoc.get_ContentElements();
            Iterator<ContentTransfer> iter = cel.iterator();
            if (iter.hasNext())
            {
                ContentTransfer ctm = iter.next();
                InputStream istream = ctm.accessContentStream();
                if (istream != null)
                {
                    // With a readable manifest, a missing CodeModules document or one without
                    // content is treated as fatal, because the event handler module is always
                    // restored later.
                    codeModulesCmEventHandlerDoc = CEObject.getDocument(designObjectStore, reinitFolder, "CodeModules");

                    if (codeModulesCmEventHandlerDoc == null)
                    {
                        osriStatus.logStatusCode(2, "A0404E.REINIT_MISSING_CODEMODULE", null);
                        CaseMgmtException acm = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0404E.REINIT_MISSING_CODEMODULE");
                        throw acm;
                    }

                    cel = codeModulesCmEventHandlerDoc.get_ContentElements();
                    iter = cel.iterator();
                    // if code module doesn't have content
                    if (!iter.hasNext())
                    {
                        osriStatus.logStatusCode(2, "A0404E.REINIT_MISSING_CODEMODULE", null);
                        CaseMgmtException acm = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0404E.REINIT_MISSING_CODEMODULE");
                        throw acm;
                    }

                    ContentTransfer ctc = iter.next();
                    // An element whose stream is null counts as unsaved data; the backup documents
                    // are then recreated and savedCodeModulesFound blocks the restore-path checks.
                    if (ctc.accessContentStream() == null)
                    {
                        savedCodeModulesFound = false;
                        createDocs = true;
                    }

                    // The case-operations module is optional: absent means it is skipped, but when
                    // present it must carry a content element or the run fails.
                    codeModulesCaseOperationsDoc  = CEObject.getDocument(designObjectStore, reinitFolder, "CmAcmCaseOperations");
                    if(codeModulesCaseOperationsDoc != null)
                    {
                        cel = codeModulesCaseOperationsDoc.get_ContentElements();
                        iter = cel.iterator();
                        if (!iter.hasNext())
                        {
                            osriStatus.logStatusCode(2, "A0602E.CASE_OPERATIONS_CODE_MODULE_NOT_FOUND", null);
                            CaseMgmtException acm = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0602E.CASE_OPERATIONS_CODE_MODULE_NOT_FOUND");
                            throw acm;
                        }

                        ContentTransfer ctc1 = iter.next();
                        if (ctc1.accessContentStream() == null)
                        {
                            savedCodeModulesFound = false;
                            createDocs = true;
                        }
                    }

                    // Same rule for the case-operations component definition file kept in the case
                    // root folder of the target store.
                    caseOperationsComponentQueueDoc = CEObject.getDocument(designObjectStore, reinitFolder, "CmAcmCaseOperationsComponentDefinition");
                    if(caseOperationsComponentQueueDoc != null)
                    {
                        cel = caseOperationsComponentQueueDoc.get_ContentElements();
                        iter = cel.iterator();
                        if (!iter.hasNext())
                        {
                            osriStatus.logStatusCode(2, "A0600E.CASE_OPERATIONS_QUEUE_DEFINITION_FILE_NOT_FOUND", null);
                            CaseMgmtException acm = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0600E.CASE_OPERATIONS_QUEUE_DEFINITION_FILE_NOT_FOUND");
                            throw acm;
                        }

                        ContentTransfer ctc1 = iter.next();
                        if (ctc1.accessContentStream() == null)
                        {
                            savedCodeModulesFound = false;
                            createDocs = true;
                        }
                    }
                }

                // These two checks run whenever the manifest has a content element, even when its
                // stream was null, because they sit outside the stream test.
                codeModulesiLogOperationsDoc = CEObject.getDocument(designObjectStore, reinitFolder, "CmAcmRuleDeploymentAndOperations");
                if(codeModulesiLogOperationsDoc != null)
                {
                    cel = codeModulesiLogOperationsDoc.get_ContentElements();
                    iter = cel.iterator();
                    if (!iter.hasNext())
                    {
                        osriStatus.logStatusCode(2, "A0638E.ILOG_OPERATIONS_CODE_MODULE_NOT_FOUND", null);
                        CaseMgmtException acm = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0638E.ILOG_OPERATIONS_CODE_MODULE_NOT_FOUND");
                        throw acm;
                    }

                    ContentTransfer ctc = iter.next();
                    if (ctc.accessContentStream() == null)
                    {
                        savedCodeModulesFound = false;
                        createDocs = true;
                    }
                }

                iLogOperationsComponentQueueDoc = CEObject.getDocument(designObjectStore, reinitFolder, "CmAcmRuleOperationsComponentDefinition");
                if(iLogOperationsComponentQueueDoc != null)
                {
                    cel = iLogOperationsComponentQueueDoc.get_ContentElements();
                    iter = cel.iterator();
                    if (!iter.hasNext())
                    {
                        osriStatus.logStatusCode(2, "A0639E.ILOG_OPERATIONS_QUEUE_DEFINITION_FILE_NOT_FOUND", null);
                        CaseMgmtException acm = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0639E.ILOG_OPERATIONS_QUEUE_DEFINITION_FILE_NOT_FOUND");
                        throw acm;
                    }

                    ContentTransfer ctc = iter.next();
                    if (ctc.accessContentStream() == null)
                    {
                        savedCodeModulesFound = false;
                        createDocs = true;
                    }
                }
            }
        }
        else
        {
            // No manifest document means a first run, so both mandatory documents are created
            // below.
            createDocs = true;
        }
        // if doesn't exist it, create it
        if (createDocs)
        {
            // createDocObject returns an existing document of that name if there is one, so this
            // never creates duplicates.
            manifestDoc = createDocObject(designObjectStore, reinitFolder, "DevEnvReinitManifest", "Document");
            codeModulesCmEventHandlerDoc = createDocObject(designObjectStore, reinitFolder, "CodeModules", "Document");
        }

        // Optional backup documents are created only if the manifest found the component in the
        // live store; a saved manifest read later leaves these found flags as its constructor set
        // them.
        if(codeModulesCaseOperationsDoc == null && manifest.caseOperationsCodeModuleFound())
        {
            codeModulesCaseOperationsDoc = createDocObject(designObjectStore, reinitFolder, "CmAcmCaseOperations", "Document");
        }

        if(caseOperationsComponentQueueDoc == null && manifest.caseOperationsComponentDefinitionFound())
        {
            caseOperationsComponentQueueDoc = createDocObject(designObjectStore, reinitFolder, "CmAcmCaseOperationsComponentDefinition", "Document");
        }

        if(codeModulesiLogOperationsDoc == null && manifest.iLogOperationsCodeModuleFound())
        {
            codeModulesiLogOperationsDoc = createDocObject(designObjectStore, reinitFolder, "CmAcmRuleDeploymentAndOperations", "Document");
        }

        if(iLogOperationsComponentQueueDoc == null && manifest.iLogOperationsComponentDefinitionFound())
        {
            iLogOperationsComponentQueueDoc = createDocObject(designObjectStore, reinitFolder, "CmAcmRuleOperationsComponentDefinition", "Document");
        }

    }

    /**
     * Find-or-create by name: an existing document is returned unchanged, otherwise a new one of
     * className is filed in folder and takes its permissions from that folder.
     */
    private Document createDocObject(ObjectStoreReference objStore, Folder folder, String docName, String className)
    {
        Document doc;
        doc = CEObject.getDocument(objStore, folder, docName);
        if (doc == null)
        {
            // Inherit the permissions of the parent folder
            doc = CEObject.createDocumentInheritPerms(objStore, folder, className, docName);
        }
        return doc;
    }

    /**
     * Resolves the connection definition's target store through the call cache; an engine error
     * while fetching returns null, which reinitObjectStore treats as a reason to restore from the
     * manifest. Other exceptions propagate.
     */
    public static ObjectStore getDevEnvObjectStore(ObjectStoreReference designObjStore, String connectionDefinition)
    {
        ObjectStore objStore = null;
        ConnectionDefinitionCallCache cdCallCache = ConnectionDefinitionCallCache.getInstance(designObjStore, connectionDefinition);
        ObjectStoreReference objStoreRef = cdCallCache.getTargetObjectStoreReference();
        try
        {
            objStore = objStoreRef.fetchCEObject();
        }
        catch (EngineRuntimeException e)
        {
            objStore = null;
        }
        return objStore;
    }

    /**
     * Takes a manifest (saved, or captured and then saved), checks grantees, tears down the old
     * store and its dependants, and builds a new store under the manifest's Id: regions,
     * connection points, event export stores, add-ons, folders, code modules, component files,
     * subscriptions and the case-identifier index. Returns the new store; any failure is logged
     * and thrown as a CaseMgmtException.
     */
    public ObjectStore recreateObjectStore(ObjectStore designObjectStore, ObjectStore objStore, Folder reinitFolder, boolean restoreFromManifest,
            IntegrationType integrationType, boolean isIBMBPMEnabled, String ceURI)
    {
        osriStatus.logStatusCode(0, "A0405I.REINIT_RECREATED_STARTED", null);
        String symbolicName = "";
        String displayName = "";
        Id siteId = null;
        Id osId = null;
        String descripText = "";
        String[] admins = null;
        String[] users = null;
        List<Id> addOnIdList = new ArrayList<Id>();
        ObjectStoreManifest workingManifest = null;
        try
        {
            if (restoreFromManifest)
            {
                // The restore path takes no backups, because the backup documents already hold
                // what a previous run saved.
                workingManifest = savedManifest;
            }
            else
            {
                osriStatus.logStatusCode(0, "A0406I.REINIT_RETRIEVE_PROPERTIES", null);

                osriStatus.logStatusCode(0, "A0411I.REINIT_BACKUP_CODEMODULES", null);
                checkKeepAliveWorkerEarlyTermination();
                // Each backup returns the released version of the design-store document, or null
                // when the live store lacks that module, which switches off its restore step
                // later.
                codeModulesCmEventHandlerDoc = backupCodeModules(designObjectStore, objStore, codeModulesCmEventHandlerDoc, statusDoc, "CmAcmEventHandler");
                codeModulesCaseOperationsDoc = backupCodeModules(designObjectStore, objStore, codeModulesCaseOperationsDoc, statusDoc, "CmAcmCaseOperations");
                caseOperationsComponentQueueDoc = backupComponentQueueFile(designObjectStore, objStore, caseOperationsComponentQueueDoc, statusDoc, "CmAcmCaseOperationsComponentDefinition");
                codeModulesiLogOperationsDoc = backupCodeModules(designObjectStore, objStore, codeModulesiLogOperationsDoc, statusDoc, "CmAcmRuleDeploymentAndOperations");
                iLogOperationsComponentQueueDoc = backupComponentQueueFile(designObjectStore, objStore, iLogOperationsComponentQueueDoc, statusDoc, "CmAcmRuleOperationsComponentDefinition");

                osriStatus.logStatusCode(0, "A0412I.REINIT_SAVE_MANIFEST", null);

                // The manifest is persisted before the store is deleted, so a failure after
                // deletion can be retried from it.
                StringBuffer manifest = inMemoryManifest.getManifest();
                CEObject.checkInContentElement(manifestDoc, manifest, "Manifest", "text/xml");

                workingManifest = inMemoryManifest;
            }

            symbolicName = workingManifest.getSymbolicName();
            // Reusing the manifest's Id is what keeps the OS-ID check in reinitObjectStore passing
            // on a later restore of this store.
            osId = new Id(workingManifest.getOSID());
            siteId = new Id(workingManifest.getSiteID());
            displayName = workingManifest.getDisplayName();
            // Display name and descriptive text fall back to the symbolic name when the manifest
            // has none.
            if (displayName == null)
            {
                displayName = symbolicName;
            }
            descripText = workingManifest.getDescriptiveText();
            if (descripText == null)
            {
                descripText = symbolicName;
            }
            admins = workingManifest.getAdmins();
            users = workingManifest.getUsers();

            checkKeepAliveWorkerEarlyTermination();
            // Verify grantees before deleting object store
            osriStatus.logStatusCode(0, "A0533I.REINIT_AUTHENTICATE_GRANTEES", null);
            // Grantees are resolved before anything is deleted, so an unexpected lookup failure
            // aborts with the old store intact; the unknown ones come back as null entries.
            authenticateGrantees(admins);
            authenticateGrantees(users);
            // Compacts the arrays after authenticateGrantees nulled unresolved entries, since
            // createInstance receives only resolvable principals.
            admins = removeNullValue(admins);
            users = removeNullValue(users);

            // get addons
            addOnIdList = workingManifest.getListAddOns();

            // Teardown runs only when a target store exists; on a restore without one, creation
            // starts directly.
            if (objStore != null)
            {
                checkKeepAliveWorkerEarlyTermination();
                // delete isolated regions and connection points
                osriStatus.logStatusCode(0, "A0604I.REINIT_REMOVE_PE_CONN_POINTS_AND_ISOLATED_REGIONS", null);
                // Connection points are deleted before their isolated region, each with its own
                // save, so no region is removed while still referenced.
                IsolatedRegionSet irs = objStore.get_IsolatedRegions();
                Iterator<IsolatedRegion> it = irs.iterator();
                while (it.hasNext())
                {
                    IsolatedRegion ir = it.next();
                    PEConnectionPointSet cpSet = ir.get_PEConnectionPoints();
                    Iterator<PEConnectionPoint> it2 = cpSet.iterator();
                    while (it2.hasNext())
                    {
                        PEConnectionPoint cp = it2.next();
                        cp.delete();
                        cp.save(RefreshMode.REFRESH);
                    }
                    ir.delete();
                    ir.save(RefreshMode.REFRESH);
                }

                // delete event export object store

                CmDatabaseConnectionSet cdcs = domain.get_DatabaseConnections();
                it = cdcs.iterator();
                // Ensures the removal status entry is written once, however many export stores
                // match.
                Boolean logged = false;
                while (it.hasNext())
                {
                    CmDatabaseConnection dc = (CmDatabaseConnection) it.next();
                    CmEventExportStoreSet ess = dc.get_EventExportStores();
                    if (ess != null)
                    {
                        Iterator it2 = ess.iterator();
                        while (it2.hasNext())
                        {
                            CmEventExportStore es = (CmEventExportStore) it2.next();
                            ObjectStore ob = es.get_SourceObjectStore();
                            // An export store is removed when its source store's symbolic name
                            // equals the manifest's, which points at the store about to be
                            // deleted.
                            if (ob.get_SymbolicName().equals(workingManifest.getSymbolicName()))
                            {
                                if (!logged)
                                {
                                    osriStatus.logStatusCode(0, "A0605I.REINIT_REMOVE_EVENT_EXPORT_OBJECT_STORE", null);
                                    logged = true;
                                }
                                // The session is built from ceURI with no credentials passed here,
                                // and removal goes by the store's display name.
                                CHSession ses = CHSession.getInstance(null, null, ceURI, null);
                                CHStoreInitStruct initStruct = new CHStoreInitStruct();
                                initStruct.setEventExportStoreName(es.get_DisplayName());
                                ses.removeEventExportStore(initStruct);
                            }
                        }
                    }
                }

                // reset rule data and clean up previous solution deployment files that were stored in the shared folder
                if (codeModulesiLogOperationsDoc != null)
                {
                    // Raising CmAcmRuleResetEvent on the case root folder runs before deletion,
                    // while that folder still exists in the old store.
                    osriStatus.logStatusCode(0, "A0649I.REINIT_REMOVE_ILOG_SHARED_DRIVE_DATA", null);
                    CustomEvent deployRuleEvent = Factory.CustomEvent.createInstance(objStore, "CmAcmRuleResetEvent");
                    Folder deployedSolutionFolder =  Factory.Folder.fetchInstance(objStore, "/IBM Case Manager", null);
                    deployedSolutionFolder.raiseEvent(deployRuleEvent);
                    deployedSolutionFolder.save(RefreshMode.NO_REFRESH);
                }

                // Without the icm.shared.folder system property no files are touched; with it,
                // e.g. /share plus symbolic name OS1 clears /share/views/OS1 and /share/pages/OS1.
                String sharedFolderPath = System.getProperty("icm.shared.folder");
                if(sharedFolderPath != null)
                {
                    osriStatus.logStatusCode(0, "A0650I.REINIT_REMOVE_VIEWS_AND_PAGES_ON_SHARED_FOLDER", null);
                    String viewsDeploymentFolderPath =  sharedFolderPath + File.separator + "views" + File.separator + objStore.get_SymbolicName();
                    File viewsDeploymentFolder = new File(viewsDeploymentFolderPath);
                    removeDirectory(viewsDeploymentFolder);

                    String pagesDeploymentFolderPath =  sharedFolderPath + File.separator + "pages" + File.separator + objStore.get_SymbolicName();
                    File pagesDeploymentFolder = new File(pagesDeploymentFolderPath);
                    removeDirectory(pagesDeploymentFolder);
                }

                osriStatus.logStatusCode(0, "A0413I.REINIT_DELETE_OBJECTSTORE", null);

                // The delete takes effect only on save; after that the old store and its contents
                // are gone.
                objStore.delete();
                osriStatus.logStatusCode(0, "A0414I.REINIT_OBJECTSTORE_SAVE", null);
                objStore.save(RefreshMode.REFRESH);
            }

            osriStatus.logStatusCode(0, "A0415I.REINIT_OBJECTSTORE_CREATE", null);
            // admins and users hold only the grantees that survived authentication.
            ObjectStore osNew = Factory.ObjectStore.createInstance(domain, admins, users);

            osriStatus.logStatusCode(0, "A0416I.REINIT_OBJECTSTORE_SET_PROPERTIES", null);
            // Both values are set through the property bag before the first save so the new store
            // is created with them, including the original Id.
            osNew.getProperties().putValue(magicProp.toUpperCase(), new Id(magicProp));
            osNew.getProperties().putValue("Id", new Id(osId.toString()));
            CmDatabaseConnectionSet cdcs = domain.get_DatabaseConnections();
            Iterator it = cdcs.iterator();
            while (it.hasNext())
            {
                CmDatabaseConnection dc = (CmDatabaseConnection) it.next();
                // Database connections are matched by exact display name; if none matches, no
                // connection is set and the result depends on the server.
                if (dc.get_DisplayName().compareTo(workingManifest.getDatabaseConnectionName()) == 0)
                {
                    osNew.set_DatabaseConnection(dc);
                }
            }
            osNew.set_DatabaseSchemaName(workingManifest.getdatabaseSchemaName());
            osNew.set_SymbolicName(symbolicName);
            osNew.set_DisplayName(displayName);
            osNew.set_DescriptiveText(descripText);

            // The site comes from the manifest's site Id; it is logged with name and Id before
            // being assigned.
            Site site = Factory.Site.fetchInstance(domain, siteId, null);
            if (site != null)
            {
                osriStatus.logStatusCode(0, "A0417I.REINIT_SET_SITE", (site.get_DisplayName() + ", " + site.get_Id().toString()));
                osNew.set_Site(site);
            }

            osriStatus.logStatusCode(0, "A0418I.REINIT_OBJECTSTORE_SAVE", null);
            osNew.save(RefreshMode.REFRESH);

            // The domain is refreshed so later lookups see the newly saved store.
            domain.refresh();
            List<IsolatedRegionInfo> IRList = workingManifest.getIsolatedRegions();
            Iterator<IsolatedRegionInfo> iter = IRList.iterator();
            IsolatedRegion ir = null;
            osriStatus.logStatusCode(0, "A0606I.REINIT_CREATE_PE_ISOLATED_REGIONS", null);
            while (iter.hasNext())
            {
                IsolatedRegionInfo iri = iter.next();
                Id id = new Id(iri.getID());
                // Each region keeps the Id, number, schema and display name from the manifest, and
                // is bound to the new store and to the connection whose display name matches.
                ir = Factory.IsolatedRegion.createInstance(domain, id);
                ir.set_IsolatedRegionNumber(Integer.valueOf(iri.getRegionNumber()));
                ir.set_DatabaseSchemaName(iri.getDatabaseSchemaName());
                ir.set_ObjectStore(osNew);
                cdcs = domain.get_DatabaseConnections();
                it = cdcs.iterator();
                while (it.hasNext())
                {
                    CmDatabaseConnection dc = (CmDatabaseConnection) it.next();

                    if (dc.get_DisplayName().compareTo(iri.getDatabaseConnection()) == 0)
                    {
                        ir.set_DatabaseConnection(dc);
                    }
                }

                ir.set_DisplayName(iri.getDisplayName());
                ir.save(RefreshMode.REFRESH);
            }

            // create pe connection points
            osriStatus.logStatusCode(0, "A0607I.REINIT_CREATE_PE_CONNECTION_POINTS", null);
            List<PEConnectionPointInfo> CPList = workingManifest.getPEConnPoints();
            Iterator<PEConnectionPointInfo> cpIter = CPList.iterator();
            while (cpIter.hasNext())
            {
                PEConnectionPointInfo cpInfo = cpIter.next();
                Id id = new Id(cpInfo.getID());
                PEConnectionPoint cp = Factory.PEConnectionPoint.createInstance(domain, id);
                cp.set_Name(cpInfo.getName());
                cp.set_DescriptiveText(cpInfo.getDesc());
                // Every connection point is attached to ir, the region last created in the loop
                // above, or null if the manifest listed none.
                cp.set_IsolatedRegion(ir);
                cp.save(RefreshMode.REFRESH);
            }

            // recreate event export object store

            List<EventExportObjectStoreInfo> EEOSList = workingManifest.getEventExportObjectStores();
            // A null list means the manifest recorded no export stores, so this step is skipped.
            if (EEOSList != null)
            {
                Iterator<EventExportObjectStoreInfo> EEOSIter = EEOSList.iterator();
                Boolean logged = false;
                while (EEOSIter.hasNext())
                {
                    if (!logged)
                    {
                        osriStatus.logStatusCode(0, "A0608I.REINIT_CREATE_EVENT_EXPORT_OBJECT_STORES", null);
                        logged = true;
                    }
                    EventExportObjectStoreInfo EEOSInfo = EEOSIter.next();
                    File temp = null;
                    String fullPath = null;

                    // The init API takes a properties file path, so a temporary file is written
                    // with connection, schema, data sources and store name, one key=value per
                    // line.
                    temp = File.createTempFile("temp", "reinit");
                    fullPath = temp.getAbsolutePath();
                    BufferedWriter out = new BufferedWriter(new FileWriter(temp));

                    out.write("DBConnectionName=" + EEOSInfo.getDBConnName() + "\n");
                    out.write("DBSchemaName=" + EEOSInfo.getSchemaName() + "\n");
                    out.write("DataSourceName=" + EEOSInfo.getJNDIDA() + "\n");
                    out.write("XADataSourceName=" + EEOSInfo.getJNDIXADA() + "\n");
                    out.write("ObjectStoreName=" + workingManifest.getSymbolicName() + "\n");
                    out.close();

                    CHSession ses = CHSession.getInstance(null, null, ceURI, null);
                    CHStoreInitStruct initStruct = new CHStoreInitStruct();
                    // Replaces the default struct with one loaded from the temporary file; the
                    // display name is then set on it before the configuration update and the store
                    // initialisation.
                    initStruct = new CHStoreInitStruct(fullPath);
                    initStruct.setEventExportStoreName(EEOSInfo.getDisplayName());
                    ses.updateGCDConfiguration(initStruct);
                    ses.initEventExportStore(initStruct, true);
                    // The temporary file is deleted only after both calls returned; on an
                    // exception it remains.
                    temp.delete();
                }
            }

            // build base ACM environment

            checkKeepAliveWorkerEarlyTermination();
            // Creating the configurator here makes TOSConfig available to the subscription step
            // and to execute's component-file work.
            TOSConfig = new TargetOSConfig(new ObjectStoreReference(osNew));

            // install the addons

            osriStatus.logStatusCode(0, "A0419I.REINIT_INSTALLING_ADDONS", null);
            List<AddOn> listAddOns = new ArrayList<AddOn>();
            // Add-on Ids are resolved against the domain; Ids that fetch as null are skipped, and
            // other failures abort the run.
            getDomainAddOnsFromIdList(addOnIdList, listAddOns);

            checkKeepAliveWorkerEarlyTermination();

            List<AddOn> olistAddOns = new ArrayList<AddOn>();
            // orderAddOns empties listAddOns and fills olistAddOns so prerequisites come first;
            // its boolean result is not checked, so after a failure only the add-ons ordered so
            // far get installed.
            orderAddOns(listAddOns, olistAddOns);

            for (Iterator iterOList = olistAddOns.listIterator(); iterOList.hasNext();)
            { // this is the final list of addons, ordered based on pre-reqs and supersedes
                AddOn ao = (AddOn) iterOList.next();
                osriStatus.logStatusCode(0, "A0421I.REINIT_INSTALL_ADDON", ao.get_DisplayName() + ", ID = " + ao.get_Id().toString());
                // Each add-on is saved on its own so the next one sees its prerequisites already
                // installed.
                osNew.installAddOn(ao);
                osNew.save(RefreshMode.REFRESH);
            }

            // set up the Acm environment
            // get CodeModules folder and setup object store for use
            osriStatus.logStatusCode(0, "A0422I.REINIT_SETUP_OBJECTSTORE", null);
            // Folders need the installed add-ons, so setup runs after installation; the returned
            // CodeModules folder receives the restored modules.
            Folder codeModulesFolder = setupAtos(osNew);
            // set integration type
            setIntegrationType(osNew, integrationType);
            // The three default-value setters change the CmAcmDeployedSolution class definition,
            // which the add-ons created.
            setTargetEnvironmentType(osNew, TargetEnvironmentType.DEVELOPMENT);
            setLastConfiguredDate(osNew, new Date());
            // Refreshing picks up the class changes before code modules are restored.
            osNew.refresh();
            osriStatus.logStatusCode(0, "A0423I.REINIT_RESTORE_CODEMODULES", null);
            // get CodeModules folder
            if (codeModulesFolder == null)
            {
                // setupAtos returns null only if folder creation failed without an exception, so
                // this guards the restores below.
                osriStatus.logStatusCode(2, "A0424E.REINIT_MISSING_CODEMODULE_FOLDER", null);
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0424E.REINIT_MISSING_CODEMODULE_FOLDER");
            }
            // restore the ACM event handler code module
            restoreCodeModules(osNew, codeModulesFolder, codeModulesCmEventHandlerDoc, statusDoc, workingManifest.getCmEventHandlerCodeModuleVersion());

            // Optional modules are restored only when a backup document exists for them.
            if(codeModulesCaseOperationsDoc != null)
            {
                // restore the ACM Case Operations code module
                osriStatus.logStatusCode(0, "A0609I.REINIT_RESTORE_CASE_OPERATION_MODULES", null);
                restoreCodeModules(osNew, codeModulesFolder, codeModulesCaseOperationsDoc, statusDoc, workingManifest.getCaseOperationsCodeModuleVersion());
            }

            if(codeModulesiLogOperationsDoc != null)
            {
                // restore the ACM iLog Operations code module
                osriStatus.logStatusCode(0, "A0640I.REINIT_RESTORE_ILOG_OPERATION_MODULES", null);
                restoreiLogCodeModules(osNew, codeModulesFolder, codeModulesiLogOperationsDoc, statusDoc, workingManifest.getILogOperationsCodeModuleVersion());
            }

            String caseManagerFolder = "/IBM Case Manager";
            // The component definition files go into the case root folder, not CodeModules.
            Folder f = Factory.Folder.fetchInstance(osNew, caseManagerFolder, null);
            if(caseOperationsComponentQueueDoc != null)
            {
                // restore the Component Queue file
                restoreCodeModules(osNew, f, caseOperationsComponentQueueDoc, statusDoc, workingManifest.getCaseOperationsComponentXMLVersion());
            }
            osNew.refresh();

            if(iLogOperationsComponentQueueDoc != null)
            {
                // restore the Component Queue file
                restoreCodeModules(osNew, f, iLogOperationsComponentQueueDoc, statusDoc, workingManifest.getILogOperationsComponentXMLVersion());
                // re-post the shared directory property as it may have updated with the restore.

                String sharedDirectory = workingManifest.getSharedDirectory();
                // The shared directory from the manifest is written again as a default value after
                // the file restore.
                setSharedDirectory(osNew, sharedDirectory);
                osNew.refresh();
            }

            // create event actions and subscriptions

            osriStatus.logStatusCode(0, "A0425I.REINIT_CREATING_EVENTACTIONS", null);
            checkKeepAliveWorkerEarlyTermination();
            // Subscriptions are created after the code modules exist, because the event actions
            // refer to handler classes by name.
            createAtosEventActionsAndSubscriptions(osNew, integrationType, isIBMBPMEnabled, workingManifest);

            // creates indexation for Case Identifier column for the ACM folder object class (CmAcmCaseFolder)
            osriStatus.logStatusCode(0, "A0426I.REINIT_CREATING_CASE_INDEX", null);
            // Indexing is the last structural step; a missing class or property is passed over
            // silently.
            indexCaseFolderCaseIdentifierColumn(osNew);

            osriStatus.logStatusCode(0, "A0427I.REINIT_OBJECTSTORE_COMPLETE", null);

            return osNew;
        }
        catch (Exception e)
        {
            // Every failure is logged twice, once generally and once with the symbolic name, which
            // is still empty if the manifest had not been read.
            CaseMgmtException ex = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0428E.REINIT_FAILED", e, new Object[0]);
            CaseMgmtLogger.error(logger, ex.getLocalizedMessage(), e);
            osriStatus.logStatusCode(2, "A0096E.FAILED_OS_REINITIALIZE", symbolicName);
            osriStatus.logStatusCode(2, "A0428E.REINIT_FAILED", null);

            // CaseMgmtExceptions are rethrown unchanged to keep their code; any other exception
            // becomes A0096E with the symbolic name.
            if (e instanceof CaseMgmtException)
            {
                CaseMgmtLogger.throwing(logger, e.getLocalizedMessage(), e);
                throw (CaseMgmtException) e;
            }
            CaseMgmtException acm = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0096E.FAILED_OS_REINITIALIZE", symbolicName);
            CaseMgmtLogger.throwing(logger, "An error occurred during re-initialization: " + acm.getLocalizedMessage(), acm);
            throw acm;
        }
    }

    /**
     * Fetches the case root folder by path. Any exception is logged and rethrown as a
     * CaseMgmtException carrying the cause text; a not-found engine error picks the A0436I code
     * instead of A0437E.
     */
    private Folder getIBMCaseManagerFolder(ObjectStore objStore) throws Exception
    {
        Folder codeModulesFolder = null;
        try
        {
            codeModulesFolder = (Folder) objStore.fetchObject("Folder", "/IBM Case Manager", null);
        }
        catch (Exception e)
        {
            String cause = e.getLocalizedMessage() + "\n" + e.toString();
            String code = "A0437E.REINIT_UNABLE_TO_RETRIEVE_CODEMODULES_FOLDER";

            if (e instanceof EngineRuntimeException)
            {
                EngineRuntimeException ere = (EngineRuntimeException) e;
                ExceptionCode ec = ere.getExceptionCode();
                if (ec == ExceptionCode.E_OBJECT_NOT_FOUND)
                {
                    code = "A0436I.REINIT_CODEMODULES_FOLDER_DOESNT_EXIST";
                }
            }
            osriStatus.logStatusCode(2, code, cause);
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(code, e, new Object[] { cause });
        }

        return codeModulesFolder;
    }

    /**
     * Same lookup and error mapping as getIBMCaseManagerFolder, for the CodeModules folder at the
     * root of the store.
     */
    private Folder getCodeModulesFolder(ObjectStore objStore) throws Exception
    {
        Folder codeModulesFolder = null;
        try
        {
            codeModulesFolder = (Folder) objStore.fetchObject("Folder", "/CodeModules", null);
        }
        catch (Exception e)
        {
            String cause = e.getLocalizedMessage() + "\n" + e.toString();
            String code = "A0437E.REINIT_UNABLE_TO_RETRIEVE_CODEMODULES_FOLDER";

            if (e instanceof EngineRuntimeException)
            {
                EngineRuntimeException ere = (EngineRuntimeException) e;
                ExceptionCode ec = ere.getExceptionCode();
                if (ec == ExceptionCode.E_OBJECT_NOT_FOUND)
                {
                    code = "A0436I.REINIT_CODEMODULES_FOLDER_DOESNT_EXIST";
                }
            }
            osriStatus.logStatusCode(2, code, cause);
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(code, e, new Object[] { cause });
        }

        return codeModulesFolder;
    }

    /**
     * Appends the fetched add-ons to listAddOns in Id order and returns true; on any exception it
     * logs, discards the partial result for the caller by throwing A0214E, and never returns
     * false.
     */
    private boolean getDomainAddOnsFromIdList(List<Id> addOnIdList, List<AddOn> listAddOns)
    {
        try
        {
            Iterator iter = addOnIdList.listIterator();
            while (iter.hasNext())
            {
                Id addOnId = (Id) iter.next();
                AddOn ao = (AddOn) domain.fetchObject("AddOn", addOnId, null);
                if (ao != null)
                {
                    CaseMgmtLogger.trace(logger, "\nAddOn name: " + ao.get_DisplayName() + ", ID = " + ao.get_Id().toString());
                    listAddOns.add(ao);
                }
            }
            return true;
        }
        catch (Exception e)
        {
            osriStatus.logStatusCode(2, "A0420I.REINIT_ADDONS_DOMAIN_FAIL_RETRIEVE", null);
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0214E.REINIT_READ_ADDONS_DOMAIN_ERROR", e, new Object[0]);
        }
    }

    /**
     * Orders listAddOns into olistAddOns so that each add-on comes after its prerequisites that
     * are listed, or after the listed add-on that supersedes a prerequisite; no other prerequisite
     * is waited for. listAddOns is emptied as a side effect.
     * Returns false, after logging, when any exception occurs.
     */
    private boolean orderAddOns(List<AddOn> listAddOns, List<AddOn> olistAddOns)
    {
        boolean success = false;
        try
        {
            // Maps each prerequisite Id to a listed add-on that supersedes it, so a prerequisite
            // can be met by its superseding add-on.
            Map<String, String> mapPreReqs = mapPreReqsToSupercededAddOns(listAddOns);
            // Holds add-ons already placed in olistAddOns, keyed by Id string, with their position
            // as value.
            Map<String, Integer> mapAddOns = new HashMap<String, Integer>();
            // Snapshot of the Ids taken before listAddOns shrinks, so prerequisites that are
            // listed remain recognisable after their add-on moved on.
            List<Id> listIds = new ArrayList<Id>();
            for (AddOn listed : listAddOns)
            {
                listIds.add(listed.get_Id());
            }
            // Each pass places at most one add-on and restarts the scan at index 0, e.g. [A needs
            // B, B]: pass one skips A and places B; pass two places A, giving [B, A].
            while (!listAddOns.isEmpty())
            {
                for (int i = 0; i < listAddOns.size();)
                {
                    AddOn ao = listAddOns.get(i);
                    List<Id> preqs = ao.get_Prerequisites();
                    int numPrereqs = preqs.size();
                    int numFound = 0;
                    Id preqId;
                    // numFound is increased by the loop update, so continue counts a satisfied
                    // prerequisite and break leaves numFound below the total.
                    for (Iterator iter = preqs.listIterator(); iter.hasNext(); numFound++)
                    {
                        preqId = (Id) iter.next();
                        Integer mapIdx = mapAddOns.get(preqId.toString());
                        // A prerequisite already placed is satisfied.
                        if (mapIdx != null)
                        {
                            continue;
                        }
                        // Without a superseding add-on, the prerequisite blocks only if it is in
                        // the list and not yet placed; unlisted ones count as satisfied. With one,
                        // it blocks until that add-on is placed.
                        String addOnId = mapPreReqs.get(preqId.toString());
                        if (addOnId == null ? listIds.contains(preqId) : mapAddOns.get(addOnId) == null)
                        {
                            break;
                        }
                    }
                    // Unsatisfied add-ons are skipped by advancing i; a placed one is removed
                    // instead, so i is not advanced then.
                    if (numFound != numPrereqs)
                    {
                        i++;
                    }
                    else
                    {
                        int size = olistAddOns.size();
                        // Appends at the end; the stored index records the position.
                        olistAddOns.add(size, ao);
                        mapAddOns.put(ao.get_Id().toString(), Integer.valueOf(size));
                        listAddOns.remove(i);
                        // The break restarts the outer scan from the front so add-ons waiting on
                        // this one are retried.
                        break;
                    }
                }
            }
            success = true;
        }
        catch (Exception e)
        {
            CaseMgmtException ex = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0428E.REINIT_FAILED", e, new Object[0]);
            CaseMgmtLogger.error(logger, ex.getLocalizedMessage(), e);
        }
        return success;
    }

    /**
     * Pairs each prerequisite of each listed add-on with the first listed add-on whose superseded
     * Ids contain it. Keys are upper-cased prerequisite Ids, values the superseding add-on's Id as
     * returned by toString; unmatched prerequisites get no entry.
     */
    private Map<String, String> mapPreReqsToSupercededAddOns(List<AddOn> listAddOns)
    {
        Map<String, String> mapIds = new HashMap<String, String>();
        for (Iterator iter = listAddOns.iterator(); iter.hasNext();)
        {
            AddOn ao = (AddOn) iter.next();
            IdList idPreqs = ao.get_Prerequisites();
            Iterator iterPreq = idPreqs.iterator();
            while (iterPreq.hasNext())
            {
                Id preReqId = (Id) iterPreq.next();
                // Upper-casing both sides makes the comparison independent of the case of the Id
                // strings.
                String strPreReqId = preReqId.toString().toUpperCase();
                boolean foundAddOn = false;
                // The nested loops stop at the first match, so only the earliest superseding
                // add-on in list order is recorded.
                for (Iterator iterAO = listAddOns.iterator(); iterAO.hasNext() && !foundAddOn;)
                {
                    AddOn ao2 = (AddOn) iterAO.next();
                    Id aoId = ao2.get_Id();
                    IdList supIds = ao2.get_SupersededAddOnIds();
                    for (Iterator iterSup = supIds.iterator(); iterSup.hasNext() && !foundAddOn;)
                    {
                        Id supId = (Id) iterSup.next();
                        String strSupId = supId.toString().toUpperCase();
                        if (strPreReqId.compareTo(strSupId) != 0)
                        {
                            continue;
                        }
                        mapIds.put(strPreReqId, aoId.toString());
                        foundAddOn = true;
                    }

                }

            }
        }
        return mapIds;
    }

    /**
     * Copies the named code module from the CodeModules folder of the live store into the
     * design-store document codeModulesDos as a new major version. Returns that document's
     * released version, or null when no document has that name (compared ignoring case) or it has
     * no content; the returned reference replaces the caller's field.
     */
    private Document backupCodeModules(ObjectStore ados, ObjectStore atos, Document codeModulesDos, Document statusDoc, String searchName) throws Exception
    {
        CaseMgmtLogger.info(logger, "backupCodeModules: begin");
        try
        {
            Boolean found = false;
            // A missing folder throws from getCodeModulesFolder, so the null check leaves
            // codeModulesDos unchanged only if the fetch returns null.
            Folder folderCode = getCodeModulesFolder(atos);
            if(folderCode == null)
            {
                return codeModulesDos;
            }

            DocumentSet modules = folderCode.get_ContainedDocuments();

            Iterator iter = modules.iterator();
            while (iter.hasNext())
            {
                Document codeDocTos = (Document) iter.next();
                if (codeDocTos.get_Name().compareToIgnoreCase(searchName) == 0)
                {
                    // Checking out and saving creates the reservation that receives the copied
                    // content.
                    codeModulesDos.checkout(ReservationType.EXCLUSIVE, null, null, null);
                    codeModulesDos.save(RefreshMode.REFRESH);
                    Document codeDocDos = (Document) codeModulesDos.get_Reservation();

                    ContentElementList cel = codeDocTos.get_ContentElements();
                    Iterator iterContent = cel.iterator();
                    // there should be only one content element if they followed
                    // the directions, oh well...
                    while (iterContent.hasNext())
                    {
                        ContentTransfer ct = (ContentTransfer) iterContent.next();
                        String retrievalName = ct.get_RetrievalName();
                        // use the retrievalName againt as filename.
                        CaseMgmtLogger.info(logger, "backupCodeModules: saving CodeModule " + retrievalName);
                        ContentElementList celBackup = codeDocDos.get_ContentElements();
                        // Every content element is appended to the reservation under its original
                        // retrieval name and content type.
                        cel = ContentElementHelper.createContentElement2(celBackup, retrievalName, ct.get_ContentType(), ct);
                        found = true;
                    }
                    // The check-in happens only if at least one element was copied; a document
                    // found without content reaches the break with found still false.
                    if (found)
                    {
                        codeDocDos.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
                        codeDocDos.save(RefreshMode.REFRESH);
                    }
                    break;
                }
            }

            // Returning null tells recreateObjectStore that this module does not exist in the live
            // store.
            if (!found)
            {
                return null;
            }

            // The released version is returned because the check-in above produced a new version
            // of the series.
            VersionSeries verSeries = codeModulesDos.get_VersionSeries();
            Document docReleased = (Document) verSeries.get_ReleasedVersion();

            CaseMgmtLogger.info(logger, "backupCodeModules: end");
            return docReleased;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Like backupCodeModules, but searches the case root folder and copies only the first content
     * element of the matching document.
     */
    private Document backupComponentQueueFile(ObjectStore ados, ObjectStore atos, Document codeModulesDos, Document statusDoc, String searchName) throws Exception
    {
        CaseMgmtLogger.info(logger, "backupCodeModules: begin");
        try
        {
            Boolean found = false;
            // The definition files live in the case root folder, so the lookup uses
            // getIBMCaseManagerFolder.
            Folder folderCode = getIBMCaseManagerFolder(atos);
            if(folderCode == null)
            {
                return codeModulesDos;
            }

            DocumentSet modules = folderCode.get_ContainedDocuments();

            Iterator iter = modules.iterator();
            while (iter.hasNext())
            {
                Document codeDocTos = (Document) iter.next();
                if (codeDocTos.get_Name().compareToIgnoreCase(searchName) == 0)
                {
                    codeModulesDos.checkout(ReservationType.EXCLUSIVE, null, null, null);
                    codeModulesDos.save(RefreshMode.REFRESH);
                    Document codeDocDos = (Document) codeModulesDos.get_Reservation();

                    ContentElementList cel = codeDocTos.get_ContentElements();
                    Iterator iterContent = cel.iterator();
                    // there should be only one content element if they followed
                    // the directions, oh well...
                    if (iterContent.hasNext())
                    {
                        // Only one element is copied, and check-in happens inside this branch, so
                        // a match without content leaves found false.
                        ContentTransfer ct = (ContentTransfer) iterContent.next();
                        String retrievalName = ct.get_RetrievalName();
                        // use the retrievalName againt as filename.
                        CaseMgmtLogger.info(logger, "backupCodeModules: saving CodeModule " + retrievalName);
                        ContentElementList celBackup = codeDocDos.get_ContentElements();
                        cel = ContentElementHelper.createContentElement2(celBackup, retrievalName, ct.get_ContentType(), ct);
                        codeDocDos.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
                        codeDocDos.save(RefreshMode.REFRESH);
                        found = true;
                    }
                    break;
                }
            }

            if (!found)
            {
                return null;
            }

            VersionSeries verSeries = codeModulesDos.get_VersionSeries();
            Document docReleased = (Document) verSeries.get_ReleasedVersion();

            CaseMgmtLogger.info(logger, "backupCodeModules: end");
            return docReleased;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Creates a new CodeModule document in the given folder from the first content element of the
     * backup, named by its retrieval name, and sets the deployment version when the class has that
     * property and the version is non-empty. No content means nothing is created.
     */
    private void restoreCodeModules(ObjectStore atos, Folder codeModulesFolder, Document codeModulesDos, Document statusDoc, String codeModuleVersion)
            throws Exception
    {
        try
        {
            CaseMgmtLogger.info(logger, "restoreCodeModules: get content element");
            ContentElementList cel = codeModulesDos.get_ContentElements();
            Iterator<ContentTransfer> iter = cel.iterator();
            // there should be a content element, there is once the guides are
            // followed, oh well...
            if (iter.hasNext())
            {
                ContentTransfer ct = iter.next();
                CaseMgmtLogger.info(logger, "restoreCodeModules: checkin code module");
                // Wrapping the element in a fresh list gives createDocFromContentElementList a
                // single-element list independent of the backup's own list.
                ContentElementList firstElement = Factory.ContentElement.createList();
                firstElement.add(ct);
                CodeModule cm = (CodeModule) ContentElementHelper.createDocFromContentElementList(atos, codeModulesFolder, ct.get_RetrievalName(), "CodeModule", firstElement);
                Properties cmProps = cm.getProperties();
                // An empty or null version leaves the new document's version property at its
                // default.
                if (cmProps.isPropertyPresent("CmAcmDeploymentVersionNumber") && codeModuleVersion != null && codeModuleVersion.compareTo("") != 0)
                {
                    cm.getProperties().putValue("CmAcmDeploymentVersionNumber", codeModuleVersion);
                }
                cm.save(RefreshMode.REFRESH);
            }
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Unlike restoreCodeModules, updates a document named CmAcmRuleDeploymentAndOperations in
     * place, creating it first if missing, then copies every backup content element into a new
     * major version.
     */
    private void restoreiLogCodeModules(ObjectStore atos, Folder codeModulesFolder, Document codeModulesDos, Document statusDoc, String codeModuleVersion)
            throws Exception
    {
        try
        {
            // get iLog code module
            Document codeModulesTos = CEObject.getDocument(new ObjectStoreReference(atos), codeModulesFolder, "CmAcmRuleDeploymentAndOperations");

            // if doesn't exist, create it
            if (codeModulesTos == null)
            {
                // createDocObject looks the name up again before creating, so a document created
                // meanwhile is reused.
                codeModulesTos = createDocObject(new ObjectStoreReference(atos), codeModulesFolder, "CmAcmRuleDeploymentAndOperations", "CodeModule");
            }

            // The reservation is what receives the copied content and the version number.
            codeModulesTos.checkout(ReservationType.EXCLUSIVE, null, null, null);
            codeModulesTos.save(RefreshMode.REFRESH);
            Document codeDocTos = (Document) codeModulesTos.get_Reservation();

            ContentElementList cel = codeModulesDos.get_ContentElements();
            Iterator<ContentTransfer> iter = cel.iterator();
            // All content elements are copied, each with its retrieval name and content type.
            while (iter.hasNext())
            {
                ContentTransfer ct = iter.next();
                String retrievalName = ct.get_RetrievalName();
                // use the retrievalName againt as filename.
                ContentElementList celBackup = codeDocTos.get_ContentElements();
                cel = ContentElementHelper.createContentElement2(celBackup, retrievalName, ct.get_ContentType(), ct);
            }
            Properties cmProps = codeDocTos.getProperties();
            if (cmProps.isPropertyPresent("CmAcmDeploymentVersionNumber") && codeModuleVersion != null && codeModuleVersion.compareTo("") != 0)
            {
                codeDocTos.getProperties().putValue("CmAcmDeploymentVersionNumber", codeModuleVersion);
            }
            // One major check-in commits content and version property together.
            codeDocTos.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
            codeDocTos.save(RefreshMode.REFRESH);
        }
        catch (Exception e)
        {
            throw e;

        }

    }

    /**
     * Turns on auditing, creates the hidden case root folder with its Solution Deployments
     * subfolder, and creates or reuses the CodeModules folder. Returns CodeModules; any failure is
     * wrapped in A0215E with the store's symbolic name.
     */
    private Folder setupAtos(ObjectStore atos)
    {
        Folder codeModules = null;
        try
        {
            osriStatus.logStatusCode(0, "A0429I.REINIT_ENABLE_AUDITING", null);
            // Auditing is enabled and saved before any folder is created.
            atos.set_AuditLevel(AuditLevel.ENABLED);
            atos.save(RefreshMode.REFRESH);

            osriStatus.logStatusCode(0, "A0430I.REINIT_GET_CE_ROOT_FOLDER", null);
            Folder root = atos.get_RootFolder();

            osriStatus.logStatusCode(0, "A0431I.REINIT_CREATE_CM_ROOT_FOLDER", null);
            // The root folder is marked as a hidden container and saved before the subfolder is
            // added to it.
            Folder acmFolder = CEObject.createFolder(root, "IBM Case Manager");
            acmFolder.getProperties().putValue("IsHiddenContainer", true);
            acmFolder.save(RefreshMode.REFRESH);

            osriStatus.logStatusCode(0, "A0432I.REINIT_CREATE_SOLUTION_DEPLOYMENTS_FOLDER", null);
            CEObject.createFolder(acmFolder, "Solution Deployments");

            osriStatus.logStatusCode(0, "A0433I.REINIT_CREATE_CODEMODULES_FOLDER", null);
            try
            {
                codeModules = CEObject.createFolder(root, "CodeModules");
            }
            catch (EngineRuntimeException ceEx)
            {
                // An existing CodeModules folder is only a warning: it is fetched by path and
                // reused; any other engine error is rethrown and wrapped below.
                if (ceEx.getExceptionCode() == ExceptionCode.E_NOT_UNIQUE)
                {
                    osriStatus.logStatusCode(1, "A0435I.REINIT_CODEMODULES_FOLDER_EXISTS", null);

                    codeModules = (Folder) atos.fetchObject("Folder", "/CodeModules", null);
                }
                else
                {
                    throw ceEx;
                }
            }
        }
        catch (Exception e)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0215E.REINIT_CONFIG_TARGET_OS_ERROR", e, new Object[] { atos.get_SymbolicName() });
        }
        return codeModules;
    }

    /**
     * Sets the default value of CmAcmIntegrationType on the CmAcmDeployedSolution class to the
     * enum's integer value. Only the first matching definition is changed; a failing setter is
     * ignored, and the class definition is saved either way.
     */
    private void setIntegrationType(ObjectStore objStore, IntegrationType integrationType)
    {
        ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(objStore, "CmAcmDeployedSolution", null);
        PropertyDefinitionList pdl = classDef.get_PropertyDefinitions();
        Iterator<PropertyDefinition> iter = pdl.iterator();
        PropertyDefinition pd;
        boolean found = false;
        // found ends the loop after a successful update; if the setter throws, found stays false
        // and the search continues.
        while (iter.hasNext() && !found)
        {
            pd = iter.next();
            String symName = pd.get_SymbolicName();

            if (symName.compareTo("CmAcmIntegrationType") == 0)
            {
                try
                {
                    pd.getProperties().get("PropertyDefaultInteger32").setObjectValue(Integer.valueOf(integrationType.intValue()));
                    found = true;

                }
                catch (Exception e)
                {
                }
            }
        }
        classDef.save(RefreshMode.REFRESH);
    }

    /**
     * Same pattern with the string default of CmAcmSharedDirectory; a null input is passed through
     * to the setter as it is.
     */
    private void setSharedDirectory(ObjectStore objStore, String input)
    {
        ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(objStore, "CmAcmDeployedSolution", null);
        PropertyDefinitionList pdl = classDef.get_PropertyDefinitions();
        Iterator<PropertyDefinition> iter = pdl.iterator();
        PropertyDefinition pd;
        boolean found = false;
        while (iter.hasNext() && !found)
        {
            pd = iter.next();
            String symName = pd.get_SymbolicName();

            if (symName.compareTo("CmAcmSharedDirectory") == 0)
            {
                try
                {
                    pd.getProperties().get("PropertyDefaultString").setObjectValue(input);
                    found = true;

                }
                catch (Exception e)
                {
                }
            }
        }
        classDef.save(RefreshMode.REFRESH);
    }

    /**
     * Same pattern with the integer default of CmAcmTargetEnvironmentType; recreateObjectStore
     * always passes DEVELOPMENT.
     */
    private void setTargetEnvironmentType(ObjectStore objStore, TargetEnvironmentType targetEnvType)
    {
        ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(objStore, "CmAcmDeployedSolution", null);
        PropertyDefinitionList pdl = classDef.get_PropertyDefinitions();
        Iterator<PropertyDefinition> iter = pdl.iterator();
        PropertyDefinition pd;
        boolean found = false;
        while (iter.hasNext() && !found)
        {
            pd = iter.next();
            String symName = pd.get_SymbolicName();

            if (symName.compareTo("CmAcmTargetEnvironmentType") == 0)
            {
                try
                {
                    pd.getProperties().get("PropertyDefaultInteger32").setObjectValue(Integer.valueOf(targetEnvType.intValue()));
                    found = true;
                }
                catch (Exception e)
                {
                }
            }
        }
        classDef.save(RefreshMode.REFRESH);
    }

    /**
     * Same pattern with the date-time default of CmAcmLastConfiguredDate, which
     * recreateObjectStore sets to the time of recreation.
     */
    private void setLastConfiguredDate(ObjectStore objStore, Date date)
    {
        ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(objStore, "CmAcmDeployedSolution", null);
        PropertyDefinitionList pdl = classDef.get_PropertyDefinitions();
        Iterator<PropertyDefinition> iter = pdl.iterator();
        PropertyDefinition pd;
        boolean found = false;
        while (iter.hasNext() && !found)
        {
            pd = iter.next();
            String symName = pd.get_SymbolicName();

            if (symName.compareTo("CmAcmLastConfiguredDate") == 0)
            {
                try
                {
                    pd.getProperties().get("PropertyDefaultDateTime").setObjectValue(date);
                    found = true;
                }
                catch (Exception e)
                {
                }
            }
        }
        classDef.save(RefreshMode.REFRESH);
    }

    /**
     * Creates the event actions, subscriptions and change preprocessors of the new store through
     * TOSConfig, adding CM8 and BPM objects as the flags select. TOSConfig must already be built
     * for atos.
     */
    private void createAtosEventActionsAndSubscriptions(ObjectStore atos, IntegrationType integrationType, boolean isIBMBPMEnabled, ObjectStoreManifest manifest)
    {
        // setup event actions
        TOSConfig.createEventAction("CmAcmDocumentCreateCaseEventAction", "com.ibm.casemgmt.intgimpl.eventhandler.DocumentCreateCaseEventHandler");

        // setup subscriptions
        TOSConfig.createDocumentFileUnfileCustomEventClassSubscription("Document", "ClassSubscription");
        // Subscriptions are created for the folder, subfolder and task classes by symbolic name;
        // the case class subscription also receives the integration type.
        TOSConfig.createCaseSubfolderSubscription("CmAcmCaseSubfolder");
        TOSConfig.createCaseCreateSubfoldersSubscription("CmAcmCaseFolder");
        TOSConfig.createCaseClassSubscription("CmAcmCaseFolder", integrationType);
        TOSConfig.createTaskClassSubscription("CmAcmCaseTask");
        TOSConfig.createTaskWorkflowLaunchEventAction("CmAcmCaseTask");

        // For CM8 the custom object is created from the manifest before the state-change
        // subscription is added.
        if (integrationType == IntegrationType.CM8)
        {
            osriStatus.logStatusCode(0, "A0515I.REINIT_CREATE_CUSTOMOBJECT", null);
            // Lazy creation lets the CM8 reset in execute reuse this instance.
            if (cm8reinit == null)
            {
                cm8reinit = new CM8ReInitialization(logger, osriStatus);
            }
            cm8reinit.createCM8CustomObject(atos, manifest);
            osriStatus.logStatusCode(0, "A0522I.REINIT_CREATE_CM8_EVENTACTIONS", null);
            TOSConfig.createCM8CaseFolderStateChangeSubscription();
        }

        // The BPM custom object is built from the manifest and the design store, then the task
        // workflow launch action is added.
        if (isIBMBPMEnabled)
        {
            if (OneBPMreinit == null)
            {
                OneBPMreinit = new OneBPMReInitialization(designObjectStore, logger, osriStatus);
            }
            OneBPMreinit.createIBMBPMCustomObject(atos, manifest);
            TOSConfig.createIBMBPMWorkflowLaunchEventAction("CmAcmCaseTask");
        }

        // Each change preprocessor action is created first and then bound to its class by a
        // definition with the given display name.
        CmChangePreprocessorAction cpa = TOSConfig.createChangePreprocessorAction("ACM Case Create Change Preprocessor Action", "com.ibm.casemgmt.intgimpl.eventhandler.CaseCreateChangePreprocessor");
        TOSConfig.createChangePreprocessorDefinitions("CmAcmCaseFolder", cpa, "ACM Case Create Change Preprocessor Definition");

        CmChangePreprocessorAction caseSubfolderCpa = TOSConfig.createChangePreprocessorAction("ACM Case Subfolder Create Change Preprocessor Action",
                "com.ibm.casemgmt.intgimpl.eventhandler.CaseSubfolderCreateChangePreprocessor");
        TOSConfig.createChangePreprocessorDefinitions("CmAcmCaseSubfolder", caseSubfolderCpa, "ACM Case Subfolder Create Change Preprocessor Definition");

        CmChangePreprocessorAction taskCpa = TOSConfig.createChangePreprocessorAction("ACM Task Change State Change Preprocessor Action", "com.ibm.casemgmt.intgimpl.eventhandler.TaskChangePreprocessor");
        TOSConfig.createChangePreprocessorDefinitions("CmAcmCaseTask", taskCpa, "ACM Task Change State Change Preprocessor Definition");

        CmChangePreprocessorAction docDelCpa = TOSConfig.createChangePreprocessorAction("ACM Document Delete Change Preprocessor Action", "com.ibm.casemgmt.intgimpl.eventhandler.DocumentDeleteChangePreprocessor");
        TOSConfig.createChangePreprocessorDefinitions("Document", docDelCpa, "ACM Document Delete Change Preprocessor Definition");

        // The rule subscription is added only when a rule component definition backup exists; it
        // is attached to the case root folder of the new store.
        if(iLogOperationsComponentQueueDoc != null)
        {
            TargetOSConfig TOSConfig2 = new TargetOSConfig(new ObjectStoreReference(atos));
            String caseManagerFolder = "/IBM Case Manager";
            Folder fdr = Factory.Folder.fetchInstance(atos, caseManagerFolder, null);
            TOSConfig2.createRuleSubscription("CmAcmDeployedCaseType", fdr);
        }
    }

    /**
     * This will determine whether or not the current user has the correct permissions.
     *
     * @return boolean
     */
    public static boolean verifyReinitPermissions(Domain domain, ObjectStore atos, Folder folderReinit)
    {
        Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
        CaseMgmtLogger.trace(logger, "Verifying user rights to re-initialize the target OS.");

        // Start at the highest level of the hierarchy and work down to the lowest.
        int accessAllowed = domain.getAccessAllowed();

        CaseMgmtLogger.trace(logger, "Domain access allowed: " + accessAllowed);

        // Every bit of the mask must be granted; the domain is checked first, and the first level
        // that misses a bit returns false.
        if ((accessAllowed & 0x70203) != 0x70203)
        {
            return false;
        }

        accessAllowed = atos.getAccessAllowed();

        CaseMgmtLogger.trace(logger, "Object store access allowed: " + accessAllowed);

        // The same all-bits rule applies to the target store with its own mask.
        if ((accessAllowed & 0x1f60000) != 0x1f60000)
        {
            return false;
        }

        accessAllowed = folderReinit.getAccessAllowed();

        CaseMgmtLogger.trace(logger, folderReinit.get_FolderName() + " access allowed: " + accessAllowed);

        // And to the reinit folder with a third mask; true is returned only if all three levels
        // pass.
        if ((accessAllowed & 0x40190) != 0x40190)
        {
            return false;
        }

        return true;
    }

    /**
     * Finds the case-identifier property of the case folder class by its fixed Ids, marks its
     * column as single-indexed and saves the table definition. Returns after the first match and
     * does nothing if either lookup finds nothing.
     */
    private void indexCaseFolderCaseIdentifierColumn(ObjectStore objectStore)
    {
        PropertyFilter pf = null;
        ClassDefinition cd = Factory.ClassDefinition.fetchInstance(objectStore, CASE_FOLDER_CLASSID, pf);
        PropertyDefinitionList propDefs = cd.get_PropertyDefinitions();
        Id caseIdentifierId = new Id(CASE_IDENTIFER_PROPID);

        for (int i = 0; i < propDefs.size(); ++i)
        {
            PropertyDefinition propDef = (PropertyDefinition) propDefs.get(i);
            // Property definitions are matched by primary Id, not by symbolic name.
            if (propDef.get_PrimaryId().equals(caseIdentifierId))
            {
                TableDefinition tblDef = propDef.get_TableDefinition();
                ColumnDefinitionList colDefs = tblDef.get_ColumnDefinitions();
                for (int j = 0; j < colDefs.size(); ++j)
                {
                    ColumnDefinition colDef = (ColumnDefinition) colDefs.get(j);
                    // The column is found by comparing the property's column Id with each column
                    // definition in its table.
                    if (propDef.get_ColumnId().equals(colDef.get_Id()))
                    {
                        colDef.set_IsSingleIndexed(Boolean.TRUE);
                        tblDef.save(RefreshMode.NO_REFRESH);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reports whether no other run is active by reading the reinit folder's DateLastModified,
     * waiting 15 seconds and reading it again; an active run's keep-alive thread re-saves the
     * folder every 5000 ms, so within 15 seconds the date changes about three times. Unchanged
     * dates return true.
     */
    public static boolean canReinit(ObjectStoreReference designObjectStore, Folder reinitFolder, @SuppressWarnings("unused") String connectionDefinition)
    {
        Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

        // Refreshing is required, otherwise the cached property would be compared with itself.
        reinitFolder.refresh();
        String propValue1 = reinitFolder.getProperties().getDateTimeValue("DateLastModified").toString();

        // Locking the class makes concurrent callers in this class loader wait one after another,
        // so each needs at least 15 seconds and more when others are queued.
        synchronized (ObjectStoreReInit.class)
        {
            try
            {
                Thread.sleep(15 * 1000);
            }
            catch (InterruptedException ie)
            {
                // An interrupted sleep is logged and the second read still happens, so the window
                // can be shorter than 15 seconds.
                CaseMgmtLogger.warn(logger, CaseMgmtException.getEffectiveExceptionMessage(ie), ie);
            }
        }

        reinitFolder.refresh();
        String propValue2 = reinitFolder.getProperties().getDateTimeValue("DateLastModified").toString();
        // Dates are compared as strings, so any change in their text means another run is alive.
        if (propValue1.equals(propValue2))
        {
            return true;
        }
        return false;
    }

    /**
     * Perform the re-initialization task. This is the entry point.
     */
    public void execute(Locale userLocale, String ceUri, ObjectStoreReference objStore, String connectionDefinition)
    {
        // Together with reinitSucceeded and cm8ResetStatus this decides the final status written
        // in finally.
        boolean peReinitSucceeded = false;
        boolean cm8ResetStatus = false;
        // A new status object is created per call; reinitObjectStore then keeps it instead of
        // taking its argument.
        osriStatus = new ObjectStoreReinitStatus(objStore, connectionDefinition, "");

        try
        {
            boolean vwSessionFound = false;
            VWSession vwSession = null;
            ConnectionDefinition connDefinition = null;

            // The keep-alive thread starts before any work, so canReinit elsewhere sees the folder
            // changing for the whole run.
            startKeepAliveWorker();

            try
            { // try to get vwSession in the case of incomplete reinit in which
              // vwSession is no longer cached
                connDefinition = ConnectionDefinition.fetchConnectionDefinition(new ObjectStoreReference(designObjectStore), connectionDefinition);
                // Any failure here is ignored and the lookup is retried after reinit, when
                // vwSessionFound is still false.
                vwSession = CaseMgmtContext.get().getVWSessionCache().getVWSession(ceUri, connDefinition.getConnectionPoint());
                vwSessionFound = true;
            }
            catch (Exception e2)
            {
            }

            // The saved data from manifest or current TOS (depending on what's available) is used to recreate the object store.
            // Once this method returns, the re-initialized OS will be pointed to by the devObjectStore variable.
            reinitObjectStore(connectionDefinition, osriStatus, ceUri);

            // get vwSession again, if it was lost during reinit
            if (!vwSessionFound)
            {
                connDefinition = ConnectionDefinition.fetchConnectionDefinition(new ObjectStoreReference(designObjectStore), connectionDefinition);
                vwSession = CaseMgmtContext.get().getVWSessionCache().getVWSession(ceUri, connDefinition.getConnectionPoint());
            }

            // reinitObjectStore swallows its exceptions, so this flag is the only signal that the
            // store was rebuilt.
            if (reinitSucceeded == true)
            {
                // Picks the same manifest recreateObjectStore used, based on the final
                // restoreFromManifest.
                ObjectStoreManifest workingManifest = null;
                if (restoreFromManifest)
                {
                    workingManifest = savedManifest;
                }
                else
                {
                    workingManifest = inMemoryManifest;
                }

                checkKeepAliveWorkerEarlyTermination();
                // Re-initialize the process engine portion.
                PEReInitialization.execute(ceUri, objStore, connectionDefinition, statusDoc, workingManifest);

                // Component definition files are updated and moved to the process region only when
                // their backups existed; each failure is logged and thrown, which skips
                // peReinitSucceeded.
                if(codeModulesCaseOperationsDoc != null)
                {
                    try
                    {
                        osriStatus.logStatusCode(0, "A0610I.REINIT_RESTORE_UPDATE_CASE_OPERATION_DEFINITON_FILE", null);
                        // TOSConfig was built by recreateObjectStore for the new store.
                        TOSConfig.updateCaseOperationsComponentDefinitionFile(Long.valueOf("1"));
                    }
                    catch(Exception e)
                    {
                        osriStatus.logStatusCode(2, "A0612E.CASE_OPERATIONS_COMPONENT_FILE_UPDATE_FAILURE", null);
                        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0612E.CASE_OPERATIONS_COMPONENT_FILE_UPDATE_FAILURE");
                    }
                    try
                    {
                        osriStatus.logStatusCode(0, "A0611I.REINIT_TRANSFER_CASE_OPERATION_QUEUE_DEFINITION_FILE", null);
                        TOSConfig.transferCaseOperationsDefinitionFileToPERegion(vwSession,null,null);
                    }
                    catch(Exception e)
                    {
                        osriStatus.logStatusCode(2, "A0613E.CASE_OPERATIONS_COMPONENT_FILE_TRANSFER_FAILURE", null);
                        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0613E.CASE_OPERATIONS_COMPONENT_FILE_TRANSFER_FAILURE");
                    }
                }

                if(codeModulesiLogOperationsDoc != null)
                {
                    try
                    {
                        osriStatus.logStatusCode(0, "A0641I.REINIT_RESTORE_UPDATE_ILOG_OPERATION_DEFINITON_FILE", null);
                        TOSConfig.updateILogOperationsComponentDefinitionFile(Long.valueOf("1"));
                    }
                    catch(Exception e)
                    {
                        osriStatus.logStatusCode(2, "A0642E.ILOG_OPERATIONS_COMPONENT_FILE_UPDATE_FAILURE", null);
                        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0642E.ILOG_OPERATIONS_COMPONENT_FILE_UPDATE_FAILURE");
                    }

                    try
                    {
                        osriStatus.logStatusCode(0, "A0643I.REINIT_TRANSFER_ILOG_OPERATION_QUEUE_DEFINITION_FILE", null);
                        TOSConfig.transferILogOperationsDefinitionFileToPERegion(vwSession,null,null);
                    }
                    catch(Exception e)
                    {
                        osriStatus.logStatusCode(2, "A0644E.ILOG_OPERATIONS_COMPONENT_FILE_TRANSFER_FAILURE", null);
                        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0644E.ILOG_OPERATIONS_COMPONENT_FILE_TRANSFER_FAILURE");
                    }
                }

                // Set only after the process-engine step and any component-file transfers
                // completed without throwing.
                peReinitSucceeded = true;

                // The CM8 reset uses the manifest's item types and the new store; its failure is
                // logged but not thrown, so only cm8ResetStatus carries it.
                if (integrationType == IntegrationType.CM8)
                {
                    checkKeepAliveWorkerEarlyTermination();

                    try
                    {
                        if (cm8reinit == null)
                        {
                            cm8reinit = new CM8ReInitialization(logger, osriStatus);
                        }
                        String[] cm8ItemTypes = workingManifest.getCM8ItemTypes();
                        cm8ResetStatus = cm8reinit.resetCM8(new ObjectStoreReference(devObjectStore), cm8ItemTypes, objStore, statusDoc);

                    }
                    catch (Exception e)
                    {
                        osriStatus.addToStatusLog(ObjectStoreReinitStatus.formatStatusEntry("A0529E.CM8_RESET_ERROR", ""));
                        CaseMgmtException ex = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0529E.CM8_RESET_ERROR", e, new Object[0]);
                        CaseMgmtLogger.error(logger, ex.getLocalizedMessage(), e);
                    }
                }
            }
            // Asks the keep-alive thread to stop and waits up to 12 × 5000 = 60000 in the worker's
            // time unit.
            keepAliveWorker.requestStopAndWait(KeepAliveWorker.KEEP_ALIVE_INTERVAL * 12);
        }
        catch (Throwable t)
        {
            // The worker is null when startKeepAliveWorker threw, so the stop request is guarded
            // here.
            if (keepAliveWorker != null)
            {
                keepAliveWorker.requestStopAndWait(KeepAliveWorker.KEEP_ALIVE_INTERVAL * 12);
            }
            String cause = t.getLocalizedMessage() + "\n" + t.toString();
            cause += " at " + getCurrentTime();

            osriStatus.addToStatusLog(ObjectStoreReinitStatus.formatStatusEntry("A0434E.REINIT_EXCEPTION_MESSAGE", cause));
            CaseMgmtLogger.error(logger, t.getLocalizedMessage());
            // The finally block still runs after this return and records the final status.
            return;
        }
        finally
        {
            try
            {
                // Full success needs both flags and, for CM8, a successful reset; a CM8 run that
                // failed only in the reset is reported with the failure code.
                if ((reinitSucceeded == true) && (peReinitSucceeded == true))
                {
                    if ((integrationType != IntegrationType.CM8) || cm8ResetStatus)
                    {
                        // reinit completely successful
                        osriStatus.addToStatusLog(ObjectStoreReinitStatus.formatStatusEntry("A0440I.REINIT_SUCCEEDED", null));
                    }
                    else
                    {
                        // reinit only partially successful
                        osriStatus.addToStatusLog(ObjectStoreReinitStatus.formatStatusEntry("A0441I.REINIT_FAILED", null));
                    }
                }
                else
                {
                    osriStatus.addToStatusLog(ObjectStoreReinitStatus.formatStatusEntry("A0441I.REINIT_FAILED", null));
                }

                osriStatus.addToStatusLog(ObjectStoreReinitStatus.formatStatusEntry("A0442I.REINIT_FINISHED", null));

                // Persists the status reservation with all entries, including the final ones
                // written above.
                osriStatus.saveStatusDoc();
            }
            catch (Throwable t)
            {
                String cause = t.getLocalizedMessage() + "\n" + t.toString();
                osriStatus.addToStatusLog(ObjectStoreReinitStatus.formatStatusEntry("A0434E.REINIT_EXCEPTION_MESSAGE", cause));
                CaseMgmtLogger.error(logger, cause);
            }

            CaseMgmtLogger.trace(logger, "Background thread ending that re-initialized [" + connectionDefinition + "].");
        }
        return;
    }

    /**
     * Formats the current time with a short date and long time in the locale of the current
     * UserContext, for appending to exception entries.
     */
    private String getCurrentTime()
    {
        Date now = new Date();
        Locale userLocale = UserContext.get().getLocale();
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG, userLocale);
        return dateFormat.format(now);
    }

    /**
     * Checks each grantee name against the design store's connection, skipping the two
     * pseudo-principals. A lookup failing with the one tolerated error id is logged and its slot
     * set to null in the caller's array; any other engine error throws A0534E. Returns true
     * otherwise.
     */
    private boolean authenticateGrantees(String[] grantees) throws Exception
    {

        for (int i = 0; i < grantees.length; i++)
        {
            if (!grantees[i].equals("#CREATOR-OWNER") && !grantees[i].equals("#AUTHENTICATED-USERS"))
            {
                try
                {
                    Factory.SecurityPrincipal.fetchInstance(designObjectStore.getConnection(), grantees[i], null);
                }
                catch (EngineRuntimeException e)
                {
                    e.getMessage();
                    ExceptionCode ec = e.getExceptionCode();
                    String ecString = ec.getErrorId();
                    // Only this error id is tolerated; every other lookup failure aborts before
                    // the old store is touched.
                    if (!ecString.contentEquals("FNRCE0051"))
                    {
                        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0534E.REINIT_GRANTEE_AUTHENTICATION_FAILED", e, new Object[] { "'" + grantees[i] + "'" });
                    }
                    osriStatus.logStatusCode(0, "A0666W.REINIT_GRANTEE_NOT_AUTHENTICATED", "'" + grantees[i] + "'");
                    // The array is changed in place, which is why recreateObjectStore calls
                    // removeNullValue afterwards.
                    grantees[i] = null;
                }
            }
        }
        return true;
    }

    /**
     * Start and activate the background worker in charge of keeping the folder's lastModified property up-dated
     */
    private void startKeepAliveWorker()
    {
        // The background thread needs the caller's subject and locale to act as the same user, so
        // missing context is a hard error before anything is dispatched.
        UserContext uc = UserContext.get();
        if (uc == null)
        {
            CaseMgmtException e = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
            CaseMgmtLogger.error(logger, e.getLocalizedMessage());
            throw e;
        }

        Subject subject = uc.getSubject();
        Locale locale = uc.getLocale();
        if (subject == null || locale == null)
        {
            CaseMgmtException e = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
            CaseMgmtLogger.error(logger, e.getLocalizedMessage());
            throw e;
        }

        // The worker keeps a reference to this instance so it can call keepAlive.
        KeepAliveWorker tempWorker = new KeepAliveWorker(subject, locale, this);
        BackgroundWorkDispatcher.dispatchWork(tempWorker);
        // The field is assigned only after dispatch succeeded, so the early-termination checks
        // never see an undispatched worker.
        keepAliveWorker = tempWorker;
    }

    /**
     * Touch the reinit folder by re-saving its ContainerType property so that its "lastModified" property gets updated.
     */
    private synchronized void keepAlive()
    {
        // Writing back the unchanged value and saving updates DateLastModified without changing
        // content; synchronized prevents two touches of this instance from overlapping.
        String propValue1 = reinitFolder.getProperties().getStringValue("ContainerType");
        reinitFolder.getProperties().putValue("ContainerType", propValue1);
        reinitFolder.save(RefreshMode.REFRESH);
    }

    /**
     * Check if early termination exception occurred within the KeepAliveWorker process.
     */
    private void checkKeepAliveWorkerEarlyTermination()
    {
        // A stop before execute requests one means the thread died; silently continuing would let
        // canReinit start a second run elsewhere.
        if (keepAliveWorker != null && keepAliveWorker.isStopped())
        {
            Throwable t = keepAliveWorker.getEarlyTerminationException();
            if (t != null)
            {
                // Runtime exceptions are rethrown as they are; other throwables are wrapped in
                // A0087E.
                if (t instanceof RuntimeException)
                {
                    throw (RuntimeException) t;
                }
                else
                {
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", t, new Object[0]);
                }
            }
            else
            {
                // A stopped worker without a recorded exception is still treated as an error.
                CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
                CaseMgmtLogger.throwing(logger, acme.getLocalizedMessage(), acme);
                throw acme;
            }
        }
    }

    /**
     * Background task that re-saves the reinit folder every KEEP_ALIVE_INTERVAL until asked to
     * stop, recording any throwable so the main thread can abort.
     */
    private static class KeepAliveWorker extends BackgroundWorker
    {
        /**
         * Milliseconds, since it is passed to Object.wait; 5000 gives three touches within
         * canReinit's 15-second window.
         */
        private static final long KEEP_ALIVE_INTERVAL = 5000;
        private final ObjectStoreReInit osri;

        /**
         * Written by the worker thread and read by checkKeepAliveWorkerEarlyTermination after
         * isStopped reports true.
         */
        private transient Throwable earlyTerminationException;

        KeepAliveWorker(Subject authSubject, Locale userLocale, ObjectStoreReInit osri)
        {
            super(authSubject, userLocale);
            this.osri = osri;
        }

        Throwable getEarlyTerminationException()
        {
            return earlyTerminationException;
        }

        @Override
        protected void execute()
        {
            CaseMgmtLogger.trace(osri.logger, "Background keepalive thread starting ...");

            try
            {
                // Loop runs until shouldStop is true; each round waits and then touches the
                // folder.
                while (!shouldStop())
                {
                    synchronized (this)
                    {
                        try
                        {
                            // Waiting on its own monitor gives the 5000 ms pause; an interrupt is
                            // logged and the loop goes on.
                            this.wait(KEEP_ALIVE_INTERVAL);
                        }
                        catch (InterruptedException ie)
                        {
                            CaseMgmtLogger.warn(osri.logger, CaseMgmtException.getEffectiveExceptionMessage(ie), ie);
                        }
                    }

                    // Rechecked after the wait so no touch happens once a stop was requested
                    // during it.
                    if (!shouldStop())
                    {
                        osri.keepAlive();
                    }
                }
            }
            catch (Throwable t)
            {
                // Any throwable, including from keepAlive, ends the loop and is stored for the
                // main thread.
                CaseMgmtLogger.warn(osri.logger, "Keep alive background thread ended with an exception", t);
                earlyTerminationException = t;
            }
            finally
            {
                CaseMgmtLogger.trace(osri.logger, "Keep alive Background thread ended");
            }
        }
    }

    /**
     * Deletes a file, or a directory depth first; delete results are ignored, and a directory that
     * still has entries after its children were processed is left in place.
     */
    private void removeDirectory(File file)
    {
        if (file.isDirectory())
        {
            // An empty directory is deleted at once; otherwise each child is removed recursively
            // first.
            if (file.list().length == 0)
            {
                file.delete();
            }
            else
            {
                String files[] = file.list();
                for (String temp : files)
                {
                    File fileDelete = new File(file, temp);
                    removeDirectory(fileDelete);
                }
                // The directory is listed again, so it is deleted only if all children are gone.
                if (file.list().length == 0)
                {
                    file.delete();
                }
            }
        }
        else
        {
            file.delete();
        }
    }

    /**
     * Returns a new array without null entries, in the same order, e.g. ["a", null, "b"] becomes
     * ["a", "b"].
     */
    private String[] removeNullValue(String[] inString)
    {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < inString.length; i++)
        {
            if (inString[i] != null)
            {
                list.add(inString[i]);
            }
        }
        String[] outString = list.toArray(new String[list.size()]);
        return outString;
    }

}
