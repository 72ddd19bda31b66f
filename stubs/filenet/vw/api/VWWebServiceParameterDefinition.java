// Stand-in for the workflow engine client API (filenet.vw.api): a parameter of a web service instruction.
package filenet.vw.api;

/**
 * A web service parameter: name and value expression.
 */
public class VWWebServiceParameterDefinition extends DefinitionNode {

    public String getValue() {
        return text("Value");
    }

    public void setValue(String value) throws VWException {
        put("Value", value);
    }
}
