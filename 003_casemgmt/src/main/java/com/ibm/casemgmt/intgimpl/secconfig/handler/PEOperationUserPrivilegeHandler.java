package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Gives the user that the workflow system's case operations run as every right on the case type and its tasks.
 */
public class PEOperationUserPrivilegeHandler extends PrivilegeHandler {

    public PEOperationUserPrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantOnCaseTypeFolder(FULL_CONTROL);
        grantOnCaseTypeClass(FULL_CONTROL);
        grantOnDynamicTaskClass(FULL_CONTROL);
        grantOnDiscretionaryTaskClasses(FULL_CONTROL);
        grantOnTaskClasses(FULL_CONTROL);
        grantRosterCreate();
        grantRosterRead();
    }
}
