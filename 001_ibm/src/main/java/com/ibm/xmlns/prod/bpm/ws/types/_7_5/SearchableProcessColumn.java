/*
 * Lists the process fields a search may use. There is currently one, NAME, and it maps to and from
 * its XML string "Name".
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SearchableProcessColumn")
@XmlEnum
public enum SearchableProcessColumn {

    @XmlEnumValue("Name")
    NAME("Name");
    private final String value;

    SearchableProcessColumn(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches by exact, case-sensitive string. "Name" gives NAME, while "name" or null throws
     * IllegalArgumentException.
     */
    public static SearchableProcessColumn fromValue(String v) {
        for (SearchableProcessColumn c : SearchableProcessColumn.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
