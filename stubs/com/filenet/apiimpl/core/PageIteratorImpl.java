// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.filenet.api.collection.PageIterator;
import com.filenet.api.exception.ExceptionCode;

/**
 * Pages through a result. A checkpoint names the start of the current page, so that a later call
 * can resume with that page; the last thousand checkpoints are kept.
 */
public class PageIteratorImpl implements PageIterator
{
    private static final int DEFAULT_PAGE_SIZE = 50;
    private static final Map<String, PageIteratorImpl> CHECKPOINTS = Collections.synchronizedMap(new LinkedHashMap<String, PageIteratorImpl>()
    {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, PageIteratorImpl> eldest)
        {
            return size() > 1000;
        }
    });

    private final List<Object> items;
    private int pageSize;
    private int next;
    private Object[] page = new Object[0];

    PageIteratorImpl(List<Object> items, int pageSize, int next)
    {
        this.items = items;
        this.pageSize = pageSize > 0 ? pageSize : DEFAULT_PAGE_SIZE;
        this.next = next;
    }

    public static PageIterator resume(byte[] checkpoint)
    {
        PageIteratorImpl saved = checkpoint == null ? null : CHECKPOINTS.get(new String(checkpoint));
        if (saved == null)
        {
            throw Engine.error(ExceptionCode.E_OBJECT_NOT_FOUND, "page checkpoint");
        }
        return new PageIteratorImpl(saved.items, saved.pageSize, saved.next);
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public boolean nextPage()
    {
        int end = Math.min(this.items.size(), this.next + this.pageSize);
        this.page = this.items.subList(Math.min(this.next, end), end).toArray();
        this.next = end;
        return this.page.length > 0;
    }

    public Object[] getCurrentPage()
    {
        return this.page.clone();
    }

    public int getElementCount()
    {
        return this.page.length;
    }

    public byte[] getCurrentPageCheckpoint()
    {
        // In this stub a checkpoint is a random key into a map that lives only in this JVM and
        // keeps the last 1000 keys. resume() therefore throws E_OBJECT_NOT_FOUND for an evicted
        // checkpoint or one made by another JVM. The key records the start of the current page, so
        // the first nextPage() after resume returns that page again.
        String key = UUID.randomUUID().toString();
        CHECKPOINTS.put(key, new PageIteratorImpl(this.items, this.pageSize, this.next - this.page.length));
        return key.getBytes();
    }
}
