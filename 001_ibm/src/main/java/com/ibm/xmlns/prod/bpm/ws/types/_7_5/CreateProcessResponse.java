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
 *         &lt;element name="process" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}CreatedProcess"/>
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
    "process"
})
@XmlRootElement(name = "CreateProcessResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class CreateProcessResponse {

    // The explicit name equals the field name, so renaming the Java field still keeps the element
    // name process. Without schema validation, a reply lacking this element leaves it null despite
    // the required flag.
    @XmlElement(name = "process", required = true)
    protected CreatedProcess process;

    /**
     * Gets the value of the process property.
     * 
     * @return
     *     possible object is
     *     {@link CreatedProcess }
     *     
     */
    public CreatedProcess getProcess() {
        return process;
    }

    /**
     * Sets the value of the process property.
     * 
     * @param value
     *     allowed object is
     *     {@link CreatedProcess }
     *     
     */
    public void setProcess(CreatedProcess value) {
        this.process = value;
    }

}
