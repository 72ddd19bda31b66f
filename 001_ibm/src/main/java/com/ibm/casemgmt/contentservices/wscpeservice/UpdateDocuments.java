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
 *         &lt;element name="objectStoreName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="solutionName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="updateDocuments" type="{http://www.ibm.com/casemgmt/contentservices/WSCPEService}ArrayOfDocument" nillable="true"/>
 *         &lt;element name="deleteDocuments" type="{http://www.ibm.com/casemgmt/contentservices/WSCPEService}ArrayOfDocument" nillable="true"/>
 *         &lt;element name="createDocuments" type="{http://www.ibm.com/casemgmt/contentservices/WSCPEService}ArrayOfDocument" nillable="true"/>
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
    "objectStoreName",
    "solutionName",
    "updateDocuments",
    "deleteDocuments",
    "createDocuments"
})
@XmlRootElement(name = "UpdateDocuments", namespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService")
public class UpdateDocuments {

    // objectStoreName and solutionName are required and not nillable, so both must be set before
    // marshalling.
    @XmlElement(required = true)
    protected String objectStoreName;
    @XmlElement(required = true)
    protected String solutionName;
    // The three document arrays are required but nillable, so a null field is written as an
    // xsi:nil element. A caller can, for example, fill only createDocuments and send nil for the
    // other two. Their XML order is update, delete, create, fixed by propOrder rather than by
    // field order.
    @XmlElement(required = true, nillable = true)
    protected ArrayOfDocument updateDocuments;
    @XmlElement(required = true, nillable = true)
    protected ArrayOfDocument deleteDocuments;
    @XmlElement(required = true, nillable = true)
    protected ArrayOfDocument createDocuments;

    /**
     * Gets the value of the objectStoreName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjectStoreName() {
        return objectStoreName;
    }

    /**
     * Sets the value of the objectStoreName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjectStoreName(String value) {
        this.objectStoreName = value;
    }

    /**
     * Gets the value of the solutionName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSolutionName() {
        return solutionName;
    }

    /**
     * Sets the value of the solutionName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSolutionName(String value) {
        this.solutionName = value;
    }

    /**
     * Gets the value of the updateDocuments property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfDocument }
     *     
     */
    public ArrayOfDocument getUpdateDocuments() {
        // Returns null when the element arrived as xsi:nil, so callers check before iterating.
        return updateDocuments;
    }

    /**
     * Sets the value of the updateDocuments property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfDocument }
     *     
     */
    public void setUpdateDocuments(ArrayOfDocument value) {
        this.updateDocuments = value;
    }

    /**
     * Gets the value of the deleteDocuments property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfDocument }
     *     
     */
    public ArrayOfDocument getDeleteDocuments() {
        // Null when sent as xsi:nil.
        return deleteDocuments;
    }

    /**
     * Sets the value of the deleteDocuments property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfDocument }
     *     
     */
    public void setDeleteDocuments(ArrayOfDocument value) {
        this.deleteDocuments = value;
    }

    /**
     * Gets the value of the createDocuments property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfDocument }
     *     
     */
    public ArrayOfDocument getCreateDocuments() {
        // Null when sent as xsi:nil.
        return createDocuments;
    }

    /**
     * Sets the value of the createDocuments property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfDocument }
     *     
     */
    public void setCreateDocuments(ArrayOfDocument value) {
        this.createDocuments = value;
    }

}
