package com.ibm.xmlns.prod.ecm.acm.sec;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlType;

/**
 * An administrator entry: its user or group and its privileges.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdministratorSecurityType", propOrder = {
    "name",
    "ldapGroupOrLdapUser",
    "privilege"
})
public class AdministratorSecurityType {

    protected String name;
    @XmlElementRefs({
        @XmlElementRef(name = "ldapGroup", namespace = "http://www.ibm.com/xmlns/prod/ecm/acm/sec", type = JAXBElement.class),
        @XmlElementRef(name = "ldapUser", namespace = "http://www.ibm.com/xmlns/prod/ecm/acm/sec", type = JAXBElement.class)
    })
    protected List<JAXBElement<String>> ldapGroupOrLdapUser;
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
    public List<JAXBElement<String>> getLdapGroupOrLdapUser() {
        if (ldapGroupOrLdapUser == null) {
            ldapGroupOrLdapUser = new ArrayList<JAXBElement<String>>();
        }
        return this.ldapGroupOrLdapUser;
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
