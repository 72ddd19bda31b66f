/*
 * Models the SuspendProcessInstancesResponse root element. Its one result is an int, unlike the
 * boolean in SuspendProcessInstanceResponse, so callers read it with a get accessor rather than an
 * is accessor.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "suspendProcessInstancesResult")
@XmlRootElement(name = "SuspendProcessInstancesResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class SuspendProcessInstancesResponse {

    /**
     * Mapped to the element SuspendProcessInstancesResult. As a primitive int, it holds 0 when
     * unmarshalled from a message that lacks that element.
     */
    @XmlElement(name = "SuspendProcessInstancesResult")
    protected int suspendProcessInstancesResult;

    /**
     * Gets the value of the suspendProcessInstancesResult property.
     *
     */
    public int getSuspendProcessInstancesResult() {
        return suspendProcessInstancesResult;
    }

    /**
     * Sets the value of the suspendProcessInstancesResult property.
     *
     */
    public void setSuspendProcessInstancesResult(int value) {
        this.suspendProcessInstancesResult = value;
    }

}
