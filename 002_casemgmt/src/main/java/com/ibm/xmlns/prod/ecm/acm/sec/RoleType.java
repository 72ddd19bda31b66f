package com.ibm.xmlns.prod.ecm.acm.sec;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A role and the privileges it is given.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RoleType", propOrder = {
    "name",
    "privilege"
})
public class RoleType {

    protected String name;
    protected List<PrivilegeType> privilege;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<PrivilegeType> getPrivilege() {
        if (privilege == null) {
            privilege = new ArrayList<PrivilegeType>();
        }
        return this.privilege;
    }
}
