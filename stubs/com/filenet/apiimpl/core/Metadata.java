// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.filenet.api.admin.AddOnInstallationRecord;
import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.admin.PropertyDefinition;
import com.filenet.api.constants.InstallationStatus;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.util.Id;

/**
 * Classes and their properties. A class definition is an object of its store; its
 * PropertyDefinitions list holds the inherited definitions too, and a class saved with new
 * definitions hands them down to its subclasses. Descriptions are read-only views of the same records.
 */
final class Metadata
{
    /** The classes every object store has from the start, as name or name:superclass. */
    private static final String[] BUILT_IN = { "Document", "Folder", "CustomObject", "Link", "Annotation", "VersionSeries",
        "ReferentialContainmentRelationship", "DynamicReferentialContainmentRelationship:ReferentialContainmentRelationship",
        "CmAbstractPersistable", "CmTask:CmAbstractPersistable", "CmTaskRelationship:CmAbstractPersistable",
        "CmAbstractDependent", "CodeModule:Document", "Subscription", "ClassSubscription:Subscription",
        "InstanceSubscription:Subscription", "EventAction", "Event", "CustomEvent:Event", "ObjectChangeEvent:Event",
        "CreationEvent:ObjectChangeEvent", "UpdateEvent:ObjectChangeEvent", "DeletionEvent:ObjectChangeEvent",
        "ChangeStateEvent:ObjectChangeEvent", "FileEvent:ObjectChangeEvent", "UnfileEvent:ObjectChangeEvent",
        "UpdateSecurityEvent:ObjectChangeEvent" };
    private static final List<String> NOT_COPIED = Arrays.asList("Id", "DateCreated", "Creator", "Owner",
        "DateLastModified", "LastModifier", "UpdateSequenceNumber", "Permissions");
    /** The system properties that every class has, as name and type suffix; the repository sets their values. */
    private static final String[][] SYSTEM_PROPERTIES = { { "Id", "Id" }, { "Creator", "String" }, { "DateCreated", "DateTime" },
        { "LastModifier", "String" }, { "DateLastModified", "DateTime" } };
    /** The system properties that folders have besides, as a case's folder path is read from them. */
    private static final String[][] FOLDER_PROPERTIES = { { "PathName", "String" } };

    private Metadata()
    {
    }

    static void install(Store store)
    {
        // Only the classes in BUILT_IN are made, and a root class gets only the five system
        // properties in SYSTEM_PROPERTIES (plus PathName for Folder), whereas a real object store
        // defines many more system classes and properties.
        for (String entry : BUILT_IN)
        {
            String[] names = entry.split(":");
            Record superclass = names.length > 1 ? store.classDef(names[1]) : null;
            store.add(classRecord(store, names[0], superclass, Engine.builtInClassId(names[0])));
        }
    }

    /** Defines a class that objects were created in before any definition of it was saved. */
    static void define(Store store, String name, Record superclass)
    {
        store.add(classRecord(store, name, superclass, Id.createId()));
    }

    private static Record classRecord(Store store, String name, Record superclass, Id id)
    {
        Record definition = new Record(store, "ClassDefinition", ClassDefinition.class);
        definition.put("Id", id);
        definition.put("SymbolicName", name);
        definition.put("SuperclassDefinition", superclass);
        // As queries read them: a new class is shown and allows instances.
        definition.put("IsHidden", Boolean.FALSE);
        definition.put("AllowsInstances", Boolean.TRUE);
        ListImpl definitions = new ListImpl();
        if (superclass != null)
        {
            for (Object inherited : definitions(superclass))
            {
                definitions.add(copy(Engine.record(inherited), Engine.record(inherited).className));
            }
        }
        else
        {
            List<String[]> properties = new ArrayList<String[]>(Arrays.asList(SYSTEM_PROPERTIES));
            properties.addAll("Folder".equals(name) ? Arrays.asList(FOLDER_PROPERTIES) : new ArrayList<String[]>());
            for (String[] property : properties)
            {
                Record system = new Record(store, "PropertyDefinition" + property[1], definitionKind("PropertyDefinition" + property[1]));
                system.put("SymbolicName", property[0]);
                system.put("PrimaryId", new Id(UUID.nameUUIDFromBytes(("property:" + property[0]).getBytes()).toString()));
                system.put("DataType", Lifecycle.dataType(property[1]));
                system.put("IsSystemOwned", true);
                system.put("Settability", PropertySettability.READ_ONLY);
                definitions.add(Engine.proxy(system));
            }
        }
        definition.put("PropertyDefinitions", definitions);
        return definition;
    }

    @SuppressWarnings("unchecked")
    static List<Object> definitions(Record definition)
    {
        Object list = definition.get("PropertyDefinitions");
        return list == null ? new ArrayList<Object>() : (List<Object>) list;
    }

    /** A new property definition with the values of the given template or definition. */
    private static Object copy(Record source, String className)
    {
        Record definition = new Record(source.scope, className, definitionKind(className));
        synchronized (source.props)
        {
            definition.props.putAll(source.props);
        }
        for (String name : NOT_COPIED)
        {
            definition.props.remove(name);
        }
        return Engine.proxy(definition);
    }

    private static Class<?> definitionKind(String className)
    {
        try
        {
            return Class.forName("com.filenet.api.admin." + className);
        }
        catch (ClassNotFoundException e)
        {
            return PropertyDefinition.class;
        }
    }

    static Object createSubclass(Record superclass, Id id)
    {
        Record subclass = classRecord(superclass.scope, null, superclass, id == null ? Id.createId() : id);
        return Engine.proxy(subclass);
    }

    static Object createClassProperty(Record template)
    {
        String suffix = template.kind.getSimpleName().substring("PropertyTemplate".length());
        Object definition = copy(template, "PropertyDefinition" + suffix);
        Engine.record(definition).put("PropertyTemplate", template);
        Engine.record(definition).put("PrimaryId", template.id());
        return definition;
    }

    /** Before a class definition is saved: its name is unique, and new definitions reach its subclasses. */
    static void saving(Record definition)
    {
        String name = definition.string("SymbolicName");
        if (name == null)
        {
            throw Engine.error(ExceptionCode.E_REQUIRED_VALUE_ABSENT, "SymbolicName");
        }
        Record other = definition.scope.classDef(name);
        if (other != null && other != definition)
        {
            throw Engine.error(ExceptionCode.E_NOT_UNIQUE, "class name " + name);
        }
        handDown(definition);
    }

    private static void handDown(Record definition)
    {
        for (Record subclass : definition.scope.referring("ClassDefinition", "SuperclassDefinition", definition))
        {
            List<?> own = definitions(subclass);
            for (Object inherited : definitions(definition))
            {
                String name = Engine.record(inherited).string("SymbolicName");
                if (find(own, name) == null)
                {
                    definitions(subclass).add(copy(Engine.record(inherited), Engine.record(inherited).className));
                }
            }
            handDown(subclass);
        }
    }

    static Record find(List<?> definitions, String symbolicName)
    {
        for (Object definition : definitions)
        {
            if (Engine.record(definition).string("SymbolicName") != null && Engine.record(definition).string("SymbolicName").equalsIgnoreCase(symbolicName))
            {
                return Engine.record(definition);
            }
        }
        return null;
    }

    /** The description of a class by symbolic name or id. */
    static Object description(Store store, String nameOrId)
    {
        Record definition = store.classDef(nameOrId);
        if (definition == null)
        {
            throw Engine.error(ExceptionCode.E_BAD_CLASSID, nameOrId);
        }
        return Engine.proxy(definition, ClassDescription.class);
    }

    static ListImpl propertyDescriptions(Record definition, boolean properOnly)
    {
        Record superclass = (Record) definition.get("SuperclassDefinition");
        ListImpl descriptions = new ListImpl();
        for (Object element : definitions(definition))
        {
            Record property = Engine.record(element);
            if (!properOnly || superclass == null || find(definitions(superclass), property.string("SymbolicName")) == null)
            {
                descriptions.add(Engine.proxy(property, descriptionKind(property)));
            }
        }
        return descriptions;
    }

    private static Class<?> descriptionKind(Record property)
    {
        try
        {
            return Class.forName("com.filenet.api.meta.PropertyDescription" + property.className.substring("PropertyDefinition".length()));
        }
        catch (ClassNotFoundException e)
        {
            return PropertyDescription.class;
        }
    }

    static boolean isOfClass(Record record, String className)
    {
        if (record.kind != ClassDefinition.class)
        {
            return record.scope.isA(record, className);
        }
        for (Record definition = record; definition != null; definition = (Record) definition.get("SuperclassDefinition"))
        {
            if (className.equalsIgnoreCase(definition.string("SymbolicName")))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the installation and makes the classes the add-on carries (the class definitions of its
     * property ClassDefinitions, as its registration gives them, superclasses first) that the object
     * store lacks, with their ids and property definitions.
     */
    static void installAddOn(Record objectStore, Record addOn)
    {
        // Only the class definitions in the add-on's ClassDefinitions list are copied into the
        // store, whereas the real Content Engine installs an add-on by importing its import data
        // set.
        Object carried = addOn.get("ClassDefinitions");
        for (Object element : carried == null ? new ArrayList<Object>() : (List<?>) carried)
        {
            Record source = Engine.record(element);
            String name = source.string("SymbolicName");
            if (objectStore.contents.classDef(name) == null)
            {
                Record superclass = (Record) source.get("SuperclassDefinition");
                Record copy = classRecord(objectStore.contents, name, objectStore.contents.classDef(superclass.string("SymbolicName")), source.id());
                for (Object property : definitions(source))
                {
                    if (find(definitions(copy), Engine.record(property).string("SymbolicName")) == null)
                    {
                        definitions(copy).add(copy(Engine.record(property), Engine.record(property).className));
                    }
                }
                objectStore.contents.add(copy);
            }
        }
        Record installation = new Record(objectStore.contents, "AddOnInstallationRecord", AddOnInstallationRecord.class);
        installation.put("AddOn", addOn);
        installation.put("InstallationStatus", InstallationStatus.INSTALLED);
        installation.put("InstallationDate", new Date());
        ListImpl installations = (ListImpl) objectStore.get("AddOnInstallationRecords");
        if (installations == null)
        {
            installations = new ListImpl();
            objectStore.put("AddOnInstallationRecords", installations);
        }
        installations.add(Engine.proxy(installation));
    }

    static boolean isAddOnInstalled(Record objectStore, Id addOnId)
    {
        Object installations = objectStore.get("AddOnInstallationRecords");
        for (Object installation : installations == null ? new ArrayList<Object>() : (List<?>) installations)
        {
            if (((Record) Engine.record(installation).get("AddOn")).id().equals(addOnId))
            {
                return true;
            }
        }
        return false;
    }
}
