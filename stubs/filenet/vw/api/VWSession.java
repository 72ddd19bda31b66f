// Stand-in for the workflow engine client API (filenet.vw.api): a logged-on session with an isolated region of the in-memory engine.
package filenet.vw.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A session: logon binds it to the region of a connection point (see {@link InMemoryEngine});
 * through it the callers read and commit the configuration, fetch workflows, rosters, queues,
 * processes, event logs, roles and users, and launch workflows.
 */
public class VWSession {

    private String bootstrapCEURI;
    private int defaultWebApplication;
    private InMemoryEngine.Region region;

    public void setBootstrapCEURI(String uri) {
        this.bootstrapCEURI = uri;
    }

    public void setDefaultWebApplication(int webApplication) {
        this.defaultWebApplication = webApplication;
    }

    /**
     * This stub authenticates nobody: logon only binds the session to the region of the connection
     * point, whereas the engine logs the caller on with their credentials.
     */
    public void logon(String connectionPoint) throws VWException {
        this.region = InMemoryEngine.region(connectionPoint);
    }

    public void logoff() throws VWException {
        this.region = null;
    }

    InMemoryEngine.Region region() throws VWException {
        if (region == null)
            throw new VWException("vw.api.notLoggedOn", "The session is not logged on (bootstrap URI {0}, web application {1}).",
                bootstrapCEURI, defaultWebApplication);
        return region;
    }

    public String getConnectionPointName() throws VWException {
        return region().connectionPoint;
    }

    public int getIsolatedRegion() throws VWException {
        return region().number;
    }

    /**
     * Once logged on, this always gives true here, since region() throws when the session is not
     * logged on; the engine reports whether the region has been initialized.
     */
    public boolean isRegionInitialized() throws VWException {
        return region() != null;
    }

    public VWGuid getObjectStoreId() throws VWException {
        return region().objectStoreId;
    }

    public String getObjectStoreSymbolicName() throws VWException {
        return region().objectStoreName;
    }

    public VWSystemConfiguration fetchSystemConfiguration() throws VWException {
        return region().configuration();
    }

    public String[] getRosterNames() throws VWException {
        List<String> names = new ArrayList<String>();
        for (DefinitionNode roster : region().committed().all(VWSystemConfiguration.ROSTER))
            names.add(roster.getName());
        return names.toArray(new String[0]);
    }

    public VWRoster getRoster(String name) throws VWException {
        VWRosterDefinition definition = region().committed().getRosterDefinition(name);
        if (definition == null)
            throw new VWException("vw.api.noRoster", "The roster {0} is not defined.", name);
        return new VWRoster(region(), definition);
    }

    /** A queue; NAME(0) is the view of a user-centric queue that shows the work of all users. */
    public VWQueue getQueue(String name) throws VWException {
        String base = name != null && name.endsWith("(0)") ? name.substring(0, name.length() - 3) : name;
        VWQueueDefinition definition = region().committed().getQueueDefinition(base);
        if (definition == null)
            throw new VWException("vw.api.noQueue", "The queue {0} is not defined.", name);
        return new VWQueue(region(), definition, name);
    }

    /**
     * The flattened flag is ignored in this stub, while the engine uses it to choose a flattened
     * definition.
     */
    public VWWorkflowDefinition fetchWorkflowDefinition(int version, String name, boolean flattened) throws VWException {
        return region().workflow(name, version).copy();
    }

    /** The work objects of a workflow (by workflow number). */
    public VWProcess fetchProcess(String rosterName, String workflowNumber) throws VWException {
        List<InMemoryEngine.Work> works = region().process(workflowNumber);
        if (works.isEmpty())
            throw new VWException("vw.api.noProcess", "No workflow {0} is running.", workflowNumber);
        return new VWProcess(works, works.get(0).definition);
    }

    public VWLog fetchEventLog(String name) throws VWException {
        if (region().committed().getLogDefinition(name) == null)
            throw new VWException("vw.api.noLog", "The event log {0} is not defined.", name);
        return new VWLog(region(), name);
    }

    /**
     * Validates a workflow definition against the region's configuration and, when it has no
     * errors, keeps it as the next version of its workflow.
     */
    public VWTransferResult transfer(VWWorkflowDefinition definition) throws VWException {
        List<String> errors = new ArrayList<String>();
        for (VWValidationError error : definition.validate(this, region().committed(), null))
            if (error.getLevel() == 1)
                errors.add(error.getName() + ": " + error.getMessage());
        if (!errors.isEmpty())
            return new VWTransferResult(errors.toArray(new String[0]), null);
        return new VWTransferResult(new String[0], region().transfer(definition));
    }

    /** Validates and transfers a workflow definition, then launches it with the given field values. */
    public VWDynamicLaunchResult launchDynamicWorkflow(VWWorkflowDefinition definition, String label, boolean flag,
            String[] fieldNames, Object[] fieldValues) throws VWException {
        List<String> errors = new ArrayList<String>();
        for (VWValidationError error : definition.validate(this, region().committed(), null))
            if (error.getLevel() == 1)
                errors.add(error.getName() + ": " + error.getMessage());
        if (!errors.isEmpty())
            return new VWDynamicLaunchResult(errors.toArray(new String[0]), null, null);
        String version = region().transfer(definition);
        InMemoryEngine.Work work = new InMemoryEngine.Work(region(), region().workflow(definition.getName(), -1), null);
        for (int i = 0; fieldNames != null && i < fieldNames.length; i++)
            work.fields.put(fieldNames[i], fieldValues[i]);
        region().launch(work);
        return new VWDynamicLaunchResult(new String[0], version, work.number);
    }

    public String[] fetchAppSpaceNames(boolean flag) throws VWException {
        List<String> names = new ArrayList<String>();
        for (DefinitionNode appSpace : region().committed().all(VWSystemConfiguration.APP_SPACE))
            names.add(appSpace.getName());
        return names.toArray(new String[0]);
    }

    private VWRoleDefinition roleDefinition(String appSpaceName, String roleName) throws VWException {
        VWApplicationSpaceDefinition appSpace = region().committed().getApplicationSpaceDefinition(appSpaceName);
        VWRoleDefinition role = appSpace == null ? null : appSpace.getRoleDefinition(roleName);
        if (role == null)
            throw new VWException("vw.api.noRole", "The role {0} is not defined in the application space {1}.", roleName, appSpaceName);
        return role;
    }

    /**
     * The names of the roles of an application space, null when it has none; filter 4 keeps the roles
     * that the current user takes part in, any other filter keeps all.
     */
    public String[] fetchRoleNames(String appSpaceName, int filter) throws VWException {
        VWApplicationSpaceDefinition appSpace = region().committed().getApplicationSpaceDefinition(appSpaceName);
        VWRoleDefinition[] roles = appSpace == null ? null : appSpace.getRoleDefinitions();
        if (roles == null || roles.length == 0)
            return null;
        List<String> names = new ArrayList<String>();
        VWParticipant user = new VWParticipant(InMemoryEngine.currentUser());
        for (VWRoleDefinition role : roles) {
            VWParticipant[] participants = role.fetchRoleParticipants();
            if (filter != 4 || participants != null && java.util.Arrays.asList(participants).contains(user))
                names.add(role.getName());
        }
        return names.toArray(new String[0]);
    }

    public VWRole fetchRole(String appSpaceName, String roleName) throws VWException {
        return new VWRole(roleDefinition(appSpaceName, roleName));
    }

    public VWRole fetchRole(String appSpaceName, String roleName, int filter, int flags) throws VWException {
        return fetchRole(appSpaceName, roleName);
    }

    /** The roles of an application space that the filter keeps (see fetchRoleNames); null when it has none. */
    public VWRole[] fetchRoles(String appSpaceName, int filter, int flags) throws VWException {
        String[] names = fetchRoleNames(appSpaceName, filter);
        if (names == null)
            return null;
        VWRole[] roles = new VWRole[names.length];
        for (int i = 0; i < names.length; i++)
            roles[i] = fetchRole(appSpaceName, names[i]);
        return roles;
    }

    public VWParticipant[] fetchRoleMembers(String appSpaceName, String roleName) throws VWException {
        return roleDefinition(appSpaceName, roleName).fetchRoleParticipants();
    }

    /**
     * This stub knows a single domain, named by a system property; the engine lists the security
     * domains it is configured with.
     */
    public VWSecurityDomain[] fetchSecurityDomains() throws VWException {
        return new VWSecurityDomain[] { new VWSecurityDomain() };
    }

    public VWUserInfo fetchCurrentUserInfo() throws VWException {
        return new VWUserInfo(InMemoryEngine.currentUser());
    }

    /**
     * Any name gives a user info here without a directory lookup, unlike the engine, which looks
     * the user up.
     */
    public VWUserInfo fetchUserInfo(String name) throws VWException {
        return new VWUserInfo(name);
    }

    public VWUserInfo[] fetchUserInfoList(String[] names) throws VWException {
        VWUserInfo[] infos = new VWUserInfo[names.length];
        for (int i = 0; i < names.length; i++)
            infos[i] = names[i] == null ? null : new VWUserInfo(names[i]);
        return infos;
    }

    public String convertIdToUserName(int id) throws VWException {
        return InMemoryEngine.userName(id);
    }
}
