/*
 * Checks that a case type lists only its discretionary task classes and that one of them yields a
 * working task. The test deploys two task subclasses, opens a new context, and queries the
 * discretionary types. It checks that the other class is refused by name with its message key. It
 * then creates, saves and refetches a task of the discretionary class on a new case.
 */
package com.ibm.casemgmt.api.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;

import java.util.List;

import org.junit.Test;

public class TaskTypeTest {

    /**
     * Field initializers run in order, so fixture exists before classes uses its store to build
     * task subclasses.
     */
    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("TaskTypeTOS");
    private final TaskClasses classes = new TaskClasses(fixture.os);

    @Test
    public void discretionaryTaskTypeOfACaseTypeLaunchesATask() {
        CaseConfiguration config = new CaseConfiguration();
        // CL_Call carries launch mode 2, the to-do flag and a string property CL_Phone; the
        // assertions below expect it as the only discretionary type.
        config.addTaskClassAndClearDiscretionaryWorkflow(classes.subclass("CmAcmCaseTask", "CL_Call",
                classes.integer("CmAcmLaunchMode", 2), classes.bool("CmAcmIsToDo", true), classes.string("CL_Phone")).get_Id());
        // CL_Route, with launch mode 0, is deployed alongside so the test can check that it is
        // left out of the list and refused by name.
        config.addTaskClassAndClearDiscretionaryWorkflow(classes.subclass("CmAcmCaseTask", "CL_Route",
                classes.integer("CmAcmLaunchMode", 0)).get_Id());
        CaseTypeFolder.initializeNewOrFetchExisting(fixture.osRef, DeployedCaseTypeFixture.SOLUTION, DeployedCaseTypeFixture.CASE_TYPE)
                .updateDeployment(config);
        DeployedCaseTypeFixture.newContext();

        CaseType caseType = CaseType.fetchInstance(fixture.osRef, DeployedCaseTypeFixture.CASE_TYPE);
        List<TaskType> types = caseType.getDiscretionaryTaskTypes();
        assertEquals(1, types.size());
        TaskType call = types.get(0);
        assertEquals("CL_Call", call.getName());
        assertTrue(call.isToDo());
        assertFalse(call.isLaunchInfoRequired());
        // fail() only runs if no exception is raised, and the message key pins down which refusal
        // it was.
        try {
            caseType.getDiscretionaryTaskType("CL_Route");
            fail();
        } catch (CaseMgmtException e) {
            assertEquals("A0746E.TASK_TYPE_NOT_DISCRETIONARY", e.getKey());
        }

        Case caseInstance = fixture.newCase("Theft");
        // The pending task takes the type's display name and its CL_Phone value before save; the
        // refetch expects WORKING state and the case folder it was created for.
        Task task = Task.createPendingInstance(call.getName(), caseInstance);
        task.setName(call.getDisplayName());
        task.getProperties().putObjectValue("CL_Phone", "555-0100");
        task.save(RefreshMode.REFRESH);
        Task read = Task.fetchInstance(fixture.osRef, task.getId());
        assertEquals(TaskState.WORKING, read.getState());
        assertEquals("555-0100", read.getProperties().getObjectValue("CL_Phone"));
        assertEquals(caseInstance.getId(), read.getCaseFolderId());
    }
}
