/*
 * Exercises the system REST handlers over HTTP against a RunTimeStore named SysTOS, which is built
 * once before all tests. Setup also adds a workflow event log definition CL_Claim to the store's
 * connection point. The local call helper asserts status 200 and returns the body, while tests
 * that expect other statuses use app.call directly. Several tests change process-wide state, such
 * as role participants, a JNDI binding, a system property and a local HTTP server. They undo those
 * changes in finally blocks, except the JNDI binding, which stays bound.
 */
package com.ibm.casemgmt.rest.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Factory;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.bpm.elasticsearch.client.ESClient;
import com.ibm.casemgmt.api.tasks.DynamicTask;
import com.ibm.casemgmt.intgimpl.utils.ESIndexUtils;
import com.ibm.casemgmt.rest.WebAppFixture;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.naming.InitialContext;

import org.eclipse.jetty.jndi.NamingUtil;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWSystemConfiguration;

/**
 * The system handlers over HTTP, on RunTimeStore's target object store SysTOS, whose case type's
 * event log is defined and whose case history is exported.
 */
public class SystemHandlersTest {
    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();
    /**
     * These fields are spliced into the JSON bodies of the tool requests; objectstore names the
     * same store that setup builds.
     */
    private static final String TOOL_ARGUMENTS = "\"uri\":\"http://localhost/ce\",\"user\":\"admin\",\"password\":\"secret\",\"objectstore\":\"SysTOS\"";
    private static RunTimeStore store;
    private static String osId;

    @BeforeClass
    public static void deploy() throws Exception {
        store = new RunTimeStore("SysTOS");
        // The store id with braces removed, as the objectstore and index routes take it.
        osId = RunTimeStore.path(store.cases.os.get_Id());
        VWSession session = new VWSession();
        session.logon(ConfigurationTool.connectionPoint("SysTOS"));
        VWSystemConfiguration config = session.fetchSystemConfiguration();
        // The log definition's name, CL_Claim, matches the case type's event log.
        config.createLogDefinition("CL_Claim");
        config.commit();
    }

    private static String call(String method, String path, String body) throws Exception {
        WebAppFixture.Answer answer = app.call(method, "/CASEREST/v1/" + path, body, "Content-Type", "application/json");
        // The body is the assertion message, so a failing status shows what the handler answered.
        assertEquals(answer.text(), 200, answer.status);
        return answer.text();
    }

    @Test
    public void classLoaderOfAClass() throws Exception {
        String body = call("GET", "traceclassloader?classname=com.ibm.casemgmt.rest.handlers.Tracer", null);
        assertTrue(body, body.contains("Class Location:"));
    }

    @Test
    public void currentUserAndADisplayName() throws Exception {
        // The first two calls must answer 200. The unknown short name goes through app.call, so
        // only its message text is checked, and a null tos yields the result fail.
        assertEquals("{\"STATUS\":\"SUCCESS\",\"UserDisplayName\":\"Alice Adams\"}", call("GET", "userinformation", null));
        assertTrue(call("POST", "userdisplayname", "{\"shortName\":\"carol\",\"tos\":\"SysTOS\"}").contains("\"getDisplayNameResponse\":\"Carol Clark\""));
        assertTrue(app.call("POST", "/CASEREST/v1/userdisplayname", "{\"shortName\":\"mallory\",\"tos\":\"SysTOS\"}", "Content-Type", "application/json")
                .text().contains("Ivalid short name passed. mallory"));
        assertTrue(call("POST", "userdisplayname", "{\"shortName\":\"alice\",\"tos\":null}").contains("\"getDisplayNameResult\":\"fail\""));
    }

    @Test
    public void artifactsOfTheUser() throws Exception {
        // At first the role Adjuster of Claims (prefix CL) is listed for the current user, and the
        // user is a member of CL_Claim.
        String body = call("GET", "objectstore/" + osId + "/userartifacts", null);
        assertTrue(body, body.contains("\"manageRolesPermissions\":[{\"solutionName\":\"Claims\",\"solutionPrefix\":\"CL\",\"roles\":[\"Adjuster\"]}]"));
        assertTrue(body, body.contains("\"memberships\":[\"CL_Claim\"]"));
        adjusters("bob"); // alice takes part in no role
        // The finally block puts the role's original participant back so that other tests see the
        // role as RunTimeStore set it.
        try {
            body = call("GET", "objectstore/" + osId + "/userartifacts", null);
            assertTrue(body, body.contains("\"manageRolesPermissions\":[{\"solutionName\":\"Claims\",\"solutionPrefix\":\"CL\",\"roles\":[]}]"));
        } finally {
            adjusters("alice");
        }
    }

    /** Makes the users the participants of the role Adjuster. */
    private static void adjusters(String... users) throws Exception {
        VWSession session = new VWSession();
        session.logon(ConfigurationTool.connectionPoint("SysTOS"));
        VWSystemConfiguration config = session.fetchSystemConfiguration();
        // The given users replace all current participants; calling with no users would leave the
        // role empty.
        VWParticipant[] participants = new VWParticipant[users.length];
        for (int i = 0; i < users.length; i++)
            participants[i] = new VWParticipant(users[i]);
        config.getApplicationSpaceDefinition("Claims").getRoleDefinition("Adjuster").setRoleParticipants(participants);
        config.commit();
    }

    @Test
    public void eventLogOfATask() throws Exception {
        // RunTimeStore's dynamic task puts its workflow in queue CL_Adjuster, which is why the
        // task's event log holds a WobQueued event.
        DynamicTask inspect = store.dynamicTask(store.newCase("Log"), "Inspect");
        String body = call("GET", "task/" + RunTimeStore.path(inspect.getId()) + "/eventlog?TargetObjectStore=SysTOS", null);
        assertTrue(body, body.contains("\"type\":\"WobQueued\""));
    }

    @Test
    public void caseHistoryIsConfiguredAndEnabled() throws Exception {
        assertEquals("{\"configured\":true,\"enabled\":true}", call("GET", "targetobjectstore/SysTOS/casehistorystatus", null));
    }

    @Test
    public void caseHistoryOfAStoreThatWasNeverMadeIsNotFound() throws Exception {
        // A store that was never built answers 404 with the code FNRPA0080E.
        WebAppFixture.Answer answer = app.call("GET", "/CASEREST/v1/targetobjectstore/NoSuchStore/casehistorystatus", null);
        assertEquals(404, answer.status);
        assertTrue(answer.text(), answer.text().contains("FNRPA0080E"));
    }

    @Test
    public void fullIndexBuildsTheSearchIndex() throws Exception {
        ESClient client = new ESClient();
        NamingUtil.bind(new InitialContext(), "ibm/pfs/ESClient", client); // the host binds the client
        // The endpoint property is set only around the fullindex call and cleared in finally, even
        // if the call fails.
        System.setProperty("elasticsearch_endpoint", "http://127.0.0.1:9200");
        try {
            assertTrue(call("POST", "targetobjectstore/SysTOS/fullindex", null).contains("Successfully completed indexing"));
        } finally {
            System.clearProperty("elasticsearch_endpoint");
        }
        // The index is looked up with the bound client by the name derived from the store id.
        assertTrue(client.indexExists(ESIndexUtils.getIndexName(osId)));
    }

    @Test
    public void toolsRunOnTheStore() throws Exception {
        String checked = call("POST", "preconditionchecker", "{\"command\":\"check\"," + TOOL_ARGUMENTS + ",\"solution\":\"Claims\"}");
        assertTrue(checked, checked.contains("\"preconditions\":\"met\""));
        // The same check without a solution reports the missing argument but still answers 200.
        String missing = call("POST", "preconditionchecker", "{\"command\":\"check\"," + TOOL_ARGUMENTS + "}");
        assertTrue(missing, missing.contains("\"missing\":\"missing arguments: solution\""));
        String report = call("POST", "casesynchronizer", "{\"command\":\"report\"," + TOOL_ARGUMENTS + "}");
        assertTrue(report, report.contains("\"casesynchronizerresult\":\"success\""));
    }

    @Test
    public void calendarServiceAnswersWithEvents() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the calendar URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/holidays.ics", exchange -> {
            byte[] ics = "BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\nSUMMARY:Closed\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n".getBytes(StandardCharsets.UTF_8);
            // The length sent is the exact byte count of the calendar, a single event.
            exchange.sendResponseHeaders(200, ics.length);
            exchange.getResponseBody().write(ics);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/holidays.ics";
            assertTrue(call("GET", "calendarserviceurl?DesignObjectStore=DOS&CalendarURL=" + url, null).contains("\"ConnectionStatus\":\"Good\""));
        } finally {
            // stop(0) closes the server at once without waiting for exchanges to finish.
            server.stop(0);
        }
    }

    @Test
    public void federatedSystemInfoRefusesAStoreThatIsNoTarget() throws Exception {
        // PlainOS is an object store that is no target store, so its federated system info answers
        // 404 with FNRPA0455E.
        String plain = RunTimeStore.path(ConfigurationTool.objectStore("PlainOS").get_Id());
        WebAppFixture.Answer answer = app.call("GET", "/CASEREST/v1/objectstore/" + plain + "/federatedsysteminfo", null);
        assertEquals(404, answer.status);
        assertTrue(answer.text(), answer.text().contains("FNRPA0455E"));
    }
}
