// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.filenet.api.constants.ConfigurationParameter;

/**
 * The settings the API runs with, as given to init.
 */
public class Configuration
{
    private static final Map<ConfigurationParameter, Object> SETTINGS = new ConcurrentHashMap<ConfigurationParameter, Object>();

    private Configuration()
    {
    }

    public static void init(ConfigurationParameters parameters)
    {
        SETTINGS.putAll(parameters.values());
    }
}
