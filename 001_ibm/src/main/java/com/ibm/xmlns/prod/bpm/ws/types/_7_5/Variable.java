package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Variable complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Variable">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Value" type="{http://www.w3.org/2001/XMLSchema}anyType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Variable", propOrder = { "name", "value" })
public class Variable {

	// Both elements are optional. A null field omits the element, while a JAXBElement whose
	// isNil() is true writes it with xsi:nil.
	@XmlElementRef(name = "Name", type = JAXBElement.class, required = false)
	protected JAXBElement<String> name;
	// Value is anyType, so what gets written depends on the runtime class of the wrapped object.
	// When read back without an xsi:type the context knows, the value is a DOM Element rather than
	// a bound class.
	@XmlElementRef(name = "Value", type = JAXBElement.class, required = false)
	protected JAXBElement<Object> value;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setName(JAXBElement<String> value) {
		this.name = value;
	}

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link Object }{@code >}
	 * 
	 */
	public JAXBElement<Object> getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link Object }{@code >}
	 * 
	 */
	public void setValue(JAXBElement<Object> value) {
		this.value = value;
	}

}
