package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ProcessVariable complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProcessVariable">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="varName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="varType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="varProperties" type="{http://www.ibm.com/xmlns/prod/bpm/ws/types/7.5}VariableProperty" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessVariable", propOrder = { "varName", "varType", "varProperties" })
public class ProcessVariable {

	// Element names default to the field names varName, varType and varProperties. Renaming a
	// field changes the XML and must be mirrored in propOrder.
	protected String varName;
	protected String varType;
	// Holds zero or more VariableProperty entries. There is no setter, so callers change the
	// content through the live list from getVarProperties.
	protected List<VariableProperty> varProperties;

	/**
	 * Gets the value of the varName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVarName() {
		return varName;
	}

	/**
	 * Sets the value of the varName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setVarName(String value) {
		this.varName = value;
	}

	/**
	 * Gets the value of the varType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVarType() {
		return varType;
	}

	/**
	 * Sets the value of the varType property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setVarType(String value) {
		this.varType = value;
	}

	/**
	 * Gets the value of the varProperties property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the varProperties property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getVarProperties().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link VariableProperty }
	 */
	public List<VariableProperty> getVarProperties() {
		// Lazy creation means the getter never returns null and hands back the same list object on
		// every later call.
		if (varProperties == null) {
			varProperties = new ArrayList<VariableProperty>();
		}
		return this.varProperties;
	}

}
