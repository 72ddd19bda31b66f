/*
 * Reads an iCal calendar with an HTTP GET and returns its body as a list of lines, storing
 * nothing. Both methods ignore their object store reference, so only the URL matters.
 */
package com.ibm.casemgmt.intgimpl.calendar;

import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/* --------------------------------
* Java class RetrieveCalendarSubscriptionEvents
*   Fetches the raw iCal(ICS) lines from a calendar service URL.
*/
public final class RetrieveCalendarSubscriptionEvents {

	/** Returns a new instance; the object store reference is not used.
	 * 
	 * @param objStoreRef
	 * @return  A new RetrieveCalendarSubscriptionEvents instance.
	 */
	public static RetrieveCalendarSubscriptionEvents fetchInstance(ObjectStoreReference objStoreRef) {
		return new RetrieveCalendarSubscriptionEvents();
		
	}
	
	public List<String> parseCalendarSubscription(ObjectStoreReference objStoreRef, String Url)
	{
		// Starts empty, so a response with no body gives an empty list, not null.
		List<String> ICSEntries = new ArrayList<String>();
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try{
			
			URL calendarURL = new URL(Url);
			connection = 
					(HttpURLConnection) calendarURL.openConnection();
			
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept", "*/*");
			
			// readLine drops line terminators, so each entry is one raw ICS line, kept in response
			// order.
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			int k = 1;
			String nextLine = null;
			while ((nextLine = reader.readLine()) != null) {
				ICSEntries.add(nextLine);
				
				k++;
			}
			 
		} catch (Exception e) {
			System.out.println("Exception" + e);
			// Any failure in parsing the URL, connecting or reading becomes a case management
			// exception carrying the cause's effective message, so no partial list is returned.
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", e,
					new Object[] { CaseMgmtException.getEffectiveExceptionMessage(e) });
		} finally {
			// Close failures are only printed, so they cannot replace the result or the original
			// exception.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception closeEx) {
					System.out.println("Exception" + closeEx);
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		};		
		return ICSEntries;
	}


}
