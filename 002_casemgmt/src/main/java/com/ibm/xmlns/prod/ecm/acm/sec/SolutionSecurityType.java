package com.ibm.xmlns.prod.ecm.acm.sec;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The privileges of roles on every case type of the solution.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SolutionSecurityType", propOrder = {
    "role"
})
public class SolutionSecurityType {

    protected List<RoleType> role;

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
