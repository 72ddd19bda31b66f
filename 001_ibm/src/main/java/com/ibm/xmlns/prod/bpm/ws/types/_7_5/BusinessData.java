package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BusinessData complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="BusinessData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ProcessInstanceId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="Variables" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfVariable"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessData", propOrder = {
    "processInstanceId",
    "variables"
})
public class BusinessData {

    // propOrder fixes the sequence: ProcessInstanceId is written before Variables, matching the
    // schema. As a primitive long it is always written, and is 0 if unset.
    @XmlElement(name = "ProcessInstanceId")
    protected long processInstanceId;
    // The element is required in the schema, yet the field is null until setVariables is called.
    // This is a named type without a root element, so it only appears nested inside other
    // messages.
    @XmlElement(name = "Variables", required = true)
    protected ArrayOfVariable variables;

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
     * Gets the value of the variables property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfVariable }
     *     
     */
    public ArrayOfVariable getVariables() {
        return variables;
    }

    /**
     * Sets the value of the variables property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfVariable }
     *     
     */
    public void setVariables(ArrayOfVariable value) {
        this.variables = value;
    }

}
