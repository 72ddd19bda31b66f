package com.ibm.casemgmt.api.admin.define;

/**
 * Represents a validation error.
 *
 */
public class ValidationError {

    /**
     * WARNING and ERROR are the only levels, so a switch over getLevel() needs just these two
     * cases.
     */
    public static enum Level {WARNING, ERROR}

    /**
     * Gets the error level.
     *
     * @return the error level
     */
    public Level getLevel() {
        throw new UnsupportedOperationException();
    }

    /**
     * Gets the error message.
     *
     * @return the error message
     */
    public String getMessage() {
        throw new UnsupportedOperationException();
    }
}
