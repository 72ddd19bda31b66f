package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FavoriteType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="FavoriteType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SERVICE"/>
 *     &lt;enumeration value="PROCESS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "FavoriteType")
@XmlEnum
public enum FavoriteType {

    SERVICE,
    PROCESS;

    /**
     * The XML value is the constant name itself, so renaming a constant changes the wire format.
     */
    public String value() {
        return name();
    }

    /**
     * Throws for any string other than exactly SERVICE or PROCESS, including a null string.
     */
    public static FavoriteType fromValue(String v) {
        return valueOf(v);
    }

}
