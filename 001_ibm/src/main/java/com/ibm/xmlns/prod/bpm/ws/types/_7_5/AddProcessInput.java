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
 *         &lt;element name="processId" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="containerRef" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="inputName" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="itemSubjectRefId" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="isReadOnly" type="{http://www.w3.org/2001/XMLSchema}boolean" nillable="true"/>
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
    "processId",
    "containerRef",
    "inputName",
    "itemSubjectRefId",
    "isReadOnly"
})
@XmlRootElement(name = "AddProcessInput", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class AddProcessInput {

    // Required plus nillable means the element is always present. A null value is written as an
    // empty element carrying xsi:nil="true" instead of being omitted, and an incoming nil element
    // reads back as null. The same holds for the four fields below.
    @XmlElement(required = true, nillable = true)
    protected String processId;
    @XmlElement(required = true, nillable = true)
    protected String containerRef;
    @XmlElement(required = true, nillable = true)
    protected String inputName;
    @XmlElement(required = true, nillable = true)
    protected String itemSubjectRefId;
    // This is a boxed Boolean, so nil can be held as null. type = Boolean.class keeps it mapped to
    // the boolean schema type.
    @XmlElement(required = true, type = Boolean.class, nillable = true)
    protected Boolean isReadOnly;

    /**
     * Gets the value of the processId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcessId() {
        return processId;
    }

    /**
     * Sets the value of the processId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcessId(String value) {
        this.processId = value;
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
     * Gets the value of the inputName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInputName() {
        return inputName;
    }

    /**
     * Sets the value of the inputName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInputName(String value) {
        this.inputName = value;
    }

    /**
     * Gets the value of the itemSubjectRefId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getItemSubjectRefId() {
        return itemSubjectRefId;
    }

    /**
     * Sets the value of the itemSubjectRefId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setItemSubjectRefId(String value) {
        this.itemSubjectRefId = value;
    }

    /**
     * Gets the value of the isReadOnly property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsReadOnly() {
        // The getter keeps the is prefix of the field name, which gives isIsReadOnly. It can
        // return null, so unboxing it straight into a boolean can throw NullPointerException.
        return isReadOnly;
    }

    /**
     * Sets the value of the isReadOnly property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsReadOnly(Boolean value) {
        this.isReadOnly = value;
    }

}
