package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
 *         &lt;element name="taskIds" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfLong"/>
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
    "taskIds",
    "priorityId",
    "changeDueDate"
})
@XmlRootElement(name = "ChangeTasksPriority", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ChangeTasksPriority {

    // Required in the schema, but the setter accepts null and keeps the reference. This field
    // leads propOrder, so renaming it means updating that list as well.
    @XmlElement(required = true)
    protected ArrayOfLong taskIds;
    // Applied to every id in taskIds. As a primitive, 0 is sent when the setter is never called,
    // and 0 is read when the element is absent.
    protected long priorityId;
    // A single flag for all listed tasks. It is always sent, as false unless set.
    protected boolean changeDueDate;

    /**
     * Gets the value of the taskIds property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfLong }
     *     
     */
    public ArrayOfLong getTaskIds() {
        return taskIds;
    }

    /**
     * Sets the value of the taskIds property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfLong }
     *     
     */
    public void setTaskIds(ArrayOfLong value) {
        this.taskIds = value;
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
