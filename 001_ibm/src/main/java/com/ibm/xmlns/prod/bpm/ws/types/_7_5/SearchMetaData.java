package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SearchMetaData complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SearchMetaData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Columns" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}ArrayOfSearchColumnMetaData"/>
 *         &lt;element name="Process" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}Process" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchMetaData", propOrder = {
    "columns",
    "process"
})
public class SearchMetaData {

    // Columns is required and unwrapped, but this class does not reject null.
    @XmlElement(name = "Columns", required = true)
    protected ArrayOfSearchColumnMetaData columns;
    // Process is optional, and a null field omits it. With no import, Process resolves to a type
    // in this package before java.lang.Process, so adding or removing such a class changes what
    // this field holds.
    @XmlElementRef(name = "Process", type = JAXBElement.class, required = false)
    protected JAXBElement<Process> process;

    /**
     * Gets the value of the columns property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfSearchColumnMetaData }
     *     
     */
    public ArrayOfSearchColumnMetaData getColumns() {
        return columns;
    }

    /**
     * Sets the value of the columns property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfSearchColumnMetaData }
     *     
     */
    public void setColumns(ArrayOfSearchColumnMetaData value) {
        this.columns = value;
    }

    /**
     * Gets the value of the process property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link Process }{@code >}
     *     
     */
    public JAXBElement<Process> getProcess() {
        // May return null. Unwrap a non-null result with getValue().
        return process;
    }

    /**
     * Sets the value of the process property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link Process }{@code >}
     *     
     */
    public void setProcess(JAXBElement<Process> value) {
        this.process = value;
    }

}
