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
 *         &lt;element name="ReassignTaskToRoleResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "reassignTaskToRoleResult" })
@XmlRootElement(name = "ReassignTaskToRoleResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ReassignTaskToRoleResponse {

	// ReassignTaskToRoleResult is a primitive boolean. A missing element unmarshals as false, the
	// same as an explicit false result.
	@XmlElement(name = "ReassignTaskToRoleResult")
	protected boolean reassignTaskToRoleResult;

	/**
	 * Gets the value of the reassignTaskToRoleResult property.
	 * 
	 */
	public boolean isReassignTaskToRoleResult() {
		return reassignTaskToRoleResult;
	}

	/**
	 * Sets the value of the reassignTaskToRoleResult property.
	 * 
	 */
	public void setReassignTaskToRoleResult(boolean value) {
		this.reassignTaskToRoleResult = value;
	}

}
