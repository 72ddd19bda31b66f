// Stand-in for the workflow engine client API (filenet.vw.api): a field exposed by a queue, roster or event log.
package filenet.vw.api;

/**
 * An exposed field: name, field type (1 integer, 2 string, 4 boolean, 8 float, 16 time, 32
 * attachment, 64 participant, 128 XML, 512 GUID), length, prompt and value provider.
 */
public class VWExposedFieldDefinition extends DefinitionNode {

    public int getFieldType() {
        return number("FieldType", 2);
    }

    public int getLength() {
        return number("Length", 0);
    }

    public String getPrompt() {
        return text("Prompt");
    }

    public void setPrompt(String prompt) {
        put("Prompt", prompt);
    }

    public String getValueProvider() {
        return text("ValueProvider");
    }

    public void setValueProvider(String valueProvider) {
        put("ValueProvider", valueProvider);
    }

    public boolean isCaseEventUpdateEnabled() {
        return flag("CaseEventUpdateEnabled");
    }

    public void setCaseEventUpdateEnabled(boolean enabled) {
        put("CaseEventUpdateEnabled", enabled);
    }

    /** Whether the engine defines the field itself (the system fields of event logs). */
    public boolean isSystemField() {
        return flag("SystemField");
    }
}
