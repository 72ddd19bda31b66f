package com.ibm.xmlns.prod.ecm.acm.sec;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The privileges of roles on one case type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CaseTypeSecurityType", propOrder = {
    "name",
    "role"
})
public class CaseTypeSecurityType {

    protected String name;
    protected List<RoleType> role;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<RoleType> getRole() {
        if (role == null) {
            role = new ArrayList<RoleType>();
        }
        return this.role;
    }
}
