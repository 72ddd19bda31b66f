// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.query;

import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.collection.RepositoryRowSet;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.property.PropertyFilter;
import com.filenet.apiimpl.core.Engine;
import com.filenet.apiimpl.core.SubSetImpl;

/**
 * Runs queries over what an object store holds.
 */
public class SearchScope
{
    private final ObjectStore objectStore;

    public SearchScope(ObjectStore objectStore)
    {
        this.objectStore = objectStore;
    }

    /**
     * Both fetches ignore filter and continuable, unlike the repository API, which fetches only
     * the properties the filter names.
     */
    public IndependentObjectSet fetchObjects(SearchSQL sql, Integer pageSize, PropertyFilter filter, Boolean continuable)
    {
        return new SubSetImpl(Engine.query(this.objectStore, sql.toString(), false), pageSize == null ? 0 : pageSize);
    }

    public RepositoryRowSet fetchRows(SearchSQL sql, Integer pageSize, PropertyFilter filter, Boolean continuable)
    {
        return new SubSetImpl(Engine.query(this.objectStore, sql.toString(), true), pageSize == null ? 0 : pageSize);
    }
}
