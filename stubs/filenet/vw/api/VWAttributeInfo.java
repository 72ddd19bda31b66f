// Stand-in for the workflow engine client API (filenet.vw.api): the named model attributes of a definition.
package filenet.vw.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named attribute values attached to a definition (queue, role, step, field, ...).
 */
public class VWAttributeInfo {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public String[] getAttributeNames() {
        return values.keySet().toArray(new String[0]);
    }

    public Object getFieldValue(String name) {
        return values.get(name);
    }

    public void setFieldValue(String name, Object value) {
        if (value == null)
            values.remove(name);
        else
            values.put(name, value);
    }
}
