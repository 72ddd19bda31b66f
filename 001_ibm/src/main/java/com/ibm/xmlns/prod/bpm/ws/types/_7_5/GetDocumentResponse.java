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
 *         &lt;element name="GetDocumentResult" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}Document"/>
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
    "getDocumentResult"
})
@XmlRootElement(name = "GetDocumentResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetDocumentResponse {

    // A single Document rather than a list. The element name is fixed here and is required by the
    // schema.
    @XmlElement(name = "GetDocumentResult", required = true)
    protected Document getDocumentResult;

    /**
     * Gets the value of the getDocumentResult property.
     * 
     * @return
     *     possible object is
     *     {@link Document }
     *     
     */
    public Document getGetDocumentResult() {
        // Null when the result element was missing from the response read. Check it before use.
        return getDocumentResult;
    }

    /**
     * Sets the value of the getDocumentResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link Document }
     *     
     */
    public void setGetDocumentResult(Document value) {
        this.getDocumentResult = value;
    }

}
