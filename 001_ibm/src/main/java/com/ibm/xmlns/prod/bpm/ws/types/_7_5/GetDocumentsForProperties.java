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
 *         &lt;element name="processInstanceId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="properties" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfDocumentProperty"/>
 *         &lt;element name="matchAllProperties" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="matchAllDocuments" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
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
    "processInstanceId",
    "properties",
    "matchAllProperties",
    "matchAllDocuments"
})
@XmlRootElement(name = "GetDocumentsForProperties", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class GetDocumentsForProperties {

    // The element name comes from the field name. As a primitive it is always sent, so set it
    // before marshalling or 0 goes out.
    protected long processInstanceId;
    // A required list of the properties to match. A null value leaves out an element the schema
    // requires.
    @XmlElement(required = true)
    protected ArrayOfDocumentProperty properties;
    // A primitive boolean, so it is always written. It stays false when never set.
    protected boolean matchAllProperties;
    // Optional, so it is a Boolean rather than a boolean, and null leaves the element out. It is
    // not wrapped, so null is the only way to express absence.
    protected Boolean matchAllDocuments;

    /**
     * Gets the value of the processInstanceId property.
     * 
     */
    public long getProcessInstanceId() {
        return processInstanceId;
    }

    /**
     * Sets the value of the processInstanceId property.
     * 
     */
    public void setProcessInstanceId(long value) {
        this.processInstanceId = value;
    }

    /**
     * Gets the value of the properties property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfDocumentProperty }
     *     
     */
    public ArrayOfDocumentProperty getProperties() {
        return properties;
    }

    /**
     * Sets the value of the properties property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfDocumentProperty }
     *     
     */
    public void setProperties(ArrayOfDocumentProperty value) {
        this.properties = value;
    }

    /**
     * Gets the value of the matchAllProperties property.
     * 
     */
    public boolean isMatchAllProperties() {
        return matchAllProperties;
    }

    /**
     * Sets the value of the matchAllProperties property.
     * 
     */
    public void setMatchAllProperties(boolean value) {
        this.matchAllProperties = value;
    }

    /**
     * Gets the value of the matchAllDocuments property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isMatchAllDocuments() {
        // Returns null when matchAllDocuments was not sent. No default is applied here.
        return matchAllDocuments;
    }

    /**
     * Sets the value of the matchAllDocuments property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setMatchAllDocuments(Boolean value) {
        this.matchAllDocuments = value;
    }

}
