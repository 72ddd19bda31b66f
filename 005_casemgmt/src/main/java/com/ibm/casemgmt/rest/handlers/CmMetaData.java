package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.admin.Choice;
import com.filenet.api.collection.MarkingList;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.security.Marking;
import com.filenet.api.security.MarkingSet;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Iterator;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.OrderedJSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * abstract class for handlers that return CmMetaData JSON resources.
 * Concrete implementations of this class must implement four methods:
 *     1) fetchMetaData - populate the metaDataObj from the ObjectStore.
 *     2) validate - check the metaDataObj before JSON is generated for it
 *     3) generateJsonData - Create and return a JSONACMResourceResponse object
 *        containing the JSON from the provided metaDataObj
 *     4) getCEDataType - return the P8 data type of the provided pTorDObj object
 */
public abstract class CmMetaData extends BaseHandler {

	/**
	 * Shared by every subclass, so all metadata handlers log under this one category rather than
	 * under their own class names.
	 */
	protected final static Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");

	////////////////////////////////////////////////////////////
	// keys for various nodes in a JSON property definition
	////////////////////////////////////////////////////////////

	protected final static String SYMBOLICNAME = "SymbolicName";
	protected final static String DISPLAYNAME = "DisplayName";
	protected final static String DESCRIPTION = "Description";
	protected final static String PROPERTYTYPE = "PropertyType";
	protected final static String CARDINALITY = "Cardinality";
	protected final static String UPDATABILITY = "Updatability";
	protected final static String REQUIRED = "Required";
	protected final static String QUERYABLE = "Queryable";
	protected final static String ORDERABLE = "Orderable";
	protected final static String HIDDEN = "Hidden";
	protected final static String DEFAULTVALUE = "DefaultValue";
	protected final static String MAXVALUE = "MaxValue";
	protected final static String MINVALUE = "MinValue";
	protected final static String MAXLENGTH = "MaxLength";
	protected final static String CHOICELIST = "ChoiceList";
	protected final static String CHOICENAME = "ChoiceName";
	protected final static String CHOICES = "Choices";
	protected final static String VALUE = "Value";

	// cardinality
	protected final static String SINGLE = "single";
	protected final static String MULTI = "multi";
	
	// updateability
	protected final static String READWRITE = "readwrite";
	protected final static String READONLY = "readonly";
	protected final static String ONCREATE = "oncreate";
	protected final static String WHENCHECKEDOUT = "whencheckedout";
	
	// data types
	protected final static String INTEGER = "integer";
	protected final static String BOOLEAN = "boolean";
	protected final static String FLOAT = "float";
	protected final static String STRING = "string";
	protected final static String DATETIME = "datetime";
	
	/**
    * @param acmRequest - information about the incoming request
    * @return a ACM object (IACMResourceResponse) containing the data
    * @throws JSONException
    */
	@Override
	public final IACMResourceResponse onGet(ACMResourceRequest acmRequest)
			throws JSONException {
		// Stays null when validate rejects the fetched object, so the caller receives null instead
		// of a response.
		IACMResourceResponse returnVal = null;
		
		// The request id is part of the name so that entering and exiting log lines from
		// concurrent requests can be paired.
		String methodName = "onGet:" + acmRequest.getRequestId();
		try {
			CaseMgmtLogger.entering(logger, this.getClass().getName(), methodName);
			
			// get the object to operate on using its symbolic name
			String symbolicName = acmRequest.getPathHelper().getParameter("symbolicName");
	        // Only the object store name comes from the request parameters. The domain is built
	        // from acmRequest.getCEURI() on the next line.
	        String targetOSName = acmRequest.getRequiredRequestParameterNonEmptyValue("TargetObjectStore");
	        ObjectStoreReference targetOS = new ObjectStoreReference(new DomainReference(acmRequest.getCEURI()), targetOSName);
	        // The subclass's fetchMetaData does the repository lookup. symbolicName is passed
	        // through exactly as read from the path, with no check here.
	        Object metaDataObj = fetchMetaData(targetOS.getFetchlessCEObject(), symbolicName);
			
			// is there something to process
			if (validate(metaDataObj) == true) {
			
				// create a JSONObject containing the meta data for this class
				returnVal = generateJsonData(metaDataObj);
			}
		} finally {
			// This is in finally so the exit is logged even when fetching, validating or
			// generating throws.
			CaseMgmtLogger.exiting(logger, this.getClass().getName(), methodName);
		}
		return returnVal;
	}

	/**
	 * Returns the type string from the provided object
	 * @param pTorDObj Either a PTask object or a Document object
	 * @return String constant for the JSon property definition
	 */
	protected String getTypeString(Object pTorDObj)
	{
		// Remains null for any TypeID not listed below, so callers can end up writing a null
		// PropertyType.
		String retVal = null;
		
		// most common string types
		TypeID p8TypeId = getCEDataType(pTorDObj);
		// Maps the P8 type to the JSON type name. For example, TypeID.LONG gives "integer" and
		// TypeID.DOUBLE gives "float".
		if (p8TypeId == TypeID.LONG) 
			retVal = INTEGER;
		else if (p8TypeId == TypeID.BOOLEAN) 
			retVal = BOOLEAN;
		else if (p8TypeId == TypeID.DATE) 
			retVal = DATETIME;
		else if (p8TypeId == TypeID.DOUBLE) 
			retVal = FLOAT;
		else if (p8TypeId == TypeID.STRING) 
			retVal = STRING;
		
		return retVal;
	}
	
	/**
	 * populates a JSONObject with the common base information (symbolic name, display name,
	 * cardinality, updatability, etc)
	 * @param result JSONObject representing one property.
	 * @param symName symbolic name
	 * @param displayName display name
	 * @param description description
	 * @param typeStr type String
	 * @param cardinality cardinality
	 * @param updatability updatability
	 * @param isRequired required flag
	 * @param isHidden hidden flag
	 * @throws JSONException
	 */
	protected void genJsonPropBaseAttrs(OrderedJSONObject result, String symName,
			String displayName, String description, String typeStr,
			Cardinality cardinality, PropertySettability updatability,
			Boolean isRequired, Boolean isHidden) throws JSONException {

		// Keys are written in a fixed order because OrderedJSONObject keeps insertion order in its
		// output.
		result.put(SYMBOLICNAME, symName);
		
		result.put(DISPLAYNAME, displayName);
		
		result.put(DESCRIPTION, description);
		
		result.put(PROPERTYTYPE, typeStr);
		
		// Anything other than SINGLE, null included, is written as "multi".
		if (cardinality == Cardinality.SINGLE) {
			result.put(CARDINALITY, SINGLE);
		}
		else {
			result.put(CARDINALITY, MULTI);
		}
		
		// A settability outside these four writes an explicit null, so the Updatability key is
		// always present.
		if (updatability == PropertySettability.READ_WRITE) {
			result.put(UPDATABILITY, READWRITE);
		}
		else if (updatability == PropertySettability.READ_ONLY) {
			result.put(UPDATABILITY, READONLY);
		}
		else if (updatability == PropertySettability.SETTABLE_ONLY_ON_CREATE) {
			result.put(UPDATABILITY, ONCREATE);
		}
		else if (updatability == PropertySettability.SETTABLE_ONLY_BEFORE_CHECKIN) {
			result.put(UPDATABILITY, WHENCHECKEDOUT);
		}
		else
			result.put(UPDATABILITY, (Object)null);

		result.put(REQUIRED, isRequired);

		// Every property is reported as queryable, whatever its definition says.
		result.put(QUERYABLE, Boolean.TRUE);
		
		// orderable is only true for single valued properties
		if (cardinality == Cardinality.SINGLE) {
			result.put(ORDERABLE, Boolean.TRUE);
		}
		else {
			result.put(ORDERABLE, Boolean.FALSE);
		}
	
		result.put(HIDDEN, isHidden);
	}
	

	/**
	 * populate the JSONObject from the provided ChoiceList object
	 * @param result JSONObject representing one property.
	 * @param ceChoiceList The FileNet P8 ChoiceList object to process
	 * @param p8TypeId The FileNet P8 datatype
	 * @throws JSONException
	 */
	protected void genJsonChoiceList(
			OrderedJSONObject result, 
			com.filenet.api.admin.ChoiceList ceChoiceList, 
			TypeID p8TypeId)
			throws JSONException {

		// convert the CE object to JSON
		OrderedJSONObject jsonChoiceList = convertCeChoiceListToJson(ceChoiceList);
		
		// add  JSON to the property's resource
		if (jsonChoiceList != null) {
			// When there is no choice list, the ChoiceList key is left out entirely rather than
			// set to null.
			result.put(CHOICELIST, jsonChoiceList);
		}
	}

	/**
	 * convert the provided ChoiceList object to JSON
	 * @param ceChoiceList The FileNet P8 ChoiceList object to process
	 * @return json object comprising readable metadata, or null if ceChoiceList is null
	 * @throws JSONException
	 */
	protected OrderedJSONObject convertCeChoiceListToJson(com.filenet.api.admin.ChoiceList ceChoiceList) throws JSONException {
		// Returns null for a null input, which genJsonChoiceList treats as "no ChoiceList key".
		OrderedJSONObject jsonChoiceList = null;

		if (ceChoiceList != null) {
			jsonChoiceList = new OrderedJSONObject();
			JSONArray jsonChoices = new JSONArray(); // this lists all of the choices
		
			jsonChoiceList.put(DISPLAYNAME,  ceChoiceList.get_DisplayName());
			
			com.filenet.api.collection.ChoiceList choices = ceChoiceList.get_ChoiceValues();
			// An empty choice list still produces a ChoiceList node, with an empty Choices array.
			for (Iterator chIter = choices.iterator(); chIter.hasNext();) {
				OrderedJSONObject jsonChoice = new OrderedJSONObject(); // this lists the attributes of a single choice
				
				Choice choiceInt = (Choice) chIter.next();
				jsonChoice.put(CHOICENAME, choiceInt.get_DisplayName()); 
				// This is checked for each choice, but the list's type governs all of them. LONG
				// lists carry integer values and any other type carries string values.
				if (ceChoiceList.get_DataType() == TypeID.LONG) 
					jsonChoice.put(VALUE, choiceInt.get_ChoiceIntegerValue());
				else
					jsonChoice.put(VALUE, choiceInt.get_ChoiceStringValue());
				
				jsonChoices.add(jsonChoice);
			}
			jsonChoiceList.put(CHOICES, jsonChoices);
		}
		
		return jsonChoiceList;
	}	
	
	/**
	 * populate the JSONObject from the provided MarkingSet object
	 * @param result JSONObject representing one property.
	 * @param markingSet The FileNet P8 MarkingSet object to process
	 * @throws JSONException
	 */
	protected void genJsonChoiceListFromMarkingSet(
			OrderedJSONObject result, 
			MarkingSet markingSet)
			throws JSONException {

		// A null marking set adds nothing, so the ChoiceList key stays unset.
		if (markingSet != null) {
			OrderedJSONObject jsonChoiceList = new OrderedJSONObject();
			JSONArray jsonChoices = new JSONArray(); // this lists all of the choices
		
			jsonChoiceList.put(DISPLAYNAME,  markingSet.get_DisplayName());

			MarkingList markingList = markingSet.get_Markings();
			for (Iterator it = markingList.iterator(); it.hasNext();) {
				OrderedJSONObject jsonChoice = new OrderedJSONObject(); // this lists the attributes of a single choice
				
				Marking marking = (Marking) it.next();
				// A marking's value serves as both the choice name and the choice value, so both
				// fields hold the same text.
				jsonChoice.put(CHOICENAME, marking.get_MarkingValue()); 
				jsonChoice.put(VALUE, marking.get_MarkingValue());
				
				jsonChoices.add(jsonChoice);
			}
			// Set after the loop, so an empty marking list yields an empty Choices array.
			jsonChoiceList.put(CHOICES, jsonChoices);
			
			// add  JSON to the property's resource
			result.put(CHOICELIST, jsonChoiceList);
		}
	}

	/**
	 * Obtains the P8 MetaData object. This method calls the P8 repository
	 * Must be overriden by concrete classes
	 * @param ceObjectStore - handle to the P8 ObjectStore object
	 * @param symbolicName - symbolic name of the object being retrieved
	 * @return Private P8 object representing the object
	 * @throws CaseMgmtException Runtime Exception
	 */
	protected abstract Object fetchMetaData(ObjectStore ceObjectStore, String symbolicName) throws CaseMgmtException;
	
	/**
	 * Verify the metaDatObj and return true or false depending on the results of the test
	 * Must be overriden by concrete classes
	 * @param metaDataObj Private P8 object representing the object 
	 * @return true or false
	 * @throws CaseMgmtException Runtime Exception
	 */
	protected abstract boolean validate(Object metaDataObj) throws CaseMgmtException;

	/**
	 * Generate JSON for the metaData object
	 * Must be overriden by concrete classes
	 * @param metaDataObj Private P8 object representing the object 
	 * @return properties for the class represented by the metaDataObj 
	 * @throws JSONException
	 */
	protected abstract JSONACMResourceResponse generateJsonData(Object metaDataObj) throws JSONException;

	/**
	 * Returns the P8 native datatype from the provided objects.
	 * Must be overriden by concrete classes
	 * @param pTorDObj Either a PTask object or a Document object
	 * @return the FileNet P8 TypeID of the object
	 */
	protected abstract TypeID getCEDataType(Object pTorDObj);
	
}
