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
 *         &lt;element name="ChangeProcessInstanceDueDateResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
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
    "changeProcessInstanceDueDateResult"
})
@XmlRootElement(name = "ChangeProcessInstanceDueDateResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ChangeProcessInstanceDueDateResponse {

    // The annotation gives the capitalised ChangeProcessInstanceDueDateResult element name. A
    // primitive boolean has no null state, so an absent element and an explicit false both read as
    // false.
    @XmlElement(name = "ChangeProcessInstanceDueDateResult")
    protected boolean changeProcessInstanceDueDateResult;

    /**
     * Gets the value of the changeProcessInstanceDueDateResult property.
     * 
     */
    public boolean isChangeProcessInstanceDueDateResult() {
        return changeProcessInstanceDueDateResult;
    }

    /**
     * Sets the value of the changeProcessInstanceDueDateResult property.
     * 
     */
    public void setChangeProcessInstanceDueDateResult(boolean value) {
        this.changeProcessInstanceDueDateResult = value;
    }

}
