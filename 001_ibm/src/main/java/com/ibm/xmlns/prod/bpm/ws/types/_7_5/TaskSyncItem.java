package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskSyncItem complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TaskSyncItem">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Action" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}TaskSyncAction"/>
 *         &lt;element name="Task" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1}Task" minOccurs="0"/>
 *         &lt;element name="TaskId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskSyncItem", propOrder = { "action", "task", "taskId" })
public class TaskSyncItem {

	// Action is required and stored as the enum. @XmlSchemaType marks its XML type as string.
	@XmlElement(name = "Action", required = true)
	@XmlSchemaType(name = "string")
	protected TaskSyncAction action;
	// Task is optional, so an item can carry only Action and TaskId. Check getTask() for null
	// before reading it. TaskId here and the Task's own Id are separate fields that this class
	// does not keep in step.
	@XmlElementRef(name = "Task", type = JAXBElement.class, required = false)
	protected JAXBElement<Task> task;
	// TaskId is a primitive long, so it is always marshalled and reads as 0 when unset.
	@XmlElement(name = "TaskId")
	protected long taskId;

	/**
	 * Gets the value of the action property.
	 *
	 * @return possible object is {@link TaskSyncAction }
	 */
	public TaskSyncAction getAction() {
		return action;
	}

	/**
	 * Sets the value of the action property.
	 *
	 * @param value
	 *            allowed object is {@link TaskSyncAction }
	 */
	public void setAction(TaskSyncAction value) {
		this.action = value;
	}

	/**
	 * Gets the value of the task property.
	 *
	 * @return possible object is {@link JAXBElement }{@code <}{@link Task }{@code >}
	 */
	public JAXBElement<Task> getTask() {
		return task;
	}

	/**
	 * Sets the value of the task property.
	 *
	 * @param value
	 *            allowed object is {@link JAXBElement }{@code <}{@link Task }{@code >}
	 */
	public void setTask(JAXBElement<Task> value) {
		this.task = value;
	}

	/**
	 * Gets the value of the taskId property.
	 *
	 */
	public long getTaskId() {
		return taskId;
	}

	/**
	 * Sets the value of the taskId property.
	 *
	 */
	public void setTaskId(long value) {
		this.taskId = value;
	}

}
