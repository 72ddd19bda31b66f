/*
 * Creates the security manifest's bound classes and wraps values as named XML elements. JAXB finds
 * this class through @XmlRegistry and uses its @XmlElementDecl methods to map element names to
 * Java types. The root securityManifest element is global, while ldapGroup and ldapUser are each
 * declared twice: once scoped to role memberships and once to administrators. Callers build the
 * JAXBElement entries of those classes' ldapGroupOrLdapUser lists with the matching scoped
 * methods.
 */
package com.ibm.xmlns.prod.ecm.acm.sec;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registry that JAXB uses to create the security manifest's classes, its root element and the
 * user and group elements of role memberships and administrators.
 */
@XmlRegistry
public class ObjectFactory {

    private final static String NS = "http://www.ibm.com/xmlns/prod/ecm/acm/sec";
    private final static QName _SecurityManifest_QNAME = new QName(NS, "securityManifest");
    private final static QName _LdapGroup_QNAME = new QName(NS, "ldapGroup");
    private final static QName _LdapUser_QNAME = new QName(NS, "ldapUser");

    public ObjectFactory() {
    }

    public SecurityManifestType createSecurityManifestType() {
        return new SecurityManifestType();
    }

    public RoleMembershipType createRoleMembershipType() {
        return new RoleMembershipType();
    }

    public CaseTypeSecurityType createCaseTypeSecurityType() {
        return new CaseTypeSecurityType();
    }

    public SolutionSecurityType createSolutionSecurityType() {
        return new SolutionSecurityType();
    }

    public AdministratorSecurityType createAdministratorSecurityType() {
        return new AdministratorSecurityType();
    }

    public RoleType createRoleType() {
        return new RoleType();
    }

    public PrivilegeType createPrivilegeType() {
        return new PrivilegeType();
    }

    /**
     * Wraps a security manifest as the root element of a manifest document.
     */
    @XmlElementDecl(namespace = NS, name = "securityManifest")
    public JAXBElement<SecurityManifestType> createSecurityManifest(SecurityManifestType value) {
        // SecurityManifestType has no @XmlRootElement, so a manifest is marshalled through this
        // wrapper; the null scope makes the element global.
        return new JAXBElement<SecurityManifestType>(_SecurityManifest_QNAME, SecurityManifestType.class, null, value);
    }

    @XmlElementDecl(namespace = NS, name = "ldapGroup", scope = RoleMembershipType.class)
    public JAXBElement<String> createRoleMembershipTypeLdapGroup(String value) {
        // The scope argument ties the element to RoleMembershipType. Because both kinds carry a
        // String, the QName, not the Java type, tells a group from a user:
        // createRoleMembershipTypeLdapUser(v) yields an entry that marshals as an ldapUser element
        // holding v.
        return new JAXBElement<String>(_LdapGroup_QNAME, String.class, RoleMembershipType.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "ldapUser", scope = RoleMembershipType.class)
    public JAXBElement<String> createRoleMembershipTypeLdapUser(String value) {
        return new JAXBElement<String>(_LdapUser_QNAME, String.class, RoleMembershipType.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "ldapGroup", scope = AdministratorSecurityType.class)
    public JAXBElement<String> createAdministratorSecurityTypeLdapGroup(String value) {
        // These methods use the same QNames as the role-membership methods but are scoped to
        // AdministratorSecurityType, so administrator entries are built with these.
        return new JAXBElement<String>(_LdapGroup_QNAME, String.class, AdministratorSecurityType.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "ldapUser", scope = AdministratorSecurityType.class)
    public JAXBElement<String> createAdministratorSecurityTypeLdapUser(String value) {
        return new JAXBElement<String>(_LdapUser_QNAME, String.class, AdministratorSecurityType.class, value);
    }
}
