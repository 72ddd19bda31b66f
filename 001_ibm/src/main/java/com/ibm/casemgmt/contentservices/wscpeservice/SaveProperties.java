package com.ibm.casemgmt.contentservices.wscpeservice;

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
 *         &lt;element name="objectStoreName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="caseId" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="caseActivityId" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *         &lt;element name="caseSequenceNumber" type="{http://www.w3.org/2001/XMLSchema}int" nillable="true"/>
 *         &lt;element name="caseActivitySequenceNumber" type="{http://www.w3.org/2001/XMLSchema}int" nillable="true"/>
 *         &lt;element name="caseProperties" type="{http://www.ibm.com/casemgmt/contentservices/WSCPEService}ArrayOfVariable" nillable="true"/>
 *         &lt;element name="caseActivityProperties" type="{http://www.ibm.com/casemgmt/contentservices/WSCPEService}ArrayOfVariable" nillable="true"/>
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
    "objectStoreName",
    "caseId",
    "caseActivityId",
    "caseSequenceNumber",
    "caseActivitySequenceNumber",
    "caseProperties",
    "caseActivityProperties"
})
@XmlRootElement(name = "SaveProperties", namespace = "http://www.ibm.com/casemgmt/contentservices/WSCPEService")
public class SaveProperties {

    // objectStoreName is required and not nillable, so it must be set before marshalling. The
    // other six elements are required but nillable, so a null field is written as an xsi:nil
    // element rather than left out.
    @XmlElement(required = true)
    protected String objectStoreName;
    @XmlElement(required = true, nillable = true)
    protected String caseId;
    @XmlElement(required = true, nillable = true)
    protected String caseActivityId;
    // The sequence numbers are Integer rather than int so that null can be sent as xsi:nil. type =
    // Integer.class keeps the schema type xs:int. The fault type reports each of these two numbers
    // back with its own MisMatch flag.
    @XmlElement(required = true, type = Integer.class, nillable = true)
    protected Integer caseSequenceNumber;
    @XmlElement(required = true, type = Integer.class, nillable = true)
    protected Integer caseActivitySequenceNumber;
    // Both property arrays are ArrayOfVariable. Util.convertToNameValue turns a null array into an
    // empty map, so nil and an empty array reach the name-value stage alike.
    @XmlElement(required = true, nillable = true)
    protected ArrayOfVariable caseProperties;
    @XmlElement(required = true, nillable = true)
    protected ArrayOfVariable caseActivityProperties;

    /**
     * Gets the value of the objectStoreName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjectStoreName() {
        return objectStoreName;
    }

    /**
     * Sets the value of the objectStoreName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjectStoreName(String value) {
        this.objectStoreName = value;
    }

    /**
     * Gets the value of the caseId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCaseId() {
        return caseId;
    }

    /**
     * Sets the value of the caseId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCaseId(String value) {
        this.caseId = value;
    }

    /**
     * Gets the value of the caseActivityId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCaseActivityId() {
        return caseActivityId;
    }

    /**
     * Sets the value of the caseActivityId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCaseActivityId(String value) {
        this.caseActivityId = value;
    }

    /**
     * Gets the value of the caseSequenceNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getCaseSequenceNumber() {
        // Returns null when the element arrived as xsi:nil; unboxing it into an int then throws
        // NullPointerException.
        return caseSequenceNumber;
    }

    /**
     * Sets the value of the caseSequenceNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCaseSequenceNumber(Integer value) {
        this.caseSequenceNumber = value;
    }

    /**
     * Gets the value of the caseActivitySequenceNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getCaseActivitySequenceNumber() {
        return caseActivitySequenceNumber;
    }

    /**
     * Sets the value of the caseActivitySequenceNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCaseActivitySequenceNumber(Integer value) {
        this.caseActivitySequenceNumber = value;
    }

    /**
     * Gets the value of the caseProperties property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfVariable }
     *     
     */
    public ArrayOfVariable getCaseProperties() {
        return caseProperties;
    }

    /**
     * Sets the value of the caseProperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfVariable }
     *     
     */
    public void setCaseProperties(ArrayOfVariable value) {
        this.caseProperties = value;
    }

    /**
     * Gets the value of the caseActivityProperties property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfVariable }
     *     
     */
    public ArrayOfVariable getCaseActivityProperties() {
        return caseActivityProperties;
    }

    /**
     * Sets the value of the caseActivityProperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfVariable }
     *     
     */
    public void setCaseActivityProperties(ArrayOfVariable value) {
        this.caseActivityProperties = value;
    }

}
