// Stand-in for the workflow engine client API (filenet.vw.api): a finding of workflow validation.
package filenet.vw.api;

/**
 * A validation finding: the element it concerns, the message and the level (1 error, 2 warning).
 */
public class VWValidationError {

    private final String name;
    private final String message;
    private final int level;

    VWValidationError(String name, String message, int level) {
        this.name = name;
        this.message = message;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public int getLevel() {
        return level;
    }
}
