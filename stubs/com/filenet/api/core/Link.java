// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

public interface Link extends IndependentlyPersistableObject, RepositoryObject
{
    IndependentObject get_Head();
    IndependentObject get_Tail();
    void set_Head(IndependentObject value);
    void set_Tail(IndependentObject value);
}
