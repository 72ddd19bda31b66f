package com.ibm.casemgmt.intgimpl.logging;

import static org.junit.Assert.assertEquals;

import com.filenet.ecm.wcm.utils.uAudit.UsageAuditor;
import com.ibm.casemgmt.rest.WebAppFixture;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The REST servlet times each request through the performance logger, which hands the usage to
 * the usage auditor.
 */
public class ICMPerformanceLoggerTest {
    @ClassRule
    public static final WebAppFixture app = new WebAppFixture();

    @Test
    public void restRequestIsCountedWithItsTimeAndCpuTime() throws Exception {
        UsageAuditor auditor = UsageAuditor.Instance();
        long requests = auditor.getCount("Tracer:METHOD_GET");
        long cpu = auditor.getCount("Tracer:METHOD_GET:CPU");
        assertEquals(200, app.call("GET", "/CASEREST/v1/trace", null).status);
        assertEquals(requests + 1, auditor.getCount("Tracer:METHOD_GET"));
        assertEquals(cpu + 1, auditor.getCount("Tracer:METHOD_GET:CPU"));
    }
}
