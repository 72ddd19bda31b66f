/*
 * Exercises the solution design REST handlers over HTTP through the web app fixture. Most tests
 * run against the design object store SolDesignDOS, which is set up once before all tests. Setup
 * writes an extensions package JSON file into the shared folder, builds the store against the
 * process-server fixture, saves the designed solution and files a CmAcmExtensionsPackage document.
 * Requests go through call, which prefixes /CASEREST/v1/ and sends a JSON content type, and each
 * test checks status codes and body text itself. Solutions that one test creates in SolDesignDOS,
 * such as Permit and CityPermit, stay there for later tests.
 */
package com.ibm.casemgmt.rest.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.ibm.casemgmt.lifecycle.DesignStoreFixture;
import com.ibm.casemgmt.onebpm.ProcessServerFixture;
import com.ibm.casemgmt.rest.WebAppFixture;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import designer.SolutionDesigner;

/**
 * The solution design handlers over HTTP, on a design object store that holds the solution Claims of stubs/designer and an
 * extensions package.
 */
public class SolutionDesignHandlersTest {
    /**
     * The web app serves the REST handlers for every test in the class.
     */
    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();
    /**
     * The process server that DesignStoreFixture is built against for both design stores.
     */
    @ClassRule
    public static final ProcessServerFixture target = new ProcessServerFixture();
    /**
     * Appended to every design request so the handlers know which store to use; the last test
     * leaves it out on purpose.
     */
    private static final String Q = "?DesignObjectStore=SolDesignDOS";
    private static DesignStoreFixture design;

    @BeforeClass
    public static void designStore() throws Exception {
        // The file's JSON is exactly what the extensions package listing is expected to return in
        // registersListsAndRemovesWidgetsAndExtensionsPackages.
        write(new File(System.getProperty("icm.shared.folder"), "extensionsPackage/ClaimsExtensions/ClaimsExtensions.json"), "{\"Id\":\"ClaimsExtensions\"}");
        design = new DesignStoreFixture("SolDesignDOS", target);
        // Saves the designed solution from the folder named by ce.designedSolution into the
        // project area of the new store.
        SolutionDesigner.save("SolDesignDOS", DesignStoreFixture.PROJECT_AREA, new File(System.getProperty("ce.designedSolution")));
        Document extensions = Factory.Document.createInstance(design.dos, "CmAcmExtensionsPackage");
        extensions.getProperties().putValue("DocumentTitle", "ClaimsExtensions");
        extensions.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        extensions.save(RefreshMode.REFRESH);
        // NOT_AUTO_UNIQUE means filing a second ClaimsExtensions in the same folder fails instead
        // of being renamed.
        Factory.Folder.fetchInstance(design.dos, "/IBM Case Manager/Extensions", null).file(extensions, AutoUniqueName.NOT_AUTO_UNIQUE,
                "ClaimsExtensions", DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE).save(RefreshMode.REFRESH);
    }

    private static void write(File file, String text) throws Exception {
        // mkdirs creates any missing parent folders, and its result is ignored, so an existing
        // folder does no harm; writeString replaces any earlier content.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private static WebAppFixture.Answer call(String method, String path, String json) throws Exception {
        // No status check is made here, because tests expect 201, 200, 400 and 404 answers.
        return app.call(method, "/CASEREST/v1/" + path, json, "Content-Type", "application/json");
    }

    @Test
    public void copiesASolutionAndRemovesTheCopy() throws Exception {
        // Copying with prefix CP renames the workflow CL_Claim to CP_Claim in the copy.
        assertEquals(201, call("POST", "solution/Claims/copy" + Q, "{\"NewSolutionName\":\"Copied\",\"Prefix\":\"CP\",\"Description\":\"copy\"}").status);
        WebAppFixture.Answer workflows = call("GET", "solution/Copied/workflowdefinitions" + Q, null);
        assertTrue(workflows.text(), workflows.text().contains("\"WorkflowName\":\"CP_Claim\""));

        // After the copy is removed, its workflow definitions answer 404.
        assertEquals(201, call("POST", "solution/Copied/remove" + Q + "&Prefix=CP&Type=solution", "{}").status);
        assertEquals(404, call("GET", "solution/Copied/workflowdefinitions" + Q, null).status);
    }

    /** A work basket column with a BPM alias on a workflow field that is no solution property is copied with its queue. */
    @Test
    public void copiesASolutionWhoseWorkBasketShowsAWorkflowField() throws Exception {
        File folder = Files.createTempDirectory("workbasket").toFile();
        // Only plain files are copied, so any subfolders of the designed solution are left out of
        // the temporary solution.
        for (File file : new File(System.getProperty("ce.designedSolution")).listFiles()) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
            }
        }
        File peConfig = new File(folder, "PE Configuration.xml");
        String field = "<VWExposedFieldDefinition Kind=\"Field\"><Property Name=\"Name\" Type=\"string\"><Value Val=\"CL_Estimate\"/></Property></VWExposedFieldDefinition>";
        // replaceFirst edits only the first queue definition. It adds an exposed field
        // CL_Estimate, plus a work basket CL_Inbox whose column has the BPM alias CL_Estimate and
        // the same field, and then closes the queue again.
        write(peConfig, Files.readString(peConfig.toPath()).replaceFirst("</VWQueueDefinition>", field + "<VWWorkBasketDefinition Kind=\"WorkBasket\">"
                + "<Property Name=\"Name\" Type=\"string\"><Value Val=\"CL_Inbox\"/></Property><VWWorkBasketColumnDefinition Kind=\"Column\">"
                + "<ModelAttribute Name=\"BPMAlias\" Type=\"string\"><Value Val=\"CL_Estimate\"/></ModelAttribute>" + field
                + "</VWWorkBasketColumnDefinition></VWWorkBasketDefinition></VWQueueDefinition>"));
        // A separate store, WorkBasketDOS, keeps the edited solution apart from SolDesignDOS and
        // its Claims.
        DesignStoreFixture store = new DesignStoreFixture("WorkBasketDOS", target);
        SolutionDesigner.save("WorkBasketDOS", DesignStoreFixture.PROJECT_AREA, folder);

        // This store is named in the query directly because Q points at SolDesignDOS.
        WebAppFixture.Answer copy = call("POST", "solution/Claims/copy?DesignObjectStore=WorkBasketDOS", "{\"NewSolutionName\":\"Inbox\",\"Prefix\":\"IB\",\"Description\":\"inbox\"}");
        assertEquals(copy.text(), 201, copy.status);
        Document copied = Factory.Document.fetchInstance(store.dos, "/IBM Case Manager/Solutions/Inbox/PE Configuration", null);
        // Only the first content element of the current version is read.
        ContentTransfer content = (ContentTransfer) ((Document) copied.get_VersionSeries().get_CurrentVersion()).get_ContentElements().get(0);
        // With the prefix IB, CL_Estimate must show up as IB_Estimate in the copied PE
        // Configuration.
        assertTrue(new String(content.accessContentStream().readAllBytes(), StandardCharsets.UTF_8).contains("<Value Val=\"IB_Estimate\"/>"));
    }

    @Test
    public void convertsASolutionToATemplateAndCreatesASolutionFromIt() throws Exception {
        assertEquals(201, call("POST", "solution/Claims/copy" + Q, "{\"NewSolutionName\":\"Permit\",\"Prefix\":\"PM\",\"Description\":\"permits\"}").status);
        // The template is made from the copy Permit, so Claims itself is not converted.
        assertEquals(201, call("POST", "solutiontemplates" + Q, "{\"SolutionName\":\"Permit\"}").status);
        WebAppFixture.Answer templates = call("GET", "solutiontemplates" + Q, null);
        assertTrue(templates.text(), templates.text().contains("\"SolutionName\":\"Permit\""));

        // The new solution takes the prefix CY and the project area as its connection definition,
        // so CL_Claim is expected as CY_Claim.
        assertEquals(201, call("POST", "solutiontemplate/Permit" + Q, "{\"NewSolutionName\":\"CityPermit\",\"Prefix\":\"CY\","
                + "\"Description\":\"from the template\",\"ConnectionDefinition\":\"" + DesignStoreFixture.PROJECT_AREA + "\"}").status);
        assertTrue(call("GET", "solution/CityPermit/workflowdefinitions" + Q, null).text().contains("CY_Claim"));
    }

    @Test
    public void readsTheWorkflowDefinitions() throws Exception {
        WebAppFixture.Answer list = call("GET", "solution/Claims/workflowdefinitions" + Q, null);
        // The exact match means the designed solution has just one workflow, CL_Claim.
        assertEquals("[{\"WorkflowName\":\"CL_Claim\",\"Description\":\"Handles a claim\"}]", list.text());
        WebAppFixture.Answer definition = call("GET", "solution/Claims/workflowdefinition/CL_Claim" + Q, null);
        assertEquals(definition.text(), 200, definition.status);
        assertTrue(definition.text(), definition.text().contains("DataFields"));
    }

    @Test
    public void registersAStepPageThatThePEConfigurationThenNames() throws Exception {
        // The page is first registered with Id page-1, then the PUT moves its Id to page-2, and
        // the GET shows only that Id.
        assertEquals(201, call("POST", "solution/Claims/pageregistration" + Q,
                "{\"PageName\":\"Review\",\"Id\":\"page-1\",\"PageType\":\"STEP_PAGE\",\"PageDescription\":\"reviews a claim\"}").status);
        assertEquals(200, call("PUT", "solution/Claims/pageregistration" + Q, "{\"PageName\":\"Review\",\"Id\":\"page-2\"}").status);
        assertEquals("{\"Id\":\"page-2\"}", call("GET", "solution/Claims/page/Review" + Q, null).text());

        // The updatepeconfiguration request rewrites the stored PE Configuration, and the check
        // looks only for CL_Review somewhere in its current content.
        assertEquals(200, call("PUT", "solution/Claims" + Q, "{\"RequestType\":\"updatepeconfiguration\"}").status);
        Document peConfig = Factory.Document.fetchInstance(design.dos, "/IBM Case Manager/Solutions/Claims/PE Configuration", null);
        ContentTransfer content = (ContentTransfer) ((Document) peConfig.get_VersionSeries().get_CurrentVersion()).get_ContentElements().get(0);
        assertTrue(new String(content.accessContentStream().readAllBytes(), StandardCharsets.UTF_8).contains("CL_Review"));

        // The page is removed by name, after which reading it answers 404.
        assertEquals(200, call("DELETE", "solution/Claims/pageregistration" + Q + "&PageName=Review", null).status);
        assertEquals(404, call("GET", "solution/Claims/page/Review" + Q, null).status);
    }

    @Test
    public void readsAndChangesTheConnectionDefinitions() throws Exception {
        String cd = "connectiondefinition/" + DesignStoreFixture.PROJECT_AREA;
        // The answer carries the IntegrationType P8 next to the type and value that were set.
        assertEquals(200, call("PUT", cd + Q, "{\"Type\":\"WebAppID\",\"Value\":\"7\"}").status);
        assertEquals("{\"Type\":\"WebAppID\",\"Value\":\"7\",\"IntegrationType\":\"P8\"}", call("GET", cd + Q + "&Type=WebAppID", null).text());

        // This route takes the design store in the body instead of the query; the current mashup
        // URI is built from the navigator.port property and must match for the replacement.
        assertEquals(200, call("PUT", "connectiondefinitions", "{\"DesignObjectStore\":\"SolDesignDOS\",\"MashupServerURI\":\"http://127.0.0.1:"
                + System.getProperty("navigator.port") + "/navigator/?desktop=icm\","
                + "\"NewMashupServerURI\":\"http://127.0.0.1:9082/navigator/\"}").status);
        WebAppFixture.Answer all = call("GET", "connectiondefinitions" + Q, null);
        // The JSON writer escapes slashes as \/, so the expected text carries those escapes.
        assertTrue(all.text(), all.text().contains("\"MashupServerURI\":\"http:\\/\\/127.0.0.1:9082\\/navigator\\/\""));
    }

    @Test
    public void registersListsAndRemovesWidgetsAndExtensionsPackages() throws Exception {
        String widgets = "{\"Name\":\"ClaimsWidgets\",\"Version\":\"1.0\",\"Description\":\"claim widgets\",\"Categories\":[],\"Widgets\":[]}";
        assertEquals(201, call("POST", "widgetspackages" + Q, widgets).status);
        // The PUT replaces the package by name with version 1.1, and the listing shows only that
        // version.
        assertEquals(200, call("PUT", "widgetspackages" + Q, widgets.replace("1.0", "1.1")).status);
        assertEquals("[" + widgets.replace("1.0", "1.1") + "]", call("GET", "widgetspackages" + Q, null).text());
        assertEquals(200, call("DELETE", "widgetspackages" + Q + "&Name=ClaimsWidgets", null).status);
        assertEquals("[]", call("GET", "widgetspackages" + Q, null).text());

        // The extensions package listing comes from the JSON file that setup wrote into the shared
        // folder.
        assertEquals("[{\"Id\":\"ClaimsExtensions\"}]", call("GET", "extensionspackages" + Q, null).text());
        assertEquals(200, call("DELETE", "extensionspackages" + Q + "&Name=ClaimsExtensions", null).status);
        assertEquals("[]", call("GET", "extensionspackages" + Q, null).text());
    }

    @Test
    public void aRequestWithoutTheDesignObjectStoreIsRefused() throws Exception {
        // The request leaves out DesignObjectStore and is refused with 400 and the message code
        // FNRPA0020E.
        WebAppFixture.Answer answer = call("GET", "solution/Claims/workflowdefinitions", null);
        assertEquals(400, answer.status);
        assertTrue(answer.text(), answer.text().contains("FNRPA0020E"));
    }
}
