/*
 * Memoizes read-only case type info views in a two-level map: first by object store id, then by
 * case class id. Each entry also stores the id of the info object it came from. A lookup whose
 * requested info id matches the stored one returns the cached view without a fetch. A missing or
 * different id triggers a fetch through DeployedCaseTypeInfo and overwrites the entry. Task type
 * lookups are handed to DeployedTaskTypeInfoCache.
 */
package com.ibm.casemgmt.intgimpl.targetos;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.callcache.TargetObjectStoreCallCache;

import java.util.HashMap;
import java.util.Map;

/** Caches deployed case type info per object store and case class. 
 * 
 */
public class DeployedTypeInfoCache {
	
	/**
	 * The class-wide lock guards the plain HashMaps. It is held during the fetch, so every
	 * concurrent case type lookup, even for another store, waits while a fetch is in progress.
	 */
	public static synchronized DeployedCaseTypeInfo.Unmodifiable getDeployedCaseTypeInfo(
			ObjectStoreReference targetOs, 
			Id caseClassId, 
			Id deployedCaseTypeInfoId)
	{
		Id objectStoreId;
		if (Id.isId(targetOs.getObjectStoreIdentity())) // More efficient. 
			objectStoreId = new Id(targetOs.getObjectStoreIdentity());
		else
		{
			// When the identity is not an id string, the store id is taken from the per-store call
			// cache.
			TargetObjectStoreCallCache callCache = TargetObjectStoreCallCache.getInstance(targetOs);
			objectStoreId = callCache.getId();
		}
		
		Map<Id, CaseTypeInfoCacheEntry> objectStoreMap = caseTypeCache.get(objectStoreId);
		if (objectStoreMap == null)
		{
			objectStoreMap = new HashMap<Id, CaseTypeInfoCacheEntry>();
			caseTypeCache.put(objectStoreId, objectStoreMap);
		}
		
		CaseTypeInfoCacheEntry cacheEntry = objectStoreMap.get(caseClassId);
		DeployedCaseTypeInfo.Unmodifiable caseTypeInfo;
		// An entry whose info id differs from the requested one counts as a miss and is replaced;
		// this code never removes entries.
		if (cacheEntry != null && cacheEntry.caseTypeInfoInstanceId.equals(deployedCaseTypeInfoId))
			caseTypeInfo = cacheEntry.caseTypeInfo; // Use cached info. 
		else
		{
			DeployedCaseTypeInfo fetchedCaseTypeInfo = 
					DeployedCaseTypeInfo.fetchInstance(targetOs, deployedCaseTypeInfoId);
			
        	// Build a cache entry. 
        	cacheEntry = new CaseTypeInfoCacheEntry();
        	cacheEntry.caseTypeInfo = fetchedCaseTypeInfo.getUnmodifiable();
        	cacheEntry.caseTypeInfoInstanceId = deployedCaseTypeInfoId;
        	
        	// Add to the cache. 
        	objectStoreMap.put(caseClassId, cacheEntry);
        	
			// This is the same object that was just cached, because getUnmodifiable returns one
			// view per instance.
			caseTypeInfo = fetchedCaseTypeInfo.getUnmodifiable();
		}
		
		return caseTypeInfo;
	}

	/**
	 * Takes no lock of its own, unlike the case type lookup.
	 */
	public static DeployedTaskTypeInfo.Unmodifiable getDeployedTaskTypeInfo(
			ObjectStoreReference targetOs, 
			Id taskClassId, 
			Id deployedTaskTypeInfoId)
	{
		return DeployedTaskTypeInfoCache.getDeployedTaskTypeInfo(targetOs, taskClassId, deployedTaskTypeInfoId);
	}

	/**
	 * Accessed only inside the synchronized getDeployedCaseTypeInfo; inner maps are created on the
	 * first lookup for a store.
	 */
	private static final Map<Id, Map<Id, CaseTypeInfoCacheEntry>> caseTypeCache = new HashMap<Id, Map<Id, CaseTypeInfoCacheEntry>>();

	/**
	 * Pairs the cached view with the info id it was fetched by, so a new info id for the same case
	 * class is detected.
	 */
	private static class CaseTypeInfoCacheEntry
	{
		Id caseTypeInfoInstanceId;
		DeployedCaseTypeInfo.Unmodifiable caseTypeInfo;
	}
	
}
