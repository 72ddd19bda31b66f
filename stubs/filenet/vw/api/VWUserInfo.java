// Stand-in for the workflow engine client API (filenet.vw.api): what the engine knows of a user.
package filenet.vw.api;

/**
 * A user of the engine: name, participant and e-mail address (the in-memory engine keeps none).
 */
public class VWUserInfo {

    private final VWParticipant participant;

    VWUserInfo(String name) {
        this.participant = new VWParticipant(name);
    }

    public String getName() {
        return participant.getParticipantName();
    }

    public VWParticipant getNamePx() {
        return participant;
    }

    public String getEMailAddress() {
        return null;
    }
}
