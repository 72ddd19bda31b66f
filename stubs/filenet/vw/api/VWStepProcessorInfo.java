// Stand-in for the workflow engine client API (filenet.vw.api): the step processor a step opens with.
package filenet.vw.api;

import java.util.Hashtable;

/**
 * A step processor as a step element fetches it: a read-only view of its definition.
 */
public class VWStepProcessorInfo {

    private final VWStepProcessorInfoDefinition definition;

    VWStepProcessorInfo(VWStepProcessorInfoDefinition definition) {
        this.definition = definition;
    }

    public int getId() {
        return definition.getId();
    }

    public String getName() {
        return definition.getName();
    }

    public int getAppType() {
        return definition.getAppType();
    }

    public String getApplicationName() {
        return definition.getApplicationName();
    }

    public int getProcessorType() {
        return definition.getProcessorType();
    }

    public int getWidth() {
        return definition.getWidth();
    }

    public int getHeight() {
        return definition.getHeight();
    }

    /** Locations (URLs) by web application id; empty when none are set. */
    @SuppressWarnings("rawtypes")
    public Hashtable getLocations() {
        return definition.getLocations() == null ? new Hashtable() : definition.getLocations();
    }
}
