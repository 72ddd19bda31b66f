// Stand-in for the workflow engine's case handlers (filenet.pe.ce.casehandlers): a typed value of a step field.
package filenet.pe.ce.casehandlers;

/**
 * A value with its field type.
 */
public class TypeValue {

    private int type;
    private Object value;

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
