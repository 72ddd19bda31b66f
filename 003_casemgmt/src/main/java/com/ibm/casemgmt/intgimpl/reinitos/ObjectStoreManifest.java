/*
 * Gathers the settings needed to re-create a development target object store and carries them
 * between runs as XML. Every scalar setting lives as text in one ordered map keyed by name (CM8
 * and process server data under "CM8." and "IBMBPM." prefixes), and the repeated ones
 * (administrators, users, add-ons, item types, isolated regions, connection points, event export
 * stores) live in lists. The constructor either reads a live object store or leaves everything
 * empty for readManifest to fill from saved XML. getManifest writes the same map and lists back as
 * XML, and the getters read from them whichever way they were filled.
 */
package com.ibm.casemgmt.intgimpl.reinitos;

import com.filenet.api.admin.AddOnInstallationRecord;
import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.CmDatabaseConnection;
import com.filenet.api.admin.CmEventExportStore;
import com.filenet.api.admin.IsolatedRegion;
import com.filenet.api.admin.PEConnectionPoint;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.constants.AccessRight;
import com.filenet.api.constants.AccessType;
import com.filenet.api.core.CustomObject;
import com.filenet.api.core.Document;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.property.Properties;
import com.filenet.api.security.AccessPermission;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.IntegrationType;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEConstants;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.intgimpl.targetos.SolutionDeploymentFolder;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What it takes to create a development target object store again: its names, Id, site, database
 * connection and schema, administrators and users, add-ons, workflow isolated regions and connection
 * points, event export stores, code module versions, the defaults of the deployed solution class and
 * the process server and CM8 integration data. It is read from the current target object store, or
 * from the manifest document saved in the design object store by an earlier run (readManifest), and
 * saved as XML (getManifest).
 */
public final class ObjectStoreManifest
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    /**
     * Written as the root's version attribute; readManifest replaces it with whatever version the
     * saved XML carries.
     */
    private static final String MANIFEST_VERSION = "5.2";
    private static final String SYMBOLIC_NAME = "SymbolicName";
    private static final String OS_ID = "Id";
    private static final String SITE_ID = "SiteId";
    private static final String DB_CONNECTION = "DatabaseConnection";
    private static final String DB_SCHEMA = "DatabaseSchemaName";
    private static final String INTEGRATION_TYPE = "IntegrationType";
    /**
     * Key prefixes for the process server and CM8 entries in values, e.g. "CM8." + "CmAcmHostName"
     * gives the key "CM8.CmAcmHostName".
     */
    private static final String IBMBPM = "IBMBPM.";
    private static final String CM8 = "CM8.";
    /**
     * Suffixes for the per-document entries readDocument writes, e.g. "CmAcmEventHandler.Found"
     * and "CmAcmEventHandler.Version".
     */
    private static final String FOUND = ".Found";
    private static final String VERSION = ".Version";
    private static final String CODE_MODULES_FOLDER = "/CodeModules";
    private static final String CASE_MANAGER_FOLDER = "/IBM Case Manager";
    private static final String EVENT_HANDLER_MODULE = "CmAcmEventHandler";
    private static final String CASE_OPERATIONS_MODULE = "CmAcmCaseOperations";
    private static final String CASE_OPERATIONS_DEFINITION = "CmAcmCaseOperationsComponentDefinition";
    private static final String ILOG_OPERATIONS_MODULE = "CmAcmRuleDeploymentAndOperations";
    private static final String ILOG_OPERATIONS_DEFINITION = "CmAcmRuleOperationsComponentDefinition";
    /** The CM8 integration data properties kept as text; CmAcmX1 and CmAcmX2 are kept as bytes. */
    private static final String[] CM8_STRING_PROPERTIES = { "CmAcmSchemaName", "CmAcmHostName", "CmAcmHostPort",
        "CmAcmLibraryName", "CmAcmUserName1", "CmAcmUserName2", "CmAcmUserPassword1", "CmAcmUserPassword2",
        "CmAcmUserPasswordDateTime1", "CmAcmUserPasswordDateTime2", "CmAcmDBConnectionType", "CmAcmJDBCDriver",
        "CmAcmDBUserName1", "CmAcmDBUserPassword1", "CmAcmDBUserName2", "CmAcmDBUserPassword2", "CmAcmJDBCURL" };
    /**
     * These are byte values; they are kept in values as Base64 text and decoded again by
     * getCM8IntegrationData.
     */
    private static final String[] CM8_BINARY_PROPERTIES = { "CmAcmX1", "CmAcmX2" };
    /** Access rights that make a grantee of the object store one of its administrators. */
    private static final int ADMIN_RIGHTS = AccessRight.WRITE_ACL.getValue() | AccessRight.WRITE_OWNER.getValue();

    /**
     * Insertion order is kept, so the Property elements in the XML follow the order the settings
     * were read in.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private final List<String> admins = new ArrayList<String>();
    private final List<String> users = new ArrayList<String>();
    private final List<String> addOns = new ArrayList<String>();
    private final List<String> cm8ItemTypes = new ArrayList<String>();
    private final List<IsolatedRegionInfo> isolatedRegions = new ArrayList<IsolatedRegionInfo>();
    private final List<PEConnectionPointInfo> connectionPoints = new ArrayList<PEConnectionPointInfo>();
    private final List<EventExportObjectStoreInfo> eventExportStores = new ArrayList<EventExportObjectStoreInfo>();
    /**
     * Starts at the current version and is overwritten only by readManifest.
     */
    private String version = MANIFEST_VERSION;
    /**
     * Set once a live store has been read or readManifest has finished; a manifest created with
     * fromSavedManifest stays false until then.
     */
    private boolean haveManifest = false;

    /**
     * A manifest read from the target object store, or, with fromSavedManifest, an empty one that
     * readManifest fills. A missing target object store leaves it empty.
     *
     * @param tos the current target object store, or null
     * @param status the status of the run (the caller logs the steps)
     * @param dos the design object store of the connection definition
     * @param ceURI the content engine URI, under which the deployed solutions are looked up
     * @param connectionDefinition the name of the connection definition
     */
    public ObjectStoreManifest(ObjectStore tos, boolean fromSavedManifest, ObjectStoreReinitStatus status, ObjectStore dos, String ceURI,
            String connectionDefinition)
    {
        // With fromSavedManifest, or without a store, nothing is read here and haveManifest stays
        // false.
        if (!fromSavedManifest && tos != null)
        {
            readObjectStore(tos, ceURI);
            haveManifest = true;
        }
    }

    /**
     * Reads every setting of the live store; the getters and getManifest see only what this method
     * and readManifest put into the map and lists.
     */
    private void readObjectStore(ObjectStore tos, String ceURI)
    {
        ObjectStoreReference osRef = new ObjectStoreReference(tos);
        values.put(SYMBOLIC_NAME, tos.get_SymbolicName());
        values.put(OS_ID, tos.get_Id().toString());
        values.put("DisplayName", tos.get_DisplayName());
        values.put("DescriptiveText", tos.get_DescriptiveText());
        // Site and database connection may be absent; null is stored and getManifest then writes
        // no Property for it.
        values.put(SITE_ID, tos.get_Site() == null ? null : tos.get_Site().get_Id().toString());
        values.put(DB_CONNECTION, tos.get_DatabaseConnection() == null ? null : tos.get_DatabaseConnection().get_DisplayName());
        values.put(DB_SCHEMA, tos.get_DatabaseSchemaName());
        for (Iterator<?> it = tos.get_Permissions().iterator(); it.hasNext();)
        {
            AccessPermission ap = (AccessPermission) it.next();
            // Deny entries and entries without a mask are skipped; every other grantee becomes
            // either an administrator or a user.
            if (ap.get_AccessType() != AccessType.DENY && ap.get_AccessMask() != null)
            {
                ((ap.get_AccessMask() & ADMIN_RIGHTS) == ADMIN_RIGHTS ? admins : users).add(ap.get_GranteeName());
            }
        }
        for (Iterator<?> it = tos.get_AddOnInstallationRecords().iterator(); it.hasNext();)
        {
            // Only the add-on's Id is kept, as text; getListAddOns turns each back into an Id.
            addOns.add(((AddOnInstallationRecord) it.next()).get_AddOn().get_Id().toString());
        }
        for (Iterator<?> it = tos.get_IsolatedRegions().iterator(); it.hasNext();)
        {
            IsolatedRegion ir = (IsolatedRegion) it.next();
            // The region number is kept as text, e.g. region 3 is stored as "3".
            isolatedRegions.add(new IsolatedRegionInfo(ir.get_Id().toString(), String.valueOf(ir.get_IsolatedRegionNumber()),
                    ir.get_DatabaseSchemaName(), ir.get_DatabaseConnection() == null ? null : ir.get_DatabaseConnection().get_DisplayName(),
                    ir.get_DisplayName()));
            // Connection points from all regions go into one flat list; the region each came from
            // is not recorded with it.
            for (Iterator<?> cps = ir.get_PEConnectionPoints().iterator(); cps.hasNext();)
            {
                PEConnectionPoint cp = (PEConnectionPoint) cps.next();
                connectionPoints.add(new PEConnectionPointInfo(cp.get_Id().toString(), cp.get_Name(), cp.get_DescriptiveText()));
            }
        }
        // Event export stores are found by walking every database connection of the domain and
        // keeping those whose source object store has the same symbolic name as this store.
        for (Iterator<?> it = tos.get_Domain().get_DatabaseConnections().iterator(); it.hasNext();)
        {
            CmDatabaseConnection dc = (CmDatabaseConnection) it.next();
            for (Iterator<?> stores = dc.get_EventExportStores().iterator(); stores.hasNext();)
            {
                CmEventExportStore es = (CmEventExportStore) stores.next();
                if (es.get_SourceObjectStore() != null && es.get_SourceObjectStore().get_SymbolicName().equals(tos.get_SymbolicName()))
                {
                    // The data source names come from the database connection that holds the
                    // store, not from the store itself.
                    eventExportStores.add(new EventExportObjectStoreInfo(es.get_DisplayName(), dc.get_DisplayName(), es.get_DatabaseSchemaName(),
                            dc.get_JNDIDataSource(), dc.get_JNDIXADataSource()));
                }
            }
        }
        // Each call records whether the document exists and, when it has one, its deployment
        // version; the code modules are looked up in /CodeModules and the component definitions in
        // /IBM Case Manager.
        readDocument(osRef, CODE_MODULES_FOLDER, EVENT_HANDLER_MODULE);
        readDocument(osRef, CODE_MODULES_FOLDER, CASE_OPERATIONS_MODULE);
        readDocument(osRef, CODE_MODULES_FOLDER, ILOG_OPERATIONS_MODULE);
        readDocument(osRef, CASE_MANAGER_FOLDER, CASE_OPERATIONS_DEFINITION);
        readDocument(osRef, CASE_MANAGER_FOLDER, ILOG_OPERATIONS_DEFINITION);

        // No default (or no deployed solution class) is treated as P8; otherwise the stored
        // integer is mapped to its integration type and kept by its string value.
        Object integrationType = deployedSolutionDefault(tos, "CmAcmIntegrationType", "PropertyDefaultInteger32");
        values.put(INTEGRATION_TYPE, (integrationType == null ? IntegrationType.P8 : IntegrationType.fromIntValue((Integer) integrationType)).stringValue());
        values.put(CEConstants.SHARED_DIRECTORY, (String) deployedSolutionDefault(tos, CEConstants.SHARED_DIRECTORY, "PropertyDefaultString"));

        // Process server data is read only when its custom object exists in the store.
        if (IBMBPMHostHelper.isIBMBPMCustomObjectExist(tos))
        {
            readIBMBPMIntegrationData(tos);
        }
        // CM8 data is read only when the integration type just stored is CM8, so the order of
        // these steps matters.
        if (IntegrationType.CM8.stringValue().equals(values.get(INTEGRATION_TYPE)))
        {
            readCM8IntegrationData(tos, ceURI);
        }
    }

    /** Records whether the document is filed in the folder, and its deployment version. */
    private void readDocument(ObjectStoreReference osRef, String folderPath, String name)
    {
        // A missing folder counts the same as a missing document: Found is "false" and no version
        // is stored.
        Folder folder = CEObject.findExistingFolder(osRef, folderPath);
        Document doc = folder == null ? null : CEObject.getDocument(osRef, folder, name);
        values.put(name + FOUND, String.valueOf(doc != null));
        // A found document without the version property gets a Found entry but no Version entry,
        // so its version getter returns null.
        if (doc != null && doc.getProperties().isPropertyPresent("CmAcmDeploymentVersionNumber"))
        {
            values.put(name + VERSION, doc.getProperties().getStringValue("CmAcmDeploymentVersionNumber"));
        }
    }

    /** The default value of a property of the deployed solution class, or null. */
    private static Object deployedSolutionDefault(ObjectStore tos, String propertyName, String defaultName)
    {
        // Any engine error, such as the class not existing, is traced and ends in null rather than
        // failing the read.
        try
        {
            ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(tos, "CmAcmDeployedSolution", null);
            for (Iterator<?> it = classDef.get_PropertyDefinitions().iterator(); it.hasNext();)
            {
                PropertyDefinition pd = (PropertyDefinition) it.next();
                // The first property definition whose symbolic name matches wins; its default is
                // read by the given property name, so the caller picks the default type, e.g.
                // PropertyDefaultInteger32 for an integer.
                if (propertyName.equals(pd.get_SymbolicName()))
                {
                    return pd.getProperties().getObjectValue(defaultName);
                }
            }
        }
        catch (EngineRuntimeException e)
        {
            CaseMgmtLogger.trace(logger, "No deployed solution class: " + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Copies the process server host settings into values under the "IBMBPM." prefix and marks the
     * integration enabled.
     */
    private void readIBMBPMIntegrationData(ObjectStore tos)
    {
        IBMBPMHostHelper host = IBMBPMHostHelper.createExternalHostHelper();
        try
        {
            // On failure the method returns before the Enabled entry is written, so
            // isIBMBPMenabled reports false for this manifest.
            host.getSubscriptionProps(tos);
        }
        catch (Exception e)
        {
            CaseMgmtLogger.warn(logger, "The process server integration data could not be read", e);
            return;
        }
        // Name and value pairs; the two byte values are Base64 encoded so they can be stored as
        // text, and the protocol flag is stored as "true" or "false".
        String[][] data = { { "HostName", host.hostName }, { "PortNumber", host.portNum }, { "CallbackHostName", host.callbackHostName },
            { "CallbackPortNumber", host.callbackPortNum }, { "UserName1", host.userName1 }, { "UserPassword1", host.userAuth1 },
            { "UserPasswordDateTime1", host.userDate1 }, { "UserName2", host.userName2 }, { "UserPassword2", host.userAuth2 },
            { "UserPasswordDateTime2", host.userDate2 }, { "UserX1", encode(host.userX1) }, { "UserX2", encode(host.userX2) },
            { "UseSecuredProtocol", String.valueOf(host.useSecuredProtocol) }, { "ContextPath", host.bpmContextPath },
            { "CallBackContextPath", host.bpmCallBackContextPath } };
        values.put(IBMBPM + "Enabled", "true");
        for (String[] entry : data)
        {
            values.put(IBMBPM + entry[0], entry[1]);
        }
    }

    /**
     * The CM8 integration data (the default object of CmAcmIntegrationData on the CM8 case creation
     * subscription class) and the item types that the deployed solutions subscribe to.
     */
    private void readCM8IntegrationData(ObjectStore tos, String ceURI)
    {
        // A failure reading the integration data is logged as a warning, and the item types below
        // are still gathered.
        try
        {
            ClassDefinition classDef = Factory.ClassDefinition.fetchInstance(tos, CEConstants.CM8_CREATE_CASE_SUBSCRIPTION_CLASS, null);
            for (Iterator<?> it = classDef.get_PropertyDefinitions().iterator(); it.hasNext();)
            {
                PropertyDefinition pd = (PropertyDefinition) it.next();
                // Only a CmAcmIntegrationData definition that actually has a default object is
                // read; otherwise no CM8 values are stored and getCM8IntegrationData returns
                // nulls.
                if (CEConstants.EXTERN_PROP_OVP_SYMNAME_INTDATA.equals(pd.get_SymbolicName())
                        && pd.getProperties().getObjectValue("PropertyDefaultObject") != null)
                {
                    CustomObject data = (CustomObject) pd.getProperties().getEngineObjectValue("PropertyDefaultObject");
                    // The object held as the default is refreshed so its properties can be read
                    // here.
                    data.refresh();
                    Properties props = data.getProperties();
                    for (String name : CM8_STRING_PROPERTIES)
                    {
                        values.put(CM8 + name, props.getStringValue(name));
                    }
                    for (String name : CM8_BINARY_PROPERTIES)
                    {
                        values.put(CM8 + name, encode(props.getBinaryValue(name)));
                    }
                }
            }
        }
        catch (EngineRuntimeException e)
        {
            CaseMgmtLogger.warn(logger, "The CM8 integration data could not be read", e);
        }
        // Looks up every deployed solution for this store's symbolic name under the content engine
        // URI and collects the item types each solution's configuration lists.
        for (SolutionDeploymentFolder.Reference ref : SolutionDeploymentFolder.findDomainSolutions(ceURI, new String[] { tos.get_SymbolicName() }))
        {
            for (String itemType : new SolutionDeploymentFolder(ref.getObjectStoreReference(), ref.getSolutionName()).fetchDeploymentStatus()
                    .getSolutionConfiguration().getItemTypeIdList())
            {
                // Duplicates across solutions are dropped and first-seen order is kept, e.g.
                // solutions listing [A, B] and [B, C] give A, B, C.
                if (!cm8ItemTypes.contains(itemType))
                {
                    cm8ItemTypes.add(itemType);
                }
            }
        }
    }

    /**
     * Null stays null in both directions, so a missing byte value round trips through the XML as
     * missing.
     */
    private static String encode(byte[] bytes)
    {
        return bytes == null ? null : Base64.getEncoder().encodeToString(bytes);
    }

    private static byte[] decode(String text)
    {
        return text == null ? null : Base64.getDecoder().decode(text);
    }

    /**
     * @return the manifest as XML, as it is saved in the design object store
     */
    public StringBuffer getManifest() throws Exception
    {
        // Builds an ObjectStoreManifest root element with the version, then one child element per
        // setting or list entry; readManifest reads the same element names back.
        org.w3c.dom.Document xml = newBuilder().newDocument();
        Element root = xml.createElement("ObjectStoreManifest");
        root.setAttribute("version", version);
        xml.appendChild(root);
        for (Map.Entry<String, String> value : values.entrySet())
        {
            // Null settings are left out of the XML; after reading it back the getter returns null
            // as before.
            if (value.getValue() != null)
            {
                add(root, "Property", "name", value.getKey()).setTextContent(value.getValue());
            }
        }
        // The two arrays are paired by position: admins are written as Admin elements, users as
        // User, add-ons as AddOn and item types as CM8ItemType.
        String[] listNames = { "Admin", "User", "AddOn", "CM8ItemType" };
        List<?>[] lists = { admins, users, addOns, cm8ItemTypes };
        for (int i = 0; i < lists.length; i++)
        {
            for (Object entry : lists[i])
            {
                add(root, listNames[i]).setTextContent((String) entry);
            }
        }
        for (IsolatedRegionInfo iri : isolatedRegions)
        {
            // Null attributes are skipped by add, and readManifest's attribute helper turns a
            // missing attribute back into null.
            add(root, "IsolatedRegion", "id", iri.getID(), "number", iri.getRegionNumber(), "schema", iri.getDatabaseSchemaName(),
                    "connection", iri.getDatabaseConnection(), "displayName", iri.getDisplayName());
        }
        for (PEConnectionPointInfo cp : connectionPoints)
        {
            add(root, "ConnectionPoint", "id", cp.getID(), "name", cp.getName(), "description", cp.getDesc());
        }
        for (EventExportObjectStoreInfo es : eventExportStores)
        {
            add(root, "EventExportStore", "displayName", es.getDisplayName(), "connection", es.getDBConnName(), "schema", es.getSchemaName(),
                    "dataSource", es.getJNDIDA(), "xaDataSource", es.getJNDIXADA());
        }
        // Indented output makes the saved manifest readable; the text is returned as the writer's
        // buffer.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(xml), new StreamResult(out));
        return out.getBuffer();
    }

    /**
     * The attributes come as name and value pairs; a pair with a null value is skipped and an
     * unpaired trailing name is ignored, e.g. five values give two attributes at most.
     */
    private static Element add(Element parent, String name, String... attributes)
    {
        Element element = parent.getOwnerDocument().createElement(name);
        for (int i = 0; i + 1 < attributes.length; i += 2)
        {
            if (attributes[i + 1] != null)
            {
                element.setAttribute(attributes[i], attributes[i + 1]);
            }
        }
        parent.appendChild(element);
        return element;
    }

    /**
     * Both the XML written by getManifest and the XML read by readManifest are handled through
     * builders created here.
     */
    private static DocumentBuilder newBuilder() throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // A document that declares a DOCTYPE is refused by the parser, and the standard secure
        // processing feature is switched on.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        return factory.newDocumentBuilder();
    }

    /**
     * Fills this manifest from a saved one.
     */
    public void readManifest(InputStream in) throws Exception
    {
        Element root = newBuilder().parse(in).getDocumentElement();
        // A root without the attribute yields the empty string, so isManifest50Version is then
        // false.
        version = root.getAttribute("version");
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            // Whitespace and other non-element nodes between the elements are skipped.
            if (!(nodes.item(i) instanceof Element))
            {
                continue;
            }
            Element e = (Element) nodes.item(i);
            String text = e.getTextContent();
            switch (e.getTagName())
            {
                case "Property":
                    // A repeated name keeps the last value; a Property without text gives the
                    // empty string, not null.
                    values.put(e.getAttribute("name"), text);
                    break;
                case "Admin":
                    admins.add(text);
                    break;
                case "User":
                    users.add(text);
                    break;
                case "AddOn":
                    addOns.add(text);
                    break;
                case "CM8ItemType":
                    cm8ItemTypes.add(text);
                    break;
                case "IsolatedRegion":
                    isolatedRegions.add(new IsolatedRegionInfo(attribute(e, "id"), attribute(e, "number"), attribute(e, "schema"),
                            attribute(e, "connection"), attribute(e, "displayName")));
                    break;
                case "ConnectionPoint":
                    connectionPoints.add(new PEConnectionPointInfo(attribute(e, "id"), attribute(e, "name"), attribute(e, "description")));
                    break;
                case "EventExportStore":
                    eventExportStores.add(new EventExportObjectStoreInfo(attribute(e, "displayName"), attribute(e, "connection"),
                            attribute(e, "schema"), attribute(e, "dataSource"), attribute(e, "xaDataSource")));
                    break;
                // Unknown elements are ignored, so XML with extra element kinds still loads.
                default:
                    break;
            }
        }
        haveManifest = true;
    }

    private static String attribute(Element e, String name)
    {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    public boolean haveManifest()
    {
        return haveManifest;
    }

    /**
     * @return whether the manifest has all that creating the object store again takes: its symbolic
     *         name, Id, site, database connection and schema, and an administrator
     */
    public boolean haveCompleteManifest()
    {
        // Starts from whether any administrator is recorded; then each required setting is checked
        // in turn.
        boolean complete = !admins.isEmpty();
        for (String name : new String[] { SYMBOLIC_NAME, OS_ID, SITE_ID, DB_CONNECTION, DB_SCHEMA })
        {
            // A missing or empty value fails the check; the loop does not stop at the first gap,
            // so every missing name is traced.
            if (values.get(name) == null || values.get(name).length() == 0)
            {
                CaseMgmtLogger.trace(logger, "The manifest has no " + name);
                complete = false;
            }
        }
        return complete;
    }

    /**
     * @return whether the manifest was saved by version 5.0, whose manifests are not restored from
     */
    public boolean isManifest50Version()
    {
        // Compares only the start of the version text, so "5.0" and "5.0.1" both match while "5.2"
        // does not.
        return version.startsWith("5.0");
    }

    public String getSymbolicName()
    {
        return values.get(SYMBOLIC_NAME);
    }

    public String getOSID()
    {
        return values.get(OS_ID);
    }

    public String getSiteID()
    {
        return values.get(SITE_ID);
    }

    public String getDisplayName()
    {
        return values.get("DisplayName");
    }

    public String getDescriptiveText()
    {
        return values.get("DescriptiveText");
    }

    public String getDatabaseConnectionName()
    {
        return values.get(DB_CONNECTION);
    }

    public String getdatabaseSchemaName()
    {
        return values.get(DB_SCHEMA);
    }

    /**
     * @return "P8" or "CM8"
     */
    public String getIntegrationType()
    {
        String type = values.get(INTEGRATION_TYPE);
        // A manifest without the entry, for example one whose store had no integration type
        // default, is treated as P8.
        return type == null ? IntegrationType.P8.stringValue() : type;
    }

    public String getSharedDirectory()
    {
        return values.get(CEConstants.SHARED_DIRECTORY);
    }

    public String[] getAdmins()
    {
        // Returns a new array; changing it does not change the manifest.
        return admins.toArray(new String[0]);
    }

    public String[] getUsers()
    {
        return users.toArray(new String[0]);
    }

    public List<Id> getListAddOns()
    {
        // Each add-on Id stored as text is turned back into an Id, in the order recorded.
        List<Id> ids = new ArrayList<Id>();
        for (String id : addOns)
        {
            ids.add(new Id(id));
        }
        return ids;
    }

    public List<IsolatedRegionInfo> getIsolatedRegions()
    {
        // Returns the manifest's own list, not a copy; the same holds for the connection points
        // and event export stores below.
        return isolatedRegions;
    }

    public List<PEConnectionPointInfo> getPEConnPoints()
    {
        return connectionPoints;
    }

    public List<EventExportObjectStoreInfo> getEventExportObjectStores()
    {
        return eventExportStores;
    }

    public String[] getCM8ItemTypes()
    {
        return cm8ItemTypes.toArray(new String[0]);
    }

    /**
     * @return the CM8 integration data by property name: text, or bytes for CmAcmX1 and CmAcmX2
     */
    public Map<String, Object> getCM8IntegrationData()
    {
        // Keys are the bare property names without the "CM8." prefix, in the order of the two
        // arrays; names never read have null values, and the byte values are decoded from Base64.
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (String name : CM8_STRING_PROPERTIES)
        {
            data.put(name, values.get(CM8 + name));
        }
        for (String name : CM8_BINARY_PROPERTIES)
        {
            data.put(name, decode(values.get(CM8 + name)));
        }
        return data;
    }

    public boolean caseOperationsCodeModuleFound()
    {
        // Parses the stored "true" or "false"; a missing entry counts as false.
        return Boolean.parseBoolean(values.get(CASE_OPERATIONS_MODULE + FOUND));
    }

    public boolean caseOperationsComponentDefinitionFound()
    {
        return Boolean.parseBoolean(values.get(CASE_OPERATIONS_DEFINITION + FOUND));
    }

    public boolean iLogOperationsCodeModuleFound()
    {
        return Boolean.parseBoolean(values.get(ILOG_OPERATIONS_MODULE + FOUND));
    }

    public boolean iLogOperationsComponentDefinitionFound()
    {
        return Boolean.parseBoolean(values.get(ILOG_OPERATIONS_DEFINITION + FOUND));
    }

    public String getCmEventHandlerCodeModuleVersion()
    {
        // Null when the document was not found or had no deployment version.
        return values.get(EVENT_HANDLER_MODULE + VERSION);
    }

    public String getCaseOperationsCodeModuleVersion()
    {
        return values.get(CASE_OPERATIONS_MODULE + VERSION);
    }

    public String getILogOperationsCodeModuleVersion()
    {
        return values.get(ILOG_OPERATIONS_MODULE + VERSION);
    }

    public String getCaseOperationsComponentXMLVersion()
    {
        return values.get(CASE_OPERATIONS_DEFINITION + VERSION);
    }

    public String getILogOperationsComponentXMLVersion()
    {
        return values.get(ILOG_OPERATIONS_DEFINITION + VERSION);
    }

    public boolean isIBMBPMenabled()
    {
        // True only when readIBMBPMIntegrationData completed, or a saved manifest carries the
        // Enabled entry.
        return Boolean.parseBoolean(values.get(IBMBPM + "Enabled"));
    }

    public String getIBMBPMHostName()
    {
        return values.get(IBMBPM + "HostName");
    }

    public String getIBMBPMPortNumber()
    {
        return values.get(IBMBPM + "PortNumber");
    }

    public String getIBMBPMCallbackHostName()
    {
        return values.get(IBMBPM + "CallbackHostName");
    }

    public String getIBMBPMCallbackPortNumber()
    {
        return values.get(IBMBPM + "CallbackPortNumber");
    }

    public String getIBMBPMUserName1()
    {
        return values.get(IBMBPM + "UserName1");
    }

    public String getIBMBPMUserName2()
    {
        return values.get(IBMBPM + "UserName2");
    }

    public String getIBMBPMUserPassword1()
    {
        return values.get(IBMBPM + "UserPassword1");
    }

    public String getIBMBPMUserPassword2()
    {
        return values.get(IBMBPM + "UserPassword2");
    }

    public String getIBMBPMUserPasswordDateTime1()
    {
        return values.get(IBMBPM + "UserPasswordDateTime1");
    }

    public String getIBMBPMUserPasswordDateTime2()
    {
        return values.get(IBMBPM + "UserPasswordDateTime2");
    }

    public byte[] getIBMBPMUserX1()
    {
        // The Base64 text stored by readIBMBPMIntegrationData is decoded back to bytes; a missing
        // value gives null.
        return decode(values.get(IBMBPM + "UserX1"));
    }

    public byte[] getIBMBPMUserX2()
    {
        return decode(values.get(IBMBPM + "UserX2"));
    }

    public Boolean getIBMBPMUseSecuredProtocol()
    {
        // A missing value parses to false rather than null.
        return Boolean.valueOf(values.get(IBMBPM + "UseSecuredProtocol"));
    }

    public String getIBMBPMContextPath()
    {
        return values.get(IBMBPM + "ContextPath");
    }

    public String getIBMBPMCallBackContextPath()
    {
        return values.get(IBMBPM + "CallBackContextPath");
    }
}
