// Stand-in for the workflow engine client API (filenet.vw.api): a collection of workflow definitions (one document).
package filenet.vw.api;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * A named collection of workflow definitions of an application space, written and read as XML.
 * Workflows of other collections can be registered so that references to them resolve.
 */
public class VWWorkflowCollectionDefinition extends DefinitionNode {

    static final String WORKFLOW = "Workflow";
    static final String EXTERNAL = "ExternalWorkflow";

    public static VWWorkflowCollectionDefinition read(InputStream in) throws VWException {
        DefinitionNode node = DefinitionNode.read(in);
        if (!(node instanceof VWWorkflowCollectionDefinition))
            throw new VWException("vw.api.readFailed", "The document holds no workflow collection.");
        return (VWWorkflowCollectionDefinition) node;
    }

    @Override
    public void write(OutputStream out) throws VWException {
        super.write(out);
    }

    public void setApplicationSpaceName(String name) throws VWException {
        put("ApplicationSpaceName", name);
    }

    public void addWorkflow(VWWorkflowDefinition workflow) throws VWException {
        add(WORKFLOW, workflow);
    }

    public VWWorkflowDefinition getWorkflow(String name) throws VWException {
        VWWorkflowDefinition workflow = (VWWorkflowDefinition) find(WORKFLOW, name);
        return workflow != null ? workflow : (VWWorkflowDefinition) find(EXTERNAL, name);
    }

    public VWWorkflowDefinition[] getWorkflows() throws VWException {
        return array(WORKFLOW, VWWorkflowDefinition.class);
    }

    public void registerExternalWorkflowsFromCollection(VWWorkflowCollectionDefinition other) throws VWException {
        for (DefinitionNode workflow : other.all(WORKFLOW))
            add(EXTERNAL, workflow);
    }

    /** Validates each workflow; the result maps the names of workflows with findings to them. */
    public HashMap<String, VWValidationError[]> validate(VWSession session, VWSystemConfiguration config, Object options) throws VWException {
        HashMap<String, VWValidationError[]> result = new HashMap<String, VWValidationError[]>();
        for (DefinitionNode node : all(WORKFLOW)) {
            VWValidationError[] errors = ((VWWorkflowDefinition) node).validate(session, config, options);
            if (errors.length > 0)
                result.put(node.getName(), errors);
        }
        return result;
    }
}
