// Stand-in for the workflow engine client API (filenet.vw.api): a work object of the in-memory engine.
package filenet.vw.api;

/**
 * A work object: its field values, and deleting it.
 */
public class VWWorkObject {

    private final InMemoryEngine.Work work;

    VWWorkObject(InMemoryEngine.Work work) {
        this.work = work;
    }

    /** A field; null when the work object has no such field. */
    public VWDataField getDataField(String name) throws VWException {
        return work.fields.containsKey(name) ? new VWDataField(name, work.fields.get(name)) : null;
    }

    /** Takes the work object out of its roster and queue. */
    public void doDelete(boolean save, boolean unlock) throws VWException {
        work.region.end(work, 200);
    }
}
