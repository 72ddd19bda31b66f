package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ExternalActivityAttachment complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ExternalActivityAttachment">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ExternalActivity" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ExternalActivity"/>
 *         &lt;element name="Data" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ExternalActivityData" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExternalActivityAttachment", propOrder = {
    "externalActivity",
    "data"
})
public class ExternalActivityAttachment {

    // Required by the schema and written first, as propOrder sets. A null value here yields a
    // document that the schema does not accept.
    @XmlElement(name = "ExternalActivity", required = true)
    protected ExternalActivity externalActivity;
    // This element is optional, and a null field leaves Data out entirely. The JAXBElement wrapper
    // carries the element name used on output, so it must be named Data.
    @XmlElementRef(name = "Data", type = JAXBElement.class, required = false)
    protected JAXBElement<ExternalActivityData> data;

    /**
     * Gets the value of the externalActivity property.
     * 
     * @return
     *     possible object is
     *     {@link ExternalActivity }
     *     
     */
    public ExternalActivity getExternalActivity() {
        return externalActivity;
    }

    /**
     * Sets the value of the externalActivity property.
     * 
     * @param value
     *     allowed object is
     *     {@link ExternalActivity }
     *     
     */
    public void setExternalActivity(ExternalActivity value) {
        this.externalActivity = value;
    }

    /**
     * Gets the value of the data property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ExternalActivityData }{@code >}
     *     
     */
    public JAXBElement<ExternalActivityData> getData() {
        // This is null when the input had no Data element. Otherwise the payload is read through
        // getValue() on the returned wrapper.
        return data;
    }

    /**
     * Sets the value of the data property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ExternalActivityData }{@code >}
     *     
     */
    public void setData(JAXBElement<ExternalActivityData> value) {
        this.data = value;
    }

}
