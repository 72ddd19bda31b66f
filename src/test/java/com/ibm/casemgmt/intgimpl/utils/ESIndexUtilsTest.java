/*
 * Checks the index helpers against the process-server fixture's target object store. The test
 * binds a client in JNDI, creates the store's index, sees it through both the operation and the
 * client, and deletes it by store id. A second test checks the status, health and version
 * mappings.
 */
package com.ibm.casemgmt.intgimpl.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.bpm.elasticsearch.client.ESClient;
import com.ibm.casemgmt.intgimpl.reinitos.ESIndexReInit;
import com.ibm.casemgmt.lifecycle.utils.ESIndexOperation;
import com.ibm.casemgmt.onebpm.ProcessServerFixture;

import javax.naming.InitialContext;

import org.apache.commons.logging.LogFactory;
import org.eclipse.jetty.jndi.NamingUtil;
import org.junit.Rule;
import org.junit.Test;

public class ESIndexUtilsTest {
    @Rule
    public ProcessServerFixture fx = new ProcessServerFixture();

    @Test
    public void createsAndDeletesTheIndexOfATargetObjectStore() throws Exception {
        ESClient esClient = new ESClient();
        NamingUtil.bind(new InitialContext(), "ibm/pfs/ESClient", esClient); // the host binds the client
        String osId = fx.targetOS.fetchCEObject().get_Id().toString();
        // The alias drops the first and last characters of the id string and lowercases the rest,
        // for example "{AB12}" becomes "ab12".
        String alias = osId.substring(1, osId.length() - 1).toLowerCase();

        assertArrayEquals(new Integer[] { 2, 1 }, ESIndexUtils.getElasticsearchIndexTuningParameters(fx.targetOS));
        ESIndexOperation operation = new ESIndexOperation();
        operation.createIndex(fx.targetOS);
        // The operation is asked with a leading "@", while the client below checks the bare alias.
        assertTrue(operation.isESIndexExists("@" + alias));
        assertTrue(esClient.indexExists(alias));

        assertTrue(new ESIndexReInit().deleteESIndex(osId, LogFactory.getLog(ESIndexUtilsTest.class)));
        assertFalse(operation.isESIndexExists("@" + alias));
    }

    @Test
    public void namesStatesAndVersions() {
        assertEquals("Working", ESIndexUtils.getStatusString(2));
        assertEquals("UNKNOWN", ESIndexUtils.getStatusString(9));
        assertEquals("No Info", ESIndexUtils.getHealthIndicatorString(null));
        // Expected values fit joining the major number to the minor number padded to three digits:
        // 5 and 12 give 5012, and 5 and 1234 give 51234, not 5*1000+1234 = 6234.
        assertEquals(5012L, ESIndexUtils.getVersionNumber(5, 12));
        assertEquals(51234L, ESIndexUtils.getVersionNumber(5, 1234));
    }
}
