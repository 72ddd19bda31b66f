/*
 * Runs security configuration of a solution from a design store, then checks the permissions
 * applied to the deployed case type folder and to the process engine definitions. The test creates
 * the solution project in the design store, and defines its roster, the CL_Adjuster queue and the
 * Adjuster role on the process server. It then completes a deployment of the solution in the
 * target store, saves a security manifest as a document, and starts configuration for that
 * manifest as user bob. Finally it reads back the status, the folder grantees, and the queue,
 * role, roster and application space security.
 */
package com.ibm.casemgmt.intgimpl.secconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.security.AccessPermission;
import com.filenet.api.util.UserContext;
import com.filenet.api.core.ObjectStore;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.api.admin.DevelopmentSolution;
import com.ibm.casemgmt.api.constants.SolutionDeploymentStatus;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;
import com.ibm.casemgmt.lifecycle.CaseLifeCycleApi;
import com.ibm.casemgmt.lifecycle.Constants.ProjectType;
import com.ibm.casemgmt.lifecycle.DesignStoreFixture;
import com.ibm.casemgmt.onebpm.ProcessServerFixture;
import com.ibm.xmlns.prod.ecm.acm.sec.AdministratorSecurityType;
import com.ibm.xmlns.prod.ecm.acm.sec.CaseTypeSecurityType;
import com.ibm.xmlns.prod.ecm.acm.sec.ObjectFactory;
import com.ibm.xmlns.prod.ecm.acm.sec.PrivilegeType;
import com.ibm.xmlns.prod.ecm.acm.sec.RoleMembershipType;
import com.ibm.xmlns.prod.ecm.acm.sec.RoleType;
import com.ibm.xmlns.prod.ecm.acm.sec.SecurityManifestType;

import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWSystemConfiguration;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class SecurityConfigurerTest {

    @Rule
    public ProcessServerFixture target = new ProcessServerFixture();

    @Test
    public void securityManifestOfASolutionGrantsItsRolesOnTheCaseTypeAndTheirWork() throws Exception {
        // the solution Claims made in the design store and deployed to the target store of its connection definition
        DesignStoreFixture design = new DesignStoreFixture("SecDOS", target);
        ObjectStore dos = design.dos;
        // Creates the solution project with prefix "CL"; the same prefix begins the queue name
        // CL_Adjuster and is passed again to initiateActivities.
        new CaseLifeCycleApi().createProject(design.connection, DeployedCaseTypeFixture.SOLUTION, "CL", "Claims handling", null,
                DesignStoreFixture.PROJECT_AREA, ProjectType.SOLUTION, "wp-1", null, null);
        DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture(target.targetOS.fetchCEObject().get_SymbolicName());
        // Logs on to the connection point of the fixture's store. The roster, queue, application
        // space and role definitions are committed together before the deployment is completed, so
        // they exist when configuration applies security to them.
        VWSession session = new VWSession();
        session.logon(ConfigurationTool.connectionPoint(fixture.os.get_SymbolicName()));
        VWSystemConfiguration vwConfig = session.fetchSystemConfiguration();
        vwConfig.createRosterDefinition(DeployedCaseTypeFixture.SOLUTION);
        vwConfig.createQueueDefinition("CL_Adjuster", 1);
        vwConfig.createApplicationSpaceDefinition(DeployedCaseTypeFixture.SOLUTION).createRoleDefinition("Adjuster");
        vwConfig.commit();
        // Starts a DEPLOYMENT activity with prefix CL, sets the roster name on its configuration,
        // and completes it with that configuration.
        SolutionDeploymentFolder.ActivitiesManager deployment = new SolutionDeploymentFolder(fixture.osRef, DeployedCaseTypeFixture.SOLUTION)
                .initiateActivities(new SolutionDeploymentFolder.ActivityType[] { SolutionDeploymentFolder.ActivityType.DEPLOYMENT }, "CL");
        SolutionConfiguration solutionConfig = deployment.getSolutionConfiguration();
        solutionConfig.setRosterName(DeployedCaseTypeFixture.SOLUTION);
        deployment.complete(solutionConfig, null);
        ObjectFactory f = new ObjectFactory();
        SecurityManifestType manifest = f.createSecurityManifestType();
        // The manifest applies role membership, making alice a member of Adjuster, and gives
        // Adjuster ViewCase and ProcessWork on the case type. It also makes the group claimsadmins
        // an administrator with FullControl.
        manifest.setPrivilegeDefinition(CEConstants.PRIVILEGE_DEF_DOC_VSID); // the configuration tool's privilege definitions
        manifest.setApplyRoleMembership(true);
        RoleMembershipType member = f.createRoleMembershipType();
        member.setRole("Adjuster");
        member.getLdapGroupOrLdapUser().add(f.createRoleMembershipTypeLdapUser("alice"));
        manifest.getRoleMembership().add(member);
        RoleType role = f.createRoleType();
        role.setName("Adjuster");
        for (String name : new String[] { "ViewCase", "ProcessWork" }) {
            PrivilegeType privilege = f.createPrivilegeType();
            privilege.setName(name);
            role.getPrivilege().add(privilege);
        }
        CaseTypeSecurityType caseType = f.createCaseTypeSecurityType();
        caseType.setName(DeployedCaseTypeFixture.CASE_TYPE);
        caseType.getRole().add(role);
        manifest.getCaseType().add(caseType);
        AdministratorSecurityType admins = f.createAdministratorSecurityType();
        admins.getLdapGroupOrLdapUser().add(f.createAdministratorSecurityTypeLdapGroup("claimsadmins"));
        PrivilegeType full = f.createPrivilegeType();
        full.setName("FullControl");
        admins.getPrivilege().add(full);
        manifest.getAdministrator().add(admins);
        // Marshalled to XML and saved as a checked-in document in the design store; its version
        // series id is what configuration receives.
        Document manifestDoc = document(dos, JAXBSingleton.getSingleton().getContentAsAString(f.createSecurityManifest(manifest)));

        // the configuration runs for the user who asked for it
        UserContext.get().pushSubject(UserContext.createSubject(dos.getConnection(), "bob", null, null));
        DevelopmentSolution configured;
        // Runs as the pushed subject bob; finally pops it even if initiation throws.
        try {
            configured = DevelopmentSolution.initiateSecurityConfiguration(new ObjectStoreReference(dos), DesignStoreFixture.PROJECT_AREA,
                    DeployedCaseTypeFixture.SOLUTION, manifestDoc.get_VersionSeries().get_Id());
        } finally {
            UserContext.get().popSubject();
        }

        // The error log text is the assertion message, so a status other than COMPLETED shows the
        // log; read turns a missing log into "".
        assertEquals(read(configured.openSecurityConfigurationErrorLog()), SolutionDeploymentStatus.COMPLETED,
                configured.fetchStatus().getSecurityConfigurationStatus());
        Folder caseTypeFolder = Factory.Folder.fetchInstance(fixture.os, "/IBM Case Manager/Solution Deployments/"
                + DeployedCaseTypeFixture.SOLUTION + "/Case Types/" + DeployedCaseTypeFixture.CASE_TYPE, null);
        // containsAll ignores order and extra grantees; alice, the configuration tool's operations
        // user and claimsadmins must all be granted on the case type folder.
        assertTrue(grantees(caseTypeFolder).containsAll(List.of("alice", ConfigurationTool.OPERATIONS_USER, "claimsadmins")));
        VWSystemConfiguration applied = session.fetchSystemConfiguration();
        VWQueueDefinition queue = applied.getQueueDefinition("CL_Adjuster");
        // alice must be the first write grantee of the queue, the first participant of the role
        // and the first read grantee of the roster. claimsadmins must be the first write grantee
        // of the application space, while the queue keeps exactly one write grantee.
        assertEquals("alice", queue.getWriteSecurityPx()[0].getParticipantName());
        assertEquals("alice", applied.getApplicationSpaceDefinition(DeployedCaseTypeFixture.SOLUTION).getRoleDefinition("Adjuster")
                .getRoleParticipantNames()[0]);
        assertEquals("alice", applied.getRosterDefinition(DeployedCaseTypeFixture.SOLUTION).getReadSecurityPx()[0].getParticipantName());
        // administrators have every right but no role's work
        assertEquals("claimsadmins", applied.getApplicationSpaceDefinition(DeployedCaseTypeFixture.SOLUTION).getWriteSecurityPx()[0]
                .getParticipantName());
        assertEquals(1, queue.getWriteSecurityPx().length);
    }

    /**
     * Grantee names of the folder's permissions, in permission order, with duplicates kept.
     */
    private static List<String> grantees(Folder folder) {
        List<String> names = new ArrayList<String>();
        for (Object permission : folder.get_Permissions())
            names.add(((AccessPermission) permission).get_GranteeName());
        return names;
    }

    /**
     * Reads the whole stream as UTF-8; a null stream yields the empty string.
     */
    private static String read(InputStream log) throws IOException {
        return log == null ? "" : new String(log.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Creates a Document-class document with the given UTF-8 content, checks it in as a major
     * version and saves it, without filing it in any folder.
     */
    private static Document document(ObjectStore os, String content) {
        Document doc = Factory.Document.createInstance(os, "Document");
        ContentTransfer transfer = Factory.ContentTransfer.createInstance();
        transfer.setCaptureSource(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        ContentElementList contents = Factory.ContentElement.createList();
        contents.add(transfer);
        doc.set_ContentElements(contents);
        doc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        doc.save(RefreshMode.REFRESH);
        return doc;
    }
}
