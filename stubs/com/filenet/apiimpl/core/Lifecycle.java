// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.admin.PropertyTemplateString;
import com.filenet.api.constants.LifecycleChangeFlags;
import com.filenet.api.constants.TaskState;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.exception.ExceptionCode;

/**
 * Creating, saving and deleting objects, and the task state machine.
 */
final class Lifecycle
{
    /** The states a task is promoted through, in order; demotion goes back one. */
    private static final List<TaskState> TASK_STATES = Arrays.asList(TaskState.WAITING_ALL, TaskState.WAITING_PREDECESSORS,
            TaskState.WAITING_PRECONDITION, TaskState.READY, TaskState.WORKING, TaskState.COMPLETE);

    private Lifecycle()
    {
    }

    static void initialize(Record record)
    {
        // A new object takes the defaults that the property definitions of its class give.
        Record classDef = record.scope == null ? null : record.scope.classDef(record.className);
        for (Object definition : classDef == null ? new ArrayList<Object>() : Metadata.definitions(classDef))
        {
            Record property = Engine.record(definition);
            synchronized (property.props)
            {
                for (java.util.Map.Entry<String, Object> value : property.props.entrySet())
                {
                    if (value.getKey().startsWith("PropertyDefault") && value.getValue() != null)
                    {
                        record.put(property.string("SymbolicName"), value.getValue());
                    }
                }
            }
        }
        if (Engine.isDocument(record))
        {
            Versioning.initialize(record);
        }
        else if (CmTask.class.isAssignableFrom(record.kind))
        {
            record.put("TaskState", TaskState.WAITING_PRECONDITION.getValue());
        }
        else if (PropertyTemplate.class.isAssignableFrom(record.kind))
        {
            record.put("DataType", dataType(record.kind.getSimpleName().substring("PropertyTemplate".length())));
            if (record.kind == PropertyTemplateString.class)
            {
                record.put("MaximumLengthString", 64); // the repository's default length
            }
        }
    }

    /** The data type of a typed template or definition class suffix such as String or Integer32. */
    static TypeID dataType(String suffix)
    {
        String[][] types = { { "Boolean", "BOOLEAN" }, { "DateTime", "DATE" }, { "Float64", "DOUBLE" }, { "Id", "GUID" },
            { "Integer32", "LONG" }, { "Object", "OBJECT" }, { "String", "STRING" }, { "Binary", "BINARY" } };
        for (String[] type : types)
        {
            if (type[0].equals(suffix))
            {
                return TypeID.valueOf(type[1]);
            }
        }
        return null;
    }

    /** Throws if the object was saved once and has been deleted since. */
    static void check(Record record)
    {
        if (record.saved && record.scope != null && !record.scope.holds(record))
        {
            throw Engine.error(ExceptionCode.E_OBJECT_NOT_FOUND, record.className + " " + record.id());
        }
    }

    /**
     * Unlike the real API, whose save sends the object's pending changes to the Content Engine
     * server, this save applies them to the in-memory store under a lock on Engine.class and does
     * nothing for an object that has no store.
     */
    static void save(Record record)
    {
        Store store = record.scope;
        if (store == null)
        {
            return;
        }
        boolean created;
        Object stateBefore = record.get("TaskState");
        CaseHandlers.creating(record);
        synchronized (Engine.class)
        {
            if (record.deleting)
            {
                delete(record);
                return;
            }
            check(record);
            created = !record.saved;
            Record same = store.find(record.id());
            if (created && same != null)
            {
                throw Engine.error(ExceptionCode.E_NOT_UNIQUE, "Id " + record.id());
            }
            List<Runnable> actions = new ArrayList<Runnable>(record.pending);
            record.pending.clear();
            record.dirty = false;
            for (Runnable action : actions)
            {
                action.run();
            }
            if (record.kind == ClassDefinition.class)
            {
                Metadata.saving(record);
            }
            Containment.checkUnique(record);
            Engine.stamp(record, created);
            if (created)
            {
                store.add(record);
                Versioning.created(record);
            }
            Audit.saved(record, created);
        }
        CaseHandlers.saved(record, created, stateBefore);
        CaseTopic.saved(record);
    }

    static void delete(Record record)
    {
        Store store = record.scope;
        store.remove(record);
        record.deleting = false;
        if (VersionSeries.class.isAssignableFrom(record.kind))
        {
            for (Record version : store.referring("Document", "VersionSeries", record))
            {
                delete(version);
            }
        }
        else if (Engine.isDocument(record))
        {
            Versioning.deleted(record);
        }
        for (Record link : store.all("ReferentialContainmentRelationship"))
        {
            Object head = link.get("Head");
            if (head == record || link.get("Tail") == record || head instanceof Record && ((Record) head).saved && !store.holds((Record) head))
            {
                store.remove(link);
            }
        }
    }

    static TaskState state(Integer value)
    {
        for (TaskState state : TaskState.values())
        {
            if (value != null && state.getValue() == value)
            {
                return state;
            }
        }
        return null;
    }

    /** Moves a task along its states: promote and demote by one, failure on an exception and back. */
    static void changeState(final Record task, final Object flag)
    {
        task.pending.add(new Runnable()
        {
            public void run()
            {
                TaskState state = state((Integer) task.get("TaskState"));
                if (flag == LifecycleChangeFlags.SET_EXCEPTION)
                {
                    task.put("StateBeforeFailure", state.getValue());
                    task.put("TaskState", TaskState.FAILED.getValue());
                    return;
                }
                if (flag == LifecycleChangeFlags.CLEAR_EXCEPTION)
                {
                    Object before = task.get("StateBeforeFailure");
                    task.put("TaskState", before == null ? TaskState.WORKING.getValue() : before);
                    return;
                }
                int index = TASK_STATES.indexOf(state);
                int next = flag == LifecycleChangeFlags.PROMOTE ? index + 1 : index - 1;
                if (index < 0 || next < 0 || next >= TASK_STATES.size())
                {
                    throw Engine.error(ExceptionCode.E_UNEXPECTED_EXCEPTION, "task in state " + state + " cannot " + flag);
                }
                TaskState nextState = TASK_STATES.get(next);
                task.put("TaskState", nextState.getValue());
                if (nextState == TaskState.WORKING && flag == LifecycleChangeFlags.PROMOTE)
                {
                    task.put("DateStarted", new Date());
                }
                task.put("DateCompleted", nextState == TaskState.COMPLETE ? new Date() : null);
            }
        });
    }
}
