package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Children are written as process, formId, formData. The process element here is lowercase, while
 * StartProcessWithCallback uses Process, so the two requests do not share that element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"process","formId","formData"})
@XmlRootElement(name = "StartProcessWithInfoPathForm", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class StartProcessWithInfoPathForm {

    @XmlElement(required = true)
    protected Process process;
    // A primitive long with no annotation maps to a formId element that is always written. If the
    // element is absent on input, the field stays 0 rather than null.
    protected long formId;
    @XmlElement(required = true)
    protected InfoPathFormData formData;

    /**
     * Gets the value of the process property.
     *
     * @return
     *     possible object is
     *     {@link Process }
     *
     */
    public Process getProcess() {
        return process;
    }

    /**
     * Sets the value of the process property.
     *
     * @param value
     *     allowed object is
     *     {@link Process }
     *
     */
    public void setProcess(Process value) {
        this.process = value;
    }

    /**
     * Gets the value of the formId property.
     *
     */
    public long getFormId() {
        return formId;
    }

    /**
     * Sets the value of the formId property.
     *
     */
    public void setFormId(long value) {
        this.formId = value;
    }

    /**
     * Gets the value of the formData property.
     *
     * @return
     *     possible object is
     *     {@link InfoPathFormData }
     *
     */
    public InfoPathFormData getFormData() {
        return formData;
    }

    /**
     * Sets the value of the formData property.
     *
     * @param value
     *     allowed object is
     *     {@link InfoPathFormData }
     *
     */
    public void setFormData(InfoPathFormData value) {
        this.formData = value;
    }


}
