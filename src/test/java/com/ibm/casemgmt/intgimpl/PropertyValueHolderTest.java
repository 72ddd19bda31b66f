/*
 * Checks how PropertyValueHolder converts and validates values on holders created per data type,
 * cardinality and uniqueness flag. Holders start UNSPECIFIED, move to VALUE when set and to
 * NO_VALUE when set to null. A refused value must raise an illegal-argument error and leave the
 * state UNSPECIFIED.
 */
package com.ibm.casemgmt.intgimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.TypeID;
import com.ibm.casemgmt.api.constants.CaseMgmtPropertyState;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class PropertyValueHolderTest {

    @Test
    public void jsonValuesAreHeldAsTheTypesOfTheirProperty() {
        PropertyValueHolder date = PropertyValueHolder.createHolder(TypeID.DATE, Cardinality.SINGLE, false);
        assertSame(CaseMgmtPropertyState.UNSPECIFIED, date.getState());
        date.setObjectValue("1970-01-02T00:00:01Z");
        // One day plus one second after the epoch: 86400000 + 1000 = 86401000 milliseconds.
        assertEquals(new Date(86401000L), date.getValue());
        assertSame(CaseMgmtPropertyState.VALUE, date.getState());
        date.setObjectValue(null);
        assertNull(date.getValue());
        assertSame(CaseMgmtPropertyState.NO_VALUE, date.getState());

        PropertyValueHolder number = PropertyValueHolder.createHolder(TypeID.LONG, Cardinality.SINGLE, false);
        number.setObjectValue(Long.valueOf(42));
        // A Long given to a LONG holder is expected back as an Integer with the same value.
        assertEquals(Integer.valueOf(42), number.getValue());

        PropertyValueHolder flags = PropertyValueHolder.createHolder(TypeID.BOOLEAN, Cardinality.LIST, false);
        // The string TRUE becomes Boolean.TRUE next to a Boolean kept as is; the copy into an
        // ArrayList keeps equality from depending on the returned list's class.
        flags.setObjectValue(new Object[] { "TRUE", Boolean.FALSE });
        assertEquals(Arrays.asList(Boolean.TRUE, Boolean.FALSE), new ArrayList<Object>((List<?>) flags.getValue()));
    }

    @Test
    public void valuesThatDoNotFitThePropertyAreRefused() {
        assertRefused(TypeID.LONG, Cardinality.SINGLE, false, "twelve");
        // A fractional number is refused for a LONG holder, just as a non-numeric string is.
        assertRefused(TypeID.LONG, Cardinality.SINGLE, false, Double.valueOf(1.5));
        assertRefused(TypeID.BOOLEAN, Cardinality.SINGLE, false, "yes");
        assertRefused(TypeID.DATE, Cardinality.SINGLE, false, "May 1st");
        // With the unique flag set, a list repeating a is refused; without it, a plain string is
        // refused for a list holder.
        assertRefused(TypeID.STRING, Cardinality.LIST, true, Arrays.asList("a", "b", "a"));
        assertRefused(TypeID.STRING, Cardinality.LIST, false, "not a list");
    }

    /**
     * Each case gets a fresh holder, so the state check after the failure shows that the refused
     * value was not stored.
     */
    private static void assertRefused(TypeID type, Cardinality cardinality, boolean unique, Object value) {
        PropertyValueHolder holder = PropertyValueHolder.createHolder(type, cardinality, unique);
        try {
            holder.setObjectValue(value);
            fail("accepted " + value);
        } catch (CaseMgmtException e) {
            assertTrue(e.hasCategory(ErrorCategory.ILLEGAL_ARGUMENT));
        }
        assertSame(CaseMgmtPropertyState.UNSPECIFIED, holder.getState());
    }
}
