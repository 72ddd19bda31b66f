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
 *         &lt;element name="AbortProcessInstancesResult" type="{http://www.w3.org/2001/XMLSchema}int"/>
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
    "abortProcessInstancesResult"
})
@XmlRootElement(name = "AbortProcessInstancesResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class AbortProcessInstancesResponse {

    // The element name on the wire is AbortProcessInstancesResult, taken from the annotation. As
    // an int it defaults to 0, so a missing element cannot be told apart from a real count of 0.
    @XmlElement(name = "AbortProcessInstancesResult")
    protected int abortProcessInstancesResult;

    /**
     * Gets the value of the abortProcessInstancesResult property.
     * 
     */
    public int getAbortProcessInstancesResult() {
        return abortProcessInstancesResult;
    }

    /**
     * Sets the value of the abortProcessInstancesResult property.
     * 
     */
    public void setAbortProcessInstancesResult(int value) {
        this.abortProcessInstancesResult = value;
    }

}
