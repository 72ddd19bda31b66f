// Stand-in for the workflow engine client API (filenet.vw.api): a filter of a work basket.
package filenet.vw.api;

/**
 * A work basket filter: the exposed field it searches and its operator.
 */
public class VWWorkBasketFilterDefinition extends DefinitionNode {

    static final String FIELD = "Field";

    public VWExposedFieldDefinition getSearchField() {
        DefinitionNode[] fields = array(FIELD, DefinitionNode.class);
        return fields.length == 0 ? null : (VWExposedFieldDefinition) fields[0];
    }

    public int getOperator() {
        return number("Operator", 0);
    }

    public void setSearchField(VWExposedFieldDefinition field, int operator) {
        replace(FIELD, field == null ? null : new DefinitionNode[] { field.copy() });
        put("Operator", operator);
    }
}
