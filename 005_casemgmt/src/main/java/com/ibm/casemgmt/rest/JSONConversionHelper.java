/*
 * Converts JSON trees between the Apache Commons JSON classes and the com.ibm.json.java classes,
 * in both directions. Each method copies entries into a new container of the target library. It
 * recurses into nested objects and arrays through the matching converter, so the whole tree is
 * rebuilt at every depth. Other values are put into the new container as the same references.
 */
package com.ibm.casemgmt.rest;

import java.util.Iterator;

import org.apache.commons.json.JSONArray;

public class JSONConversionHelper {
    
	public static com.ibm.json.java.JSONObject getIBMJsonFromApacheJson(org.apache.commons.json.JSONObject o) {
		com.ibm.json.java.JSONObject io = new com.ibm.json.java.JSONObject();
		for (Iterator ot = o.entrySet().iterator(); ot.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry)ot.next(); 
			Object key = entry.getKey();
			Object value = entry.getValue();
			if (value instanceof org.apache.commons.json.JSONObject) {
				value = getIBMJsonFromApacheJson(
						(org.apache.commons.json.JSONObject)value);
			}
			if (value instanceof org.apache.commons.json.JSONArray) {
				value = getIBMJsonArrayFromApacheJsonArray(
						(org.apache.commons.json.JSONArray)value);
			}
			io.put(key, value);
		}
		
		return io;
	}
	
	public static com.ibm.json.java.JSONArray getIBMJsonArrayFromApacheJsonArray(org.apache.commons.json.JSONArray ja) {
		com.ibm.json.java.JSONArray ija = new com.ibm.json.java.JSONArray();
		// Each item is appended in iteration order, so element order is kept.
		for (Iterator it = ja.iterator(); it.hasNext(); ) {
			Object o = it.next();
			if (o instanceof org.apache.commons.json.JSONObject) {
				o = getIBMJsonFromApacheJson((org.apache.commons.json.JSONObject)o);
			}
			if (o instanceof org.apache.commons.json.JSONArray) {
				o = getIBMJsonArrayFromApacheJsonArray((org.apache.commons.json.JSONArray)o);
			}
			ija.add(o);
		}
		
		return ija;
	}
	
	public static org.apache.commons.json.JSONObject getApacheJsonFromIBMJson(com.ibm.json.java.JSONObject io) {
		org.apache.commons.json.JSONObject o = new org.apache.commons.json.JSONObject();
		for (Iterator ot = io.entrySet().iterator(); ot.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry)ot.next(); 
			Object key = entry.getKey();
			Object value = entry.getValue();
			if (value instanceof com.ibm.json.java.JSONObject) {
				value = getApacheJsonFromIBMJson(
						(com.ibm.json.java.JSONObject)value);
			}
			// Despite its name, the overload chosen here for an IBM array is the one below, which
			// builds an Apache array, so nested arrays end up in the Apache form.
			if (value instanceof com.ibm.json.java.JSONArray) {
				value = getIBMJsonArrayFromApacheJsonArray(
						(com.ibm.json.java.JSONArray)value);
			}
			o.put(key, value);
		}
		
		return o;
	}
	
	/**
	 * Takes an IBM array and returns an Apache array. It shares its name with the opposite
	 * converter above and is told apart only by the parameter type.
	 */
	public static JSONArray getIBMJsonArrayFromApacheJsonArray(com.ibm.json.java.JSONArray ija) {
		org.apache.commons.json.JSONArray ja = new org.apache.commons.json.JSONArray();
		for (Iterator it = ija.iterator(); it.hasNext(); ) {
			Object o = it.next();
			if (o instanceof com.ibm.json.java.JSONObject) {
				o = getApacheJsonFromIBMJson((com.ibm.json.java.JSONObject)o);
			}
			if (o instanceof com.ibm.json.java.JSONArray) {
				o = getIBMJsonArrayFromApacheJsonArray((com.ibm.json.java.JSONArray)o);
			}
			ja.add(o);
		}
		
		return ja;
	}
}
