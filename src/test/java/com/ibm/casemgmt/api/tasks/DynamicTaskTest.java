/*
 * Checks that a dynamic task launches a workflow built from its JSON flow data. The test first
 * defines a process engine connection point with a roster and the CL_Adjuster queue. It stores
 * that connection point in the solution's deployment configuration and creates the dynamic task
 * class for the case type. A started task must then leave exactly one work object in the queue,
 * with the task's subject and workflow number. A task whose only step names an undefined queue
 * must fail on save with a validation error.
 */
package com.ibm.casemgmt.api.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;

import filenet.vw.api.VWQueueQuery;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.api.VWWorkObject;

import org.junit.Test;

public class DynamicTaskTest {

    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("DynamicTaskTOS");
    private final TaskClasses classes = new TaskClasses(fixture.os);

    @Test
    public void dynamicTaskLaunchesTheWorkflowOfItsFlowData() throws Exception {
        // Defines the TaskCP connection point through a system property before the session logs on
        // to it.
        System.setProperty("filenet.vw.connectionPoint.TaskCP", "41");
        VWSession session = new VWSession();
        session.logon("TaskCP");
        VWSystemConfiguration config = session.fetchSystemConfiguration();
        // The roster takes the solution's name, and CL_Adjuster is the queue the first task's step
        // names; commit applies both.
        config.createRosterDefinition(DeployedCaseTypeFixture.SOLUTION);
        config.createQueueDefinition("CL_Adjuster", 1);
        config.commit();
        SolutionDeploymentFolder.ActivitiesManager deployment = new SolutionDeploymentFolder(fixture.osRef, DeployedCaseTypeFixture.SOLUTION)
                .initiateActivities(new SolutionDeploymentFolder.ActivityType[] { SolutionDeploymentFolder.ActivityType.DEPLOYMENT }, "CL");
        SolutionConfiguration solutionConfig = deployment.getSolutionConfiguration();
        // Records TaskCP as the solution's connection point, the one where the queue above was
        // defined.
        solutionConfig.setConnectionPoint("TaskCP");
        deployment.complete(solutionConfig, null);
        DeployedCaseTypeFixture.newContext();

        CaseType caseType = CaseType.fetchInstance(fixture.osRef, DeployedCaseTypeFixture.CASE_TYPE);
        // The class's symbolic name is derived from the case type's name and id, so it can only be
        // made after the case type is fetched.
        classes.subclass("CmAcmDynamicTask", CEConstants.dynamicTaskClassSymbolicName(caseType.getName(), caseType.getId().toString()));
        Case caseInstance = fixture.newCase("Fire");
        Folder caseFolder = caseInstance.getFolderReference().fetchCEObject();
        // Links the case folder to its solution's folder, found under the solution deployments
        // path by the solution name.
        caseFolder.getProperties().putValue("CmAcmParentSolution",
                Factory.Folder.fetchInstance(fixture.os, CEConstants.SOLUTION_DEPLOYMENTS_FOLDER_PATH + "/" + DeployedCaseTypeFixture.SOLUTION, null));
        caseFolder.save(RefreshMode.REFRESH);

        // One step, Inspect, in queue CL_Adjuster, listing the properties CL_Amount and
        // CL_Unknown.
        DynamicTask task = DynamicTask.createPendingInstance("Inspect", true,
                "{\"steps\":[{\"name\":\"Inspect\",\"queue\":\"CL_Adjuster\",\"properties\":[\"CL_Amount\",\"CL_Unknown\"]}]}", caseInstance);
        // The task is saved once, then started and saved again; after that second save it is
        // WORKING and its work object is in the queue.
        task.save(RefreshMode.REFRESH);
        task.setStarted();
        task.save(RefreshMode.REFRESH);

        assertEquals(TaskState.WORKING, task.getState());
        // Queries CL_Adjuster with no filters; the single work object must carry the step name as
        // subject and the task's process instance id as workflow number.
        VWQueueQuery query = session.getQueue("CL_Adjuster").createQuery(null, null, null, 0, null, null, 0);
        VWWorkObject work = (VWWorkObject) query.next();
        assertEquals("Inspect", work.getDataField("F_Subject").getValue());
        assertEquals(task.getProcessInstanceId(), work.getDataField("F_WorkFlowNumber").getStringValue());
        assertFalse(query.hasNext());

        // Its only step names queue CL_None, which the configuration above never defines, so the
        // save after setStarted is rejected.
        DynamicTask invalid = DynamicTask.createPendingInstance("Lost", true, "{\"steps\":[{\"name\":\"Nowhere\",\"queue\":\"CL_None\"}]}", caseInstance);
        invalid.save(RefreshMode.REFRESH);
        invalid.setStarted();
        try {
            invalid.save(RefreshMode.REFRESH);
            fail();
        } catch (CaseMgmtException e) {
            assertEquals("A0618E.DYNAMIC_TASK_WORKFLOW_VALIDATION_ERROR", e.getKey());
        }
    }
}
