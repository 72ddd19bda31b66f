package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for LimitedArrayOfSearchOrdering complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LimitedArrayOfSearchOrdering", propOrder = {
    "searchOrdering"
})
public class LimitedArrayOfSearchOrdering {

    // Each entry becomes a repeated SearchOrdering element with no wrapper, written in list order.
    // The list stays null until it is first read.
    @XmlElement(name = "SearchOrdering")
    protected List<SearchOrdering> searchOrdering;

    /**
     * Gets the value of the searchOrdering property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the searchOrdering property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSearchOrdering().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SearchOrdering }
     * 
     * 
     */
    public List<SearchOrdering> getSearchOrdering() {
        // Creating the list lazily means getSearchOrdering never returns null, and an untouched
        // list marshals as no elements.
        if (searchOrdering == null) {
            searchOrdering = new ArrayList<SearchOrdering>();
        }
        return this.searchOrdering;
    }

}
