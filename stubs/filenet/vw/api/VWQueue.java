// Stand-in for the workflow engine client API (filenet.vw.api): a work queue.
package filenet.vw.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A queue of a region: the work objects waiting at steps that name it. A user-centric queue
 * (type 2) shows the caller only the work bound to them, unless it is asked for as NAME(0).
 */
public class VWQueue {

    private final InMemoryEngine.Region region;
    private final VWQueueDefinition definition;
    private final String name;

    VWQueue(InMemoryEngine.Region region, VWQueueDefinition definition, String name) {
        this.region = region;
        this.definition = definition;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getQueueType() throws VWException {
        return definition.getQueueType();
    }

    static String[] indexFields(ExposedFieldsNode definition, String index) throws VWException {
        if (index == null || index.length() == 0)
            return null;
        VWIndexDefinition defined = definition.getIndex(index);
        return defined != null ? defined.getFieldNames() : new String[] { index };
    }

    /**
     * The work objects in this queue whose index fields lie between the minimum and maximum values
     * and that match the filter; fetch type 5 gives step elements, any other work objects.
     */
    public VWQueueQuery createQuery(String index, Object[] min, Object[] max, int flags, String filter,
            Object[] substitutions, int fetchType) throws VWException {
        QueryFilter queryFilter = new QueryFilter(filter, substitutions);
        String[] indexFields = indexFields(definition, index);
        boolean userCentric = definition.getQueueType() == 2 && !name.endsWith("(0)");
        Integer me = InMemoryEngine.userId(InMemoryEngine.currentUser());
        List<Object> result = new ArrayList<Object>();
        synchronized (region) {
            for (InMemoryEngine.Work work : region.allWork())
                if (definition.getName().equalsIgnoreCase(work.queueName) && (!userCentric || me.equals(work.fields.get("F_BoundUser")))
                    && QueryFilter.inRange(work.fields, indexFields, min, max) && queryFilter.matches(work.fields))
                    result.add(fetchType == 5 ? new VWStepElement(work) : new VWWorkObject(work));
        }
        return new VWQueueQuery(result);
    }
}
