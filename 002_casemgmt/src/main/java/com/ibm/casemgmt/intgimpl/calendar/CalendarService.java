package com.ibm.casemgmt.intgimpl.calendar;

import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.property.PropertyIndependentObjectSet;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.callcache.DeployedCaseTypeCallCache;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/* --------------------------------
* Java class CalendarService
*   Wrapper class for the associated AcmCalendarService object, which represents
* the iCal(ICS) calendar data from an cloud service, stored as a string blob.
*   Class instances are inherently tied to a particular connected object store
* and a repository object associated with that object store.
*   Class is a logical wrapper for an underlying CE CmAbstractPersistable object.
*/
public final class CalendarService {

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	
	private static String[] CALENDAR_SERVICE_PROPERTIES = new String[] {
		"Id", 
		"CmAcmServiceURL",
		"CmAcmLastRefreshTime",
		"CmAcmKeepAliveReferenceTime",
		"CmAcmCalendarData",
		"CmAcmCalendarSubscriptions",
		"CmAcmParentDeployedCaseType",
		"CmAcmConnectionStatus"
	};

	/* Constructor */
	CalendarService(CmAbstractPersistable baseObj) {
		baseCmPersistable = baseObj;
	}
	
	/* fetchInstance Method
	 *   Fetches or creates an AcmCalendarService for the input URL specified.
	 * @param objStoreRef Specifies the connected object store to associate 
	 * 		the calendar service with
	 * @param url Specifies the URL of the iCalendar/ICS-type service data.
	 * @return The CalendarService object instance for the URL.
	 */
	public static CalendarService fetchInstance(ObjectStoreReference objStoreRef, 
			String caseTypeName, String url, CalendarRefreshUnitType refreshUnitType, 
			int refreshUnitCount) {
		//First, query list of current cal service objs for the CT.
		DeployedCaseTypeCallCache callCache = DeployedCaseTypeCallCache.getInstance(objStoreRef, caseTypeName);
		FolderReference ctFolderRef = callCache.getCaseTypeFolderReference();
		Folder ctFolder = (Folder) ctFolderRef.fetchCEObject();
		PropertyIndependentObjectSet calServicesProp = 
				(PropertyIndependentObjectSet) ctFolder.getProperties().get("CmAcmCalendarServices");
		//Reduce fetched properties used in comparison.
		PropertyFilter pf = new PropertyFilter();
		pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "Id", null));
		pf.addIncludeProperty(new FilterElement(0, null, Boolean.TRUE, "CmAcmServiceURL", null));
		IndependentObjectSet calServices = calServicesProp.fetchIndependentObjectSetValue(pf);

		//Match the (presumably small) current set for service url specified.
		Iterator<IndependentObject> it = calServices.iterator();
		CmAbstractPersistable calService = null;
		while (it.hasNext()) {
			CmAbstractPersistable curObj = (CmAbstractPersistable) it.next();
			String objUrl = curObj.getProperties().getStringValue("CmAcmServiceURL");
			if (url.equalsIgnoreCase(objUrl)) {
				calService = curObj;
				break;
			}
		}
		//If no calendar service already, create it.  Fetch properties;
		Date now = new Date();
		boolean isNew = false;
		if (calService != null) {
			calService.fetchProperties(CALENDAR_SERVICE_PROPERTIES);
			isNew = false;
		} else {
			ObjectStore nonFetchOS = objStoreRef.getFetchlessCEObject();
			calService = Factory.CmAbstractPersistable.createInstance
					(nonFetchOS, "CmAcmCalendarService");
			calService.getProperties().putValue("CmAcmServiceURL", url);
			calService.getProperties().putObjectValue("CmAcmParentDeployedCaseType", 
					ctFolder);
			immediateRefresh(calService, url, now);
			calService.save(RefreshMode.REFRESH);
			isNew = true;
		}
		
		//Now construct parent wrapper with the calendar service object.
		CalendarService calServiceInst = new CalendarService(calService);
		if (!isNew) {
			calServiceInst.refresh(refreshUnitType, refreshUnitCount);
		}
		return calServiceInst;
	}

	//Refresh Calendar Service synchronously: 
	//	Updates service data and the last-refresh and keep-alive cached values.
	//	A failed read sets connection status 1 and keeps the cached data and last-refresh time.
	//Assumes that it has update permission.
	private static void immediateRefresh(CmAbstractPersistable calSrvcPers, String url, Date now) {
		String calData = refreshCalendarData(url);
		calSrvcPers.getProperties().putValue("CmAcmConnectionStatus", 
					Integer.valueOf(calData != null ? 0 : 1));
		if (calData != null) {
			calSrvcPers.getProperties().putValue("CmAcmCalendarData",  calData);
			calSrvcPers.getProperties().putValue("CmAcmLastRefreshTime", now);
		}
		calSrvcPers.getProperties().putValue("CmAcmKeepAliveReferenceTime", now);
	}
		
	//Call out to external service for current iCal data; null when the read fails.  
	//Function does not update CE property or state!  
	private static String refreshCalendarData(String url) {
		String content = "";
		StringBuilder calendarData = new StringBuilder();
		try{
			URL calendarURL = new URL(url);
		
		HttpURLConnection connection = 
				(HttpURLConnection) calendarURL.openConnection();
		
		connection.setRequestMethod("GET");
		connection.setRequestProperty("Accept", "*/*");
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		char [] buf = new char[1024];
		int cnt = 0;
		while ((cnt = reader.read(buf, 0, buf.length)) > 0) {
			calendarData.append(buf, 0, cnt);
		} 
		} catch (Exception e) {
			CaseMgmtLogger.warn(logger, "Error refreshing calendar data from service." , e);
			return null;
		};
		content = calendarData.toString();
		return content;
	}

	/*
	 * Checks the calendar service against the frequency of polling specified to determine
	 * whether a new fetch of calendar data should be called to the external service, 
	 * updating the read-only properties for Cal Data and Last-Refresh timestamp.
	 * Also checks the "keep-alive" timestamp to determine if it should be reset if
	 * too long since last access.  (inactive services don't get refreshed.) 
	 */
	void refresh(CalendarRefreshUnitType refreshUnitType, int refreshUnitCount) {
		Date now = new Date();
		Date lastRefresh = this.getLastRefreshTime();
		
		//Are we due for a service request?
		if (refreshUnitType == null) refreshUnitType = CalendarRefreshUnitType.NONE;
		boolean toRefresh;
		if (lastRefresh == null) {
			toRefresh = true;
		} else if (refreshUnitType == CalendarRefreshUnitType.NONE) {
			toRefresh = false;
		} else if (refreshUnitType == CalendarRefreshUnitType.NOW) {
			toRefresh = true;
		} else {
			if (refreshUnitCount < 0) {
				throw new IllegalArgumentException();  //Bad data
			}
			toRefresh = false;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(lastRefresh);

			switch (refreshUnitType) {
				case HOURS: 
					calendar.add(Calendar.HOUR_OF_DAY, refreshUnitCount);
					break; 
				case DAYS:
					calendar.add(Calendar.DATE, refreshUnitCount);
					break;
				case WEEKS:
					calendar.add(Calendar.DAY_OF_YEAR, refreshUnitCount * 7);
					break;
				default:
					throw new IllegalStateException();
			}
			if (calendar.getTime().getTime() < now.getTime()) {
				toRefresh = true;
			}
		}
		//Check ability to actually perform refresh (write access bit).
		int accessAllowed = this.baseCmPersistable.getAccessAllowed();
		if (toRefresh) {
			if ((accessAllowed & 2) != 0) {
				String url = this.getServiceUrl();
				immediateRefresh(this.baseCmPersistable, url, now);
			} else {
				toRefresh = false;
				CaseMgmtLogger.warn(logger, "The Calendar Service object should be refreshed but the user only has read access to it.");
			}
		}
		
		//Check if service is due for keep-alive.
		Date keepAliveRefresh = this.getKeepAliveRefreshTime();
		boolean toKeepAlive;
		if (keepAliveRefresh != null) {
			toKeepAlive = false;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(keepAliveRefresh);
			calendar.add(Calendar.HOUR_OF_DAY, 1);
			if (calendar.getTime().getTime() < now.getTime()) {
				toKeepAlive = true;
			}
		} else {
			toKeepAlive = true;
		}
		if (toKeepAlive) {
			if ((accessAllowed & 2) != 0) {
				this.baseCmPersistable.getProperties().putValue("CmAcmKeepAliveReferenceTime", now);
			} else {
				toKeepAlive = false;
				CaseMgmtLogger.warn(logger, "The Calendar Service object should be kept alive but the user only has read access to it.");
			}
		}
		
		if (toRefresh || toKeepAlive) {
			baseCmPersistable.setUpdateSequenceNumber(null);
			baseCmPersistable.save(RefreshMode.REFRESH);
		}
	}

	/* Forces an immediate refresh of the calendar data. */
	public void refresh() {
		refresh(CalendarRefreshUnitType.NOW, 1);
	}	

	/* Property getters */
	public String getServiceUrl() {
		return baseCmPersistable.getProperties().getStringValue("CmAcmServiceURL");
	}
	
	public String getCalendarData() {
		return baseCmPersistable.getProperties().getStringValue("CmAcmCalendarData");
	}
	
	public Date getLastRefreshTime() {
		return baseCmPersistable.getProperties().getDateTimeValue("CmAcmLastRefreshTime");
	}
	
	public Date getKeepAliveRefreshTime() {
		return baseCmPersistable.getProperties().getDateTimeValue("CmAcmKeepAliveReferenceTime");
	}
	
	public int getConnectionStatus() {
		return baseCmPersistable.getProperties().getInteger32Value("CmAcmConnectionStatus");
	}
	public List<String> parseCalendarData() {
		List<String> ICSEntries = new ArrayList<String>();
		String calendarData = getCalendarData(); 
		if (calendarData != null) {
			String nextLine = null;
			StringReader reader = new StringReader(calendarData);
			BufferedReader bReader = new BufferedReader(reader);
			try {
				while ((nextLine = bReader.readLine()) != null) {
					ICSEntries.add(nextLine);
				}
			} catch (Exception ioEx) {
				ioEx.printStackTrace();
			}
		}		
		return ICSEntries;
	}
	/* Member Data */
	final CmAbstractPersistable baseCmPersistable;


}
