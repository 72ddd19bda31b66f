package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="taskId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="priorityId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="changeDueDate" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "taskId",
    "priorityId",
    "changeDueDate"
})
@XmlRootElement(name = "ChangeTaskPriority", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ChangeTaskPriority {

    // Primitive long with no annotation, so the element is named after the field. It is always
    // written and reads as 0 when absent on input.
    protected long taskId;
    // As with taskId, a zero here can mean either an explicit 0 or an element left out of the
    // input.
    protected long priorityId;
    // Always written. It is false when absent on input, or when the object is built without
    // calling the setter.
    protected boolean changeDueDate;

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

    /**
     * Gets the value of the priorityId property.
     * 
     */
    public long getPriorityId() {
        return priorityId;
    }

    /**
     * Sets the value of the priorityId property.
     * 
     */
    public void setPriorityId(long value) {
        this.priorityId = value;
    }

    /**
     * Gets the value of the changeDueDate property.
     * 
     */
    public boolean isChangeDueDate() {
        return changeDueDate;
    }

    /**
     * Sets the value of the changeDueDate property.
     * 
     */
    public void setChangeDueDate(boolean value) {
        this.changeDueDate = value;
    }

}
