// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.filenet.api.constants.SecurityPrincipalType;
import com.filenet.api.constants.VersionStatus;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.security.AccessPermission;
import com.filenet.api.security.SecurityPrincipal;
import com.filenet.api.util.UserContext;

/**
 * Properties the repository works out rather than stores: paths, filing, versions, content totals,
 * class metadata, the collections an object store or domain holds, and the members, assignments and
 * attachments that point at a case folder, quick task or attachment collection, and the calendar
 * subscriptions and services of a case, case type or calendar service.
 */
final class Computed
{
    static final Object NONE = new Object();

    /** Collection properties: name, class of the members, member property naming the owner, where they are kept. */
    private static final String[][] HELD = { { "PropertyTemplates", "PropertyTemplate", null, "os" },
        { "Subscriptions", "Subscription", null, "os" }, { "EventActions", "EventAction", null, "os" },
        { "ChangePreprocessorActions", "CmChangePreprocessorAction", null, "os" }, { "StoragePolicies", "StoragePolicy", null, "os" },
        { "SweepSubscriptions", "CmSweepPolicyRelationship", "SweepPolicy", "os" },
        { "IsolatedRegions", "IsolatedRegion", "ObjectStore", "domain" }, { "DatabaseConnections", "CmDatabaseConnection", null, "domain" },
        { "EventExportStores", "CmEventExportStore", "DatabaseConnection", "domain" },
        { "PEConnectionPoints", "PEConnectionPoint", "IsolatedRegion", "domain" }, { "ObjectStores", "ObjectStore", null, "domain" },
        { "MarkingSets", "MarkingSet", null, "domain" }, { "CmAcmCaseMembers", "CmAbstractPersistable", "IcnFolderCoordinator", "os" },
        { "IcnAssignments", "IcnQuickTaskAssignment", "IcnQuickTask", "os" },
        { "IcnAttachmentCollections", "IcnQuickTaskAttachmentCollection", "IcnQuickTask", "os" },
        { "IcnAttachments", "CmAbstractPersistable", "IcnAttachmentCollection", "os" },
        { "CmAcmCalendarSubscriptions", "CmAcmCaseCalendarSubscription", "CmAcmCaseFolder|CmAcmCalendarService", "os" },
        { "CmAcmCalendarServices", "CmAcmCalendarService", "CmAcmParentDeployedCaseType", "os" } };

    private Computed()
    {
    }

    static Object get(Record record, String name)
    {
        Store store = record.scope;
        Record series = Engine.isDocument(record) ? (Record) record.get("VersionSeries") : null;
        switch (name.toLowerCase(Locale.ROOT))
        {
            case "id":
                // a user's or group's id is a string
                return SecurityPrincipal.class.isAssignableFrom(record.kind) ? record.string("Id") : NONE;
            case "name":
                // An object whose class has a name property is named by that property's value.
                Record classDef = store == null ? null : store.classDef(record.className);
                for (Object definition : classDef == null ? new ArrayList<Object>() : Metadata.definitions(classDef))
                {
                    if (Boolean.TRUE.equals(Engine.record(definition).get("IsNameProperty")))
                    {
                        return record.get(Engine.record(definition).string("SymbolicName"));
                    }
                }
                return first(record, "Name", "FolderName", "DocumentTitle", "SymbolicName", "DisplayName");
            case "displayname":
                return localized(record, "DisplayNames", first(record, "DisplayName", "SymbolicName"));
            case "descriptivetext":
                return localized(record, "DescriptiveTexts", record.get("DescriptiveText"));
            case "pathname":
                return Store.isFolder(record) ? store.path(record) : NONE;
            case "subfolders":
                return store.referring("Folder", "Parent", record);
            case "containees":
                return store.referring("ReferentialContainmentRelationship", "Tail", record);
            case "containers":
                return store.links(record);
            case "head":
                return Store.isLink(record) ? Store.head(record) : NONE;
            case "containeddocuments":
            case "foldersfiledin":
                boolean documents = name.equalsIgnoreCase("ContainedDocuments");
                List<Record> found = new ArrayList<Record>();
                for (Record link : documents ? store.referring("ReferentialContainmentRelationship", "Tail", record) : store.links(record))
                {
                    Record other = documents ? Store.head(link) : (Record) link.get("Tail");
                    if (documents ? Engine.isDocument(other) : Store.isFolder(other))
                    {
                        found.add(other);
                    }
                }
                return found;
            case "coordinatedtasks":
                return store.referring("CmTask", "Coordinator", record);
            case "annotations":
                return store.referring("Annotation", "AnnotatedObject", record);
            case "reservation":
                // A document that was never checked in is its own reservation.
                return series != null && series.get(name) == null && record.get("VersionStatus") == VersionStatus.RESERVATION
                        ? record : series == null ? NONE : series.get(name);
            case "currentversion":
            case "releasedversion":
            case "isreserved":
                return series == null ? NONE : series.get(name);
            case "versions":
                return store.referring("Document", "VersionSeries", record);
            case "mimetype":
                List<?> elements = (List<?>) record.get("ContentElements");
                return series == null || record.get("MimeType") != null || elements == null || elements.isEmpty()
                        ? NONE : Engine.record(elements.get(0)).get("ContentType");
            case "contentsize":
            case "contentelementspresent":
                return series == null ? NONE : content(record, name.equalsIgnoreCase("ContentSize"));
            case "classdescription":
                return description(record);
            case "rootfolder":
                return record.contents == null ? NONE : record.contents.root;
            case "domain":
                return ObjectStore.class.isAssignableFrom(record.kind) ? Engine.domain() : NONE;
            case "objectstoreid":
                return record.id();
            case "localdomain":
                return Engine.domain();
            case "classdescriptions":
            case "immediatesubclassdescriptions":
            case "immediatesubclassdefinitions":
                boolean all = name.equalsIgnoreCase("ClassDescriptions");
                List<Object> classes = new ArrayList<Object>();
                for (Record definition : all ? record.contents.all("ClassDefinition") : store.referring("ClassDefinition", "SuperclassDefinition", record))
                {
                    classes.add(name.endsWith("Definitions") ? Engine.proxy(definition) : Engine.proxy(definition, ClassDescription.class));
                }
                return new SubSetImpl(classes);
            case "superclassdescription":
                Record superclass = (Record) record.get("SuperclassDefinition");
                return superclass == null ? null : Engine.proxy(superclass, ClassDescription.class);
            case "propertydescriptions":
            case "propersubclasspropertydescriptions":
                return Metadata.propertyDescriptions(record, name.equalsIgnoreCase("ProperSubclassPropertyDescriptions"));
            case "superclasspropertycount":
                Record parent = (Record) record.get("SuperclassDefinition");
                return parent == null ? 0 : Metadata.definitions(parent).size();
            case "namepropertyindex":
                List<?> definitions = Metadata.definitions(record);
                for (int i = 0; i < definitions.size(); i++)
                {
                    if (Boolean.TRUE.equals(Engine.record(definitions.get(i)).get("IsNameProperty")))
                    {
                        return i;
                    }
                }
                return null;
            case "requiredclass":
                Object required = record.get("RequiredClassId");
                return required == null ? null : Metadata.description(store, required.toString());
            case "granteetype":
                return AccessPermission.class.isAssignableFrom(record.kind)
                        ? Directory.isUser(record.string("GranteeName")) ? SecurityPrincipalType.USER : SecurityPrincipalType.GROUP : NONE;
            default:
                return held(record, name);
        }
    }

    private static Object held(Record record, String name)
    {
        for (String[] held : HELD)
        {
            if (held[0].equalsIgnoreCase(name))
            {
                boolean inStore = held[3].equals("os");
                Store where = !inStore ? Engine.domain().contents : record.contents != null ? record.contents : record.scope;
                if (record == Engine.domain() || inStore && record.contents != null)
                {
                    return where.all(held[1]);
                }
                if (held[2] == null)
                {
                    return NONE;
                }
                List<Record> found = new ArrayList<Record>();
                for (String reference : held[2].split("\\|"))
                {
                    found.addAll(where.referring(held[1], reference, record));
                }
                return found;
            }
        }
        return NONE;
    }

    private static Object first(Record record, String... names)
    {
        for (String name : names)
        {
            if (record.get(name) != null)
            {
                return record.get(name);
            }
        }
        return null;
    }

    /** The text of a localized string list for the caller's locale, else the first one, else the fallback. */
    private static Object localized(Record record, String listName, Object fallback)
    {
        List<?> texts = (List<?>) record.get(listName);
        if (texts == null || texts.isEmpty())
        {
            return fallback;
        }
        Locale locale = UserContext.get().getLocale();
        for (Object text : texts)
        {
            String localeName = Engine.record(text).string("LocaleName");
            if (localeName != null && locale != null && localeName.replace('-', '_').equalsIgnoreCase(locale.toString()))
            {
                return Engine.record(text).get("LocalizedText");
            }
        }
        return Engine.record(texts.get(0)).get("LocalizedText");
    }

    private static Object content(Record document, boolean size)
    {
        List<?> elements = (List<?>) document.get("ContentElements");
        if (elements == null || elements.isEmpty())
        {
            return size ? null : new ListImpl();
        }
        double total = 0;
        ListImpl types = new ListImpl();
        for (Object element : elements)
        {
            Record content = Engine.record(element);
            total += content.get("ContentSize") == null ? 0 : (Double) content.get("ContentSize");
            types.add(content.get("ContentType"));
        }
        return size ? Double.valueOf(total) : types;
    }

    private static Object description(Record record)
    {
        if (record.scope == null)
        {
            return NONE; // a row of a query: the description it selected
        }
        for (String className : record.scope.lineage(record))
        {
            if (record.scope.classDef(className) != null)
            {
                return Engine.proxy(record.scope.classDef(className), ClassDescription.class);
            }
        }
        return null;
    }
}
