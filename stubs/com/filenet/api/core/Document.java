// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import com.filenet.api.admin.StoragePolicy;
import com.filenet.api.collection.AnnotationSet;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.StringList;
import java.io.InputStream;

public interface Document extends Versionable
{
    InputStream accessContentStream(int elementIndex);
    AnnotationSet get_Annotations();
    ContentElementList get_ContentElements();
    void set_ContentElements(ContentElementList value);
    StringList get_ContentElementsPresent();
    Double get_ContentSize();
    String get_MimeType();
    void set_MimeType(String value);
    void set_StoragePolicy(StoragePolicy value);
}
