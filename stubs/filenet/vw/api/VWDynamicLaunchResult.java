// Stand-in for the workflow engine client API (filenet.vw.api): the outcome of transferring and launching a workflow.
package filenet.vw.api;

/**
 * The transfer result and, when the transfer succeeded, the launched work object.
 */
public class VWDynamicLaunchResult {

    private final VWTransferResult transferResult;
    private final VWCreateLiveWOResult workObjectResult;

    VWDynamicLaunchResult(String[] errors, String version, String workObjectNumber) {
        this.transferResult = new VWTransferResult(errors, version);
        this.workObjectResult = workObjectNumber == null ? null : new VWCreateLiveWOResult(workObjectNumber);
    }

    public VWTransferResult getTransferResult() {
        return transferResult;
    }

    public VWCreateLiveWOResult getWorkObjectResults() {
        return workObjectResult;
    }
}
