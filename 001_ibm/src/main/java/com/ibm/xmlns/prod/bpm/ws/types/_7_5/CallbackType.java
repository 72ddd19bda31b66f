package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CallbackType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="CallbackType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Address" type="{http://www.w3.org/2001/XMLSchema}anyURI"/>
 *         &lt;element name="CorrelationData" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}CorrelationDataType" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CallbackType", propOrder = {
    "address",
    "correlationData"
})
public class CallbackType {

    // Stored as a plain String. @XmlSchemaType only labels it anyURI and the setter does no URI
    // checking, so any string passes through unchanged. required marks the element as mandatory in
    // the schema.
    @XmlElement(name = "Address", required = true)
    @XmlSchemaType(name = "anyURI")
    protected String address;
    // required plus nillable: the CorrelationData element must always appear, and a null field is
    // written as an element marked xsi:nil rather than omitted. propOrder puts Address before
    // CorrelationData.
    @XmlElement(name = "CorrelationData", required = true, nillable = true)
    protected CorrelationDataType correlationData;

    /**
     * Gets the value of the address property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAddress() {
        return address;
    }

    /**
     * Sets the value of the address property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAddress(String value) {
        this.address = value;
    }

    /**
     * Gets the value of the correlationData property.
     * 
     * @return
     *     possible object is
     *     {@link CorrelationDataType }
     *     
     */
    public CorrelationDataType getCorrelationData() {
        return correlationData;
    }

    /**
     * Sets the value of the correlationData property.
     * 
     * @param value
     *     allowed object is
     *     {@link CorrelationDataType }
     *     
     */
    public void setCorrelationData(CorrelationDataType value) {
        this.correlationData = value;
    }

}
