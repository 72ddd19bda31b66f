package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ProcessVars complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProcessVars">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="processVars" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}ProcessVariable" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessVars", propOrder = { "processVars" })
public class ProcessVars {

	// The element name defaults to the field name processVars. Each list item becomes one
	// processVars element, in list order.
	protected List<ProcessVariable> processVars;

	/**
	 * Gets the value of the processVars property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the processVars property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getProcessVars().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ProcessVariable }
	 */
	public List<ProcessVariable> getProcessVars() {
		// Created on first access, so callers can add items without a null check. An empty list
		// produces no processVars elements.
		if (processVars == null) {
			processVars = new ArrayList<ProcessVariable>();
		}
		return this.processVars;
	}

}
