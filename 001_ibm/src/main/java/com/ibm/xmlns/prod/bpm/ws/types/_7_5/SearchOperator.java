package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SearchOperator.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="SearchOperator">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="EQUALS"/>
 *     &lt;enumeration value="NOT_EQUALS"/>
 *     &lt;enumeration value="CONTAINS"/>
 *     &lt;enumeration value="STARTS_WITH"/>
 *     &lt;enumeration value="LESS_THAN"/>
 *     &lt;enumeration value="GREATER_THAN"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "SearchOperator")
@XmlEnum
public enum SearchOperator {

    EQUALS,
    NOT_EQUALS,
    CONTAINS,
    STARTS_WITH,
    LESS_THAN,
    GREATER_THAN;

    /**
     * The XML literal is the constant name, so renaming a constant changes the wire value.
     */
    public String value() {
        return name();
    }

    /**
     * Uses valueOf, so an unknown string throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static SearchOperator fromValue(String v) {
        return valueOf(v);
    }

}
