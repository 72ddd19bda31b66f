/*
 * Runs the object store re-initialization worker against target stores set up through the
 * configuration tool, then checks the recreated store and the reset status that the development
 * environment reads. Each test gets fresh store names from the static run counter, a design store
 * whose reinit folder holds a DeployDataset document, and a pushed devadmin subject that the
 * @After method pops. Target stores come either straight from the configuration tool or from
 * targetStore, which adds a database connection, permissions, an add-on of case classes, a code
 * module document and a case folder. installAddOn layers extra add-ons with prerequisites or
 * superseded ids, and reinitialize runs the worker before getResetStatus is read.
 */
package com.ibm.casemgmt.intgimpl.reinitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.filenet.api.admin.AddOn;
import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.CmDatabaseConnection;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyTemplateDateTime;
import com.filenet.api.admin.Site;
import com.filenet.api.collection.AccessPermissionList;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.constants.AccessType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.security.AccessPermission;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.filenet.apiimpl.core.ConfigurationTool;
import com.ibm.casemgmt.api.admin.DevelopmentEnvironment;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.ContentElementHelper;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Re-initializing the target object store of a development environment, as the background worker of
 * DevelopmentEnvironment.reSet runs it, and its status as DevelopmentEnvironment.getResetStatus reads
 * it. The target object store is one that the add-on of the target stores (carrying the case
 * classes) was installed in, with the event handler code module and a case folder.
 */
public class ObjectStoreReInitTest {
    /**
     * Used both for the domain reference of every store reference and as an argument to execute.
     */
    private static final String CE_URI = "http://127.0.0.1/wsi/FNCEWS40MTOM/";
    /**
     * The same connection name appears in the reinit folder path, in execute and in
     * getResetStatus.
     */
    private static final String CONNECTION = ConfigurationTool.PROJECT_AREA;
    /**
     * Fixed id given to CmAcmCaseFolder when targetStore creates it; the first test asserts that
     * the recreated store keeps this id.
     */
    private static final String CASE_FOLDER_CLASSID = "{0B0CD12E-23B4-4E09-B7DD-8D63B910C5EE}";
    /**
     * Static and incremented once per test instance, and JUnit makes a new instance for each test
     * method. Each test therefore uses new names such as REINIT1DOS and REINIT1TOS. The counter
     * also feeds the connection point value in targetStore.
     */
    private static int runs;
    @Rule
    public final Timeout timeout = Timeout.seconds(180);
    private final String name = "REINIT" + (++runs);
    private ObjectStoreReference dosRef;
    private Folder reinitFolder;

    /**
     * Creates the design and target stores named after this run, pushes a devadmin subject on the
     * design store's connection, and sets the English locale. The reinit folder for this
     * connection is looked up rather than created, and the DeployDataset document is then created
     * in it.
     */
    @Before
    public void designStore() {
        CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), new SimpleP8ConnectionCache()));
        ConfigurationTool.designStore(name + "DOS", name + "TOS");
        dosRef = new ObjectStoreReference(new DomainReference(CE_URI), name + "DOS");
        UserContext.get().pushSubject(UserContext.createSubject(dosRef.fetchCEObject().getConnection(), "devadmin", null, null));
        UserContext.get().setLocale(Locale.ENGLISH);
        reinitFolder = CEObject.findExistingFolder(dosRef, "/IBM Case Manager/Datasets/DevEnvReinitInfo/" + CONNECTION);
        CEObject.createDocumentInheritPerms(dosRef, reinitFolder, "Document", "DeployDataset");
    }

    /**
     * Pops the subject pushed in designStore, so the subject stack is back where it was for the
     * next test.
     */
    @After
    public void popSubject() {
        UserContext.get().popSubject();
    }

    /** The target object store, not initialized, bound to the isolated region of the connection definition's connection point. */
    private ObjectStore targetStore(boolean complete) {
        // The value has the form "<region>,<store id>,<symbolic name>". The expression runs + 40 +
        // "," is evaluated left to right, integer addition first, so the first run gives
        // "41,{id},REINIT1TOS" and each run gets a different region.
        ObjectStore tos = ConfigurationTool.objectStore(name + "TOS");
        System.setProperty("filenet.vw.connectionPoint." + ConfigurationTool.connectionPoint(name + "TOS"),
                runs + 40 + "," + tos.get_Id() + "," + tos.get_SymbolicName());

        // A new database connection with display name name + "DB", which the first test expects to
        // survive re-initialization; the schema name is the run name.
        Domain domain = tos.get_Domain();
        CmDatabaseConnection db = Factory.CmDatabaseConnection.createInstance(domain);
        db.getProperties().putValue("DisplayName", name + "DB");
        db.save(RefreshMode.REFRESH);
        tos.set_DatabaseConnection(db);
        tos.set_DatabaseSchemaName(name);
        // Only a complete store gets a site. With complete false, the last test expects the worker
        // to fail on missing manifest properties and leave Claim 1 in place.
        if (complete) {
            Site site = Factory.Site.createInstance(domain);
            site.save(RefreshMode.REFRESH);
            tos.set_Site(site);
        }
        // One grant to devadmin with every bit of the mask set (Integer.MAX_VALUE), stored through
        // the generic Permissions property.
        AccessPermissionList permissions = Factory.AccessPermission.createList();
        AccessPermission admin = Factory.AccessPermission.createInstance();
        admin.set_GranteeName("devadmin");
        admin.set_AccessType(AccessType.ALLOW);
        admin.set_AccessMask(Integer.MAX_VALUE);
        permissions.add(admin);
        tos.getProperties().putValue("Permissions", permissions);

        // The add-on carries four subclasses: three of Folder, plus CmAcmCaseTask of CmTask, and
        // only CmAcmCaseFolder gets the fixed id. The add-on is saved in the domain before it is
        // installed, and the store is saved after the install.
        ClassDefinition folderClass = Factory.ClassDefinition.fetchInstance(tos, "Folder", null);
        AddOn addOn = Factory.AddOn.createInstance(domain, Id.createId());
        addOn.getProperties().putObjectValue("ClassDefinitions", Arrays.asList(subclass(folderClass, "CmAcmDeployedSolution", null),
                subclass(folderClass, "CmAcmCaseFolder", new Id(CASE_FOLDER_CLASSID)), subclass(folderClass, "CmAcmCaseSubfolder", null),
                subclass(Factory.ClassDefinition.fetchInstance(tos, "CmTask", null), "CmAcmCaseTask", null)));
        addOn.save(RefreshMode.REFRESH);
        tos.installAddOn(addOn);
        tos.save(RefreshMode.REFRESH);

        // Creates /CodeModules and /IBM Case Manager. In /CodeModules it adds a CodeModule
        // document named CmAcmEventHandler whose small content is labelled as a Java archive; the
        // tests expect that document in the recreated store.
        Folder codeModules = CEObject.createFolder(tos.get_RootFolder(), "CodeModules");
        CEObject.createFolder(tos.get_RootFolder(), "IBM Case Manager");
        ContentTransfer module = Factory.ContentTransfer.createInstance();
        module.setCaptureSource(new ByteArrayInputStream("event handlers".getBytes()));
        module.set_RetrievalName("CmAcmEventHandler");
        module.set_ContentType("application/java-archive");
        ContentElementList content = Factory.ContentElement.createList();
        content.add(module);
        ContentElementHelper.createDocFromContentElementList(tos, codeModules, "CmAcmEventHandler", "CodeModule", content);
        // A case folder named Claim 1 under the root. After a successful run it must be gone;
        // after a failed run it must still be there.
        Folder caseFolder = Factory.Folder.createInstance(tos, "CmAcmCaseFolder");
        caseFolder.set_Parent(tos.get_RootFolder());
        caseFolder.set_FolderName("Claim 1");
        caseFolder.save(RefreshMode.REFRESH);
        return tos;
    }

    /**
     * Uses the given id, or lets createSubclass pick one when id is null, then sets the symbolic
     * name and saves.
     */
    private static ClassDefinition subclass(ClassDefinition parent, String name, Id id) {
        ClassDefinition subclass = id == null ? parent.createSubclass() : parent.createSubclass(id);
        subclass.set_SymbolicName(name);
        subclass.save(RefreshMode.REFRESH);
        return subclass;
    }

    /** An add-on of the domain with the given prerequisites and superseded add-ons, installed in the target object store. */
    private static Id installAddOn(ObjectStore tos, List<Id> prerequisites, List<Id> superseded) {
        // Prerequisites and superseded ids are set as generic properties, with an empty list
        // meaning none. The add-on is saved before it is installed, as in targetStore.
        AddOn addOn = Factory.AddOn.createInstance(tos.get_Domain(), Id.createId());
        addOn.getProperties().putObjectValue("Prerequisites", prerequisites);
        addOn.getProperties().putObjectValue("SupersededAddOnIds", superseded);
        addOn.save(RefreshMode.REFRESH);
        tos.installAddOn(addOn);
        tos.save(RefreshMode.REFRESH);
        return addOn.get_Id();
    }

    /**
     * Hands the worker the domain, the design store, the target store and the reinit folder, then
     * runs it with the English locale, the content engine URI, the design reference and the
     * connection name.
     */
    private void reinitialize(ObjectStore tos) {
        ObjectStoreReInit reinit = new ObjectStoreReInit(tos.get_Domain(), dosRef.fetchCEObject(), tos, reinitFolder);
        reinit.execute(Locale.ENGLISH, CE_URI, dosRef, CONNECTION);
    }

    @Test
    public void recreatesTheTargetObjectStoreWithItsAddOnsAndCodeModules() {
        ObjectStore tos = targetStore(true);
        // Read before re-initialization so it can be compared with the id of the recreated store.
        Id id = tos.get_Id();
        reinitialize(tos);

        // The status message is the assertion text, so a failed status shows its reason.
        DevelopmentEnvironment.ResetStatus status = DevelopmentEnvironment.getResetStatus(dosRef, CONNECTION, "");
        assertEquals(status.getMessage(), "Succeeded", status.getStatus());
        // Fetched again by name through a new reference, because tos is the object from before
        // re-initialization.
        ObjectStore recreated = new ObjectStoreReference(new DomainReference(CE_URI), name + "TOS").fetchCEObject();
        assertEquals(id, recreated.get_Id());
        assertEquals(name + "DB", recreated.get_DatabaseConnection().get_DisplayName());
        assertNull(CEObject.findExistingFolder(new ObjectStoreReference(recreated), "/Claim 1"));
        assertNotNull(CEObject.getDocument(new ObjectStoreReference(recreated),
                CEObject.findExistingFolder(new ObjectStoreReference(recreated), "/CodeModules"), "CmAcmEventHandler"));
        assertEquals(new Id(CASE_FOLDER_CLASSID), Factory.ClassDefinition.fetchInstance(recreated, "CmAcmCaseFolder", null).get_Id());
        assertTrue(status.getMessage(), status.getMessage().contains("No data set is imported."));
    }

    @Test
    public void recreatesATargetObjectStoreAsTheConfigurationToolLeavesIt() {
        // Uses the configuration tool's target store without targetStore's additions; the code
        // module and CmAcmCaseTask must still be present in the recreated store.
        reinitialize(ConfigurationTool.targetStore(name + "TOS"));

        DevelopmentEnvironment.ResetStatus status = DevelopmentEnvironment.getResetStatus(dosRef, CONNECTION, "");
        assertEquals(status.getMessage(), "Succeeded", status.getStatus());
        ObjectStoreReference recreated = new ObjectStoreReference(new DomainReference(CE_URI), name + "TOS");
        assertNotNull(CEObject.getDocument(recreated, CEObject.findExistingFolder(recreated, "/CodeModules"), "CmAcmEventHandler"));
        assertNotNull(Factory.ClassDefinition.fetchInstance(recreated.fetchCEObject(), "CmAcmCaseTask", null));
    }

    @Test
    public void setsTheLastConfiguredDateOfTheRecreatedStore() {
        // Adds a date-time template CmAcmLastConfiguredDate to CmAcmDeployedSolution, with no
        // default, before re-initialization. Afterwards the recreated class must hold that
        // property with a PropertyDefaultDateTime value.
        ObjectStore tos = ConfigurationTool.targetStore(name + "TOS");
        ClassDefinition solutionClass = Factory.ClassDefinition.fetchInstance(tos, "CmAcmDeployedSolution", null);
        PropertyTemplateDateTime template = Factory.PropertyTemplateDateTime.createInstance(tos);
        template.set_SymbolicName("CmAcmLastConfiguredDate");
        template.save(RefreshMode.REFRESH);
        solutionClass.get_PropertyDefinitions().add(template.createClassProperty());
        solutionClass.save(RefreshMode.REFRESH);
        reinitialize(tos);

        ObjectStore recreated = new ObjectStoreReference(new DomainReference(CE_URI), name + "TOS").fetchCEObject();
        // Returns as soon as the property is found; falling out of the loop means the property was
        // not recreated.
        for (Object pd : Factory.ClassDefinition.fetchInstance(recreated, "CmAcmDeployedSolution", null).get_PropertyDefinitions()) {
            if ("CmAcmLastConfiguredDate".equals(((PropertyDefinition) pd).get_SymbolicName())) {
                assertNotNull(((PropertyDefinition) pd).getProperties().getDateTimeValue("PropertyDefaultDateTime"));
                return;
            }
        }
        fail("CmAcmLastConfiguredDate is not recreated");
    }

    @Test
    public void installsAnAddOnWhosePrerequisiteIsNeitherListedNorSuperseded() {
        ObjectStore tos = ConfigurationTool.targetStore(name + "TOS");
        // The prerequisite is a fresh id that no installed add-on has or supersedes. The run must
        // still succeed and list this add-on's id in the message.
        Id addOn = installAddOn(tos, Arrays.asList(Id.createId()), Arrays.<Id>asList());
        reinitialize(tos);

        DevelopmentEnvironment.ResetStatus status = DevelopmentEnvironment.getResetStatus(dosRef, CONNECTION, "");
        assertEquals(status.getMessage(), "Succeeded", status.getStatus());
        assertTrue(status.getMessage(), status.getMessage().contains("ID = " + addOn));
    }

    @Test
    public void installsAnAddOnAfterTheAddOnThatSupersedesItsPrerequisite() {
        ObjectStore tos = ConfigurationTool.targetStore(name + "TOS");
        // superseded is never installed; dependent requires it and superseding declares it
        // superseded, installed in that order. The assertion searches the message from
        // superseding's "ID = " entry onward, so dependent must be listed after it even though it
        // was installed first. If superseding's id is absent, indexOf gives -1 and substring
        // throws.
        Id superseded = Id.createId();
        Id dependent = installAddOn(tos, Arrays.asList(superseded), Arrays.<Id>asList());
        Id superseding = installAddOn(tos, Arrays.<Id>asList(), Arrays.asList(superseded));
        reinitialize(tos);

        String message = DevelopmentEnvironment.getResetStatus(dosRef, CONNECTION, "").getMessage();
        assertTrue(message, message.substring(message.indexOf("ID = " + superseding)).contains("ID = " + dependent));
    }

    @Test
    public void anIncompleteManifestStopsBeforeTheTargetObjectStoreIsDeleted() {
        // Without a site the worker must stop before deleting the store, so Claim 1 is still found
        // through a reference to the old tos.
        ObjectStore tos = targetStore(false);
        reinitialize(tos);

        DevelopmentEnvironment.ResetStatus status = DevelopmentEnvironment.getResetStatus(dosRef, CONNECTION, "");
        assertEquals("Failed", status.getStatus());
        assertTrue(status.getMessage(), status.getMessage().contains("The object store manifest is missing required properties."));
        assertNotNull(CEObject.findExistingFolder(new ObjectStoreReference(tos), "/Claim 1"));
    }
}
