/*
 * Binds one task group's numeric id and its exclusion mode to XML through the fields; the
 * accessors store values exactly as given.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A group of task types and how its members exclude each other.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskGroupType", propOrder = {
    "id",
    "groupMode"
})
public class TaskGroupType {

    // BigInteger takes an id of any size without overflow, and null leaves the element out.
    protected BigInteger id;
    protected EnumTaskGroupMode groupMode;

    public BigInteger getId() {
        return id;
    }

    public void setId(BigInteger value) {
        this.id = value;
    }

    public EnumTaskGroupMode getGroupMode() {
        return groupMode;
    }

    public void setGroupMode(EnumTaskGroupMode value) {
        this.groupMode = value;
    }
}
