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
 *         &lt;element name="teamName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "teamName" })
@XmlRootElement(name = "UpdateTeamResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class UpdateTeamResponse {

	// Required and nillable: a null teamName is written as xsi:nil="true", and a nil element read
	// back becomes null. A null here can therefore mean the server sent nil.
	@XmlElement(required = true, nillable = true)
	protected String teamName;

	/**
	 * Gets the value of the teamName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTeamName() {
		return teamName;
	}

	/**
	 * Sets the value of the teamName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTeamName(String value) {
		this.teamName = value;
	}

}
