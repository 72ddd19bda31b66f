package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The request to retrieve all tasks by saved search identifier.
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="savedSearchId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "savedSearchId"
})
@XmlRootElement(name = "GetTasksForSavedSearch", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetTasksForSavedSearch {

    // Always written when marshalling, because a primitive cannot be null, so an unset request
    // sends savedSearchId 0. A missing element on input also leaves 0, so 0 does not prove an id
    // was supplied.
    protected long savedSearchId;

    /**
     * Gets the value of the savedSearchId property.
     * 
     */
    public long getSavedSearchId() {
        return savedSearchId;
    }

    /**
     * Sets the value of the savedSearchId property.
     * 
     */
    public void setSavedSearchId(long value) {
        this.savedSearchId = value;
    }

}
