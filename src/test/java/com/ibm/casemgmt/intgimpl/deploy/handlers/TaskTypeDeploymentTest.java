package com.ibm.casemgmt.intgimpl.deploy.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PEConnectionPoint;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionInteger32;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.admin.PropertyTemplateInteger32;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.events.EventAction;
import com.filenet.api.events.Subscription;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.admin.DevelopmentSolution;
import com.ibm.casemgmt.api.constants.SolutionDeploymentStatus;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.intgimpl.targetos.TargetOSConfig;
import com.ibm.casemgmt.lifecycle.CaseLifeCycleApi;
import com.ibm.casemgmt.lifecycle.Constants.ProjectType;
import com.ibm.casemgmt.lifecycle.DesignStoreFixture;
import com.ibm.casemgmt.lifecycle.utils.DocumentUtils;
import com.ibm.casemgmt.onebpm.ProcessServerFixture;
import com.ibm.casemgmt.rest.WebAppFixture;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ContentType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ObjectFactory;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyDefinitionsType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TaskType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TasksType;

import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.apache.wink.json4j.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * A case type's task type deployed with its solution (CaseTypeHandler hands the SDF tasks to the
 * task types handler): the task class, its defaults and the subscription that launches its
 * workflow land in the target object store.
 */
public class TaskTypeDeploymentTest {

    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();
    @Rule
    public ProcessServerFixture target = new ProcessServerFixture();

    private ObjectStore tos;
    private String inspectionId;

    @Test
    public void taskTypeOfACaseTypeIsDeployedWithItsClassAndWorkflowSubscription() throws Exception {
        deployPermits("TaskDOS");
        ClassDefinition taskClass = Factory.ClassDefinition.fetchInstance(tos, "PM_Inspection", null);
        assertEquals(new Id(inspectionId), taskClass.get_Id());
        assertEquals(Integer.valueOf(1), ((PropertyDefinitionInteger32) definition(taskClass, "CmAcmRequiredState")).get_PropertyDefaultInteger32());
        Subscription launch = new TargetOSConfig(target.targetOS).getSubscription("PM_Inspection_LaunchWorkflow");
        assertNotNull(launch);
        assertEquals(taskClass.get_Id(), ((ClassDefinition) launch.getProperties().getObjectValue("SubscriptionTarget")).get_Id());
    }

    /** The repository's case handler gives a new case the required task, which starts, and the launch subscription launches its workflow. */
    @Test
    public void requiredTaskOfANewCaseStartsAndItsWorkflowIsLaunched() throws Exception {
        deployPermits("StartDOS");
        WebAppFixture.Answer created = app.call("POST", "/CASEREST/v1/cases", "{\"CaseType\":\"PM_Permit\",\"ReturnUpdates\":true,\"TargetObjectStore\":\""
                + tos.get_SymbolicName() + "\"}", "Content-Type", "application/json");
        String caseId = new JSONObject(created.text()).getString("CaseFolderId").replaceAll("[{}]", "");
        JSONObject task = new JSONObject(app.call("GET", "/CASEREST/v1/case/" + caseId + "/tasks?Grouping=ROD&TargetObjectStore="
                + tos.get_SymbolicName(), null).text()).getJSONArray("Required").getJSONObject(0);
        assertEquals(4, task.getInt("TaskState"));
        assertEquals(32, task.getString("ProcessInstanceId").length());
    }

    /** Deploys the solution Permits, whose case type PM_Permit requires the task type PM_Inspection with its workflow. */
    private void deployPermits(String designOSName) throws Exception {
        DesignStoreFixture design = new DesignStoreFixture(designOSName, target);
        tos = target.targetOS.fetchCEObject();
        initializeTargetStore(tos);
        PEConnectionPoint connectionPoint = Factory.PEConnectionPoint.createInstance(tos.get_Domain(), null);
        connectionPoint.set_Name("CP_" + designOSName);
        connectionPoint.save(RefreshMode.REFRESH);
        new CaseLifeCycleApi().createProject(design.connection, "Permits", "PM", "Permits", null,
                DesignStoreFixture.PROJECT_AREA, ProjectType.SOLUTION, "wp-1", null, null);
        Folder solutionFolder = Factory.Folder.fetchInstance(design.dos, "/IBM Case Manager/Solutions/Permits", null);
        // the page templates of the design store fixture are no page packages: the solution keeps no pages
        for (Iterator<?> pages = Factory.Folder.fetchInstance(design.dos, "/IBM Case Manager/Solutions/Permits/Pages", null)
                .get_ContainedDocuments().iterator(); pages.hasNext();) {
            VersionSeries pageVersions = ((Document) pages.next()).get_VersionSeries();
            pageVersions.delete();
            pageVersions.save(RefreshMode.REFRESH);
        }

        Document sdf = Factory.Document.fetchInstance(design.dos, "/IBM Case Manager/Solutions/Permits/Solution Definition", null);
        SolutionType solution = (SolutionType) JAXBSingleton.getSingleton().deserializeStream(sdf.accessContentStream(0));
        CaseTypeType permit = new CaseTypeType();
        permit.setId(Id.createId().toString());
        permit.setName("PM_Permit");
        permit.setDisplayName("Permit");
        permit.setCaseProperties(new PropertyDefinitionsType());
        Document permitXpdl = DocumentUtils.createDocument(DocumentUtils.EnumDocumentType.GLOBAL_XPDL, design.dos);
        permitXpdl.save(RefreshMode.REFRESH);
        DocumentUtils.saveAndCheckinDocument(solutionFolder, permitXpdl.get_VersionSeries(), workflow("PM_Inspection"),
                DocumentUtils.EnumDocumentType.GLOBAL_XPDL).save(RefreshMode.REFRESH);
        permit.setProcessDefinition(new ContentType());
        permit.getProcessDefinition().setContentId(permitXpdl.get_VersionSeries().get_Id().toString());
        TaskType inspection = new TaskType();
        inspectionId = Id.createId().toString();
        inspection.setId(inspectionId);
        inspection.setName("PM_Inspection");
        inspection.setDisplayName("Inspection");
        inspection.setRequired(true);
        inspection.setWorkflowName("PM_Inspection");
        permit.setTasks(new TasksType());
        permit.getTasks().getTask().add(inspection);
        solution.getCaseTypes().getCaseType().add(permit);
        ByteArrayOutputStream sdfContent = new ByteArrayOutputStream();
        JAXBSingleton.getSingleton().writeOutput(sdfContent, new ObjectFactory().createSolution(solution));
        DocumentUtils.saveAndCheckinDocument(solutionFolder, sdf.get_VersionSeries(), new ByteArrayInputStream(sdfContent.toByteArray()),
                DocumentUtils.EnumDocumentType.SDF).save(RefreshMode.REFRESH);

        UserContext.get().pushSubject(UserContext.createSubject(tos.getConnection(), "alice", null, null));
        DevelopmentSolution deployed;
        try {
            deployed = DevelopmentSolution.initiateDeployment(new ObjectStoreReference(design.dos), DesignStoreFixture.PROJECT_AREA, "Permits");
        } finally {
            UserContext.get().popSubject();
        }
        for (int i = 0; i < 200 && deployed.fetchStatus().getStatus() == SolutionDeploymentStatus.INITIATED; i++) {
            Thread.sleep(50);
        }
        assertEquals(read(deployed.openErrorLog()), SolutionDeploymentStatus.COMPLETED, deployed.fetchStatus().getStatus());
    }

    /** The add-on, classes and event actions that the store's initialization leaves for case types and their tasks. */
    private static void initializeTargetStore(ObjectStore tos) {
        tos.installAddOn(Factory.AddOn.createInstance(tos.get_Domain(), new Id("{AC532ADD-0000-0000-0000-000000000002}")));
        tos.save(RefreshMode.REFRESH);
        ClassDefinition solutions = Factory.ClassDefinition.fetchInstance(tos, "Folder", null).createSubclass();
        solutions.set_SymbolicName("CmAcmDeployedSolution");
        solutions.save(RefreshMode.REFRESH);
        ClassDefinition caseFolder = Factory.ClassDefinition.fetchInstance(tos, "Folder", null).createSubclass();
        caseFolder.set_SymbolicName("CmAcmCaseFolder");
        for (String name : new String[] { "CmAcmCaseTypeFolder", "CmAcmCaseTypeInfo" })
            caseFolder.get_PropertyDefinitions().add(property(Factory.PropertyTemplateObject.createInstance(tos), name));
        caseFolder.save(RefreshMode.REFRESH);
        ClassDefinition task = Factory.ClassDefinition.fetchInstance(tos, "CustomObject", null).createSubclass();
        task.set_SymbolicName("CmAcmCaseTask");
        for (String name : new String[] { "CmAcmTaskTypeInfo", "CmAcmWorkflowParameters" })
            task.get_PropertyDefinitions().add(property(Factory.PropertyTemplateObject.createInstance(tos), name));
        task.get_PropertyDefinitions().add(property(Factory.PropertyTemplateBoolean.createInstance(tos), "CmAcmIsContainer"));
        task.get_PropertyDefinitions().add(property(Factory.PropertyTemplateString.createInstance(tos), "PreCondition"));
        for (String name : new String[] { "CmAcmRequiredState", "CmAcmLaunchGroup", "CmAcmGroupMode", "CmAcmLaunchMode" })
            task.get_PropertyDefinitions().add(property(Factory.PropertyTemplateInteger32.createInstance(tos), name));
        PropertyTemplateInteger32 enabled = Factory.PropertyTemplateInteger32.createInstance(tos);
        enabled.set_PropertyDefaultInteger32(0);
        task.get_PropertyDefinitions().add(property(enabled, "CmAcmDisabledState"));
        task.save(RefreshMode.REFRESH);
        for (String name : new String[] { "CmAcmDocumentCreateCaseEventAction", "CmAcmTaskWorkflowLaunchEventAction" }) {
            EventAction action = Factory.EventAction.createInstance(tos, null);
            action.set_DisplayName(name);
            action.save(RefreshMode.REFRESH);
        }
    }

    private static PropertyDefinition property(PropertyTemplate template, String name) {
        template.set_SymbolicName(name);
        template.save(RefreshMode.REFRESH);
        return template.createClassProperty();
    }

    private static PropertyDefinition definition(ClassDefinition classDef, String name) {
        for (Object pd : classDef.get_PropertyDefinitions())
            if (name.equals(((PropertyDefinition) pd).get_SymbolicName()))
                return (PropertyDefinition) pd;
        return null;
    }

    /** A workflow collection document's content with one workflow. */
    private static InputStream workflow(String name) {
        VWWorkflowCollectionDefinition collection = new VWWorkflowCollectionDefinition();
        collection.setApplicationSpaceName("Permits");
        VWWorkflowDefinition workflow = new VWWorkflowDefinition();
        workflow.setName(name);
        collection.addWorkflow(workflow);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        collection.write(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    private static String read(InputStream in) throws Exception {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
