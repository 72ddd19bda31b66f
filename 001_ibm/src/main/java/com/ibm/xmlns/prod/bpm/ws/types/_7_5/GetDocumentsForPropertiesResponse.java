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
 *         &lt;element name="GetDocumentsForPropertiesResult" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfDocument"/>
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
    "getDocumentsForPropertiesResult"
})
@XmlRootElement(name = "GetDocumentsForPropertiesResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetDocumentsForPropertiesResponse {

    // The XML element name is fixed here rather than taken from the field. The schema requires the
    // element in every response.
    @XmlElement(name = "GetDocumentsForPropertiesResult", required = true)
    protected ArrayOfDocument getDocumentsForPropertiesResult;

    /**
     * Gets the value of the getDocumentsForPropertiesResult property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfDocument }
     *     
     */
    public ArrayOfDocument getGetDocumentsForPropertiesResult() {
        // Null when the result element was missing from the response read. Check it before walking
        // the documents.
        return getDocumentsForPropertiesResult;
    }

    /**
     * Sets the value of the getDocumentsForPropertiesResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfDocument }
     *     
     */
    public void setGetDocumentsForPropertiesResult(ArrayOfDocument value) {
        this.getDocumentsForPropertiesResult = value;
    }

}
