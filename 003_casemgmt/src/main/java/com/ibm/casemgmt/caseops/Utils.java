package com.ibm.casemgmt.caseops;

import com.filenet.api.collection.DependentObjectList;
import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.CmAbstractDependent;
import com.filenet.api.core.Factory;
import com.filenet.api.core.InstantiatingScope;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.MetadataCache;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionBoolean;
import com.filenet.api.meta.PropertyDescriptionDateTime;
import com.filenet.api.meta.PropertyDescriptionFloat64;
import com.filenet.api.meta.PropertyDescriptionId;
import com.filenet.api.meta.PropertyDescriptionInteger32;
import com.filenet.api.meta.PropertyDescriptionObject;
import com.filenet.api.meta.PropertyDescriptionString;
import com.filenet.api.property.Property;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.api.properties.CaseMgmtProperty;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.calendar.CalendarRefreshUnitType;
import com.ibm.casemgmt.intgimpl.calendar.CaseCalendarSubscription;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SimpleTimeZone;

/**
 * Static helpers that turn calendar subscriptions and Content Engine property values and metadata
 * into JSON-ready values.
 */
public class Utils 
{
	/**
	 * The 'Z' is a literal, not a zone pattern, so every formatter using this pattern must be set
	 * to UTC for the suffix to be true.
	 */
	private static final String CE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	/**
	 * return the calSub properties and values as a json object 
	 * @param calSub
	 * @return
	 */
	public static JSONObject convertSubscriptionToJson(CaseCalendarSubscription calSub){
		JSONObject calSubJson = new JSONObject();
		// getId() is dereferenced, so a subscription with a null id throws NullPointerException.
		calSubJson.put("id", calSub.getId().toString());
		calSubJson.put("name", calSub.getName());
		calSubJson.put("serviceUrl", calSub.getServiceUrl());
		calSubJson.put("configuration", calSub.getConfiguration());
		// A null refresh type is written as "none" rather than omitted or null.
		calSubJson.put("refreshUnitType", getRefreshUnitTypeString(calSub.getRefreshRateType()));
		calSubJson.put("refreshUnitCount", calSub.getRefreshRateCount());
		// A null last refresh time is written as "" rather than null.
		calSubJson.put("lastRefreshTime", convertDateToString(calSub.getLastRefreshTime()));	

		return calSubJson;		
	}
	/**
	 * Constructs and returns a lowercase string of the given refresh unit type
	 * @param unitType
	 * @return a lowercase string of the unit type, or the lowercase string of NONE for a null value
	 */
	private static String getRefreshUnitTypeString(CalendarRefreshUnitType unitType) 
	{
		// Both branches lowercase the enum name, and convertUnitType matches case-insensitively,
		// so the written value can be parsed back.
		return (unitType != null) ? unitType.toString().toLowerCase() : CalendarRefreshUnitType.NONE.toString().toLowerCase();
	}

	/**
	 * Converts the given date to a formatted string
	 * @param date the date to format
	 * @return a formatted string of the date's dateTime, or "" if null date is passed in
	 */
	public static String convertDateToString(Date date) 
	{
		// Returns "" rather than null, so callers always get a string to put into JSON.
		if (date == null) return "";
		
		// Formatting the date to yyyy-MM-dd'T'HH:mm:ss'Z' format
		SimpleDateFormat dateFormatter = new SimpleDateFormat(CE_DATE_FORMAT);
		// Offset 0 makes the literal 'Z' correct; without it the JVM default zone would be used
		// and the time would be labelled wrongly.
		dateFormatter.setTimeZone(new SimpleTimeZone(0, "UTC"));
		return dateFormatter.format(date);
	}

	/**
	 * Gets the appropriate refresh unit type value from a given string 
	 * @param strUnitType the type to translate (case-insensitive name of a CalendarRefreshUnitType value)
	 * @return the CalendarRefreshUnitType value for the given string, or CalendarRefreshUnitType.NONE 
	 * if passed string is null or empty
	 * @throws IllegalArgumentException if the given string isn't one of the valid values
	 */
	public static CalendarRefreshUnitType convertUnitType(String strUnitType) 
	{
		CalendarRefreshUnitType unitType = null;

		// Null and "" both map to NONE instead of throwing.
		if (strUnitType == null || strUnitType.length() <= 0) {return CalendarRefreshUnitType.NONE;}

		for(CalendarRefreshUnitType unitTypeVal : CalendarRefreshUnitType.values()) 
		{
			// The comparison ignores case, so the lowercase strings from getRefreshUnitTypeString
			// are accepted.
			if(strUnitType.equalsIgnoreCase(unitTypeVal.toString()))
			{
				unitType = unitTypeVal;
				break;
			}
		}
		if (unitType != null)
		{
			return unitType;
		}
		
		// Any other non-empty input throws, including whitespace-only strings, with the rejected
		// input as the message.
		throw new IllegalArgumentException(strUnitType);
	}
	
	/**
	 * 
	 * parse the calSubscrJson for 'isSelected' value and returns the selection boolean
	 * @param calSubscrJson
	 * @return isSelected true if no isSelected found
	 */
	public static boolean isSelectedSubscription(JSONObject calSubscrJson) throws NullPointerException, IOException
	{
		// A subscription counts as selected when there is no configuration or the configuration
		// has no isSelected key.
		boolean isSelected = true;	
		if (calSubscrJson.containsKey("configuration"))
		{
			// The configuration must be a String; another type throws ClassCastException, and a
			// null value throws NullPointerException at replaceAll.
			String configStr = (String)calSubscrJson.get("configuration");
			// The configuration arrives with &quot; in place of quotes and must be unescaped
			// before it can parse as JSON.
			String temp = configStr.replaceAll("&quot;", "\"");
			JSONObject tempJson =JSONObject.parse(temp);
			if (tempJson.containsKey("isSelected"))
			{
				// isSelected must be a JSON string, because a JSON boolean would fail this cast.
				// parseBoolean is true only for "true" in any case, and any other text gives
				// false.
				isSelected = Boolean.parseBoolean((String)tempJson.get("isSelected"));
			}
		}
		return isSelected;
	}
	/*
	 * Returns the default value of the given PropertyDescription
	 */
	public static Object getPropDescDefaultValue(PropertyDescription cePropDesc)
	{
		Object defaultVal = null;
		
		// Each branch casts to the description subclass for its data type, so a description whose
		// class does not match its type throws ClassCastException.
		TypeID dataType = cePropDesc.get_DataType();
		
		if (dataType == TypeID.BOOLEAN)
		{
			PropertyDescriptionBoolean booleanDesc = (PropertyDescriptionBoolean) cePropDesc;
			defaultVal = booleanDesc.get_PropertyDefaultBoolean();					
		}
		else if (dataType == TypeID.DATE)
		{
			PropertyDescriptionDateTime dtDesc = (PropertyDescriptionDateTime) cePropDesc;
			Date dt = dtDesc.get_PropertyDefaultDateTime();
			if (dt != null)
			{
				// Date defaults come back as UTC strings in CE_DATE_FORMAT, not as Date objects,
				// and a missing default stays null.
				SimpleDateFormat sdf = new SimpleDateFormat(CE_DATE_FORMAT);
				sdf.setTimeZone(new SimpleTimeZone(0, "UTC"));
				defaultVal = sdf.format(dt);
			}
		}
		else if (dataType == TypeID.DOUBLE)
		{
			PropertyDescriptionFloat64 floatDesc = (PropertyDescriptionFloat64) cePropDesc;
			defaultVal = floatDesc.get_PropertyDefaultFloat64();					
		}
		else if (dataType == TypeID.LONG)
		{
			PropertyDescriptionInteger32 intDesc = (PropertyDescriptionInteger32) cePropDesc;
			defaultVal = intDesc.get_PropertyDefaultInteger32();					
		}
		else if (dataType == TypeID.STRING)
		{
			PropertyDescriptionString strDesc = (PropertyDescriptionString) cePropDesc;
			defaultVal = strDesc.get_PropertyDefaultString();					
		}
		else if (dataType == TypeID.GUID)
		{
			PropertyDescriptionId idDesc = (PropertyDescriptionId) cePropDesc;
			defaultVal = idDesc.get_PropertyDefaultId();					
		}
		
		// Null when the property has no default and for any data type not handled above, such as
		// OBJECT.
		return defaultVal;
	}
	/**
	 * Get data type name for a given PropertyDescription
	 * @param prop
	 * @return
	 */
	public static String getPropDescDataType(PropertyDescription prop)
	{
		// Only five types get a name; GUID and every other type return null.
		String datatype = null;
		if (prop.get_DataType() == TypeID.STRING)
			datatype ="string";
		else
			if (prop.get_DataType() == TypeID.LONG)
				datatype = "integer";
			else
				if (prop.get_DataType() == TypeID.BOOLEAN)
					datatype = "boolean";
				else
					if (prop.get_DataType() == TypeID.DOUBLE)
						datatype ="float";
					else
						if (prop.get_DataType() == TypeID.DATE)
							datatype = "datetime";
		
		return datatype;
	}
	/**
	 * 
	 * @param typeId
	 * @param value
	 * @return either 1) jsonable property value 2) String for other objects
	 * 
	 * If a list is passed in, its items are returned in JSONArray, and items will be processed by following rules:
	 * if a list item is date typed, it will be converted to CE date format string 
	 * if a list item has other types but is not instance of Number, Boolean or String, the call toString is used for its value
	 */
	public static Object getJSONableFromPropertyValue(TypeID typeId, Object value)
	{
		Object rtnValue = null;
		
		if (value != null)
		{
			// List items are converted one by one with the same type id, so a multi-valued date
			// property becomes an array of date strings.
			if (value instanceof List<?>)
			{
				List<?> values = (List<?>)value;
				JSONArray jsonValues = new JSONArray();
				Iterator<?> valuesIt = values.iterator();
				while (valuesIt.hasNext())
				{
					Object itemValue = valuesIt.next();
					jsonValues.add(getJSONableFromPropertyValue(typeId, itemValue));
				}
				rtnValue = jsonValues;
			}
			else if (typeId == TypeID.DATE && value instanceof Date)
			{
				rtnValue = Utils.convertDateToString((Date)value);					
			}
		}
		// Null, String, Boolean and Number values pass through unchanged. Any other value,
		// including a Date whose type id is not DATE, becomes its toString().
		if (rtnValue == null)
			if (value == null || (value instanceof String) || (value instanceof Boolean) || (value instanceof Number))
				rtnValue = value;
			else
				rtnValue = value.toString();
		
		return rtnValue;
	}
	
	/**
	 * Returns a JSON string shaped as {"objects":[{"id":..., "properties":[{"name":...,
	 * "value":...}]}], "requiredClass":...}. The result is a String, not a JSONObject.
	 */
	public static Object convertDependentObjectValueToJson(ObjectStoreReference targetOsRef, PropertyDescriptionObject objPropDesc, CaseMgmtProperty property) throws Exception
	{
		JSONObject result = new JSONObject();
		JSONArray objects = new JSONArray();
		// The arrays are attached before they are filled; the parent keeps the reference, so later
		// additions appear in the output.
		result.put("objects", objects);
		result.put("requiredClass", property.getRequiredClassName());
		
		// The property value must be a DependentObjectList; a null value throws
		// NullPointerException at dol.size().
		DependentObjectList dol = (DependentObjectList)property.getValue();
		ClassDescription reqClass = objPropDesc.get_RequiredClass();
		
		// Get property descriptions of the required class from the metadata cache
		MetadataCache md = Factory.MetadataCache.getDefaultInstance();
		// The required class's property descriptions are read once, before the loop, and every
		// dependent object's properties are looked up in them.
		ClassDescription reqClassDesc = md.getClassDescription((InstantiatingScope)reqClass.getScope(), reqClass.getObjectReference().getObjectIdentity());
		PropertyDescriptionList propDescList = reqClassDesc.get_PropertyDescriptions();
		
		for (int objIndex = 0; objIndex < dol.size(); objIndex++)
		{
			CmAbstractDependent depObj = (CmAbstractDependent)dol.get(objIndex);
			JSONObject jsonObj = new JSONObject();
			objects.add(jsonObj);

			jsonObj.put("id", depObj.get_Id().toString());
			JSONArray propsJson = new JSONArray();
			jsonObj.put("properties", propsJson);
			
			Iterator<?> propsIt = depObj.getProperties().iterator();
			while (propsIt.hasNext())
			{
				com.filenet.api.property.Property prop = (com.filenet.api.property.Property)propsIt.next();
				String propName = prop.getPropertyName();
				
				// Skip the classDescription property
				if (propName.equals("ClassDescription"))
					continue;
				
				// Skip the id property
				if (propName.equalsIgnoreCase("id"))
					continue;
				
				JSONObject jsonProp = new JSONObject();
				propsJson.add(jsonProp);
				jsonProp.put("name", propName);
								
				PropertyDescription propDesc = CEObject.findRequiredPropertyDescription(propDescList, propName);
				boolean isArray = (propDesc.get_Cardinality() == Cardinality.SINGLE)?false:true;
				// The value is converted using the description's data type, so date values become
				// UTC strings like the other dates here.
				jsonProp.put("value", getJSONableFromPropertyValue(propDesc.get_DataType(), prop.getObjectValue()));
			}			
		}
		
		return result.toString();

	}

}
