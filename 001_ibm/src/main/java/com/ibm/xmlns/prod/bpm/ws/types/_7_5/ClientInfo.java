package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ClientInfo complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ClientInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TimeZone" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Locale" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="AcceptsTimeZone" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="Version" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SafelyIgnoresExtraXml" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClientInfo", propOrder = {
    "timeZone",
    "locale",
    "acceptsTimeZone",
    "version",
    "safelyIgnoresExtraXml"
})
public class ClientInfo {

    // Plain string, and the setter does not check its format or reject null, though the schema
    // marks it required.
    @XmlElement(name = "TimeZone", required = true)
    protected String timeZone;
    // Required in the schema, not enforced by the setter. No locale parsing happens in this class.
    @XmlElement(name = "Locale", required = true)
    protected String locale;
    // Primitive, so it is always sent, as false unless set. A missing element also reads as false.
    @XmlElement(name = "AcceptsTimeZone")
    protected boolean acceptsTimeZone;
    // Not flagged required, so a null version is left out of the output.
    @XmlElement(name = "Version")
    protected String version;
    // A wrapper Boolean because the element is optional. Null omits it, while Boolean.FALSE sends
    // an explicit false.
    @XmlElement(name = "SafelyIgnoresExtraXml")
    protected Boolean safelyIgnoresExtraXml;

    /**
     * Gets the value of the timeZone property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Sets the value of the timeZone property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTimeZone(String value) {
        this.timeZone = value;
    }

    /**
     * Gets the value of the locale property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Sets the value of the locale property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLocale(String value) {
        this.locale = value;
    }

    /**
     * Gets the value of the acceptsTimeZone property.
     * 
     */
    public boolean isAcceptsTimeZone() {
        return acceptsTimeZone;
    }

    /**
     * Sets the value of the acceptsTimeZone property.
     * 
     */
    public void setAcceptsTimeZone(boolean value) {
        this.acceptsTimeZone = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the safelyIgnoresExtraXml property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isSafelyIgnoresExtraXml() {
        // May return null when the element was absent, and unboxing that into a boolean throws
        // NullPointerException. Field access means JAXB reads the field directly, so the is prefix
        // on a wrapper type does not affect binding.
        return safelyIgnoresExtraXml;
    }

    /**
     * Sets the value of the safelyIgnoresExtraXml property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSafelyIgnoresExtraXml(Boolean value) {
        this.safelyIgnoresExtraXml = value;
    }

}
