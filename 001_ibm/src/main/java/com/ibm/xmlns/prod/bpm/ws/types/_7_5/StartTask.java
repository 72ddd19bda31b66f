package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "taskId")
@XmlRootElement(name = "StartTask", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class StartTask {


    /**
     * Primitive long, so taskId is always written. A missing element leaves it 0, never null.
     */
    protected long taskId;

    /**
     * Gets the value of the taskId property.
     *
     */
    public long getTaskId() {
        return taskId;
    }

    /**
     * Sets the value of the taskId property.
     *
     */
    public void setTaskId(long value) {
        this.taskId = value;
    }

}
