package com.ibm.casemgmt.lifecycle;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyTemplate;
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
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.onebpm.ProcessServerFixture;

import java.io.ByteArrayInputStream;

/**
 * A design object store as the store's initialization leaves it: the design classes, the Solutions,
 * Page Templates and Connection Definitions folders, and the development environment's connection
 * definition, whose connection point (a setting of the workflow stand-in) names the target object
 * store of the process-server fixture.
 */
public final class DesignStoreFixture {
    public static final String CE_URI = "http://127.0.0.1/wsi/FNCEWS40MTOM/";
    public static final String PROJECT_AREA = "dev_env_connection_definition";
    public final P8Connection connection;
    public final ObjectStore dos;

    public DesignStoreFixture(String designOSName, ProcessServerFixture target) {
        CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), new SimpleP8ConnectionCache()));
        connection = new P8Connection(CE_URI, designOSName);
        dos = connection.getDesignObjectStore();
        subclass("Folder", "CmAcmSolutionFolder", "String:CmAcmSolutionPrefix", "String:CmAcmVersionNumber",
                "Integer32:CmAcmIntegrationType", "Boolean:CmAcmIsWorkflowProject", "String:CmAcmWorkflowProjectId",
                "Object:CmAcmProjectArea", "String:Description");
        subclass("CustomObject", "CmAcmSolutionLockControl", "Integer32:CmAcmSaveSequenceNumber", "String:CmAcmLockDefinition");
        subclass("CustomObject", "CmAcmDeployListControl", "Integer32:CmAcmDeploySequenceNumber");
        subclass("CustomObject", "CmAcmDraftArea");
        subclass("Document", "WorkflowDefinition");
        subclass("Document", "CmAcmPage", "Integer32:CmAcmType", "String:CmAcmReferenceName");
        subclass("Document", "CmAcmConnectionDefinition");

        Folder acm = folder(dos.get_RootFolder(), "IBM Case Manager");
        folder(acm, "Solutions");
        folder(acm, "Connection Definitions");
        Folder pageTemplates = folder(acm, "Page Templates");
        int type = 0;
        for (String page : Constants.defaultPages) {
            Document template = Factory.Document.createInstance(dos, "CmAcmPage");
            template.getProperties().putValue("CmAcmType", type++);
            ContentTransfer content = Factory.ContentTransfer.createInstance();
            content.setCaptureSource(new ByteArrayInputStream(("page " + page).getBytes()));
            ContentElementList elements = Factory.ContentElement.createList();
            elements.add(content);
            template.set_ContentElements(elements);
            template.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
            template.save(RefreshMode.REFRESH);
            pageTemplates.file(template, AutoUniqueName.NOT_AUTO_UNIQUE, page, DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE)
                    .save(RefreshMode.NO_REFRESH);
        }

        ObjectStore tos = target.targetOS.fetchCEObject();
        System.setProperty("filenet.vw.connectionPoint.CP_" + designOSName, "1," + tos.get_Id() + "," + tos.get_SymbolicName());
        ConnectionDefinition cd = ConnectionDefinition.createConnectionDefinition(new ObjectStoreReference(dos), PROJECT_AREA);
        cd.setConnectionPoint("CP_" + designOSName);
        cd.setMashupServerUri("http://127.0.0.1:9080/navigator/?desktop=claims");
        cd.save();
    }

    private Folder folder(Folder parent, String name) {
        Folder folder = Factory.Folder.createInstance(dos, null);
        folder.set_Parent(parent);
        folder.set_FolderName(name);
        folder.save(RefreshMode.REFRESH);
        return folder;
    }

    /** A class with properties given as Type:Name, Type being the suffix of its property template class. */
    private void subclass(String superclass, String name, String... properties) {
        ClassDefinition definition = Factory.ClassDefinition.fetchInstance(dos, superclass, null).createSubclass();
        definition.set_SymbolicName(name);
        for (String property : properties) {
            String[] typeAndName = property.split(":");
            PropertyTemplate template = typeAndName[0].equals("String") ? Factory.PropertyTemplateString.createInstance(dos)
                    : typeAndName[0].equals("Integer32") ? Factory.PropertyTemplateInteger32.createInstance(dos)
                    : typeAndName[0].equals("Boolean") ? Factory.PropertyTemplateBoolean.createInstance(dos)
                    : Factory.PropertyTemplateObject.createInstance(dos);
            template.set_SymbolicName(typeAndName[1]);
            template.save(RefreshMode.REFRESH);
            definition.get_PropertyDefinitions().add(template.createClassProperty());
        }
        definition.save(RefreshMode.REFRESH);
    }
}
