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
 *         &lt;element name="CompleteTaskResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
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
    "completeTaskResult"
})
@XmlRootElement(name = "CompleteTaskResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class CompleteTaskResponse {

    // The capitalised element name differs from the field. As a primitive boolean, a missing
    // element reads as false, so an absent result matches a false one.
    @XmlElement(name = "CompleteTaskResult")
    protected boolean completeTaskResult;

    /**
     * Gets the value of the completeTaskResult property.
     * 
     */
    public boolean isCompleteTaskResult() {
        return completeTaskResult;
    }

    /**
     * Sets the value of the completeTaskResult property.
     * 
     */
    public void setCompleteTaskResult(boolean value) {
        this.completeTaskResult = value;
    }

}
