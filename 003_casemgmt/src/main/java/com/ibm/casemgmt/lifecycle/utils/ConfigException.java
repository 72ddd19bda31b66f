package com.ibm.casemgmt.lifecycle.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * An Exception that occurs during Case Deployment API.
 *
 */

public class ConfigException extends Exception {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2018.";

    protected static final long serialVersionUID = 1L;

    /**
     * A HashMap of name value pairs describing the Exception.
     */
    protected HashMap<Object, Object> exceptionMap = null;
    
    public ConfigException(String message) {
        this (message, null);
    }
    
    /**
     * The message is taken from the innermost cause, not from the cause passed in. It is null if
     * that innermost message is null.
     */
    public ConfigException(Throwable cause) {
        this (getRootCauseMessage(cause), cause);
    }
    
    public ConfigException(String message, Throwable exception) {
        super (message, exception);
    }

    /**
     * No cause is attached. The list is stored as given under the key "errors", which getErrors
     * reads back.
     */
    public ConfigException(List<String> errorList, String message) {
        super (message);
        exceptionMap = new HashMap<Object, Object>();
        exceptionMap.put("errors", errorList);
    }
    
    public HashMap<Object, Object> getExceptionMap() {
        return exceptionMap;
    }
    
    public List<String> getErrors () {
        // When no error list was supplied, an empty immutable list is returned rather than null.
        List<String> errors = Collections.emptyList();
        if (exceptionMap != null && exceptionMap.containsKey("errors")) {
            errors = (List<String>) exceptionMap.get("errors");
        }
        return errors;
    }
    
    /**
     * Make sure that we have a ConfigException instance.
     * If cause is already a ConfigException, simply returns it; 
     * otherwise creates and returns a new ConfigException.
     */
    public static ConfigException asConfigException(Throwable cause) {
        // Returned as is to avoid wrapping a ConfigException in another one.
        if (cause instanceof ConfigException) {
            return (ConfigException)cause;
        } else {
            return new ConfigException(cause);
        }
    }
    
    /**
     * 
     * @param cause the exception to inspect
     * @return the deepest cause message, or null if none
     */
    protected static String getRootCauseMessage(Throwable cause) {
        if (cause != null) {
            Throwable t = cause;
            while (t != null) {
                // Stops at the first throwable without a cause and returns its message, which may
                // itself be null.
                if (t.getCause() == null) {
                    return t.getMessage();
                }
                t = t.getCause();
            }
        }
        return null;
    }
}
