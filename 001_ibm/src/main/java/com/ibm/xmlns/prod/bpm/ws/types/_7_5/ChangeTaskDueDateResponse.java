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
 *         &lt;element name="ChangeTaskDueDateResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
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
    "changeTaskDueDateResult"
})
@XmlRootElement(name = "ChangeTaskDueDateResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ChangeTaskDueDateResponse {

    // The element name is capitalised to match the schema while the field stays lower case. As a
    // primitive boolean, a reply missing the element reads as false, so a missing result cannot be
    // told from a false one.
    @XmlElement(name = "ChangeTaskDueDateResult")
    protected boolean changeTaskDueDateResult;

    /**
     * Gets the value of the changeTaskDueDateResult property.
     * 
     */
    public boolean isChangeTaskDueDateResult() {
        return changeTaskDueDateResult;
    }

    /**
     * Sets the value of the changeTaskDueDateResult property.
     * 
     */
    public void setChangeTaskDueDateResult(boolean value) {
        this.changeTaskDueDateResult = value;
    }

}
