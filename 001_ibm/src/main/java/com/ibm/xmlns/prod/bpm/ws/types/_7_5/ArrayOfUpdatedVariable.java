package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfUpdatedVariable complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfUpdatedVariable">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="UpdatedVariable" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}UpdatedVariable" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfUpdatedVariable", propOrder = {
    "updatedVariable"
})
public class ArrayOfUpdatedVariable {

    // Each UpdatedVariable in the list becomes one element, in list order. Because of nillable, a
    // null entry is written as a nil element rather than skipped, so indexes line up on both
    // sides.
    @XmlElement(name = "UpdatedVariable", nillable = true)
    protected List<UpdatedVariable> updatedVariable;

    /**
     * Gets the value of the updatedVariable property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside 
     * the JAXB object. This is why there is no set method for the updatedVariable property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getUpdatedVariable().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link UpdatedVariable }
     * 
     */
    public List<UpdatedVariable> getUpdatedVariable() {
        // Creates the list on demand and keeps it. Callers mutate what this returns, since no
        // setter exists.
        if (updatedVariable == null) {
            updatedVariable = new ArrayList<UpdatedVariable>();
        }
        return this.updatedVariable;
    }

}
