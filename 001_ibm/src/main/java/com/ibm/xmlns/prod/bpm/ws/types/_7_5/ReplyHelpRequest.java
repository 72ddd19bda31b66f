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
 *         &lt;element name="helpRequestId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
    "helpRequestId",
    "description"
})
@XmlRootElement(name = "ReplyHelpRequest", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ReplyHelpRequest {

    // The element name comes from the field name and must stay in step with propOrder. A missing
    // element unmarshals as 0.
    protected long helpRequestId;
    // required only marks the element mandatory in the schema. The field can still be null, and
    // setDescription stores null without a check.
    @XmlElement(required = true)
    protected String description;

    /**
     * Gets the value of the helpRequestId property.
     * 
     */
    public long getHelpRequestId() {
        return helpRequestId;
    }

    /**
     * Sets the value of the helpRequestId property.
     * 
     */
    public void setHelpRequestId(long value) {
        this.helpRequestId = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

}
