package com.ibm.casemgmt.contentservices.wscpeservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SavePropertiesResult complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SavePropertiesResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="caseSequenceNumber" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="caseActivitySequenceNumber" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SavePropertiesResult", propOrder = {
    "caseSequenceNumber",
    "caseActivitySequenceNumber"
})
public class SavePropertiesResult {

    // Boxed Integer with no @XmlElement, so JAXB treats both elements as optional. A null is left
    // out of the XML, even though the schema lists both as plain xs:int. Readers of a response
    // must allow for null in either field.
    protected Integer caseSequenceNumber;
    protected Integer caseActivitySequenceNumber;

    /**
     * Gets the value of the caseSequenceNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getCaseSequenceNumber() {
        // Returns null when the element was absent from the response.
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

}
