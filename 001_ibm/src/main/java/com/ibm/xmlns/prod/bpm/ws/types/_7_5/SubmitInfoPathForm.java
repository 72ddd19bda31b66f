package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Children are written in the order taskId, then formData, as propOrder fixes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"taskId","formData"})
@XmlRootElement(name = "SubmitInfoPathForm", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class SubmitInfoPathForm {

    // Primitive and unannotated, so the element is taskId. If it is missing on input, the field is
    // 0.
    protected long taskId;
    // Marked required only for the schema. Without validation, a missing formData leaves this
    // null.
    @XmlElement(required = true)
    protected InfoPathFormData formData;

    /**
     * Gets the value of the taskId property.
     *
     */
    public long getTaskId() {
        return taskId;
    }

    /**
     * Sets the value of the taskId property.
     *
     */
    public void setTaskId(long value) {
        this.taskId = value;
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
