package com.ibm.casemgmt.tools.preconditionChecker.messages;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class MessageTest {

    @Test
    public void formatsKeyWithArgumentsFromItsBundle() {
        assertEquals("FNRPC0006E An error occurred: disk full",
                Message.getMessageFromKey(Message.EXTERNAL_ERROR_MESSAGE, "disk full"));
    }

    @Test
    public void unknownKeysFallBackToTheirRawForm() {
        // A key outside the convention is shown through the external error text.
        assertEquals("An error occurred: UNDEFINED_KEY [x]",
                new Message("UNDEFINED_KEY", "x").getFormattedText(Locale.ROOT));
        // A well-formed key that no bundle holds prints as key and arguments.
        assertEquals("C9999E.NOT_IN_BUNDLE [7]",
                new Message("C9999E.NOT_IN_BUNDLE", 7L).getFormattedText(Locale.ROOT));
    }
}
