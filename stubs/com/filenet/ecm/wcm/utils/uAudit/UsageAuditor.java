// Stand-in for the content repository's usage auditor (com.filenet.ecm): keeps its settings and counts usages in memory.
package com.filenet.ecm.wcm.utils.uAudit;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.HashMap;
import java.util.Map;

/**
 * The usage auditor of the process: where its log goes, and how often and how long each type of
 * usage ran (count and total time per type name).
 */
public class UsageAuditor
{
    private static final UsageAuditor INSTANCE = new UsageAuditor();

    private volatile String perfLogFile;
    private final Map<String, long[]> usages = new HashMap<String, long[]>();

    public static UsageAuditor Instance()
    {
        return INSTANCE;
    }

    /** The CPU time of the calling thread so far, in nanoseconds (0 where the JVM cannot tell). */
    public static long getCpuTime()
    {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        return threads.isCurrentThreadCpuTimeSupported() ? threads.getCurrentThreadCpuTime() : 0L;
    }

    public void setPerfLogFile(String perfLogFile)
    {
        this.perfLogFile = perfLogFile;
    }

    /** Counts one usage of a type that took the given time; the level and outcome are not kept. */
    public synchronized void countIn(int level, String type, long time, boolean success)
    {
        long[] usage = usages.get(type);
        if (usage == null)
        {
            usage = new long[2];
            usages.put(type, usage);
        }
        usage[0]++;
        usage[1] += time;
    }

    /** How often a type of usage was counted. */
    public synchronized long getCount(String type)
    {
        long[] usage = usages.get(type);
        return usage == null ? 0 : usage[0];
    }
}
