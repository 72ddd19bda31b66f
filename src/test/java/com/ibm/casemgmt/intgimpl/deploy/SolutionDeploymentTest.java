/*
 * Tests deploying a solution from a design object store to its target store and process server.
 * deployClaims creates the Claims project and edits its solution definition through JAXB: a shared
 * title property, a document type, and a case type whose initiating document is that type. It also
 * checks in one workflow for the case type's process definition and one for the global collection.
 * It then starts the deployment as another user and polls until it leaves INITIATED. deployClaims
 * sets tos, claim and invoice, so each test calls it before using them. The assertions then
 * compare deployed classes, folders, subscriptions and workflow definitions with what was put in.
 */
package com.ibm.casemgmt.intgimpl.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.admin.DevelopmentSolution;
import com.ibm.casemgmt.api.constants.SolutionDeploymentStatus;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.callcache.DeployedSolutionCallCache;
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.intgimpl.targetos.CaseTypeFolder;
import com.ibm.casemgmt.intgimpl.targetos.TargetOSConfig;
import com.ibm.casemgmt.lifecycle.CaseLifeCycleApi;
import com.ibm.casemgmt.lifecycle.Constants.ProjectType;
import com.ibm.casemgmt.lifecycle.DesignStoreFixture;
import com.ibm.casemgmt.lifecycle.utils.DocumentUtils;
import com.ibm.casemgmt.onebpm.ProcessServerFixture;
import com.ibm.xmlns.prod.ecm.acm.sdf.CaseTypeType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ContentType;
import com.ibm.xmlns.prod.ecm.acm.sdf.ObjectFactory;
import com.ibm.xmlns.prod.ecm.acm.sdf.PropertyDefinitionsType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkflowCollectionDefinition;
import filenet.vw.api.VWWorkflowDefinition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyStringDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisTypeDocumentDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.EnumCardinality;
import org.oasis_open.docs.ns.cmis.core._200908.EnumPropertyType;

/**
 * A solution made in a design object store (a property, a document type, a case type with the
 * document type as its initiating one, and workflows in the global collection and the case type's
 * process definition) deployed to the target object store of its connection definition.
 */
public class SolutionDeploymentTest {

    /**
     * A non-static rule gives each test its own target object store and connection.
     */
    @Rule
    public ProcessServerFixture target = new ProcessServerFixture();

    /**
     * Filled by deployClaims; the tests read it only after that call.
     */
    private ObjectStore tos;
    /**
     * Kept so that the tests can compare the generated class id with the deployed class id.
     */
    private CaseTypeType claim;
    private CmisTypeDocumentDefinitionType invoice;

    @Test
    public void solutionIsDeployedWithItsClassesFoldersAndWorkflows() throws Exception {
        // A null roster leaves the review workflow without a roster name, the case the deployment
        // is expected to accept.
        DevelopmentSolution deployed = deployClaims("DeployDOS", null);
        String details = read(deployed.openDetailLog());
        // The error log is the assertion message, so a failed status shows its errors.
        assertEquals(read(deployed.openErrorLog()), SolutionDeploymentStatus.COMPLETED, deployed.fetchStatus().getStatus());
        assertTrue(details, details.contains("Deployment of the solution Claims ended"));
        // wp-1 is the workflow project id given to createProject, expected back from the deployed
        // solution's configuration.
        assertEquals("wp-1", DeployedSolutionCallCache.getInstance(target.targetOS, "Claims").getUnmodifiableSolutionConfiguration()
                .getWorkflowProjectId());

        ClassDefinition claimClass = Factory.ClassDefinition.fetchInstance(tos, "CL_Claim", null);
        // The deployed class is expected to keep the id written into the solution definition, not
        // get a new one.
        assertEquals(new Id(claim.getId()), claimClass.get_Id());
        assertNotNull(CEObject.findRequiredPropertyDescription(
                Factory.ClassDescription.fetchInstance(tos, "CL_Claim", null).get_PropertyDescriptions(), "CL_Title"));
        CaseTypeFolder caseTypeFolder = CaseTypeFolder.FetchExistingCaseTypeFolder(target.targetOS, "Claims", "CL_Claim");
        // The identifier format is expected to be built from the case type name, here
        // CL_Claim-{number}.
        assertEquals("CL_Claim-{number}", caseTypeFolder.getCaseConfiguration().getIdentifierFormat());
        assertNotNull(caseTypeFolder.getCaseConfiguration().getXpdlVersionID());
        Folder folder = caseTypeFolder.getFolderReference().fetchCEObject();
        // The class's case type folder property is expected to default to an object reference
        // whose identity is that folder's id.
        assertEquals(folder.get_Id(), new Id(((PropertyDefinitionObject) definition(claimClass, "CmAcmCaseTypeFolder"))
                .get_PropertyDefaultObject().getObjectReference().getObjectIdentity()));
        // The case type folder is expected to have a CaseStructure subfolder; the fetch throws or
        // yields null if not.
        assertNotNull(Factory.Folder.fetchInstance(tos, folder.get_PathName() + "/CaseStructure", null));
        assertEquals(new Id(invoice.getId()), Factory.ClassDefinition.fetchInstance(tos, "CL_Invoice", null).get_Id());
        // The initiating document type set on the case type yields a subscription named after the
        // case type, carrying the case type's name.
        assertEquals("CL_Claim", new TargetOSConfig(target.targetOS).getSubscription("CL_Claim_InitiatingDocument")
                .getProperties().getStringValue("CmAcmCaseType"));

        VWSession session = new VWSession();
        // Logs on to the process server through the connection point configured for the target
        // store's symbolic name.
        session.logon(ConfigurationTool.connectionPoint(tos.get_SymbolicName()));
        // The review workflow comes from the case type's process definition, the escalation one
        // from the global collection.
        assertEquals("CL_ClaimReview", session.fetchWorkflowDefinition(-1, "CL_ClaimReview", false).getName());
        assertEquals("CL_Escalation", session.fetchWorkflowDefinition(-1, "CL_Escalation", false).getName());
    }

    @Test
    public void workflowThatTheRegionRefusesFailsTheDeploymentAfterTheClassesAreDeployed() throws Exception {
        // A roster name with no matching roster makes the region refuse the review workflow.
        DevelopmentSolution deployed = deployClaims("RefusedDOS", "NoSuchRoster");
        String errors = read(deployed.openErrorLog());
        assertEquals(errors, SolutionDeploymentStatus.FAILED, deployed.fetchStatus().getStatus());
        // The error log must name both the error code and the refused workflow.
        assertTrue(errors, errors.contains("FNRPA0249E") && errors.contains("CL_ClaimReview"));
        // The class is still there after the failure, so classes are deployed before workflows and
        // are not rolled back.
        assertEquals(new Id(claim.getId()), Factory.ClassDefinition.fetchInstance(tos, "CL_Claim", null).get_Id());
        VWSession session = new VWSession();
        session.logon(ConfigurationTool.connectionPoint(tos.get_SymbolicName()));
        // The escalation workflow, which has no roster name, still reaches the process server.
        assertEquals("CL_Escalation", session.fetchWorkflowDefinition(-1, "CL_Escalation", false).getName());
    }

    /**
     * Makes the solution Claims in a new design object store, deploys it through its connection
     * definition and waits for the deployment to end.
     */
    private DevelopmentSolution deployClaims(String designOSName, String reviewRoster) throws Exception {
        // The design store fixture is tied to this test's target so that its connection definition
        // points there.
        DesignStoreFixture design = new DesignStoreFixture(designOSName, target);
        tos = target.targetOS.fetchCEObject();
        // Creates the Claims project with prefix CL and workflow project wp-1. This also writes
        // the solution folder and the solution definition fetched below.
        new CaseLifeCycleApi().createProject(design.connection, "Claims", "CL", "Claims handling", null,
                DesignStoreFixture.PROJECT_AREA, ProjectType.SOLUTION, "wp-1", null, null);
        Folder solutionFolder = Factory.Folder.fetchInstance(design.dos, "/IBM Case Manager/Solutions/Claims", null);
        ObjectStoreReference dosRef = new ObjectStoreReference(design.dos);
        Document sdf = Factory.Document.fetchInstance(design.dos, "/IBM Case Manager/Solutions/Claims/Solution Definition", null);
        // The solution definition is read from the first content element of its current version.
        SolutionType solution = (SolutionType) JAXBSingleton.getSingleton().deserializeStream(sdf.accessContentStream(0));

        // The same property, under the same id, is added to the solution, the document type and
        // the case type.
        solution.getProperties().getPropertyDefinition().add(titleProperty());
        invoice = new CmisTypeDocumentDefinitionType();
        invoice.setId(Id.createId().toString());
        invoice.setLocalName("CL_Invoice");
        // _Document is the parent type id used in the solution definition for the invoice type.
        invoice.setParentId("_Document");
        invoice.getPropertyDefinition().add(titleProperty());
        solution.getTypes().getTypeDefinition().add(invoice);
        claim = new CaseTypeType();
        claim.setId(Id.createId().toString());
        claim.setName("CL_Claim");
        claim.setDisplayName("Claim");
        // The case title names the shared title property, which the class description check later
        // requires on CL_Claim.
        claim.setCaseTitle("CL_Title");
        claim.setInitiatingDocumentType("CL_Invoice");
        claim.setCaseProperties(new PropertyDefinitionsType());
        claim.getCaseProperties().getPropertyDefinition().add(titleProperty());
        // A new process definition document is saved before check-in, so it has a version series
        // to check the workflow into.
        Document claimXpdl = DocumentUtils.createDocument(DocumentUtils.EnumDocumentType.GLOBAL_XPDL, design.dos);
        claimXpdl.save(RefreshMode.REFRESH);
        checkIn(solutionFolder, claimXpdl.get_VersionSeries(), workflow("CL_ClaimReview", reviewRoster));
        claim.setProcessDefinition(new ContentType());
        // The case type points at the version series id, not a document id, so later check-ins
        // stay referenced.
        claim.getProcessDefinition().setContentId(claimXpdl.get_VersionSeries().get_Id().toString());
        solution.getCaseTypes().getCaseType().add(claim);
        // The global collection is found through the content id already in the solution
        // definition, and a new version is checked into it.
        Document globalXpdl = CEObject.getDocument(dosRef, solution.getGlobalProcessCollection().getContentId());
        checkIn(solutionFolder, globalXpdl.get_VersionSeries(), workflow("CL_Escalation", null));
        ByteArrayOutputStream sdfContent = new ByteArrayOutputStream();
        // Serialized only after every edit, including both workflow content ids, so the checked-in
        // definition carries them all.
        JAXBSingleton.getSingleton().writeOutput(sdfContent, new ObjectFactory().createSolution(solution));
        DocumentUtils.saveAndCheckinDocument(solutionFolder, sdf.get_VersionSeries(), new ByteArrayInputStream(sdfContent.toByteArray()),
                DocumentUtils.EnumDocumentType.SDF).save(RefreshMode.REFRESH);

        // the deployment runs in the background for the user who asked for it
        UserContext.get().pushSubject(UserContext.createSubject(tos.getConnection(), "alice", null, null));
        DevelopmentSolution deployed;
        try {
            // Asks for the deployment while the pushed subject is current, so the deployment runs
            // for that user.
            deployed = DevelopmentSolution.initiateDeployment(dosRef, DesignStoreFixture.PROJECT_AREA, "Claims");
        } finally {
            // Popping in finally restores the caller's subject stack even when the deployment
            // request throws.
            UserContext.get().popSubject();
        }
        // Polls at most 200 times at 50 ms, about 10 seconds. If still INITIATED after that, the
        // caller's status assertion fails with the logs.
        for (int i = 0; i < 200 && deployed.fetchStatus().getStatus() == SolutionDeploymentStatus.INITIATED; i++) {
            Thread.sleep(50);
        }
        return deployed;
    }

    /**
     * Linear scan by symbolic name; returns null when the class has no such property.
     */
    private static PropertyDefinition definition(ClassDefinition classDef, String name) {
        for (Object pd : classDef.get_PropertyDefinitions())
            if (name.equals(((PropertyDefinition) pd).get_SymbolicName()))
                return (PropertyDefinition) pd;
        return null;
    }

    /**
     * An instance field, so each test gets one fresh id that is shared by every titleProperty call
     * in that test.
     */
    private final String titleId = Id.createId().toString();

    /**
     * Builds a new object on each call, all with the same id, because each list in the definition
     * needs its own element.
     */
    private CmisPropertyStringDefinitionType titleProperty() {
        CmisPropertyStringDefinitionType property = new CmisPropertyStringDefinitionType();
        property.setId(titleId);
        property.setLocalName("CL_Title");
        property.setDisplayName("Title");
        property.setPropertyType(EnumPropertyType.STRING);
        property.setCardinality(EnumCardinality.SINGLE);
        return property;
    }

    /** A workflow collection document's content with one workflow. */
    private static InputStream workflow(String name, String rosterName) {
        // The collection names the solution as its application space.
        VWWorkflowCollectionDefinition collection = new VWWorkflowCollectionDefinition();
        collection.setApplicationSpaceName("Claims");
        VWWorkflowDefinition workflow = new VWWorkflowDefinition();
        workflow.setName(name);
        // A null roster name is passed through for the escalation workflow.
        workflow.setRosterName(rosterName);
        collection.addWorkflow(workflow);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Written to memory and returned as a stream to serve as check-in content.
        collection.write(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    private static void checkIn(Folder solutionFolder, VersionSeries versionSeries, InputStream content) {
        // Checks in a new version of the given series as process definition content and saves it
        // with refresh.
        DocumentUtils.saveAndCheckinDocument(solutionFolder, versionSeries, content, DocumentUtils.EnumDocumentType.GLOBAL_XPDL)
                .save(RefreshMode.REFRESH);
    }

    private static String read(InputStream in) throws Exception {
        // Reads the whole log and decodes it as UTF-8.
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
