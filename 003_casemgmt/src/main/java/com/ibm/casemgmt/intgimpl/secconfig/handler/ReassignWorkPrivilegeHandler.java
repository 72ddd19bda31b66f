/*
 * Grants a role what reassigning the work in its queue takes: querying the role's queue and
 * processing its items, with no roster grant.
 */
package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Reassigns the work items in the role's queue.
 */
public class ReassignWorkPrivilegeHandler extends PrivilegeHandler {

    public ReassignWorkPrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantRoleQueueQuery();
        grantRoleQueueProcess();
    }
}
