package com.ibm.casemgmt.intgimpl.logging;

import static org.junit.Assert.assertEquals;

import com.filenet.ecm.wcm.utils.uAudit.UsageAuditor;

import org.junit.Test;

public class ICMPerformanceLoggerTest {

    @Test
    public void requestIsCountedWithItsTimeAndCpuTimeByTheUsageAuditor() {
        ICMPerformanceLogger perfLogger = ICMPerformanceLogger.getInstance();
        perfLogger.log(ICMPerformanceLogger.LOGGING_HANDLER, "GET solutions", true);
        perfLogger.logCPU("GET solutions", true);
        new ICMPerformanceLogger(false).log(ICMPerformanceLogger.LOGGING_HANDLER, "GET solutions");

        assertEquals(1, UsageAuditor.Instance().getCount("GET solutions"));
        assertEquals(1, UsageAuditor.Instance().getCount("GET solutions:CPU"));
    }
}
