package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.filenet.api.constants.AccessRight;
import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Splits cases of the case type: creates a case from another.
 */
public class SplitCasePrivilegeHandler extends PrivilegeHandler {

    public SplitCasePrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantOnCaseTypeClass(VIEW | AccessRight.CREATE_INSTANCE.getValue());
        grantOnCaseTypeFolder(LINK);
        grantRosterCreate();
    }
}
