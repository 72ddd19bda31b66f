package com.ibm.xmlns.prod.ecm.acm.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.securitymanifest.SecurityJAXBSingleton;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * A security manifest marshals to XML and unmarshals back to the same values, with users and
 * groups told apart by their element names as the security configuration reads them. Written by
 * the web part's SecurityJAXBSingleton and read by the JAXBSingleton, as the program does; built
 * through the ObjectFactory as long as the manifest builder (SolutionSecurityManifest) is out of
 * the build.
 */
public class SecurityManifestRoundTripTest {

    @Test
    public void manifestSurvivesRoundTrip() throws Exception {
        ObjectFactory f = new ObjectFactory();
        SecurityManifestType m = f.createSecurityManifestType();
        m.setPrivilegeDefinition("{5EF45597-863E-4D82-A97F-448F36CEFDF5}");
        m.setApplyRoleMembership(true);
        RoleMembershipType member = f.createRoleMembershipType();
        member.setRole("Adjuster");
        member.getLdapGroupOrLdapUser().add(f.createRoleMembershipTypeLdapUser("alice"));
        member.getLdapGroupOrLdapUser().add(f.createRoleMembershipTypeLdapGroup("claims"));
        m.getRoleMembership().add(member);
        CaseTypeSecurityType caseType = f.createCaseTypeSecurityType();
        caseType.setName("CL_Auto");
        RoleType role = f.createRoleType();
        role.setName("Adjuster");
        PrivilegeType privilege = f.createPrivilegeType();
        privilege.setName("ViewCase");
        role.getPrivilege().add(privilege);
        caseType.getRole().add(role);
        m.getCaseType().add(caseType);
        AdministratorSecurityType admin = f.createAdministratorSecurityType();
        admin.setName("Admins");
        admin.getLdapGroupOrLdapUser().add(f.createAdministratorSecurityTypeLdapGroup("admins"));
        m.getAdministrator().add(admin);

        String xml = SecurityJAXBSingleton.getSingleton().getContentAsAString(f.createSecurityManifest(m));
        assertTrue(xml, xml.contains("<sec:securityManifest "));
        SecurityManifestType back = (SecurityManifestType) JAXBSingleton.getSingleton()
                .deserializeStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        assertEquals("{5EF45597-863E-4D82-A97F-448F36CEFDF5}", back.getPrivilegeDefinition());
        assertTrue(back.isApplyRoleMembership());
        RoleMembershipType memberBack = back.getRoleMembership().get(0);
        assertEquals("Adjuster", memberBack.getRole());
        assertEquals("ldapUser", memberBack.getLdapGroupOrLdapUser().get(0).getName().getLocalPart());
        assertEquals("alice", memberBack.getLdapGroupOrLdapUser().get(0).getValue());
        assertEquals("ldapGroup", memberBack.getLdapGroupOrLdapUser().get(1).getName().getLocalPart());
        assertEquals("CL_Auto", back.getCaseType().get(0).getName());
        assertEquals("ViewCase", back.getCaseType().get(0).getRole().get(0).getPrivilege().get(0).getName());
        assertEquals("admins", back.getAdministrator().get(0).getLdapGroupOrLdapUser().get(0).getValue());
    }
}
