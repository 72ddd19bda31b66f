// Stand-in for the workflow engine client API (filenet.vw.api): the result of a roster query.
package filenet.vw.api;

import java.util.List;

/**
 * The results of a roster query, taken when it was created.
 */
public class VWRosterQuery extends QueryResults<Object> {

    VWRosterQuery(List<Object> results) {
        super(results);
    }
}
