// Stand-in for the workflow engine server behind filenet.vw.api: regions with their configuration, transferred workflows, work objects and event logs, in memory for the life of the JVM.
package filenet.vw.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.security.auth.Subject;

import filenet.vw.integrator.ComponentDescriptor;
import filenet.vw.server.CMPEUserContext;

/**
 * The engine that the session stand-in talks to. A connection point names an isolated region; the
 * system property filenet.vw.connectionPoint.NAME defines it as "regionNumber[,objectStoreId,
 * objectStoreSymbolicName]" (the object store the region is bound to). Logging on to a connection
 * point that is not defined fails.
 * <p>
 * Work launched from a workflow definition starts at the launch step of its main map and moves
 * along the routes (the first route whose condition holds) each time a step is dispatched; it waits
 * at a step in the queue the step names (Inbox when none) and ends when a step has no route to
 * follow. Every change is written to the event log the workflow names. At a step of a component queue
 * the engine runs the step's operation itself and moves the work on (callComponent).
 */
public final class InMemoryEngine {

    private static final Map<String, Region> REGIONS = new HashMap<String, Region>();
    private static final List<String> USERS = new ArrayList<String>();
    /** The repository on this machine, as the component context names it. */
    private static final String CE_URI = "http://127.0.0.1/wsi/FNCEWS40MTOM/";

    private InMemoryEngine() {
    }

    static synchronized Region region(String connectionPoint) throws VWException {
        Region region = REGIONS.get(connectionPoint);
        if (region == null) {
            com.filenet.apiimpl.core.Engine.domain(); // the repository's start defines the connection points of the stores it initializes
            String setting = connectionPoint == null ? null : System.getProperty("filenet.vw.connectionPoint." + connectionPoint);
            if (setting == null)
                throw new VWException("vw.api.unknownConnectionPoint", "The connection point {0} is not defined.", connectionPoint);
            String[] parts = setting.split(",");
            region = new Region(connectionPoint, Integer.parseInt(parts[0].trim()),
                parts.length > 1 ? new VWGuid(parts[1].trim()) : null, parts.length > 2 ? parts[2].trim() : null);
            REGIONS.put(connectionPoint, region);
        }
        return region;
    }

    private static synchronized List<Region> regions() {
        return new ArrayList<Region>(REGIONS.values());
    }

    /** The region a workflow of this name was transferred to; null when there is none. */
    static Region regionOfWorkflow(String name) {
        for (Region region : regions())
            if (region.hasWorkflow(name))
                return region;
        return null;
    }

    /** The work object of this number in any region; null when there is none. */
    static Work findWork(String number) {
        for (Region region : regions()) {
            Work work = region.get(number);
            if (work != null)
                return work;
        }
        return null;
    }

    /** Every event log entry of every region, oldest first in each (the case history reads these). */
    public static List<VWLogElement> logElements() {
        List<VWLogElement> result = new ArrayList<VWLogElement>();
        for (Region region : regions())
            synchronized (region) {
                result.addAll(region.log);
            }
        return result;
    }

    /** The id of a user name (from 1 on, given on first use); -1 for no name. */
    static int userId(String name) {
        if (name == null || name.trim().length() == 0)
            return -1;
        synchronized (USERS) {
            for (int i = 0; i < USERS.size(); i++)
                if (USERS.get(i).equalsIgnoreCase(name))
                    return i + 1;
            USERS.add(name);
            return USERS.size();
        }
    }

    static String userName(int id) throws VWException {
        synchronized (USERS) {
            if (id < 1 || id > USERS.size())
                throw new VWException("vw.api.unknownUser", "No user has the id {0}.", id);
            return USERS.get(id - 1);
        }
    }

    /**
     * The user the calling thread acts for: the first principal of the subject of the workflow
     * component context or else of the content repository's user context (read by reflection); the
     * operating system user otherwise.
     */
    static String currentUser() {
        Subject subject = filenet.vw.server.CMPEUserContext.currentSubject();
        if (subject == null) {
            try {
                Class<?> userContext = Class.forName("com.filenet.api.util.UserContext");
                Object context = userContext.getMethod("get").invoke(null);
                subject = (Subject) userContext.getMethod("getSubject").invoke(context);
            }
            catch (Exception e) {
                subject = null;
            }
        }
        if (subject != null)
            for (Principal principal : subject.getPrincipals())
                return principal.getName();
        return System.getProperty("user.name");
    }

    /**
     * The step element of a work object, or for a number not in use the launch step of the latest
     * version of a workflow, as pending work that dispatching launches. Without a session the
     * workflow is looked for in every region.
     */
    public static VWStepElement launchStep(VWSession session, String workflowName, String wobNumber) throws VWException {
        Work existing = wobNumber == null ? null : findWork(wobNumber);
        if (existing != null)
            return new VWStepElement(existing);
        Region region = session != null ? session.region() : workflowName == null ? null : regionOfWorkflow(workflowName);
        if (region == null)
            throw new VWException("vw.api.noWorkflow", "The workflow {0} has not been transferred.", workflowName);
        return new VWStepElement(new Work(region, region.workflow(workflowName, -1), wobNumber));
    }

    static String newNumber() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH);
    }

    /** An isolated region: its committed configuration, transferred workflows, work and event log. */
    static final class Region {

        final String connectionPoint;
        final int number;
        final VWGuid objectStoreId;
        final String objectStoreName;
        private VWSystemConfiguration config = new VWSystemConfiguration();
        private final Map<String, List<VWWorkflowDefinition>> workflows = new HashMap<String, List<VWWorkflowDefinition>>();
        private final Map<String, Work> work = new LinkedHashMap<String, Work>();
        private final List<VWLogElement> log = new ArrayList<VWLogElement>();

        Region(String connectionPoint, int number, VWGuid objectStoreId, String objectStoreName) {
            this.connectionPoint = connectionPoint;
            this.number = number;
            this.objectStoreId = objectStoreId;
            this.objectStoreName = objectStoreName;
        }

        synchronized VWSystemConfiguration configuration() {
            return config.<VWSystemConfiguration>copy().bind(this);
        }

        synchronized void commit(VWSystemConfiguration committed) {
            config = committed;
        }

        /** The committed configuration itself, for lookups. */
        synchronized VWSystemConfiguration committed() {
            return config;
        }

        /** Keeps a copy of a workflow definition as its next version; returns the version. */
        synchronized String transfer(VWWorkflowDefinition definition) {
            String key = definition.getName().toLowerCase(Locale.ENGLISH);
            List<VWWorkflowDefinition> versions = workflows.get(key);
            if (versions == null) {
                versions = new ArrayList<VWWorkflowDefinition>();
                workflows.put(key, versions);
            }
            VWWorkflowDefinition copy = definition.copy();
            copy.put("Version", String.valueOf(versions.size() + 1));
            versions.add(copy);
            return (String) copy.get("Version");
        }

        /** A transferred workflow; version -1 (or any number not transferred) means the latest. */
        synchronized VWWorkflowDefinition workflow(String name, int version) throws VWException {
            List<VWWorkflowDefinition> versions = name == null ? null : workflows.get(name.toLowerCase(Locale.ENGLISH));
            if (versions == null)
                throw new VWException("vw.api.noWorkflow", "The workflow {0} has not been transferred to region {1}.", name, number);
            return versions.get(version >= 1 && version <= versions.size() ? version - 1 : versions.size() - 1);
        }

        synchronized boolean hasWorkflow(String name) {
            return workflows.containsKey(name.toLowerCase(Locale.ENGLISH));
        }

        synchronized Work get(String wobNumber) {
            return work.get(wobNumber);
        }

        synchronized List<Work> allWork() {
            return new ArrayList<Work>(work.values());
        }

        /** The work objects of a workflow number. */
        synchronized List<Work> process(String workflowNumber) {
            List<Work> result = new ArrayList<Work>();
            for (Work w : work.values())
                if (QueryFilter.compare(w.fields.get("F_WorkFlowNumber"), workflowNumber) == 0)
                    result.add(w);
            return result;
        }

        synchronized boolean contains(String wobNumber) {
            return work.containsKey(wobNumber);
        }

        synchronized List<VWLogElement> log(String logName) {
            List<VWLogElement> result = new ArrayList<VWLogElement>();
            for (VWLogElement element : log)
                if (element.logName.equalsIgnoreCase(logName))
                    result.add(element);
            return result;
        }

        /** Starts pending work: it joins the roster and moves on from its launch step. */
        synchronized void launch(Work pending) throws VWException {
            if (work.containsKey(pending.number))
                throw new VWServerException(1, "vw.api.duplicateWorkObject", "The work object {0} already exists.", pending.number);
            String roster = pending.rosterName();
            if (config.getRosterDefinition(roster) == null)
                throw new VWException("vw.api.noRoster", "The roster {0} is not defined in region {1}.", roster, number);
            pending.fields.put("F_StartTime", new Date());
            pending.fields.put("F_Originator", userId(currentUser()));
            work.put(pending.number, pending);
            record(pending, 130, null);
            record(pending, 360, null);
            advance(pending);
        }

        /** Moves work from its current step along the first route whose condition holds. */
        synchronized void advance(Work w) throws VWException {
            VWMapDefinition map = w.definition.getMap(w.mapName);
            VWMapNode next = null;
            for (VWRouteDefinition route : w.step.getNextRoutes())
                if (route.getCondition() == null || new QueryFilter(route.getCondition(), null).matches(w.fields)) {
                    next = map.getStep(route.getTargetId());
                    break;
                }
            if (next == null) {
                end(w, 0);
                return;
            }
            w.step = next;
            w.workOrderId++;
            w.fields.put("F_StepName", next.getName());
            w.fields.put("F_EnqueueTime", new Date());
            w.fields.remove("F_Response");
            assign(w, next instanceof VWStepDefinition ? ((VWStepDefinition) next).getPreAssignments() : null);
            String queue = next instanceof VWStepDefinition ? ((VWStepDefinition) next).getQueueName() : null;
            w.queueName = queue == null ? "Inbox" : queue;
            VWQueueDefinition queueDef = config.getQueueDefinition(w.queueName);
            w.fields.put("F_BoundUser", queueDef != null && queueDef.getQueueType() == 2 ? userId(currentUser()) : 0);
            record(w, 352, null);
            if (queueDef != null && queueDef.getIsConnectorQueue())
                callComponent(w, (VWStepDefinition) next, queueDef);
        }

        /**
         * The component integrator's part at a step of a component queue: calls the step's operation on the class that
         * the queue's component descriptor names, with the values of the step's in parameters (see value), as the user
         * that the descriptor names (CMPEUserContext: repository, connection point, subject); writes the result to the
         * field of its out parameter and moves the work on. An operation that throws leaves the work at the step, its
         * error logged as event 370.
         */
        void callComponent(Work w, VWStepDefinition step, VWQueueDefinition queue) throws VWException {
            ComponentDescriptor component = new ComponentDescriptor((String) queue.getAttributeInfo().getFieldValue("F_ComponentDescriptor"));
            String user = component.getJaasUsername();
            Subject subject = CMPEUserContext.currentSubject();
            String uri = CMPEUserContext.currentCEURI(), point = CMPEUserContext.currentConnectionPoint();
            CMPEUserContext.setCEURI(CE_URI);
            CMPEUserContext.setConnectionPoint(connectionPoint);
            CMPEUserContext.setSubject(new Subject(true, Collections.singleton((Principal) () -> user), Collections.emptySet(), Collections.emptySet()));
            try {
                List<Object> in = new ArrayList<Object>();
                String out = null;
                for (VWParameterDefinition parameter : step.getParameterDefinitions())
                    if (parameter.getMode() == 2)
                        out = parameter.getValue();
                    else
                        in.add(value(w, parameter.getValue()));
                Method method = null;
                for (Method m : Class.forName(component.getClassName()).getMethods())
                    if (m.getName().equals(step.getOperationName()) && m.getParameterCount() == in.size())
                        method = m;
                if (method == null)
                    throw new NoSuchMethodException(component.getClassName() + "." + step.getOperationName());
                Object[] args = in.toArray();
                for (int i = 0; i < args.length; i++)
                    args[i] = method.getParameterTypes()[i] == String.class && args[i] != null ? args[i].toString()
                        : method.getParameterTypes()[i] == String[].class && args[i] instanceof Object[]
                            ? Arrays.stream((Object[]) args[i]).map(v -> v == null ? null : v.toString()).toArray(String[]::new) : args[i];
                Object result = method.invoke(method.getDeclaringClass().getDeclaredConstructor().newInstance(), args);
                if (out != null)
                    w.fields.put(out, result);
                record(w, 360, null);
            }
            catch (Exception e) {
                record(w, 370, String.valueOf(e instanceof InvocationTargetException ? e.getCause() : e));
                return;
            }
            finally {
                CMPEUserContext.setCEURI(uri);
                CMPEUserContext.setConnectionPoint(point);
                CMPEUserContext.setSubject(subject);
            }
            advance(w);
        }

        /** The value of an expression: a field's value, a literal text, or for {a, b, ...} (no GUID) the array of their values. */
        Object value(Work w, String expression) {
            String e = expression == null ? "" : expression.trim();
            if (e.startsWith("{") && e.endsWith("}") && literal(e, 512) == null)
                return e.length() == 2 ? new Object[0] : Arrays.stream(e.substring(1, e.length() - 1).split(",")).map(item -> value(w, item)).toArray();
            return w.fields.containsKey(e) ? w.fields.get(e) : literal(expression, 2);
        }

        /** Takes work out of the roster and queues, logging why (no event type: it completed). */
        synchronized void end(Work w, int eventType) {
            if (work.remove(w.number) != null && eventType > 0)
                record(w, eventType, null);
            w.ended = true;
        }

        synchronized void record(Work w, int eventType, String response) {
            VWLogElement element = new VWLogElement(w.logName(), eventType, w.workOrderId, response);
            for (String field : new String[] { "F_WobNum", "F_WorkFlowNumber", "F_StepName", "F_Subject", "F_CaseFolder", "F_CaseTask" })
                element.fields.put(field, w.fields.get(field));
            element.fields.put("F_EventId", "{" + UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH) + "}");
            element.fields.put("F_UserName", currentUser());
            element.fields.put("F_UserId", userId(currentUser()));
            element.fields.put("F_BoundUserId", w.fields.get("F_BoundUser"));
            element.fields.put("F_EventType", eventType);
            element.fields.put("F_TimeStamp", element.getTimeStamp());
            element.fields.put("F_SeqNumber", log.size() + 1);
            log.add(element);
        }

        /** Assignments of literal values or of other fields: {field, expression} pairs. */
        void assign(Work w, String[][] assignments) {
            if (assignments != null)
                for (String[] assignment : assignments)
                    if (assignment != null && assignment.length > 1)
                        w.fields.put(assignment[0], w.fields.containsKey(assignment[1]) ? w.fields.get(assignment[1])
                            : literal(assignment[1], 2));
        }
    }

    /** The value of a literal expression for a field type: "text", a number, true/false or a GUID; null otherwise. */
    static Object literal(String expression, int fieldType) {
        if (expression == null)
            return null;
        String e = expression.trim();
        if (e.length() > 1 && e.startsWith("\"") && e.endsWith("\""))
            e = e.substring(1, e.length() - 1);
        try {
            switch (fieldType) {
            case 1:
                return Integer.valueOf(e);
            case 4:
                return Boolean.valueOf(e);
            case 8:
                return Double.valueOf(e);
            case 512:
                return new VWGuid(e);
            case 2:
                return e;
            default:
                return null;
            }
        }
        catch (Exception ex) {
            return null;
        }
    }

    /** A work object: its fields and where it is in its workflow. */
    static final class Work {

        final Region region;
        final String number;
        final VWWorkflowDefinition definition;
        final Map<String, Object> fields = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
        String mapName = VWWorkflowDefinition.MAIN_MAP;
        VWMapNode step;
        String queueName;
        String lockedBy;
        int workOrderId;
        boolean ended;

        /** Pending work at the launch step of a workflow, with the initial values of its fields. */
        Work(Region region, VWWorkflowDefinition definition, String number) throws VWException {
            this.region = region;
            this.definition = definition;
            this.number = number == null ? newNumber() : number;
            this.step = definition.getLaunchStep();
            for (VWFieldDefinition field : definition.getFields())
                fields.put(field.getName(), field.isArray() ? null : literal(field.getValue(), field.getFieldType()));
            fields.put("F_WobNum", this.number);
            fields.put("F_WorkFlowNumber", this.number);
            fields.put("F_Subject", definition.getName());
            fields.put("F_StepName", step.getName());
            fields.put("F_Class", workClassName());
        }

        String rosterName() {
            return definition.getRosterName() == null ? "DefaultRoster" : definition.getRosterName();
        }

        String logName() {
            return definition.getEventLogName() == null ? "DefaultEventLog" : definition.getEventLogName();
        }

        String workClassName() {
            return definition.getBaseWorkClassName() == null ? definition.getName() : definition.getBaseWorkClassName();
        }

        /** A deadline or reminder: a number of minutes after the work reached its step. */
        Date due(String expression) {
            Object minutes = literal(expression, 8);
            Date since = (Date) fields.get("F_EnqueueTime");
            if (!(minutes instanceof Double) || since == null)
                return null;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(since);
            calendar.add(Calendar.MINUTE, ((Double) minutes).intValue());
            return calendar.getTime();
        }
    }
}
