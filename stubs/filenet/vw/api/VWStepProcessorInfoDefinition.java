// Stand-in for the workflow engine client API (filenet.vw.api): the definition of a step processor (the page that opens a step).
package filenet.vw.api;

import java.util.Hashtable;

/**
 * A step processor: id, name, application, processor and application types, size, and its location
 * (URL) per web application id.
 */
public class VWStepProcessorInfoDefinition extends DefinitionNode {

    int getId() {
        return number("Id", 0);
    }

    public int getAppType() {
        return number("AppType", 0);
    }

    public void setAppType(int appType) {
        put("AppType", appType);
    }

    public String getApplicationName() {
        return text("ApplicationName");
    }

    public void setApplicationName(String applicationName) {
        put("ApplicationName", applicationName);
    }

    public int getProcessorType() {
        return number("ProcessorType", 0);
    }

    public void setProcessorType(int processorType) {
        put("ProcessorType", processorType);
    }

    public int getWidth() {
        return number("Width", 0);
    }

    public void setWidth(int width) {
        put("Width", width);
    }

    public int getHeight() {
        return number("Height", 0);
    }

    public void setHeight(int height) {
        put("Height", height);
    }

    @SuppressWarnings("rawtypes")
    public Hashtable getLocations() {
        return (Hashtable) get("Locations");
    }

    @SuppressWarnings("rawtypes")
    public void setLocations(Hashtable locations) {
        put("Locations", locations);
    }
}
