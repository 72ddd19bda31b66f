/*
 * Downloads a calendar feed over HTTP and returns its lines in order. fetchInstance returns a new
 * instance on each call, and the class has no instance fields. parseCalendarSubscription does the
 * GET and reads the whole body, and it turns any failure into a logged case-management exception.
 */
package com.ibm.casemgmt.intgimpl.calendar;

import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  Retrieve Calendar Subscription Events
 *
 */
public final class RetrieveCalendarSubscriptionEvents {

    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.api");


    /**
     * Creates a new instance
     */
    public static RetrieveCalendarSubscriptionEvents fetchInstance(ObjectStoreReference objStoreRef) {
        return new RetrieveCalendarSubscriptionEvents();
    }

    /**
     * Reads the calendar data at the given URL line by line
     */
    public List<String> parseCalendarSubscription(ObjectStoreReference objStoreRef, String Url) {


        List<String> ICSEntries = new ArrayList<String>();
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {

            URL calendarURL = new URL(Url);
            connection = (HttpURLConnection) calendarURL.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "*/*");

            // No charset is given, so the body is decoded with the platform default. Lines are
            // stored without their terminators.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            int k = 1;
            String nextLine = null;
            while ((nextLine = reader.readLine()) != null) {
                ICSEntries.add(nextLine);
                k++;

            }
        } catch (Exception e) {

            // Failures include a malformed URL and an HTTP error status raised by getInputStream.
            // Each is rethrown under the A0006E.EXTERNAL_ERROR_MESSAGE key, so callers never
            // receive a partial list.
            CaseMgmtLogger.error(logger, "Exception" + e);
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", e,
                    new Object[] { CaseMgmtException.getEffectiveExceptionMessage(e) });
        } finally {
            // A close failure is only logged, so it cannot replace the exception thrown from the
            // try block.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    CaseMgmtLogger.error(logger, "Exception" + e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return ICSEntries;
    }



}
