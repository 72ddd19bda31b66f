/*
 * Exercises the task REST handlers over HTTP against a RunTimeStore named TaskRTOS, which setup
 * extends with two more discretionary task types. Setup adds an event log named after the case
 * type and transfers a workflow CL_CallbackWF whose single step Call waits in queue CL_Adjuster.
 * Then, for each of CL_FollowUp and CL_Callback, it defines the class, saves its deployed task
 * type info, makes that info the default of the class's CmAcmTaskTypeInfo property and adds the
 * class to the case configuration. A single updateDeployment writes the configuration at the end.
 * Each test creates its own case, and call passes the answer and the expected status to
 * CaseHandlersTest.answer to get JSON back.
 */
package com.ibm.casemgmt.rest.handlers;

import static com.ibm.casemgmt.rest.handlers.CaseHandlersTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.constants.LifecycleChangeFlags;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.api.tasks.DynamicTask;
import com.ibm.casemgmt.api.tasks.Task;
import com.ibm.casemgmt.intgimpl.constants.WorkflowType;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;
import com.ibm.casemgmt.intgimpl.targetos.DeployedTaskTypeInfo;
import com.ibm.casemgmt.rest.WebAppFixture;

import filenet.vw.api.VWSession;
import filenet.vw.api.VWStepDefinition;
import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.api.VWWorkflowDefinition;

import org.apache.wink.json4j.JSONObject;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The task handlers over HTTP, against a target object store with the solution Claims deployed
 * (RunTimeStore).
 */
public class TaskHandlersTest {
    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();
    /**
     * Appended to task routes to name the store;
     * processTaskRoutesAskForTheirTargetStoreBeforeTheProcessServer leaves it out on purpose.
     */
    private static final String OS = "?TargetObjectStore=TaskRTOS";
    private static RunTimeStore store;

    @BeforeClass
    public static void deploy() throws Exception {
        store = new RunTimeStore("TaskRTOS");
        // the discretionary task types CL_FollowUp, without a workflow, and CL_Callback, whose
        // workflow waits in the queue CL_Adjuster, as the deployment leaves them
        VWSession session = new VWSession();
        session.logon(ConfigurationTool.connectionPoint("TaskRTOS"));
        VWSystemConfiguration vwConfig = session.fetchSystemConfiguration();
        // The workflow below logs to this definition, and the eventlog route reads the launched
        // task's events from it.
        vwConfig.createLogDefinition(DeployedCaseTypeFixture.CASE_TYPE);
        vwConfig.commit();
        VWWorkflowDefinition workflow = new VWWorkflowDefinition();
        workflow.setName("CL_CallbackWF");
        workflow.setRosterName(DeployedCaseTypeFixture.SOLUTION);
        workflow.setEventLogName(DeployedCaseTypeFixture.CASE_TYPE);
        // The launch step routes straight to Call, so a launched workflow waits in CL_Adjuster.
        VWStepDefinition callStep = workflow.getMap("Workflow").createStep("Call");
        callStep.setQueueName("CL_Adjuster");
        workflow.getLaunchStep().createNextRoute(callStep);
        // Transferring stores the workflow in the region, so CL_Callback can name it as its
        // launched workflow.
        session.transfer(workflow);
        CaseTypeFolder caseTypeFolder = CaseTypeFolder.initializeNewOrFetchExisting(store.cases.osRef, DeployedCaseTypeFixture.SOLUTION,
                DeployedCaseTypeFixture.CASE_TYPE);
        // The configuration is read from the existing folder, so RunTimeStore's CL_Call stays
        // listed next to the two new types.
        CaseConfiguration config = caseTypeFolder.getCaseConfiguration();
        for (String[] type : new String[][] { { "CL_FollowUp", null }, { "CL_Callback", "CL_CallbackWF" } }) {
            // Both types get the same launch mode value, 2, that RunTimeStore gives CL_Call.
            ClassDefinition taskClass = store.classes.subclass("CmAcmCaseTask", type[0], store.classes.integer("CmAcmLaunchMode", 2));
            DeployedTaskTypeInfo info = DeployedTaskTypeInfo.createPendingInstance(store.cases.osRef, caseTypeFolder.getFolderReference(), type[0]);
            // Only CL_Callback gets a workflow name and type; CL_FollowUp keeps none.
            if (type[1] != null) {
                info.setUserLaunchedWorkflowName(type[1]);
                info.setUserLaunchedWorkflowType(WorkflowType.PE);
            }
            // The batch stores the task type info before the loop below sets it as the class's
            // default.
            UpdatingBatch batch = UpdatingBatch.createUpdatingBatchInstance(store.cases.os.get_Domain(), RefreshMode.REFRESH);
            info.addToBatch(batch);
            batch.updateBatch();
            for (Object definition : taskClass.get_PropertyDefinitions()) {
                if (((PropertyDefinition) definition).get_SymbolicName().equals("CmAcmTaskTypeInfo"))
                    info.setAsPropertyDefaultValue((PropertyDefinitionObject) definition);
            }
            taskClass.save(RefreshMode.REFRESH);
            config.addTaskClassAndClearDiscretionaryWorkflow(taskClass.get_Id());
        }
        // One update after the loop writes both task classes into the deployment.
        caseTypeFolder.updateDeployment(config);
    }

    private static JSONObject call(String method, String path, String body, int status) throws Exception {
        return answer(app.call(method, "/CASEREST/v1/" + path, body, "Content-Type", "application/json"), status);
    }

    private static String casePath(Case caseInstance) {
        // The case id with braces removed, as the case routes take it.
        return "case/" + RunTimeStore.path(caseInstance.getId());
    }

    @Test
    public void discretionaryTaskIsCreatedReadAndCompleted() throws Exception {
        Case hail = store.newCase("Hail");
        // CL_Call must be the first discretionary type, both by case type and by case.
        assertEquals("CL_Call", call("GET", "casetype/CL_Claim/discretionarytasktypes" + OS, null, 200)
                .getJSONArray("DiscretionaryTaskTypes").getJSONObject(0).getString("TaskName"));
        assertEquals("CL_Call", call("GET", "objectstore/TaskRTOS/" + casePath(hail) + "/discretionarytasktypes", null, 200)
                .getJSONArray("DiscretionaryTaskTypes").getJSONObject(0).getString("TaskName"));

        JSONObject created = call("POST", casePath(hail) + "/tasks" + OS, "{\"TaskTypeName\":\"CL_Call\",\"TaskName\":\"Call back\"}", 201);
        assertEquals(4, created.getInt("TaskState"));
        String task = "task/" + RunTimeStore.path(created.getString("TaskId")) + OS;
        assertEquals("Call back", call("GET", task, null, 200).getString("TaskName"));
        // The complete action also sets CL_Phone, and the later fetch from the store shows that
        // the value was saved.
        JSONObject completed = call("PUT", task, "{\"Action\":\"complete\",\"Properties\":[{\"SymbolicName\":\"CL_Phone\",\"Value\":\"555-0100\"}]}", 200);
        assertEquals(5, completed.getInt("TaskState"));
        assertEquals("555-0100", Factory.CmTask.fetchInstance(store.cases.os, new Id(created.getString("TaskId")), null)
                .getProperties().getStringValue("CL_Phone"));
    }

    @Test
    public void discretionaryTaskWithoutAWorkflowIsCreatedWithoutALaunchStep() throws Exception {
        // Created through the API rather than over HTTP; with no workflow the task is WORKING at
        // once and is not a BPM task.
        Task task = Task.createPendingInstance("CL_FollowUp", store.newCase("Follow"));
        task.setName("Follow up");
        task.save(RefreshMode.REFRESH);
        assertEquals(TaskState.WORKING, task.getState());
        assertFalse(task.isTaskBPM());
    }

    @Test
    public void launchedDiscretionaryTaskListsTheEventsOfItsWorkflow() throws Exception {
        Task task = Task.createPendingInstance("CL_Callback", store.newCase("Callback"));
        // The launch step is initialized before the save, so the workflow is launched and its
        // event log shows WobQueued.
        task.initializeNewLaunchStep();
        task.setName("Call back");
        task.save(RefreshMode.REFRESH);
        String log = call("GET", "task/" + RunTimeStore.path(task.getId()) + "/eventlog" + OS, null, 200).toString();
        assertTrue(log, log.contains("\"type\":\"WobQueued\""));
    }

    @Test
    public void tasksOfACaseByRequiredOptionalAndDisabled() throws Exception {
        Case fire = store.newCase("Fire");
        CmTask review = store.readyTask(fire, "Review photos");
        // With the grouping ROD, the ready CL_Review task is expected as the first Optional entry;
        // an unknown grouping is refused further down.
        JSONObject grouped = call("GET", casePath(fire) + "/tasks" + OS + "&Grouping=ROD", null, 200);
        assertEquals(review.get_Id().toString(), grouped.getJSONArray("Optional").getJSONObject(0).getString("TaskId"));
    }

    @Test
    public void quickTaskIsCreatedUpdatedCompletedAndDeleted() throws Exception {
        Case theft = store.newCase("Theft");
        // The quick task's ASSIGNEDTO must be the display name of the signed-in user.
        JSONObject created = call("PUT", casePath(theft) + "/quicktask" + OS, "{\"Properties\":{\"name\":\"Phone\",\"description\":\"Ring the owner\"}}", 200);
        assertEquals("Alice Adams", created.getString("ASSIGNEDTO"));
        String id = RunTimeStore.path(created.getString("TASKID"));
        assertEquals("Phone", call("GET", "quicktask/" + id + OS, null, 200).getString("TASKNAME"));
        assertEquals("Phone again", call("PUT", "quicktask/" + id + OS + "&operation=update", "{\"Properties\":{\"name\":\"Phone again\"}}", 200)
                .getString("TASKNAME"));
        // an attachment names a document's version series, as the task's JSON gives it
        String vsid = store.file(theft, "Photo").get_VersionSeries().get_Id().toString();
        // The attachment is added through an update, and the GET below must return the same
        // version series id.
        call("PUT", "quicktask/" + id + OS + "&operation=update",
                "{\"Properties\":{\"attachmentCollections\":[{\"label\":\"Proof\",\"attachments\":[{\"vsid\":\"" + vsid + "\"}]}]}}", 200);
        assertEquals(vsid, call("GET", "quicktask/" + id + OS, null, 200).getJSONObject("TASKINFO").getJSONArray("attachmentCollections")
                .getJSONObject(0).getJSONArray("attachments").getJSONObject(0).getString("vsid"));
        // STATE comes back as the string "5" after completion.
        assertEquals("5", call("PUT", "quicktask/" + id + OS + "&operation=complete", "{}", 200).getString("STATE"));

        Case other = store.newCase("Other");
        Document receipt = store.file(theft, "Receipt");
        // The receipt is filed in theft and named with the other case's id; afterwards the first
        // folder it is filed in must be that case.
        call("PUT", "quicktask/document/" + RunTimeStore.path(receipt.get_Id()) + OS + "&folderId=" + other.getId(), "{}", 200);
        assertEquals(other.getId(), ((com.filenet.api.core.Folder) Factory.Document.fetchInstance(store.cases.os, receipt.get_Id(), null)
                .get_FoldersFiledIn().iterator().next()).get_Id());

        // The delete answers with the deleted id, after which reading the quick task answers 404.
        assertEquals(id, call("DELETE", casePath(theft) + "/quicktask/" + id + OS, null, 200).getString("taskDeleted"));
        assertEquals(404, app.call("GET", "/CASEREST/v1/quicktask/" + id + OS, null).status);
    }

    @Test
    public void quickTaskKeepsTheRequiredStateItIsGiven() throws Exception {
        String path = casePath(store.newCase("Required")) + "/quicktask" + OS;
        // Both values, 1 and 0, must be read back unchanged as taskRequiredState.
        for (String state : new String[] { "1", "0" }) {
            String id = RunTimeStore.path(call("PUT", path, "{\"Properties\":{\"name\":\"Check\",\"RequiredState\":" + state + "}}", 200).getString("TASKID"));
            assertEquals(state, call("GET", "quicktask/" + id + OS, null, 200).getJSONObject("TASKINFO").getString("taskRequiredState"));
        }
    }

    @Test
    public void failedActivityIsRestarted() throws Exception {
        DynamicTask inspect = store.dynamicTask(store.newCase("Restart"), "Inspect");
        CmTask task = Factory.CmTask.fetchInstance(store.cases.os, inspect.getId(), null);
        task.changeState(LifecycleChangeFlags.SET_EXCEPTION); // the engine reports the activity failed
        task.save(RefreshMode.REFRESH);

        // The activity is found by the dynamic task's process instance id, and an unknown id still
        // answers 200 with a status message.
        JSONObject restarted = call("PUT", "activity/" + inspect.getProcessInstanceId() + "/restart" + OS, "{}", 200);
        assertEquals("restarted successfully.", restarted.getString("status"));
        assertEquals(inspect.getId().toString(), restarted.getString("taskId"));
        assertEquals("case activity id is not found.", call("PUT", "activity/0000/restart" + OS, "{}", 200).getString("status"));
    }

    @Test
    public void requestsThatTheHandlersRefuse() throws Exception {
        Case flood = store.newCase("Flood");
        // BYNAME is no grouping the route accepts, so the request answers 400 naming Grouping.
        assertTrue(call("GET", casePath(flood) + "/tasks" + OS + "&Grouping=BYNAME", null, 400).toString().contains("Grouping"));
        // a task type with a workflow is launched with a launch step
        assertTrue(call("POST", casePath(flood) + "/tasks" + OS, "{\"TaskTypeName\":\"CL_Callback\",\"TaskName\":\"Call\"}", 400)
                .toString().contains("StepElement"));
        // a to-do task type launches no workflow, so it has no launch step to show
        assertTrue(call("GET", casePath(flood) + "/tasktype/CL_Call" + OS, null, 500).toString().contains("FNRPA0499E"));
    }

    @Test
    public void processTaskRoutesAskForTheirTargetStoreBeforeTheProcessServer() throws Exception {
        Case hail = store.newCase("Process");
        // None of these paths carries TargetObjectStore; the PUT sends "{}" and the GETs send no
        // body, and each answer must be 400 naming the missing parameter.
        for (String[] route : new String[][] { { "GET", casePath(hail) + "/processtasks" }, { "GET", "processtask/2078.1" },
                { "PUT", "processtask/2078.1/update?priority=High" } }) {
            assertTrue(call(route[0], route[1], route[0].equals("PUT") ? "{}" : null, 400).toString().contains("TargetObjectStore"));
        }
    }
}
