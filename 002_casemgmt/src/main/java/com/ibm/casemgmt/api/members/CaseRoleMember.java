/*
 * Represents a member of a named case role on top of the shared member logic. It is created either
 * as a new pending engine object or around a fetched one, and it adds the role-name property.
 */
package com.ibm.casemgmt.api.members;

import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.Factory;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;

public final class CaseRoleMember extends CaseMember
{
    protected static final String CASE_ROLE_MEMBER_CLASS_NAME = "CmAcmCaseRoleMember";
    
    protected static final String ROLE_NAME_PROPERTY_NAME = "CmAcmRoleName";
    
    
    
    public static CaseRoleMember createPendingInstance(ObjectStoreReference objStoreRef)
    {
        // The object is created in the given object store and is not saved until a batch that
        // includes it executes.
        CmAbstractPersistable ceCaseOwner = Factory.CmAbstractPersistable.createInstance(objStoreRef.getFetchlessCEObject(), CASE_ROLE_MEMBER_CLASS_NAME);
        
        return new CaseRoleMember(ceCaseOwner);
    }
    
    
    
    protected static CaseRoleMember createExistingInstance(CmAbstractPersistable ceCaseRoleMember)
    {
        return new CaseRoleMember(ceCaseRoleMember);
    }
    
    
    
    private CaseRoleMember(CmAbstractPersistable ceCaseRoleMember)
    {
        super(ceCaseRoleMember);        
    }
    
    
    
    /**
     * Returns null when the role-name property is absent, for example on a pending member whose
     * role was never set.
     */
    public String getRoleName()
    {
        String roleName = null;
        
        if (ceCaseMember.getProperties().isPropertyPresent(ROLE_NAME_PROPERTY_NAME))
            roleName = ceCaseMember.getProperties().getStringValue(ROLE_NAME_PROPERTY_NAME);
        
        return roleName;
    }
    
    
    
    /**
     * Must be called before addMembers, which reads the role name to index the member. Once the
     * property is present, a second call throws IllegalStateException.
     */
    public void setRoleName(String roleName)
    {
        if (ceCaseMember.getProperties().isPropertyPresent(ROLE_NAME_PROPERTY_NAME) == false)
            ceCaseMember.getProperties().putValue(ROLE_NAME_PROPERTY_NAME, roleName);
        else
            throw new IllegalStateException();
    }
}
