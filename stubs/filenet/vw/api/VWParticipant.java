// Stand-in for the workflow engine client API (filenet.vw.api): a user or group taking part in workflows.
package filenet.vw.api;

import java.io.Serializable;

/**
 * A participant, known by its name. Its user id is the one the in-memory engine gives that name; an
 * empty name has the id -1. The engine keeps no directory, so it knows no groups.
 */
public class VWParticipant implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public VWParticipant(String name) {
        this.name = name;
    }

    public String getParticipantName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getDistinguishedName() {
        return name == null || name.indexOf('=') >= 0 ? name : "cn=" + name + "," + new VWSecurityDomain().getDomainName();
    }

    public String getDomainName() {
        return new VWSecurityDomain().toString();
    }

    public long getUserId() {
        return InMemoryEngine.userId(name);
    }

    public boolean isGroup() {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof VWParticipant && String.valueOf(name).equalsIgnoreCase(String.valueOf(((VWParticipant) other).name));
    }

    @Override
    public int hashCode() {
        return String.valueOf(name).toLowerCase().hashCode();
    }
}
