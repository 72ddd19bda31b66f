package com.ibm.casemgmt.caseops;
import com.filenet.api.collection.StringList;
import com.filenet.api.constants.AutoUniqueName;
import com.filenet.api.constants.DefineSecurityParentage;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.CmAbstractPersistable;
import com.filenet.api.core.Connection;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.DynamicReferentialContainmentRelationship;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.Factory;
import com.filenet.api.core.Folder;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.events.CustomEvent;
import com.filenet.api.property.FilterElement;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.util.Id;
import com.filenet.api.util.UserContext;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.context.CaseMgmtContext;
import com.ibm.casemgmt.api.context.SimpleP8ConnectionCache;
import com.ibm.casemgmt.api.context.SimpleVWSessionCache;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.FolderReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.calendar.CalendarRefreshUnitType;
import com.ibm.casemgmt.intgimpl.calendar.CaseCalendarSubscription;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWGuid;
import filenet.vw.api.VWParticipant;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWXMLData;
import filenet.vw.integrator.CMUserContext;
import filenet.vw.integrator.IPECMLogger;
import filenet.vw.server.Configuration;
import filenet.vw.server.VWLoginModule;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.security.auth.Subject;

public class ICMOperations
{
	private static final IPECMLogger LOGGER = CMUserContext.getLogger();
	
    
	//
	// Convert a single value with specified CE or PE data type from string to appropreate object type. Return the object as Object type.
	//
	private static Object singleValueFromString(String strValue, boolean isCEProperty, int dataType)
							throws Exception
	{
		// CE and PE type codes overlap with different meanings. 2 is boolean for CE but string for
		// PE, and 8 is string for CE but double for PE, so isCEProperty must match where dataType
		// came from.
		Object value;
		
		if (isCEProperty)		// value type is a CE data type
		{
			// Null gives null for every type. Blank or whitespace-only text gives null for every
			// type except string, which keeps the text unchanged.
			if ((strValue == null) || (strValue.trim().isEmpty() && (dataType != 8)))
			{
				value = null;
				return value;
			}
							// string value is not null
			switch (dataType)
			{
			case 2:		// boolean
				// Any text other than "true", in any letter case, gives false, for example "yes"
				// or "1".
				value = Boolean.valueOf(strValue);
				break;
						
			case 3:		// datetime
				// Only the UTC form with a literal Z is accepted. Text with a numeric offset fails
				// with ParseException.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				df.setTimeZone(new SimpleTimeZone(0, "UTC"));			
				value = df.parse(strValue);
				break;
							
			case 4:		// float64
				// Parsing follows the JVM default locale, so "1,5" is 1.5 under a decimal-comma
				// locale and 15 where the comma groups digits. Parsing stops at the first
				// character it cannot use, so "12abc" gives 12.
				NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
				Number numb = nf.parse(strValue);
				value = numb.doubleValue();
				break;
									
			case 5:		// id
				value = new Id(strValue);
				break;
								
			case 6:		// integer32
				NumberFormat nf2 = NumberFormat.getInstance(Locale.getDefault());
				Number numb2 = nf2.parse(strValue);
				// intValue drops the fraction, so "3.7" gives 3.
				value = numb2.intValue();
				break;
				
			case 8:		// string
				value = strValue;
				break;
											
			default:
				throw new Exception("Unsupported CE property data type " + dataType);
			}			
		}
		else					// value type is a PE workflow parameter type
		{
			if ((strValue == null) || (strValue.trim().isEmpty() && (dataType != 2)))
			{
				value = null;
				return value;
			}
							// string value is not null
			switch (dataType)
			{
			case 4:		// boolean
				value = Boolean.valueOf(strValue);
						break;
						
			case 16:	// datetime
				SimpleDateFormat df = null;
				// The first format is strict and uses the JVM default time zone. Only text it
				// rejects is retried as UTC.
				try		// try the local date format first, fall back to the UTC format if it fails
				{
					df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					df.setLenient(false);
					value = df.parse(strValue);
				}
				catch (ParseException e)
				{
					df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
					df.setTimeZone(new SimpleTimeZone(0, "UTC"));
					value = df.parse(strValue);
				}
				break;
				
			case 8:		// double
				NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
				Number numb = nf.parse(strValue);
				value = numb.doubleValue();
				break;
									
			case 1:		// integer
				NumberFormat nf2 = NumberFormat.getInstance(Locale.getDefault());
				Number numb2 = nf2.parse(strValue);
				value = numb2.intValue();
				break;
								
			case 2:		// string
				value = strValue;
				break;
					
			case 32:	// attachment
				value = new VWAttachment(strValue);
				break;
											
			case 64:	// participant
				value = new VWParticipant(strValue);
				break;
											
			case 512:	// guid
				value = new VWGuid(strValue);
				break;
											
			case 128:	// xml
				VWXMLData xmlData = new VWXMLData();
				xmlData.setXML(strValue);
				value = xmlData;
				break;
											
			default:
				throw new Exception("Unsupported PE workflow parameter type " + dataType);
			}
		}
		return value;
	}
	
	
	//
	// Scan a string for multiple value array.  Return a list of strings for each array element value.
	//
	private static List<String> splitMultiValueString(String multiValueStr)	throws Exception
	{
		// The value must be wrapped in braces. The inner text is trimmed, so blanks just inside
		// the braces are ignored.
		if (multiValueStr.startsWith("{") && multiValueStr.endsWith("}"))
		{
			multiValueStr = multiValueStr.substring(1, multiValueStr.length() - 1).trim();
		}	
		else
		{
			String err = "Invalid property value specified for parameter. Parameter type is an array, but the specified value <" + multiValueStr + "> is not an array.";
			throw new Exception(err);
		}
		
		// {}, {""} and {''} all give an empty list, so an array holding one empty string cannot be
		// written this way; {"", ""} gives two empty strings.
		if (multiValueStr.isEmpty() ||  multiValueStr.equals("\"\"") || multiValueStr.equals("''"))
		{
						// return an empty array for empty parameter value
			return new ArrayList<String>();
		}
		
		// Only the first element's quote is checked here; later elements are caught by the gap
		// check.
		if (!(multiValueStr.startsWith("\"") || multiValueStr.startsWith("'")))
		{
			String err = "Invalid property value specified for array parameter. the first element of the array <" + multiValueStr + "> does not start with quotation mark.";
			throw new Exception(err);
		}
		
		// The appended comma lets the last element match the same pattern as the others, which all
		// end in a comma. For example, {"a", 'b'} is scanned as "a", 'b',.
		String multiValueStrToParse = multiValueStr + ",";
		
		Pattern blanksPattern = Pattern.compile("\\A\\s*\\z");
										// support double(") and single(') quotation marks for the array element string values
										// support double backslashes(\) in the array element string value as a a single backslash character.
		Pattern multiValueStrPattern = Pattern.compile("([\"'])(|(\\\\\\\\)*|.*?[^\\\\](\\\\\\\\)*)\\1\\s*,");
		
		// Each element is a quoted run in double or single quotes, closed by the same quote and
		// then a comma. The body is empty, a run of backslash pairs, or any text ending in a
		// non-backslash followed by an even number of backslashes. A quote after an odd number of
		// backslashes is therefore escaped and does not close the element. Elements cannot span
		// line breaks, because the dot does not match them.
		Matcher m = multiValueStrPattern.matcher(multiValueStrToParse);
		
		int gapStart = -1;
		List<String> valueList = new ArrayList<String> ();
		
		while (m.find())
		{
			// Text between two matches must be blank. The check starts with the second match,
			// since gapStart stays -1 until the first one ends.
			int gapEnd = m.start();
			if (gapStart >= 0)
			{
				String gap = multiValueStrToParse.substring(gapStart, gapEnd);
				if (!blanksPattern.matcher(gap).matches())
				{
					String err = "Invalid property value <" + gap + "> for array parameter found between position " + gapStart + " and " + gapEnd + " of the value string <" + multiValueStr + ">";
					throw new Exception(err);
				}
			}
			
									// get individual element string by trim the leading '\' preceding '\"' and '\''
			String value = m.group(2);
			// Only \' and \" are unescaped here; other backslash sequences are left as they are.
			value = value.replace("\\'", "'").replace("\\\"", "\"");
									// collapse trailing backslash pairs, if any
			int tailingBackslashSeqStart = value.length();
			// Finds where the run of backslashes at the end of the element starts.
			for (int i = value.length() - 1; i >= 0; --i)
			{
				if (value.charAt(i) == '\\')
				{
					tailingBackslashSeqStart = i;
				}
				else
				{
					break;
				}
			}
			
			if (tailingBackslashSeqStart < value.length())
			{					// backslashes number must be even and keep only half number.
				// The pattern accepts only an even run of backslashes before the closing quote, so
				// halving it is exact. For example, the element "dir\\" gives dir\, and four
				// trailing backslashes give two. Only this trailing run is halved; backslash pairs
				// elsewhere in the element stay as written.
				value = value.substring(0, value.length() - (value.length() - tailingBackslashSeqStart) / 2);
			}			
			
			valueList.add(value);
			
			gapStart = m.end();
		}
				
		// No element matched at all, for example when an opening quote is never closed.
		if (gapStart < 0)
		{
			String err = "Invalid property value specified for parameter. Cannot extract any element from array <" + multiValueStr + ">";
			throw new Exception(err);
		}
		
		// Because of the appended comma, a fully consumed string ends exactly at its length.
		// Anything shorter means trailing text that no element matched. For example, "a", b leaves
		// " b," unmatched.
		if (gapStart < multiValueStrToParse.length())
		{
			String err = "Invalid property value specified for parameter. Invalid array element <" + multiValueStr.substring(gapStart - 1) + "> is found between position " + gapStart + " and the end of the value string <" + multiValueStr + ">";
			throw new Exception(err);
		}
		
		return valueList;
	}
    
	
	//
	// Convert a single object to a string value.  Throws if the object type is not supported
	//
    private static String singleValueToString(Object value)  throws Exception
    {
    	// Mirrors singleValueFromString for most types. Null gives "", dates use the same UTC
    	// pattern the CE parser reads, and participants give their name. The other listed types
    	// rely on toString.
    	String strValue;
    	
    	if (value == null)
    	{
    		strValue = "";
    	}
    	else if (value instanceof String)
    	{
    		strValue = (String)value;
    	}
    	else if ((value instanceof Boolean)	||
    			 (value instanceof Double)	||
    			 (value instanceof Float)	||
    			 (value instanceof Long)	||
    			 (value instanceof Integer)	||
    			 (value instanceof Id)		||
    			 (value instanceof VWAttachment) ||
    			 (value instanceof VWGuid)	||
    			 (value instanceof VWXMLData)
    			 )
    	{
    		strValue = value.toString();
    	}
    	else if (value instanceof Date)
    	{
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			sdf.setTimeZone(new SimpleTimeZone(0, "UTC"));			
    		strValue = sdf.format((Date)value);
    	}
    	else if (value instanceof VWParticipant)
    	{
    		strValue = ((VWParticipant)value).getParticipantName();
    	}
    	else
    	{
    		throw new Exception("Unsupported value of type " + value.getClass().getCanonicalName());
    	}
    	
    	return strValue;
    }
    
    
    //
    //	Files an existing CE document in a case folder or one of its subfolders, using the caller's JAAS subject.
    //
    public void fileDocumentInCase(String caseID, String documentID, String subfolderPath)
    				throws Exception
    {
    	// The caller's CE context is saved before the subject is pushed, so the finally block can
    	// put it back. The ICM context is restored only if it was replaced.
    	UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		    	
		Subject sub = CMUserContext.getSubject();
		
    	String ceURI = null;	
   	    	
    	// Checked before any thread context is changed, so nothing needs restoring on this path.
    	if (documentID == null)
    	{
    		Exception e = new Exception("Missing file document in case operation method 'fileDocumentInCase'");
    		throw e ;
    	}
		
		try
		{
	    	// Get the name of the object store from the VWSession
	    	
			VWSession vwSession = VWLoginModule.getSession();
			// The object store comes from the current VW session, not from a parameter.
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();  
	
			
			// Login to CE 
			
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);

			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);		
			if (entireNetwork == null)
			{
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
				
			
			// Get the local domain and fetch the object store. 
			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
	    			
			// Create a VWSessionCache instance, create a CaseMgmtContext instance and set it as the
			// thread's CaseMgmtContext
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			
	    	ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
	    	Case cs = Case.fetchInstance(targetOsRef, new Id(caseID), null, null);

			// Resolve the destination folder: the case folder, or the given subfolder below it
			String pathName = (String)cs.getProperties().get("PathName").getValue();
			// Null, "" and "/" all file into the case folder itself, and a leading slash is
			// optional. For example, case path /Cases/C1 with "Docs" or "/Docs" gives
			// /Cases/C1/Docs.
			if (subfolderPath != null)
			{
				if (!(subfolderPath.length() == 0 || subfolderPath.equals("/")))
				{
					if (subfolderPath.startsWith("/"))
						pathName = pathName + subfolderPath;
					else
						pathName = pathName + "/" + subfolderPath;					
				}
			}			
			Folder destFolder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), pathName, null);
			
			Document doc = CEObject.getDocument(targetOsRef, new Id(documentID));

			// File the document in the destination folder
			DynamicReferentialContainmentRelationship drcr = (DynamicReferentialContainmentRelationship) destFolder.file(doc, AutoUniqueName.AUTO_UNIQUE, null,
									DefineSecurityParentage.DO_NOT_DEFINE_SECURITY_PARENTAGE);
			// Filing only builds the containment; this save persists it. With AUTO_UNIQUE, a name
			// clash in the folder gets a unique containment name instead of an error. The
			// document's security is not inherited from the folder.
			drcr.save(RefreshMode.REFRESH);
		}
		catch (Exception ex)
		{
    		// rethrow it to the invoker
    		throw ex;
		}
		finally
		{
			// Restored in reverse order of setting: the ICM context first, then the CE context.
			if (oldCmc != null)
			{
				CaseMgmtContext.set(oldCmc);		// restore the previous ICM context
			}
			if (old != null)
			{
				UserContext.set(old);				// restore the previous CE context
			}
		}		    	
    }
	
	//
	// Raises a rule execute event for the case and returns the rule output.
	//
	public String executeRule(String caseId, String ruleName, String[] customRuleParameterNames, String[] customRuleParameterValues)	throws Exception
	{
    	// Raises a CmAcmRuleExecuteEvent on "/IBM Case Manager" and reads the answer from a
    	// temporary CmAcmRuleExecuteOutput object. The finally block deletes that object once it
    	// has been given an Id.
    	StringList customRuleParamNameList = Factory.StringList.createList();
    	StringList customRuleParamValueList = Factory.StringList.createList();

    	Subject sub = CMUserContext.getSubject();
    	
    	String ceURI = null;	
    	ObjectStore targetOS = null;
    	Id ruleOutputInstanceID = null;
    	
    	// Parameters are passed only when both arrays are given. The lists are filled separately
    	// and their lengths are never compared, so the caller must keep names and values in the
    	// same count and order.
    	if ((customRuleParameterNames != null) && (customRuleParameterValues != null))
    	{
	    	for (String paramName : customRuleParameterNames)
	    	{
	    		customRuleParamNameList.add(paramName);
	    	}
	    	for (String paramValue : customRuleParameterValues)
	    	{
	    		customRuleParamValueList.add(paramValue);
	    	}
    	}
		
		try
		{
	    	// Get the name of the object store from the VWSession
	    	
			VWSession vwSession = VWLoginModule.getSession();
			String OSSymbolicName = vwSession.getObjectStoreSymbolicName();  
	
			
			// Login to CE 
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);

			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);		
			if (entireNetwork == null)
			{
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
			
			// Get the local domain and fetch the object store. 
			Domain domain = entireNetwork.get_LocalDomain();
			targetOS = (ObjectStore) domain.fetchObject("ObjectStore", OSSymbolicName, null);
	    	ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);

	    	// get the rule execute deployed solution folder
			Folder deployedSolutionFolder = Factory.Folder.fetchInstance(targetOsRef.getFetchlessCEObject(), "/IBM Case Manager", null);

	    	// create an object CmAcmRuleExecuteEvent
	    	CustomEvent executeRuleEvent = Factory.CustomEvent.createInstance(targetOS, "CmAcmRuleExecuteEvent");
	    	executeRuleEvent.getProperties().putValue("CmAcmCaseId", caseId);
	    	executeRuleEvent.getProperties().putValue("CmAcmRuleName", ruleName);
	    	executeRuleEvent.getProperties().putValue("CmAcmCustomRuleParameterNames", customRuleParamNameList);
	    	executeRuleEvent.getProperties().putValue("CmAcmCustomRuleParameterValues", customRuleParamValueList);	    	
	    	
	    	// create an object of CmAcmRuleExecuteOutput as output holder for the rule execution
	    	ruleOutputInstanceID = Id.createId();

	    	CmAbstractPersistable ruleOutputInstance = Factory.CmAbstractPersistable.createInstance(targetOS, "CmAcmRuleExecuteOutput", ruleOutputInstanceID);	    		    	
	    	// Saved before the event is raised, so the event refers to a persisted object.
	    	ruleOutputInstance.save(RefreshMode.REFRESH);
	    	
	    	executeRuleEvent.getProperties().putObjectValue("CmAcmRuleExecuteInstanceOutput", ruleOutputInstance);
	    	
    		// raiseEvent only queues the event on the folder; the folder save sends it.
    		deployedSolutionFolder.raiseEvent(executeRuleEvent);
    		deployedSolutionFolder.save(RefreshMode.NO_REFRESH);

    		// get the CmAcmRuleOutput attribute value of the ruleOutputInstance. 	    		
	    	PropertyFilter pf = new PropertyFilter();
	    	pf.addIncludeProperty(new FilterElement(null, null, null, "CmAcmRuleOutput", null));
	    	// Fetched again, filtered to CmAcmRuleOutput only, to pick up the value present after
	    	// the event was sent.
	    	ruleOutputInstance = Factory.CmAbstractPersistable.fetchInstance(targetOS, "CmAcmRuleExecuteOutput", ruleOutputInstanceID, pf);
	    	String ruleOutput = ruleOutputInstance.getProperties().getStringValue("CmAcmRuleOutput");

    		return ruleOutput;
    		
		} 
		catch (Exception ex)
		{
    		// rethrow it to the invoker
    		throw ex;
		}
		finally
		{
			// ruleOutputInstanceID is set just before the holder is created, so this cleanup runs
			// on success as well as on a later failure.
			if ((targetOS != null) && (ruleOutputInstanceID != null))
			{
				CmAbstractPersistable ruleOutputInstance = Factory.CmAbstractPersistable.fetchInstance(targetOS, "CmAcmRuleExecuteOutput", ruleOutputInstanceID, null);
				ruleOutputInstance.delete();
				ruleOutputInstance.save(RefreshMode.NO_REFRESH);
			}
		}
	}	
	
    
	/**
	 * Returns the case's calendar information as JSON text. Runs under the caller's subject
	 * against the named object store and puts both thread contexts back afterwards.
	 */
	public String getCaseCalendarInfo(String objectStoreSymbolicName, String caseId) throws Exception
	{
    	UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		    	
		Subject sub = CMUserContext.getSubject();
		
    	String ceURI = null;	
   	    	
   	    Case cs = null;
		try
		{
			// Login to CE 
			
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);

			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);		
			if (entireNetwork == null)
			{
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
				
			
			// Get the local domain and fetch the object store. 
			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", objectStoreSymbolicName, null);
	    			
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			
	    	ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
	    	// caseId must be text that new Id accepts.
	    	cs = Case.fetchInstance(targetOsRef, new Id(caseId), null, null);
	    	
	    	JSONObject calendarJson = cs.getCaseCalendarInfo();
	    	
	    	return calendarJson.toString();
		} 
		catch (CaseMgmtException cme)
		{
			throw cme;
		}
		catch (Exception ex)
		{
    		// rethrow it to the invoker
    		throw ex;
		}
		finally
		{
			if (oldCmc != null)
			{
				CaseMgmtContext.set(oldCmc);		// restore the previous ICM context
			}
			if (old != null)
			{
				UserContext.set(old);				// restore the previous CE context
			}
		}		
	}	
	
	
	/**
	 * Returns {"subscriptions":[...]} with one entry per subscription on the case folder, or an
	 * empty array when there are none. caseId goes to FolderReference as given.
	 */
	public String getCaseCalendarSubscriptions(String objectStoreSymbolicName, String caseId) throws Exception
	{
		LOGGER.trace (" >> entering getCaseCalendarSubscription", new Object[0]);
    	UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		    	
		Subject sub = CMUserContext.getSubject();
		
    	String ceURI = null;
    	
		try
		{
			// Login to CE 
			
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);

			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);		
			if (entireNetwork == null)
			{
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}
				
			
			// Get the local domain and fetch the object store. 
			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", objectStoreSymbolicName, null);
	    			
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			
	    	ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			
			FolderReference caseFoldRef = new FolderReference(targetOsRef, caseId);			
			
			List<CaseCalendarSubscription> calSubscrList = CaseCalendarSubscription.fetchCalendarSubscriptions(caseFoldRef);
			
			JSONObject result = new JSONObject();
			JSONArray listJson = new JSONArray();
			result.put("subscriptions", listJson);
			for (CaseCalendarSubscription calSub : calSubscrList)
			{
				JSONObject subJson = Utils.convertSubscriptionToJson(calSub);
				listJson.add(subJson);
			}
			
			// Traced only on success; a failure leaves no exit trace.
			LOGGER.trace (" << exiting getCaseCalendarSubscription", new Object[0]);
			return result.toString();
		} 
		catch (CaseMgmtException cme)
		{
			throw cme;
		}
		catch (Exception ex)
		{
    		// rethrow it to the invoker
    		throw ex;
		}
		finally
		{
			if (oldCmc != null)
			{
				CaseMgmtContext.set(oldCmc);		// restore the previous ICM context
			}
			if (old != null)
			{
				UserContext.set(old);				// restore the previous CE context
			}
		}
	}		
    
	
	/**
	 * Reads name, serviceUrl, configuration, refreshUnitType and refreshUnitCount from the
	 * subcriptionInfo JSON. Returns {"subscription":{...}} for the created subscription.
	 */
	public String addCaseCalendarSubscription(String objectStoreSymbolicName, String caseId, String subcriptionInfo) throws Exception
	{
		LOGGER.trace (" >> entering addCaseCalendarSubscription", new Object[0]);
    	UserContext old = UserContext.get();
		CaseMgmtContext oldCmc = null;
		    	
		Subject sub = CMUserContext.getSubject();
		
    	String ceURI = null;
    	
		try
		{
			// Login to CE 
			
			ceURI = Configuration.GetCEURI(null, null);
			Connection connection = Factory.Connection.getConnection(ceURI);

			UserContext uc = new UserContext();
			uc.pushSubject(sub);
			UserContext.set(uc);
			
			EntireNetwork entireNetwork = Factory.EntireNetwork.fetchInstance(connection, null);		
			if (entireNetwork == null)
			{
				Exception e = new Exception("Cannot log in to " + ceURI);
				throw e;
			}				
			
			// Get the local domain and fetch the object store. 
			Domain domain = entireNetwork.get_LocalDomain();

			ObjectStore targetOS = (ObjectStore) domain.fetchObject("ObjectStore", objectStoreSymbolicName, null);
	    			
			SimpleVWSessionCache vwSessCache = new SimpleVWSessionCache();
			CaseMgmtContext cmc = new CaseMgmtContext(vwSessCache, new SimpleP8ConnectionCache());
			oldCmc = CaseMgmtContext.set(cmc);
			
			ObjectStoreReference targetOsRef = new ObjectStoreReference(targetOS);
			
			// Each field is cast to String, so a JSON number or boolean in any of them fails with
			// ClassCastException. Missing fields come back as null.
			JSONObject subscriptionInfoJson = (JSONObject)JSONObject.parse(subcriptionInfo);
			
			String name = (String)subscriptionInfoJson.get("name");
			String serviceUrl = (String)subscriptionInfoJson.get("serviceUrl");
			String configuration = (String)subscriptionInfoJson.get("configuration");
			
			String unitTypeParam = (String)subscriptionInfoJson.get("refreshUnitType");
			CalendarRefreshUnitType unitType = null;
			int unitCount = 0;
			// A missing or empty refreshUnitType leaves unitType null and the count 0. The count
			// is read only for a unit type whose intValue is above 0. It must then be a decimal
			// string, and a missing count fails in parseInt.
			if (unitTypeParam != null && unitTypeParam.length() > 0)
			{
				unitType = Utils.convertUnitType(unitTypeParam);
				if (unitType.intValue() > 0)
				{
					String unitCountParam = (String)subscriptionInfoJson.get("refreshUnitCount");
					unitCount = Integer.parseInt(unitCountParam);
				}
			}
			
			FolderReference caseFoldRef = new FolderReference(targetOsRef, caseId);	
						
			CaseCalendarSubscription caseSubscr = CaseCalendarSubscription.addCalendarSubscription(caseFoldRef, name, serviceUrl, configuration, unitType, unitCount);			
			
			JSONObject result = new JSONObject();
			JSONObject subJson = Utils.convertSubscriptionToJson(caseSubscr);
			result.put("subscription", subJson);
			
			LOGGER.trace (" << exiting addCaseCalendarSubscription", new Object[0]);
			return result.toString();
		} 
		catch (CaseMgmtException cme)
		{
			throw cme;
		}
		catch (Exception ex)
		{
    		// rethrow it to the invoker
    		throw ex;
		}
		finally
		{
			if (oldCmc != null)
			{
				CaseMgmtContext.set(oldCmc);		// restore the previous ICM context
			}
			if (old != null)
			{
				UserContext.set(old);				// restore the previous CE context
			}
		}
	}	
	
}
