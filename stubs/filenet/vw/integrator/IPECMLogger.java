// Stand-in for the workflow engine's component integrator (filenet.vw.integrator): the logger of component operations.
package filenet.vw.integrator;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes the trace and system log lines of component operations to java.util.logging.
 */
public class IPECMLogger {

    private static final Logger LOGGER = Logger.getLogger("filenet.vw.integrator");

    public void trace(String message, Object... args) {
        if (LOGGER.isLoggable(Level.FINE))
            LOGGER.fine(format(message, args));
    }

    private static String format(String message, Object[] args) {
        try {
            return args == null || args.length == 0 ? message : MessageFormat.format(message, args);
        }
        catch (IllegalArgumentException e) {
            return message;
        }
    }

    public void sysLog(Throwable error, String message, Object... args) {
        LOGGER.log(Level.SEVERE, format(message, args), error);
    }
}
