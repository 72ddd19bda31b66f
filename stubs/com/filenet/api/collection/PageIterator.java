// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.collection;

public interface PageIterator
{
    Object[] getCurrentPage();
    byte[] getCurrentPageCheckpoint();
    int getElementCount();
    boolean nextPage();
    void setPageSize(int value);
}
