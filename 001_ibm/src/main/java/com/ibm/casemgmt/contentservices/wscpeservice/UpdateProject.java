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
 *         &lt;element name="folderPath" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="folderProperties" type="{http://www.ibm.com/casemgmt/contentservices/WSCPEService}ArrayOfVariable" nillable="true"/>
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
    "folderPath",
    "folderProperties"
})
@XmlRootElement(name = "UpdateProject", namespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService")
public class UpdateProject {

    // objectStoreName and folderPath are required and not nillable, so both must be set before
    // marshalling.
    @XmlElement(required = true)
    protected String objectStoreName;
    @XmlElement(required = true)
    protected String folderPath;
    // folderProperties is required but nillable, so a null field is written as xsi:nil.
    // Util.convertToNameValue maps a null ArrayOfVariable to an empty map.
    @XmlElement(required = true, nillable = true)
    protected ArrayOfVariable folderProperties;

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
     * Gets the value of the folderPath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFolderPath() {
        return folderPath;
    }

    /**
     * Sets the value of the folderPath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFolderPath(String value) {
        this.folderPath = value;
    }

    /**
     * Gets the value of the folderProperties property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfVariable }
     *     
     */
    public ArrayOfVariable getFolderProperties() {
        // Returns null when the element arrived as xsi:nil.
        return folderProperties;
    }

    /**
     * Sets the value of the folderProperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfVariable }
     *     
     */
    public void setFolderProperties(ArrayOfVariable value) {
        this.folderProperties = value;
    }

}
