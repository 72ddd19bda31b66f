// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import com.filenet.api.collection.ReferentialContainmentRelationshipSet;

public interface Containable extends Subscribable
{
    ReferentialContainmentRelationshipSet get_Containers();
    Folder get_SecurityFolder();
    void set_SecurityFolder(Folder value);
}
