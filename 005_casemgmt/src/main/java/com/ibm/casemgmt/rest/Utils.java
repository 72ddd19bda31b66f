package com.ibm.casemgmt.rest;

import filenet.vw.base.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     *   Convert a Java Date into GMT date in HTTP format
     *   @return  String containing HTTP Date
     */
   public static String HTTPGMTDate(Date d) {
	   
       // English month and day names regardless of the default locale; a new formatter per call
       // because SimpleDateFormat is not thread-safe.
       Locale locale = new Locale("en");
       SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", locale);        
       // A zero-offset zone makes both the fields and the "z" suffix render as GMT.
       sdf.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, "GMT"))); // Force GMT
       
       // Apply the Date on the Simple Date Format to generate the Web Date
       return sdf.format(d);
   }    
   
   /**
    *   Utility to convert a HashMap into a string buffer
    *   @param desc   description for map
    *   @param map    HashMap with List<String> of values
    *   @param buf    output buffer
    */
   public static void mapToString(String desc, HashMap<String, List<String>> map, StringBuffer buf) {
       buf.append(desc).append("=");
       if (map != null) {
           // Entries follow HashMap iteration order, which is unspecified, each on its own line.
           for (Map.Entry<String, List<String>> e : map.entrySet()) {
               buf.append("\n").append(e.getKey()).append("=").append(Logger.asString(e.getValue()));
           }
       }
       else
           buf.append("null");
   }
   
   /**
    *   Utility to convert a HashMap into a string buffer
    *   @param desc   description for map
    *   @param map    HashMap with String
    *   @param buf    output buffer
    */
   public static void simpleMapToString(String desc, HashMap<String, String> map, StringBuffer buf) {
       buf.append(desc).append("=");
       if (map != null) {
           for (Map.Entry<String, String> e : map.entrySet()) {
               buf.append("\n").append(e.getKey()).append("=").append(e.getValue());
           }
       }
       else
           buf.append("null");
   }
   
   /**
    *  Extracts the JSON from resp and formats each element with newline and 
    *  indentation so it is easier to read.
    *  @param resp  response to inspect
    *  @return String containing the status, the headers and the formatted JSON.
    */
  static public String inspectJSONResponse(IACMResourceResponse resp) throws Exception {
	  
	   StringBuffer sb = new StringBuffer();
	   
	   // Add the HTTPCode
	   sb.append(resp.getStatus());

	   // Add the headers
	   String desc = "\nHeaders:";
	   Utils.mapToString(desc, resp.getResponseHeaders(), sb);
	   
	   // Add the payload in JSON format for better display/readability
       JSONUtils.formatJSON(JSONUtils.getJSONFromResponse(resp), sb, 0);
       
       sb.append("\n");
       return sb.toString();
  }
   
   /**
    *  
    *  Validates proposed Connection Definition name against naming rule:
    *  "must be between one and 255 characters and cannot include any of the following characters: 
    *        " * / < > ? \ : |
    * @param connectionDef proposed connection definition name
    * @return boolean indicating if connection definition name is valid
    */
   public static  boolean isConnectionDefinitionNameValid(String connectionDef){
	   
	   boolean valid = true;
	   // A null name throws NullPointerException; length counts UTF-16 code units, so 255 is the
	   // upper bound in chars.
	   if (connectionDef.length() == 0 || connectionDef.length() > 255){
		   valid=false;
	   }else{
		   // Inside the character class the doubled escape matches one literal backslash; find()
		   // rejects the name if any listed character occurs anywhere in it.
		   String  patternString = "[\"*/\\\\?:|<>]";
           Pattern pattern = Pattern.compile(patternString);
           Matcher matcher = pattern.matcher(connectionDef);
           if (matcher.find()){
        	   valid=false;
           }
	   }
	   return valid;
   }
   
   /**
    * Verifies proposed solution name.
    * "Must be 1-64 chars and not include any of the following characters: \ & ^ % $ # @ ! - + = * / < > : ; [ ] { } ` ~ ( ) | , . ? " '"
    * @param solutionName - proposed solution name
    * @return - true if solution name is valid
    **/
   public static  boolean isSolutionNameValid(String solutionName){
	   
	   boolean valid = true;
	   // A null name throws NullPointerException; lengths 1 to 64 pass on to the character check.
	   if (solutionName.length() == 0 || solutionName.length() > 64){
		   valid=false;
	   }else{
		   // The hyphen is escaped so it is a literal rather than a range from '!' to '+', and the
		   // square brackets are escaped so they do not close the class early.
		   String  patternString = "[\\\\&^%$#@!\\-+=*/<>:;\\[\\]{}`~()|,.?\"']";
           Pattern pattern = Pattern.compile(patternString);
           Matcher matcher = pattern.matcher(solutionName);
           if (matcher.find()){
        	   valid=false;
           }
	   }
	   return valid;
   }

}
