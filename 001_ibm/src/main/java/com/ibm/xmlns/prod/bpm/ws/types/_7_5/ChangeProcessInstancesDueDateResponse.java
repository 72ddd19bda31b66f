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
 *         &lt;element name="ChangeProcessInstancesDueDateResult" type="{http://www.w3.org/2001/XMLSchema}int"/>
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
    "changeProcessInstancesDueDateResult"
})
@XmlRootElement(name = "ChangeProcessInstancesDueDateResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ChangeProcessInstancesDueDateResponse {

    // Maps to the ChangeProcessInstancesDueDateResult element. A primitive int defaults to 0, so a
    // missing element reads the same as a returned 0; this object cannot tell the two apart.
    @XmlElement(name = "ChangeProcessInstancesDueDateResult")
    protected int changeProcessInstancesDueDateResult;

    /**
     * Gets the value of the changeProcessInstancesDueDateResult property.
     * 
     */
    public int getChangeProcessInstancesDueDateResult() {
        return changeProcessInstancesDueDateResult;
    }

    /**
     * Sets the value of the changeProcessInstancesDueDateResult property.
     * 
     */
    public void setChangeProcessInstancesDueDateResult(int value) {
        this.changeProcessInstancesDueDateResult = value;
    }

}
