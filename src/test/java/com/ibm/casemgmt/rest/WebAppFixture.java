package com.ibm.casemgmt.rest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.junit.rules.ExternalResource;

/**
 * Starts the web application of 005_casemgmt/src/main/webapp (its web.xml and jetty-env.xml) in
 * embedded Jetty on a free loopback port, as jetty:run does, and calls it over HTTP. The classes
 * are those of the test class path (target/classes), so a test and the application share them.
 * As a class rule it starts before a test class and stops after it.
 */
public class WebAppFixture extends ExternalResource {
    public static final String CONTEXT = "/CaseManager";
    /** The user of the README (users.properties) that call signs on as. */
    public static final String USER = "alice", PASSWORD = "alice1";

    private final Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
    private final WebAppContext webApp = new WebAppContext();
    private final ContextHandlerCollection host = new ContextHandlerCollection(webApp);

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        try {
            stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void start() throws Exception {
        webApp.setContextPath(CONTEXT);
        webApp.setResourceBase("005_casemgmt/src/main/webapp");
        webApp.setParentLoaderPriority(true);
        webApp.setThrowUnavailableOnStartupException(true);
        webApp.setConfigurations(new org.eclipse.jetty.webapp.Configuration[] { new WebInfConfiguration(),
                new WebXmlConfiguration(), new EnvConfiguration(), new PlusConfiguration(), new JettyWebXmlConfiguration() });
        server.setHandler(host);
        server.start();
    }

    public WebAppContext getWebApp() {
        return webApp;
    }

    public void stop() throws Exception {
        server.stop();
    }

    /** One HTTP exchange: the status, the headers and the body as it came (not decompressed). */
    public static class Answer {
        public int status;
        public Map<String, List<String>> headers;
        public byte[] body;

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null ? null : values.get(0);
        }
    }

    /**
     * Sends a request to the application, signed on as USER.
     * 
     * @param path the path below the context root, with its query
     * @param headers request headers as name, value, name, value, ...
     */
    public Answer call(String method, String path, String body, String... headers) throws Exception {
        return callAs(USER, PASSWORD, method, path, body, headers);
    }

    /** Sends a request signed on as a user (BASIC login), or with no credentials where user is null. */
    public Answer callAs(String user, String password, String method, String path, String body, String... headers) throws Exception {
        int port = ((NetworkConnector) server.getConnectors()[0]).getLocalPort();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + CONTEXT + path).openConnection();
        connection.setRequestMethod(method);
        if (user != null) {
            connection.setRequestProperty("Authorization",
                    "Basic " + java.util.Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        }
        connection.setInstanceFollowRedirects(false);
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        Answer answer = new Answer();
        answer.status = connection.getResponseCode();
        answer.headers = connection.getHeaderFields();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = answer.status < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(bytes);
            }
        }
        answer.body = bytes.toByteArray();
        return answer;
    }
}
