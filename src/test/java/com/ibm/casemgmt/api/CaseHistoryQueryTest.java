/*
 * Checks that a case's history holds only that case's events, newest first, in pages linked by a
 * continuation token. One creation and two title changes give three events, which a page size of
 * two splits into two and then one.
 */
package com.ibm.casemgmt.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.IndependentObject;
import com.ibm.casemgmt.api.constants.ModificationIntent;

import java.util.List;

import org.junit.Test;

public class CaseHistoryQueryTest {

    private final DeployedCaseTypeFixture fixture = new DeployedCaseTypeFixture("HistoryTOS");

    /**
     * Fetches the case again for modification and saves a new title, so each call adds one update
     * event to the case's history.
     */
    private void retitle(Case caseInstance, String title) {
        Case modifiable = Case.fetchInstance(fixture.osRef, caseInstance.getId(), null, ModificationIntent.MODIFY);
        modifiable.getProperties().putObjectValue("CL_Title", title);
        modifiable.save(RefreshMode.REFRESH, null, ModificationIntent.MODIFY);
    }

    @Test
    public void historyOfACaseComesNewestFirstInPages() {
        Case caseInstance = fixture.newCase("History");
        retitle(caseInstance, "History 2");
        retitle(caseInstance, "History 3");
        // A second case whose events must not appear in the first case's history.
        fixture.newCase("Other");

        Case.FetchHistoryResult page = caseInstance.fetchHistory(null, null, null, null, null, 2, null);
        List<IndependentObject> events = page.getResults();
        assertEquals(2, events.size());
        assertEquals("UpdateEvent", events.get(0).getClassName());
        assertNotNull(page.getContinuationToken());
        page = caseInstance.fetchHistory(null, null, null, null, null, 2, page.getContinuationToken());
        assertEquals(1, page.getResults().size());
        assertEquals("CreationEvent", page.getResults().get(0).getClassName());
        // No token follows the last page, once all three events have been read.
        assertNull(page.getContinuationToken());
    }
}
