// Stand-in for the workflow engine client API (filenet.vw.api): the outcome of transferring a workflow.
package filenet.vw.api;

/**
 * The errors that stopped a transfer (none when it succeeded) and the version it made.
 */
public class VWTransferResult {

    private final String[] errors;
    private final String version;

    VWTransferResult(String[] errors, String version) {
        this.errors = errors;
        this.version = version;
    }

    public String[] getErrors() {
        return errors;
    }

    public String getVersion() {
        return version;
    }
}
