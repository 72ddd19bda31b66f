/*
 * Holds shared constant strings: a date pattern, request parameter names, JSON keys, two
 * case-instance property names, and an unmodifiable list of five system property names. PARAM_NAME
 * and JSON_KEY_NAME, PARAM_SERVICE_URL and JSON_KEY_SERVICE_URL, and the configuration and refresh
 * keys share the same text, so either constant of a pair matches the same key.
 */
package com.ibm.casemgmt.caseops;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


public class Constants {
	
	/**
	 * The quoted T and Z are literal characters, not a zone offset, so the printed time depends on
	 * the time zone set on the formatter that uses this pattern.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	public static final String PARAM_NAME = "name";
	public static final String PARAM_SERVICE_URL = "serviceUrl";
	public static final String PARAM_REFRESH_UNIT_TYPE = "refreshUnitType";
	public static final String PARAM_REFRESH_UNIT_COUNT = "refreshUnitCount";
	public static final String PARAM_SUBSCRIPTION_ACTION = "subscriptionAction";
	public static final String PARAM_CONFIGURATION = "configuration";
	public static final String PARAM_SUBSCRIPTION_ID = "subscriptionId";
	public static final String JSON_KEY_VALUE = "value";
	public static final String JSON_KEY_NAME = "name";
	public static final String JSON_KEY_ID = "id";
	public static final String JSON_KEY_SUBSCRIPTION = "subscription";
	public static final String JSON_KEY_SUBSCRIPTIONS = "subscriptions";
	public static final String JSON_KEY_SERVICE_URL = "serviceUrl";
	public static final String JSON_KEY_LAST_REFRESH_TIME = "lastRefreshTime";
	public static final String JSON_KEY_CONFIGURATION = "configuration";
	public static final String JSON_KEY_REFRESH_UNIT_TYPE = "refreshUnitType";
	public static final String JSON_KEY_REFRESH_UNIT_COUNT = "refreshUnitCount";
	public static final String JSON_KEY_OBJECTS = "objects";
	public static final String JSON_KEY_REQUIRED_CLASS = "requiredClass";
	public static final String JSON_KEY_PROPERTIES = "properties";
	

	
	public static final String CASE_INSTANCE_PROP_SNAPSHOT_ID = "CmAcmSnapshotId";
	public static final String CASE_INSTANCE_PROP_SNAPSHOT_NAME = "CmAcmSnapshotName";

	/**
	 * Wrapped as unmodifiable, so add, remove or set on this list throws
	 * UnsupportedOperationException.
	 */
	public  static final List<String> includeSystemProperties =   Collections.unmodifiableList
	    (new ArrayList<String>(Arrays.asList(    "DateLastModified","DateCreated","LastModifier","Owner","Creator")));
			
	
	
	
	
	

}
