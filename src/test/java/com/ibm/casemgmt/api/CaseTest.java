/*
 * Creates a case of the fixture's case type with a title and an amount, saves it, then fetches it
 * again by id to check that both values and the case type come back.
 */
package com.ibm.casemgmt.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.ModificationIntent;

import org.junit.Test;

public class CaseTest {

    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("CaseTOS");

    @Test
    public void caseOfADeployedCaseTypeIsCreatedAndReadBack() {
        CaseType caseType = CaseType.fetchInstance(fixture.osRef, DeployedCaseTypeFixture.CASE_TYPE);
        Case pending = Case.createPendingInstance(caseType);
        pending.getProperties().putObjectValue("CL_Title", "Hail damage");
        pending.getProperties().putObjectValue("CL_Amount", 1200);
        pending.save(RefreshMode.REFRESH, null, ModificationIntent.MODIFY);
        Id caseId = pending.getId();
        assertNotNull(caseId);

        // A separate fetch by id, made without intent to modify, so the values checked are the
        // saved ones.
        Case read = Case.fetchInstance(fixture.osRef, caseId, null, ModificationIntent.NOT_MODIFY);
        assertEquals("Hail damage", read.getProperties().getObjectValue("CL_Title"));
        // The amount comes back as an Integer, the boxed form of the int that was put in.
        assertEquals(Integer.valueOf(1200), read.getProperties().getObjectValue("CL_Amount"));
        assertEquals(DeployedCaseTypeFixture.CASE_TYPE, read.getCaseType().getName());
    }
}
