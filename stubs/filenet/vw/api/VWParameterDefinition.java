// Stand-in for the workflow engine client API (filenet.vw.api): a parameter of an operation or step.
package filenet.vw.api;

/**
 * A parameter: name, mode (1 in, 2 out, 3 in/out), data type, whether it is an array, and its value
 * expression.
 */
public class VWParameterDefinition extends DefinitionNode {

    public int getMode() {
        return number("Mode", 3);
    }

    public int getDataType() {
        return number("DataType", 2);
    }

    public boolean getIsArray() {
        return flag("IsArray");
    }

    public String getValue() {
        return text("Value");
    }

    public void setValue(String value) {
        put("Value", value);
    }
}
