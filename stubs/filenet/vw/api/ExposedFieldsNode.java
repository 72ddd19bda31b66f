// Stand-in for the workflow engine client API (filenet.vw.api): what queue, roster and event log definitions share.
package filenet.vw.api;

/**
 * A definition with exposed fields, indexes, a server id and read and write security: the common
 * part of queue, roster and event log definitions.
 */
public abstract class ExposedFieldsNode extends DefinitionNode {

    static final String FIELD = "Field";
    static final String INDEX = "Index";

    public VWExposedFieldDefinition createFieldDefinition(String name, int fieldType, int length) throws VWException {
        if (find(FIELD, name) != null)
            throw new VWException("vw.api.duplicateField", "The field {0} is already defined in {1}.", name, getName());
        VWExposedFieldDefinition field = new VWExposedFieldDefinition();
        field.setName(name);
        field.put("FieldType", fieldType);
        field.put("Length", length);
        return add(FIELD, field);
    }

    public void deleteFieldDefinition(String name) throws VWException {
        VWExposedFieldDefinition field = getField(name);
        if (field == null || field.isSystemField())
            throw new VWException("vw.api.noField", "The field {0} is not a data field of {1}.", name, getName());
        remove(FIELD, name);
    }

    public VWExposedFieldDefinition getField(String name) throws VWException {
        return (VWExposedFieldDefinition) find(FIELD, name);
    }

    public VWExposedFieldDefinition[] getFields() throws VWException {
        return array(FIELD, VWExposedFieldDefinition.class);
    }

    public VWIndexDefinition createIndexDefinition(String name, String[] fieldNames) throws VWException {
        for (String fieldName : fieldNames)
            if (find(FIELD, fieldName) == null)
                throw new VWException("vw.api.noField", "The field {0} is not defined in {1}.", fieldName, getName());
        VWIndexDefinition index = new VWIndexDefinition();
        index.setName(name);
        index.setFieldNames(fieldNames);
        return add(INDEX, index);
    }

    public VWIndexDefinition getIndex(String name) throws VWException {
        return (VWIndexDefinition) find(INDEX, name);
    }

    public VWIndexDefinition[] getIndexes() throws VWException {
        return array(INDEX, VWIndexDefinition.class);
    }

    public int getServerId() {
        return number("ServerId", -1);
    }

    public void setServerId(int serverId) {
        put("ServerId", serverId);
    }

    public String getReadSecurity() {
        return text("ReadSecurity");
    }

    public void setReadSecurity(String readSecurity) {
        put("ReadSecurity", readSecurity);
    }

    public VWParticipant[] getReadSecurityPx() {
        return (VWParticipant[]) get("ReadSecurityPx");
    }

    public void setReadSecurityPx(VWParticipant[] participants) {
        put("ReadSecurityPx", participants);
    }

    public String getWriteSecurity() {
        return text("WriteSecurity");
    }

    public void setWriteSecurity(String writeSecurity) {
        put("WriteSecurity", writeSecurity);
    }

    public VWParticipant[] getWriteSecurityPx() {
        return (VWParticipant[]) get("WriteSecurityPx");
    }

    public void setWriteSecurityPx(VWParticipant[] participants) {
        put("WriteSecurityPx", participants);
    }
}
