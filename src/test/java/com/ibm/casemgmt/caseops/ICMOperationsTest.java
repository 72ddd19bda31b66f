/*
 * Exercises the case operations that workflow component steps call, each test against its own
 * object store deployed by the fixture. A static counter gives every test instance its own store
 * name. The @Before method points the workflow engine's user context at that store's connection
 * point, for the ICMOperations objects created inside the tests. Tests cover case creation and
 * properties, discretionary tasks with and without a launching workflow, a designed workflow's
 * component steps, filing and unfiling, relating and splitting cases, calendar subscriptions
 * served by a local HTTP server, and rule execution through an event.
 */
package com.ibm.casemgmt.caseops;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.tasks.Task;
import com.ibm.casemgmt.api.tasks.TaskClasses;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.sun.net.httpserver.HttpServer;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWGuid;
import filenet.vw.api.VWLogElement;
import filenet.vw.api.VWLogQuery;
import filenet.vw.api.VWQueueQuery;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWStepDefinition;
import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.api.VWWorkObject;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.server.CMPEUserContext;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.Subject;

import org.junit.Before;
import org.junit.Test;

public class ICMOperationsTest {

    /**
     * Shared across instances; JUnit makes a new instance per test method, so the pre-increment
     * below yields OpsTOS1, OpsTOS2 and so on, one store per test.
     */
    private static int stores;
    private final String store = "OpsTOS" + ++stores;
    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture(store);
    /**
     * Declared after fixture because field initializers run in order and this one reads
     * fixture.os.
     */
    private final TaskClasses classes = new TaskClasses(fixture.os);

    /** The workflow engine's part: the component context a case operation runs in. */
    @Before
    public void componentContext() {
        // Most ICMOperations calls below name no store, so this context is set afresh for each
        // test's store before any of them runs.
        CMPEUserContext.setCEURI("http://127.0.0.1/wsi");
        CMPEUserContext.setConnectionPoint(ConfigurationTool.connectionPoint(store));
        CMPEUserContext.setSubject(new Subject());
    }

    @Test
    public void casesAreCreatedAndTheirPropertiesSetAndRead() throws Exception {
        ICMOperations ops = new ICMOperations();
        // The last array is empty, so no case structure is given; the amount is passed and read
        // back as a string like the title.
        String caseId = ops.createCaseUsingSpecifiedCaseType(DeployedCaseTypeFixture.CASE_TYPE,
                new String[] { "CL_Title", "CL_Amount" }, new String[] { "Hail", "120" }, new String[0]);
        assertArrayEquals(new String[] { "Hail", "120" }, ops.getCasePropertyValues(caseId, new String[] { "CL_Title", "CL_Amount" }));

        ops.setCasePropertyValues(caseId, new String[] { "CL_Amount" }, new String[] { "340" });
        // the case structure names a folder below the new case and the document filed in it
        Document invoice = document("Invoice");
        // A structure entry has the form path=document id: here folder Bills/Paid below the new
        // case holds the Invoice document. getCaseStructure returns it with a leading slash and
        // with the version series id in place of the document id.
        String sameTypeId = ops.createCaseUsingSameCaseType(caseId, new String[] { "CL_Title" }, new String[] { "Storm" },
                new String[] { "Bills/Paid=" + invoice.get_Id() });
        assertArrayEquals(new String[] { "/Bills/Paid=" + invoice.get_VersionSeries().get_Id() }, ops.getCaseStructure(sameTypeId));
        // Only CL_Title was given to the new case, so CL_Amount reads back as an empty string; the
        // 340 set on the first case does not appear.
        assertArrayEquals(new String[] { "Storm", "" }, ops.getCasePropertyValues(sameTypeId, new String[] { "CL_Title", "CL_Amount" }));
        // A name the case does not have, CL_None, comes back as an empty string in its slot rather
        // than failing the call.
        assertArrayEquals(new String[] { "340", "" }, ops.getCasePropertyValues(caseId, new String[] { "CL_Amount", "CL_None" }));
        assertArrayEquals(new String[] { "CL_Title", "CL_Amount" }, ops.getCasePropertyNames(caseId, ""));
    }

    @Test
    public void discretionaryTasksAreCreatedAndTheirPropertiesSetAndRead() throws Exception {
        CaseConfiguration config = new CaseConfiguration();
        // Deploys discretionary task class CL_Call, with string property CL_Phone, to the
        // fixture's case type before any task is created.
        config.addTaskClassAndClearDiscretionaryWorkflow(classes.subclass("CmAcmCaseTask", "CL_Call", classes.integer("CmAcmLaunchMode", 2),
                classes.bool("CmAcmIsToDo", true), classes.string("CL_Phone")).get_Id());
        CaseTypeFolder.initializeNewOrFetchExisting(fixture.osRef, DeployedCaseTypeFixture.SOLUTION, DeployedCaseTypeFixture.CASE_TYPE)
                .updateDeployment(config);
        ICMOperations ops = new ICMOperations();
        String caseId = fixture.newCase("Theft").getId().toString();

        // The two trailing empty arrays pass no step parameter names or values.
        String taskId = ops.createDiscretionaryTaskWithProps(caseId, "CL_Call", new String[] { "CL_Phone" }, new String[] { "555-0100" },
                new String[0], new String[0]);
        // As with case properties, the unknown name CL_None yields an empty string.
        assertArrayEquals(new String[] { "555-0100", "" }, ops.getTaskPropertyValues(taskId, new String[] { "CL_Phone", "CL_None" }));
        ops.setTaskPropertyValues(taskId, new String[] { "CL_Phone" }, new String[] { "555-0199" });
        assertArrayEquals(new String[] { "555-0199" }, ops.getTaskPropertyValues(taskId, new String[] { "CL_Phone" }));
        assertTrue(Arrays.asList(ops.getTaskPropertyNames(taskId)).contains("CL_Phone"));

        // The third argument becomes the task's name, and the task is expected to be working at
        // once; with the first task, that makes two CL_Call tasks for searchTasks to find on the
        // case.
        String otherId = ops.createDiscretionaryTaskInCurrentCaseNew(caseId, "CL_Call", "Call back");
        Task other = Task.fetchInstance(fixture.osRef, new Id(otherId));
        assertEquals("Call back", other.getName());
        assertEquals(TaskState.WORKING, other.getState());
        assertEquals(2, ops.searchTasks(caseId, new String[] { "CL_Call" }, "").length);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void discretionaryTaskOfAWorkflowIsLaunchedWithItsStepParameters() throws Exception {
        // Logs on to the workflow engine at the store's connection point, then defines the roster
        // named after the solution and the CL_Adjuster queue that the workflow below routes to.
        VWSession session = new VWSession();
        session.logon(ConfigurationTool.connectionPoint(store));
        VWSystemConfiguration vwConfig = session.fetchSystemConfiguration();
        vwConfig.createRosterDefinition(DeployedCaseTypeFixture.SOLUTION);
        vwConfig.createQueueDefinition("CL_Adjuster", 1);
        vwConfig.commit();
        // A deployment activity records the store's connection point in the solution configuration
        // before it completes.
        SolutionDeploymentFolder.ActivitiesManager deployment = new SolutionDeploymentFolder(fixture.osRef, DeployedCaseTypeFixture.SOLUTION)
                .initiateActivities(new SolutionDeploymentFolder.ActivityType[] { SolutionDeploymentFolder.ActivityType.DEPLOYMENT }, "CL");
        SolutionConfiguration solutionConfig = deployment.getSolutionConfiguration();
        solutionConfig.setConnectionPoint(ConfigurationTool.connectionPoint(store));
        deployment.complete(solutionConfig, null);
        // the task type's workflow as the deployment transfers it: a launch step whose parameters are
        // the task's note and the case folder
        VWWorkflowDefinition workflow = new VWWorkflowDefinition();
        workflow.setName("CL_InspectWF");
        workflow.setRosterName(DeployedCaseTypeFixture.SOLUTION);
        // F_CaseFolder and F_CaseTask are the fields the assertions read back from the launched
        // work: the case's id and the new task's id.
        workflow.createFieldUsingString("CL_Note", "\"\"", 2, false);
        workflow.createFieldUsingString("F_CaseFolder", "\"{00000000-0000-0000-0000-000000000000}\"", 512, false);
        workflow.createFieldUsingString("F_CaseTask", "\"{00000000-0000-0000-0000-000000000000}\"", 512, false);
        VWStepDefinition inspectStep = workflow.getMap("Workflow").createStep("Inspect");
        inspectStep.setQueueName("CL_Adjuster");
        // The launch step routes straight to Inspect, so the launched work waits in CL_Adjuster,
        // where the query below finds it.
        workflow.getLaunchStep().createNextRoute(inspectStep);
        // The transfer must report no errors before the workflow can be referred to by name in the
        // configuration line below.
        assertEquals(0, session.transfer(workflow).getErrors().length);
        Id inspect = classes.subclass("CmAcmCaseTask", "CL_Inspect", classes.integer("CmAcmLaunchMode", 2), classes.string("CL_Note")).get_Id();
        CaseConfiguration config = new CaseConfiguration();
        config.addTaskClassAndClearDiscretionaryWorkflow(inspect);
        CaseTypeFolder caseTypeFolder = CaseTypeFolder.initializeNewOrFetchExisting(fixture.osRef, DeployedCaseTypeFixture.SOLUTION,
                DeployedCaseTypeFixture.CASE_TYPE);
        caseTypeFolder.updateDeployment(config);
        Folder folder = caseTypeFolder.getFolderReference().fetchCEObject();
        // Appends to the case type folder's CmAcmConfiguration text a line that maps the
        // CL_Inspect class id, in lowercase, to workflow CL_InspectWF; the newlines on both sides
        // keep it a line of its own.
        folder.getProperties().putValue("CmAcmConfiguration", folder.getProperties().getStringValue("CmAcmConfiguration")
                + "\ndiscretionaryTaskClass." + inspect.toString().toLowerCase() + ".workflow=CL_InspectWF\n");
        folder.save(RefreshMode.REFRESH);
        ClassDefinition caseClass = Factory.ClassDefinition.fetchInstance(fixture.os, DeployedCaseTypeFixture.CASE_TYPE, null);
        caseClass.get_PropertyDefinitions().add(classes.string("CmAcmExternalDataURI").createClassProperty());
        caseClass.save(RefreshMode.REFRESH);
        String caseId = fixture.newCase("Storm").getId().toString();

        // F_Subject and F_Comment are step parameters; the test expects F_Subject to become the
        // task's name as well as a field of the launched work.
        String taskId = new ICMOperations().createDiscretionaryTaskWithProps(caseId, "CL_Inspect", new String[] { "CL_Note" },
                new String[] { "roof" }, new String[] { "F_Subject", "F_Comment" }, new String[] { "Inspect the roof", "urgent" });
        assertEquals("Inspect the roof", Task.fetchInstance(fixture.osRef, new Id(taskId)).getName());
        VWQueueQuery query = session.getQueue("CL_Adjuster").createQuery(null, null, null, 0, null, null, 0);
        // Takes the first work object in the queue, which here comes from the only launch in this
        // test.
        VWWorkObject work = (VWWorkObject) query.next();
        assertEquals(taskId, work.getDataField("F_CaseTask").getValue().toString());
        assertEquals("Inspect the roof", work.getDataField("F_Subject").getValue());
        assertEquals(caseId, work.getDataField("F_CaseFolder").getValue().toString());
    }

    /** The engine runs the component steps of the designed workflow CL_Inspection; one whose operation throws keeps the work. */
    @Test
    public void componentStepsOfAWorkflowCallTheOperationsUntilOneThrows() throws Exception {
        VWSession session = new VWSession();
        session.logon(ConfigurationTool.connectionPoint(store));
        VWSystemConfiguration vwConfig = session.fetchSystemConfiguration();
        vwConfig.createQueueDefinition("CL_Adjuster", 1);
        vwConfig.createLogDefinition("CL_Claim");
        vwConfig.commit();
        // Reads CL_Claim.xpdl from the directory named by system property ce.designedSolution and
        // replaces every CL_Reserve with CL_Unknown before the workflow is launched.
        String xpdl = Files.readString(Path.of(System.getProperty("ce.designedSolution"), "CL_Claim.xpdl")).replace("CL_Reserve", "CL_Unknown");
        String caseId = fixture.newCase("Hail").getId().toString();
        // The amount 120 set here is expected back in CL_Estimate as a one-element array, read by
        // a step that ran before the failing one.
        new ICMOperations().setCasePropertyValues(caseId, new String[] { "CL_Amount" }, new String[] { "120" });

        // Launches CL_Inspection from the edited XPDL with only F_CaseFolder set, to the new
        // case's id.
        session.launchDynamicWorkflow(VWWorkflowCollectionDefinition.read(new ByteArrayInputStream(xpdl.getBytes(StandardCharsets.UTF_8)))
                .getWorkflow("CL_Inspection"), null, false, new String[] { "F_CaseFolder" }, new Object[] { new VWGuid(caseId) });
        // The work left in ICM_Operations is expected to stand at step SetReserve, the step whose
        // operation threw.
        VWWorkObject work = (VWWorkObject) session.getQueue("ICM_Operations").createQuery(null, null, null, 0, null, null, 0).next();
        assertEquals("SetReserve", work.getDataField("F_StepName").getValue());
        assertArrayEquals(new Object[] { "120" }, (Object[]) work.getDataField("CL_Estimate").getValue());
        VWLogElement failed = null;
        // Walks the whole CL_Claim event log so that failed ends as its last entry; if the log is
        // empty it stays null.
        for (VWLogQuery log = session.fetchEventLog("CL_Claim").startQuery(null, null, null, 0, null, null); log.hasNext();)
            failed = log.next();
        // The last entry is expected to be of event type 370, with FNRPA0004E in its response and
        // the operations user in F_UserName.
        assertEquals(370, failed.getEventType());
        assertTrue(failed.getSelectedResponse(), failed.getSelectedResponse().contains("FNRPA0004E"));
        assertEquals(ConfigurationTool.OPERATIONS_USER, failed.getDataField("F_UserName").getValue());
    }

    @Test
    public void documentsAreFiledInACaseAndUnfiled() throws Exception {
        ICMOperations ops = new ICMOperations();
        Case claim = fixture.newCase("Flood");
        String caseId = claim.getId().toString();
        String casePath = claim.getFolderReference().fetchCEObject().get_PathName();
        // The relative path is created below the case folder, Evidence included, and the returned
        // attachment carries the Photos folder's id.
        VWAttachment photos = ops.createSubfolderUnderCurrentCase(caseId, "Evidence/Photos");
        assertEquals(Factory.Folder.fetchInstance(fixture.os, casePath + "/Evidence/Photos", null).get_Id().toString(), photos.getId());

        Document roof = document("Roof");
        // Files by document id into a path given without a leading slash.
        ops.fileDocumentInCase(caseId, roof.get_Id().toString(), "Evidence/Photos");
        VWAttachment attachment = new VWAttachment();
        attachment.setLibraryType(3);
        attachment.setLibraryName(store);
        attachment.setType(3);
        // The attachment refers to the Report document by version series id, in the store named
        // after this test.
        attachment.setId(document("Report").get_VersionSeries().get_Id().toString());
        // Here the target path has a leading slash; the document is then expected under
        // casePath/Evidence by its title.
        ops.fileAttachmentsToCurrentCase(caseId, new VWAttachment[] { attachment }, "/Evidence");
        assertEquals("Report", Factory.Document.fetchInstance(fixture.os, casePath + "/Evidence/Report", null).get_Name());

        // Unfiles by folder path and document title, which leaves Photos with no documents.
        ops.unfileAttachmentFromCurrentCase(caseId, "Evidence/Photos", "Roof");
        assertTrue(Factory.Folder.fetchInstance(fixture.os, casePath + "/Evidence/Photos", null).get_ContainedDocuments().isEmpty());
        // Unfiling the attachment returns an attachment that points to the Evidence folder it was
        // removed from.
        VWAttachment unfiled = ops.unfileDocAttachmentFromCurrentCase(caseId, "Evidence", attachment);
        assertEquals(Factory.Folder.fetchInstance(fixture.os, casePath + "/Evidence", null).get_Id().toString(), unfiled.getId());
        assertTrue(Factory.Folder.fetchInstance(fixture.os, casePath + "/Evidence", null).get_ContainedDocuments().isEmpty());
    }

    @Test
    public void casesAreRelatedUnrelatedAndSplit() throws Exception {
        ICMOperations ops = new ICMOperations();
        Case hail = fixture.newCase("Hail");
        Case flood = fixture.newCase("Flood");
        // The returned relationship string is what unrelateCurrentCase takes later; the relation
        // is expected to be visible from flood's side too.
        String relationship = ops.relateCurrentCase(hail.getId().toString(), flood.getId().toString(), "same storm", "Storm", true);
        List<?> related = Case.fetchInstance(fixture.osRef, flood.getId(), null, null).fetchRelatedCases();
        assertEquals(1, related.size());

        ops.unrelateCurrentCase(hail.getId().toString(), relationship, "other storm");
        assertTrue(Case.fetchInstance(fixture.osRef, hail.getId(), null, null).fetchRelatedCases().isEmpty());

        // Splits a new case off hail, titled Roof; the split case is expected to have one related
        // case, and hail's relation to flood was removed just before.
        String splitId = ops.splitCase(hail.getId().toString(), DeployedCaseTypeFixture.CASE_TYPE, "roof apart",
                new String[] { "CL_Title" }, new String[] { "Roof" }, new String[] { "" });
        assertArrayEquals(new String[] { "Roof" }, ops.getCasePropertyValues(splitId, new String[] { "CL_Title" }));
        assertEquals(1, Case.fetchInstance(fixture.osRef, new Id(splitId), null, null).fetchRelatedCases().size());
    }

    @Test
    public void calendarSubscriptionsOfACaseAreAddedUpdatedListedAndRemoved() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the subscription URL;
        // the handler answers /holidays.ics with a calendar holding one event.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/holidays.ics", exchange -> {
            byte[] ics = "BEGIN:VCALENDAR\nBEGIN:VEVENT\nSUMMARY:Closed\nEND:VEVENT\nEND:VCALENDAR\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ics.length);
            exchange.getResponseBody().write(ics);
            exchange.close();
        });
        server.start();
        try {
            ICMOperations ops = new ICMOperations();
            String caseId = fixture.newCase("Calendar").getId().toString();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/holidays.ics";
            // The subscription JSON carries its refresh settings as strings; the reply wraps the
            // stored subscription under subscription, and its id drives every later call.
            JSONObject added = (JSONObject) JSONObject.parse(ops.addCaseCalendarSubscription(store, caseId,
                    "{\"name\":\"Holidays\",\"serviceUrl\":\"" + url + "\",\"configuration\":\"{}\",\"refreshUnitType\":\"days\",\"refreshUnitCount\":\"1\"}"))
                    .get("subscription");
            assertEquals("days", added.get("refreshUnitType"));
            String id = (String) added.get("id");

            // The update omits serviceUrl and configuration; the assertions expect the given
            // fields changed and the URL kept.
            JSONObject updated = (JSONObject) JSONObject.parse(ops.updateCaseCalendarSubscription(store, id,
                    "{\"name\":\"Office\",\"refreshUnitType\":\"weeks\",\"refreshUnitCount\":\"2\"}")).get("subscription");
            assertEquals("Office", updated.get("name"));
            assertEquals(url, updated.get("serviceUrl"));
            assertEquals(id, ((JSONObject) JSONObject.parse(ops.refreshCaseCalendarSubscription(store, id)).get("subscription")).get("id"));
            JSONArray listed = (JSONArray) JSONObject.parse(ops.getCaseCalendarSubscriptions(store, caseId)).get("subscriptions");
            assertEquals("weeks", ((JSONObject) listed.get(0)).get("refreshUnitType"));

            ops.removeCaseCalendarSubscription(store, id);
            assertTrue(((JSONArray) JSONObject.parse(ops.getCaseCalendarSubscriptions(store, caseId)).get("subscriptions")).isEmpty());
        } finally {
            // Stops the server with no delay, even when an assertion has failed.
            server.stop(0);
        }
    }

    @Test
    public void ruleIsExecutedThroughAnEventWhoseOutputHolderIsRemoved() throws Exception {
        String caseId = fixture.newCase("Ruled").getId().toString();

        // no rule engine answers the event here, so the output is empty
        assertNull(new ICMOperations().executeRule(caseId, "CL_Limit", new String[] { "CL_Amount" }, new String[] { "120" }));
        // No CmAcmRuleExecuteOutput object may remain in the store after executeRule returns.
        SearchSQL sql = new SearchSQL("SELECT [Id] FROM [CmAcmRuleExecuteOutput]");
        assertFalse(new SearchScope(fixture.os).fetchObjects(sql, null, null, false).iterator().hasNext());
    }

    /**
     * Creates and checks in, as a major version, a document with the given title and no content
     * elements; callers use either its id or its version series id.
     */
    private Document document(String title) {
        Document doc = Factory.Document.createInstance(fixture.os, "Document");
        doc.getProperties().putValue("DocumentTitle", title);
        doc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        doc.save(RefreshMode.REFRESH);
        return doc;
    }
}
