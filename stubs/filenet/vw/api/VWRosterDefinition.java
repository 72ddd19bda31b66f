// Stand-in for the workflow engine client API (filenet.vw.api): the definition of a roster.
package filenet.vw.api;

/**
 * A roster: the list of the workflows of some work classes, with fields, indexes and security.
 */
public class VWRosterDefinition extends ExposedFieldsNode {

    public String getCreateSecurity() {
        return text("CreateSecurity");
    }

    public void setCreateSecurity(String createSecurity) {
        put("CreateSecurity", createSecurity);
    }

    public VWParticipant[] getCreateSecurityPx() {
        return (VWParticipant[]) get("CreateSecurityPx");
    }

    public void setCreateSecurityPx(VWParticipant[] participants) {
        put("CreateSecurityPx", participants);
    }
}
