/*
 * Formats a known key with its message id prefix, and shows an unknown key through the external
 * error text with its arguments in brackets.
 */
package com.ibm.casemgmt.tools.caseSynchronizer.messages;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class MessageTest {

    @Test
    public void formatsKeyWithArgumentsFromItsBundle() {
        assertEquals("FNRPE0005I case 42 synchronized",
                Message.getMessageFromKey(Message.EXTERNAL_INFO_MESSAGE, "case 42 synchronized"));
    }

    @Test
    public void unknownKeyIsShownThroughTheExternalErrorText() {
        assertEquals("An error occurred: UNDEFINED_KEY [x]",
                new Message("UNDEFINED_KEY", "x").getFormattedText(Locale.ROOT));
    }
}
