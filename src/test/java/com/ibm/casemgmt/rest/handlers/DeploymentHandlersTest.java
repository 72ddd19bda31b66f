package com.ibm.casemgmt.rest.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.filenet.api.core.Factory;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.rest.WebAppFixture;

import filenet.vw.api.VWGuid;
import filenet.vw.api.VWSession;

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
    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();
    private static final String DOS = System.getProperty("ce.designObjectStore"), TOS = System.getProperty("ce.targetObjectStore");
    private static final String DESIGN = "DesignObjectStore=" + DOS;
    private static final String CD = ConfigurationTool.PROJECT_AREA;
    private static WebAppFixture.Answer deployment;

    @BeforeClass
    public static void deploy() throws Exception {
        deployment = call("POST", "solutions?SolutionName=Claims&" + DESIGN + "&ConnectionDefinitionName=" + CD, null);
        for (int i = 0; i < 200 && get("solution/Claims/deploymentstatus?TargetObjectStore=" + TOS).contains("Initiated"); i++) {
            Thread.sleep(50);
        }
    }

    private static WebAppFixture.Answer call(String method, String path, String json) throws Exception {
        return app.call(method, "/CASEREST/v1/" + path, json, "Content-Type", "application/json");
    }

    private static String get(String path) throws Exception {
        return call("GET", path, null).text();
    }

    @Test
    public void deploysTheSolutionAndReportsItsStatusAndLogs() throws Exception {
        assertEquals(202, deployment.status);
        assertEquals("{\"SolutionName\":\"Claims\",\"Status\":\"Initiated\",\"Error Info\":\"NONE\"}", deployment.text());
        String errors = get("solution/Claims/deploymentlog/error?TargetObjectStore=" + TOS);
        assertTrue(errors, get("solution/Claims/deploymentstatus?TargetObjectStore=" + TOS).contains("\"Status\":\"Completed\""));
        String details = get("solution/Claims/deploymentlog/detail?TargetObjectStore=" + TOS);
        assertTrue(details.contains("FNRPA0108I Deployment of the solution Claims ended."));
        // the pom runs this class again with ELASTICSEARCH_ENDPOINT set: then the deployment indexes its case types
        assertEquals(details, System.getenv("ELASTICSEARCH_ENDPOINT") != null, details.contains("FNRPA0948I"));
        assertEquals("", errors);

        assertTrue(get("solutions").contains("{\"SolutionName\":\"Claims\",\"SolutionPrefix\":\"CL\",\"TargetOS\":\"" + TOS + "\""));
        String designed = get("connectiondefinition/" + CD + "/solutions?" + DESIGN);
        assertTrue(designed, designed.contains("\"SolutionName\":\"Claims\"") && designed.contains("\"DeploymentStatus\":\"Completed\""));
    }

    @Test
    public void readsTheDeployedSolutionAndTheCasePageOfItsCaseType() throws Exception {
        String solution = get("solution/Claims?TargetObjectStore=" + TOS);
        assertTrue(solution, solution.startsWith("{\"CaseTypes\":[{\"CaseType\":\"CL_Claim\",\"DisplayName\":\"Claim\""));
        assertTrue(solution, solution.contains("\"ChoiceList\":{\"DisplayName\":\"CL_LossTypes\",\"Choices\":[{\"ChoiceName\":\"Fire\""));
        assertEquals("{\"PhysicalPageId\":\"ClaimPage\"}", get("casetype/CL_Claim/page?TargetObjectStore=" + TOS + "&PageType=CasePage"));
    }

    @Test
    public void theCaseTypeCarriesTheDesignedViews() throws Exception {
        assertEquals("{\"CaseTitleProperty\":\"CL_Title\",\"CaseSummaryView\":{\"Fields\":[{\"FieldType\":\"property\",\"Name\":\"CL_Title\"},"
                + "{\"FieldType\":\"property\",\"Name\":\"CL_LossType\"},{\"FieldType\":\"group\",\"Label\":\"Details\",\"OpenState\":false,"
                + "\"Fields\":[{\"FieldType\":\"property\",\"Name\":\"CL_Amount\"}]}]}}", get("casetype/CL_Claim/viewdefinitions?TargetObjectStore=" + TOS));
        assertTrue(get("objectstore/" + RunTimeStore.path(ConfigurationTool.objectStore(TOS).get_Id()) + "/businessfields").contains("\"name\":\"CL_Title\""));
    }

    @Test
    public void servesThePagesOfTheSolution() throws Exception {
        WebAppFixture.Answer bundle = app.call("GET", "/CASEREST/v1/pages/objectstore/" + TOS + "/package/CL/resource/CmAcmSOLUTION_PAGE.js", null);
        assertEquals(200, bundle.status);
        assertEquals(0x1f, bundle.body[0]);
        assertEquals((byte) 0x8b, bundle.body[1]);
        assertTrue(get("pages/objectstore/" + TOS + "/package/CL/resource/templates/ClaimPage.html").startsWith("<div class=\"casePage\">Claim"));
    }

    /** A case of the deployed case type with the values it is given, and the navigator's public URI beside its documents. */
    @Test
    public void createsACaseOfTheDeployedSolution() throws Exception {
        WebAppFixture.Answer created = call("POST", "cases", "{\"CaseType\":\"CL_Claim\",\"TargetObjectStore\":\"" + TOS + "\",\"Properties\":["
                + "{\"SymbolicName\":\"CL_Title\",\"Value\":\"Water damage\"},{\"SymbolicName\":\"CL_LossType\",\"Value\":\"Water\"}]}");
        assertEquals(created.text(), 201, created.status);
        JSONObject answer = new JSONObject(created.text());
        assertEquals("Water damage", answer.getString("CaseTitle"));
        assertTrue(answer.toString(), answer.getString("CaseIdentifier").startsWith("CL_Claim-"));
        String caseId = RunTimeStore.path(answer.getString("CaseFolderId"));
        assertEquals("http://127.0.0.1:9081/navigator/",
                new JSONObject(get("case/" + caseId + "/documentslist?TargetObjectStore=" + TOS)).getString("navigatorPublicURL"));
        // the workflow of its required task waits for an adjuster, logs to the case type's event log and is the case history's task
        String task = RunTimeStore.path(new JSONObject(get("case/" + caseId + "/tasks?Grouping=ROD&TargetObjectStore=" + TOS))
                .getJSONArray("Required").getJSONObject(0).getString("TaskId"));
        assertTrue(get("task/" + task + "/eventlog?TargetObjectStore=" + TOS).contains("\"type\":\"WobQueued\""));
        assertTrue(get("case/" + caseId + "/history/tasks?TargetObjectStore=" + TOS + "&parentId=" + caseId
                + "&startWindow=2000-01-01T00:00:00.000Z&endWindow=2100-01-01T00:00:00.000Z").contains("\"status\":\"Working\""));
    }

    /** Closing a claim removes the workflow of its required task (a task type that users cannot create) from the adjusters' queue. */
    @Test
    public void closesAClaimWithTheWorkflowOfItsTask() throws Exception {
        String caseId = new JSONObject(call("POST", "cases", "{\"CaseType\":\"CL_Claim\",\"TargetObjectStore\":\"" + TOS + "\",\"Properties\":[]}").text())
                .getString("CaseFolderId");
        Object[] byTask = { new VWGuid(new JSONObject(get("case/" + RunTimeStore.path(caseId) + "/tasks?Grouping=ROD&TargetObjectStore=" + TOS))
                .getJSONArray("Required").getJSONObject(0).getString("TaskId")) };
        VWSession session = new VWSession();
        session.logon(ConfigurationTool.connectionPoint(TOS));
        assertTrue(session.getQueue("CL_Adjuster").createQuery(null, null, null, 0, "F_CaseTask = :A", byTask, 4).hasNext());
        call("POST", "closecases", "{\"tos\":\"" + TOS + "\",\"connectionpoint\":\"" + ConfigurationTool.connectionPoint(TOS) + "\",\"caseid\":\"" + caseId + "\"}");
        assertFalse(session.getQueue("CL_Adjuster").createQuery(null, null, null, 0, "F_CaseTask = :A", byTask, 4).hasNext());
    }

    @Test
    public void readsTheArtifactsAndExternalTypesOfTheTargetObjectStore() throws Exception {
        assertTrue(get("targetobjectstore/" + TOS).contains("\"SymbolicName\":\"CL_Title\""));
        WebAppFixture.Answer other = call("GET", "targetobjectstore/" + ConfigurationTool.objectStore("NotATarget").get_SymbolicName(), null);
        assertEquals(404, other.status);
        assertTrue(other.text(), other.text().contains("FNRPA0455E"));
        assertEquals("{\"IntegrationType\":\"P8\",\"ExternalTypes\":[]}", get("externaltypes?" + DESIGN + "&ConnectionDefinitionName=" + CD));
        assertTrue(get("externaltype/CL_Item?" + DESIGN + "&ConnectionDefinitionName=" + CD).contains("FNRPA0176E"));
    }

    @Test
    public void savesASecurityManifestOfTheSolution() throws Exception {
        WebAppFixture.Answer answer = call("POST", "securitymanifest?" + DESIGN + "&SolutionName=Claims&ManifestName=Default",
                "{\"solutionRoles\":[],\"caseTypes\":[],\"allCaseTypes\":[],\"securityAdministrators\":[]}");
        assertTrue(answer.text(), answer.text().startsWith("{\"domainID\":"));
        assertNotNull(Factory.Document.fetchInstance(ConfigurationTool.objectStore(DOS), "/IBM Case Manager/Security Configurations/Claims/Default", null));
    }

    /** Starting a re-initialization (POST) waits 15 s to see that none runs, so only its status is read here. */
    @Test
    public void readsTheReinitializationStatusOfTheDevelopmentEnvironment() throws Exception {
        String status = get("devenvreinit?" + DESIGN + "&ConnectionDefinitionName=" + CD);
        assertTrue(status, status.startsWith("{\"Status\":\"Initiated\",\"Message\":"));
    }

    @Test
    public void removesASolutionOfTheDesignObjectStore() throws Exception {
        assertEquals(201, call("POST", "solution/Claims/copy?" + DESIGN, "{\"NewSolutionName\":\"Spare\",\"Prefix\":\"SP\",\"Description\":\"spare\"}").status);
        assertEquals("[{\"SolutionName\":\"Spare\"}]", call("DELETE", "solutions?" + DESIGN + "&SolutionName=Spare", null).text());
        assertEquals(404, call("GET", "solution/Spare/workflowdefinitions?" + DESIGN, null).status);
    }
}
