// Stand-in for the workflow engine client API (filenet.vw.api): a parameter (field) of a step element.
package filenet.vw.api;

/**
 * A step parameter: name, field type, mode (1 in, 2 out, 3 in/out), whether it is an array,
 * description and the model attributes of its field.
 */
public class VWParameter {

    private final String name;
    private final int fieldType;
    private final int mode;
    private final boolean array;
    private final String description;
    private final VWAttributeInfo attributeInfo;

    VWParameter(String name, int fieldType, int mode, boolean array, String description, VWAttributeInfo attributeInfo) {
        this.name = name;
        this.fieldType = fieldType;
        this.mode = mode;
        this.array = array;
        this.description = description;
        this.attributeInfo = attributeInfo;
    }

    public String getName() {
        return name;
    }

    public String getAuthoredName() {
        return name;
    }

    public int getFieldType() {
        return fieldType;
    }

    public int getMode() {
        return mode;
    }

    public boolean isArray() {
        return array;
    }

    public String getDescription() {
        return description;
    }

    public VWAttributeInfo getAttributeInfo() {
        return attributeInfo;
    }
}
