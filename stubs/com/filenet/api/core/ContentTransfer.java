// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import java.io.InputStream;

public interface ContentTransfer extends ContentElement
{
    InputStream accessContentStream();
    void setCaptureSource(InputStream inputStream);
    Double get_ContentSize();
    String get_ContentType();
    void set_ContentType(String value);
    String get_RetrievalName();
    void set_RetrievalName(String value);
}
