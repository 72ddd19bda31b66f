// Stand-in for the workflow engine client API (filenet.vw.api): a work basket (a filtered view of a queue).
package filenet.vw.api;

/**
 * A work basket of a queue: the index and query filter it reads the queue with, its columns and
 * its filters.
 */
public class VWWorkBasketDefinition extends DefinitionNode {

    static final String COLUMN = "Column";
    static final String FILTER = "Filter";

    public String getQueueName() {
        return text("QueueName");
    }

    public String getIndexName() {
        return text("IndexName");
    }

    public void setIndexName(String indexName) {
        put("IndexName", indexName);
    }

    public String getQueryFilterString() {
        return text("QueryFilterString");
    }

    public void setQueryFilterString(String filter) {
        put("QueryFilterString", filter);
    }

    public boolean isShowWorkForAllUsers() {
        return flag("ShowWorkForAllUsers");
    }

    public void setShowWorkForAllUsers(boolean all) {
        put("ShowWorkForAllUsers", all);
    }

    public VWWorkBasketColumnDefinition createWorkBasketColumnDefinition(String name, VWExposedFieldDefinition field) throws VWException {
        VWWorkBasketColumnDefinition column = new VWWorkBasketColumnDefinition();
        column.setName(name);
        column.setColumn(field);
        return add(COLUMN, column);
    }

    public VWWorkBasketColumnDefinition[] getWorkBasketColumnDefinitions() throws VWException {
        return array(COLUMN, VWWorkBasketColumnDefinition.class);
    }

    public void setWorkBasketColumnDefinitions(VWWorkBasketColumnDefinition[] columns) throws VWException {
        replace(COLUMN, columns);
    }

    public VWWorkBasketFilterDefinition[] getWorkBasketFilterDefinitions() throws VWException {
        return array(FILTER, VWWorkBasketFilterDefinition.class);
    }

    public void setWorkBasketFilterDefinitions(VWWorkBasketFilterDefinition[] filters) throws VWException {
        replace(FILTER, filters);
    }
}
