package com.ibm.xmlns.prod.ecm.acm.secdef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A named privilege and the atomic permissions it allows.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrivilegeDefinitionType", propOrder = {
    "name",
    "allow"
})
public class PrivilegeDefinitionType {

    protected String name;
    protected List<EnumPrivileges> allow;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<EnumPrivileges> getAllow() {
        if (allow == null) {
            allow = new ArrayList<EnumPrivileges>();
        }
        return this.allow;
    }
}
