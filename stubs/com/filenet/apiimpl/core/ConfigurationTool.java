// Stand-in for the configuration tool that initializes object stores for case management (not part of this code): it leaves the in-memory repository's stores as the tool does.
package com.filenet.apiimpl.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.annotation.XmlEnumValue;

import com.filenet.api.admin.AddOn;
import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.CmDatabaseConnection;
import com.filenet.api.admin.CmEventExportStore;
import com.filenet.api.admin.PEConnectionPoint;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.admin.PropertyDefinitionObject;
import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.admin.Site;
import com.filenet.api.collection.AccessPermissionList;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.constants.AccessType;
import com.filenet.api.constants.AuditLevel;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.EventExporterType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Document;
import com.filenet.api.core.EngineObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.events.EventAction;
import com.filenet.api.security.AccessPermission;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.admin.ConnectionDefinition;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.caseops.ICMOperations;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.targetos.TargetOSConfig;
import com.ibm.casemgmt.intgimpl.jaxb.JAXBSingleton;
import com.ibm.casemgmt.lifecycle.Constants;
import com.ibm.xmlns.prod.ecm.acm.secdef.EnumPrivileges;
import com.ibm.xmlns.prod.ecm.acm.secdef.ObjectFactory;
import com.ibm.xmlns.prod.ecm.acm.secdef.PrivilegeDefinitionType;
import com.ibm.xmlns.prod.ecm.acm.secdef.PrivilegeDefinitionsType;

import filenet.vw.api.VWSystemConfiguration;
import filenet.vw.server.rpc.chrpc.CHSession;
import filenet.vw.server.rpc.chrpc.CHStoreInitStruct;

import designer.SolutionDesigner;

/**
 * Object stores as the configuration tool leaves them. At start (Engine) it initializes the target object
 * store that system property ce.targetObjectStore names and then the design object store that
 * ce.designObjectStore names, whose connection definition names that target store.
 * <p>
 * A target store has its site, database connection and schema, its administrators, its add-ons (target store, case history), the folder /IBM Case Manager,
 * the event handler code module in /CodeModules, the classes and
 * properties that case management reads and writes there, its event actions, auditing, the case-history store, a connection point
 * of the workflow stand-in (system property filenet.vw.connectionPoint.&lt;store&gt;_Default_ConnPt, bound to the store)
 * and the integration data that points at the process server on this machine (port, user and password in
 * system properties processserver.port, processserver.user, processserver.password). A design store has its
 * add-on and classes, the case management folders with the page templates, and the connection definition
 * dev_env_connection_definition, whose client URL is the navigator on this machine (system property navigator.port).
 * At start the design store then holds the solution designed in the folder that ce.designedSolution names (SolutionDesigner).
 */
public final class ConfigurationTool
{
    public static final String PROJECT_AREA = "dev_env_connection_definition";
    private static final String DESIGN_ADD_ON = "{AC202ADD-0000-0000-0000-000000000001}";
    private static final String[] TARGET_ADD_ONS = { "{AC532ADD-0000-0000-0000-000000000002}", "{AC532ADD-0000-0000-0000-000000000003}" };
    private static int regions = 100;
    /** The user that the case operations component runs as. */
    public static final String OPERATIONS_USER = "p8operator";

    private ConfigurationTool()
    {
    }

    static void initialize()
    {
        String target = System.getProperty("ce.targetObjectStore");
        String design = System.getProperty("ce.designObjectStore");
        if (target != null)
        {
            targetStore(target);
        }
        if (design != null && target != null)
        {
            designStore(design, target);
            String solution = System.getProperty("ce.designedSolution");
            if (solution != null)
            {
                try
                {
                    SolutionDesigner.save(design, PROJECT_AREA, new File(solution));
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** An object store made by name, empty, as the domain's administrator makes it before the tool initializes it. */
    public static ObjectStore objectStore(String name)
    {
        return (ObjectStore) Engine.proxy(Engine.objectStore(name, true));
    }

    /** The connection point of a target store, as the tool names it. */
    public static String connectionPoint(String targetStoreName)
    {
        return targetStoreName + "_Default_ConnPt";
    }

    /** The target object store of this name, initialized when it is made. */
    public static synchronized ObjectStore targetStore(String name)
    {
        if (Engine.hasObjectStore(name))
        {
            return objectStore(name);
        }
        ObjectStore os = objectStore(name);
        List<Record> builtIn = Engine.store(os).all("ClassDefinition");
        os.set_AuditLevel(AuditLevel.ENABLED);
        storage(os);
        os.save(RefreshMode.REFRESH);
        baseClasses(os);
        define(os, "CmTask", null, "Object:Coordinator");
        define(os, "Document", null, "Object:CmAcmAssociatedCase");
        define(os, "Folder", "CmAcmDeployedSolution", "Integer32:CmAcmIntegrationType");
        define(os, "Folder", "CmAcmCaseFolder", "Object:CmAcmCaseTypeFolder", "Object:CmAcmCaseTypeInfo", "String:CmAcmCaseIdentifier",
                "Integer32:CmAcmCaseState", "Object:CmAcmParentSolution", "String:CmAcmExternalDataURI");
        define(os, "CmAbstractPersistable", "IcnAssignmentBase");
        define(os, "IcnAssignmentBase", "CmAcmCaseMember");
        define(os, "CmAcmCaseMember", "CmAcmCaseOwner");
        define(os, "CmAcmCaseMember", "CmAcmCaseRoleMember");
        define(os, "IcnAssignmentBase", "IcnQuickTaskAssignment");
        define(os, "CmTask", "IcnQuickTask", "String:IcnLabel", "String:IcnDescription");
        ClassDefinition caseTask = define(os, "CmTask", "CmAcmCaseTask", "String:CmAcmTaskName", "Integer32:CmAcmDisabledState=0",
                "Integer32:CmAcmRequiredState=0", "Integer32:CmAcmLatestSeqNumForCustomProp=0", "Integer32:CmAcmLaunchMode=0",
                "Integer32:CmAcmLaunchGroup", "Integer32:CmAcmGroupMode", "Boolean:CmAcmIsContainer", "Boolean:CmAcmIsToDo", "String:PreCondition", "String:CmAcmProcessInstanceId",
                "Object:CmAcmTaskTypeInfo", "Object:CmAcmWorkflowParameters", "Integer32:CmAcmRestartCount=0", "DateTime:CmAcmLastRestartDate");
        for (Object definition : caseTask.get_PropertyDefinitions())
        {
            if (((PropertyDefinition) definition).get_SymbolicName().equals("CmAcmTaskName"))
            {
                ((PropertyDefinition) definition).set_IsNameProperty(true);
            }
        }
        caseTask.save(RefreshMode.REFRESH);
        define(os, "CmAcmCaseTask", "CmAcmDynamicTask");
        define(os, "Folder", "CmAcmCaseSubfolder", "Object:CmAcmParentCase");
        define(os, "CustomEvent", "CmAcmRuleExecuteEvent", "String:CmAcmCaseId", "String:CmAcmRuleName", "Object:CmAcmRuleExecuteInstanceOutput");
        define(os, "CmAbstractPersistable", "CmAcmRuleExecuteOutput", "String:CmAcmRuleOutput");
        define(os, "InstanceSubscription", "CmAcmTaskWorkflowLaunchSubscription", "Object:CmAcmIntegrationData");
        for (String actionName : new String[] { "CmAcmDocumentCreateCaseEventAction", "CmAcmTaskWorkflowLaunchEventAction" })
        {
            EventAction action = Factory.EventAction.createInstance(os, null);
            action.set_DisplayName(actionName);
            action.save(RefreshMode.REFRESH);
        }

        folder(os, os.get_RootFolder(), "IBM Case Manager");
        folder(os, os.get_RootFolder(), "CodeModules");
        codeModule(os, "CmAcmEventHandler");
        CmEventExportStore history = Factory.CmEventExportStore.createInstance(os.get_Domain());
        history.set_ExporterType(EventExporterType.HISTORY);
        history.set_SourceObjectStore(os);
        history.save(RefreshMode.REFRESH);
        CHStoreInitStruct historyStore = new CHStoreInitStruct();
        historyStore.setEventExportStoreName(name + "_EventExportStore");
        try
        {
            CHSession.getInstance(null, null, null, null).initEventExportStore(historyStore, true);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }

        String connectionPoint = connectionPoint(name);
        if (System.getProperty("filenet.vw.connectionPoint." + connectionPoint) == null)
        {
            System.setProperty("filenet.vw.connectionPoint." + connectionPoint, (++regions) + "," + os.get_Id() + "," + name);
        }
        PEConnectionPoint point = Factory.PEConnectionPoint.createInstance(os.get_Domain(), null);
        point.set_Name(connectionPoint);
        point.save(RefreshMode.REFRESH);
        caseOperations(os, connectionPoint);
        String port = System.getProperty("processserver.port");
        if (port != null)
        {
            pointAt(os, Integer.parseInt(port), System.getProperty("processserver.user"), System.getProperty("processserver.password"));
        }
        ListImpl carried = new ListImpl(); // the target store add-on carries the classes, as a re-created store installs them
        for (Record classDef : Engine.store(os).all("ClassDefinition"))
        {
            if (!builtIn.contains(classDef))
            {
                carried.add(Engine.proxy(classDef));
            }
        }
        for (String id : TARGET_ADD_ONS)
        {
            // registered in the domain, where re-initialization finds it
            Record registered = Engine.domain().contents.find(new Id(id));
            AddOn addOn = registered != null ? (AddOn) Engine.proxy(registered) : Factory.AddOn.createInstance(os.get_Domain(), new Id(id));
            if (id.equals(TARGET_ADD_ONS[0]))
            {
                addOn.getProperties().putObjectValue("ClassDefinitions", carried);
            }
            addOn.save(RefreshMode.REFRESH);
            os.installAddOn(addOn);
        }
        os.save(RefreshMode.REFRESH);
        return os;
    }

    /** A code module in /CodeModules: a jar with its manifest only, as the stand-in's event handlers run in the repository itself. */
    private static void codeModule(ObjectStore os, String name)
    {
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        try
        {
            new JarOutputStream(jar, manifest).close();
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        file(os, Factory.Folder.fetchInstance(os, "/CodeModules", null), "CodeModule", name, jar.toByteArray());
    }

    /** The site, database connection and schema of a store, and its administrators (the group P8Admins, with all rights). */
    private static void storage(ObjectStore os)
    {
        Site site = Factory.Site.createInstance(os.get_Domain());
        site.save(RefreshMode.REFRESH);
        os.set_Site(site);
        CmDatabaseConnection db = Factory.CmDatabaseConnection.createInstance(os.get_Domain());
        db.getProperties().putValue("DisplayName", os.get_SymbolicName() + "DB");
        db.save(RefreshMode.REFRESH);
        os.set_DatabaseConnection(db);
        os.set_DatabaseSchemaName(os.get_SymbolicName());
        AccessPermission admins = Factory.AccessPermission.createInstance();
        admins.set_GranteeName("P8Admins");
        admins.set_AccessType(AccessType.ALLOW);
        admins.set_AccessMask(Integer.MAX_VALUE);
        AccessPermissionList permissions = Factory.AccessPermission.createList();
        permissions.add(admins);
        os.getProperties().putValue("Permissions", permissions);
    }

    /**
     * The case operations component of a target store: the code module /CodeModules/CmAcmCaseOperations (this program's
     * class ICMOperations), the component definition CmAcmCaseOperationsComponentDefinition in /IBM Case Manager with the
     * component queue ICM_Operations, whose descriptor names the class and the user the operations run as (OPERATIONS_USER),
     * and that queue in the region of the store's connection point, written and transferred by TargetOSConfig.
     */
    private static void caseOperations(ObjectStore os, String connectionPoint)
    {
        String none = "{00000000-0000-0000-0000-000000000000}";
        try
        {
            VWSystemConfiguration definition = new VWSystemConfiguration();
            filenet.vw.api.VWQueueDefinition queue = definition.createQueueDefinition(CEConstants.CASE_OPERATIONS_QUEUE_NAME, 3);
            queue.setIsConnectorQueue(true);
            queue.getAttributeInfo().setFieldValue("F_ComponentDescriptor", "<component_descriptor><jarfileurl>filenet-pe:/" + none + "/" + none
                    + "/" + none + "</jarfileurl><classname>" + ICMOperations.class.getName() + "</classname><jaas_username>" + OPERATIONS_USER
                    + "</jaas_username><revision>1</revision><processing_timeout>600</processing_timeout></component_descriptor>");
            ByteArrayOutputStream xml = new ByteArrayOutputStream();
            definition.exportConfigChanges(xml);
            codeModule(os, CEConstants.CASE_OPERATIONS_CODEMODULE_NAME);
            file(os, Factory.Folder.fetchInstance(os, "/" + CEConstants.CASE_OPERATIONS_QUEUE_XML_FOLDER_LOCATION, null), "Document",
                    CEConstants.CASE_OPERATIONS_QUEUE_FILE_NAME, xml.toByteArray());
            TargetOSConfig config = new TargetOSConfig(new ObjectStoreReference(os));
            config.updateCaseOperationsComponentDefinitionFile(1L);
            filenet.vw.api.VWSession session = new filenet.vw.api.VWSession();
            session.logon(connectionPoint);
            config.transferCaseOperationsDefinitionFileToPERegion(session, OPERATIONS_USER, null);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** A document of a class with this content, checked in and filed in a folder under a name. */
    private static void file(ObjectStore os, Folder folder, String className, String name, byte[] content)
    {
        folder.file(document(os, className, null, name, content), AutoUniqueName.NOT_AUTO_UNIQUE, name,
                DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE).save(RefreshMode.NO_REFRESH);
    }

    /** A released document of a class, titled and with content under a name, in a version series of the given id (or a new one). */
    private static Document document(ObjectStore os, String className, Id seriesId, String name, byte[] content)
    {
        Document document = Factory.Document.createInstance(os, className);
        if (seriesId != null)
        {
            ((Record) Engine.record(document).get("VersionSeries")).put("Id", seriesId);
        }
        document.getProperties().putValue("DocumentTitle", name);
        ContentTransfer transfer = Factory.ContentTransfer.createInstance();
        transfer.setCaptureSource(new ByteArrayInputStream(content));
        transfer.set_RetrievalName(name);
        ContentElementList elements = Factory.ContentElement.createList();
        elements.add(transfer);
        document.set_ContentElements(elements);
        document.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        document.save(RefreshMode.REFRESH);
        return document;
    }

    /**
     * Points the integration data of a target store at the process server on this machine, at context root /bpm over HTTPS,
     * with the user and password stored encrypted as the integration data keeps them.
     */
    public static void pointAt(ObjectStore os, int port, String user, String password)
    {
        String date = "2026-01-01T00:00:00Z";
        byte[] x1 = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        CustomObject data = Factory.CustomObject.createInstance(os, "CmAcmOneBPMIntegrationData");
        data.getProperties().putValue("CmAcmHostName", "127.0.0.1");
        data.getProperties().putValue("CmAcmHostPort", String.valueOf(port));
        data.getProperties().putValue("CmAcmBPMContextRoot", "/bpm");
        data.getProperties().putValue("CmAcmUseSecuredProtocol", Boolean.TRUE);
        data.getProperties().putValue("CmAcmNumberOfPrimaryShards", 2);
        data.getProperties().putValue("CmAcmNumberOfShardsReplicas", 1);
        data.getProperties().putValue("CmAcmUserPasswordDateTime1", date);
        data.getProperties().putObjectValue("CmAcmX1", x1);
        data.getProperties().putValue("CmAcmUserName1", encrypt(date, x1, user));
        data.getProperties().putValue("CmAcmUserPassword1", encrypt(date, x1, password));
        data.save(RefreshMode.REFRESH);
        ClassDefinition subscription = Factory.ClassDefinition.fetchInstance(os, "CmAcmTaskWorkflowLaunchSubscription", null);
        for (Object definition : subscription.get_PropertyDefinitions())
        {
            if (((PropertyDefinition) definition).get_SymbolicName().equals("CmAcmIntegrationData"))
            {
                ((PropertyDefinitionObject) definition).set_PropertyDefaultObject(data);
            }
        }
        subscription.save(RefreshMode.REFRESH);
    }

    /** AES under the first 16 bytes of SHA-256(date) xor x1, over 4 bytes of salt and UTF-16BE text, in upper-case hex. */
    private static String encrypt(String date, byte[] x1, String text)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(date.getBytes(StandardCharsets.ISO_8859_1));
            byte[] key = new byte[16];
            for (int i = 0; i < 16; i++)
            {
                key[i] = (byte) (digest[i] ^ x1[i]);
            }
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(("\0\0" + text).getBytes(StandardCharsets.UTF_16BE)))
            {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The design object store of this name, initialized when it is made, with the connection definition whose
     * connection point names the target store.
     */
    public static synchronized ObjectStore designStore(String name, String targetStoreName)
    {
        if (Engine.hasObjectStore(name))
        {
            return objectStore(name);
        }
        ObjectStore os = objectStore(name);
        os.installAddOn(Factory.AddOn.createInstance(os.get_Domain(), new Id(DESIGN_ADD_ON)));
        os.save(RefreshMode.REFRESH);
        baseClasses(os);
        define(os, "Folder", "CmAcmSolutionFolder", "String:CmAcmSolutionPrefix", "String:CmAcmVersionNumber", "Integer32:CmAcmIntegrationType",
                "Boolean:CmAcmIsWorkflowProject", "String:CmAcmWorkflowProjectId", "Object:CmAcmProjectArea", "String:Description",
                "Boolean:CmAcmProjectCommitted");
        define(os, "CustomObject", "CmAcmSolutionLockControl", "Integer32:CmAcmSaveSequenceNumber", "String:CmAcmLockDefinition");
        define(os, "CustomObject", "CmAcmDeployListControl", "Integer32:CmAcmDeploySequenceNumber");
        define(os, "CustomObject", "CmAcmDraftArea");
        define(os, "Document", "WorkflowDefinition");
        define(os, "Document", "CmAcmPage", "Integer32:CmAcmType", "String:CmAcmReferenceName");
        define(os, "Document", "CmAcmConnectionDefinition");
        define(os, "Document", "CmAcmExtensionsPackage");

        Folder acm = folder(os, os.get_RootFolder(), "IBM Case Manager");
        for (String folder : new String[] { "Solutions", "Connection Definitions", "Solution Templates", "Widgets", "Extensions",
            "Security Configurations" })
        {
            folder(os, acm, folder);
        }
        folder(os, folder(os, folder(os, acm, "Datasets"), "DevEnvReinitInfo"), PROJECT_AREA);
        Folder pageTemplates = folder(os, acm, "Page Templates");
        for (String page : Constants.defaultPages)
        {
            Document template = Factory.Document.createInstance(os, "CmAcmPage");
            template.getProperties().putValue("CmAcmType", Constants.PageType.getEnum(page).getValue());
            ContentTransfer content = Factory.ContentTransfer.createInstance();
            content.setCaptureSource(new ByteArrayInputStream(pagePackage(page)));
            content.set_ContentType("application/x-zip-compressed");
            ContentElementList elements = Factory.ContentElement.createList();
            elements.add(content);
            template.set_ContentElements(elements);
            template.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
            template.save(RefreshMode.REFRESH);
            pageTemplates.file(template, AutoUniqueName.NOT_AUTO_UNIQUE, page, DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE)
                    .save(RefreshMode.NO_REFRESH);
        }
        privilegeDefinitions(os);

        CaseMgmtContext previous = CaseMgmtContext.set(new CaseMgmtContext(new SimpleVWSessionCache(), new SimpleP8ConnectionCache()));
        try
        {
            ConnectionDefinition cd = ConnectionDefinition.createConnectionDefinition(new ObjectStoreReference(os), PROJECT_AREA);
            cd.setConnectionPoint(connectionPoint(targetStoreName));
            cd.setMashupServerUri("http://127.0.0.1:" + System.getProperty("navigator.port") + "/navigator/?desktop=icm");
            cd.setWebAppId("11"); // the navigator's id among the workflow system's web applications
            cd.save();
        }
        finally
        {
            CaseMgmtContext.set(previous);
        }
        return os;
    }

    /**
     * The privilege-definition document that a security manifest names (version series CEConstants.PRIVILEGE_DEF_DOC_VSID):
     * one privilege definition for each privilege, named as the privilege and allowing it.
     */
    private static void privilegeDefinitions(ObjectStore os)
    {
        PrivilegeDefinitionsType definitions = new PrivilegeDefinitionsType();
        try
        {
            for (EnumPrivileges privilege : EnumPrivileges.values())
            {
                PrivilegeDefinitionType definition = new PrivilegeDefinitionType();
                definition.setName(EnumPrivileges.class.getField(privilege.name()).getAnnotation(XmlEnumValue.class).value());
                definition.getAllow().add(privilege);
                definitions.getPrivilegeDefinition().add(definition);
            }
            document(os, "Document", new Id(CEConstants.PRIVILEGE_DEF_DOC_VSID), "PrivilegeDefinitions.xml", JAXBSingleton.getSingleton()
                    .getContentAsAString(new ObjectFactory().createPrivilegeDefinitions(definitions)).getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** A page package: a zip of the page's script, its definition and its template. */
    private static byte[] pagePackage(String page)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes))
        {
            String[][] files = { { page + ".js", "define({});" }, { page + ".json", "{\"name\":\"" + page + "\"}" },
                { "templates/" + page + ".html", "<div></div>" } };
            for (String[] file : files)
            {
                zip.putNextEntry(new ZipEntry(file[0]));
                zip.write(file[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** The properties that the system classes of every store have for case management. */
    private static void baseClasses(ObjectStore os)
    {
        define(os, "Document", null, "String:DocumentTitle");
        define(os, "Folder", null, "Boolean:IsHiddenContainer=false");
    }

    private static Folder folder(ObjectStore os, Folder parent, String name)
    {
        Folder folder = Factory.Folder.createInstance(os, null);
        folder.set_Parent(parent);
        folder.set_FolderName(name);
        folder.save(RefreshMode.REFRESH);
        return folder;
    }

    /**
     * Defines a subclass (or, with no name, adds to the class itself) with properties given as Type:Name or Type:Name=default,
     * Type being the suffix of its property template class.
     */
    @SuppressWarnings("unchecked")
    private static ClassDefinition define(ObjectStore os, String superclass, String name, String... properties)
    {
        ClassDefinition definition = Factory.ClassDefinition.fetchInstance(os, superclass, null);
        if (name != null)
        {
            // the case folder class has the id that case management knows it by
            definition = name.equals("CmAcmCaseFolder") ? definition.createSubclass(CEConstants.CASE_FOLDER_CLASS_ID) : definition.createSubclass();
            definition.set_SymbolicName(name);
        }
        for (String property : properties)
        {
            String[] parts = property.split("[:=]");
            PropertyTemplate template = parts[0].equals("String") ? Factory.PropertyTemplateString.createInstance(os)
                    : parts[0].equals("Integer32") ? Factory.PropertyTemplateInteger32.createInstance(os)
                    : parts[0].equals("Boolean") ? Factory.PropertyTemplateBoolean.createInstance(os)
                    : parts[0].equals("DateTime") ? Factory.PropertyTemplateDateTime.createInstance(os)
                    : Factory.PropertyTemplateObject.createInstance(os);
            template.set_SymbolicName(parts[1]);
            if (parts[0].equals("Object"))
            {
                template.getProperties().putValue("PropertyDefaultObject", (EngineObject) null);
            }
            else if (parts.length > 2)
            {
                template.getProperties().putObjectValue("PropertyDefault" + parts[0],
                        parts[0].equals("Boolean") ? (Object) Boolean.valueOf(parts[2]) : Integer.valueOf(parts[2]));
            }
            template.save(RefreshMode.REFRESH);
            PropertyDefinition classProperty = template.createClassProperty();
            if (parts[1].equals("CmAcmAssociatedCase"))
            {
                // as the tool leaves it: no security proxy (the security proxy utility sets it to inherit)
                classProperty.getProperties().putValue("SecurityProxyType", 0);
            }
            definition.get_PropertyDefinitions().add(classProperty);
        }
        definition.save(RefreshMode.REFRESH);
        return definition;
    }
}
