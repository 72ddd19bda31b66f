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
 *         &lt;element name="GetActionPermissionsResult" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfActionPermission"/>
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
    "getActionPermissionsResult"
})
@XmlRootElement(name = "GetActionPermissionsResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetActionPermissionsResponse {

    // The XML element name is fixed here, not taken from the field. Renaming the field leaves the
    // wire format alone, but changing this name does not.
    @XmlElement(name = "GetActionPermissionsResult", required = true)
    protected ArrayOfActionPermission getActionPermissionsResult;

    /**
     * Gets the value of the getActionPermissionsResult property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfActionPermission }
     *     
     */
    public ArrayOfActionPermission getGetActionPermissionsResult() {
        // Null if the response carried no result element, so check it before reading the
        // permissions.
        return getActionPermissionsResult;
    }

    /**
     * Sets the value of the getActionPermissionsResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfActionPermission }
     *     
     */
    public void setGetActionPermissionsResult(ArrayOfActionPermission value) {
        this.getActionPermissionsResult = value;
    }

}
