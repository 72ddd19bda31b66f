package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The result that contains the retrieved tasks.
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
 *         &lt;element name="GetTasksForSavedSearchResult" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfTask"/>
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
    "getTasksForSavedSearchResult"
})
@XmlRootElement(name = "GetTasksForSavedSearchResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetTasksForSavedSearchResponse {

    // Holds the whole task collection as one ArrayOfTask wrapper rather than a list field. The
    // schema requires it, but a null wrapper is left out on output, which differs from sending a
    // wrapper with no tasks.
    @XmlElement(name = "GetTasksForSavedSearchResult", required = true)
    protected ArrayOfTask getTasksForSavedSearchResult;

    /**
     * Gets the value of the getTasksForSavedSearchResult property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfTask }
     *     
     */
    public ArrayOfTask getGetTasksForSavedSearchResult() {
        // May return null; callers need a null check before reading tasks.
        return getTasksForSavedSearchResult;
    }

    /**
     * Sets the value of the getTasksForSavedSearchResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfTask }
     *     
     */
    public void setGetTasksForSavedSearchResult(ArrayOfTask value) {
        this.getTasksForSavedSearchResult = value;
    }

}
