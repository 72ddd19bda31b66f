/*
 * Holds the single boolean result element of the StartTaskResponse XML message. JAXB fills it on
 * unmarshalling and reads it on marshalling through the annotated field, not through the
 * accessors.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "startTaskResult")
@XmlRootElement(name = "StartTaskResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class StartTaskResponse {

    /**
     * Bound to the XML element StartTaskResult. A message that lacks this element leaves the field
     * at its default of false.
     */
    @XmlElement(name = "StartTaskResult")
    protected boolean startTaskResult;

    /**
     * Gets the value of the startTaskResult property.
     *
     */
    public boolean isStartTaskResult() {
        return startTaskResult;
    }

    /**
     * Sets the value of the startTaskResult property.
     *
     */
    public void setStartTaskResult(boolean value) {
        this.startTaskResult = value;
    }
}
