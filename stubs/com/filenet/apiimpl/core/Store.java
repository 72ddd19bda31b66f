// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.core.VersionSeries;
import com.filenet.api.util.Id;

/**
 * What a domain or an object store holds, by id, for the life of the JVM; with the class registry
 * (class definitions are objects of the store) and folder paths.
 */
public final class Store
{
    public final Record self;
    public Record root;
    private final Map<Id, Record> objects = Collections.synchronizedMap(new LinkedHashMap<Id, Record>());
    private final Map<String, Record> classes = Collections.synchronizedMap(new TreeMap<String, Record>(String.CASE_INSENSITIVE_ORDER));

    public Store(Record self)
    {
        this.self = self;
    }

    public Record find(Id id)
    {
        return id == null ? null : this.objects.get(id);
    }

    public boolean holds(Record record)
    {
        return record.id() != null && this.objects.get(record.id()) == record;
    }

    public List<Record> all()
    {
        synchronized (this.objects)
        {
            return new ArrayList<Record>(this.objects.values());
        }
    }

    /** The objects of the class or of its subclasses. */
    public List<Record> all(String className)
    {
        List<Record> found = new ArrayList<Record>();
        for (Record record : all())
        {
            if (isA(record, className))
            {
                found.add(record);
            }
        }
        return found;
    }

    /** The objects whose property holds the given object. */
    public List<Record> referring(String className, String property, Record target)
    {
        List<Record> found = new ArrayList<Record>();
        for (Record record : all())
        {
            if (record.get(property) == target && isA(record, className))
            {
                found.add(record);
            }
        }
        return found;
    }

    void add(Record record)
    {
        this.objects.put(record.id(), record);
        record.saved = true;
        if (record.kind == ClassDefinition.class)
        {
            this.classes.put(record.string("SymbolicName"), record);
        }
    }

    void remove(Record record)
    {
        this.objects.remove(record.id());
        this.classes.values().remove(record);
    }

    /** The class definition with this symbolic name or id, or null. */
    public Record classDef(String nameOrId)
    {
        if (nameOrId == null)
        {
            return null;
        }
        if (Id.isId(nameOrId))
        {
            Record record = find(new Id(nameOrId));
            return record != null && record.kind == ClassDefinition.class ? record : null;
        }
        return this.classes.get(nameOrId);
    }

    /** The class of the object and its superclasses, nearest first; an undefined class ends with its API type. */
    public List<String> lineage(Record record)
    {
        List<String> names = new ArrayList<String>();
        String name = record.className;
        Record def = classDef(name);
        if (def == null)
        {
            names.add(name);
        }
        for (; def != null; def = (Record) def.get("SuperclassDefinition"))
        {
            names.add(def.string("SymbolicName"));
        }
        names.add(record.kind.getSimpleName());
        // The definition of a document class is a DocumentClassDefinition, that of a dependent class a CmDependentClassDefinition.
        if ("ClassDefinition".equals(record.className))
        {
            Record root = record;
            while (root.get("SuperclassDefinition") != null)
            {
                root = (Record) root.get("SuperclassDefinition");
            }
            names.add("Document".equals(root.string("SymbolicName")) ? "DocumentClassDefinition"
                    : "CmAbstractDependent".equals(root.string("SymbolicName")) ? "CmDependentClassDefinition" : "ClassDefinition");
        }
        // The API types it is shown as: a PropertyTemplateString is a PropertyTemplate too.
        List<Class<?>> types = new ArrayList<Class<?>>(java.util.Arrays.asList(record.kind.getInterfaces()));
        for (int i = 0; i < types.size(); i++)
        {
            names.add(types.get(i).getSimpleName());
            types.addAll(java.util.Arrays.asList(types.get(i).getInterfaces()));
        }
        return names;
    }

    public boolean isA(Record record, String className)
    {
        for (String name : lineage(record))
        {
            if (name.equalsIgnoreCase(className))
            {
                return true;
            }
        }
        return false;
    }

    /** The folder, or the object filed under a containment name, at a path such as /a/b. */
    public Record resolve(String path)
    {
        Record current = this.root;
        for (String name : path.split("/"))
        {
            if (name.isEmpty() || current == null)
            {
                continue;
            }
            Record next = null;
            for (Record folder : referring("Folder", "Parent", current))
            {
                if (name.equalsIgnoreCase(folder.string("FolderName")))
                {
                    next = folder;
                }
            }
            for (Record link : referring("ReferentialContainmentRelationship", "Tail", current))
            {
                if (next == null && name.equalsIgnoreCase(link.string("ContainmentName")))
                {
                    next = head(link);
                }
            }
            current = next;
        }
        return current;
    }

    /** What a containment relationship files: for a document filed by version series, its current version. */
    public static Record head(Record link)
    {
        Record head = (Record) link.get("Head");
        return head != null && VersionSeries.class.isAssignableFrom(head.kind) ? (Record) head.get("CurrentVersion") : head;
    }

    /** The containment relationships that file the object (a document also through its version series). */
    public List<Record> links(Record containee)
    {
        List<Record> found = new ArrayList<Record>();
        for (Record link : all("ReferentialContainmentRelationship"))
        {
            Object head = link.get("Head");
            if (head == containee || head != null && head == containee.get("VersionSeries"))
            {
                found.add(link);
            }
        }
        return found;
    }

    public String path(Record folder)
    {
        Record parent = (Record) folder.get("Parent");
        if (parent == null)
        {
            return "/";
        }
        String parentPath = path(parent);
        return (parentPath.endsWith("/") ? parentPath : parentPath + "/") + folder.string("FolderName");
    }

    static boolean isFolder(Record record)
    {
        return Folder.class.isAssignableFrom(record.kind);
    }

    static boolean isLink(Record record)
    {
        return ReferentialContainmentRelationship.class.isAssignableFrom(record.kind);
    }
}
