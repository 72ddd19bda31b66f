package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for TaskListSyncOutput complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TaskListSyncOutput">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="SavedSearchId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="SyncDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="TaskSyncItems" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}ArrayOfTaskSyncItem"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskListSyncOutput", propOrder = { "savedSearchId", "syncDate", "taskSyncItems" })
public class TaskListSyncOutput {

	// SavedSearchId is a primitive long, so a response lacking it reads as 0.
	@XmlElement(name = "SavedSearchId")
	protected long savedSearchId;
	// SyncDate is required and stored as a plain reference, unlike the JAXBElement fields of the
	// input. Without schema validation on the unmarshaller, a missing SyncDate comes back as null
	// rather than failing. @XmlSchemaType fixes the XML type to xs:dateTime instead of letting
	// JAXB infer it from whichever calendar fields are set.
	@XmlElement(name = "SyncDate", required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar syncDate;
	// Required, but still null after unmarshalling if the element is missing and no schema
	// validation is enabled. Callers must check before use.
	@XmlElement(name = "TaskSyncItems", required = true)
	protected ArrayOfTaskSyncItem taskSyncItems;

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
	 * Gets the value of the syncDate property.
	 *
	 * @return possible object is {@link XMLGregorianCalendar }
	 */
	public XMLGregorianCalendar getSyncDate() {
		return syncDate;
	}

	/**
	 * Sets the value of the syncDate property.
	 *
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 */
	public void setSyncDate(XMLGregorianCalendar value) {
		this.syncDate = value;
	}

	/**
	 * Gets the value of the taskSyncItems property.
	 *
	 * @return possible object is {@link ArrayOfTaskSyncItem }
	 */
	public ArrayOfTaskSyncItem getTaskSyncItems() {
		return taskSyncItems;
	}

	/**
	 * Sets the value of the taskSyncItems property.
	 *
	 * @param value
	 *            allowed object is {@link ArrayOfTaskSyncItem }
	 */
	public void setTaskSyncItems(ArrayOfTaskSyncItem value) {
		this.taskSyncItems = value;
	}

}
