/*
 * Runs one deployment activity on a solution's deployment folder from start to finish. It sets up
 * a new context and a configured target store, then starts an activity that must block a second
 * start. Messages are logged through a temporary detail/error file pair, and the activity
 * completes with warnings. That completion must record the status, leave no activity active and
 * make both logs readable from the folder. A later start must then report that the deployment is
 * no longer new.
 */
package com.ibm.casemgmt.intgimpl.targetos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.constants.SolutionDeploymentStatus;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.deploy.DeploymentLogger;
import com.ibm.casemgmt.intgimpl.deploy.TemporaryLogFilePairWriter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.logging.LogFactory;
import org.junit.Test;

public class SolutionDeploymentFolderTest {

    /**
     * Copies the stream one byte at a time until read returns -1, then decodes all bytes as UTF-8;
     * the stream is left open for the caller.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0;) {
            out.write(b);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void deploymentIsInitiatedOnceAndEndsWithItsStateAndLogs() throws Exception {
        CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), new SimpleP8ConnectionCache()));
        ConfigurationTool.targetStore("DeployFolderTOS");
        ObjectStoreReference osRef = new ObjectStoreReference(new DomainReference("http://localhost/wsi"), "DeployFolderTOS");
        SolutionDeploymentFolder folder = new SolutionDeploymentFolder(osRef, "Claims");
        // No solution exists yet, which is why the first initiation below is expected to report a
        // new deployment.
        assertFalse(folder.doesSolutionExist());
        SolutionDeploymentFolder.ActivityType[] deployment = { SolutionDeploymentFolder.ActivityType.DEPLOYMENT };
        SolutionDeploymentFolder.ActivitiesManager activities = folder.initiateActivities(deployment, "CL");
        assertTrue(activities.isNewDeployment());
        assertTrue(folder.checkActiveActivity());
        // While the first activity is still active, a second initiation must throw
        // CaseMgmtException; getting past it to fail() means two activities ran at once.
        try {
            folder.initiateActivities(deployment, "CL");
            fail();
        } catch (CaseMgmtException e) {
            // one activity at a time
        }

        TemporaryLogFilePairWriter logs = TemporaryLogFilePairWriter.initializeTemporaryFilesAndFetchInstance();
        DeploymentLogger logger = new DeploymentLogger(logs);
        logger.detail(LogFactory.getLog(getClass()), "Deploying Claims");
        logger.warn(LogFactory.getLog(getClass()), "A view was not deployed");
        // The pair is closed before completion so both messages are flushed into the files that
        // completeWithWarnings receives.
        logs.close();
        activities.setDeploymentSequenceNumber(1);
        activities.completeWithWarnings(activities.getSolutionConfiguration(), logs);
        // The temporary files are cleared only after completion, because the log text checked
        // below is read back from the folder, not from these files.
        logs.clear();

        assertEquals(SolutionDeploymentStatus.COMPLETED_WITH_WARNINGS, folder.fetchDeploymentStatus().getDeploymentStatus());
        // Completion resets the current activity type to null, so checkActiveActivity then reports
        // false.
        assertEquals(null, activities.getCurrentActivityType());
        assertFalse(folder.checkActiveActivity());
        assertTrue(read(folder.openDetailLog()).contains("Deploying Claims"));
        String errors = read(folder.openErrorLog());
        // The warning must land in the error log while the detail message stays out of it.
        assertTrue(errors.contains("A view was not deployed") && !errors.contains("Deploying Claims"));
        // After a completed deployment, initiating again reports isNewDeployment false.
        assertFalse(folder.initiateActivities(deployment, "CL").isNewDeployment());
    }
}
