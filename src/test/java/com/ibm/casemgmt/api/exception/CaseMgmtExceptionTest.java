package com.ibm.casemgmt.api.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.apibridge.exception.CaseMgmtExceptionClassBridge;

import org.junit.Test;

/**
 * Takes the class bridge from ApiBridge, as the program's callers do: BridgeInitializer loads the API
 * classes, and CaseMgmtException registers its extractor in its static initializer.
 */
public class CaseMgmtExceptionTest {

    private static CaseMgmtExceptionClassBridge bridge() {
        return ApiBridge.getCaseMgmtExceptionClassBridge();
    }

    @Test
    public void exceptionFromTheBridgeCarriesFormattedMessageAndCause() throws Exception {
        IllegalStateException cause = new IllegalStateException("disk full");
        CaseMgmtException e = bridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", cause,
                CaseMgmtException.getEffectiveExceptionMessage(cause));
        assertEquals("FNRPA0006E disk full", e.getMessage());
        assertEquals("disk full", e.getLocalizedMessageNoKey());
        assertEquals("FNRPA0006E", e.getUniqueID());
        assertEquals("ERROR", e.getSeverity());
        assertSame(cause, e.getCause());
        // An exception without a message is named by its class.
        assertEquals("java.lang.NullPointerException", CaseMgmtException.getEffectiveExceptionMessage(new NullPointerException()));
    }

    @Test
    public void categoriesTellTheKindOfFailure() throws Exception {
        CaseMgmtException e = bridge().createException("A0303E.OBJECT_STORE_NOT_FOUND", ErrorCategory.OBJECT_STORE_NOT_FOUND, "OS1");
        assertEquals("FNRPA0303E The object store OS1 was not found.", e.getMessage());
        // A missing object store is a missing resource: the REST layer answers it with 404.
        assertEquals(ErrorCategory.NOT_FOUND, e.findFirstCategory(ErrorCategory.BAD_REQUEST, ErrorCategory.NOT_FOUND));
        assertTrue(e.hasCategory(ErrorCategory.OBJECT_STORE_NOT_FOUND));
        assertNull(bridge().createException("A0087E.UNEXPECTED_ERROR").findFirstCategory(ErrorCategory.NOT_FOUND));
    }
}
