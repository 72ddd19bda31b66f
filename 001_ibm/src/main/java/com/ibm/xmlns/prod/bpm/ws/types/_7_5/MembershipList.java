package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for MembershipList complex type: the membership changes of one case role that
 * UpdateCaseGroupMembership sends.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MembershipList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="memberships" type="{http://www.ibm.com/2008/vgc/common/membership}Membership" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MembershipList", namespace = "http://www.ibm.com/2008/vgc/common/membership", propOrder = { "memberships" })
public class MembershipList {

	// The type lives in the membership namespace that UpdateCaseGroupMembership names; its child
	// elements stay unqualified. Each Membership in the list is written as one memberships
	// element, in list order.
	protected List<Membership> memberships;

	/**
	 * Gets the value of the memberships property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the memberships property.
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Membership }
	 */
	public List<Membership> getMemberships() {
		if (memberships == null) {
			memberships = new ArrayList<Membership>();
		}
		return this.memberships;
	}

}
