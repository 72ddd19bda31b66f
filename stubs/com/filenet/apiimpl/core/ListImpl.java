// Stand-in for the content repository's Java API (com.filenet.apiimpl): in-memory, no server.
package com.filenet.apiimpl.core;

import java.util.ArrayList;
import java.util.List;

import com.filenet.api.collection.AccessPermissionList;
import com.filenet.api.collection.AddOnInstallationRecordList;
import com.filenet.api.collection.BinaryList;
import com.filenet.api.collection.BooleanList;
import com.filenet.api.collection.CmAbstractDependentList;
import com.filenet.api.collection.CmChangePreprocessorDefinitionList;
import com.filenet.api.collection.ColumnDefinitionList;
import com.filenet.api.collection.ContentElementList;
import com.filenet.api.collection.DateTimeList;
import com.filenet.api.collection.Float64List;
import com.filenet.api.collection.IdList;
import com.filenet.api.collection.Integer32List;
import com.filenet.api.collection.LocalizedStringList;
import com.filenet.api.collection.MarkingList;
import com.filenet.api.collection.PropertyDefinitionList;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.collection.StringList;
import com.filenet.api.collection.SubscribedEventList;

/**
 * Every list of the API (values and dependent objects): a plain list.
 */
@SuppressWarnings({ "rawtypes", "serial" })
public class ListImpl extends ArrayList implements StringList, IdList, BooleanList, DateTimeList, Float64List, Integer32List,
        BinaryList, AccessPermissionList, AddOnInstallationRecordList, CmAbstractDependentList, CmChangePreprocessorDefinitionList,
        ColumnDefinitionList, ContentElementList, LocalizedStringList, MarkingList, PropertyDefinitionList, PropertyDescriptionList,
        SubscribedEventList, com.filenet.api.collection.ChoiceList
{
    public List getOriginalList()
    {
        return this;
    }
}
