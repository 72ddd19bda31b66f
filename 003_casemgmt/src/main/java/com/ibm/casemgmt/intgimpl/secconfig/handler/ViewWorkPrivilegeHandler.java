/*
 * Grants a role read-only access to its work: querying the role's queue and reading the roster,
 * without the process right that handling work adds.
 */
package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Views the work items in the role's queue.
 */
public class ViewWorkPrivilegeHandler extends PrivilegeHandler {

    public ViewWorkPrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantRoleQueueQuery();
        grantRosterRead();
    }
}
