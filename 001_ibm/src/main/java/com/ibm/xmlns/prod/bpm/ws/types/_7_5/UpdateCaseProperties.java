package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.math.BigInteger;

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
 *         &lt;element name="caseId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="activityId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="caseSequenceNumber" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="activitySequenceNumber" type="{http://www.w3.org/2001/XMLSchema}integer"/>
 *         &lt;element name="caseProperties" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfUpdatedVariable"/>
 *         &lt;element name="activityProperties" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfUpdatedVariable"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "",
		propOrder = { "caseId", "activityId", "caseSequenceNumber", "activitySequenceNumber", "caseProperties",
				"activityProperties" })
@XmlRootElement(name = "UpdateCaseProperties", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class UpdateCaseProperties {

	// Element names default to the field names, which match the lower-camel names in the schema.
	// Renaming a field changes the XML and must be mirrored in propOrder.
	@XmlElement(required = true)
	protected String caseId;
	@XmlElement(required = true)
	protected String activityId;
	// xs:integer has no size bound, hence BigInteger rather than int or long. A value such as 2^63
	// round-trips unchanged. Null is left out on marshal despite required=true.
	@XmlElement(required = true)
	protected BigInteger caseSequenceNumber;
	@XmlElement(required = true)
	protected BigInteger activitySequenceNumber;
	// caseProperties and activityProperties share the type ArrayOfUpdatedVariable but are distinct
	// elements. propOrder puts the case list before the activity list, as the schema sequence
	// does, and swapping them breaks that order.
	@XmlElement(required = true)
	protected ArrayOfUpdatedVariable caseProperties;
	@XmlElement(required = true)
	protected ArrayOfUpdatedVariable activityProperties;

	/**
	 * Gets the value of the caseId property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getCaseId() {
		return caseId;
	}

	/**
	 * Sets the value of the caseId property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setCaseId(String value) {
		this.caseId = value;
	}

	/**
	 * Gets the value of the activityId property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getActivityId() {
		return activityId;
	}

	/**
	 * Sets the value of the activityId property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setActivityId(String value) {
		this.activityId = value;
	}

	/**
	 * Gets the value of the caseSequenceNumber property.
	 *
	 * @return possible object is {@link BigInteger }
	 */
	public BigInteger getCaseSequenceNumber() {
		// BigInteger is immutable, so the returned reference cannot be used to change this
		// object's value.
		return caseSequenceNumber;
	}

	/**
	 * Sets the value of the caseSequenceNumber property.
	 *
	 * @param value
	 *            allowed object is {@link BigInteger }
	 */
	public void setCaseSequenceNumber(BigInteger value) {
		this.caseSequenceNumber = value;
	}

	/**
	 * Gets the value of the activitySequenceNumber property.
	 *
	 * @return possible object is {@link BigInteger }
	 */
	public BigInteger getActivitySequenceNumber() {
		return activitySequenceNumber;
	}

	/**
	 * Sets the value of the activitySequenceNumber property.
	 *
	 * @param value
	 *            allowed object is {@link BigInteger }
	 */
	public void setActivitySequenceNumber(BigInteger value) {
		this.activitySequenceNumber = value;
	}

	/**
	 * Gets the value of the caseProperties property.
	 *
	 * @return possible object is {@link ArrayOfUpdatedVariable }
	 */
	public ArrayOfUpdatedVariable getCaseProperties() {
		return caseProperties;
	}

	/**
	 * Sets the value of the caseProperties property.
	 *
	 * @param value
	 *            allowed object is {@link ArrayOfUpdatedVariable }
	 */
	public void setCaseProperties(ArrayOfUpdatedVariable value) {
		this.caseProperties = value;
	}

	/**
	 * Gets the value of the activityProperties property.
	 *
	 * @return possible object is {@link ArrayOfUpdatedVariable }
	 */
	public ArrayOfUpdatedVariable getActivityProperties() {
		return activityProperties;
	}

	/**
	 * Sets the value of the activityProperties property.
	 *
	 * @param value
	 *            allowed object is {@link ArrayOfUpdatedVariable }
	 */
	public void setActivityProperties(ArrayOfUpdatedVariable value) {
		this.activityProperties = value;
	}

}
