package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TaskStatus.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <P>
 * 
 * <pre>
 * &lt;simpleType name="TaskStatus">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="New_or_Received"/>
 *     &lt;enumeration value="New"/>
 *     &lt;enumeration value="Received"/>
 *     &lt;enumeration value="Replied"/>
 *     &lt;enumeration value="Forwarded"/>
 *     &lt;enumeration value="Sent"/>
 *     &lt;enumeration value="Actioned"/>
 *     &lt;enumeration value="Closed"/>
 *     &lt;enumeration value="Special"/>
 *     &lt;enumeration value="Deleted"/>
 *     &lt;enumeration value="Alert"/>
 *     &lt;enumeration value="Help_Request"/>
 *     &lt;enumeration value="Comment"/>
 *     &lt;enumeration value="Answered_Help_Request"/>
 *     &lt;enumeration value="Ignored_Help_Request"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "TaskStatus")
@XmlEnum
public enum TaskStatus {

	@XmlEnumValue("New_or_Received")
	NEW_OR_RECEIVED("New_or_Received"), @XmlEnumValue("New")
	NEW("New"), @XmlEnumValue("Received")
	RECEIVED("Received"), @XmlEnumValue("Replied")
	REPLIED("Replied"), @XmlEnumValue("Forwarded")
	FORWARDED("Forwarded"), @XmlEnumValue("Sent")
	SENT("Sent"), @XmlEnumValue("Actioned")
	ACTIONED("Actioned"), @XmlEnumValue("Closed")
	CLOSED("Closed"), @XmlEnumValue("Special")
	SPECIAL("Special"), @XmlEnumValue("Deleted")
	DELETED("Deleted"), @XmlEnumValue("Alert")
	ALERT("Alert"), @XmlEnumValue("Help_Request")
	HELP_REQUEST("Help_Request"), @XmlEnumValue("Comment")
	COMMENT("Comment"), @XmlEnumValue("Answered_Help_Request")
	ANSWERED_HELP_REQUEST("Answered_Help_Request"), @XmlEnumValue("Ignored_Help_Request")
	IGNORED_HELP_REQUEST("Ignored_Help_Request");
	private final String value;

	TaskStatus(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Matching is exact and case-sensitive: "New" gives NEW, while "new" fails. Null matches
	 * nothing, so it also ends in IllegalArgumentException, with a null message. The scan is
	 * linear over the constants.
	 */
	public static TaskStatus fromValue(String v) {
		for (TaskStatus c: TaskStatus.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
