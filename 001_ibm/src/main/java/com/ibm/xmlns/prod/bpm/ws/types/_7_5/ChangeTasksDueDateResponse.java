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
 *         &lt;element name="ChangeTasksDueDateResult" type="{http://www.w3.org/2001/XMLSchema}int"/>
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
    "changeTasksDueDateResult"
})
@XmlRootElement(name = "ChangeTasksDueDateResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ChangeTasksDueDateResponse {

    // Unlike the single-task reply, the result here is an int. As a primitive, a missing element
    // reads as 0 and cannot be told from a reply carrying 0.
    @XmlElement(name = "ChangeTasksDueDateResult")
    protected int changeTasksDueDateResult;

    /**
     * Gets the value of the changeTasksDueDateResult property.
     * 
     */
    public int getChangeTasksDueDateResult() {
        return changeTasksDueDateResult;
    }

    /**
     * Sets the value of the changeTasksDueDateResult property.
     * 
     */
    public void setChangeTasksDueDateResult(int value) {
        this.changeTasksDueDateResult = value;
    }

}
