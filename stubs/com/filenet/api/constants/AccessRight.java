// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.constants;

/**
 * Access rights, as bits of an access mask.
 */
public enum AccessRight
{
    READ(0x1),
    WRITE(0x2),
    LINK(0x10),
    UNLINK(0x20),
    VIEW_CONTENT(0x80),
    CREATE_INSTANCE(0x100),
    CREATE_CHILD(0x200),
    DELETE(0x10000),
    READ_ACL(0x20000),
    WRITE_ACL(0x40000),
    WRITE_OWNER(0x80000);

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
