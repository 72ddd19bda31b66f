// Stand-in for the case history client (filenet.vw.server.rpc.chrpc): the conditions of a case history query.
package filenet.vw.server.rpc.chrpc;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * A case history query: the store, the case, the object ids (events, tasks or steps), the event
 * and current object types (1 case, 2 task, 3 compound task, 4 step, 5 case comment, 6 document
 * comment, 7 step comment, 8 document, 9 document filing), the time window, the page size and the
 * paging token of a previous page.
 */
public class CHQueryProperties {

    final String storeName;
    String caseId;
    final List<String> objectIds = new ArrayList<String>();
    final List<Integer> eventTypes = new ArrayList<Integer>();
    final List<Integer> currentObjectTypes = new ArrayList<Integer>();
    Timestamp startTime;
    Timestamp endTime;
    int maxRowCount;
    String pagingToken;
    boolean eventsForward = true;

    public CHQueryProperties(String storeName) {
        this.storeName = storeName;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public void setObjId(String objectId) {
        objectIds.add(objectId);
    }

    public void setType_event(int type) {
        eventTypes.add(type);
    }

    public void setType_currentobject(int type) {
        currentObjectTypes.add(type);
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }

    public void setMaxRowCount(int maxRowCount) {
        this.maxRowCount = maxRowCount;
    }

    public void setPagingToken(String pagingToken) {
        this.pagingToken = pagingToken;
    }

    public void setEventsForward(Boolean forward) {
        this.eventsForward = forward == null || forward;
    }
}
