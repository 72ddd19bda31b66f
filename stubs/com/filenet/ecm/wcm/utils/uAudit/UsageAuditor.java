// Stand-in for the content repository's usage auditor (com.filenet.ecm): keeps its settings, records nothing.
package com.filenet.ecm.wcm.utils.uAudit;

/**
 * The usage auditor of the process: where its log goes.
 */
public class UsageAuditor
{
    private static final UsageAuditor INSTANCE = new UsageAuditor();

    private volatile String perfLogFile;

    public static UsageAuditor Instance()
    {
        return INSTANCE;
    }

    public void setPerfLogFile(String perfLogFile)
    {
        this.perfLogFile = perfLogFile;
    }
}
