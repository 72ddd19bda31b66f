package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An anonymous wrapper for a single ProcessInstance child, bound by field. Its element name must
 * match the one below exactly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "startProcessWithInfoPathFormResult")
@XmlRootElement(name = "StartProcessWithInfoPathFormResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class StartProcessWithInfoPathFormResponse {

    /**
     * Marked required for schema generation only. If the element is missing and no schema
     * validation is set, this stays null.
     */
    @XmlElement(name = "StartProcessWithInfoPathFormResult", required = true)
    protected ProcessInstance startProcessWithInfoPathFormResult;
    /**
     * Gets the value of the startProcessWithInfoPathFormResult property.
     *
     * @return
     *     possible object is
     *     {@link ProcessInstance }
     *
     */
    public ProcessInstance getStartProcessWithInfoPathFormResult() {
        return startProcessWithInfoPathFormResult;
    }

    /**
     * Sets the value of the startProcessWithInfoPathFormResult property.
     *
     * @param value
     *     allowed object is
     *     {@link ProcessInstance }
     *
     */
    public void setStartProcessWithInfoPathFormResult(ProcessInstance value) {
        this.startProcessWithInfoPathFormResult = value;
    }

}
