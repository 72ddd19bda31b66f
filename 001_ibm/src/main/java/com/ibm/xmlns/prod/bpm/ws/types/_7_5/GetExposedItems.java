package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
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
 *         &lt;element name="ExposedItemType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Startable" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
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
    "exposedItemType",
    "startable"
})
@XmlRootElement(name = "GetExposedItems", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetExposedItems {

    // Both request fields are optional, so a request with both null has no child elements at all.
    // ExposedItemType is a free string, not an enum, so no value check happens here.
    @XmlElementRef(name = "ExposedItemType", type = JAXBElement.class, required = false)
    protected JAXBElement<String> exposedItemType;
    // Wrapped, unlike Favorite's startable. A null wrapper means the element is omitted, and the
    // wrapped Boolean is what gets written.
    @XmlElementRef(name = "Startable", type = JAXBElement.class, required = false)
    protected JAXBElement<Boolean> startable;

    /**
     * Gets the value of the exposedItemType property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getExposedItemType() {
        return exposedItemType;
    }

    /**
     * Sets the value of the exposedItemType property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setExposedItemType(JAXBElement<String> value) {
        this.exposedItemType = value;
    }

    /**
     * Gets the value of the startable property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Boolean }{@code >}
     *     
     */
    public JAXBElement<Boolean> getStartable() {
        return startable;
    }

    /**
     * Sets the value of the startable property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Boolean }{@code >}
     *     
     */
    public void setStartable(JAXBElement<Boolean> value) {
        this.startable = value;
    }

}
