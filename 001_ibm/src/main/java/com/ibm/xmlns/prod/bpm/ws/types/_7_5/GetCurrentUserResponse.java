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
 *         &lt;element name="GetCurrentUserResult" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}User"/>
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
    "getCurrentUserResult"
})
@XmlRootElement(name = "GetCurrentUserResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetCurrentUserResponse {

    // The result is a single User, not a list. The element name is fixed here and is required by
    // the schema.
    @XmlElement(name = "GetCurrentUserResult", required = true)
    protected User getCurrentUserResult;

    /**
     * Gets the value of the getCurrentUserResult property.
     * 
     * @return
     *     possible object is
     *     {@link User }
     *     
     */
    public User getGetCurrentUserResult() {
        // Null when the result element was missing from the response read. Check it before use.
        return getCurrentUserResult;
    }

    /**
     * Sets the value of the getCurrentUserResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link User }
     *     
     */
    public void setGetCurrentUserResult(User value) {
        this.getCurrentUserResult = value;
    }

}
