/*
 * Adds, reads and removes members of a case. An owner and a role member are saved through a
 * CaseMembership fetched from the case and read back by a fresh fetch. They are then checked from
 * the role member's own view through CaseMembershipStatus, and the role member is removed again.
 * Every test instance gets a store of its own through the static counter.
 */
package com.ibm.casemgmt.api.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.filenet.api.core.Factory;
import com.filenet.api.security.User;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class CaseMembershipTest {

    private static int stores;
    /**
     * Pre-increment makes the first name MembersTOS1. Because the counter is static it outlives
     * the instance JUnit creates per test, so no two tests share a store name.
     */
    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("MembersTOS" + ++stores);

    @Test
    public void ownersAndRoleMembersAreAddedSavedAndRemoved() {
        Case caseInstance = fixture.newCase("Members");
        User alice = Factory.User.fetchInstance(fixture.os.getConnection(), "alice", null);
        User bob = Factory.User.fetchInstance(fixture.os.getConnection(), "bob", null);
        CaseOwner owner = CaseOwner.createPendingInstance(fixture.osRef);
        owner.setAssignee(alice);
        CaseRoleMember adjuster = CaseRoleMember.createPendingInstance(fixture.osRef);
        adjuster.setAssignee(bob);
        adjuster.setRoleName("Adjuster");
        CaseMembership membership = caseInstance.fetchMembership();
        // Both members are added in memory and written by the single save that follows.
        membership.addMembers(Arrays.<CaseMember>asList(owner, adjuster));
        membership.save();

        // Fetching again reads what was saved instead of the in-memory list.
        membership = caseInstance.fetchMembership();
        assertEquals(Arrays.asList("Adjuster"), membership.getRoleNames());
        assertNotNull(membership.getOwnerByAssigneeId(alice.get_Id()));
        // Fetches the status as bob. popSubject in finally restores the previous subject even if
        // the assertion fails, so later calls do not run as bob.
        UserContext.get().pushSubject(UserContext.createSubject(fixture.os.getConnection(), "bob", null, null));
        try {
            CaseMembershipStatus status = caseInstance.fetchMembershipStatus("Adjuster");
            // bob holds the Adjuster role and the case has an owner, alice, who is not bob.
            assertTrue(status.isRoleMember() && status.hasAnyOwners() && !status.isOwner());
        } finally {
            UserContext.get().popSubject();
        }
        CaseRoleMember saved = membership.getRoleMemberByAssigneeId("Adjuster", bob.get_Id());
        assertEquals("bob", saved.getAssignee().get_Name());

        membership.removeMembers(Collections.<CaseMember>singletonList(saved));
        membership.save();
        membership = caseInstance.fetchMembership();
        assertTrue(membership.getRoleNames().isEmpty());
        // After bob is removed no role names remain, and the owner is the one member left.
        assertEquals(1, membership.getMembers().size());
    }

    @Test
    public void eachStatusKeepsTheRoleItWasFetchedFor() {
        Case caseInstance = fixture.newCase("Roles");
        // Fetching a second status for Manager must not change the role kept by the first.
        CaseMembershipStatus adjuster = caseInstance.fetchMembershipStatus("Adjuster");
        caseInstance.fetchMembershipStatus("Manager");
        assertEquals("Adjuster", adjuster.getRoleName());
    }
}
