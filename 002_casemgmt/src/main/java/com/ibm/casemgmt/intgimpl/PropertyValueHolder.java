package com.ibm.casemgmt.intgimpl;

import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertyState;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.Factory;
import com.filenet.api.core.ObjectReference;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionBoolean;
import com.filenet.api.meta.PropertyDescriptionDateTime;
import com.filenet.api.meta.PropertyDescriptionFloat64;
import com.filenet.api.meta.PropertyDescriptionId;
import com.filenet.api.meta.PropertyDescriptionInteger32;
import com.filenet.api.meta.PropertyDescriptionString;
import com.filenet.api.property.Properties;
import com.filenet.api.property.PropertyEngineObject;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.CaseMgmtPropertyState;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

/**
 * Holds the value of one property of a given data type and cardinality, and its state: unspecified,
 * no value, or a value. A value that is set is converted to the type the repository API takes for the
 * data type, so that values parsed from JSON (numbers, "true", dates such as "2012-05-01T10:00:00Z")
 * can be set directly. Multiple values are held in the repository API's list of the data type.
 */
public final class PropertyValueHolder
{
    private static final String ARG_VALUE = "value";
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String DATE_FORMAT_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private final TypeID dataType;
    private final Cardinality cardinality;
    private final boolean requiresUniqueElements;

    private CaseMgmtPropertyState state = CaseMgmtPropertyState.UNSPECIFIED;
    private Object value;

    private PropertyValueHolder(TypeID dataType, Cardinality cardinality, boolean requiresUniqueElements)
    {
        this.dataType = dataType;
        this.cardinality = cardinality;
        this.requiresUniqueElements = requiresUniqueElements;
    }

    /**
     * Creates a holder whose value is unspecified.
     */
    public static PropertyValueHolder createHolder(TypeID dataType, Cardinality cardinality, boolean requiresUniqueElements)
    {
        return new PropertyValueHolder(dataType, cardinality, requiresUniqueElements);
    }

    /**
     * Gets the default value of a single-valued property description; multi-valued properties have
     * none. The default of an object property is its object reference, resolved through the resolver
     * when one is given.
     */
    public static Object getPropDescDefaultValue(PropertyDescription propDesc, IdentitiesResolver resolver)
    {
        if (propDesc.get_Cardinality() != Cardinality.SINGLE)
        {
            return null;
        }
        TypeID type = propDesc.get_DataType();
        if (type == TypeID.STRING)
        {
            return ((PropertyDescriptionString) propDesc).get_PropertyDefaultString();
        }
        if (type == TypeID.LONG)
        {
            return ((PropertyDescriptionInteger32) propDesc).get_PropertyDefaultInteger32();
        }
        if (type == TypeID.DOUBLE)
        {
            return ((PropertyDescriptionFloat64) propDesc).get_PropertyDefaultFloat64();
        }
        if (type == TypeID.BOOLEAN)
        {
            return ((PropertyDescriptionBoolean) propDesc).get_PropertyDefaultBoolean();
        }
        if (type == TypeID.DATE)
        {
            return ((PropertyDescriptionDateTime) propDesc).get_PropertyDefaultDateTime();
        }
        if (type == TypeID.GUID)
        {
            return ((PropertyDescriptionId) propDesc).get_PropertyDefaultId();
        }
        if (type == TypeID.OBJECT)
        {
            PropertyEngineObject defaultObjProp = (PropertyEngineObject) CEObject.findRequiredProperty(
                    propDesc.getProperties(), "PropertyDefaultObject");
            if (defaultObjProp.getState() == PropertyState.NO_VALUE)
            {
                return null;
            }
            ObjectReference ref = defaultObjProp.getObjectReference();
            return resolver == null ? ref : resolver.getResolvedObjectReference(ref);
        }
        return null;
    }

    /**
     * @return the maximum of an integer, float or date property description, else null
     */
    public static Object getPropDescMaximumValue(PropertyDescription propDesc)
    {
        TypeID type = propDesc.get_DataType();
        if (type == TypeID.LONG)
        {
            return ((PropertyDescriptionInteger32) propDesc).get_PropertyMaximumInteger32();
        }
        if (type == TypeID.DOUBLE)
        {
            return ((PropertyDescriptionFloat64) propDesc).get_PropertyMaximumFloat64();
        }
        if (type == TypeID.DATE)
        {
            return ((PropertyDescriptionDateTime) propDesc).get_PropertyMaximumDateTime();
        }
        return null;
    }

    /**
     * @return the minimum of an integer, float or date property description, else null
     */
    public static Object getPropDescMinimumValue(PropertyDescription propDesc)
    {
        TypeID type = propDesc.get_DataType();
        if (type == TypeID.LONG)
        {
            return ((PropertyDescriptionInteger32) propDesc).get_PropertyMinimumInteger32();
        }
        if (type == TypeID.DOUBLE)
        {
            return ((PropertyDescriptionFloat64) propDesc).get_PropertyMinimumFloat64();
        }
        if (type == TypeID.DATE)
        {
            return ((PropertyDescriptionDateTime) propDesc).get_PropertyMinimumDateTime();
        }
        return null;
    }

    /**
     * @return true for the data types that have a maximum and a minimum value: integer, float, date
     */
    public static boolean typeSupportsMaximumAndMinimumValues(TypeID dataType)
    {
        return dataType == TypeID.LONG || dataType == TypeID.DOUBLE || dataType == TypeID.DATE;
    }

    public TypeID getDataType()
    {
        return dataType;
    }

    public Cardinality getCardinality()
    {
        return cardinality;
    }

    public boolean getRequiresUniqueElements()
    {
        return requiresUniqueElements;
    }

    public CaseMgmtPropertyState getState()
    {
        return state;
    }

    /**
     * @return the value, or null when there is none or it is unspecified
     */
    public Object getValue()
    {
        return value;
    }

    /**
     * Sets the value, converted to the holder's data type; null sets the state to no value.
     * 
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException if the value cannot be converted, or a list
     *         that must hold unique elements holds one twice
     */
    public void setObjectValue(Object newValue)
    {
        if (newValue == null)
        {
            value = null;
            state = CaseMgmtPropertyState.NO_VALUE;
            return;
        }
        if (cardinality == Cardinality.SINGLE || dataType == TypeID.OBJECT)
        {
            value = convert(newValue);
        }
        else
        {
            value = convertList(newValue);
        }
        state = CaseMgmtPropertyState.VALUE;
    }

    /**
     * Same as {@link #setObjectValue(Object)}.
     */
    public void setValue(Object newValue)
    {
        setObjectValue(newValue);
    }

    /**
     * Sets the value from a property default; a null default means no value.
     */
    public void setValueFromDefault(Object defaultValue)
    {
        setObjectValue(defaultValue);
    }

    /**
     * Makes the value unspecified again.
     */
    public void unspecifyValue()
    {
        value = null;
        state = CaseMgmtPropertyState.UNSPECIFIED;
    }

    /**
     * @return a holder of the same type with the same state and value; a list value is copied
     */
    public PropertyValueHolder copy()
    {
        PropertyValueHolder copy = new PropertyValueHolder(dataType, cardinality, requiresUniqueElements);
        copy.state = state;
        copy.value = (value instanceof List<?> && dataType != TypeID.OBJECT) ? convertList(value) : value;
        return copy;
    }

    /**
     * Writes the value into the engine properties under the given name: a value or no value; an
     * unspecified value writes nothing.
     */
    public void processEngineProperty(String propertyName, Properties engProps)
    {
        if (state != CaseMgmtPropertyState.UNSPECIFIED)
        {
            engProps.putObjectValue(propertyName, value);
        }
    }

    private Object convert(Object in)
    {
        try
        {
            if (dataType == TypeID.STRING)
            {
                return in.toString();
            }
            if (dataType == TypeID.LONG)
            {
                if (in instanceof Number)
                {
                    long l = ((Number) in).longValue();
                    if (l != ((Number) in).doubleValue() || l < Integer.MIN_VALUE || l > Integer.MAX_VALUE)
                    {
                        throw invalidValue(in, null);
                    }
                    return Integer.valueOf((int) l);
                }
                return Integer.valueOf(in.toString().trim());
            }
            if (dataType == TypeID.DOUBLE)
            {
                return in instanceof Number ? Double.valueOf(((Number) in).doubleValue()) : Double.valueOf(in.toString().trim());
            }
            if (dataType == TypeID.BOOLEAN)
            {
                if (in instanceof Boolean)
                {
                    return in;
                }
                String s = in.toString().trim();
                if (!"true".equalsIgnoreCase(s) && !"false".equalsIgnoreCase(s))
                {
                    throw invalidValue(in, null);
                }
                return Boolean.valueOf(s);
            }
            if (dataType == TypeID.DATE)
            {
                if (in instanceof Date)
                {
                    return in;
                }
                return parseDate(in.toString().trim());
            }
            if (dataType == TypeID.GUID)
            {
                return in instanceof Id ? in : new Id(in.toString().trim());
            }
            if (dataType == TypeID.BINARY && !(in instanceof byte[]))
            {
                throw invalidValue(in, null);
            }
            return in;
        }
        catch (NumberFormatException e)
        {
            throw invalidValue(in, e);
        }
        catch (ParseException e)
        {
            throw invalidValue(in, e);
        }
    }

    private List<Object> convertList(Object in)
    {
        List<?> items;
        if (in instanceof List<?>)
        {
            items = (List<?>) in;
        }
        else if (in instanceof Object[])
        {
            items = Arrays.asList((Object[]) in);
        }
        else
        {
            throw invalidValue(in, null);
        }
        @SuppressWarnings("unchecked")
        List<Object> list = createEngineList();
        for (Object item : items)
        {
            Object converted = convert(item);
            if (requiresUniqueElements && list.contains(converted))
            {
                throw invalidValue(in, null);
            }
            list.add(converted);
        }
        return list;
    }

    @SuppressWarnings("rawtypes")
    private List createEngineList()
    {
        if (dataType == TypeID.STRING)
        {
            return Factory.StringList.createList();
        }
        if (dataType == TypeID.LONG)
        {
            return Factory.Integer32List.createList();
        }
        if (dataType == TypeID.DOUBLE)
        {
            return Factory.Float64List.createList();
        }
        if (dataType == TypeID.BOOLEAN)
        {
            return Factory.BooleanList.createList();
        }
        if (dataType == TypeID.DATE)
        {
            return Factory.DateTimeList.createList();
        }
        if (dataType == TypeID.GUID)
        {
            return Factory.IdList.createList();
        }
        if (dataType == TypeID.BINARY)
        {
            return Factory.BinaryList.createList();
        }
        return new ArrayList<Object>();
    }

    private static Date parseDate(String s) throws ParseException
    {
        SimpleDateFormat format = new SimpleDateFormat(s.indexOf('.') >= 0 ? DATE_FORMAT_MILLIS : DATE_FORMAT);
        format.setTimeZone(new SimpleTimeZone(0, "UTC"));
        format.setLenient(false);
        return format.parse(s);
    }

    private static RuntimeException invalidValue(Object in, Throwable cause)
    {
        if (cause == null)
        {
            return ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0004E.ARGUMENT_INVALID_VALUE",
                    ErrorCategory.ILLEGAL_ARGUMENT, ARG_VALUE, in);
        }
        return ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0004E.ARGUMENT_INVALID_VALUE", cause,
                ErrorCategory.ILLEGAL_ARGUMENT, ARG_VALUE, in);
    }
}
