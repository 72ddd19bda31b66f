// Stand-in for the workflow engine client API (filenet.vw.api): an operation of a (component) queue.
package filenet.vw.api;

/**
 * A queue operation and its parameters.
 */
public class VWOperationDefinition extends DefinitionNode {

    static final String PARAMETER = "Parameter";

    public VWParameterDefinition createParameter(String name, int mode, int dataType, boolean isArray) throws VWException {
        VWParameterDefinition parameter = new VWParameterDefinition();
        parameter.setName(name);
        parameter.put("Mode", mode);
        parameter.put("DataType", dataType);
        parameter.put("IsArray", isArray);
        return add(PARAMETER, parameter);
    }

    public VWParameterDefinition[] getParameterDefinitions() throws VWException {
        return array(PARAMETER, VWParameterDefinition.class);
    }
}
