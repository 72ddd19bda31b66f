/*
 * Binds one role and its member users and groups to XML. The members share one list of JAXBElement
 * entries, each named ldapGroup or ldapUser and created by the RoleMembershipType-scoped
 * ObjectFactory methods.
 */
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
 * The users and groups that are members of a role.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RoleMembershipType", propOrder = {
    "role",
    "ldapGroupOrLdapUser"
})
public class RoleMembershipType {

    protected String role;
    // The element refs let one list hold both kinds in document order; on each entry, getName()
    // gives its kind and getValue() gives its text.
    @XmlElementRefs({
        @XmlElementRef(name = "ldapGroup", namespace = "http://www.ibm.com/xmlns/prod/ecm/acm/sec", type = JAXBElement.class),
        @XmlElementRef(name = "ldapUser", namespace = "http://www.ibm.com/xmlns/prod/ecm/acm/sec", type = JAXBElement.class)
    })
    protected List<JAXBElement<String>> ldapGroupOrLdapUser;

    public String getRole() {
        return role;
    }

    public void setRole(String value) {
        this.role = value;
    }

    /**
     * The live list: what a caller adds to it is marshalled.
     */
    public List<JAXBElement<String>> getLdapGroupOrLdapUser() {
        // The field stays null until it is first asked for or filled by unmarshalling; from then
        // on the same list is returned.
        if (ldapGroupOrLdapUser == null) {
            ldapGroupOrLdapUser = new ArrayList<JAXBElement<String>>();
        }
        return this.ldapGroupOrLdapUser;
    }
}
