/*
 * Applies an audit manifest to a deployed solution and checks where the audited property shows up.
 * configure works in order: it registers a workflow connection point and a log for the case type,
 * and stores a connection definition naming that connection point. It then serializes a manifest
 * auditing one property into a checked-in document, starts an audit configuration activity and
 * runs AuditConfigurer with it. Each test then expects a completed audit status. It checks either
 * the case type's AuditAs template, the update event class and the log field, or the event
 * property's integer type.
 */
package com.ibm.casemgmt.intgimpl.audconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.EventClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionInteger32;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.GuidConstants;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.ibm.casemgmt.api.DeployedCaseTypeFixture;
import com.ibm.casemgmt.api.constants.SolutionDeploymentStatus;
import com.ibm.casemgmt.intgimpl.designos.ConnectionDefinitionDocument;
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;
import com.ibm.xmlns.prod.ecm.acm.audit.AuditConfigurationType;
import com.ibm.xmlns.prod.ecm.acm.audit.AuditEntryType;
import com.ibm.xmlns.prod.ecm.acm.audit.AuditManifestType;
import com.ibm.xmlns.prod.ecm.acm.audit.EnumObjectType;
import com.ibm.xmlns.prod.ecm.acm.audit.ObjectFactory;

import filenet.vw.api.VWSession;
import filenet.vw.api.VWSystemConfiguration;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.junit.Test;

public class AuditConfigurerTest {

    @Test
    public void auditManifestOfASolutionIsAppliedToTheCaseTypeTheEventsAndTheEventLog() throws Exception {
        // Each test passes its own store, connection point, region and connection definition name,
        // so the two runs share no configuration.
        DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("AuditOS");
        VWSession session = configure(fixture, "AuditCP", "43", "AuditCD", "CL_Title");

        assertEquals(SolutionDeploymentStatus.COMPLETED, new SolutionDeploymentFolder(fixture.osRef, DeployedCaseTypeFixture.SOLUTION)
                .fetchDeploymentStatus().getAuditConfigurationStatus());
        ClassDefinition caseType = Factory.ClassDefinition.fetchInstance(fixture.os, DeployedCaseTypeFixture.CASE_TYPE, null);
        // The case type's CL_Title definition is expected to hold, under AuditAs, a property
        // template whose symbolic name is CL_Title.
        PropertyTemplate auditedAs = (PropertyTemplate) definition(caseType, "CL_Title").getProperties().getObjectValue("AuditAs");
        assertEquals("CL_Title", auditedAs.get_SymbolicName());
        // The update event class, fetched by its GUID constant, must now define CL_Title as well.
        EventClassDefinition updateEvent = Factory.EventClassDefinition.fetchInstance(fixture.os, GuidConstants.Class_UpdateEvent, null);
        assertNotNull(definition(updateEvent, "CL_Title"));
        // The log created in configure, named after the case type, must have gained a CL_Title
        // field.
        assertNotNull(session.fetchSystemConfiguration().getLogDefinition(DeployedCaseTypeFixture.CASE_TYPE).getField("CL_Title"));
    }

    /** An audited integer property gets an integer property on the events, as its template is. */
    @Test
    public void anAuditedIntegerPropertyIsAddedToTheEventsWithItsType() throws Exception {
        DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("AuditAmountOS");
        configure(fixture, "AuditAmountCP", "47", "AuditAmountCD", "CL_Amount");

        assertEquals(SolutionDeploymentStatus.COMPLETED, new SolutionDeploymentFolder(fixture.osRef, DeployedCaseTypeFixture.SOLUTION)
                .fetchDeploymentStatus().getAuditConfigurationStatus());
        EventClassDefinition updateEvent = Factory.EventClassDefinition.fetchInstance(fixture.os, GuidConstants.Class_UpdateEvent, null);
        // The check is on the definition's class, PropertyDefinitionInteger32, not just on its
        // presence.
        assertTrue(definition(updateEvent, "CL_Amount") instanceof PropertyDefinitionInteger32);
    }

    /** Applies a manifest that audits the one property of the fixture's case type. */
    @SuppressWarnings("unchecked")
    private static VWSession configure(DeployedCaseTypeFixture fixture, String connectionPoint, String region, String connectionName,
            String property) throws Exception {
        // Set before the logon below, which names the same connection point.
        System.setProperty("filenet.vw.connectionPoint." + connectionPoint, region);
        VWSession session = new VWSession();
        session.logon(connectionPoint);
        VWSystemConfiguration vwConfig = session.fetchSystemConfiguration();
        // The log is named after the case type; the first test reads its fields back.
        vwConfig.createLogDefinition(DeployedCaseTypeFixture.CASE_TYPE);
        vwConfig.commit();
        // The definition ties connectionName to the connection point; AuditConfigurer is given
        // only connectionName.
        ConnectionDefinitionDocument connection = ConnectionDefinitionDocument.createDefinition(fixture.osRef, connectionName);
        connection.setConnectionPoint(connectionPoint);
        connection.save();

        // One entry for the given property, under one case type configuration, inside the
        // manifest.
        AuditEntryType entry = new AuditEntryType();
        entry.setProperty(property);
        AuditConfigurationType caseTypeAudit = new AuditConfigurationType();
        caseTypeAudit.setObjectName(DeployedCaseTypeFixture.CASE_TYPE);
        caseTypeAudit.setObjectType(EnumObjectType.CASETYPE);
        caseTypeAudit.getAuditEntry().add(entry);
        AuditManifestType manifest = new AuditManifestType();
        manifest.getAuditConfiguration().add(caseTypeAudit);
        Document manifestDoc = Factory.Document.createInstance(fixture.os, "Document");
        ContentTransfer content = Factory.ContentTransfer.createInstance();
        // The manifest is marshalled to an XML string and stored, as UTF-8 bytes, as the
        // document's single content element.
        content.setCaptureSource(new ByteArrayInputStream(JAXBSingleton.getSingleton()
                .getContentAsAString(new ObjectFactory().createAuditManifest(manifest)).getBytes(StandardCharsets.UTF_8)));
        ContentElementList contents = Factory.ContentElement.createList();
        contents.add(content);
        manifestDoc.set_ContentElements(contents);
        manifestDoc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        manifestDoc.save(RefreshMode.REFRESH);

        // The helper gets the store and the manifest's version series id, and supplies the
        // manifest type passed to AuditConfigurer.
        AuditConfigurer.Helper helper = new AuditConfigurer.Helper(fixture.osRef, manifestDoc.get_VersionSeries().get_Id());
        // Starts an audit configuration activity with prefix CL; its status is read back as
        // COMPLETED by both tests.
        SolutionDeploymentFolder.ActivitiesManager activities = new SolutionDeploymentFolder(fixture.osRef, DeployedCaseTypeFixture.SOLUTION)
                .initiateActivities(new SolutionDeploymentFolder.ActivityType[] { SolutionDeploymentFolder.ActivityType.AUDIT_CONFIGURATION }, "CL");
        new AuditConfigurer(fixture.osRef, DeployedCaseTypeFixture.SOLUTION, connectionName, helper.getAuditManifestType(), fixture.osRef,
                activities, () -> { }).configure();
        return session;
    }

    /**
     * Linear scan of the class's property definitions by symbolic name; returns null when none
     * matches, which assertNotNull turns into a test failure.
     */
    private static PropertyDefinition definition(ClassDefinition classDef, String name) {
        for (Iterator<?> it = classDef.get_PropertyDefinitions().iterator(); it.hasNext();) {
            PropertyDefinition pd = (PropertyDefinition) it.next();
            if (name.equals(pd.get_SymbolicName()))
                return pd;
        }
        return null;
    }
}
