// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import com.filenet.api.admin.AddOn;
import com.filenet.api.admin.CmDatabaseConnection;
import com.filenet.api.admin.Site;
import com.filenet.api.collection.AccessPermissionList;
import com.filenet.api.collection.AddOnInstallationRecordList;
import com.filenet.api.collection.ClassDescriptionSet;
import com.filenet.api.collection.CmChangePreprocessorActionSet;
import com.filenet.api.collection.EventActionSet;
import com.filenet.api.collection.IsolatedRegionSet;
import com.filenet.api.collection.PropertyTemplateSet;
import com.filenet.api.collection.StoragePolicySet;
import com.filenet.api.collection.SubscriptionSet;
import com.filenet.api.constants.AuditLevel;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;

public interface ObjectStore extends IndependentObject, InstantiatingScope, RepositoryObject
{
    Id get_Id();
    void delete();
    void save(RefreshMode refreshMode);
    IndependentObject fetchObject(String className, String objectIdentity, PropertyFilter filter);
    IndependentObject fetchObject(String className, Id objectId, PropertyFilter filter);
    void installAddOn(AddOn addOn);
    IndependentObject getObject(String className, String objectIdentity);
    void set_DatabaseSchemaName(String value);
    Boolean isAddOnInstalled(Id id);
    AddOnInstallationRecordList get_AddOnInstallationRecords();
    AuditLevel get_AuditLevel();
    CmChangePreprocessorActionSet get_ChangePreprocessorActions();
    ClassDescriptionSet get_ClassDescriptions();
    String get_DisplayName();
    void set_DisplayName(String value);
    void set_DescriptiveText(String value);
    Domain get_Domain();
    EventActionSet get_EventActions();
    IsolatedRegionSet get_IsolatedRegions();
    String get_Name();
    Id get_ObjectStoreId();
    PropertyTemplateSet get_PropertyTemplates();
    Folder get_RootFolder();
    StoragePolicySet get_StoragePolicies();
    SubscriptionSet get_Subscriptions();
    String get_SymbolicName();
    void set_SymbolicName(String value);
    void set_DatabaseConnection(CmDatabaseConnection value);
    void set_Site(Site value);
    void set_AuditLevel(AuditLevel value);
    String get_DescriptiveText();
    Site get_Site();
    CmDatabaseConnection get_DatabaseConnection();
    String get_DatabaseSchemaName();
    AccessPermissionList get_Permissions();
}
