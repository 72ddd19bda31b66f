package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Opens and completes the work items in the role's queue.
 */
public class ProcessWorkPrivilegeHandler extends PrivilegeHandler {

    public ProcessWorkPrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantRoleQueueQuery();
        grantRoleQueueProcess();
        grantRosterRead();
    }
}
