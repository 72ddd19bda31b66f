// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.constants;

/**
 * Access rights, as bits of an access mask.
 */
public enum AccessRight
{
    DELETE(0x10000);

    private final int value;

    AccessRight(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }
}
