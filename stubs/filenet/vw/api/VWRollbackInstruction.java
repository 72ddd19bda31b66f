// Stand-in for the workflow engine client API (filenet.vw.api): a rollback instruction.
package filenet.vw.api;

/**
 * A rollback instruction: its parameters and what to redo.
 */
public class VWRollbackInstruction extends VWInstructionDefinition {

    public String[] getParams() {
        return (String[]) get("Params");
    }

    public void setParams(String[] params) throws VWException {
        put("Params", params);
    }

    public String getReDo() {
        return text("ReDo");
    }

    public void setReDo(String reDo) throws VWException {
        put("ReDo", reDo);
    }
}
