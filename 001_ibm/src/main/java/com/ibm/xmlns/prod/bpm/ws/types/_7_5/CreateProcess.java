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
 *         &lt;element name="processName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="containerRef" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="processInputs" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ProcessVars" nillable="true"/>
 *         &lt;element name="processOutputs" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ProcessVars" nillable="true"/>
 *         &lt;element name="processProperties" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ProcessProperties" nillable="true"/>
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
    "processName",
    "containerRef",
    "processInputs",
    "processOutputs",
    "processProperties"
})
@XmlRootElement(name = "CreateProcess", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class CreateProcess {

    // Required and not nillable, so unlike the fields below, a null name is not sent as an
    // explicit nil. The setter does not reject null.
    @XmlElement(required = true)
    protected String processName;
    // nillable means a null value is written as an empty element marked xsi:nil="true" instead of
    // being left out. The element is therefore always present in the sequence.
    @XmlElement(required = true, nillable = true)
    protected String containerRef;
    // Also nillable, so null sends a nil processInputs element rather than omitting it. The object
    // is stored by reference.
    @XmlElement(required = true, nillable = true)
    protected ProcessVars processInputs;
    // Output variables travel in the create request too. Null is sent as a nil element, keeping
    // the propOrder sequence complete.
    @XmlElement(required = true, nillable = true)
    protected ProcessVars processOutputs;
    // Last in propOrder. Null is sent as a nil element rather than dropped.
    @XmlElement(required = true, nillable = true)
    protected ProcessProperties processProperties;

    /**
     * Gets the value of the processName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessName() {
        return processName;
    }

    /**
     * Sets the value of the processName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcessName(String value) {
        this.processName = value;
    }

    /**
     * Gets the value of the containerRef property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContainerRef() {
        return containerRef;
    }

    /**
     * Sets the value of the containerRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContainerRef(String value) {
        this.containerRef = value;
    }

    /**
     * Gets the value of the processInputs property.
     * 
     * @return
     *     possible object is
     *     {@link ProcessVars }
     *     
     */
    public ProcessVars getProcessInputs() {
        return processInputs;
    }

    /**
     * Sets the value of the processInputs property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProcessVars }
     *     
     */
    public void setProcessInputs(ProcessVars value) {
        this.processInputs = value;
    }

    /**
     * Gets the value of the processOutputs property.
     * 
     * @return
     *     possible object is
     *     {@link ProcessVars }
     *     
     */
    public ProcessVars getProcessOutputs() {
        return processOutputs;
    }

    /**
     * Sets the value of the processOutputs property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProcessVars }
     *     
     */
    public void setProcessOutputs(ProcessVars value) {
        this.processOutputs = value;
    }

    /**
     * Gets the value of the processProperties property.
     * 
     * @return
     *     possible object is
     *     {@link ProcessProperties }
     *     
     */
    public ProcessProperties getProcessProperties() {
        return processProperties;
    }

    /**
     * Sets the value of the processProperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProcessProperties }
     *     
     */
    public void setProcessProperties(ProcessProperties value) {
        this.processProperties = value;
    }

}
