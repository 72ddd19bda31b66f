/*
 * Five workflow field types, each bound to a lowercase XML word.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The data type of a workflow field.
 */
@XmlType(name = "EnumFieldType")
@XmlEnum
public enum EnumFieldType {

    @XmlEnumValue("boolean")
    BOOLEAN,
    @XmlEnumValue("datetime")
    DATETIME,
    @XmlEnumValue("float")
    FLOAT,
    @XmlEnumValue("integer")
    INTEGER,
    @XmlEnumValue("string")
    STRING
}
