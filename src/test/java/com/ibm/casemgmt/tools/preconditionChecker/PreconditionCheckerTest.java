/*
 * Checks the precondition checker against object store CheckOS. The first test creates the case
 * and task classes and a case type folder under the solution's deployment path, then runs the
 * checker's steps in their required order: parse arguments, log in, validate the solution name,
 * execute. Each step returns a JSON-style fragment. The second test stops at argument parsing and
 * expects the missing solution to be reported before any login.
 */
package com.ibm.casemgmt.tools.preconditionChecker;

import static org.junit.Assert.assertEquals;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.collection.IdList;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.intgimpl.CEConstants;

import org.junit.Test;

public class PreconditionCheckerTest {

    private static final String URI = "http://localhost:9080/wsi/FNCEWS40MTOM/";

    private static ClassDefinition subclass(ObjectStore os, String parent, String name) {
        ClassDefinition subclass = Factory.ClassDefinition.fetchInstance(os, parent, null).createSubclass();
        subclass.set_SymbolicName(name);
        subclass.save(RefreshMode.REFRESH);
        return subclass;
    }

    @Test
    public void deployedCaseTypeWithItsClassesMeetsThePreconditions() {
        ObjectStore os = ConfigurationTool.targetStore("CheckOS");
        subclass(os, "CmAcmCaseFolder", "Claim");
        IdList taskTypes = Factory.IdList.createList();
        taskTypes.add(subclass(os, "CmAcmCaseTask", "Review").get_Id());
        Folder folder = Factory.Folder.fetchInstance(os, "/IBM Case Manager", null);
        // Strips the "/IBM Case Manager/" prefix from the deployment path and creates each
        // remaining segment as a child of the last one, so the loop ends on the Claim case type
        // folder.
        for (String name : (CEConstants.SOLUTION_DEPLOYMENTS_FOLDER_PATH + "/Claims/Case Types/Claim").substring("/IBM Case Manager/".length()).split("/")) {
            folder = folder.createSubFolder(name);
            folder.save(RefreshMode.REFRESH);
        }
        // This list links the one case type to its one task type, which yields the counts of 1 and
        // 1 that execute reports.
        folder.getProperties().putValue("CmAcmAssociatedTaskClassIdList", taskTypes);
        folder.save(RefreshMode.REFRESH);

        String[] params = { "check", "uri", URI, "user", "admin", "password", "secret", "objectstore", "CheckOS",
                "solution", "Claims" };
        PreconditionChecker checker = new PreconditionChecker(params);
        checker.processAndValidateArgs(params);
        checker.login();
        assertEquals("\"solution\":\"Claims\"", checker.validateSolutionName());
        // execute runs after login and after the solution name check, so the store's folders are
        // already reachable.
        assertEquals("\"casetypes\":1,\"tasktypes\":1,\"preconditions\":\"met\"", checker.execute());
    }

    @Test
    public void missingSolutionIsReportedBeforeAnyLogin() {
        String[] params = { "check", "uri", URI, "user", "admin", "password", "secret", "objectstore", "CheckOS" };
        assertEquals("\"missing\":\"missing arguments: solution\"", new PreconditionChecker(params).processAndValidateArgs(params));
    }
}
