// Stand-in for the process server's search-index client (com.ibm.bpm.elasticsearch.client): the outcome of a bulk request.
package com.ibm.bpm.elasticsearch.client;

/**
 * How many documents a bulk request indexed, and how many failed and why.
 */
public class IndexOperationResult {

    private final int numberOfDocumentsIndexed;

    private final int numberOfFailures;

    private final String failureMessage;

    IndexOperationResult(int numberOfDocumentsIndexed, int numberOfFailures, String failureMessage) {
        this.numberOfDocumentsIndexed = numberOfDocumentsIndexed;
        this.numberOfFailures = numberOfFailures;
        this.failureMessage = failureMessage;
    }

    public boolean hasFailures() {
        return numberOfFailures > 0;
    }

    public int getNumberOfDocumentsIndexed() {
        return numberOfDocumentsIndexed;
    }

    public int getNumberOfFailures() {
        return numberOfFailures;
    }

    public String getFailureMessage() {
        return failureMessage;
    }
}
