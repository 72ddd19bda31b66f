package com.ibm.casemgmt.intgimpl.utils;

import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.TypeID;

/**
 * Information about each property template
 *
 * Following information is recorded
 * 	- Is Multi Value flag
 * 	- Data Type
 */

class PropertyTemplateData{

	boolean isMultiValue;

	TypeID datatype;

	public PropertyTemplateData(Cardinality cardinality, TypeID dataType)
	{
		// Any cardinality other than LIST counts as single-valued; a null cardinality throws
		// NullPointerException.
		isMultiValue = cardinality.equals(Cardinality.LIST);

		datatype = dataType;
	}
}
