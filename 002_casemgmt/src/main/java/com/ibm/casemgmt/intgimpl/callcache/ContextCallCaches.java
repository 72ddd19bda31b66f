package com.ibm.casemgmt.intgimpl.callcache;

import com.ibm.casemgmt.api.context.CaseMgmtContext;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

/**
 * Keeps the call caches of each {@link CaseMgmtContext}, so that what one context fetched is reused
 * while it is current and dropped with it. Without a current context nothing is kept.
 */
final class ContextCallCaches
{
    private static final Map<CaseMgmtContext, Map<String, Object>> cachesByContext = new WeakHashMap<CaseMgmtContext, Map<String, Object>>();

    private ContextCallCaches()
    {
        super();
    }

    /**
     * Gets the cache of the given kind and key for the current context, creating it on first use.
     */
    static synchronized <T> T get(Class<T> kind, String key, Supplier<T> creator)
    {
        CaseMgmtContext context = CaseMgmtContext.get();
        if (context == null)
        {
            return creator.get();
        }
        Map<String, Object> caches = cachesByContext.get(context);
        if (caches == null)
        {
            caches = new HashMap<String, Object>();
            cachesByContext.put(context, caches);
        }
        String fullKey = kind.getName() + '\n' + key;
        Object cache = caches.get(fullKey);
        if (cache == null)
        {
            cache = creator.get();
            caches.put(fullKey, cache);
        }
        return kind.cast(cache);
    }
}
