package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Process complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Process">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Reference" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="CaseId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ActivityId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="SolutionPrefix" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="StartingDocumentId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="StartingDocumentServerName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ProcessAppId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SnapshotId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="BranchId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="SystemId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Process", propOrder = { "reference", "caseId", "activityId", "solutionPrefix", "startingDocumentId", "startingDocumentServerName", "processAppId",
		"snapshotId", "branchId", "name", "systemId" })
public class Process {

	// Access type FIELD makes JAXB read and write these fields directly, bypassing the getters and
	// setters. propOrder must name every field in schema sequence order. Renaming a field without
	// updating propOrder makes JAXB context creation fail.
	@XmlElement(name = "Reference", required = true)
	protected String reference;
	// The six String elements up to StartingDocumentServerName are required by the schema, but
	// nothing here enforces that. The setters accept null and store it as given.
	@XmlElement(name = "CaseId", required = true)
	protected String caseId;
	@XmlElement(name = "ActivityId", required = true)
	protected String activityId;
	@XmlElement(name = "SolutionPrefix", required = true)
	protected String solutionPrefix;
	@XmlElement(name = "StartingDocumentId", required = true)
	protected String startingDocumentId;
	@XmlElement(name = "StartingDocumentServerName", required = true)
	protected String startingDocumentServerName;
	// The optional elements are wrapped in JAXBElement. A null field means the element is left
	// out, while a non-null wrapper carries the element name with its value and can also be marked
	// nil.
	@XmlElementRef(name = "ProcessAppId", type = JAXBElement.class, required = false)
	protected JAXBElement<String> processAppId;
	@XmlElementRef(name = "SnapshotId", type = JAXBElement.class, required = false)
	protected JAXBElement<String> snapshotId;
	@XmlElementRef(name = "BranchId", type = JAXBElement.class, required = false)
	protected JAXBElement<String> branchId;
	@XmlElementRef(name = "Name", type = JAXBElement.class, required = false)
	protected JAXBElement<String> name;
	@XmlElementRef(name = "SystemId", type = JAXBElement.class, required = false)
	protected JAXBElement<String> systemId;

	/**
	 * Gets the value of the reference property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getReference() {
		// Returns null if the Reference element was missing from parsed XML. JAXB does not enforce
		// required on input unless a schema is set for validation.
		return reference;
	}

	/**
	 * Sets the value of the reference property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setReference(String value) {
		// Stores the value as given. No trimming, length or null check is applied, so an empty
		// string is sent as an empty Reference element.
		this.reference = value;
	}

	/**
	 * Gets the value of the caseId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCaseId() {
		return caseId;
	}

	/**
	 * Sets the value of the caseId property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setCaseId(String value) {
		this.caseId = value;
	}

	/**
	 * Gets the value of the activityId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getActivityId() {
		return activityId;
	}

	/**
	 * Sets the value of the activityId property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setActivityId(String value) {
		this.activityId = value;
	}

	/**
	 * Gets the value of the solutionPrefix property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSolutionPrefix() {
		return solutionPrefix;
	}

	/**
	 * Sets the value of the solutionPrefix property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setSolutionPrefix(String value) {
		this.solutionPrefix = value;
	}

	/**
	 * Gets the value of the startingDocumentId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getStartingDocumentId() {
		return startingDocumentId;
	}

	/**
	 * Sets the value of the startingDocumentId property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setStartingDocumentId(String value) {
		this.startingDocumentId = value;
	}

	/**
	 * Gets the value of the startingDocumentServerName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getStartingDocumentServerName() {
		return startingDocumentServerName;
	}

	/**
	 * Sets the value of the startingDocumentServerName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setStartingDocumentServerName(String value) {
		this.startingDocumentServerName = value;
	}

	/**
	 * Gets the value of the processAppId property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getProcessAppId() {
		// Returns null when ProcessAppId was absent. Read the string through getValue(), which can
		// itself be null when the element was nil.
		return processAppId;
	}

	/**
	 * Sets the value of the processAppId property.
	 * 
	 * @param value allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setProcessAppId(JAXBElement<String> value) {
		// Passing null removes ProcessAppId from the marshalled output. To send it, pass a
		// JAXBElement created for this element name.
		this.processAppId = value;
	}

	/**
	 * Gets the value of the snapshotId property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getSnapshotId() {
		return snapshotId;
	}

	/**
	 * Sets the value of the snapshotId property.
	 * 
	 * @param value allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setSnapshotId(JAXBElement<String> value) {
		this.snapshotId = value;
	}

	/**
	 * Gets the value of the branchId property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getBranchId() {
		return branchId;
	}

	/**
	 * Sets the value of the branchId property.
	 * 
	 * @param value allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setBranchId(JAXBElement<String> value) {
		this.branchId = value;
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
	 * @param value allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setName(JAXBElement<String> value) {
		this.name = value;
	}

	/**
	 * Gets the value of the systemId property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getSystemId() {
		return systemId;
	}

	/**
	 * Sets the value of the systemId property.
	 * 
	 * @param value allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setSystemId(JAXBElement<String> value) {
		this.systemId = value;
	}

}
