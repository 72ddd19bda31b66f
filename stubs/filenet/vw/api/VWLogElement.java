// Stand-in for the workflow engine client API (filenet.vw.api): an event log entry.
package filenet.vw.api;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * An event log entry: event type (130 launched, 165 terminated, 200 deleted, 350 locked, 352
 * queued at a step, 360 dispatched, 380 saved and unlocked, 390 aborted), time, step (work order
 * id), selected response and the fields of the work object at that time (F_WobNum,
 * F_WorkFlowNumber, F_StepName, F_Subject, F_CaseFolder, F_CaseTask, F_UserId, F_BoundUserId, ...).
 */
public class VWLogElement {

    final String logName;
    final Map<String, Object> fields = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private final int eventType;
    private final int workOrderId;
    private final String selectedResponse;
    private final Date timeStamp = new Date();

    VWLogElement(String logName, int eventType, int workOrderId, String selectedResponse) {
        this.logName = logName;
        this.eventType = eventType;
        this.workOrderId = workOrderId;
        this.selectedResponse = selectedResponse;
    }

    /** A field of the entry; null when it has no such field. */
    public VWDataField getDataField(String name) throws VWException {
        return fields.get(name) == null ? null : new VWDataField(name, fields.get(name));
    }

    public int getEventType() {
        return eventType;
    }

    public int getWorkOrderId() {
        return workOrderId;
    }

    public String getSelectedResponse() {
        return selectedResponse;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }
}
