package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.filenet.api.constants.AccessRight;
import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Changes and deletes the cases of the case type and their filing.
 */
public class ManageCasePrivilegeHandler extends PrivilegeHandler {

    public ManageCasePrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantOnCaseTypeFolder(MODIFY | AccessRight.LINK.getValue() | AccessRight.UNLINK.getValue() | AccessRight.DELETE.getValue());
    }
}
