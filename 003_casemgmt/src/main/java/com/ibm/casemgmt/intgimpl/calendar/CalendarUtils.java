/*
 * Turns the calendar subscriptions of a case, the events fetched for them, and case stages into
 * JSON objects. retrieveList lists the subscriptions in a case folder and keeps those whose
 * configuration marks them selected. For each one it builds a service object. That object's events
 * come from getCalendarEvents, which cuts raw iCalendar lines into VEVENT blocks and passes each
 * block to getCalendarEvent. Dates read from event lines are parsed by convertDateString and
 * written back by convertDateToString as UTC text, the same form used for stage and refresh dates.
 * Every method is static, and the class holds no mutable state.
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

/**
 * Utility class to create JSON objects for calendar subscriptions and their
 * events, and to convert a stage to stage JSON
 */
public class CalendarUtils {
	public static final String DOT_HTML_EXT = ".html";
	public static final String URL_PATH_SEPARATOR = "/";
	public static final String BASEMSGURL = "http://www.vendor.example/blogs/acm";
	/**
	 * The quoted T and Z are literal characters, so the text means UTC only because
	 * convertDateToString pairs this pattern with a zero-offset UTC zone.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	public static final String JSON_KEY_ID = "id";
	public static final String JSON_KEY_VALUE = "value";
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
	/**
	 * Property names found by substring in raw event lines; the output keys they map to are the
	 * JSON_KEY_CALENDAR_EVENT_ constants above.
	 */
	public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_DTSTART = "DTSTART";
	public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_DTEND = "DTEND";
	public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_DSTAMP = "DTSTAMP";
	public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_DESCRIPTION = "DESCRIPTION";
	public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_STATUS = "STATUS";
	public static final String JSON_KEY_CALENDAR_SUBSCRIPTION_SUMMARY = "SUMMARY";

	public static final String JSON_KEY_SUBSCRIPTION = "subscription";
	
	private static final Object JSON_KEY_NAME = "name";
	private static final Object JSON_KEY_CONFIGURATION = "configuration";

	public static final String JSON_KEY_SERVICE_URL = "serviceUrl";
	public static final String JSON_KEY_LAST_REFRESH_TIME = "lastRefreshTime";

	public static final String JSON_KEY_REFRESH_UNIT_TYPE = "refreshUnitType";
	public static final String JSON_KEY_REFRESH_UNIT_COUNT = "refreshUnitCount";


	/**
	 * Returns one service object per selected subscription, in fetch order. A subscription is
	 * dropped when its configuration's isSelected string is anything but "true" (case ignored).
	 * The summary JSON is built only to run that test, and each kept subscription is fetched again
	 * by id in retrieveService.
	 */
	public static JSONArray retrieveList(ObjectStoreReference targetOSRef,
			Id caseId) throws NullPointerException, IOException {

		JSONArray jsonSubscriptions = new JSONArray();

		FolderReference caseFoldRef = new FolderReference(targetOSRef, caseId);

		List<CaseCalendarSubscription> calSubscrList = CaseCalendarSubscription
				.fetchCalendarSubscriptions(caseFoldRef);

		for (CaseCalendarSubscription calSub : calSubscrList) {
			JSONObject subJson = convertSubscriptionToJson(calSub);

			if (isSelectedSubscription(subJson)) {

				JSONObject calEvents = retrieveService(targetOSRef,
						calSub.getId());
				jsonSubscriptions.add(calEvents);

			}
		}

		return jsonSubscriptions;

	}

	/**
	 * Retrieves the calendar events corresponding to the subscription
	 */
	private static JSONObject retrieveService(
			ObjectStoreReference targetOSRef, Id subId) {
		// The result holds the events, connection status and last refresh time from
		// generateServiceJson, plus this subscription's name and configuration.
		CaseCalendarSubscription subscr = CaseCalendarSubscription
				.fetchCalendarSubscription(targetOSRef, subId);
		CalendarService calSrvc = subscr.retrieveCalendarService();

		JSONObject calSrvcJson = generateServiceJson(calSrvc);
		
		calSrvcJson.put(JSON_KEY_NAME, subscr.getName());
		calSrvcJson.put(JSON_KEY_CONFIGURATION, subscr.getConfiguration());

		return calSrvcJson;

	}

	/**
	 * Events stay null, not an empty array, when the service gives no lines. lastRefreshTime is
	 * also put as null rather than the empty string that convertDateToString returns for a null
	 * date, so missing values appear as JSON null.
	 */
	private static JSONObject generateServiceJson(CalendarService calService) {

		List<String> calDataList = calService.parseCalendarData();
		int connStat = calService.getConnectionStatus();
		Date lastRefresh = calService.getLastRefreshTime();

		JSONArray calendarEvents = null;
		if (calDataList != null && calDataList.size() > 0) {
			calendarEvents = CalendarUtils.getCalendarEvents(calDataList);
		}
		JSONObject calSrvcJson = new JSONObject();
		calSrvcJson.put(JSON_KEY_CALENDAR_SERVICE_EVENTS, calendarEvents);

		calSrvcJson.put(JSON_KEY_CALENDAR_SERVICE_CONNECTION_STATUS, connStat);
		String lastRefreshVal = null;
		if (lastRefresh != null) {
			lastRefreshVal = convertDateToString(lastRefresh);
		}
		calSrvcJson.put(JSON_KEY_CALENDAR_SERVICE_LAST_REFRESH_TIME,
				lastRefreshVal);

		return calSrvcJson;
	}
	
	public static JSONArray getCalendarEvents(List<String> icsEntries) {
		List<Integer> beginIndex = new ArrayList<Integer>();
		List<Integer> endIndex = new ArrayList<Integer>();
		List<String> eventArray = new ArrayList<String>();

		JSONArray jsoncalendarEvents = new JSONArray();
		// get the index for each events and add to an array
		for (int i = 0; i < icsEntries.size(); i++) {
			if (icsEntries.get(i).contains("BEGIN:VEVENT")) {
				beginIndex.add(i);
			}
			if (icsEntries.get(i).contains("END:VEVENT")) {
				endIndex.add(i);
			}
		}

		for (int i = 0; i < beginIndex.size() && i < endIndex.size(); i++) {
			for (int j = beginIndex.get(i); j <= endIndex.get(i); j++) {
				eventArray.add(icsEntries.get(j));
			}

			JSONObject jsonEvent = getCalendarEvent(eventArray);
			jsoncalendarEvents.add(jsonEvent);
			// The buffer is reused, so clearing it keeps one event's lines out of the next block.
			eventArray.clear();

		}
		return jsoncalendarEvents;
	}

	/**
	 * A later line that maps to the same key overwrites an earlier one, and lines that match no
	 * property name, such as BEGIN and END, add nothing.
	 */
	public static JSONObject getCalendarEvent(List<String> event) {
		JSONObject json = new JSONObject();
		for (String eventProperty : event) {
			// For "DESCRIPTION:Call at 10:30" the split gives DESCRIPTION, "Call at 10" and "30",
			// and the loop rejoins the parts into "Call at 10:30". The name may carry parameters,
			// as in "DTSTART;VALUE=DATE", which is why the checks below use contains.
			String[] data = eventProperty.split(":");
			// value is everything after the first colon, colons kept
			String splitdata=" ";
			for(int i = 1; i <data.length;i++) {
			if(i == 1) {
				splitdata = data[i];
				}else {
				splitdata = splitdata+":"+data[i];
				}
			}		
			// Retrieving the event start date
			if (eventProperty.contains(JSON_KEY_CALENDAR_SUBSCRIPTION_DTSTART)) {
				if(splitdata.length()>0) {
					// An unparseable value makes convertDateString return null, which
					// convertDateToString turns into an empty string, so the key is still set.
					Date newDate = convertDateString(splitdata);
					json.put(JSON_KEY_CALENDAR_EVENT_DTSTART, convertDateToString(newDate));
				}
				 
				// Retrieving the event end date
			} else if (eventProperty.contains(JSON_KEY_CALENDAR_SUBSCRIPTION_DTEND)) {
				if(splitdata.length()>0) {
					Date newDate = convertDateString(splitdata);
					json.put(JSON_KEY_CALENDAR_EVENT_DTEND, convertDateToString(newDate));
				}
				 
				// Retrieving the event stamp date
			} else if (eventProperty.contains(JSON_KEY_CALENDAR_SUBSCRIPTION_DSTAMP)) {
				 // DTSTAMP is copied as raw iCalendar text, unlike the start and deadline dates,
				 // which are reformatted.
				 json.put(JSON_KEY_CALENDAR_EVENT_DSTAMP, splitdata);
				// Retrieving the Status
			} else if (eventProperty.contains(JSON_KEY_CALENDAR_SUBSCRIPTION_STATUS)) {
				json.put(JSON_KEY_CALENDAR_EVENT_STATUS, splitdata);
				// Retrieving the event summary
			} else if (eventProperty.contains(JSON_KEY_CALENDAR_SUBSCRIPTION_SUMMARY)) {
				json.put(JSON_KEY_CALENDAR_EVENT_NAME, splitdata);
				// Description
			} else if (eventProperty.contains(JSON_KEY_CALENDAR_SUBSCRIPTION_DESCRIPTION)) {
				json.put(JSON_KEY_CALENDAR_EVENT_DESCRIPTION, splitdata);
			}
		}

		return json;

	}

	/**
	 * Returns the stage required fields as JSON
	 */
	public static JSONObject getStageJson(Stage stage) {
		// Date fields start as empty strings and are replaced only when the stage has that date,
		// so every key is always present, and stageFinal always stays empty. A null duration type
		// is sent as 0, while a null status would make toString throw.
		JSONObject jsonStage = new JSONObject();
		jsonStage.put("symbolicName", stage.getSymbolicName());
		jsonStage.put("displayName", stage.getName());
		jsonStage.put("description", stage.getDescription());
		jsonStage.put("expectedDurationUnitCount",
				stage.getDuration());
		jsonStage
				.put("expectedDurationUnitType", stage
						.getDurationType() != null ? stage.getDurationType()
						.intValue() : 0);
		jsonStage.put("status", stage.getStatus().toString());
		jsonStage.put("dueDate", "");
		jsonStage.put("dateStarted", "");
		jsonStage.put("dateCompleted", "");
		jsonStage.put("stageFinal", "");

		if (stage.getDueDate() != null) {
			jsonStage.put("dueDate",
					convertDateToString(stage.getDueDate()));
		}
		if (stage.getStartedDate() != null) {
			jsonStage.put("dateStarted",
					convertDateToString(stage.getStartedDate()));
		}
		if (stage.getCompletedDate() != null) {
			jsonStage.put("dateCompleted",
					convertDateToString(stage.getCompletedDate()));
		}
		return jsonStage;
	}

	public static String convertDateToString(Date date) {
		if (date == null)
			return "";
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
		// zero-offset zone makes the output UTC whatever the server's default zone is.
		SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);
		dateFormatter.setTimeZone(new SimpleTimeZone(0, "UTC"));
		return dateFormatter.format(date);
	}

	/**
	 * Converts String date to java Date - format found only in Calendar event
	 */
	public static Date convertDateString(String sDate) {
		Date cDate = null;
		try {

			// Text containing T is read as date and time, and other text as date only. A trailing
			// Z switches parsing to UTC; otherwise the JVM default zone applies. parse reads from
			// the start and ignores trailing text, so the Z after the seconds is not rejected. A
			// parse failure is printed to standard output and yields null.
			String pattern = "yyyyMMdd";
			if(sDate.contains("T")){
			  pattern = "yyyyMMdd'T'HHmmss";}
				SimpleDateFormat dateFormatGMT = new SimpleDateFormat(pattern);
				if (sDate.trim().endsWith("Z")) {
					dateFormatGMT.setTimeZone(new SimpleTimeZone(0, "UTC"));
				}
				cDate = dateFormatGMT.parse(sDate);

		} catch (ParseException pe)

		{
			System.out.println("Exception parsing date \"" + sDate + "\": " + pe);
		}
		 return cDate;
	}

	private static JSONObject convertSubscriptionToJson(
			CaseCalendarSubscription calSub) {

		JSONObject calSubJson = new JSONObject();
		// A missing refresh time becomes an empty string, and a null refresh unit type becomes
		// NONE's text in lower case.
		calSubJson.put(JSON_KEY_ID, calSub.getId().toString());
		calSubJson.put(JSON_KEY_NAME, calSub.getName());
		calSubJson.put(JSON_KEY_SERVICE_URL, calSub.getServiceUrl());
		calSubJson.put(JSON_KEY_CONFIGURATION, calSub.getConfiguration());
		calSubJson.put(JSON_KEY_REFRESH_UNIT_TYPE,
				getRefreshUnitTypeString(calSub.getRefreshRateType()));
		calSubJson.put(JSON_KEY_REFRESH_UNIT_COUNT, calSub.getRefreshRateCount());
		calSubJson.put(JSON_KEY_LAST_REFRESH_TIME, convertDateToString(calSub
				.getLastRefreshTime()));
		

		return calSubJson;
	}

	private static boolean isSelectedSubscription(JSONObject calSubscrJson) throws NullPointerException, IOException {
		boolean isSelected = true;

	  if (calSubscrJson.containsKey(JSON_KEY_CONFIGURATION)) {
	   String configStr = (String) calSubscrJson
	     .get(JSON_KEY_CONFIGURATION);
	   // &quot; entities in the configuration are turned back into quotes so the text parses as
	   // JSON. A missing isSelected key leaves the default of true.
	   String temp = configStr.replaceAll("&quot;", "\"");
	   JSONObject tempJson = JSONObject.parse(temp);
	   if (tempJson.containsKey("isSelected")) {

	    isSelected = Boolean.parseBoolean((String) tempJson
	      .get("isSelected"));
	   }

	  }

	  return isSelected;
	
	}


	private static String getRefreshUnitTypeString(
			CalendarRefreshUnitType unitType) {
		return unitType != null ? unitType.toString().toLowerCase()
				: CalendarRefreshUnitType.NONE.toString().toLowerCase();

	}
		
}
