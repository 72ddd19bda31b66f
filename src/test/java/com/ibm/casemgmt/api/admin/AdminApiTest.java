/*
 * Exercises the admin API against design object stores bound to a process server target that a
 * JUnit rule supplies. Each test builds its own design store under a distinct name, so tests share
 * only the rule's target. The tests create, list, read and delete connection definitions, and
 * create, read, update, unregister and remove case pages. They also register a page whose name is
 * outside Latin-1, and copy a solution, turn it into a template and back, and validate prefixes.
 */
package com.ibm.casemgmt.api.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.lifecycle.CaseLifeCycleApi;
import com.ibm.casemgmt.lifecycle.Constants.ProjectType;
import com.ibm.casemgmt.lifecycle.DesignStoreFixture;
import com.ibm.casemgmt.lifecycle.utils.FolderUtils;
import com.ibm.casemgmt.onebpm.ProcessServerFixture;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class AdminApiTest {
    /**
     * The rule gives each test a target object store; the design store fixtures are bound to it,
     * and a connection definition reports its symbolic name.
     */
    @Rule
    public ProcessServerFixture target = new ProcessServerFixture();

    @Test
    public void connectionDefinitionsAreCreatedListedAndDeleted() {
        DesignStoreFixture design = new DesignStoreFixture("AdminCDOS", target);
        ObjectStoreReference dos = new ObjectStoreReference(design.dos);
        ConnectionDefinition test = ConnectionDefinition.createConnectionDefinition(dos, "test_env");
        // The new definition borrows the connection point of the project area's definition, so the
        // two share one connection point.
        test.setConnectionPoint(ConnectionDefinition.fetchConnectionDefinition(dos, DesignStoreFixture.PROJECT_AREA).getConnectionPoint());
        test.setMashupServerUri("http://127.0.0.1:9080/navigator/?desktop=test");
        test.setDescription("Test environment");
        test.save();

        List<String> names = new ArrayList<String>();
        for (ConnectionDefinition cd : ConnectionDefinition.fetchConnectionDefinitions(dos))
            names.add(cd.getName());
        // The list must hold both the new definition and the project area's; on failure the
        // message shows the names found.
        assertTrue(names.toString(), names.contains("test_env") && names.contains(DesignStoreFixture.PROJECT_AREA));
        ConnectionDefinition read = ConnectionDefinition.fetchConnectionDefinition(dos, "test_env");
        assertEquals("Test environment", read.getDescription());
        // No target object store name is set on the new definition, yet it reads back as the
        // rule's target store.
        assertEquals(target.targetOS.fetchCEObject().get_SymbolicName(), read.getTargetObjectStoreName());
        // Filtering by the mashup server URI finds only the one definition saved with it.
        assertEquals(1, ConnectionDefinition.fetchConnectionDefinitions(dos, "http://127.0.0.1:9080/navigator/?desktop=test").size());

        // After delete, fetching the name throws, and the list drops back to one entry, the
        // project area's definition.
        read.delete();
        try {
            ConnectionDefinition.fetchConnectionDefinition(dos, "test_env");
            fail("deleted");
        } catch (CaseMgmtException e) {
            assertEquals(1, ConnectionDefinition.fetchConnectionDefinitions(dos).size());
        }
    }

    @Test
    public void pagesOfASolutionAreRegisteredInItsConnectionDefinition() {
        DesignStoreFixture design = new DesignStoreFixture("AdminPageOS", target);
        ObjectStoreReference dos = new ObjectStoreReference(design.dos);
        // A solution project must exist before pages can be registered under the solution name.
        new CaseLifeCycleApi().createProject(design.connection, "Claims", "CL", "Claims handling", null,
                DesignStoreFixture.PROJECT_AREA, ProjectType.SOLUTION, "wp-1", null, null);

        // The page reports the prefix of the solution it is created under, CL.
        Page page = Page.createPage(dos, "Claims", "Review", Page.Type.CASE_PAGE, "page-1", "Review page");
        assertEquals("CL", page.getSolutionPrefix());
        // A null project area finds the same page as passing the project area explicitly, as the
        // fetch after update shows.
        Page read = Page.fetchPage(dos, null, "Claims", "Review");
        assertEquals("page-1", read.getPageId());
        assertEquals("Review page", read.getDescription());
        // update changes the page id, which the next fetch reads back as page-2.
        read.update("page-2");
        assertEquals("page-2", Page.fetchPage(dos, DesignStoreFixture.PROJECT_AREA, "Claims", "Review").getPageId());

        // removeRegistration leaves the page readable with a null page id;
        // removePageAndRegistration removes it, so fetching then fails with A0187E.PAGE_NOT_EXIST.
        Page.removeRegistration(dos, "Claims", "Review");
        assertNull(Page.fetchPage(dos, null, "Claims", "Review").getPageId());
        Page.removePageAndRegistration(dos, "Claims", "Review");
        try {
            Page.fetchPage(dos, null, "Claims", "Review");
            fail("removed");
        } catch (CaseMgmtException e) {
            assertEquals("A0187E.PAGE_NOT_EXIST", e.getKey());
        }
    }

    /** A page whose name is not in Latin-1 is registered under its name, as saved and read back. */
    @Test
    public void aPageWithANonLatinNameIsRegisteredUnderItsName() {
        DesignStoreFixture design = new DesignStoreFixture("AdminPageNameOS", target);
        ObjectStoreReference dos = new ObjectStoreReference(design.dos);
        new CaseLifeCycleApi().createProject(design.connection, "Claims", "CL", "Claims handling", null,
                DesignStoreFixture.PROJECT_AREA, ProjectType.SOLUTION, "wp-1", null, null);

        // The name is given as Unicode escapes and fetched with the same escapes, so the round
        // trip compares the exact characters.
        Page.createPage(dos, "Claims", "\u5BE9\u67FB", Page.Type.CASE_PAGE, "page-1", "Review page");
        assertEquals("page-1", Page.fetchPage(dos, null, "Claims", "\u5BE9\u67FB").getPageId());
    }

    @Test
    public void solutionAssistantCopiesASolution() {
        DesignStoreFixture design = new DesignStoreFixture("AdminCopyOS", target);
        ObjectStoreReference dos = new ObjectStoreReference(design.dos);
        new CaseLifeCycleApi().createProject(design.connection, "Claims", "CL", "Claims handling", null,
                DesignStoreFixture.PROJECT_AREA, ProjectType.SOLUTION, "wp-1", null, null);

        SolutionAssistantService assistant = new SolutionAssistantService();
        // The new name Claims2 is checked before the copy is made.
        assistant.validateNewSolutionName(dos, "Claims", "Claims2", false);
        // Claims2 gets prefix CT and its own description, which reads back from the project under
        // that name and prefix.
        assistant.copySolution(dos, "Claims", "Claims2", "CT", "Copy of claims", false, false);
        assertTrue(FolderUtils.isExistingCaseSolutionFolder(design.dos, "Claims2"));
        assertEquals("Copy of claims", new CaseLifeCycleApi().getProject(design.connection, "Claims2", "CT", ProjectType.SOLUTION)
                .getWorkflowProjetDescription());
        // Converting to a template makes Claims2 no longer a case solution folder. Claims3 with
        // prefix CN is then made from the template, and the template is converted back so Claims2
        // is a solution folder again.
        assistant.convertSolutionToTemplate(dos, "Claims2", false);
        assertFalse(FolderUtils.isExistingCaseSolutionFolder(design.dos, "Claims2"));
        assistant.copySolutionFromTemplate(dos, "Claims2", "Claims3", "CN", "From the template", DesignStoreFixture.PROJECT_AREA, false, false);
        assertTrue(FolderUtils.isExistingCaseSolutionFolder(design.dos, "Claims3"));
        assistant.convertTemplateToSolution(dos, "Claims2", DesignStoreFixture.PROJECT_AREA);
        assertTrue(FolderUtils.isExistingCaseSolutionFolder(design.dos, "Claims2"));
        try {
            // A prefix containing a blank is refused; the test requires only a non-empty error
            // key.
            SolutionAssistantService.validateNewPrefix("C T");
            fail("a prefix has no blank");
        } catch (CaseMgmtException e) {
            assertFalse(e.getKey().isEmpty());
        }
    }
}
