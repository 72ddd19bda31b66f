package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ProjectAccessList complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProjectAccessList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="projectAccesses" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}ProjectAccess" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProjectAccessList", propOrder = { "projectAccesses" })
public class ProjectAccessList {

	// The element name defaults to the field name projectAccesses. Each ProjectAccess in the list
	// is written as one element, in list order.
	protected List<ProjectAccess> projectAccesses;

	/**
	 * Gets the value of the projectAccesses property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the projectAccesses property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getProjectAccesses().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ProjectAccess }
	 */
	public List<ProjectAccess> getProjectAccesses() {
		// Lazily created, so the getter never returns null. With no entries, nothing is written
		// for projectAccesses.
		if (projectAccesses == null) {
			projectAccesses = new ArrayList<ProjectAccess>();
		}
		return this.projectAccesses;
	}

}
