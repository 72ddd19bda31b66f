/*
 * Exercises CloseCase against a deployed case type whose object store is pointed at the process
 * server held by the JUnit rule. Each test makes a fresh store through closeTOS and seeds it with
 * case folders, a document or a task. It then builds JSON requests with request() and calls
 * validateParams before deleteCase on each CloseCase it uses to delete. It checks the returned
 * string: empty on success, a list of unfiled document ids, or text containing "Error". assertGone
 * proves a case folder was deleted, and direct fetches prove the objects that must survive are
 * still there.
 */
package com.ibm.casemgmt.api.deletecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.constants.TaskState;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.api.tasks.TaskClasses;
import com.ibm.casemgmt.intgimpl.constants.WorkflowType;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;
import com.ibm.casemgmt.intgimpl.targetos.DeployedTaskTypeInfo;
import com.ibm.casemgmt.onebpm.ProcessServerFixture;
import org.apache.commons.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;

import processserver.ProcessServerStandIn;

public class CloseCaseTest {
    /**
     * JUnit creates a new rule instance for each test, and its server's port is what closeTOS, and
     * later the third test, write into the store's configuration.
     */
    @Rule
    public ProcessServerFixture processServer = new ProcessServerFixture();

    /**
     * Builds the request CloseCase parses: the store name under "tos", its connection point from
     * ConfigurationTool, and at most one selector. A null key leaves the selector out, which
     * validateParams rejects, as the first test shows.
     */
    private static JSONObject request(String tos, String key, String value) throws Exception {
        JSONObject request = new JSONObject();
        request.put("connectionpoint", ConfigurationTool.connectionPoint(tos));
        request.put("tos", tos);
        if (key != null) {
            request.put(key, value);
        }
        return request;
    }

    /**
     * Passes only when fetching the folder by its id throws EngineRuntimeException. If the fetch
     * returns, fail raises an AssertionError, which is not an EngineRuntimeException, so the catch
     * does not swallow it and the test fails.
     */
    private static void assertGone(Folder folder) {
        try {
            Factory.Folder.fetchInstance(folder.getObjectStore(), folder.get_Id(), null);
            fail("deleted");
        } catch (EngineRuntimeException e) {
            // the case folder is gone
        }
    }

    /**
     * Makes a new deployed case type in the named store and points that store at the rule's server
     * with the correct credentials. The third test later re-points it with a wrong password to
     * reach the failure path.
     */
    private DeployedCaseTypeFixture closeTOS(String name) throws Exception {
        DeployedCaseTypeFixture fx = new DeployedCaseTypeFixture(name);
        ConfigurationTool.pointAt(fx.os, processServer.server.getPort(), "bpmadmin", "s3cret");
        return fx;
    }

    @Test
    public void closesOneCaseByIdThenEveryCaseOfItsType() throws Exception {
        DeployedCaseTypeFixture fx = closeTOS("CloseTOS");
        Case hail = fx.newCase("Hail");
        Case flood = fx.newCase("Flood");
        Folder hailFolder = hail.getFolderReference().fetchCEObject();
        Folder floodFolder = flood.getFolderReference().fetchCEObject();
        for (Folder caseFolder : new Folder[] { hailFolder, floodFolder }) {
            caseFolder.getProperties().putValue("CmAcmCaseState", 2); // as the server leaves an initialized case
            caseFolder.save(RefreshMode.REFRESH);
        }
        // A document filed both in the Hail folder and in the root folder. Closing Hail is
        // expected to report its id among the unfiled documents, while the document itself can
        // still be fetched afterwards.
        Document photo = Factory.Document.createInstance(fx.os, null);
        photo.save(RefreshMode.REFRESH);
        for (Folder folder : new Folder[] { hailFolder, fx.os.get_RootFolder() }) {
            folder.file(photo, AutoUniqueName.AUTO_UNIQUE, "photo", DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE).save(RefreshMode.NO_REFRESH);
        }

        // A request with neither caseid nor casetype fails validation with a message naming both
        // options.
        assertTrue(new CloseCase(request("CloseTOS", null, null)).validateParams().contains("Either the name of casetype or the id"));
        CloseCase byId = new CloseCase(request("CloseTOS", "caseid", hail.getId().toString()));
        assertEquals("Validation successfull.", byId.validateParams());
        String closed = byId.deleteCase();
        assertTrue(closed, closed.contains("unfileddocumentids : " + photo.get_Id()));
        assertGone(hailFolder);
        // The fetch succeeds only if closing the case unfiled the document rather than deleting
        // it.
        assertEquals(photo.get_Id(), Factory.Document.fetchInstance(fx.os, photo.get_Id(), null).get_Id());

        // By type, the case left over, Flood, is closed too; success here is an empty result
        // string.
        CloseCase byType = new CloseCase(request("CloseTOS", "casetype", DeployedCaseTypeFixture.CASE_TYPE));
        assertEquals("Validation successfull.", byType.validateParams());
        assertEquals("", byType.deleteCase());
        assertGone(floodFolder);
    }

    @Test
    public void aCaseTypeWhoseObjectsAreNoCaseFoldersIsReportedAsAnError() throws Exception {
        DeployedCaseTypeFixture fx = closeTOS("CloseDocTOS");
        // The selected type is plain Document, whose instance is no case folder, so deleteCase
        // must report an error even though validation passes.
        Factory.Document.createInstance(fx.os, null).save(RefreshMode.REFRESH);
        CloseCase byType = new CloseCase(request("CloseDocTOS", "casetype", "Document"));
        assertEquals("Validation successfull.", byType.validateParams());
        String closed = byType.deleteCase();
        assertTrue(closed, closed.contains("Error"));
    }

    @Test
    public void terminatesAndDeletesTheProcessInstanceOfAWorkingProcessServerTask() throws Exception {
        DeployedCaseTypeFixture fx = closeTOS("CloseBPMTOS");
        ObjectStore os = fx.os;
        // the task type's class that deployment makes, whose task type info (its default) says the
        // process server launches it
        ClassDefinition review = new TaskClasses(os).subclass("CmAcmCaseTask", "CL_Review");
        // Task type info for CL_Review under the case type's folder, marked as launched through
        // IBM BPM. It is saved by one updating batch and then becomes the default object of the
        // class's CmAcmTaskTypeInfo property.
        DeployedTaskTypeInfo info = DeployedTaskTypeInfo.createPendingInstance(fx.osRef,
                CaseTypeFolder.initializeNewOrFetchExisting(fx.osRef, DeployedCaseTypeFixture.SOLUTION, DeployedCaseTypeFixture.CASE_TYPE).getFolderReference(), "CL_Review");
        info.setUserLaunchedWorkflowType(WorkflowType.IBM_BPM);
        UpdatingBatch batch = UpdatingBatch.createUpdatingBatchInstance(os.get_Domain(), RefreshMode.REFRESH);
        info.addToBatch(batch);
        batch.updateBatch();
        // The loop keeps the last definition named CmAcmTaskTypeInfo; if the class had none,
        // typeInfo would stay null and the next call would throw a NullPointerException.
        PropertyDefinitionObject typeInfo = null;
        for (Object definition : review.get_PropertyDefinitions()) {
            typeInfo = ((PropertyDefinition) definition).get_SymbolicName().equals("CmAcmTaskTypeInfo") ? (PropertyDefinitionObject) definition : typeInfo;
        }
        info.setAsPropertyDefaultValue(typeInfo);
        // Saving the class stores the new default, which the task below copies onto itself.
        review.save(RefreshMode.REFRESH);

        Case claim = fx.newCase("Reviewed");
        Folder claimFolder = claim.getFolderReference().fetchCEObject();
        claimFolder.getProperties().putValue("CmAcmCaseState", 2);
        claimFolder.save(RefreshMode.REFRESH);
        // Registers an app with one snapshot and a Review process, then starts an instance whose
        // id the task records as its process instance.
        ProcessServerStandIn.Snapshot snapshot = processServer.server.addProcessApp("2066.cl", "CLH", "Claims", "")
                .addSnapshot("2064.s1", "v1", "2063.b1", true, null);
        String instance = processServer.server.startProcessInstance(snapshot.addProcess("25.r", "25.rv", "Review", ""));
        CmTask task = Factory.CmTask.createInstance(os, "CL_Review");
        // Coordinator ties the task to the case folder, and the WORKING state is what makes
        // CloseCase deal with the running instance.
        task.getProperties().putValue("Coordinator", claimFolder);
        task.getProperties().putValue("TaskState", TaskState.WORKING.getValue());
        task.getProperties().putValue("CmAcmLaunchMode", 1);
        task.getProperties().putValue("CmAcmDisabledState", 0);
        task.getProperties().putValue("CmAcmProcessInstanceId", instance);
        task.getProperties().putObjectValue("CmAcmTaskTypeInfo", typeInfo.get_PropertyDefaultObject()); // the class's default
        task.save(RefreshMode.REFRESH);

        // Same server, wrong password, so the request to end the process instance is refused.
        ConfigurationTool.pointAt(os, processServer.server.getPort(), "bpmadmin", "wrong");
        CloseCase refused = new CloseCase(request("CloseBPMTOS", "caseid", claim.getId().toString()));
        assertEquals("Validation successfull.", refused.validateParams());
        // The refused close reports an error, the instance keeps running and the task can still be
        // fetched, so the failure leaves the case untouched.
        assertTrue(refused.deleteCase().contains("Error"));
        assertEquals("STATE_RUNNING", processServer.server.processInstanceState(instance));
        Factory.CmTask.fetchInstance(os, task.get_Id(), null); // the task stays with its process instance
        // Restores the correct credentials and closes the same case again with a new CloseCase.
        ConfigurationTool.pointAt(os, processServer.server.getPort(), "bpmadmin", "s3cret");
        CloseCase close = new CloseCase(request("CloseBPMTOS", "caseid", claim.getId().toString()));
        assertEquals("Validation successfull.", close.validateParams());
        assertEquals("", close.deleteCase());
        // A null state means the server no longer has the instance at all: it was deleted, not
        // only terminated.
        assertEquals(null, processServer.server.processInstanceState(instance));
        assertGone(claimFolder);
    }
}
