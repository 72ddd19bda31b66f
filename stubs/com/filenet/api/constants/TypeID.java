// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.constants;

/**
 * Data types of properties, with the codes the callers use (2 boolean, 3 date, 4 double, 5 id,
 * 6 integer, 8 string).
 */
public enum TypeID
{
    BINARY(1), BOOLEAN(2), DATE(3), DOUBLE(4), GUID(5), LONG(6), OBJECT(7), STRING(8);

    private final int value;

    TypeID(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }
}
