// Stand-in for the workflow engine client API (filenet.vw.api): the result of a roster query over the in-memory work.
package filenet.vw.api;

import java.util.Iterator;
import java.util.List;

/**
 * The results of a query, taken when it was created.
 */
public class VWRosterQuery {

    private final Iterator<Object> results;

    VWRosterQuery(List<Object> results) {
        this.results = results.iterator();
    }

    public boolean hasNext() throws VWException {
        return results.hasNext();
    }

    public Object next() throws VWException {
        return results.next();
    }
}
