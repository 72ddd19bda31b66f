/*
 * Tests the call caches kept for a target object store. Each test instance installs a fresh case
 * management context when it is built and keeps the one it replaced, which the @After method puts
 * back. Caches made in one test therefore do not reach the next. One test checks that a cache
 * instance is reused within a context and replaced in a new one. The other builds the
 * deployed-solution folder tree by hand, checks what the solution and case type caches read from
 * it, and checks that a solution with no folder raises a categorized error.
 */
package com.ibm.casemgmt.intgimpl.callcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.filenet.api.collection.StringList;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class CallCacheTest {

    private final ObjectStoreReference osRef = new ObjectStoreReference(ConfigurationTool.targetStore("CacheTOS"));
    /**
     * CaseMgmtContext.set returns the context it replaced. This initializer runs once per test
     * instance, before the test method.
     */
    private final CaseMgmtContext previous = CaseMgmtContext.set(newContext());

    private static CaseMgmtContext newContext() {
        return new CaseMgmtContext(new SimpleVWSessionCache(), new SimpleP8ConnectionCache());
    }

    @After
    public void restoreContext() {
        CaseMgmtContext.set(previous);
    }

    /**
     * Saving with refresh brings server-assigned values such as the folder Id back into the
     * object, and the case type check compares that Id.
     */
    private static Folder folder(ObjectStore os, Folder parent, String name) {
        Folder folder = Factory.Folder.createInstance(os, null);
        folder.set_Parent(parent);
        folder.set_FolderName(name);
        folder.save(RefreshMode.REFRESH);
        return folder;
    }

    @Test
    public void eachContextKeepsItsOwnCaches() {
        TargetObjectStoreCallCache cache = TargetObjectStoreCallCache.getInstance(osRef);
        // A second lookup in the same context returns the very same instance.
        assertSame(cache, TargetObjectStoreCallCache.getInstance(osRef));
        assertEquals("CacheTOS", cache.getSymbolicName());

        CaseMgmtContext.set(newContext());
        // Once a new context is current, the same reference yields a different cache, because
        // caches belong to a context.
        assertNotSame(cache, TargetObjectStoreCallCache.getInstance(osRef));
    }

    @Test
    public void deployedCaseTypesAreFoundUnderTheirSolution() {
        ObjectStore os = osRef.fetchCEObject();
        Folder acm = Factory.Folder.fetchInstance(os, "/IBM Case Manager", null);
        // Builds Solution Deployments under the root folder and the Claims solution folder under
        // it. The solution cache reads the properties set on that folder.
        Folder solution = folder(os, folder(os, acm, "Solution Deployments"), "Claims");
        StringList caseTypes = Factory.StringList.createList();
        caseTypes.add("CL_Auto");
        solution.getProperties().putValue("CmAcmDeployedCaseTypeIdentifiers", caseTypes);
        solution.getProperties().putValue("CmAcmSolutionPrefix", "CL");
        solution.getProperties().putValue("CmAcmDeploymentState", 3);
        // Properties are saved before any child folder is made, so the caches read them from the
        // stored folder.
        solution.save(RefreshMode.REFRESH);
        // Made under a Case Types child of the solution folder, where the case type cache is
        // expected to find CL_Auto.
        Folder caseType = folder(os, folder(os, solution, "Case Types"), "CL_Auto");

        DeployedSolutionCallCache solutionCache = DeployedSolutionCallCache.getInstance(osRef, "Claims");
        assertEquals(3, solutionCache.getDeploymentState());
        assertEquals(Arrays.asList("CL_Auto"), solutionCache.getCaseTypeNames());

        DeployedCaseTypeCallCache caseTypeCache = DeployedCaseTypeCallCache.getInstance(osRef, "CL_Auto");
        // The case type cache is expected to resolve its solution name and prefix from the
        // solution folder above it.
        assertEquals("Claims", caseTypeCache.getSolutionName());
        assertEquals("CL", caseTypeCache.getSolutionPrefix());
        assertEquals(caseType.get_Id(), caseTypeCache.getCaseTypeFolderReference().fetchCEObject().get_Id());

        try {
            // No Claims-like folder exists for NotDeployed, so the lookup must throw rather than
            // return a cache.
            DeployedSolutionCallCache.getInstance(osRef, "NotDeployed");
            fail();
        } catch (CaseMgmtException e) {
            assertTrue(e.hasCategory(ErrorCategory.SOLUTION_FOLDER_NOT_FOUND));
        }
    }
}
