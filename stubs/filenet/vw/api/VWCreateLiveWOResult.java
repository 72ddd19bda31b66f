// Stand-in for the workflow engine client API (filenet.vw.api): the work object a launch created.
package filenet.vw.api;

/**
 * The number of the work object a launch created.
 */
public class VWCreateLiveWOResult {

    private final String workObjectNumber;

    VWCreateLiveWOResult(String workObjectNumber) {
        this.workObjectNumber = workObjectNumber;
    }

    public String getWorkObjectNumber() {
        return workObjectNumber;
    }
}
