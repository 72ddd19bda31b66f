/*
 * Three units, each written in XML as the constant name in lowercase.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The unit of a stage's expected duration.
 */
@XmlType(name = "EnumDurationUnitTypeType")
@XmlEnum
public enum EnumDurationUnitTypeType {

    @XmlEnumValue("hours")
    HOURS,
    @XmlEnumValue("days")
    DAYS,
    @XmlEnumValue("weeks")
    WEEKS
}
