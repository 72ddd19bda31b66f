package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskSyncAction.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <P>
 * 
 * <pre>
 * &lt;simpleType name="TaskSyncAction">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ADD"/>
 *     &lt;enumeration value="UPDATE"/>
 *     &lt;enumeration value="REMOVE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "TaskSyncAction")
@XmlEnum
public enum TaskSyncAction {

	ADD,

	UPDATE,

	REMOVE;

	public String value() {
		return name();
	}

	/**
	 * valueOf throws IllegalArgumentException for unknown or differently cased text, and
	 * NullPointerException for null.
	 */
	public static TaskSyncAction fromValue(String v) {
		return valueOf(v);
	}

}
