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
 *         &lt;element name="AssignTaskResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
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
    "assignTaskResult"
})
@XmlRootElement(name = "AssignTaskResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class AssignTaskResponse {

    // The annotation maps this field to the capitalised AssignTaskResult element. As a primitive
    // boolean it cannot be absent: a response missing the element, or an unset instance, reads as
    // false.
    @XmlElement(name = "AssignTaskResult")
    protected boolean assignTaskResult;

    /**
     * Gets the value of the assignTaskResult property.
     * 
     */
    public boolean isAssignTaskResult() {
        return assignTaskResult;
    }

    /**
     * Sets the value of the assignTaskResult property.
     * 
     */
    public void setAssignTaskResult(boolean value) {
        this.assignTaskResult = value;
    }

}
