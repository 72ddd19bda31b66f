package com.ibm.casemgmt.api.admin.define;

/**
 * A group of task types of a case type, as TaskGroupDefinitionsCollection hands it out.
 */
public final class TaskGroupDefinition {

    private TaskGroupDefinition() {
    }
}
