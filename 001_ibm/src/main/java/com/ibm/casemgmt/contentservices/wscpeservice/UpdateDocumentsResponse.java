package com.ibm.casemgmt.contentservices.wscpeservice;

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
 *         &lt;element name="UpdateDocumentsResult" type="{http://www.ibm.com/casemgmt/contentservices/WSCPEService}UpdateDocumentsResult"/>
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
    "updateDocumentsResult"
})
@XmlRootElement(name = "UpdateDocumentsResponse", namespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService")
public class UpdateDocumentsResponse {

    // name = "UpdateDocumentsResult" keeps the capitalised element name from the schema while the
    // Java field is lower-camel. propOrder lists the field name, not the XML name, so renaming the
    // field means updating propOrder too.
    @XmlElement(name = "UpdateDocumentsResult", required = true)
    protected UpdateDocumentsResult updateDocumentsResult;

    /**
     * Gets the value of the updateDocumentsResult property.
     * 
     * @return
     *     possible object is
     *     {@link UpdateDocumentsResult }
     *     
     */
    public UpdateDocumentsResult getUpdateDocumentsResult() {
        // The documents sit one level deeper, reached as
        // getUpdateDocumentsResult().getUpdateDocumentsResult().
        return updateDocumentsResult;
    }

    /**
     * Sets the value of the updateDocumentsResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link UpdateDocumentsResult }
     *     
     */
    public void setUpdateDocumentsResult(UpdateDocumentsResult value) {
        this.updateDocumentsResult = value;
    }

}
