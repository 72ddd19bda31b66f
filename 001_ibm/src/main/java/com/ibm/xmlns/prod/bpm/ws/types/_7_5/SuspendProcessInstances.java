package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A single child, processInstanceIds, bound by field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "processInstanceIds")
@XmlRootElement(name = "SuspendProcessInstances", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class SuspendProcessInstances {

    /**
     * required is only a schema hint. Without validation, a missing element leaves this null, so
     * check it before reading the ids.
     */
    @XmlElement(required = true)
    protected ArrayOfLong processInstanceIds;
    /**
     * Gets the value of the processInstanceIds property.
     *
     * @return
     *     possible object is
     *     {@link ArrayOfLong }
     *
     */
    public ArrayOfLong getProcessInstanceIds() {
        return processInstanceIds;
    }

    /**
     * Sets the value of the processInstanceIds property.
     *
     * @param value
     *     allowed object is
     *     {@link ArrayOfLong }
     *
     */
    public void setProcessInstanceIds(ArrayOfLong value) {
        this.processInstanceIds = value;
    }

}
