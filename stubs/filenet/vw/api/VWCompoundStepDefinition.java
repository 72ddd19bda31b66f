// Stand-in for the workflow engine client API (filenet.vw.api): a system step made of instructions.
package filenet.vw.api;

/**
 * A compound step: a list of instructions the engine runs itself.
 */
public class VWCompoundStepDefinition extends VWMapNode {

    static final String INSTRUCTION = "Instruction";

    public VWInstructionDefinition[] getInstructions() throws VWException {
        return array(INSTRUCTION, VWInstructionDefinition.class);
    }
}
