package com.ibm.casemgmt.tools.preconditionChecker.messages.cache;

import com.ibm.casemgmt.tools.preconditionChecker.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

/** An implementation of a LRU based object cache.
 * 
 * This class provides a very simple way to create a cache for arbitrary
 * Objects keyed by a name, it is not intended to be the most efficient and 
 * high performance cache implmentation.  This implementation will remove
 * objects from the cache, based on an implementation of a least 
 * recently used algorithm. 
 *  
 */
public class ObjectCache<K,V> {
    
    // Properties object to configure the cache
    private Properties cacheProps;
    
    /**
     * Used when cache.size is absent or not an integer.
     */
    private static final int defaultCacheSize = 100;
    
    // LinkedList is the least recently used caching mechanism
    private LinkedList<CachedObject<K,V>> cache;
    
    // Hashtable is used as a quick lookup for cached objects
    private Hashtable<K,CachedObject<K,V>> cacheIndex;
    
    // Configuration properties for the cache
    private int cacheSize;
    private String cacheName;
    
    // Object used to load objects not in the cache
    private CacheLoader<K,V> cacheLoader;
    
    // Object used eviction processing
    private CacheEvictionHandler<V> evictionHandler;
    
    /** Instantiate a new ObjectCache object
     * 
     * This constructor is used to create a new cache using the 
     * passed in Properties object.  In general you should use 
     * the default constructor of this class to create your cache but
     * sometimes you may want to have a separate cache with different
     * configuration.  The following properties are used when creating
     * the cache:
     * 
     *  "cache.name" -> name of the cache used in messages
     *  "cache.size" -> maximum number of cached objects
     *  
     * @param props Properties object to pull cache information from 
     */
    public ObjectCache( Properties props )
    {
        cacheProps = props;
        init();
    }
    
    /**
     * Instantiate a new ObjectCache object using  
     * "cache.properties"  as the configuration file
     * 
     * @exception IOException Unable to read the "cache.properties" file
     */
    public ObjectCache() throws IOException
    {
        // Resolved relative to this class's package.
        URL url = ObjectCache.class.getResource("cache.properties");
        cacheProps = new Properties();
        InputStream in = url.openStream();
        try
        {
            cacheProps.load(in);
        }
        finally
        {
            in.close();
        }
        init();
    }
    
    /** Store a new object in the cache.
     * 
     * Put a new object, keyed by the cached object name, into the cache.  If
     * the cache is full, the object chosen for eviction will be fed through
     * the eviction handler (if one is registered) prior to being removed 
     * from the cache.
     *
     * @param name The cache name associated with the object
     * @param obj The object being cached
     * @exception CacheException Error occured while storing the object in the cache
     */
    public synchronized void put( K name, V obj ) throws CacheException
    {
        // Check for pre-existing cached object with the same name
        if( cacheIndex.containsKey( name ))
        {
            // An existing name is rejected, not overwritten; use replace to change an entry. A
            // null name makes Hashtable throw NullPointerException.
            Message msg = new Message("A0007E.CACHED_OBJECT_ALREADY_EXISTS");
            msg.addArgument( name );
            msg.addArgument( cacheName );
            throw new ObjectExistsException( msg );
        }
                
        // Create the cached object
        CachedObject<K,V> cachedObj = new CachedObject<K,V>( name, obj );
        
        // Check space and run handler on the evicted object, if required
        if( cache.size() == cacheSize )
        {
            // Only one entry is evicted per put, so the list never grows past cacheSize.
            int n = findEvictionCandidate();
            
            CachedObject<K,V> obsoleteObject = cache.get( n );
            K obsoleteObjectName = obsoleteObject.getName();
            try
            {
	            // The handler sees the object while it is still cached. If the handler throws, the
	            // finally block still evicts the entry, but the exception leaves put before the
	            // new object is stored.
	            if( evictionHandler != null )
	            {
	                evictionHandler.handle( obsoleteObject.getObject() );
	            }
            }
            finally
            {
            	//
            	// Ensure the object is released from the cache even if an exception is thrown by the 
            	// the callback
            	//
	            destroy( obsoleteObjectName );
            }
        }
        
        // Now, put the new object at the tail of the list and index it
        cache.addLast( cachedObj );
        cacheIndex.put( name, cachedObj );
    }
    
    /** Remove the object with the keyed name.
     * 
     * @param name Name of the object keyed to the object to be removed
     * @exception CacheException Error occured while removing the object from the cache
     */
    public synchronized void destroy( K name ) throws CacheException
    {
        if(cacheIndex.containsKey( name ))
        {
            // Removal scans the list and matches by identity, since CachedObject keeps
            // Object.equals.
            cache.remove( cacheIndex.get( name ) );
            cacheIndex.remove( name );
        }
    }
    
    /** Get the cached object keyed by the specified name.
     * 
     * If the object requested is not in the cache then the 
     * cache will load the object by using the registered 
     * cache loader.
     * 
     * @param name The cache name keyed to the object being retrieved 
     * @return The cached object
     * @exception CacheException Error occured while retrieving the object
     */
    public synchronized V get( K name ) throws CacheException
    {
        V obj = null;
        
        // Cached objects keyed by a null reference are illegal
        if( name == null )
        {
            Message msg = new Message("A0008E.CACHED_OBJECT_BAD_NAME");
            msg.addArgument( cacheName );
            msg.addArgument( "null" );
            throw new CacheException( msg );
        }
        
        // Retrieve the object if it exists
        if(cacheIndex.containsKey( name ))
        {
            CachedObject<K,V> cachedObj = cacheIndex.get( name );
            // The entry is not moved. The flag only gives it a second pass during eviction.
            cachedObj.setFlag(1); // mark as recently used
            obj = cachedObj.getObject();
        }
        
        // Else, create the missing Object and add it to the cache
        else
        {
            if(cacheLoader == null)
            {
                Message msg = new Message("A0009E.NO_CACHE_LOADER_PROVIDED"); 
                msg.addArgument( cacheName );
                throw new CacheException( msg );
            }
            try
            {
                // The loader runs while holding this cache's lock, so other threads using the
                // cache wait for it. Any exception it throws, including a CacheException, is
                // wrapped as a load failure.
                obj = cacheLoader.load( name );
            }
            catch( Exception e )
            {
                // Exception occured while creating the cached object 
                Message msg = new Message("A0010E.CACHE_OBJECT_LOAD_FAILURE");
                msg.addArgument( name );
                msg.addArgument( cacheName );
                throw new CacheException( msg, e );
            }
            if( obj == null )
            {
                // cacheLoader returned null while attempting to create cached object
                Message msg = new Message("A0010E.CACHE_OBJECT_LOAD_FAILURE");
                msg.addArgument( name );
                msg.addArgument( cacheName );
                throw new CacheException( msg );
            }
            // If the loader itself put this name during load, this put throws
            // ObjectExistsException.
            put( name, obj );
        }
        return obj;
    }
    
    /** 
     * Replace an Object in the cache, or put a new Object into the cache
     *
     * @param name The cache name associated with the object
     * @param obj The object being replaced
     * @param createIfAbsent Indicates whether or not to create object if absent
     * @return <True> if replacement succeeded, else <False>
     * @exception CacheException Error occured while replacing the object in the cache
     */
    public synchronized boolean replace( K name, V obj, boolean createIfAbsent ) throws CacheException
    {
    	boolean result = false;
    	
    	// Cached objects keyed by a null reference are illegal
    	if( name == null ) {
    		Message msg = new Message("A0008E.CACHED_OBJECT_BAD_NAME");
    		msg.addArgument( cacheName );
    		msg.addArgument( "null" );
    		throw new CacheException( msg );
    	}
    	      
    	if ( cacheIndex.containsKey( name) ) {
    		CachedObject<K,V> cachedObj = cacheIndex.get( name );
    		// The entry keeps its list position and used flag; replacing does not count as a use.
    		cachedObj.setObject( obj );
    		result = true;
    	}
        // Else, create a new Object and add it to the cache
    	else {
    		if ( createIfAbsent ) {
    			put( name, obj );
    			result = true;
    		}
    	}
    	
        return( result );
    }
    
    /** Returns the names of all currently cached objects.
     * 
     * @return Vector containing all cached object name keys
     */
    public synchronized Vector<K> getAllNames()
    {
        // Ordered by Hashtable enumeration, not by recency. The Vector is a snapshot.
        Vector<K> names = new Vector<K>();
        Enumeration<K> k = cacheIndex.keys();
        while(k.hasMoreElements())
        {
            K name = k.nextElement();
            names.add(name);
        }
        return names;
    }
    
    /** Checks if the object keyed by the specified name exists 
     *      in the cache. 
     *
     * @param name Name of the object to check for
     * @return true if the object exists in the cache, false otherwise
     */
    public synchronized boolean contains( K name )
    {
        return cacheIndex.containsKey( name );
    }
    
    /** Sets the object which will load an object not currently in the Cache.
     * 
     * @param loader The Object with the CacheLoader implementation
     */
    public synchronized void setCacheLoader( CacheLoader<K,V> loader )
    {
        cacheLoader = loader;
    }
  
    /** Sets the object which will perform eviction processing.
     * 
     * @param handler The Object with the CacheEvictionHandler implementation
     */
    public synchronized void setEvictionHandler( CacheEvictionHandler<V> handler )
    {
    	evictionHandler = handler;
    }
    
    /** Removes all entries from the cache.
     * 
     */
    public synchronized void clear()
    {
        // The eviction handler is not called for cleared entries.
        cache.clear();
        cacheIndex.clear();
    }
     
    private void init()
    {
        // Read the cache configuration parameters
        try
        {
            // The same value also sizes the Hashtable's initial capacity.
            cacheSize = Integer.parseInt( cacheProps.getProperty( "cache.size", Integer.toString (defaultCacheSize) ) );
        }
        catch( NumberFormatException nfe )
        {
        	cacheSize = defaultCacheSize;
        }

        cacheName = cacheProps.getProperty( "cache.name", "<Unknown>" );
        cache = new LinkedList<CachedObject<K,V>>();
        cacheIndex = new Hashtable<K,CachedObject<K,V>>( cacheSize );
    }
    
    // +-------+
    // | STACK |
    // +-------+
    //  Stack that operates from the top
    //  of the stack by PUSH operations and
    //  from the bottom of the stack by
    //  PEEK/POP operations.  If a user marks
    //  an object close to the bottom of the
    //  stack the object will stay in the
    //  cache a little bit longer.
    private int findEvictionCandidate()
    {
        // Called only when the list holds cacheSize entries. Entries marked used are cleared and
        // moved to the tail, getting a second chance, and the returned index points at an entry
        // whose flag is 0.
        int j = 0;
        
        CachedObject<K,V> obj = cache.get( j );
        while( obj.getFlag() == 1 )
        {
            cache.remove(j);                    // Remove the object from head of list
            obj.setFlag(0);                     // Set it as "done" being used
            cache.addLast(obj);                 // Add it to the tail of list
            obj = cache.get(j);                 // Next object to check, now shifted into j
        }
        return j;
    }
       
    /* Inner class to store objects in the Cache */
    private static class CachedObject<K,V>
    {
        private K name;
        private V obj;
        /**
         * 1 means read through get since the last eviction scan; 0 means not.
         */
        private int flag;
        
        public CachedObject( K name, V obj )
        {
            this.name = name;
            this.obj = obj;
            this.flag = 0;  // initialize flag
        }
        
        public K getName()
        {
            return name;
        }
        
        public V getObject()
        {
            return obj;
        }
        
        public int getFlag()
        {
            return flag;
        }
        
        public void setFlag( int flag )
        {
            this.flag = flag;
        }
        
        public void setObject(V obj)
        {
        	this.obj = obj;
        }
    }
    
}
