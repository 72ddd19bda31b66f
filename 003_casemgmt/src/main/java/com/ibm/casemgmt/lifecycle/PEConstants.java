package com.ibm.casemgmt.lifecycle;

/**
 * Names and codes for the Process Engine: document attributes, table fields, index names and field
 * types.
 */
public class PEConstants {

	// Document class
	public static final String ATTR_CB_INBASKET				= "CB_Inbasket";				// Document attribute
	public static final String ATTR_CB_PRIMARYQUEUE			= "CB_PrimaryQueue";			// Document attribute
	public static final String ATTR_SORT_DEFAULT			= "ECM_SortDefault";			// Document attribute
	public static final String ATTR_SORT_ORDER				= "ECM_SortOrder";				// Document attribute

	
	// Field name in DB tables
	public static final String FIELD_F_CASE_FOLDER			= "F_CaseFolder";				// Table field name
	public static final String FIELD_F_CASE_TASK			= "F_CaseTask";					// Table field name
	public static final String FIELD_CMACMCASETYPEID			= "CmAcmCaseTypeID";							// Table field name
	public static final String FIELD_F_EVENT_TYPE 			= "F_EventType";				// Table field name

	// built-in index names
	public static final String INDEX_ICM_CASE_FOLDER		= "ICM_CaseFolder";				// Index name
	public static final String INDEX_ICM_CASE_TASK			= "ICM_CaseTask";				// Index name
	public static final String INDEX_ICM_CASEFOLDER_EVENTTYPE	= "ICM_CaseFolder_EventType";	// Index name
	
	// Attribute values
	public static final String ATTR_VALUE_ASCENDING			= "Ascending";					// Attribute value
	public static final String ATTR_VALUE_DESCENDING		= "Descending";					// Attribute value

	/**
	 * Each field type code is a single bit (1, 2, 4, 8, 16, 512). A bitwise test can therefore
	 * pick one out of a combined value; for example, 2 | 4 = 6 contains STRING and BOOLEAN. New
	 * codes must use an unused bit.
	 */
	public static final int INT_PE_FIELD_TYPE         = 1;
	public static final int STRING_PE_FIELD_TYPE      = 2;
	public static final int BOOLEAN_PE_FIELD_TYPE     = 4;
	public static final int FLOAT_PE_FIELD_TYPE       = 8;
	public static final int DATETIME_PE_FIELD_TYPE    = 16;
	public static final int CEOBJECT_PE_FIELD_TYPE    = 512;
	
	/**
	 * These names pair with the integer codes above by position in the name, such as
	 * INT_PE_FIELD_TYPE with INT_PE_FIELD_TYPE_STR.
	 */
	public static final String INT_PE_FIELD_TYPE_STR            = "integer";
	public static final String STRING_PE_FIELD_TYPE_STR         = "string";
	public static final String BOOLEAN_PE_FIELD_TYPE_STR        = "boolean";
	public static final String FLOAT_PE_FIELD_TYPE_STR          = "float";
	public static final String DATETIME_PE_FIELD_TYPE_STR       = "datetime";
	public static final String CEOBJECT_PE_FIELD_TYPE_STR       = "ceobject";


}
