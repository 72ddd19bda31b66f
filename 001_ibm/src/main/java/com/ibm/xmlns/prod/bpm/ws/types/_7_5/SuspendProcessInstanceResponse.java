/*
 * Holds the boolean reply in the SuspendProcessInstanceResponse root element. It is mapped by JAXB
 * field access, and its anonymous type lists the one property in propOrder so marshalling emits it
 * in that position.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "suspendProcessInstanceResult")
@XmlRootElement(name = "SuspendProcessInstanceResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class SuspendProcessInstanceResponse {

    /**
     * Named SuspendProcessInstanceResult in XML. As a primitive boolean, it reads as false when
     * the element is missing.
     */
    @XmlElement(name = "SuspendProcessInstanceResult")
    protected boolean suspendProcessInstanceResult;

    /**
     * Gets the value of the suspendProcessInstanceResult property.
     *
     */
    public boolean isSuspendProcessInstanceResult() {
        return suspendProcessInstanceResult;
    }

    /**
     * Sets the value of the suspendProcessInstanceResult property.
     *
     */
    public void setSuspendProcessInstanceResult(boolean value) {
        this.suspendProcessInstanceResult = value;
    }

}
