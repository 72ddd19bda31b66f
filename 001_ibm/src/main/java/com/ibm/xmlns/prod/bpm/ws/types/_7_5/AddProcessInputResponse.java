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
 *         &lt;element name="processInputId" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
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
    "processInputId"
})
@XmlRootElement(name = "AddProcessInputResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class AddProcessInputResponse {

    // The element is required and nillable, so a null id travels as an explicit nil element.
    // Readers of the response must handle null as well as a value.
    @XmlElement(required = true, nillable = true)
    protected String processInputId;

    /**
     * Gets the value of the processInputId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessInputId() {
        return processInputId;
    }

    /**
     * Sets the value of the processInputId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcessInputId(String value) {
        this.processInputId = value;
    }

}
