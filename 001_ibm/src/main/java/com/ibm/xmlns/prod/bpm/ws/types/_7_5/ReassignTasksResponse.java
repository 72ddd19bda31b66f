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
 *         &lt;element name="ReassignTasksResult" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "reassignTasksResult" })
@XmlRootElement(name = "ReassignTasksResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ReassignTasksResponse {

	// ReassignTasksResult is a primitive int, so a missing element unmarshals as 0. That cannot be
	// told apart from a reply that carries 0.
	@XmlElement(name = "ReassignTasksResult")
	protected int reassignTasksResult;

	/**
	 * Gets the value of the reassignTasksResult property.
	 * 
	 */
	public int getReassignTasksResult() {
		return reassignTasksResult;
	}

	/**
	 * Sets the value of the reassignTasksResult property.
	 * 
	 */
	public void setReassignTasksResult(int value) {
		this.reassignTasksResult = value;
	}

}
