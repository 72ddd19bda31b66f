/*
 * Checks the process-server REST handlers over HTTP. start builds the target store ProcTOS and
 * gives its process server a process app, a snapshot and a process with one input and one output.
 * It also starts an instance for a new case, adds a task to that instance, and adds two users. It
 * then creates the design store ProcDOS tied to the target store, and only after that starts the
 * web application. All tests share the one instance and task, so a due date, priority or owner set
 * by one test stays on the server for the tests after it.
 */
package com.ibm.casemgmt.rest.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.casemgmt.lifecycle.DesignStoreFixture;
import com.ibm.casemgmt.onebpm.ProcessServerFixture;
import com.ibm.casemgmt.rest.WebAppFixture;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import processserver.ProcessServerStandIn;

/**
 * The process-server handlers over HTTP, against the process-server stand-in that the target object
 * store's integration data points at. Calls on the user's behalf carry the single-sign-on cookie of
 * the subject that the host runs the request as: alice, who signs on to the application.
 */
public class ProcessServerHandlersTest {
    /**
     * A plain field, not a class rule, so start decides when the application starts: after the
     * stores and the process server are ready.
     */
    private static final WebAppFixture app = new WebAppFixture();
    /**
     * No leading '?' here; each path supplies its own separator.
     */
    private static final String TOS = "TargetObjectStore=ProcTOS";
    /**
     * Names snapshot 2064.s2, which start creates, together with the design store ProcDOS and its
     * connection definition.
     */
    private static final String DESIGN = "SnapshotId=2064.s2&DesignObjectStore=ProcDOS&ConnectionDefinition=" + DesignStoreFixture.PROJECT_AREA;
    private static ProcessServerStandIn server;
    private static String instance, task, caseId;

    @BeforeClass
    public static void start() throws Exception {
        RunTimeStore store = new RunTimeStore("ProcTOS");
        server = store.processServer;
        // Creates the process app Claims Handling with snapshot 2064.s2 and the process 25.p1,
        // whose Boolean output approved is the field that dataFieldsOfAProcess checks.
        ProcessServerStandIn.Process review = server.addProcessApp("2066.cl", "CLH", "Claims Handling", "Claims")
                .addSnapshot("2064.s2", "v2", "2063.b1", true, "2026-02-01T12:00:00Z")
                .addProcess("25.p1", "25.p1v", "Review claim", "Reviews").addInput("claimId", "String", false).addOutput("approved", "Boolean", false);
        // The instance carries the case id, which is how tasksOfACaseWithTheirActions finds the
        // task through the case.
        caseId = store.newCase("Hail").getId().toString();
        instance = server.startProcessInstance(review, caseId);
        task = server.addTask(instance, "Check the invoice", "Adjusters", null);
        server.addUser("alice", "Alice Adams");
        server.addUser("bob", "Bob Brown");
        // This fixture points at the target store, so the design store ProcDOS built from it is
        // tied to ProcTOS.
        ProcessServerFixture target = new ProcessServerFixture();
        target.targetOS = store.cases.osRef;
        new DesignStoreFixture("ProcDOS", target);
        app.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // The application stops before the process server it calls.
        app.stop();
        server.stop();
    }

    /**
     * Requires status 200, with the body as the failure message, and returns the body text.
     */
    private static String call(String method, String path) throws Exception {
        WebAppFixture.Answer answer = app.call(method, "/CASEREST/v1/" + path, null);
        assertEquals(answer.text(), 200, answer.status);
        return answer.text();
    }

    @Test
    public void configurationNamesTheProcessServer() throws Exception {
        String body = call("GET", "bpm/configuration?" + TOS);
        assertTrue(body, body.contains("\"HostPort\":\"" + server.getPort() + "\""));
        // The system id must be 36 characters of lowercase hex digits and hyphens, the shape of a
        // GUID.
        assertTrue(body, body.matches(".*\"BAWSystemID\":\"[-0-9a-f]{36}\".*"));
    }

    @Test
    public void processAppsWithTheirSnapshots() throws Exception {
        String body = call("GET", "bpm/processapps?" + TOS);
        assertTrue(body, body.contains("\"Name\":\"Claims Handling\""));
        assertTrue(body, body.contains("\"SnapshotId\":\"2064.s2\""));
    }

    @Test
    public void processAppByNameWithItsDefaultSnapshot() throws Exception {
        String body = call("GET", "bpm/processapp/Claims%20Handling?" + TOS);
        assertTrue(body, body.contains("\"SnapshotId\":\"2064.s2\""));
        // An unknown app name still answers 200, with an empty JSON object.
        assertEquals("{}", call("GET", "bpm/processapp/Unknown?" + TOS));
    }

    @Test
    public void exposedProcessesOfASnapshot() throws Exception {
        String body = call("GET", "bpm/processes?" + DESIGN);
        assertTrue(body, body.contains("\"WorkflowName\":\"Review claim\""));
    }

    @Test
    public void dataFieldsOfAProcess() throws Exception {
        String body = call("GET", "bpm/process/25.p1?" + DESIGN);
        // The Boolean output comes back as lowercase boolean, with direction out and an empty
        // description.
        assertTrue(body, body.contains("{\"FieldName\":\"approved\",\"FieldType\":\"boolean\",\"Description\":\"\",\"Cardinality\":\"single\",\"Direction\":\"out\"}"));
    }

    @Test
    public void processInstanceIsReadAndItsDueDateSet() throws Exception {
        assertTrue(call("PUT", "process/" + instance + "?duedate=2026-03-01&" + TOS).contains("\"dueDate\":\"2026-03-01\""));
        String body = call("GET", "process/" + instance + "?" + TOS);
        assertTrue(body, body.contains("\"subject\":\"Check the invoice\""));
    }

    @Test
    public void taskIsUpdatedAndRead() throws Exception {
        call("PUT", "processtask/" + task + "/update?duedate=2026-04-01&priority=High&" + TOS);
        String body = call("GET", "processtask/" + task + "?" + TOS);
        assertTrue(body, body.contains("\"dueDate\":\"2026-04-01\"") && body.contains("\"priority\":\"High\""));
        String unknown = app.call("GET", "/CASEREST/v1/processtask/TK-0?" + TOS, null).text();
        // The unknown task TK-0 is checked only by its body, which must hold the message code
        // A0926E and the process server's 404.
        assertTrue(unknown, unknown.contains("A0926E") && unknown.contains("HTTP status 404"));
    }

    @Test
    public void tasksOfACaseWithTheirActions() throws Exception {
        String body = call("GET", "case/" + RunTimeStore.path(caseId) + "/processtasks?" + TOS);
        assertTrue(body, body.contains("\"TASKID\":\"" + task + "\",\"TASKNAME\":\"Check the invoice\""));
        assertTrue(body, body.contains("\"actions\":[\"ACTION_VIEW_PROCESS_DIAGRAM\",\"ACTION_VIEW_PROCESS_AUDIT\",\"ACTION_ASSIGN_TASK\""));
    }

    @Test
    public void currentUserAndHisPreference() throws Exception {
        call("PUT", "bpm/user/update?" + TOS);
        String body = call("GET", "bpm/user?" + TOS);
        assertTrue(body, body.contains("\"userName\":\"alice\""));
        assertTrue(body, body.contains("\"assignandrun\":\"false\""));
    }

    @Test
    public void usersATaskCanBeAssignedTo() throws Exception {
        // Filter b lists bob and not alice, while filter Bob B returns an empty users array.
        String body = call("GET", "bpm/processusers?TaskId=" + task + "&filter=b&" + TOS);
        assertTrue(body, body.contains("\"userName\":\"bob\""));
        assertTrue(body, !body.contains("alice"));
        assertTrue(call("GET", "bpm/processusers?TaskId=" + task + "&filter=Bob%20B&" + TOS).contains("{\"users\":[]}"));
    }

    @Test
    public void taskIsAssignedAndReturnedToItsTeam() throws Exception {
        call("PUT", "processtask/" + task + "/assign?UserId=bob&" + TOS);
        assertEquals("bob", server.taskOwner(task));
        // ReturnTask=true sends the task back to its team, which leaves it with no owner.
        call("PUT", "processtask/" + task + "/assign?ReturnTask=true&" + TOS);
        assertNull(server.taskOwner(task));
    }

    @Test
    public void missingParametersAreRefused() throws Exception {
        // Leaving out TargetObjectStore, or SnapshotId for processes, gives 400.
        assertEquals(400, app.call("GET", "/CASEREST/v1/bpm/processapps", null).status);
        assertEquals(400, app.call("GET", "/CASEREST/v1/bpm/processes?DesignObjectStore=ProcDOS&ConnectionDefinition=x", null).status);
    }
}
