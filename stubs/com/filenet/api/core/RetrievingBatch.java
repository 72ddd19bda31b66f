// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import java.util.ArrayList;
import java.util.List;

import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.property.PropertyFilter;

/**
 * Fetches the objects added to it when retrieveBatch is called; a failure is kept in the item's handle.
 */
public class RetrievingBatch
{
    private final List<BatchItemHandle> items = new ArrayList<BatchItemHandle>();

    private RetrievingBatch()
    {
    }

    public static RetrievingBatch createRetrievingBatchInstance(Domain domain)
    {
        return new RetrievingBatch();
    }

    public void add(IndependentObject object, PropertyFilter filter)
    {
        this.items.add(new BatchItemHandle(object));
    }

    public void retrieveBatch()
    {
        for (BatchItemHandle handle : this.items)
        {
            try
            {
                handle.getObject().refresh();
            }
            catch (EngineRuntimeException e)
            {
                handle.exception = e;
            }
        }
    }
}
