/*
 * Maps each atomic permission between its XML text and a Java constant. JAXB writes the
 * @XmlEnumValue string, such as AddComment for ADD_COMMENT, not the constant's name().
 */
package com.ibm.xmlns.prod.ecm.acm.secdef;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The atomic permissions that a privilege definition allows.
 */
@XmlType(name = "EnumPrivileges")
@XmlEnum
public enum EnumPrivileges {

    @XmlEnumValue("AddComment")
    ADD_COMMENT,
    @XmlEnumValue("AddDocument")
    ADD_DOCUMENT,
    @XmlEnumValue("CreateCase")
    CREATE_CASE,
    @XmlEnumValue("CreateDiscretionaryTask")
    CREATE_DISCRETIONARY_TASK,
    @XmlEnumValue("CreateDynamicTask")
    CREATE_DYNAMIC_TASK,
    @XmlEnumValue("CreateSubfolder")
    CREATE_SUBFOLDER,
    @XmlEnumValue("FullControl")
    FULL_CONTROL,
    @XmlEnumValue("ManageCase")
    MANAGE_CASE,
    @XmlEnumValue("ManageRole")
    MANAGE_ROLE,
    @XmlEnumValue("ProcessWork")
    PROCESS_WORK,
    @XmlEnumValue("ReassignWork")
    REASSIGN_WORK,
    @XmlEnumValue("RelateCase")
    RELATE_CASE,
    @XmlEnumValue("SplitCase")
    SPLIT_CASE,
    @XmlEnumValue("StartTask")
    START_TASK,
    @XmlEnumValue("UpdateCase")
    UPDATE_CASE,
    @XmlEnumValue("ViewCase")
    VIEW_CASE,
    @XmlEnumValue("ViewWork")
    VIEW_WORK
}
