// Stand-in for the navigator's REST service: a loopback HTTP server with the desktop logon and the repository listing that the project's navigator client calls, answering from users and repositories kept in memory; the web application's host starts one with the repositories of the data file standins.json.
package navigator;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A navigator on 127.0.0.1 under a context root. {context root}/jaxrs/getDesktop logs on a caller
 * that gives a user's name and password (Basic) or brings the session cookie of an earlier logon:
 * it answers that it is connected with the session's security token, and sets the session cookie
 * JSESSIONID. {context root}/jaxrs/admin/configuration with type=repositories and action=list lists
 * the repositories to a caller with a session and its security token. Every answer is JSON with the
 * navigator's "{}&&" prefix; a refused request is answered with an "errors" list.
 */
public final class NavigatorStandIn
{
    private static NavigatorStandIn started;
    private final HttpServer server;
    private final String contextRoot;
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final JSONArray repositories = new JSONArray();
    /** Session id to its security token. */
    private final Map<String, String> sessions = new HashMap<String, String>();

    private NavigatorStandIn(int port, String contextRoot) throws IOException
    {
        this.contextRoot = contextRoot;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(contextRoot + "/jaxrs/", this::handle);
        server.start();
    }

    /** Starts a navigator on a free loopback port, e.g. under "/navigator". */
    public static NavigatorStandIn start(String contextRoot) throws IOException
    {
        return new NavigatorStandIn(0, contextRoot);
    }

    /**
     * Starts, once in this JVM, the navigator of the web application on a loopback port, with the
     * user that logs on to it and the repositories of the data file standins.json on the class path.
     * Later calls give the same navigator.
     */
    public static synchronized NavigatorStandIn startOnce(int port, String contextRoot, String user, String password) throws IOException
    {
        if (started == null)
        {
            NavigatorStandIn navigator = new NavigatorStandIn(port, contextRoot);
            navigator.addUser(user, password);
            JSONObject data = JSONObject.parse(new String(NavigatorStandIn.class.getResourceAsStream("/standins.json").readAllBytes(), StandardCharsets.UTF_8));
            for (Object repository : (JSONArray) data.get("navigatorRepositories"))
            {
                JSONObject r = (JSONObject) repository;
                navigator.addRepository((String) r.get("id"), (String) r.get("type"), (String) r.get("objectStore"));
            }
            started = navigator;
        }
        return started;
    }

    public void stop()
    {
        server.stop(0);
    }

    /** The navigator's base URL, e.g. http://127.0.0.1:PORT/navigator. */
    public String getURL()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + contextRoot;
    }

    public synchronized void addUser(String name, String password)
    {
        passwords.put(name, password);
    }

    /** A repository of the given type ("p8", "cm", ...) for an object store. */
    @SuppressWarnings("unchecked")
    public synchronized void addRepository(String id, String type, String objectStore)
    {
        JSONObject repository = new JSONObject();
        repository.put("id", id);
        repository.put("name", id);
        repository.put("type", type);
        repository.put("objectStore", objectStore);
        repositories.add(repository);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath().substring(contextRoot.length());
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        String session = session(exchange);
        JSONObject answer;
        if (path.equals("/jaxrs/getDesktop"))
        {
            if (session == null && loggedOn(exchange.getRequestHeaders().getFirst("Authorization")))
            {
                session = UUID.randomUUID().toString();
                sessions.put(session, UUID.randomUUID().toString());
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=" + contextRoot + "; HttpOnly");
            }
            answer = session == null ? error("1005", "The user name or password is not valid.") : new JSONObject();
            if (session != null)
            {
                answer.put("connected", Boolean.TRUE);
                answer.put("security_token", sessions.get(session));
                answer.put("desktop", params.get("desktop"));
            }
        }
        else if (path.equals("/jaxrs/admin/configuration") && "repositories".equals(params.get("type")) && "list".equals(params.get("action")))
        {
            boolean allowed = session != null && sessions.get(session).equals(params.get("security_token"));
            answer = allowed ? new JSONObject() : error("1003", "Your session expired. Log in again.");
            if (allowed)
                answer.put("list", repositories);
        }
        else
        {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = ("{}&&" + answer.serialize()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private boolean loggedOn(String authorization)
    {
        if (authorization == null || !authorization.startsWith("Basic "))
            return false;
        String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        return credentials.length == 2 && credentials[1].equals(passwords.get(credentials[0]));
    }

    /** The known session that the request's JSESSIONID cookie names, or null. */
    private String session(HttpExchange exchange)
    {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";\\s*"))
            if (cookie.startsWith("JSESSIONID=") && sessions.containsKey(cookie.substring(11)))
                return cookie.substring(11);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static JSONObject error(String number, String text)
    {
        JSONObject error = new JSONObject();
        error.put("number", number);
        error.put("text", text);
        JSONArray errors = new JSONArray();
        errors.add(error);
        JSONObject answer = new JSONObject();
        answer.put("errors", errors);
        return answer;
    }

    private static Map<String, String> params(String query) throws IOException
    {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&"))
        {
            String[] nameAndValue = pair.split("=", 2);
            params.put(URLDecoder.decode(nameAndValue[0], "UTF-8"), nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], "UTF-8") : "");
        }
        return params;
    }
}
