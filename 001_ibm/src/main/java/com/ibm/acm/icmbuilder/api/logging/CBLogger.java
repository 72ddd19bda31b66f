package com.ibm.acm.icmbuilder.api.logging;

import org.apache.commons.logging.Log;

/**
 * Logging helper of the design tool's API over commons-logging: writes to the caller's
 * {@link Log} only when its level is enabled.
 */
public final class CBLogger {

	private CBLogger() {
	}

	/**
	 * Logs a message at trace level.
	 */
	public static void trace(Log logger, String message) {
		if (logger.isTraceEnabled()) {
			logger.trace(message);
		}
	}
}
