// Stand-in for the workflow engine client API (filenet.vw.api): an instruction with plain parameters.
package filenet.vw.api;

/**
 * An instruction with a list of parameter expressions.
 */
public class VWSimpleInstruction extends VWInstructionDefinition {

    public String[] getParams() {
        return (String[]) get("Params");
    }

    public void setParams(String[] params) throws VWException {
        put("Params", params);
    }
}
