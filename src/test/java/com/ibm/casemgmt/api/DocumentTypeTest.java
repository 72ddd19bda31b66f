/*
 * Checks that a document class deployed with the solution is returned as one of its document
 * types. The test creates a subclass of Document with a display name and description, and
 * redeploys the fixture's solution with that class in its document type list. It then resets the
 * context and reads the solution's document types back. The localized helper wraps one English
 * string as the list the class definition takes for its names and texts.
 */
package com.ibm.casemgmt.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.LocalizedString;
import com.filenet.api.collection.LocalizedStringList;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Factory;
import com.ibm.casemgmt.intgimpl.targetos.SolutionConfiguration;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DocumentTypeTest {

    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("DocTypeTOS");

    @Test
    @SuppressWarnings("unchecked")
    public void documentTypesOfADeployedSolutionCarryTheirClassNames() {
        // The class must be saved before the deployment names it in its document type list.
        ClassDefinition invoice = Factory.ClassDefinition.fetchInstance(fixture.os, "Document", null).createSubclass();
        invoice.set_SymbolicName("CL_Invoice");
        invoice.set_DisplayNames(localized("Invoice"));
        invoice.set_DescriptiveTexts(localized("Bill for the repairs"));
        invoice.save(RefreshMode.REFRESH);
        SolutionDeploymentFolder.ActivitiesManager deployment = new SolutionDeploymentFolder(fixture.osRef, DeployedCaseTypeFixture.SOLUTION)
                .initiateActivities(new SolutionDeploymentFolder.ActivityType[] { SolutionDeploymentFolder.ActivityType.DEPLOYMENT }, "CL");
        SolutionConfiguration config = deployment.getSolutionConfiguration();
        config.setDocumentTypeList(Arrays.asList("CL_Invoice"));
        deployment.complete(config, null);
        // A fresh context makes the fetch below read the deployed solution from the store instead
        // of objects cached before this deployment.
        DeployedCaseTypeFixture.newContext();

        // Exactly one document type is expected, so the deployment lists only CL_Invoice.
        List<DocumentType> types = DeployedSolution.fetchInstance(fixture.osRef, DeployedCaseTypeFixture.SOLUTION).getDocumentTypes();
        assertEquals(1, types.size());
        DocumentType type = types.get(0);
        assertEquals("CL_Invoice", type.getSymbolicName());
        assertEquals("Invoice", type.getDisplayName());
        assertEquals("Bill for the repairs", type.getDescription());
        assertNull(type.getItemTypeId());
        assertTrue(type.hasInstanceCreationRights());
    }

    @SuppressWarnings("unchecked")
    private static LocalizedStringList localized(String text) {
        LocalizedString entry = Factory.LocalizedString.createInstance();
        // Locale en is used; the display name and description asserted above come from these
        // entries.
        entry.set_LocaleName("en");
        entry.set_LocalizedText(text);
        LocalizedStringList list = Factory.LocalizedString.createList();
        list.add(entry);
        return list;
    }
}
