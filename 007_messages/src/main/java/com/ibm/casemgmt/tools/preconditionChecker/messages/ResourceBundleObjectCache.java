/*
 * Lazily builds and shares one object cache that maps a bundle name plus locale to a loaded
 * ResourceBundle. Message builds a LookupKey from its bundle name and locale and asks
 * getObjectCache for the bundle. On a miss, the cache calls Loader, which asks
 * ResourceBundle.getBundle for the bundle and gives null when none is found. EvictionHandler does
 * nothing, so dropped bundles need no cleanup. Both static entry points are synchronized, so they
 * share the single cache field safely across threads.
 */
package com.ibm.casemgmt.tools.preconditionChecker.messages;

import com.ibm.casemgmt.tools.preconditionChecker.messages.cache.CacheEvictionHandler;
import com.ibm.casemgmt.tools.preconditionChecker.messages.cache.CacheException;
import com.ibm.casemgmt.tools.preconditionChecker.messages.cache.CacheLoader;
import com.ibm.casemgmt.tools.preconditionChecker.messages.cache.ObjectCache;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Caches resource bundle objects received from the resource bundle depository.
 */
public final class ResourceBundleObjectCache {

	/**
	 * The reference to singleton cache
	 */
	private static ObjectCache<LookupKey, ResourceBundle> cache = null;

	public static final int DEFAULT_CACHE_SIZE = 5;

	/**
	 * Initializes the object cache
	 * @param props - cache configuration properties<br>
	 *            Note: if this parameter is null, no cache is created and null is returned
	 */
	public static synchronized ObjectCache<LookupKey, ResourceBundle> init(Properties props) {

		// A null argument leaves any existing cache in place and returns null.
		if (null == props) {
			return null;
		}

		CacheLoader<LookupKey, ResourceBundle> loader = new Loader();
		CacheEvictionHandler<ResourceBundle> eviction = new EvictionHandler();

		// Each call with non-null properties replaces the shared cache, so bundles held by the
		// previous instance are no longer reachable through this class.
		cache = new ObjectCache<LookupKey, ResourceBundle>(props);
		cache.setCacheLoader(loader);
		cache.setEvictionHandler(eviction);

		return cache;
	}

	/**
	 * Gets the reference to the singleton cache object.
	 * @return
	 */
	public static synchronized ObjectCache<LookupKey, ResourceBundle> getObjectCache() {
		// On first use the cache gets default properties: this class's name and a size of
		// DEFAULT_CACHE_SIZE.
		if (null == cache) {
			Properties props = new Properties();

			props.put("cache.name", ResourceBundleObjectCache.class.getName());
			props.put("cache.size", DEFAULT_CACHE_SIZE);

			return init(props);
		}
		return cache;
	}

	static final class LookupKey {
		private String bundleName = null;

		private Locale locale = null;

		LookupKey(String bundleName, Locale locale) {
			super();
			// Null inputs are normalized here, so both fields are never null and hashCode cannot
			// throw.
			if (null == bundleName) {
				bundleName = "";
			}
			if (null == locale) {
				locale = Locale.getDefault();
			}
			this.bundleName = bundleName;
			this.locale = locale;
		}

		public String getResourceBundleName() {
			return bundleName;
		}

		public Locale getLocale() {
			return locale;
		}

		public boolean equals(LookupKey other) {
			if ((null != other) && (null != bundleName) && (null != locale) && (null != other.bundleName) && (null != other.locale)) {
				return (locale.equals(other.locale) && bundleName.equals(other.bundleName));
			}
			return false;
		}

		@Override
		public boolean equals(Object other) {
			// Hash-based lookups call this overload, so keys built separately with equal name and
			// locale find the same entry.
			return (null != other) && (other instanceof LookupKey) && equals((LookupKey) other);
		}

		@Override
		public int hashCode() {
			return (locale.toString() + bundleName).hashCode();
		}
	}

	public static final class EvictionHandler implements CacheEvictionHandler<ResourceBundle> {
		@Override
		public void handle(ResourceBundle entity) {
			// do nothing
		}
	}

	public static final class Loader implements CacheLoader<LookupKey, ResourceBundle> {

		@Override
		public ResourceBundle load(LookupKey key) throws CacheException {
			if (null == key) {
				return null;
			}
			// handle exception
			try {

				// A missing bundle gives null instead of an exception; Message.getResourceBundle
				// treats null as no bundle.
				return ResourceBundle.getBundle(key.getResourceBundleName(), key.getLocale());
			} catch (MissingResourceException e) {
				return null;
			}
		}
	}

	private ResourceBundleObjectCache() {
		super();
	}
}
