package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfSearchColumn complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfSearchColumn">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="SearchColumn" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}SearchColumn"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfSearchColumn", propOrder = {
    "searchColumn"
})
public class ArrayOfSearchColumn {

    // Unlike the nillable arrays, this element has no nil form in the schema, so every
    // SearchColumn entry is expected to be non-null. Keep entries populated before marshalling.
    @XmlElement(name = "SearchColumn")
    protected List<SearchColumn> searchColumn;

    /**
     * Gets the value of the searchColumn property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside 
     * the JAXB object. This is why there is no set method for the searchColumn property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSearchColumn().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link SearchColumn }
     * 
     */
    public List<SearchColumn> getSearchColumn() {
        // If no SearchColumn elements were present, the field may still be null. This turns it
        // into an empty list so callers can iterate without a null check.
        if (searchColumn == null) {
            searchColumn = new ArrayList<SearchColumn>();
        }
        return this.searchColumn;
    }

}
