package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ProjectAccess complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProjectAccess">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="member" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="memberType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="read" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         &lt;element name="write" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         &lt;element name="admin" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProjectAccess", propOrder = { "member", "memberType", "read", "write", "admin" })
public class ProjectAccess {

	// member and memberType are optional and stay null when their elements are absent.
	protected String member;
	protected String memberType;
	// defaultValue fills in false only when the element is present but empty during unmarshalling.
	// When the element is missing, the field stays null.
	@XmlElement(defaultValue = "false")
	protected Boolean read;
	@XmlElement(defaultValue = "false")
	protected Boolean write;
	@XmlElement(defaultValue = "false")
	protected Boolean admin;

	/**
	 * Gets the value of the member property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMember() {
		return member;
	}

	/**
	 * Sets the value of the member property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setMember(String value) {
		this.member = value;
	}

	/**
	 * Gets the value of the memberType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMemberType() {
		return memberType;
	}

	/**
	 * Sets the value of the memberType property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setMemberType(String value) {
		this.memberType = value;
	}

	/**
	 * Gets the value of the read property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isRead() {
		// Returns a Boolean that can be null. Unboxing it directly, as in if (isRead()), throws
		// NullPointerException when read was not sent; Boolean.TRUE.equals avoids that.
		return read;
	}

	/**
	 * Sets the value of the read property.
	 * 
	 * @param value allowed object is {@link Boolean }
	 * 
	 */
	public void setRead(Boolean value) {
		this.read = value;
	}

	/**
	 * Gets the value of the write property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isWrite() {
		return write;
	}

	/**
	 * Sets the value of the write property.
	 * 
	 * @param value allowed object is {@link Boolean }
	 * 
	 */
	public void setWrite(Boolean value) {
		this.write = value;
	}

	/**
	 * Gets the value of the admin property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isAdmin() {
		return admin;
	}

	/**
	 * Sets the value of the admin property.
	 * 
	 * @param value allowed object is {@link Boolean }
	 * 
	 */
	public void setAdmin(Boolean value) {
		// A null admin is left out of the marshalled XML rather than written as false.
		this.admin = value;
	}

}
