/*
 * Writes solution definition documents into solution folders of a design object store and checks
 * what the reader loads from the current solution, from a snapshot named by document details, and
 * from a template that does not exist. The constructor sets the case-management context and the
 * design store once per test instance. The folder and sdf helpers create content engine objects
 * through that store and save each one at once, so a later step can use them as a parent or filing
 * target.
 */
package com.ibm.casemgmt.intgimpl.designos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.filenet.api.collection.ContentElementList;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Document;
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
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.lifecycle.DocumentDetails;
import com.ibm.xmlns.prod.ecm.acm.sdf.ObjectFactory;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class SolutionDefinitionReaderTest {
    /**
     * Reference form of os; every static loader of the reader takes this rather than the store
     * itself.
     */
    private final ObjectStoreReference designOS;
    private final ObjectStore os;

    public SolutionDefinitionReaderTest() {
        // Set before the store is fetched, and in the constructor, so each test instance has a
        // context before any content engine call.
        CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), new SimpleP8ConnectionCache()));
        os = ConfigurationTool.designStore("SDFDOS", "TOS");
        designOS = new ObjectStoreReference(os);
    }

    /**
     * Creates a folder of the default class under parent and saves it with REFRESH, so the
     * returned object can serve as a parent or filing target right away.
     */
    private Folder folder(Folder parent, String name) {
        Folder folder = Factory.Folder.createInstance(os, null);
        folder.set_Parent(parent);
        folder.set_FolderName(name);
        folder.save(RefreshMode.REFRESH);
        return folder;
    }

    /**
     * Marshals a SolutionType with the given name, the given prefix and the description "Handles "
     * + name into XML. It stores the XML as the content of a checked-in major version of a
     * text/xml document, then files that document into solutionFolder under the containment name
     * "Solution Definition". For example, name "Claims" yields "Handles Claims", the description
     * the test asserts.
     */
    private Document sdf(Folder solutionFolder, String name, String prefix) {
        SolutionType solution = new SolutionType();
        solution.setName(name);
        solution.setPrefix(prefix);
        solution.setDescription("Handles " + name);
        String xml = JAXBSingleton.getSingleton().getContentAsAString(new ObjectFactory().createSolution(solution));
        Document doc = Factory.Document.createInstance(os, null);
        ContentTransfer content = Factory.ContentTransfer.createInstance();
        content.setCaptureSource(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        ContentElementList elements = Factory.ContentElement.createList();
        elements.add(content);
        doc.set_ContentElements(elements);
        doc.set_MimeType("text/xml");
        // Checkin only marks the document; the save that follows sends the checkin to the store.
        doc.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        doc.save(RefreshMode.REFRESH);
        solutionFolder.file(doc, AutoUniqueName.NOT_AUTO_UNIQUE, "Solution Definition", DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE)
                .save(RefreshMode.NO_REFRESH);
        return doc;
    }

    @Test
    public void readsTheSolutionDefinitionOfASolutionAndOfItsSnapshot() {
        Folder solutions = Factory.Folder.fetchInstance(os, "/IBM Case Manager/Solutions", null);
        Document current = sdf(folder(solutions, "Claims"), "Claims", "CL");

        // The assertions expect the reader to return the prefix, description and document id of
        // the definition just written. The name check must match "CLAIMS" against the folder
        // "Claims" and report "Payroll", which has no folder, as absent.
        SolutionDefinitionReader reader = SolutionDefinitionReader.loadSolutionDefinitionFromSolution(designOS, "Claims");
        assertEquals("CL", reader.getCurrentPrefix());
        assertEquals("Handles Claims", reader.getCurrentSolutionDescription());
        assertEquals(current.get_Id(), reader.getSdfId());
        assertTrue(reader.solutionNameAlreadyExists("CLAIMS"));
        assertFalse(reader.solutionNameAlreadyExists("Payroll"));

        // A second definition for the same solution name, with prefix "CL2", in a separate folder.
        // Loading for the snapshot with its version series id and document id must return CL2, not
        // the current CL.
        Document snapshot = sdf(folder(solutions, "Claims snapshots"), "Claims", "CL2");
        DocumentDetails details = new DocumentDetails("Solution Definition", null, snapshot.get_VersionSeries().get_Id().toString(),
                snapshot.get_Id().toString());
        assertEquals("CL2", SolutionDefinitionReader.loadSolutionDefinitionFromSolutionForSnapshot(designOS, "Claims",
                Arrays.asList(details)).getCurrentPrefix());

        // No template named Claims exists, so the loader must throw CaseMgmtException with
        // category SOLUTION_FOLDER_NOT_FOUND; returning normally fails the test.
        try {
            SolutionDefinitionReader.loadSolutionDefinitionFromTemplate(designOS, "Claims");
            fail("no template of that name");
        } catch (CaseMgmtException e) {
            assertTrue(e.hasCategory(ErrorCategory.SOLUTION_FOLDER_NOT_FOUND));
        }
    }
}
