// Stand-in for the workflow engine client API (filenet.vw.api): a route between two steps of a map.
package filenet.vw.api;

/**
 * A route: the id of the step it leads to and the condition under which it is taken (none: always).
 */
public class VWRouteDefinition extends DefinitionNode {

    int getTargetId() {
        return number("To", -1);
    }

    public String getCondition() {
        return text("Condition");
    }

    public void setCondition(String condition) throws VWException {
        put("Condition", condition);
    }
}
