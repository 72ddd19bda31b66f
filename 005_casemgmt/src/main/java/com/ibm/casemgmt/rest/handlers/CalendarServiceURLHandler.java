/*
 * Serves a GET request that fetches the calendar feed at a caller-supplied http or https URL and
 * reports whether the response looks like iCalendar data. onGet checks the parameters and
 * delegates to getCalendarServiceURLConnection, which reads the whole body, counts calendar and
 * event boundary lines, and returns a one-element JSON array with status Good, Invalid or Failed.
 * The request and JSON helper methods each call the shared logging aspect's before advice on entry
 * and its after-returning advice with the result. Both use static join points that the static
 * initializer prepares first.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.aspectj.advices.ACMRestLoggingAspect;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Handler that checks whether a calendar service URL returns well-formed
 * iCalendar data.
 */
public class CalendarServiceURLHandler extends BaseHandler {

    /**
     * Used only for the entering and exiting traces in onGet.
     */
    private static final Log logger;
    private static final String CLASS_NAME = "CalendarServiceURLHandler";
    /**
     * Receives the valid or invalid events trace from the calendar check.
     */
    private static final Log apiLogger;
    
private Locale requestLocale;

    // Per-type aspect instance; the aspect locates it through the accessor below.
    private static transient ACMRestLoggingAspect aspectInstance;
    /**
     * One static join point per advised method, and each must be filled by initJoinPoints before
     * its first advice call.
     */
    private static JoinPoint.StaticPart onGetJoinPoint;
    private static JoinPoint.StaticPart getCalendarServiceURLConnectionJoinPoint;
    private static JoinPoint.StaticPart createJSONCEObjectJoinPoint;
    private static JoinPoint.StaticPart createErrorJSONObjectJoinPoint;

    static {
        // Order matters here: the join points and aspect instance must be set before the first
        // advice call. The accessor returns the static aspectInstance field, which would still be
        // null and fail otherwise. The loggers are assigned between the class-initialization
        // before and after-returning advice.
        initJoinPoints();
        aspectInstance = ACMRestLoggingAspect.ajc$createAspectInstance("com.ibm.casemgmt.rest.handlers.CalendarServiceURLHandler");
        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
                .ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$1$ee91c721();
        logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
        apiLogger = LogFactory.getLog("com.ibm.casemgmt.api");
        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
                .ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$2$ee91c721();
    }

    /**
     * Connects to the requested calendar URL and reports whether it returns valid calendar data.
     */
    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest) throws Exception {
        // The join point carries this handler and the request, so the before advice can see the
        // argument.
        JoinPoint point = Factory.makeJP(onGetJoinPoint, this, this, acmRequest);
        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(onGetJoinPoint, point);
    	// Putting the request id in the method label lets the entering and exiting traces of
    	// different requests be told apart.
    	final String method = "onGet:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, method);
        JSONACMResourceResponse response;
        try {
            // Required parameter; its value is not used further.
            acmRequest.getRequiredRequestParameterNonEmptyValue("DesignObjectStore");
            String url = acmRequest.getRequiredRequestParameterNonEmptyValue("CalendarURL");
            // An exception from a parameter check skips the fetch and propagates after the exiting
            // trace in the finally block.
            response = getCalendarServiceURLConnection(url);
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, method);
        }
        // Reached only on normal return, so the after-returning advice sees only successful
        // responses.
        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(response, onGetJoinPoint);
        return response;
    }

    static private JSONACMResourceResponse getCalendarServiceURLConnection(String calServiceURL) throws JSONException {
        JoinPoint point = Factory.makeJP(getCalendarServiceURLConnectionJoinPoint, null, null, calServiceURL);
        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getCalendarServiceURLConnectionJoinPoint, point);
        // Holds exactly one entry when the method returns, because the success path and the catch
        // path each add one object.
        JSONArray dataArray = new JSONArray();
        String url = calServiceURL;
        StringBuilder calendarData = new StringBuilder();
        try {
        
        
        // A malformed URL, another scheme, or a connection or read failure all land in the catch
        // below and produce a Failed entry instead of an exception.
        URL calendarURL = new URL(url);
        // Only a calendar service over http or https is read; no connection is opened for another scheme.
        if (!calendarURL.getProtocol().equals("http") && !calendarURL.getProtocol().equals("https")) {
        	throw new MalformedURLException("Not an http or https URL: " + url);
        }
        HttpURLConnection con = (HttpURLConnection) calendarURL.openConnection();
        // The nested finally blocks close the reader before disconnecting, and they still
        // disconnect if opening the input stream throws.
        try {
        con.setRequestMethod("GET");
        con.setRequestProperty("Accept", "*/*");

        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
        try {
        char buf[] = new char[1024];
        int cnt = 0;
        // Appends chunks of up to 1024 characters until the reader signals end of stream. The
        // bytes are decoded with the platform default charset, because the reader is given none.
        while ((cnt = in.read(buf, 0, buf.length)) > 0)	{
        	calendarData.append(buf,0,cnt);
        }
        } finally {
        	in.close();
        }
        } finally {
        	con.disconnect();
        }
        // Splitting on a bare newline leaves the carriage return of CRLF line endings on each
        // line, which is why the markers below end in it.
        String []lines = calendarData.toString().split("\\n");
        
      
        // metrics for valid calendar event
        String sBEGINVCAL = "BEGIN:VCALENDAR\r";
        String sENDVCAL = "END:VCALENDAR\r";
        String sBEGINEVENT = "BEGIN:VEVENT\r";
        String sENDEVENT = "END:VEVENT\r";

        // nCalCount counts BEGIN and END calendar lines together, and nCalEvent does the same for
        // events. One calendar with two events gives nCalCount 2 and nCalEvent 4.
        int nCalCount = 0;
        int nCalEvent = 0;
        for (String s: lines) { 
        	// contentEquals needs an exact match, so marker lines with other case, trailing spaces
        	// or LF-only endings are not counted.
        	if (s.contentEquals(sBEGINVCAL) || (s.contentEquals(sENDVCAL))) {
        		nCalCount++;
        	}
        	if (s.contentEquals(sBEGINEVENT) || (s.contentEquals(sENDEVENT))) {
        		nCalEvent++;
        	}
        }
        
		// Good needs a nonzero even count of each kind. For example, 2 calendar lines and 4 event
		// lines pass, while 2 and 3, or a body with no event lines (0), give Invalid.
		if (nCalCount > 0 && (nCalCount % 2) == 0 && nCalEvent > 0 && (nCalEvent % 2) == 0) {
			dataArray.add(createJSONCEObject(url, "Good"));
			CaseMgmtLogger.trace(apiLogger, new String[]{"Valid Events"});
		} else {
			dataArray.add(createJSONCEObject(url, "Invalid"));
			CaseMgmtLogger.trace(apiLogger, new String[]{"Invalid Events"});
		}
	
				
		}
		catch (Exception e) {
			// The stack trace goes to standard error, and the exception message, which may be
			// null, goes into the errorMessage field.
			e.printStackTrace();
			dataArray.add(createErrorJSONObject(url, "Failed", e.getMessage()));

		}
		JSONACMResourceResponse response = new JSONACMResourceResponse(dataArray);
        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(response, getCalendarServiceURLConnectionJoinPoint);
        return response;
    }
    
    /**
     * The success entry has only ConnectionStatus and URL; createErrorJSONObject adds errorMessage
     * to the same two keys.
     */
    static private JSONObject createJSONCEObject(String url, String connectionStatus) throws JSONException {
        JoinPoint point = Factory.makeJP(createJSONCEObjectJoinPoint, null, null, url, connectionStatus);
        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(createJSONCEObjectJoinPoint, point);
    	JSONObject objConnDef = new JSONObject();
		objConnDef.put("ConnectionStatus", connectionStatus);
		objConnDef.put("URL", url);
        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(objConnDef, createJSONCEObjectJoinPoint);
        return objConnDef;
    	
    }

    static private JSONObject createErrorJSONObject(String url, String connectionStatus, String errorMessage) throws JSONException {
        JoinPoint point = Factory.makeJP(createErrorJSONObjectJoinPoint, null, null, new Object[]{url, connectionStatus, errorMessage});
        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(createErrorJSONObjectJoinPoint, point);
    	JSONObject objConnDef = new JSONObject();
		objConnDef.put("ConnectionStatus", connectionStatus);
		objConnDef.put("URL", url);
		objConnDef.put("errorMessage", errorMessage);
        ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf().ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(objConnDef, createErrorJSONObjectJoinPoint);
        return objConnDef;
    	
    }

    /**
     * Returns the instance created in the static initializer, and every advice call in this class
     * goes through it.
     */
    public static ACMRestLoggingAspect ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf() {
        return aspectInstance;
    }

    private static void initJoinPoints() {
        // Each static part describes one method signature, with parameter types and names
        // separated by colons in declaration order.
        Factory factory = new Factory("CalendarServiceURLHandler.java", CalendarServiceURLHandler.class);
        onGetJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onGet", "com.ibm.casemgmt.rest.handlers.CalendarServiceURLHandler",
                "com.ibm.casemgmt.rest.ACMResourceRequest", "acmRequest", "java.lang.Exception",
                "com.ibm.casemgmt.rest.IACMResourceResponse"), 60);
        getCalendarServiceURLConnectionJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("a", "getCalendarServiceURLConnection",
                "com.ibm.casemgmt.rest.handlers.CalendarServiceURLHandler", "java.lang.String", "calServiceURL",
                "org.apache.commons.json.JSONException", "com.ibm.casemgmt.rest.JSONACMResourceResponse"), 79);
        createJSONCEObjectJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("a", "createJSONCEObject",
                "com.ibm.casemgmt.rest.handlers.CalendarServiceURLHandler", "java.lang.String:java.lang.String",
                "url:connectionStatus", "org.apache.commons.json.JSONException", "org.apache.commons.json.JSONObject"),
                130);
        createErrorJSONObjectJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("a", "createErrorJSONObject",
                "com.ibm.casemgmt.rest.handlers.CalendarServiceURLHandler",
                "java.lang.String:java.lang.String:java.lang.String", "url:connectionStatus:errorMessage",
                "org.apache.commons.json.JSONException", "org.apache.commons.json.JSONObject"), 138);
    }

}
