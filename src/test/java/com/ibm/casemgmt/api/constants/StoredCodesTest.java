/*
 * Checks that constants convert from stored integer and string codes. Known codes map to the very
 * same constant instances. Unknown ones throw CaseMgmtException in category ILLEGAL_ARGUMENT.
 */
package com.ibm.casemgmt.api.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.casemgmt.api.exception.CaseMgmtException;

import org.junit.Test;

public class StoredCodesTest {

    @Test
    public void storedCodesReadBackAsTheirConstants() {
        // Workflow-step operations store 3 in CmAcmDisabledState for an aborted task.
        assertSame(TaskDisabledState.DISABLED_ABORTED, TaskDisabledState.fromIntValue(3));
        // New solution folders get integration type 0.
        assertSame(IntegrationType.P8, IntegrationType.fromIntValue(0));
        // Converting a constant to its string form and back gives the same instance;
        // RelationshipType is checked the same way through its int form.
        assertSame(IntegrationType.CM8, IntegrationType.fromStringValue(IntegrationType.CM8.stringValue()));
        assertEquals("Completed With Warnings", SolutionDeploymentStatus.fromIntValue(3).stringValue());
        assertSame(RelationshipType.SPLIT_TARGET, RelationshipType.fromIntValue(RelationshipType.SPLIT_TARGET.intValue()));
    }

    @Test
    public void unknownCodesAndNamesAreRefusedAsIllegalArguments() {
        try {
            // 99 is not a CaseState code, so the lookup must refuse it rather than return null.
            CaseState.fromIntValue(99);
            fail();
        } catch (CaseMgmtException e) {
            assertTrue(e.hasCategory(ErrorCategory.ILLEGAL_ARGUMENT));
        }
        try {
            // The string casepage is not a known page type, so it is refused like an unknown int
            // code.
            CasePageType.fromStringValue("casepage");
            fail();
        } catch (CaseMgmtException e) {
            assertTrue(e.hasCategory(ErrorCategory.ILLEGAL_ARGUMENT));
        }
    }
}
