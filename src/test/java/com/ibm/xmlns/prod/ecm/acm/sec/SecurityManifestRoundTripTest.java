package com.ibm.xmlns.prod.ecm.acm.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.securitymanifest.SecurityJAXBSingleton;
import com.ibm.casemgmt.securitymanifest.SolutionSecurityManifest;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.json.JSONObject;
import org.junit.Test;

/**
 * A security manifest built by the program's manifest builder (SolutionSecurityManifest) from the
 * JSON that the designer sends marshals to XML and unmarshals back to the same values, with users
 * and groups told apart by their element names as the security configuration reads them. Written by
 * the web part's SecurityJAXBSingleton and read by the JAXBSingleton, as the program does.
 */
public class SecurityManifestRoundTripTest {

    @Test
    public void manifestSurvivesRoundTrip() throws Exception {
        JSONObject data = new JSONObject("{\"solutionRoles\":[{\"roleName\":\"Adjuster\",\"participants\":["
                + "{\"principalType\":\"User\",\"SHORT_NAME\":\"alice\"},{\"principalType\":\"Group\",\"SHORT_NAME\":\"claims\"}]}],"
                + "\"caseTypes\":[{\"caseTypeName\":\"CL_Auto\",\"caseTypeRoles\":[{\"roleName\":\"Adjuster\",\"rolePrivileges\":[\"ViewCase\"]}]}],"
                + "\"allCaseTypes\":[{\"roleName\":\"Adjuster\",\"rolePrivileges\":[\"CreateCase\"]}],"
                + "\"securityAdministrators\":[{\"adminName\":\"Admins\",\"principalType\":\"Group\",\"SHORT_NAME\":\"admins\"}]}");

        String xml = SecurityJAXBSingleton.getSingleton().getContentAsAString(
                SolutionSecurityManifest.createSecurityManifestContent(data, true, false));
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
        assertEquals("CreateCase", back.getSolution().get(0).getRole().get(0).getPrivilege().get(0).getName());
        assertEquals("admins", back.getAdministrator().get(0).getLdapGroupOrLdapUser().get(0).getValue());
    }
}
