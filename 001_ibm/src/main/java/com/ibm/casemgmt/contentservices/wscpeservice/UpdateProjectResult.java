package com.ibm.casemgmt.contentservices.wscpeservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UpdateProjectResult complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UpdateProjectResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="isUpdateProjectSucess" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateProjectResult", propOrder = {
    "isUpdateProjectSucess"
})
public class UpdateProjectResult {

    // Boolean, not boolean, with no @XmlElement, so an absent element leaves null. Null is
    // distinct from false. The getter name isIsUpdateProjectSucess comes from this field name plus
    // the "is" prefix.
    protected Boolean isUpdateProjectSucess;

    /**
     * Gets the value of the isUpdateProjectSucess property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsUpdateProjectSucess() {
        // Returns null when the element is missing; unboxing it into a boolean then throws
        // NullPointerException.
        return isUpdateProjectSucess;
    }

    /**
     * Sets the value of the isUpdateProjectSucess property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsUpdateProjectSucess(Boolean value) {
        this.isUpdateProjectSucess = value;
    }

}
