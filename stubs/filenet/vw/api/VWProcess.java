// Stand-in for the workflow engine client API (filenet.vw.api): a running workflow (the work objects of one workflow number).
package filenet.vw.api;

import com.filenet.api.constants.LifecycleChangeFlags;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Factory;
import com.filenet.api.util.Id;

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

    /**
     * Terminates the workflow: its work objects leave the roster and queues, and the task it works for
     * (F_CaseTask, in the object store of its region) fails, aborted, unless it failed already.
     */
    public void delete() throws VWException {
        for (InMemoryEngine.Work work : works) {
            work.region.end(work, 165);
            Object taskId = work.fields.get("F_CaseTask");
            if (taskId != null && work.region.objectStoreName != null && !taskId.toString().equals("{00000000-0000-0000-0000-000000000000}")) {
                CmTask task = Factory.CmTask.fetchInstance(Factory.ObjectStore.fetchInstance(Factory.Domain.getInstance(
                    Factory.Connection.getConnection(null), null), work.region.objectStoreName, null), new Id(taskId.toString()), null);
                if (task.get_TaskState() != TaskState.FAILED) {
                    task.getProperties().putValue("CmAcmDisabledState", 3);
                    task.set_LastFailureReason("Terminated the workflow of the task.");
                    task.changeState(LifecycleChangeFlags.SET_EXCEPTION);
                    task.save(RefreshMode.REFRESH);
                }
            }
        }
    }
}
