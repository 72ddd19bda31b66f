// Stand-in for the workflow engine client API (filenet.vw.api): an instruction that waits for a web service message.
package filenet.vw.api;

/**
 * A receive instruction: correlation and timeout expressions and its parameters.
 */
public class VWReceiveInstruction extends VWInstructionDefinition {

    public String getCorrelationValueExpression() {
        return text("CorrelationValueExpression");
    }

    public void setCorrelationValueExpression(String expression) throws VWException {
        put("CorrelationValueExpression", expression);
    }

    public String getTimeoutExpr() {
        return text("TimeoutExpr");
    }

    public void setTimeoutExpr(String expression) throws VWException {
        put("TimeoutExpr", expression);
    }

    public VWWebServiceParameterDefinition[] getParameterDefinitions() throws VWException {
        return array(PARAMETER, VWWebServiceParameterDefinition.class);
    }
}
