// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.filenet.api.collection.EngineCollection;
import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.constants.AuditLevel;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.TaskState;
import com.filenet.api.core.DependentObject;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectReference;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.property.PropertiesImpl;

/**
 * Shows a record through an API interface: get_X and set_X read and write property X, and the
 * common calls (save, delete, refresh, getProperties, ...) and the operations of folders, documents,
 * classes and principals are carried out on the in-memory repository.
 */
final class ObjectImpl implements InvocationHandler
{
    private static final Set<String> TRUE_BY_DEFAULT = new HashSet<String>(Arrays.asList(
            "AllowsInstances", "IsPersistent", "IsSearchable", "IsSelectable", "IsOrderable"));

    private final Class<?> view;
    private Record record;
    private final Store lazyScope;
    private final String lazyClass;
    private final Object lazyKey;
    /** For an object that a query returned: the values read at query time, kept until it is changed, saved or refreshed through itself. */
    private Map<String, Object> queried;

    ObjectImpl(Record record, Class<?> view)
    {
        this.record = record;
        this.view = view;
        this.lazyScope = null;
        this.lazyClass = null;
        this.lazyKey = null;
    }

    ObjectImpl(Store scope, Class<?> view, String className, Object key)
    {
        this.view = view;
        this.lazyScope = scope;
        this.lazyClass = className;
        this.lazyKey = key;
    }

    static Object queried(Record record)
    {
        Object proxy = Engine.proxy(record);
        ObjectImpl handler = (ObjectImpl) Proxy.getInvocationHandler(proxy);
        handler.queried = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
        synchronized (record.props)
        {
            handler.queried.putAll(record.props);
        }
        return proxy;
    }

    static boolean isDependent(Class<?> kind)
    {
        return DependentObject.class.isAssignableFrom(kind) || PropertyDescription.class.isAssignableFrom(kind);
    }

    /** The record, looked up on first use for a handle made by getInstance. */
    Record record()
    {
        if (this.record == null)
        {
            Record found = Engine.find(this.lazyScope, this.view, this.lazyKey);
            if (found == null)
            {
                throw Engine.error(ExceptionCode.E_OBJECT_NOT_FOUND, this.lazyClass + " " + this.lazyKey);
            }
            this.record = found;
        }
        return this.record;
    }

    /** A getInstance handle whose object is not found yet. */
    private static boolean isUnsavedHandle(Object value)
    {
        if (value == null || !Proxy.isProxyClass(value.getClass()) || !(Proxy.getInvocationHandler(value) instanceof ObjectImpl))
        {
            return false;
        }
        ObjectImpl handle = (ObjectImpl) Proxy.getInvocationHandler(value);
        return handle.record == null && Engine.find(handle.lazyScope, handle.view, handle.lazyKey) == null;
    }

    private Object identity()
    {
        if (this.record == null && this.lazyKey instanceof Id)
        {
            return this.lazyKey;
        }
        Record target = record();
        return target.id() == null ? target : target.id();
    }

    private String className()
    {
        return this.record == null ? this.lazyClass : this.record.className;
    }

    public Object invoke(Object proxy, Method method, Object[] arguments) throws Throwable
    {
        String name = method.getName();
        Object[] args = arguments == null ? new Object[0] : arguments;
        switch (name)
        {
            case "equals":
                return args[0] != null && Proxy.isProxyClass(args[0].getClass())
                        && Proxy.getInvocationHandler(args[0]) instanceof ObjectImpl
                        && ((ObjectImpl) Proxy.getInvocationHandler(args[0])).identity().equals(identity());
            case "hashCode":
                return identity().hashCode();
            case "toString":
                return className() + " " + identity();
            case "getProperties":
                return new PropertiesImpl(record())
                {
                    public void putObjectValue(String propertyName, Object value)
                    {
                        ObjectImpl.this.queried = null;
                        super.putObjectValue(propertyName, value);
                    }
                };
            case "getClassName":
                return className();
            case "getObjectReference":
                return reference();
            case "getObjectStore":
            case "getScope":
                return record().scope == null ? null : Engine.proxy(record().scope.self);
            // This stub always gives the one default connection, whatever connection the object
            // was reached through. The real API gives the connection the object was fetched with.
            case "getConnection":
                return ConnectionImpl.DEFAULT;
            case "save":
                this.queried = null;
                Lifecycle.save(record());
                return null;
            case "delete":
                record().deleting = true;
                return null;
            case "refresh":
            case "fetchProperties":
                this.queried = null;
                Lifecycle.check(record());
                return null;
            case "fetchProperty":
                this.queried = null;
                Lifecycle.check(record());
                return new PropertiesImpl(record()).get((String) args[0]);
            case "getAccessAllowed":
                return Directory.accessAllowed(record());
            case "getUpdateSequenceNumber":
                return record().get("UpdateSequenceNumber");
            // This stub ignores the number passed in, so a save never checks it. In the real API,
            // a number set here is compared on save to detect a change made meanwhile by someone
            // else, and setting null turns that check off.
            case "setUpdateSequenceNumber":
                return null;
            case "fetchObject":
                return fetchObject((String) args[0], args[1]);
            case "getObject":
                return Engine.get(proxy, Engine.kindOf(record().contents, (String) args[0], IndependentObject.class), (String) args[0], args[1]);
            case "changeState":
                Lifecycle.changeState(record(), args[0]);
                return null;
            default:
                break;
        }
        Object result = Operations.invoke(record(), name, args);
        if (result != Operations.NONE)
        {
            return result;
        }
        if (name.startsWith("get_"))
        {
            return read(name.substring(4), method.getReturnType());
        }
        if (name.startsWith("set_"))
        {
            Record target = record();
            this.queried = null;
            if (isUnsavedHandle(args[0]))
            {
                // A handle to an object that is not saved yet (made in the same batch, say) is looked up when this one is saved.
                target.pending.add(() -> target.put(name.substring(4), Engine.unwrap(args[0])));
                return null;
            }
            target.put(name.substring(4), Engine.unwrap(args[0]));
            return null;
        }
        throw new UnsupportedOperationException(method.toString());
    }

    private Object read(String property, Class<?> type)
    {
        if (property.equals("Id") && this.record == null && this.lazyKey instanceof Id)
        {
            return this.lazyKey;
        }
        Object computed = Computed.get(record(), property);
        Object value = Engine.wrap(computed != Computed.NONE ? computed
                : this.queried != null && this.queried.containsKey(property) ? this.queried.get(property) : record().get(property));
        if (type == TaskState.class && value instanceof Integer)
        {
            return Lifecycle.state((Integer) value);
        }
        if (type == String.class && value != null)
        {
            return value.toString();
        }
        if (value != null)
        {
            return value;
        }
        // In this stub, a Boolean property with no value reads as true for the names in
        // TRUE_BY_DEFAULT and as false for all others. The real API gives null for a property
        // whose value is null.
        if (type == Boolean.class)
        {
            return TRUE_BY_DEFAULT.contains(property);
        }
        if (type == Cardinality.class)
        {
            return Cardinality.SINGLE;
        }
        if (type == PropertySettability.class)
        {
            return PropertySettability.READ_WRITE;
        }
        if (type == AuditLevel.class)
        {
            return AuditLevel.NONE;
        }
        if (List.class.isAssignableFrom(type) && EngineCollection.class.isAssignableFrom(type))
        {
            ListImpl list = new ListImpl();
            record().put(property, list);
            return list;
        }
        if (IndependentObjectSet.class.isAssignableFrom(type))
        {
            return new SubSetImpl(java.util.Collections.emptyList());
        }
        return null;
    }

    private Object fetchObject(String className, Object key)
    {
        Store store = record().contents;
        if (store == Engine.domain().contents && "ObjectStore".equalsIgnoreCase(className))
        {
            return Engine.proxy(Engine.objectStore(String.valueOf(key)));
        }
        Class<?> kind = Engine.kindOf(store, className, IndependentObject.class);
        Record found = Engine.find(store, kind, key);
        if (found == null)
        {
            throw Engine.error(ExceptionCode.E_OBJECT_NOT_FOUND, className + " " + key);
        }
        return Engine.proxy(found);
    }

    private ObjectReference reference()
    {
        final String identity = this.record == null && !(this.lazyKey instanceof Id) ? String.valueOf(this.lazyKey) : identity().toString();
        final Store scope = this.record == null ? this.lazyScope : this.record.scope;
        // the class by its id where the object store defines it
        Record classDef = scope == null || className() == null ? null : scope.classDef(className());
        final String className = classDef == null ? className() : classDef.id().toString();
        return new ObjectReference()
        {
            public String getObjectIdentity()
            {
                return identity;
            }

            public String getClassIdentity()
            {
                return className;
            }

            public String getObjectStoreIdentity()
            {
                return scope == null ? null : String.valueOf(scope.self.id());
            }
        };
    }
}
