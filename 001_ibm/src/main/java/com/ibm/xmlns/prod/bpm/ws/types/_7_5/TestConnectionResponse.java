package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TestConnectionResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "testConnectionResult" })
@XmlRootElement(name = "TestConnectionResponse", namespace = "http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5.1")
public class TestConnectionResponse {

	// A primitive boolean defaults to false, so a response missing TestConnectionResult reads the
	// same as a failed test. The getter uses the "is" prefix, as JavaBeans does for boolean.
	@XmlElement(name = "TestConnectionResult")
	protected boolean testConnectionResult;

	/**
	 * Gets the value of the testConnectionResult property.
	 *
	 */
	public boolean isTestConnectionResult() {
		return testConnectionResult;
	}

	/**
	 * Sets the value of the testConnectionResult property.
	 *
	 */
	public void setTestConnectionResult(boolean value) {
		this.testConnectionResult = value;
	}

}
