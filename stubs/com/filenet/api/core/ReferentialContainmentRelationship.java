// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

public interface ReferentialContainmentRelationship extends IndependentlyPersistableObject, RepositoryObject
{
    String get_ContainmentName();
    IndependentObject get_Head();
    IndependentObject get_Tail();
}
