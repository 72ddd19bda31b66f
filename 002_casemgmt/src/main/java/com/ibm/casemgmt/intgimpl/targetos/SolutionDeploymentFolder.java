/*
 * Reads and writes a solution's deployment folder in a target object store. The folder's
 * properties hold one integer state per activity type plus one shared keep-alive time, and its
 * contained documents hold each activity's detail and error logs. A caller starts with
 * initiateActivities, which refuses while another activity is active, creates the folder when
 * needed and marks the requested activities initiated. The returned ActivitiesManager then keeps
 * the time stamp fresh and ends each activity, storing its logs and outcome. Static finders list
 * the solutions of a domain or of named object stores, or those with an initiated activity.
 */
package com.ibm.casemgmt.intgimpl.targetos;

import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.property.Properties;
import com.ibm.casemgmt.api.constants.SolutionDeploymentStatus;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.deploy.TemporaryLogFilePairWriter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The deployment folder of a solution in a target object store,
 * "/IBM Case Manager/Solution Deployments/{solution}". It carries the solution's configuration,
 * the state of its deployment and of its security and audit configuration, and their detail and
 * error logs. An activity is active while its state is initiated and it was kept alive within the
 * last {@link #ACTIVE_TIMEOUT_MILLIS}.
 */
public final class SolutionDeploymentFolder
{
    /**
     * Two minutes: with a keep-alive stamp 90000 ms old an initiated activity still counts as
     * active, and with one 130000 ms old it no longer does.
     */
    private static final long ACTIVE_TIMEOUT_MILLIS = 120000;

    /**
     * The activities that can be carried out on a deployed solution.
     */
    public enum ActivityType
    {
        /**
         * Each constant names the folder property holding its state and the document names of its
         * detail and error logs. A new constant is picked up by every loop over values(), such as
         * checkActiveActivity and findInitiatedDeployments.
         */
        DEPLOYMENT(CEConstants.DEPLOYMENT_STATE_PROPERTY_NAME, CEConstants.DEPLOYMENT_DETAIL_LOG_NAME, CEConstants.DEPLOYMENT_ERROR_LOG_NAME),
        SECURITY_CONFIGURATION(CEConstants.SECURITY_CONFIGURATION_STATE_PROPERTY_NAME, CEConstants.SECURITY_CONFIGURATION_DETAIL_LOG_NAME,
                CEConstants.SECURITY_CONFIGURATION_ERROR_LOG_NAME),
        AUDIT_CONFIGURATION(CEConstants.AUDIT_CONFIGURATION_STATE_PROPERTY_NAME, CEConstants.AUDIT_CONFIGURATION_DETAIL_LOG_NAME,
                CEConstants.AUDIT_CONFIGURATION_ERROR_LOG_NAME);

        private final String stateProperty;
        private final String detailLogName;
        private final String errorLogName;

        private ActivityType(String stateProperty, String detailLogName, String errorLogName)
        {
            this.stateProperty = stateProperty;
            this.detailLogName = detailLogName;
            this.errorLogName = errorLogName;
        }
    }

    /**
     * A solution deployed to an object store.
     */
    public static final class Reference
    {
        private final ObjectStoreReference osRef;
        private final String solutionName;

        /**
         * Not public; in the shown code only findDomainSolutions makes one, from a deployment
         * folder's name.
         */
        Reference(ObjectStoreReference osRef, String solutionName)
        {
            this.osRef = osRef;
            this.solutionName = solutionName;
        }

        public ObjectStoreReference getObjectStoreReference()
        {
            return osRef;
        }

        public String getSolutionName()
        {
            return solutionName;
        }
    }

    /**
     * The state of a solution's deployment as it was fetched.
     */
    public static final class Status
    {
        private final String solutionName;
        /**
         * Properties as fetched once by fetchDeploymentStatus; the getters read them and never
         * fetch again, so a Status does not follow later changes.
         */
        private final Properties props;

        Status(String solutionName, Properties props)
        {
            this.solutionName = solutionName;
            this.props = props;
        }

        public String getSolutionName()
        {
            return solutionName;
        }

        public SolutionDeploymentStatus getDeploymentStatus()
        {
            return state(props, ActivityType.DEPLOYMENT);
        }

        public SolutionDeploymentStatus getSecurityConfigurationStatus()
        {
            return state(props, ActivityType.SECURITY_CONFIGURATION);
        }

        public SolutionDeploymentStatus getAuditConfigurationStatus()
        {
            return state(props, ActivityType.AUDIT_CONFIGURATION);
        }

        public Date getDateLastModified()
        {
            return props.getDateTimeValue("DateLastModified");
        }

        public SolutionConfiguration.Unmodifiable getSolutionConfiguration()
        {
            return SolutionConfiguration.getUnmodifiableInstance(props);
        }
    }

    private final ObjectStoreReference targetOS;
    private final String solutionName;

    public SolutionDeploymentFolder(ObjectStoreReference targetOS, String solutionName)
    {
        this.targetOS = targetOS;
        this.solutionName = solutionName;
    }

    private static SolutionDeploymentStatus state(Properties props, ActivityType type)
    {
        // Yields UNKNOWN both when the property is absent and when its value is null; otherwise
        // the integer is mapped by fromIntValue.
        Integer state = props.isPropertyPresent(type.stateProperty) ? props.getInteger32Value(type.stateProperty) : null;
        return state == null ? SolutionDeploymentStatus.UNKNOWN : SolutionDeploymentStatus.fromIntValue(state.intValue());
    }

    private String path()
    {
        // The solution name is appended to the deployments folder path after one separator.
        return CEConstants.SOLUTION_DEPLOYMENTS_FOLDER_PATH + CEConstants.P8_PATH_SEPARATOR + solutionName;
    }

    private Folder fetchOptionalFolder()
    {
        // Null when no folder lies at the path, which is how a never-deployed solution is told
        // from a deployed one.
        return new FolderReference(targetOS, path()).fetchOptionalCEObject();
    }

    private Folder fetchFolder()
    {
        Folder folder = fetchOptionalFolder();
        if (folder == null)
        {
            // Through this check, fetchDeploymentStatus and every log opener fail on an undeployed
            // solution.
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0026E.DEPLOYED_SOLUTION_NOT_FOUND", solutionName);
        }
        return folder;
    }

    /**
     * Fetches the folder of the path, making each missing folder of it.
     */
    static Folder fetchOrCreateFolderPath(ObjectStoreReference osRef, String path)
    {
        // Starts at the root folder and walks down one path segment at a time.
        Folder folder = osRef.getFetchlessCEObject().get_RootFolder();
        StringBuilder sofar = new StringBuilder();
        // For "/A/B" the split yields "", "A" and "B": empty tokens, from a leading or doubled
        // separator, are skipped, and then "/A" and "/A/B" are looked up in turn.
        for (String name : path.split(CEConstants.P8_PATH_SEPARATOR))
        {
            if (name.length() == 0)
            {
                continue;
            }
            sofar.append(CEConstants.P8_PATH_SEPARATOR).append(name);
            // Each level is looked up by its full path so far; a missing one is created under the
            // previous folder and saved at once, so it can be the parent of the next level.
            Folder next = new FolderReference(osRef, sofar.toString()).fetchOptionalCEObject();
            if (next == null)
            {
                next = folder.createSubFolder(name);
                next.save(RefreshMode.REFRESH);
            }
            folder = next;
        }
        return folder;
    }

    public String getSolutionName()
    {
        return solutionName;
    }

    public boolean doesSolutionExist()
    {
        return fetchOptionalFolder() != null;
    }

    public Status fetchDeploymentStatus()
    {
        return new Status(solutionName, fetchFolder().getProperties());
    }

    /**
     * @return whether an activity on the solution is going on
     */
    public boolean checkActiveActivity()
    {
        Folder folder = fetchOptionalFolder();
        if (folder == null)
        {
            return false;
        }
        Properties props = folder.getProperties();
        Date lastAlive = props.isPropertyPresent(CEConstants.DEPLOYMENT_STATE_TIME_PROPERTY_NAME)
                ? props.getDateTimeValue(CEConstants.DEPLOYMENT_STATE_TIME_PROPERTY_NAME) : null;
        // The age test runs before the states, so an activity left initiated whose stamp is
        // missing or older than the timeout counts as not going on, and a new one may start.
        if (lastAlive == null || System.currentTimeMillis() - lastAlive.getTime() > ACTIVE_TIMEOUT_MILLIS)
        {
            return false;
        }
        // Any one initiated activity type is enough, since the keep-alive stamp is shared by all
        // of them.
        for (ActivityType type : ActivityType.values())
        {
            if (state(props, type) == SolutionDeploymentStatus.INITIATED)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the given activities initiated, making the deployment folder when the solution was never
     * deployed to the object store.
     * 
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException when an activity on the solution is going on
     */
    public ActivitiesManager initiateActivities(ActivityType[] types, String solutionPrefix)
    {
        // Checked before anything is written, so a refused call leaves the folder untouched.
        if (checkActiveActivity())
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE",
                    "An activity on the solution " + solutionName + " is going on.");
        }
        Folder folder = fetchOptionalFolder();
        // Decided before the folder may be created below: a missing folder, or one never given a
        // deployment sequence number, counts as a new deployment.
        boolean newDeployment = folder == null || !folder.getProperties().isPropertyPresent(CEConstants.DEPLOYMENT_SEQUENCE_NUMBER_PROPERTY_NAME);
        if (folder == null)
        {
            // The parent folders are made and saved here, but the solution folder is only built in
            // memory, with the deployed-solution class and a default configuration in its
            // properties; it reaches the object store with the single save below.
            Folder parent = fetchOrCreateFolderPath(targetOS, CEConstants.SOLUTION_DEPLOYMENTS_FOLDER_PATH);
            folder = Factory.Folder.createInstance(targetOS.getFetchlessCEObject(), CEConstants.DEPLOYED_SOLUTION_CLASS_NAME);
            folder.set_Parent(parent);
            folder.set_FolderName(solutionName);
            new SolutionConfiguration().updateEngineObjectProperties(folder.getProperties());
        }
        Properties props = folder.getProperties();
        // a security or audit configuration alone gives no prefix and keeps the deployed one
        if (solutionPrefix != null)
            props.putValue(CEConstants.SOLUTION_PREFIX_PROPERTY_NAME, solutionPrefix);
        // Only the listed types are set to initiated; the states of the other types are kept.
        for (ActivityType type : types)
        {
            props.putValue(type.stateProperty, Integer.valueOf(CEConstants.DEPLOYMENT_STATE_INITIATED));
        }
        // The time stamp opens the keep-alive window that checkActiveActivity tests.
        props.putValue(CEConstants.DEPLOYMENT_STATE_TIME_PROPERTY_NAME, new Date());
        folder.save(RefreshMode.REFRESH);
        // The manager receives the saved folder and the types in the given order, so the first
        // type becomes current.
        return new ActivitiesManager(folder, types, newDeployment);
    }

    public InputStream openDetailLog()
    {
        return openLog(ActivityType.DEPLOYMENT.detailLogName);
    }

    public InputStream openErrorLog()
    {
        return openLog(ActivityType.DEPLOYMENT.errorLogName);
    }

    public InputStream openSecurityConfigurationDetailLog()
    {
        return openLog(ActivityType.SECURITY_CONFIGURATION.detailLogName);
    }

    public InputStream openSecurityConfigurationErrorLog()
    {
        return openLog(ActivityType.SECURITY_CONFIGURATION.errorLogName);
    }

    public InputStream openAuditConfigurationDetailLog()
    {
        return openLog(ActivityType.AUDIT_CONFIGURATION.detailLogName);
    }

    public InputStream openAuditConfigurationErrorLog()
    {
        return openLog(ActivityType.AUDIT_CONFIGURATION.errorLogName);
    }

    /**
     * @return the log's content, or null when the solution has no such log
     */
    private InputStream openLog(String logName)
    {
        // A deployed solution without this log gives null; otherwise the stream is that of the log
        // document's first content element.
        Document log = findLog(fetchFolder(), logName);
        return log == null ? null : log.accessContentStream(0);
    }

    private static Document findLog(Folder folder, String logName)
    {
        // Scans the contained documents and returns the first whose name equals logName exactly.
        for (Iterator<?> it = folder.get_ContainedDocuments().iterator(); it.hasNext();)
        {
            Document doc = (Document) it.next();
            if (logName.equals(doc.get_Name()))
            {
                return doc;
            }
        }
        return null;
    }

    /**
     * @return the solutions deployed to the object stores of the domain; with a mashup server URI,
     *         only those whose configuration names it
     */
    public static List<Reference> findDomainSolutions(String ceUri, String mashupServerURI)
    {
        DomainReference domainRef = new DomainReference(ceUri);
        List<String> names = new ArrayList<String>();
        // Gathers the symbolic name of every object store in the domain and reuses the name-based
        // overload.
        for (Iterator<?> it = domainRef.fetchCEObject().get_ObjectStores().iterator(); it.hasNext();)
        {
            names.add(((ObjectStore) it.next()).get_SymbolicName());
        }
        List<Reference> refs = new ArrayList<Reference>();
        for (Reference ref : findDomainSolutions(ceUri, names.toArray(new String[0])))
        {
            // Each found solution costs one more folder fetch to read its configuration's mashup
            // server URI.
            String uri = new SolutionDeploymentFolder(ref.osRef, ref.solutionName).fetchDeploymentStatus().getSolutionConfiguration()
                    .getMashupServerURI();
            // The match ignores case; a null filter keeps every solution, while a solution with no
            // URI is dropped by any non-null filter, since equalsIgnoreCase(null) is false.
            if (mashupServerURI == null || mashupServerURI.equalsIgnoreCase(uri))
            {
                refs.add(ref);
            }
        }
        return refs;
    }

    /**
     * @return the solutions deployed to the named object stores
     */
    public static List<Reference> findDomainSolutions(String ceUri, String[] objectStoreNames)
    {
        DomainReference domainRef = new DomainReference(ceUri);
        List<Reference> refs = new ArrayList<Reference>();
        for (String osName : objectStoreNames)
        {
            ObjectStoreReference osRef = new ObjectStoreReference(domainRef, osName);
            for (Folder folder : deploymentFolders(osRef))
            {
                refs.add(new Reference(osRef, folder.get_FolderName()));
            }
        }
        return refs;
    }

    private static List<Folder> deploymentFolders(ObjectStoreReference osRef)
    {
        List<Folder> folders = new ArrayList<Folder>();
        // A store without a deployments folder yields an empty list; only direct subfolders are
        // listed, one per solution.
        Folder deployments = new FolderReference(osRef, CEConstants.SOLUTION_DEPLOYMENTS_FOLDER_PATH).fetchOptionalCEObject();
        if (deployments != null)
        {
            for (Iterator<?> it = deployments.get_SubFolders().iterator(); it.hasNext();)
            {
                folders.add((Folder) it.next());
            }
        }
        return folders;
    }

    /**
     * @return the deployment folders of the object store whose solutions have an initiated activity
     */
    public static List<SolutionDeploymentFolder> findInitiatedDeployments(ObjectStoreReference osRef)
    {
        List<SolutionDeploymentFolder> found = new ArrayList<SolutionDeploymentFolder>();
        for (Folder folder : deploymentFolders(osRef))
        {
            for (ActivityType type : ActivityType.values())
            {
                // Unlike checkActiveActivity this ignores the keep-alive time, so stale initiated
                // states are found too; the break adds each folder once even when several of its
                // activities are initiated.
                if (state(folder.getProperties(), type) == SolutionDeploymentStatus.INITIATED)
                {
                    found.add(new SolutionDeploymentFolder(osRef, folder.get_FolderName()));
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Carries the initiated activities through, one after the other, and records their outcome and logs.
     */
    public final class ActivitiesManager
    {
        /**
         * The one folder object is shared by all methods; the synchronized ones hold the manager's
         * lock, so their property writes and saves on it do not interleave.
         */
        private final Folder folder;
        /**
         * Activities not yet ended, in the order given to initiateActivities; the head is the
         * current one.
         */
        private final LinkedList<ActivityType> pending;
        private final boolean newDeployment;

        private ActivitiesManager(Folder folder, ActivityType[] types, boolean newDeployment)
        {
            this.folder = folder;
            // Copied into its own list, so removals never touch the caller's array.
            this.pending = new LinkedList<ActivityType>(Arrays.asList(types));
            this.newDeployment = newDeployment;
        }

        /**
         * @return the activity to carry out now, or null when all are done
         */
        public synchronized ActivityType getCurrentActivityType()
        {
            // peek gives null on an empty list, which tells callers that every activity has ended.
            return pending.peek();
        }

        public boolean isNewDeployment()
        {
            return newDeployment;
        }

        public FolderReference getDeploymentFolderReference()
        {
            return new FolderReference(folder);
        }

        public synchronized SolutionConfiguration getSolutionConfiguration()
        {
            return new SolutionConfiguration(folder.getProperties());
        }

        public synchronized int getDeploymentSequenceNumber()
        {
            Integer n = folder.getProperties().isPropertyPresent(CEConstants.DEPLOYMENT_SEQUENCE_NUMBER_PROPERTY_NAME)
                    ? folder.getProperties().getInteger32Value(CEConstants.DEPLOYMENT_SEQUENCE_NUMBER_PROPERTY_NAME) : null;
            // An absent or null sequence number reads as 0; initiateActivities treats that same
            // absence as a new deployment.
            return n == null ? 0 : n.intValue();
        }

        public synchronized void setDeploymentSequenceNumber(int number)
        {
            // Saved at once, so a later initiateActivities no longer reports a new deployment.
            folder.getProperties().putValue(CEConstants.DEPLOYMENT_SEQUENCE_NUMBER_PROPERTY_NAME, Integer.valueOf(number));
            folder.save(RefreshMode.REFRESH);
        }

        /**
         * Writes the configuration to the folder, which also keeps the activity alive.
         */
        public synchronized void update(SolutionConfiguration config)
        {
            // Nothing is saved here; the save in keepAlive stores the configuration together with
            // the new time.
            config.updateEngineObjectProperties(folder.getProperties());
            keepAlive();
        }

        public synchronized void keepAlive()
        {
            // Must be called again within ACTIVE_TIMEOUT_MILLIS of the last stamp, or
            // checkActiveActivity no longer sees the activities as going on.
            folder.getProperties().putValue(CEConstants.DEPLOYMENT_STATE_TIME_PROPERTY_NAME, new Date());
            folder.save(RefreshMode.REFRESH);
        }

        public synchronized void refresh()
        {
            // Reloads the folder from the object store, to pick up changes saved through other
            // objects.
            folder.refresh();
        }

        public void complete(SolutionConfiguration config, TemporaryLogFilePairWriter logs)
        {
            // Only deployment outcomes carry a configuration; the security and audit outcomes pass
            // null, which leaves the configuration properties as they are.
            end(ActivityType.DEPLOYMENT, config, CEConstants.DEPLOYMENT_STATE_COMPLETED, logs);
        }

        public void completeWithWarnings(SolutionConfiguration config, TemporaryLogFilePairWriter logs)
        {
            end(ActivityType.DEPLOYMENT, config, CEConstants.DEPLOYMENT_STATE_COMPLETED_WITH_WARNINGS, logs);
        }

        public void fail(SolutionConfiguration config, TemporaryLogFilePairWriter logs)
        {
            end(ActivityType.DEPLOYMENT, config, CEConstants.DEPLOYMENT_STATE_FAILED, logs);
        }

        public void completeSecurityConfiguration(TemporaryLogFilePairWriter logs)
        {
            end(ActivityType.SECURITY_CONFIGURATION, null, CEConstants.DEPLOYMENT_STATE_COMPLETED, logs);
        }

        public void completeSecurityConfigurationWithWarnings(TemporaryLogFilePairWriter logs)
        {
            end(ActivityType.SECURITY_CONFIGURATION, null, CEConstants.DEPLOYMENT_STATE_COMPLETED_WITH_WARNINGS, logs);
        }

        public void failSecurityConfiguration(TemporaryLogFilePairWriter logs)
        {
            end(ActivityType.SECURITY_CONFIGURATION, null, CEConstants.DEPLOYMENT_STATE_FAILED, logs);
        }

        public void completeAuditConfiguration(TemporaryLogFilePairWriter logs)
        {
            end(ActivityType.AUDIT_CONFIGURATION, null, CEConstants.DEPLOYMENT_STATE_COMPLETED, logs);
        }

        public void completeAuditConfigurationWithWarnings(TemporaryLogFilePairWriter logs)
        {
            end(ActivityType.AUDIT_CONFIGURATION, null, CEConstants.DEPLOYMENT_STATE_COMPLETED_WITH_WARNINGS, logs);
        }

        public void failAuditConfiguration(TemporaryLogFilePairWriter logs)
        {
            end(ActivityType.AUDIT_CONFIGURATION, null, CEConstants.DEPLOYMENT_STATE_FAILED, logs);
        }

        /**
         * Records the outcome and logs of an activity; the next activity becomes current.
         */
        private synchronized void end(ActivityType type, SolutionConfiguration config, int state, TemporaryLogFilePairWriter logs)
        {
            // the logs are stored first, so that whoever sees the activity ended finds its logs
            if (logs != null)
            {
                storeLog(type.detailLogName, logs, true);
                storeLog(type.errorLogName, logs, false);
            }
            if (config != null)
            {
                config.updateEngineObjectProperties(folder.getProperties());
            }
            // The configuration and the state reach the object store in this one save. The type
            // then leaves the pending list, so the next one becomes current; ending a type that is
            // not pending still writes its state and leaves the list unchanged.
            folder.getProperties().putValue(type.stateProperty, Integer.valueOf(state));
            folder.save(RefreshMode.REFRESH);
            pending.remove(type);
        }

        private void storeLog(String logName, TemporaryLogFilePairWriter logs, boolean detail)
        {
            // An earlier log found by this name is deleted with its whole version series before
            // the new one is stored.
            Document old = findLog(folder, logName);
            if (old != null)
            {
                old.get_VersionSeries().delete();
                old.get_VersionSeries().save(RefreshMode.REFRESH);
            }
            try
            {
                // The writer gives separate streams for the detail and the error log; the flag
                // picks which one.
                InputStream content = detail ? logs.openDetailLog() : logs.openErrorLog();
                try
                {
                    Document doc = Factory.Document.createInstance(folder.getObjectStore(), CEConstants.DOCUMENT_CLASS_NAME);
                    doc.getProperties().putValue(CEConstants.DOCUMENT_TITLE_PROPERTY_NAME, logName);
                    ContentTransfer ct = Factory.ContentTransfer.createInstance();
                    ct.setCaptureSource(content);
                    ct.set_RetrievalName(logName + ".log");
                    ct.set_ContentType("text/plain");
                    ContentElementList elements = Factory.ContentElement.createList();
                    elements.add(ct);
                    doc.set_ContentElements(elements);
                    doc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
                    doc.save(RefreshMode.REFRESH);
                    // AUTO_UNIQUE lets the containment name be made unique if it clashes, and the
                    // log does not define the folder's security.
                    folder.file(doc, AutoUniqueName.AUTO_UNIQUE, logName, DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE)
                            .save(RefreshMode.NO_REFRESH);
                }
                finally
                {
                    // Closed in finally, whether the document was stored or creating it failed.
                    content.close();
                }
            }
            catch (IOException e)
            {
                // Only an IOException from opening or closing the stream is wrapped; other
                // exceptions are not caught here.
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", e);
            }
        }
    }
}
