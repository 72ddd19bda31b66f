// Stand-in for the workflow engine client API (filenet.vw.api): a step of a workflow map.
package filenet.vw.api;

/**
 * A step: the queue its work waits in, the step processor (requested interface), the operation of a
 * component queue's step, deadline and reminder expressions, assignments made before and after it,
 * and its parameters.
 */
public class VWStepDefinition extends VWMapNode {

    static final String PARAMETER = "Parameter";

    public String getQueueName() {
        return text("QueueName");
    }

    public void setQueueName(String queueName) throws VWException {
        put("QueueName", queueName);
    }

    public String getRequestedInterface() {
        return text("RequestedInterface");
    }

    public void setRequestedInterface(String requestedInterface) throws VWException {
        put("RequestedInterface", requestedInterface);
    }

    public String getOperationName() {
        return text("OperationName");
    }

    public String getDeadlineExpr() {
        return text("DeadlineExpr");
    }

    public void setDeadlineExpr(String expression) throws VWException {
        put("DeadlineExpr", expression);
    }

    public String getReminderExpr() {
        return text("ReminderExpr");
    }

    public void setReminderExpr(String expression) throws VWException {
        put("ReminderExpr", expression);
    }

    public String[][] getPreAssignments() {
        return (String[][]) get("PreAssignments");
    }

    public void setPreAssignments(String[][] assignments) throws VWException {
        put("PreAssignments", assignments);
    }

    public String[][] getPostAssignments() {
        return (String[][]) get("PostAssignments");
    }

    public void setPostAssignments(String[][] assignments) throws VWException {
        put("PostAssignments", assignments);
    }

    public VWParameterDefinition[] getParameterDefinitions() throws VWException {
        return array(PARAMETER, VWParameterDefinition.class);
    }
}
