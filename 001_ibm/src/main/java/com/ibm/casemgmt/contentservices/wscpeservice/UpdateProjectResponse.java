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
 *         &lt;element name="updateProjectResult" type="{http://www.ibm.com/casemgmt/contentservices/WSCPEService}UpdateProjectResult"/>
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
    "updateProjectResult"
})
@XmlRootElement(name = "UpdateProjectResponse", namespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService")
public class UpdateProjectResponse {

    // Required and not nillable. A null is left out when marshalled, leaving the response without
    // its only child element.
    @XmlElement(required = true)
    protected UpdateProjectResult updateProjectResult;

    /**
     * Gets the value of the updateProjectResult property.
     * 
     * @return
     *     possible object is
     *     {@link UpdateProjectResult }
     *     
     */
    public UpdateProjectResult getUpdateProjectResult() {
        // The result carries a single Boolean flag that may itself be null.
        return updateProjectResult;
    }

    /**
     * Sets the value of the updateProjectResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link UpdateProjectResult }
     *     
     */
    public void setUpdateProjectResult(UpdateProjectResult value) {
        this.updateProjectResult = value;
    }

}
