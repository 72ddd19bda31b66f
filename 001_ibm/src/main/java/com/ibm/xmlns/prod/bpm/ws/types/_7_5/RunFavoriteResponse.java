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
 *         &lt;element name="RunFavoriteResult" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}Task"/>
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
    "runFavoriteResult"
})
@XmlRootElement(name = "RunFavoriteResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class RunFavoriteResponse {

    // required holds only for the schema. The field is null until it is set, and an absent element
    // also leaves it null. The getter returns the held Task instance.
    @XmlElement(name = "RunFavoriteResult", required = true)
    protected Task runFavoriteResult;

    /**
     * Gets the value of the runFavoriteResult property.
     * 
     * @return
     *     possible object is
     *     {@link Task }
     *     
     */
    public Task getRunFavoriteResult() {
        return runFavoriteResult;
    }

    /**
     * Sets the value of the runFavoriteResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link Task }
     *     
     */
    public void setRunFavoriteResult(Task value) {
        this.runFavoriteResult = value;
    }

}
