package com.ibm.casemgmt.scheduler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.casemgmt.rest.WebAppFixture;

import java.lang.reflect.Field;
import java.util.EventListener;
import java.util.concurrent.ScheduledFuture;

import org.junit.Test;

/**
 * The start-up listener with ELASTICSEARCH_ENDPOINT set (the pom runs this test alone with it):
 * the application's start schedules the indexing task on the host's managed scheduled executor,
 * its stop cancels it.
 */
public class StartupShutdownListnerTest {

    @Test
    public void startSchedulesIndexingAndStopCancelsIt() throws Exception {
        assertNotNull(System.getenv("ELASTICSEARCH_ENDPOINT"));
        WebAppFixture app = new WebAppFixture();
        app.start();
        StartupShutdownListner listener = null;
        for (EventListener l : app.getWebApp().getEventListeners()) {
            if (l instanceof StartupShutdownListner) {
                listener = (StartupShutdownListner) l;
            }
        }
        Field futureField = StartupShutdownListner.class.getDeclaredField("future");
        futureField.setAccessible(true);
        ScheduledFuture<?> future = (ScheduledFuture<?>) futureField.get(listener);
        assertNotNull(future);
        assertFalse(future.isDone());
        app.stop();
        assertTrue(future.isCancelled());
    }
}
