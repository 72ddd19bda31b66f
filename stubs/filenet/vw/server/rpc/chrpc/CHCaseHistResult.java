// Stand-in for the case history client (filenet.vw.server.rpc.chrpc): a row of a case history query.
package filenet.vw.server.rpc.chrpc;

import java.sql.Timestamp;

/**
 * A case history row (an event, or the current state of a task or step), or the token record that
 * ends a page and tells whether more rows follow.
 */
public class CHCaseHistResult {

    String id;
    String type;
    String status;
    String entityId;
    String referenceId;
    String name;
    String userName;
    Timestamp eventTime;
    Timestamp startTime;
    Timestamp endTime;
    long seq;
    CHContent[] properties = new CHContent[0];
    boolean tokenRecord;
    boolean moreData;
    String pagingToken;

    public String getCH_ID() {
        return id;
    }

    public String getCH_TYPE() {
        return type;
    }

    public String getCH_STATUS() {
        return status;
    }

    public String getCH_ENTITY_ID() {
        return entityId;
    }

    public String getCH_REFERENCE_ID() {
        return referenceId;
    }

    public String getCH_NAME() {
        return name;
    }

    public String getCH_USER_NAME() {
        return userName;
    }

    public Timestamp getCH_EVENT_TIME() {
        return eventTime;
    }

    public Timestamp getCH_START_TIME() {
        return startTime;
    }

    public Timestamp getCH_END_TIME() {
        return endTime;
    }

    public long getCH_SEQ() {
        return seq;
    }

    public CHContent[] getProperties() {
        return properties;
    }

    public boolean isTokenRecord() {
        return tokenRecord;
    }

    public boolean getMoreData() {
        return moreData;
    }

    public String getPagingToken() {
        return pagingToken;
    }
}
