package com.ibm.casemgmt.contentservices.wscpeservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UpdateDocumentsResult complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UpdateDocumentsResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="updateDocumentsResult" type="{http://www.ibm.com/casemgmt/contentservices/WSCPEService}ArrayOfDocument"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateDocumentsResult", propOrder = {
    "updateDocumentsResult"
})
public class UpdateDocumentsResult {

    // Required and not nillable. The element name is lower-case here, unlike the capitalised
    // wrapper element of the same name in UpdateDocumentsResponse.
    @XmlElement(required = true)
    protected ArrayOfDocument updateDocumentsResult;

    /**
     * Gets the value of the updateDocumentsResult property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfDocument }
     *     
     */
    public ArrayOfDocument getUpdateDocumentsResult() {
        // Null if the element was missing from the response.
        return updateDocumentsResult;
    }

    /**
     * Sets the value of the updateDocumentsResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfDocument }
     *     
     */
    public void setUpdateDocumentsResult(ArrayOfDocument value) {
        this.updateDocumentsResult = value;
    }

}
