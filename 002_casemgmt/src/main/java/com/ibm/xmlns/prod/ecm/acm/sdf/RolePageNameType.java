/*
 * Pairs a role name with a case page name as two text elements, with roleName written first.
 */
package com.ibm.xmlns.prod.ecm.acm.sdf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The case page that a role sees.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RolePageNameType", propOrder = {
    "roleName",
    "casePageName"
})
public class RolePageNameType {

    // Neither field is checked, and either may be null, which drops its element.
    protected String roleName;
    protected String casePageName;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String value) {
        this.roleName = value;
    }

    public String getCasePageName() {
        return casePageName;
    }

    public void setCasePageName(String value) {
        this.casePageName = value;
    }
}
