// Stand-in for the workflow engine client API (filenet.vw.api): a roster (all running work of some workflows).
package filenet.vw.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A roster of a region: the work objects whose workflows name it.
 */
public class VWRoster {

    private final InMemoryEngine.Region region;
    private final VWRosterDefinition definition;

    VWRoster(InMemoryEngine.Region region, VWRosterDefinition definition) {
        this.region = region;
        this.definition = definition;
    }

    /**
     * The work objects whose index fields lie between the minimum and maximum values and that
     * match the filter; fetch type 4 gives roster elements, any other work objects.
     */
    public VWRosterQuery createQuery(String index, Object[] min, Object[] max, int flags, String filter,
            Object[] substitutions, int fetchType) throws VWException {
        QueryFilter queryFilter = new QueryFilter(filter, substitutions);
        String[] indexFields = VWQueue.indexFields(definition, index);
        List<Object> result = new ArrayList<Object>();
        synchronized (region) {
            for (InMemoryEngine.Work work : region.allWork())
                if (work.rosterName().equalsIgnoreCase(definition.getName()) && QueryFilter.inRange(work.fields, indexFields, min, max)
                    && queryFilter.matches(work.fields))
                    result.add(fetchType == 4 ? new VWRosterElement(work) : new VWWorkObject(work));
        }
        return new VWRosterQuery(result);
    }
}
