/*
 * Deploys a solution definition from a design object store into a target object store, and reports
 * the outcome through a solution deployment activities manager. deploy() reads the design store's
 * save sequence number and deploy list to choose between a full and an incremental deployment. It
 * then drives a RootSolutionHandler and a PagesHandler through labelling, validation, deployment
 * and post-deployment, and repeats the labelling pass while the saved definition keeps changing.
 * Both handlers read and update the deployer's state through one shared SubHandlerContextImpl.
 * Generated page, view and resource files are checked into content engine documents from the
 * temporary directory, which is then removed. The nested Helper parses a solution definition
 * document into a SolutionType whenever the definition is reloaded.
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
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;
import com.ibm.acm.icmbuilder.api.deploylist.DeployList;
import com.ibm.acm.icmbuilder.api.deploylist.DeployListUtils;
import com.ibm.acm.icmbuilder.exception.AcmException;
import com.ibm.bpm.elasticsearch.client.ESClient;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.TerminationCallback;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.ConnectionDefinitionCallCache;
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
 * Solution Deployer.
 */
public final class SolutionDeployer
{
	/**
	 * Diagnostic log. It is passed to DepLog and CaseMgmtLogger calls together with the context,
	 * whose DeploymentLogger collects the per-deployment log.
	 */
	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

	/**
	 * Minimum gap, in milliseconds, between progress writes made through
	 * checkDeploymentShouldStopAndUpdateAtInterval. A handler that calls it every second therefore
	 * writes the configuration at most about once every ten seconds after its first call.
	 */
	private static final long SOLUTION_UPDATE_INTERVAL = 10000; // 10 seconds

	private final ObjectStoreReference designOS;
	private final String connectionDefName;
	private final Id versionSeriesId;
	/**
	 * Replaced, together with sdfDocumentId, when the save sequence number changes between
	 * labelling passes. The loop in deploy() detects that reload by comparing references.
	 */
	private SolutionType solutionType;
	private Id sdfDocumentId;

	private final ObjectStoreReference targetOS;

	/**
	 * Supplies the configuration scratchpad and is told to update, complete, complete with
	 * warnings, or fail the deployment.
	 */
	private final SolutionDeploymentFolder.ActivitiesManager solutionDeployment;

	/**
	 * Set at the start of deploy() and used to build every content engine path below.
	 */
	private String solutionName;

	@SuppressWarnings("unused")
	private OneBPMContext oneBPMContext;
	/**
	 * Created in deploy(). Its error and warning flags choose how the deployment ends, and it
	 * stays null if deploy() fails before creating it, which is why the catch block checks it.
	 */
	private DeploymentLogger deploymentLogger;

	/**
	 * Configuration obtained once from the deployment manager. Handlers and the deployer fill it
	 * in, and it is written back on periodic updates and at completion or failure.
	 */
	private SolutionConfiguration solutionConfigurationScratchpad;

	/**
	 * Zero means no update has been written yet, which makes the first interval check write
	 * immediately.
	 */
	private long lastSolutionUpdateTime;
	
	/**
	 * CmAcmSaveSequenceNumber of the solution locks object when it was last read, or -1 when that
	 * property is unset.
	 */
	private Integer saveSequenceNumber = null;
	/**
	 * Stays null unless a handler asks for a number through the context; in that case it is the
	 * manager's number plus one. deploy() only writes it back when it is non-null.
	 */
	private Integer deploySequenceNumber = null;
	/**
	 * Save sequence number of the deploy list, captured on every labelling pass. resetDeployList
	 * compares against it to see whether the list was saved during deployment.
	 */
	private Integer initialDeployListSaveSequenceNumber = null;
	/**
	 * Id of the solution locks object, recorded by each getSaveSequenceNumber call and stored in
	 * the configuration at the end.
	 */
	private Id solutionLocksId = null;

	private final String rulesPersistanceLocale;
	
	private RootSolutionHandler rootHandler;
	
	private final TerminationCallback terminationCallback;
	
	/**
	 * Starts as the caller requested. determineDeploymentMethodology can switch it off, and
	 * nothing switches it back on.
	 */
	private boolean initiateIncrementalDeployment = true;
	
	/**
	 * All modification flags start true, so a full deployment runs every step. An incremental
	 * deployment overwrites them from the deploy list.
	 */
	private boolean isPagesModified = true;
	private boolean isViewsModified = true;
	private boolean isRulesModified = true;
	private boolean isSDFModified = true;
	private boolean isPEConfigModified = true;
	private boolean isAnyXPDLModified = true;
	private boolean isAnyToDoViewsModified = true;
	/**
	 * True when any category other than pages changed; it gates every RootSolutionHandler step.
	 */
	private boolean callRootHanlder = true;
	
	/**
	 * Read from the design store's solution folder; null when the folder has no
	 * CmAcmWorkflowProjectId property.
	 */
	private String workflowProjectId;

	/**
	 * Only stores its arguments; no object store access happens until deploy() runs.
	 */
	public SolutionDeployer(
			ObjectStoreReference designOS, String connectionDefName, Id sdfDocumentId,
			Id versionSeriesId, SolutionType st,
			ObjectStoreReference targetOS, SolutionDeploymentFolder.ActivitiesManager solutionDeployment,
			String rulesPersistanceLocale,
			boolean deployIncrementally,
			TerminationCallback terminationCallback)
	{
		this.designOS = designOS;
		this.connectionDefName = connectionDefName;
		this.sdfDocumentId = sdfDocumentId;
		this.versionSeriesId = versionSeriesId;
		this.solutionType = st;
		this.targetOS = targetOS;
		this.solutionDeployment = solutionDeployment;
		this.rulesPersistanceLocale = rulesPersistanceLocale;
		this.initiateIncrementalDeployment = deployIncrementally;
		this.terminationCallback = terminationCallback;
	}

	/**
	 * Deploy solution. Errors are logged in diagnostic logs and saved in the
	 * deployment folder as deployment logs.
	 */
	public void deploy()
	{
		// Declared outside the try so the catch and finally blocks can close and clear it. It
		// remains null if the failure happens before it is created.
		TemporaryLogFilePairWriter tempLogFilePairWriter = null;
		try {
			// Fetched first, so later steps, and fail() in the catch block, have the configuration
			// to write back.
			this.solutionConfigurationScratchpad = this.solutionDeployment.getSolutionConfiguration();
			this.solutionName = this.solutionType.getName();
			CaseMgmtLogger.trace(logger, "Solution name: " + this.solutionName);

			// The temporary log files exist before any content engine work, so later failures can
			// be recorded in them.
			tempLogFilePairWriter = TemporaryLogFilePairWriter.initializeTemporaryFilesAndFetchInstance();
			this.deploymentLogger = new DeploymentLogger(tempLogFilePairWriter);

			// One context serves both handlers. Its getters read the deployer's fields on every
			// call, so the handlers see a reloaded solution type or SDF document id.
			SubHandlerContextImpl subHandlerContext = new SubHandlerContextImpl();
			
			this.rootHandler = new RootSolutionHandler(subHandlerContext, this.solutionType, this.rulesPersistanceLocale);
			PagesHandler pagesHandler = new PagesHandler(subHandlerContext);

			DepLog.detail(logger, subHandlerContext, "A0107I.DEPLOY_BEGIN", this.solutionName);
			// Baseline for the loop below. This call also records solutionLocksId.
			this.saveSequenceNumber = this.getSaveSequenceNumber();
			
			
			this.workflowProjectId = getWorkflowProjectId();
			this.solutionConfigurationScratchpad.setWorkflowProjectId(this.workflowProjectId);

			DeployList deployList = null;

			// Labelling is repeated until the solution's save sequence number is the same before
			// and after a pass, so versions are labelled from a definition that was not saved
			// again mid-pass. Each pass re-reads the deploy list, because the solution may have
			// been reloaded; a reloaded solution gets a root handler of its own.
			SolutionType labeledSolutionType = this.solutionType;
			do {
				// True only after checkIfSaveSequenceNumberHasChangedAndReloadSolutionIfNecessary
				// has replaced solutionType. The old handler was built from the previous
				// definition, so a new one is created.
				if(labeledSolutionType != this.solutionType)
				{
					labeledSolutionType = this.solutionType;
					this.rootHandler = new RootSolutionHandler(subHandlerContext, this.solutionType, this.rulesPersistanceLocale);
				}
				// Re-evaluated on each pass. It can switch to full deployment and resets the
				// modification flags from the current deploy list.
				deployList = this.determineDeploymentMethodology();
				this.rootHandler.setDeployList(deployList);

				if(this.initiateIncrementalDeployment)
				{
						// In incremental mode with changed views, the previously deployed
						// ViewResources.zip is extracted into the local views deployment folder
						// before labelling.
						if(this.isViewsModified || this.isAnyToDoViewsModified)
						{
							StringBuilder zipPathBuilder = new StringBuilder();
							zipPathBuilder.append("/IBM Case Manager/Solution Deployments/").
											append(this.solutionName).append("/").
											append("ViewResources.zip");
							String zipPath = zipPathBuilder.toString();
							
							Document viewResource = null;
							try 
							{
								viewResource = Factory.Document.fetchInstance(this.targetOS.getFetchlessCEObject(), zipPath, null);
							}
							catch (EngineRuntimeException e)
							{
								// A missing zip is tolerated and simply skips extraction; any
								// other engine error propagates out of deploy().
								if(e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
									// Do nothing.
								} else {
									throw e;
								}
							}
							if(viewResource != null)
							{
							
								// Reads the first content element of the document.
								InputStream is = viewResource.accessContentStream(0);
								File viewsDeploymentFolder = 
									new File(PagesHandler.getViewsDeploymentFolderPath(this.solutionType.getPrefix(), this.targetOS.fetchCEObject().get_SymbolicName()));
								if(is != null)
								{
									PagesHandler.extractStream(is, viewsDeploymentFolder.getAbsolutePath());
								}
							}
						}
				}
				
				// Pages are labelled only when pages changed; the root handler is labelled only
				// when some other category changed.
				if(this.isPagesModified)
				{
					pagesHandler.labelVersions();
				}
				if(this.callRootHanlder)
				{
					this.rootHandler.labelVersions();
				}
			} while(this.checkIfSaveSequenceNumberHasChangedAndReloadSolutionIfNecessary());
			
			// Pre-process and validate the solution definition.
			if(this.callRootHanlder)
			{
				// Pre-processing runs before validation, and both finish before either handler
				// deploys.
				this.rootHandler.preProcessSDFSolutionType();
				this.rootHandler.validate();
			}

			// Deploy SDF solution type and pages.
			if(this.isPagesModified)
			{
				pagesHandler.deploy();
			}
			
			if(this.callRootHanlder)
			{
				this.rootHandler.deploy();
			}
			
			// Post-deployment and check-in run when pages, views or to-do views changed. The
			// check-in picks up whatever zip and resource files exist in the temporary folders at
			// that point.
			if(this.isPagesModified || this.isViewsModified || this.isAnyToDoViewsModified)
			{
					pagesHandler.setDeploymentOptions(deployList);
					pagesHandler.postDeploy();
					
					this.checkInPagesAndViewResources();
			}
			
			// The -1 fallback matches the value getSaveSequenceNumber returns for an unset
			// property.
			this.solutionConfigurationScratchpad.setSolutionSaveSequenceNumber(
					this.saveSequenceNumber != null ? this.saveSequenceNumber.intValue() : -1);
			// Uses the locks id recorded by the last save sequence read.
			this.solutionConfigurationScratchpad.setSolutionLocksId(this.solutionLocksId.toString());
			this.solutionConfigurationScratchpad.setSolutionDeployedVersion(this.solutionType.getProductVersion());

			// Written only when a handler requested a deployment sequence number during this run.
			if(this.deploySequenceNumber != null)
				subHandlerContext.setDeploymentSequenceNumber(this.deploySequenceNumber);

			// Gives the termination callback one last chance to act before indexing and before the
			// deploy list is reset.
			this.terminationCallback.checkEarlyTermination();
			
			// Indexing and the deploy list reset happen only when no errors were logged, so a
			// deployment with errors leaves the deploy list as it was.
			if(this.deploymentLogger.areAnyErrorsLogged() == false)
			{
				String ELASTICSEARCH_ENDPOINT_ENV_VARIABLE = "ELASTICSEARCH_ENDPOINT";
				// The mere presence of this environment variable enables indexing; its value is
				// not used here.
				String elasticSearchEnvVariable= System.getenv(ELASTICSEARCH_ENDPOINT_ENV_VARIABLE);
				// Else we are not configured with elastic search.  
				if(elasticSearchEnvVariable != null)
				{
					PFSIndexerHelperLiberty pfsIndexer = new PFSIndexerHelperLiberty();
					List<String> casetypeList = new ArrayList<String>();
					try 
					{
						CaseTypesType ctst = this.solutionType.getCaseTypes();
						// Indexing runs only when the solution has case types and the SDF changed.
						// A full deployment always has isSDFModified set to true.
						if(ctst != null && isSDFModified)
						{		 
							DepLog.detail(logger, subHandlerContext, "A0947I.DEPLOYMENT_ELASTICSEARCHINDEXING_STARTED");
							List<CaseTypeType> cttList = ctst.getCaseType();
							CaseMgmtLogger.trace(logger, "Number of case types: " + cttList.size());
							Iterator<CaseTypeType> cttIt = cttList.iterator();
							while(cttIt.hasNext())
							{
								casetypeList.add(cttIt.next().getName());
							}
							ESClient esClient = pfsIndexer.getESClientInstance(); 
							// Partial indexing is limited to this solution and the case type names
							// gathered above.
							pfsIndexer.initiatePartialIndexingOperation(
										this.targetOS.getFetchlessCEObject().getConnection().getURI(),
										this.targetOS.fetchCEObject().get_SymbolicName(), 
										esClient, 
										this.solutionName,
										casetypeList);
							DepLog.detail(logger, subHandlerContext, "A0948I.DEPLOYMENT_ELASTICSEARCHINDEXING_FINISHED");
						}
					}
					catch (Exception e)
					{
						DepLog.err(logger, subHandlerContext, "A0949E.DEPLOYMENT_ELASTICSEARCHINDEXING_FAILED");
						CaseMgmtLogger.warn(logger, e.getLocalizedMessage(), e);
						// The failure is rethrown as a continuable exception. It reaches the outer
						// catch, which logs it and fails the deployment, so resetDeployList is
						// skipped.
						throw ContinuableStepException.createContinuableStepException(DeploymentContinuationLevel.NEXT_ANY_STEP, "A0949E.DEPLOYMENT_ELASTICSEARCHINDEXING_FAILED");
					}
				}
				
				this.resetDeployList();
			}

			DepLog.detail(logger, subHandlerContext, "A0108I.DEPLOY_END", this.solutionName);
			// The log writer is closed before it is handed to the manager, so the log files are
			// complete.
			tempLogFilePairWriter.close();
			// No errors and no warnings completes the deployment. Warnings without errors, for
			// example one warning and zero errors, complete it with warnings. Any logged error
			// fails it.
			if (this.deploymentLogger.areAnyErrorsLogged() == false && this.deploymentLogger.areAnyWarningsLogged() == false) {
				this.solutionDeployment.complete(this.solutionConfigurationScratchpad, tempLogFilePairWriter);
			} else {
				if (this.deploymentLogger.areAnyErrorsLogged() == false && this.deploymentLogger.areAnyWarningsLogged() == true) {
					this.solutionDeployment.completeWithWarnings(this.solutionConfigurationScratchpad, tempLogFilePairWriter);
				} else {
					this.solutionDeployment.fail(this.solutionConfigurationScratchpad, tempLogFilePairWriter);
				}
			}
		} catch (Throwable deploymentErrorDuringProcessing)
		{
			// A continuable exception that reaches this point was not continued by any handler, so
			// an extra warning records its continuation level.
			if (deploymentErrorDuringProcessing instanceof ContinuableStepException)
			{
				ContinuableStepException cse = (ContinuableStepException)deploymentErrorDuringProcessing;
				CaseMgmtException e = ApiBridge.getCaseMgmtExceptionClassBridge().createException(
						"A0284W.CONTINUABLE_DEPLOYMENT_ERROR_NOT_HANDLED", cse.getContinuationLevel()); // Via API Bridge.
				CaseMgmtLogger.warn(logger, e.getLocalizedMessage(), cse);
			}
			
			// When the logger was never created, the deployment log cannot record the error, and
			// only fail() is attempted.
			if (this.deploymentLogger != null) {
				try
				{
					this.deploymentLogger.error(logger, deploymentErrorDuringProcessing.getLocalizedMessage(), deploymentErrorDuringProcessing);
					tempLogFilePairWriter.close();
				} catch (Throwable logFailure) {
					CaseMgmtLogger.warn(logger, logFailure.getLocalizedMessage(), logFailure);
				}
			}
			try
			{
				// If recording the failure throws, the deployment state is refreshed and fail() is
				// retried once. A second failure is only logged.
				this.solutionDeployment.fail(this.solutionConfigurationScratchpad, tempLogFilePairWriter);
			} catch (Throwable logFailure) {
				CaseMgmtLogger.warn(logger, logFailure.getLocalizedMessage(), logFailure);
				try
				{
					this.solutionDeployment.refresh();
					this.solutionDeployment.fail(this.solutionConfigurationScratchpad, tempLogFilePairWriter);
				} catch (Throwable logFailure2) {
					CaseMgmtLogger.warn(logger, logFailure2.getLocalizedMessage(), logFailure2);
					// Nothing more we can do.
				}
			}
		} finally
		{
			// Runs on every path, so the temporary log files are cleared whether the deployment
			// completed or failed.
			if (tempLogFilePairWriter != null)
			{
				try
				{
					tempLogFilePairWriter.clear();
				} catch (Throwable t)
				{
					CaseMgmtLogger.warn(logger, t.getLocalizedMessage(), t);
				}
			}
		}
	}

	/**
	 * Check if we should stop and, if not, update files at a predetermined interval.
	 */
	private void checkDeploymentShouldStopAndUpdateAtInterval()
	{
		// The termination callback is consulted before any update is written.
		this.terminationCallback.checkEarlyTermination();

		long curTime = System.currentTimeMillis();
		// Example: with the last update at 50,000 ms, a call at 58,000 ms writes nothing, while a
		// call at 60,001 ms writes, because more than 10,000 ms have passed.
		if(this.lastSolutionUpdateTime == 0 || curTime - this.lastSolutionUpdateTime > SOLUTION_UPDATE_INTERVAL)
		{
			this.updateSolutionDeployment();
		}
	}

	/**
	 * Update deployment files.
	 */
	private void updateSolutionDeployment()
	{
		long curTime = System.currentTimeMillis();
		// The timestamp is taken before the write. Direct calls through updateDeployedSolution
		// also restart the interval.
		this.lastSolutionUpdateTime = curTime;

		this.solutionDeployment.update(this.solutionConfigurationScratchpad);
	}
	
	/**
	 * Fetches the solution locks object, remembers its id and returns its save sequence number.
	 * @return the save sequence number, or -1 if it is not set
	 */
	private int getSaveSequenceNumber()
	{
		// Builds the path /IBM Case Manager/Solutions/<solution name>/Solution Locks in the design
		// store. The fetch throws if that object does not exist.
		StringBuilder solutionLocksPathBuilder = new StringBuilder();
		solutionLocksPathBuilder.append("/IBM Case Manager/Solutions/").
				append(this.solutionName).append("/").
				append("Solution Locks");
		String solutionLocksPath = solutionLocksPathBuilder.toString();
		CustomObject solutionLocks = Factory.CustomObject.fetchInstance(this.designOS.getFetchlessCEObject(), solutionLocksPath, null);
		// Side effect relied on by deploy(), which stores this id in the configuration.
		this.solutionLocksId = solutionLocks.get_Id();
		Integer number = solutionLocks.getProperties().getInteger32Value("CmAcmSaveSequenceNumber");	
		return number != null? number.intValue() : -1;
	}
	
	/**
	 * This method will return the id of the workflow project stored on the solution folder.
	 * @return the workflow project id, or null if it is not present
	 */
	private String getWorkflowProjectId()
	{
		String workflowProjectId = null;
		
		StringBuilder solutionFolderPathBuilder = new StringBuilder();
		solutionFolderPathBuilder.append("/IBM Case Manager/Solutions/").
				append(this.solutionName);
		String solutionFolderPath = solutionFolderPathBuilder.toString();
		
		Folder solutionFolder = Factory.Folder.fetchInstance(this.designOS.getFetchlessCEObject(), solutionFolderPath, null);
		
		// The property is read only when it is present; otherwise the method returns null.
		if(solutionFolder.getProperties().isPropertyPresent("CmAcmWorkflowProjectId"))
		{
			workflowProjectId = solutionFolder.getProperties().getStringValue("CmAcmWorkflowProjectId");
		}
		
		return workflowProjectId;
	}

	/** 
	 * Check if the solution save sequence number has changed and reload the solution definition
	 * if it has.
	 * 
	 * @returns true if the save sequence number has changed false otherwise.
	 */
	private boolean checkIfSaveSequenceNumberHasChangedAndReloadSolutionIfNecessary()
	{
		// Example: with a baseline of 7 and a current value of 8, the field becomes 8, the
		// definition is reloaded and the method returns true. The next pass reads 8 and returns
		// false, which ends the loop.
		int currentSaveSequenceNumber = this.getSaveSequenceNumber();
		if(currentSaveSequenceNumber != this.saveSequenceNumber.intValue())
		{
			this.saveSequenceNumber = Integer.valueOf(currentSaveSequenceNumber);
			// Reloads from the version series id, replacing both the parsed definition and the SDF
			// document id that handlers read through the context.
			Helper h = new Helper(this.designOS, this.versionSeriesId);
			this.solutionType = h.getSolutionType();
			this.sdfDocumentId = h.getSDFDoc().get_Id();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Checks in the generated page and view resource zip files into the solution deployment folder
	 * and the generated Resources.js into the solution's nls folder in the design object store,
	 * then deletes the temporary deployment folders.
	 */
	private void checkInPagesAndViewResources()
	{
		// Generate absolute path of pages zip file
		final String targetOsName = this.targetOS.fetchCEObject().get_SymbolicName();
		// Local layout: <tmpdir>/pages/<target store>/<prefix>/<solution>.zip for pages and the
		// same under views. For example, target store TOS, prefix ABC and solution Claims give
		// tmpdir/pages/TOS/ABC/Claims.zip.
		final String tmpFolderPath = System.getProperty("java.io.tmpdir");
		final String prefix = this.solutionType.getPrefix();
	
	
		StringBuilder solutionFolderPathBuilder = new StringBuilder();
		solutionFolderPathBuilder.append("/IBM Case Manager/Solution Deployments/").
				append(this.solutionName);
		String solutionFolderPath = solutionFolderPathBuilder.toString();
		// Deployment folder in the target store; it is fetched before any check-in because new
		// documents are filed into it.
		Folder solutionFolder = 
				Factory.Folder.fetchInstance(this.targetOS.getFetchlessCEObject(), solutionFolderPath, null);
		
		String pagesDeploymentFolderPath = tmpFolderPath + File.separator + "pages" + File.separator + targetOsName + File.separator + prefix;
		String pageZipFilePath = pagesDeploymentFolderPath + File.separator + this.solutionName + ".zip";
		File pageZipFile = new File(pageZipFilePath);
		// The page zip is checked in only when the pages handler left the file in place.
		if(pageZipFile.exists())
		{
			StringBuilder zipPathBuilder1 = new StringBuilder();
			zipPathBuilder1.append("/IBM Case Manager/Solution Deployments/").
							append(this.solutionName).append("/").
							append("PageResources.zip");
			String zipPath1 = zipPathBuilder1.toString();
			
			Document pageResource = null;
			try 
			{
				pageResource = Factory.Document.fetchInstance(this.targetOS.getFetchlessCEObject(), zipPath1, null);
			}
			catch (EngineRuntimeException e)
			{
				if(e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
					// Do nothing.
				} else {
					throw e;
				}
			}
			// A missing PageResources.zip is created and filed under its fixed name. The document
			// is saved before its containment relationship.
			if(pageResource == null)
			{
				pageResource = Factory.Document.createInstance(this.targetOS.getFetchlessCEObject(), "Document");
				pageResource.getProperties().putValue("DocumentTitle", "PageResources.zip");
				ReferentialContainmentRelationship rcr = solutionFolder.file(pageResource, 
						AutoUniqueName.NOT_AUTO_UNIQUE, "PageResources.zip", 
						DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);
				pageResource.save(RefreshMode.REFRESH);
				rcr.save(RefreshMode.REFRESH);
			}

			// Opened before the try, so the finally block closes it whatever happens during the
			// check-in.
			FileInputStream fis = null;
			try 
			{
				fis = new FileInputStream(pageZipFile);
			} catch (FileNotFoundException e) 
			{
					//Do nothing.
			}
			
			try
			{
			// An existing reservation is reused; otherwise a collaborative checkout is made and
			// saved so that the reservation can be read back.
			Document reservation = (Document)pageResource.get_Reservation();
			if(reservation == null)
			{
				pageResource.checkout(ReservationType.COLLABORATIVE, null, pageResource.getClassName(), pageResource.getProperties());
				pageResource.save(RefreshMode.REFRESH);
				reservation = (Document)pageResource.get_Reservation();
			}
			ContentTransfer ctObject = Factory.ContentTransfer.createInstance();
			ContentElementList contentList = reservation.get_ContentElements();
			ctObject.set_RetrievalName("PageResources.zip");
			ctObject.setCaptureSource(fis);
			ctObject.set_ContentType("application/x-zip-compressed");
			// The zip is added as a new content element of the reservation, which is then checked
			// in as a major version.
			contentList.add(ctObject);
			
			reservation.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
			reservation.save(RefreshMode.REFRESH);
			}
			finally
			{
				closeStream(fis);
			}
		} 

		String viewsDeploymentFolderPath = tmpFolderPath + File.separator + "views" + File.separator + targetOsName + File.separator + prefix;
		String viewZipFilePath = viewsDeploymentFolderPath + File.separator + this.solutionName + ".zip";
		File viewZipFile = new File(viewZipFilePath);
		StringBuilder zipPathBuilder3 = new StringBuilder();
		zipPathBuilder3.append("/IBM Case Manager/Solution Deployments/").
				append(this.solutionName).append("/").
				append("ViewResources.zip");
		String zipPath3 = zipPathBuilder3.toString();
		
		// The view zip is checked in only when views or to-do views changed and the zip exists.
		if((this.isViewsModified || isAnyToDoViewsModified) && viewZipFile.exists())
		{
			Document viewResource = null;
			try 
			{
				viewResource = Factory.Document.fetchInstance(this.targetOS.getFetchlessCEObject(), zipPath3, null);
			}
			catch (EngineRuntimeException e)
			{
				if(e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
					// Do nothing.
				} else {
					throw e;
				}
			}
			if(viewResource == null)
			{
				viewResource = Factory.Document.createInstance(this.targetOS.getFetchlessCEObject(), "Document");
				viewResource.getProperties().putValue("DocumentTitle", "ViewResources.zip");
				ReferentialContainmentRelationship rcr = solutionFolder.file(viewResource, 
						AutoUniqueName.NOT_AUTO_UNIQUE, "ViewResources.zip", 
						DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);
				viewResource.save(RefreshMode.REFRESH);
				rcr.save(RefreshMode.REFRESH);
			}

			FileInputStream fis = null;
			try 
			{
				fis = new FileInputStream(viewZipFile);
			} catch (FileNotFoundException e) 
			{
					//Do nothing.
			}
			
			try
			{
			Document reservation = (Document)viewResource.get_Reservation();
			if(reservation == null)
			{
				viewResource.checkout(ReservationType.COLLABORATIVE, null, viewResource.getClassName(), viewResource.getProperties());
				viewResource.save(RefreshMode.REFRESH);
				reservation = (Document)viewResource.get_Reservation();
			}
			ContentTransfer ctObject = Factory.ContentTransfer.createInstance();
			ContentElementList contentList = reservation.get_ContentElements();
			ctObject.set_RetrievalName("ViewResources.zip");
			ctObject.setCaptureSource(fis);
			ctObject.set_ContentType("application/x-zip-compressed");
			contentList.add(ctObject);
			reservation.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
			reservation.save(RefreshMode.REFRESH);
			}
			finally
			{
				closeStream(fis);
			}
		}
		else
		{
			// Views changed but no zip was produced, so the whole version series of the deployed
			// ViewResources.zip is deleted. An already missing document is tolerated.
			if((this.isViewsModified || isAnyToDoViewsModified) && !viewZipFile.exists())
			{
				Document viewResource = null;
				try 
				{
					viewResource = Factory.Document.fetchInstance(this.targetOS.getFetchlessCEObject(), zipPath3, null);
					VersionSeries vs = viewResource.get_VersionSeries();
					vs.delete();
					vs.save(RefreshMode.REFRESH);
				}
				catch (EngineRuntimeException e)
				{
					if(e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
						// Do nothing.
					} else {
						throw e;
					}
				}				
			}
		}
		// Resources.js comes from the tmp subfolder of the pages folder and goes into the
		// solution's nls folder in the design store, not the target store.
		String dosNlsResourceFilePath = pagesDeploymentFolderPath + File.separator + "tmp" + File.separator + "Resources.js";
		File dosNlsResourceFile = new File(dosNlsResourceFilePath);
		if(dosNlsResourceFile.exists())
		{
			StringBuilder nlsFolderPathBuilder = new StringBuilder();
			nlsFolderPathBuilder.append("/IBM Case Manager/Solutions/").
					append(this.solutionName).append("/").
					append("nls");
			String nlsFolderPath = nlsFolderPathBuilder.toString();
			Folder nlsFolder = null;
			try
			{
				nlsFolder = Factory.Folder.fetchInstance(this.designOS.getFetchlessCEObject(), nlsFolderPath, null);
			}
			catch (EngineRuntimeException e)
			{
				if(e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
					// Do nothing.
				} else {
					throw e;
				}
			}
			
			// If nls doesn't exist, we need to create one.
			if(nlsFolder == null)
			{
				StringBuilder solutionPathBuilder = new StringBuilder();
				solutionPathBuilder.append("/IBM Case Manager/Solutions/").
						append(this.solutionName);
				String solutionPath = solutionPathBuilder.toString();
				Folder solutionFolderInDos = null;
				try
				{
					solutionFolderInDos = Factory.Folder.fetchInstance(this.designOS.getFetchlessCEObject(), solutionPath, null);
				}
				catch (EngineRuntimeException e)
				{
					if(e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
						// Do nothing.
					} else {
						throw e;
					}
				}
				if(solutionFolderInDos != null)
				{
					nlsFolder = solutionFolderInDos.createSubFolder("nls");
					nlsFolder.save(RefreshMode.REFRESH);
				}
			}
			
			StringBuilder nlsResourcePathBuilder = new StringBuilder();
			nlsResourcePathBuilder.append(nlsFolderPath).append("/");
					nlsResourcePathBuilder.append("Resources.js");
			String nlsResourcePath = nlsResourcePathBuilder.toString();	
			Document nlsResource = null;
			try
			{
				nlsResource = Factory.Document.fetchInstance(this.designOS.getFetchlessCEObject(), nlsResourcePath, null);
			}
			catch (EngineRuntimeException e)
			{
				if(e.getExceptionCode() == ExceptionCode.E_OBJECT_NOT_FOUND) {
					// Do nothing.
				} else {
					throw e;
				}
			}
			
			// Same create, file and check-in sequence as the zip files, with a JavaScript content
			// type.
			if(nlsResource == null)
			{
				nlsResource = Factory.Document.createInstance(this.designOS.getFetchlessCEObject(), "Document");
				nlsResource.getProperties().putValue("DocumentTitle", "Resources.js");
				ReferentialContainmentRelationship rcr = nlsFolder.file(nlsResource, 
						AutoUniqueName.NOT_AUTO_UNIQUE, "Resources.js", 
						DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE);
				nlsResource.save(RefreshMode.REFRESH);
				rcr.save(RefreshMode.REFRESH);
			}
			
			FileInputStream fis = null;
			try 
			{
				fis = new FileInputStream(dosNlsResourceFile);
			} catch (FileNotFoundException e) 
			{
					//Do nothing.
			}
			
			try
			{
			Document reservation = (Document)nlsResource.get_Reservation();
			if(reservation == null)
			{
				nlsResource.checkout(ReservationType.COLLABORATIVE, null, nlsResource.getClassName(), nlsResource.getProperties());
				nlsResource.save(RefreshMode.REFRESH);
				reservation = (Document)nlsResource.get_Reservation();
			}
			ContentTransfer ctObject = Factory.ContentTransfer.createInstance();
			ContentElementList contentList = reservation.get_ContentElements();
			ctObject.set_RetrievalName("Resources.js");
			ctObject.setCaptureSource(fis);
			ctObject.set_ContentType("application/javascript");
			contentList.add(ctObject);
			
			reservation.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
			reservation.save(RefreshMode.REFRESH);
			}
			finally
			{
				closeStream(fis);
			}
		}
		// Need to delete the contents of /pages/targetOsName/prefix folder. 
		File pageDeploymentFolder = new File(pagesDeploymentFolderPath); 
		if(pageDeploymentFolder.exists())
		{		
			deleteFolder(pageDeploymentFolder);
		}
		// Need to delete the contents of /views/targetOsName/prefix folder. 
		File viewsDeploymentFolder = new File(viewsDeploymentFolderPath); 
		if(viewsDeploymentFolder.exists())
		{	
			deleteFolder(viewsDeploymentFolder);
		}
		
	}

	/** This method deletes a folder and its contents recursively.
	 * @param folder
	 */
	
	private void deleteFolder(final File folder)
	{	
		// Depth-first: subfolders are emptied recursively and files deleted, then the folder
		// itself is deleted. The boolean results of the deletes are ignored.
		File[] containees = folder.listFiles();
		if(containees.length != 0)
		{
			for(File f : containees)
			{
				if(f.isDirectory())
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
	 * Accepts null, since a stream may not have been opened; a close failure is only logged.
	 */
	private void closeStream(final InputStream is)
	{
		if(is != null)
		{
			try
			{
				is.close();
			} catch (IOException e)
			{
				CaseMgmtLogger.warn(logger, e.getLocalizedMessage(), e);
			}
		}
	}


	private DeployList determineDeploymentMethodology() throws AcmException
	{
		
		// Reads the deploy list for this solution from the design store.
		DeployListUtils deployListUtils = new DeployListUtils(this.designOS.getFetchlessCEObject(), this.solutionName, null);
		
		// A deploy sequence number of zero, or a deployment the manager reports as new, switches
		// to full deployment. The flags then keep their current values, which start as all true.
		int deployListSeqNo = deployListUtils.getDeploySequenceNumber();
		
		// Captured on every pass, so resetDeployList compares against the value read in the last
		// labelling pass.
		this.initialDeployListSaveSequenceNumber = deployListUtils.getSaveSequenceNumber();
		
		if(deployListSeqNo == 0)
		{
			this.initiateIncrementalDeployment = false;
		}
		else if(this.solutionDeployment.isNewDeployment()==true){
			this.initiateIncrementalDeployment = false;
		}
		
		DeployList deployList = null;
		if(this.initiateIncrementalDeployment)
		{
			String deployListContent = deployListUtils.getDeployContent();
			// A null or empty deploy list in incremental mode sets every flag to false, so the run
			// deploys nothing through either handler and returns a null list.
			if(deployListContent!= null && deployListContent.equalsIgnoreCase("") == false)
			{
				deployList = new DeployList(deployListContent);
				this.isPagesModified = deployList.isPagesModified();
				this.isViewsModified = deployList.isViewsModified();
				this.isRulesModified = deployList.isRulesModified();
				this.isSDFModified = deployList.isSdfModified();
				this.isPEConfigModified = deployList.isPEConfigModified();
				this.isAnyXPDLModified = deployList.isCaseTypesModified();
				this.isAnyToDoViewsModified = deployList.isTodoTasksModified();
				// Example: a list that marks only pages as modified sets callRootHanlder to false,
				// so only the pages handler labels and deploys.
				this.callRootHanlder = this.isViewsModified || this.isRulesModified || this.isSDFModified || 
						this.isPEConfigModified || this.isAnyXPDLModified || this.isAnyToDoViewsModified ? true : false;
			}
			else
			{
				this.isPagesModified = false;
				this.isViewsModified = false;
				this.isRulesModified = false;
				this.isSDFModified = false;
				this.isPEConfigModified = false;
				this.isAnyXPDLModified = false;
				this.isAnyToDoViewsModified = false;
				this.callRootHanlder = false;
			}
		}
		// Null for a full deployment, and also for an incremental deployment with empty content.
		return deployList;
	}
	
	/**
	 * Example: read 12 earlier and 12 now, so the pending list is cleared and the deploy sequence
	 * updated. Read 12 earlier and 13 now, so the list was saved during deployment and only the
	 * deploy sequence number is updated, leaving the pending list in place.
	 */
	private void resetDeployList() throws AcmException
	{
		DeployListUtils deployListUtils = new DeployListUtils(this.designOS.getFetchlessCEObject(), this.solutionName, null);

		int currentSequenceNumber = deployListUtils.getSaveSequenceNumber();
		if(currentSequenceNumber == this.initialDeployListSaveSequenceNumber)
		{
			deployListUtils.clearPendingListAndUpdateDeploySeqNumber();
		}
		else
		{
			deployListUtils.updateDeploySequenceNumber();
		}
	}

	/**
	 * Context shared by both handlers. Every getter reads the deployer's current fields, so
	 * changes made during labelling passes are visible to the handlers.
	 */
	private class SubHandlerContextImpl implements RootSolutionHandler.Context, PagesHandler.Context
	{
		SubHandlerContextImpl()
		{
		}

		public Id getSDFVersionId()
		{
			return SolutionDeployer.this.sdfDocumentId;
		}

		public ObjectStoreReference getSourceObjectStore()
		{
			return SolutionDeployer.this.designOS;
		}

		public ConnectionDefinitionDocument.Unmodifiable getUnmodifiableConnectionDefinition()
		{
			// The connection definition comes from a call cache keyed by the design store and the
			// connection definition name. refreshConnectionDefinition resets that same cache
			// entry.
			ConnectionDefinitionCallCache cdCacheCall = ConnectionDefinitionCallCache.
					getInstance(SolutionDeployer.this.designOS, SolutionDeployer.this.connectionDefName);
			return cdCacheCall.getUnmodifiableConnectionDefinition();
		}

		public ConnectionDefinitionDocument getConnectionDefinitionDocumentForWriting()
		{
			ConnectionDefinitionCallCache cdCacheCall = ConnectionDefinitionCallCache.
					getInstance(SolutionDeployer.this.designOS, SolutionDeployer.this.connectionDefName);
			return cdCacheCall.getConnectionDefinitionDocument();
		}

		public void refreshConnectionDefinition()
		{
			CaseMgmtLogger.trace(logger, "Refreshing connection definition used for solution deployment.");
			ConnectionDefinitionCallCache cdCacheCall = ConnectionDefinitionCallCache.
					getInstance(SolutionDeployer.this.designOS, SolutionDeployer.this.connectionDefName);
			cdCacheCall.reset();
		}

		public String getSolutionName()
		{
			return SolutionDeployer.this.solutionName;
		}

		public SolutionConfiguration getSolutionConfiguration()
		{
			return SolutionDeployer.this.solutionConfigurationScratchpad;
		}

		public DeploymentLogger getDeploymentLogger()
		{
			return SolutionDeployer.this.deploymentLogger;
		}

		public ObjectStoreReference getTargetObjectStore()
		{
			return SolutionDeployer.this.targetOS;
		}

		public VWSession getVWSession()
		{
			// The VW session is taken from the context cache, keyed by the target store's
			// connection URI and the connection point of the connection definition.
			return CaseMgmtContext.get().getVWSessionCache().getVWSession(
					this.getTargetObjectStore().getFetchlessCEObject().getConnection().getURI(), this.getUnmodifiableConnectionDefinition().getConnectionPoint());
		}

		public void checkDeploymentShouldStopAndUpdatePeriodically()
		{
			SolutionDeployer.this.checkDeploymentShouldStopAndUpdateAtInterval();
		}

		public void updateDeployedSolution()
		{
			SolutionDeployer.this.updateSolutionDeployment();
		}
		public String getSolutionPrefix()
		{
			return SolutionDeployer.this.solutionType.getPrefix();
		}
		public FolderReference getSolutionFolderReference()
		{	
			return SolutionDeployer.this.solutionDeployment.getDeploymentFolderReference();
		}
		public String lookupEffectiveDocumentTypeSymbolicName(String sdfSymName)
		{
			// rootHandler is null only before deploy() creates it, so a lookup at that stage is
			// reported as an unexpected error.
			if(SolutionDeployer.this.rootHandler == null)
			{	
				throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
			}
			else 
				return SolutionDeployer.this.rootHandler.lookupEffectiveDocumentTypeSymbolicName(sdfSymName);
		}
		
		public void setDeploymentSequenceNumber(int deploymentSequenceNumber)
		{
			SolutionDeployer.this.solutionDeployment.setDeploymentSequenceNumber(deploymentSequenceNumber);
		}
		
		public int getDeploymentSequenceNumber()
		{
			// Lazily set to the manager's number plus one; for example, manager value 4 gives 5 on
			// this and every later call in the same deployment.
			if(SolutionDeployer.this.deploySequenceNumber == null)
			{
				SolutionDeployer.this.deploySequenceNumber = 
						SolutionDeployer.this.solutionDeployment.getDeploymentSequenceNumber()+1;
			}
			return SolutionDeployer.this.deploySequenceNumber;
		}

	}

	/**
	 * Helper class that reads in the SDF document.
	 */
	public static class Helper
	{
		private ObjectStoreReference sourceOS;
		private Id solutionDefinitionVSID;
		private Document sdfDoc = null;
		private SolutionType st = null;

		public Helper(ObjectStoreReference sourceOS, Id solutionDefinitionVSID)
		{
			this.sourceOS = sourceOS;
			this.solutionDefinitionVSID = solutionDefinitionVSID;

			this.init();
		}

		private void init()
		{
			try {
				// Any failure while fetching the document is wrapped with the version series id.
				this.sdfDoc = CEObject.fetchVSDocument(this.sourceOS, this.solutionDefinitionVSID);
			} catch (Exception e) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().
					createException("A0064E.FETCH_SDF_DOC_FAILED", e, this.solutionDefinitionVSID);
			}

			InputStream sdfStream = null;
			
			ContentElementList docContentList = this.sdfDoc.get_ContentElements();
			@SuppressWarnings("rawtypes")
			Iterator iter = docContentList.iterator();

			// Only the first content element is read, and it must be a ContentTransfer. A document
			// with no content elements ends up with a null stream.
			if(iter.hasNext()) {
				Object obj = iter.next();
				if(!(obj instanceof ContentTransfer))
					throw ApiBridge.getCaseMgmtExceptionClassBridge().
							createException("A0063E.INVALID_CONTENT_ELEMENT", 
									this.solutionDefinitionVSID, this.sourceOS.getObjectStoreIdentity());
				ContentTransfer ct = (ContentTransfer)obj;
				
				sdfStream = ct.accessContentStream();	
			}
						
			// Reports an empty SDF document when no content stream was obtained.
			if(sdfStream == null)
				throw ApiBridge.getCaseMgmtExceptionClassBridge().
					createException("A0038E.EMPTY_SDF_DOCUMENT", this.solutionDefinitionVSID, this.sourceOS.getObjectStoreIdentity());

			JAXBSingleton js = JAXBSingleton.getSingleton();
			Object o;
			try {
				o = js.deserializeStream(sdfStream);
			} catch(CaseMgmtException acme) {
				throw acme;
			} catch(Exception ex) {
				throw ApiBridge.getCaseMgmtExceptionClassBridge().
					createException("A0039E.INVALID_SDF_DOCUMENT", ex, this.solutionDefinitionVSID, this.sourceOS.getObjectStoreIdentity());
			}

			// A parsed root of any type other than SolutionType is also reported as an invalid SDF
			// document.
			if(!(o instanceof SolutionType))
				throw ApiBridge.getCaseMgmtExceptionClassBridge().
					createException("A0039E.INVALID_SDF_DOCUMENT", this.solutionDefinitionVSID, this.sourceOS.getObjectStoreIdentity());
			this.st = (SolutionType)o;
		}

		public Document getSDFDoc()
		{
			return this.sdfDoc;
		}

		public SolutionType getSolutionType()
		{
			return this.st;
		}
	}
}
