// Stand-in for the workflow engine client API (filenet.vw.api): the definition of a work queue.
package filenet.vw.api;

/**
 * A queue: its type (2 is a user-centric queue), whether it is a component (connector) queue, its
 * fields and indexes, operations and work baskets.
 */
public class VWQueueDefinition extends ExposedFieldsNode {

    static final String OPERATION = "Operation";
    static final String WORK_BASKET = "WorkBasket";

    public int getQueueType() {
        return number("QueueType", 1);
    }

    public boolean getIsConnectorQueue() {
        return flag("IsConnectorQueue");
    }

    public void setIsConnectorQueue(boolean connectorQueue) {
        put("IsConnectorQueue", connectorQueue);
    }

    public VWOperationDefinition createOperation(String name) throws VWException {
        VWOperationDefinition operation = new VWOperationDefinition();
        operation.setName(name);
        return add(OPERATION, operation);
    }

    public VWOperationDefinition[] getOperations() throws VWException {
        return array(OPERATION, VWOperationDefinition.class);
    }

    public VWWorkBasketDefinition createWorkBasketDefinition(String name) throws VWException {
        VWWorkBasketDefinition workBasket = new VWWorkBasketDefinition();
        workBasket.setName(name);
        workBasket.put("QueueName", getName());
        return add(WORK_BASKET, workBasket);
    }

    public VWWorkBasketDefinition getWorkBasketDefinition(String name) throws VWException {
        return (VWWorkBasketDefinition) find(WORK_BASKET, name);
    }

    public VWWorkBasketDefinition[] getWorkBasketDefinitions() throws VWException {
        return array(WORK_BASKET, VWWorkBasketDefinition.class);
    }
}
