package com.ibm.casemgmt.tools.caseSynchronizer.messages;

import com.ibm.casemgmt.tools.preconditionChecker.messages.cache.CacheEvictionHandler;
import com.ibm.casemgmt.tools.preconditionChecker.messages.cache.CacheException;
import com.ibm.casemgmt.tools.preconditionChecker.messages.cache.CacheLoader;
import com.ibm.casemgmt.tools.preconditionChecker.messages.cache.ObjectCache;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Specialized object cache used in accessing the resource bundles. The implementation uses
 * an internal LookupKey to represent the two fields (locale and resource bundle name) together.
 */
public final class ResourceBundleObjectCache {
	
	/**
	 * Created lazily and shared. init() and getObjectCache() both lock on the class.
	 */
	private static ObjectCache<LookupKey, ResourceBundle> cache = null;
	
	/** The default size of the cache; this controls the peak number of stored resource bundles */
	public static final int DEFAULT_CACHE_SIZE = 5;
	
	private ResourceBundleObjectCache() {
		;
	}
	
	/**
	 * Null properties return null and leave any existing cache in place; otherwise any existing
	 * cache is replaced.
	 */
	public synchronized static ObjectCache<LookupKey, ResourceBundle> init(java.util.Properties props) {
		if (null == props) return null;
		
		CacheLoader<LookupKey, ResourceBundle> loader = new Loader();
		CacheEvictionHandler<ResourceBundle> evictionHandler= new EvictionHandler();
		cache = new ObjectCache<LookupKey, ResourceBundle>(props);
		cache.setCacheLoader(loader);
		cache.setEvictionHandler(evictionHandler);
		
		return cache;
	}
	
	/**
	 * @return the initialized cache (or the default cache if one was not previously initialized)
	 */
	public synchronized static ObjectCache<LookupKey, ResourceBundle> getObjectCache() 
	{
		Properties props;
		if (null == cache) {
			props = new Properties();
			props.put("cache.name", ResourceBundleObjectCache.class.getName());
			// Holds at most five bundles, each one (bundle name, locale) pair.
			props.put("cache.size", DEFAULT_CACHE_SIZE);
			cache = init(props);
		}
		return cache;
	}
	
	/**
	 * Hashing agent used as lookup key for resource bundles; a LookupKey 
	 * is uniquely identified by a combination of a (locale, resource bundle name) pair.
	 */
	static final class LookupKey {
		
		private String bundleName = null;
		private Locale locale = null;
		
		/**
		 * @param resourceBundleName the resource bundle name
		 * @param locale the locale to use
		 */
		LookupKey(String resourceBundleName, Locale locale) {
			// Nulls are replaced so that equals() and hashCode() always see non-null fields.
			if (null == resourceBundleName) resourceBundleName = "";
			if (null == locale) locale = Locale.getDefault();
			this.bundleName = resourceBundleName;
	        this.locale = locale;
		}
		
		public String getResourceBundleName() {
			return bundleName;
		}
		
		public Locale getLocale() {
			return locale;
		}
		
		public boolean equals(LookupKey other) {
			if (null == other || 
					null == bundleName || null == locale || 
					null == other.bundleName || null == other.locale) return false;
			return (locale.equals(other.locale)) && (bundleName.equals(other.bundleName));
				
		}
		
		@Override
		public boolean equals(Object other) {
			return (null != other && other instanceof LookupKey && 
					equals((LookupKey)other));
		}
		
		@Override
		public int hashCode() {
			// Consistent with equals(): equal locale and name give the same string, for example
			// "en_US" followed by the bundle name.
			String combinedName = locale.toString() + bundleName;
			return combinedName.hashCode();
		}
	}
	
	/**
	 * Custom eviction handler that does nothing
	 */
	public static final class EvictionHandler implements CacheEvictionHandler<ResourceBundle> {
		/**
		 * Does nothing with an evicted bundle.
		 */
		public void handle(ResourceBundle obj) {
			;
		}
	}
	
	/**
	 * Loads the resource bundle identified by the lookup key's bundle name and locale
	 */
	public static final class Loader implements CacheLoader<LookupKey, ResourceBundle> {
		public ResourceBundle load(LookupKey key) throws CacheException 
		{
			if (null == key) return null;
			ResourceBundle rb = null;
			try {
				// A missing bundle yields null, which Message.getText treats as having no text.
				rb = ResourceBundle.getBundle(key.getResourceBundleName(), key.getLocale());
			} catch (MissingResourceException e) {
				rb = null;
			}
			return rb;
		}
	}
}
