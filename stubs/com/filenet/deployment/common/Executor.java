// Stand-in for the content repository's deployment tool (com.filenet.deployment): a small deployment tool for the in-memory repository.
package com.filenet.deployment.common;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.filenet.api.collection.AccessPermissionList;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.constants.AccessType;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Connection;
import com.filenet.api.core.ContentTransfer;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.security.AccessPermission;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.core.Directory;
import com.filenet.apiimpl.core.Engine;
import com.filenet.apiimpl.core.Record;
import com.filenet.apiimpl.core.Store;
import com.filenet.deployment.common.operations.ExportDeployDataSet;
import com.filenet.deployment.common.operations.ImportDeployDataSet;
import com.filenet.deployment.common.operations.base.Status;

/**
 * Runs deployment operations on the in-memory repository. A deploy data set is a folder: the file
 * deployDataset lists the object stores of its objects and the objects (folders and documents, by
 * store, class, id and path, with their properties, permissions and content), and each content
 * element is a data file beside it. Export writes the objects that an export manifest names; the half
 * maps name the data set's services (none), object stores and principals; a deploy package is a zip of
 * the data set's files and other listed files; convert applies data maps; import creates or updates
 * the objects in their stores.
 */
public class Executor
{
    private static final String DATA_SET = "deployDataset";
    /** Properties that the repository sets itself, or that the data set keeps in its own form. */
    private static final List<String> NOT_EXPORTED = java.util.Arrays.asList("Id", "Parent", "VersionSeries", "ContentElements",
            "Permissions", "DateCreated", "Creator", "Owner", "DateLastModified", "LastModifier", "UpdateSequenceNumber",
            "MajorVersionNumber", "MinorVersionNumber", "IsCurrentVersion", "IsReserved", "Reservation", "ReservationType",
            "CurrentVersion", "ReleasedVersion", "SecurityFolder");

    private static final List<String> EXPORTED_TYPES = java.util.Arrays.asList("Object", "Binary", "DateTime", "String", "Integer", "Boolean",
            "Double", "Id");

    private Status last;

    private boolean done(boolean ok, String message)
    {
        this.last = ok ? Status.completed(message) : Status.failed(message);
        return ok;
    }

    public Status getStatusOfLastOperation()
    {
        return this.last;
    }

    public boolean executeExport(Connection connection, ExportDeployDataSetOptions options, ExportDeployDataSet.ICallback callback)
    {
        File dataSet = new File(options.deployDataSet);
        try
        {
            Element manifest = parse(new File(options.exportManifest));
            ObjectStore os = Factory.ObjectStore.fetchInstance(Factory.Domain.getInstance(connection, null), manifest.getAttribute("objectStore"), null);
            Store store = Engine.store(os);
            Map<Id, Record> objects = new LinkedHashMap<Id, Record>();
            NodeList instances = manifest.getElementsByTagName("Instance");
            for (int i = 0; i < instances.getLength(); i++)
            {
                Element instance = (Element) instances.item(i);
                Record record = store.find(new Id(instance.getAttribute("id")));
                if (record == null || !(instance.getAttribute("type").equals("Document") ? com.filenet.api.core.Document.class : Folder.class)
                        .isAssignableFrom(record.kind))
                {
                    return done(false, "Export: " + instance.getAttribute("type") + " " + instance.getAttribute("id") + " is not in object store "
                            + manifest.getAttribute("objectStore"));
                }
                List<Record> parents = new ArrayList<Record>();
                if (isDocument(record))
                {
                    for (Record link : store.links(record))
                    {
                        parents.add((Record) link.get("Tail"));
                    }
                }
                else
                {
                    parents.add((Record) record.get("Parent"));
                }
                if (option(instance, "IncludeParentFolders"))
                {
                    for (Record parent : parents)
                    {
                        addWithParents(objects, parent);
                    }
                }
                objects.put(record.id(), record);
                if (option(instance, "IncludeSubFolders"))
                {
                    addSubFolders(store, objects, record);
                }
            }
            dataSet.mkdirs();
            Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = (Element) xml.appendChild(xml.createElement("DeployDataSet"));
            Element osElement = child(root, "ObjectStore");
            osElement.setAttribute("id", os.get_Id().toString());
            osElement.setAttribute("name", os.get_DisplayName());
            osElement.setAttribute("symbolicName", os.get_SymbolicName());
            List<Record> ordered = new ArrayList<Record>(objects.values());
            ordered.sort(java.util.Comparator.comparingInt(r -> isDocument(r) ? Integer.MAX_VALUE : store.path(r).split("/").length));
            for (Record record : ordered)
            {
                write(store, child(root, "Object"), record, dataSet);
                callback.callback(root.getElementsByTagName("Object").getLength());
            }
            save(xml, new File(dataSet, DATA_SET));
            return done(true, "Exported " + objects.size() + " objects");
        }
        catch (Exception e)
        {
            if (options.deleteDestinationFilesOnError)
            {
                delete(dataSet);
            }
            return done(false, "Export failed: " + e);
        }
    }

    private static boolean isDocument(Record record)
    {
        return com.filenet.api.core.Document.class.isAssignableFrom(record.kind);
    }

    private static boolean option(Element instance, String name)
    {
        NodeList options = instance.getElementsByTagName("IncludeOption");
        for (int i = 0; i < options.getLength(); i++)
        {
            Element option = (Element) options.item(i);
            if (option.getAttribute("name").equals(name))
            {
                return Boolean.parseBoolean(option.getAttribute("setting"));
            }
        }
        return false;
    }

    /** A folder after its parents, the root folder left out. */
    private static void addWithParents(Map<Id, Record> objects, Record folder)
    {
        if (folder != null && folder.get("Parent") != null)
        {
            addWithParents(objects, (Record) folder.get("Parent"));
            objects.put(folder.id(), folder);
        }
    }

    private static void addSubFolders(Store store, Map<Id, Record> objects, Record folder)
    {
        for (Record sub : store.referring("Folder", "Parent", folder))
        {
            objects.put(sub.id(), sub);
            addSubFolders(store, objects, sub);
        }
    }

    /** One object: its store, class, id, path (a folder's) or version series (a document's), properties, permissions and content. */
    private static void write(Store store, Element element, Record record, File dataSet) throws Exception
    {
        boolean document = isDocument(record);
        element.setAttribute("type", document ? "Document" : "Folder");
        element.setAttribute("objectStore", store.self.string("SymbolicName"));
        element.setAttribute("class", record.className);
        element.setAttribute("id", record.id().toString());
        if (document)
        {
            element.setAttribute("versionSeries", ((Record) record.get("VersionSeries")).id().toString());
        }
        else
        {
            element.setAttribute("parent", store.path((Record) record.get("Parent")));
        }
        Map<String, Object> props;
        synchronized (record.props)
        {
            props = new LinkedHashMap<String, Object>(record.props);
        }
        for (Map.Entry<String, Object> prop : props.entrySet())
        {
            Object value = prop.getValue();
            String type = value instanceof Record ? "Object" : value instanceof byte[] ? "Binary" : value instanceof Date ? "DateTime"
                    : value == null ? null : value.getClass().getSimpleName();
            if (!NOT_EXPORTED.contains(prop.getKey()) && EXPORTED_TYPES.contains(type))
            {
                Element property = child(element, "Property");
                property.setAttribute("name", prop.getKey());
                property.setAttribute("type", type);
                property.setTextContent(value instanceof Record ? ((Record) value).id().toString() : value instanceof byte[]
                        ? Base64.getEncoder().encodeToString((byte[]) value) : value instanceof Date ? String.valueOf(((Date) value).getTime())
                        : value.toString());
            }
        }
        for (Object permission : list(record.get("Permissions")))
        {
            AccessPermission ap = (AccessPermission) Engine.wrap(permission);
            Element entry = child(element, "Permission");
            entry.setAttribute("grantee", ap.get_GranteeName());
            entry.setAttribute("type", ap.get_AccessType() == AccessType.DENY ? "DENY" : "ALLOW");
            entry.setAttribute("mask", String.valueOf(ap.get_AccessMask()));
        }
        List<?> elements = list(record.get("ContentElements"));
        for (int i = 0; i < elements.size(); i++)
        {
            ContentTransfer content = (ContentTransfer) Engine.wrap(elements.get(i));
            String file = "Content_" + record.id().toString().replaceAll("[{}]", "") + "_" + i;
            Files.copy(content.accessContentStream(), new File(dataSet, file).toPath(), StandardCopyOption.REPLACE_EXISTING);
            Element entry = child(element, "Content");
            entry.setAttribute("file", file);
            entry.setAttribute("contentType", content.get_ContentType() == null ? "" : content.get_ContentType());
            entry.setAttribute("retrievalName", content.get_RetrievalName() == null ? "" : content.get_RetrievalName());
        }
    }

    private static List<?> list(Object value)
    {
        return value instanceof List ? (List<?>) value : new ArrayList<Object>();
    }

    public boolean executeRetrieveHalfMapDataFromCEDeployDataSet(Connection connection, RetrieveOptions options)
    {
        return executeRetrieveHalfMapDataFromCEDeployDataSet(options);
    }

    /** Writes the half map of the options' type: the services, object stores or principals that the data set names. */
    public boolean executeRetrieveHalfMapDataFromCEDeployDataSet(RetrieveOptions options)
    {
        try
        {
            File mapFile = new File(options.mapFile);
            if (mapFile.exists() && !options.overwrite)
            {
                return done(false, "Retrieve half map: " + mapFile + " exists");
            }
            Element dataSet = parse(new File(options.deployDataSet, DATA_SET));
            Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = (Element) xml.appendChild(xml.createElement("HalfMap"));
            root.setAttribute("version", "1");
            root.setAttribute("type", options.mapType);
            Element list = child(root, "List");
            if ("ObjectStore".equals(options.mapType))
            {
                NodeList stores = dataSet.getElementsByTagName("ObjectStore");
                for (int i = 0; i < stores.getLength(); i++)
                {
                    Element os = (Element) stores.item(i);
                    item(list, os.getAttribute("symbolicName"), "ID", os.getAttribute("id"), "Name", os.getAttribute("name"), "SymbolicName",
                            os.getAttribute("symbolicName"));
                }
            }
            else if ("Principal".equals(options.mapType))
            {
                List<String> grantees = new ArrayList<String>();
                NodeList permissions = dataSet.getElementsByTagName("Permission");
                for (int i = 0; i < permissions.getLength(); i++)
                {
                    String grantee = ((Element) permissions.item(i)).getAttribute("grantee");
                    if (!grantees.contains(grantee))
                    {
                        grantees.add(grantee);
                        item(list, grantee, "SID", grantee, "ShortName", grantee, "DisplayName", grantee, "PrincipalType",
                                Directory.isUser(grantee) ? "User" : "Group", "Name", grantee);
                    }
                }
            }
            save(xml, mapFile);
            return done(true, "Retrieved the " + options.mapType + " half map");
        }
        catch (Exception e)
        {
            return done(false, "Retrieve half map failed: " + e);
        }
    }

    private static void item(Element list, String label, String... values)
    {
        Element item = child(list, "Item");
        item.setAttribute("label", label);
        for (int i = 0; i + 1 < values.length; i += 2)
        {
            child(item, values[i]).setTextContent(values[i + 1]);
        }
    }

    /** A zip of the data set's files and the listed files that exist, all at its top. */
    public boolean executeCreateDeployPackage(CreateDeployPackageOptions options)
    {
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(new File(options.deployPackage).toPath())))
        {
            List<File> files = new ArrayList<File>(java.util.Arrays.asList(new File(options.deployDataSet).listFiles()));
            for (String name : options.fileList)
            {
                files.add(new File(name));
            }
            for (File file : files)
            {
                if (file.isFile())
                {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    Files.copy(file.toPath(), zip);
                }
            }
            return done(true, "Created " + options.deployPackage);
        }
        catch (Exception e)
        {
            return done(false, "Create deploy package failed: " + e);
        }
    }

    /** A copy of the data set with the object stores and principals of the data maps replaced by their destinations. */
    public boolean executeConvert(ConvertOptions options)
    {
        File target = new File(options.convertedDeployDataSet);
        try
        {
            File source = new File(options.sourceDeployDataSet);
            Element dataSet = parse(new File(source, DATA_SET));
            Map<String, Element> stores = map(options.objectStoreMapFile, "SymbolicName");
            Map<String, Element> principals = map(options.principalMapFile, "Name");
            target.mkdirs();
            for (String tag : new String[] { "ObjectStore", "Object", "Permission", "Content" })
            {
                NodeList nodes = dataSet.getElementsByTagName(tag);
                for (int i = 0; i < nodes.getLength(); i++)
                {
                    Element node = (Element) nodes.item(i);
                    Element store = stores.get(node.getAttribute(tag.equals("ObjectStore") ? "symbolicName" : "objectStore"));
                    if (store != null && tag.equals("ObjectStore"))
                    {
                        node.setAttribute("id", text(store, "ID"));
                        node.setAttribute("name", text(store, "Name"));
                        node.setAttribute("symbolicName", text(store, "SymbolicName"));
                    }
                    else if (store != null && tag.equals("Object"))
                    {
                        node.setAttribute("objectStore", text(store, "SymbolicName"));
                    }
                    else if (tag.equals("Permission") && principals.containsKey(node.getAttribute("grantee")))
                    {
                        node.setAttribute("grantee", text(principals.get(node.getAttribute("grantee")), "Name"));
                    }
                    else if (tag.equals("Content"))
                    {
                        Files.copy(new File(source, node.getAttribute("file")).toPath(), new File(target, node.getAttribute("file")).toPath(),
                                StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            save(dataSet.getOwnerDocument(), new File(target, DATA_SET));
            return done(true, "Converted " + options.sourceDeployDataSet);
        }
        catch (Exception e)
        {
            if (options.deleteDestinationFilesOnError)
            {
                delete(target);
            }
            return done(false, "Convert failed: " + e);
        }
    }

    /** The destinations of a data map's items (Destination elements) by the given value of their sources. */
    private static Map<String, Element> map(String mapFile, String key) throws Exception
    {
        Map<String, Element> map = new HashMap<String, Element>();
        if (mapFile != null && new File(mapFile).exists())
        {
            NodeList items = parse(new File(mapFile)).getElementsByTagName("MapItem");
            for (int i = 0; i < items.getLength(); i++)
            {
                Element item = (Element) items.item(i);
                map.put(text((Element) item.getElementsByTagName("Source").item(0), key), (Element) item.getElementsByTagName("Destination").item(0));
            }
        }
        return map;
    }

    private static String text(Element element, String name)
    {
        NodeList nodes = element.getElementsByTagName(name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }

    /**
     * Creates each object of the data set that its store lacks and updates the others (a folder found by id or path, a
     * document by id), in the order of the data set, keeping ids when asked; permissions with importSecurity.
     */
    public boolean executeImport(Connection connection, ImportOptionSet options, ImportDeployDataSet.ICallback callback)
    {
        long items = 0, updates = 0, creates = 0, failures = 0;
        String errors = "";
        try
        {
            File dataSet = new File(options.deployDataSet);
            NodeList objects = parse(new File(dataSet, DATA_SET)).getElementsByTagName("Object");
            for (int i = 0; i < objects.getLength(); i++)
            {
                Element object = (Element) objects.item(i);
                items++;
                try
                {
                    ObjectStore os = Factory.ObjectStore.fetchInstance(Factory.Domain.getInstance(connection, null),
                            object.getAttribute("objectStore"), null);
                    Store store = Engine.store(os);
                    boolean document = object.getAttribute("type").equals("Document");
                    Id id = new Id(object.getAttribute("id"));
                    Record found = store.find(id);
                    Record parent = document ? null : store.resolve(object.getAttribute("parent"));
                    if (found == null && !document)
                    {
                        found = store.resolve(object.getAttribute("parent") + "/" + value(object, "FolderName"));
                    }
                    IndependentlyPersistableObject target;
                    if (found != null)
                    {
                        target = (IndependentlyPersistableObject) Engine.proxy(found);
                        updates++;
                    }
                    else
                    {
                        target = (IndependentlyPersistableObject) Engine.create(os, document ? com.filenet.api.core.Document.class : Folder.class,
                                object.getAttribute("class"), options.importObjectId ? id : null);
                        if (document && options.importObjectId)
                        {
                            ((Record) Engine.record(target).get("VersionSeries")).put("Id", new Id(object.getAttribute("versionSeries")));
                        }
                        else if (!document)
                        {
                            ((Folder) target).set_Parent((Folder) Engine.proxy(parent));
                        }
                        creates++;
                    }
                    read(store, object, target, dataSet, found == null, options.importSecurity);
                    target.save(RefreshMode.REFRESH);
                }
                catch (RuntimeException e)
                {
                    failures++;
                    errors += "\n" + object.getAttribute("type") + " " + object.getAttribute("id") + ": " + e.getMessage();
                }
                callback.callback(items, updates, creates, failures, 0);
            }
        }
        catch (Exception e)
        {
            return done(false, "Import failed: " + e);
        }
        return done(failures == 0, "Imported " + items + " objects: " + creates + " created, " + updates + " updated, " + failures + " failed" + errors);
    }

    private static String value(Element object, String name)
    {
        NodeList properties = object.getElementsByTagName("Property");
        for (int i = 0; i < properties.getLength(); i++)
        {
            if (((Element) properties.item(i)).getAttribute("name").equals(name))
            {
                return properties.item(i).getTextContent();
            }
        }
        return null;
    }

    /** Puts the properties (an object-valued one when its object is in the store), permissions and, to a new document, content. */
    private static void read(Store store, Element object, IndependentlyPersistableObject target, File dataSet, boolean created, boolean security)
            throws RuntimeException
    {
        NodeList properties = object.getElementsByTagName("Property");
        for (int i = 0; i < properties.getLength(); i++)
        {
            Element property = (Element) properties.item(i);
            String type = property.getAttribute("type");
            String text = property.getTextContent();
            Object value = type.equals("Object") ? store.find(new Id(text)) : type.equals("Binary") ? Base64.getDecoder().decode(text)
                    : type.equals("DateTime") ? new Date(Long.parseLong(text)) : type.equals("Integer") ? Integer.valueOf(text)
                    : type.equals("Boolean") ? Boolean.valueOf(text) : type.equals("Double") ? Double.valueOf(text)
                    : type.equals("Id") ? new Id(text) : text;
            if (value != null)
            {
                target.getProperties().putObjectValue(property.getAttribute("name"), value instanceof Record ? Engine.proxy((Record) value) : value);
            }
        }
        NodeList permissions = object.getElementsByTagName("Permission");
        if (security && permissions.getLength() > 0)
        {
            AccessPermissionList list = Factory.AccessPermission.createList();
            for (int i = 0; i < permissions.getLength(); i++)
            {
                Element entry = (Element) permissions.item(i);
                AccessPermission ap = Factory.AccessPermission.createInstance();
                ap.set_GranteeName(entry.getAttribute("grantee"));
                ap.set_AccessType(entry.getAttribute("type").equals("DENY") ? AccessType.DENY : AccessType.ALLOW);
                ap.set_AccessMask(Integer.valueOf(entry.getAttribute("mask")));
                list.add(ap);
            }
            target.getProperties().putObjectValue("Permissions", list);
        }
        if (created && target instanceof com.filenet.api.core.Document)
        {
            com.filenet.api.core.Document document = (com.filenet.api.core.Document) target;
            NodeList contents = object.getElementsByTagName("Content");
            ContentElementList elements = Factory.ContentElement.createList();
            for (int i = 0; i < contents.getLength(); i++)
            {
                Element entry = (Element) contents.item(i);
                ContentTransfer content = Factory.ContentTransfer.createInstance();
                try
                {
                    content.setCaptureSource(new java.io.ByteArrayInputStream(Files.readAllBytes(new File(dataSet, entry.getAttribute("file")).toPath())));
                }
                catch (java.io.IOException e)
                {
                    throw new IllegalStateException(e);
                }
                content.set_ContentType(entry.getAttribute("contentType").isEmpty() ? null : entry.getAttribute("contentType"));
                content.set_RetrievalName(entry.getAttribute("retrievalName").isEmpty() ? null : entry.getAttribute("retrievalName"));
                elements.add(content);
            }
            document.set_ContentElements(elements);
            document.checkin(AutoClassify.DO_NOT_AUTO_CLASSIFY, CheckinType.MAJOR_VERSION);
        }
    }

    private static Element parse(File file) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(file).getDocumentElement();
    }

    private static Element child(Element parent, String name)
    {
        return (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
    }

    private static void save(Document xml, File file) throws Exception
    {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(xml), new StreamResult(file));
    }

    private static void delete(File file)
    {
        File[] files = file.listFiles();
        for (File child : files == null ? new File[0] : files)
        {
            delete(child);
        }
        file.delete();
    }
}
