package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element name="refreshTimeout" type="{http://www.w3.org/2001/XMLSchema}int"/>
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
    "refreshTimeout"
})
@XmlRootElement(name = "RefreshGroupMembership", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class RefreshGroupMembership {

    // No element name is given, so the XML name comes from the field name. Renaming the field
    // changes the XML and must be matched in propOrder. Because the field is an int, an absent
    // element unmarshals as 0.
    protected int refreshTimeout;

    /**
     * Gets the value of the refreshTimeout property.
     * 
     */
    public int getRefreshTimeout() {
        return refreshTimeout;
    }

    /**
     * Sets the value of the refreshTimeout property.
     * 
     */
    public void setRefreshTimeout(int value) {
        this.refreshTimeout = value;
    }

}
