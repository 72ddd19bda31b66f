/*
 * Builds a target object store for tests. The constructor resets the thread's case management
 * context and gets the store from the configuration tool. It then defines the case type's class
 * with a string and an integer property, deploys the solution with that case type, and sets the
 * case type's title property and identifier format. Tests then call newCase to save and refetch a
 * case, and addStages to attach a chain of stage tasks to it. osRef and os name the same store,
 * one for the case API and one for the content API.
 */
package com.ibm.casemgmt.api;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.CmTaskRelationship;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.tasks.TaskClasses;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;

import java.util.Arrays;

/**
 * A target object store as the configuration tool initializes it, with the solution Claims (prefix CL)
 * deployed with its case type CL_Claim, whose properties are CL_Title and CL_Amount.
 */
public final class DeployedCaseTypeFixture {

    public static final String SOLUTION = "Claims";
    public static final String CASE_TYPE = "CL_Claim";

    public final ObjectStoreReference osRef;
    public final ObjectStore os;

    /**
     * A new context, as each request gets, so that what the last one fetched is fetched again.
     */
    public static void newContext() {
        CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), new SimpleP8ConnectionCache()));
    }

    public DeployedCaseTypeFixture(String objectStoreName) {
        newContext();
        // The store is obtained first because the class definition and deployment steps below all
        // write into it.
        os = ConfigurationTool.targetStore(objectStoreName);
        osRef = new ObjectStoreReference(new DomainReference("http://localhost/wsi"), objectStoreName);
        TaskClasses classes = new TaskClasses(os);
        // Defines CASE_TYPE as a subclass of CmAcmCaseFolder carrying CL_Title as a string and
        // CL_Amount as an integer, before the solution that names it is deployed.
        classes.subclass("CmAcmCaseFolder", CASE_TYPE, classes.string("CL_Title"), classes.integer("CL_Amount", null));

        SolutionDeploymentFolder.ActivitiesManager deployment = new SolutionDeploymentFolder(osRef, SOLUTION)
                .initiateActivities(new SolutionDeploymentFolder.ActivityType[] { SolutionDeploymentFolder.ActivityType.DEPLOYMENT }, "CL");
        // The deployment's configuration is read, given the prefix and a one-element case type
        // list, and handed back through complete.
        SolutionConfiguration solutionConfig = deployment.getSolutionConfiguration();
        solutionConfig.setSolutionPrefix("CL");
        solutionConfig.setCaseTypeList(Arrays.asList(CASE_TYPE));
        deployment.complete(solutionConfig, null);

        // Gets the case type's folder, new or existing, and records its case configuration:
        // CL_Title as the title property and identifiers in the pattern CL_Claim-{number}.
        CaseTypeFolder caseTypeFolder = CaseTypeFolder.initializeNewOrFetchExisting(osRef, SOLUTION, CASE_TYPE);
        CaseConfiguration caseConfig = new CaseConfiguration();
        caseConfig.setCaseTitlePropertyName("CL_Title");
        caseConfig.setIdentifierFormat(CASE_TYPE + "-{number}");
        caseTypeFolder.updateDeployment(caseConfig);
    }

    /**
     * A saved case of the case type.
     */
    public Case newCase(String title) {
        // A pending case is filled and saved, then fetched again by id with NOT_MODIFY, so the
        // caller gets the case as stored rather than the pending object that was saved.
        Case pending = Case.createPendingInstance(CaseType.fetchInstance(osRef, CASE_TYPE));
        pending.getProperties().putObjectValue("CL_Title", title);
        pending.save(RefreshMode.REFRESH, null, ModificationIntent.MODIFY);
        return Case.fetchInstance(osRef, pending.getId(), null, ModificationIntent.NOT_MODIFY);
    }

    /**
     * The stages the server makes for a case, in order, linked as predecessor and successor; the first
     * is working and the case's current stage.
     */
    public void addStages(Case caseInstance, String... names) {
        // Stages are tasks whose Coordinator is the case's folder, so that folder is fetched
        // through the case's folder reference first.
        Folder caseFolder = caseInstance.getFolderReference().fetchCEObject();
        // Holds the last saved stage so each new stage can be linked after it; it is null only
        // while the first name is handled.
        CmTask previous = null;
        for (String name : names) {
            CmTask stage = Factory.CmTask.createInstance(os, "CmAcmStage");
            stage.getProperties().putValue("Coordinator", caseFolder);
            stage.getProperties().putValue("IcnLabel", name);
            stage.getProperties().putValue("CmAcmStageSymbolicName", "CL_" + name);
            stage.getProperties().putValue("CmAcmWorkingState", 0);
            // The first stage gets TaskState 4 and every later one gets 2; StageTest expects the
            // third stage to read as waiting.
            stage.getProperties().putValue("TaskState", previous == null ? 4 : 2);
            // Each stage is saved before the case folder or a relationship refers to it.
            stage.save(RefreshMode.REFRESH);
            // Only the first stage becomes the case's current stage, with CmAcmStageStatus set to
            // its symbolic name, e.g. CL_Intake for names Intake, Review, Payment.
            if (previous == null) {
                caseFolder.getProperties().putValue("CmAcmCurrentStage", stage);
                caseFolder.getProperties().putValue("CmAcmStageStatus", "CL_" + name);
                caseFolder.save(RefreshMode.REFRESH);
            } else {
                // Each later stage is tied to the one before it, e.g. Intake to Review and Review
                // to Payment; with one name no relationship is made, and with none nothing is
                // made.
                CmTaskRelationship link = Factory.CmTaskRelationship.createInstance(os, "CmTaskRelationship");
                link.getProperties().putValue("PredecessorTask", previous);
                link.getProperties().putValue("SuccessorTask", stage);
                link.save(RefreshMode.REFRESH);
            }
            previous = stage;
        }
    }
}
