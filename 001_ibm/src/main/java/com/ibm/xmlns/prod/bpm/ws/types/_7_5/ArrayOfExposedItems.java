package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfExposedItems complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfExposedItems">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ExposedItem" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ExposedItem" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfExposedItems", propOrder = {
    "exposedItem"
})
public class ArrayOfExposedItems {

    // Being nillable, a null entry is sent as an explicit nil ExposedItem element, so lists read
    // back from XML may contain null items.
    @XmlElement(name = "ExposedItem", nillable = true)
    protected List<ExposedItem> exposedItem;

    /**
     * Gets the value of the exposedItem property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the exposedItem property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getExposedItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExposedItem }
     * 
     * 
     */
    public List<ExposedItem> getExposedItem() {
        // The list is created on first use, so the getter never returns null, even when no
        // ExposedItem elements were received.
        if (exposedItem == null) {
            exposedItem = new ArrayList<ExposedItem>();
        }
        return this.exposedItem;
    }

}
