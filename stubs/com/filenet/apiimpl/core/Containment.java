// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.core.DynamicReferentialContainmentRelationship;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ReferentialContainmentRelationship;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.util.Id;

/**
 * Folders: sub-folders by their Parent property, and filing by containment relationships (Tail the
 * folder, Head the object filed, ContainmentName its name in the folder). A document is filed by its
 * version series, so that the folder holds its current version.
 */
final class Containment
{
    private Containment()
    {
    }

    static Object file(final Record folder, Record containee, final AutoUniqueName unique, String name, final DefineSecurityParentage parentage)
    {
        boolean document = Engine.isDocument(containee);
        final Record link = new Record(folder.scope, document ? "DynamicReferentialContainmentRelationship" : "ReferentialContainmentRelationship",
                document ? DynamicReferentialContainmentRelationship.class : ReferentialContainmentRelationship.class);
        link.put("Id", Id.createId());
        link.put("Tail", folder);
        link.put("Head", document && containee.get("VersionSeries") != null ? containee.get("VersionSeries") : containee);
        link.put("ContainmentName", name != null ? name : String.valueOf(Engine.read(containee, "Name")));
        link.pending.add(new Runnable()
        {
            public void run()
            {
                String base = link.string("ContainmentName");
                for (int n = 1; unique == AutoUniqueName.AUTO_UNIQUE && clash(link) != null; n++)
                {
                    link.put("ContainmentName", base + "(" + n + ")");
                }
                if (parentage == DefineSecurityParentage.DEFINE_SECURITY_PARENTAGE)
                {
                    Store.head(link).put("SecurityFolder", folder);
                }
            }
        });
        return Engine.proxy(link);
    }

    static Object unfile(Record folder, Object containee)
    {
        Record head = Engine.record(containee);
        for (Record link : folder.scope.referring("ReferentialContainmentRelationship", "Tail", folder))
        {
            if (head != null ? Store.head(link) == head || link.get("Head") == head : String.valueOf(containee).equalsIgnoreCase(link.string("ContainmentName")))
            {
                link.deleting = true;
                return Engine.proxy(link);
            }
        }
        throw Engine.error(ExceptionCode.E_OBJECT_NOT_FOUND, containee + " in folder " + folder.scope.path(folder));
    }

    static Object createSubFolder(Record parent, String name)
    {
        Record folder = new Record(parent.scope, "Folder", Folder.class);
        folder.put("Id", Id.createId());
        folder.put("FolderName", name);
        folder.put("Parent", parent);
        Lifecycle.initialize(folder);
        return Engine.proxy(folder);
    }

    /** Another folder of the same name under the same parent, or another relationship of the same name in the folder. */
    private static Record clash(Record record)
    {
        boolean folder = Store.isFolder(record);
        String key = folder ? "FolderName" : "ContainmentName";
        String owner = folder ? "Parent" : "Tail";
        Object parent = record.get(owner);
        if (parent == null || !(folder || Store.isLink(record)))
        {
            return null;
        }
        for (Record other : record.scope.referring(folder ? "Folder" : "ReferentialContainmentRelationship", owner, (Record) parent))
        {
            if (other != record && record.string(key) != null && record.string(key).equalsIgnoreCase(other.string(key)))
            {
                return other;
            }
        }
        return null;
    }

    static void checkUnique(Record record)
    {
        if (clash(record) != null)
        {
            throw Engine.error(ExceptionCode.E_NOT_UNIQUE, "name " + record.string(Store.isFolder(record) ? "FolderName" : "ContainmentName"));
        }
    }
}
