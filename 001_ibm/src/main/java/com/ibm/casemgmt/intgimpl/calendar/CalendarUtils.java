/*
 * Builds JSON views of a case's calendar subscriptions, their iCalendar events and case stages.
 * retrieveList fetches the subscriptions stored under the case folder and reads each one's
 * configuration to decide whether it is selected. For each selected one it re-fetches the
 * subscription by id and builds a service object holding parsed events, connection status, refresh
 * time, name and configuration. getCalendarEvents cuts raw text lines into VEVENT blocks and
 * getCalendarEvent maps each block's properties to JSON keys. No state is shared between calls,
 * and each date formatter is created inside the call that uses it.
 */
package com.ibm.casemgmt.intgimpl.calendar;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Stage;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

public class CalendarUtils {
	public static final String DOT_HTML_EXT = ".html";
	public static final String URL_PATH_SEPARATOR = "/";
	public static final String BASEMSGURL = "http://www.vendor.example/blogs/acm";

	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"; // Dates are formatted with this pattern in UTC

	private static final String JSON_KEY_NAME = "name";
	public static final String JSON_KEY_ID = "id";
	public static final String JSON_KEY_VALUE = "value";
	private static final String JSON_KEY_CONFIGURATION = "configuration";

	public static final String JSON_KEY_CALENDAR_EVENT_DTSTART = "startDate";
	public static final String JSON_KEY_CALENDAR_EVENT_DTEND = "deadlineDate";
	public static final String JSON_KEY_CALENDAR_EVENT_DSTAMP = "dtstamp";
	public static final String JSON_KEY_CALENDAR_EVENT_DESCRIPTION = "description";
	public static final String JSON_KEY_CALENDAR_EVENT_STATUS = "status";
	public static final String JSON_KEY_CALENDAR_EVENT_NAME = "name";
	public static final String JSON_KEY_CALENDAR_EVENTS = "Events";

	public static final String JSON_KEY_CALENDAR_SERVICE = "calendarService";
    public static final String JSON_KEY_CALENDAR_SERVICE_CONNECTION_STATUS = "connectionStatus";
    public static final String JSON_KEY_CALENDAR_SERVICE_LAST_REFRESH_TIME = "lastRefreshTime";
    public static final String JSON_KEY_CALENDAR_SERVICE_EVENTS = "events";
	public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_DTSTART = "DTSTART";
    public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_DTEND = "DTEND";
    public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_DSTAMP = "DTSTAMP";
    public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_DESCRIPTION = "DESCRIPTION";
    public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_STATUS = "STATUS";
    public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_SUMMARY = "SUMMARY";

	public static final String JSON_KEY_SUBSCRIPTION = "subscription";
	public static final String JSON_KEY_SERVICE_URL = "serviceUrl";
	public static final String JSON_KEY_LAST_REFRESH_TIME = "lastRefreshTime";
	public static final String JSON_KEY_REFRESH_UNIT_TYPE = "refreshUnitType";
	public static final String JSON_KEY_REFRESH_UNIT_COUNT = "refreshUnitCount";

	/**
	 * Returns one service object per selected subscription, in fetch order. An IOException from
	 * parsing any subscription's configuration aborts the whole list rather than skipping that
	 * entry.
	 */
	@LogEntryExitJCS
	public static JSONArray retrieveList(ObjectStoreReference targetOSRef, Id caseId)
			throws NullPointerException, IOException {

		JSONArray jsonSubscriptions = new JSONArray();

		FolderReference caseFoldRef = new FolderReference(targetOSRef, caseId);
		List<CaseCalendarSubscription> calSubscrList = CaseCalendarSubscription.fetchCalendarSubscriptions(caseFoldRef);

		for (CaseCalendarSubscription calSub : calSubscrList) {
			// The full subscription JSON is built here, but retrieveList reads only its
			// configuration, through isSelectedSubscription.
			JSONObject subJson = convertSubscriptionToJson(calSub);
			// Returning only selected calendar subscriptions
			if (isSelectedSubscription(subJson)) {
				// The added element is the service JSON built from a fresh fetch by id, not the
				// subscription JSON built above.
				JSONObject calEvents = retrieveService(targetOSRef, calSub.getId());
				jsonSubscriptions.add(calEvents);
			}
		}

		return jsonSubscriptions;
	}

	/**
	 * Name and configuration are added after generateServiceJson so they sit beside the events,
	 * connection status and refresh time in one object.
	 */
	@LogEntryExitJCS
	private static JSONObject retrieveService( ObjectStoreReference targetOSRef, Id subId ) {
		CaseCalendarSubscription subscr = CaseCalendarSubscription.fetchCalendarSubscription( targetOSRef, subId );
		CalendarService calSrvc = subscr.retrieveCalendarService();
		JSONObject calSrvcJson = generateServiceJson(calSrvc);
		calSrvcJson.put(JSON_KEY_NAME, subscr.getName());
		calSrvcJson.put(JSON_KEY_CONFIGURATION, subscr.getConfiguration());

		return calSrvcJson;

	}

	/**
	 * The events key is present with a null value when the parsed data is null or empty.
	 * lastRefreshTime is null rather than "" when the service has no refresh time.
	 */
	@LogEntryExitJCS
	private static JSONObject generateServiceJson(CalendarService calService) {
		List<String> calDataList = calService.parseCalendarData();
		int connStat = calService.getConnectionStatus();
		Date lastRefresh = calService.getLastRefreshTime();
		
		JSONArray calendarEvents = null;
		if (calDataList != null && calDataList.size() > 0) {
			calendarEvents = getCalendarEvents(calDataList);
		}

		JSONObject calSrvcJson = new JSONObject();
		calSrvcJson.put(JSON_KEY_CALENDAR_SERVICE_EVENTS, calendarEvents);
		calSrvcJson.put(JSON_KEY_CALENDAR_SERVICE_CONNECTION_STATUS, connStat);
		
		String lastRefreshVal = null;
		if (lastRefresh != null) {
		    lastRefreshVal = convertDateToString(lastRefresh);
		}
		
		calSrvcJson.put(JSON_KEY_CALENDAR_SERVICE_LAST_REFRESH_TIME, lastRefreshVal);

		return calSrvcJson;
	}
	
	@LogEntryExitJCS
	public static JSONArray getCalendarEvents(List<String> icsEntries) {
		List<Integer> beginIndex = new ArrayList<Integer>();
		List<Integer> endIndex = new ArrayList<Integer>();
		List<String> eventArray = new ArrayList<String>();

		JSONArray jsoncalendarEvents = new JSONArray();

		for (int i = 0; i < icsEntries.size(); i++) {
			if (icsEntries.get(i).contains("BEGIN:VEVENT"))
				beginIndex.add(i);
			if (icsEntries.get(i).contains("END:VEVENT"))
				endIndex.add(i);
		}

		// The i-th BEGIN is paired with the i-th END, so each event block must close before the
		// next one opens; a BEGIN without a matching END is left out.
		for (int i = 0; i < beginIndex.size() && i < endIndex.size(); i++) {
			// The range includes the BEGIN and END lines; neither line contains any property key
			// that getCalendarEvent tests, so both add nothing.
			for (int j = beginIndex.get(i); j <= endIndex.get(i); j++)
				eventArray.add(icsEntries.get(j));

			JSONObject jsonEvent = getCalendarEvent(eventArray);
			jsoncalendarEvents.add(jsonEvent);
			// The buffer is reused for the next block, which works because getCalendarEvent copies
			// values into its JSON and keeps no reference to the list.
			eventArray.clear();
		}
		return jsoncalendarEvents;
	}
	
	@LogEntryExitJCS
	public static JSONObject getCalendarEvent(List<String> event) {
		JSONObject json = new JSONObject();

		for (String eventProperty : event) {
			String[] data = eventProperty.split(":");
			String splitdata = " ";

			// Everything after the first colon is the property value
			for (int i = 1; i < data.length; i++) {
				if (i == 1)
					splitdata = data[i];
				else
					splitdata = splitdata + ":" + data[i];
			}

			// Each test looks at the whole line, value included, and the first match wins, so a
			// DESCRIPTION whose text contains "STATUS" is stored as status. A property that
			// appears twice keeps its later value. Parameters such as ";VALUE=DATE" before the
			// colon still match, because only the text after the first colon becomes the value.
			if (eventProperty.contains(JSON_KEY_CALENDAR_SUBSCRIPTION_DTSTART) == true) {
				if (splitdata.length() > 0) {
					Date newDate = convertDateString(splitdata);
					json.put(JSON_KEY_CALENDAR_EVENT_DTSTART, convertDateToString(newDate));
				}
			} else if (eventProperty.contains(JSON_KEY_CALENDAR_SUBSCRIPTION_DTEND) == true) {
				if (splitdata.length() > 0) {
					Date newDate = convertDateString(splitdata);
					json.put(JSON_KEY_CALENDAR_EVENT_DTEND, convertDateToString(newDate));
				}
			}else if (eventProperty.contains(JSON_KEY_CALENDAR_SUBSCRIPTION_DSTAMP) == true) {
				// The timestamp is copied as written, unlike the start and end dates, which are
				// reparsed and reformatted to the UTC pattern.
				json.put(JSON_KEY_CALENDAR_EVENT_DSTAMP, splitdata);
			}else if (eventProperty.contains(JSON_KEY_CALENDAR_SUBSCRIPTION_STATUS) == true) {
				json.put(JSON_KEY_CALENDAR_EVENT_STATUS, splitdata);
			}else if (eventProperty.contains(JSON_KEY_CALENDAR_SUBSCRIPTION_SUMMARY) == true) {
				json.put(JSON_KEY_CALENDAR_EVENT_NAME, splitdata);
			}else if (eventProperty.contains(JSON_KEY_CALENDAR_SUBSCRIPTION_DESCRIPTION) == true) {
				json.put(JSON_KEY_CALENDAR_EVENT_DESCRIPTION, splitdata);
			}
		}
		return json;
	}

	/**
	 * The four date-like keys are preset to "" so they are present even when the stage has no such
	 * date. stageFinal is never filled. A null duration type is sent as 0.
	 */
	@LogEntryExitJCS
	public static JSONObject getStageJson(Stage stage) {
		JSONObject jsonStage = new JSONObject();
		jsonStage.put("symbolicName", stage.getSymbolicName());
		jsonStage.put("displayName", stage.getName());
		jsonStage.put("description", stage.getDescription());
		jsonStage.put("expectedDurationUnitCount", stage.getDuration());
		jsonStage.put("expectedDurationUnitType", stage.getDurationType() != null ? stage.getDurationType().intValue() : 0);
		jsonStage.put("status", stage.getStatus().toString()); 
		jsonStage.put("dueDate", "");
		jsonStage.put("dateStarted", "");
		jsonStage.put("dateCompleted", "");
		jsonStage.put("stageFinal", "");
		if (stage.getDueDate() != null) {
			jsonStage.put("dueDate", convertDateToString(stage.getDueDate()));
		}
		if (stage.getStartedDate() != null) {
			jsonStage.put("dateStarted", convertDateToString(stage.getStartedDate()));
		}
		if (stage.getCompletedDate() != null) {
			jsonStage.put("dateCompleted", convertDateToString(stage.getCompletedDate()));
		}

		return jsonStage;
	}

	/**
	 * A null date gives "" instead of null. A new SimpleDateFormat is created per call because
	 * that class is not thread-safe.
	 */
	@LogEntryExitJCS
	public static String convertDateToString(Date date) {
		String returned = "";

		if (date != null) {

			SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);
			dateFormatter.setTimeZone(new SimpleTimeZone(0, "UTC")); // GMT time

			returned = dateFormatter.format(date);
		}

		return returned;
	}
	
	/**
	 * A value containing "T" is read as date plus time, and any other value as a date at midnight.
	 * parse reads only as much as the pattern covers, so a trailing "Z" is not parsed; it only
	 * switches the zone. On a ParseException the value is printed and null is returned.
	 */
	@LogEntryExitJCS
	public static Date convertDateString(String sDate) {
		Date cDate = null;
		try {
			String pattern = "yyyyMMdd";
			if (sDate.contains("T")) {
				pattern = "yyyyMMdd'T'HHmmss";
			} 
			// A value marked with "Z" is read in UTC; otherwise it is read in the JVM default zone.
			// A null argument throws NullPointerException, which is not caught.
			SimpleDateFormat dateFormatGMT = new SimpleDateFormat(pattern);
			if (sDate.contains("Z")) {
				dateFormatGMT.setTimeZone(new SimpleTimeZone(0, "UTC"));
			}
			cDate = dateFormatGMT.parse(sDate);
		} catch (ParseException pe) {
			System.out.println("Exception parsing date \"" + sDate + "\": " + pe);
		}
		return cDate;
	}

	/**
	 * Refresh time goes through convertDateToString, so a missing time becomes "" here.
	 */
	@LogEntryExitJCS
	private static JSONObject convertSubscriptionToJson(CaseCalendarSubscription calSub) {
		JSONObject calSubJson = new JSONObject();

		calSubJson.put(JSON_KEY_ID, calSub.getId().toString());
		calSubJson.put(JSON_KEY_NAME, calSub.getName());
		calSubJson.put(JSON_KEY_SERVICE_URL, calSub.getServiceUrl());
		calSubJson.put(JSON_KEY_CONFIGURATION, calSub.getConfiguration());
		calSubJson.put(JSON_KEY_REFRESH_UNIT_TYPE, getRefreshUnitTypeString(calSub.getRefreshRateType()));
		calSubJson.put(JSON_KEY_REFRESH_UNIT_COUNT, calSub.getRefreshRateCount());
		calSubJson.put(JSON_KEY_LAST_REFRESH_TIME, convertDateToString(calSub.getLastRefreshTime()));

		return calSubJson;
	}
	
	/**
	 * Selection defaults to true when there is no configuration or it has no isSelected entry.
	 * Boolean.parseBoolean returns true only for "true" in any letter case, so any other string
	 * deselects the subscription.
	 */
	@LogEntryExitJCS
	private static boolean isSelectedSubscription(JSONObject calSubscrJson) throws NullPointerException, IOException {
		boolean isSelected = true;

		// Check the subscription configuration to determine if this is a selected subscription
		if (calSubscrJson.containsKey(JSON_KEY_CONFIGURATION)) {
			String configStr = (String) calSubscrJson.get(JSON_KEY_CONFIGURATION);
			// The configuration can hold &quot; entities that must become real quotes before JSON
			// parsing.
			String unescapedConfigStr = configStr.replaceAll("&quot;", "\"");
			JSONObject configJson = JSONObject.parse(unescapedConfigStr);
			if (configJson.containsKey("isSelected")) {
				isSelected = Boolean.parseBoolean((String) configJson.get("isSelected"));
			}
		}

		return isSelected;
	}

	/**
	 * A null unit type is reported as the lowercase name of NONE, so the refresh unit string is
	 * never null.
	 */
	@LogEntryExitJCS
	private static String getRefreshUnitTypeString(CalendarRefreshUnitType unitType) {
		String unitName = null;

		if (unitType != null) {
			unitName = unitType.toString().toLowerCase();
		}
		else {
			unitName = CalendarRefreshUnitType.NONE.toString().toLowerCase();
		}

		return unitName;
	}
}
