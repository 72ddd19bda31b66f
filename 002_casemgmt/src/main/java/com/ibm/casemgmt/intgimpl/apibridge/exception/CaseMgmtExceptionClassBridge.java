package com.ibm.casemgmt.intgimpl.apibridge.exception;

import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ClassBridge;

/**
 * Creates CaseMgmtException objects from a message key and the arguments of its text, with an
 * optional cause and error category.
 */
public interface CaseMgmtExceptionClassBridge extends ClassBridge {

    CaseMgmtException createException(String key, Object... args);

    CaseMgmtException createException(String key, Throwable cause, Object... args);

    CaseMgmtException createException(String key, ErrorCategory category, Object... args);

    CaseMgmtException createException(String key, Throwable cause, ErrorCategory category, Object... args);
}
