package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GetDocumentsForProcessInstanceResult" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfDocument"/>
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
    "getDocumentsForProcessInstanceResult"
})
@XmlRootElement(name = "GetDocumentsForProcessInstanceResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetDocumentsForProcessInstanceResponse {

    // The XML element name is fixed here rather than taken from the field. The result is the same
    // ArrayOfDocument type that the properties query returns.
    @XmlElement(name = "GetDocumentsForProcessInstanceResult", required = true)
    protected ArrayOfDocument getDocumentsForProcessInstanceResult;

    /**
     * Gets the value of the getDocumentsForProcessInstanceResult property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfDocument }
     *     
     */
    public ArrayOfDocument getGetDocumentsForProcessInstanceResult() {
        // Null when the result element was missing from the response read. Check it before walking
        // the documents.
        return getDocumentsForProcessInstanceResult;
    }

    /**
     * Sets the value of the getDocumentsForProcessInstanceResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfDocument }
     *     
     */
    public void setGetDocumentsForProcessInstanceResult(ArrayOfDocument value) {
        this.getDocumentsForProcessInstanceResult = value;
    }

}
