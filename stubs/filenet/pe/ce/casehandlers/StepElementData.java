// Stand-in for the workflow engine's case handlers (filenet.pe.ce.casehandlers): the changed values of a step.
package filenet.pe.ce.casehandlers;

import java.util.HashMap;

/**
 * The values to write to a step: system fields and parameters, each by name as a {@link TypeValue}.
 */
public class StepElementData {

    @SuppressWarnings("rawtypes")
    private HashMap dataFields = new HashMap();
    @SuppressWarnings("rawtypes")
    private HashMap parameters = new HashMap();

    @SuppressWarnings("rawtypes")
    public void setDataFieldsMap(HashMap dataFields) {
        this.dataFields = dataFields;
    }

    @SuppressWarnings("rawtypes")
    public void setParametersMap(HashMap parameters) {
        this.parameters = parameters;
    }
}
