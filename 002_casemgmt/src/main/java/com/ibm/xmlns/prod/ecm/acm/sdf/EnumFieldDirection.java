package com.ibm.xmlns.prod.ecm.acm.sdf;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The direction in which a workflow field carries a property.
 */
@XmlType(name = "EnumFieldDirection")
@XmlEnum
public enum EnumFieldDirection {

    @XmlEnumValue("in")
    IN,
    @XmlEnumValue("out")
    OUT
}
