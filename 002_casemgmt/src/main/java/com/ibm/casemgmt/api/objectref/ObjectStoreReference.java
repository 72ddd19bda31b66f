package com.ibm.casemgmt.api.objectref;

import com.filenet.api.core.Domain;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;

/**
 * Names an object store of a domain by its symbolic name or its Id. A reference made from an object
 * store object names that store, and resolves through that object's own connection.
 */
public final class ObjectStoreReference
{
    private final DomainReference domainRef;
    private final String identity;
    // The object store this reference was made from, or null.
    private final ObjectStore objectStore;

    /**
     * @param domainRef the domain of the object store
     * @param identity the symbolic name or Id of the object store
     */
    public ObjectStoreReference(DomainReference domainRef, String identity)
    {
        this.domainRef = domainRef;
        this.identity = identity;
        this.objectStore = null;
    }

    /**
     * @param domainRef the domain of the object store
     * @param objectStoreId the Id of the object store
     */
    public ObjectStoreReference(DomainReference domainRef, Id objectStoreId)
    {
        this(domainRef, objectStoreId.toString());
    }

    /**
     * @param objectStore the object store to name, fetched or not
     */
    public ObjectStoreReference(ObjectStore objectStore)
    {
        this.objectStore = objectStore;
        this.domainRef = new DomainReference(objectStore.getConnection().getURI());
        if (objectStore.getProperties().isPropertyPresent("SymbolicName"))
        {
            this.identity = objectStore.get_SymbolicName();
        }
        else
        {
            this.identity = objectStore.getObjectReference().getObjectIdentity();
        }
    }

    /**
     * @return the reference of the domain the object store belongs to
     */
    public DomainReference getParentObjectReference()
    {
        return domainRef;
    }

    /**
     * @return the symbolic name or Id string that names the object store
     */
    public String getObjectStoreIdentity()
    {
        return identity;
    }

    /**
     * @return the object store, not fetched
     */
    public ObjectStore getFetchlessCEObject()
    {
        if (objectStore != null)
        {
            return objectStore;
        }
        return Factory.ObjectStore.getInstance(domainRef.getFetchlessCEObject(), identity);
    }

    /**
     * @return the object store, fetched with all its properties
     */
    public ObjectStore fetchCEObject()
    {
        return fetchCEObject(null);
    }

    /**
     * @param propertyFilter the properties to fetch, or null for all
     * @return the object store, fetched from the server
     */
    public ObjectStore fetchCEObject(PropertyFilter propertyFilter)
    {
        Domain domain;
        if (objectStore != null)
        {
            domain = Factory.Domain.getInstance(objectStore.getConnection(), null);
        }
        else
        {
            domain = domainRef.getFetchlessCEObject();
        }
        return Factory.ObjectStore.fetchInstance(domain, identity, propertyFilter);
    }
}
