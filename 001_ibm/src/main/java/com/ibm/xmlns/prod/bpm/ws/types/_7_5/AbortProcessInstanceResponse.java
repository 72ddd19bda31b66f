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
 *         &lt;element name="AbortProcessInstanceResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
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
    "abortProcessInstanceResult"
})
@XmlRootElement(name = "AbortProcessInstanceResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class AbortProcessInstanceResponse {

    // The wire name is the capitalised AbortProcessInstanceResult from the annotation, not the
    // field name, and it must match the schema exactly. Being primitive, a missing element reads
    // back as false.
    @XmlElement(name = "AbortProcessInstanceResult")
    protected boolean abortProcessInstanceResult;

    /**
     * Gets the value of the abortProcessInstanceResult property.
     * 
     */
    public boolean isAbortProcessInstanceResult() {
        return abortProcessInstanceResult;
    }

    /**
     * Sets the value of the abortProcessInstanceResult property.
     * 
     */
    public void setAbortProcessInstanceResult(boolean value) {
        this.abortProcessInstanceResult = value;
    }

}
