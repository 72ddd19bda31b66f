/*
 * Only one launch mode is defined.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * How a task is started.
 */
@XmlType(name = "EnumTaskLaunchMode")
@XmlEnum
public enum EnumTaskLaunchMode {

    /**
     * Written as automatic, the only value allowed.
     */
    @XmlEnumValue("automatic")
    AUTOMATIC
}
