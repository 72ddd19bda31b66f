// Stand-in for the workflow engine client API (filenet.vw.api): the configuration of an isolated region.
package filenet.vw.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The configuration of a region: queues, rosters, event logs, application spaces and step
 * processors. A new one holds the system's Inbox queue (user-centric), DefaultRoster and
 * DefaultEventLog. One
 * fetched from a session is a working copy; commit makes it the region's configuration.
 * importConfig reads the XML that exportConfigChanges writes.
 */
public class VWSystemConfiguration extends DefinitionNode {

    /**
     * Holds each queue, roster, event log, application space and step processor as a child node
     * under the kind constant below, and the scalar settings under named keys. Change tracking
     * compares the current XML serialization with a baseline that is taken in the constructor,
     * again in bind, and after each commit; so a definition edited after commit shows as changed
     * again. commit hands the region a copy, which leaves later edits to this object out of the
     * region. importNode picks the kind for a node from its class, so a node of any other class
     * raises an error.
     */
    static final String QUEUE = "Queue";
    static final String ROSTER = "Roster";
    static final String LOG = "Log";
    static final String APP_SPACE = "ApplicationSpace";
    static final String STEP_PROCESSOR = "StepProcessor";

    private InMemoryEngine.Region region;
    private String baseline;

    public VWSystemConfiguration() {
        VWQueueDefinition inbox = new VWQueueDefinition();
        inbox.setName("Inbox");
        inbox.put("QueueType", 2);
        add(QUEUE, inbox);
        VWRosterDefinition roster = new VWRosterDefinition();
        roster.setName("DefaultRoster");
        add(ROSTER, roster);
        add(LOG, VWLogDefinition.create("DefaultEventLog"));
        baseline = xml();
    }

    /** Binds this copy to the region it was fetched from. */
    VWSystemConfiguration bind(InMemoryEngine.Region region) {
        this.region = region;
        this.baseline = xml();
        return this;
    }

    String xml() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            write(out);
        }
        catch (VWException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    public boolean hasChanged() {
        return !xml().equals(baseline);
    }

    /** Makes this configuration the region's; returns null, or the errors when it is not bound to a region. */
    public String[] commit() throws VWException {
        if (region == null)
            return new String[] { "The configuration was not fetched from an isolated region." };
        region.commit(this.<VWSystemConfiguration>copy());
        baseline = xml();
        return null;
    }

    public void exportConfigChanges(OutputStream out) throws VWException {
        write(out);
    }

    /** Reads a configuration (or a single definition) written as XML and merges it into this one. */
    public StringBuffer importConfig(InputStream in) throws VWException {
        DefinitionNode root = read(in);
        StringBuffer log = new StringBuffer();
        if (root instanceof VWSystemConfiguration) {
            VWSystemConfiguration imported = (VWSystemConfiguration) root;
            for (String name : imported.getAttributeInfo().getAttributeNames())
                getAttributeInfo().setFieldValue(name, imported.getAttributeInfo().getFieldValue(name));
            for (String kind : new String[] { "LoggingState", "LoggedEvents", "MaxDBOperations", "MaxInstructions", "TrackAttachmentReferences" })
                if (imported.get(kind) != null)
                    put(kind, imported.get(kind));
            for (String kind : new String[] { QUEUE, ROSTER, LOG, APP_SPACE, STEP_PROCESSOR })
                for (DefinitionNode node : imported.all(kind))
                    log.append("Imported ").append(importNode(node)).append('\n');
        }
        else {
            log.append("Imported ").append(importNode(root)).append('\n');
        }
        return log;
    }

    private String importNode(DefinitionNode node) throws VWException {
        String kind = node instanceof VWQueueDefinition ? QUEUE : node instanceof VWRosterDefinition ? ROSTER
            : node instanceof VWLogDefinition ? LOG : node instanceof VWApplicationSpaceDefinition ? APP_SPACE
            : node instanceof VWStepProcessorInfoDefinition ? STEP_PROCESSOR : null;
        if (kind == null)
            throw new VWException("vw.api.importFailed", "{0} is not a configuration definition.", node.getClass().getSimpleName());
        add(kind, node);
        return kind + " " + node.getName();
    }

    public VWQueueDefinition createQueueDefinition(String name, int queueType) throws VWException {
        VWQueueDefinition queue = new VWQueueDefinition();
        queue.setName(name);
        queue.put("QueueType", queueType);
        return add(QUEUE, queue);
    }

    public VWQueueDefinition getQueueDefinition(String name) throws VWException {
        return (VWQueueDefinition) find(QUEUE, name);
    }

    public VWQueueDefinition[] getQueueDefinitions() throws VWException {
        return array(QUEUE, VWQueueDefinition.class);
    }

    public void updateQueueDefinition(VWQueueDefinition queue) throws VWException {
        add(QUEUE, queue);
    }

    public void importQueueDefinition(VWQueueDefinition queue) throws VWException {
        add(QUEUE, queue);
    }

    public VWRosterDefinition createRosterDefinition(String name) throws VWException {
        VWRosterDefinition roster = new VWRosterDefinition();
        roster.setName(name);
        return add(ROSTER, roster);
    }

    public VWRosterDefinition getRosterDefinition(String name) throws VWException {
        return (VWRosterDefinition) find(ROSTER, name);
    }

    public VWRosterDefinition[] getRosterDefinitions() throws VWException {
        return array(ROSTER, VWRosterDefinition.class);
    }

    public void updateRosterDefinition(VWRosterDefinition roster) throws VWException {
        add(ROSTER, roster);
    }

    public VWLogDefinition createLogDefinition(String name) throws VWException {
        return add(LOG, VWLogDefinition.create(name));
    }

    public VWLogDefinition getLogDefinition(String name) throws VWException {
        return (VWLogDefinition) find(LOG, name);
    }

    public VWLogDefinition[] getLogDefinitions() throws VWException {
        return array(LOG, VWLogDefinition.class);
    }

    public void updateLogDefinition(VWLogDefinition log) throws VWException {
        add(LOG, log);
    }

    public VWApplicationSpaceDefinition createApplicationSpaceDefinition(String name) throws VWException {
        VWApplicationSpaceDefinition appSpace = new VWApplicationSpaceDefinition();
        appSpace.setName(name);
        return add(APP_SPACE, appSpace);
    }

    public VWApplicationSpaceDefinition getApplicationSpaceDefinition(String name) throws VWException {
        return (VWApplicationSpaceDefinition) find(APP_SPACE, name);
    }

    public VWApplicationSpaceDefinition[] getApplicationSpaceDefinitions() throws VWException {
        return array(APP_SPACE, VWApplicationSpaceDefinition.class);
    }

    public void updateApplicationSpaceDefinition(VWApplicationSpaceDefinition appSpace) throws VWException {
        add(APP_SPACE, appSpace);
    }

    /** A new step processor, with the next free id; it is listed once it has a name. */
    public VWStepProcessorInfoDefinition createStepProcessorInfoDefinition() throws VWException {
        int id = 1;
        for (DefinitionNode node : all(STEP_PROCESSOR))
            id = Math.max(id, ((VWStepProcessorInfoDefinition) node).getId() + 1);
        VWStepProcessorInfoDefinition processor = new VWStepProcessorInfoDefinition();
        processor.put("Id", id);
        return add(STEP_PROCESSOR, processor);
    }

    public VWStepProcessorInfoDefinition getStepProcessorInfoDefinition(String name) throws VWException {
        return (VWStepProcessorInfoDefinition) find(STEP_PROCESSOR, name);
    }

    public VWStepProcessorInfoDefinition[] getStepProcessorInfoDefinitions() throws VWException {
        return array(STEP_PROCESSOR, VWStepProcessorInfoDefinition.class);
    }

    public void deleteStepProcessorInfoDefinition(VWStepProcessorInfoDefinition processor) throws VWException {
        all(STEP_PROCESSOR).remove(processor);
    }

    public int getLoggingState() {
        return number("LoggingState", 0);
    }

    /** The event types logged at a logging state. */
    public Integer[] getLoggingState(int state) {
        return state == getLoggingState() ? (Integer[]) get("LoggedEvents") : null;
    }

    public void setLoggingState(int state, Integer[] loggedEvents) {
        put("LoggingState", state);
        put("LoggedEvents", loggedEvents);
    }

    public int getMaxDBOperations() {
        return number("MaxDBOperations", 0);
    }

    public void setMaxDBOperations(int maxDBOperations) {
        put("MaxDBOperations", maxDBOperations);
    }

    public int getMaxInstructions() {
        return number("MaxInstructions", 0);
    }

    public void setMaxInstructions(int maxInstructions) {
        put("MaxInstructions", maxInstructions);
    }

    public boolean getTrackAttachmentReferences() {
        return flag("TrackAttachmentReferences");
    }

    public void setTrackAttachmentReferences(boolean track) {
        put("TrackAttachmentReferences", track);
    }
}
