package com.ibm.xmlns.prod.ecm.acm.sdf;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The task types and task groups of a case type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TasksType", propOrder = {
    "task",
    "taskGroup"
})
public class TasksType {

    protected List<TaskType> task;
    protected List<TaskGroupType> taskGroup;

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<TaskType> getTask() {
        if (task == null) {
            task = new ArrayList<TaskType>();
        }
        return this.task;
    }

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<TaskGroupType> getTaskGroup() {
        if (taskGroup == null) {
            taskGroup = new ArrayList<TaskGroupType>();
        }
        return this.taskGroup;
    }
}
