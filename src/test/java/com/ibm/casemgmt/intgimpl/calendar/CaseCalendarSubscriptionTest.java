/*
 * Tests the life of a case calendar subscription against a local HTTP server. The test adds a
 * subscription, fetches it back from the case folder and reads the service's cached calendar. It
 * then checks that a second subscription to the same URL shares the service, that a failed refresh
 * keeps the cache, and that removal leaves none. The service object behind a subscription holds
 * the cached data and the refresh state. That is why the failure is produced by stopping the
 * server and then calling refresh on that object.
 */
package com.ibm.casemgmt.intgimpl.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.Test;

public class CaseCalendarSubscriptionTest {

    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("CalendarTOS");

    @Test
    public void caseSubscribesToACalendarServiceAndReadsItsEvents() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/holidays.ics", exchange -> {
            byte[] ics = "BEGIN:VCALENDAR\nBEGIN:VEVENT\nSUMMARY:Office closed\nEND:VEVENT\nEND:VCALENDAR\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ics.length);
            exchange.getResponseBody().write(ics);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/holidays.ics";
            Case caseInstance = fixture.newCase("Calendar");
            // Kept so that its service can later be compared with the second subscription's and
            // refreshed.
            CaseCalendarSubscription added = CaseCalendarSubscription.addCalendarSubscription(caseInstance.getFolderReference(),
                    "Holidays", url, "{}", CalendarRefreshUnitType.DAYS, 1);

            CaseCalendarSubscription found = CaseCalendarSubscription.fetchCalendarSubscriptions(caseInstance.getFolderReference()).get(0);
            assertEquals("Holidays", found.getName());
            assertEquals(url, found.getServiceUrl());
            // The raw SUMMARY line served above is expected in the service's parsed data, so the
            // content was fetched at least once.
            assertTrue(found.retrieveCalendarService().parseCalendarData().contains("SUMMARY:Office closed"));

            // A second subscription to the same service shares it.
            CaseCalendarSubscription again = CaseCalendarSubscription.addCalendarSubscription(fixture.newCase("Other").getFolderReference(),
                    "Holidays", url, "{}", CalendarRefreshUnitType.NONE, 0);
            // Equal refresh times are how the sharing shows. The second subscription, added with
            // NONE and 0, reports the time of the service the first one created.
            assertEquals(added.retrieveCalendarService().getLastRefreshTime(), again.getLastRefreshTime());

            // A refresh that cannot reach the service keeps the cached calendar and reports the failure.
            CalendarService service = added.retrieveCalendarService();
            // Captured before the server stops, to show that the failed refresh leaves the last
            // refresh time alone.
            Date refreshed = service.getLastRefreshTime();
            server.stop(0);
            service.refresh();
            assertEquals(1, service.getConnectionStatus());
            assertTrue(service.parseCalendarData().contains("SUMMARY:Office closed"));
            assertEquals(refreshed, service.getLastRefreshTime());

            // Removing the case's only subscription is expected to leave an empty list for that
            // folder.
            added.remove();
            assertTrue(CaseCalendarSubscription.fetchCalendarSubscriptions(caseInstance.getFolderReference()).isEmpty());
        } finally {
            // Stops the server in case an assertion failed before the earlier stop.
            server.stop(0);
        }
    }
}
