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
 *         &lt;element name="ReassignTaskResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "reassignTaskResult" })
@XmlRootElement(name = "ReassignTaskResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class ReassignTaskResponse {

	// ReassignTaskResult is a primitive boolean. A missing element unmarshals as false, which
	// cannot be told apart from an explicit false result.
	@XmlElement(name = "ReassignTaskResult")
	protected boolean reassignTaskResult;

	/**
	 * Gets the value of the reassignTaskResult property.
	 * 
	 */
	public boolean isReassignTaskResult() {
		return reassignTaskResult;
	}

	/**
	 * Sets the value of the reassignTaskResult property.
	 * 
	 */
	public void setReassignTaskResult(boolean value) {
		this.reassignTaskResult = value;
	}

}
