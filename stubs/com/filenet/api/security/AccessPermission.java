// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.security;

import com.filenet.api.constants.AccessType;
import com.filenet.api.constants.SecurityPrincipalType;
import com.filenet.api.core.DependentObject;

public interface AccessPermission extends DependentObject
{
    Integer get_AccessMask();
    void set_AccessMask(Integer value);
    AccessType get_AccessType();
    void set_AccessType(AccessType value);
    String get_GranteeName();
    void set_GranteeName(String value);
    SecurityPrincipalType get_GranteeType();
    Integer get_InheritableDepth();
    void set_InheritableDepth(Integer value);
}
