/*
 * Runs one security configuration of a deployed solution and records its outcome as a solution
 * activity. configure() builds a fresh log writer, DeploymentLogger and RootSecurityHandler. The
 * handler gets a SubHandlerContextImpl which, as an inner class, reads this configurer's fields,
 * so every handler sees the current run's solution, object stores, workflow session and logger.
 * The root handler's preprocess() runs before its configure(), and the termination callback is
 * checked after each. Whether errors or warnings were logged picks one of three outcomes. Helper
 * turns the manifest document in the source object store into the SecurityManifestType that the
 * constructor takes.
 */
package com.ibm.casemgmt.intgimpl.secconfig;

import com.filenet.api.collection.AccessPermissionList;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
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
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;
import com.ibm.xmlns.prod.ecm.acm.sec.SecurityManifestType;

import filenet.vw.api.VWSession;
import filenet.vw.api.VWSystemConfiguration;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Applies a security manifest to a deployed solution: the permissions of its folders, classes and
 * task classes in the target object store, and its roles, queues, application space and roster in the
 * workflow system. Creates an activity under the solution deployment activities to report success,
 * warnings or errors. Another thread may terminate an invocation through the termination callback.
 */
public final class SecurityConfigurer
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");

    /**
     * Set once by the constructor and read by SubHandlerContextImpl during every configure() call.
     */
    private final ObjectStoreReference designOS;
    private final String solutionName;
    private final String connectionDefName;
    private final SecurityManifestType securityManifestType;
    private final ObjectStoreReference targetOS;
    private final SolutionDeploymentFolder.ActivitiesManager solutionActsMgr;
    private final TerminationCallback terminationCallback;

    /** Replaced on every configure() call; null until the first one. */
    private DeploymentLogger activitiesLogger;
    /**
     * The handler of the latest configure() call. It is assigned only after its constructor
     * returns, so the context passed into that constructor still sees the previous call's handler,
     * or null on the first call.
     */
    private RootSecurityHandler rootHandler;

    /**
     * @param designOS             Source object store.
     * @param solutionName         Solution the security manifest belongs to.
     * @param connectionDefName    Connection definition of the solution.
     * @param securityManifestType The parsed security manifest.
     * @param targetOS             Target object store.
     * @param solutionActsMgr      Solution activities manager
     * @param terminationCallback  Early termination callback
     */
    public SecurityConfigurer(ObjectStoreReference designOS, String solutionName, String connectionDefName,
            SecurityManifestType securityManifestType, ObjectStoreReference targetOS,
            SolutionDeploymentFolder.ActivitiesManager solutionActsMgr, TerminationCallback terminationCallback)
    {
        this.designOS = designOS;
        this.solutionName = solutionName;
        this.connectionDefName = connectionDefName;
        this.securityManifestType = securityManifestType;
        this.targetOS = targetOS;
        this.solutionActsMgr = solutionActsMgr;
        this.terminationCallback = terminationCallback;
    }

    /**
     * Applies the security manifest and records the outcome as a solution activity; never throws.
     */
    public void configure()
    {
        // Declared outside the try so the catch and finally blocks can reach whatever writer was
        // created; it stays null if the temporary files cannot be set up.
        TemporaryLogFilePairWriter writer = null;
        // Cleared first, so a failure before the new logger exists is not written to the previous
        // call's logger; the catch block then skips that step.
        activitiesLogger = null;
        try
        {
            writer = TemporaryLogFilePairWriter.initializeTemporaryFilesAndFetchInstance();
            activitiesLogger = new DeploymentLogger(writer);
            // Each call gets a new context, so the workflow system configuration cached in it is
            // fetched again for this run.
            rootHandler = new RootSecurityHandler(new SubHandlerContextImpl(), securityManifestType);
            // preprocess() covers the whole manifest before configure() applies it. If
            // checkEarlyTermination throws after either step, the catch block records the
            // configuration as failed.
            rootHandler.preprocess();
            terminationCallback.checkEarlyTermination();
            rootHandler.configure();
            terminationCallback.checkEarlyTermination();
            // The writer is closed before the outcome is chosen, so nothing more is written to it
            // once it is handed to the activities manager.
            writer.close();

            // Errors outweigh warnings. For example, one warning and no error completes with
            // warnings, while one error fails the configuration whatever the number of warnings.
            if (!activitiesLogger.areAnyErrorsLogged() && !activitiesLogger.areAnyWarningsLogged())
                solutionActsMgr.completeSecurityConfiguration(writer);
            else if (!activitiesLogger.areAnyErrorsLogged())
                solutionActsMgr.completeSecurityConfigurationWithWarnings(writer);
            else
                solutionActsMgr.failSecurityConfiguration(writer);
        }
        catch (final Throwable t)
        {
            // Catches every Throwable, so configure() never throws. The failure goes into the
            // activity log only if the logger was created, and a failure while logging it is only
            // warned about.
            if (activitiesLogger != null)
                try
                {
                    activitiesLogger.error(logger, t.getLocalizedMessage(), t);
                    writer.close();
                }
                catch (final Throwable tt)
                {
                    CaseMgmtLogger.warn(logger, tt.getLocalizedMessage(), tt);
                }
            // Recording the failure is tried even when the writer could not be created, in which
            // case null is passed; a failure here is also only warned about.
            try
            {
                solutionActsMgr.failSecurityConfiguration(writer);
            }
            catch (final Throwable tt)
            {
                CaseMgmtLogger.warn(logger, tt.getLocalizedMessage(), tt);
            }
        }
        finally
        {
            // clear() runs on every path after the outcome has been recorded; its failures are
            // only warned about, so they cannot escape configure().
            if (writer != null)
                try
                {
                    writer.clear();
                }
                catch (final Throwable t)
                {
                    CaseMgmtLogger.warn(logger, t.getLocalizedMessage(), t);
                }
        }
    }

    /**
     * Context handed to the security handlers during a configure() invocation.
     */
    public class SubHandlerContextImpl implements SecurityHandlerContext
    {
        /** Fetched lazily once per context. */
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

        /**
         * Looks up the connection point in the design object store's cached connection definition.
         * The session then comes from the shared session cache, keyed by the target object store's
         * connection URI and that connection point.
         */
        public VWSession getVWSession()
        {
            String connectionPoint = ConnectionDefinitionCallCache.getInstance(designOS, connectionDefName)
                    .getUnmodifiableConnectionDefinition().getConnectionPoint();
            return CaseMgmtContext.get().getVWSessionCache().getVWSession(
                    targetOS.getFetchlessCEObject().getConnection().getURI(), connectionPoint);
        }

        /**
         * Fetched on the first call and reused for the rest of this context's life, so all
         * handlers of one run share one configuration object.
         */
        public VWSystemConfiguration getVWSystemConfiguration()
        {
            if (sysConfig == null)
                sysConfig = getVWSession().fetchSystemConfiguration();
            return sysConfig;
        }

        /**
         * The deployed solution's values come from the target object store through the call cache,
         * not from the design object store.
         */
        public String getSolutionPrefix()
        {
            return DeployedSolutionCallCache.getInstance(targetOS, solutionName).getSolutionPrefix();
        }

        public String getRosterName()
        {
            return DeployedSolutionCallCache.getInstance(targetOS, solutionName).getUnmodifiableSolutionConfiguration().getRosterName();
        }

        public List<String> getCaseTypeList()
        {
            return DeployedSolutionCallCache.getInstance(targetOS, solutionName).getUnmodifiableSolutionConfiguration().getCaseTypeList();
        }

        public CaseConfiguration.Unmodifiable getUnmodifiableCaseConfiguration(String caseTypeName)
        {
            return DeployedCaseTypeCallCache.getInstance(targetOS, caseTypeName).getUnmodifiableCaseConfiguration();
        }

        public void updateSolutionFolderSecurity(AccessPermissionList permissions)
        {
            // The folder is addressed by path under the fixed Solution Deployments folder, so the
            // solution name must match its folder name. The list replaces the folder's
            // permissions, and REFRESH reloads the saved folder.
            Folder solFolder = Factory.Folder.fetchInstance(targetOS.getFetchlessCEObject(),
                    "/IBM Case Manager/Solution Deployments/" + solutionName, null);
            solFolder.set_Permissions(permissions);
            solFolder.save(RefreshMode.REFRESH);
        }

        public RootSecurityHandler getRootSecurityHandler()
        {
            // Null before the first configure() assigns a handler, including while that first
            // handler is being constructed; this is reported as A0087E rather than returned as
            // null.
            if (rootHandler == null)
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR");
            return rootHandler;
        }

        /**
         * Null until configure() creates it; each later call replaces it.
         */
        public DeploymentLogger getSecurityConfigurationLogger()
        {
            return activitiesLogger;
        }

        /**
         * Lets long-running handlers stop between steps through the same callback that configure()
         * checks.
         */
        public void checkConfigurationShouldStop()
        {
            terminationCallback.checkEarlyTermination();
        }
    }

    /**
     * Fetches and parses the security manifest document (the current version of a version series).
     */
    public static class Helper
    {
        private final SecurityManifestType securityManifestType;

        /**
         * Reads the current document of the version series and parses its first content element as
         * a security manifest. A0063E is raised when there is no content, when the first element
         * is not a ContentTransfer, or when the parsed object is not a SecurityManifestType.
         */
        public Helper(ObjectStoreReference sourceOS, Id securityCfgVSID)
        {
            Document doc = CEObject.fetchVSDocument(sourceOS, securityCfgVSID);
            InputStream contentStream = null;
            ContentElementList elements = doc.get_ContentElements();
            if (elements != null && !elements.isEmpty())
            {
                // Only the first content element is read; any further elements are ignored.
                if (!(elements.get(0) instanceof ContentTransfer))
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0063E.INVALID_CONTENT_ELEMENT", securityCfgVSID, sourceOS);
                contentStream = ((ContentTransfer) elements.get(0)).accessContentStream();
            }
            // Reached both when there are no content elements and when the returned stream is
            // null.
            if (contentStream == null)
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0063E.INVALID_CONTENT_ELEMENT", securityCfgVSID, sourceOS);
            try
            {
                Object o = JAXBSingleton.getSingleton().deserializeStream(contentStream);
                if (!(o instanceof SecurityManifestType))
                    throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0063E.INVALID_CONTENT_ELEMENT", securityCfgVSID, sourceOS);
                securityManifestType = (SecurityManifestType) o;
            }
            catch (CaseMgmtException acme)
            {
                // A CaseMgmtException passes through unchanged instead of being wrapped in another
                // A0063E. Every other exception is wrapped with the document and object store as
                // arguments.
                throw acme;
            }
            catch (Exception ex)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0063E.INVALID_CONTENT_ELEMENT", ex, new Object[]{securityCfgVSID, sourceOS});
            }
            finally
            {
                // contentStream is never null here because of the check above. A failure to close
                // it is only warned about, so it never replaces the parse result or its exception.
                try
                {
                    contentStream.close();
                }
                catch (final Exception ex)
                {
                    CaseMgmtLogger.warn(logger, ex.getLocalizedMessage(), ex);
                }
            }
        }

        public SecurityManifestType getSecurityManifestType()
        {
            return securityManifestType;
        }
    }
}
