// Stand-in for the workflow engine client API (filenet.vw.api): a role of an application space.
package filenet.vw.api;

/**
 * A role: its participants, home page and work baskets.
 */
public class VWRoleDefinition extends DefinitionNode {

    /**
     * Stores a role's home page, participants and work baskets on the node; the name list is empty
     * when no participants are set.
     */
    static final String WORK_BASKET = "WorkBasket";

    public String getHomePageURL() {
        return text("HomePageURL");
    }

    public void setHomePageURL(String url) {
        put("HomePageURL", url);
    }

    public VWParticipant[] fetchRoleParticipants() throws VWException {
        return (VWParticipant[]) get("Participants");
    }

    public String[] getRoleParticipantNames() throws VWException {
        VWParticipant[] participants = fetchRoleParticipants();
        String[] names = new String[participants == null ? 0 : participants.length];
        for (int i = 0; i < names.length; i++)
            names[i] = participants[i].getParticipantName();
        return names;
    }

    public void setRoleParticipants(VWParticipant[] participants) throws VWException {
        put("Participants", participants);
    }

    public VWWorkBasketDefinition[] getWorkBasketDefinitions() throws VWException {
        return array(WORK_BASKET, VWWorkBasketDefinition.class);
    }

    public void setWorkBasketDefinitions(VWWorkBasketDefinition[] workBaskets) throws VWException {
        replace(WORK_BASKET, workBaskets);
    }
}
