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
 *         &lt;element name="ResumeProcessInstanceResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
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
    "resumeProcessInstanceResult"
})
@XmlRootElement(name = "ResumeProcessInstanceResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ResumeProcessInstanceResponse {

    // The explicit name keeps the capitalised element name used by the schema. A primitive boolean
    // cannot be null, so an absent element and a sent false both read as false.
    @XmlElement(name = "ResumeProcessInstanceResult")
    protected boolean resumeProcessInstanceResult;

    /**
     * Gets the value of the resumeProcessInstanceResult property.
     * 
     */
    public boolean isResumeProcessInstanceResult() {
        // The is-prefixed getter follows the JavaBeans convention for boolean. JAXB itself binds
        // the field.
        return resumeProcessInstanceResult;
    }

    /**
     * Sets the value of the resumeProcessInstanceResult property.
     * 
     */
    public void setResumeProcessInstanceResult(boolean value) {
        this.resumeProcessInstanceResult = value;
    }

}
