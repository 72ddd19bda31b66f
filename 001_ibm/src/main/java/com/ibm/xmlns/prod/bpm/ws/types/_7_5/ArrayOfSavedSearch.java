package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfSavedSearch complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfSavedSearch">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="SavedSearch" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}SavedSearch" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfSavedSearch", propOrder = {
    "savedSearch"
})
public class ArrayOfSavedSearch {

    // The XML name "SavedSearch" must match the schema exactly. nillable keeps null entries as nil
    // elements, so list size and order are preserved on the wire.
    @XmlElement(name = "SavedSearch", nillable = true)
    protected List<SavedSearch> savedSearch;

    /**
     * Gets the value of the savedSearch property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside 
     * the JAXB object. This is why there is no set method for the savedSearch property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSavedSearch().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link SavedSearch }
     * 
     */
    public List<SavedSearch> getSavedSearch() {
        // The list is created on first access rather than in a constructor. Callers add through
        // the returned live list because there is no setter.
        if (savedSearch == null) {
            savedSearch = new ArrayList<SavedSearch>();
        }
        return this.savedSearch;
    }

}
