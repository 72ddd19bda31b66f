package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents an external activity.
 * 
 * <p>Java class for ExternalActivity complex type.
 * 
 * <pre>
 * &lt;complexType name="ExternalActivity">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Reference" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SnapshotId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SystemId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="InputParameters" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfParameter" minOccurs="0"/>
 *         &lt;element name="OutputParameters" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfParameter" minOccurs="0"/>
 *         &lt;element name="CustomProperties" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfCustomProperty" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExternalActivity", propOrder = {
    "reference",
    "snapshotId",
    "systemId",
    "name",
    "inputParameters",
    "outputParameters",
    "customProperties"
})
public class ExternalActivity {

    // Reference and SnapshotId are required plain strings, not nillable. A null value is left out
    // on marshalling rather than sent as nil.
    @XmlElement(name = "Reference", required = true)
    protected String reference;
    @XmlElement(name = "SnapshotId", required = true)
    protected String snapshotId;
    // SystemId and Name are optional. A null field omits the element, and a wrapper with isNil()
    // true writes it as nil.
    @XmlElementRef(name = "SystemId", type = JAXBElement.class, required = false)
    protected JAXBElement<String> systemId;
    @XmlElementRef(name = "Name", type = JAXBElement.class, required = false)
    protected JAXBElement<String> name;
    // Input and output parameters share the ArrayOfParameter type but are separate elements. A
    // null field omits the list, while a wrapper around an empty ArrayOfParameter writes an empty
    // element.
    @XmlElementRef(name = "InputParameters", type = JAXBElement.class, required = false)
    protected JAXBElement<ArrayOfParameter> inputParameters;
    @XmlElementRef(name = "OutputParameters", type = JAXBElement.class, required = false)
    protected JAXBElement<ArrayOfParameter> outputParameters;
    // The same absent, nil and value states apply to CustomProperties.
    @XmlElementRef(name = "CustomProperties", type = JAXBElement.class, required = false)
    protected JAXBElement<ArrayOfCustomProperty> customProperties;

    /**
     * Gets the value of the reference property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReference() {
        // Returns null only when nothing was set or the received XML lacked the element.
        return reference;
    }

    /**
     * Sets the value of the reference property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReference(String value) {
        this.reference = value;
    }

    /**
     * Gets the value of the snapshotId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSnapshotId() {
        return snapshotId;
    }

    /**
     * Sets the value of the snapshotId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSnapshotId(String value) {
        this.snapshotId = value;
    }

    /**
     * Gets the value of the systemId property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getSystemId() {
        return systemId;
    }

    /**
     * Sets the value of the systemId property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setSystemId(JAXBElement<String> value) {
        this.systemId = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setName(JAXBElement<String> value) {
        this.name = value;
    }

    /**
     * Gets the value of the inputParameters property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfParameter }{@code >}
     *     
     */
    public JAXBElement<ArrayOfParameter> getInputParameters() {
        // Check the wrapper for null, then getValue() for null, before reading the parameters.
        return inputParameters;
    }

    /**
     * Sets the value of the inputParameters property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfParameter }{@code >}
     *     
     */
    public void setInputParameters(JAXBElement<ArrayOfParameter> value) {
        this.inputParameters = value;
    }

    /**
     * Gets the value of the outputParameters property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfParameter }{@code >}
     *     
     */
    public JAXBElement<ArrayOfParameter> getOutputParameters() {
        return outputParameters;
    }

    /**
     * Sets the value of the outputParameters property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfParameter }{@code >}
     *     
     */
    public void setOutputParameters(JAXBElement<ArrayOfParameter> value) {
        this.outputParameters = value;
    }

    /**
     * Gets the value of the customProperties property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfCustomProperty }{@code >}
     *     
     */
    public JAXBElement<ArrayOfCustomProperty> getCustomProperties() {
        // Null means no CustomProperties element was received. That is different from a wrapper
        // holding an empty ArrayOfCustomProperty.
        return customProperties;
    }

    /**
     * Sets the value of the customProperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ArrayOfCustomProperty }{@code >}
     *     
     */
    public void setCustomProperties(JAXBElement<ArrayOfCustomProperty> value) {
        this.customProperties = value;
    }

}
