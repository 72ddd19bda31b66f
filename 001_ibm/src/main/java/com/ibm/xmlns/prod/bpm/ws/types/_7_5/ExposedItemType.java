package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * IBM BPM item types.
 * 
 * <p>Java class for ExposedItemType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ExposedItemType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Service"/>
 *     &lt;enumeration value="Process"/>
 *     &lt;enumeration value="Scoreboard"/>
 *     &lt;enumeration value="Report"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ExposedItemType")
@XmlEnum
public enum ExposedItemType {

    /**
     * XmlEnumValue maps the mixed-case schema values onto upper-case constants. The XML text and
     * name() therefore differ.
     */
    @XmlEnumValue("Service")
    SERVICE("Service"),
    @XmlEnumValue("Process")
    PROCESS("Process"),
    @XmlEnumValue("Scoreboard")
    SCOREBOARD("Scoreboard"),
    @XmlEnumValue("Report")
    REPORT("Report");
    private final String value;

    ExposedItemType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * This is an exact, case-sensitive match on the schema text. Unknown text or null throws
     * IllegalArgumentException carrying the given value.
     */
    public static ExposedItemType fromValue(String v) {
        for (ExposedItemType c: ExposedItemType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
