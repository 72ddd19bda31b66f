package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The result that contains the retrieved user configuration.
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GetUserConfigurationResult" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}UserConfiguration"/>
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
    "getUserConfigurationResult"
})
@XmlRootElement(name = "GetUserConfigurationResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetUserConfigurationResponse {

    // Binds the required GetUserConfigurationResult element. Because access is by field,
    // unmarshalling fills this directly and skips the setter, so validation or defaults placed in
    // the setter would be bypassed.
    @XmlElement(name = "GetUserConfigurationResult", required = true)
    protected UserConfiguration getUserConfigurationResult;

    /**
     * Gets the value of the getUserConfigurationResult property.
     * 
     * @return
     *     possible object is
     *     {@link UserConfiguration }
     *     
     */
    public UserConfiguration getGetUserConfigurationResult() {
        // Null if the element was absent on input or never set; the required flag does not prevent
        // that.
        return getUserConfigurationResult;
    }

    /**
     * Sets the value of the getUserConfigurationResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link UserConfiguration }
     *     
     */
    public void setGetUserConfigurationResult(UserConfiguration value) {
        this.getUserConfigurationResult = value;
    }

}
