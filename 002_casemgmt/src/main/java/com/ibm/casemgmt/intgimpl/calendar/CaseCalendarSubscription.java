package com.ibm.casemgmt.intgimpl.calendar;

import com.filenet.api.collection.IndependentObjectSet;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.EngineObject;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.IndependentObject;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/* --------------------------------
* Java class CaseCalendarSubscription
*   Wrapper class for the associated CmAcmCaseCalendarSubscription object.
* These interrelate a case folder with one or more external calendar 
* service URL pointers that supply iCal-type format calendar data.
*/
public class CaseCalendarSubscription {

	private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	
	private static String[] CALENDAR_SUBSCRIPTION_PROPERTIES = new String[] {
		"Id",
		"IcnLabel",
		"CmAcmCalendarService",
		"CmAcmRefreshRateUnitType",
		"CmAcmRefreshRateUnitCount",
		"CmAcmConfiguration"
	};
	

	/* Constructor */
	private CaseCalendarSubscription(CmAbstractPersistable baseObj, CalendarService calendarService) {
		this.basePersistableObj = baseObj;
		this.calendarService = calendarService;
	}

	/* Static fetch instance of all objects for the case specified */
	public static List<CaseCalendarSubscription> fetchCalendarSubscriptions(FolderReference caseFolderRef) {
		//Fetch the case folder contained ACM objects for the case type.
		List<CaseCalendarSubscription> calSubscriptions = new ArrayList<CaseCalendarSubscription>(); //Cannot return null.
		Folder caseFolder = (Folder) caseFolderRef.fetchCEObject();
		
		IndependentObjectSet ios =
				caseFolder.getProperties().getIndependentObjectSetValue("CmAcmCalendarSubscriptions");
		Iterator<IndependentObject> it = ios.iterator();
		while (it.hasNext()) {
			CmAbstractPersistable baseObj = (CmAbstractPersistable) it.next();
			CaseCalendarSubscription caseCalInst = new CaseCalendarSubscription(baseObj, null);
			calSubscriptions.add(caseCalInst);
		}
		return calSubscriptions;
	}
	
	/* Static fetch instance of a specific case calendar subscription. */
	public static CaseCalendarSubscription fetchCalendarSubscription(ObjectStoreReference objStoreRef, Id subscrId) {
		ObjectStore nonFetchOS = (ObjectStore) objStoreRef.getFetchlessCEObject();
		CmAbstractPersistable subscrObj = 
				Factory.CmAbstractPersistable.fetchInstance(nonFetchOS, 
						"CmAcmCaseCalendarSubscription", 
						subscrId, null);
		CaseCalendarSubscription caseCalInst = new CaseCalendarSubscription(subscrObj, null);
		return caseCalInst;
	}
	
	/* Static add new subscription operation. */
	public static CaseCalendarSubscription addCalendarSubscription(FolderReference caseFolderRef,
			String label, String url, String configuration, CalendarRefreshUnitType refreshRateType, 
			int refreshRateCount) {
		
		Folder caseFolder = (Folder) caseFolderRef.fetchCEObject();
		//We turn service url into an object;
		CalendarService calService = CalendarService.fetchInstance(caseFolderRef.getParentObjectReference(), 
				caseFolder.getClassName(), url, refreshRateType, refreshRateCount); //Fetch or create calendar service
		CmAbstractPersistable baseObj = 
				(CmAbstractPersistable) Factory.CmAbstractPersistable
				.createInstance(caseFolderRef.getParentObjectReference().getFetchlessCEObject(), 
						"CmAcmCaseCalendarSubscription");
		baseObj.getProperties().putValue("IcnLabel", label);
		baseObj.getProperties().putValue("CmAcmConfiguration", configuration);
		Integer refreshRateTypeInt = (refreshRateType != null)? refreshRateType.intValue(): null;
		baseObj.getProperties().putValue("CmAcmRefreshRateUnitType", refreshRateTypeInt);
		baseObj.getProperties().putValue("CmAcmRefreshRateUnitCount", refreshRateCount);
		baseObj.getProperties().putObjectValue("CmAcmCalendarService",  calService.baseCmPersistable);
		baseObj.getProperties().putObjectValue("CmAcmCaseFolder", 
				(Folder) caseFolderRef.getFetchlessCEObject());
		baseObj.save(RefreshMode.REFRESH);
		
		return new CaseCalendarSubscription(baseObj, calService);
	}

	/* Instance methods */
	/* Methods for property getters, setters, and update if dirty. */
	public Id getId() {
		return basePersistableObj.getProperties().getIdValue("Id");
	}
	
	public String getName() {
		return basePersistableObj.getProperties().getStringValue("IcnLabel");
	}	

	public void setName(String name) {
		basePersistableObj.getProperties().putValue("IcnLabel", name);
	}	
	
	public void update() {
		if (basePersistableObj.getProperties().isDirty()) {
			basePersistableObj.save(RefreshMode.REFRESH);
		}
	}	
	//Delete from the case folder.
	public void remove() {
		basePersistableObj.getProperties().putValue("CmAcmCaseFolder", 
				(EngineObject) null);
		basePersistableObj.save(RefreshMode.REFRESH);		
	}
	
	/* Additional Service methods: 
	 * Among them:  Refresh service object to ensure that cached data is within 
	 * max age tolerance.  Return the current CalendarService link for this instance. 
	 */
	public CalendarService retrieveCalendarService() {
		//First, update access to the calendar service linked to.
		loadCalendarService();
		calendarService.refresh(this.getRefreshRateType(), this.getRefreshRateCount());
		
		return calendarService;
	}

	/* Delegates to property of the underlying cal service object:
	 * getServiceUrl()
	 * getLastRefreshTime()
	 * refresh() forcibly.
	 */
	public String getServiceUrl() {
		loadCalendarService();
		return calendarService.getServiceUrl();
	}
	
	public void refresh() {
		loadCalendarService();
		calendarService.refresh();
	}
	
	public Date getLastRefreshTime() {
		loadCalendarService();
		return calendarService.getLastRefreshTime();
	}
	
	private CalendarService loadCalendarService() {
		if (calendarService == null) {
			CmAbstractPersistable baseCalService = 
					(CmAbstractPersistable) 
					basePersistableObj.getProperties().getObjectValue("CmAcmCalendarService");
			CalendarService calSrvc = new CalendarService(baseCalService);
			calendarService = calSrvc;
		}
		return calendarService;
	}
	
	public String getConfiguration() {
		return basePersistableObj.getProperties().getStringValue("CmAcmConfiguration");
	}
	public void setConfiguration(String config) {
		basePersistableObj.getProperties().putValue("CmAcmConfiguration", config);
	}	
	
	public int getRefreshRateCount() {
		int rtnCount = 0;
		Integer refreshRateCnt = basePersistableObj.getProperties().getInteger32Value("CmAcmRefreshRateUnitCount");
		if (refreshRateCnt != null) {
			rtnCount = refreshRateCnt;
		}
		return rtnCount;
	}	
	public void setRefreshRateCount(int count) {
		basePersistableObj.getProperties().putValue("CmAcmRefreshRateUnitCount", count);
	}	
	
	public CalendarRefreshUnitType getRefreshRateType() {
		CalendarRefreshUnitType rtnType = null;
		Integer refreshRateType = basePersistableObj.getProperties().getInteger32Value("CmAcmRefreshRateUnitType");
		if (refreshRateType != null) {
			rtnType = CalendarRefreshUnitType.fromIntValue((int) refreshRateType);
		}
		return rtnType;
	}	
	public void setRefreshRateType(CalendarRefreshUnitType unitType) {
		Integer refreshRateType = null;
		if (unitType != null) {
			if (unitType == CalendarRefreshUnitType.NOW) {
				throw new IllegalArgumentException(unitType.toString());
			} else if (unitType.intValue() > 0) {
				refreshRateType = unitType.intValue();
			}
		}
		basePersistableObj.getProperties().putValue("CmAcmRefreshRateUnitType", 
				refreshRateType);
	}	
	
	/* Member Data */
	private final CmAbstractPersistable basePersistableObj;
	private CalendarService calendarService;

}
