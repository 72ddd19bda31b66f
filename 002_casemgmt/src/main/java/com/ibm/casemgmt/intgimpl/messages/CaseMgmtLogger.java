package com.ibm.casemgmt.intgimpl.messages;

import org.apache.commons.logging.Log;

/**
 * <p>
 * Logging helpers over commons-logging, used by every part. Each call takes the caller's
 * {@link Log} and writes only when its level is enabled, so callers need not check first.
 * </p>
 * A message may be given in parts (for example class name, method name and text, or a String
 * array): the non-null parts are joined with a space.
 */
public final class CaseMgmtLogger {

    private static final String ENTRY = "ENTRY ";
    private static final String EXIT = "RETURN ";
    private static final String THROW = "THROW ";

    /**
     * Private constructor for the utility class.
     */
    private CaseMgmtLogger() {
        super();
    }

    /**
     * Logs, at trace level, that a method is entered.
     */
    public static void entering(Log logger, String className, String methodName) {
        if (logger.isTraceEnabled()) {
            logger.trace(ENTRY + className + "." + methodName);
        }
    }

    /**
     * Logs, at trace level, that a method returns.
     */
    public static void exiting(Log logger, String className, String methodName) {
        if (logger.isTraceEnabled()) {
            logger.trace(EXIT + className + "." + methodName);
        }
    }

    /**
     * Logs, at debug level, an exception that is about to be thrown.
     */
    public static void throwing(Log logger, String message, Throwable t) {
        if (logger.isDebugEnabled()) {
            logger.debug(THROW + message, t);
        }
    }

    public static void trace(Log logger, String... parts) {
        if (logger.isTraceEnabled()) {
            logger.trace(join(parts));
        }
    }

    public static void info(Log logger, String... parts) {
        if (logger.isInfoEnabled()) {
            logger.info(join(parts));
        }
    }

    public static void warn(Log logger, String... parts) {
        if (logger.isWarnEnabled()) {
            logger.warn(join(parts));
        }
    }

    public static void warn(Log logger, String message, Throwable t) {
        if (logger.isWarnEnabled()) {
            logger.warn(message, t);
        }
    }

    public static void error(Log logger, String... parts) {
        if (logger.isErrorEnabled()) {
            logger.error(join(parts));
        }
    }

    public static void error(Log logger, String message, Throwable t) {
        if (logger.isErrorEnabled()) {
            logger.error(message, t);
        }
    }

    /**
     * Joins the non-null parts with a space; a null array gives the empty string.
     */
    static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (part != null) {
                    if (sb.length() > 0) {
                        sb.append(' ');
                    }
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }
}
