package com.ibm.casemgmt.intgimpl.apibridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * Holds the bridge extractor of each API class, keyed by the fully qualified class name. The API
 * classes add themselves when they are loaded; {@link BridgeInitializer} loads them all before
 * {@link ApiBridge} looks one up.
 * </p>
 */
public final class BridgeRegistry {

    private static final Map<String, BridgeExtractor> extractors = new ConcurrentHashMap<String, BridgeExtractor>();

    /**
     * Private constructor for the utility class.
     */
    private BridgeRegistry() {
        super();
    }

    /**
     * Registers the extractor of an API class; a later call for the same name replaces it.
     * 
     * @param className the fully qualified name of the API class.
     * @param extractor the extractor that hands out the class's bridges.
     */
    public static void addExtractor(String className, BridgeExtractor extractor) {
        extractors.put(className, extractor);
    }

    /**
     * @param className the fully qualified name of the API class.
     * @return the extractor registered under that name.
     * @throws IllegalStateException if the class has not registered one.
     */
    public static BridgeExtractor getExtractor(String className) {
        BridgeExtractor extractor = extractors.get(className);
        if (extractor == null) {
            throw new IllegalStateException("No API bridge registered for " + className);
        }
        return extractor;
    }
}
