/*
 * Declares a ClassBridge contract for getting a CaseMembership from an object store reference and
 * an Id.
 */
package com.ibm.casemgmt.intgimpl.apibridge.members;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.members.CaseMembership;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;

public interface CaseMembershipClassBridge extends ClassBridge {
    /**
     * The lookup is scoped to the given object store.
     */
    CaseMembership fetchInstance(ObjectStoreReference objectStoreReference, Id id);
}
