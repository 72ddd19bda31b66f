package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfCustomProperty complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfCustomProperty">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CustomProperty" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}CustomProperty" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfCustomProperty", propOrder = {
    "customProperty"
})
public class ArrayOfCustomProperty {

    // Each entry is written as a repeated CustomProperty element directly under this type, with no
    // extra wrapper. Zero entries write nothing.
    @XmlElement(name = "CustomProperty")
    protected List<CustomProperty> customProperty;

    /**
     * Gets the value of the customProperty property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the customProperty property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCustomProperty().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CustomProperty }
     * 
     * 
     */
    public List<CustomProperty> getCustomProperty() {
        // The list is created on first use, so this getter never returns null, and an absent list
        // reads back as an empty one.
        if (customProperty == null) {
            customProperty = new ArrayList<CustomProperty>();
        }
        return this.customProperty;
    }

}
