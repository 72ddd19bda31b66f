package com.ibm.casemgmt.tools.preconditionChecker.messages.cache;

/**
 * The Cache Loader for an "ObjectCache"
 * 
 * This class represents a "cache miss".  The user can implement the load()
 * method to create the cache object that is associated with the key
 */
public interface CacheLoader <K,V> {
    
    /**
     * Method for creating the Object associated with the key
     * 
     * @param key   The key associated with the Object to Cache
     * @return      The created Object to cache
     * @exception CacheException Creating the Object for the Cache
     * 
     */
    V load(K key) throws CacheException;
}
