// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.util;

/**
 * A credential of a subject that is sent as an HTTP Authorization header.
 */
public class AuthToken
{
    private final String httpAuthHeader;

    public AuthToken(String httpAuthHeader)
    {
        this.httpAuthHeader = httpAuthHeader;
    }

    public boolean usesHttpAuthHeader()
    {
        return this.httpAuthHeader != null;
    }

    public String getHttpAuthHeader()
    {
        return this.httpAuthHeader;
    }
}
