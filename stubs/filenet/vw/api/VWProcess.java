// Stand-in for the workflow engine client API (filenet.vw.api): a running workflow (the work objects of one workflow number).
package filenet.vw.api;

import java.util.Iterator;
import java.util.List;

/**
 * A running workflow: its definition and its work objects, which can be walked through; deleting it
 * ends them all.
 */
public class VWProcess {

    private final List<InMemoryEngine.Work> works;
    private final Iterator<InMemoryEngine.Work> iterator;
    private final VWWorkflowDefinition definition;

    VWProcess(List<InMemoryEngine.Work> works, VWWorkflowDefinition definition) {
        this.works = works;
        this.iterator = works.iterator();
        this.definition = definition;
    }

    /** The definition of the workflow, as transferred. */
    public VWWorkflowDefinition fetchWorkflowDefinition(boolean flattened) throws VWException {
        return definition.copy();
    }

    public boolean hasNext() throws VWException {
        return iterator.hasNext();
    }

    public VWWorkObject next() throws VWException {
        return new VWWorkObject(iterator.next());
    }

    /** Terminates the workflow: its work objects leave the roster and queues. */
    public void delete() throws VWException {
        for (InMemoryEngine.Work work : works)
            work.region.end(work, 165);
    }
}
