package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ChartData complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ChartData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ChartId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="Url" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Image" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="ImageType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChartData", propOrder = {
    "chartId",
    "url",
    "image",
    "imageType"
})
public class ChartData {

    // Primitive, so it is always written, and it reads as 0 when the ChartId element is absent.
    @XmlElement(name = "ChartId")
    protected long chartId;
    // This optional element is held as a JAXBElement. Null leaves Url out entirely, while a
    // JAXBElement sends it explicitly. The element name inside the JAXBElement decides which tag
    // is written.
    @XmlElementRef(name = "Url", type = JAXBElement.class, required = false)
    protected JAXBElement<String> url;
    // base64Binary maps to byte[], which is base64-encoded on the wire. The array is stored and
    // returned without a copy, so edits through any reference change this object.
    @XmlElement(name = "Image", required = true)
    protected byte[] image;
    // Same rule as url: null omits ImageType, and a JAXBElement must carry the ImageType element
    // name to be written in this position.
    @XmlElementRef(name = "ImageType", type = JAXBElement.class, required = false)
    protected JAXBElement<String> imageType;

    /**
     * Gets the value of the chartId property.
     * 
     */
    public long getChartId() {
        return chartId;
    }

    /**
     * Sets the value of the chartId property.
     * 
     */
    public void setChartId(long value) {
        this.chartId = value;
    }

    /**
     * Gets the value of the url property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getUrl() {
        return url;
    }

    /**
     * Sets the value of the url property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setUrl(JAXBElement<String> value) {
        this.url = value;
    }

    /**
     * Gets the value of the image property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getImage() {
        return image;
    }

    /**
     * Sets the value of the image property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setImage(byte[] value) {
        this.image = value;
    }

    /**
     * Gets the value of the imageType property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getImageType() {
        return imageType;
    }

    /**
     * Sets the value of the imageType property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setImageType(JAXBElement<String> value) {
        this.imageType = value;
    }

}
