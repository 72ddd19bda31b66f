package com.ibm.casemgmt.rest.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.filenet.api.core.Factory;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.onebpm.ProcessServerFixture;
import com.ibm.casemgmt.rest.WebAppFixture;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The solution Claims of SolutionDesignFixture deployed over HTTP to the target object store of its
 * connection definition, and the handlers that read and serve what the deployment left. The host
 * runs each request as the signed-on user, for whom the deployment runs in the background.
 */
public class DeploymentHandlersTest {
    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();
    @ClassRule
    public static final ProcessServerFixture target = new ProcessServerFixture();
    private static final String DESIGN = "DesignObjectStore=HandlerDeployDOS";
    private static final String CD = SolutionDesignFixture.PROJECT_AREA;
    private static String tos;
    private static SolutionDesignFixture fixture;
    private static WebAppFixture.Answer deployment;

    @BeforeClass
    public static void deploy() throws Exception {
        System.setProperty("icm.shared.folder", Files.createTempDirectory("shared").toString());
        fixture = new SolutionDesignFixture("HandlerDeployDOS", target);
        tos = target.targetOS.fetchCEObject().get_SymbolicName();
        call("POST", "solution/Claims/pageregistration?" + DESIGN,
                "{\"PageName\":\"ClaimPage\",\"Id\":\"claim-page\",\"PageType\":\"CASE_PAGE\",\"PageDescription\":\"a claim\"}");
        deployment = call("POST", "solutions?SolutionName=Claims&" + DESIGN + "&ConnectionDefinitionName=" + CD, null);
        for (int i = 0; i < 200 && call("GET", "solution/Claims/deploymentstatus?TargetObjectStore=" + tos, null).text().contains("Initiated"); i++) {
            Thread.sleep(50);
        }
    }

    @AfterClass
    public static void noSharedFolder() {
        System.clearProperty("icm.shared.folder");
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
        String errors = get("solution/Claims/deploymentlog/error?TargetObjectStore=" + tos);
        assertTrue(errors, get("solution/Claims/deploymentstatus?TargetObjectStore=" + tos).contains("\"Status\":\"Completed\""));
        String details = get("solution/Claims/deploymentlog/detail?TargetObjectStore=" + tos);
        assertTrue(details.contains("FNRPA0108I Deployment of the solution Claims ended."));
        // the pom runs this class again with ELASTICSEARCH_ENDPOINT set: then the deployment indexes its case types
        assertEquals(details, System.getenv("ELASTICSEARCH_ENDPOINT") != null, details.contains("FNRPA0948I"));
        assertEquals("", errors);

        assertTrue(get("solutions").contains("{\"SolutionName\":\"Claims\",\"SolutionPrefix\":\"CL\",\"TargetOS\":\"" + tos + "\""));
        String designed = get("connectiondefinition/" + CD + "/solutions?" + DESIGN + "&getWorkflowSol=true");
        assertTrue(designed, designed.contains("\"SolutionName\":\"Claims\"") && designed.contains("\"DeploymentStatus\":\"Completed\""));
    }

    @Test
    public void readsTheDeployedSolutionAndTheCasePageOfItsCaseType() throws Exception {
        String solution = get("solution/Claims?TargetObjectStore=" + tos);
        assertTrue(solution, solution.startsWith("{\"CaseTypes\":[{\"CaseType\":\"CL_Claim\",\"DisplayName\":\"Claim\""));
        assertTrue(solution, solution.contains("\"SolutionProperties\":[{\"SymbolicName\":\"CL_Title\""));
        assertEquals("{\"PhysicalPageId\":\"claim-page\"}", get("casetype/CL_Claim/page?TargetObjectStore=" + tos + "&PageType=CasePage"));
    }

    @Test
    public void theCaseTypeCarriesTheDesignedViews() throws Exception {
        assertEquals("{\"CaseTitleProperty\":\"CL_Title\",\"CaseSummaryView\":{\"Fields\":[{\"FieldType\":\"property\",\"Name\":\"CL_Title\"},"
                + "{\"FieldType\":\"group\",\"Label\":\"Details\",\"OpenState\":false,\"Fields\":[{\"FieldType\":\"property\",\"Name\":\"CL_Title\"}]}]}}",
                get("casetype/CL_Claim/viewdefinitions?TargetObjectStore=" + tos));
        assertTrue(get("objectstore/" + RunTimeStore.path(target.targetOS.fetchCEObject().get_Id()) + "/businessfields").contains("\"name\":\"CL_Title\""));
    }

    @Test
    public void servesTheSolutionPageBundle() throws Exception {
        WebAppFixture.Answer bundle = app.call("GET", "/CASEREST/v1/pages/objectstore/" + tos + "/package/CL/resource/CmAcmSOLUTION_PAGE.js", null);
        assertEquals(200, bundle.status);
        assertEquals(0x1f, bundle.body[0]);
        assertEquals((byte) 0x8b, bundle.body[1]);
    }

    @Test
    public void readsTheArtifactsAndExternalTypesOfTheTargetObjectStore() throws Exception {
        assertTrue(get("targetobjectstore/" + tos).contains("\"SymbolicName\":\"CL_Title\""));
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
        assertNotNull(Factory.Document.fetchInstance(fixture.design.dos, "/IBM Case Manager/Security Configurations/Claims/Default", null));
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
