package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The result that contains the retrieved task.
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
 *         &lt;element name="GetTaskResponseResult" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}Task"/>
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
    "getTaskResponseResult"
})
@XmlRootElement(name = "GetTaskResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetTaskResponse {

    // The element name GetTaskResponseResult differs from the field, and propOrder refers to the
    // field name. The schema requires the element, but null is accepted here and just omitted on
    // output.
    @XmlElement(name = "GetTaskResponseResult", required = true)
    protected Task getTaskResponseResult;

    /**
     * Gets the value of the getTaskResponseResult property.
     * 
     * @return
     *     possible object is
     *     {@link Task }
     *     
     */
    public Task getGetTaskResponseResult() {
        return getTaskResponseResult;
    }

    /**
     * Sets the value of the getTaskResponseResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link Task }
     *     
     */
    public void setGetTaskResponseResult(Task value) {
        // Stores the given Task as is; later changes to that Task object show up in this response.
        this.getTaskResponseResult = value;
    }

}
