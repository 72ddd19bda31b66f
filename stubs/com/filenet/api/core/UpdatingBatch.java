// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import java.util.ArrayList;
import java.util.List;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.property.PropertyFilter;

/**
 * Saves the objects added to it, in order, when updateBatch is called.
 */
public class UpdatingBatch
{
    private final List<BatchItemHandle> items = new ArrayList<BatchItemHandle>();
    private final RefreshMode refreshMode;

    private UpdatingBatch(RefreshMode refreshMode)
    {
        this.refreshMode = refreshMode;
    }

    public static UpdatingBatch createUpdatingBatchInstance(Domain domain, RefreshMode refreshMode)
    {
        return new UpdatingBatch(refreshMode);
    }

    public BatchItemHandle add(IndependentlyPersistableObject object, PropertyFilter filter)
    {
        BatchItemHandle handle = new BatchItemHandle(object);
        this.items.add(handle);
        return handle;
    }

    public boolean hasPendingExecute()
    {
        return !this.items.isEmpty();
    }

    /** The handles of the batch, or those of the given object. */
    public List<BatchItemHandle> getBatchItemHandles(IndependentlyPersistableObject object)
    {
        List<BatchItemHandle> handles = new ArrayList<BatchItemHandle>();
        for (BatchItemHandle handle : this.items)
        {
            if (object == null || handle.getObject().equals(object))
            {
                handles.add(handle);
            }
        }
        return handles;
    }

    public void updateBatch()
    {
        if (this.items.isEmpty())
        {
            throw new EngineRuntimeException(ExceptionCode.API_EMPTY_BATCH);
        }
        List<BatchItemHandle> batch = new ArrayList<BatchItemHandle>(this.items);
        this.items.clear();
        // Each item is saved on its own here, so a failure partway leaves the earlier saves in
        // place and the later items unsaved, unlike the library, which runs the whole batch in one
        // transaction.
        for (BatchItemHandle handle : batch)
        {
            ((IndependentlyPersistableObject) handle.getObject()).save(this.refreshMode);
        }
    }
}
