package com.ibm.xmlns.prod.ecm.acm.audit;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The kind of type that an audit configuration is for.
 */
@XmlType(name = "EnumObjectType")
@XmlEnum
public enum EnumObjectType {

    @XmlEnumValue("casetype")
    CASETYPE("casetype"),
    @XmlEnumValue("doctype")
    DOCTYPE("doctype"),
    @XmlEnumValue("tasktype")
    TASKTYPE("tasktype");

    private final String value;

    EnumObjectType(String v) {
        value = v;
    }

    /**
     * The value that stands in the XML.
     */
    public String value() {
        return value;
    }
}
