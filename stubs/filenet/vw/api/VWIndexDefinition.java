// Stand-in for the workflow engine client API (filenet.vw.api): an index of a queue, roster or event log.
package filenet.vw.api;

/**
 * An index: a name and the fields it orders by.
 */
public class VWIndexDefinition extends DefinitionNode {

    public String[] getFieldNames() {
        return (String[]) get("FieldNames");
    }

    public void setFieldNames(String[] fieldNames) {
        put("FieldNames", fieldNames);
    }

    /** Indexes are all defined by the callers here; the engine's own system indexes are not listed. */
    public boolean isSystemIndex() {
        return flag("SystemIndex");
    }
}
