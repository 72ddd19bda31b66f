// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.util;

/**
 * Base64 text of bytes.
 */
public final class Base64
{
    private Base64()
    {
    }

    public static String encode(byte[] bytes)
    {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }
}
