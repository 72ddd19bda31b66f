// Stand-in for the workflow engine client API (filenet.vw.api): the result of an event log query.
package filenet.vw.api;

import java.util.Iterator;
import java.util.List;

/**
 * The event log entries a query found, taken when it was started.
 */
public class VWLogQuery {

    private final Iterator<VWLogElement> results;

    VWLogQuery(List<VWLogElement> results) {
        this.results = results.iterator();
    }

    public boolean hasNext() throws VWException {
        return results.hasNext();
    }

    public VWLogElement next() throws VWException {
        return results.next();
    }
}
