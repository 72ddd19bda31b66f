/*
 * Loads the members of one case folder from its CmAcmCaseMembers property and keeps them in
 * memory, indexed three ways: every member by Id, owners by assignee Id, and role members by role
 * name and then by assignee Id. addMembers and removeMembers update those indexes together and
 * mark each engine object, either linking it to the case folder or clearing that link. Removed
 * members are kept aside so that save can still write them. save gathers every current and removed
 * member with dirty properties into one UpdatingBatch and executes it. Instances are created only
 * by fetchInstance, which is reached through the class bridge registered in the static
 * initializer.
 */
package com.ibm.casemgmt.api.members;

import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.UpdatingBatch;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeExtractor;
import com.ibm.casemgmt.intgimpl.apibridge.BridgeRegistry;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;
import com.ibm.casemgmt.intgimpl.apibridge.InstanceBridge;
import com.ibm.casemgmt.intgimpl.apibridge.members.CaseMembershipClassBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class CaseMembership
{
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
    
    /**
     * Hands out the class bridge, but rejects any request for an instance bridge.
     */
    private static final BridgeExtractor extractorImpl = new BridgeExtractorImpl();
    
    private static final CaseMembershipClassBridge classBridgeImpl = new ClassBridgeImpl();
    
    private static final String CASE_MEMBERS_PROPERTY_NAME = "CmAcmCaseMembers";
    
    /**
     * Runs when the class is first initialized and registers the extractor under this class's
     * name, so bridge lookups by that name can reach fetchInstance.
     */
    static
    {
        BridgeRegistry.addExtractor(CaseMembership.class.getName(), extractorImpl);
    }


    
    private final FolderReference caseFolderRef;
    
    private final Map<Id, CaseMember> membersById;
    
    /**
     * Members taken out by removeMembers. save still batches them so their cleared folder
     * coordinator is persisted. save does not clear this map.
     */
    private final Map<Id, CaseMember> removedMembersById = new HashMap<>();
    
    /**
     * A role has an entry only while it has at least one member: entries are created on a role's
     * first member and dropped when removal empties them.
     */
    private final Map<String, RoleInfo> roleInfos;
    
    /**
     * Keyed by the assignee's user Id string, so each user can be an owner at most once.
     */
    private final Map<String, CaseOwner> ownersByAssigneeId;

    
    
    /**
     * Holds the members of one role keyed by assignee user Id, so a user appears at most once per
     * role.
     */
    private static class RoleInfo
    {
        final String roleName;
        
        final Map<String, CaseRoleMember> roleMembersByAssigneeId = new HashMap<>();
        
        RoleInfo(String roleName)
        {
            this.roleName = roleName;
        }
    }
    
        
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
    
    
    private static class ClassBridgeImpl implements CaseMembershipClassBridge
    {
        @Override
        public CaseMembership fetchInstance(ObjectStoreReference objStoreRef, Id caseId)
        {
            return CaseMembership.fetchInstance(objStoreRef, caseId);
        }
    }
    
    
    /**
     * Fetches only the members property of the case folder, then sorts each member by its class
     * name into the three maps. A member of any other class throws IllegalStateException, so a
     * single unrecognized object fails the whole load. If two members share a key, the later one
     * replaces the earlier one in that map.
     */
    private static CaseMembership fetchInstance(ObjectStoreReference objStoreRef, Id caseId)
    {
        Folder caseFold = Factory.Folder.getInstance(objStoreRef.getFetchlessCEObject(), "CmAcmCaseFolder", caseId);
        // The folder from getInstance is fetchless, so this fetch retrieves just the members
        // property before it is read.
        caseFold.fetchProperty(CASE_MEMBERS_PROPERTY_NAME, null);

        IndependentObjectSet ios = caseFold.getProperties().getIndependentObjectSetValue(CASE_MEMBERS_PROPERTY_NAME);

        Map<Id, CaseMember> accumMembersById = new HashMap<>();
        Map<String, RoleInfo> accumRoleInfos = new HashMap<>();
        Map<String, CaseOwner> accumOwnersByAssigneeId = new HashMap<>();
        
        Iterator<?> it = ios.iterator();
        while (it.hasNext())
        {
            CmAbstractPersistable ceMemb = (CmAbstractPersistable)it.next();            
            if (ceMemb.getClassName().equals(CaseOwner.CASE_OWNER_CLASS_NAME))
            {
                CaseOwner owner = CaseOwner.createExistingInstance(ceMemb);
                
                accumMembersById.put(owner.getId(), owner);
                
                User assignee = owner.getAssignee();
                // Every stored owner must have an assignee, because get_Id is called on it.
                accumOwnersByAssigneeId.put(assignee.get_Id(), owner);
            }
            else if (ceMemb.getClassName().equals(CaseRoleMember.CASE_ROLE_MEMBER_CLASS_NAME))
            {
                CaseRoleMember roleMemb = CaseRoleMember.createExistingInstance(ceMemb);
                
                accumMembersById.put(roleMemb.getId(), roleMemb);
                
                RoleInfo roleInfo;
                String roleName = roleMemb.getRoleName();
                roleInfo = accumRoleInfos.get(roleName);
                // Creates the RoleInfo when the first member of a role is met; later members of
                // that role reuse it.
                if (roleInfo == null)
                {
                    roleInfo = new RoleInfo(roleName);
                    accumRoleInfos.put(roleName, roleInfo);
                }            
                
                User assignee = roleMemb.getAssignee();
                roleInfo.roleMembersByAssigneeId.put(assignee.get_Id(), roleMemb);
            }
            else
                throw new IllegalStateException();
        }
        
        // The folder is kept as a FolderReference, so that addMembers can fetch it again later.
        return new CaseMembership(new FolderReference(caseFold), accumMembersById, accumRoleInfos, accumOwnersByAssigneeId);
    }
    
    
    
    private CaseMembership(FolderReference caseFolderRef,
                           Map<Id, CaseMember> membersById,
                           Map<String, RoleInfo> roleInfos,
                           Map<String, CaseOwner> ownersByAssigneeId)
    {
        this.caseFolderRef = caseFolderRef;
        
        this.membersById = membersById;
        this.roleInfos = roleInfos;
        this.ownersByAssigneeId = ownersByAssigneeId;
    }
    
    
    
    /**
     * Returns null for an unknown Id and for a member that has been removed.
     */
    public CaseMember getMemberById(Id membId)
    {
        CaseMember member = membersById.get(membId);
        
        return member;
    }
    
    
    /**
     * Returns a fresh list, so callers can change it without affecting the membership. Its order
     * follows HashMap iteration and is unspecified.
     */
    public List<String> getRoleNames()
    {
        List<String> roleNames = new ArrayList<>();
        
        Set<String> roleSet = roleInfos.keySet();
        roleNames.addAll(roleSet);
        
        return roleNames;
    }
    
    
    /**
     * An unknown role gives an empty list, not null.
     */
    public List<CaseRoleMember> getRoleMembers(String roleName)
    {
        List<CaseRoleMember> roleMembers = new ArrayList<>();
        
        if (roleInfos.containsKey(roleName))      
        {
            RoleInfo roleInfo = roleInfos.get(roleName);

            Collection<CaseRoleMember> memberColl = roleInfo.roleMembersByAssigneeId.values();        
            
            roleMembers.addAll(memberColl);
        }
        
        return roleMembers;
    }
    
    
    /**
     * Returns null when either the role or the user is unknown for that role.
     */
    public CaseRoleMember getRoleMemberByAssigneeId(String roleName, String assigneeId)
    {
        CaseRoleMember roleMember = null;

        if (roleInfos.containsKey(roleName))
        {
            RoleInfo roleInfo = roleInfos.get(roleName);
            
            if (roleInfo.roleMembersByAssigneeId.containsKey(assigneeId))
                roleMember = roleInfo.roleMembersByAssigneeId.get(assigneeId);
        }
        
        return roleMember;
    }
    
    
    public List<CaseOwner> getOwners()
    {
        List<CaseOwner> owners = new ArrayList<>();
        
        Collection<CaseOwner> ownerColl = ownersByAssigneeId.values();
        
        owners.addAll(ownerColl);
        
        return owners;
    }
    
    
    /**
     * Returns null when the user is not an owner.
     */
    public CaseOwner getOwnerByAssigneeId(String assigneeId)
    {
        CaseOwner owner = null;

        if (ownersByAssigneeId.containsKey(assigneeId))
            owner = ownersByAssigneeId.get(assigneeId);
        
        return owner;        
    }
    
    
    /**
     * Includes both owners and role members, but not removed members.
     */
    public List<CaseMember> getMembers()
    {
        List<CaseMember> members = new ArrayList<>();
        
        Collection<CaseMember> memberColl = membersById.values();
        
        members.addAll(memberColl);
        
        return members;
    }
    
    
    /**
     * For each member, clears its folder link, drops it from the assignee index for its kind, and
     * then moves it from membersById to removedMembersById. A null list does nothing. Every member
     * must have an assignee. A member that was never part of this membership is still marked and
     * recorded as removed.
     */
    public void removeMembers(List<CaseMember> members)
    {
        if (members != null)
        {
            for (CaseMember member : members)
            {
                member.setOrphanRemoved();
                
                User assignee = member.getAssignee();
                String userId = assignee.get_Id();
            
                if (member instanceof CaseOwner)
                    ownersByAssigneeId.remove(userId);
                else if (member instanceof CaseRoleMember)
                {
                    String roleName = ((CaseRoleMember)member).getRoleName();

                    RoleInfo roleInfo = roleInfos.get(roleName);
                    if (roleInfo != null)
                    {
                        roleInfo.roleMembersByAssigneeId.remove(userId);
                
                        // Drops a role once it has no members, so getRoleNames lists only roles
                        // that still have members.
                        if (roleInfo.roleMembersByAssigneeId.isEmpty())
                            roleInfos.remove(roleName);
                    }
                }
            
                membersById.remove(member.getId());                
                removedMembersById.put(member.getId(), member);            
            }
        } 
    }

    
    /**
     * Fetches the case folder first, even when the list is null or empty. Each member gets the
     * folder as its coordinator and is then indexed by kind, and a second owner or role member for
     * the same user is rejected. A rejected member has already been given the coordinator, and
     * members earlier in the list stay added.
     */
    public void addMembers(List<CaseMember> members)
    {
        Folder caseFold = caseFolderRef.fetchCEObject();

        if (members != null)
        {
            for (CaseMember member : members)
            {
                // Throws IllegalStateException if the member already has a folder coordinator, for
                // example a member fetched from a case instead of created pending.
                member.initFolderCoordinator(caseFold);
            
                User assignee = member.getAssignee();
                String userId = assignee.get_Id();
            
                if (member instanceof CaseOwner)
                {
                    /*
                     * There can be only one case owner per assignee.
                     */
                    if (getOwnerByAssigneeId(userId) != null)
                    {
                        CaseMgmtLogger.error
                        (
                            logger,
                            "Unable to add the duplicated user " + assignee.get_DisplayName() + " as a case owner to a case membership " + member.getLabel() + "."
                        );
                    
                        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException
                        (
                            "A0836E.MEMBERSHIP_ADD_CASE_OWNER_FAILURE",
                            assignee.get_DisplayName()
                        );
                    }

                    ownersByAssigneeId.put(userId, (CaseOwner)member);
                }
                else if (member instanceof CaseRoleMember)
                {
                    /*
                     * There can be only one member per case role per assignee.
                     */
                    String roleName = ((CaseRoleMember)member).getRoleName();
                
                    if (getRoleMemberByAssigneeId(roleName, userId) != null)
                    {
                        CaseMgmtLogger.error
                        (
                            logger,
                            "Unable to add the duplicated user " + assignee.get_DisplayName() + " as a case role member for role " + roleName +  " to a case membership " + member.getLabel() + "."
                        );
                        
                        throw ApiBridge.getCaseMgmtExceptionClassBridge().createException
                        (
                            "A0837E.MEMBERSHIP_ADD_CASE_ROLE_MEMBER_FAILURE",
                            assignee.get_DisplayName(),
                            roleName
                        );
                    }
                    
                    RoleInfo roleInfo = null;
                    if (roleInfos.containsKey(roleName))
                        roleInfo = roleInfos.get(roleName);
                    else
                    {
                        roleInfo = new RoleInfo(roleName);
                        roleInfos.put(roleName, roleInfo);
                    }

                    roleInfo.roleMembersByAssigneeId.put(userId, (CaseRoleMember)member);
                }
                
                // For a pending object, the Id comes from its object reference, as getId shows.
                membersById.put(member.getId(), member);
            }
        }
    }
    
    
    /**
     * createUpdatingBatchInstance takes a Domain, which is reached two reference levels up from
     * the case folder. NO_REFRESH means objects are not refreshed after the update.
     */
    public void save()
    {
        UpdatingBatch ub = UpdatingBatch.createUpdatingBatchInstance(
            caseFolderRef.getParentObjectReference().getParentObjectReference().getFetchlessCEObject(),
            RefreshMode.NO_REFRESH);

        Iterator<Map.Entry<Id, CaseMember>> membsIt = membersById.entrySet().iterator();
        while(membsIt.hasNext())
        {
            Map.Entry<Id, CaseMember> memb = membsIt.next();

            // Members added since the fetch carry a dirty folder coordinator and are included;
            // unchanged members are skipped.
            memb.getValue().prepareUpdatingBatch(ub);  // insures additions
        }
        
        membsIt = removedMembersById.entrySet().iterator();
        while(membsIt.hasNext())
        {
            Map.Entry<Id, CaseMember> memb = membsIt.next();

            memb.getValue().prepareUpdatingBatch(ub);  // this call accounts for removals
        }
        
        // Avoids executing the batch when no member was dirty.
        if (ub.hasPendingExecute())
            ub.updateBatch();
    }
}
