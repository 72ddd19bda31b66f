/*
 * Calls the trace resource of the embedded application twice, once accepting gzip and once not,
 * and checks that the filter compresses the body only when gzip is accepted, while the text marked
 * CONFIG: arrives either way.
 */
package com.ibm.casemgmt.rest.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.casemgmt.rest.WebAppFixture;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The compression filter in front of the REST servlet.
 */
public class CompressionFilterTest {
    /**
     * One running application serves both tests; it starts before the class and stops after it.
     */
    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();

    @Test
    public void gzipsWhenTheClientAcceptsIt() throws Exception {
        WebAppFixture.Answer answer = app.call("GET", "/CASEREST/v1/trace?config=true", null, "Accept-Encoding", "gzip, deflate");
        assertEquals(200, answer.status);
        assertEquals("gzip", answer.header("Content-Encoding"));
        // The fixture hands back the body undecoded, so it is unzipped here before the text is
        // read.
        String text = new String(new GZIPInputStream(new ByteArrayInputStream(answer.body)).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("CONFIG:"));
    }

    @Test
    public void sendsPlainWhenTheClientDoesNotAcceptGzip() throws Exception {
        WebAppFixture.Answer answer = app.call("GET", "/CASEREST/v1/trace?config=true", null, "Accept-Encoding", "identity");
        assertNull(answer.header("Content-Encoding"));
        assertTrue(answer.text(), answer.text().contains("CONFIG:"));
    }
}
