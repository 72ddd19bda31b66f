/*
 * Carries the boolean outcome held in the SubmitInfoPathFormResponse XML root element. JAXB binds
 * it through the field directly, so the getter and setter serve only Java callers.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "submitTaskFormResult")
@XmlRootElement(name = "SubmitInfoPathFormResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class SubmitInfoPathFormResponse {

    /**
     * The XML name is fixed as SubmitTaskFormResult, so renaming the field keeps the wire format
     * unchanged. A missing element reads as false.
     */
    @XmlElement(name = "SubmitTaskFormResult")
    protected boolean submitTaskFormResult;

    /**
     * Gets the value of the submitTaskFormResult property.
     *
     */
    public boolean isSubmitTaskFormResult() {
        return submitTaskFormResult;
    }

    /**
     * Sets the value of the submitTaskFormResult property.
     *
     */
    public void setSubmitTaskFormResult(boolean value) {
        this.submitTaskFormResult = value;
    }

}
