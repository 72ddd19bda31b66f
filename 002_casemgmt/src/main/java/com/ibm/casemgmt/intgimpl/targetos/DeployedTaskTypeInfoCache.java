/*
 * Returns a deployed task type info from a static map keyed first by object store id and then by
 * task class id. The object store is asked only on a miss, or when the cached info id differs from
 * the one given. The synchronized static method is the sole reader and writer of that map.
 */
package com.ibm.casemgmt.intgimpl.targetos;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches deployed task type info per object store and task class. An entry is fetched again when
 * the task class names another info object, as it does after a redeployment.
 */
public final class DeployedTaskTypeInfoCache {

    private static final Map<Id, Map<Id, Entry>> cache = new HashMap<Id, Map<Id, Entry>>();

    private static class Entry
    {
        Id infoId;
        DeployedTaskTypeInfo.Unmodifiable info;
    }

    private DeployedTaskTypeInfoCache()
    {
    }

    public static synchronized DeployedTaskTypeInfo.Unmodifiable getDeployedTaskTypeInfo(ObjectStoreReference targetOs, Id taskClassId,
            Id deployedTaskTypeInfoId)
    {
        // An identity that parses as an Id is used directly; any other form is resolved through
        // the call cache, so both forms of naming a store key one entry.
        Id objectStoreId = Id.isId(targetOs.getObjectStoreIdentity()) ? new Id(targetOs.getObjectStoreIdentity())
                : TargetObjectStoreCallCache.getInstance(targetOs).getId();
        Map<Id, Entry> byClass = cache.get(objectStoreId);
        if (byClass == null)
        {
            byClass = new HashMap<Id, Entry>();
            cache.put(objectStoreId, byClass);
        }
        Entry entry = byClass.get(taskClassId);
        if (entry == null || !entry.infoId.equals(deployedTaskTypeInfoId))
        {
            entry = new Entry();
            entry.infoId = deployedTaskTypeInfoId;
            entry.info = DeployedTaskTypeInfo.fetchInstance(targetOs, deployedTaskTypeInfoId).getUnmodifiable();
            byClass.put(taskClassId, entry);
        }
        return entry.info;
    }
}
