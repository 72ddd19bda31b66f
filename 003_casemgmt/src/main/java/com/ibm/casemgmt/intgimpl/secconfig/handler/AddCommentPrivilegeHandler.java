package com.ibm.casemgmt.intgimpl.secconfig.handler;

import com.ibm.casemgmt.intgimpl.secconfig.SecurityHandlerContext;

/**
 * Adds comments to the cases of the case type: annotating the case folders.
 */
public class AddCommentPrivilegeHandler extends PrivilegeHandler {

    public AddCommentPrivilegeHandler(SecurityHandlerContext handlerCtx) {
        super(handlerCtx);
    }

    @Override
    public void configure() {
        grantOnCaseTypeFolder(LINK);
    }
}
