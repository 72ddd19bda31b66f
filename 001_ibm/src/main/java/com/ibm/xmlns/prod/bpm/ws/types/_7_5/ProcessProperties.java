package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ProcessProperties complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProcessProperties">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="processProperties" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}ProcessProperty" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessProperties", propOrder = { "processProperties" })
public class ProcessProperties {

	// With no @XmlElement, the element name defaults to the field name processProperties, as the
	// schema expects. Renaming the field renames the XML element.
	protected List<ProcessProperty> processProperties;

	/**
	 * Gets the value of the processProperties property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the processProperties property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getProcessProperties().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ProcessProperty }
	 */
	public List<ProcessProperty> getProcessProperties() {
		// Created on first access, so the getter never returns null. An empty list and an
		// untouched null field both marshal as no processProperties elements.
		if (processProperties == null) {
			processProperties = new ArrayList<ProcessProperty>();
		}
		return this.processProperties;
	}

}
