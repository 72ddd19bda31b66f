/*
 * Declares a collection of task groups keyed by an int group id, with add, list, look-up and
 * remove operations. Every method throws UnsupportedOperationException, so any call fails at
 * runtime.
 */
package com.ibm.casemgmt.api.admin.define;

import java.util.Iterator;
import java.util.List;

public final class TaskGroupDefinitionsCollection {
    
    /**
     * Takes both a caller-chosen id and a name; the collection does not assign ids itself.
     */
    public TaskGroupDefinition addGroup(int groupId, String name) {
        throw new UnsupportedOperationException();
    }
    
    public Iterator<TaskGroupDefinition> iterator() {
        throw new UnsupportedOperationException();
    }
    
    public List<TaskGroupDefinition> getGroups() {
        throw new UnsupportedOperationException();
    }

    public TaskGroupDefinition getGroup(int groupId) {
        throw new UnsupportedOperationException();
    }

    public void removeGroup(int groupId) {
        throw new UnsupportedOperationException();
    }
}
