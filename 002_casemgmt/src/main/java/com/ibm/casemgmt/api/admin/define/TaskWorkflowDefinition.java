package com.ibm.casemgmt.api.admin.define;

/**
 * Represents a task workflow definition.
 *
 */
public final class TaskWorkflowDefinition {

    /**
     * Gets the name of this workflow.
     *
     * @return the name of the workflow
     */
    public String getName() {
        throw new UnsupportedOperationException();
    }
}
