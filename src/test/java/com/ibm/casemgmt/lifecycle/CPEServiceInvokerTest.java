/*
 * Drives project update and deletion through the content web service against a design store named
 * CPEDOS. Each test builds a solution folder under /Solutions with a Pages subfolder that files
 * one document. It sets a property through the invoker and reads it back from the refreshed
 * folder. It then deletes the project and expects the folder tree and the filed document to be
 * gone. Calls on paths with no folder must fail with the service's fault.
 */
package com.ibm.casemgmt.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.contentservices.wscpeservice.ArrayOfVariable;
import com.ibm.casemgmt.contentservices.wscpeservice.Variable;

import org.junit.After;
import org.junit.Test;

import contentservice.ContentServiceStandIn;

public class CPEServiceInvokerTest {
    private final ContentServiceStandIn service;
    /**
     * Field initializers run per test instance, so each test works on the store configured here.
     */
    private final ObjectStore os = ConfigurationTool.designStore("CPEDOS", "TOS");

    public CPEServiceInvokerTest() throws Exception {
        // JUnit builds a new instance for each test, so each test starts its own service and
        // stop() ends it after the test.
        service = ContentServiceStandIn.start();
    }

    @After
    public void stop() {
        service.stop();
    }

    /**
     * Creates a folder of the given class under parent and saves it with REFRESH before returning,
     * so callers can file into it or use it as a parent at once.
     */
    private Folder folder(Folder parent, String name, String className) {
        Folder folder = Factory.Folder.createInstance(os, className);
        folder.set_Parent(parent);
        folder.set_FolderName(name);
        folder.save(RefreshMode.REFRESH);
        return folder;
    }

    @Test
    public void updatesAndDeletesAProjectFolderThroughTheContentWebService() throws Exception {
        // The paths sent to the service below, such as /Solutions/Claims, name this folder by its
        // place in the tree.
        Folder project = folder(folder(os.get_RootFolder(), "Solutions", null), "Claims", "CmAcmSolutionFolder");
        Document sdf = Factory.Document.createInstance(os, null);
        sdf.save(RefreshMode.REFRESH);
        // file returns a separate relationship object, and the filing only exists once that object
        // is saved.
        folder(project, "Pages", null).file(sdf, AutoUniqueName.AUTO_UNIQUE, "sdf", DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE)
                .save(RefreshMode.NO_REFRESH);

        CPEServiceInvoker invoker = new CPEServiceInvoker(service.getBaseURL(), null);
        Variable committed = new Variable();
        committed.setName("CmAcmProjectCommitted");
        committed.setValue(Boolean.TRUE);
        ArrayOfVariable props = new ArrayOfVariable();
        props.getVariable().add(committed);
        // Only the one variable is sent; the project is refreshed before reading, because the
        // local object does not see the service's change.
        invoker.UpdateProject("CPEDOS", "/Solutions/Claims", props);
        project.refresh();
        assertEquals(Boolean.TRUE, project.getProperties().getBooleanValue("CmAcmProjectCommitted"));
        try {
            invoker.UpdateProject("CPEDOS", "/Solutions/Unknown", props);
            fail("no folder, no update");
        } catch (Exception e) {
            // the service's fault reaches the caller
        }

        invoker.deleteProject("CPEDOS", "/Solutions/Claims");
        // Fetching each deleted path must throw, so both the project and its subfolder are
        // removed.
        for (String gone : new String[] { "/Solutions/Claims", "/Solutions/Claims/Pages" }) {
            try {
                Factory.Folder.fetchInstance(os, gone, null);
                fail(gone);
            } catch (EngineRuntimeException e) {
                // deleted with the tree
            }
        }
        try {
            Factory.Document.fetchInstance(os, sdf.get_Id(), null);
            fail("the filed document goes with its folder");
        } catch (EngineRuntimeException e) {
            // deleted with its version series
        }
        // Deleting the same path a second time must fail, since the folder no longer exists.
        try {
            invoker.deleteProject("CPEDOS", "/Solutions/Claims");
            fail("no folder, no delete");
        } catch (Exception e) {
            // the service's fault reaches the caller
        }
    }
}
