/*
 * Reports configuration failures either by wrapping a cause or by carrying a list of error
 * strings. The list is stored under the "errors" key of a map, and getErrors reads it back from
 * there.
 */
package com.ibm.casemgmt.lifecycle.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Configuration exception that can wrap another throwable or carry a list of errors.
 */
public class ConfigException extends Exception {

	protected static final long serialVersionUID = 1L;

	public static final String COPYRIGHT="(C) Copyright IBM Corporation 2018.";

	protected HashMap<Object, Object> exceptionMap = null;

	public ConfigException(String message) {
		this(message, null);
	}

	public ConfigException(Throwable cause) {
		// The message comes from the deepest cause in the chain: A caused by B caused by C yields
		// C's message, and a null cause yields a null message.
		this(getRootCauseMessage(cause), cause);
	}

	public ConfigException(String message, Throwable t) {
		super(message, t);
	}

	public ConfigException(List<String> errors, String message) {
		super(message);

		exceptionMap = new HashMap<Object, Object>();
		exceptionMap.put("errors", errors);
	}

	/**
	 * @return the exceptionMap
	 */
	public HashMap<Object, Object> getExceptionMap() {
		return exceptionMap;
	}

	public List<String> getErrors() {
		List<String> errors = null;
		if (exceptionMap != null && exceptionMap.containsKey("errors")) {
			errors = (List<String>) exceptionMap.get("errors");
		} else {
			// The map stays null unless the list constructor ran, so callers get an empty list
			// instead of null.
			errors = Collections.emptyList();
		}

		return errors;
	}

	public static ConfigException asConfigException(Throwable cause) {
		ConfigException ex = null;

		// An existing ConfigException is returned as is, so it is not wrapped a second time.
		if (cause instanceof ConfigException) {
			ex = (ConfigException)cause;
		} else {
			ex = new ConfigException(cause);
		}
		return ex;
	}

	protected static String getRootCauseMessage(Throwable cause) {
		Throwable t = cause;
		while (t != null) {
			if (t.getCause() == null) {
				return t.getMessage();
			} else {
				t = t.getCause();
			}
		}
		
		return null;
	}
}
