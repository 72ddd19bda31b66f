// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.filenet.api.collection.AnnotationSet;
import com.filenet.api.collection.ClassDefinitionSet;
import com.filenet.api.collection.ClassDescriptionSet;
import com.filenet.api.collection.CmChangePreprocessorActionSet;
import com.filenet.api.collection.CmDatabaseConnectionSet;
import com.filenet.api.collection.CmEventExportStoreSet;
import com.filenet.api.collection.CmSweepPolicyRelationshipSet;
import com.filenet.api.collection.CmTaskSet;
import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.EventActionSet;
import com.filenet.api.collection.FolderSet;
import com.filenet.api.collection.GroupSet;
import com.filenet.api.collection.IsolatedRegionSet;
import com.filenet.api.collection.MarkingSetSet;
import com.filenet.api.collection.ObjectStoreSet;
import com.filenet.api.collection.PEConnectionPointSet;
import com.filenet.api.collection.PageIterator;
import com.filenet.api.collection.PropertyTemplateSet;
import com.filenet.api.collection.ReferentialContainmentRelationshipSet;
import com.filenet.api.collection.RepositoryRowSet;
import com.filenet.api.collection.StoragePolicySet;
import com.filenet.api.collection.SubscriptionSet;
import com.filenet.api.collection.UserSet;
import com.filenet.api.collection.VersionableSet;

/**
 * Every set of the API (objects and query rows): a snapshot list read by iterator or by pages.
 */
@SuppressWarnings("rawtypes")
public class SubSetImpl implements AnnotationSet, ClassDefinitionSet, ClassDescriptionSet, CmChangePreprocessorActionSet,
        CmDatabaseConnectionSet, CmEventExportStoreSet, CmSweepPolicyRelationshipSet, CmTaskSet, DocumentSet, EventActionSet,
        FolderSet, GroupSet, IsolatedRegionSet, MarkingSetSet, ObjectStoreSet, PEConnectionPointSet, PropertyTemplateSet,
        ReferentialContainmentRelationshipSet, StoragePolicySet, SubscriptionSet, UserSet, VersionableSet, RepositoryRowSet
{
    private final List<Object> items;
    private final int pageSize;

    public SubSetImpl(List<?> items)
    {
        this(items, 0);
    }

    public SubSetImpl(List<?> items, int pageSize)
    {
        // The list is copied when the set is built, so later saves or deletes never show in it;
        // the real API can instead fetch further pages from the server while the set is read.
        this.items = Collections.unmodifiableList(new ArrayList<Object>(items));
        this.pageSize = pageSize;
    }

    public Iterator iterator()
    {
        return this.items.iterator();
    }

    public boolean isEmpty()
    {
        return this.items.isEmpty();
    }

    public PageIterator pageIterator()
    {
        return new PageIteratorImpl(this.items, this.pageSize, 0);
    }
}
