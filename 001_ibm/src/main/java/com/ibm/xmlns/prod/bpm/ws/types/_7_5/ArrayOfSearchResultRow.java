package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfSearchResultRow complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfSearchResultRow">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="Row" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}SearchResultRow"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfSearchResultRow", propOrder = {
    "row"
})
public class ArrayOfSearchResultRow {

    // The XML element is "Row", not the type name SearchResultRow. Renaming either side breaks
    // matching with the schema. The element is not nillable, so rows are expected to be non-null.
    @XmlElement(name = "Row")
    protected List<SearchResultRow> row;

    /**
     * Gets the value of the row property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside 
     * the JAXB object. This is why there is no set method for the row property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getRow().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link SearchResultRow }
     * 
     */
    public List<SearchResultRow> getRow() {
        // Returns the stored list, creating an empty one first if none exists. A result with zero
        // rows therefore reads as an empty list.
        if (row == null) {
            row = new ArrayList<SearchResultRow>();
        }
        return this.row;
    }

}
