// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.util;

import java.util.LinkedHashMap;
import java.util.Map;

import com.filenet.api.constants.ConfigurationParameter;

/**
 * Settings of the API, by parameter.
 */
public class ConfigurationParameters
{
    private final Map<ConfigurationParameter, Object> values = new LinkedHashMap<ConfigurationParameter, Object>();

    public void setParameter(ConfigurationParameter parameter, Object value)
    {
        this.values.put(parameter, value);
    }

    Map<ConfigurationParameter, Object> values()
    {
        return this.values;
    }
}
