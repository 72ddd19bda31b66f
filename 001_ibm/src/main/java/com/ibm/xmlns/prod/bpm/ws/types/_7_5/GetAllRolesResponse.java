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
 *         &lt;element name="GetAllRolesResult" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfRole"/>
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
    "getAllRolesResult"
})
@XmlRootElement(name = "GetAllRolesResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetAllRolesResponse {

    // The XML element name is fixed here rather than taken from the field. The schema requires the
    // element in every response.
    @XmlElement(name = "GetAllRolesResult", required = true)
    protected ArrayOfRole getAllRolesResult;

    /**
     * Gets the value of the getAllRolesResult property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfRole }
     *     
     */
    public ArrayOfRole getGetAllRolesResult() {
        // Null when the result element was missing from the response read. Check it before walking
        // the role list.
        return getAllRolesResult;
    }

    /**
     * Sets the value of the getAllRolesResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfRole }
     *     
     */
    public void setGetAllRolesResult(ArrayOfRole value) {
        this.getAllRolesResult = value;
    }

}
