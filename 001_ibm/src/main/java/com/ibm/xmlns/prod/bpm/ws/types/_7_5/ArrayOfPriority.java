package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfPriority complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfPriority">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="Priority" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}Priority" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfPriority", propOrder = {
    "priority"
})
public class ArrayOfPriority {

    // nillable lets a null list entry be written as a Priority element marked xsi:nil, so
    // positions in the sequence survive a round trip. The element name keeps the schema's capital
    // P.
    @XmlElement(name = "Priority", nillable = true)
    protected List<Priority> priority;

    /**
     * Gets the value of the priority property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside 
     * the JAXB object. This is why there is no set method for the priority property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getPriority().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link Priority }
     * 
     */
    public List<Priority> getPriority() {
        // The field stays null until first read, so callers never get null and an untouched
        // instance writes no Priority elements.
        if (priority == null) {
            priority = new ArrayList<Priority>();
        }
        return this.priority;
    }

}
