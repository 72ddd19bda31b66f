/*
 * Saves solution definitions to a design object store and opens them again through a new
 * persistence manager. designObjectStore resets the thread's context and has the configuration
 * tool set up the named design store against target store TOS; each test uses its own store name.
 * The first test builds a property and a case type through the design API. The second edits the
 * exported SDF and process configuration streams directly, imports them, saves and reopens, then
 * exports again to check the edits survived.
 */
package com.ibm.casemgmt.api.admin.define;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.filenet.api.util.Id;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.admin.define.properties.PropertyCardinality;
import com.ibm.casemgmt.api.admin.define.properties.PropertyType;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;

import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ObjectFactory;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TaskType;
import com.ibm.xmlns.prod.ecm.acm.sdf.TasksType;

import filenet.vw.api.VWSystemConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SolutionDefinitionPersistenceTest {

    private static final String URI = "http://localhost/wsi";

    private static void designObjectStore(String name) {
        CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), new SimpleP8ConnectionCache()));
        ConfigurationTool.designStore(name, "TOS");
    }

    @Test
    public void solutionWithPropertiesAndCaseTypesIsSavedToAndReadFromTheDesignObjectStore() {
        designObjectStore("DesignDOS");

        // The prefix CL is prepended to unique names, which is why the reads below expect
        // CL_Amount and CL_AutoClaim.
        SolutionDefinition solution = SolutionDefinition.createNewSolution("Claims", "CL",
                new DesignObjectStorePersistenceManager("Claims", URI, "DesignDOS"));
        solution.setDescription("Insurance claims");
        solution.getPropertyTemplateDefinitionsCollection().addSolutionScopedPropertyTemplate(PropertyType.INTEGER, "Amount",
                Id.createId(), PropertyCardinality.SINGLEVALUE);
        // The case type is named with a blank but is found by simple name AutoClaim, without the
        // blank, with unique name CL_AutoClaim.
        solution.getCaseTypeDefinitionsCollection().addCaseType("Auto Claim", Id.createId()).setDisplayName("Auto claim");
        // The lock is taken with ACCEPT_CHANGES, then saveAndUnlock writes and releases in one
        // step, so the plain save after it has no lock and throws.
        solution.lock(SolutionDefinition.LockOption.ACCEPT_CHANGES);
        solution.saveAndUnlock();
        try {
            solution.save();
            fail();
        } catch (IllegalStateException e) {
            // a solution is saved only while the user holds its lock
        }

        // A new persistence manager is passed, and openSolution returns a new object rather than
        // the one just saved.
        SolutionDefinition read = SolutionDefinition.openSolution("Claims", new DesignObjectStorePersistenceManager("Claims", URI, "DesignDOS"));
        assertEquals("Insurance claims", read.getDescription());
        assertEquals("CL_Amount", read.getPropertyTemplateDefinitionsCollection().getPropertyTemplateBySimpleName("Amount").getUniqueName());
        CaseTypeDefinition caseType = read.getCaseTypeDefinitionsCollection().getCaseTypeBySimpleName("AutoClaim");
        assertNotNull(caseType);
        assertEquals("CL_AutoClaim", caseType.getUniqueName());
        assertEquals("Auto claim", caseType.getDisplayName());
    }

    /**
     * The design API hands out no roles or task types (their collections are unsupported), so the
     * designer's part is done on the exported streams: a role in the solution's application space
     * of the process configuration, a task type in the case type of the SDF. Imported, saved to the
     * design object store and opened again, the solution still has both.
     */
    @Test
    public void rolesAndTaskTypesOfAnImportedSolutionAreSavedAndReadBack() throws Exception {
        designObjectStore("RolesDOS");
        SolutionDefinition solution = SolutionDefinition.createNewSolution("Permits", "PM",
                new DesignObjectStorePersistenceManager("Permits", URI, "RolesDOS"));
        solution.getCaseTypeDefinitionsCollection().addCaseType("Permit", Id.createId());
        // Export gives two streams, the SDF XML and the process configuration, which are edited
        // separately below.
        ExportedStreams exported = solution.exportStreams();

        JAXBSingleton js = JAXBSingleton.getSingleton();
        SolutionType sdf = (SolutionType) js.deserializeStream(exported.getSolutionDefinitionStream());
        // The solution has a single case type, so index 0 is Permit.
        CaseTypeType caseType = sdf.getCaseTypes().getCaseType().get(0);
        TaskType review = new TaskType();
        review.setId(Id.createId().toString());
        review.setName("PM_Review");
        review.setDisplayName("Review");
        review.setRequired(true);
        // A new TasksType is set on the case type, so PM_Review is its only task.
        caseType.setTasks(new TasksType());
        caseType.getTasks().getTask().add(review);
        ByteArrayOutputStream sdfOut = new ByteArrayOutputStream();
        // The edited SDF is marshalled back through the object factory's solution element, giving
        // the bytes to import.
        js.writeOutput(sdfOut, new ObjectFactory().createSolution(sdf));

        VWSystemConfiguration peConfig = new VWSystemConfiguration();
        // The process configuration is loaded, role Inspector is added to the Permits application
        // space, and only the changes are exported.
        peConfig.importConfig(exported.getProcessConfigurationStream());
        peConfig.getApplicationSpaceDefinition("Permits").createRoleDefinition("Inspector");
        ByteArrayOutputStream peOut = new ByteArrayOutputStream();
        peConfig.exportConfigChanges(peOut);

        // Both edited streams are imported together, then the solution is locked and saved as in
        // the first test.
        solution.importStreams(new ImportingStreams(new ByteArrayInputStream(sdfOut.toByteArray()),
                new ByteArrayInputStream(peOut.toByteArray())));
        solution.lock(SolutionDefinition.LockOption.ACCEPT_CHANGES);
        solution.saveAndUnlock();

        SolutionDefinition read = SolutionDefinition.openSolution("Permits", new DesignObjectStorePersistenceManager("Permits", URI, "RolesDOS"));
        // Exporting the reopened solution lets the test read the task and role back in the same
        // stream formats it edited.
        ExportedStreams back = read.exportStreams();
        SolutionType sdfBack = (SolutionType) js.deserializeStream(back.getSolutionDefinitionStream());
        TaskType reviewBack = sdfBack.getCaseTypes().getCaseType().get(0).getTasks().getTask().get(0);
        assertEquals("PM_Review", reviewBack.getName());
        assertEquals("Review", reviewBack.getDisplayName());
        VWSystemConfiguration peBack = new VWSystemConfiguration();
        peBack.importConfig(back.getProcessConfigurationStream());
        assertNotNull(peBack.getApplicationSpaceDefinition("Permits").getRoleDefinition("Inspector"));
        // The case type keeps its prefixed unique name, PM plus Permit, after the round trip.
        assertEquals("PM_Permit", read.getCaseTypeDefinitionsCollection().getCaseTypes().get(0).getUniqueName());
    }
}
