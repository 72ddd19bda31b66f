// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.lang.reflect.Proxy;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.security.auth.Subject;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.DocumentClassDefinition;
import com.filenet.api.admin.EventClassDefinition;
import com.filenet.api.admin.SubscribableClassDefinition;
import com.filenet.api.collection.EngineCollection;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;

/**
 * The in-memory repository shared by the whole JVM: one network with one domain, whose object stores
 * are made at start: those named in system property ce.objectStores (comma-separated), and those that
 * the configuration tool initializes (ConfigurationTool), each with the folders that system property
 * ce.folders names for it (store:/path, comma-separated). A store that was not made is not found. Objects are records shown through dynamic proxies of the API interfaces. An
 * object made in a class that no definition names defines that class, under the factory's base class.
 */
public final class Engine
{
    private static final String[] API_PACKAGES = { "core", "admin", "events", "sweep", "security", "meta" };
    private static final Record NETWORK = new Record(null, "EntireNetwork", EntireNetwork.class);
    private static final Record DOMAIN;

    static
    {
        NETWORK.put("Id", Id.createId());
        NETWORK.contents = new Store(NETWORK);
        DOMAIN = new Record(NETWORK.contents, "Domain", Domain.class);
        DOMAIN.put("Id", Id.createId());
        DOMAIN.put("Name", "Domain");
        DOMAIN.contents = new Store(DOMAIN);
        NETWORK.contents.add(DOMAIN);
        ConfigurationTool.initialize();
        for (String name : System.getProperty("ce.objectStores", "").split(","))
        {
            if (!name.trim().isEmpty())
            {
                objectStore(name.trim(), true);
            }
        }
    }

    private Engine()
    {
    }

    public static Record network()
    {
        return NETWORK;
    }

    public static Record domain()
    {
        return DOMAIN;
    }

    /** The object store with this symbolic name or id. */
    public static Record objectStore(String nameOrId)
    {
        return objectStore(nameOrId, false);
    }

    static boolean hasObjectStore(String nameOrId)
    {
        return find(DOMAIN.contents, ObjectStore.class, nameOrId) != null;
    }

    /** The object store with this symbolic name or id; with make, a new name makes a new, empty object store. */
    static synchronized Record objectStore(String nameOrId, boolean make)
    {
        for (Record store : DOMAIN.contents.all(ObjectStore.class.getSimpleName()))
        {
            if (nameOrId.equalsIgnoreCase(store.string("SymbolicName")) || nameOrId.equalsIgnoreCase(store.string("Id")))
            {
                return store;
            }
        }
        if (!make || Id.isId(nameOrId))
        {
            throw error(ExceptionCode.E_OBJECT_NOT_FOUND, "ObjectStore " + nameOrId);
        }
        Record store = newObjectStore(Id.createId());
        store.put("SymbolicName", nameOrId);
        store.put("DisplayName", nameOrId);
        DOMAIN.contents.add(store);
        makeFolders(store);
        return store;
    }

    /** The folders that system property ce.folders (store:/path, comma-separated) names for a new object store. */
    private static void makeFolders(Record store)
    {
        for (String entry : System.getProperty("ce.folders", "").split(","))
        {
            int colon = entry.indexOf(":/");
            if (colon > 0 && entry.substring(0, colon).trim().equalsIgnoreCase(store.string("SymbolicName")))
            {
                Record parent = store.contents.root;
                for (String name : entry.substring(colon + 2).trim().split("/"))
                {
                    Record folder = null;
                    for (Record child : store.contents.referring("Folder", "Parent", parent))
                    {
                        folder = name.equalsIgnoreCase(child.string("FolderName")) ? child : folder;
                    }
                    if (folder == null)
                    {
                        folder = record(Containment.createSubFolder(parent, name));
                        Lifecycle.save(folder);
                    }
                    parent = folder;
                }
            }
        }
    }

    private static Record newObjectStore(Id id)
    {
        Record store = new Record(DOMAIN.contents, "ObjectStore", ObjectStore.class);
        store.put("Id", id);
        store.contents = new Store(store);
        Metadata.install(store.contents);
        Record root = new Record(store.contents, "Folder", Folder.class);
        root.put("Id", Id.createId());
        root.put("FolderName", "");
        store.contents.root = root;
        store.contents.add(root);
        return store;
    }

    public static ClassDescription description(Object scope, String nameOrId)
    {
        return (ClassDescription) Metadata.description(store(scope), nameOrId);
    }

    /** The objects (or rows) that a query selects from an object store. */
    public static List<Object> query(Object objectStore, String sql, boolean rows)
    {
        return Query.run(store(objectStore), sql, rows);
    }

    /** A deterministic id for a class that every object store defines from the start. */
    public static Id builtInClassId(String className)
    {
        return new Id(UUID.nameUUIDFromBytes(("class:" + className).getBytes()).toString());
    }

    public static EngineRuntimeException error(ExceptionCode code, Object... args)
    {
        return new EngineRuntimeException(code, args);
    }

    // ---- proxies

    public static Object proxy(Record record)
    {
        return proxy(record, record.kind);
    }

    public static Object proxy(Record record, Class<?> view)
    {
        return Proxy.newProxyInstance(Engine.class.getClassLoader(), interfaces(view), new ObjectImpl(record, view));
    }

    /** A handle on an object that is looked up only when it is used (getInstance). */
    static Object lazy(Store scope, Class<?> view, String className, Object key)
    {
        return Proxy.newProxyInstance(Engine.class.getClassLoader(), interfaces(view), new ObjectImpl(scope, view, className, key));
    }

    static Class<?>[] interfaces(Class<?> view)
    {
        if (view == ClassDefinition.class)
        {
            return new Class<?>[] { ClassDefinition.class, DocumentClassDefinition.class, SubscribableClassDefinition.class, EventClassDefinition.class };
        }
        return new Class<?>[] { view };
    }

    /** The record behind a proxy, or null for anything else. */
    public static Record record(Object object)
    {
        if (object != null && Proxy.isProxyClass(object.getClass()) && Proxy.getInvocationHandler(object) instanceof ObjectImpl)
        {
            return ((ObjectImpl) Proxy.getInvocationHandler(object)).record();
        }
        return null;
    }

    /** The store of an object store or domain proxy. */
    public static Store store(Object scope)
    {
        Record record = record(scope);
        if (record == null || record.contents == null)
        {
            throw new IllegalArgumentException("not an object store or domain: " + scope);
        }
        return record.contents;
    }

    /** What a property stores for a value handed in: a record for an independent object. */
    public static Object unwrap(Object value)
    {
        Record record = record(value);
        if (record != null && record.scope != null && !ObjectImpl.isDependent(record.kind))
        {
            return record;
        }
        if (value instanceof Iterable && !(value instanceof EngineCollection))
        {
            ListImpl list = new ListImpl();
            for (Object element : (Iterable<?>) value)
            {
                list.add(element);
            }
            return list;
        }
        return value;
    }

    /** What a property read gives for a stored value: a proxy for a record, a set for a list of records. */
    public static Object wrap(Object value)
    {
        if (value instanceof Record)
        {
            return proxy((Record) value);
        }
        if (value instanceof List && !(value instanceof ListImpl))
        {
            List<Object> objects = new ArrayList<Object>();
            for (Object element : (List<?>) value)
            {
                objects.add(wrap(element));
            }
            return new SubSetImpl(objects);
        }
        return value;
    }

    /** A property value with computed properties (paths, containees, versions, metadata) included. */
    public static Object read(Record record, String name)
    {
        Object value = Computed.get(record, name);
        return value == Computed.NONE ? record.get(name) : value;
    }

    /** Whether the class of an object defines a property: a fetched object has each such property, set or not. */
    public static boolean defines(Record record, String name)
    {
        Record classDef = record.scope == null ? null : record.scope.classDef(record.className);
        return classDef != null && Metadata.find(Metadata.definitions(classDef), name) != null;
    }

    // ---- factory operations

    public static Object create(Object scope, Class<?> kind, String className, Id id)
    {
        Store store = scope == null ? null : store(scope);
        String name = className == null ? kind.getSimpleName() : className;
        if (store != null && Id.isId(name))
        {
            if (store.classDef(name) == null)
            {
                throw error(ExceptionCode.E_BAD_CLASSID, name);
            }
            name = store.classDef(name).string("SymbolicName");
        }
        if (store != null && store.root != null && store.classDef(name) == null && !name.equals(kind.getSimpleName()))
        {
            Metadata.define(store, name, store.classDef(kind.getSimpleName()));
        }
        Record record = new Record(store, name, store == null ? kind : kindOf(store, name, kind));
        record.put("Id", id == null ? Id.createId() : id);
        if (kind == ObjectStore.class)
        {
            record = newObjectStore(record.id());
        }
        Lifecycle.initialize(record);
        return proxy(record);
    }

    public static Object fetch(Object scope, Class<?> kind, Object idOrPath)
    {
        Store store = store(scope);
        if (kind == ObjectStore.class && idOrPath != null)
        {
            return proxy(objectStore(idOrPath.toString()));
        }
        Record record = find(store, kind, idOrPath);
        if (record == null || !kind.isAssignableFrom(record.kind))
        {
            throw error(ExceptionCode.E_OBJECT_NOT_FOUND, kind.getSimpleName() + " " + idOrPath);
        }
        return proxy(record);
    }

    static Record find(Store store, Class<?> kind, Object idOrPath)
    {
        if (idOrPath instanceof Id)
        {
            return store.find((Id) idOrPath);
        }
        String key = String.valueOf(idOrPath);
        if (Id.isId(key))
        {
            return store.find(new Id(key));
        }
        if (key.startsWith("/"))
        {
            return store.resolve(key);
        }
        for (Record record : store.all(kind.getSimpleName()))
        {
            if (key.equalsIgnoreCase(record.string("SymbolicName")) || key.equalsIgnoreCase(record.string("Name")))
            {
                return record;
            }
        }
        return store.classDef(key) != null && kind.isAssignableFrom(ClassDefinition.class) ? store.classDef(key) : null;
    }

    public static Object get(Object scope, Class<?> kind, String className, Object idOrPath)
    {
        Store store = store(scope);
        Record record = find(store, kind, idOrPath);
        if (record != null && kind.isAssignableFrom(record.kind))
        {
            return proxy(record);
        }
        return lazy(store, kind, className == null ? kind.getSimpleName() : className, idOrPath);
    }

    /** The API type for a class: the nearest class of its lineage that names an API interface of the wanted kind. */
    static Class<?> kindOf(Store store, String className, Class<?> wanted)
    {
        Record probe = new Record(store, className, wanted);
        for (String name : store.lineage(probe))
        {
            for (String pkg : API_PACKAGES)
            {
                try
                {
                    Class<?> type = Class.forName("com.filenet.api." + pkg + "." + name);
                    if (type.isInterface() && wanted.isAssignableFrom(type))
                    {
                        return type;
                    }
                }
                catch (ClassNotFoundException e)
                {
                    // not an API type name: try the superclass
                }
            }
        }
        return wanted;
    }

    // ---- the caller

    /** The name of the user on whose behalf the calls run: the principal of the pushed subject. */
    public static String currentUser()
    {
        Subject subject = UserContext.get().getSubject();
        if (subject != null)
        {
            Iterator<Principal> principals = subject.getPrincipals().iterator();
            if (principals.hasNext())
            {
                return principals.next().getName();
            }
        }
        return System.getProperty("user.name");
    }

    static void stamp(Record record, boolean created)
    {
        Date now = new Date();
        if (created)
        {
            record.put("DateCreated", now);
            record.put("Creator", currentUser());
            record.put("Owner", currentUser());
        }
        record.put("DateLastModified", now);
        record.put("LastModifier", currentUser());
        Object sequence = record.get("UpdateSequenceNumber");
        record.put("UpdateSequenceNumber", sequence == null ? 1 : (Integer) sequence + 1);
    }

    static boolean isDocument(Record record)
    {
        return Document.class.isAssignableFrom(record.kind);
    }
}
