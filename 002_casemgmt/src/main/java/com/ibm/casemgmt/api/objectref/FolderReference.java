package com.ibm.casemgmt.api.objectref;

import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;

/**
 * Names a folder of an object store by its path or its Id.
 */
public final class FolderReference
{
    private final ObjectStoreReference objectStoreRef;
    // Exactly one of these names the folder.
    private final Id folderId;
    private final String folderPath;

    /**
     * @param objectStoreRef the object store of the folder
     * @param folderPath the path of the folder
     */
    public FolderReference(ObjectStoreReference objectStoreRef, String folderPath)
    {
        this.objectStoreRef = objectStoreRef;
        this.folderPath = folderPath;
        this.folderId = null;
    }

    /**
     * @param objectStoreRef the object store of the folder
     * @param folderId the Id of the folder
     */
    public FolderReference(ObjectStoreReference objectStoreRef, Id folderId)
    {
        this.objectStoreRef = objectStoreRef;
        this.folderId = folderId;
        this.folderPath = null;
    }

    /**
     * @param folder the folder to name; its Id names it from then on
     */
    public FolderReference(Folder folder)
    {
        this(new ObjectStoreReference(folder.getObjectStore()), folder.get_Id());
    }

    /**
     * @return the reference of the object store the folder belongs to
     */
    public ObjectStoreReference getParentObjectReference()
    {
        return objectStoreRef;
    }

    /**
     * @return a new folder object, not fetched
     */
    public Folder getFetchlessCEObject()
    {
        if (folderId != null)
        {
            return Factory.Folder.getInstance(objectStoreRef.getFetchlessCEObject(), null, folderId);
        }
        return Factory.Folder.getInstance(objectStoreRef.getFetchlessCEObject(), null, folderPath);
    }

    /**
     * @return the folder, fetched with all its properties
     */
    public Folder fetchCEObject()
    {
        return fetchCEObject(null);
    }

    /**
     * @param propertyFilter the properties to fetch, or null for all
     * @return the folder, fetched from the server
     */
    public Folder fetchCEObject(PropertyFilter propertyFilter)
    {
        if (folderId != null)
        {
            return Factory.Folder.fetchInstance(objectStoreRef.getFetchlessCEObject(), folderId, propertyFilter);
        }
        return Factory.Folder.fetchInstance(objectStoreRef.getFetchlessCEObject(), folderPath, propertyFilter);
    }

    /**
     * Fetches the folder, or returns null when the object store has no such folder. A missing object
     * store is not hidden: its E_OBJECT_NOT_FOUND is thrown.
     */
    public Folder fetchOptionalCEObject()
    {
        try
        {
            return fetchCEObject();
        }
        catch (EngineRuntimeException e)
        {
            if (e.getExceptionCode() != ExceptionCode.E_OBJECT_NOT_FOUND)
            {
                throw e;
            }
        }
        // Fetching the object store throws if it is the store that is missing.
        objectStoreRef.fetchCEObject();
        return null;
    }
}
