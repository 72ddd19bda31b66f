// Stand-in for the workflow engine client API (filenet.vw.api): a map (a graph of steps) of a workflow definition.
package filenet.vw.api;

/**
 * A map: its steps, known by id. In the main map ("Workflow") step 0 is the launch step.
 */
public class VWMapDefinition extends DefinitionNode {

    static final String STEP = "Step";

    public VWMapNode[] getSteps() throws VWException {
        return array(STEP, VWMapNode.class);
    }

    public VWMapNode getStep(int id) throws VWException {
        for (VWMapNode step : getSteps())
            if (step.getId() == id)
                return step;
        return null;
    }

    /** Adds a step with the next free id; it has no routes yet. */
    public VWStepDefinition createStep(String name) throws VWException {
        int id = 0;
        for (VWMapNode step : getSteps())
            id = Math.max(id, step.getId() + 1);
        VWStepDefinition step = new VWStepDefinition();
        step.setName(name);
        step.put("Id", id);
        return add(STEP, step);
    }
}
