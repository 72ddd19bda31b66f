// Stand-in for the workflow engine client API (filenet.vw.api): a role as a session fetches it.
package filenet.vw.api;

/**
 * A role of an application space with its participants.
 */
public class VWRole {

    private final VWRoleDefinition definition;

    VWRole(VWRoleDefinition definition) {
        this.definition = definition;
    }

    public String getName() {
        return definition.getName();
    }

    public String getAuthoredName() {
        return definition.getName();
    }

    public String getDescription() {
        return definition.getDescription();
    }

    public VWAttributeInfo getAttributeInfo() {
        return definition.getAttributeInfo();
    }

    /** The participants; null when the role has none. */
    public VWParticipant[] getParticipants() throws VWException {
        VWParticipant[] participants = definition.fetchRoleParticipants();
        return participants == null || participants.length == 0 ? null : participants;
    }
}
