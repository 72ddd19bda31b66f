package com.ibm.xmlns.prod.ecm.cmis.caseextensions;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The kind of a property that an extType element marks.
 */
@XmlType(name = "EnumExtType")
@XmlEnum
public enum EnumExtType {

    @XmlEnumValue("object")
    OBJECT
}
