// Stand-in for the workflow engine's case handlers (filenet.pe.ce.casehandlers): the launch step of a case workflow and the values to launch it with.
package filenet.pe.ce.casehandlers;

import filenet.vw.api.InMemoryEngine;
import filenet.vw.api.VWException;
import filenet.vw.api.VWParameter;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWStepElement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A launch step and the values (parameters, subject, comment, response) to launch its workflow
 * with. One from {@link CaseWorkflowLauncher#getLaunchStepDataEx} starts with the parameters of the
 * launch step and their initial values; one made from a work object number and workflow name starts
 * with none, and each value set adds a parameter. The step element is the work object of that
 * number when it exists, else the launch step of the workflow.
 */
public class StepElementDataEx {

    private final String workflowName;
    private String workObjectNumber;
    private VWStepElement stepElement;
    private final Map<String, StepElementParameter> parameters = new LinkedHashMap<String, StepElementParameter>();
    private String subject;
    private String comment;
    private String selectedResponse;

    public StepElementDataEx(String workObjectNumber, String workflowName) {
        this.workObjectNumber = workObjectNumber;
        this.workflowName = workflowName;
    }

    StepElementDataEx(VWStepElement launchStep) throws VWException {
        this(launchStep.getWorkObjectNumber(), launchStep.getWorkflowName());
        this.stepElement = launchStep;
        this.subject = launchStep.getSubject();
        for (VWParameter p : launchStep.getParameters(-1, 3))
            parameters.put(p.getName(), new StepElementParameter(p.getName(), p.getFieldType(), p.getMode(), p.isArray(),
                launchStep.getParameterValue(p.getName())));
    }

    public VWStepElement getStepElement() {
        try {
            return getStepElement(null);
        }
        catch (VWException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** The step element, looked for in the region of the session (in every region without one). */
    VWStepElement getStepElement(VWSession session) throws VWException {
        if (stepElement == null) {
            stepElement = InMemoryEngine.launchStep(session, workflowName, workObjectNumber);
            workObjectNumber = stepElement.getWorkObjectNumber();
        }
        return stepElement;
    }

    public String getWorkObjectNumber() {
        return workObjectNumber;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSelectedResponse() {
        return selectedResponse;
    }

    public void setSelectedResponse(String response) {
        this.selectedResponse = response;
    }

    public String[] getStepResponses() {
        return getStepElement().getStepResponses();
    }

    public String[] getParameterNames() {
        return parameters.keySet().toArray(new String[0]);
    }

    public StepElementParameter getParameter(String name) {
        return parameters.get(name);
    }

    /** Sets a parameter; a name not yet known becomes a parameter typed after its value. */
    public void setParameterValue(String name, Object value) {
        StepElementParameter parameter = parameters.get(name);
        if (parameter != null)
            parameter.setValue(value);
        else
            parameters.put(name, new StepElementParameter(name, typeOf(value), 3, value != null && value.getClass().isArray(), value));
    }

    private static int typeOf(Object value) {
        Object v = value != null && value.getClass().isArray() ? value.getClass().getComponentType() : value == null ? null : value.getClass();
        return v == Integer.class ? 1 : v == Boolean.class ? 4 : v == Double.class ? 8 : v == java.util.Date.class ? 16
            : v == filenet.vw.api.VWAttachment.class ? 32 : v == filenet.vw.api.VWParticipant.class ? 64
            : v == filenet.vw.api.VWGuid.class ? 512 : 2;
    }

    /** A parameter of the launch step and its value. */
    public static class StepElementParameter {

        private final String name;
        private final int type;
        private final int mode;
        private final boolean array;
        private Object value;

        StepElementParameter(String name, int type, int mode, boolean array, Object value) {
            this.name = name;
            this.type = type;
            this.mode = mode;
            this.array = array;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getMode() {
            return mode;
        }

        public boolean isArray() {
            return array;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }
}
