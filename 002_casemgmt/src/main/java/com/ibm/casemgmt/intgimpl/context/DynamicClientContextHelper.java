package com.ibm.casemgmt.intgimpl.context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Merges the client context of a {@link com.ibm.casemgmt.api.context.CaseMgmtContext} with the entries a
 * {@link com.ibm.casemgmt.api.context.DynamicClientContextProvider} supplies.
 */
public final class DynamicClientContextHelper
{
    private DynamicClientContextHelper()
    {
        super();
    }

    /**
     * Returns a new map holding the client context entries with the dynamic entries over them; a
     * dynamic entry replaces a client entry of the same key. Neither argument is changed, and either
     * may be null.
     */
    public static Map<String, Object> mergeDynamicClientContext(Map<String, Object> clientContext,
            Map<String, Object> dynamicContext)
    {
        Map<String, Object> merged = new LinkedHashMap<String, Object>();
        if (clientContext != null)
        {
            merged.putAll(clientContext);
        }
        if (dynamicContext != null)
        {
            merged.putAll(dynamicContext);
        }
        return merged;
    }
}
