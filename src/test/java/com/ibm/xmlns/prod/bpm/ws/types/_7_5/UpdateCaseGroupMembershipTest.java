/*
 * Builds an UpdateCaseGroupMembership request with one membership entry through the generated
 * ObjectFactory. It marshals the request to XML and checks that the name is written as the first
 * child of memberships. It then unmarshals the text and compares the name, operation, type and
 * role id.
 */
package com.ibm.xmlns.prod.bpm.ws.types._7_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class UpdateCaseGroupMembershipTest {

    @Test
    public void membershipChangeSurvivesMarshalAndUnmarshal() throws Exception {
        ObjectFactory factory = new ObjectFactory();
        Membership member = factory.createMembership();
        member.setName("jdoe");
        member.setOperation("ADD");
        member.setType("USER");
        UpdateCaseGroupMembership request = factory.createUpdateCaseGroupMembership();
        request.setChangedMembershipList(factory.createMembershipList());
        request.getChangedMembershipList().getMemberships().add(member);
        request.setCaseSolutionId("solution1");
        request.setCaseRoleId("role1");

        // A context built from ObjectFactory registers the classes the factory refers to, so the
        // request and its nested membership list can both be marshalled.
        JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
        StringWriter xml = new StringWriter();
        context.createMarshaller().marshal(request, xml);
        assertTrue(xml.toString(), xml.toString().contains("<memberships><name>jdoe</name>"));

        UpdateCaseGroupMembership back = (UpdateCaseGroupMembership) context.createUnmarshaller()
                .unmarshal(new StringReader(xml.toString()));
        // Index 0 is the single entry added above; an empty list after reading would throw here.
        Membership read = back.getChangedMembershipList().getMemberships().get(0);
        assertEquals("jdoe", read.getName());
        assertEquals("ADD", read.getOperation());
        assertEquals("USER", read.getType());
        assertEquals("role1", back.getCaseRoleId());
    }
}
