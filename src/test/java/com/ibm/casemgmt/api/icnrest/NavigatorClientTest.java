/*
 * Checks the client for the navigator's REST interface against a navigator server the constructor
 * starts with one user and two repositories that both name the NavTOS store. The server is stopped
 * after each test. One test saves a solution configuration whose client URL points at that
 * navigator, then expects ICMOperations.getCaseConfiguration to return the repository id and that
 * URL. The other expects a wrong password to fail login, be reported as bad credentials, and give
 * no repository id.
 */
package com.ibm.casemgmt.api.icnrest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.caseops.ICMOperations;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;
import com.ibm.json.java.JSONObject;

import filenet.vw.server.CMPEUserContext;

import javax.security.auth.Subject;

import navigator.NavigatorStandIn;

import org.junit.After;
import org.junit.Test;

public class NavigatorClientTest {

    private final NavigatorStandIn navigator;

    /**
     * JUnit builds a new instance per test, so each test gets its own server. The two repositories
     * differ in their second argument, cm versus p8, and the first test expects ClaimsRepo, the p8
     * one, to be picked.
     */
    public NavigatorClientTest() throws Exception {
        navigator = NavigatorStandIn.start("/navigator");
        navigator.addUser("p8admin", "secret");
        navigator.addRepository("ClaimsFiles", "cm", "NavTOS");
        navigator.addRepository("ClaimsRepo", "p8", "NavTOS");
    }

    /**
     * Stops the server this instance's constructor started.
     */
    @After
    public void stop() {
        navigator.stop();
    }

    @Test
    public void caseConfigurationOperationFindsTheNavigatorRepositoryOfItsObjectStore() throws Exception {
        DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("NavTOS");
        // the solution's client URL (a setting of its deployment) points at the navigator, which the
        // user of the store's integration data logs on to
        SolutionDeploymentFolder.ActivitiesManager deployment = new SolutionDeploymentFolder(fixture.osRef, DeployedCaseTypeFixture.SOLUTION)
                .initiateActivities(new SolutionDeploymentFolder.ActivityType[] { SolutionDeploymentFolder.ActivityType.DEPLOYMENT }, "CL");
        SolutionConfiguration solutionConfig = deployment.getSolutionConfiguration();
        solutionConfig.setMashupServerURI(navigator.getURL() + "/?desktop=claims");
        deployment.complete(solutionConfig, null);
        ConfigurationTool.pointAt(fixture.os, 9443, "p8admin", "secret");
        String caseId = fixture.newCase("Hail").getId().toString();

        // Sets a static CE URI and an empty Subject on CMPEUserContext before the operation, which
        // runs with that user context in place.
        CMPEUserContext.setCEURI("http://127.0.0.1/wsi");
        CMPEUserContext.setSubject(new Subject());
        // getCaseConfiguration returns JSON text, parsed here to read single keys.
        JSONObject config = JSONObject.parse(ICMOperations.getCaseConfiguration("NavTOS", caseId));
        assertEquals("ClaimsRepo", config.get("icnRepoId"));
        assertEquals(navigator.getURL() + "/?desktop=claims", config.get("CaseClientURI"));
    }

    @Test
    public void wrongPasswordIsRefusedAndReportedAsBadCredentials() throws Exception {
        RESTURLConnection connection = RESTURLConnection.createURLConnection(navigator.getURL(), "p8admin", "wrong");
        assertFalse(connection.testLogin(navigator.getURL()));
        // The last response is read statically, so it is checked right after testLogin and before
        // getP8TOSRepoId is called.
        assertEquals(DebugMessages.CONNECT_NEXUS_BAD_CREDENTIALS_ERROR, RESTURLConnection.formatNexusError(RESTURLConnection.getLastResponse()));
        assertNull(connection.getP8TOSRepoId(navigator.getURL(), "NavTOS"));
    }
}
