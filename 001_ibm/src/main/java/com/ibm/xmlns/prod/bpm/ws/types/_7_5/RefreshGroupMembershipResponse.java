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
 *         &lt;element name="RefreshGroupMembershipResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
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
    "refreshGroupMembershipResult"
})
@XmlRootElement(name = "RefreshGroupMembershipResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class RefreshGroupMembershipResponse {

    // The explicit name keeps the capitalised XML element even though the field is lower case. A
    // primitive boolean cannot be null, so a missing element reads as false, the same as a sent
    // false.
    @XmlElement(name = "RefreshGroupMembershipResult")
    protected boolean refreshGroupMembershipResult;

    /**
     * Gets the value of the refreshGroupMembershipResult property.
     * 
     */
    public boolean isRefreshGroupMembershipResult() {
        // Under FIELD access JAXB reads the field directly, so this getter is not used when
        // marshalling.
        return refreshGroupMembershipResult;
    }

    /**
     * Sets the value of the refreshGroupMembershipResult property.
     * 
     */
    public void setRefreshGroupMembershipResult(boolean value) {
        this.refreshGroupMembershipResult = value;
    }

}
