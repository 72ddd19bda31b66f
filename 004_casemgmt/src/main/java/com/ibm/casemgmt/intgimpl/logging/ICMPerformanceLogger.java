/*
 * Reports elapsed wall-clock time and CPU time to an external usage-auditor class that is reached
 * only by reflection. The static initializer resolves that class and its Instance, getCpuTime and
 * countIn methods once; if any of them is missing, every instance silently does nothing.
 * getInstance records start times. Each later log or logCPU call then reports the time since then
 * through countIn, so one instance can report several cumulative measurements.
 */
package com.ibm.casemgmt.intgimpl.logging;

import java.lang.reflect.Method;

/**
 * Calls into FileNet performance logging
 */
public class ICMPerformanceLogger {

    /**
     * Resolved with Class.forName in the static initializer. If the class cannot be loaded,
     * logging stays disabled for the life of this class.
     */
    public final static String CLASS_USAGE_AUDITOR = "com.filenet.ecm.wcm.utils.uAudit.UsageAuditor";

    /**
     * Level codes passed unchanged as the first argument of countIn. LOGGING_CPU is the level that
     * logCPU always uses.
     */
    public final static int LOGGING_HANDLER                = 30;
    public final static int LOGGING_CASE_HISTORY           = 40;
    public final static int LOGGING_SOLUTION_DEPLOYMENT    = 50;
    public final static int LOGGING_CPU                    = 10;

    // ----------------------------------------------------------------
    // Use this to disable performance instrumentation
    // ----------------------------------------------------------------
    private boolean isConfigured = true;

    // ----------------------------------------------------------------
    // Start times of the measurement
    // ----------------------------------------------------------------
    private long t1;
    private long startCpuTime;

    protected ICMPerformanceLogger() {
    }

    /**
     * Passing false switches this instance off even when the auditor is available, because
     * isEnabled() requires both flags.
     */
    protected ICMPerformanceLogger(boolean b) {
        isConfigured = b;
    }

    /**
     * Checks only the class-wide flag, so an instance switched off by its constructor still gets
     * start times. Subclasses built with the protected constructors must call this themselves;
     * otherwise t1 stays 0 and log reports the whole currentTimeMillis value as the duration.
     */
    protected static void initialize(ICMPerformanceLogger newInstance) {
        if( true == isEnabled) {

            newInstance.t1 = System.currentTimeMillis();
            newInstance.startCpuTime = invokeGetCputime();
        }
    }

    public static ICMPerformanceLogger getInstance() {

        ICMPerformanceLogger newInstance = new ICMPerformanceLogger();
        initialize(newInstance);
        return newInstance;
    }

    protected static final boolean isEnabled;
    // reflection 'cache' for the usage auditor
    protected static final Method usageAuditorInstanceMethod;
    protected static final Method usageAuditorCountInMethod;
    protected static final Method usageAuditorGetCpuTImeMethod;
    static {
        // Locals are used so that each static final field is assigned exactly once, whether
        // resolution succeeds or throws.
        boolean localIsEnabled = true;
        Method localUsageAuditorInstanceMethod;
        Method localUsageAuditorGetCpuTImeMethod;
        Method localUsageAuditorCountInMethod;
        try {
            Class usageAuditorClass = Class.forName(CLASS_USAGE_AUDITOR);
            localUsageAuditorInstanceMethod = usageAuditorClass.getMethod("Instance");
            localUsageAuditorGetCpuTImeMethod = usageAuditorClass.getMethod("getCpuTime");
            localUsageAuditorCountInMethod = usageAuditorClass.getMethod("countIn",
                    int.class, String.class, long.class, boolean.class);
        } catch (Throwable t) {
            // usage auditor not available, performance logging stays disabled
            localIsEnabled = false;
            localUsageAuditorInstanceMethod = null;
            localUsageAuditorGetCpuTImeMethod = null;
            localUsageAuditorCountInMethod = null;
        }
        isEnabled = localIsEnabled;
        usageAuditorInstanceMethod = localUsageAuditorInstanceMethod;
        usageAuditorGetCpuTImeMethod = localUsageAuditorGetCpuTImeMethod;
        usageAuditorCountInMethod = localUsageAuditorCountInMethod;
    }

    protected boolean isEnabled() {
        return true == isEnabled && true == isConfigured;
    }

    public void log(int level, String type) {

        if( true == isEnabled() ) {

            log(level, type, true);
        }
    }

    /**
     * Reports the current time minus t1 without resetting t1. An instance created at 1000 ms that
     * logs at 1250 and again at 1400 reports 250 and then 400.
     */
    public void log(int level, String type, boolean success) {

        if( true == isEnabled() ) {
            // now count it
            long currentTime = System.currentTimeMillis();
            invokePerfLogCountIn(level, type, currentTime - t1, success);
        }
    }

    public void logCPU(String type) {

        if( true == isEnabled() ) {
            logCPU(type, true);
        }
    }

    /**
     * The type gets a :CPU suffix, so "save" is counted as "save:CPU" at LOGGING_CPU, with the CPU
     * time used since initialize.
     */
    public void logCPU(String type, boolean success) {

        if( true == isEnabled() ) {

            // now count it - static
            invokePerfLogCountIn(LOGGING_CPU, type + ":CPU", invokeGetCputime() - startCpuTime, success);

        }
    }

    //------------ reflection performance logger usage

    private static void invokePerfLogCountIn(int level, String type, long time, boolean successful) {
        try {
            // The auditor instance is fetched on every call rather than cached. Any failure here
            // or in countIn is swallowed, so instrumentation never throws to the caller.
            Object usageAuditorInst = usageAuditorInstanceMethod.invoke(null);// static
            usageAuditorCountInMethod.invoke(usageAuditorInst, level, type, time, successful);
        } catch (Throwable t) {
            // failures are ignored
        }
    }

    private static long invokeGetCputime() {
        // Falls back to 0 when the call fails, so the CPU delta is then computed with 0 in place
        // of the missing reading.
        long res = 0;
        try {
            res = ((Long)usageAuditorGetCpuTImeMethod.invoke(null)).longValue(); // static
        } catch (Throwable t) {
            // failures are ignored
        }
        return res;
    }

}
