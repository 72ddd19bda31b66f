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
 *         &lt;element name="ChangeTasksPriorityResult" type="{http://www.w3.org/2001/XMLSchema}int"/>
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
    "changeTasksPriorityResult"
})
@XmlRootElement(name = "ChangeTasksPriorityResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ChangeTasksPriorityResponse {

    // Capitalised element name, lower-case field. The int result is 0 both when the reply carries
    // 0 and when the element is missing, since a primitive cannot be null.
    @XmlElement(name = "ChangeTasksPriorityResult")
    protected int changeTasksPriorityResult;

    /**
     * Gets the value of the changeTasksPriorityResult property.
     * 
     */
    public int getChangeTasksPriorityResult() {
        return changeTasksPriorityResult;
    }

    /**
     * Sets the value of the changeTasksPriorityResult property.
     * 
     */
    public void setChangeTasksPriorityResult(int value) {
        this.changeTasksPriorityResult = value;
    }

}
