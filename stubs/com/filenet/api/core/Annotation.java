// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

public interface Annotation extends IndependentlyPersistableObject, RepositoryObject
{
    String get_DescriptiveText();
    void set_AnnotatedObject(IndependentObject value);
}
