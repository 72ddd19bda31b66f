/*
 * Turns indexed name/value pairs that subclasses supply through getNoOfValues, getNameAt and
 * getValueAt into JSON, either as an object keyed by name or as an array of values in index order.
 */
package com.ibm.casemgmt.rest;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

public abstract class CEObjectInfo {
	/**
	 * The array must not be null; elements keep their order.
	 */
	protected static JSONArray convertStringArrayToJSONArray(String [] nameArray) {
		JSONArray result = new JSONArray();
		for(int i=0; i < nameArray.length; i++) {
			result.add(nameArray[i]);
		}
		return result;
	}
	/**
	 * If two indexes share a name, the later value replaces the earlier.
	 */
	public JSONObject getValuesInJSONObject() throws JSONException {
		JSONObject result = new JSONObject();
		for(int i=0; i < getNoOfValues(); i++) {
			result.put(getNameAt(i), getValueAt(i));
		}
		return result;
	}
	public JSONArray getValuesInJSONArray() {
		JSONArray result = new JSONArray();
		for(int i=0; i < getNoOfValues(); i++) {
			result.add(getValueAt(i));
		}
		return result;
	}
	protected abstract int getNoOfValues();
	protected abstract String getNameAt(int i);
	protected abstract Object getValueAt(int i);
}
