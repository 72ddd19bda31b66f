package com.ibm.casemgmt.intgimpl.audconfig;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.TerminationCallback;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.callcache.ConnectionDefinitionCallCache;
import com.ibm.casemgmt.intgimpl.callcache.DeployedCaseTypeCallCache;
import com.ibm.casemgmt.intgimpl.callcache.DeployedSolutionCallCache;
import com.ibm.casemgmt.intgimpl.deploy.DeploymentLogger;
import com.ibm.casemgmt.intgimpl.deploy.TemporaryLogFilePairWriter;
import com.ibm.casemgmt.intgimpl.designos.ConnectionDefinitionDocument;
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;
import com.ibm.xmlns.prod.ecm.acm.audit.AuditManifestType;

import filenet.vw.api.VWSession;
import filenet.vw.api.VWSystemConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 * <p>
 * Executes any changes requested via an audit manifest to the target object store needed to
 * support execution of a solution package. Creates an activity indexed under the solution
 * deployment activities to report success, warnings, or errors.
 * </p>
 * <p>
 * A single instance may be involved in multiple invocations of {@link #configure()}
 * (although not concurrently).
 * </p>
 * <p>
 * Another thread may terminate an invocation. This is only noticed in places where the
 * checkEarlyTermination() method is called.
 * </p>
 * <p>
 * Within an invocation, the term "audit manifest batch" will be used to represent a single XML
 * deployment descriptor along with its related settings instance, including any single related settings
 * instance fully or in part. Likewise, audit manifest batches will sometimes be described as top level
 * batches (vs. nested child batches) within a context supporting such reference.
 * </p>
 */
public final class AuditConfigurer
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	
    private final ObjectStoreReference designOS;
    private final String solutionName;
    private final String connectionDefName;
    private AuditManifestType auditManifestType;
    private final ObjectStoreReference targetOS;
    private final SolutionDeploymentFolder.ActivitiesManager solutionActsMgr;
	private final TerminationCallback terminationCallback;
	
    /**
     * Replaced on every configure() call; null until the first one.
     */
    private DeploymentLogger activitiesLogger;
    private RootAuditHandler rootHandler;

    
    /**
     * AuditConfigurer Constructor from object source, target, and solution. 
     * @param designOS             Source object store.
     * @param solutionName         Solution the audit manifest belongs to.
     * @param connectionDefName    Connection Definition name that will be involved during setting up
     *                             the AuditManfiest.
     * @param auditManifestType    Object containing Audit Manifest type and its settings.
     * @param targetOS             Target object store.
     * @param solutionActsMgr      Solution activities manager
     * @param terminationCallback  Early termination callback 
     */
    public AuditConfigurer( ObjectStoreReference designOS, String solutionName,
            String connectionDefName, AuditManifestType auditManifestType, ObjectStoreReference targetOS,
            SolutionDeploymentFolder.ActivitiesManager solutionActsMgr, TerminationCallback terminationCallback )
    {
    	this.designOS = designOS;
    	this.solutionName = solutionName;
    	this.connectionDefName = connectionDefName;
    	this.auditManifestType = auditManifestType;
    	this.targetOS = targetOS;
    	this.solutionActsMgr = solutionActsMgr;
    	this.terminationCallback = terminationCallback; 
    }

    /**
     * Checks for early termination (e.g., user canceled deployment) if so requested.
     */
    private void checkConfigurationShouldStop()
    {
    	terminationCallback.checkEarlyTermination();
    }

    
    /**
     * Applies the audit manifest to the target object store and records the outcome
     * as a solution activity.
     */
    public void configure()
    {
    	// Kept null until the temporary files exist, so the finally block can tell whether there
    	// is anything to clear.
    	TemporaryLogFilePairWriter temporaryLogFilePairWriter = null;
    	
    	// Every Throwable is caught below, so configure() never throws; the outcome is reported
    	// only through solutionActsMgr.
    	try
    	{
    		activitiesLogger = null;
    		temporaryLogFilePairWriter = TemporaryLogFilePairWriter.initializeTemporaryFilesAndFetchInstance();

    		// Must be set before any handler runs: the context's getAuditConfigurationLogger()
    		// returns this field, and every AuditConfigLog call goes through it.
    		activitiesLogger = new DeploymentLogger(temporaryLogFilePairWriter);
    		final AuditHandlerContext subHandlerContext = new SubHandlerContextImpl();
    		// Assigned before preprocess() so that addToUpdatingBatch() on the context finds the
    		// handler instead of raising A0087E.
    		rootHandler = new RootAuditHandler( subHandlerContext, auditManifestType );

			AuditConfigLog.detail(logger,subHandlerContext, AuditConfigLog.APPLY_AUDIT_BEGIN, solutionName);
    		rootHandler.preprocess();
    		rootHandler.configure();
			AuditConfigLog.detail(logger,subHandlerContext, AuditConfigLog.APPLY_AUDIT_END, solutionName);

    		// Checked once more after all work, so a late cancellation is seen before any outcome
    		// is recorded; if it throws, the catch records a failure.
    		checkConfigurationShouldStop();

    		// Closed before being handed to the activities manager, so the activity receives the
    		// finished log.
    		temporaryLogFilePairWriter.close(); 

    		// No errors and no warnings completes; warnings alone complete with warnings; any
    		// error fails, whatever the warnings.
    		if ((!activitiesLogger.areAnyErrorsLogged()) && (!activitiesLogger.areAnyWarningsLogged()))
    			solutionActsMgr.completeAuditConfiguration(temporaryLogFilePairWriter);
    		else if ((!activitiesLogger.areAnyErrorsLogged()) && activitiesLogger.areAnyWarningsLogged())
    			solutionActsMgr.completeAuditConfigurationWithWarnings(temporaryLogFilePairWriter);
    		else
    			solutionActsMgr.failAuditConfiguration(temporaryLogFilePairWriter);
    	}
    	catch ( final Throwable t )
    	{
    		// A null logger means the failure came before logging was set up, so there is nothing
    		// to record the error in.
    		if (activitiesLogger != null) 
    			try
    			{
    			// Problems while logging or closing are only warned about, so the activity is
    			// still marked failed below.
    			activitiesLogger.error(logger, t.getLocalizedMessage(), t);
    			temporaryLogFilePairWriter.close();
    			}
    			catch ( final Throwable tt )
    			{
    				CaseMgmtLogger.warn(logger, tt.getLocalizedMessage(), tt);
    			}
    		
    		try
    		{
    			// Reached for every failure; a throw here is downgraded to a warning so it does
    			// not escape configure().
    			solutionActsMgr.failAuditConfiguration(temporaryLogFilePairWriter);
    		}
    		catch ( final Throwable tt )
    		{
    			CaseMgmtLogger.warn(logger, tt.getLocalizedMessage(), tt);
    		}
    	}
    	finally
    	{
    		if (temporaryLogFilePairWriter != null)
    		try
    		{
    			// Runs on every path, after the activities manager has received the files.
    			temporaryLogFilePairWriter.clear(); 
    		}
    		catch ( final Throwable t )
    		{
    			CaseMgmtLogger.warn(logger, t.getLocalizedMessage(), t);
    		}
    
      	}
    }
    

    /**
     * Context handed to the audit handlers during a configure() invocation.
     */
    public class SubHandlerContextImpl   implements AuditHandlerContext
    {
        /**
         * Fetched lazily once per context; configure() makes a new context each call.
         */
        private VWSystemConfiguration sysConfig = null;
        

               
        public String getSolutionName()
       {
        	return solutionName;
       }
        
        public ObjectStoreReference getSourceObjectStore()
        {
        	return designOS;
        }
 
        public ObjectStoreReference getTargetObjectStore()
        {
        	return targetOS;
        }

        
        public void checkConfigurationShouldStop()
        {
        	AuditConfigurer.this.checkConfigurationShouldStop();
        }
 
        
        public VWSystemConfiguration getVWSystemConfiguration()
        {
        	if (sysConfig == null)
        	{
        		final VWSession session = getVWSession();
        		sysConfig = session.fetchSystemConfiguration();
        	}
        	
        	return sysConfig;
        }
        
        
        public VWSession    getVWSession()
        {
        	// The session is identified by the target store's connection URI and the connection
        	// point of the connection definition read from the design store.
        	return CaseMgmtContext.get().getVWSessionCache().getVWSession(
    			getTargetObjectStore().getFetchlessCEObject().getConnection().getURI(), getUnmodifiableConnectionDefinition().getConnectionPoint());
        }
        
        
        private ConnectionDefinitionDocument.Unmodifiable getUnmodifiableConnectionDefinition()
        {
        	final ConnectionDefinitionCallCache cdCacheCall = ConnectionDefinitionCallCache.getInstance(designOS, connectionDefName);
        	return cdCacheCall.getUnmodifiableConnectionDefinition();
        }
        
        
        public void addToUpdatingBatch(IndependentlyPersistableObject object)
        {
            // Only valid while a configure() call has set rootHandler; before the first call this
            // raises A0087E.
            if (rootHandler == null)
            	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
        	rootHandler.addToUpdatingBatch(object);
        }
        

        
        public String   getSolutionPrefix()
        {
        	final DeployedSolutionCallCache cache = DeployedSolutionCallCache.getInstance(getTargetObjectStore(), getSolutionName());
        	return cache.getSolutionPrefix();
        }


		public CaseConfiguration.Unmodifiable getUnmodifiableCaseConfiguration( String caseTypeName )
		{
		   	final DeployedCaseTypeCallCache cache = DeployedCaseTypeCallCache.getInstance(getTargetObjectStore(), caseTypeName);
        	return cache.getUnmodifiableCaseConfiguration();
		}

		public List<String> getCaseTypeList() 
		{
		   	final DeployedSolutionCallCache cache = DeployedSolutionCallCache.getInstance(getTargetObjectStore(), getSolutionName());
        	return cache.getUnmodifiableSolutionConfiguration().getCaseTypeList();
		}

		@Override
		public DeploymentLogger getAuditConfigurationLogger()
		{
			return activitiesLogger;
		}

    }
    
    /**
     * Audit Configuration Helper object contains auditCfgDoc and AuditManfiestType
     */
    public static class Helper
    {
    	private final ObjectStoreReference sourceOS;
    	private final Id auditCfgVSID;
    	private Document auditCfgDoc = null;
    	private AuditManifestType auditManifestType = null;
    	/**
    	 * Fetches and parses the manifest at construction; any failure is thrown from the
    	 * constructor.
    	 */
    	public Helper( ObjectStoreReference sourceOS, Id auditCfgVSID )
    	{
    		this.sourceOS = sourceOS;
    		this.auditCfgVSID = auditCfgVSID;
    		init();
    	}
    	
    	private void init()
    	{
    		try
    		{
    			// Any fetch failure is reported as A0707E carrying the version series id, with the
    			// cause attached.
    			auditCfgDoc = CEObject.fetchVSDocument(sourceOS, auditCfgVSID);
    		}
            catch ( final Exception e )
            {
            	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0707E.FETCH_AUDIT_MANIFEST_DOC_FAILED", e, new Object[]{auditCfgVSID});
            }

    		InputStream contentStream = null;
            final ContentElementList docContentList = auditCfgDoc.get_ContentElements();
            
            // Only the first content element counts: it must be a ContentTransfer, else A0063E; an
            // empty list leaves contentStream null and gives A0708E.
            for (final Iterator iter = docContentList.iterator(); iter.hasNext(); )
            {
                final Object obj = iter.next();

                if (!(obj instanceof ContentTransfer))
                {
                	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0063E.INVALID_CONTENT_ELEMENT",  auditCfgVSID, sourceOS);
                }

                final ContentTransfer ct = (ContentTransfer)obj;
                contentStream = ct.accessContentStream();
                break;  // only the first content element is used
            }
            if (contentStream==null)
            {
            	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0708E.EMPTY_AUDIT_MANIFEST_DOC",  auditCfgVSID, sourceOS);
            }
      
           
            final JAXBSingleton js = JAXBSingleton.getSingleton();
            try
            {
                final Object o = js.deserializeStream(contentStream);
                 // The parsed root must be an AuditManifestType; any other object is rejected with
                 // A0709E.
                 if (!(o instanceof AuditManifestType))
                     throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0709E.INVALID_AUDIT_MANIFEST_DOC",  auditCfgVSID, sourceOS);
                 auditManifestType = (AuditManifestType)o;
            }
            catch (CaseMgmtException acme)
            {
            	throw acme;
            }
            catch (Exception ex)
            {
            	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0709E.INVALID_AUDIT_MANIFEST_DOC",  ex, new Object[]{auditCfgVSID, sourceOS});
            }
            finally
            {
                try
                {
                    contentStream.close();
                }
                catch (final IOException ioe)
                {
                    CaseMgmtLogger.warn(logger, ioe.getLocalizedMessage(), ioe);
                }
            }

    	}
    	
    	public Document getAuditCfgDoc()
    	{
    		return auditCfgDoc;
    	}
    	public AuditManifestType getAuditManifestType()
    	{
    		return auditManifestType;
    	}
    }

}
