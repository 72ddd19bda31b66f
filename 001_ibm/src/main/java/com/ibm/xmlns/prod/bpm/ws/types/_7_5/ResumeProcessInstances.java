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
 *         &lt;element name="processInstanceIds" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}ArrayOfLong"/>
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
    "processInstanceIds"
})
@XmlRootElement(name = "ResumeProcessInstances", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ResumeProcessInstances {

    // Marked required in the schema, but the field starts as null and nothing here enforces it.
    // The element name comes from the field name and must stay in step with propOrder.
    @XmlElement(required = true)
    protected ArrayOfLong processInstanceIds;

    /**
     * Gets the value of the processInstanceIds property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfLong }
     *     
     */
    public ArrayOfLong getProcessInstanceIds() {
        // Returns the held ArrayOfLong instance itself, so changes made through it affect this
        // request.
        return processInstanceIds;
    }

    /**
     * Sets the value of the processInstanceIds property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfLong }
     *     
     */
    public void setProcessInstanceIds(ArrayOfLong value) {
        this.processInstanceIds = value;
    }

}
