// Stand-in for the workflow engine client API (filenet.vw.api): one field value of a work object or log entry.
package filenet.vw.api;

/**
 * A named field value.
 */
public class VWDataField {

    private final String name;
    private final Object value;

    VWDataField(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public String getStringValue() {
        return value == null ? null : value.toString();
    }
}
