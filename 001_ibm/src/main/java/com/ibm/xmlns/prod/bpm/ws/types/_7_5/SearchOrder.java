package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SearchOrder.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="SearchOrder">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ASCENDING"/>
 *     &lt;enumeration value="DESCENDING"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SearchOrder")
@XmlEnum
public enum SearchOrder {

    ASCENDING,
    DESCENDING;

    /**
     * Constant names are the XML literals, so renaming one changes the wire format.
     */
    public String value() {
        return name();
    }

    /**
     * Unknown text throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static SearchOrder fromValue(String v) {
        return valueOf(v);
    }

}
