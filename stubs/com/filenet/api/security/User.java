// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.security;

public interface User extends SecurityPrincipal
{
    String get_Email();
}
