/*
 * Runs the lifecycle API over a design store whose connection definition names the rule's target
 * store. The test creates a solution project, reads it back, expects a duplicate name to be
 * refused, and expects deletion to be refused while the solution's lock definition lists a lock.
 * Once that list is empty, deletion succeeds. A second test imports the initial workflow
 * configuration for a solution and checks its roster.
 */
package com.ibm.casemgmt.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Factory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.lifecycle.Constants.ProjectType;
import com.ibm.casemgmt.lifecycle.utils.FolderUtils;
import com.ibm.casemgmt.lifecycle.utils.Utils;
import com.ibm.casemgmt.onebpm.ProcessServerFixture;

import filenet.vw.api.VWSystemConfiguration;

import org.junit.Rule;
import org.junit.Test;

public class CaseLifeCycleApiTest {
    @Rule
    public ProcessServerFixture target = new ProcessServerFixture();

    @Test
    public void createsReadsAndDeletesASolutionProjectInTheDesignStore() {
        // Built inside the test because the rule's before() has to run first, creating the target
        // store this design store names.
        DesignStoreFixture design = new DesignStoreFixture("LCDOS", target);
        CaseLifeCycleApi api = new CaseLifeCycleApi();

        ProjectInfo created = api.createProject(design.connection, "Claims", "CL", "Claims handling", null,
                DesignStoreFixture.PROJECT_AREA, ProjectType.SOLUTION, "wp-1", null, null);
        assertTrue(FolderUtils.isExistingCaseSolutionFolder(design.dos, "Claims"));
        // Expects at least three documents plus one for each default page; the project's text is
        // the failure message.
        assertTrue(created.toString(), created.getDocumentsInfo().size() >= 3 + Constants.defaultPages.size());
        ProjectInfo read = api.getProject(design.connection, "Claims", "CL", ProjectType.SOLUTION);
        assertEquals("Claims handling", read.getWorkflowProjetDescription());
        assertEquals(DesignStoreFixture.PROJECT_AREA, read.getProjectArea());
        // The target store reported for the solution must match the rule store's symbolic name.
        assertEquals(target.targetOS.fetchCEObject().get_SymbolicName(), api.getTargetObectStoreNameForSolution(design.connection, "Claims", "CL"));
        // no navigator public URL is configured: the play URL is the connection definition's mashup URL
        assertEquals("http://127.0.0.1:" + System.getProperty("navigator.port") + "/navigator/?desktop=icm", api.getPlayURL(design.connection, DesignStoreFixture.PROJECT_AREA));

        try {
            api.createProject(design.connection, "Claims", "CL", "again", null, DesignStoreFixture.PROJECT_AREA, ProjectType.SOLUTION, "wp-2", null, null);
            fail("the name is taken");
        } catch (CaseMgmtException e) {
            // A repeated name must fail with a key starting A0939E; the key is the failure
            // message.
            assertTrue(e.getKey(), e.getKey().startsWith("A0939E"));
        }

        CustomObject locks = Factory.CustomObject.fetchInstance(design.dos, "/IBM Case Manager/Solutions/Claims/Solution Locks", null);
        // One lock entry in the definition is enough for deletion to be refused, and the solution
        // folder must survive the refused call.
        locks.getProperties().putValue("CmAcmLockDefinition", "[{\"artifact\":\"CL_Claim\",\"owner\":\"alice\"}]");
        locks.save(RefreshMode.REFRESH);
        try {
            api.deleteProject(design.connection, "Claims", "CL", ProjectType.SOLUTION);
            fail("a locked solution stays");
        } catch (CaseMgmtException e) {
            assertTrue(FolderUtils.isExistingCaseSolutionFolder(design.dos, "Claims"));
        }
        // An empty JSON array lists no locks, so the same delete now goes through.
        locks.getProperties().putValue("CmAcmLockDefinition", "[]");
        locks.save(RefreshMode.REFRESH);
        api.deleteProject(design.connection, "Claims", "CL", ProjectType.SOLUTION);
        assertFalse(FolderUtils.isExistingCaseSolutionFolder(design.dos, "Claims"));
    }

    @Test
    public void theInitialWorkflowConfigurationOfAProjectHoldsItsRoster() throws Exception {
        VWSystemConfiguration config = new VWSystemConfiguration(); // holds DefaultRoster
        // The imported content is built from the solution name and prefix; the roster it defines
        // is named after the solution and carries the F_CaseFolder field.
        config.importConfig(Utils.getInitialPEConfigContent("Claims", "CL"));
        assertNotNull(config.getRosterDefinition("Claims"));
        assertNotNull(config.getRosterDefinition("Claims").getField("F_CaseFolder"));
    }
}
