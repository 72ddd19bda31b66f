// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.security;

import com.filenet.api.collection.GroupSet;
import com.filenet.api.collection.UserSet;

public interface Group extends SecurityPrincipal
{
    GroupSet get_Groups();
    UserSet get_Users();
}
