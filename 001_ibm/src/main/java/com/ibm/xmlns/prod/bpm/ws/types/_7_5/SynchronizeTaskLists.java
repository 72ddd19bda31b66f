package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An anonymous root type with one child, taskListSyncInputs, bound by field rather than through
 * the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "taskListSyncInputs")
@XmlRootElement(name = "SynchronizeTaskLists", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class SynchronizeTaskLists {

    /**
     * The element name comes from the field name. required affects only a generated schema, so a
     * missing element leaves this null.
     */
    @XmlElement(required = true)
    protected ArrayOfTaskListSyncInput taskListSyncInputs;

    /**
     * Gets the value of the taskListSyncInputs property.
     *
     * @return
     *     possible object is
     *     {@link ArrayOfTaskListSyncInput }
     *
     */
    public ArrayOfTaskListSyncInput getTaskListSyncInputs() {
        return taskListSyncInputs;
    }

    /**
     * Sets the value of the taskListSyncInputs property.
     *
     * @param value
     *     allowed object is
     *     {@link ArrayOfTaskListSyncInput }
     *
     */
    public void setTaskListSyncInputs(ArrayOfTaskListSyncInput value) {
        this.taskListSyncInputs = value;
    }

}
