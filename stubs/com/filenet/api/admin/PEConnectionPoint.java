// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.core.IndependentlyPersistableObject;

public interface PEConnectionPoint extends IndependentlyPersistableObject
{
    void set_IsolatedRegion(IsolatedRegion value);
    void set_Name(String value);
    void set_DescriptiveText(String value);
    String get_Name();
    String get_DescriptiveText();
}
