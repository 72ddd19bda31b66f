package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfDocumentProperty complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ArrayOfDocumentProperty">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DocumentProperty" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}DocumentProperty" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfDocumentProperty", propOrder = {
    "documentProperty"
})
public class ArrayOfDocumentProperty {

    // Entries are written as repeated DocumentProperty elements in list order. Neither zero
    // entries nor a null list produces any element.
    @XmlElement(name = "DocumentProperty")
    protected List<DocumentProperty> documentProperty;

    /**
     * Gets the value of the documentProperty property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the documentProperty property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDocumentProperty().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DocumentProperty }
     * 
     * 
     */
    public List<DocumentProperty> getDocumentProperty() {
        // The list is created on first use, so this getter never returns null. An object
        // unmarshalled without DocumentProperty elements still gives an empty list.
        if (documentProperty == null) {
            documentProperty = new ArrayList<DocumentProperty>();
        }
        return this.documentProperty;
    }

}
