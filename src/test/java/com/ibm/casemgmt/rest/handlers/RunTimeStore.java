package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.LifecycleChangeFlags;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.api.constants.CaseViewType;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.tasks.DynamicTask;
import com.ibm.casemgmt.api.tasks.TaskClasses;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;
import com.ibm.casemgmt.intgimpl.targetos.DeployedCaseTypeInfo;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;
import com.ibm.casemgmt.onebpm.ProcessServerFixture;
import com.ibm.xmlns.prod.ecm.acm.sdf.StageType;
import com.ibm.xmlns.prod.ecm.acm.sdf.StagesType;

import javax.net.ssl.HttpsURLConnection;

import filenet.vw.api.VWApplicationSpaceDefinition;
import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWSystemConfiguration;
import processserver.ProcessServerStandIn;

/**
 * A target object store as the handlers find it at run time: DeployedCaseTypeFixture's solution
 * Claims; its connection point (a workflow region of its own) with the roster Claims, the queue
 * CL_Adjuster and the application space Claims whose role Adjuster has the user alice; the
 * discretionary to-do task type CL_Call, the task type CL_Review and dynamic tasks of its case type,
 * whose stages are Intake and Review, whose identifier format is CL_Claim-{number} and whose search view shows CL_Title;
 * and the process-server stand-in that its integration data points at, with the process application
 * CLAIMS whose snapshot has the team Adjusters.
 */
final class RunTimeStore {
    /**
     * The object store name; the connection point is looked up from it both for the workflow logon
     * and for the solution configuration.
     */
    final String name;
    /**
     * Holds os and osRef, which every helper here and the test classes use to reach the store.
     */
    final DeployedCaseTypeFixture cases;
    /**
     * Defines class subclasses in cases.os; test setup also uses it to add further task types
     * after construction.
     */
    final TaskClasses classes;
    /**
     * Started in the constructor; its port and client socket factory are what the store and the
     * JVM's HTTPS connections are pointed at.
     */
    final ProcessServerStandIn processServer;

    RunTimeStore(String name) throws Exception {
        this.name = name;
        cases = new DeployedCaseTypeFixture(name);
        classes = new TaskClasses(cases.os);
        VWSession session = new VWSession();
        // The same connectionPoint(name) value is set on the solution configuration below, so the
        // workflow system and the deployed solution name one region.
        session.logon(ConfigurationTool.connectionPoint(name));
        VWSystemConfiguration config = session.fetchSystemConfiguration();
        config.createRosterDefinition(DeployedCaseTypeFixture.SOLUTION);
        config.createQueueDefinition("CL_Adjuster", 1);
        VWApplicationSpaceDefinition appSpace = config.createApplicationSpaceDefinition(DeployedCaseTypeFixture.SOLUTION);
        appSpace.createRoleDefinition("Adjuster").setRoleParticipants(new VWParticipant[] { new VWParticipant("alice") });
        // A single commit writes the roster, queue, application space and role that were defined
        // on this configuration object.
        config.commit();
        // The deployment activity is started with the prefix CL; completing it stores the solution
        // configuration carrying the connection point.
        SolutionDeploymentFolder.ActivitiesManager deployment = new SolutionDeploymentFolder(cases.osRef, DeployedCaseTypeFixture.SOLUTION)
                .initiateActivities(new SolutionDeploymentFolder.ActivityType[] { SolutionDeploymentFolder.ActivityType.DEPLOYMENT }, "CL");
        SolutionConfiguration solutionConfig = deployment.getSolutionConfiguration();
        solutionConfig.setConnectionPoint(ConfigurationTool.connectionPoint(name));
        deployment.complete(solutionConfig, null);

        DeployedCaseTypeInfo info = DeployedCaseTypeInfo.createPendingInstance(cases.osRef, DeployedCaseTypeFixture.CASE_TYPE);
        StagesType stages = new StagesType();
        for (String stageName : new String[] { "Intake", "Review" }) {
            StageType stage = new StageType();
            // Each stage's symbolic name takes the CL_ prefix, so "Intake" becomes CL_Intake with
            // display name Intake.
            stage.setSymbolicName("CL_" + stageName);
            stage.setDisplayName(stageName);
            stages.getStage().add(stage);
        }
        info.setCaseStages(stages);
        // The info is saved before the loop below makes it the default value of the case class's
        // CmAcmCaseTypeInfo property.
        info.save(RefreshMode.REFRESH);
        ClassDefinition caseClass = Factory.ClassDefinition.fetchInstance(cases.os, DeployedCaseTypeFixture.CASE_TYPE, null);
        // Every property definition is checked, and only CmAcmCaseTypeInfo receives the default;
        // if none matches, the class is still saved unchanged.
        for (Object definition : caseClass.get_PropertyDefinitions()) {
            if (((PropertyDefinition) definition).get_SymbolicName().equals("CmAcmCaseTypeInfo"))
                info.setAsPropertyDefaultValue((PropertyDefinitionObject) definition);
        }
        caseClass.save(RefreshMode.REFRESH);
        CaseConfiguration caseConfig = new CaseConfiguration();
        // The format is the case type name plus "-{number}", giving CL_Claim-{number}; initialize
        // below writes identifiers of that shape directly, with the title in place of the number.
        caseConfig.setIdentifierFormat(DeployedCaseTypeFixture.CASE_TYPE + "-{number}");
        caseConfig.setCaseTitlePropertyName("CL_Title");
        CaseConfiguration.PageViewType search = new CaseConfiguration.PageViewType(CaseViewType.CASE_SEARCH);
        search.setProperties(java.util.List.of("CL_Title"));
        caseConfig.setPageViewTypes(java.util.List.of(search));
        caseConfig.setCaseCreationPage("CL_AddCase");
        caseConfig.setCasePage("CL_CaseDetails");
        // CL_Call is made a CmAcmCaseTask subclass with launch mode 2, the to-do flag and a string
        // property CL_Phone, and its id is added to the configuration.
        caseConfig.addTaskClassAndClearDiscretionaryWorkflow(classes.subclass("CmAcmCaseTask", "CL_Call", classes.integer("CmAcmLaunchMode", 2),
                classes.bool("CmAcmIsToDo", true), classes.string("CL_Phone")).get_Id());
        // CL_Review is defined but not added to the case configuration; readyTask creates tasks of
        // this class.
        classes.subclass("CmAcmCaseTask", "CL_Review", classes.integer("CmAcmLaunchMode", 0));
        // updateDeployment has to come after CL_Call exists, because the configuration refers to
        // that class by id.
        CaseTypeFolder.initializeNewOrFetchExisting(cases.osRef, DeployedCaseTypeFixture.SOLUTION, DeployedCaseTypeFixture.CASE_TYPE)
                .updateDeployment(caseConfig);
        CaseType caseType = CaseType.fetchInstance(cases.osRef, DeployedCaseTypeFixture.CASE_TYPE);
        // The dynamic task class name is derived from the case type's name and id, so the case
        // type is fetched only after its deployment is updated.
        classes.subclass("CmAcmDynamicTask", CEConstants.dynamicTaskClassSymbolicName(caseType.getName(), caseType.getId().toString()));

        processServer = ProcessServerStandIn.start("/bpm", ProcessServerFixture.USER, ProcessServerFixture.PASSWORD);
        processServer.addProcessApp("2066.claims", "CLAIMS", "Claims", "Claims processing")
                .addSnapshot("2064.claims1", "v1", "2063.main", true, "2026-01-01T00:00:00Z").addTeam("Adjusters", null);
        HttpsURLConnection.setDefaultSSLSocketFactory(processServer.clientSocketFactory());
        ConfigurationTool.pointAt(cases.os, processServer.getPort(), ProcessServerFixture.USER, ProcessServerFixture.PASSWORD);
        DeployedCaseTypeFixture.newContext();
    }

    /** A case as the server leaves it once it has initialized it: working, with its identifier, in its solution. */
    Case newCase(String title) {
        // The fixture creates the case, and initialize then sets the properties that the server
        // would otherwise set.
        return initialize(cases.newCase(title).getId(), title);
    }

    Case initialize(Id caseId, String title) {
        Folder folder = Factory.Folder.fetchInstance(cases.os, caseId, null);
        // State, identifier and parent solution are set on the case folder together and written by
        // one save; the title "Hail" gives the identifier CL_Claim-Hail.
        folder.getProperties().putValue("CmAcmCaseState", 2);
        folder.getProperties().putValue("CmAcmCaseIdentifier", "CL_Claim-" + title);
        folder.getProperties().putValue("CmAcmParentSolution",
                Factory.Folder.fetchInstance(cases.os, CEConstants.SOLUTION_DEPLOYMENTS_FOLDER_PATH + "/" + DeployedCaseTypeFixture.SOLUTION, null));
        folder.save(RefreshMode.REFRESH);
        // The case is fetched again after the save, so the returned Case reflects the stored
        // properties.
        return Case.fetchInstance(cases.osRef, caseId, null, ModificationIntent.NOT_MODIFY);
    }

    /** A released document filed in a case. */
    Document file(Case caseInstance, String title) {
        Document document = Factory.Document.createInstance(cases.os, "Document");
        document.getProperties().putValue("DocumentTitle", title);
        // The document is checked in as a major version and saved before it is filed, so the
        // folder gets a stored version.
        document.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        document.save(RefreshMode.REFRESH);
        Folder folder = caseInstance.getFolderReference().fetchCEObject();
        // AUTO_UNIQUE lets two documents with the same title be filed in one case without a name
        // clash.
        folder.file(document, AutoUniqueName.AUTO_UNIQUE, title, DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE).save(RefreshMode.REFRESH);
        return document;
    }

    /** A task of CL_Review that the server has made ready in a case. */
    CmTask readyTask(Case caseInstance, String taskName) {
        CmTask task = Factory.CmTask.createInstance(cases.os, "CL_Review");
        // Coordinator ties the task to the case folder; the single PROMOTE then moves it one
        // lifecycle step before the save.
        task.getProperties().putValue("Coordinator", caseInstance.getFolderReference().fetchCEObject());
        task.getProperties().putValue("CmAcmTaskName", taskName);
        task.changeState(LifecycleChangeFlags.PROMOTE);
        task.save(RefreshMode.REFRESH);
        return task;
    }

    /** A started dynamic task of a case, whose workflow waits in the queue CL_Adjuster. */
    DynamicTask dynamicTask(Case caseInstance, String step) {
        // The step name is spliced into the JSON unescaped, so it must hold no double quote or
        // backslash; "Inspect" gives one step named Inspect in queue CL_Adjuster with property
        // CL_Amount.
        DynamicTask task = DynamicTask.createPendingInstance(step, true,
                "{\"steps\":[{\"name\":\"" + step + "\",\"queue\":\"CL_Adjuster\",\"properties\":[\"CL_Amount\"]}]}", caseInstance);
        task.save(RefreshMode.REFRESH);
        // The task is saved once as created, then marked started and saved again.
        task.setStarted();
        task.save(RefreshMode.REFRESH);
        return task;
    }

    /** The id of an object as a resource path takes it, without braces. */
    static String path(Object id) {
        // Every brace is removed, so "{1234}" becomes "1234"; a value without braces passes
        // through unchanged.
        return id.toString().replaceAll("[{}]", "");
    }
}
