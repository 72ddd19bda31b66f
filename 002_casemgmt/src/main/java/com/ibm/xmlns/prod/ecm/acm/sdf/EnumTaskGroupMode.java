package com.ibm.xmlns.prod.ecm.acm.sdf;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * How the task types of a group exclude each other.
 */
@XmlType(name = "EnumTaskGroupMode")
@XmlEnum
public enum EnumTaskGroupMode {

    @XmlEnumValue("exclusive")
    EXCLUSIVE
}
