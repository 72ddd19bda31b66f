/*
 * Models the SubmitInfoPathFormsResponse root element, whose only content is one boolean result
 * element. Field-level JAXB access maps that element onto the protected field.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "submitTaskFormsResult")
@XmlRootElement(name = "SubmitInfoPathFormsResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class SubmitInfoPathFormsResponse {

    /**
     * Written to XML as SubmitTaskFormsResult. Being a primitive, it can't be null, so an omitted
     * element unmarshals as false.
     */
    @XmlElement(name = "SubmitTaskFormsResult")
    protected boolean submitTaskFormsResult;

    /**
     * Gets the value of the submitTaskFormsResult property.
     *
     */
    public boolean isSubmitTaskFormsResult() {
        return submitTaskFormsResult;
    }

    /**
     * Sets the value of the submitTaskFormsResult property.
     *
     */
    public void setSubmitTaskFormsResult(boolean value) {
        this.submitTaskFormsResult = value;
    }

}
