// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.security;

import com.filenet.api.core.IndependentObject;

public interface SecurityPrincipal extends IndependentObject
{
    String get_Id();
    String get_DisplayName();
    String get_DistinguishedName();
    String get_Name();
    String get_ShortName();
}
