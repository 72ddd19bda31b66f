// Stand-in for the case history client (filenet.vw.server.rpc.chrpc): case history queries over the in-memory engine's events.
package filenet.vw.server.rpc.chrpc;

import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.events.ObjectChangeEvent;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.property.Properties;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.util.Id;

import com.ibm.casemgmt.api.constants.CaseState;

import filenet.vw.api.InMemoryEngine;
import filenet.vw.api.VWDataField;
import filenet.vw.api.VWException;
import filenet.vw.api.VWLogElement;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The case history of the in-memory engine: the step events of work objects that belong to a case
 * (F_CaseFolder) as event rows, the work objects as step rows and the tasks (F_CaseTask) they
 * belong to as task rows; and, as a history store OS_EventExportStore exports the events that the
 * object store OS audited, the case's case, comment, document, filing and task events as event rows,
 * and the case's state as the status of its overview.
 * Stores are set up and removed by name. Names are not translated (the engine keeps no localized
 * names).
 */
public class CHSession {

    private static final Set<String> STORES = new HashSet<String>();
    private static final String STORE_SUFFIX = "_EventExportStore";
    /** The classes of audited objects, most specific first: the event type code and name of their rows. */
    private static final String[][] AUDITED = { { "CmAcmCaseFolder", "1", "CaseEvent" }, { "CmAcmCaseComment", "5", "CaseCommentEvent" },
        { "CmAcmVersionSeriesComment", "6", "DocumentCommentEvent" }, { "CmAcmWorkItemComment", "7", "StepCommentEvent" },
        { "CmAcmTaskComment", "10", "TaskCommentEvent" }, { "CmAcmCaseTask", "2", "TaskEvent" }, { "Document", "8", "DocumentEvent" },
        { "ReferentialContainmentRelationship", "9", "DocumentFilingEvent" } };

    private CHSession() {
    }

    public static CHSession getInstance(String user, String password, String uri, Object options) {
        return new CHSession();
    }

    /** Names are not translated, so the locale changes nothing. */
    public void setClientLocale(Locale locale) {
    }

    public String translate(String name, String objectStoreName, int region) {
        return name;
    }

    public boolean isRepositoryEnable(String storeName) {
        synchronized (STORES) {
            return STORES.contains(storeName);
        }
    }

    public void initEventExportStore(CHStoreInitStruct settings, boolean create) throws VWException {
        synchronized (STORES) {
            if (!create && !STORES.contains(settings.storeName))
                throw new VWException("vw.ch.noStore", "The case history store {0} does not exist.", settings.storeName);
            STORES.add(settings.storeName);
        }
    }

    public void updateGCDConfiguration(CHStoreInitStruct settings) throws VWException {
        if (settings.storeName == null)
            throw new VWException("vw.ch.noStore", "No case history store is named.");
    }

    public void removeEventExportStore(CHStoreInitStruct settings) throws VWException {
        synchronized (STORES) {
            STORES.remove(settings.storeName);
        }
    }

    // ---- queries

    public CHCaseHistResult[] userDefinedProperties(CHQueryProperties q) throws VWException {
        List<CHCaseHistResult> rows = new ArrayList<CHCaseHistResult>();
        for (CHCaseHistResult row : events(q))
            if (q.objectIds.isEmpty() || contains(q.objectIds, row.id))
                rows.add(row);
        return page(rows, q);
    }

    public CHCaseHistResult[] eventListFromCase(CHQueryProperties q) throws VWException {
        return page(events(q), q);
    }

    public CHCaseHistResult[] eventListForSpecifiedTask(CHQueryProperties q) throws VWException {
        List<CHCaseHistResult> rows = new ArrayList<CHCaseHistResult>();
        for (CHCaseHistResult row : events(q))
            if (q.objectIds.isEmpty() || contains(q.objectIds, row.referenceId) || contains(q.objectIds, row.entityId))
                rows.add(row);
        return page(rows, q);
    }

    public CHCaseHistResult[] nextEventsForCase(CHQueryProperties q) throws VWException {
        List<CHCaseHistResult> rows = events(q);
        if (!q.eventsForward)
            java.util.Collections.reverse(rows);
        return page(rows, q);
    }

    public CHCaseHistResult[] taskListFromCase(CHQueryProperties q) throws VWException {
        return page(objects(q, "Task"), q);
    }

    public CHCaseHistResult[] currentObjectForTask(CHQueryProperties q) throws VWException {
        List<CHCaseHistResult> rows = new ArrayList<CHCaseHistResult>();
        for (int type : q.currentObjectTypes.isEmpty() ? new Integer[] { 4 } : q.currentObjectTypes.toArray(new Integer[0]))
            for (CHCaseHistResult row : objects(q, type == 4 ? "Step" : "Task"))
                if (q.objectIds.isEmpty() || contains(q.objectIds, row.entityId) || contains(q.objectIds, row.referenceId))
                    rows.add(row);
        return page(rows, q);
    }

    public CHHistogramResult[] caseHistogram(CHQueryProperties q) throws VWException {
        List<CHCaseHistResult> rows = events(q);
        if (rows.isEmpty())
            return null;
        CHHistogramResult result = new CHHistogramResult();
        result.name = q.caseId;
        result.firstEventTime = rows.get(0).eventTime;
        result.endTime = rows.get(rows.size() - 1).eventTime;
        result.status = caseStatus(q);
        result.bins = new int[10];
        long span = result.endTime.getTime() - result.firstEventTime.getTime();
        result.binWidth = Math.max(1, span / result.bins.length + 1);
        for (CHCaseHistResult row : rows)
            result.bins[(int) ((row.eventTime.getTime() - result.firstEventTime.getTime()) / result.binWidth)]++;
        return new CHHistogramResult[] { result };
    }

    /** The state of the case in the object store the history store exports; else that of the tasks of its workflows. */
    private String caseStatus(CHQueryProperties q) throws VWException {
        if (q.storeName.endsWith(STORE_SUFFIX)) {
            Integer state = objectStore(q).fetchObject("CmAcmCaseFolder", new Id(q.caseId), null).getProperties().getInteger32Value("CmAcmCaseState");
            if (state != null)
                return CaseState.fromIntValue(state).stringValue();
        }
        return objects(q, "Task").isEmpty() ? "" : running(objects(q, "Task")) ? "Working" : "Complete";
    }

    private static ObjectStore objectStore(CHQueryProperties q) {
        return Factory.ObjectStore.fetchInstance(Factory.Domain.getInstance(Factory.Connection.getConnection(null), null),
            q.storeName.substring(0, q.storeName.length() - STORE_SUFFIX.length()), null);
    }

    private static boolean running(List<CHCaseHistResult> objects) {
        for (CHCaseHistResult row : objects)
            if (row.endTime == null)
                return true;
        return false;
    }

    private static boolean contains(List<String> ids, String id) {
        for (String candidate : ids)
            if (candidate != null && candidate.equalsIgnoreCase(id))
                return true;
        return false;
    }

    /** The event rows of the case of a query, oldest first, within its time window and event types. */
    private List<CHCaseHistResult> events(CHQueryProperties q) throws VWException {
        List<CHCaseHistResult> rows = audited(q);
        for (VWLogElement e : q.eventTypes.isEmpty() || q.eventTypes.contains(4) ? InMemoryEngine.logElements() : new ArrayList<VWLogElement>()) {
            Object caseId = value(e, "F_CaseFolder");
            if (caseId == null || !caseId.toString().equalsIgnoreCase(q.caseId))
                continue;
            Timestamp time = new Timestamp(e.getTimeStamp().getTime());
            if ((q.startTime != null && time.before(q.startTime)) || (q.endTime != null && time.after(q.endTime)))
                continue;
            CHCaseHistResult row = new CHCaseHistResult();
            row.id = (String) value(e, "F_EventId");
            row.type = "StepEvent";
            row.status = status(e.getEventType());
            row.entityId = guid((String) value(e, "F_WobNum"));
            row.referenceId = value(e, "F_CaseTask") == null ? null : value(e, "F_CaseTask").toString();
            row.name = (String) value(e, "F_StepName");
            row.userName = (String) value(e, "F_UserName");
            row.eventTime = time;
            row.seq = ((Number) value(e, "F_SeqNumber")).longValue();
            List<CHContent> properties = new ArrayList<CHContent>();
            properties.add(new CHContent("Subject", 2, (String) value(e, "F_Subject")));
            properties.add(new CHContent("WorkflowNumber", 2, (String) value(e, "F_WorkFlowNumber")));
            if (e.getSelectedResponse() != null)
                properties.add(new CHContent("Response", 2, e.getSelectedResponse()));
            row.properties = properties.toArray(new CHContent[0]);
            rows.add(row);
        }
        rows.sort((a, b) -> a.eventTime.compareTo(b.eventTime));
        return rows;
    }

    /** The rows of the audit events (of the object store the history store exports) that name the case of a query. */
    private static List<CHCaseHistResult> audited(CHQueryProperties q) {
        List<CHCaseHistResult> rows = new ArrayList<CHCaseHistResult>();
        if (q.caseId == null || !q.storeName.endsWith(STORE_SUFFIX))
            return rows;
        ObjectStore os = objectStore(q);
        for (Iterator<?> it = new SearchScope(os).fetchObjects(new SearchSQL("SELECT * FROM [ObjectChangeEvent]"), null, null, false).iterator(); it.hasNext();) {
            ObjectChangeEvent event = (ObjectChangeEvent) it.next();
            Properties props = event.getProperties();
            Object caseFolder = props.getObjectValue("CmAcmCaseFolder");
            Id sourceClass = props.getIdValue("SourceClassId");
            Timestamp time = new Timestamp(props.getDateTimeValue("DateCreated").getTime());
            if (!(caseFolder instanceof Folder) || !((Folder) caseFolder).get_Id().toString().equalsIgnoreCase(q.caseId) || sourceClass == null
                || (q.startTime != null && time.before(q.startTime)) || (q.endTime != null && time.after(q.endTime)))
                continue;
            ClassDescription source = Factory.ClassDescription.fetchInstance(os, sourceClass.toString(), null);
            for (String[] kind : AUDITED) {
                if (!source.describedIsOfClass(kind[0]))
                    continue;
                if (q.eventTypes.isEmpty() || q.eventTypes.contains(Integer.valueOf(kind[1])))
                    rows.add(auditedRow(os, event, kind[2], q.caseId, time));
                break;
            }
        }
        return rows;
    }

    private static CHCaseHistResult auditedRow(ObjectStore os, ObjectChangeEvent event, String type, String caseId, Timestamp time) {
        Properties props = event.getProperties();
        CHCaseHistResult row = new CHCaseHistResult();
        row.id = props.getIdValue("Id").toString();
        row.type = type;
        row.status = event.getClassName().replace("Event", "");
        row.entityId = props.getIdValue("SourceObjectId").toString();
        row.referenceId = caseId;
        row.userName = props.getStringValue("Creator");
        row.eventTime = time;
        row.seq = props.getFloat64Value("CmAuditSequence").longValue();
        row.properties = new CHContent[] { new CHContent("SourceClassId", 2, props.getIdValue("SourceClassId").toString()) };
        try {
            Properties source = os.fetchObject(props.getIdValue("SourceClassId").toString(), props.getIdValue("SourceObjectId"), null).getProperties();
            Object name = source.getObjectValue("Name");
            row.name = name == null ? null : name.toString();
            // a document, or the document a relationship files, by its version series; a comment of a task or document, below it
            Object document = type.equals("DocumentFilingEvent") ? source.getObjectValue("Head") : source.getObjectValue("VersionSeries");
            if (document instanceof Document || document instanceof VersionSeries)
                row.entityId = (document instanceof Document ? ((Document) document).get_VersionSeries() : (VersionSeries) document).get_Id().toString();
            for (String commented : new String[] { "CmAcmCommentedTask", "CmAcmCommentedVersionSeries" })
                if (source.getObjectValue(commented) instanceof IndependentObject)
                    row.referenceId = ((IndependentObject) source.getObjectValue(commented)).getObjectReference().getObjectIdentity();
        }
        catch (EngineRuntimeException deleted) {
            // the object is gone: the event keeps its id
        }
        return row;
    }

    /** Step rows (one per step of a work object, the work object's id as theirs) or task rows (one per task) built from the events of the case. */
    private List<CHCaseHistResult> objects(CHQueryProperties q, String type) throws VWException {
        CHQueryProperties all = new CHQueryProperties(q.storeName);
        all.caseId = q.caseId;
        Map<String, CHCaseHistResult> objects = new LinkedHashMap<String, CHCaseHistResult>();
        Map<String, String> lastStatus = new LinkedHashMap<String, String>();
        for (CHCaseHistResult event : events(all)) {
            if (!event.type.equals("StepEvent"))
                continue;
            boolean step = type.equals("Step");
            String key = step ? event.entityId + "/" + event.name : event.referenceId;
            if (key == null)
                continue;
            CHCaseHistResult row = objects.get(key);
            if (row == null) {
                row = new CHCaseHistResult();
                row.id = key;
                row.type = type;
                row.entityId = step ? event.entityId : key;
                row.referenceId = step ? event.referenceId : q.caseId;
                row.startTime = event.eventTime;
                objects.put(key, row);
            }
            row.name = step ? event.name : event.properties[0].getValue();
            row.userName = event.userName;
            row.eventTime = event.eventTime;
            row.seq = event.seq;
            lastStatus.put(step ? key : key + "/" + event.entityId, event.status);
        }
        for (CHCaseHistResult row : objects.values()) {
            boolean ended = true;
            for (Map.Entry<String, String> s : lastStatus.entrySet())
                if ((s.getKey().equals(row.id) || s.getKey().startsWith(row.id + "/"))
                    && !s.getValue().equals("Completed") && !s.getValue().equals("Terminated") && !s.getValue().equals("Deleted"))
                    ended = false;
            row.status = ended ? "Complete" : "Working";
            row.endTime = ended ? row.eventTime : null;
        }
        return new ArrayList<CHCaseHistResult>(objects.values());
    }

    /** One page of rows from the paging token on; a token record ends a page that has more rows after it. */
    private static CHCaseHistResult[] page(List<CHCaseHistResult> rows, CHQueryProperties q) {
        int from = Math.min(rows.size(), q.pagingToken == null || q.pagingToken.length() == 0 ? 0 : Integer.parseInt(q.pagingToken));
        int to = q.maxRowCount > 0 ? Math.min(rows.size(), from + q.maxRowCount) : rows.size();
        List<CHCaseHistResult> page = new ArrayList<CHCaseHistResult>(rows.subList(from, to));
        if (to < rows.size()) {
            CHCaseHistResult token = new CHCaseHistResult();
            token.tokenRecord = true;
            token.moreData = true;
            token.pagingToken = String.valueOf(to);
            page.add(token);
        }
        return page.toArray(new CHCaseHistResult[0]);
    }

    private static Object value(VWLogElement element, String name) throws VWException {
        VWDataField field = element.getDataField(name);
        return field == null ? null : field.getValue();
    }

    private static String guid(String digits) {
        return digits == null || digits.length() != 32 ? digits : "{" + digits.substring(0, 8) + "-" + digits.substring(8, 12) + "-"
            + digits.substring(12, 16) + "-" + digits.substring(16, 20) + "-" + digits.substring(20) + "}";
    }

    private static String status(int eventType) {
        switch (eventType) {
        case 130:
            return "Launched";
        case 165:
            return "Terminated";
        case 200:
            return "Deleted";
        case 350:
            return "Locked";
        case 352:
            return "Queued";
        case 360:
            return "Completed";
        case 380:
            return "Saved";
        case 390:
            return "Aborted";
        default:
            return String.valueOf(eventType);
        }
    }
}
