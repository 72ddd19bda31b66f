/*
 * Selects which kind of object a search targets: tasks, process instances, processes or business
 * data. Each constant is bound to its XML string.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SearchableType")
@XmlEnum
public enum SearchableType {

    @XmlEnumValue("Task")
    TASK("Task"),
    @XmlEnumValue("ProcessInstance")
    PROCESS_INSTANCE("ProcessInstance"),
    @XmlEnumValue("Process")
    PROCESS("Process"),
    @XmlEnumValue("BusinessData")
    BUSINESS_DATA("BusinessData");
    private final String value;

    SearchableType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Only exact matches succeed, so "ProcessInstance" gives PROCESS_INSTANCE. Any other text,
     * including null, throws IllegalArgumentException.
     */
    public static SearchableType fromValue(String v) {
        for (SearchableType c : SearchableType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
