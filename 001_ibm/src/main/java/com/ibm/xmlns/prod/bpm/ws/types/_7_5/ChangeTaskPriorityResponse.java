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
 *         &lt;element name="ChangeTaskPriorityResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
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
    "changeTaskPriorityResult"
})
@XmlRootElement(name = "ChangeTaskPriorityResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ChangeTaskPriorityResponse {

    // The capitalised element name differs from the field name. As a primitive boolean, a reply
    // without this element reads as false, so an absent result looks the same as a false one.
    @XmlElement(name = "ChangeTaskPriorityResult")
    protected boolean changeTaskPriorityResult;

    /**
     * Gets the value of the changeTaskPriorityResult property.
     * 
     */
    public boolean isChangeTaskPriorityResult() {
        return changeTaskPriorityResult;
    }

    /**
     * Sets the value of the changeTaskPriorityResult property.
     * 
     */
    public void setChangeTaskPriorityResult(boolean value) {
        this.changeTaskPriorityResult = value;
    }

}
