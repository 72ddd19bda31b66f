package com.ibm.casemgmt.rest.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.targetos.CaseConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;
import com.ibm.casemgmt.rest.WebAppFixture;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The handlers of deployed solutions over HTTP, on a target object store where the solution Claims
 * is deployed (DeployedCaseTypeFixture).
 */
public class DeploymentHandlersTest {
    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();
    private static final String TOS = "DTOS";

    @BeforeClass
    public static void targetStore() {
        DeployedCaseTypeFixture.newContext();
        SolutionDesignFixture.initializeTargetStore(new ObjectStoreReference(new DomainReference("http://127.0.0.1/wsi"), TOS).fetchCEObject());
        DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture(TOS);
        CaseTypeFolder caseType = CaseTypeFolder.initializeNewOrFetchExisting(fixture.osRef, DeployedCaseTypeFixture.SOLUTION, DeployedCaseTypeFixture.CASE_TYPE);
        CaseConfiguration config = caseType.getCaseConfiguration();
        config.setCasePage("claim-page");
        caseType.updateDeployment(config);
    }

    private static WebAppFixture.Answer get(String path) throws Exception {
        return app.call("GET", "/CASEREST/v1/" + path, null);
    }

    @Test
    public void readsTheDeployedSolution() throws Exception {
        WebAppFixture.Answer solution = get("solution/Claims?TargetObjectStore=" + TOS);
        assertEquals(solution.text(), 200, solution.status);
        assertTrue(solution.text(), solution.text().startsWith("{\"CaseTypes\":[{\"CaseType\":\"CL_Claim\""));
        assertTrue(solution.text(), solution.text().contains("\"CaseTitleProperty\":\"CL_Title\""));
        assertTrue(solution.text(), solution.text().contains("\"SolutionProperties\":[{\"SymbolicName\":\"CL_Title\""));
    }

    @Test
    public void readsTheCasePageOfACaseType() throws Exception {
        assertEquals("{\"PhysicalPageId\":\"claim-page\"}", get("casetype/CL_Claim/page?TargetObjectStore=" + TOS + "&PageType=CasePage").text());
    }

    @Test
    public void readsTheArtifactsOfATargetObjectStoreOnly() throws Exception {
        WebAppFixture.Answer artifacts = get("targetobjectstore/" + TOS);
        assertTrue(artifacts.text(), artifacts.text().contains("\"SymbolicName\":\"CL_Amount\""));
        WebAppFixture.Answer other = get("targetobjectstore/NotATarget");
        assertEquals(404, other.status);
        assertTrue(other.text(), other.text().contains("FNRPA0455E"));
    }
}
