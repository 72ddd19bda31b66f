// Stand-in for the workflow engine client API (filenet.vw.api): an event log of a region.
package filenet.vw.api;

import java.util.ArrayList;
import java.util.List;

/**
 * An event log: the entries the engine wrote for the work of workflows that name it.
 */
public class VWLog {

    private final InMemoryEngine.Region region;
    private final String name;

    VWLog(InMemoryEngine.Region region, String name) {
        this.region = region;
        this.name = name;
    }

    /** The entries whose index fields lie between the minimum and maximum values and that match the filter. */
    public VWLogQuery startQuery(String index, Object[] min, Object[] max, int flags, String filter, Object[] substitutions)
            throws VWException {
        VWLogDefinition definition = region.committed().getLogDefinition(name);
        String[] indexFields = definition == null ? null : VWQueue.indexFields(definition, index);
        QueryFilter queryFilter = new QueryFilter(filter, substitutions);
        List<VWLogElement> result = new ArrayList<VWLogElement>();
        for (VWLogElement element : region.log(name))
            if (QueryFilter.inRange(element.fields, indexFields, min, max) && queryFilter.matches(element.fields))
                result.add(element);
        return new VWLogQuery(result);
    }
}
