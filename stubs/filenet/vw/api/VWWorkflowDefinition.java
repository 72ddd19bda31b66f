// Stand-in for the workflow engine client API (filenet.vw.api): a workflow definition.
package filenet.vw.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A workflow: name, roster, event log, base work class, fields and maps. A new one has the main map
 * "Workflow" with its launch step (id 0, "LaunchStep").
 */
public class VWWorkflowDefinition extends DefinitionNode {

    /**
     * A new workflow carries a main map named by MAIN_MAP, which holds a launch step with id 0;
     * getLaunchStep reads that step back, and gives null once that map is gone. Fields and maps
     * are child nodes under FIELD and MAP. validate collects findings at level 1, or level 2 for
     * an unknown event log, and skips every configuration lookup when config is null. It also
     * flags field names that repeat when case is ignored, and each route whose target id names no
     * step of the same map.
     */
    static final String FIELD = "Field";
    static final String MAP = "Map";
    static final String MAIN_MAP = "Workflow";

    public VWWorkflowDefinition() {
        VWMapDefinition main = new VWMapDefinition();
        main.setName(MAIN_MAP);
        VWStepDefinition launch = new VWStepDefinition();
        launch.setName("LaunchStep");
        launch.put("Id", 0);
        main.add(VWMapDefinition.STEP, launch);
        add(MAP, main);
    }

    public String getRosterName() {
        return text("RosterName");
    }

    public void setRosterName(String rosterName) throws VWException {
        put("RosterName", rosterName);
    }

    public String getEventLogName() {
        return text("EventLogName");
    }

    public void setEventLogName(String eventLogName) throws VWException {
        put("EventLogName", eventLogName);
    }

    public String getBaseWorkClassName() {
        return text("BaseWorkClassName");
    }

    public void setBaseWorkClassName(String baseWorkClassName) throws VWException {
        put("BaseWorkClassName", baseWorkClassName);
    }

    public String getTag() {
        return text("Tag");
    }

    public void setTag(String tag) throws VWException {
        put("Tag", tag);
    }

    public void setAuthorTool(String authorTool) throws VWException {
        put("AuthorTool", authorTool);
    }

    public void setTransferFlag(boolean transfer) throws VWException {
        put("TransferFlag", transfer);
    }

    public VWFieldDefinition createFieldUsingString(String name, String valueExpression, int fieldType, boolean isArray) throws VWException {
        if (find(FIELD, name) != null)
            throw new VWException("vw.api.duplicateField", "The field {0} is already defined in {1}.", name, getName());
        VWFieldDefinition field = new VWFieldDefinition();
        field.setName(name);
        field.setValue(valueExpression, fieldType, isArray);
        return add(FIELD, field);
    }

    public VWFieldDefinition[] getFields() throws VWException {
        return array(FIELD, VWFieldDefinition.class);
    }

    public VWMapDefinition[] getMaps() throws VWException {
        return array(MAP, VWMapDefinition.class);
    }

    public VWMapDefinition getMap(String name) throws VWException {
        return (VWMapDefinition) find(MAP, name);
    }

    public VWStepDefinition getLaunchStep() throws VWException {
        VWMapDefinition main = getMap(MAIN_MAP);
        return main == null ? null : (VWStepDefinition) main.getStep(0);
    }

    /** A copy of this definition; the maps here are already flat. */
    public VWWorkflowDefinition getFlattenedCopy(Object options) throws VWException {
        return copy();
    }

    /**
     * Checks the definition against a region configuration: a name is needed; the roster, event log
     * and the queues of the steps must be defined there; every route must lead to a step of its map.
     */
    public VWValidationError[] validate(VWSession session, VWSystemConfiguration config, Object options) throws VWException {
        List<VWValidationError> errors = new ArrayList<VWValidationError>();
        String name = getName();
        if (name == null || name.trim().length() == 0)
            errors.add(new VWValidationError("Workflow", "The workflow has no name.", 1));
        if (config != null && getRosterName() != null && config.getRosterDefinition(getRosterName()) == null)
            errors.add(new VWValidationError(name, "The roster " + getRosterName() + " is not defined.", 1));
        if (config != null && getEventLogName() != null && config.getLogDefinition(getEventLogName()) == null)
            errors.add(new VWValidationError(name, "The event log " + getEventLogName() + " is not defined.", 2));
        Set<String> fieldNames = new HashSet<String>();
        for (DefinitionNode field : all(FIELD))
            if (!fieldNames.add(String.valueOf(field.getName()).toLowerCase()))
                errors.add(new VWValidationError(field.getName(), "The field is defined twice.", 1));
        for (DefinitionNode node : all(MAP)) {
            VWMapDefinition map = (VWMapDefinition) node;
            for (VWMapNode step : map.getSteps()) {
                if (step instanceof VWStepDefinition) {
                    String queue = ((VWStepDefinition) step).getQueueName();
                    if (config != null && queue != null && config.getQueueDefinition(queue) == null)
                        errors.add(new VWValidationError(step.getName(), "The queue " + queue + " is not defined.", 1));
                }
                for (DefinitionNode route : step.all(VWMapNode.ROUTE))
                    if (map.getStep(((VWRouteDefinition) route).getTargetId()) == null)
                        errors.add(new VWValidationError(step.getName(), "A route leads to no step of the map " + map.getName() + ".", 1));
            }
        }
        return errors.toArray(new VWValidationError[0]);
    }
}
