// Stand-in for the process server (OneBPM): a loopback HTTPS server with the REST resources and the SOAP operation that the project's process-server client calls, answering from process applications kept in memory; the web application's host starts one with the content of the data file standins.json.
package processserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.bind.JAXBContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.Membership;
import com.ibm.xmlns.prod.bpm.ws.types._7_5.UpdateCaseGroupMembership;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * A process server on 127.0.0.1 that holds process applications, their snapshots (with exposed
 * processes, their data models, teams and toolkit dependencies), process instances with their tasks
 * and the members of case groups.
 * The REST resources under {context root}/rest/bpm/wle answer callers that give the server's user
 * and password (Basic) or the single-sign-on token of a signed-on user (cookie LtpaToken2 or bearer),
 * who then is the current user of /v1/user; the single-sign-on tokens hold for every process server
 * of the JVM, as servers that share their keys accept each other's tokens. The SOAP service under {context root}/bpmjaxws2/BPMWSAPISoapService takes
 * UpdateCaseGroupMembership from callers that bring a single-sign-on cookie or a bearer token. It
 * serves HTTPS only, with a certificate for 127.0.0.1 that keytool makes at start; a client trusts
 * it through {@link #clientSocketFactory()} or the trust store {@link #getKeyStore()}
 * (password {@link #STORE_PASSWORD}).
 */
public final class ProcessServerStandIn
{
    public static final String STORE_PASSWORD = "standin";
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String TYPES_NS = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1";

    /** A process application with its installed snapshots. */
    public static final class ProcessApp
    {
        final String id, acronym, name, description;
        final List<Snapshot> snapshots = new ArrayList<Snapshot>();
        String defaultVersion = "", defaultBranchId;

        ProcessApp(String id, String acronym, String name, String description)
        {
            this.id = id;
            this.acronym = acronym;
            this.name = name;
            this.description = description;
        }

        /** Adds a snapshot; the first one added becomes the default version. */
        public synchronized Snapshot addSnapshot(String snapshotId, String snapshotName, String branchId, boolean tip, String activeSince)
        {
            Snapshot snapshot = new Snapshot(this, snapshotId, snapshotName, branchId, tip, activeSince);
            snapshots.add(snapshot);
            if (snapshots.size() == 1)
            {
                defaultVersion = snapshotName;
            }
            return snapshot;
        }

        public synchronized void setDefault(String versionName, String branchId)
        {
            defaultVersion = versionName;
            defaultBranchId = branchId;
        }
    }

    /** A snapshot (or the tip of a branch) with what it exposes. activeSince is null when inactive. */
    public static final class Snapshot
    {
        final ProcessApp app;
        final String id, name, branchId, activeSince;
        final boolean tip;
        final List<Process> processes = new ArrayList<Process>();
        final List<String[]> teams = new ArrayList<String[]>();
        final List<String[]> dependencies = new ArrayList<String[]>();
        // the names of its exposed services that run by URL, such as "Process Diagram"
        final List<String> services = new ArrayList<String>();

        Snapshot(ProcessApp app, String id, String name, String branchId, boolean tip, String activeSince)
        {
            this.app = app;
            this.id = id;
            this.name = name;
            this.branchId = branchId;
            this.tip = tip;
            this.activeSince = activeSince;
        }

        public synchronized Process addProcess(String bpdId, String versionId, String processName, String documentation)
        {
            Process process = new Process(this, bpdId, versionId, processName, documentation);
            processes.add(process);
            return process;
        }

        /** A team; externalId may be null. */
        public synchronized void addTeam(String teamName, String externalId)
        {
            teams.add(new String[] { teamName, externalId });
        }

        /** Makes this snapshot depend on a toolkit snapshot through the dependency depId. */
        public synchronized void addDependency(Snapshot toolkit, String depId)
        {
            dependencies.add(new String[] { toolkit.app.name, toolkit.id, depId });
        }
    }

    /** An exposed process (BPD) with its documentation and its input and output variables. */
    public static final class Process
    {
        final Snapshot snapshot;
        final String bpdId, versionId, name, documentation;
        final List<Object[]> inputs = new ArrayList<Object[]>(), outputs = new ArrayList<Object[]>();

        Process(Snapshot snapshot, String bpdId, String versionId, String name, String documentation)
        {
            this.snapshot = snapshot;
            this.bpdId = bpdId;
            this.versionId = versionId;
            this.name = name;
            this.documentation = documentation;
        }

        public synchronized Process addInput(String variable, String type, boolean isList)
        {
            inputs.add(new Object[] { variable, type, isList });
            return this;
        }

        public synchronized Process addOutput(String variable, String type, boolean isList)
        {
            outputs.add(new Object[] { variable, type, isList });
            return this;
        }
    }

    /** A task of a process instance: its team has it until it is assigned to a user, its owner. */
    private static final class Task
    {
        final String instanceId, subject, team, activated = java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
        String owner, dueDate, priority = "Normal";

        Task(String instanceId, String subject, String team, String dueDate)
        {
            this.instanceId = instanceId;
            this.subject = subject;
            this.team = team;
            this.dueDate = dueDate != null ? dueDate : java.time.Instant.parse(activated).plus(1, java.time.temporal.ChronoUnit.DAYS).toString();
        }
    }

    private final HttpsServer server;
    private final SSLContext sslContext;
    private static File keyStore;
    private static ProcessServerStandIn started;
    private final String contextRoot, user, password;
    private final List<ProcessApp> apps = new ArrayList<ProcessApp>();
    private final Map<String, Map<String, String>> caseGroups = new HashMap<String, Map<String, String>>();
    // process instances by id: process name, state, parent case id, process app acronym
    private final Map<String, String[]> instances = new LinkedHashMap<String, String[]>();
    private final String systemId = java.util.UUID.randomUUID().toString();
    // users by name: their full name and preferences; single-sign-on tokens by value; tasks by id
    private final Map<String, Map<String, String>> users = new java.util.TreeMap<String, Map<String, String>>();
    private static final Map<String, String> signedOn = new java.util.concurrent.ConcurrentHashMap<String, String>();
    private final Map<String, Task> tasks = new LinkedHashMap<String, Task>();
    private final Map<String, String> dueDates = new HashMap<String, String>();

    private ProcessServerStandIn(int port, String contextRoot, String user, String password) throws Exception
    {
        this.contextRoot = contextRoot;
        this.user = user;
        this.password = password;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(getKeyStore()))
        {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext(contextRoot + "/rest/bpm/wle/", this::rest);
        server.createContext(contextRoot + "/bpmjaxws2/BPMWSAPISoapService", this::soap);
        server.start();
    }

    /**
     * Starts a process server on a free loopback port.
     * @param contextRoot "" or a path starting with "/", as the connection definition gives it
     */
    public static ProcessServerStandIn start(String contextRoot, String user, String password) throws Exception
    {
        return new ProcessServerStandIn(0, contextRoot, user, password);
    }

    /**
     * Starts, once in this JVM, the process server of the web application on a loopback port, with
     * the users, process apps and process instances of the data file standins.json on the class
     * path, and makes the JVM trust its certificate. Later calls give the same server.
     */
    public static synchronized ProcessServerStandIn startOnce(int port, String contextRoot, String user, String password) throws Exception
    {
        if (started == null)
        {
            ProcessServerStandIn server = new ProcessServerStandIn(port, contextRoot, user, password);
            server.load(JSONObject.parse(new String(ProcessServerStandIn.class.getResourceAsStream("/standins.json").readAllBytes(), StandardCharsets.UTF_8)));
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
            started = server;
        }
        return started;
    }

    private void load(JSONObject data)
    {
        for (JSONObject u : list(data, "users"))
        {
            addUser((String) u.get("name"), (String) u.get("fullName"));
        }
        for (JSONObject a : list(data, "processApps"))
        {
            ProcessApp app = addProcessApp((String) a.get("id"), (String) a.get("acronym"), (String) a.get("name"), (String) a.get("description"));
            for (JSONObject s : list(a, "snapshots"))
            {
                Snapshot snapshot = app.addSnapshot((String) s.get("id"), (String) s.get("name"), (String) s.get("branchId"), Boolean.TRUE.equals(s.get("tip")),
                        (String) s.get("activeSince"));
                for (JSONObject t : list(s, "teams"))
                {
                    snapshot.addTeam((String) t.get("name"), (String) t.get("externalId"));
                }
                for (JSONObject service : list(s, "services"))
                {
                    snapshot.services.add((String) service.get("name"));
                }
                for (JSONObject p : list(s, "processes"))
                {
                    Process process = snapshot.addProcess((String) p.get("bpdId"), (String) p.get("versionId"), (String) p.get("name"), (String) p.get("documentation"));
                    for (JSONObject v : list(p, "inputs"))
                    {
                        process.addInput((String) v.get("name"), (String) v.get("type"), Boolean.TRUE.equals(v.get("isList")));
                    }
                    for (JSONObject v : list(p, "outputs"))
                    {
                        process.addOutput((String) v.get("name"), (String) v.get("type"), Boolean.TRUE.equals(v.get("isList")));
                    }
                    for (JSONObject i : list(p, "instances"))
                    {
                        String instanceId = startProcessInstance(process, (String) i.get("caseId"));
                        for (JSONObject t : list(i, "tasks"))
                        {
                            addTask(instanceId, (String) t.get("subject"), (String) t.get("team"), (String) t.get("dueDate"));
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> list(JSONObject parent, String key)
    {
        return parent.containsKey(key) ? (List<JSONObject>) parent.get(key) : new ArrayList<JSONObject>();
    }

    public String getHost()
    {
        return "127.0.0.1";
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    /** The PKCS12 store that holds the key and certificate of every stand-in of this JVM, made on first use. */
    public static synchronized File getKeyStore() throws Exception
    {
        if (keyStore == null)
        {
            keyStore = makeKeyStore();
        }
        return keyStore;
    }

    /** A socket factory that trusts this server's certificate. */
    public SSLSocketFactory clientSocketFactory()
    {
        return sslContext.getSocketFactory();
    }

    public void stop()
    {
        server.stop(0);
    }

    public synchronized ProcessApp addProcessApp(String id, String acronym, String name, String description)
    {
        ProcessApp app = new ProcessApp(id, acronym, name, description);
        apps.add(app);
        return app;
    }

    /** The members of a case group (a role of a case solution), by name, with their type USER or GROUP. */
    public synchronized Map<String, String> caseGroupMembers(String caseSolutionId, String caseRoleId)
    {
        Map<String, String> members = caseGroups.get(caseSolutionId + "/" + caseRoleId);
        return members == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(members);
    }

    /** Starts an instance of a process; it runs until terminated. @return its id */
    public String startProcessInstance(Process process)
    {
        return startProcessInstance(process, null);
    }

    /** Starts an instance of a process for a case (its id with braces; null for none). @return its id */
    public synchronized String startProcessInstance(Process process, String caseId)
    {
        String id = "PI-" + (instances.size() + 1);
        instances.put(id, new String[] { process.name, "STATE_RUNNING", caseId, process.snapshot.app.acronym });
        return id;
    }

    /** The state of a process instance (STATE_RUNNING, STATE_TERMINATED), null once it is deleted. */
    public synchronized String processInstanceState(String instanceId)
    {
        String[] instance = instances.get(instanceId);
        return instance == null ? null : instance[1];
    }

    /** A user of the server, with the name it shows. */
    public synchronized void addUser(String name, String fullName)
    {
        Map<String, String> user = new LinkedHashMap<String, String>();
        user.put("fullName", fullName);
        users.put(name, user);
    }

    /** Signs a user on. @return the single-sign-on token that the user's clients send as cookie LtpaToken2 or as bearer token */
    public static String signOn(String userName)
    {
        String token = java.util.UUID.randomUUID().toString();
        signedOn.put(token, userName);
        return token;
    }

    /** A task of a process instance, with its team until it is assigned; due a day after it is added where dueDate is null. @return its id */
    public synchronized String addTask(String instanceId, String subject, String team, String dueDate)
    {
        String id = "TK-" + (tasks.size() + 1);
        tasks.put(id, new Task(instanceId, subject, team, dueDate));
        return id;
    }

    /** The user a task is assigned to; null while its team has it. */
    public synchronized String taskOwner(String taskId)
    {
        return tasks.get(taskId).owner;
    }

    /** The caller: the server's own user by password (Basic), or a signed-on user by token (cookie or bearer). */
    private String caller(HttpExchange exchange)
    {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (("Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8))).equals(auth))
        {
            return user;
        }
        if (auth != null && auth.startsWith("Bearer "))
        {
            return signedOn.get(auth.substring("Bearer ".length()));
        }
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";\\s*"))
        {
            if (cookie.startsWith("LtpaToken2="))
            {
                return signedOn.get(cookie.substring("LtpaToken2=".length()));
            }
        }
        return null;
    }

    private static File makeKeyStore() throws Exception
    {
        File dir = Files.createTempDirectory("processserver").toFile();
        File store = new File(dir, "standin.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        java.lang.Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0)
        {
            throw new IOException("keytool failed: " + out);
        }
        store.deleteOnExit();
        dir.deleteOnExit();
        return store;
    }

    // ---------------------------------------------------------------- REST

    private void rest(HttpExchange exchange) throws IOException
    {
        try
        {
            String caller = caller(exchange);
            if (caller == null)
            {
                error(exchange, 401, "The user name or password is not valid.");
                return;
            }
            String path = exchange.getRequestURI().getPath().substring(contextRoot.length() + "/rest/bpm/wle".length());
            String method = exchange.getRequestMethod();
            if (!"GET".equals(method) && !("POST".equals(method) && path.startsWith("/v1/process/"))
                    && !("PUT".equals(method) && (path.startsWith("/v1/process/") || path.startsWith("/v1/task") || path.startsWith("/v1/user/current"))))
            {
                error(exchange, 405, "Method " + exchange.getRequestMethod() + " is not supported.");
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String container = query.containsKey("containerRef") ? query.get("containerRef")
                    : query.containsKey("processAppId") ? query.get("processAppId")
                    : query.containsKey("snapshotId") ? query.get("snapshotId") : query.get("branchId");
            Object data;
            synchronized (this)
            {
                if (path.equals("/v1/processApps"))
                {
                    data = processApps();
                }
                else if (path.equals("/v1/assets") || path.equals("/pd/v1/assets"))
                {
                    data = assets(snapshot(container));
                }
                else if (path.matches("(/pd)?/v1/asset/[^/]+/description"))
                {
                    data = process(snapshot(container), path.split("/")[path.startsWith("/pd") ? 4 : 3]).documentation;
                }
                else if (path.startsWith("/v1/processModel/"))
                {
                    data = processModel(process(snapshot(container), path.substring("/v1/processModel/".length())));
                }
                else if (path.equals("/v1/processAppSettings"))
                {
                    data = dependencies(snapshot(container));
                }
                else if (path.matches("/v1/process/[^/]+/actions"))
                {
                    processInstance(path.split("/")[3], null, null);
                    data = new JSONObject();
                    ((JSONObject) data).put("standardActions", array("ACTION_VIEW_PROCESS_DIAGRAM", "ACTION_VIEW_PROCESS_AUDIT"));
                }
                else if (path.startsWith("/v1/process/"))
                {
                    data = processInstance(path.substring("/v1/process/".length()), "GET".equals(method) ? null : query.get("action"), query.get("dueDate"));
                }
                else if (path.equals("/v1/exposed/service"))
                {
                    data = exposedServices();
                }
                else if (path.equals("/v1/systems"))
                {
                    JSONObject system = new JSONObject();
                    system.put("systemID", systemId);
                    JSONArray systems = new JSONArray();
                    systems.add(system);
                    data = new JSONObject();
                    ((JSONObject) data).put("systems", systems);
                }
                else if (path.equals("/v1/user") || path.startsWith("/v1/user/current"))
                {
                    data = user(caller, "setPreference".equals(query.get("action")) ? query : null);
                }
                else if (path.equals("/v1/users"))
                {
                    data = users(query);
                }
                else if (path.startsWith("/v1/task/") && "assign".equals(query.get("action")))
                {
                    data = assign(path.substring("/v1/task/".length()), "true".equals(query.get("back")) ? null : query.get("toUser"));
                }
                else if (path.startsWith("/v1/task/"))
                {
                    data = task(path.substring("/v1/task/".length()), query);
                }
                else if (path.equals("/v1/tasks"))
                {
                    data = tasks(JSONObject.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
                else
                {
                    throw new NotFound("No resource at " + exchange.getRequestURI().getPath());
                }
            }
            JSONObject body = new JSONObject();
            body.put("status", "200");
            body.put("data", data);
            send(exchange, 200, "application/json", body.toString());
        }
        catch (NotFound e)
        {
            error(exchange, 404, e.getMessage());
        }
    }

    private static final class NotFound extends RuntimeException
    {
        private static final long serialVersionUID = 1L;

        NotFound(String message)
        {
            super(message);
        }
    }

    private JSONObject processApps()
    {
        JSONArray list = new JSONArray();
        for (ProcessApp app : apps)
        {
            JSONObject jApp = new JSONObject();
            jApp.put("ID", app.id);
            jApp.put("shortName", app.acronym);
            jApp.put("name", app.name);
            jApp.put("description", app.description);
            jApp.put("defaultVersion", app.defaultVersion);
            if (app.defaultBranchId != null)
            {
                jApp.put("defaultBranchID", app.defaultBranchId);
            }
            JSONArray snapshots = new JSONArray();
            for (Snapshot s : app.snapshots)
            {
                JSONObject jSnapshot = new JSONObject();
                jSnapshot.put("name", s.name);
                jSnapshot.put("acronym", app.acronym);
                jSnapshot.put("active", s.activeSince != null);
                if (s.activeSince != null)
                {
                    jSnapshot.put("activeSince", s.activeSince);
                }
                jSnapshot.put("ID", s.id);
                jSnapshot.put("branchID", s.branchId);
                jSnapshot.put("snapshotTip", s.tip);
                snapshots.add(jSnapshot);
            }
            jApp.put("installedSnapshots", snapshots);
            list.add(jApp);
        }
        JSONObject data = new JSONObject();
        data.put("processAppsList", list);
        return data;
    }

    /** The exposed services of the snapshots, each with the URL of the process application runtime that runs it. */
    private JSONObject exposedServices()
    {
        JSONArray list = new JSONArray();
        for (ProcessApp app : apps)
        {
            for (Snapshot s : app.snapshots)
            {
                for (String service : s.services)
                {
                    JSONObject jService = new JSONObject();
                    jService.put("display", service);
                    jService.put("type", "service");
                    jService.put("subtype", "url");
                    jService.put("processAppID", app.id);
                    jService.put("snapshotID", s.id);
                    jService.put("runURL", "https://" + getHost() + ":" + getPort() + contextRoot + "/teamworks/executecf?processApp=" + app.acronym
                            + "&serviceName=" + URLEncoder.encode(service, StandardCharsets.UTF_8) + "&snapshotID=" + s.id);
                    list.add(jService);
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("exposedItemsList", list);
        return data;
    }

    /** A snapshot by its id, a branch by its id (its tip), or a process app by its id (its default). */
    private Snapshot snapshot(String ref)
    {
        for (ProcessApp app : apps)
        {
            for (Snapshot s : app.snapshots)
            {
                if (s.id.equals(ref) || (s.tip && s.branchId.equals(ref))
                        || (app.id.equals(ref) && (app.defaultBranchId != null ? s.tip && s.branchId.equals(app.defaultBranchId) : s.name.equals(app.defaultVersion))))
                {
                    return s;
                }
            }
        }
        throw new NotFound("The snapshot, branch or process application " + ref + " was not found.");
    }

    private static Process process(Snapshot snapshot, String bpdId)
    {
        for (Process p : snapshot.processes)
        {
            if (p.bpdId.equals(bpdId))
            {
                return p;
            }
        }
        throw new NotFound("The process " + bpdId + " was not found in snapshot " + snapshot.id + ".");
    }

    private static JSONObject assets(Snapshot snapshot)
    {
        JSONArray bpds = new JSONArray();
        for (Process p : snapshot.processes)
        {
            JSONObject jProcess = new JSONObject();
            jProcess.put("poId", p.bpdId);
            jProcess.put("poVersionId", p.versionId);
            jProcess.put("name", p.name);
            bpds.add(jProcess);
        }
        JSONArray teams = new JSONArray();
        for (String[] team : snapshot.teams)
        {
            JSONObject jTeam = new JSONObject();
            jTeam.put("name", team[0]);
            if (team[1] != null)
            {
                jTeam.put("externalId", team[1]);
            }
            teams.add(jTeam);
        }
        JSONObject data = new JSONObject();
        data.put("BPD", bpds);
        data.put("CaseProcess", items(bpds));
        data.put("Team", items(teams));
        return data;
    }

    private static JSONObject items(JSONArray items)
    {
        JSONObject section = new JSONObject();
        section.put("items", items);
        return section;
    }

    /** A user's name, full name and preferences, after the preference of a setPreference query is set. */
    private JSONObject user(String name, Map<String, String> setPreference)
    {
        if (!users.containsKey(name))
        {
            throw new NotFound("The user " + name + " was not found.");
        }
        Map<String, String> preferences = new java.util.TreeMap<String, String>(users.get(name));
        if (setPreference != null)
        {
            users.get(name).put(setPreference.get("key"), setPreference.get("value"));
            preferences.put(setPreference.get("key"), setPreference.get("value"));
        }
        JSONObject data = new JSONObject();
        data.put("userName", name);
        data.put("fullName", preferences.remove("fullName"));
        JSONObject editable = new JSONObject();
        editable.putAll(preferences);
        data.put("editableUserPreferences", editable);
        return data;
    }

    /** The users a task can be assigned to, by name, those whose name starts with the filter, at most maxresult (0: all). */
    private JSONObject users(Map<String, String> query)
    {
        String taskId = query.get("assignTaskidFilter");
        if (taskId != null && !tasks.containsKey(taskId))
        {
            throw new NotFound("The task " + taskId + " was not found.");
        }
        String filter = query.containsKey("filter") ? query.get("filter").toLowerCase() : "";
        int max = query.containsKey("maxresult") ? Integer.parseInt(query.get("maxresult")) : 0;
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Map<String, String>> u : users.entrySet())
        {
            if (u.getKey().toLowerCase().startsWith(filter) && (max <= 0 || list.size() < max))
            {
                JSONObject jUser = new JSONObject();
                jUser.put("userName", u.getKey());
                jUser.put("fullName", u.getValue().get("fullName"));
                list.add(jUser);
            }
        }
        JSONObject data = new JSONObject();
        data.put("users", list);
        return data;
    }

    /** Assigns a task to a user, or back to its team (user null). */
    private JSONObject assign(String taskId, String toUser)
    {
        Task task = tasks.get(taskId);
        if (task == null || (toUser != null && !users.containsKey(toUser)))
        {
            throw new NotFound("The task " + taskId + " or the user " + toUser + " was not found.");
        }
        task.owner = toUser;
        return task(taskId);
    }

    private JSONObject task(String taskId)
    {
        Task task = tasks.get(taskId);
        JSONObject data = new JSONObject();
        data.put("tkiid", taskId);
        data.put("piid", task.instanceId);
        data.put("subject", task.subject);
        data.put("assignedTo", task.owner == null ? "" : task.owner);
        data.put("teamDisplayName", task.team);
        data.put("state", task.owner == null ? "STATE_READY" : "STATE_CLAIMED");
        data.put("dueDate", task.dueDate);
        data.put("priority", task.priority);
        return data;
    }

    /** A task, after the update of its due date or priority that the query asks for; with its actions where its parts include them. */
    private JSONObject task(String taskId, Map<String, String> query)
    {
        Task task = tasks.get(taskId);
        if (task == null || (query.containsKey("action") && !"update".equals(query.get("action"))))
        {
            throw new NotFound("The task " + taskId + " or its action " + query.get("action") + " was not found.");
        }
        if (query.containsKey("action"))
        {
            task.dueDate = query.getOrDefault("dueDate", task.dueDate);
            task.priority = query.getOrDefault("priority", task.priority);
        }
        JSONObject data = task(taskId);
        if (query.getOrDefault("parts", "").contains("actions"))
        {
            data.put("actions", array("ACTION_ASSIGN_TASK", "ACTION_UPDATE_TASK"));
        }
        return data;
    }

    /** The tasks whose fields equal the values of the query's conditions (parentCaseId, instanceProcessApp), at most its size. */
    private JSONObject tasks(JSONObject taskQuery)
    {
        JSONArray items = new JSONArray();
        for (Map.Entry<String, Task> t : tasks.entrySet())
        {
            Task task = t.getValue();
            String[] instance = instances.get(task.instanceId);
            Map<String, String> fields = new HashMap<String, String>();
            fields.put("parentCaseId", instance == null ? null : instance[2]);
            fields.put("instanceProcessApp", instance == null ? null : instance[3]);
            boolean matches = items.size() < ((Number) taskQuery.getOrDefault("size", Integer.MAX_VALUE)).intValue();
            for (JSONObject condition : list(taskQuery, "conditions"))
            {
                matches &= String.valueOf(condition.get("value")).equals(fields.get(condition.get("field")));
            }
            if (matches)
            {
                JSONObject item = new JSONObject();
                item.put("TASK.TKIID", t.getKey());
                item.put("TAD_DISPLAY_NAME", task.subject);
                item.put("DUE", task.dueDate);
                item.put(task.owner == null ? "ASSIGNED_TO_ROLE_DISPLAY_NAME" : "OWNER", task.owner == null ? task.team : task.owner);
                item.put("STATE", task.owner == null ? "STATE_READY" : "STATE_CLAIMED");
                item.put("ACTIVATED", task.activated);
                items.add(item);
            }
        }
        JSONObject data = new JSONObject();
        data.put("items", items);
        return data;
    }

    private static JSONArray array(String... values)
    {
        JSONArray array = new JSONArray();
        array.addAll(java.util.Arrays.asList(values));
        return array;
    }

    /** The summary of a process instance after the action (terminate, delete, or update of its due date), if any. */
    private JSONObject processInstance(String instanceId, String action, String dueDate)
    {
        String[] instance = instances.get(instanceId);
        if (instance == null)
        {
            throw new NotFound("The process instance " + instanceId + " was not found.");
        }
        if ("terminate".equals(action) && "STATE_RUNNING".equals(instance[1]))
        {
            instance[1] = "STATE_TERMINATED";
        }
        else if ("delete".equals(action))
        {
            instances.remove(instanceId);
            instance = new String[] { instance[0], "Deleted" };
        }
        else if ("update".equals(action) && dueDate != null)
        {
            dueDates.put(instanceId, dueDate);
        }
        else if (action != null)
        {
            throw new NotFound("The action " + action + " is not possible on process instance " + instanceId + ".");
        }
        JSONObject data = new JSONObject();
        data.put("piid", instanceId);
        data.put("name", instance[0]);
        data.put("state", instance[1]);
        data.put("dueDate", dueDates.get(instanceId));
        JSONArray instanceTasks = new JSONArray();
        for (String taskId : tasks.keySet())
        {
            if (tasks.get(taskId).instanceId.equals(instanceId))
            {
                instanceTasks.add(task(taskId));
            }
        }
        data.put("tasks", instanceTasks);
        return data;
    }

    private static JSONObject processModel(Process process)
    {
        JSONObject dataModel = new JSONObject();
        dataModel.put("inputs", variables(process.inputs));
        dataModel.put("outputs", variables(process.outputs));
        JSONObject data = new JSONObject();
        data.put("dataModel", dataModel);
        return data;
    }

    private static JSONArray variables(List<Object[]> variables)
    {
        JSONArray array = new JSONArray();
        for (Object[] v : variables)
        {
            JSONObject jField = new JSONObject();
            jField.put("name", v[0]);
            jField.put("type", v[1]);
            jField.put("isList", v[2]);
            array.add(jField);
        }
        return array;
    }

    private static JSONObject dependencies(Snapshot snapshot)
    {
        JSONArray deps = new JSONArray();
        for (String[] dep : snapshot.dependencies)
        {
            JSONObject jDep = new JSONObject();
            jDep.put("projectName", dep[0]);
            jDep.put("snapshotId", dep[1]);
            jDep.put("depId", dep[2]);
            deps.add(jDep);
        }
        JSONObject data = new JSONObject();
        data.put("projDeps", deps);
        return data;
    }

    private static Map<String, String> query(String rawQuery) throws IOException
    {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null)
        {
            for (String pair : rawQuery.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException
    {
        JSONObject data = new JSONObject();
        data.put("status", "error");
        data.put("errorMessage", message);
        JSONObject body = new JSONObject();
        body.put("status", "error");
        body.put("Data", data);
        send(exchange, status, "application/json", body.toString());
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + ";charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- SOAP

    private void soap(HttpExchange exchange) throws IOException
    {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Only the presence of a Cookie header or of a Bearer prefix is checked here, and the
        // token is never looked up in signedOn, so any value passes; a process server that
        // authenticates its callers would reject a token it cannot verify, and the REST handler's
        // caller does look tokens up.
        if (exchange.getRequestHeaders().getFirst("Cookie") == null && (auth == null || !auth.startsWith("Bearer ")))
        {
            fault(exchange, 401, "The caller is not authenticated.");
            return;
        }
        try
        {
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(request);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element envelope = dbf.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(request.toByteArray())).getDocumentElement();
            Element operation = firstElement(envelope.getElementsByTagNameNS(SOAP_NS, "Body").item(0));
            if (operation == null || !TYPES_NS.equals(operation.getNamespaceURI()) || !"UpdateCaseGroupMembership".equals(operation.getLocalName()))
            {
                fault(exchange, 500, "Operation " + (operation == null ? "(none)" : operation.getLocalName()) + " is not supported.");
                return;
            }
            UpdateCaseGroupMembership update = JAXBContext.newInstance(UpdateCaseGroupMembership.class).createUnmarshaller()
                    .unmarshal(operation, UpdateCaseGroupMembership.class).getValue();
            updateCaseGroupMembership(update);
            send(exchange, 200, "text/xml", "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS + "\"><soapenv:Body><ns:UpdateCaseGroupMembershipResponse xmlns:ns=\""
                    + TYPES_NS + "\"/></soapenv:Body></soapenv:Envelope>");
        }
        catch (IllegalArgumentException e)
        {
            fault(exchange, 500, e.getMessage());
        }
        catch (Exception e)
        {
            fault(exchange, 500, "The request is not a valid SOAP message: " + e);
        }
    }

    private synchronized void updateCaseGroupMembership(UpdateCaseGroupMembership update)
    {
        String key = update.getCaseSolutionId() + "/" + update.getCaseRoleId();
        Map<String, String> members = caseGroups.containsKey(key) ? caseGroups.get(key) : new LinkedHashMap<String, String>();
        Map<String, String> changed = new LinkedHashMap<String, String>(members);
        for (Membership m : update.getChangedMembershipList().getMemberships())
        {
            if (!"USER".equals(m.getType()) && !"GROUP".equals(m.getType()))
            {
                throw new IllegalArgumentException("Member type " + m.getType() + " of " + m.getName() + " is not valid.");
            }
            if ("ADD".equals(m.getOperation()))
            {
                changed.put(m.getName(), m.getType());
            }
            else if ("REMOVE".equals(m.getOperation()))
            {
                changed.remove(m.getName());
            }
            else
            {
                throw new IllegalArgumentException("Operation " + m.getOperation() + " of " + m.getName() + " is not valid.");
            }
        }
        caseGroups.put(key, changed);
    }

    private static Element firstElement(Node parent)
    {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element)
            {
                return (Element) n;
            }
        }
        return null;
    }

    private static void fault(HttpExchange exchange, int status, String message) throws IOException
    {
        String text = message.replace("&", "&amp;").replace("<", "&lt;");
        send(exchange, status, "text/xml", "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS + "\"><soapenv:Body><soapenv:Fault><faultcode>soapenv:"
                + (status == 401 ? "Client" : "Server") + "</faultcode><faultstring>" + text + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>");
    }
}
