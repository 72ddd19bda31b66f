// Stand-in for the workflow engine client API (filenet.vw.api): the engine's exception, with a message key.
package filenet.vw.api;

import java.text.MessageFormat;

/**
 * An error of the workflow engine. It carries a message key and a message text whose {0}, {1}, ...
 * are filled with the arguments. It is unchecked: the callers catch it around calls of any member
 * and call most members without handling it.
 */
public class VWException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String key;

    public VWException(String key, String message, Object... args) {
        super(args == null || args.length == 0 ? message : MessageFormat.format(message, args));
        this.key = key;
    }

    public VWException(String key, String message, Throwable cause, Object... args) {
        this(key, message, args);
        initCause(cause);
    }

    public String getKey() {
        return key;
    }

    /** The text of a message key: the key itself, since the engine's message catalog is not here. */
    public static String getStringFromKey(String key) {
        return key;
    }
}
