package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for User complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="User">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="RoleMemberships" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfRole"/>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "User", propOrder = { "roleMemberships", "id", "name" })
public class User {

	// Required but not nillable, so a null value omits RoleMemberships. That breaks the sequence,
	// which must start with it.
	@XmlElement(name = "RoleMemberships", required = true)
	protected ArrayOfRole roleMemberships;
	// A primitive long is never null, so Id is always written. A missing Id element unmarshals as
	// 0, which cannot be told apart from a real 0.
	@XmlElement(name = "Id")
	protected long id;
	// The JAXBElement wrapper lets an absent Name (field null) differ from one that is present but
	// nil (isNil() true). This name must match an element declaration known to the JAXB context.
	@XmlElementRef(name = "Name", type = JAXBElement.class, required = false)
	protected JAXBElement<String> name;

	/**
	 * Gets the value of the roleMemberships property.
	 * 
	 * @return possible object is {@link ArrayOfRole }
	 * 
	 */
	public ArrayOfRole getRoleMemberships() {
		return roleMemberships;
	}

	/**
	 * Sets the value of the roleMemberships property.
	 * 
	 * @param value
	 *            allowed object is {@link ArrayOfRole }
	 * 
	 */
	public void setRoleMemberships(ArrayOfRole value) {
		this.roleMemberships = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 */
	public long getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 */
	public void setId(long value) {
		this.id = value;
	}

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

}
