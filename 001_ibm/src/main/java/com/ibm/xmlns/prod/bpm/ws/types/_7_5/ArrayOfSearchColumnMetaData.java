package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfSearchColumnMetaData complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfSearchColumnMetaData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="SearchColumnMetaData" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}SearchColumnMetaData"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfSearchColumnMetaData", propOrder = {
    "searchColumnMetaData"
})
public class ArrayOfSearchColumnMetaData {

    // There is no nillable here, so the schema offers no nil SearchColumnMetaData element and
    // entries should be real objects. The elements are written in list order.
    @XmlElement(name = "SearchColumnMetaData")
    protected List<SearchColumnMetaData> searchColumnMetaData;

    /**
     * Gets the value of the searchColumnMetaData property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside 
     * the JAXB object. This is why there is no set method for the searchColumnMetaData property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSearchColumnMetaData().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link SearchColumnMetaData }
     * 
     */
    public List<SearchColumnMetaData> getSearchColumnMetaData() {
        // The field can be null after construction or after reading XML with zero entries. This
        // getter still always returns a mutable list that the object itself holds.
        if (searchColumnMetaData == null) {
            searchColumnMetaData = new ArrayList<SearchColumnMetaData>();
        }
        return this.searchColumnMetaData;
    }

}
