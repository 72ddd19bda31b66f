package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of checking whether the given due date is acceptable for a task.
 * 
 * <p>Java class for anonymous complex type.
 * 
 * OutputSet:
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DueDateOkForTaskResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "dueDateOkForTaskResult"
})
@XmlRootElement(name = "DueDateOkForTaskResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class DueDateOkForTaskResponse {

    // This is a primitive boolean, so a response missing the element still unmarshals as false. An
    // absent result cannot be told apart from a negative one.
    @XmlElement(name = "DueDateOkForTaskResult")
    protected boolean dueDateOkForTaskResult;

    /**
     * Gets the value of the dueDateOkForTaskResult property.
     * 
     */
    public boolean isDueDateOkForTaskResult() {
        // A true result is the only positive answer. Treat false with the caveat above.
        return dueDateOkForTaskResult;
    }

    /**
     * Sets the value of the dueDateOkForTaskResult property.
     * 
     */
    public void setDueDateOkForTaskResult(boolean value) {
        this.dueDateOkForTaskResult = value;
    }

}
