// Stand-in for the workflow engine client API (filenet.vw.api): an event a wait-for-event instruction waits for.
package filenet.vw.api;

/**
 * An event: its value expression, the work class it comes from, and the assignments it makes.
 */
public class VWEventDefinition extends DefinitionNode {

    public String getValue() {
        return text("Value");
    }

    public void setValue(String value) throws VWException {
        put("Value", value);
    }

    public String getWorkClassName() {
        return text("WorkClassName");
    }

    public void setWorkClassName(String workClassName) throws VWException {
        put("WorkClassName", workClassName);
    }

    public String[][] getAssignments() {
        return (String[][]) get("Assignments");
    }

    public void setAssignments(String[][] assignments) throws VWException {
        put("Assignments", assignments);
    }
}
