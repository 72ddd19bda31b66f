package com.ibm.casemgmt.intgimpl.apibridge.properties;

import com.filenet.api.property.Properties;

/**
 * Fetches the full engine properties of an existing object only when they are needed, to spare a
 * round trip when the properties already loaded suffice.
 */
public interface DeferredEnginePropertiesRetrieval
{
    /**
     * @return all engine properties of the object
     */
    Properties retrieveEngineProperties();
}
