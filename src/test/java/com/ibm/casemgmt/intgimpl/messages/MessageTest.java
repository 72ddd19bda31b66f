package com.ibm.casemgmt.intgimpl.messages;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class MessageTest {

    @Test
    public void formatsKeyWithArgumentsFromTheBundle() {
        assertEquals("FNRPA0239E The resource ACMRESTConfig.xml was not found.",
                new Message("A0239E.RESOURCE_NOT_FOUND", "ACMRESTConfig.xml").getFormattedTextWithDisplayKey(Locale.ROOT));
        assertEquals("FNRPA0741E The work item 42 could not be retrieved from the queue Inbox: timeout",
                Message.getMessageFromKey("A0741E.ERROR_FETCHING_STEP_ELEMENT", Locale.ROOT, "Inbox", "42", "timeout"));
    }

    @Test
    public void unknownKeysShowTheirKeyAndArguments() {
        // A well-formed key that the bundle does not hold prints as key and arguments.
        assertEquals("A9999E.NOT_IN_BUNDLE [x] []", new Message("A9999E.NOT_IN_BUNDLE", "x", null).getFormattedText(Locale.ROOT));
        assertEquals(null, Message.getText("A9999E.NOT_IN_BUNDLE", Locale.ROOT));
        // A key outside the convention is reported through the external error message.
        assertEquals("FNRPUNDEFINED_KEY UNDEFINED_KEY [7]", Message.getMessageFromKey("UNDEFINED_KEY", 7));
    }
}
