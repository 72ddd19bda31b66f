package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfActionPermission complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfActionPermission">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ActionPermission" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ActionPermission" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfActionPermission", propOrder = {
    "actionPermission"
})
public class ArrayOfActionPermission {

    // Each entry becomes one repeated ActionPermission element with no wrapper element. An empty
    // list and a null list both write nothing, so after a round trip they look the same.
    @XmlElement(name = "ActionPermission")
    protected List<ActionPermission> actionPermission;

    /**
     * Gets the value of the actionPermission property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the actionPermission property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getActionPermission().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ActionPermission }
     * 
     * 
     */
    public List<ActionPermission> getActionPermission() {
        // The list is created on first use, so this getter never returns null. Calling it on an
        // unmarshalled object with no entries yields an empty list.
        if (actionPermission == null) {
            actionPermission = new ArrayList<ActionPermission>();
        }
        return this.actionPermission;
    }

}
