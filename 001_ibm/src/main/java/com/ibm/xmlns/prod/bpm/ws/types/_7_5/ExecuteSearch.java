package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Invokes the IBM BPM Content Search Services with the given query structure.
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="search" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}Search"/>
 *         &lt;element name="maxRows" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="beginIndex" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "search",
    "maxRows",
    "beginIndex"
})
@XmlRootElement(name = "ExecuteSearch", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ExecuteSearch {

    // search is required and not nillable. A null search is omitted when marshalling, so set it
    // before sending.
    @XmlElement(required = true)
    protected Search search;
    // maxRows and beginIndex are optional. A null field leaves the element out, and a nil wrapper
    // sends the element with xsi:nil. These names are lower-case, unlike the capitalised element
    // names in Document.
    @XmlElementRef(name = "maxRows", type = JAXBElement.class, required = false)
    protected JAXBElement<Integer> maxRows;
    @XmlElementRef(name = "beginIndex", type = JAXBElement.class, required = false)
    protected JAXBElement<Integer> beginIndex;

    /**
     * Gets the value of the search property.
     * 
     * @return
     *     possible object is
     *     {@link Search }
     *     
     */
    public Search getSearch() {
        return search;
    }

    /**
     * Sets the value of the search property.
     * 
     * @param value
     *     allowed object is
     *     {@link Search }
     *     
     */
    public void setSearch(Search value) {
        this.search = value;
    }

    /**
     * Gets the value of the maxRows property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     *     
     */
    public JAXBElement<Integer> getMaxRows() {
        // Null means maxRows was absent. Otherwise read the number with getValue(), which is null
        // for a nil element.
        return maxRows;
    }

    /**
     * Sets the value of the maxRows property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     *     
     */
    public void setMaxRows(JAXBElement<Integer> value) {
        this.maxRows = value;
    }

    /**
     * Gets the value of the beginIndex property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     *     
     */
    public JAXBElement<Integer> getBeginIndex() {
        // The same three states as getMaxRows: absent, nil, or a value.
        return beginIndex;
    }

    /**
     * Sets the value of the beginIndex property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Integer }{@code >}
     *     
     */
    public void setBeginIndex(JAXBElement<Integer> value) {
        this.beginIndex = value;
    }

}
