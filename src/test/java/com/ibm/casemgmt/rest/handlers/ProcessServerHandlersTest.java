package com.ibm.casemgmt.rest.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.casemgmt.lifecycle.DesignStoreFixture;
import com.ibm.casemgmt.onebpm.ProcessServerFixture;
import com.ibm.casemgmt.rest.WebAppFixture;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.EnumSet;

import javax.security.auth.Subject;
import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;

import org.eclipse.jetty.servlet.FilterHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import processserver.ProcessServerStandIn;

/**
 * The process-server handlers over HTTP, against the process-server stand-in that the target object
 * store's integration data points at. Calls on the user's behalf carry the single-sign-on cookie of
 * the subject that the host runs the request as: here alice, signed on to the process server.
 */
public class ProcessServerHandlersTest {
    private static final WebAppFixture app = new WebAppFixture();
    private static final String TOS = "TargetObjectStore=ProcTOS";
    private static final String DESIGN = "SnapshotId=2064.s2&DesignObjectStore=ProcDOS&ConnectionDefinition=" + DesignStoreFixture.PROJECT_AREA;
    private static ProcessServerStandIn server;
    private static String instance, task;

    /** The host's part: it runs each request as the subject of the signed-on user. */
    public static class RunAs implements Filter {
        private final Subject subject;

        RunAs(Subject subject) {
            this.subject = subject;
        }

        public void init(FilterConfig config) {
        }

        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws java.io.IOException {
            try {
                Subject.doAs(subject, (PrivilegedExceptionAction<Void>) () -> {
                    chain.doFilter(request, response);
                    return null;
                });
            } catch (PrivilegedActionException e) {
                throw new java.io.IOException(e.getCause());
            }
        }

        public void destroy() {
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        RunTimeStore store = new RunTimeStore("ProcTOS");
        server = store.processServer;
        ProcessServerStandIn.Process review = server.addProcessApp("2066.cl", "CLH", "Claims Handling", "Claims")
                .addSnapshot("2064.s2", "v2", "2063.b1", true, "2026-02-01T12:00:00Z")
                .addProcess("25.p1", "25.p1v", "Review claim", "Reviews").addInput("claimId", "String", false).addOutput("approved", "Boolean", false);
        instance = server.startProcessInstance(review);
        task = server.addTask(instance, "Check the invoice");
        server.addUser("alice", "Alice Adams");
        server.addUser("bob", "Bob Brown");
        ProcessServerFixture target = new ProcessServerFixture();
        target.targetOS = store.cases.osRef;
        new DesignStoreFixture("ProcDOS", target);
        Subject alice = new Subject();
        alice.getPublicCredentials().add(new Cookie("LtpaToken2", server.signOn("alice")));
        app.getWebApp().addFilter(new FilterHolder(new RunAs(alice)), "/*", EnumSet.of(DispatcherType.REQUEST));
        app.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        app.stop();
        server.stop();
    }

    private static String call(String method, String path) throws Exception {
        WebAppFixture.Answer answer = app.call(method, "/CASEREST/v1/" + path, null);
        assertEquals(answer.text(), 200, answer.status);
        return answer.text();
    }

    @Test
    public void configurationNamesTheProcessServer() throws Exception {
        String body = call("GET", "bpm/configuration?" + TOS);
        assertTrue(body, body.contains("\"HostPort\":\"" + server.getPort() + "\""));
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
        assertTrue(body, body.contains("{\"FieldName\":\"approved\",\"FieldType\":\"boolean\",\"Description\":\"\",\"Cardinality\":\"single\",\"Direction\":\"out\"}"));
    }

    @Test
    public void processInstanceIsReadAndItsDueDateSet() throws Exception {
        assertTrue(call("PUT", "process/" + instance + "?duedate=2026-03-01&" + TOS).contains("\"dueDate\":\"2026-03-01\""));
        String body = call("GET", "process/" + instance + "?" + TOS);
        assertTrue(body, body.contains("\"subject\":\"Check the invoice\""));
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
        String body = call("GET", "bpm/processusers?TaskId=" + task + "&filter=b&" + TOS);
        assertTrue(body, body.contains("\"userName\":\"bob\""));
        assertTrue(body, !body.contains("alice"));
    }

    @Test
    public void taskIsAssignedAndReturnedToItsTeam() throws Exception {
        call("PUT", "processtask/" + task + "/assign?UserId=bob&" + TOS);
        assertEquals("bob", server.taskOwner(task));
        call("PUT", "processtask/" + task + "/assign?ReturnTask=true&" + TOS);
        assertNull(server.taskOwner(task));
    }

    @Test
    public void missingParametersAreRefused() throws Exception {
        assertEquals(400, app.call("GET", "/CASEREST/v1/bpm/processapps", null).status);
        assertEquals(400, app.call("GET", "/CASEREST/v1/bpm/processes?DesignObjectStore=ProcDOS&ConnectionDefinition=x", null).status);
    }
}
