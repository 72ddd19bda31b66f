package com.ibm.xmlns.prod.ecm.acm.sec;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The security manifest of a solution: role members and the privileges of roles and administrators.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecurityManifestType", propOrder = {
    "privilegeDefinition",
    "applyRoleMembership",
    "applyAllDiscretionaryTasks",
    "roleMembership",
    "caseType",
    "solution",
    "administrator"
})
public class SecurityManifestType {

    protected String privilegeDefinition;
    protected boolean applyRoleMembership;
    protected boolean applyAllDiscretionaryTasks;
    protected List<RoleMembershipType> roleMembership;
    protected List<CaseTypeSecurityType> caseType;
    protected List<SolutionSecurityType> solution;
    protected List<AdministratorSecurityType> administrator;

    public String getPrivilegeDefinition() {
        return privilegeDefinition;
    }

    public void setPrivilegeDefinition(String value) {
        this.privilegeDefinition = value;
    }

    public boolean isApplyRoleMembership() {
        return applyRoleMembership;
    }

    public void setApplyRoleMembership(boolean value) {
        this.applyRoleMembership = value;
    }

    public boolean isApplyAllDiscretionaryTasks() {
        return applyAllDiscretionaryTasks;
    }

    public void setApplyAllDiscretionaryTasks(boolean value) {
        this.applyAllDiscretionaryTasks = value;
    }

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<RoleMembershipType> getRoleMembership() {
        if (roleMembership == null) {
            roleMembership = new ArrayList<RoleMembershipType>();
        }
        return this.roleMembership;
    }

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<CaseTypeSecurityType> getCaseType() {
        if (caseType == null) {
            caseType = new ArrayList<CaseTypeSecurityType>();
        }
        return this.caseType;
    }

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<SolutionSecurityType> getSolution() {
        if (solution == null) {
            solution = new ArrayList<SolutionSecurityType>();
        }
        return this.solution;
    }

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<AdministratorSecurityType> getAdministrator() {
        if (administrator == null) {
            administrator = new ArrayList<AdministratorSecurityType>();
        }
        return this.administrator;
    }
}
