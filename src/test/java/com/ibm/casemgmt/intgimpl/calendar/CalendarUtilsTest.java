/*
 * Tests reading a case's calendars from start to end. A local HTTP server on a free port serves an
 * iCalendar body, two subscriptions on one case point at it, and the case calendar operation runs
 * under a workflow user context, with its JSON string answer parsed back. Only the selected
 * subscription's event is expected, with its fields copied over and its floating start time given
 * in UTC. A second part feeds raw lines to the parser under a changed default time zone. The zone
 * is put back afterwards because the default is shared by the whole JVM.
 */
package com.ibm.casemgmt.intgimpl.calendar;

import static org.junit.Assert.assertEquals;

import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.caseops.ICMOperations;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.sun.net.httpserver.HttpServer;

import filenet.vw.server.CMPEUserContext;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.TimeZone;

import javax.security.auth.Subject;

import org.junit.Test;

public class CalendarUtilsTest {

    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("CalUtilsTOS");

    @Test
    public void caseOperationListsTheEventsOfTheSelectedSubscriptions() throws Exception {
        // Port 0 lets the system choose a free port; the URL below reads the chosen port back from
        // the server address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/audits.ics", exchange -> {
            byte[] ics = ("BEGIN:VCALENDAR\nBEGIN:VEVENT\nDTSTART:20260301T090000\nDTEND:20260302\nSUMMARY:Audit\n"
                    + "DESCRIPTION:Yearly: books\nSTATUS:CONFIRMED\nEND:VEVENT\nEND:VCALENDAR\n").getBytes(StandardCharsets.UTF_8);
            // The body length is sent as a fixed content length, so the bytes are encoded before
            // the headers go out.
            exchange.sendResponseHeaders(200, ics.length);
            exchange.getResponseBody().write(ics);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/audits.ics";
            Case claim = fixture.newCase("Audited");
            // The first subscription takes empty attributes, which the assertions below treat as
            // selected.
            CaseCalendarSubscription.addCalendarSubscription(claim.getFolderReference(), "Audits", url, "{}", CalendarRefreshUnitType.NOW, 1);
            // Same URL, but its attributes are written with entity-escaped quotes and set
            // isSelected to false. The single-entry assertion below expects the operation to leave
            // this subscription out.
            CaseCalendarSubscription.addCalendarSubscription(claim.getFolderReference(), "Hidden", url,
                    "{&quot;isSelected&quot;:&quot;false&quot;}", CalendarRefreshUnitType.NONE, 0);

            // the workflow engine's part: the component context of the operation
            CMPEUserContext.setCEURI("http://127.0.0.1/wsi");
            CMPEUserContext.setSubject(new Subject());
            // The operation takes the target store name and the case id, and returns JSON text
            // that is parsed here.
            JSONObject info = JSONObject.parse(new ICMOperations().getCaseCalendarInfo("CalUtilsTOS", claim.getId().toString()));

            JSONArray subscriptions = (JSONArray) info.get("subscriptions");
            assertEquals(1, subscriptions.size());
            JSONObject audits = (JSONObject) subscriptions.get(0);
            assertEquals("Audits", audits.get("name"));
            JSONObject event = (JSONObject) ((JSONArray) audits.get("events")).get(0);
            assertEquals("Audit", event.get("name"));
            assertEquals("Yearly: books", event.get("description"));
            // The start date is expected as the UTC form of the floating 09:00. For example, under
            // a default zone five hours behind UTC it is expected as 2026-03-01T14:00:00Z.
            assertEquals("CONFIRMED", event.get("status"));
            // a floating iCalendar time is local time; the operation answers in UTC
            assertEquals(LocalDateTime.of(2026, 3, 1, 9, 0).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")), event.get("startDate"));
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }

        // a time in UTC keeps its instant on a server outside UTC, and an event cut off before its end is left out
        TimeZone zone = TimeZone.getDefault();
        // On 1 March 2026 New York is five hours behind UTC. A start read as local time would
        // therefore come out as 14:00Z, not the 09:00Z asserted below.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            JSONArray events = CalendarUtils.getCalendarEvents(Arrays.asList("BEGIN:VCALENDAR", "BEGIN:VEVENT",
                    "DTSTART:20260301T090000Z", "SUMMARY:Audit", "END:VEVENT", "BEGIN:VEVENT", "SUMMARY:Cut off"));
            assertEquals(1, events.size());
            assertEquals("2026-03-01T09:00:00Z", ((JSONObject) events.get(0)).get("startDate"));
        } finally {
            // Restored in finally so a failed assertion cannot leave New York as the zone for
            // later tests.
            TimeZone.setDefault(zone);
        }
    }
}
