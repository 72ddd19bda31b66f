package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfFavorite complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfFavorite">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Favorite" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}Favorite" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfFavorite", propOrder = {
    "favorite"
})
public class ArrayOfFavorite {

    // nillable allows null entries, written as nil Favorite elements. After unmarshalling, the
    // list may therefore contain nulls alongside real items.
    @XmlElement(name = "Favorite", nillable = true)
    protected List<Favorite> favorite;

    /**
     * Gets the value of the favorite property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the favorite property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFavorite().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Favorite }
     * 
     * 
     */
    public List<Favorite> getFavorite() {
        // The list is created on first use, so this getter never returns null. An absent or empty
        // Favorite sequence reads as an empty list.
        if (favorite == null) {
            favorite = new ArrayList<Favorite>();
        }
        return this.favorite;
    }

}
