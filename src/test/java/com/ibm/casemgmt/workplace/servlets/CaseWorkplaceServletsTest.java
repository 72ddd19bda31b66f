/*
 * Deploys a solution with prefix CL to WorkplaceOS once for the whole class, creates one case, and
 * sends requests through the class-level web application fixture. Open, add and split requests are
 * answered with 302 redirects. Their Location is built from the solution's test or mashup URI plus
 * case parameters. For the Manager role, the open request is answered instead with the process
 * application runtime page. deploy sets the shared caseId before any test reads it.
 */
package com.ibm.casemgmt.workplace.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;
import com.ibm.casemgmt.rest.WebAppFixture;

import filenet.vw.api.VWSession;
import filenet.vw.api.VWSystemConfiguration;

import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The workplace servlets that open, add and split a case of the deployed case type CL_Claim. Its pages
 * are navigator pages (no client-side human service), so each servlet redirects to the solution's
 * navigator URI with the case.
 */
public class CaseWorkplaceServletsTest {
    private static final String OS = "WorkplaceOS";
    /**
     * Static so that every per-test instance sees the id set in deploy; it is URL-encoded each
     * time it enters a query string or an expected URI.
     */
    private static String caseId;

    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();

    @BeforeClass
    public static void deploy() throws Exception {
        DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture(OS);
        // Starts a deployment activity on the solution's deployment folder; its configuration is
        // filled in below and handed back through complete.
        SolutionDeploymentFolder.ActivitiesManager deployment = new SolutionDeploymentFolder(fixture.osRef, DeployedCaseTypeFixture.SOLUTION)
                .initiateActivities(new SolutionDeploymentFolder.ActivityType[] { SolutionDeploymentFolder.ActivityType.DEPLOYMENT }, "CL");
        SolutionConfiguration solutionConfig = deployment.getSolutionConfiguration();
        solutionConfig.setSolutionPrefix("CL");
        solutionConfig.setCaseTypeList(Arrays.asList(DeployedCaseTypeFixture.CASE_TYPE));
        // The mashup URI becomes the base of the add and split redirects, and the test URL the
        // base of the open redirect, as the assertions show.
        solutionConfig.setMashupServerURI("http://127.0.0.1/navigator?desktop=claims");
        solutionConfig.setTestSolutionURL("http://127.0.0.1/navigator?desktop=test");
        // the solution's roles are those of its application space in its workflow region
        VWSession session = new VWSession();
        session.logon(ConfigurationTool.connectionPoint(OS));
        VWSystemConfiguration config = session.fetchSystemConfiguration();
        // Adjuster is the role used by the open test; commit writes the new definition before the
        // connection point is stored in the configuration.
        config.createApplicationSpaceDefinition(DeployedCaseTypeFixture.SOLUTION).createRoleDefinition("Adjuster");
        config.commit();
        solutionConfig.setConnectionPoint(ConfigurationTool.connectionPoint(OS));
        solutionConfig.setWorkflowProjectId("2066.claims/2063.main");
        deployment.complete(solutionConfig, null);
        // Only Manager gets a role-specific case page; every other role, such as Adjuster, falls
        // back to the default Case Details Page.
        CaseConfiguration caseConfig = new CaseConfiguration();
        caseConfig.setCaseTitlePropertyName("CL_Title");
        caseConfig.setIdentifierFormat(DeployedCaseTypeFixture.CASE_TYPE + "-{number}");
        caseConfig.setCaseCreationPage("Add Case Page");
        caseConfig.setCasePage("Case Details Page");
        caseConfig.setCasePage("Manager", "cshs.Claim Details");
        caseConfig.setCaseSplitPage("Split Case Page");
        CaseTypeFolder.initializeNewOrFetchExisting(fixture.osRef, DeployedCaseTypeFixture.SOLUTION, DeployedCaseTypeFixture.CASE_TYPE)
                .updateDeployment(caseConfig);
        // Created after updateDeployment so that the case is made under the fully configured case
        // type.
        caseId = fixture.newCase("Water damage").getId().toString();
    }

    @Test
    public void opensACaseInTheSolutionsTestDesktop() throws Exception {
        WebAppFixture.Answer answer = app.call("GET", "/workplace/CaseDetails?TargetObjectStore=" + OS + "&Role=Adjuster&caseId="
                + URLEncoder.encode(caseId, "UTF-8"), null);
        // Adjuster has no page of its own, so the redirect goes to the test desktop with caseGUID
        // appended.
        assertEquals(302, answer.status);
        assertEquals("http://127.0.0.1/navigator?desktop=test&caseGUID=" + URLEncoder.encode(caseId, "UTF-8"), answer.header("Location"));
    }

    @Test
    public void splitsACaseInTheSolutionsDesktop() throws Exception {
        // Split and add are sent as form posts; their redirects add feature, action, tos, solution
        // prefix and case type to the mashup URI.
        WebAppFixture.Answer answer = app.call("POST", "/workplace/SplitCase", "TargetObjectStore=" + OS + "&CaseType=CL_Claim&caseId="
                + URLEncoder.encode(caseId, "UTF-8"), "Content-Type", "application/x-www-form-urlencoded");
        assertEquals(302, answer.status);
        assertEquals("http://127.0.0.1/navigator?desktop=claims&feature=Cases&action=SplitCase&tos=" + OS
                + "&solution=CL&caseGUID=" + URLEncoder.encode(caseId, "UTF-8") + "&caseType=CL_Claim", answer.header("Location"));
    }

    @Test
    public void addsACaseInTheSolutionsDesktop() throws Exception {
        WebAppFixture.Answer answer = app.call("POST", "/workplace/AddCase", "TargetObjectStore=" + OS + "&CaseType=CL_Claim",
                "Content-Type", "application/x-www-form-urlencoded");
        assertEquals(answer.text(), 302, answer.status);
        assertEquals("http://127.0.0.1/navigator?desktop=claims&feature=Cases&action=AddCase&tos=" + OS + "&solution=CL&caseType=CL_Claim",
                answer.header("Location"));
    }

    @Test
    public void opensACaseInTheProcessPageOfTheRole() throws Exception {
        // the process application runtime at the process server's context root "/bpm" of the target store's integration data
        String page = app.call("GET", "/workplace/CaseDetails?TargetObjectStore=" + OS + "&Role=Manager&caseId="
                + URLEncoder.encode(caseId, "UTF-8"), null).text();
        // The service name appears without its cshs. prefix, and branchID is the part of the
        // workflow project id after the slash.
        assertTrue(page, page.contains("Page /executecf of /bpm/teamworks"));
        assertTrue(page, page.contains("<li>serviceName=Claim Details</li>") && page.contains("<li>branchID=2063.main</li>")
                && page.contains("<li>tw.local.caseId=" + caseId + "</li>"));
    }

    @Test
    public void showsTheProcessDiagramOfASplitPart() throws Exception {
        // the process server's exposed service "Process Diagram" runs in its process application runtime
        String page = app.call("GET", "/workplace/SplitCase?TargetObjectStore=" + OS + "&CaseType=CL_Claim&Action=ViewDiagram&processID=PI-1&caseId="
                + URLEncoder.encode(caseId, "UTF-8"), null).text();
        assertTrue(page, page.contains("Page /executecf of /bpm/teamworks"));
        assertTrue(page, page.contains("<li>serviceName=Process Diagram</li>") && page.contains("<li>tw.local.processInstanceId=PI-1</li>"));
    }

    @Test
    public void requestWithoutCaseIdIsRefused() throws Exception {
        // Without caseId the servlet answers 500 instead of redirecting.
        assertEquals(500, app.call("GET", "/workplace/CaseDetails?TargetObjectStore=" + OS, null).status);
    }
}
