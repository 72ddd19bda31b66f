package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for TaskListSyncInput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TaskListSyncInput">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="LastSyncDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="SavedSearchId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="TaskIdSet" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="TasksFromTaskIdSetOnly" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskListSyncInput", propOrder = { "lastSyncDate", "savedSearchId", "taskIdSet",
		"tasksFromTaskIdSetOnly" })
public class TaskListSyncInput {

	// Leaving this null omits LastSyncDate from the request entirely. A JAXBElement can still
	// carry a nil date, which is a different state from absence.
	@XmlElementRef(name = "LastSyncDate", type = JAXBElement.class, required = false)
	protected JAXBElement<XMLGregorianCalendar> lastSyncDate;
	// SavedSearchId is required and held as a primitive long, so an input that was never set still
	// sends 0.
	@XmlElement(name = "SavedSearchId")
	protected long savedSearchId;
	// TaskIdSet is a single string element, not a list. This class does not parse or check
	// whatever it holds.
	@XmlElementRef(name = "TaskIdSet", type = JAXBElement.class, required = false)
	protected JAXBElement<String> taskIdSet;
	// A null field means the flag is not sent, which differs from an explicit false. Unboxing
	// getValue() of a nil element throws NullPointerException.
	@XmlElementRef(name = "TasksFromTaskIdSetOnly", type = JAXBElement.class, required = false)
	protected JAXBElement<Boolean> tasksFromTaskIdSetOnly;

	/**
	 * Gets the value of the lastSyncDate property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
	 */
	public JAXBElement<XMLGregorianCalendar> getLastSyncDate() {
		return lastSyncDate;
	}

	/**
	 * Sets the value of the lastSyncDate property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
	 */
	public void setLastSyncDate(JAXBElement<XMLGregorianCalendar> value) {
		this.lastSyncDate = value;
	}

	/**
	 * Gets the value of the savedSearchId property.
	 *
	 */
	public long getSavedSearchId() {
		return savedSearchId;
	}

	/**
	 * Sets the value of the savedSearchId property.
	 *
	 */
	public void setSavedSearchId(long value) {
		this.savedSearchId = value;
	}

	/**
	 * Gets the value of the taskIdSet property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public JAXBElement<String> getTaskIdSet() {
		return taskIdSet;
	}

	/**
	 * Sets the value of the taskIdSet property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 */
	public void setTaskIdSet(JAXBElement<String> value) {
		this.taskIdSet = value;
	}

	/**
	 * Gets the value of the tasksFromTaskIdSetOnly property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link Boolean }{@code >}
	 */
	public JAXBElement<Boolean> getTasksFromTaskIdSetOnly() {
		return tasksFromTaskIdSetOnly;
	}

	/**
	 * Sets the value of the tasksFromTaskIdSetOnly property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link Boolean }{@code >}
	 */
	public void setTasksFromTaskIdSetOnly(JAXBElement<Boolean> value) {
		this.tasksFromTaskIdSetOnly = value;
	}

}
