// Stand-in for the workflow engine client API (filenet.vw.api): what roster, queue and log queries share.
package filenet.vw.api;

import java.util.Iterator;
import java.util.List;

/**
 * The results of a query, taken when it was created, handed out one by one.
 */
public class QueryResults<T> {

    private final Iterator<T> results;

    QueryResults(List<T> results) {
        this.results = results.iterator();
    }

    public boolean hasNext() throws VWException {
        return results.hasNext();
    }

    public T next() throws VWException {
        return results.next();
    }
}
