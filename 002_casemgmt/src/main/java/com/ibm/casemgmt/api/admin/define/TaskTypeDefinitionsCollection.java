package com.ibm.casemgmt.api.admin.define;

import com.filenet.api.util.Id;

import java.util.Iterator;
import java.util.List;

/**
 * Represents all the task type definitions in the solution.
 *
 */
public final class TaskTypeDefinitionsCollection {

    /**
     * Add a new task type to the solution.
     *
     * @param localName the name of the new task type (cannot contain a period ('.'))
     * @param basedOnId the id of the task type
     * @return a handle to the new task type definition
     */
    public TaskTypeDefinition addTaskType(String localName, Id basedOnId) {
        throw new UnsupportedOperationException();
    }

    /**
     * An iterator for all the task types in the solution
     *
     * @return an iterator
     */
    public Iterator<TaskTypeDefinition> iterator() {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets a list of all the task types in the solution
     *
     * @return a list
     */
    public List<TaskTypeDefinition> getTaskTypes() {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets the specified task type
     *
     * @param localName the task type name (unprefixed)
     * @return a handle to the task type (or null if not found)
     */
    public TaskTypeDefinition getTaskTypeBySimpleName(String localName) {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets the specified task type
     *
     * @param uniqueName the task type name (prefixed)
     * @return a handle to the task type (or null if not found)
     */
    public TaskTypeDefinition getTaskTypeByUniqueName(String uniqueName) {
        throw new UnsupportedOperationException();
    }

    /**
     * Removes the specified task type
     *
     * @param uniqueName the task type name (prefixed)
     */
    public void removeTaskType(String uniqueName) {
        throw new UnsupportedOperationException();
    }
}
