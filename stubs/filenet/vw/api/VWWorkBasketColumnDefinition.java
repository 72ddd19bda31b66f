// Stand-in for the workflow engine client API (filenet.vw.api): a column of a work basket.
package filenet.vw.api;

/**
 * A work basket column: the exposed field it shows, its prompt and whether it sorts.
 */
public class VWWorkBasketColumnDefinition extends DefinitionNode {

    static final String FIELD = "Field";

    public VWExposedFieldDefinition getColumn() {
        DefinitionNode[] fields = array(FIELD, DefinitionNode.class);
        return fields.length == 0 ? null : (VWExposedFieldDefinition) fields[0];
    }

    public void setColumn(VWExposedFieldDefinition field) {
        replace(FIELD, field == null ? null : new DefinitionNode[] { field.copy() });
    }

    public void setPrompt(String prompt) {
        put("Prompt", prompt);
    }

    public boolean isSortable() {
        return flag("Sortable");
    }

    public void setSortable(boolean sortable) {
        put("Sortable", sortable);
    }
}
