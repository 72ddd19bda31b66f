// Stand-in for the workflow engine client API (filenet.vw.api): an application space (the roles of a solution).
package filenet.vw.api;

/**
 * An application space: its roles and who may change it.
 */
public class VWApplicationSpaceDefinition extends DefinitionNode {

    static final String ROLE = "Role";

    public VWRoleDefinition createRoleDefinition(String name) throws VWException {
        VWRoleDefinition role = new VWRoleDefinition();
        role.setName(name);
        return add(ROLE, role);
    }

    public VWRoleDefinition getRoleDefinition(String name) throws VWException {
        return (VWRoleDefinition) find(ROLE, name);
    }

    public VWRoleDefinition[] getRoleDefinitions() throws VWException {
        return array(ROLE, VWRoleDefinition.class);
    }

    public VWParticipant[] getWriteSecurityPx() {
        return (VWParticipant[]) get("WriteSecurityPx");
    }

    public void setWriteSecurityPx(VWParticipant[] participants) {
        put("WriteSecurityPx", participants);
    }
}
