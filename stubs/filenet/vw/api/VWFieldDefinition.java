// Stand-in for the workflow engine client API (filenet.vw.api): a data field of a workflow definition.
package filenet.vw.api;

/**
 * A workflow field: name, field type, whether it is an array, its initial value expression, merge
 * type and, for GUID fields, the class its objects must be of.
 */
public class VWFieldDefinition extends DefinitionNode {

    public int getFieldType() {
        return number("FieldType", 2);
    }

    public boolean isArray() {
        return flag("IsArray");
    }

    /** The initial value expression, e.g. "text" with its quotes, a number or a GUID literal. */
    String getValue() {
        return text("Value");
    }

    public void setValue(String value, int fieldType, boolean isArray) throws VWException {
        put("Value", value);
        put("FieldType", fieldType);
        put("IsArray", isArray);
    }

    public void setMergeType(int mergeType) throws VWException {
        put("MergeType", mergeType);
    }

    public void setRequiredClass(VWGuid classId) throws VWException {
        put("RequiredClass", classId);
    }
}
