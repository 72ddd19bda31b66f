/*
 * Takes one quick task on a case through its life cycle. It is created with one pending assignment
 * and saved, then found by a query on the case and fetched again by id. It is then completed,
 * refused a further save while complete, and restarted.
 */
package com.ibm.casemgmt.api.quicktasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.api.exception.CaseMgmtException;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class QuickTaskTest {

    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("QuickTOS");

    @Test
    public void quickTaskOfACaseIsAssignedFoundCompletedAndRestarted() throws Exception {
        Case caseInstance = fixture.newCase("Quick");
        QuickTask task = QuickTask.createInstance("Call the client", caseInstance.getId(), fixture.osRef, null);
        // The pending assignment is written by the task's save; the query below expects exactly
        // one.
        task.setAssignments(Collections.singletonList(QuickTaskAssignment.createPendingInstance(fixture.osRef, task)));
        task.save(RefreshMode.REFRESH);

        List<QuickTask> found = QuickTask.queryQuickTasksByCase(caseInstance.getId(), fixture.osRef);
        assertEquals(1, found.size());
        assertEquals("Call the client", found.get(0).getTaskName());
        assertEquals(1, found.get(0).fetchAssignments().size());

        // Re-fetching works on the saved task rather than the instance just created.
        task = QuickTask.fetchInstance(task.getId(), fixture.osRef);
        task.complete();
        assertEquals(TaskState.COMPLETE, task.getState());
        try {
            // Saving a completed quick task is refused with this key. restart then moves the task
            // back to WORKING in memory, with no save afterwards.
            task.save(RefreshMode.REFRESH);
            fail();
        } catch (CaseMgmtException e) {
            assertEquals("A0835E.SAVE_COMPLETED_QUICKTASK_FAILURE", e.getKey());
        }
        task.restart();
        assertEquals(TaskState.WORKING, task.getState());
    }
}
