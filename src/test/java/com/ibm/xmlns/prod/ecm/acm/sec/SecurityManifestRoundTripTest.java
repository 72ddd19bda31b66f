package com.ibm.xmlns.prod.ecm.acm.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.junit.Test;

/**
 * A security manifest marshals to XML and unmarshals back to the same values, with users and
 * groups told apart by their element names as the security configuration reads them.
 * Built through the ObjectFactory, as long as the manifest builder of the web part is not in the build.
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

        JAXBContext ctx = JAXBContext.newInstance("com.ibm.xmlns.prod.ecm.acm.sec");
        StringWriter xml = new StringWriter();
        ctx.createMarshaller().marshal(f.createSecurityManifest(m), xml);
        JAXBElement<?> root = (JAXBElement<?>) ctx.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
        assertEquals("securityManifest", root.getName().getLocalPart());
        SecurityManifestType back = (SecurityManifestType) root.getValue();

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
