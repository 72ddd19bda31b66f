/*
 * Checks paging of a case type's dynamic tasks. Before the case configuration names a dynamic task
 * class, fetching them fails with key A0621E.DYNAMIC_TASK_NOT_SUPPORTED. The test then sets
 * CL_DynamicTask as that class and saves three tasks named Call, Audit and Bill. It resets the
 * context and fetches them in pages of two, sorted by Name.
 */
package com.ibm.casemgmt.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Factory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;

import org.junit.Test;

public class DynamicTaskQueryTest {

    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("DynamicTOS");

    @Test
    public void dynamicTasksOfACaseTypeComeInPagesByName() {
        try {
            // The four-argument form is called while no dynamic task class is configured for the
            // case type.
            CaseType.fetchInstance(fixture.osRef, DeployedCaseTypeFixture.CASE_TYPE).fetchDynamicTasks(null, null, "Name", false);
            fail();
        } catch (CaseMgmtException e) {
            assertEquals("A0621E.DYNAMIC_TASK_NOT_SUPPORTED", e.getKey());
        }
        CaseTypeFolder folder = CaseTypeFolder.FetchExistingCaseTypeFolder(fixture.osRef, DeployedCaseTypeFixture.SOLUTION,
                DeployedCaseTypeFixture.CASE_TYPE);
        CaseConfiguration config = folder.getCaseConfiguration();
        config.setDynamicTaskClassName("CL_DynamicTask");
        // updateDeployment stores the changed configuration so later fetches see the class name.
        folder.updateDeployment(config);
        // Tasks are saved out of alphabetical order, so the page order can only come from sorting
        // by Name.
        for (String name : new String[] { "Call", "Audit", "Bill" }) {
            CmTask task = Factory.CmTask.createInstance(fixture.os, "CL_DynamicTask");
            task.getProperties().putValue("Name", name);
            task.save(RefreshMode.REFRESH);
        }

        DeployedCaseTypeFixture.newContext();
        CaseType caseType = CaseType.fetchInstance(fixture.osRef, DeployedCaseTypeFixture.CASE_TYPE);
        // With Name and false, the order here is ascending (Audit, Bill, Call), so the first page
        // of two holds Audit and Bill and carries a token for the rest.
        CaseType.FetchDynamicTasksResult page = caseType.fetchDynamicTasks(null, null, "Name", false, 2);
        assertEquals(2, page.getResults().size());
        assertEquals("Audit", page.getResults().get(0).getProperties().getStringValue("Name"));
        assertNotNull(page.getContinuationToken());
        // Passing the token back returns the one remaining task, Call, and a null token, which
        // marks the last page.
        page = caseType.fetchDynamicTasks(page.getContinuationToken(), null, "Name", false, 2);
        assertEquals(1, page.getResults().size());
        assertEquals("Call", page.getResults().get(0).getProperties().getStringValue("Name"));
        assertNull(page.getContinuationToken());
    }
}
