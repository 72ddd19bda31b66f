/*
 * Calls the servlet over HTTP through one web app shared by all tests. The tests cover the bare
 * root, refusal of callers without valid credentials, routing to the trace handler, and the error
 * for an unknown resource or version. They also check which method overrides apply and how a
 * form-encoded POST is handled.
 */
package com.ibm.casemgmt.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The REST servlet over HTTP, routed by the shipped ACMRESTConfig.xml; the trace handler
 * (GET only) stands for any handler.
 */
public class ACMRESTServletTest {
    /**
     * A class rule, so one running app serves every test here.
     */
    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();

    @Test
    public void rootAnswersWithoutHandler() throws Exception {
        WebAppFixture.Answer answer = app.call("GET", "/CASEREST", null);
        assertEquals(200, answer.status);
        // The root answers 200 with an empty body, since no handler is reached.
        assertEquals(0, answer.body.length);
    }

    @Test
    public void callerWhoIsNotSignedOnIsRefused() throws Exception {
        // Null user and password send no credentials; the refusal must name the casemgmt basic
        // realm.
        WebAppFixture.Answer answer = app.callAs(null, null, "GET", "/CASEREST/v1/trace?config=true", null);
        assertEquals(401, answer.status);
        assertEquals("basic realm=\"casemgmt\"", answer.header("WWW-Authenticate"));
        // A wrong password on another path is refused with 401 too.
        assertEquals(401, app.callAs(WebAppFixture.USER, "wrong", "GET", "/workplace/CaseOpenApi", null).status);
    }

    @Test
    public void routeReachesItsHandler() throws Exception {
        WebAppFixture.Answer answer = app.call("GET", "/CASEREST/v1/trace?config=true", null);
        assertEquals(200, answer.status);
        assertTrue(answer.text(), answer.text().contains("CONFIG:"));
        assertTrue(answer.text(), answer.text().contains("trace -> com.ibm.casemgmt.rest.handlers.Tracer"));
    }

    @Test
    public void pathWithoutRouteOrVersionGetsTheHandlerlessError() throws Exception {
        // Both an unrouted resource and an unrouted version get 500, the same answer as a missing
        // handler.
        assertEquals(500, app.call("GET", "/CASEREST/v1/nosuchresource", null).status);
        assertEquals(500, app.call("GET", "/CASEREST/v2/trace", null).status);
    }

    @Test
    public void methodOverrideHonoursPutAndDeleteOnly() throws Exception {
        // Overrides to PUT and to DELETE, in either case, turn the GET into a method trace
        // refuses, so 405. A POST override is ignored, leaving a plain GET that gets 200.
        assertEquals(405, app.call("GET", "/CASEREST/v1/trace", null, "X-HTTP-Method-Override", "PUT").status);
        assertEquals(405, app.call("GET", "/CASEREST/v1/trace", null, "X-HTTP-Method-Override", "delete").status);
        assertEquals(200, app.call("GET", "/CASEREST/v1/trace", null, "X-HTTP-Method-Override", "POST").status);
    }

    @Test
    public void formEncodedPostIsHandledAsGet() throws Exception {
        // The form body is read as the query, so config=true reaches the handler as in a GET.
        WebAppFixture.Answer answer = app.call("POST", "/CASEREST/v1/trace", "config=true",
                "Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        assertEquals(200, answer.status);
        assertTrue(answer.text(), answer.text().contains("CONFIG:"));
        // A JSON POST is not turned into a GET and gets 405. A form POST with a PUT override also
        // gets 405, so the override wins.
        assertEquals(405, app.call("POST", "/CASEREST/v1/trace", "{}", "Content-Type", "application/json").status);
        assertEquals(405, app.call("POST", "/CASEREST/v1/trace", "config=true",
                "Content-Type", "application/x-www-form-urlencoded", "X-HTTP-Method-Override", "PUT").status);
    }
}
