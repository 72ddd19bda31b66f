// Stand-in for the workflow engine client API (filenet.vw.api): the result of an event log query.
package filenet.vw.api;

import java.util.List;

/**
 * The results of an event log query, taken when it was created.
 */
public class VWLogQuery extends QueryResults<VWLogElement> {

    VWLogQuery(List<VWLogElement> results) {
        super(results);
    }
}
