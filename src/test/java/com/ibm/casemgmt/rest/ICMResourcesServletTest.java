/*
 * Writes a script into the shared folder, then starts the app and fetches the script through the
 * extensions URL. The tests check the content type, the body, an Expires header about one day
 * ahead, and 404 for a missing file.
 */
package com.ibm.casemgmt.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The resource servlet serving a package's files from the shared folder (icm.shared.folder).
 */
public class ICMResourcesServletTest {
    private static WebAppFixture app;

    @BeforeClass
    public static void start() throws Exception {
        // The file is written before the app starts so it is already there when served; OS1 and
        // Pkg are the object store and package segments of the URL.
        File file = new File(System.getProperty("icm.shared.folder"), "extensionsPackage/OS1/Pkg/js/main.js");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), "var answer = 42;\n");
        // Started and stopped by hand, one app for the class, so the file exists before startup.
        app = new WebAppFixture();
        app.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        app.stop();
    }

    @Test
    public void servesAPackageResource() throws Exception {
        WebAppFixture.Answer answer = app.call("GET", "/CASEREST/v1/extensions/objectstore/OS1/package/Pkg/resource/js/main.js", null);
        assertEquals(200, answer.status);
        assertTrue(answer.header("Content-Type"), answer.header("Content-Type").startsWith("application/javascript"));
        assertEquals("var answer = 42;\n", answer.text());
    }

    @Test
    public void resourceExpiresADayAhead() throws Exception {
        List<String> expires = app.call("GET", "/CASEREST/v1/extensions/objectstore/OS1/package/Pkg/resource/js/main.js", null).headers.get("Expires");
        assertEquals(String.valueOf(expires), 1, expires.size());
        long ahead = ZonedDateTime.parse(expires.get(0), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() - System.currentTimeMillis();
        // 86400000 ms is 24 hours. The lower bound of 86000000 leaves 400 s for the header's
        // whole-second precision and the time the request took.
        assertTrue(expires.get(0), ahead > 86000000L && ahead <= 86400000L);
    }

    @Test
    public void missingResourceIsNotFound() throws Exception {
        assertEquals(404, app.call("GET", "/CASEREST/v1/extensions/objectstore/OS1/package/Pkg/resource/none.js", null).status);
    }
}
