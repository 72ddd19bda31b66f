package com.ibm.casemgmt.api.admin;

import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.acm.icmbuilder.api.common.CESession;
import com.ibm.acm.icmbuilder.api.locking.LockUnlockUtils;
import com.ibm.acm.icmbuilder.exception.AcmException;
import com.ibm.casemgmt.api.CaseMgmtObjectStore;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.BackgroundWorkDispatcher;
import com.ibm.casemgmt.intgimpl.BackgroundWorker;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.CEPathHelper;
import com.ibm.casemgmt.intgimpl.TerminationCallback;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.audconfig.AuditConfigurer;
import com.ibm.casemgmt.intgimpl.callcache.ConnectionDefinitionCallCache;
import com.ibm.casemgmt.intgimpl.deploy.SolutionDeployer;
import com.ibm.casemgmt.intgimpl.designos.ConnectionDefinitionDocument;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.reinitos.ObjectStoreReinitStatus;
import com.ibm.casemgmt.intgimpl.secconfig.SecurityConfigurer;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;
import com.ibm.xmlns.prod.ecm.acm.audit.AuditManifestType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;
import com.ibm.xmlns.prod.ecm.acm.sec.SecurityManifestType;

import java.io.InputStream;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.security.auth.Subject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DevelopmentSolution represents design time solution definition and deployment 
 *
 */
public final class DevelopmentSolution {

    // The logger for this class.
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    // Implementation note: this class can be in a given state established by one of the
    //                      factory methods (and certain operations have restrictions based on
    //                      the state).
    //                      Valid states and their corresponding private constructors:
    //                         - builder:   private DevelopmentSolution(ObjectStoreReference sourceOS, String connectionDefName, String solutionName)
    //                         - accessor:  private DevelopmentSolution(SolutionDeploymentFolder solFolder, ObjectStoreReference targetOS)

    // Private fields and data members
    private PendingActivities pendingActivities;
    /**
     * Null in builder state; set by fetchInstance or once the pending activities have been
     * processed.
     */
    private SolutionDeploymentFolder solutionDeploymentFolder;
    private ObjectStoreReference mTargetOS;

    private final String SUPPORTED_SOLUTION_VERSION=CEConstants.ACM_SOL_VERSION_CURRENT;

    // Private data structures private classes for pending activities

    private static class PendingActivities {

        /**
         * Shared by the builder and the workers. Each activity field below is non-null only when
         * that activity is pending.
         */
        private ObjectStoreReference sourceOS;
        private String connectionDefName;
        private String solutionName;
        private Id securityConfigVSID;
        private Id auditConfigVSID;
        private DeploymentPendingActivity deploymentPendingActivity;
        private SecurityConfigurationPendingActivity secConfigPendingActivity;
        private AuditConfigurationPendingActivity auditConfigPendingActivity;

    }

    /**
     * Data collected and checked on the caller's thread before a deployment runs.
     */
    private static class DeploymentPendingActivity {

        private Document sdfDoc;
        private Id solutionDefinitionVSID;
        private SolutionType st;
        private String rulesPersistanceLocale;
        private boolean deployIncrementally;
    }

    /**
     * Security manifest read from the project area before security configuration runs.
     */
    private static class SecurityConfigurationPendingActivity {

        private SecurityManifestType secManifestType;
    }

    /**
     * Audit manifest read from the project area before audit configuration runs.
     */
    private static class AuditConfigurationPendingActivity {

        private AuditManifestType audManifestType;
    }

    // Pending activities private constructors

    private DevelopmentSolution(ObjectStoreReference sourceOS, String connectionDefName, String solutionName) {

        // Builder state: only pendingActivities is set, and the folder and target store stay null
        // until processing.
        pendingActivities = new PendingActivities();
        pendingActivities.sourceOS = sourceOS;
        pendingActivities.connectionDefName = connectionDefName;
        pendingActivities.solutionName = solutionName;
    }

    /**
     * isAudit selects which version series ID is stored. The other one stays null.
     */
    private DevelopmentSolution(ObjectStoreReference sourceOS, String connectionDefName, String solutionName, Id configVsId, boolean isAudit) {

        pendingActivities = new PendingActivities();
        pendingActivities.sourceOS = sourceOS;
        pendingActivities.connectionDefName = connectionDefName;
        pendingActivities.solutionName = solutionName;
        if(!isAudit) {
        	pendingActivities.securityConfigVSID = configVsId;
        }
        else {
        	pendingActivities.auditConfigVSID = configVsId;
        }
    }

    // Fetch solution constructors

    private DevelopmentSolution(SolutionDeploymentFolder solFolder, ObjectStoreReference targetOS) {

        // Accessor state: pendingActivities stays null, so the set* and process methods throw
        // IllegalStateException.
        solutionDeploymentFolder = solFolder;
        mTargetOS = targetOS;
    }

    // Public factory methods

    /**
     * Factory method for instantiating solution with pending activities (deployment activity).
     * 
     * @param sourceOS The ACM Project Area object store
     * @param connectionDefName The connection definition name
     * @param solutionName The solution name
     * @return An instance DevelopmentSolution
     */
    public static DevelopmentSolution createInstanceWithPendingActivities(ObjectStoreReference sourceOS, String connectionDefName, String solutionName) {

        // Null and empty names are both rejected, so later path building always has a solution
        // name.
        if (sourceOS == null || connectionDefName == null || connectionDefName.length() == 0 || solutionName == null || solutionName.length() == 0)
            throw new IllegalArgumentException();

        return new DevelopmentSolution(sourceOS, connectionDefName, solutionName);
    }

    /**
     * Factory method for instantiating solution with pending activities (security configuration activity).
     * 
     * @param sourceOS The ACM Project Area object store
     * @param connectionDefName The connection definition name
     * @param solutionName The solution name
     * @param securityConfigVsId Version series ID of the security configuration
     * @return An instance DevelopmentSolution
     */
    public static DevelopmentSolution createInstanceWithSecurityConfigPendingActivities(ObjectStoreReference sourceOS, String connectionDefName, String solutionName, Id securityConfigVsId) {

        if (sourceOS == null || connectionDefName == null || connectionDefName.length() == 0 || solutionName == null || solutionName.length() == 0 || securityConfigVsId == null)
            throw new IllegalArgumentException();

        return new DevelopmentSolution(sourceOS, connectionDefName, solutionName, securityConfigVsId, false);
    }

    /**
     * Factory method for instantiating solution with pending activities (audit configuration activity).
     * 
     * @param sourceOS The ACM Project Area object store
     * @param connectionDefName The connection definition name
     * @param solutionName The solution name
     * @param auditConfigVsId Version series ID of the audit configuration
     * @return An instance DevelopmentSolution
     */
    public static DevelopmentSolution createInstanceWithAuditConfigPendingActivities(ObjectStoreReference sourceOS, String connectionDefName, String solutionName, Id auditConfigVsId) {

        if (sourceOS == null || connectionDefName == null || connectionDefName.length() == 0 || solutionName == null || solutionName.length() == 0 || auditConfigVsId == null)
            throw new IllegalArgumentException();

        return new DevelopmentSolution(sourceOS, connectionDefName, solutionName, auditConfigVsId, true);
    }

    /**
     * Factory method for fetching existing solutions
     * 
     * @param targetOS The ObjectStoreReference for the target os
     * @param solutionName Fetches the named solution. Solution must have been deployed
     * @return An instance DevelopmentSolution
     */
    public static DevelopmentSolution fetchInstance(ObjectStoreReference targetOS, String solutionName) throws CaseMgmtException {

        SolutionDeploymentFolder solFolder = new SolutionDeploymentFolder(targetOS, solutionName);
        // Only solutions already deployed to the target object store can be fetched; otherwise
        // A0026E with category NOT_FOUND is thrown.
        if (!solFolder.doesSolutionExist())
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0026E.DEPLOYED_SOLUTION_NOT_FOUND", ErrorCategory.NOT_FOUND,
                    new Object[] {solutionName} );
        return new DevelopmentSolution(solFolder, targetOS);
    }

    // Public Builders

    /**
     * Static factory method for initiating deployment. Activity is started in the background and the object that is returned can be used to poll status.
     * Equivalent to calling initiateDeployment(sourceOS, connectionDefName, solutionName, false).
     * 
     * @param sourceOS The ACM Project Area object store
     * @param connectionDefName The connection definition name
     * @param solutionName The solution name
     * @return An instance DevelopmentSolution
     * @throws CaseMgmtException
     */
    public static DevelopmentSolution initiateDeployment(ObjectStoreReference sourceOS, String connectionDefName, String solutionName) {

        return initiateDeployment(sourceOS, connectionDefName, solutionName, false);
    }

    /**
     * Static factory method for initiating deployment with the option of ignoring locks. Activity is started in the background and the object that is returned
     * can be used to poll status.
     * 
     * If <code>ignoreLocks</code> is <code>false</code> and the project area has locks, this method throws an exception. Passing in <code>true</code>
     * skips the lock check.
     * 
     * @param sourceOS The ACM Project Area object store
     * @param connectionDefName The connection definition name
     * @param solutionName The solution name
     * @param ignoreLocks Setting this affects how the locked state is handled
     * @return An instance DevelopmentSolution
     * @throws CaseMgmtException
     */
    public static DevelopmentSolution initiateDeployment(ObjectStoreReference sourceOS, String connectionDefName, 
                                                                String solutionName, boolean ignoreLocks) throws CaseMgmtException {
        return initiateDeployment(sourceOS, connectionDefName, solutionName, ignoreLocks, false);
    }

    /**
     * As {@link #initiateDeployment(ObjectStoreReference, String, String, boolean)}, asking the solution deployer for an
     * incremental deployment when <code>deployIncrementally</code> is true (it may still deploy in full).
     */
    public static DevelopmentSolution initiateDeployment(ObjectStoreReference sourceOS, String connectionDefName, 
                                                                String solutionName, boolean ignoreLocks, boolean deployIncrementally) throws CaseMgmtException {


        // Order matters here. Validation, the SDF fetch, version, integration-type and lock checks
        // all run on the caller's thread inside setDeploymentPendingActivity, so they fail before
        // any background work is dispatched.
        DevelopmentSolution devSol = createInstanceWithPendingActivities(sourceOS, connectionDefName, solutionName);
        devSol.setDeploymentPendingActivity(ignoreLocks);
        devSol.pendingActivities.deploymentPendingActivity.deployIncrementally = deployIncrementally;
        devSol.processPendingActivitiesAsynchronously();
        return devSol;
    }

    public static DevelopmentSolution initiateSecurityConfiguration(ObjectStoreReference sourceOS, String connectionDefName, String solutionName, Id securityConfigVsId) {

        DevelopmentSolution devSol = createInstanceWithSecurityConfigPendingActivities(sourceOS, connectionDefName, solutionName, securityConfigVsId);
        devSol.setSecurityConfigurationPendingActivity();
        // Security configuration runs synchronously on the caller's thread. The returned object is
        // already in accessor state when it comes back.
        devSol.processPendingActivities();
        return devSol;
    }

    public static DevelopmentSolution initiateAuditConfiguration(ObjectStoreReference sourceOS, String connectionDefName, String solutionName, Id auditConfigVsId) {

        DevelopmentSolution devSol = createInstanceWithAuditConfigPendingActivities(sourceOS, connectionDefName, solutionName, auditConfigVsId);
        devSol.setAuditConfigurationPendingActivity();
        // Audit configuration is likewise processed synchronously before the object is returned.
        devSol.processPendingActivities();
        return devSol;
    }

    // Pending activities operations

    /**
     * See {@link #initiateDeployment(ObjectStoreReference, String, String, boolean)} for description of the behavior when ignoreLocks is TRUE
     */
    public void setDeploymentPendingActivity(boolean ignoreLocks) {

        // Only valid in builder state, before the pending activities have been processed.
        if (pendingActivities == null)
            throw new IllegalStateException();

        Id solDefVSID;
        {
            // property filter that includes the version series
            PropertyFilter pf = new PropertyFilter();
            pf.addIncludeProperty(new FilterElement(null, null, null, "VersionSeries", null));

            // fetch the solution definition document from the source object store
            try {
                // The property filter limits the fetch to the VersionSeries property, which is all
                // that is needed to get the version series ID.
                Document doc = Factory.Document.fetchInstance( pendingActivities.sourceOS.getFetchlessCEObject(), CEPathHelper.solutionDefinitionPathName( pendingActivities.solutionName), pf);
                VersionSeries vsObj = doc.get_VersionSeries();
                solDefVSID = vsObj.get_Id();
            } catch ( Exception ex) {
                // Any failure to locate the solution definition, including a missing document, is
                // reported as A0064E with the solution name.
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0064E.FETCH_SDF_DOC_FAILED", ex, new Object[] {pendingActivities.solutionName} );
            }
        }

        // get the target os and project area folder objects
        CaseMgmtLogger.info(logger, "initiateDeployment: get target object store");
        ConnectionDefinitionCallCache cdCallCache = ConnectionDefinitionCallCache.getInstance(pendingActivities.sourceOS, pendingActivities.connectionDefName);
        ObjectStoreReference osTargetRef = cdCallCache.getTargetObjectStoreReference();

        CaseMgmtLogger.info(logger, "initiateDeployment: check integration type");
        // The solution folder in the source store is located by name under /IBM Case
        // Manager/Solutions.
        Folder solutionFolder = CEObject.findExistingFolder(pendingActivities.sourceOS, "/IBM Case Manager/Solutions/" + pendingActivities.solutionName );

        // check solution version
        checkSolutionVersion(solutionFolder);

        // check solution verses target and source object store integration type
        checkIntegrationType(solutionFolder, osTargetRef);

        // get the rules persistance locale from the solution folder
        String rulesPersistanceLocale = null;
        // CmAcmRulePersistenceLocale is optional; when it is absent the deployer receives a null
        // locale.
        if (solutionFolder.getProperties().isPropertyPresent("CmAcmRulePersistenceLocale")) {
            rulesPersistanceLocale = solutionFolder.getProperties().getStringValue("CmAcmRulePersistenceLocale");
        }

        // prepare pending activities data
        Document sdfDoc = null;
        SolutionType st;
        {
            try {

                SolutionDeployer.Helper helper = new SolutionDeployer.Helper(pendingActivities.sourceOS, solDefVSID);
                sdfDoc = helper.getSDFDoc();
                st = helper.getSolutionType();
            } catch (CaseMgmtException acme) {
                throw acme;
            } catch ( Exception ex ) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0257E.ERROR_INITIATING_DEPLOYMENT", ex, new Object[] { ex.getLocalizedMessage()} );
            }
        }

        // Check for locks
        if (!ignoreLocks)
        {
            try
            {
                String username = "";
                Subject authSubj = BackgroundWorkDispatcher.determineAuthenticatedSubject();
                if( null != authSubj && null != authSubj.getPrincipals())
                {
                    // Only the first principal returned by the subject's principal set is used for
                    // the lock session. If there is none, the session user name stays empty.
                    Iterator<Principal> it = authSubj.getPrincipals().iterator();
                    if (it.hasNext())
                    {
                        java.security.Principal p = it.next();
                        username = p.getName();
                    }
                }

                // The parent of the source object store reference, a DomainReference, gives the
                // connection URI for the lock session.
                CESession session = new CESession( username, pendingActivities.sourceOS.getParentObjectReference().getConnection().getURI(), pendingActivities.sourceOS.getObjectStoreIdentity());

                LockUnlockUtils lul = new LockUnlockUtils( session, pendingActivities.sourceOS.getFetchlessCEObject(), pendingActivities.solutionName, null);
                // Any lock on the solution in the project area blocks deployment unless
                // ignoreLocks is true.
                if( lul.hasAnyLocks())
                {
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0645E.INIT_DEPLOYMENT_LOCK_ERROR");
                }
            }
            catch( AcmException e)
            {
                // Lock-check failures from the builder API are wrapped in A0646E, keeping their
                // localized message.
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0646E.INIT_DEPLOYMENT_LOCK_ERROR", e, new Object[] { e.getLocalizedMessage()} );
            }
        }

        // Must have a valid desktop string in the mashupserver
        ConnectionDefinitionDocument.Unmodifiable unmodConnDef = cdCallCache.getUnmodifiableConnectionDefinition();
        String mashupServerURI = unmodConnDef.getMashupServerURI();
        // The URI must contain "desktop=" after its first character; a URI that begins with
        // "desktop=" or lacks it fails with A0626E, and no deployment activity is recorded.
        if ( mashupServerURI != null && mashupServerURI.indexOf("desktop=") > 0) {
            // Update the pending activity
            DeploymentPendingActivity pendingActivity = new DeploymentPendingActivity();
            pendingActivity.sdfDoc = sdfDoc;
            pendingActivity.solutionDefinitionVSID = solDefVSID;
            pendingActivity.st = st;
            pendingActivity.rulesPersistanceLocale = rulesPersistanceLocale;
            pendingActivities.deploymentPendingActivity = pendingActivity;
        }
        else {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0626E.MISSING_DESKTOP_URL");
        }
    }

    public void setSecurityConfigurationPendingActivity() {

        // Only valid in builder state; the security configuration VSID was set by the matching
        // factory method.
        if (pendingActivities == null)
            throw new IllegalStateException();

        Folder solutionFolder = CEObject.findExistingFolder(pendingActivities.sourceOS, "/IBM Case Manager/Solutions/" + pendingActivities.solutionName );

        // check solution version
        checkSolutionVersion(solutionFolder);

        // prepare pending activities data
        SecurityManifestType securityManifestType = null;
        try {

               SecurityConfigurer.Helper helper = new SecurityConfigurer.Helper(pendingActivities.sourceOS, pendingActivities.securityConfigVSID);
               securityManifestType = helper.getSecurityManifestType();
        } catch ( Exception ex ) {
               throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("", ex, new Object[] { ex.getLocalizedMessage()} );
        }

        // create the pending activities
        SecurityConfigurationPendingActivity pendingActivity = new SecurityConfigurationPendingActivity();
        pendingActivity.secManifestType = securityManifestType;
        pendingActivities.secConfigPendingActivity = pendingActivity;
    }

    public void setAuditConfigurationPendingActivity() {

        // Only valid in builder state; the audit configuration VSID was set by the matching
        // factory method.
        if (pendingActivities == null)
            throw new IllegalStateException();

        Folder solutionFolder = CEObject.findExistingFolder(pendingActivities.sourceOS, "/IBM Case Manager/Solutions/" + pendingActivities.solutionName );

        // check solution version
        checkSolutionVersion(solutionFolder);

        // prepare pending activities data
        AuditManifestType auditManifestType = null;
        try {

               AuditConfigurer.Helper helper = new AuditConfigurer.Helper(pendingActivities.sourceOS, pendingActivities.auditConfigVSID);
               auditManifestType = helper.getAuditManifestType();
        } catch ( Exception ex ) {
               throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("", ex, new Object[] { ex.getLocalizedMessage()} );
        }

        // create the pending activities
        AuditConfigurationPendingActivity pendingActivity = new AuditConfigurationPendingActivity();
        pendingActivity.audManifestType = auditManifestType;
        pendingActivities.auditConfigPendingActivity = pendingActivity;
    }

    public void processPendingActivities() {

        doProcessPendingActivities(false);
    }

    public void processPendingActivitiesAsynchronously() {

        doProcessPendingActivities(true);
    }

    // Private methods
    
    private void doProcessPendingActivities(boolean async) {
    	
    	ProcessPendingActivitiesWorker worker = null;
        
        // Only dispatched once all the information needed before processing has been collected.
        BackgroundActivitiesProcessor bkgDeployer = null;

        if (pendingActivities == null) {
            throw new IllegalStateException();
        }

        // determine deployment, security config, or audit activity types
        List<SolutionDeploymentFolder.ActivityType> actTypesList = new ArrayList<SolutionDeploymentFolder.ActivityType>();
        // List order is deployment, then security configuration, then audit configuration.
        if (pendingActivities.deploymentPendingActivity != null) {
            actTypesList.add(SolutionDeploymentFolder.ActivityType.DEPLOYMENT);
        }
        if (pendingActivities.secConfigPendingActivity != null) {
            actTypesList.add(SolutionDeploymentFolder.ActivityType.SECURITY_CONFIGURATION);
        }
        if (pendingActivities.auditConfigPendingActivity != null) {
        	actTypesList.add(SolutionDeploymentFolder.ActivityType.AUDIT_CONFIGURATION);
        }
        
        // Reached when a factory created the instance but no set*PendingActivity call recorded an
        // activity.
        if (actTypesList.size() == 0)
            throw new IllegalStateException("No activities specified");

        // determine if a reinit job is in progress and throw an exception
        if (checkReinitInProgress()) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                                "A0210E.CANNOT_DEPLOY_REINIT_IN_PROGRESS", ErrorCategory.FORBIDDEN, new Object[0]);
        }

        // determine the target object store
        ConnectionDefinitionCallCache cdCallCache = ConnectionDefinitionCallCache.getInstance(pendingActivities.sourceOS, pendingActivities.connectionDefName);
        ObjectStoreReference targetOSRef = cdCallCache.getTargetObjectStoreReference();

        // calculate the solution prefix, use the first activity, if deployent
        String solutionPrefix = null;
        // DEPLOYMENT is always added first when present, so this picks up the solution prefix
        // exactly when a deployment is pending; security-only or audit-only runs pass a null
        // prefix.
        if ( actTypesList.get(0) == SolutionDeploymentFolder.ActivityType.DEPLOYMENT) 
        	solutionPrefix = pendingActivities.deploymentPendingActivity.st.getPrefix();

        // Activities are registered on the target object store's deployment folder before any of
        // them is processed, either here or in the background.
        SolutionDeploymentFolder solFolder = new SolutionDeploymentFolder(targetOSRef, pendingActivities.solutionName);
        SolutionDeploymentFolder.ActivitiesManager solutionActsMgr = 
                solFolder.initiateActivities( actTypesList.toArray( new SolutionDeploymentFolder.ActivityType[0]), solutionPrefix);

        // Either process the pending activities synchronously or asynchronously
        if ( async ) {
            // The caller's authenticated subject and locale are captured here and handed to the
            // background worker, which runs on another thread.
            Subject authSubj = BackgroundWorkDispatcher.determineAuthenticatedSubject();
            Locale userLocale = UserContext.get().getLocale();
            CaseMgmtObjectStore os = CaseMgmtObjectStore.getFetchlessInstance(targetOSRef);
            bkgDeployer = 
                new BackgroundActivitiesProcessor(authSubj, userLocale, pendingActivities, solutionActsMgr, os.getDisplayName(), pendingActivities.solutionName);
            
            // dispatch the bkg work
            BackgroundWorkDispatcher.dispatchWork(bkgDeployer);
            
            // After dispatch a new SolutionDeploymentFolder for the same target and solution
            // becomes this object's folder for later status and log calls.
            solFolder = new SolutionDeploymentFolder(targetOSRef, pendingActivities.solutionName);
            
        } else {
        	worker = new ProcessPendingActivitiesWorker(pendingActivities, solutionActsMgr);
        	
        	worker.process();
        }

        // update the DevelopmentSolution's solutionDeploymentFolder and targetOS fields
        solutionDeploymentFolder = solFolder;
        mTargetOS = targetOSRef;
        // Clearing pendingActivities moves this object from builder to accessor state. Accessors
        // throw IllegalStateException until this happens, and the set* and process methods throw
        // once it has.
        pendingActivities = null;
    }

    private void checkIntegrationType(Folder solutionFolder, ObjectStoreReference osTargetRef) {

        ConnectionDefinitionCallCache cdCallCache = ConnectionDefinitionCallCache.getInstance(pendingActivities.sourceOS, pendingActivities.connectionDefName);
        IntegrationType projectAreaIntegrationType = cdCallCache.getIntegrationType();
        CaseMgmtObjectStore os = CaseMgmtObjectStore.getFetchlessInstance(osTargetRef);
        IntegrationType devEnvIntegrationType = os.getIntegrationType();
        CaseMgmtLogger.info(logger, "checkIntegrationType: type = " + projectAreaIntegrationType.stringValue());

        // default to P8 when the solution has no integration type
        IntegrationType solutionIntegrationType = IntegrationType.P8;
        try{
            // A missing CmAcmIntegrationType value shows up as a NullPointerException and leaves
            // the P8 default in place.
            solutionIntegrationType = IntegrationType.fromIntValue(solutionFolder.getProperties().getInteger32Value("CmAcmIntegrationType"));
        }catch(NullPointerException e){
            //no value found, so leaving as P8
        }

        // The project area, the target object store and the solution folder must all report the
        // same integration type.
        if(projectAreaIntegrationType != devEnvIntegrationType || devEnvIntegrationType != solutionIntegrationType ||
            solutionIntegrationType != projectAreaIntegrationType){

            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0485E.INTEGRATION_TYPE_MISMATCH");
        }
      

    }

    private void checkSolutionVersion(Folder solutionFolder) {
        
         // check solution version
        String solutionVersion = solutionFolder.getProperties().getStringValue("CmAcmVersionNumber");
        // A missing version number becomes "" so the check below fails with A0726E instead of a
        // NullPointerException.
        if(solutionVersion == null ){
            solutionVersion = "";
        }// don't throw null pointer exception
        if(!solutionVersion.equalsIgnoreCase(SUPPORTED_SOLUTION_VERSION)){
             throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0726E.UNSUPPORTED_SOLUTION_VERSION");
        }   
    }

    /**
     * Returns true only when a reinit status object exists and reports a reinit in progress for
     * this connection definition.
     */
    private boolean checkReinitInProgress() {

        ConnectionDefinitionCallCache cdCallCache = ConnectionDefinitionCallCache.getInstance(pendingActivities.sourceOS, pendingActivities.connectionDefName);
        CaseMgmtLogger.trace(logger, "Prior to initiating deployment, checking in progress reinit status for connection definition: " + cdCallCache.getName());

        boolean inProgress;
        try {
            ObjectStoreReinitStatus reinitStatus = new ObjectStoreReinitStatus(pendingActivities.sourceOS, cdCallCache.getName(), "");
            String status = reinitStatus.getReinitObjectStoreStatus(false);

            // The status string is only traced; the decision comes from isReinitInProgress().
            CaseMgmtLogger.trace(logger, "Reinit status: " + status);
            inProgress = reinitStatus.isReinitInProgress();
        } catch (CaseMgmtException acme) {
            // A missing reinit status object counts as "no reinit running". Every other
            // CaseMgmtException reaches the caller.
            if (acme.hasCategory(ErrorCategory.REINIT_STATUS_NOT_FOUND)) {
                CaseMgmtLogger.trace(logger, "Missing status object, reinit not in progress");
                inProgress = false;
            } else {
                throw acme;
            }
        }
        return inProgress;
    }

    // Operations related to Accessor

    /**
     * Fetch the target ObjectStoreReference
     * 
     * This operation is only valid for fetched solutions, i.e., <code>fetchInstance</code>.
     * 
     * @return ObjectStoreReference
     */
    public ObjectStoreReference getTargetOS() {

        // Every accessor requires accessor state. A builder instance reaches it only after
        // doProcessPendingActivities has finished or dispatched its work.
        if (pendingActivities != null)
            throw new IllegalStateException();
        return mTargetOS;
    }

    /**
     * Fetch the name of this solution
     * 
     * This operation is only valid for fetched solutions, i.e., <code>fetchInstance</code>.
     * 
     * @return solution name
     */
    public String getName() {

        if (pendingActivities != null)
            throw new IllegalStateException();
        // In accessor state solutionDeploymentFolder is always set, either by fetchInstance or by
        // doProcessPendingActivities.
        return solutionDeploymentFolder.getSolutionName();
    }

    /**
     * Get the current status of this solution
     * 
     * Note: the solution object must have been successfully deployed
     * 
     * This operation is only valid for fetched solutions, i.e., <code>fetchInstance</code>.
     * 
     * @return The current SolutionStatus
     */
    public SolutionStatus fetchStatus() {

        if (pendingActivities != null)
            throw new IllegalStateException();

        SolutionDeploymentFolder.Status deplStatus = solutionDeploymentFolder.fetchDeploymentStatus();
        return new SolutionStatus(deplStatus);
    }

    /**
     * Opens the Deploy detailed log as an InputStream
     * 
     * This operation is only valid for fetched solutions, i.e., <code>fetchInstance</code>.
     * 
     * @return The deploy detailed log stream
     */
    public InputStream openDetailLog() {

        if (pendingActivities != null)
            throw new IllegalStateException();
        return solutionDeploymentFolder.openDetailLog();
    }

    /**
     * Opens the Deploy error log as an InputStream
     * 
     * This operation is only valid for fetched solutions, i.e., <code>fetchInstance</code>.
     * 
     * @return The deploy error log stream
     */
    public InputStream openErrorLog() {

        if (pendingActivities != null)
            throw new IllegalStateException();
        return solutionDeploymentFolder.openErrorLog();
    }

    /**
     * Opens the Configure Security detailed log as an InputStream
     * 
     * This operation is only valid for fetched solutions, i.e., <code>fetchInstance</code>.
     * 
     * @return The Configure Security detailed log stream
     */
    public InputStream openSecurityConfigurationDetailLog() {

        if (pendingActivities != null)
            throw new IllegalStateException();
        return solutionDeploymentFolder.openSecurityConfigurationDetailLog();
    }

    /**
     * Opens the Configure Security error log as an InputStream
     * 
     * This operation is only valid for fetched solutions, i.e., <code>fetchInstance</code>.
     * 
     * @return The Configure Security error log stream
     */
    public InputStream openSecurityConfigurationErrorLog() {

        if (pendingActivities != null)
            throw new IllegalStateException();
        return solutionDeploymentFolder.openSecurityConfigurationErrorLog();
    }

    /**
     * Opens the Configure Audit detailed log as an InputStream
     * 
     * This operation is only valid for fetched solutions, i.e., <code>fetchInstance</code>.
     * 
     * @return The Configure Audit detailed log stream
     */
    public InputStream openAuditConfigurationDetailLog() {

        if (pendingActivities != null)
            throw new IllegalStateException();
        return solutionDeploymentFolder.openAuditConfigurationDetailLog();
    }

    /**
     * Opens the Configure Audit error log as an InputStream
     * 
     * This operation is only valid for fetched solutions, i.e., <code>fetchInstance</code>.
     * 
     * @return The Configure Audit error log stream
     */
    public InputStream openAuditConfigurationErrorLog() {

        if (pendingActivities != null)
            throw new IllegalStateException();
        return solutionDeploymentFolder.openAuditConfigurationErrorLog();
    }

    // Private class to run solution activities in a background thread.
    private static class BackgroundActivitiesProcessor extends BackgroundWorker {

        private final PendingActivities pendingActivities;
        private final SolutionDeploymentFolder.ActivitiesManager solutionActsMgr;
        private final String targetOSName;
        private final String solutionName;

        BackgroundActivitiesProcessor(Subject authSubject, Locale userLocale,
                PendingActivities pendingActivities, SolutionDeploymentFolder.ActivitiesManager solutionActsMgr,
                String targetOSName, String solutionName) {

            super(authSubject, userLocale);
            // Null arguments and an empty solution name are rejected before the worker can be
            // dispatched.
            if (pendingActivities == null ||
                    solutionActsMgr == null ||
                    targetOSName == null ||
                    solutionName == null || solutionName.length() == 0) {
                throw new IllegalArgumentException();
            }

            this.pendingActivities = pendingActivities;
            this.solutionActsMgr = solutionActsMgr;
            this.targetOSName = targetOSName;
            this.solutionName = solutionName;

        }

        protected void execute() {
            
            CaseMgmtLogger.trace(logger, "Background thread starting to process activities on deployed solution [" + solutionName + "] on target OS [" + targetOSName + "]."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            
            // process the activities in the solution activity manager
            try {

                ProcessPendingActivitiesWorker worker = 
                    new ProcessPendingActivitiesWorker(pendingActivities, solutionActsMgr);
                
                worker.process();                
            
            } catch (Throwable t ) {
            
                // Failures in the background thread are only logged; nothing reaches the caller of
                // initiateDeployment, which can poll fetchStatus instead.
                CaseMgmtLogger.error(logger, t.getLocalizedMessage());
            
            } finally {
            
                CaseMgmtLogger.trace(logger, "Background thread ending that processed activities on solution [" + solutionName + "] on target OS [" + targetOSName + "]."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            
            }
        }
    }

    /**
     * Static API to find all the solutions deployed to the domain
     * 
     * @param ceUri The CE URI
     * @param mashUpSrvUri The mashup server URI
     * @return Reference to a Solutions object instances
     */
    public static List<DevelopmentSolution> fetchSolutions(String ceUri, String mashUpSrvUri) {

        // retrieve the solution references from the domain/mashup uris
        List<SolutionDeploymentFolder.Reference> solRefs = SolutionDeploymentFolder.findDomainSolutions(ceUri, mashUpSrvUri);
        List<DevelopmentSolution> solutions = new ArrayList<DevelopmentSolution>();

        // loop through the references and fetch the solution objects
        final Iterator<SolutionDeploymentFolder.Reference> solRefsIt = solRefs.iterator();
        while (solRefsIt.hasNext()) {
            SolutionDeploymentFolder.Reference ref = solRefsIt.next();
            // A solution that fetchInstance cannot find throws, and the whole list is abandoned.
            DevelopmentSolution aDeployedSolution = fetchInstance(ref.getObjectStoreReference(), ref.getSolutionName());
            solutions.add(aDeployedSolution);
        }

        return solutions;
    }

    /**
     * Private class to keep the deployer background activity alive
     */
    private static class KeepAliveWorker extends BackgroundWorker {

        // The default keep alive interval in milliseconds.
        private static final long DEFAULT_KEEP_ALIVE_INTERVAL = 2000l;

        private final SolutionDeploymentFolder.ActivitiesManager solutionActsMgr;
        private final String solutionName;
        private final String targetOSIdent;

        /**
         * Milliseconds between keepAlive() calls, fixed for the life of the worker.
         */
        private long KEEP_ALIVE_INTERVAL;

        // A non-null earlyTerminationException is an error condition
        // since this worker is expected to be stopped externally once the activities are complete.
        private transient Throwable earlyTerminationException;

        KeepAliveWorker(Subject authSubject, Locale userLocale,
                SolutionDeploymentFolder.ActivitiesManager solutionDeployment, String solutionName,
                String targetOSIdent) {

            super(authSubject, userLocale);
            solutionActsMgr = solutionDeployment;
            this.solutionName = solutionName;
            this.targetOSIdent = targetOSIdent;

            // Use the interval from the system properties if it is a valid number,
            // otherwise fall back to the default value.
            final String customKeepAliveInterval = System.getProperty("com.ibm.casemgmt.config.keep.alive.interval");

            if (customKeepAliveInterval != null) {
                try {
                    // Any long is accepted. For example, a property value of 5000 gives a 5-second
                    // interval. Zero makes wait() block until notified. A negative value makes
                    // wait() throw IllegalArgumentException, which ends the loop through the catch
                    // below and is recorded as an early termination.
                    this.KEEP_ALIVE_INTERVAL = Long.parseLong(customKeepAliveInterval);
                } catch (NumberFormatException e) {
                    KEEP_ALIVE_INTERVAL = KeepAliveWorker.DEFAULT_KEEP_ALIVE_INTERVAL;
                }
            } else {
                KEEP_ALIVE_INTERVAL = KeepAliveWorker.DEFAULT_KEEP_ALIVE_INTERVAL;
            }
        }

        /**
         * Null unless execute() ended with a throwable.
         */
        Throwable getEarlyTerminationException() {
            return earlyTerminationException;
        }

        protected void execute() {

            CaseMgmtLogger.trace(logger, "Background thread starting to keep deployment active for solution [" + solutionName + "] on target OS [" + targetOSIdent + "].");

            // loop intermittently updating the keep alive timer for this deployment thread
            try {
                while (!shouldStop()) {

                    // wait with the lock held til the next time to check..
                    synchronized (this) {
                        try {
                            // wait() releases this object's monitor while waiting and can return
                            // early if notified. An interrupt is only logged, and the loop then
                            // rechecks shouldStop().
                            this.wait(KEEP_ALIVE_INTERVAL);
                        } catch (InterruptedException e) {
                            CaseMgmtLogger.warn(logger, CaseMgmtException.getEffectiveExceptionMessage(e), e);
                        }
                    }

                    // Try the keep alive unless a stop was requested while waiting
                    if (!shouldStop()) {
                        solutionActsMgr.keepAlive();
                    }
                }
            } catch (Throwable t) {
                // log that something went wrong in the thread ending so 
                // we and other background/pending activitities don't wait forever...
                CaseMgmtLogger.warn(logger, "Keep alive background thread ended with an exception", t);
                // Stored so the processing thread can see it through checkEarlyTermination() and
                // fail instead of waiting on activities that are no longer kept alive.
                earlyTerminationException = t;
            } finally {
                CaseMgmtLogger.trace(logger, "Background thread ending that kept deployment active for solution [" + solutionName + "] on target OS [" + targetOSIdent + "].");
            }
        }
    }

    /**
     * Internal class that does much of the work processing the pending activities
     */
    private static class ProcessPendingActivitiesWorker implements TerminationCallback {

        private final PendingActivities pendingActivities;
        private final SolutionDeploymentFolder.ActivitiesManager solutionActsMgr;
        private KeepAliveWorker keepAliveWorker; // the keep alive pending activity

        /**
         * Runs the activities on the current thread. The background processor creates one inside
         * its own thread.
         */
        ProcessPendingActivitiesWorker(PendingActivities pendingActivities,
                SolutionDeploymentFolder.ActivitiesManager solutionActsMgr) {

            this.pendingActivities = pendingActivities;
            this.solutionActsMgr = solutionActsMgr;
        }

        // implement TerminationCallback
        public void checkEarlyTermination() {
            checkKeepAliveWorkerEarlyTermination();
        }

        // process the activities associated with this active activity processor.
        void process() {

            try {
                startKeepAliveWorker();

                // get the target object store
                ConnectionDefinitionCallCache cdCacheCall = ConnectionDefinitionCallCache.getInstance(pendingActivities.sourceOS, pendingActivities.connectionDefName);
                ObjectStoreReference targetOSRef = cdCacheCall.getTargetObjectStoreReference();
                
                // The current activity type is read fresh on each pass, and the loop ends only
                // when it is null. A handler that leaves the current type unchanged will run
                // again.
                while (solutionActsMgr.getCurrentActivityType() != null) {
                	
                	SolutionDeploymentFolder.ActivityType actType = solutionActsMgr.getCurrentActivityType();
                	switch (actType) {
                	case DEPLOYMENT:
                		
                		// create a solution deployer
                		SolutionDeployer solDeployer =
                                    new SolutionDeployer( 
                                        pendingActivities.sourceOS,
                                        pendingActivities.connectionDefName,
                                        pendingActivities.deploymentPendingActivity.sdfDoc.get_Id(),
                                        pendingActivities.deploymentPendingActivity.solutionDefinitionVSID,
                                        pendingActivities.deploymentPendingActivity.st,
                                        targetOSRef, solutionActsMgr,
                                        pendingActivities.deploymentPendingActivity.rulesPersistanceLocale,
                                        pendingActivities.deploymentPendingActivity.deployIncrementally, this);
                		solDeployer.deploy();
                		break;
                	case SECURITY_CONFIGURATION:
                		
                		SecurityConfigurer secCfg = 
                                    new SecurityConfigurer(
                                        pendingActivities.sourceOS,
                                        pendingActivities.solutionName,
                                        pendingActivities.connectionDefName,
                                        pendingActivities.secConfigPendingActivity.secManifestType,
                                        targetOSRef, 
                                        solutionActsMgr, 
                                        this);
                		secCfg.configure();
                		break;
                	case AUDIT_CONFIGURATION:
                		
                		AuditConfigurer audCfg =
                			new AuditConfigurer(pendingActivities.sourceOS, pendingActivities.solutionName, pendingActivities.connectionDefName,
                					pendingActivities.auditConfigPendingActivity.audManifestType, targetOSRef, solutionActsMgr, this);
                		
                		audCfg.configure();
                		
                		break;
                	default:
                		// Only the three activity types above can be registered by
                		// doProcessPendingActivities.
                		throw new IllegalStateException();
                	}
                }
                
                // Waits up to 60000 ms (60 seconds) for the keep-alive worker to stop once every
                // activity has been handled.
                keepAliveWorker.requestStopAndWait(60000 ); 
                
            } 
            catch (Throwable t) {
            	// Any failure also stops the keep-alive worker if it was dispatched and is still
            	// running, so the deployment is not kept alive after processing ends.
            	if ( !(keepAliveWorker == null) && !keepAliveWorker.isStopped())
            		keepAliveWorker.requestStopAndWait(60000 );
            	if (t instanceof RuntimeException)
            		throw (RuntimeException)t;
            	if (t instanceof Error)
            		throw (Error)t;
            	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", t, new Object[0]);
            }
        }

        // Create the background 'keep alive' worker thread
        private void startKeepAliveWorker() {

            // A user context with both subject and locale is required on the processing thread to
            // start the keep-alive worker; otherwise A0087E is thrown.
            UserContext uc = UserContext.get();
            if (uc == null) 
            {
                CaseMgmtLogger.error(logger, "No user context.");
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");              
            }
            
            final Subject subject = uc.getSubject();
            final Locale locale = uc.getLocale();
                
            if (!(subject != null && locale != null))
            {
            	CaseMgmtLogger.error(logger, "No subject or locale in the UserContext.");
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");              
            }
            
            // get the target os object store properties
            ConnectionDefinitionCallCache cdCacheCall = ConnectionDefinitionCallCache.getInstance(pendingActivities.sourceOS, pendingActivities.connectionDefName);
            ObjectStoreReference targetOSRef = cdCacheCall.getTargetObjectStoreReference();

            // Start a new KeepAliveWorker using the specified ActivitiesManager
            KeepAliveWorker tempWorker = 
                new KeepAliveWorker(subject, locale, solutionActsMgr, pendingActivities.solutionName, targetOSRef.getObjectStoreIdentity());
            
            // Dispatch the background work.
            BackgroundWorkDispatcher.dispatchWork(tempWorker);
            
            // Remember the dispatched worker only once it has been dispatched.
            keepAliveWorker = tempWorker;
           
        }

        // check for the keep alive worker to have terminated prematurely
        // if it has, throw an exception as soon as possible so we and other
        // background/pending activitities don't wait forever...
        private void checkKeepAliveWorkerEarlyTermination() {
            // The worker should stop only when process() asks it to. Finding it stopped while
            // activities are still being handled is always turned into an exception, with or
            // without a recorded cause.
            if (keepAliveWorker != null && keepAliveWorker.isStopped()) {
                Throwable t = keepAliveWorker.getEarlyTerminationException();
                if (t != null)
                {
                    // Runtime exceptions are rethrown unchanged. Checked throwables are wrapped in
                    // A0087E because this callback declares none.
                    if (t instanceof RuntimeException)
                        throw (RuntimeException)t;
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", t, new Object[0]);
                }

                // report an internal error since the code above should be throwing an exception
                CaseMgmtException acme = ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
                CaseMgmtLogger.throwing(logger, "Unexpected, KeepAliveWorker already stopped but no exception.", acme);
                throw acme;
            }
        }
    }
}
