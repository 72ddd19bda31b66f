package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Changes the properties of the cases of the case type.
 */
public class UpdateCasePrivilegeHandler extends PrivilegeHandler {

    public UpdateCasePrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantOnCaseTypeFolder(MODIFY);
    }
}
