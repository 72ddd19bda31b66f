package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An anonymous wrapper whose one child is SynchronizeTaskListsResult. The element name must match
 * exactly, case included.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "synchronizeTaskListsResult")
@XmlRootElement(name = "SynchronizeTaskListsResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class SynchronizeTaskListsResponse {

    /**
     * Unlike the boolean results, this is an object. It stays null if the element is absent and no
     * schema validation is applied.
     */
    @XmlElement(name = "SynchronizeTaskListsResult", required = true)
    protected ArrayOfTaskListSyncOutput synchronizeTaskListsResult;

    /**
     * Gets the value of the synchronizeTaskListsResult property.
     *
     * @return
     *     possible object is
     *     {@link ArrayOfTaskListSyncOutput }
     *
     */
    public ArrayOfTaskListSyncOutput getSynchronizeTaskListsResult() {
        return synchronizeTaskListsResult;
    }

    /**
     * Sets the value of the synchronizeTaskListsResult property.
     *
     * @param value
     *     allowed object is
     *     {@link ArrayOfTaskListSyncOutput }
     *
     */
    public void setSynchronizeTaskListsResult(ArrayOfTaskListSyncOutput value) {
        this.synchronizeTaskListsResult = value;
    }

}
