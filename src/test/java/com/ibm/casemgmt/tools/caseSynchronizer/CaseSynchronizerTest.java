/*
 * Runs the case synchronizer against object store SyncOS, once end to end and once only as far as
 * argument checking. The first test builds a Claim case type whose structure names a Review task
 * type and a Letters folder. It creates a case with neither, runs main with sync arguments, then
 * looks for a Review task coordinated by the case and a Letters subfolder on it. The second test
 * calls processAndValidateArgs directly, so it needs no server login.
 */
package com.ibm.casemgmt.tools.caseSynchronizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.collection.IdList;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CmTask;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.apiimpl.core.ConfigurationTool;

import java.util.Iterator;

import org.junit.Test;

public class CaseSynchronizerTest {

    private static final String URI = "http://localhost:9080/wsi/FNCEWS40MTOM/";

    /** A working case of case type Claim that lacks the task of type Review and the folder Letters. */
    static Folder workingCaseOfClaim(ObjectStore os) {
        // The Review class's id is kept because the case type folder lists its task types by class
        // id.
        subclass(Factory.ClassDefinition.fetchInstance(os, "CmAcmCaseFolder", null), "Claim");
        ClassDefinition review = subclass(Factory.ClassDefinition.fetchInstance(os, "CmAcmCaseTask", null), "Review");
        // The case type folder is named like the case class, and its CaseStructure/Letters
        // subfolder is what the last assertion expects to find copied onto the case.
        Folder caseType = save(os.get_RootFolder().createSubFolder("Claim"));
        save(save(caseType.createSubFolder("CaseStructure")).createSubFolder("Letters"));
        IdList taskTypes = Factory.IdList.createList();
        taskTypes.add(review.get_Id());
        caseType.getProperties().putValue("CmAcmAssociatedTaskClassIdList", taskTypes);
        save(caseType);
        // The case starts with no subfolders and no task, and it points to its case type through
        // CmAcmCaseTypeFolder.
        Folder claim = Factory.Folder.createInstance(os, "Claim");
        claim.set_Parent(os.get_RootFolder());
        claim.set_FolderName("Claim 1");
        claim.getProperties().putValue("CmAcmCaseState", 2);
        claim.getProperties().putValue("CmAcmCaseTypeFolder", caseType);
        return save(claim);
    }

    /**
     * REFRESH brings back server-assigned values on save, which is what lets get_Id() be read
     * right after.
     */
    private static ClassDefinition subclass(ClassDefinition parent, String name) {
        ClassDefinition subclass = parent.createSubclass();
        subclass.set_SymbolicName(name);
        subclass.save(RefreshMode.REFRESH);
        return subclass;
    }

    private static Folder save(Folder folder) {
        folder.save(RefreshMode.REFRESH);
        return folder;
    }

    @Test
    public void syncAddsTheMissingTaskAndCaseFolder() {
        ObjectStore os = ConfigurationTool.targetStore("SyncOS");
        Folder claim = workingCaseOfClaim(os);

        CaseSynchronizer.main(new String[] { "sync", "uri", URI, "user", "admin", "password", "secret",
                "objectstore", "SyncOS", "casetype", "Claim" });

        // The test creates no Review task itself, so any hit comes from the sync run.
        Iterator<?> tasks = new SearchScope(os).fetchObjects(new SearchSQL("SELECT * FROM Review"), null, null, false).iterator();
        assertTrue(tasks.hasNext());
        assertEquals(claim.get_Id(), ((Folder) ((CmTask) tasks.next()).getProperties().getObjectValue("Coordinator")).get_Id());
        assertEquals("Letters", ((Folder) claim.get_SubFolders().iterator().next()).get_FolderName());
    }

    @Test
    public void missingPasswordIsReportedBeforeAnyLogin() {
        String[] params = { "sync", "uri", URI, "user", "admin", "objectstore", "SyncOS" };
        // Arguments come as name-value pairs, and leaving out the password pair yields the
        // missing-argument fragment.
        assertEquals("\"missing\":\"missing arguments: password\"", new CaseSynchronizer(params).processAndValidateArgs(params));
    }
}
