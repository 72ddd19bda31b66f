// Stand-in for the workflow engine client API (filenet.vw.api): an instruction of a compound step.
package filenet.vw.api;

/**
 * An instruction of a compound step; the subclasses hold what each kind takes.
 */
public class VWInstructionDefinition extends DefinitionNode {

    static final String PARAMETER = "Parameter";
}
