// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.util;

import java.util.UUID;
import java.util.regex.Pattern;

import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;

/**
 * A repository object id: a GUID written as {XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}.
 */
public final class Id implements java.io.Serializable, Comparable<Id>
{
    private static final long serialVersionUID = 1L;
    private static final Pattern GUID = Pattern.compile("\\{?[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}\\}?");

    public static final Id ZERO_ID = new Id("{00000000-0000-0000-0000-000000000000}");

    private final String value;

    public Id(String id)
    {
        if (!isId(id))
        {
            throw new EngineRuntimeException(ExceptionCode.E_BAD_VALUE, id);
        }
        String guid = id.trim().toUpperCase();
        this.value = guid.startsWith("{") ? guid : "{" + guid + "}";
    }

    public static Id createId()
    {
        return new Id(UUID.randomUUID().toString());
    }

    public static boolean isId(String id)
    {
        return id != null && GUID.matcher(id.trim()).matches() && id.trim().startsWith("{") == id.trim().endsWith("}");
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Id && ((Id) other).value.equals(this.value);
    }

    @Override
    public int hashCode()
    {
        return this.value.hashCode();
    }

    public int compareTo(Id other)
    {
        return this.value.compareTo(other.value);
    }

    @Override
    public String toString()
    {
        return this.value;
    }
}
