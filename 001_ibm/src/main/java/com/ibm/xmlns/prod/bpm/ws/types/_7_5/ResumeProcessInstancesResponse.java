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
 *         &lt;element name="ResumeProcessInstancesResult" type="{http://www.w3.org/2001/XMLSchema}int"/>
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
    "resumeProcessInstancesResult"
})
@XmlRootElement(name = "ResumeProcessInstancesResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ResumeProcessInstancesResponse {

    // A missing element reads as 0, which cannot be told apart from an explicit 0.
    @XmlElement(name = "ResumeProcessInstancesResult")
    protected int resumeProcessInstancesResult;

    /**
     * Gets the value of the resumeProcessInstancesResult property.
     * 
     */
    public int getResumeProcessInstancesResult() {
        // Under FIELD access JAXB binds the field directly, so logic added here would not run
        // during marshalling or unmarshalling.
        return resumeProcessInstancesResult;
    }

    /**
     * Sets the value of the resumeProcessInstancesResult property.
     * 
     */
    public void setResumeProcessInstancesResult(int value) {
        this.resumeProcessInstancesResult = value;
    }

}
