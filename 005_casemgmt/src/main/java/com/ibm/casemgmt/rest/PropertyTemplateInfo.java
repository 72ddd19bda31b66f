/*
 * Captures a fixed set of attributes from a Content Engine PropertyTemplate once, at construction,
 * and exposes them by position to the CEObjectInfo base class. The constructor stores the template
 * and calls getPropData, which copies the attributes every template has and then calls
 * getTypeDependentPropData for the default, minimum, maximum and length values that depend on the
 * data type. getValueAt, getNameAt and getNoOfValues all index the same twelve columns, so
 * LIST_NAMES order must match the switch in getValueAt. Any attribute the template leaves null, or
 * that its data type does not carry, stays null.
 */
package com.ibm.casemgmt.rest;

import com.filenet.api.admin.PropertyTemplate;
import com.filenet.api.admin.PropertyTemplateBoolean;
import com.filenet.api.admin.PropertyTemplateDateTime;
import com.filenet.api.admin.PropertyTemplateFloat64;
import com.filenet.api.admin.PropertyTemplateId;
import com.filenet.api.admin.PropertyTemplateInteger32;
import com.filenet.api.admin.PropertyTemplateString;
import com.filenet.api.constants.TypeID;

import org.apache.commons.json.JSONArray;

public final class PropertyTemplateInfo extends CEObjectInfo {

	/**
	 * Column names for the type-dependent values, reused inside LIST_NAMES so that both spellings
	 * stay identical.
	 */
	private static final String NAME_DEFAULT_VALUE = "DefaultValue";
	private static final String NAME_MIN_VALUE = "MinValue";
	private static final String NAME_MAX_VALUE = "MaxValue";
	private static final String NAME_MAX_LENGTH = "MaxLength";
	private static final String NAME_CHOICE_LIST = "ChoiceList";
	private static final String NAME_REQUIRED = "Required";
	
	/**
	 * Template read only during construction; the fields below hold copies of what it returned.
	 */
	PropertyTemplate propTemplate;

	/**
	 * Each field stays null unless the template supplies a value; for example, a string template
	 * never sets minValue or maxValue.
	 */
	private String displayName = null;
	private String symbolicName = null;
	private String dataType = null;
	private String cardinality = null;
	private String description = null;
	private Object defaultValue = null;
	private Object minValue = null;
	private Object maxValue = null;
	private Object maxLength = null;
	/**
	 * Set to true only when the template has a choice list, and otherwise left null rather than
	 * false.
	 */
	private Boolean choiceListExists = null;
	private java.lang.Boolean required = null;
	private java.lang.Boolean hidden = null;
	
	/**
	 * Index i names the value returned by case i of getValueAt. For example, index 5 is
	 * "DefaultValue" and case 5 returns getDefaultValue(). Twelve entries give positions 0 to 11.
	 */
	private static final String[] LIST_NAMES = { "DisplayName", "SymbolicName", "DataType", "Description", "Cardinality",
		NAME_DEFAULT_VALUE, NAME_MIN_VALUE, NAME_MAX_VALUE, NAME_MAX_LENGTH, NAME_CHOICE_LIST, NAME_REQUIRED, "IsHidden" };
	
	public PropertyTemplateInfo(PropertyTemplate pt) {
		this.propTemplate = pt;
		getPropData();
	}

	/* (non-Javadoc)
	 * @see com.ibm.casemgmt.rest.CEObjectInfo#getValueAt(int)
	 */
	@Override
	protected Object getValueAt(int position) {

		// Cases 0 to 10 follow LIST_NAMES; the default branch serves position 11, "IsHidden".
		switch (position) {
			case 0:
				return getDisplayName();
			case 1:
				return getSymbolicName();
			case 2:
				return getDataType();
			case 3:
				return getDescription();
			case 4:
				return getCardinality();
			case 5:
				return getDefaultValue();
			case 6:
				return getMinValue();
			case 7:
				return getMaxValue();
			case 8:
				return getMaxLength();
			case 9:
				return hasChoiceList();
			case 10:
				return isRequired();
			default:
				return isHidden();
		}
	}
	
	@Override
	protected String getNameAt(int position) {
		// A position outside 0 to 11 throws ArrayIndexOutOfBoundsException.
		return LIST_NAMES[position];
	}
	
	@Override
	protected int getNoOfValues() {
		// Always 12, the length of LIST_NAMES, which sets the range of positions callers may pass.
		return LIST_NAMES.length;
	}
	
	public static JSONArray getColumnNamesInJSONArray() {
		// Returns the same names in the same order as the values, so each column header lines up
		// with getValueAt.
		return convertStringArrayToJSONArray(LIST_NAMES);
	}
				
	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the symbolicName
	 */
	public String getSymbolicName() {
		return symbolicName;
	}

	/**
	 * @return the dataType
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * @return the cardinality
	 */
	public String getCardinality() {
		return cardinality;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the defaultValue
	 */
	public Object getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @return the minValue
	 */
	public Object getMinValue() {
		return minValue;
	}

	/**
	 * @return the maxValue
	 */
	public Object getMaxValue() {
		return maxValue;
	}

	/**
	 * @return the maxLength
	 */
	public Object getMaxLength() {
		return maxLength;
	}

	/**
	 * @return the choiceListExists
	 */
	public Boolean hasChoiceList() {
		return choiceListExists;
	}

	/**
	 * @return the required
	 */
	public java.lang.Boolean isRequired() {
		return required;
	}

	/**
	 * @return the hidden
	 */
	public java.lang.Boolean isHidden() {
		return hidden;
	}

	/**
	 * Copies the attributes common to all data types, then fills the type-specific ones last.
	 */
	private void getPropData() {

		displayName = this.propTemplate.get_DisplayName();
		symbolicName = this.propTemplate.get_SymbolicName();

		// Cardinality and data type are stored as the enum's toString text, not as the enum
		// itself.
		if (this.propTemplate.get_Cardinality() != null)
			cardinality = this.propTemplate.get_Cardinality().toString();
		// Only the presence of a choice list is recorded; its entries are not copied.
		if (this.propTemplate.get_ChoiceList() != null)
			choiceListExists = true;
		if (this.propTemplate.get_DataType() != null)
			dataType = this.propTemplate.get_DataType().toString();
		if (this.propTemplate.get_IsHidden() != null)
			hidden = this.propTemplate.get_IsHidden();

		if (this.propTemplate.get_DescriptiveText() != null)
			description = this.propTemplate.get_DescriptiveText();

		if (this.propTemplate.get_IsValueRequired() != null)
			required = this.propTemplate.get_IsValueRequired();

		getTypeDependentPropData();

	}

	private void getTypeDependentPropData() {

		// TypeID constants are compared by reference. Each branch casts the template to the
		// subtype for its data type, so a template whose class does not match would throw
		// ClassCastException.
		TypeID typeId = this.propTemplate.get_DataType();
		if (typeId == TypeID.BOOLEAN) {
			PropertyTemplateBoolean boolPropTemplate = (PropertyTemplateBoolean) this.propTemplate;
			if (boolPropTemplate.get_PropertyDefaultBoolean() != null)
				defaultValue = boolPropTemplate.get_PropertyDefaultBoolean();

		} else if (typeId == TypeID.DATE) {
			// Date values are stored as toString text, while Boolean, integer and float values
			// keep their object form.
			PropertyTemplateDateTime datePropTemplate = (PropertyTemplateDateTime) this.propTemplate;
			if (datePropTemplate.get_PropertyDefaultDateTime() != null) {
				defaultValue = datePropTemplate.get_PropertyDefaultDateTime().toString();
			}
			if (datePropTemplate.get_PropertyMaximumDateTime() != null) {
				maxValue = datePropTemplate.get_PropertyMaximumDateTime().toString();
			}
			if (datePropTemplate.get_PropertyMinimumDateTime() != null) {
				minValue = datePropTemplate.get_PropertyMinimumDateTime().toString();
			}

		} else if (typeId == TypeID.GUID) {
			// A GUID template supplies only a default value.
			PropertyTemplateId guidPropTemplate = (PropertyTemplateId) this.propTemplate;
			if (guidPropTemplate.get_PropertyDefaultId() != null)
				defaultValue = guidPropTemplate.get_PropertyDefaultId().toString();

		} else if (typeId == TypeID.LONG) {
			PropertyTemplateInteger32 integerPropTemplate = (PropertyTemplateInteger32) this.propTemplate;
			if (integerPropTemplate.get_PropertyDefaultInteger32() != null) {
				defaultValue = integerPropTemplate.get_PropertyDefaultInteger32();
			}
			if (integerPropTemplate.get_PropertyMaximumInteger32() != null) {
				maxValue = integerPropTemplate.get_PropertyMaximumInteger32();
			}
			if (integerPropTemplate.get_PropertyMinimumInteger32() != null) {
				minValue = integerPropTemplate.get_PropertyMinimumInteger32();
			}

		} else if (typeId == TypeID.STRING) {
			// A string template supplies a default and a maximum length but no minimum or maximum
			// value.
			PropertyTemplateString stringPropTemplate = (PropertyTemplateString) this.propTemplate;
			if (stringPropTemplate.get_PropertyDefaultString() != null)
				defaultValue = stringPropTemplate.get_PropertyDefaultString();
			if (stringPropTemplate.get_MaximumLengthString() != null)
				maxLength = stringPropTemplate.get_MaximumLengthString();

		} else if (typeId == TypeID.DOUBLE) {
			// A data type with no branch here, such as one not listed above, leaves all four
			// type-dependent fields null.
			PropertyTemplateFloat64 floatPropTemplate = (PropertyTemplateFloat64) this.propTemplate;
			if (floatPropTemplate.get_PropertyDefaultFloat64() != null)
				defaultValue = floatPropTemplate.get_PropertyDefaultFloat64();
			if (floatPropTemplate.get_PropertyMaximumFloat64() != null) {
				maxValue = floatPropTemplate.get_PropertyMaximumFloat64();
			}
			if (floatPropTemplate.get_PropertyMinimumFloat64() != null) {
				minValue = floatPropTemplate.get_PropertyMinimumFloat64();
			}
		}

	}
	
}
