package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * An InfoPath form and its associated data.
 * 
 * <p>Java class for InfoPathFormAttachment complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="InfoPathFormAttachment">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Form" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}InfoPathForm"/>
 *         &lt;element name="Data" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}InfoPathFormData" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InfoPathFormAttachment", propOrder = {
    "form",
    "data"
})
public class InfoPathFormAttachment {

    // Form is the required first element of the sequence, and Data may follow it. The nested
    // InfoPathForm is held by reference, so changes made to it after setForm show up here.
    @XmlElement(name = "Form", required = true)
    protected InfoPathForm form;
    // The optional Data element is wrapped in JAXBElement. Null leaves Data out entirely, and the
    // wrapper's QName is the element name written, so it must be Data.
    @XmlElementRef(name = "Data", type = JAXBElement.class, required = false)
    protected JAXBElement<InfoPathFormData> data;

    /**
     * Gets the value of the form property.
     * 
     * @return
     *     possible object is
     *     {@link InfoPathForm }
     *     
     */
    public InfoPathForm getForm() {
        return form;
    }

    /**
     * Sets the value of the form property.
     * 
     * @param value
     *     allowed object is
     *     {@link InfoPathForm }
     *     
     */
    public void setForm(InfoPathForm value) {
        this.form = value;
    }

    /**
     * Gets the value of the data property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link InfoPathFormData }{@code >}
     *     
     */
    public JAXBElement<InfoPathFormData> getData() {
        // Returns null when Data was absent; otherwise call getValue for the InfoPathFormData.
        return data;
    }

    /**
     * Sets the value of the data property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link InfoPathFormData }{@code >}
     *     
     */
    public void setData(JAXBElement<InfoPathFormData> value) {
        this.data = value;
    }

}
