// Stand-in for the workflow engine client API (filenet.vw.api): a step of a work object as a user works on it.
package filenet.vw.api;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The current step of a work object, or the launch step of work not yet launched. Changes to
 * parameters, comment, subject and response are held here until doSave or doDispatch writes them;
 * doLock, doSave, doAbort and doDispatch change what later queries see, and dispatching a launch
 * step launches the work.
 */
public class VWStepElement {

    private final InMemoryEngine.Work work;
    private final Map<String, Object> changes = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

    VWStepElement(InMemoryEngine.Work work) {
        this.work = work;
    }

    private Object value(String name) {
        return changes.containsKey(name) ? changes.get(name) : work.fields.get(name);
    }

    private boolean pending() {
        return !work.ended && !work.region.contains(work.number);
    }

    private String string(String name) {
        Object value = value(name);
        return value == null ? null : value.toString();
    }

    public String getWorkObjectNumber() {
        return work.number;
    }

    public String getWorkflowNumber() {
        return string("F_WorkFlowNumber");
    }

    public String getWorkObjectName() {
        return string("F_Subject");
    }

    public String getWorkflowName() {
        return work.definition.getName();
    }

    public String getWorkClassName() {
        return work.workClassName();
    }

    /** The version of the transferred workflow the work runs in. */
    public String getWorkSpaceId() {
        return (String) work.definition.get("Version");
    }

    public String getCurrentMapName() {
        return work.mapName;
    }

    public String getAuthoredCurrentMapName() {
        return work.mapName;
    }

    public String getStepName() {
        return work.step.getName();
    }

    public String getStepDescription() {
        return work.step.getDescription();
    }

    public int getWorkOrderId() {
        return work.workOrderId;
    }

    public String getQueueName() {
        return work.queueName;
    }

    public String getCurrentQueueName() {
        return work.queueName;
    }

    public String getSubject() {
        return string("F_Subject");
    }

    public String getComment() {
        return string("F_Comment");
    }

    public void setComment(String comment) throws VWException {
        changes.put("F_Comment", comment);
    }

    public String[] getStepResponses() {
        return (String[]) work.step.get("Responses");
    }

    public String getSelectedResponse() {
        return string("F_Response");
    }

    public void setSelectedResponse(String response) throws VWException {
        String[] responses = getStepResponses();
        boolean known = false;
        for (int i = 0; responses != null && i < responses.length; i++)
            known |= responses[i].equals(response);
        if (!known)
            throw new VWException("vw.api.badResponse", "{0} is not a response of the step {1}.", response, getStepName());
        changes.put("F_Response", response);
    }

    public Date getLaunchDate() {
        return (Date) value("F_StartTime");
    }

    public Date getDeadline() {
        return work.step instanceof VWStepDefinition ? work.due(((VWStepDefinition) work.step).getDeadlineExpr()) : null;
    }

    public Date getReminder() {
        return work.step instanceof VWStepDefinition ? work.due(((VWStepDefinition) work.step).getReminderExpr()) : null;
    }

    /** 2 when the deadline has passed, 1 when the reminder has, 0 otherwise. */
    public int getOverdue() {
        Date now = new Date();
        Date deadline = getDeadline();
        Date reminder = getReminder();
        return deadline != null && deadline.before(now) ? 2 : reminder != null && reminder.before(now) ? 1 : 0;
    }

    public String getOriginator() {
        Object id = value("F_Originator");
        try {
            return id == null ? InMemoryEngine.currentUser() : InMemoryEngine.userName((Integer) id);
        }
        catch (VWException e) {
            return null;
        }
    }

    public VWParticipant getLockedUserPx() {
        return work.lockedBy == null ? null : new VWParticipant(work.lockedBy);
    }

    public boolean getCanReassign() {
        return work.step.flag("CanReassign");
    }

    public boolean getCanReturnToSource() {
        return work.step.flag("CanReturnToSource");
    }

    public String getSourceDoc() {
        return string("F_SourceDoc");
    }

    /** A field of the work object; it is an error to ask for a field it does not have. */
    public Object getProperty(String name) throws VWException {
        if (!changes.containsKey(name) && !work.fields.containsKey(name))
            throw new VWException("vw.api.noField", "The work object {0} has no field {1}.", work.number, name);
        return value(name);
    }

    /**
     * The parameters of the step whose field type is in the type mask: the step's parameter
     * definitions, or all fields of the workflow when the step defines none.
     */
    public VWParameter[] getParameters(int typeMask, int kinds) throws VWException {
        List<VWParameter> parameters = new ArrayList<VWParameter>();
        VWParameterDefinition[] defined = work.step instanceof VWStepDefinition
            ? ((VWStepDefinition) work.step).getParameterDefinitions() : null;
        if (defined != null && defined.length > 0) {
            for (VWParameterDefinition p : defined) {
                DefinitionNode field = work.definition.find(VWWorkflowDefinition.FIELD, p.getName());
                parameters.add(new VWParameter(p.getName(), p.getDataType(), p.getMode(), p.getIsArray(), p.getDescription(),
                    field == null ? p.getAttributeInfo() : field.getAttributeInfo()));
            }
        }
        else {
            for (VWFieldDefinition f : work.definition.getFields())
                parameters.add(new VWParameter(f.getName(), f.getFieldType(), 3, f.isArray(), f.getDescription(), f.getAttributeInfo()));
        }
        List<VWParameter> result = new ArrayList<VWParameter>();
        for (VWParameter p : parameters)
            if ((p.getFieldType() & typeMask) != 0)
                result.add(p);
        return result.toArray(new VWParameter[0]);
    }

    public VWParameter getParameter(String name) throws VWException {
        for (VWParameter p : getParameters(-1, 3))
            if (p.getName().equalsIgnoreCase(name))
                return p;
        return null;
    }

    public Object getParameterValue(String name) throws VWException {
        return value(name);
    }

    /** Sets a parameter, or a field the work object has (such as F_Subject); written on save or dispatch. */
    public void setParameterValue(String name, Object value, boolean compareValue) throws VWException {
        if (getParameter(name) == null && !work.fields.containsKey(name))
            throw new VWException("vw.api.noParameter", "The step {0} has no parameter {1}.", getStepName(), name);
        changes.put(name, value);
    }

    public VWStepProcessorInfo fetchStepProcessorInfo() throws VWException {
        String name = work.step instanceof VWStepDefinition ? ((VWStepDefinition) work.step).getRequestedInterface() : null;
        VWStepProcessorInfoDefinition definition = name == null ? null : work.region.committed().getStepProcessorInfoDefinition(name);
        return definition == null ? null : new VWStepProcessorInfo(definition);
    }

    public VWProcess fetchProcess() throws VWException {
        return new VWProcess(work.region.process(getWorkflowNumber()), work.definition);
    }

    private void checkLock() throws VWException {
        if (work.ended)
            throw new VWException("vw.api.workEnded", "The work object {0} is no longer in the roster.", work.number);
        if (work.lockedBy != null && !work.lockedBy.equalsIgnoreCase(InMemoryEngine.currentUser()))
            throw new VWException("vw.api.locked", "The work object {0} is locked by {1}.", work.number, work.lockedBy);
    }

    /** Locks the step for the current user; a lock of another user is taken over only when asked to. */
    public void doLock(boolean overrideLock) throws VWException {
        synchronized (work.region) {
            if (work.ended || !overrideLock)
                checkLock();
            work.lockedBy = InMemoryEngine.currentUser();
            work.region.record(work, 350, null);
        }
    }

    /** Writes the changes; unlocks the step when asked to. */
    public void doSave(boolean unlock) throws VWException {
        synchronized (work.region) {
            checkLock();
            work.fields.putAll(changes);
            changes.clear();
            if (unlock) {
                work.lockedBy = null;
                work.region.record(work, 380, null);
            }
        }
    }

    /** Drops the changes and the lock. */
    public void doAbort() throws VWException {
        synchronized (work.region) {
            changes.clear();
            if (work.lockedBy != null && work.lockedBy.equalsIgnoreCase(InMemoryEngine.currentUser())) {
                work.lockedBy = null;
                work.region.record(work, 390, null);
            }
        }
    }

    /** Writes the changes and completes the step: launch steps launch the work, others move it on. */
    public void doDispatch() throws VWException {
        synchronized (work.region) {
            boolean launch = pending();
            if (!launch)
                checkLock();
            work.fields.putAll(changes);
            changes.clear();
            if (work.step instanceof VWStepDefinition)
                work.region.assign(work, ((VWStepDefinition) work.step).getPostAssignments());
            if (launch) {
                work.region.launch(work);
            }
            else {
                work.region.record(work, 360, (String) work.fields.get("F_Response"));
                work.lockedBy = null;
                work.region.advance(work);
            }
        }
    }
}
