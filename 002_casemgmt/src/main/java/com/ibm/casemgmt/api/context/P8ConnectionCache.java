package com.ibm.casemgmt.api.context;

import com.filenet.api.core.Connection;

/**
 * Hands out the repository connection for a content engine URI. A {@link CaseMgmtContext} holds one,
 * and the object references resolve their domains through it.
 */
public interface P8ConnectionCache
{
    /**
     * Gets the connection for the given content engine URI.
     * 
     * @param uri the content engine URI
     * @return the connection for that URI
     */
    Connection getP8Connection(String uri);
}
