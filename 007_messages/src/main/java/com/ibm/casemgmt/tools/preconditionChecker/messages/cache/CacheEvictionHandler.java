package com.ibm.casemgmt.tools.preconditionChecker.messages.cache;

/** 
 * The Eviction Handler for "ObjectCache"
 * 
 * This class it called when a new object is put in the cache, and the 
 * oldest overall object is removed from the cache.  The purpose of this
 * object is to provide a callback mechanism that the cache user can 
 * use to clean-up any additional resources they have associated with the
 * object in the cache.
 * 
 */
public interface CacheEvictionHandler <V> {
    
	/** Handler method called when an object is to be removed from the cache.
	 * 
	 * Note:  This is called BEFORE the object is removed from the cache.
	 * 
	 * @param resource  The resource to be evicted.
	 * 
	 */
	void handle(V resource);
    
}
