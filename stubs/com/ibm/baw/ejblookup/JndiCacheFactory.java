// Stand-in for the process server's cached JNDI lookup (com.ibm.baw.ejblookup): looks names up in the host's naming context once and keeps what it found.
package com.ibm.baw.ejblookup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Looks up names in the naming context and caches the objects found.
 */
public class JndiCacheFactory {

    private static final JndiCacheFactory INSTANCE = new JndiCacheFactory();

    private final Map<String, Object> found = new ConcurrentHashMap<String, Object>();

    public static JndiCacheFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @return the object bound at the name, from the cache where it was found before.
     * @throws NamingException where the name is not bound or there is no naming context.
     */
    public Object lookup(String name) throws NamingException {
        Object object = found.get(name);
        if (object == null) {
            object = new InitialContext().lookup(name);
            found.put(name, object);
        }
        return object;
    }
}
