package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfInfoPathFormData complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfInfoPathFormData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="InfoPathFormData" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}InfoPathFormData" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfInfoPathFormData", propOrder = {
    "infoPathFormData"
})
public class ArrayOfInfoPathFormData {

    // Each entry maps to one InfoPathFormData element with no wrapper. Being nillable, a null
    // entry goes out as a nil element and can come back as a null item.
    @XmlElement(name = "InfoPathFormData", nillable = true)
    protected List<InfoPathFormData> infoPathFormData;

    /**
     * Gets the value of the infoPathFormData property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the infoPathFormData property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInfoPathFormData().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link InfoPathFormData }
     * 
     * 
     */
    public List<InfoPathFormData> getInfoPathFormData() {
        // The list is created on first use, so the getter never returns null. Adding to the
        // returned list is how entries are supplied before marshalling.
        if (infoPathFormData == null) {
            infoPathFormData = new ArrayList<InfoPathFormData>();
        }
        return this.infoPathFormData;
    }

}
