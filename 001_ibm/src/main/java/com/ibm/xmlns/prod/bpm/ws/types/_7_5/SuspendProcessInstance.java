/*
 * Represents the SuspendProcessInstance root element, which carries a single long identifier. JAXB
 * maps that identifier straight to and from the field.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "processInstanceId")
@XmlRootElement(name = "SuspendProcessInstance", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class SuspendProcessInstance {

    protected long processInstanceId;

    /**
     * Gets the value of the processInstanceId property.
     *
     */
    public long getProcessInstanceId() {
        return processInstanceId;
    }

    /**
     * Sets the value of the processInstanceId property.
     *
     */
    public void setProcessInstanceId(long value) {
        this.processInstanceId = value;
    }

}
