package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for ProcessInstance complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProcessInstance">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DueDate" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Status" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Tasks" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}ArrayOfTask" minOccurs="0"/>
 *         &lt;element name="Process" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}Process" minOccurs="0"/>
 *         &lt;element name="SharepointSiteUrl" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="BusinessData" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}BusinessData" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessInstance", propOrder = { "dueDate", "id", "name", "status", "tasks", "process", "sharepointSiteUrl",
		"businessData" })
public class ProcessInstance {

	// DueDate stays wrapped so that absence (a null field) can be told apart from a present value.
	// The XMLGregorianCalendar keeps whatever timezone the dateTime carried, or none.
	@XmlElementRef(name = "DueDate", type = JAXBElement.class, required = false)
	protected JAXBElement<XMLGregorianCalendar> dueDate;
	// Id is a primitive long, so it can never be null. A missing Id element unmarshals as 0, and a
	// new instance marshals Id as 0 until setId is called.
	@XmlElement(name = "Id")
	protected long id;
	@XmlElementRef(name = "Name", type = JAXBElement.class, required = false)
	protected JAXBElement<String> name;
	@XmlElementRef(name = "Status", type = JAXBElement.class, required = false)
	protected JAXBElement<String> status;
	// Tasks and Process hold other complex types of this package. The wrapper is null when the
	// element is absent, and getValue() gives the nested object.
	@XmlElementRef(name = "Tasks", type = JAXBElement.class, required = false)
	protected JAXBElement<ArrayOfTask> tasks;
	@XmlElementRef(name = "Process", type = JAXBElement.class, required = false)
	protected JAXBElement<Process> process;
	// SharepointSiteUrl is carried as a plain string; no URL parsing or checking happens here.
	@XmlElementRef(name = "SharepointSiteUrl", type = JAXBElement.class, required = false)
	protected JAXBElement<String> sharepointSiteUrl;
	@XmlElementRef(name = "BusinessData", type = JAXBElement.class, required = false)
	protected JAXBElement<BusinessData> businessData;

	/**
	 * Gets the value of the dueDate property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
	 * 
	 */
	public JAXBElement<XMLGregorianCalendar> getDueDate() {
		return dueDate;
	}

	/**
	 * Sets the value of the dueDate property.
	 * 
	 * @param value allowed object is {@link JAXBElement }{@code <}{@link XMLGregorianCalendar }{@code >}
	 * 
	 */
	public void setDueDate(JAXBElement<XMLGregorianCalendar> value) {
		this.dueDate = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 */
	public long getId() {
		// Returns 0 both for an instance whose Id really is 0 and for one whose Id element was
		// missing.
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
	 * Gets the value of the status property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setStatus(JAXBElement<String> value) {
		this.status = value;
	}

	/**
	 * Gets the value of the tasks property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link ArrayOfTask }{@code >}
	 * 
	 */
	public JAXBElement<ArrayOfTask> getTasks() {
		return tasks;
	}

	/**
	 * Sets the value of the tasks property.
	 * 
	 * @param value allowed object is {@link JAXBElement }{@code <}{@link ArrayOfTask }{@code >}
	 * 
	 */
	public void setTasks(JAXBElement<ArrayOfTask> value) {
		this.tasks = value;
	}

	/**
	 * Gets the value of the process property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link Process }{@code >}
	 * 
	 */
	public JAXBElement<Process> getProcess() {
		return process;
	}

	/**
	 * Sets the value of the process property.
	 * 
	 * @param value allowed object is {@link JAXBElement }{@code <}{@link Process }{@code >}
	 * 
	 */
	public void setProcess(JAXBElement<Process> value) {
		// Passing null drops the Process element from the output rather than writing an empty one.
		this.process = value;
	}

	/**
	 * Gets the value of the sharepointSiteUrl property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public JAXBElement<String> getSharepointSiteUrl() {
		return sharepointSiteUrl;
	}

	/**
	 * Sets the value of the sharepointSiteUrl property.
	 * 
	 * @param value allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
	 * 
	 */
	public void setSharepointSiteUrl(JAXBElement<String> value) {
		this.sharepointSiteUrl = value;
	}

	/**
	 * Gets the value of the businessData property.
	 * 
	 * @return possible object is {@link JAXBElement }{@code <}{@link BusinessData }{@code >}
	 * 
	 */
	public JAXBElement<BusinessData> getBusinessData() {
		return businessData;
	}

	/**
	 * Sets the value of the businessData property.
	 * 
	 * @param value allowed object is {@link JAXBElement }{@code <}{@link BusinessData }{@code >}
	 * 
	 */
	public void setBusinessData(JAXBElement<BusinessData> value) {
		this.businessData = value;
	}

}
