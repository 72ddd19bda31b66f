package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ActionPermission complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ActionPermission">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Action" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}Action"/>
 *         &lt;element name="CanExecute" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionPermission", propOrder = {
    "action",
    "canExecute"
})
public class ActionPermission {

    // The action is serialised as its constant name under the string schema type. Required is not
    // enforced, so a null action is simply omitted when marshalled.
    @XmlElement(name = "Action", required = true)
    @XmlSchemaType(name = "string")
    protected Action action;
    // This is a primitive, so a CanExecute element that is absent from incoming XML reads as
    // false.
    @XmlElement(name = "CanExecute")
    protected boolean canExecute;

    /**
     * Gets the value of the action property.
     * 
     * @return
     *     possible object is
     *     {@link Action }
     *     
     */
    public Action getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *     allowed object is
     *     {@link Action }
     *     
     */
    public void setAction(Action value) {
        this.action = value;
    }

    /**
     * Gets the value of the canExecute property.
     * 
     */
    public boolean isCanExecute() {
        return canExecute;
    }

    /**
     * Sets the value of the canExecute property.
     * 
     */
    public void setCanExecute(boolean value) {
        this.canExecute = value;
    }

}
