// Stand-in for the workflow engine client API (filenet.vw.api): an instruction that invokes a web service.
package filenet.vw.api;

/**
 * An invoke instruction: message expressions and incoming and outgoing parameters.
 */
public class VWInvokeInstruction extends VWInstructionDefinition {

    static final String OUTGOING = "OutgoingParameter";

    public String getInputMsgExpr() {
        return text("InputMsgExpr");
    }

    public void setInputMsgExpr(String expression) throws VWException {
        put("InputMsgExpr", expression);
    }

    public String getOutputMsgExpr() {
        return text("OutputMsgExpr");
    }

    public void setOutputMsgExpr(String expression) throws VWException {
        put("OutputMsgExpr", expression);
    }

    public VWWebServiceParameterDefinition[] getInComingParameterDefinitions() throws VWException {
        return array(PARAMETER, VWWebServiceParameterDefinition.class);
    }

    public VWWebServiceParameterDefinition[] getOutGoingParameterDefinitions() throws VWException {
        return array(OUTGOING, VWWebServiceParameterDefinition.class);
    }
}
