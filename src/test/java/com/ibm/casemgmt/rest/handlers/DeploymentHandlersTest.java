/*
 * Deploys the Claims solution from the design store to the target store over the REST API once per
 * class, then checks status and logs, served pages, cases, stages, tasks, closing, copies, export
 * and import, security manifests and removal. The store names come from the system properties
 * ce.designObjectStore and ce.targetObjectStore, and the connection definition comes from
 * ConfigurationTool.PROJECT_AREA. deploy posts to solutions and polls deploymentstatus until it no
 * longer reads Initiated, so later reads see the finished deployment. call and get add the REST
 * root and a JSON content type. Copies of Claims (Harbor, Keel and Spare) each get a name and
 * prefix of their own.
 */
package com.ibm.casemgmt.rest.handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.lifecycle.DocumentDetails;
import com.ibm.casemgmt.lifecycle.utils.DocumentUtils;
import com.ibm.casemgmt.rest.WebAppFixture;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import filenet.vw.api.VWGuid;
import filenet.vw.api.VWSession;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONObject;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The solution Claims that the design store holds at start (stubs/designer) deployed over HTTP to the target object
 * store of its connection definition, as the program starts them, and the handlers that read and serve what the
 * deployment left. The host runs each request as the signed-on user, for whom the deployment runs in the background.
 */
public class DeploymentHandlersTest {
    /**
     * The rule starts the server before deployClaims runs.
     */
    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();
    /**
     * Both store names are read from system properties when the class loads.
     */
    private static final String DOS = System.getProperty("ce.designObjectStore"), TOS = System.getProperty("ce.targetObjectStore");
    /**
     * A ready query pair, appended after ? or &; the import failure test also turns it into a JSON
     * field.
     */
    private static final String DESIGN = "DesignObjectStore=" + DOS;
    private static final String CD = ConfigurationTool.PROJECT_AREA;
    /**
     * The answer to the first start request, kept so the status test can check its 202 and body.
     */
    private static WebAppFixture.Answer deployment;

    @BeforeClass
    public static void deployClaims() throws Exception {
        deployment = deploy("Claims", DESIGN, TOS);
    }

    private static WebAppFixture.Answer deploy(String solution, String design, String target) throws Exception {
        // The start request answers at once, while the deployment goes on in the background.
        WebAppFixture.Answer answer = call("POST", "solutions?SolutionName=" + solution + "&" + design + "&ConnectionDefinitionName=" + CD, null);
        // Polls every 50 ms for at most 200 rounds, about 10 seconds, while the status text
        // contains Initiated; after that it returns anyway, and a deployment still running shows
        // up in the callers' status checks.
        for (int i = 0; i < 200 && get("solution/" + solution + "/deploymentstatus?TargetObjectStore=" + target).contains("Initiated"); i++) {
            Thread.sleep(50);
        }
        return answer;
    }

    private static WebAppFixture.Answer call(String method, String path, String json) throws Exception {
        // Every request through this helper sends Content-Type application/json, even a GET with
        // no body.
        return app.call(method, "/CASEREST/v1/" + path, json, "Content-Type", "application/json");
    }

    private static String get(String path) throws Exception {
        // Returns the body text whatever the status, so callers see a failure only through that
        // text.
        return call("GET", path, null).text();
    }

    /** The id of the first required task of a case, given by its id without braces. */
    private static String requiredTask(String caseId) throws Exception {
        // With Grouping=ROD the tasks come back in groups, and the first task of the Required
        // group is taken.
        return new JSONObject(get("case/" + caseId + "/tasks?Grouping=ROD&TargetObjectStore=" + TOS)).getJSONArray("Required").getJSONObject(0).getString("TaskId");
    }

    @Test
    public void deploysTheSolutionAndReportsItsStatusAndLogs() throws Exception {
        // 202 with status Initiated shows that the request started the deployment without waiting
        // for it to finish.
        assertEquals(202, deployment.status);
        assertEquals("{\"SolutionName\":\"Claims\",\"Status\":\"Initiated\",\"Error Info\":\"NONE\"}", deployment.text());
        String errors = get("solution/Claims/deploymentlog/error?TargetObjectStore=" + TOS);
        // The error log is read first so that it becomes the failure message if the status is not
        // Completed.
        assertTrue(errors, get("solution/Claims/deploymentstatus?TargetObjectStore=" + TOS).contains("\"Status\":\"Completed\""));
        String details = get("solution/Claims/deploymentlog/detail?TargetObjectStore=" + TOS);
        assertTrue(details.contains("FNRPA0108I Deployment of the solution Claims ended."));
        // the pom runs this class again with ELASTICSEARCH_ENDPOINT set: then the deployment indexes its case types
        assertEquals(details, System.getenv("ELASTICSEARCH_ENDPOINT") != null, details.contains("FNRPA0948I"));
        // A clean deployment leaves an empty string as its error log, not an empty array.
        assertEquals("", errors);

        // Only the start of the Claims entry is fixed: its name, its prefix CL and its target
        // store.
        assertTrue(get("solutions").contains("{\"SolutionName\":\"Claims\",\"SolutionPrefix\":\"CL\",\"TargetOS\":\"" + TOS + "\""));
        // Seen from the design side through the connection definition, the same solution reports
        // its deployment as Completed.
        String designed = get("connectiondefinition/" + CD + "/solutions?" + DESIGN);
        assertTrue(designed, designed.contains("\"SolutionName\":\"Claims\"") && designed.contains("\"DeploymentStatus\":\"Completed\""));
    }

    @Test
    public void readsTheDeployedSolutionAndTheCasePageOfItsCaseType() throws Exception {
        String solution = get("solution/Claims?TargetObjectStore=" + TOS);
        // The solution answer opens with its case types, CL_Claim first, and includes the choice
        // list CL_LossTypes.
        assertTrue(solution, solution.startsWith("{\"CaseTypes\":[{\"CaseType\":\"CL_Claim\",\"DisplayName\":\"Claim\""));
        assertTrue(solution, solution.contains("\"ChoiceList\":{\"DisplayName\":\"CL_LossTypes\",\"Choices\":[{\"ChoiceName\":\"Fire\""));
        // The case page of CL_Claim maps to the physical page ClaimPage.
        assertEquals("{\"PhysicalPageId\":\"ClaimPage\"}", get("casetype/CL_Claim/page?TargetObjectStore=" + TOS + "&PageType=CasePage"));
    }

    @Test
    public void theCaseTypeCarriesTheDesignedViews() throws Exception {
        // The whole answer is compared as one string, so field order matters: the group Details,
        // closed, holds CL_Amount after the two plain fields.
        assertEquals("{\"CaseTitleProperty\":\"CL_Title\",\"CaseSummaryView\":{\"Fields\":[{\"FieldType\":\"property\",\"Name\":\"CL_Title\"},"
                + "{\"FieldType\":\"property\",\"Name\":\"CL_LossType\"},{\"FieldType\":\"group\",\"Label\":\"Details\",\"OpenState\":false,"
                + "\"Fields\":[{\"FieldType\":\"property\",\"Name\":\"CL_Amount\"}]}]}}", get("casetype/CL_Claim/viewdefinitions?TargetObjectStore=" + TOS));
        // businessfields addresses the target store by its id in path form, not by its name.
        assertTrue(get("objectstore/" + RunTimeStore.path(ConfigurationTool.objectStore(TOS).get_Id()) + "/businessfields").contains("\"name\":\"CL_Title\""));
    }

    @Test
    public void servesThePagesOfTheSolution() throws Exception {
        WebAppFixture.Answer bundle = app.call("GET", "/CASEREST/v1/pages/objectstore/" + TOS + "/package/CL/resource/CmAcmSOLUTION_PAGE.js", null);
        assertEquals(200, bundle.status);
        // A gzip stream starts with the bytes 0x1f and 0x8b; the cast is needed because 0x8b is
        // outside the byte range, so the body holds it as -117.
        assertEquals(0x1f, bundle.body[0]);
        assertEquals((byte) 0x8b, bundle.body[1]);
        // The template is read as plain text with no unzipping and starts with the ClaimPage
        // markup.
        assertTrue(get("pages/objectstore/" + TOS + "/package/CL/resource/templates/ClaimPage.html").startsWith("<div class=\"casePage\">Claim"));
    }

    /** The solution deploys again over its own deployment, its task types' deployed info found as deployment stored it. */
    @Test
    public void redeploysTheSolution() throws Exception {
        // The answer to the second start request is ignored; only the final status and the error
        // log are checked.
        deploy("Claims", DESIGN, TOS);
        assertTrue(get("solution/Claims/deploymentstatus?TargetObjectStore=" + TOS).contains("\"Status\":\"Completed\""));
        assertEquals("", get("solution/Claims/deploymentlog/error?TargetObjectStore=" + TOS));
    }

    /** A copy of the solution under a prefix of its own deploys, with its page package naming the copy's property. */
    @Test
    public void deploysACopyOfTheSolutionWithItsPagesRenamed() throws Exception {
        // Copying answers 201, and the copy takes the name Harbor and the prefix HB.
        assertEquals(201, call("POST", "solution/Claims/copy?" + DESIGN, "{\"NewSolutionName\":\"Harbor\",\"Prefix\":\"HB\",\"Description\":\"harbor\"}").status);
        // Harbor deploys to the same target store as Claims.
        deploy("Harbor", DESIGN, TOS);
        assertEquals("", get("solution/Harbor/deploymentlog/error?TargetObjectStore=" + TOS));
        String page = get("pages/objectstore/" + TOS + "/package/HB/resource/templates/ClaimPage.html");
        // The copy's template names its property with the copy's prefix, as in HB_Title.
        assertTrue(page, page.contains("data-property=\"HB_Title\""));
    }

    /** A page whose script has a line comment keeps the code after that comment in the solution's page bundle. */
    @Test
    public void bundlesAPageScriptLineByLine() throws Exception {
        assertEquals(201, call("POST", "solution/Claims/copy?" + DESIGN, "{\"NewSolutionName\":\"Keel\",\"Prefix\":\"KL\",\"Description\":\"keel\"}").status);
        String path = "/IBM Case Manager/Solutions/Keel";
        // Builds in memory a page archive of three entries: a script whose first line is a line
        // comment, an empty JSON descriptor and a template.
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(page)) {
            String[][] files = { { "ClaimPage.js", "// the claim page\ndefine({claim: true});\n" }, { "ClaimPage.json", "{}" },
                { "templates/ClaimPage.html", "<div></div>" } };
            for (String[] file : files) {
                zip.putNextEntry(new ZipEntry(file[0]));
                zip.write(file[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        // The archive is checked in to the version series of Keel's ClaimPage document in the
        // design store, typed as a page, before Keel is deployed.
        DocumentUtils.saveAndCheckinDocument(Factory.Folder.fetchInstance(ConfigurationTool.objectStore(DOS), path, null),
                Factory.Document.fetchInstance(ConfigurationTool.objectStore(DOS), path + "/Pages/ClaimPage", null).get_VersionSeries(),
                new ByteArrayInputStream(page.toByteArray()), DocumentUtils.EnumDocumentType.CmAcmPage).save(RefreshMode.REFRESH);
        deploy("Keel", DESIGN, TOS);
        assertEquals("", get("solution/Keel/deploymentlog/error?TargetObjectStore=" + TOS));
        WebAppFixture.Answer bundle = app.call("GET", "/CASEREST/v1/pages/objectstore/" + TOS + "/package/KL/resource/CmAcmSOLUTION_PAGE.js", null);
        // The bundle is gzip, so it is decoded before its lines are searched.
        String script = new String(new GZIPInputStream(new ByteArrayInputStream(bundle.body)).readAllBytes(), StandardCharsets.UTF_8);
        // Each line is trimmed, so the define call matches whatever indentation the bundle gives
        // it.
        assertTrue(script, script.lines().anyMatch(line -> line.trim().equals("define({claim: true});")));
    }

    /** A case of the deployed case type with the values it is given, and the navigator's public URI beside its documents. */
    @Test
    public void createsACaseOfTheDeployedSolution() throws Exception {
        // CL_Amount is sent as a JSON number, and CL_Title and CL_LossType are sent as strings.
        WebAppFixture.Answer created = call("POST", "cases", "{\"CaseType\":\"CL_Claim\",\"TargetObjectStore\":\"" + TOS + "\",\"Properties\":["
                + "{\"SymbolicName\":\"CL_Title\",\"Value\":\"Water damage\"},{\"SymbolicName\":\"CL_LossType\",\"Value\":\"Water\"},"
                + "{\"SymbolicName\":\"CL_Amount\",\"Value\":1200}]}");
        // The body is the failure message, so a refused create shows the handler's error.
        assertEquals(created.text(), 201, created.status);
        JSONObject answer = new JSONObject(created.text());
        assertEquals("Water damage", answer.getString("CaseTitle"));
        assertTrue(answer.toString(), answer.getString("CaseIdentifier").startsWith("CL_Claim-"));
        // The id is put into path form for the case URLs, while the raw CaseFolderId in answer
        // serves the direct folder fetch below.
        String caseId = RunTimeStore.path(answer.getString("CaseFolderId"));
        // The public URI is compared exactly, trailing slash included.
        assertEquals("http://127.0.0.1:9081/navigator/",
                new JSONObject(get("case/" + caseId + "/documentslist?TargetObjectStore=" + TOS)).getString("navigatorPublicURL"));
        // the workflow of its required task waits for an adjuster, logs to the case type's event log and is the case history's task
        String task = RunTimeStore.path(requiredTask(caseId));
        assertTrue(get("task/" + task + "/eventlog?TargetObjectStore=" + TOS).contains("\"type\":\"WobQueued\""));
        String window = "&startWindow=2000-01-01T00:00:00.000Z&endWindow=2100-01-01T00:00:00.000Z";
        assertTrue(get("case/" + caseId + "/history/tasks?TargetObjectStore=" + TOS + "&parentId=" + caseId + window).contains("\"status\":\"Working\""));
        // before it waits, its component steps comment on the case and copy the amount to the reserve
        assertTrue(get("case/" + caseId + "/comments?TargetObjectStore=" + TOS + "&CommentType=Case").contains("\"CommentText\":\"Inspection requested\""));
        // The reserve is read straight from the case folder in the target store, outside REST, and
        // must equal the 1200 posted as CL_Amount.
        assertEquals(Integer.valueOf(1200), Factory.Folder.fetchInstance(ConfigurationTool.objectStore(TOS), answer.getString("CaseFolderId"), null)
                .getProperties().getInteger32Value("CL_Reserve"));
        // The fourth step row, at index 3, is expected to be SetReserve, so the check depends on
        // the order in which steps are listed.
        JSONObject reserve = new JSONObject(get("case/" + caseId + "/history/tasks/steps?TargetObjectStore=" + TOS + "&taskIds=" + task + window))
                .getJSONArray("data").getJSONObject(3);
        // Name and status are joined so one assertion checks both and shows both on failure.
        assertEquals("SetReserve Complete", reserve.getString("entityName") + " " + reserve.getString("status"));
    }

    /** A claim's stages are due after their expected durations; its required task, stopped, fails and restarts with a new workflow. */
    @Test
    public void stagesOfAClaimAreDueAndItsStoppedTaskIsRestarted() throws Exception {
        // Only CL_Title is set, and the new case's id is put into path form in the same
        // expression.
        String caseId = RunTimeStore.path(new JSONObject(call("POST", "cases", "{\"CaseType\":\"CL_Claim\",\"TargetObjectStore\":\"" + TOS
                + "\",\"Properties\":[{\"SymbolicName\":\"CL_Title\",\"Value\":\"Theft\"}]}").text()).getString("CaseFolderId"));
        JSONArray stages = new JSONObject(get("case/" + caseId + "/stages/retrieveAllStages?TargetObjectStore=" + TOS)).getJSONArray("stages");
        // Intake takes 2 days, and Assessment is expected to start when Intake is due
        JSONObject intake = stages.getJSONObject(0);
        // The comparison is on strings, so the due date must be printed as Instant.toString prints
        // it: the start plus 48 hours, in UTC.
        assertEquals(Instant.parse(intake.getString("startedDate")).plus(2, ChronoUnit.DAYS).toString(), intake.getString("dueDate"));
        assertEquals(intake.getString("dueDate"), stages.getJSONObject(1).getString("estimatedStartDate"));

        // Both PUT actions go to this one task URL.
        String task = "task/" + RunTimeStore.path(requiredTask(caseId)) + "?TargetObjectStore=" + TOS;
        JSONObject stopped = new JSONObject(call("PUT", task, "{\"Action\":\"stop\"}").text());
        // The whole task is the failure message, so a wrong state shows everything the handler
        // returned.
        assertEquals(stopped.toString(), 6, stopped.getInt("TaskState"));
        assertEquals(3, stopped.getInt("DisabledState"));
        JSONObject restarted = new JSONObject(call("PUT", task, "{\"Action\":\"restart\"}").text());
        assertEquals(restarted.toString(), 4, restarted.getInt("TaskState"));
        assertEquals(1, restarted.getInt("RestartCount"));
        assertFalse(restarted.getString("LastRestartDate").isEmpty());
        // The restart gives the task a process instance id that differs from the one it had when
        // stopped.
        assertNotEquals(stopped.getString("ProcessInstanceId"), restarted.getString("ProcessInstanceId"));
    }

    /** Closing a claim removes the workflow of its required task (a task type that users cannot create) from the adjusters' queue. */
    @Test
    public void closesAClaimWithTheWorkflowOfItsTask() throws Exception {
        // No properties are given; the raw CaseFolderId is kept for closecases and is put into
        // path form only for the task lookup.
        String caseId = new JSONObject(call("POST", "cases", "{\"CaseType\":\"CL_Claim\",\"TargetObjectStore\":\"" + TOS + "\",\"Properties\":[]}").text())
                .getString("CaseFolderId");
        // The task id, wrapped in a VWGuid, is the single value bound to :A in the queue filter.
        Object[] byTask = { new VWGuid(requiredTask(RunTimeStore.path(caseId))) };
        // The workflow session logs on to the target store's connection point directly, outside
        // the web application.
        VWSession session = new VWSession();
        session.logon(ConfigurationTool.connectionPoint(TOS));
        // Before closing, a query on CL_Adjuster filtered on F_CaseTask finds the task's work
        // item; after closing, the same query must find none.
        assertTrue(session.getQueue("CL_Adjuster").createQuery(null, null, null, 0, "F_CaseTask = :A", byTask, 4).hasNext());
        assertEquals("{\"deletecaseresult\":\"success\"}", call("POST", "closecases", "{\"tos\":\"" + TOS + "\",\"connectionpoint\":\""
                + ConfigurationTool.connectionPoint(TOS) + "\",\"caseid\":\"" + caseId + "\"}").text());
        assertFalse(session.getQueue("CL_Adjuster").createQuery(null, null, null, 0, "F_CaseTask = :A", byTask, 4).hasNext());
    }

    @Test
    public void readsTheArtifactsAndExternalTypesOfTheTargetObjectStore() throws Exception {
        // The target store's artifacts include the CL_Title property.
        assertTrue(get("targetobjectstore/" + TOS).contains("\"SymbolicName\":\"CL_Title\""));
        // A store that is not a target, named by its symbolic name, is refused with 404 and
        // FNRPA0455E.
        WebAppFixture.Answer other = call("GET", "targetobjectstore/" + ConfigurationTool.objectStore("NotATarget").get_SymbolicName(), null);
        assertEquals(404, other.status);
        assertTrue(other.text(), other.text().contains("FNRPA0455E"));
        // The design store has no external types, so ExternalTypes is an empty array.
        assertEquals("{\"IntegrationType\":\"P8\",\"ExternalTypes\":[]}", get("externaltypes?" + DESIGN + "&ConnectionDefinitionName=" + CD));
        // Only the message code FNRPA0176E is checked for the unknown external type, not the
        // status.
        assertTrue(get("externaltype/CL_Item?" + DESIGN + "&ConnectionDefinitionName=" + CD).contains("FNRPA0176E"));
    }

    @Test
    public void savesASecurityManifestOfTheSolution() throws Exception {
        // All four lists of the manifest are empty, and the answer must begin with a domainID
        // field.
        WebAppFixture.Answer answer = call("POST", "securitymanifest?" + DESIGN + "&SolutionName=Claims&ManifestName=Default",
                "{\"solutionRoles\":[],\"caseTypes\":[],\"allCaseTypes\":[],\"securityAdministrators\":[]}");
        assertTrue(answer.text(), answer.text().startsWith("{\"domainID\":"));
        // The manifest is stored as a document named after ManifestName under the Claims folder of
        // security configurations.
        assertNotNull(Factory.Document.fetchInstance(ConfigurationTool.objectStore(DOS), "/IBM Case Manager/Security Configurations/Claims/Default", null));
    }

    /**
     * The solution's documents, as the lifecycle API lists them, exported into a package that a design store of other
     * names imports: it holds the solution's folders and documents with their content, and deploys.
     */
    @Test
    public void exportsTheSolutionToAPackageThatAnotherDesignStoreImportsAndDeploys() throws Exception {
        // documentDetailsList is sent as a string holding this JSON array, not as a nested array.
        JSONArray documents = new JSONArray();
        String path = "/IBM Case Manager/Solutions/Claims";
        for (DocumentDetails document : DocumentUtils.getSolutionDocumentDetails(Factory.Folder.fetchInstance(ConfigurationTool.objectStore(DOS), path, null), "Claims")) {
            // Each detail's JSON is reparsed from its text into the json4j type of this array.
            documents.add(new JSONObject(document.toJsonObject().toString()));
        }
        WebAppFixture.Answer exported = call("POST", "solution/Claims/export", new JSONObject().put("zipFile", "true").put("prefix", "CL")
                .put("projectType", "SOLUTION").put("DesignObjectStore", DOS).put("documentDetailsList", documents.toString()).toString());
        assertEquals(exported.text(), 200, exported.status);
        // The import's target and design stores are set up here, the design store linked to
        // ImportTOS.
        ConfigurationTool.targetStore("ImportTOS");
        ConfigurationTool.designStore("ImportDOS", "ImportTOS");
        // The import reads the zip at the outputFilePath that the export answer gave, in the same
        // process's file system.
        assertTrue(call("POST", "solution/import", new JSONObject().put("zipFile", new JSONObject(exported.text()).getString("outputFilePath"))
                .put("DesignObjectStore", "ImportDOS").put("projectAreaName", CD).put("projectType", "SOLUTION").toString()).text().contains("\"result\":\"success\""));
        Document page = Factory.Document.fetchInstance(ConfigurationTool.objectStore("ImportDOS"), path + "/Pages/ClaimPage", null);
        Document original = Factory.Document.fetchInstance(ConfigurationTool.objectStore(DOS), path + "/Pages/ClaimPage", null);
        // The imported page keeps the original's id and byte-identical content.
        assertEquals(original.get_Id(), page.get_Id());
        assertArrayEquals(original.accessContentStream(0).readAllBytes(), page.accessContentStream(0).readAllBytes());
        // Deploying from the imported design store lands in ImportTOS, which then lists CL_Inquiry
        // among its case types.
        deploy("Claims", "DesignObjectStore=ImportDOS", "ImportTOS");
        assertTrue(get("solution/Claims/deploymentstatus?TargetObjectStore=ImportTOS").contains("\"Status\":\"Completed\""));
        assertTrue(get("solution/Claims/casetypes?TargetObjectStore=ImportTOS").contains("\"CaseType\":\"CL_Inquiry\""));
    }

    /** Without a zip file the solution's documents are written as files, as the designer keeps them. */
    @Test
    public void exportsTheSolutionAsAFileSet() throws Exception {
        // Each export gets a fresh temporary directory, so files from other runs cannot satisfy
        // the checks.
        File folder = Files.createTempDirectory("fileset").toFile();
        String exported = call("POST", "solution/Claims/export", "{\"" + "DesignObjectStore\":\"" + DOS + "\",\"ExportDirectory\":\""
                + folder.getPath() + "\"}").text();
        // The answer names the files it wrote, among them CL_Claim.xpdl and ClaimPage.zip.
        assertTrue(exported, exported.contains("\"CL_Claim.xpdl\"") && exported.contains("\"ClaimPage.zip\""));
        // The exported CL_Claim.xpdl must match, byte for byte, the designed solution's file in
        // the directory given by ce.designedSolution.
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("ce.designedSolution"), "CL_Claim.xpdl").toPath()),
                Files.readAllBytes(new File(folder, "CL_Claim.xpdl").toPath()));
    }

    /** Two content elements of one document that share an extension are both written, the second under its index. */
    @Test
    public void exportsEachContentElementOfADocumentAsAFile() throws Exception {
        // A design store document titled Notes with two content elements, first.txt and
        // second.txt, which share the extension txt.
        Document notes = Factory.Document.createInstance(ConfigurationTool.objectStore(DOS), "Document");
        notes.getProperties().putValue("DocumentTitle", "Notes");
        ContentElementList elements = Factory.ContentElement.createList();
        for (String text : new String[] { "first", "second" }) {
            ContentTransfer content = Factory.ContentTransfer.createInstance();
            content.setCaptureSource(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
            content.set_RetrievalName(text + ".txt");
            elements.add(content);
        }
        notes.set_ContentElements(elements);
        // Checked in as a major version and saved before it is filed under the name Notes in the
        // Claims solution folder.
        notes.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        notes.save(RefreshMode.REFRESH);
        Factory.Folder.fetchInstance(ConfigurationTool.objectStore(DOS), "/IBM Case Manager/Solutions/Claims", null).file(notes,
                AutoUniqueName.NOT_AUTO_UNIQUE, "Notes", DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE).save(RefreshMode.REFRESH);
        File folder = Files.createTempDirectory("fileset").toFile();
        String exported = call("POST", "solution/Claims/export", "{\"DesignObjectStore\":\"" + DOS + "\",\"ExportDirectory\":\"" + folder.getPath() + "\"}").text();
        // The first element is written as Notes.txt and the second as Notes_1.txt, its index after
        // an underscore.
        assertEquals(exported, "first", Files.readString(new File(folder, "Notes.txt").toPath()));
        assertEquals(exported, "second", Files.readString(new File(folder, "Notes_1.txt").toPath()));
    }

    @Test
    public void exportOfAnUnknownSolutionAndImportOfNoPackageFail() throws Exception {
        // Exporting an unknown solution answers with E_OBJECT_NOT_FOUND in its text.
        WebAppFixture.Answer unknown = call("POST", "solution/Unknown/export", "{\"zipFile\":\"true\",\"prefix\":\"UN\",\"projectType\":"
                + "\"SOLUTION\",\"" + "DesignObjectStore\":\"" + DOS + "\",\"documentDetailsList\":\"[]\"}");
        assertTrue(unknown.text(), unknown.text().contains("E_OBJECT_NOT_FOUND"));
        // A zip whose only entry is an empty readme.txt, so it holds no solution properties file.
        File noPackage = File.createTempFile("nopackage", ".zip");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(Files.newOutputStream(noPackage.toPath()))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("readme.txt"));
        }
        // DESIGN becomes a JSON field by replacing = with ":", turning DesignObjectStore=X into
        // "DesignObjectStore":"X".
        WebAppFixture.Answer imported = call("POST", "solution/import", "{\"zipFile\":\"" + noPackage.getPath() + "\",\"" + DESIGN.replace("=", "\":\"")
                + "\",\"projectAreaName\":\"" + CD + "\",\"projectType\":\"SOLUTION\"}");
        assertTrue(imported.text(), imported.text().contains("SOLUTION_PROPERTIES_FILE_NOT_FOUND"));
    }

    /** Starting a re-initialization (POST) waits 15 s to see that none runs, so only its status is read here. */
    @Test
    public void readsTheReinitializationStatusOfTheDevelopmentEnvironment() throws Exception {
        // Only the start of the answer is fixed: status Initiated followed by a message.
        String status = get("devenvreinit?" + DESIGN + "&ConnectionDefinitionName=" + CD);
        assertTrue(status, status.startsWith("{\"Status\":\"Initiated\",\"Message\":"));
    }

    @Test
    public void removesASolutionOfTheDesignObjectStore() throws Exception {
        // A spare copy is made so that removing it leaves Claims in place for the other tests.
        assertEquals(201, call("POST", "solution/Claims/copy?" + DESIGN, "{\"NewSolutionName\":\"Spare\",\"Prefix\":\"SP\",\"Description\":\"spare\"}").status);
        // DELETE answers with an array naming each solution it removed.
        assertEquals("[{\"SolutionName\":\"Spare\"}]", call("DELETE", "solutions?" + DESIGN + "&SolutionName=Spare", null).text());
        // After removal, the solution's workflow definitions answer 404.
        assertEquals(404, call("GET", "solution/Spare/workflowdefinitions?" + DESIGN, null).status);
    }
}
