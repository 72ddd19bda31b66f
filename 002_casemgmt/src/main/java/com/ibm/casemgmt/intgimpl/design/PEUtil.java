package com.ibm.casemgmt.intgimpl.design;

import com.ibm.casemgmt.api.admin.define.properties.PropertyType;

import filenet.vw.api.VWException;
import filenet.vw.api.VWExposedFieldDefinition;
import filenet.vw.api.VWQueueDefinition;

/**
 * Workflow engine fields for the properties of a solution.
 */
public final class PEUtil
{
    private static final int INT_FIELD_TYPE = 1;
    private static final int STRING_FIELD_TYPE = 2;
    private static final int BOOLEAN_FIELD_TYPE = 4;
    private static final int FLOAT_FIELD_TYPE = 8;
    private static final int TIME_FIELD_TYPE = 16;

    /**
     * Length of a string field that is created for a property.
     */
    private static final int STRING_FIELD_LENGTH = 64;

    private PEUtil()
    {
    }

    /**
     * @return the field type code of the engine for a property type
     */
    public static int getPEFieldType(PropertyType type)
    {
        switch (type)
        {
        case BOOLEAN:
            return BOOLEAN_FIELD_TYPE;
        case INTEGER:
            return INT_FIELD_TYPE;
        case FLOAT:
            return FLOAT_FIELD_TYPE;
        case DATETIME:
            return TIME_FIELD_TYPE;
        default:
            return STRING_FIELD_TYPE;
        }
    }

    /**
     * The queue's field of the given name, created with the given type when the queue has none.
     */
    public static VWExposedFieldDefinition getExistingOrCreateNewFieldDefinition(String name, VWQueueDefinition queueDef, int fieldType)
            throws VWException
    {
        VWExposedFieldDefinition field = queueDef.getField(name);
        if (field == null)
        {
            field = queueDef.createFieldDefinition(name, fieldType, fieldType == STRING_FIELD_TYPE ? STRING_FIELD_LENGTH : 0);
        }
        return field;
    }
}
