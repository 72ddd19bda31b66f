/*
 * Binds a single privilege reference, one name element, to XML through its field.
 */
package com.ibm.xmlns.prod.ecm.acm.sec;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A privilege, by the name of its privilege definition.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrivilegeType", propOrder = {
    "name"
})
public class PrivilegeType {

    // A null name leaves the element out; the name is plain text and is not checked against any
    // definition here.
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
