// Stand-in for the workflow engine client API (filenet.vw.api): an instruction that answers a web service message.
package filenet.vw.api;

/**
 * A reply instruction and its parameters.
 */
public class VWReplyInstruction extends VWInstructionDefinition {

    public VWWebServiceParameterDefinition[] getParameterDefinitions() throws VWException {
        return array(PARAMETER, VWWebServiceParameterDefinition.class);
    }
}
