package com.ibm.xmlns.prod.ecm.acm.sdf;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The case pages that override the case page for given roles.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RolePageNamesType", propOrder = {
    "rolePageName"
})
public class RolePageNamesType {

    protected List<RolePageNameType> rolePageName;

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<RolePageNameType> getRolePageName() {
        if (rolePageName == null) {
            rolePageName = new ArrayList<RolePageNameType>();
        }
        return this.rolePageName;
    }
}
