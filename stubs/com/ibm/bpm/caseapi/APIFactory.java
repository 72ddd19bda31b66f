// Stand-in for the process server's in-process case API (com.ibm.bpm.caseapi): no process server runs beside this program.
package com.ibm.bpm.caseapi;

/**
 * Gives the process server's APIs.
 */
public class APIFactory {

    private static final APIFactory INSTANCE = new APIFactory();

    private final WorkflowAPI workflowAPI = new WorkflowAPI();

    public static APIFactory getInstance() {
        return INSTANCE;
    }

    public WorkflowAPI getWorkflowAPI() {
        return workflowAPI;
    }

    /**
     * Answers about the process server's workflow projects.
     */
    public static class WorkflowAPI {

        /**
         * @return whether the workflow project of this acronym supports basic cases: never, as no
         *         process server with projects runs beside this stand-in.
         */
        public boolean isProjectBasicCaseSupport(String projectAcronym) {
            return false;
        }
    }
}
