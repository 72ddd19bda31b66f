package com.ibm.casemgmt.intgimpl.apibridge.members;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.members.CaseMembershipStatus;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;

public interface CaseMembershipStatusClassBridge extends ClassBridge {
    /**
     * Like fetchInstance, this is scoped to one object store, but it also takes the name of the current role.
     */
    CaseMembershipStatus fetchMembershipStatus(ObjectStoreReference objectStoreReference, Id id, String currentRoleName);
}
