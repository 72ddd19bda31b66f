/*
 * Summarizes the current user's relationship to one case by querying every assignment object whose
 * folder coordinator is the case folder. It compares each row's assignee with the user fetched
 * over the object store's connection. From this it sets flags for case ownership and for
 * membership in a given role, records whether any owner or any member of that role exists, and
 * notes whether the user holds a quick-task assignment. The result is fixed after the fetch, which
 * also sets the role name once, and it is built only through the class bridge registered when the
 * class loads.
 */
package com.ibm.casemgmt.api.members;

import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.query.SearchSQL;
import com.filenet.api.query.SearchScope;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeExtractor;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeRegistry;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.members.CaseMembershipStatusClassBridge;

import java.util.Iterator;

public class CaseMembershipStatus 
{
    private static final BridgeExtractor extractorImpl = new BridgeExtractorImpl();
    
    private static final CaseMembershipStatusClassBridge classBridgeImpl = new ClassBridgeImpl();

    
    /**
     * The placeholder receives the case Id through String.format, so the query matches assignments
     * coordinated by that case folder.
     */
    private static final String CHECK_MEMBERSHIP_STATUS_SQL_STMT = "SELECT a.Id, a.Name, a.IcnAssignee, a.CmAcmRoleName FROM IcnAssignmentBase a WHERE a.IcnFolderCoordinator=Object('%s')";
    
    static
    {
        BridgeRegistry.addExtractor(CaseMembershipStatus.class.getName(), extractorImpl);
    }

    /**
     * The role name the status was computed for. It is set after construction and is null if the
     * caller passed null.
     */
    private String roleName = null;

    private final boolean isOwner;
    private final boolean isRoleMember;
    private final boolean hasAnyOwners;
    private final boolean hasAnyRoleMembers;
    private final boolean hasQuickTasks;

    
    private static class BridgeExtractorImpl implements BridgeExtractor
    {
        @Override
        public ClassBridge getClassBridge()
        {
            return classBridgeImpl;
        }

        @Override
        public InstanceBridge getInstanceBridge(Object instance)
        {
            throw new UnsupportedOperationException();
        }
    }

    private static class ClassBridgeImpl implements CaseMembershipStatusClassBridge
    {
        @Override
        public CaseMembershipStatus fetchMembershipStatus(ObjectStoreReference objStoreRef, Id caseId, String currentRoleName) 
        {
            return CaseMembershipStatus.fetchMembershipStatus(objStoreRef, caseId, currentRoleName);
        }
    }

    /**
     * Each row is classified by class name. Owners set hasAnyOwners and possibly isOwner. Rows of
     * the requested role set hasAnyRoleMembers and possibly isRoleMember. Quick tasks set
     * hasQuickTasks when assigned to the current user. Rows of any other class are ignored, unlike
     * the membership fetch. With no rows, every flag stays false.
     */
    private static CaseMembershipStatus fetchMembershipStatus(ObjectStoreReference objStoreRef, Id caseId, String currentRoleName)
    {
        ObjectStore objectStore = objStoreRef.getFetchlessCEObject();
        Connection conn = objectStore.getConnection();
        User currentUser = Factory.User.fetchCurrent(conn, null);
        
        SearchSQL sqlObject = new SearchSQL();

        String sqlStmt = String.format(CHECK_MEMBERSHIP_STATUS_SQL_STMT, caseId);
        sqlObject.setQueryString(sqlStmt);
        SearchScope searchScope = new SearchScope(objectStore);
        // No page size and no property filter are given, and true requests a continuable result
        // set, so the iteration can go past the first page.
        IndependentObjectSet objSet = searchScope.fetchObjects(sqlObject, null, null, new Boolean(true));
        
        Iterator it = objSet.iterator();
        
        boolean isOwner = false;
        boolean isRoleMember = false;
        boolean hasAnyOwners = false;
        boolean hasAnyRoleMembers = false;
        boolean hasQuickTasks = false;

        if(it.hasNext())
        {
            while (it.hasNext())
            {
                CmAbstractPersistable asgnBase = (CmAbstractPersistable)it.next();            
                
                if (asgnBase.getClassName().equals(CaseOwner.CASE_OWNER_CLASS_NAME))
                {
                    CaseOwner owner = CaseOwner.createExistingInstance(asgnBase);
                    hasAnyOwners = true;
                    
                    User assignee = owner.getAssignee();
                    // User Ids are compared ignoring case, so Ids that differ only in letter case
                    // count as the same user.
                    if (assignee.get_Id().equalsIgnoreCase(currentUser.get_Id()))
                        isOwner = true;
                }
                else if (asgnBase.getClassName().equals(CaseRoleMember.CASE_ROLE_MEMBER_CLASS_NAME))
                {
                    CaseRoleMember roleMemb = CaseRoleMember.createExistingInstance(asgnBase);

                    // Members of other roles are skipped entirely, and a null currentRoleName
                    // leaves both role flags false. For example, "Reviewer" matches a stored role
                    // name of "reviewer".
                    if (currentRoleName != null && currentRoleName.equalsIgnoreCase(roleMemb.getRoleName()))
                    {
                        hasAnyRoleMembers = true;
                    
                        User assignee = roleMemb.getAssignee();
                        if (assignee.get_Id().equalsIgnoreCase(currentUser.get_Id()))
                            isRoleMember = true;
                    }
                }
                else if (asgnBase.getClassName().equals("IcnQuickTaskAssignment") && asgnBase.getProperties().isPropertyPresent("IcnAssignee"))
                {
                    User assignee = (User)asgnBase.getProperties().getEngineObjectValue("IcnAssignee");
                    if (assignee != null && assignee.get_Id().equalsIgnoreCase(currentUser.get_Id()))
                    {
                        hasQuickTasks = true;
                    }
                }
            }
        }
        
        CaseMembershipStatus status = new CaseMembershipStatus(isOwner, isRoleMember, hasAnyOwners, hasAnyRoleMembers, hasQuickTasks);
        status.roleName = currentRoleName;
        return status;
    }

    private CaseMembershipStatus(boolean isOwner, boolean isRoleMember, boolean hasAnyOwners, boolean hasAnyRoleMembers, boolean hasQuickTasks)
    {
        this.isOwner = isOwner;
        this.isRoleMember = isRoleMember;
        this.hasAnyOwners = hasAnyOwners;
        this.hasAnyRoleMembers = hasAnyRoleMembers;
        this.hasQuickTasks = hasQuickTasks;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public boolean isOwner()
    {
        return isOwner;
    }

    public boolean isRoleMember()
    {
        return isRoleMember;
    }

    public boolean hasAnyOwners()
    {
        return hasAnyOwners;
    }

    public boolean hasAnyRoleMembers()
    {
        return hasAnyRoleMembers;
    }

    public boolean hasQuickTasks()
    {
        return hasQuickTasks;
    }

}
