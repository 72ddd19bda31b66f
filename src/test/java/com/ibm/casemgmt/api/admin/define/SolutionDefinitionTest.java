/*
 * Round-trips a solution definition through its own export and import streams in memory. The test
 * sets up a context and design store, then builds a solution with a description, a custom icon and
 * one string property template of maximum length 64. It exports the solution, imports those
 * streams into the same object, and checks the name, prefix and icon, plus the template's id,
 * unique name, cardinality and length.
 */
package com.ibm.casemgmt.api.admin.define;

import static org.junit.Assert.assertEquals;

import com.filenet.api.util.Id;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.admin.define.properties.PropertyCardinality;
import com.ibm.casemgmt.api.admin.define.properties.PropertyStringTemplateDefinition;
import com.ibm.casemgmt.api.admin.define.properties.PropertyType;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;

import org.junit.Test;

/**
 * A solution definition built through the design API is exported as SDF XML and imported back
 * (marshalled and unmarshalled through the SDF bindings) with the same values.
 */
public class SolutionDefinitionTest {

    private static final String CE_URI = "http://127.0.0.1/wsi";

    @Test
    public void solutionDefinitionSurvivesExportAndImport() {
        CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), new SimpleP8ConnectionCache()));
        ConfigurationTool.designStore("SDFDesignOS", "TOS");

        SolutionDefinition solution = SolutionDefinition.createNewSolution("Claims", "CL",
                new DesignObjectStorePersistenceManager("Claims", CE_URI, "SDFDesignOS"));
        solution.setDescription("Handles claims");
        solution.getIconDefinition().setType(IconDefinition.IconType.CUSTOM);
        solution.getIconDefinition().setURI("icons/claims.png");
        Id titleId = Id.createId();
        // The template is cast to its string type so the maximum length can be set; the id passed
        // in is compared after import.
        PropertyStringTemplateDefinition title = (PropertyStringTemplateDefinition) solution.getPropertyTemplateDefinitionsCollection()
                .addSolutionScopedPropertyTemplate(PropertyType.STRING, "Title", titleId, PropertyCardinality.SINGLEVALUE);
        title.setMaximumLength(64);

        ExportedStreams exported = solution.exportStreams();
        // The streams are imported into the same solution object that exported them.
        solution.importStreams(new ImportingStreams(exported.getSolutionDefinitionStream(), exported.getProcessConfigurationStream()));

        assertEquals("Claims", solution.getName());
        assertEquals("CL", solution.getPrefix());
        assertEquals("Handles claims", solution.getDescription());
        assertEquals(IconDefinition.IconType.CUSTOM, solution.getIconDefinition().getIconType());
        assertEquals("icons/claims.png", solution.getIconDefinition().getUri());
        PropertyStringTemplateDefinition titleBack = (PropertyStringTemplateDefinition) solution
                .getPropertyTemplateDefinitionsCollection().getPropertyTemplateBySimpleName("Title");
        assertEquals(titleId, titleBack.getId());
        // The unique name is the prefix, an underscore and the simple name: CL and Title give
        // CL_Title.
        assertEquals("CL_Title", titleBack.getUniqueName());
        assertEquals(PropertyCardinality.SINGLEVALUE, titleBack.getCardinality());
        // getMaximumLength returns an Integer, so the expected value is boxed for assertEquals to
        // compare objects.
        assertEquals(Integer.valueOf(64), titleBack.getMaximumLength());
    }
}
