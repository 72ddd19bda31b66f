package com.ibm.casemgmt.rest;

import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import filenet.vw.toolkit.utils.VWCommandLineArgs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.SimpleTimeZone;

import org.apache.commons.json.JSON;
import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONArtifact;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * JSON helper utilities.
 */
public class JSONUtils
{
  protected static final String CLASS_NAME          = "JSONUtils";

  private static final String   DATE_FORMAT         = "yyyy-MM-dd'T'HH:mm:ss'Z'";

  private static final Log      logger              = LogFactory.getLog("com.ibm.casemgmt.api");

  /**
   * Equivalence check for two JSON strings; always returns false.
   * 
   * @param sJson1
   * @param sJson2
   */
  public static boolean JSONStringsAreEqual(String sJson1, String sJson2)
  {
    return false;
  }

  /**
   * Given a JSON string, construct either a JSONAarray or JSONObject to
   * represent the string.
   * 
   * @param s
   */
  public static JSONArtifact getJSONFromString(String s)
  {
    // Returns null when parsing fails. A null s also ends up as null, because the exception from
    // startsWith is caught here.
    JSONArtifact json = null;
    try
    {
      if (s.startsWith("["))
        json = JSON.parse(s);
      else
        json = JSON.parse(s);
    }
    catch (Exception ex)
    {
    }
    return json;
  }

  /**
   * Given a resource response, construct either a JSONAarray or JSONObject to
   * represent its JSON content.
   * 
   * @param resp
   */
  public static JSONArtifact getJSONFromResponse(IACMResourceResponse resp) throws Exception
  {
    StringBuffer sb = new StringBuffer();
    resp.write(sb);
    // The whole response is buffered in memory. The result is null if its content does not parse.
    return JSONUtils.getJSONFromString(sb.toString());
  }

  /**
   * Return true if the two passed-in objects are equivalent JSON values.
   * 
   * @param obj1
   * @param obj2
   * @throws JSONException
   */
  public static boolean objectsAreEqual(Object obj1, Object obj2) throws JSONException
  {
    boolean areEqual = false;

    if ((obj1 == null) && (obj2 == null))
      return true;
    if ((obj1 == null) || (obj2 == null))
      return false;
    // Two nulls compare as equal, while a null and a value compare as unequal.
    // Identical references then short-circuit to true.
    if (obj1 == obj2)
      return true;

    // If either object passed in is a String representing a JSON then
    // convert the String into a JSONObject/JSONArray.
    JSONArtifact js1 = null;
    JSONArtifact js2 = null;
    // A String that fails to parse leaves js1/js2 null, so the original String is kept and later
    // compared with equals().
    if (obj1 instanceof String)
      js1 = JSONUtils.getJSONFromString((String) obj1);
    if (obj2 instanceof String)
      js2 = JSONUtils.getJSONFromString((String) obj2);
    if (js1 != null)
      obj1 = js1;
    if (js2 != null)
      obj2 = js2;

    // If the class types are not identical then object can never be equal.
    if (obj1.getClass() != obj2.getClass())
      return areEqual;

    // The do/while(false) lets each container branch break out to the shared success path once its
    // recursive checks pass. Any mismatch returns false early, and values that are neither objects
    // nor arrays fall through to equals().
    do
    {
      // If the two objects are JSONObjects then they are equivalent if their
      // key's match and the value for each key match.
      if (obj1 instanceof JSONObject)
      {
        JSONObject jsObj1 = (JSONObject)obj1;
        JSONObject jsObj2 = (JSONObject)obj2;
        Set ks1 = jsObj1.keySet();
        Set ks2 = jsObj2.keySet();
        // Equal sizes plus every key of ks1 being found in ks2 means the two key sets are
        // identical.
        if (ks1.size() != ks2.size())
          return areEqual;
        for (Iterator keys = ks1.iterator(); keys.hasNext();)
        {
          String s = (String)keys.next();
          if (ks2.contains(s) == false)
            return areEqual;

          // Recursively test if the values in each map are equal.
          if (JSONUtils.objectsAreEqual(jsObj1.get(s), jsObj2.get(s)) == false)
            return areEqual;
        }
        break;
      }

      // If the two objects are JSONArray's then they are equivalent if their
      // elements are equal.
      if (obj1 instanceof JSONArray)
      {
        JSONArray jsArr1 = (JSONArray)obj1;
        JSONArray jsArr2 = (JSONArray)obj2;
        // Elements are compared by position, so [1,2] and [2,1] are unequal.
        if (jsArr1.size() != jsArr2.size())
          return areEqual;
        for (int i = 0, l = jsArr1.size(); i < l; i++)
        {
          Object item1 = jsArr1.get(i);
          Object item2 = jsArr2.get(i);
          if (JSONUtils.objectsAreEqual(item1, item2) == false)
            return areEqual;
        }
        break;
      }

      if (obj1.equals(obj2) == false)
        return areEqual;
    }
    while (false);

    areEqual = true;
    return areEqual;
  }

  /**
   * Convert passed-in date to a string result.
   * 
   * @param date
   * @param includeMsec
   */
  public static String convertDateToString(Date date, boolean includeMsec)
  {
    String rc = "";
    if (date == null)
      return rc;

    SimpleDateFormat dateFormatter = null;
    if (includeMsec)
      dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    else
      dateFormatter = new SimpleDateFormat(JSONUtils.DATE_FORMAT);
    // The pattern's 'Z' is a quoted literal, not a zone field, so the formatter must be set to UTC
    // for that suffix to hold. For example, epoch 0 gives "1970-01-01T00:00:00Z", or
    // "1970-01-01T00:00:00.000Z" with milliseconds.
    dateFormatter.setTimeZone(new SimpleTimeZone(0, "UTC"));
    String formatted = dateFormatter.format(date);
    return formatted;
  }

  /**
   * Convert passed-in date to a string result.
   * 
   * @param date
   */
  public static String convertDateToString(Date date)
  {
    String rc = "";
    if (date == null)
      return rc;

    SimpleDateFormat dateFormatter = new SimpleDateFormat(JSONUtils.DATE_FORMAT);
    dateFormatter.setTimeZone(new SimpleTimeZone(0, "UTC"));
    String formatted = dateFormatter.format(date);
    return formatted;
  }

  /**
   * Convert a JSON formatted string date into an actual date object (in UTC).
   * 
   * @param s
   */
  public static Date convertStringToDate(String s) throws ParseException
  {
    // The input must match the seconds-only pattern exactly. A string with ".123" before the Z
    // throws ParseException, so millisecond strings belong in convertStringToTimestamp. A new
    // formatter is built per call because SimpleDateFormat instances are not thread-safe.
    SimpleDateFormat dateFormatter = new SimpleDateFormat(JSONUtils.DATE_FORMAT);
    dateFormatter.setTimeZone(new SimpleTimeZone(0, "UTC"));
    return dateFormatter.parse(s);
  }

  /**
   * Convert a JSON formatted string date into Timestamp.
   * 
   * @param s
   */
  public static Timestamp convertStringToTimestamp(String s) throws ParseException
  {
    // This is the reverse case: a seconds-only string without ".SSS" fails here.
    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    dateFormatter.setTimeZone(new SimpleTimeZone(0, "UTC"));
    Date rc = dateFormatter.parse(s);
    return new Timestamp(rc.getTime());
  }

  /**
   * Given a Java object, return an object which can be stored as a value in a
   * JSONObject or JSONArray.
   * 
   * @param obj
   * @param wantArrayForNull
   */
  public static Object convertObject2JSONValue(Object obj, boolean wantArrayForNull)
  {
    // The Date test comes first, so a Timestamp, which is a Date, becomes a seconds-only string
    // and its milliseconds are dropped.
    Object rc = obj;
    if (obj == null)
    {
      // A null value is returned as an empty JSONArray when requested.
      if (wantArrayForNull)
        rc = new JSONArray();
      else
        rc = null;
    }

    // Dates are converted to a UTC date string.
    else if (obj instanceof Date)
      rc = JSONUtils.convertDateToString((Date)obj);

    // A plain Java array has to be converted into a JSONArray.
    else if (obj.getClass().isArray() == true)
    {
      // If it is array, we'll convert it to a JSONArray.
      int len = Array.getLength(obj);
      // Primitive arrays are handled too, because Array.get boxes each element. Elements pass
      // false, so a null element stays null instead of becoming an empty array.
      JSONArray jsonArr = new JSONArray(len);
      for (int i = 0; i < len; i++)
      {
        Object o = Array.get(obj, i);
        jsonArr.add(JSONUtils.convertObject2JSONValue(o, false));
      }
      rc = jsonArr;
    }

    // For JSON serialization, numeric and Boolean objects are output as-is
    // without quotes.
    else if (obj instanceof Number)
      rc = obj;
    else if (obj instanceof Boolean)
      rc = obj;
    else
    // For JSON serialization, non-primitive object will be serialized using
    // their toString()
    {
      // Anything else, including collections and maps, is stored as its toString() text.
      rc = obj.toString();
    }
    return rc;
  }

  /**
   * Using the passed-in JSON object, format a string which represents the
   * JSON and append it to the buffer. If "level" is not zero then it
   * represents the desired indentation level of the formatted string.
   * 
   * @param obj
   * @param buf
   * @param level
   * @throws JSONException
   */
  @SuppressWarnings("unchecked")
  public static void formatJSON(Object obj, StringBuffer buf, int level) throws JSONException
  {
    if (obj instanceof JSONObject)
    {
      JSONObject jsObj = (JSONObject)obj;

      // Each object begins on a new line at the current level. Its value starts at level + 1, and
      // later keys are indented at level.
      buf.append("\n");
      indent(buf, level);
      buf.append("{");

      Set keys = jsObj.keySet();
      int nKeys = (keys == null) ? 0 : keys.size();
      int i = 0;

      if (keys != null)
      {
        for (Iterator it = keys.iterator(); it.hasNext();)
        {
          String jsKey = (String)it.next();

          buf.append("\"").append(jsKey).append("\":");
          JSONUtils.formatJSON(jsObj.get(jsKey), buf, level + 1);
          i++;
          if (i < nKeys)
          {
            buf.append(",").append("\n");
            indent(buf, level);
          }
        }
      }
      // The closing brace gets its own line only when there are two or more keys. Empty and
      // single-key objects close inline.
      if (nKeys > 1)
      {
        buf.append("\n");
        indent(buf, level);
        buf.append("}");
      }
      else
        buf.append("}");
    }
    else
    // JSONArray
    if (obj instanceof JSONArray)
    {
      JSONArray jsArr = (JSONArray)obj;
      int nItems = (jsArr == null) ? 0 : jsArr.size();

      // Display array objects vertically
      buf.append("\n");
      indent(buf, level);
      buf.append("[");

      for (int i = 0; i < nItems; i++)
      {
        // Items keep the array's level, so a nested object lines up with its bracket.
        JSONUtils.formatJSON(jsArr.get(i), buf, level);
        if (i < (nItems - 1))
          buf.append(",");
      }
      buf.append("]");
    }
    else
    // String
    if (obj instanceof String)
    {
      buf.append("\"").append(obj).append("\"");
    }
    else
    // Primitive like int, Integer, Long, etc
    {
      buf.append(obj);
    }
  }

  // Simple helper function to insert indents.
  private static void indent(StringBuffer buf, int level)
  {
    // A level of zero or less adds no tabs.
    while (level-- > 0)
      buf.append("\t");
  }

  /**
   * JSON formatting test method.
   * 
   * @param args
   */
  public static void main(String[] args)
  {
    OutputStreamWriter writer = null;
    try
    {
      // Parse and extract input parameters.
      VWCommandLineArgs inputArgs = new VWCommandLineArgs(args);
      // printUsage exits the JVM, so the rest only runs when help was not asked for and /in was
      // given.
      if ((inputArgs.isPresent("h")) || (inputArgs.isPresent("?")))
        JSONUtils.printUsage();

      // Read in the JSON string.
      String inFile = inputArgs.getParameter("in");
      if (inFile == null)
        JSONUtils.printUsage();
      String json = JSONUtils.getFile(inFile);

      // Construct the (parsed) JSONObject/JSONArray object from the string.
      Object obj = JSONUtils.getJSONFromString(json);
      StringBuffer buf = new StringBuffer();
      JSONUtils.formatJSON(obj, buf, 0);
      json = buf.toString();

      // View the formatted output now.
      System.out.println(json);

      // Save the formatted output to an output file if that option was
      // specified.
      String outFile = inputArgs.getParameter("out");
      if (outFile != null)
      {
        // The output is written as UTF-8, the same encoding getFile reads with.
        writer = new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8");
        writer.write(json);
        writer.close();
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  // Print usage.
  private static void printUsage()
  {
    CaseMgmtLogger.trace(logger, new String[] {"Usage:"});
    CaseMgmtLogger.trace(logger, new String[] {"\t/in <JSONstringFile> [/out <formattedJSONStringFile>]"});
    CaseMgmtLogger.trace(logger, new String[] {"\t/help"});
    System.exit(0);
  }

  /**
   * Get file as a string.
   */
  private static String getFile(String fileName) throws IOException
  {
    // Create a BufferedReader and read the file into a local string.
    BufferedReader rdr = null;
    try
    {
      rdr = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
      StringBuffer buff = new StringBuffer();
      char[] data = new char[8196];
      for (int amtRead = rdr.read(data, 0, data.length); amtRead != -1; amtRead = rdr.read(data, 0, data.length))
      {
        buff.append(data, 0, amtRead);
      }
      // Leading and trailing whitespace is trimmed so the parser sees the opening bracket or brace
      // first.
      return buff.toString().trim();
    }
    finally
    {
      if (rdr != null)
      {
        try
        {
          rdr.close();
        }
        catch (Exception ex)
        {
        }
      }
    }

  }

  /**
   * Retrieve the JSON value for the corresponding key.
   * 
   * @param jsObj
   * @param key
   */
  public static Object get(JSONObject jsObj, String key)
  {
    Object v = null;
    // Null is returned for a null object, a missing key, or a stored null, and callers cannot tell
    // these apart.
    if ((jsObj != null) && (jsObj.containsKey(key)))
    {
      try
      {
        v = jsObj.get(key);
      }
      catch (JSONException x)
      {
      }
    }
    return v;
  }

}
