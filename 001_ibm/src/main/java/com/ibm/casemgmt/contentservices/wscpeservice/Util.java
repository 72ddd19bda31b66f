/*
 * Converts incoming Variable entries into a name-to-value map typed for the content engine's
 * property descriptions. convertToNameValue looks up each property's TypeID with getPropertyType.
 * It then either converts a single value directly or, for JSON-flagged variables, parses a JSON
 * array and hands it to getMultiPropertyValues. That method creates the matching Factory list and
 * fills it through getPropertyValues. Dates in both paths are parsed with CE_DATE_FORMAT in UTC,
 * and every failure surfaces as a RuntimeException.
 */
package com.ibm.casemgmt.contentservices.wscpeservice;

import com.filenet.api.collection.BooleanList;
import com.filenet.api.collection.DateTimeList;
import com.filenet.api.collection.Float64List;
import com.filenet.api.collection.IdList;
import com.filenet.api.collection.Integer32List;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.collection.StringList;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.Factory;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.util.Id;
import com.ibm.json.java.JSONArray;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.logging.Logger;

import javax.xml.bind.JAXBElement;

public class Util {

    final static String CLASS_NAME = Util.class.getName();
    final static Logger logger = Logger.getLogger(CLASS_NAME);

    /**
     * The trailing Z is a quoted literal, so no offset is read from the text; each use sets a
     * zero-offset UTC zone so the parsed instant is correct.
     */
    private static final String CE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Convert ArrayOfVariable to HashMap format
     * @param propDescs
     * @param propertiesArray
     * @return
     */
    public static Map<String, Object> convertToNameValue(PropertyDescriptionList propDescs, ArrayOfVariable propertiesArray) {

        // An empty map, never null, is returned when propertiesArray is null.
        Map<String, Object> pairs = new HashMap<String, Object>();

        if (null == propertiesArray) {
            return pairs;
        }
        try {

            for (Variable v : propertiesArray.getVariable()) {
                String propName = v.getName();
                Object value = v.getValue();

                // Unwrap values that arrive wrapped in a JAXBElement
                if ( value instanceof JAXBElement ) {
                    // After unwrapping, value holds the plain payload, so the instanceof checks
                    // and casts below see the real type.
                    value = ((JAXBElement)value).getValue();
                }

                boolean isJSON = v.isJSON();
                // The lookup ignores case and returns null for a name not found in propDescs. The
                // next check then aborts the whole conversion, even when the value is null.
                TypeID type = getPropertyType(propDescs, propName);

                if (null == type) {
                    throw new RuntimeException( " type can not be null. Passed in property name is : " + propName + " value=" + value);
                }

                // A null value is kept as an explicit null entry, so the key still appears in the
                // map.
                if (null == value) {
                    pairs.put(propName, null);
                    continue;
                }

                JSONArray array = null;
                // A JSON-flagged value must be a String holding a JSON array. The map then gets a
                // typed content-engine list instead of a scalar.
                if (isJSON) {
                    array = new JSONArray();
                    array = (JSONArray.parse((String) value));

                    Object valueArray = getMultiPropertyValues(array, type);
                    pairs.put(propName, valueArray);
                    continue;
                }
                if (type == TypeID.STRING) {
                    pairs.put(propName, value);
                } else if (type == TypeID.DATE) {
                    // A new formatter is created for each value, so no SimpleDateFormat instance
                    // is shared between calls.
                    DateFormat dateFormat = new SimpleDateFormat(CE_DATE_FORMAT);
                    dateFormat.setTimeZone(new SimpleTimeZone(0, "UTC") );                    
                    pairs.put(propName, dateFormat.parse((String) value));

                } else if (type == TypeID.LONG) {
                    // LONG properties are stored as 32-bit Integer. The incoming value must
                    // already be an Integer, or the cast fails and the catch below rethrows it.
                    pairs.put(propName, new Integer(((Integer) value).intValue()));
                } else if (type == TypeID.BOOLEAN) {
                    pairs.put(propName, new Boolean(((Boolean) value).booleanValue()));
                } else if (type == TypeID.DOUBLE) {
                    pairs.put(propName, new Double(((Double) value).doubleValue()));
                } else if (type == TypeID.BINARY) {
                    pairs.put(propName, (byte[]) value);
                } else if (type == TypeID.GUID) {
                    pairs.put(propName, new Id((String) value));
                } else {
                    // Any TypeID not handled above is rejected rather than passed through.
                    throw new RuntimeException( "Unsupported type : property name : " + propName + " type=" + type + " value=" + value);
                }
            }
        } catch (Exception e) {
            // ParseException, ClassCastException and the RuntimeExceptions thrown above are all
            // wrapped here, so callers see the original error as the cause.
            throw new RuntimeException(e);
        }

        return pairs;
    }

    /**
     * Process jsonArray into outputArray
     *
     * @param valueArray
     * @param array
     * @param type
     */
    public static void getPropertyValues(Object valueArray, JSONArray array,
            TypeID type) {
        try {
            for (int i = 0; i < array.size(); i++) {
                Object value = array.get(i);
                // Null elements are skipped, so the list can be shorter than the JSON array: [1,
                // null, 3] yields two entries.
                if (null == value) {
                    continue;
                }
                // valueArray must be the list type for this TypeID, as created by
                // getMultiPropertyValues. LONG elements are cast to Long and narrowed with
                // intValue, so 4294967297 becomes 1.
                if (type == TypeID.STRING) {
                    ((StringList) valueArray).add(value);
                } else if (type == TypeID.DATE) {
                    // This uses the same UTC parsing as the single-value path in
                    // convertToNameValue.
                    DateFormat dateFormat = new SimpleDateFormat(CE_DATE_FORMAT);
                    dateFormat.setTimeZone(new SimpleTimeZone(0, "UTC") ); 
                    ((DateTimeList) valueArray).add(dateFormat.parse((String) value));
                } else if (type == TypeID.LONG) {
                    ((Integer32List) valueArray).add(new Long(((Long) value).longValue()).intValue());
                } else if (type == TypeID.BOOLEAN) {
                    ((BooleanList) valueArray).add(new Boolean(((Boolean) value).booleanValue()));
                } else if (type == TypeID.DOUBLE) {
                    ((Float64List) valueArray).add(new Double(((Double) value).doubleValue()));
                } else if (type == TypeID.BINARY) {
                    ((List) valueArray).add((byte[]) value);
                } else if (type == TypeID.GUID) {
                    ((IdList) valueArray).add(new Id((String) value));
                } else {
                    // If this is reached, the elements already added stay in valueArray.
                    throw new RuntimeException( "Unsupported type :  type=" + type + " value=" + value);
                }

            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Convert JSONArray to outputList
     * @param array
     * @param type
     * @return
     */
    public static Object getMultiPropertyValues(JSONArray array, TypeID type) {

        // Without this guard a null type would reach the final else and be reported as
        // unsupported.
        if (null == type) {
            throw new RuntimeException(" type can not be null.");
        }

        // The list created here decides the casts used in getPropertyValues. LONG maps to
        // Integer32List, and BINARY maps to BinaryList, which is filled through a raw List cast.
        Object valueArray = null;
        if (type == TypeID.STRING) {
            valueArray = Factory.StringList.createList();
        } else if (type == TypeID.DATE) {
            valueArray = Factory.DateTimeList.createList();
        } else if (type == TypeID.LONG) {
            valueArray = Factory.Integer32List.createList();
        } else if (type == TypeID.BOOLEAN) {
            valueArray = Factory.BooleanList.createList();
        } else if (type == TypeID.DOUBLE) {
            valueArray = Factory.Float64List.createList();
        } else if (type == TypeID.BINARY) {
            valueArray = Factory.BinaryList.createList();
        } else if (type == TypeID.GUID) {
            valueArray = Factory.IdList.createList();
        } else {
            throw new RuntimeException( "Unsupported type :  type=" + type);
        }
        // valueArray is filled in place, so the list returned is the same object that was created
        // above.
        Util.getPropertyValues(valueArray, array, type);

        return valueArray;
    }

    /**
     * Meta data - looks up the data type of the named property
     *
     * @param propDescs
     * @param propName
     * @return
     */
    private static TypeID getPropertyType(PropertyDescriptionList propDescs,
            String propName) {
        // This is a linear scan over all descriptions. The first symbolic name that matches
        // ignoring case wins, and null means no match.
        Iterator iter = propDescs.iterator();
        PropertyDescription propDesc = null;
        while (iter.hasNext()) {
            propDesc = (PropertyDescription) iter.next();
            if (propDesc.get_SymbolicName().equalsIgnoreCase(propName)) {
                return propDesc.get_DataType();
            }
        }
        return null;
    }

}
