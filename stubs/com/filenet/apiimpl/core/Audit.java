// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.filenet.api.constants.AuditLevel;
import com.filenet.api.events.Event;
import com.filenet.api.events.ObjectChangeEvent;
import com.filenet.api.util.Id;

/**
 * Audit events. While an object store's audit level is enabled, each save of one of its objects
 * records a CreationEvent or an UpdateEvent with the object's id and class and an audit sequence
 * number. With the history add-on installed the event also names the case it belongs to
 * (CmAcmCaseFolder): the object itself when it is a case folder, else the case folder that
 * coordinates it, that it annotates, that it files (a containment relationship) or, for a document,
 * that it is filed in, and carries the object's name (a quick task's label), its state (a task's, or
 * a case's), a comment's text and a task's restart and disabled states, as the case history reads them.
 */
final class Audit
{
    private static final Id HISTORY_ADD_ON = new Id("{AC532ADD-0000-0000-0000-000000000003}");

    private static double sequence;

    private Audit()
    {
    }

    static void saved(Record record, boolean created)
    {
        Store store = record.scope;
        Record objectStore = store.self;
        if (objectStore == null || objectStore.get("AuditLevel") != AuditLevel.ENABLED || Event.class.isAssignableFrom(record.kind)
                || record.id() == null)
        {
            return;
        }
        Record event = new Record(store, created ? "CreationEvent" : "UpdateEvent", ObjectChangeEvent.class);
        event.put("Id", Id.createId());
        event.put("SourceObjectId", record.id());
        Record classDef = store.classDef(record.className);
        event.put("SourceClassId", classDef == null ? null : classDef.id());
        event.put("CmAuditSequence", Double.valueOf(++sequence));
        if (Metadata.isAddOnInstalled(objectStore, HISTORY_ADD_ON))
        {
            List<Object> cases = new ArrayList<Object>(Arrays.asList(record, record.get("Coordinator"), record.get("AnnotatedObject"), record.get("Tail")));
            for (Record link : Engine.isDocument(record) ? store.links(record) : new ArrayList<Record>())
            {
                cases.add(link.get("Tail"));
            }
            for (Object candidate : cases)
            {
                if (candidate instanceof Record && store.isA((Record) candidate, "CmAcmCaseFolder"))
                {
                    event.put("CmAcmCaseFolder", candidate);
                    break;
                }
            }
            Object name = Engine.read(record, "Name");
            event.put("CmAcmObjectName", name != null ? name : record.get("IcnLabel"));
            Object state = record.get(record.get("TaskState") != null ? "TaskState" : "CmAcmCaseState");
            if (state != null)
            {
                event.put("CmAcmObjectState", state);
            }
            for (String copied : new String[] { "CmAcmCommentText", "CmAcmLastRestartDate", "CmAcmRestartCount", "CmAcmDisabledState" })
            {
                if (record.get(copied) != null)
                {
                    event.put(copied, record.get(copied));
                }
            }
        }
        Engine.stamp(event, true);
        event.saved = true;
        store.add(event);
    }
}
