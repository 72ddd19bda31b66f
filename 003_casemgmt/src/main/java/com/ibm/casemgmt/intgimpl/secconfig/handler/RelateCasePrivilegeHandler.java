package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Relates the cases of the case type to other cases.
 */
public class RelateCasePrivilegeHandler extends PrivilegeHandler {

    public RelateCasePrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantOnCaseTypeFolder(MODIFY);
    }
}
