/*
 * Names the fourteen task fields a search can select or sort on. Each constant keeps the exact
 * string used on the wire; value() returns that string and fromValue maps it back.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SearchableTaskColumn")
@XmlEnum
public enum SearchableTaskColumn {

    @XmlEnumValue("Id")
    ID("Id"),
    @XmlEnumValue("Activity")
    ACTIVITY("Activity"),
    @XmlEnumValue("AssignedToUser")
    ASSIGNED_TO_USER("AssignedToUser"),
    @XmlEnumValue("AssignedToRole")
    ASSIGNED_TO_ROLE("AssignedToRole"),
    @XmlEnumValue("Status")
    STATUS("Status"),
    @XmlEnumValue("DueDate")
    DUE_DATE("DueDate"),
    @XmlEnumValue("Priority")
    PRIORITY("Priority"),
    @XmlEnumValue("Subject")
    SUBJECT("Subject"),
    @XmlEnumValue("ReceivedDate")
    RECEIVED_DATE("ReceivedDate"),
    @XmlEnumValue("ClosedDate")
    CLOSED_DATE("ClosedDate"),
    @XmlEnumValue("SentDate")
    SENT_DATE("SentDate"),
    @XmlEnumValue("ReadDate")
    READ_DATE("ReadDate"),
    @XmlEnumValue("ReceivedFrom")
    RECEIVED_FROM("ReceivedFrom"),
    @XmlEnumValue("ClosedBy")
    CLOSED_BY("ClosedBy");
    /**
     * Set once in the constructor and used by both value() and fromValue, so renaming a constant
     * leaves its XML string unchanged.
     */
    private final String value;

    SearchableTaskColumn(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * A linear, case-sensitive scan over all constants. "ReceivedFrom" gives RECEIVED_FROM, while
     * "RECEIVED_FROM" or null throws IllegalArgumentException.
     */
    public static SearchableTaskColumn fromValue(String v) {
        for (SearchableTaskColumn c : SearchableTaskColumn.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
