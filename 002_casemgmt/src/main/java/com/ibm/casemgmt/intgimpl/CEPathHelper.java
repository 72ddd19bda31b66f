package com.ibm.casemgmt.intgimpl;

/**
 * Path names of the documents of a solution in the design object store, which lie in the
 * solution's folder under "/IBM Case Manager/Solutions".
 */
public final class CEPathHelper
{
    private CEPathHelper()
    {
    }

    private static String solutionFolderPathName(String solutionName)
    {
        return CEConstants.SOLUTIONS_FOLDER_PATH + CEConstants.P8_PATH_SEPARATOR + solutionName;
    }

    public static String solutionDefinitionPathName(String solutionName)
    {
        return solutionFolderPathName(solutionName) + CEConstants.P8_PATH_SEPARATOR + CEConstants.SOLUTION_DEFINITION_FILE_NAME;
    }

    public static String workflowDefinitionPathName(String solutionName)
    {
        return solutionFolderPathName(solutionName) + CEConstants.P8_PATH_SEPARATOR + CEConstants.WORKFLOW_DEFINITION_FILE_NAME;
    }
}
