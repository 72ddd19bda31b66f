package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An anonymous type, so it is defined inline under its root element. It has a single child, bound
 * by field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "startProcessResult")
@XmlRootElement(name = "StartProcessWithCallbackResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class StartProcessWithCallbackResponse {

    /**
     * Without schema validation, an absent StartProcessResult element leaves this null. Check it
     * before use.
     */
    @XmlElement(name = "StartProcessResult",required = true)
    protected ProcessInstance startProcessResult;
    /**
     * Gets the value of the startProcessResult property.
     *
     * @return
     *     possible object is
     *     {@link ProcessInstance }
     *
     */
    public ProcessInstance getStartProcessResult() {
        return startProcessResult;
    }

    /**
     * Sets the value of the startProcessResult property.
     *
     * @param value
     *     allowed object is
     *     {@link ProcessInstance }
     *
     */
    public void setStartProcessResult(ProcessInstance value) {
        this.startProcessResult = value;
    }

}
