// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import com.filenet.api.collection.AccessPermissionList;
import com.filenet.api.collection.CmAbstractDependentList;
import com.filenet.api.collection.CmChangePreprocessorDefinitionList;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.LocalizedStringList;
import com.filenet.api.collection.SubscribedEventList;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.core.ConnectionImpl;
import com.filenet.apiimpl.core.Directory;
import com.filenet.apiimpl.core.Engine;
import com.filenet.apiimpl.core.ListImpl;
import com.filenet.apiimpl.core.PageIteratorImpl;

/**
 * Makes, fetches and refers to repository objects. createInstance makes a new object that a save
 * stores; fetchInstance finds a stored one by id, path or name, or fails with E_OBJECT_NOT_FOUND;
 * getInstance refers to one without looking it up until it is used.
 */
public class Factory
{
    private Factory()
    {
    }

    private static ListImpl list()
    {
        return new ListImpl();
    }

    public static class AccessPermission
    {
        public static com.filenet.api.security.AccessPermission createInstance()
        {
            return (com.filenet.api.security.AccessPermission) Engine.create(null, com.filenet.api.security.AccessPermission.class, null, null);
        }

        public static AccessPermissionList createList()
        {
            return list();
        }
    }

    public static class AddOn
    {
        /** An add-on that the product's installation registers in the domain. */
        public static com.filenet.api.admin.AddOn createInstance(com.filenet.api.core.Domain domain, Id id)
        {
            return (com.filenet.api.admin.AddOn) Engine.create(domain, com.filenet.api.admin.AddOn.class, null, id);
        }
    }

    public static class Annotation
    {
        public static com.filenet.api.core.Annotation createInstance(com.filenet.api.core.ObjectStore os, String className)
        {
            return (com.filenet.api.core.Annotation) Engine.create(os, com.filenet.api.core.Annotation.class, className, null);
        }
    }

    public static class BinaryList
    {
        public static com.filenet.api.collection.BinaryList createList()
        {
            return list();
        }
    }

    public static class BooleanList
    {
        public static com.filenet.api.collection.BooleanList createList()
        {
            return list();
        }
    }

    public static class Choice
    {
        public static com.filenet.api.admin.Choice createInstance()
        {
            return (com.filenet.api.admin.Choice) Engine.create(null, com.filenet.api.admin.Choice.class, null, null);
        }

        public static com.filenet.api.collection.ChoiceList createList()
        {
            return list();
        }
    }

    public static class ChoiceList
    {
        public static com.filenet.api.admin.ChoiceList createInstance(com.filenet.api.core.ObjectStore os)
        {
            return createInstance(os, null);
        }

        public static com.filenet.api.admin.ChoiceList createInstance(com.filenet.api.core.ObjectStore os, Id id)
        {
            return (com.filenet.api.admin.ChoiceList) Engine.create(os, com.filenet.api.admin.ChoiceList.class, null, id);
        }

        /**
         * The PropertyFilter argument is ignored here and by every other fetch method in this
         * stub, so the whole object comes back; the real API uses the filter to choose which
         * properties the fetch returns.
         */
        public static com.filenet.api.admin.ChoiceList fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter)
        {
            return (com.filenet.api.admin.ChoiceList) Engine.fetch(os, com.filenet.api.admin.ChoiceList.class, id);
        }
    }

    public static class ClassDefinition
    {
        public static com.filenet.api.admin.ClassDefinition fetchInstance(com.filenet.api.core.ObjectStore os, String nameOrId, PropertyFilter filter)
        {
            return (com.filenet.api.admin.ClassDefinition) Engine.fetch(os, com.filenet.api.admin.ClassDefinition.class, nameOrId);
        }

        public static com.filenet.api.admin.ClassDefinition fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter)
        {
            return (com.filenet.api.admin.ClassDefinition) Engine.fetch(os, com.filenet.api.admin.ClassDefinition.class, id);
        }
    }

    public static class ClassDescription
    {
        public static com.filenet.api.meta.ClassDescription fetchInstance(InstantiatingScope scope, String nameOrId, PropertyFilter filter)
        {
            return Engine.description(scope, nameOrId);
        }

        public static com.filenet.api.meta.ClassDescription getInstance(com.filenet.api.core.ObjectStore os, String nameOrId)
        {
            return Engine.description(os, nameOrId);
        }

        public static com.filenet.api.meta.ClassDescription getInstance(com.filenet.api.core.ObjectStore os, com.filenet.api.util.Id classId)
        {
            return Engine.description(os, classId.toString());
        }

        public static com.filenet.api.meta.ClassDescription fetchInstance(InstantiatingScope scope, Id id, PropertyFilter filter)
        {
            return Engine.description(scope, id.toString());
        }
    }

    public static class ClassSubscription
    {
        public static com.filenet.api.events.ClassSubscription createInstance(com.filenet.api.core.ObjectStore os, String className)
        {
            return (com.filenet.api.events.ClassSubscription) Engine.create(os, com.filenet.api.events.ClassSubscription.class, className, null);
        }
    }

    public static class CmAbstractDependent
    {
        public static com.filenet.api.core.CmAbstractDependent createInstance(com.filenet.api.core.ObjectStore os, String className)
        {
            return (com.filenet.api.core.CmAbstractDependent) Engine.create(os, com.filenet.api.core.CmAbstractDependent.class, className, null);
        }

        public static CmAbstractDependentList createList()
        {
            return list();
        }
    }

    public static class CmAbstractPersistable
    {
        public static com.filenet.api.core.CmAbstractPersistable createInstance(com.filenet.api.core.ObjectStore os, String className)
        {
            return createInstance(os, className, null);
        }

        public static com.filenet.api.core.CmAbstractPersistable createInstance(com.filenet.api.core.ObjectStore os, String className, Id id)
        {
            return (com.filenet.api.core.CmAbstractPersistable) Engine.create(os, com.filenet.api.core.CmAbstractPersistable.class, className, id);
        }

        public static com.filenet.api.core.CmAbstractPersistable fetchInstance(com.filenet.api.core.ObjectStore os, String className, Id id, PropertyFilter filter)
        {
            // The className argument is ignored and only the id picks the object, whereas the real
            // API takes the class name as the class of the object to fetch.
            return (com.filenet.api.core.CmAbstractPersistable) Engine.fetch(os, com.filenet.api.core.CmAbstractPersistable.class, id);
        }
    }

    public static class CmDatabaseConnection
    {
        /** A database connection that the domain's administration sets up. */
        public static com.filenet.api.admin.CmDatabaseConnection createInstance(com.filenet.api.core.Domain domain)
        {
            return (com.filenet.api.admin.CmDatabaseConnection) Engine.create(domain, com.filenet.api.admin.CmDatabaseConnection.class, null, null);
        }
    }

    public static class CmChangePreprocessorAction
    {
        public static com.filenet.api.events.CmChangePreprocessorAction createInstance(com.filenet.api.core.ObjectStore os, String className)
        {
            return (com.filenet.api.events.CmChangePreprocessorAction) Engine.create(os, com.filenet.api.events.CmChangePreprocessorAction.class, className, null);
        }
    }

    public static class CmChangePreprocessorDefinition
    {
        public static com.filenet.api.admin.CmChangePreprocessorDefinition createInstance()
        {
            return (com.filenet.api.admin.CmChangePreprocessorDefinition) Engine.create(null, com.filenet.api.admin.CmChangePreprocessorDefinition.class, null, null);
        }

        public static CmChangePreprocessorDefinitionList createList()
        {
            return list();
        }
    }

    public static class CmCustomSweepPolicy
    {
        public static com.filenet.api.sweep.CmCustomSweepPolicy createInstance(com.filenet.api.core.ObjectStore os, String className, Id id)
        {
            return (com.filenet.api.sweep.CmCustomSweepPolicy) Engine.create(os, com.filenet.api.sweep.CmCustomSweepPolicy.class, className, id);
        }

        public static com.filenet.api.sweep.CmCustomSweepPolicy fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter)
        {
            return (com.filenet.api.sweep.CmCustomSweepPolicy) Engine.fetch(os, com.filenet.api.sweep.CmCustomSweepPolicy.class, id);
        }
    }

    public static class CmEventExportStore
    {
        /** An event export store, as the administration tool configures one in the domain. */
        public static com.filenet.api.admin.CmEventExportStore createInstance(com.filenet.api.core.Domain domain)
        {
            return (com.filenet.api.admin.CmEventExportStore) Engine.create(domain, com.filenet.api.admin.CmEventExportStore.class, null, null);
        }
    }

    public static class CmSweepAction
    {
        public static com.filenet.api.sweep.CmSweepAction createInstance(com.filenet.api.core.ObjectStore os, String className, Id id)
        {
            return (com.filenet.api.sweep.CmSweepAction) Engine.create(os, com.filenet.api.sweep.CmSweepAction.class, className, id);
        }

        public static com.filenet.api.sweep.CmSweepAction fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter)
        {
            return (com.filenet.api.sweep.CmSweepAction) Engine.fetch(os, com.filenet.api.sweep.CmSweepAction.class, id);
        }
    }

    public static class CmTask
    {
        public static com.filenet.api.core.CmTask createInstance(com.filenet.api.core.ObjectStore os, String className)
        {
            return (com.filenet.api.core.CmTask) Engine.create(os, com.filenet.api.core.CmTask.class, className, null);
        }

        public static com.filenet.api.core.CmTask fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter)
        {
            return (com.filenet.api.core.CmTask) Engine.fetch(os, com.filenet.api.core.CmTask.class, id);
        }

        public static com.filenet.api.core.CmTask getInstance(com.filenet.api.core.ObjectStore os, String className, Id id)
        {
            return (com.filenet.api.core.CmTask) Engine.get(os, com.filenet.api.core.CmTask.class, className, id);
        }
    }

    public static class CmTaskRelationship
    {
        public static com.filenet.api.core.CmTaskRelationship createInstance(com.filenet.api.core.ObjectStore os, String className)
        {
            return (com.filenet.api.core.CmTaskRelationship) Engine.create(os, com.filenet.api.core.CmTaskRelationship.class, className, null);
        }
    }

    public static class Connection
    {
        public static com.filenet.api.core.Connection getConnection(String uri)
        {
            return new ConnectionImpl(uri);
        }
    }

    public static class ContentElement
    {
        public static ContentElementList createList()
        {
            return list();
        }
    }

    public static class ContentTransfer
    {
        public static com.filenet.api.core.ContentTransfer createInstance()
        {
            return (com.filenet.api.core.ContentTransfer) Engine.create(null, com.filenet.api.core.ContentTransfer.class, null, null);
        }
    }

    public static class CustomEvent
    {
        public static com.filenet.api.events.CustomEvent createInstance(com.filenet.api.core.ObjectStore os, String className)
        {
            return (com.filenet.api.events.CustomEvent) Engine.create(os, com.filenet.api.events.CustomEvent.class, className, null);
        }
    }

    public static class CustomObject
    {
        public static com.filenet.api.core.CustomObject createInstance(com.filenet.api.core.ObjectStore os, String className)
        {
            return (com.filenet.api.core.CustomObject) Engine.create(os, com.filenet.api.core.CustomObject.class, className, null);
        }

        public static com.filenet.api.core.CustomObject fetchInstance(com.filenet.api.core.ObjectStore os, String pathOrId, PropertyFilter filter)
        {
            return (com.filenet.api.core.CustomObject) Engine.fetch(os, com.filenet.api.core.CustomObject.class, pathOrId);
        }

        public static com.filenet.api.core.CustomObject fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter)
        {
            return (com.filenet.api.core.CustomObject) Engine.fetch(os, com.filenet.api.core.CustomObject.class, id);
        }
    }

    public static class DateTimeList
    {
        public static com.filenet.api.collection.DateTimeList createList()
        {
            return list();
        }
    }

    public static class Document
    {
        public static com.filenet.api.core.Document createInstance(com.filenet.api.core.ObjectStore os, String className)
        {
            return (com.filenet.api.core.Document) Engine.create(os, com.filenet.api.core.Document.class, className, null);
        }

        public static com.filenet.api.core.Document fetchInstance(com.filenet.api.core.ObjectStore os, String pathOrId, PropertyFilter filter)
        {
            return (com.filenet.api.core.Document) Engine.fetch(os, com.filenet.api.core.Document.class, pathOrId);
        }

        public static com.filenet.api.core.Document fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter)
        {
            return (com.filenet.api.core.Document) Engine.fetch(os, com.filenet.api.core.Document.class, id);
        }
    }

    public static class DocumentClassDefinition
    {
        public static com.filenet.api.admin.DocumentClassDefinition fetchInstance(com.filenet.api.core.ObjectStore os, String nameOrId, PropertyFilter filter)
        {
            return (com.filenet.api.admin.DocumentClassDefinition) Engine.fetch(os, com.filenet.api.admin.ClassDefinition.class, nameOrId);
        }
    }

    public static class Domain
    {
        public static com.filenet.api.core.Domain fetchInstance(com.filenet.api.core.Connection connection, String name, PropertyFilter filter)
        {
            return getInstance(connection, name);
        }

        public static com.filenet.api.core.Domain getInstance(com.filenet.api.core.Connection connection, String name)
        {
            // Both the connection and the name are ignored: every call gives a handle on the one
            // in-memory domain, while the real API looks the domain up by name through the
            // connection.
            return (com.filenet.api.core.Domain) Engine.proxy(Engine.domain());
        }
    }

    public static class EntireNetwork
    {
        public static com.filenet.api.core.EntireNetwork fetchInstance(com.filenet.api.core.Connection connection, PropertyFilter filter)
        {
            // The connection is ignored in this stub, and every call gives the one in-memory
            // network.
            return (com.filenet.api.core.EntireNetwork) Engine.proxy(Engine.network());
        }
    }

    public static class EventAction
    {
        public static com.filenet.api.events.EventAction createInstance(com.filenet.api.core.ObjectStore os, String className)
        {
            return (com.filenet.api.events.EventAction) Engine.create(os, com.filenet.api.events.EventAction.class, className, null);
        }
    }

    public static class EventClassDefinition
    {
        public static com.filenet.api.admin.EventClassDefinition fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter)
        {
            return (com.filenet.api.admin.EventClassDefinition) Engine.fetch(os, com.filenet.api.admin.ClassDefinition.class, id);
        }

        public static com.filenet.api.admin.EventClassDefinition getInstance(com.filenet.api.core.ObjectStore os, Id id)
        {
            return (com.filenet.api.admin.EventClassDefinition) Engine.get(os, com.filenet.api.admin.ClassDefinition.class, null, id);
        }
    }

    public static class Float64List
    {
        public static com.filenet.api.collection.Float64List createList()
        {
            return list();
        }
    }

    public static class Folder
    {
        public static com.filenet.api.core.Folder createInstance(com.filenet.api.core.ObjectStore os, String className)
        {
            return (com.filenet.api.core.Folder) Engine.create(os, com.filenet.api.core.Folder.class, className, null);
        }

        public static com.filenet.api.core.Folder fetchInstance(com.filenet.api.core.ObjectStore os, String pathOrId, PropertyFilter filter)
        {
            return (com.filenet.api.core.Folder) Engine.fetch(os, com.filenet.api.core.Folder.class, pathOrId);
        }

        public static com.filenet.api.core.Folder fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter)
        {
            return (com.filenet.api.core.Folder) Engine.fetch(os, com.filenet.api.core.Folder.class, id);
        }

        public static com.filenet.api.core.Folder getInstance(com.filenet.api.core.ObjectStore os, String className, String pathOrId)
        {
            return (com.filenet.api.core.Folder) Engine.get(os, com.filenet.api.core.Folder.class, className, pathOrId);
        }

        public static com.filenet.api.core.Folder getInstance(com.filenet.api.core.ObjectStore os, String className, Id id)
        {
            return (com.filenet.api.core.Folder) Engine.get(os, com.filenet.api.core.Folder.class, className, id);
        }
    }

    public static class Group
    {
        public static com.filenet.api.security.Group fetchInstance(com.filenet.api.core.Connection connection, String name, PropertyFilter filter)
        {
            return (com.filenet.api.security.Group) Engine.proxy(Directory.principal(true, name));
        }
    }

    public static class IdList
    {
        public static com.filenet.api.collection.IdList createList()
        {
            return list();
        }
    }

    public static class InstanceSubscription
    {
        public static com.filenet.api.events.InstanceSubscription createInstance(com.filenet.api.core.ObjectStore os, String className)
        {
            return (com.filenet.api.events.InstanceSubscription) Engine.create(os, com.filenet.api.events.InstanceSubscription.class, className, null);
        }
    }

    public static class Integer32List
    {
        public static com.filenet.api.collection.Integer32List createList()
        {
            return list();
        }
    }

    public static class IsolatedRegion
    {
        public static com.filenet.api.admin.IsolatedRegion createInstance(com.filenet.api.core.Domain domain, Id id)
        {
            return (com.filenet.api.admin.IsolatedRegion) Engine.create(domain, com.filenet.api.admin.IsolatedRegion.class, null, id);
        }
    }

    public static class Link
    {
        public static com.filenet.api.core.Link createInstance(com.filenet.api.core.ObjectStore os, String className)
        {
            return (com.filenet.api.core.Link) Engine.create(os, com.filenet.api.core.Link.class, className, null);
        }

        public static com.filenet.api.core.Link fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter)
        {
            return (com.filenet.api.core.Link) Engine.fetch(os, com.filenet.api.core.Link.class, id);
        }

        public static com.filenet.api.core.Link getInstance(com.filenet.api.core.ObjectStore os, String className, Id id)
        {
            return (com.filenet.api.core.Link) Engine.get(os, com.filenet.api.core.Link.class, className, id);
        }
    }

    public static class LocalizedString
    {
        public static com.filenet.api.admin.LocalizedString createInstance()
        {
            return (com.filenet.api.admin.LocalizedString) Engine.create(null, com.filenet.api.admin.LocalizedString.class, null, null);
        }

        public static LocalizedStringList createList()
        {
            return list();
        }
    }

    public static class MetadataCache
    {
        /**
         * Nothing is cached in this stub: each lookup goes straight to the engine, unlike the real
         * default cache, which keeps the class descriptions it has fetched.
         */
        private static final com.filenet.api.meta.MetadataCache DEFAULT = new com.filenet.api.meta.MetadataCache()
        {
            public com.filenet.api.meta.ClassDescription getClassDescription(InstantiatingScope scope, String className)
            {
                return Engine.description(scope, className);
            }

            public Boolean describedIsOfClass(com.filenet.api.meta.ClassDescription classDescription, String className)
            {
                return classDescription.describedIsOfClass(className);
            }
        };

        public static com.filenet.api.meta.MetadataCache getDefaultInstance()
        {
            return DEFAULT;
        }
    }

    public static class ObjectStore
    {
        /** A new object store whose administrators have full control and whose users may read it. */
        public static com.filenet.api.core.ObjectStore createInstance(com.filenet.api.core.Domain domain, String[] administrators, String[] users)
        {
            com.filenet.api.core.ObjectStore os = (com.filenet.api.core.ObjectStore) Engine.create(domain, com.filenet.api.core.ObjectStore.class, null, null);
            AccessPermissionList permissions = AccessPermission.createList();
            for (String[] grantees : new String[][] { administrators, users })
            {
                for (String grantee : grantees)
                {
                    com.filenet.api.security.AccessPermission permission = AccessPermission.createInstance();
                    permission.set_GranteeName(grantee);
                    permission.set_AccessType(com.filenet.api.constants.AccessType.ALLOW);
                    permission.set_AccessMask(grantees == administrators ? Integer.MAX_VALUE : com.filenet.api.constants.AccessRight.READ.getValue());
                    permissions.add(permission);
                }
            }
            os.getProperties().putValue("Permissions", permissions);
            return os;
        }

        public static com.filenet.api.core.ObjectStore fetchInstance(com.filenet.api.core.Domain domain, String nameOrId, PropertyFilter filter)
        {
            // The domain argument is ignored in this stub.
            return (com.filenet.api.core.ObjectStore) Engine.proxy(Engine.objectStore(nameOrId));
        }

        /** Fetchless: an unknown store is not found at the first use of the handle. */
        public static com.filenet.api.core.ObjectStore getInstance(com.filenet.api.core.Domain domain, String nameOrId)
        {
            // The domain argument is ignored here; the handle is always scoped to the engine's own
            // domain.
            return (com.filenet.api.core.ObjectStore) Engine.get(Engine.proxy(Engine.domain()), com.filenet.api.core.ObjectStore.class, null, nameOrId);
        }
    }

    public static class PEConnectionPoint
    {
        public static com.filenet.api.admin.PEConnectionPoint createInstance(com.filenet.api.core.Domain domain, Id id)
        {
            return (com.filenet.api.admin.PEConnectionPoint) Engine.create(domain, com.filenet.api.admin.PEConnectionPoint.class, null, id);
        }
    }

    public static class PageIterator
    {
        public static com.filenet.api.collection.PageIterator resumeInstance(com.filenet.api.core.Connection connection, byte[] checkpoint)
        {
            // The connection is ignored in this stub, and the iterator is rebuilt from the
            // checkpoint bytes alone.
            return PageIteratorImpl.resume(checkpoint);
        }
    }

    public static class PropertyTemplate
    {
        public static com.filenet.api.admin.PropertyTemplate fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter)
        {
            return (com.filenet.api.admin.PropertyTemplate) Engine.fetch(os, com.filenet.api.admin.PropertyTemplate.class, id);
        }
    }

    public static class PropertyTemplateBoolean
    {
        public static com.filenet.api.admin.PropertyTemplateBoolean createInstance(com.filenet.api.core.ObjectStore os)
        {
            return createInstance(os, null);
        }

        public static com.filenet.api.admin.PropertyTemplateBoolean createInstance(com.filenet.api.core.ObjectStore os, Id id)
        {
            return (com.filenet.api.admin.PropertyTemplateBoolean) Engine.create(os, com.filenet.api.admin.PropertyTemplateBoolean.class, null, id);
        }
    }

    public static class PropertyTemplateDateTime
    {
        public static com.filenet.api.admin.PropertyTemplateDateTime createInstance(com.filenet.api.core.ObjectStore os)
        {
            return createInstance(os, null);
        }

        public static com.filenet.api.admin.PropertyTemplateDateTime createInstance(com.filenet.api.core.ObjectStore os, Id id)
        {
            return (com.filenet.api.admin.PropertyTemplateDateTime) Engine.create(os, com.filenet.api.admin.PropertyTemplateDateTime.class, null, id);
        }
    }

    public static class PropertyTemplateFloat64
    {
        public static com.filenet.api.admin.PropertyTemplateFloat64 createInstance(com.filenet.api.core.ObjectStore os)
        {
            return createInstance(os, null);
        }

        public static com.filenet.api.admin.PropertyTemplateFloat64 createInstance(com.filenet.api.core.ObjectStore os, Id id)
        {
            return (com.filenet.api.admin.PropertyTemplateFloat64) Engine.create(os, com.filenet.api.admin.PropertyTemplateFloat64.class, null, id);
        }
    }

    public static class PropertyTemplateId
    {
        public static com.filenet.api.admin.PropertyTemplateId createInstance(com.filenet.api.core.ObjectStore os)
        {
            return createInstance(os, null);
        }

        public static com.filenet.api.admin.PropertyTemplateId createInstance(com.filenet.api.core.ObjectStore os, Id id)
        {
            return (com.filenet.api.admin.PropertyTemplateId) Engine.create(os, com.filenet.api.admin.PropertyTemplateId.class, null, id);
        }
    }

    public static class PropertyTemplateInteger32
    {
        public static com.filenet.api.admin.PropertyTemplateInteger32 createInstance(com.filenet.api.core.ObjectStore os)
        {
            return createInstance(os, null);
        }

        public static com.filenet.api.admin.PropertyTemplateInteger32 createInstance(com.filenet.api.core.ObjectStore os, Id id)
        {
            return (com.filenet.api.admin.PropertyTemplateInteger32) Engine.create(os, com.filenet.api.admin.PropertyTemplateInteger32.class, null, id);
        }
    }

    public static class PropertyTemplateObject
    {
        public static com.filenet.api.admin.PropertyTemplateObject createInstance(com.filenet.api.core.ObjectStore os)
        {
            return createInstance(os, null);
        }

        public static com.filenet.api.admin.PropertyTemplateObject createInstance(com.filenet.api.core.ObjectStore os, Id id)
        {
            return (com.filenet.api.admin.PropertyTemplateObject) Engine.create(os, com.filenet.api.admin.PropertyTemplateObject.class, null, id);
        }
    }

    public static class PropertyTemplateString
    {
        public static com.filenet.api.admin.PropertyTemplateString createInstance(com.filenet.api.core.ObjectStore os)
        {
            return createInstance(os, null);
        }

        public static com.filenet.api.admin.PropertyTemplateString createInstance(com.filenet.api.core.ObjectStore os, Id id)
        {
            return (com.filenet.api.admin.PropertyTemplateString) Engine.create(os, com.filenet.api.admin.PropertyTemplateString.class, null, id);
        }

        public static com.filenet.api.admin.PropertyTemplateString getInstance(com.filenet.api.core.ObjectStore os, Id id)
        {
            return (com.filenet.api.admin.PropertyTemplateString) Engine.get(os, com.filenet.api.admin.PropertyTemplateString.class, null, id);
        }
    }

    public static class Realm
    {
        public static com.filenet.api.security.Realm fetchInstance(com.filenet.api.core.Connection connection, String name, PropertyFilter filter)
        {
            // The connection and the realm name are ignored: every call gives the one in-memory
            // realm, whereas the real API fetches the realm that is named.
            return (com.filenet.api.security.Realm) Engine.proxy(Directory.realm());
        }
    }

    public static class SecurityPrincipal
    {
        public static com.filenet.api.security.SecurityPrincipal fetchInstance(com.filenet.api.core.Connection connection, String name, PropertyFilter filter)
        {
            return (com.filenet.api.security.SecurityPrincipal) Engine.proxy(Directory.principal(!Directory.isUser(name), name));
        }
    }

    public static class Site
    {
        /** A site that the domain's administration sets up. */
        public static com.filenet.api.admin.Site createInstance(com.filenet.api.core.Domain domain)
        {
            return (com.filenet.api.admin.Site) Engine.create(domain, com.filenet.api.admin.Site.class, null, null);
        }

        public static com.filenet.api.admin.Site fetchInstance(com.filenet.api.core.Domain domain, Id id, PropertyFilter filter)
        {
            return (com.filenet.api.admin.Site) Engine.fetch(domain, com.filenet.api.admin.Site.class, id);
        }
    }

    public static class StringList
    {
        public static com.filenet.api.collection.StringList createList()
        {
            return list();
        }
    }

    public static class SubscribableClassDefinition
    {
        public static com.filenet.api.admin.SubscribableClassDefinition fetchInstance(com.filenet.api.core.ObjectStore os, String nameOrId, PropertyFilter filter)
        {
            return (com.filenet.api.admin.SubscribableClassDefinition) Engine.fetch(os, com.filenet.api.admin.ClassDefinition.class, nameOrId);
        }
    }

    public static class SubscribedEvent
    {
        public static com.filenet.api.events.SubscribedEvent createInstance()
        {
            return (com.filenet.api.events.SubscribedEvent) Engine.create(null, com.filenet.api.events.SubscribedEvent.class, null, null);
        }

        public static SubscribedEventList createList()
        {
            return list();
        }
    }

    public static class User
    {
        public static com.filenet.api.security.User fetchCurrent(com.filenet.api.core.Connection connection, PropertyFilter filter)
        {
            // The connection is ignored; the current user's name comes from the engine rather than
            // from the credentials the connection was opened with, as in the real API.
            return getInstance(connection, Engine.currentUser());
        }

        public static com.filenet.api.security.User fetchInstance(com.filenet.api.core.Connection connection, String name, PropertyFilter filter)
        {
            return getInstance(connection, name);
        }

        public static com.filenet.api.security.User getInstance(com.filenet.api.core.Connection connection, String name)
        {
            com.filenet.apiimpl.core.Record user = Directory.principal(false, name);
            // An unknown name gives null in this stub, for getInstance as well as fetchInstance
            // and fetchCurrent. The real getInstance returns a reference without any lookup, and
            // the real fetch methods throw instead.
            return user == null ? null : (com.filenet.api.security.User) Engine.proxy(user);
        }
    }

    public static class VersionSeries
    {
        public static com.filenet.api.core.VersionSeries fetchInstance(com.filenet.api.core.ObjectStore os, Id id, PropertyFilter filter)
        {
            return (com.filenet.api.core.VersionSeries) Engine.fetch(os, com.filenet.api.core.VersionSeries.class, id);
        }
    }
}
