/*
 * Names the six process instance fields a search can select or sort on. Each field is tied to the
 * exact string used in XML.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SearchableProcessInstanceColumn")
@XmlEnum
public enum SearchableProcessInstanceColumn {

    @XmlEnumValue("Id")
    ID("Id"),
    @XmlEnumValue("Name")
    NAME("Name"),
    @XmlEnumValue("DueDate")
    DUE_DATE("DueDate"),
    @XmlEnumValue("Status")
    STATUS("Status"),
    @XmlEnumValue("Snapshot")
    SNAPSHOT("Snapshot"),
    @XmlEnumValue("ProcessApp")
    PROCESS_APP("ProcessApp");
    private final String value;

    SearchableProcessInstanceColumn(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose string equals v.
     * "DueDate" gives DUE_DATE, but "duedate", "Due_Date" or null ends in an
     * IllegalArgumentException carrying the input.
     */
    public static SearchableProcessInstanceColumn fromValue(String v) {
        for (SearchableProcessInstanceColumn c : SearchableProcessInstanceColumn.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
