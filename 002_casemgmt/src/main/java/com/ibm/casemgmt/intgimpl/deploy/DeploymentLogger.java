/*
 * Each message goes to the caller's log through CaseMgmtLogger and, stamped, to the temporary log
 * pair. Detail lines reach only the detail file, while warnings and errors use writeError, which
 * writes them to both files. Warnings and errors also set a flag that the two query methods report
 * afterwards.
 */
package com.ibm.casemgmt.intgimpl.deploy;

import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;

/**
 * Writes the messages of a deployment or configuration run to its detail and error logs and to the
 * caller's log, and remembers whether warnings or errors were written.
 */
public class DeploymentLogger
{
    private final TemporaryLogFilePairWriter writer;
    private boolean anyWarnings;
    private boolean anyErrors;

    public DeploymentLogger(TemporaryLogFilePairWriter writer)
    {
        this.writer = writer;
    }

    /**
     * A new SimpleDateFormat is made on each call because that class is not thread-safe and detail
     * is not synchronized. The fields are joined by single spaces: local time to the second,
     * level, then message.
     */
    private static String stamp(String level, String message)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + level + " " + message;
    }

    /**
     * Sets no flag, so detail lines never count as warnings or errors.
     */
    public void detail(Log logger, String message)
    {
        CaseMgmtLogger.info(logger, message);
        writer.writeDetail(stamp("INFO", message));
    }

    public synchronized void warn(Log logger, String message)
    {
        CaseMgmtLogger.warn(logger, message);
        writer.writeError(stamp("WARNING", message));
        anyWarnings = true;
    }

    public synchronized void warn(Log logger, String message, Throwable t)
    {
        CaseMgmtLogger.warn(logger, message, t);
        writer.writeError(stamp("WARNING", message));
        anyWarnings = true;
    }

    public synchronized void error(Log logger, String message)
    {
        CaseMgmtLogger.error(logger, message);
        writer.writeError(stamp("ERROR", message));
        anyErrors = true;
    }

    public synchronized void error(Log logger, String message, Throwable t)
    {
        CaseMgmtLogger.error(logger, message, t);
        writer.writeError(stamp("ERROR", message));
        anyErrors = true;
    }

    /**
     * Synchronized like the setters, so the flags written by warn and error calls on other threads
     * are seen here.
     */
    public synchronized boolean areAnyWarningsLogged()
    {
        return anyWarnings;
    }

    public synchronized boolean areAnyErrorsLogged()
    {
        return anyErrors;
    }
}
