package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An operation that does not do anything.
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
 *         &lt;element name="_notUsed1" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ProcessInstanceStatus" minOccurs="0"/>
 *         &lt;element name="_notUsed2" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}TaskStatus" minOccurs="0"/>
 *         &lt;element name="_notUsed3" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}SearchableType" minOccurs="0"/>
 *         &lt;element name="_notUsed4" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}SearchableProcessColumn" minOccurs="0"/>
 *         &lt;element name="_notUsed5" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}SearchableProcessInstanceColumn" minOccurs="0"/>
 *         &lt;element name="_notUsed6" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}SearchableTaskColumn" minOccurs="0"/>
 *         &lt;element name="_notUsed7" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}SearchOperator" minOccurs="0"/>
 *         &lt;element name="_notUsed8" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ExposedItemType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "notUsed1",
    "notUsed2",
    "notUsed3",
    "notUsed4",
    "notUsed5",
    "notUsed6",
    "notUsed7",
    "notUsed8"
})
@XmlRootElement(name = "_NotUsedOperation", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class NotUsedOperation {

    // Every field here is optional and wrapped in JAXBElement; null omits the element. The XML
    // names carry a leading underscore (_notUsed1) while the Java fields do not, and propOrder
    // must list the Java names, notUsed1 through notUsed8.
    @XmlElementRef(name = "_notUsed1", type = JAXBElement.class, required = false)
    protected JAXBElement<ProcessInstanceStatus> notUsed1;
    // Element _notUsed2 carries a TaskStatus. Like the others, it is written only when the wrapper
    // is non-null.
    @XmlElementRef(name = "_notUsed2", type = JAXBElement.class, required = false)
    protected JAXBElement<TaskStatus> notUsed2;
    // The wrapper must be created with the QName _notUsed3, since XmlElementRef takes the element
    // name from the JAXBElement rather than from this field.
    @XmlElementRef(name = "_notUsed3", type = JAXBElement.class, required = false)
    protected JAXBElement<SearchableType> notUsed3;
    // _notUsed4 sits fourth in the sequence. Reordering these fields does not change the output
    // order; propOrder does.
    @XmlElementRef(name = "_notUsed4", type = JAXBElement.class, required = false)
    protected JAXBElement<SearchableProcessColumn> notUsed4;
    // _notUsed5 carries a SearchableProcessInstanceColumn and is optional like the rest.
    @XmlElementRef(name = "_notUsed5", type = JAXBElement.class, required = false)
    protected JAXBElement<SearchableProcessInstanceColumn> notUsed5;
    @XmlElementRef(name = "_notUsed6", type = JAXBElement.class, required = false)
    protected JAXBElement<SearchableTaskColumn> notUsed6;
    // All eight fields may be null at once, which gives an empty _NotUsedOperation element.
    @XmlElementRef(name = "_notUsed7", type = JAXBElement.class, required = false)
    protected JAXBElement<SearchOperator> notUsed7;
    // Last in the sequence. The root element name _NotUsedOperation differs from the class name,
    // so lookups by element name must use the underscore form.
    @XmlElementRef(name = "_notUsed8", type = JAXBElement.class, required = false)
    protected JAXBElement<ExposedItemType> notUsed8;

    /**
     * Gets the value of the notUsed1 property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ProcessInstanceStatus }{@code >}
     *     
     */
    public JAXBElement<ProcessInstanceStatus> getNotUsed1() {
        // Returns null when the element was absent; a present element still needs getValue to
        // reach the ProcessInstanceStatus.
        return notUsed1;
    }

    /**
     * Sets the value of the notUsed1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ProcessInstanceStatus }{@code >}
     *     
     */
    public void setNotUsed1(JAXBElement<ProcessInstanceStatus> value) {
        // Null removes _notUsed1 from the output; the wrapper is stored as given, not copied.
        this.notUsed1 = value;
    }

    /**
     * Gets the value of the notUsed2 property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link TaskStatus }{@code >}
     *     
     */
    public JAXBElement<TaskStatus> getNotUsed2() {
        return notUsed2;
    }

    /**
     * Sets the value of the notUsed2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link TaskStatus }{@code >}
     *     
     */
    public void setNotUsed2(JAXBElement<TaskStatus> value) {
        this.notUsed2 = value;
    }

    /**
     * Gets the value of the notUsed3 property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link SearchableType }{@code >}
     *     
     */
    public JAXBElement<SearchableType> getNotUsed3() {
        return notUsed3;
    }

    /**
     * Sets the value of the notUsed3 property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link SearchableType }{@code >}
     *     
     */
    public void setNotUsed3(JAXBElement<SearchableType> value) {
        this.notUsed3 = value;
    }

    /**
     * Gets the value of the notUsed4 property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link SearchableProcessColumn }{@code >}
     *     
     */
    public JAXBElement<SearchableProcessColumn> getNotUsed4() {
        return notUsed4;
    }

    /**
     * Sets the value of the notUsed4 property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link SearchableProcessColumn }{@code >}
     *     
     */
    public void setNotUsed4(JAXBElement<SearchableProcessColumn> value) {
        this.notUsed4 = value;
    }

    /**
     * Gets the value of the notUsed5 property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link SearchableProcessInstanceColumn }{@code >}
     *     
     */
    public JAXBElement<SearchableProcessInstanceColumn> getNotUsed5() {
        return notUsed5;
    }

    /**
     * Sets the value of the notUsed5 property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link SearchableProcessInstanceColumn }{@code >}
     *     
     */
    public void setNotUsed5(JAXBElement<SearchableProcessInstanceColumn> value) {
        this.notUsed5 = value;
    }

    /**
     * Gets the value of the notUsed6 property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link SearchableTaskColumn }{@code >}
     *     
     */
    public JAXBElement<SearchableTaskColumn> getNotUsed6() {
        return notUsed6;
    }

    /**
     * Sets the value of the notUsed6 property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link SearchableTaskColumn }{@code >}
     *     
     */
    public void setNotUsed6(JAXBElement<SearchableTaskColumn> value) {
        this.notUsed6 = value;
    }

    /**
     * Gets the value of the notUsed7 property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link SearchOperator }{@code >}
     *     
     */
    public JAXBElement<SearchOperator> getNotUsed7() {
        return notUsed7;
    }

    /**
     * Sets the value of the notUsed7 property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link SearchOperator }{@code >}
     *     
     */
    public void setNotUsed7(JAXBElement<SearchOperator> value) {
        this.notUsed7 = value;
    }

    /**
     * Gets the value of the notUsed8 property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link ExposedItemType }{@code >}
     *     
     */
    public JAXBElement<ExposedItemType> getNotUsed8() {
        // Null when _notUsed8 was absent from the input.
        return notUsed8;
    }

    /**
     * Sets the value of the notUsed8 property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link ExposedItemType }{@code >}
     *     
     */
    public void setNotUsed8(JAXBElement<ExposedItemType> value) {
        // Replaces any earlier value; the wrapper object is stored as given.
        this.notUsed8 = value;
    }

}
