package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The result that contains the retrieved user.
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
 *         &lt;element name="GetUserByNameResult" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}User"/>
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
    "getUserByNameResult"
})
@XmlRootElement(name = "GetUserByNameResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetUserByNameResponse {

    // Maps the GetUserByNameResult element; propOrder lists the field name, not this element name.
    // Null stays possible despite the required flag, for example when the reply omits the element.
    @XmlElement(name = "GetUserByNameResult", required = true)
    protected User getUserByNameResult;

    /**
     * Gets the value of the getUserByNameResult property.
     * 
     * @return
     *     possible object is
     *     {@link User }
     *     
     */
    public User getGetUserByNameResult() {
        // Returns the stored User instance, not a copy.
        return getUserByNameResult;
    }

    /**
     * Sets the value of the getUserByNameResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link User }
     *     
     */
    public void setGetUserByNameResult(User value) {
        this.getUserByNameResult = value;
    }

}
