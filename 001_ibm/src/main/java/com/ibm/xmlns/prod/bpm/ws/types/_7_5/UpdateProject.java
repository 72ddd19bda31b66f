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
 *         &lt;element name="prefixList" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}PrefixList"/>
 *         &lt;element name="changedAccessList" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ProjectAccessList"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "prefixList", "changedAccessList" })
@XmlRootElement(name = "UpdateProject", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class UpdateProject {

	// Being required and nillable, both elements always appear in the output. A null field is
	// written as xsi:nil="true" instead of being dropped.
	@XmlElement(required = true, nillable = true)
	protected PrefixList prefixList;
	// On unmarshalling, a nil element and a missing one both leave this field null, so they cannot
	// be told apart. The order prefixList, then changedAccessList, comes from propOrder.
	@XmlElement(required = true, nillable = true)
	protected ProjectAccessList changedAccessList;

	/**
	 * Gets the value of the prefixList property.
	 * 
	 * @return possible object is {@link PrefixList }
	 * 
	 */
	public PrefixList getPrefixList() {
		return prefixList;
	}

	/**
	 * Sets the value of the prefixList property.
	 * 
	 * @param value
	 *            allowed object is {@link PrefixList }
	 * 
	 */
	public void setPrefixList(PrefixList value) {
		this.prefixList = value;
	}

	/**
	 * Gets the value of the changedAccessList property.
	 * 
	 * @return possible object is {@link ProjectAccessList }
	 * 
	 */
	public ProjectAccessList getChangedAccessList() {
		return changedAccessList;
	}

	/**
	 * Sets the value of the changedAccessList property.
	 * 
	 * @param value
	 *            allowed object is {@link ProjectAccessList }
	 * 
	 */
	public void setChangedAccessList(ProjectAccessList value) {
		this.changedAccessList = value;
	}

}
