package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a list of IBM BPM documents.
 * 
 * <p>Java class for Documents complex type.
 * 
 * <table><tr><td>Class contains the following schema fragment:</td></tr><tr><td><pre>
 * &lt;complexType name="Documents">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="documentInfo" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}DocumentDetails" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre></td></tr></table>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Documents", propOrder = {
    "documentInfo"
})
public class Documents {

    // The field stays null until the list is first read or filled by unmarshalling.
    protected List<DocumentDetails> documentInfo;

    /**
     * Gets the value of the documentInfo property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE&gt;set&lt;/CODE&gt; method for the documentInfo property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getDocumentInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link DocumentDetails }
     * 
     * 
     */
    public List<DocumentDetails> getDocumentInfo() {
        // Lazy creation means getDocumentInfo() never returns null, even when the XML had no
        // documentInfo elements. An empty list marshals as no elements at all.
        if (documentInfo == null) {
            documentInfo = new ArrayList<DocumentDetails>();
        }
        return this.documentInfo;
    }

}
