// Stand-in for the workflow engine client API (filenet.vw.api): a roster entry.
package filenet.vw.api;

/**
 * A roster entry of a work object.
 */
public class VWRosterElement {

    private final InMemoryEngine.Work work;

    VWRosterElement(InMemoryEngine.Work work) {
        this.work = work;
    }

    public String getWorkflowNumber() throws VWException {
        return (String) work.fields.get("F_WorkFlowNumber");
    }
}
