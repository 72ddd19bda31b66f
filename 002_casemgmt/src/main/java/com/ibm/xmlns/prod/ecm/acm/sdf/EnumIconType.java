/*
 * Two icon sources, each written as a lowercase word.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Where a solution's icon comes from.
 */
@XmlType(name = "EnumIconType")
@XmlEnum
public enum EnumIconType {

    /**
     * Input text other than builtin or custom matches neither constant.
     */
    @XmlEnumValue("builtin")
    BUILTIN,
    @XmlEnumValue("custom")
    CUSTOM
}
