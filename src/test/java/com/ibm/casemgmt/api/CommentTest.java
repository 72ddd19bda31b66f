/*
 * Adds one comment to a case and one to a task of that case, then reads each list back. Case
 * comments carry no item id, and task comments carry the task's id, each with its own text and
 * context.
 */
package com.ibm.casemgmt.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Factory;
import com.ibm.casemgmt.api.constants.CommentContext;

import java.util.List;

import org.junit.Test;

public class CommentTest {

    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("CommentTOS");

    @Test
    public void commentsOnACaseAndOnItsTaskAreReadBackEachWithItsItem() {
        Case caseInstance = fixture.newCase("Flood");
        // A plain CmTask tied to the case through its Coordinator property, set to the case's
        // folder object, and saved before the comments that refer to it by id.
        CmTask task = Factory.CmTask.createInstance(fixture.os, "CmTask");
        task.getProperties().putValue("Coordinator", caseInstance.getFolderReference().fetchCEObject());
        task.save(RefreshMode.REFRESH);

        caseInstance.addCaseComment(CommentContext.CASE, "Customer called");
        caseInstance.addTaskComment(CommentContext.TASK, "Waiting for photos", task.get_Id());

        List<Comment> caseComments = caseInstance.fetchCaseComments();
        assertEquals(1, caseComments.size());
        assertEquals("Customer called", caseComments.get(0).getText());
        assertEquals(CommentContext.CASE, caseComments.get(0).getContext());
        assertNull(caseComments.get(0).getItemId());
        // Task comments are fetched by the task's id, so only the single comment on that task is
        // expected.
        List<Comment> taskComments = caseInstance.fetchTaskComments(task.get_Id());
        assertEquals(1, taskComments.size());
        assertEquals("Waiting for photos", taskComments.get(0).getText());
        assertEquals(CommentContext.TASK, taskComments.get(0).getContext());
        assertEquals(task.get_Id(), taskComments.get(0).getItemId());
    }
}
