package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="teamId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="containerRef" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="newName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "teamId", "containerRef", "newName" })
@XmlRootElement(name = "UpdateTeam", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class UpdateTeam {

	// All three strings are required but not nillable, so a null value is silently dropped on
	// marshalling. The output order teamId, containerRef, newName follows propOrder, not field
	// declaration order.
	@XmlElement(required = true)
	protected String teamId;
	@XmlElement(required = true)
	protected String containerRef;
	// An empty string still marshals as an empty newName element, unlike null, which omits it.
	// Unmarshalling does not check required, so any of the three may arrive null.
	@XmlElement(required = true)
	protected String newName;

	/**
	 * Gets the value of the teamId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTeamId() {
		return teamId;
	}

	/**
	 * Sets the value of the teamId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTeamId(String value) {
		this.teamId = value;
	}

	/**
	 * Gets the value of the containerRef property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getContainerRef() {
		return containerRef;
	}

	/**
	 * Sets the value of the containerRef property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setContainerRef(String value) {
		this.containerRef = value;
	}

	/**
	 * Gets the value of the newName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNewName() {
		return newName;
	}

	/**
	 * Sets the value of the newName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setNewName(String value) {
		this.newName = value;
	}

}
