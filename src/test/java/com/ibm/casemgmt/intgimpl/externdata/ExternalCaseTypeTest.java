/*
 * Checks that creating a pending case of the fixture's case type calls an external data service
 * and applies what it returns. A local HTTP server answers at /eds with a fixed JSON body and
 * records the requestMode field of the request it receives. A system property points the case code
 * at that server, and both the property and the server are cleared in the finally block.
 */
package com.ibm.casemgmt.intgimpl.externdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.json.java.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ExternalCaseTypeTest {

    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("ExternTOS");

    @Test
    public void newCaseTakesValuesAndOverridesOfTheExternalDataService() throws Exception {
        // A one-element array lets the handler lambda, which runs on the server's thread, pass the
        // requestMode back; a lambda can capture only effectively final locals.
        final String[] requestMode = new String[1];
        // Port 0 lets the operating system pick a free port, which is read back from getAddress to
        // build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/eds", exchange -> {
            try (Reader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                StringBuilder text = new StringBuilder();
                // Reads the body one character at a time until read returns -1, then parses the
                // collected text as JSON.
                for (int c; (c = body.read()) >= 0;) {
                    text.append((char) c);
                }
                requestMode[0] = (String) JSONObject.parse(text.toString()).get("requestMode");
            }
            // Returns identifier "x1" and one property, CL_Amount, with the string value "500" and
            // required set to true. The test expects Integer 500 back, so the value must come out
            // in the property's own type.
            byte[] answer = "{\"externalDataIdentifier\":\"x1\",\"properties\":[{\"symbolicName\":\"CL_Amount\",\"value\":\"500\",\"required\":true}]}"
                    .getBytes(StandardCharsets.UTF_8);
            // The declared length equals the number of bytes written, and close ends the exchange.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // Set just before the case is created and cleared in finally, so other tests never see it.
        System.setProperty("com.ibm.casemgmt.externaldata.testURI", "http://127.0.0.1:" + server.getAddress().getPort() + "/eds");
        try {
            Case pending = Case.createPendingInstanceFetchDefaults(CaseType.fetchInstance(fixture.osRef, DeployedCaseTypeFixture.CASE_TYPE));
            assertEquals("newCase", requestMode[0]);
            assertEquals(Integer.valueOf(500), pending.getProperties().getObjectValue("CL_Amount"));
            assertTrue(pending.getProperties().get("CL_Amount").isRequired());
            assertEquals("x1", pending.getExternalDataIdentifier());
        } finally {
            System.clearProperty("com.ibm.casemgmt.externaldata.testURI");
            server.stop(0);
        }
    }
}
