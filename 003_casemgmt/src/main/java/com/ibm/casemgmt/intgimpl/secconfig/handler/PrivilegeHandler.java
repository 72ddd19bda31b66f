package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.filenet.api.constants.AccessRight;
import com.filenet.api.constants.AccessType;
import com.filenet.api.core.Factory;
import com.filenet.api.security.AccessPermission;
import com.ibm.casemgmt.intgimpl.secconfig.RootSecurityHandler;
import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Grants one privilege of the security manifest to the LDAP users and groups of a role (or to the
 * administrators) for one case type. The grants are collected in the {@link RootSecurityHandler},
 * which writes them to the target object store and the workflow system.
 */
public abstract class PrivilegeHandler {

    /** Viewing an object: its properties, content and permissions. */
    protected static final int VIEW = AccessRight.READ.getValue() | AccessRight.VIEW_CONTENT.getValue() | AccessRight.READ_ACL.getValue();
    /** Changing an object's properties. */
    protected static final int MODIFY = VIEW | AccessRight.WRITE.getValue();
    /** Filing into a folder and annotating. */
    protected static final int LINK = VIEW | AccessRight.LINK.getValue();
    /** Every right, permissions and owner included. */
    protected static final int FULL_CONTROL = MODIFY | AccessRight.LINK.getValue() | AccessRight.UNLINK.getValue()
            | AccessRight.CREATE_INSTANCE.getValue() | AccessRight.CREATE_CHILD.getValue() | AccessRight.DELETE.getValue()
            | AccessRight.WRITE_ACL.getValue() | AccessRight.WRITE_OWNER.getValue();
    /** A folder's permission reaches all objects below it. */
    private static final int ALL_CHILDREN = -1;

    protected final SecurityHandlerContext handlerCtx;
    protected String caseTypeName;
    protected String role;
    protected List<String> ldapGroups = new ArrayList<String>();
    protected List<String> ldapUsers = new ArrayList<String>();

    protected PrivilegeHandler(SecurityHandlerContext handlerCtx) {
        this.handlerCtx = handlerCtx;
    }

    public void setCaseTypeName(String caseTypeName) {
        this.caseTypeName = caseTypeName;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setLDAPGroups(List<String> ldapGroups) {
        this.ldapGroups = ldapGroups;
    }

    public void setLDAPUsers(List<String> ldapUsers) {
        this.ldapUsers = ldapUsers;
    }

    /** Adds this privilege's grants to the root handler. */
    public abstract void configure();

    /** @return the groups, then the users */
    protected List<String> getGranteeNames() {
        List<String> names = new ArrayList<String>(ldapGroups);
        names.addAll(ldapUsers);
        return names;
    }

    protected RootSecurityHandler root() {
        return handlerCtx.getRootSecurityHandler();
    }

    protected static AccessPermission allow(String granteeName, int mask, int inheritableDepth) {
        AccessPermission ap = Factory.AccessPermission.createInstance();
        ap.set_GranteeName(granteeName);
        ap.set_AccessType(AccessType.ALLOW);
        ap.set_AccessMask(Integer.valueOf(mask));
        ap.set_InheritableDepth(Integer.valueOf(inheritableDepth));
        return ap;
    }

    /** On the case type's folder, reaching the case folders below it. */
    protected void grantOnCaseTypeFolder(int mask) {
        for (String name : getGranteeNames())
            root().addToCaseTypeFolderPermissionMap(caseTypeName, allow(name, mask, ALL_CHILDREN));
    }

    /** On the case type's class, for creating cases. */
    protected void grantOnCaseTypeClass(int mask) {
        for (String name : getGranteeNames())
            root().addToCaseTypeClassDefinitionPermissionMap(caseTypeName, allow(name, mask, 0));
    }

    protected void grantOnDynamicTaskClass(int mask) {
        for (String name : getGranteeNames())
            root().addToCaseTypeDynamicTaskPermissionMap(caseTypeName, allow(name, mask, 0));
    }

    protected void grantOnDiscretionaryTaskClasses(int mask) {
        for (String name : getGranteeNames())
            root().addToCaseTypeDiscretionaryTasksPermissionMap(caseTypeName, allow(name, mask, 0));
    }

    protected void grantOnTaskClasses(int mask) {
        for (String name : getGranteeNames())
            root().addToCaseTypeTasksPermissionMap(caseTypeName, allow(name, mask, 0));
    }

    protected void grantOnSolutionFolder(int mask) {
        for (String name : getGranteeNames())
            root().addToSolutionFolderPermissionList(allow(name, mask, ALL_CHILDREN));
    }

    /** Launching workflows in the solution's roster. */
    protected void grantRosterCreate() {
        for (String name : getGranteeNames())
            root().addToRosterCreateSecurityPxList(name);
    }

    protected void grantRosterRead() {
        for (String name : getGranteeNames())
            root().addToRosterReadSecurityPxList(name);
    }

    /** Changing the solution's application space and its roles. */
    protected void grantApplicationSpaceWrite() {
        for (String name : getGranteeNames())
            root().addToApplicationSpaceWriteSecurityPxList(name);
    }

    /** Seeing the work in the role's queue; administrators have no role queue. */
    protected void grantRoleQueueQuery() {
        if (role != null)
            for (String name : getGranteeNames())
                root().addToRoleWorkQueueQuerySecurityPxList(role, name);
    }

    /** Opening and completing the work in the role's queue. */
    protected void grantRoleQueueProcess() {
        if (role != null)
            for (String name : getGranteeNames())
                root().addToRoleWorkQueueProcessSecurityPxList(role, name);
    }
}
