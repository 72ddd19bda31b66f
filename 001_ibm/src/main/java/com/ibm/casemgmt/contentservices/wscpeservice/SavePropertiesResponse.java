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
 *         &lt;element name="saveProperties" type="{http://www.ibm.com/casemgmt/contentservices/WSCPEService}SavePropertiesResult"/>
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
    "saveProperties"
})
@XmlRootElement(name = "SavePropertiesResponse", namespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService")
public class SavePropertiesResponse {

    // Required and not nillable. A null here is left out when marshalled, so the response would
    // lack its only child element.
    @XmlElement(required = true)
    protected SavePropertiesResult saveProperties;

    /**
     * Gets the value of the saveProperties property.
     * 
     * @return
     *     possible object is
     *     {@link SavePropertiesResult }
     *     
     */
    public SavePropertiesResult getSaveProperties() {
        // Holds the two sequence numbers returned by the save, each possibly null.
        return saveProperties;
    }

    /**
     * Sets the value of the saveProperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link SavePropertiesResult }
     *     
     */
    public void setSaveProperties(SavePropertiesResult value) {
        this.saveProperties = value;
    }

}
