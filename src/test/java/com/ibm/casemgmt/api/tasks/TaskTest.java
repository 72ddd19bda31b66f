/*
 * Takes a to-do case task through start and completion with the Task API. The test builds a
 * CL_Review subclass with a CL_Note string and a CmAcmIsToDo default of true, and files a CmTask
 * under a new case. It reads that task back as a Task, starts and completes it, and checks that
 * the state and the note were stored. A second completion must be refused with a state error.
 */
package com.ibm.casemgmt.api.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.filenet.api.constants.LifecycleChangeFlags;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Factory;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.api.exception.CaseMgmtException;

import org.junit.Test;

public class TaskTest {

    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("TaskTOS");
    /**
     * A new store and class helper per test instance; the helper creates its classes in that
     * store.
     */
    private final TaskClasses classes = new TaskClasses(fixture.os);

    @Test
    public void toDoTaskIsStartedAndCompletedWithItsProperties() {
        // The task never sets CmAcmIsToDo itself, so isToDo is true only through the class default
        // given here.
        classes.subclass("CmAcmCaseTask", "CL_Review", classes.string("CL_Note"), classes.bool("CmAcmIsToDo", true));
        Case caseInstance = fixture.newCase("Hail damage");
        CmTask cmTask = Factory.CmTask.createInstance(fixture.os, "CL_Review");
        // Coordinator ties the task to the case folder.
        cmTask.getProperties().putValue("Coordinator", caseInstance.getFolderReference().fetchCEObject());
        cmTask.getProperties().putValue("CmAcmTaskName", "Review");
        cmTask.changeState(LifecycleChangeFlags.PROMOTE); // the server makes it ready
        cmTask.save(RefreshMode.REFRESH);

        // Wraps the saved CmTask by its id; its task type name is the class name, CL_Review.
        Task task = Task.fetchInstance(fixture.osRef, cmTask.get_Id());
        assertTrue(task.isToDo());
        assertFalse(task.isTaskBPM());
        assertEquals("CL_Review", task.getTaskTypeName());
        // Each change is saved before the next: the start moves it to WORKING, then the note and
        // the completion go out in one save.
        task.setStarted();
        task.save(RefreshMode.REFRESH);
        assertEquals(TaskState.WORKING, task.getState());
        task.getProperties().putObjectValue("CL_Note", "Roof checked");
        task.setCompleted();
        task.save(RefreshMode.REFRESH);

        // A fresh fetch shows that both the state and the note reached the store.
        Task read = Task.fetchInstance(fixture.osRef, cmTask.get_Id());
        assertEquals(TaskState.COMPLETE, read.getState());
        assertEquals("Roof checked", read.getProperties().getObjectValue("CL_Note"));
        try {
            // Completing a task that is already complete throws at once, before any save.
            read.setCompleted();
            fail();
        } catch (CaseMgmtException e) {
            assertEquals("A0775E.TASK_STATE_INVALID_FOR_COMPLETE_ACTION", e.getKey());
        }
    }

}
