package com.ibm.casemgmt.contentservices.wscpeservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for tSavePropertiesFault complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="tSavePropertiesFault">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="caseSequenceNumber" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="caseActivitySequenceNumber" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="caseSequenceNumberMisMatch" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="caseActivitySequenceNumberMisMatch" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="errorMsg" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tSavePropertiesFault", propOrder = {
    "caseSequenceNumber",
    "caseActivitySequenceNumber",
    "caseSequenceNumberMisMatch",
    "caseActivitySequenceNumberMisMatch",
    "errorMsg"
})
public class TSavePropertiesFault {

    // Primitive fields: an absent element unmarshals as 0 or false, so 0 cannot be told apart from
    // a value that was never sent. This differs from the Integer fields of SavePropertiesResult.
    protected int caseSequenceNumber;
    protected int caseActivitySequenceNumber;
    // Each MisMatch flag pairs with the sequence number of the same prefix above. The flags are
    // set independently, so both can be true at once.
    protected boolean caseSequenceNumberMisMatch;
    protected boolean caseActivitySequenceNumberMisMatch;
    // errorMsg is the only field here that can be null. It is not nillable, so a null is left out
    // when marshalled rather than written as nil.
    @XmlElement(required = true)
    protected String errorMsg;

    /**
     * Gets the value of the caseSequenceNumber property.
     * 
     */
    public int getCaseSequenceNumber() {
        // Returns 0 when the element was missing.
        return caseSequenceNumber;
    }

    /**
     * Sets the value of the caseSequenceNumber property.
     * 
     */
    public void setCaseSequenceNumber(int value) {
        this.caseSequenceNumber = value;
    }

    /**
     * Gets the value of the caseActivitySequenceNumber property.
     * 
     */
    public int getCaseActivitySequenceNumber() {
        return caseActivitySequenceNumber;
    }

    /**
     * Sets the value of the caseActivitySequenceNumber property.
     * 
     */
    public void setCaseActivitySequenceNumber(int value) {
        this.caseActivitySequenceNumber = value;
    }

    /**
     * Gets the value of the caseSequenceNumberMisMatch property.
     * 
     */
    public boolean isCaseSequenceNumberMisMatch() {
        // Returns false when the element was missing.
        return caseSequenceNumberMisMatch;
    }

    /**
     * Sets the value of the caseSequenceNumberMisMatch property.
     * 
     */
    public void setCaseSequenceNumberMisMatch(boolean value) {
        this.caseSequenceNumberMisMatch = value;
    }

    /**
     * Gets the value of the caseActivitySequenceNumberMisMatch property.
     * 
     */
    public boolean isCaseActivitySequenceNumberMisMatch() {
        return caseActivitySequenceNumberMisMatch;
    }

    /**
     * Sets the value of the caseActivitySequenceNumberMisMatch property.
     * 
     */
    public void setCaseActivitySequenceNumberMisMatch(boolean value) {
        this.caseActivitySequenceNumberMisMatch = value;
    }

    /**
     * Gets the value of the errorMsg property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Sets the value of the errorMsg property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setErrorMsg(String value) {
        this.errorMsg = value;
    }

}
