/*
 * Deploys a solution from a design object store to a target object store and records the outcome
 * on a deployment folder through ActivitiesManager. The solution definition is an XML document
 * parsed into a SolutionType. deploy drives the run: it builds a OneBPMContext when integration
 * info is present, opens temporary log files, and creates RootSolutionHandler and PagesHandler,
 * which read the deployer's shared state through the inner context class. It then labels versions
 * in a loop that repeats whenever the solution's save sequence number changed in the meantime.
 * Next it validates and deploys through the handlers, checks page, view and NLS resources into the
 * object stores, may trigger search indexing, and finally completes, completes with warnings, or
 * fails the deployment. A DeployList of modified components can narrow the run to the parts that
 * changed, and Helper loads and parses the solution definition document.
 */
package com.ibm.casemgmt.intgimpl.deploy;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.ReservationType;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.ibm.bpm.elasticsearch.client.ESClient;
import com.ibm.acm.icmbuilder.api.deploylist.DeployList;
import com.ibm.acm.icmbuilder.api.deploylist.DeployListUtils;
import com.ibm.acm.icmbuilder.exception.AcmException;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.TerminationCallback;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.ConnectionDefinitionCallCache;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;
import com.ibm.casemgmt.intgimpl.deploy.handlers.ContinuableStepException;
import com.ibm.casemgmt.intgimpl.deploy.handlers.DeploymentContinuationLevel;
import com.ibm.casemgmt.intgimpl.deploy.handlers.OneBPMContext;
import com.ibm.casemgmt.intgimpl.deploy.handlers.PagesHandler;
import com.ibm.casemgmt.intgimpl.deploy.handlers.RootSolutionHandler;
import com.ibm.casemgmt.intgimpl.designos.ConnectionDefinitionDocument;
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;
import com.ibm.casemgmt.intgimpl.utils.PFSIndexerHelperLiberty;
import com.ibm.casemgmt.onebpm.OneBPMConnectionInfo;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypesType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

import filenet.vw.api.VWSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * deploy changes fields such as solutionType, the modified flags and the sequence numbers, and
 * nothing resets them afterwards, so an instance holds the state of one run.
 */
public final class SolutionDeployer 
{
    /**
     * Uses a fixed category name rather than this class's name, so these messages follow that
     * category's log settings.
     */
    private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    private final static long SOLUTION_UPDATE_INTERVAL = 10000; // update whenever more than 10 secs has elapsed since last update.
    
    /**
     * Store holding the design artifacts: the Solution Locks object, the solution folder, the
     * deploy list and the nls resources are read or written here.
     */
    private final ObjectStoreReference designOS;
    private final String connectionDefName;
    /**
     * Version series of the solution definition document; Helper uses it to fetch the current
     * version again when a concurrent save is detected.
     */
    private final Id versionSeriesId;
    /**
     * Parsed solution definition; replaced by a freshly loaded one whenever the labeling loop in
     * deploy sees the save sequence number change.
     */
    private SolutionType solutionType;
    /**
     * Handed to the handlers through getSDFVersionId and updated together with solutionType on a
     * reload.
     */
    private Id sdfDocumentId;
    private final ObjectStoreReference targetOS;
    /**
     * Holds this deployment's state record; it receives periodic update calls and exactly one
     * final complete, completeWithWarnings or fail call from deploy.
     */
    private final SolutionDeploymentFolder.ActivitiesManager solutionDeployment;
    private String solutionName;
    private OneBPMContext oneBPMContext;
    private DeploymentLogger deploymentLogger;
    /**
     * Taken from the deployment folder at the start of deploy, filled in by the handlers and by
     * deploy, and pushed through update and the final outcome call.
     */
    private SolutionConfiguration solutionConfigurationScratchpad;
    /**
     * Milliseconds of the last update push; 0 means no push yet, which makes the first periodic
     * check push at once.
     */
    private long lastSolutionUpdateTime;
    private RootSolutionHandler rootHandler;
    /**
     * Solution Locks save sequence number read before labeling; compared after each labeling pass
     * to detect saves made during the run.
     */
    private Integer saveSequenceNumber = null;
    /**
     * Deployment sequence number for this run, null until a handler first asks for it.
     */
    private Integer deploySequenceNumber = null;
    /**
     * Save sequence number of the deploy list, captured when the deployment methodology is chosen;
     * resetDeployList compares against it.
     */
    private Integer initialDeployListSaveSequenceNumber = null;
    /**
     * Recorded by getSaveSequenceNumber and written into the configuration at the end of a run.
     */
    private Id solutionLocksId = null;
    
    private final String rulesPersistanceLocale;
    private final TerminationCallback terminationCallback;

    // Variables for Incremental deployment
    private boolean initiateIncrementalDeployment = true;
    /**
     * Each flag starts true, so a full deployment processes every component;
     * determineDeploymentMethodology overwrites the flags only in incremental mode.
     */
    private boolean isPagesModified = true;
    private boolean isViewsModified = true;
    private boolean isRulesModified = true;
    private boolean isSDFModified = true;
    private boolean isPEConfigModified = true;
    private boolean isAnyXPDLModified = true;
    private boolean isAnyToDoViewsModified = true;
    /**
     * Whether RootSolutionHandler labels, validates and deploys; false when only pages changed or
     * when nothing changed.
     */
    private boolean callRootHanlder = true;

    /**
     * Only stores its arguments; no repository access happens until deploy. deployIncrementally is
     * a request that determineDeploymentMethodology turns off when there is no earlier deployment.
     */
    public SolutionDeployer(ObjectStoreReference designOS, 
                            String connectionDefName,
                            Id sdfDocumentId,
                            Id versionSeriesId, 
                            SolutionType st,
                            ObjectStoreReference targetOS,
                            SolutionDeploymentFolder.ActivitiesManager solutionDeployment,
                            String rulesPersistanceLocale,
                            boolean deployIncrementally,
                            TerminationCallback terminationCallback)
    {
        this.designOS = designOS;
        this.connectionDefName = connectionDefName;
        this.sdfDocumentId = sdfDocumentId;
        this.versionSeriesId = versionSeriesId;
        solutionType = st;
        this.targetOS = targetOS;
        this.solutionDeployment = solutionDeployment;
        this.rulesPersistanceLocale = rulesPersistanceLocale;
        this.initiateIncrementalDeployment = deployIncrementally;
        this.terminationCallback = terminationCallback;
    }
    
    /**
     * Reads the deployer's fields on each call, so the handlers see later reassignments, such as
     * the reloaded solutionType and sdfDocumentId after a concurrent save.
     */
    private class SubHandlerContextImpl implements RootSolutionHandler.Context, PagesHandler.Context
    {
        @Override
        public Id getSDFVersionId() {
            return sdfDocumentId;
        }           

        @Override
        public ObjectStoreReference getSourceObjectStore() {
            return designOS;
        }

        @Override
        public ConnectionDefinitionDocument.Unmodifiable getUnmodifiableConnectionDefinition() {
            // Looked up by design store and connection definition name on every call rather than
            // kept in a field.
            ConnectionDefinitionCallCache cdCacheCall = ConnectionDefinitionCallCache.getInstance(designOS, connectionDefName);
            return cdCacheCall.getUnmodifiableConnectionDefinition();
        }
        
        @Override
        public ConnectionDefinitionDocument getConnectionDefinitionDocumentForWriting() {
            // Writable counterpart of the read-only accessor above, taken from the same cache
            // lookup.
            ConnectionDefinitionCallCache cdCacheCall = ConnectionDefinitionCallCache.getInstance(designOS, connectionDefName);
            return cdCacheCall.getConnectionDefinitionDocument();
        }

        @Override
        public void refreshConnectionDefinition() {
            CaseMgmtLogger.trace(logger, "Refreshing connection definition used for solution deployment.");
            ConnectionDefinitionCallCache cdCacheCall = ConnectionDefinitionCallCache.getInstance(designOS, connectionDefName);
            // Resets the cache instance for this design store and connection definition name.
            cdCacheCall.reset();
        }
        
       @Override
        public String getSolutionName() {
            return solutionName;
        }
       
        @Override
        public boolean hasOneBPMContext() {
            // True only when deploy found integration info in the solution definition and built a
            // OneBPMContext.
            return oneBPMContext != null;
        }
        
        @Override
        public OneBPMContext getRequiredOneBPMContext() {
            // Handlers that need process integration fail here with A0525E instead of receiving
            // null.
            if (oneBPMContext == null) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0525E.SOLUTION_MISSING_PROCESS_INFORMATION");
            }
            return oneBPMContext;
        }
        
        @Override
        public SolutionConfiguration getSolutionConfiguration() {
            return solutionConfigurationScratchpad;
        }
        
        @Override
        public DeploymentLogger getDeploymentLogger() {
            return deploymentLogger;
        }  
        
        @Override
        public ObjectStoreReference getTargetObjectStore() {
            return targetOS;
        }
        
        @Override
        public VWSession getVWSession() {
            // The session is looked up by the target store's connection URI together with the
            // connection point named in the connection definition, so a change to either selects a
            // different cached session.
            return CaseMgmtContext.get().getVWSessionCache().getVWSession(
                   getTargetObjectStore().getFetchlessCEObject().getConnection().getURI(),
                   getUnmodifiableConnectionDefinition().getConnectionPoint());
        }
        
        @Override
        public void checkDeploymentShouldStopAndUpdatePeriodically()
        {
            // Called by handlers during long work: it throws if termination was requested, and
            // otherwise pushes progress when more than ten seconds have passed.
            checkDeploymentShouldStopAndUpdateAtInterval();
        }
                
        @Override
        public void updateDeployedSolution()
        {
            // Pushes the configuration at once, regardless of the interval.
            updateSolutionDeployment();
        }
        
        @Override
        public String getSolutionPrefix() {
            // Read from the current solutionType, so it follows reloads.
            return solutionType.getPrefix();
        }
        
        @Override
        public FolderReference getSolutionFolderReference() {
            return solutionDeployment.getDeploymentFolderReference();
        }
        
        @Override
        public String lookupEffectiveDocumentTypeSymbolicName(String sdfSymName) {
            
            // The root handler must have been created before lookups are possible.
            if (rootHandler == null) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
            }
            
            return rootHandler.lookupEffectiveDocumentTypeSymbolicName(sdfSymName);
        }
        
        @Override
        public void setDeploymentSequenceNumber(int deploymentSequenceNumber)
        {
            // Writes the number to the deployment folder; deploy calls this at the end with the
            // number cached for this run.
            solutionDeployment.setDeploymentSequenceNumber(deploymentSequenceNumber);
        }
        
        @Override
        public int getDeploymentSequenceNumber()
        {
            // Computed once per run: if the folder currently holds 4, every call in this run
            // returns 5, and deploy writes 5 back at the end.
            if (deploySequenceNumber == null)
            {
                deploySequenceNumber = solutionDeployment.getDeploymentSequenceNumber() + 1;
            }
            
            return deploySequenceNumber;
        }
        
    }
    
    /**
     * Runs one deployment from start to end. Failures are not thrown to the caller: they are
     * logged and recorded by marking the deployment failed, with a refresh-and-retry if that
     * marking itself throws. Temporary log files, once created, are cleared in the finally block
     * on every exit path.
     */
    public void deploy()
    {
        TemporaryLogFilePairWriter tempLogFilePairWriter = null;

        DeployList deployList = null;
        
        try
        {
            try
            {
                // Must come first, because the catch block passes this configuration to fail; if
                // this call throws, fail receives null.
                solutionConfigurationScratchpad = solutionDeployment.getSolutionConfiguration();
                solutionName = solutionType.getName();
                
                CaseMgmtLogger.trace(logger, "Solution name: " + solutionName);

                // Integration info is optional; without it oneBPMContext stays null and
                // getRequiredOneBPMContext throws.
                if (solutionType.getOneBPMIntegrationInfo() != null) 
                {
                    String appAcronym = solutionType.getOneBPMIntegrationInfo().getProcessApplicationAcronym();
                    String appName = solutionType.getOneBPMIntegrationInfo().getProcessApplicationName();
                    String snapshotName = solutionType.getOneBPMIntegrationInfo().getSnapshotAcronym();               
                    String snapshotId = solutionType.getOneBPMIntegrationInfo().getSnapshotId();  
                    
                    OneBPMConnectionInfo connectionInfo = null;
                    try { 
                        TargetObjectStoreCallCache targetOSCache = TargetObjectStoreCallCache.getInstance(targetOS);
                        connectionInfo = targetOSCache.getOneBPMConnectionInfo();
                    } catch (CaseMgmtException cme) {
                        // Any failure to read the connection info is reported as a precondition
                        // failure, and the original exception is not attached.
                        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0496W.IBM_BPM_INTEGRATION_DATA_NOT_FOUND", ErrorCategory.PRECONDITION_FAILED, new Object[0]);          
                    }
                    // Connection info comes from the target store; application and snapshot names
                    // come from the solution definition.
                    oneBPMContext = new OneBPMContext(connectionInfo, appName, appAcronym, snapshotName, snapshotId);
                }

                // If this throws, deploymentLogger stays null and the catch block skips writing to
                // it.
                tempLogFilePairWriter = TemporaryLogFilePairWriter.initializeTemporaryFilesAndFetchInstance();
                deploymentLogger = new DeploymentLogger(tempLogFilePairWriter);
                
                SubHandlerContextImpl subHandlerContext = new SubHandlerContextImpl();
                // Built with the current solutionType; the loop below replaces it if the solution
                // is reloaded.
                rootHandler = new RootSolutionHandler(subHandlerContext, solutionType, rulesPersistanceLocale);
                PagesHandler pagesHandler = new PagesHandler(subHandlerContext);

                DepLog.detail(logger, subHandlerContext, "A0107I.DEPLOY_BEGIN", solutionName);
                // Reads the Solution Locks object in the design store; this also sets
                // solutionLocksId, which is needed at the end of the run.
                saveSequenceNumber = getSaveSequenceNumber();
                solutionConfigurationScratchpad.setWorkflowProjectId(getWorkflowProjectId());
                
                // Tracks which SolutionType the current root handler was built for; a reference
                // comparison is enough because a reload assigns a new object.
                SolutionType labeledSolutionType = solutionType;
                do
                {
                    // True only after
                    // checkIfSaveSequenceNumberHasChangedAndReloadSolutionIfNecessary reloaded the
                    // definition, so the root handler is rebuilt against the new one.
                    if (labeledSolutionType != solutionType)
                    {
                        labeledSolutionType = solutionType;
                        rootHandler = new RootSolutionHandler(subHandlerContext, solutionType, rulesPersistanceLocale);
                    }
                    // Evaluated again on each pass, so the deploy list and modified flags reflect
                    // changes saved during the previous pass.
                    deployList = determineDeploymentMethodology();
                    // The root handler receives the list on each pass; it is null in full mode.
                    rootHandler.setDeployList(deployList);

                    // For incremental runs with view changes, the ViewResources.zip checked in
                    // earlier on the target store is extracted locally. A missing document is
                    // tolerated, and any other fetch error propagates. Full deployments skip this
                    // step.
                    if (initiateIncrementalDeployment && (isViewsModified || isAnyToDoViewsModified))
                    {
                        String zipPath = "/IBM Case Manager/Solution Deployments/" + solutionName + "/" + "ViewResources.zip";
                        Document viewResource = null;
                        try 
                        {
                            viewResource = Factory.Document.fetchInstance(targetOS.getFetchlessCEObject(), zipPath, null);
                        }
                        catch (EngineRuntimeException ere) 
                        {
                            if (ere.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) 
                            {
                                throw ere;
                            }
                        }
                        if (viewResource != null)
                        {
                            InputStream is = viewResource.accessContentStream(0);
                            File viewsDeploymentFolder = new File(PagesHandler.getViewsDeploymentFolderPath(solutionType.getPrefix(), targetOS.fetchCEObject().get_SymbolicName()));
                            if (is != null)
                            {
                                // Extracts into the folder derived from the solution prefix and
                                // the target store's symbolic name; a null content stream is
                                // skipped.
                                PagesHandler.extractStream(is, viewsDeploymentFolder.getAbsolutePath());
                            }
                        }
                    }
                    
                    // A full deployment leaves this flag true, so pages are always labeled then.
                    if (isPagesModified) 
                    {
                        pagesHandler.labelVersions();
                    }
                    
                    if (callRootHanlder) 
                    {
                        rootHandler.labelVersions();
                    }
                }
                while (checkIfSaveSequenceNumberHasChangedAndReloadSolutionIfNecessary());
                
                // Validation and the root deployment work on the solutionType settled by the loop,
                // which is the latest saved definition.
                if (callRootHanlder)
                {
                    rootHandler.preProcessSDFSolutionType();
                    rootHandler.validate();
                }
                
                if (isPagesModified)
                {
                    // Pages deploy before the root handler.
                    pagesHandler.deploy();
                }
                
                if (callRootHanlder) 
                {
                    rootHandler.deploy();
                }

                // Resources are uploaded if pages, views or to-do views changed;
                // setDeploymentOptions receives the deploy list, which is null in full mode.
                if (isPagesModified || isViewsModified || isAnyToDoViewsModified)
                {
                    pagesHandler.setDeploymentOptions(deployList);
                    pagesHandler.postDeploy();
                    checkInPagesAndViewResources();
                }

                // -1 is recorded when no number is known; getSaveSequenceNumber itself returns -1
                // when the property is absent.
                solutionConfigurationScratchpad.setSolutionSaveSequenceNumber(saveSequenceNumber != null ? saveSequenceNumber : -1);
                // Uses the id recorded by the most recent getSaveSequenceNumber call.
                solutionConfigurationScratchpad.setSolutionLocksId(solutionLocksId.toString());
                solutionConfigurationScratchpad.setSolutionDeployedVersion(solutionType.getProductVersion());

                // Indexing runs only when no error was logged.
                if (!deploymentLogger.areAnyErrorsLogged())
                {
                    String ELASTICSEARCH_ENDPOINT_ENV_VARIABLE = "ELASTICSEARCH_ENDPOINT";
                    // Indexing is attempted only when this environment variable is set; its value
                    // is not used here.
                    String elasticSearchEnvVariable = System.getenv(ELASTICSEARCH_ENDPOINT_ENV_VARIABLE);
                    // Else we are not configured with elastic search.
                    if (elasticSearchEnvVariable != null)
                    {
                        PFSIndexerHelperLiberty pfsIndexer = new PFSIndexerHelperLiberty();
                        List<String> casetypeList = new ArrayList<String>();
                        try
                        {
                            CaseTypesType ctst = solutionType.getCaseTypes();
                            // Runs only when the solution has case types and the definition
                            // changed; in full mode isSDFModified stays true.
                            if (ctst != null && isSDFModified)
                            {
                                DepLog.detail(logger, subHandlerContext, "A0947I.DEPLOYMENT_ELASTICSEARCHINDEXING_STARTED");
                                // Collects the case type names, so indexing is limited to this
                                // solution and these case types on the target store.
                                for (CaseTypeType ctt : ctst.getCaseType())
                                {
                                    casetypeList.add(ctt.getName());
                                }
                                ESClient esClient = pfsIndexer.getESClientInstance();
                                pfsIndexer.initiatePartialIndexingOperation(targetOS.getFetchlessCEObject().getConnection().getURI(),
                                        targetOS.fetchCEObject().get_SymbolicName(), esClient, solutionName, casetypeList);
                                DepLog.detail(logger, subHandlerContext, "A0948I.DEPLOYMENT_ELASTICSEARCHINDEXING_FINISHED");
                            }
                        }
                        catch (Exception e)
                        {
                            DepLog.err(logger, subHandlerContext, "A0949E.DEPLOYMENT_ELASTICSEARCHINDEXING_FAILED");
                            // The cause is logged as a warning, because only the message key is
                            // written to the deployment log.
                            CaseMgmtLogger.warn(logger, e.getLocalizedMessage(), e);
                            // The catch below fails the deployment; the deploy list is not reset.
                            throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP, "A0949E.DEPLOYMENT_ELASTICSEARCHINDEXING_FAILED");
                        }
                    }
                }

                // Notify.
                if (deploySequenceNumber != null)
                {
                    // Writes back the number the handlers received, and only if a handler asked
                    // for one.
                    subHandlerContext.setDeploymentSequenceNumber(deploySequenceNumber);
                }
                DepLog.detail(logger, subHandlerContext, "A0108I.DEPLOY_END", solutionName);
                // A termination request at this point throws, and the catch block below records
                // the deployment as failed.
                terminationCallback.checkEarlyTermination();
                
                // Finish up.
                tempLogFilePairWriter.close();

                // The deploy list is reset only after an error-free run, so the entries of a
                // failed run are not cleared for the next incremental deployment.
                if (!deploymentLogger.areAnyErrorsLogged())
                {
                    resetDeployList();
                }

                // Errors outweigh warnings: with 0 errors and 2 warnings the second branch runs,
                // and any error leads to fail even though every step finished.
                if (!deploymentLogger.areAnyErrorsLogged() && !deploymentLogger.areAnyWarningsLogged()) {
                    // Complete successfully
                    solutionDeployment.complete(solutionConfigurationScratchpad, tempLogFilePairWriter);

              } else if (!deploymentLogger.areAnyErrorsLogged() && deploymentLogger.areAnyWarningsLogged()) {
                    // Complete successfully with warning
                    solutionDeployment.completeWithWarnings(solutionConfigurationScratchpad, tempLogFilePairWriter);

              } else {
                	// Complete with errors
                    solutionDeployment.fail(solutionConfigurationScratchpad, tempLogFilePairWriter);
                }
            }
            catch (Throwable t)
            {
                // A ContinuableStepException that reaches this point was not continued past by any
                // handler; it is logged as a warning with its continuation level before the
                // general failure handling.
                if (t instanceof ContinuableStepException)
                {
                    ContinuableStepException cse = (ContinuableStepException) t;
                    CaseMgmtException e = ApiBridge.getCaseMgmtExceptionClassBridge().
                            createException("A0284W.CONTINUABLE_DEPLOYMENT_ERROR_NOT_HANDLED", cse.getContinuationLevel());
                    CaseMgmtLogger.warn(logger, e.getLocalizedMessage(), cse);
                }

                // Null when the failure happened before the temporary log files were set up.
                if (deploymentLogger != null) 
                {
                    try
                    {
                        // Log this failure into the temporary log file.
                        deploymentLogger.error(logger, t.getLocalizedMessage(), t);
                        // Closed after the error is written, so the error is in the log before
                        // fail receives the writer.
                        tempLogFilePairWriter.close();
                    }
                    catch (Throwable t2)
                    {
                        CaseMgmtLogger.warn(logger, t2.getLocalizedMessage(), t2);
                    }

                }

                try 
                {
                    // Set solution state to fail.
                    solutionDeployment.fail(solutionConfigurationScratchpad, tempLogFilePairWriter);
                }
                catch (Throwable t2) 
                {
                    // Errors from marking the failure are only logged; the original Throwable is
                    // never rethrown, so deploy returns normally.
                    CaseMgmtLogger.warn(logger, t2.getLocalizedMessage(), t2);
                    try 
                    {
                        // Refresh and retry setting the solution state to fail.
                        solutionDeployment.refresh();
                        solutionDeployment.fail(solutionConfigurationScratchpad, tempLogFilePairWriter);
                    } 
                    catch (Throwable t3) 
                    {
                        CaseMgmtLogger.warn(logger, t3.getLocalizedMessage(), t3);
                    }
                }
            }
        }
        finally 
        {
            // Runs on every exit path; an error while clearing is logged and does not hide the
            // outcome.
            if (tempLogFilePairWriter != null)
            {
                try 
                {
                    tempLogFilePairWriter.clear();
                }
                catch (Throwable t)
                {
                    CaseMgmtLogger.warn(logger, t.getLocalizedMessage(), t);
                }
            }
        }
    }
    
    /**
     * Termination is checked first and throws to abort the run. With the 10000 ms interval: after
     * a push at 1000 ms, a check at 11000 ms sees exactly 10000, which is not greater, so nothing
     * is pushed; a check at 11001 ms pushes.
     */
    private void checkDeploymentShouldStopAndUpdateAtInterval()
    {
        terminationCallback.checkEarlyTermination();
        
        long curTime = System.currentTimeMillis();
        if (lastSolutionUpdateTime == 0 || ((curTime - lastSolutionUpdateTime) > SOLUTION_UPDATE_INTERVAL))
        {
            updateSolutionDeployment();
        }
    }
    
    private void updateSolutionDeployment()
    {
        // The timestamp is set before the push, so a failing update still delays the next periodic
        // attempt by the full interval.
        long curTime = System.currentTimeMillis();
        lastSolutionUpdateTime = curTime;
        solutionDeployment.update(solutionConfigurationScratchpad);
    }

    /**
     * Fetches the Solution Locks custom object by path in the design store, which throws if the
     * object does not exist. As a side effect it records the object's id. A missing property gives
     * -1.
     */
    private int getSaveSequenceNumber() {
        // Get current SaveSequenceNumber.
        String solutionLocksPath = "/IBM Case Manager/Solutions/" + solutionName + "/" +  "Solution Locks";
        com.filenet.api.core.CustomObject solutionLocks = com.filenet.api.core.Factory.CustomObject.fetchInstance(this.designOS.getFetchlessCEObject(), solutionLocksPath, null);

        solutionLocksId = solutionLocks.get_Id();
        Integer number = solutionLocks.getProperties().getInteger32Value("CmAcmSaveSequenceNumber");
        return ((number != null) ? number : -1);
    }

    /**
     * This method will return the id of the workflow project stored on the solution folder.
     * @return the workflow project id, or null if it is not present
     */
    private String getWorkflowProjectId() {
        String solutionFolderPath = "/IBM Case Manager/Solutions/" + solutionName;
        com.filenet.api.core.Folder solutionFolder = Factory.Folder.fetchInstance(this.designOS.getFetchlessCEObject(), solutionFolderPath, null);
        if (solutionFolder.getProperties().isPropertyPresent("CmAcmWorkflowProjectId")) {
            return solutionFolder.getProperties().getStringValue("CmAcmWorkflowProjectId");
        }
        return null;
    }

    /**
     * Returns true when the number differs from the one read before labeling. For example, 7 at
     * the start and 8 now means a save happened during labeling: the definition is reloaded
     * through Helper from the latest version, the stored number becomes 8 for the next comparison,
     * and deploy labels again.
     */
    private boolean checkIfSaveSequenceNumberHasChangedAndReloadSolutionIfNecessary() {
        int currentSaveSequenceNumber = getSaveSequenceNumber();
        // Comparing int with Integer unboxes saveSequenceNumber, which deploy sets before the loop
        // calls this.
        if (currentSaveSequenceNumber != saveSequenceNumber) {

            // Reload
            saveSequenceNumber = currentSaveSequenceNumber;
            SolutionDeployer.Helper helper = new SolutionDeployer.Helper(designOS, versionSeriesId);
            solutionType = helper.getSolutionType();
            sdfDocumentId = helper.getSDFDoc().get_Id();
            return true;

        } else {
            return false;
        }
    }
    
    /**
     * Uploads files generated locally under java.io.tmpdir. The page and view zips go to the
     * target store's solution deployment folder, and Resources.js goes to the design store's nls
     * folder. Each upload reuses the existing document or creates and files a new one, checks it
     * out if it is not already reserved, adds the file as a content element and checks in a major
     * version. The local pages and views folders are deleted afterwards.
     */
    private void checkInPagesAndViewResources()
    {
        String targetOsName = targetOS.fetchCEObject().get_SymbolicName();
        String tmpFolderPath = System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
        String prefix = solutionType.getPrefix();
        String solutionFolderPath = "/IBM Case Manager/Solution Deployments/" + solutionName;
        // Fetched up front; it is used only when a new resource document must be filed, yet a
        // missing folder still throws here.
        com.filenet.api.core.Folder solutionFolder = Factory.Folder.fetchInstance(this.targetOS.getFetchlessCEObject(), solutionFolderPath, null);
        // page resources
        String pagesDeploymentFolderPath = tmpFolderPath + File.separator + "pages" + File.separator + targetOsName + File.separator + prefix; //$NON-NLS-1$
        // Example: tmpdir /tmp, target store TOS, prefix ABC and solution Claims give
        // /tmp/pages/TOS/ABC/Claims.zip.
        String pageZipFilePath = pagesDeploymentFolderPath + File.separator + solutionName + ".zip"; //$NON-NLS-1$
        File pageZipFile = new File(pageZipFilePath);
        // Without a locally produced zip, no page document is touched.
        if (pageZipFile.exists())
        {
            String zipPath = "/IBM Case Manager/Solution Deployments/" + solutionName + "/" + "PageResources.zip";
            com.filenet.api.core.Document pageResource = null;
            try 
            {
                pageResource = Factory.Document.fetchInstance(this.targetOS.getFetchlessCEObject(), zipPath, null);
            }
            catch (EngineRuntimeException ere) 
            {
                if (ere.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) 
                {
                    throw ere;
                }
            }
            // Not found means a first upload: a new Document is created, titled and filed under a
            // fixed containment name, and NOT_AUTO_UNIQUE makes filing fail if that name is
            // already taken.
            if (pageResource == null)
            {
                pageResource = Factory.Document.createInstance(targetOS.getFetchlessCEObject(), "Document");
                pageResource.getProperties().putValue("DocumentTitle", "PageResources.zip");
                ReferentialContainmentRelationship rcr = solutionFolder.file(pageResource, AutoUniqueName.NOT_AUTO_UNIQUE, "PageResources.zip", DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);
                // The document is saved before the containment relationship that refers to it.
                pageResource.save(RefreshMode.REFRESH);
                rcr.save(RefreshMode.REFRESH);
            }
            
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(pageZipFile);
            } catch (FileNotFoundException e) {
                // should not happen here
            }
            try {
            
            // An existing reservation is reused, so a checkout left open earlier is checked in
            // here instead of being checked out a second time.
            com.filenet.api.core.Document reservation = (Document)pageResource.get_Reservation();
            if ( reservation == null ) {                       
                // The collaborative checkout copies the current class and properties into the
                // reservation; saving with refresh lets get_Reservation return it.
                pageResource.checkout(ReservationType.COLLABORATIVE, null, pageResource.getClassName(), pageResource.getProperties()); 
                pageResource.save(RefreshMode.REFRESH);
                reservation = (Document)pageResource.get_Reservation();
            }
            
            com.filenet.api.core.ContentTransfer ctObject = Factory.ContentTransfer.createInstance();
            com.filenet.api.collection.ContentElementList contentList = reservation.get_ContentElements();
            
            ctObject.set_RetrievalName("PageResources.zip");
            ctObject.setCaptureSource(fis);
            ctObject.set_ContentType("application/x-zip-compressed");  //$NON-NLS-1$

            contentList.add(ctObject);

            // Checks in as a new major version; the file stream is consumed when the reservation
            // is saved, so it is closed only in the finally block.
            reservation.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
            reservation.save(RefreshMode.REFRESH);
            } finally {
                closeStream(fis);
            }
        }

        // view resources
        String viewsDeploymentFolderPath = tmpFolderPath + File.separator + "views" + File.separator + targetOsName + File.separator  + prefix; //$NON-NLS-1$    
        String viewZipFilePath = viewsDeploymentFolderPath + File.separator +  solutionName + ".zip"; //$NON-NLS-1$
        File viewZipFile = new File(viewZipFilePath);
        String zipPath = "/IBM Case Manager/Solution Deployments/" + solutionName + "/" + "ViewResources.zip";
        // Three cases: a flagged change with a local zip uploads it, a flagged change without one
        // deletes the stored document, and no flag leaves the stored document as it is.
        if ((isViewsModified || isAnyToDoViewsModified) && viewZipFile.exists())
        {
            com.filenet.api.core.Document viewResource = null;
            try 
            {
                viewResource = Factory.Document.fetchInstance(targetOS.getFetchlessCEObject(), zipPath, null);
            }
            catch (EngineRuntimeException ere) 
            {
                if (ere.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) 
                {
                    throw ere;
                }
            }
            
            if (viewResource == null)
            {
                viewResource = Factory.Document.createInstance(targetOS.getFetchlessCEObject(), "Document");
                viewResource.getProperties().putValue("DocumentTitle", "ViewResources.zip");
                ReferentialContainmentRelationship rcr = solutionFolder.file(viewResource, AutoUniqueName.NOT_AUTO_UNIQUE, "ViewResources.zip", DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);
                viewResource.save(RefreshMode.REFRESH);
                rcr.save(RefreshMode.REFRESH);
            }
            
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(viewZipFile);
            } catch (FileNotFoundException e) {
                // should not happen here
            }
            try {
            
            com.filenet.api.core.Document reservation = (Document)viewResource.get_Reservation();
            if ( reservation == null ) {                       
                viewResource.checkout(ReservationType.COLLABORATIVE, null, viewResource.getClassName(), viewResource.getProperties()); 
                viewResource.save(RefreshMode.REFRESH);
                reservation = (Document)viewResource.get_Reservation();
            }
            
            com.filenet.api.core.ContentTransfer ctObject = Factory.ContentTransfer.createInstance();
            com.filenet.api.collection.ContentElementList contentList = reservation.get_ContentElements();
            
            ctObject.set_RetrievalName("ViewResources.zip");
            ctObject.setCaptureSource(fis);
            ctObject.set_ContentType("application/x-zip-compressed");  //$NON-NLS-1$

            contentList.add(ctObject);

            reservation.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
            reservation.save(RefreshMode.REFRESH);
            } finally {
                closeStream(fis);
            }
        }
        else if ((isViewsModified || isAnyToDoViewsModified) && !viewZipFile.exists())
        {
            com.filenet.api.core.Document viewResource = null;
            try 
            {
                viewResource = Factory.Document.fetchInstance(targetOS.getFetchlessCEObject(), zipPath, null);
                // Deleting the version series removes every version of the stored view zip; a
                // missing document is ignored.
                VersionSeries vs = viewResource.get_VersionSeries();
                vs.delete();
                vs.save(RefreshMode.REFRESH);
            }
            catch (EngineRuntimeException ere) 
            {
                if (ere.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) 
                {
                    throw ere;
                }
            }
        }

        // NLS resource
        String dosNlsResourceFilePath = pagesDeploymentFolderPath + File.separator + "tmp" + File.separator + "Resources.js"; //$NON-NLS-1$
        // Resources.js is read from a tmp subfolder of the pages folder and stored in the design
        // store rather than the target store.
        File dosNlsResourceFile = new File(dosNlsResourceFilePath);
        if (dosNlsResourceFile.exists())
        {
            String nlsFolderPath = "/IBM Case Manager/Solutions/" + solutionName + "/" + "nls";
            com.filenet.api.core.Folder nlsFolder = null;
            try
            {
                nlsFolder = Factory.Folder.fetchInstance(designOS.getFetchlessCEObject(), nlsFolderPath, null);
            }
            catch (EngineRuntimeException ere)
            {
                if (ere.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) 
                {
                    throw ere;
                }
            }
            // The nls folder is created under the solution folder when it is absent; if the
            // solution folder is also missing, nlsFolder stays null.
            if (nlsFolder == null)
            {
                String solutionPath = "/IBM Case Manager/Solutions/" + solutionName;
                com.filenet.api.core.Folder solutionFolderInDos = null;
                try
                {
                    solutionFolderInDos = Factory.Folder.fetchInstance(designOS.getFetchlessCEObject(), solutionPath, null);
                }
                catch (EngineRuntimeException ere)
                {
                    if (ere.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) 
                    {
                        throw ere;
                    }
                }
                
                if (solutionFolderInDos != null)
                {
                    nlsFolder = solutionFolderInDos.createSubFolder("nls");
                    nlsFolder.save(RefreshMode.REFRESH);
                }
            }

            String nlsResourcePath = nlsFolderPath + "/" + "Resources.js";
            com.filenet.api.core.Document nlsResource = null;
            try 
            {
                nlsResource = Factory.Document.fetchInstance(designOS.getFetchlessCEObject(), nlsResourcePath, null);
            }
            catch (EngineRuntimeException ere) 
            {
                if (ere.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND) 
                {
                    throw ere;
                }
            }
            
            // Same create-and-file pattern as the zips, here in the design store's nls folder.
            if (nlsResource == null)
            {
                nlsResource = Factory.Document.createInstance(designOS.getFetchlessCEObject(), "Document");
                nlsResource.getProperties().putValue("DocumentTitle", "Resources.js");
                ReferentialContainmentRelationship rcr = nlsFolder.file(nlsResource, AutoUniqueName.NOT_AUTO_UNIQUE, "Resources.js", DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);
                nlsResource.save(RefreshMode.REFRESH);
                rcr.save(RefreshMode.REFRESH);
            }
            
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(dosNlsResourceFile);
            } catch (FileNotFoundException e) {
                // should not happen here
            }
            try {
            
            com.filenet.api.core.Document reservation = (Document)nlsResource.get_Reservation();
            if ( reservation == null ) {                       
                nlsResource.checkout(ReservationType.COLLABORATIVE, null, nlsResource.getClassName(), nlsResource.getProperties()); 
                nlsResource.save(RefreshMode.REFRESH);
                reservation = (Document)nlsResource.get_Reservation();
            }
            
            com.filenet.api.core.ContentTransfer ctObject = Factory.ContentTransfer.createInstance();
            com.filenet.api.collection.ContentElementList contentList = reservation.get_ContentElements();
            
            ctObject.set_RetrievalName("Resources.js");
            ctObject.setCaptureSource(fis);
            ctObject.set_ContentType("application/javascript");  //$NON-NLS-1$

            contentList.add(ctObject);

            reservation.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
            reservation.save(RefreshMode.REFRESH);
            } finally {
                closeStream(fis);
            }
        }
        
        // page resources temporary folder
        File pageDeploymentFolder = new File(pagesDeploymentFolderPath);
        // Local folders are removed after the uploads, so the next run works from freshly
        // generated files; this is reached only when no upload threw.
        if (pageDeploymentFolder.exists())
        {
            deleteFolder(pageDeploymentFolder);
        }
        
        // view zip folder
        File viewsDeploymentFolder = new File(viewsDeploymentFolderPath);
        if (viewsDeploymentFolder.exists())
        {
            deleteFolder(viewsDeploymentFolder);
        }
    }
    
    /**
     * Depth-first: each directory is emptied before its own delete, since File.delete does not
     * remove a non-empty directory; the results of delete are ignored.
     */
    private void deleteFolder(File folder)
    {
        // Recursively delete the folder's content, then the folder itself.
        File[] containees = folder.listFiles();
        if (containees.length != 0)
        {
            for (File f : containees)
            {
                if (f.isDirectory ())  
                {
                    deleteFolder(f);
                }
                else  
                {
                    f.delete();
                }
             }
        }
        folder.delete();
    }

    /**
     * Accepts null, and an IOException is logged as a warning rather than thrown, so it cannot
     * replace an exception already propagating from an upload.
     */
    private void closeStream(InputStream is)
    {
        if (is != null)
        {
            try
            {
                is.close();
            }
            catch (IOException e)
            {
                CaseMgmtLogger.warn(logger, e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * Chooses between full and incremental deployment and sets the modified flags. A deploy
     * sequence number of 0 or a new deployment forces full mode and clears the incremental request
     * for the rest of the run, so later loop passes stay full. In incremental mode, non-empty
     * content sets each flag from the list, while null or empty content clears them all, so the
     * handler and upload steps in deploy are skipped. Returns null unless a list was parsed.
     */
    private DeployList determineDeploymentMethodology() throws AcmException
    {
        DeployList deployList = null;

        DeployListUtils deployListUtils = new DeployListUtils(this.designOS.getFetchlessCEObject(), solutionName, null);
        int deployListSeqNo = deployListUtils.getDeploySequenceNumber();
        // Recorded on each call, so resetDeployList can tell whether the list was saved again
        // during the deployment.
        this.initialDeployListSaveSequenceNumber = deployListUtils.getSaveSequenceNumber();
        if (deployListSeqNo == 0 || this.solutionDeployment.isNewDeployment())
        {
            // Full deployment
            initiateIncrementalDeployment = false;
        }

        if (initiateIncrementalDeployment)
        {
            String deployListContent = deployListUtils.getDeployContent();
            if (deployListContent != null && !deployListContent.equalsIgnoreCase("")) {

                deployList = new DeployList(deployListContent);

                isPagesModified = deployList.isPagesModified();
                isViewsModified = deployList.isViewsModified();
                isRulesModified = deployList.isRulesModified();
                isSDFModified = deployList.isSdfModified();
                isPEConfigModified = deployList.isPEConfigModified();
                isAnyXPDLModified = deployList.isCaseTypesModified();
                isAnyToDoViewsModified = deployList.isTodoTasksModified();

                // The root handler is only needed if anything besides pages was modified.
                callRootHanlder = isViewsModified || isRulesModified || isSDFModified ||
                                  isPEConfigModified || isAnyXPDLModified || isAnyToDoViewsModified;
            } else {
                // No components are modified since the last deployment;
                // therefore, no need to call RootSolutionHandler and PagesHandler.
                isAnyToDoViewsModified = false;
                callRootHanlder = false;
                isAnyXPDLModified = false;
                isPEConfigModified = false;
                isSDFModified = false;
                isRulesModified = false;
                isViewsModified = false;
                isPagesModified = false;
            }
        }
        
        return deployList;
    }

    // If the deployer did not encounter any errors, reset the deploy list.
    private void resetDeployList() throws AcmException
    {
        // Example: the deploy list's save sequence was 12 when the methodology was chosen. If it
        // is still 12, the pending list is cleared along with the sequence update; if a save moved
        // it to 13, only the deploy sequence number advances and the newer pending entries stay.
        DeployListUtils deployListUtils = new DeployListUtils(this.designOS.getFetchlessCEObject(), solutionName, null);
        int currentSequenceNumber = deployListUtils.getSaveSequenceNumber();
        // Comparing Integer with int unboxes initialDeployListSaveSequenceNumber, which
        // determineDeploymentMethodology sets before this runs.
        if (currentSequenceNumber == this.initialDeployListSaveSequenceNumber)
        {
            deployListUtils.clearPendingListAndUpdateDeploySeqNumber();
        }
        else 
        {
            deployListUtils.updateDeploySequenceNumber();    
        }
    }
    
    /**
     * Loads the solution definition for a version series: the constructor fetches the document and
     * deserializes its first content element into a SolutionType. Any failure while loading
     * surfaces from the constructor as a CaseMgmtException or from the fetch call.
     */
    public static class Helper
    {
        private ObjectStoreReference sourceOS;
        private Id solutionDefinitionVSID;
        private com.filenet.api.core.Document sdfDoc = null;
        private SolutionType st = null;

        public Helper(ObjectStoreReference sourceOS, Id solutionDefinitionVSID)
        {
            this.sourceOS = sourceOS;
            this.solutionDefinitionVSID = solutionDefinitionVSID;
            init();
        }
        private void init() 
        {
            // Instantiate our SolutionDefinition Document from the VSID.
            try
            {
                // Any exception from the fetch is wrapped as A0064E together with the version
                // series id.
                sdfDoc = CEObject.fetchVSDocument(this.sourceOS, this.solutionDefinitionVSID);
            }
            catch (Exception e) 
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0064E.FETCH_SDF_DOC_FAILED", e, solutionDefinitionVSID); //$NON-NLS-1$
            }
            
            //Instantiate and save our SolutionType object from the contents of our SolutionDefinition Document.
            InputStream sdfStream = null;

            ContentElementList docContentList = sdfDoc.get_ContentElements();
            Iterator iter = docContentList.iterator();
            // Only the first content element is considered and any further ones are ignored; with
            // no elements, sdfStream stays null and A0038E follows.
            if (iter.hasNext()) 
            {
                Object obj = iter.next();
                if (!(obj instanceof ContentTransfer ))
                {
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0063E.INVALID_CONTENT_ELEMENT", solutionDefinitionVSID, sourceOS.getObjectStoreIdentity()); //$NON-NLS-1$
                }
                else
                {
                    ContentTransfer ct = (ContentTransfer) obj;
                    sdfStream = ct.accessContentStream();
                }
            }

            if (sdfStream == null) 
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0038E.EMPTY_SDF_DOCUMENT", solutionDefinitionVSID, sourceOS.getObjectStoreIdentity()); //$NON-NLS-1$            
            }

            JAXBSingleton js = JAXBSingleton.getSingleton();
            try 
            {
                Object o = js.deserializeStream(sdfStream);
                if (o instanceof SolutionType )
                {
                    st = (SolutionType) o;
                }
                else
                {           
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0039E.INVALID_SDF_DOCUMENT", solutionDefinitionVSID, sourceOS.getObjectStoreIdentity()); //$NON-NLS-1$            
                }
            }
            catch(CaseMgmtException acme)
            {
                // Rethrown unchanged, so the A0039E thrown just above is not wrapped a second time
                // by the general handler below.
                throw acme;
            }
            catch (Exception ex) 
            {   
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0039E.INVALID_SDF_DOCUMENT", ex, solutionDefinitionVSID, sourceOS.getObjectStoreIdentity());            
            }
        }   

        public com.filenet.api.core.Document getSDFDoc()
        {
            return sdfDoc;
        }
        
        public SolutionType getSolutionType()
        {
            return st;
        }
    }


}
