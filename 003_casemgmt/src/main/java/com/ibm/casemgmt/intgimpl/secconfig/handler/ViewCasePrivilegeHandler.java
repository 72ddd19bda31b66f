package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Views the cases of the case type, their documents and history.
 */
public class ViewCasePrivilegeHandler extends PrivilegeHandler {

    public ViewCasePrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantOnCaseTypeFolder(VIEW);
        grantOnCaseTypeClass(VIEW);
        grantRosterRead();
    }
}
