/*
 * Tests deploying task types with their case type, and running them. deployPermits adds the
 * Permits solution's case type PM_Permit to the solution definition. The case type gets a process
 * definition holding the PM_Inspection workflow and two task types: a required PM_Inspection with
 * that workflow, and a to-do PM_Call with its own property. The helper deploys the solution as
 * another user and asserts that it completed. One test reads back the classes, the required-state
 * default, the launch subscription, the discretionary task types and the property order. The other
 * creates a case through the REST application and checks its required task.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionInteger32;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.events.Subscription;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.CaseType;
import com.ibm.casemgmt.api.admin.DevelopmentSolution;
import com.ibm.casemgmt.api.constants.SolutionDeploymentStatus;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;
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
import java.util.List;

import org.apache.wink.json4j.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyStringDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.EnumCardinality;
import org.oasis_open.docs.ns.cmis.core._200908.EnumPropertyType;

/**
 * A case type's task types deployed with their solution (CaseTypeHandler hands the SDF tasks to the
 * task types handler): each task class with its defaults, the subscription that launches a task's
 * workflow, and a discretionary to-do task type's own property and the order of its properties
 * land in the target object store.
 */
public class TaskTypeDeploymentTest {

    /**
     * Static, so one web application serves both tests; it answers the REST calls of the case
     * test.
     */
    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();
    /**
     * Per test, so each deployment goes to a fresh target store.
     */
    @Rule
    public ProcessServerFixture target = new ProcessServerFixture();

    /**
     * Set by deployPermits and read only after it returns.
     */
    private ObjectStore tos;
    /**
     * Keeps the generated id of the inspection task type to compare with the deployed class id.
     */
    private String inspectionId;

    @Test
    public void taskTypesOfACaseTypeAreDeployedWithTheirClassesSettingsAndWorkflowSubscription() throws Exception {
        deployPermits("TaskDOS");
        ClassDefinition taskClass = Factory.ClassDefinition.fetchInstance(tos, "PM_Inspection", null);
        assertEquals(new Id(inspectionId), taskClass.get_Id());
        // Marking the task type required is expected to give the class a CmAcmRequiredState
        // default of 1.
        assertEquals(Integer.valueOf(1), ((PropertyDefinitionInteger32) definition(taskClass, "CmAcmRequiredState")).get_PropertyDefaultInteger32());
        // The launch subscription is named after the task type and must target the task class
        // itself.
        Subscription launch = new TargetOSConfig(target.targetOS).getSubscription("PM_Inspection_LaunchWorkflow");
        assertNotNull(launch);
        assertEquals(taskClass.get_Id(), ((ClassDefinition) launch.getProperties().getObjectValue("SubscriptionTarget")).get_Id());

        // PM_Call is asked to be required, yet it is expected back as the first discretionary task
        // type.
        List<com.ibm.casemgmt.api.tasks.TaskType> discretionary = CaseType.fetchInstance(target.targetOS, "PM_Permit").getDiscretionaryTaskTypes();
        assertEquals("PM_Call", discretionary.get(0).getName());
        assertTrue(discretionary.get(0).isToDo());
        // The task's own property must be defined on the PM_Call class.
        assertNotNull(definition(Factory.ClassDefinition.fetchInstance(tos, "PM_Call", null), "PM_Phone"));
        // The order is expected back as the property's local name.
        assertEquals("PM_Phone", CaseTypeFolder.FetchExistingCaseTypeFolder(target.targetOS, "Permits", "PM_Permit").getCaseConfiguration()
                .getTaskPropertiesOrder("PM_Call"));
    }

    /** The repository's case handler gives a new case the required task, which starts, and the launch subscription launches its workflow. */
    @Test
    public void requiredTaskOfANewCaseStartsAndItsWorkflowIsLaunched() throws Exception {
        deployPermits("StartDOS");
        // Creates a PM_Permit case in this test's target store, asking for the updates in the
        // answer.
        WebAppFixture.Answer created = app.call("POST", "/CASEREST/v1/cases", "{\"CaseType\":\"PM_Permit\",\"ReturnUpdates\":true,\"TargetObjectStore\":\""
                + tos.get_SymbolicName() + "\"}", "Content-Type", "application/json");
        // Strips the braces from the folder id for the URL, so {A1} becomes A1.
        String caseId = new JSONObject(created.text()).getString("CaseFolderId").replaceAll("[{}]", "");
        // Reads the first task in the Required group of the case's tasks.
        JSONObject task = new JSONObject(app.call("GET", "/CASEREST/v1/case/" + caseId + "/tasks?Grouping=ROD&TargetObjectStore="
                + tos.get_SymbolicName(), null).text()).getJSONArray("Required").getJSONObject(0);
        // The task state is expected to be 4 once the case handler has started the required task.
        assertEquals(4, task.getInt("TaskState"));
        // A 32-character process instance id shows that the subscription launched the workflow.
        assertEquals(32, task.getString("ProcessInstanceId").length());
    }

    /** Deploys the solution Permits, whose case type PM_Permit requires the task type PM_Inspection with its workflow. */
    private void deployPermits(String designOSName) throws Exception {
        // The design store fixture is tied to this test's target so that its connection definition
        // points there.
        DesignStoreFixture design = new DesignStoreFixture(designOSName, target);
        tos = target.targetOS.fetchCEObject();
        // Creates the Permits project with prefix PM; this writes the solution definition read
        // below.
        new CaseLifeCycleApi().createProject(design.connection, "Permits", "PM", "Permits", null,
                DesignStoreFixture.PROJECT_AREA, ProjectType.SOLUTION, "wp-1", null, null);
        Folder solutionFolder = Factory.Folder.fetchInstance(design.dos, "/IBM Case Manager/Solutions/Permits", null);

        Document sdf = Factory.Document.fetchInstance(design.dos, "/IBM Case Manager/Solutions/Permits/Solution Definition", null);
        // The solution definition is read from the first content element of its current version.
        SolutionType solution = (SolutionType) JAXBSingleton.getSingleton().deserializeStream(sdf.accessContentStream(0));
        CaseTypeType permit = new CaseTypeType();
        permit.setId(Id.createId().toString());
        permit.setName("PM_Permit");
        permit.setDisplayName("Permit");
        permit.setCaseProperties(new PropertyDefinitionsType());
        // Saved before check-in so that a version series exists to take the workflow content.
        Document permitXpdl = DocumentUtils.createDocument(DocumentUtils.EnumDocumentType.GLOBAL_XPDL, design.dos);
        permitXpdl.save(RefreshMode.REFRESH);
        // The workflow is named PM_Inspection, matching the workflow name set on the inspection
        // task type.
        DocumentUtils.saveAndCheckinDocument(solutionFolder, permitXpdl.get_VersionSeries(), workflow("PM_Inspection"),
                DocumentUtils.EnumDocumentType.GLOBAL_XPDL).save(RefreshMode.REFRESH);
        permit.setProcessDefinition(new ContentType());
        // The process definition is referenced by version series id.
        permit.getProcessDefinition().setContentId(permitXpdl.get_VersionSeries().get_Id().toString());
        TaskType inspection = new TaskType();
        inspectionId = Id.createId().toString();
        inspection.setId(inspectionId);
        inspection.setName("PM_Inspection");
        inspection.setDisplayName("Inspection");
        // Required makes the case handler give every new PM_Permit case this task.
        inspection.setRequired(true);
        inspection.setWorkflowName("PM_Inspection");
        // a discretionary to-do task type with a property of its own
        CmisPropertyStringDefinitionType phone = new CmisPropertyStringDefinitionType();
        phone.setId(Id.createId().toString());
        phone.setLocalName("PM_Phone");
        phone.setPropertyType(EnumPropertyType.STRING);
        phone.setCardinality(EnumCardinality.SINGLE);
        // The property is added to the solution's definitions, and the same object is added below
        // to the task's own properties.
        solution.getProperties().getPropertyDefinition().add(phone);
        TaskType call = new TaskType();
        call.setId(Id.createId().toString());
        call.setName("PM_Call");
        // User-creatable and to-do together make PM_Call the discretionary to-do task type the
        // first test reads back.
        call.setUserCreatable(true);
        call.setRequired(true); // the deployment asks a discretionary task type to be required
        call.setIsToDo(true);
        call.setTaskProperties(new PropertyDefinitionsType());
        call.getTaskProperties().getPropertyDefinition().add(phone);
        call.setTaskPropertiesOrder(new TaskType.TaskPropertiesOrder());
        // The order lists the property by its local name.
        call.getTaskPropertiesOrder().getPropertyId().add("PM_Phone");
        permit.setTasks(new TasksType());
        permit.getTasks().getTask().add(inspection);
        permit.getTasks().getTask().add(call);
        solution.getCaseTypes().getCaseType().add(permit);
        ByteArrayOutputStream sdfContent = new ByteArrayOutputStream();
        // Serialized after all edits, so the checked-in definition holds both task types.
        JAXBSingleton.getSingleton().writeOutput(sdfContent, new ObjectFactory().createSolution(solution));
        DocumentUtils.saveAndCheckinDocument(solutionFolder, sdf.get_VersionSeries(), new ByteArrayInputStream(sdfContent.toByteArray()),
                DocumentUtils.EnumDocumentType.SDF).save(RefreshMode.REFRESH);

        // The deployment is asked for as another user, and the subject is popped in finally.
        UserContext.get().pushSubject(UserContext.createSubject(tos.getConnection(), "alice", null, null));
        DevelopmentSolution deployed;
        try {
            deployed = DevelopmentSolution.initiateDeployment(new ObjectStoreReference(design.dos), DesignStoreFixture.PROJECT_AREA, "Permits");
        } finally {
            UserContext.get().popSubject();
        }
        // Polls at most 200 times at 50 ms, about 10 seconds, while the status is INITIATED.
        for (int i = 0; i < 200 && deployed.fetchStatus().getStatus() == SolutionDeploymentStatus.INITIATED; i++) {
            Thread.sleep(50);
        }
        // Both logs form the assertion message, so a failed deployment shows its errors and
        // details.
        assertEquals(read(deployed.openErrorLog()) + read(deployed.openDetailLog()), SolutionDeploymentStatus.COMPLETED, deployed.fetchStatus().getStatus());
    }

    /**
     * Linear scan by symbolic name; returns null when the class has no such property.
     */
    private static PropertyDefinition definition(ClassDefinition classDef, String name) {
        for (Object pd : classDef.get_PropertyDefinitions())
            if (name.equals(((PropertyDefinition) pd).get_SymbolicName()))
                return (PropertyDefinition) pd;
        return null;
    }

    /** A workflow collection document's content with one workflow. */
    private static InputStream workflow(String name) {
        VWWorkflowCollectionDefinition collection = new VWWorkflowCollectionDefinition();
        // The collection names the solution as its application space.
        collection.setApplicationSpaceName("Permits");
        VWWorkflowDefinition workflow = new VWWorkflowDefinition();
        workflow.setName(name);
        collection.addWorkflow(workflow);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Written to memory and returned as a stream to serve as check-in content.
        collection.write(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    private static String read(InputStream in) throws Exception {
        // Reads the whole log and decodes it as UTF-8.
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
