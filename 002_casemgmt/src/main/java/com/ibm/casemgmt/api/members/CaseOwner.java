/*
 * Represents a case owner on top of the shared member logic. It adds only creation: either a new
 * pending engine object of the owner class or a wrapper around an owner object that was already
 * fetched.
 */
package com.ibm.casemgmt.api.members;

import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.Factory;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;

public final class CaseOwner extends CaseMember
{
    /**
     * CaseMembership and CaseMembershipStatus compare fetched objects' class names with this value
     * to recognize owners.
     */
    protected static final String CASE_OWNER_CLASS_NAME = "CmAcmCaseOwner";
    
    
    
    /**
     * The object is created in the given object store and is not saved until a batch that includes
     * it executes.
     */
    public static CaseOwner createPendingInstance(ObjectStoreReference objStoreRef)
    {
        CmAbstractPersistable ceCaseOwner = Factory.CmAbstractPersistable.createInstance(objStoreRef.getFetchlessCEObject(), CASE_OWNER_CLASS_NAME);
        
        return new CaseOwner(ceCaseOwner);
    }
    

    
    protected static CaseOwner createExistingInstance(CmAbstractPersistable ceCaseOwner)
    {
        return new CaseOwner(ceCaseOwner);
    }
    
    
    
    private CaseOwner(CmAbstractPersistable ceCaseOwner)
    {
        super(ceCaseOwner);
    }
}
