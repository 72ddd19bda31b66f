package com.ibm.aspectj.advices;

/**
 * The logging aspect of the case API classes. No class of the program calls a member of it: the
 * API classes log their entry and exit themselves through CaseMgmtLogger.
 */
public final class APILoggingAspect {

    private APILoggingAspect() {
        super();
    }
}
