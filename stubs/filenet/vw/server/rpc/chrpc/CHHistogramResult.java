// Stand-in for the case history client (filenet.vw.server.rpc.chrpc): the event histogram of a case.
package filenet.vw.server.rpc.chrpc;

import java.sql.Timestamp;

/**
 * The events of a case counted in bins of equal width from its first event on.
 */
public class CHHistogramResult {

    String name;
    String status;
    Timestamp firstEventTime;
    Timestamp endTime;
    long binWidth;
    int[] bins;

    public String getCH_NAME() {
        return name;
    }

    public String getCH_STATUS() {
        return status;
    }

    public Timestamp getCH_FIRST_EVENT_TIME() {
        return firstEventTime;
    }

    public Timestamp getCH_END_TIME() {
        return endTime;
    }

    public Long getCH_BIN_WIDTH() {
        return binWidth;
    }

    public int[] getCH_BIN_ALL() {
        return bins;
    }
}
