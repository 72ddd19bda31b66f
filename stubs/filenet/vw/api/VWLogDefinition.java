// Stand-in for the workflow engine client API (filenet.vw.api): the definition of an event log.
package filenet.vw.api;

/**
 * An event log: the fields and indexes of its entries. It starts with the system fields that the
 * engine writes to every entry.
 */
public class VWLogDefinition extends ExposedFieldsNode {

    private static final Object[][] SYSTEM_FIELDS = { { "F_WobNum", 2 }, { "F_WorkFlowNumber", 2 }, { "F_StepName", 2 },
        { "F_Subject", 2 }, { "F_EventType", 1 }, { "F_TimeStamp", 16 }, { "F_UserId", 1 }, { "F_BoundUserId", 1 },
        { "F_SeqNumber", 1 } };

    static VWLogDefinition create(String name) {
        VWLogDefinition log = new VWLogDefinition();
        log.setName(name);
        for (Object[] system : SYSTEM_FIELDS) {
            VWExposedFieldDefinition field = new VWExposedFieldDefinition();
            field.setName((String) system[0]);
            field.put("FieldType", system[1]);
            field.put("SystemField", true);
            log.add(FIELD, field);
        }
        return log;
    }
}
