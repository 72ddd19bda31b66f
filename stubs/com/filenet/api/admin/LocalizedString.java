// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.core.DependentObject;

public interface LocalizedString extends DependentObject
{
    String get_LocaleName();
    void set_LocaleName(String value);
    String get_LocalizedText();
    void set_LocalizedText(String value);
}
