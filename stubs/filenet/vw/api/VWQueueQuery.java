// Stand-in for the workflow engine client API (filenet.vw.api): the result of a queue query.
package filenet.vw.api;

import java.util.List;

/**
 * The results of a queue query, taken when it was created.
 */
public class VWQueueQuery extends QueryResults<Object> {

    VWQueueQuery(List<Object> results) {
        super(results);
    }
}
