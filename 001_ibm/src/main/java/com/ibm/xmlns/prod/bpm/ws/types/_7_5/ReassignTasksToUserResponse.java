package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
 *         &lt;element name="ReassignTasksToUserResult" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "reassignTasksToUserResult" })
@XmlRootElement(name = "ReassignTasksToUserResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ReassignTasksToUserResponse {

	// ReassignTasksToUserResult is a primitive int. A missing element unmarshals as 0, the same as
	// a reply that carries 0.
	@XmlElement(name = "ReassignTasksToUserResult")
	protected int reassignTasksToUserResult;

	/**
	 * Gets the value of the reassignTasksToUserResult property.
	 * 
	 */
	public int getReassignTasksToUserResult() {
		return reassignTasksToUserResult;
	}

	/**
	 * Sets the value of the reassignTasksToUserResult property.
	 * 
	 */
	public void setReassignTasksToUserResult(int value) {
		this.reassignTasksToUserResult = value;
	}

}
