// Stand-in for the workflow engine's logging (filenet.vw.base.logging): a named logger over java.util.logging.
package filenet.vw.base.logging;

import java.util.List;
import java.util.logging.Level;

/**
 * A named logger; lines go to the java.util.logging logger of the same name.
 */
public class Logger {

    private final java.util.logging.Logger logger;

    private Logger(String name) {
        this.logger = java.util.logging.Logger.getLogger(name);
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void info(String className, String method, String message) {
        logger.logp(Level.INFO, className, method, message);
    }

    public void finest(String className, String method, String message) {
        logger.logp(Level.FINEST, className, method, message);
    }

    public static String asString(List<String> values) {
        return String.valueOf(values);
    }
}
