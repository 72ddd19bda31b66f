// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

import com.filenet.api.constants.LifecycleChangeFlags;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.CmTaskRelationship;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.events.Subscription;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.Properties;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.tools.caseSynchronizer.CaseSynchronizer;

import filenet.pe.ce.casehandlers.CaseWorkflowLauncher;
import filenet.pe.ce.casehandlers.StepElementDataEx;
import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;

/**
 * What the repository does once an object is saved. It delivers the object's events (its creation or
 * update, and a change of its TaskState) to the enabled workflow subscriptions (those that name a
 * workflow, CmAcmWorkflowName, and its connection point) whose event, target class and filter the
 * object meets, and launches the subscription's workflow for the task. In an object store with the
 * case management add-on, it also runs the case handlers of the add-on: a new case folder, which the
 * project files in its case type's folder, gets an identifier in the case type's identifier format, its
 * solution, the stages of its case type's deployed info (the first one working), the working state,
 * and the tasks that the case synchronizer finds it lacks, ready to start (automatic ones started). A stage that starts working
 * is its case's current stage from then on (a restart counts), due after its expected duration; a completed stage makes the next one
 * ready; a stage put back waits again; a stage on hold keeps the date it was put on hold, which its
 * release adds to the time it spent on hold. A task that works again after it completed or failed
 * counts a restart.
 */
final class CaseHandlers
{
    private static final Id CASE_ADD_ON = new Id("{AC532ADD-0000-0000-0000-000000000002}");
    private static final int CASE_WORKING = 2;
    private static final AtomicLong NUMBERS = new AtomicLong();

    private CaseHandlers()
    {
    }

    static void saved(Record record, boolean created, Object stateBefore)
    {
        Object state = record.get("TaskState");
        boolean changed = state != null && !state.equals(stateBefore);
        if (Metadata.isAddOnInstalled(record.scope.self, CASE_ADD_ON))
        {
            if (created && record.scope.isA(record, "CmAcmCaseFolder"))
            {
                initializeCase(record);
            }
            else if (record.scope.isA(record, "CmAcmStage"))
            {
                stageSaved((CmTask) Engine.proxy(record), changed ? (Integer) stateBefore : null);
            }
            else if (changed && state.equals(TaskState.WORKING.getValue()) && Arrays.asList(TaskState.COMPLETE.getValue(),
                    TaskState.FAILED.getValue()).contains(stateBefore) && record.scope.isA(record, "CmAcmCaseTask"))
            {
                taskRestarted((CmTask) Engine.proxy(record));
            }
        }
        deliver(record, created ? "CreationEvent" : "UpdateEvent");
        if (changed)
        {
            deliver(record, "ChangeStateEvent");
        }
    }

    /** As a new case folder is saved: its identifier, solution and the working state, with its creation. */
    static void creating(Record record)
    {
        if (record.saved || !record.scope.isA(record, "CmAcmCaseFolder") || !Metadata.isAddOnInstalled(record.scope.self, CASE_ADD_ON))
        {
            return;
        }
        Folder caseFolder = (Folder) Engine.proxy(record);
        Folder caseTypeFolder = caseFolder.get_Parent();
        if (caseTypeFolder == null)
        {
            return;
        }
        Properties props = caseFolder.getProperties();
        String format = caseTypeFolder.getProperties().getStringValue("CmAcmConfiguration") == null ? null
                : CaseConfiguration.getUnmodifiableInstance(caseTypeFolder.getProperties()).getIdentifierFormat();
        if (props.getStringValue("CmAcmCaseIdentifier") == null)
        {
            props.putValue("CmAcmCaseIdentifier", (format == null || format.isEmpty() ? "{number}" : format)
                    .replace("{number}", String.valueOf(NUMBERS.incrementAndGet())));
        }
        Folder solutions = caseTypeFolder.get_Parent();
        props.putValue("CmAcmParentSolution", solutions == null ? null : solutions.get_Parent());
        props.putValue("CmAcmCaseState", CASE_WORKING);
    }

    private static void initializeCase(Record record)
    {
        Folder caseFolder = (Folder) Engine.proxy(record);
        if (caseFolder.get_Parent() == null)
        {
            return;
        }
        try
        {
            Object typeInfo = record.get("CmAcmCaseTypeInfo");
            Object stages = typeInfo instanceof Record ? ((Record) typeInfo).get("CmAcmCaseTypeConfiguration") : null;
            addStages(caseFolder, stages == null ? null : new JSONObject(stages.toString()).getJSONArray("stages"));
        }
        catch (JSONException e)
        {
            throw Engine.error(ExceptionCode.E_UNEXPECTED_EXCEPTION, e.getMessage());
        }
        syncTasks(record);
    }

    /** The stages, linked in their order; the first one starts working. */
    private static void addStages(Folder caseFolder, List<?> stages) throws JSONException
    {
        CmTask first = null;
        CmTask previous = null;
        for (int i = 0; stages != null && i < stages.size(); i++)
        {
            JSONObject stage = (JSONObject) stages.get(i);
            CmTask task = Factory.CmTask.createInstance(caseFolder.getObjectStore(), "CmAcmStage");
            Properties props = task.getProperties();
            props.putValue("Coordinator", caseFolder);
            props.putValue("CmAcmStageSymbolicName", stage.getString("symbolicName"));
            props.putValue("IcnLabel", stage.getString("displayName"));
            props.putValue("IcnDescription", stage.optString("description", null));
            for (String duration : new String[] { "expectedDurationUnitCount", "expectedDurationUnitType" })
            {
                props.putValue("CmAcm" + Character.toUpperCase(duration.charAt(0)) + duration.substring(1),
                        stage.has(duration) ? Integer.valueOf(stage.getInt(duration)) : null);
            }
            props.putValue("CmAcmWorkingState", 0);
            task.save(RefreshMode.REFRESH);
            if (previous == null)
            {
                first = task;
            }
            else
            {
                CmTaskRelationship link = Factory.CmTaskRelationship.createInstance(caseFolder.getObjectStore(), "CmTaskRelationship");
                link.set_PredecessorTask(previous);
                link.set_SuccessorTask(task);
                link.save(RefreshMode.REFRESH);
            }
            previous = task;
        }
        if (first != null)
        {
            first.changeState(LifecycleChangeFlags.PROMOTE);
            first.changeState(LifecycleChangeFlags.PROMOTE);
            first.save(RefreshMode.REFRESH);
        }
    }

    /**
     * Runs the case synchronizer for the case type, as its command line does, for the user who saved
     * the case (the stand-in checks no password), and makes the tasks it added ready to start.
     */
    private static void syncTasks(Record caseRecord)
    {
        String[] args = { CaseSynchronizer.COMMAND_SYNC, "uri", "local", "user", Engine.currentUser(), "password", "-", "objectstore",
            caseRecord.scope.self.string("SymbolicName"), "casetype", caseRecord.className };
        CaseSynchronizer synchronizer = new CaseSynchronizer(args);
        for (Supplier<String> step : List.<Supplier<String>> of(() -> synchronizer.processAndValidateArgs(args), synchronizer::login,
                synchronizer::validateAndRetrieveCaseTypeName, synchronizer::execute))
        {
            String result = step.get();
            if (result != null && result.matches("\"(error|missing|invalid)\".*"))
            {
                throw Engine.error(ExceptionCode.E_UNEXPECTED_EXCEPTION, result);
            }
        }
        for (Record task : caseRecord.scope.referring("CmAcmCaseTask", "Coordinator", caseRecord))
        {
            Object precondition = task.get("PreCondition");
            if (Integer.valueOf(TaskState.WAITING_PRECONDITION.getValue()).equals(task.get("TaskState"))
                    && (precondition == null || precondition.toString().isEmpty()))
            {
                CmTask ready = (CmTask) Engine.proxy(task);
                ready.changeState(LifecycleChangeFlags.PROMOTE);
                if (Arrays.asList(1, 4).contains(task.get("CmAcmLaunchMode")))
                {
                    ready.changeState(LifecycleChangeFlags.PROMOTE); // an automatic task starts once it is ready
                }
                ready.save(RefreshMode.REFRESH);
            }
        }
    }

    /** @param before the stage's state before the save, null when the save left it */
    private static void stageSaved(CmTask stage, Integer before)
    {
        Properties props = stage.getProperties();
        Date now = new Date();
        Date heldSince = props.getDateTimeValue("CmAcmOnHoldDate");
        boolean held = Integer.valueOf(1).equals(props.getInteger32Value("CmAcmWorkingState"));
        int state = stage.get_TaskState().getValue();
        boolean changes = before != null || held == (heldSince == null);
        if (held && heldSince == null)
        {
            props.putValue("CmAcmOnHoldDate", now);
        }
        else if (!held && heldSince != null)
        {
            props.putValue("CmAcmCurrentRunOnHoldTime", value(props, "CmAcmCurrentRunOnHoldTime") + minutesSince(heldSince));
            props.putValue("CmAcmOnHoldDate", (Date) null);
        }
        if (before != null && state == TaskState.WORKING.getValue())
        {
            props.putValue("CmAcmStageStartDate", now);
            props.putValue("CmAcmDueDate", dueDate(props, now));
            props.putValue("CmAcmCurrentRunOnHoldTime", 0);
            if (before == TaskState.COMPLETE.getValue())
            {
                props.putValue("CmAcmRestartCount", value(props, "CmAcmRestartCount") + 1);
            }
            Folder caseFolder = (Folder) props.getObjectValue("Coordinator");
            caseFolder.getProperties().putValue("CmAcmCurrentStage", stage);
            caseFolder.getProperties().putValue("CmAcmStageStatus", props.getStringValue("CmAcmStageSymbolicName"));
            caseFolder.save(RefreshMode.REFRESH);
        }
        else if (before != null && state == TaskState.COMPLETE.getValue())
        {
            props.putValue("CmAcmTotalRunTime", value(props, "CmAcmTotalRunTime") + minutesSince(props.getDateTimeValue("CmAcmStageStartDate"))
                    - value(props, "CmAcmCurrentRunOnHoldTime"));
            Record record = Engine.record(stage);
            for (Record link : record.scope.referring("CmTaskRelationship", "PredecessorTask", record))
            {
                CmTask next = (CmTask) Engine.proxy((Record) link.get("SuccessorTask"));
                if (next.get_TaskState() == TaskState.WAITING_PRECONDITION)
                {
                    next.changeState(LifecycleChangeFlags.PROMOTE);
                    next.save(RefreshMode.REFRESH);
                }
            }
        }
        else if (before != null && before == TaskState.WORKING.getValue() && state == TaskState.READY.getValue())
        {
            stage.changeState(LifecycleChangeFlags.DEMOTE);
        }
        if (changes)
        {
            stage.save(RefreshMode.REFRESH);
        }
    }

    /** The date a stage that starts now is due: its expected duration on (hours, days, else weeks); null without one. */
    private static Date dueDate(Properties props, Date now)
    {
        int count = value(props, "CmAcmExpectedDurationUnitCount");
        int type = value(props, "CmAcmExpectedDurationUnitType");
        return count <= 0 || type == 0 ? null : new Date(now.getTime() + TimeUnit.HOURS.toMillis(count * (type == 1 ? 1 : type == 2 ? 24 : 24 * 7)));
    }

    /** A task that works again after it completed or failed counts a restart and its date, as a stage does; it is no longer aborted. */
    private static void taskRestarted(CmTask task)
    {
        Properties props = task.getProperties();
        props.putValue("CmAcmRestartCount", value(props, "CmAcmRestartCount") + 1);
        props.putValue("CmAcmLastRestartDate", new Date());
        props.putValue("CmAcmDisabledState", 0);
        task.save(RefreshMode.REFRESH);
    }

    /** An integer property's value, 0 when it has none. */
    private static int value(Properties props, String name)
    {
        Integer value = props.getInteger32Value(name);
        return value == null ? 0 : value;
    }

    private static int minutesSince(Date date)
    {
        return date == null ? 0 : (int) TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - date.getTime());
    }

    private static void deliver(Record object, String event)
    {
        for (Record subscription : object.scope.all())
        {
            if (!Subscription.class.isAssignableFrom(subscription.kind) || subscription.get("CmAcmWorkflowName") == null
                    || !Boolean.TRUE.equals(subscription.get("IsEnabled")) || !subscribes(subscription, event))
            {
                continue;
            }
            String target = ((Record) subscription.get("SubscriptionTarget")).string("SymbolicName");
            String filter = subscription.string("FilterExpression");
            if ((Boolean.TRUE.equals(subscription.get("IncludeSubclassesRequested")) ? object.scope.isA(object, target)
                    : object.className.equalsIgnoreCase(target)) && (filter == null || Query.matches(object, filter)))
            {
                launch((CmTask) Engine.proxy(object), subscription.string("CmAcmWorkflowName"), (Record) subscription.get("CmAcmWorkflowConnectionPoint"));
            }
        }
    }

    private static boolean subscribes(Record subscription, String event)
    {
        Object events = subscription.get("SubscribedEvents");
        for (Object subscribed : events instanceof List ? (List<?>) events : List.of())
        {
            Object eventClass = Engine.record(subscribed).get("EventClass");
            Record definition = eventClass instanceof Record ? (Record) eventClass : Engine.record(eventClass);
            if (definition != null && event.equalsIgnoreCase(definition.string("SymbolicName")))
            {
                return true;
            }
        }
        return false;
    }

    /** Launches the workflow for the task in the region of the connection point, as a task's own launch does. */
    private static void launch(CmTask task, String workflowName, Record connectionPoint)
    {
        try
        {
            VWSession session = new VWSession();
            session.logon(connectionPoint.string("Name"));
            Properties props = task.getProperties();
            CaseWorkflowLauncher launcher = new CaseWorkflowLauncher();
            StepElementDataEx data = launcher.getLaunchStepDataEx((Folder) props.getObjectValue("Coordinator"),
                    (CustomObject) props.getObjectValue("CmAcmWorkflowParameters"), workflowName, session);
            launcher.manualLaunchEx(task, data, session);
            props.putValue("CmAcmProcessInstanceId", data.getWorkObjectNumber());
            task.save(RefreshMode.REFRESH);
        }
        catch (VWException e)
        {
            throw Engine.error(ExceptionCode.E_UNEXPECTED_EXCEPTION, e.getMessage());
        }
    }
}
