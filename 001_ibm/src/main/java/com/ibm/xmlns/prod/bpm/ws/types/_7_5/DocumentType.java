package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * IBM BPM Document Types
 * 
 * <p>Java class for DocumentType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="DocumentType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="FILE"/>
 *     &lt;enumeration value="URL"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DocumentType")
@XmlEnum
public enum DocumentType {

    FILE,
    URL;

    /**
     * The constant names equal the schema values, so name() is the XML text.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf is exact and case-sensitive. Other text throws IllegalArgumentException, and null
     * throws NullPointerException.
     */
    public static DocumentType fromValue(String v) {
        return valueOf(v);
    }

}
