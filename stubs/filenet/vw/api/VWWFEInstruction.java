// Stand-in for the workflow engine client API (filenet.vw.api): an instruction that waits for events.
package filenet.vw.api;

/**
 * A wait-for-event instruction: the events it waits for, where the event number goes, and a timeout.
 */
public class VWWFEInstruction extends VWInstructionDefinition {

    static final String EVENT = "Event";

    public VWEventDefinition[] getEvents() throws VWException {
        return array(EVENT, VWEventDefinition.class);
    }

    public String getEventNumLoc() {
        return text("EventNumLoc");
    }

    public void setEventNumLoc(String location) throws VWException {
        put("EventNumLoc", location);
    }

    public String getTimeOut() {
        return text("TimeOut");
    }

    public void setTimeOut(String timeOut) throws VWException {
        put("TimeOut", timeOut);
    }
}
