// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.constants;

public enum PrincipalSearchType
{
    EXACT
}
