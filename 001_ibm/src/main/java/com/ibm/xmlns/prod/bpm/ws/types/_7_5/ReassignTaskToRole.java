package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="taskId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="roleId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "taskId", "roleId" })
@XmlRootElement(name = "ReassignTaskToRole", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ReassignTaskToRole {

	// Both ids are primitive longs, so each defaults to 0 and is always sent. Set both before
	// marshalling, or the request carries 0 for the one left unset.
	protected long taskId;
	protected long roleId;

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

	/**
	 * Gets the value of the roleId property.
	 * 
	 */
	public long getRoleId() {
		return roleId;
	}

	/**
	 * Sets the value of the roleId property.
	 * 
	 */
	public void setRoleId(long value) {
		this.roleId = value;
	}

}
