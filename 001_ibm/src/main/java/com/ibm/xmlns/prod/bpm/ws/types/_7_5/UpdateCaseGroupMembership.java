package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="changedMembershipList" type="{http://www.ibm.com/2008/vgc/common/membership}MembershipList" nillable="true"/>
 *         &lt;element name="caseSolutionId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="caseRoleId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "changedMembershipList", "caseSolutionId", "caseRoleId" })
@XmlRootElement(name = "UpdateCaseGroupMembership", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class UpdateCaseGroupMembership {

	// No element name is given, so the XML name is the field name, and renaming the field renames
	// the element. With nillable=true, a null list is marshalled as an element marked xsi:nil
	// rather than being omitted.
	@XmlElement(required = true, nillable = true)
	protected MembershipList changedMembershipList;
	// caseSolutionId and caseRoleId are required but not nillable. A null value is simply left out
	// of the output, and nothing in this class rejects it.
	@XmlElement(required = true)
	protected String caseSolutionId;
	@XmlElement(required = true)
	protected String caseRoleId;

	/**
	 * Gets the value of the changedMembershipList property.
	 *
	 * @return possible object is {@link MembershipList }
	 */
	public MembershipList getChangedMembershipList() {
		return changedMembershipList;
	}

	/**
	 * Sets the value of the changedMembershipList property.
	 *
	 * @param value
	 *            allowed object is {@link MembershipList }
	 */
	public void setChangedMembershipList(MembershipList value) {
		this.changedMembershipList = value;
	}

	/**
	 * Gets the value of the caseSolutionId property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getCaseSolutionId() {
		return caseSolutionId;
	}

	/**
	 * Sets the value of the caseSolutionId property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setCaseSolutionId(String value) {
		this.caseSolutionId = value;
	}

	/**
	 * Gets the value of the caseRoleId property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getCaseRoleId() {
		return caseRoleId;
	}

	/**
	 * Sets the value of the caseRoleId property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setCaseRoleId(String value) {
		this.caseRoleId = value;
	}

}
