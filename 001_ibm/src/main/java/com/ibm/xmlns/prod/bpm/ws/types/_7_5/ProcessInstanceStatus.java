package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ProcessInstanceStatus.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="ProcessInstanceStatus">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Active"/>
 *     &lt;enumeration value="Completed"/>
 *     &lt;enumeration value="Failed"/>
 *     &lt;enumeration value="Terminated"/>
 *     &lt;enumeration value="Did_not_Start"/>
 *     &lt;enumeration value="Suspended"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ProcessInstanceStatus")
@XmlEnum
public enum ProcessInstanceStatus {

	@XmlEnumValue("Active")
	ACTIVE("Active"),
	@XmlEnumValue("Completed")
	COMPLETED("Completed"),
	@XmlEnumValue("Failed")
	FAILED("Failed"),
	@XmlEnumValue("Terminated")
	TERMINATED("Terminated"),
	@XmlEnumValue("Did_not_Start")
	DID_NOT_START("Did_not_Start"),
	@XmlEnumValue("Suspended")
	SUSPENDED("Suspended");
	/**
	 * This is the XML form of each constant and differs from name(). For example, DID_NOT_START is
	 * written as Did_not_Start, so use value() for the wire string.
	 */
	private final String value;

	ProcessInstanceStatus(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Matches exactly and case-sensitively. An unknown string, or null, throws
	 * IllegalArgumentException carrying that string.
	 */
	public static ProcessInstanceStatus fromValue(String v) {
		for (ProcessInstanceStatus c : ProcessInstanceStatus.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
