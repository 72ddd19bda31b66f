// Stand-in for the workflow engine client API (filenet.vw.api): an error reported by the engine server, with its error tuple.
package filenet.vw.api;

/**
 * An error that the engine server reports; the tuple is the server's numeric error code.
 */
public class VWServerException extends VWException {

    private static final long serialVersionUID = 1L;

    private final long tuple;

    public VWServerException(long tuple, String key, String message, Object... args) {
        super(key, message, args);
        this.tuple = tuple;
    }

    public long getTuple() {
        return tuple;
    }
}
