/*
 * Three pattern constants whose XML text is the same as their names.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * How case folders are spread over dated subfolders.
 */
@XmlType(name = "EnumHashTimePattern")
@XmlEnum
public enum EnumHashTimePattern {

    @XmlEnumValue("YYYY_MM")
    YYYY_MM,
    @XmlEnumValue("YYYY_MM_DD")
    YYYY_MM_DD,
    @XmlEnumValue("YYYY_MM_DD_HH")
    YYYY_MM_DD_HH
}
