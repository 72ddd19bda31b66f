package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for Task complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Task">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ActivityName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AssignedToRole" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AssignedToUser" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AttachedInfoPathForm" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}InfoPathFormAttachment" minOccurs="0"/>
 *         &lt;element name="BusinessData" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}BusinessData" minOccurs="0"/>
 *         &lt;element name="ClosedBy" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ClosedDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="DueDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="Narrative" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Participant" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ParticipantDisplayName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Priority" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="PriorityRanking" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="ProcessInstance" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ProcessInstance" minOccurs="0"/>
 *         &lt;element name="ReadDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="ReceivedDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="SentDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="ServerAddress" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Service" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}Service" minOccurs="0"/>
 *         &lt;element name="Status" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Subject" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ActionPermissions" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfActionPermission" minOccurs="0"/>
 *         &lt;element name="SharepointDiscussionUrl" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AttachedExternalActivity" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ExternalActivityAttachment" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Task", propOrder = { "activityName", "assignedToRole", "assignedToUser", "attachedInfoPathForm",
		"businessData", "closedBy", "closedDate", "dueDate", "id", "narrative", "participant", "participantDisplayName",
		"priority", "priorityRanking", "processInstance", "readDate", "receivedDate", "sentDate", "serverAddress",
		"service", "status", "subject", "actionPermissions", "sharepointDiscussionUrl", "attachedExternalActivity" })
public class Task {

	// Each optional element is held as a JAXBElement rather than a bare value, so "absent" and
	// "sent as nil" stay distinct. A null field means the element was absent. A JAXBElement whose
	// isNil() is true stands for a nil element. Otherwise getValue() carries the content. The name
	// in each @XmlElementRef must match an element declaration known to the JAXB context.
	@XmlElementRef(name = "ActivityName", type = JAXBElement.class, required = false)
	protected JAXBElement<String> activityName;
	// With field access, JAXB reads and writes these fields directly and never calls the accessors
	// below. Any logic added to a getter or setter is therefore bypassed during marshalling and
	// unmarshalling.
	@XmlElementRef(name = "AssignedToRole", type = JAXBElement.class, required = false)
	protected JAXBElement<String> assignedToRole;
	@XmlElementRef(name = "AssignedToUser", type = JAXBElement.class, required = false)
	protected JAXBElement<String> assignedToUser;
	// Nested complex types are stored by reference. An object passed to a setter stays shared with
	// the caller, so later changes to it show up in this Task.
	@XmlElementRef(name = "AttachedInfoPathForm", type = JAXBElement.class, required = false)
	protected JAXBElement<InfoPathFormAttachment> attachedInfoPathForm;
	@XmlElementRef(name = "BusinessData", type = JAXBElement.class, required = false)
	protected JAXBElement<BusinessData> businessData;
	@XmlElementRef(name = "ClosedBy", type = JAXBElement.class, required = false)
	protected JAXBElement<String> closedBy;
	// XMLGregorianCalendar is mutable. Changing the calendar inside the JAXBElement returned by a
	// getter changes this Task as well.
	@XmlElementRef(name = "ClosedDate", type = JAXBElement.class, required = false)
	protected JAXBElement<XMLGregorianCalendar> closedDate;
	@XmlElementRef(name = "DueDate", type = JAXBElement.class, required = false)
	protected JAXBElement<XMLGregorianCalendar> dueDate;
	// Id is the only element of Task without minOccurs="0", so it is a primitive long and is
	// always marshalled. A document lacking Id unmarshals to 0, which cannot be told apart from a
	// real Id of 0.
	@XmlElement(name = "Id")
	protected long id;
	@XmlElementRef(name = "Narrative", type = JAXBElement.class, required = false)
	protected JAXBElement<String> narrative;
	@XmlElementRef(name = "Participant", type = JAXBElement.class, required = false)
	protected JAXBElement<String> participant;
	@XmlElementRef(name = "ParticipantDisplayName", type = JAXBElement.class, required = false)
	protected JAXBElement<String> participantDisplayName;
	// Priority is free text, separate from PriorityRanking. Nothing in this class keeps the two
	// consistent.
	@XmlElementRef(name = "Priority", type = JAXBElement.class, required = false)
	protected JAXBElement<String> priority;
	// PriorityRanking is a boxed Integer inside a JAXBElement, unlike Id. Absence stays null here,
	// and a nil element has a null getValue(), so unboxing it without a check throws
	// NullPointerException.
	@XmlElementRef(name = "PriorityRanking", type = JAXBElement.class, required = false)
	protected JAXBElement<Integer> priorityRanking;
	// ProcessInstance and Service are whole nested objects. The setters store the given instances
	// as they are, and the getters hand back that same reference.
	@XmlElementRef(name = "ProcessInstance", type = JAXBElement.class, required = false)
	protected JAXBElement<ProcessInstance> processInstance;
	@XmlElementRef(name = "ReadDate", type = JAXBElement.class, required = false)
	protected JAXBElement<XMLGregorianCalendar> readDate;
	@XmlElementRef(name = "ReceivedDate", type = JAXBElement.class, required = false)
	protected JAXBElement<XMLGregorianCalendar> receivedDate;
	@XmlElementRef(name = "SentDate", type = JAXBElement.class, required = false)
	protected JAXBElement<XMLGregorianCalendar> sentDate;
	@XmlElementRef(name = "ServerAddress", type = JAXBElement.class, required = false)
	protected JAXBElement<String> serverAddress;
	@XmlElementRef(name = "Service", type = JAXBElement.class, required = false)
	protected JAXBElement<Service> service;
	// Status is typed as a plain String, not TaskStatus, so any text round-trips unchanged.
	// Converting it with TaskStatus.fromValue throws IllegalArgumentException for any value
	// outside that enum.
	@XmlElementRef(name = "Status", type = JAXBElement.class, required = false)
	protected JAXBElement<String> status;
	@XmlElementRef(name = "Subject", type = JAXBElement.class, required = false)
	protected JAXBElement<String> subject;
	@XmlElementRef(name = "ActionPermissions", type = JAXBElement.class, required = false)
	protected JAXBElement<ArrayOfActionPermission> actionPermissions;
	@XmlElementRef(name = "SharepointDiscussionUrl", type = JAXBElement.class, required = false)
	protected JAXBElement<String> sharepointDiscussionUrl;
	// Marshalled element order follows propOrder, not field declaration order. The two happen to
	// match here and must keep matching the schema sequence. Renaming a field without updating
	// propOrder makes JAXBContext creation fail.
	@XmlElementRef(name = "AttachedExternalActivity", type = JAXBElement.class, required = false)
	protected JAXBElement<ExternalActivityAttachment> attachedExternalActivity;

	/**
	 * Gets the value of the activityName property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public JAXBElement<String> getActivityName() {
		// Returns null when ActivityName was absent. The text itself is getValue(), which is null
		// when the element was sent as nil.
		return activityName;
	}

	/**
	 * Sets the value of the activityName property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public void setActivityName(JAXBElement<String> value) {
		// Passing null drops ActivityName from the marshalled output entirely. To send the
		// element, pass a JAXBElement carrying its qualified name.
		this.activityName = value;
	}

	/**
	 * Gets the value of the assignedToRole property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public JAXBElement<String> getAssignedToRole() {
		return assignedToRole;
	}

	/**
	 * Sets the value of the assignedToRole property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public void setAssignedToRole(JAXBElement<String> value) {
		this.assignedToRole = value;
	}

	/**
	 * Gets the value of the assignedToUser property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public JAXBElement<String> getAssignedToUser() {
		return assignedToUser;
	}

	/**
	 * Sets the value of the assignedToUser property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public void setAssignedToUser(JAXBElement<String> value) {
		this.assignedToUser = value;
	}

	/**
	 * Gets the value of the attachedInfoPathForm property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link InfoPathFormAttachment }{@code >}
	 */
	public JAXBElement<InfoPathFormAttachment> getAttachedInfoPathForm() {
		return attachedInfoPathForm;
	}

	/**
	 * Sets the value of the attachedInfoPathForm property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link InfoPathFormAttachment }{@code >}
	 */
	public void setAttachedInfoPathForm(JAXBElement<InfoPathFormAttachment> value) {
		this.attachedInfoPathForm = value;
	}

	/**
	 * Gets the value of the businessData property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link BusinessData }{@code >}
	 */
	public JAXBElement<BusinessData> getBusinessData() {
		return businessData;
	}

	/**
	 * Sets the value of the businessData property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link BusinessData }{@code >}
	 */
	public void setBusinessData(JAXBElement<BusinessData> value) {
		this.businessData = value;
	}

	/**
	 * Gets the value of the closedBy property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public JAXBElement<String> getClosedBy() {
		return closedBy;
	}

	/**
	 * Sets the value of the closedBy property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public void setClosedBy(JAXBElement<String> value) {
		this.closedBy = value;
	}

	/**
	 * Gets the value of the closedDate property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
	 */
	public JAXBElement<XMLGregorianCalendar> getClosedDate() {
		return closedDate;
	}

	/**
	 * Sets the value of the closedDate property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
	 */
	public void setClosedDate(JAXBElement<XMLGregorianCalendar> value) {
		this.closedDate = value;
	}

	/**
	 * Gets the value of the dueDate property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
	 */
	public JAXBElement<XMLGregorianCalendar> getDueDate() {
		return dueDate;
	}

	/**
	 * Sets the value of the dueDate property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
	 */
	public void setDueDate(JAXBElement<XMLGregorianCalendar> value) {
		this.dueDate = value;
	}

	/**
	 * Gets the value of the id property.
	 *
	 */
	public long getId() {
		// Returns 0 both for a Task whose Id was never set and for one whose Id really is 0.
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
	 * Gets the value of the narrative property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public JAXBElement<String> getNarrative() {
		return narrative;
	}

	/**
	 * Sets the value of the narrative property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public void setNarrative(JAXBElement<String> value) {
		this.narrative = value;
	}

	/**
	 * Gets the value of the participant property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public JAXBElement<String> getParticipant() {
		return participant;
	}

	/**
	 * Sets the value of the participant property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public void setParticipant(JAXBElement<String> value) {
		this.participant = value;
	}

	/**
	 * Gets the value of the participantDisplayName property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public JAXBElement<String> getParticipantDisplayName() {
		return participantDisplayName;
	}

	/**
	 * Sets the value of the participantDisplayName property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public void setParticipantDisplayName(JAXBElement<String> value) {
		this.participantDisplayName = value;
	}

	/**
	 * Gets the value of the priority property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public JAXBElement<String> getPriority() {
		return priority;
	}

	/**
	 * Sets the value of the priority property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public void setPriority(JAXBElement<String> value) {
		this.priority = value;
	}

	/**
	 * Gets the value of the priorityRanking property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link Integer }{@code >}
	 */
	public JAXBElement<Integer> getPriorityRanking() {
		return priorityRanking;
	}

	/**
	 * Sets the value of the priorityRanking property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link Integer }{@code >}
	 */
	public void setPriorityRanking(JAXBElement<Integer> value) {
		this.priorityRanking = value;
	}

	/**
	 * Gets the value of the processInstance property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link ProcessInstance }{@code >}
	 */
	public JAXBElement<ProcessInstance> getProcessInstance() {
		return processInstance;
	}

	/**
	 * Sets the value of the processInstance property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link ProcessInstance }{@code >}
	 */
	public void setProcessInstance(JAXBElement<ProcessInstance> value) {
		this.processInstance = value;
	}

	/**
	 * Gets the value of the readDate property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
	 */
	public JAXBElement<XMLGregorianCalendar> getReadDate() {
		return readDate;
	}

	/**
	 * Sets the value of the readDate property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
	 */
	public void setReadDate(JAXBElement<XMLGregorianCalendar> value) {
		this.readDate = value;
	}

	/**
	 * Gets the value of the receivedDate property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
	 */
	public JAXBElement<XMLGregorianCalendar> getReceivedDate() {
		return receivedDate;
	}

	/**
	 * Sets the value of the receivedDate property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
	 */
	public void setReceivedDate(JAXBElement<XMLGregorianCalendar> value) {
		this.receivedDate = value;
	}

	/**
	 * Gets the value of the sentDate property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
	 */
	public JAXBElement<XMLGregorianCalendar> getSentDate() {
		return sentDate;
	}

	/**
	 * Sets the value of the sentDate property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
	 */
	public void setSentDate(JAXBElement<XMLGregorianCalendar> value) {
		this.sentDate = value;
	}

	/**
	 * Gets the value of the serverAddress property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public JAXBElement<String> getServerAddress() {
		return serverAddress;
	}

	/**
	 * Sets the value of the serverAddress property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public void setServerAddress(JAXBElement<String> value) {
		this.serverAddress = value;
	}

	/**
	 * Gets the value of the service property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link Service }{@code >}
	 */
	public JAXBElement<Service> getService() {
		return service;
	}

	/**
	 * Sets the value of the service property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link Service }{@code >}
	 */
	public void setService(JAXBElement<Service> value) {
		this.service = value;
	}

	/**
	 * Gets the value of the status property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public JAXBElement<String> getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public void setStatus(JAXBElement<String> value) {
		this.status = value;
	}

	/**
	 * Gets the value of the subject property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public JAXBElement<String> getSubject() {
		return subject;
	}

	/**
	 * Sets the value of the subject property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public void setSubject(JAXBElement<String> value) {
		this.subject = value;
	}

	/**
	 * Gets the value of the actionPermissions property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link ArrayOfActionPermission }{@code >}
	 */
	public JAXBElement<ArrayOfActionPermission> getActionPermissions() {
		return actionPermissions;
	}

	/**
	 * Sets the value of the actionPermissions property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link ArrayOfActionPermission }{@code >}
	 */
	public void setActionPermissions(JAXBElement<ArrayOfActionPermission> value) {
		this.actionPermissions = value;
	}

	/**
	 * Gets the value of the sharepointDiscussionUrl property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public JAXBElement<String> getSharepointDiscussionUrl() {
		return sharepointDiscussionUrl;
	}

	/**
	 * Sets the value of the sharepointDiscussionUrl property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public void setSharepointDiscussionUrl(JAXBElement<String> value) {
		this.sharepointDiscussionUrl = value;
	}

	/**
	 * Gets the value of the attachedExternalActivity property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link ExternalActivityAttachment }{@code >}
	 */
	public JAXBElement<ExternalActivityAttachment> getAttachedExternalActivity() {
		return attachedExternalActivity;
	}

	/**
	 * Sets the value of the attachedExternalActivity property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link ExternalActivityAttachment }{@code >}
	 */
	public void setAttachedExternalActivity(JAXBElement<ExternalActivityAttachment> value) {
		this.attachedExternalActivity = value;
	}

}
