package com.ibm.casemgmt.api.admin.define;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.admin.define.properties.PropertyCardinality;
import com.ibm.casemgmt.api.admin.define.properties.PropertyType;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;

import org.junit.Test;

public class SolutionDefinitionPersistenceTest {

    private static final String URI = "http://localhost/wsi";

    @Test
    public void solutionWithPropertiesAndCaseTypesIsSavedToAndReadFromTheDesignObjectStore() {
        CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), new SimpleP8ConnectionCache()));
        ObjectStore dos = new ObjectStoreReference(new DomainReference(URI), "DesignDOS").fetchCEObject();
        Folder acm = dos.get_RootFolder().createSubFolder("IBM Case Manager");
        acm.save(RefreshMode.REFRESH);
        acm.createSubFolder("Solutions").save(RefreshMode.REFRESH);

        SolutionDefinition solution = SolutionDefinition.createNewSolution("Claims", "CL",
                new DesignObjectStorePersistenceManager("Claims", URI, "DesignDOS"));
        solution.setDescription("Insurance claims");
        solution.getPropertyTemplateDefinitionsCollection().addSolutionScopedPropertyTemplate(PropertyType.INTEGER, "Amount",
                Id.createId(), PropertyCardinality.SINGLEVALUE);
        solution.getCaseTypeDefinitionsCollection().addCaseType("Auto Claim", Id.createId()).setDisplayName("Auto claim");
        solution.lock(SolutionDefinition.LockOption.ACCEPT_CHANGES);
        solution.saveAndUnlock();
        try {
            solution.save();
            fail();
        } catch (IllegalStateException e) {
            // a solution is saved only while the user holds its lock
        }

        SolutionDefinition read = SolutionDefinition.openSolution("Claims", new DesignObjectStorePersistenceManager("Claims", URI, "DesignDOS"));
        assertEquals("Insurance claims", read.getDescription());
        assertEquals("CL_Amount", read.getPropertyTemplateDefinitionsCollection().getPropertyTemplateBySimpleName("Amount").getUniqueName());
        CaseTypeDefinition caseType = read.getCaseTypeDefinitionsCollection().getCaseTypeBySimpleName("AutoClaim");
        assertNotNull(caseType);
        assertEquals("CL_AutoClaim", caseType.getUniqueName());
        assertEquals("Auto claim", caseType.getDisplayName());
    }
}
