// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.filenet.api.constants.AccessType;
import com.filenet.api.security.Group;
import com.filenet.api.security.Realm;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/**
 * Users and groups. There is no directory server: its users are the host's users of the data file
 * standins.json on the class path, with their full names as display names, the user that the calls
 * run as and the one that the JVM runs as (start-up work); another user is not found (null). A group
 * is known by the name it is asked by, kept in the domain from its first use, and the current user
 * counts as a member of every group.
 * Access is what the object's permissions grant the current user; an object without permissions
 * grants everything.
 */
public final class Directory
{
    private static final int ALL_RIGHTS = 0x7fffffff;
    private static final Map<String, String> USERS = users();

    private Directory()
    {
    }

    public static Record principal(boolean group, String name)
    {
        Class<?> kind = group ? Group.class : User.class;
        Store domain = Engine.domain().contents;
        synchronized (Engine.class)
        {
            for (Record principal : domain.all(kind.getSimpleName()))
            {
                if (name.equalsIgnoreCase(principal.string("Name")) || name.equalsIgnoreCase(principal.string("DistinguishedName")))
                {
                    return principal;
                }
            }
            String displayName = group ? name : USERS.getOrDefault(name.toLowerCase(),
                    name.equalsIgnoreCase(Engine.currentUser()) || name.equalsIgnoreCase(System.getProperty("user.name")) ? name : null);
            if (displayName == null)
            {
                return null;
            }
            Record principal = new Record(domain, kind.getSimpleName(), kind);
            principal.put("Id", new Id(UUID.nameUUIDFromBytes((kind.getSimpleName() + ":" + name.toLowerCase()).getBytes()).toString()));
            principal.put("Name", name);
            principal.put("ShortName", name);
            principal.put("DisplayName", displayName);
            principal.put("DistinguishedName", name);
            domain.add(principal);
            return principal;
        }
    }

    /** The host's users of standins.json: name (lower case) to full name. */
    private static Map<String, String> users()
    {
        Map<String, String> users = new HashMap<String, String>();
        try (InputStream data = Directory.class.getResourceAsStream("/standins.json"))
        {
            for (Object user : (JSONArray) JSONObject.parse(new String(data.readAllBytes(), StandardCharsets.UTF_8)).get("users"))
            {
                users.put(((String) ((JSONObject) user).get("name")).toLowerCase(), (String) ((JSONObject) user).get("fullName"));
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return users;
    }

    public static Record realm()
    {
        List<Record> realms = Engine.domain().contents.all("Realm");
        if (!realms.isEmpty())
        {
            return realms.get(0);
        }
        Record realm = new Record(Engine.domain().contents, "Realm", Realm.class);
        realm.put("Id", Id.createId());
        realm.put("Name", "Realm");
        Engine.domain().contents.add(realm);
        return realm;
    }

    /** An exact search by name finds the one principal of that name. */
    static Object find(boolean groups, String name)
    {
        Record principal = name == null || name.isEmpty() ? null : principal(groups, name);
        return new SubSetImpl(principal == null ? Collections.emptyList() : Collections.singletonList(Engine.proxy(principal)));
    }

    static Integer accessAllowed(Record record)
    {
        List<?> permissions = (List<?>) record.get("Permissions");
        if (permissions == null || permissions.isEmpty())
        {
            return ALL_RIGHTS;
        }
        String user = Engine.currentUser();
        int allowed = 0;
        int denied = 0;
        for (Object permission : permissions)
        {
            Record entry = Engine.record(permission);
            Integer mask = (Integer) entry.get("AccessMask");
            String grantee = entry.string("GranteeName");
            if (mask != null && grantee != null && (user.equalsIgnoreCase(grantee) || !isUser(grantee)))
            {
                if (entry.get("AccessType") == AccessType.DENY)
                {
                    denied |= mask;
                }
                else
                {
                    allowed |= mask;
                }
            }
        }
        return allowed & ~denied;
    }

    /** A grantee that is a user of the directory or has been used as a user name (anything else is taken for a group). */
    public static boolean isUser(String name)
    {
        if (USERS.containsKey(name.toLowerCase()))
        {
            return true;
        }
        for (Record principal : Engine.domain().contents.all(User.class.getSimpleName()))
        {
            if (name.equalsIgnoreCase(principal.string("Name")) || name.equalsIgnoreCase(principal.string("DistinguishedName")))
            {
                return true;
            }
        }
        return false;
    }
}
