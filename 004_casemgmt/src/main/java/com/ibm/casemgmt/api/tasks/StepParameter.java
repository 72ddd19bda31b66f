/*
 * Wraps one workflow step parameter, optionally mapped to a Content Engine property description,
 * behind one API for three kinds of instance: a new step, an in-progress step (plain or
 * reference), and a work item. The static factories pick the constructor. Each constructor records
 * the starting value and turns a placeholder "not set" value into null. setValue writes through to
 * whichever backing object is present and stores placeholders in place of null. Metadata getters
 * combine the property description, any merged external property, and the workflow parameter's own
 * mode, name and description; the nested InputProperty view exposes the current value to
 * external-data code.
 */
package com.ibm.casemgmt.api.tasks;

import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.PropertySettability;
import com.filenet.api.constants.TypeID;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionString;
import com.ibm.casemgmt.api.constants.CaseMgmtPropertyState;
import com.ibm.casemgmt.api.constants.DisplayMode;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.properties.CaseMgmtChoiceList;
import com.ibm.casemgmt.intgimpl.PropertyValueHolder;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.intgimpl.apibridge.properties.CaseMgmtChoiceListClassBridge;
import com.ibm.casemgmt.intgimpl.externdata.ExternalChoiceList;
import com.ibm.casemgmt.intgimpl.externdata.ExternalProperty;
import com.ibm.casemgmt.intgimpl.externdata.InputProperty;

import filenet.pe.ce.casehandlers.StepElementDataEx;
import filenet.vw.api.VWAttributeInfo;
import filenet.vw.api.VWParameter;
import filenet.vw.api.VWStepElement;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A step parameter backed either by step element data (new or in-progress steps) or by a work item step element.
 */
public final class StepParameter {
	private final static Log logger = LogFactory.getLog("com.ibm.casemgmt.api");
	private final static String EMPTY_STRING = "";
	private final static String PE_NOT_SET_DATE_SPECIAL_VALUE_STRING = "1906-08-16T20:26:40Z";

	/**
	 * Built once at class load by parsing the string constant through a single-valued date holder;
	 * setValue writes it for a null date, and isSpecialPENullValue treats a date equal to it as
	 * not set.
	 */
	private final static Date PE_NOT_SET_DATE_SPECIAL_VALUE;
	static {
		PropertyValueHolder holder = PropertyValueHolder.createHolder(TypeID.DATE, Cardinality.SINGLE, false);
		holder.setValue(PE_NOT_SET_DATE_SPECIAL_VALUE_STRING);
		Date tmpDate = (Date) holder.getValue();
		PE_NOT_SET_DATE_SPECIAL_VALUE = tmpDate;
	}

	/**
	 * Chooses which backing fields are filled: NEW and IN_PROGRESS use stepElemData, WORK_ITEM
	 * uses stepElem and vwParam.
	 */
	private enum ParameterInstanceType {
		NEW,
		IN_PROGRESS,
		WORK_ITEM
	}

	/**
	 * Passes referenceType 0, so the constructor reads the value from the step element data
	 * parameter; cePropValue only decides whether a placeholder may be read back as null.
	 */
	static StepParameter createNewStepParameter(StepElementDataEx stepElemData, String fieldName,
			PropertyDescription cePropDesc, boolean inherited, Object cePropValue)
	{
		return new StepParameter(ParameterInstanceType.NEW, stepElemData, fieldName, null, 0, cePropDesc, inherited, cePropValue);
	}

	/**
	 * Passing a null cePropValue here has no effect, because the in-progress branch never checks
	 * for placeholder values.
	 */
	static StepParameter createInProgressStepParameter(StepElementDataEx stepElemData, String fieldName,
			PropertyDescription cePropDesc, boolean inherited)
	{
		return new StepParameter(ParameterInstanceType.IN_PROGRESS, stepElemData, fieldName, null, 0, cePropDesc, inherited, null);
	}

	/**
	 * A referenceType above zero makes the parameter a reference: its value lives in
	 * referenceValue until setValue writes it into the step element data under fieldName.
	 */
	static StepParameter createInProgressReferenceStepParameter(StepElementDataEx stepElemData, String fieldName,
			Object referenceValue, int referenceType, PropertyDescription cePropDesc, boolean inherited)
	{
		return new StepParameter(ParameterInstanceType.IN_PROGRESS, stepElemData, fieldName, referenceValue, referenceType, cePropDesc, inherited, null);
	}

	static StepParameter createWorkItemStepParameter(VWStepElement stepElem, String fieldName,
			PropertyDescription cePropDesc, boolean inherited, Object cePropValue)
	{
		return new StepParameter(stepElem, fieldName, cePropDesc, inherited, cePropValue);
	}


	/**
	 * Handles only NEW and IN_PROGRESS; any other type reaches the IllegalStateException, and
	 * WORK_ITEM instances use the other constructor.
	 */
	private StepParameter(ParameterInstanceType paramInstanceType, StepElementDataEx stepElemData, String fieldName,
			Object referenceValue, int referenceType, PropertyDescription cePropDesc, boolean inherited, Object cePropValue)
	{
		this.paramInstanceType = paramInstanceType;
		this.stepElemData = stepElemData;
		Object origValue;
		if (paramInstanceType == ParameterInstanceType.IN_PROGRESS) {
			// Reference branch: stepElemParameter stays null, so getName, getType, isArray and
			// getValue all read the reference fields until setValue turns the reference into a
			// real parameter.
			if (referenceType > 0) {
				this.referenceValue = referenceValue;
				referenceFieldName = fieldName;
				referenceFieldType = referenceType;
				origValue = referenceValue;
				if (referenceValue == null) {
					nullValueOverride = true;
				}
			}
			else {
				stepElemParameter = stepElemData.getParameter(fieldName);
				origValue = stepElemParameter.getValue();
				// A plain in-progress parameter starts out dirty, so
				// mergeExternalPropertyKeepDirtyValue never replaces its value.
				dirty = true;
			}
		}
		else if (paramInstanceType == ParameterInstanceType.NEW) {
			stepElemParameter = stepElemData.getParameter(fieldName);
			origValue = stepElemParameter.getValue();
			// The placeholder is turned into null only when the field maps to a property whose
			// given value is null and the parameter is not an array; for example a non-array field
			// with a blank string value and a null cePropValue gets an original value of null.
			if (cePropDesc != null && cePropValue == null) {
				if (stepElemParameter.isArray() == false) {
					boolean specialNull = isSpecialPENullValue(stepElemParameter.getType(), origValue);
					if (specialNull) {
						origValue = null;
					}
				}
			}
			// nullValueOverride makes getValue return null even though the backing parameter holds
			// a placeholder value.
			if (origValue == null) {
				nullValueOverride = true;
			}
		}
		else {
			throw new IllegalStateException();
		}
		this.stepElem = null;
		this.vwParam = null;

		this.originalValue = origValue;
		this.cePropDesc = cePropDesc;
		this.inherited = inherited;

		// The property description's choice list is loaded at construction;
		// mergeExternalPropertyHelper may later replace it only if it was null.
		if (cePropDesc != null) {
			CaseMgmtChoiceListClassBridge bridge = ApiBridge.getCaseMgmtChoiceListClassBridge();
			cmgmtChoiceList = bridge.createOptionalChoiceListFromCE(cePropDesc);
		}
		else {
			cmgmtChoiceList = null;
		}
	}

	// PE fields of simple types cannot hold null; these values stand for "not set".
	private boolean isSpecialPENullValue(int fieldType, Object origValue) {
		boolean specialNull = false;
		// Each field type code is matched with one placeholder: code 4 with Boolean false, code 16
		// with the date constant, code 2 with a null or blank string, code 1 with a number whose
		// int value is 0, code 8 with a number whose double value is 0. Other codes never count as
		// not set.
		switch (fieldType) {
			case 4:
				if (origValue instanceof Boolean) {
					Boolean boolVal = (Boolean) origValue;
					if (!boolVal.booleanValue()) {
						specialNull = true;
					}
				}
				break;
			case 16:
				if (origValue instanceof Date) {
					Date dateVal = (Date) origValue;
					if (dateVal.compareTo(PE_NOT_SET_DATE_SPECIAL_VALUE) == 0) {
						specialNull = true;
					}
				}
				break;

			case 2:
				// A null value counts as blank here, so code 2 treats null and an empty string
				// alike.
				String strVal = (origValue != null) ? origValue.toString() : EMPTY_STRING;
				if (strVal.length() == 0) {
					specialNull = true;
				}
				break;

			case 1:
				if (origValue instanceof Number) {
					Number numVal = (Number) origValue;
					if (numVal.intValue() == 0) {
						specialNull = true;
					}
				}
				break;
			case 8:
				if (origValue instanceof Number) {
					Number numVal = (Number) origValue;
					if (numVal.doubleValue() == 0) {
						specialNull = true;
					}
				}
				break;
		}
		return specialNull;
	}

	/**
	 * Work item constructor: the value comes from the work item step element, and the same
	 * placeholder-to-null rule as the NEW branch is applied, using the VWParameter's field type.
	 */
	private StepParameter(VWStepElement stepElem, String fieldName,
			PropertyDescription cePropDesc, boolean inherited, Object cePropValue)
	{
		this.paramInstanceType = ParameterInstanceType.WORK_ITEM;
		this.stepElemData = null;
		this.stepElemParameter = null;
		this.stepElem = stepElem;
		this.vwParam = stepElem.getParameter(fieldName);

		Object origValue = stepElem.getParameterValue(fieldName);
		if (cePropDesc != null && cePropValue == null) {
			if (vwParam.isArray() == false) {
				boolean specialNull = isSpecialPENullValue(vwParam.getFieldType(), origValue);
				if (specialNull) {
					origValue = null;
				}
			}
		}
		if (origValue == null) {
			nullValueOverride = true;
		}
		this.originalValue = origValue;
		this.cePropDesc = cePropDesc;
		this.inherited = inherited;

		if (cePropDesc != null) {
			CaseMgmtChoiceListClassBridge bridge = ApiBridge.getCaseMgmtChoiceListClassBridge();
			cmgmtChoiceList = bridge.createOptionalChoiceListFromCE(cePropDesc);
		}
		else {
			cmgmtChoiceList = null;
		}
	}

	/**
	 * Keeps a value the caller has already set: the external value is applied only while the
	 * parameter is not dirty.
	 */
	void mergeExternalPropertyKeepDirtyValue(ExternalProperty externProp) {
		mergeExternalPropertyHelper(externProp, true);
	}

	void mergeExternalProperty(ExternalProperty externProp) {
		mergeExternalPropertyHelper(externProp, false);
	}

	/**
	 * Needs a property description; a parameter with none throws IllegalStateException before the
	 * external property is looked at.
	 */
	private void mergeExternalPropertyHelper(ExternalProperty externProp, boolean keepDirtyValue) {
		if (cePropDesc == null) {
			throw new IllegalStateException();
		}

		// Checked first, so an external property that does not fit the description throws before
		// any value or choice list changes.
		externProp.verifyMergeCapability(cePropDesc);

		ExternalChoiceList externChoiceList = externProp.getChoiceList();
		CaseMgmtChoiceList localCmgmtChoiceList = null;
		if (externChoiceList != null) {
			CaseMgmtChoiceListClassBridge bridge = ApiBridge.getCaseMgmtChoiceListClassBridge();
			localCmgmtChoiceList = bridge.createChoiceListFromExtern(externChoiceList);
		}

		// Set value
		if (externProp.getValueState() != CaseMgmtPropertyState.UNSPECIFIED) {
			if (keepDirtyValue == false || dirty == false) {
				Object externVal = externProp.getValue();
				// For a LIST property an external List is turned into an Object array before
				// setValue, since array values are what the parameter stores; other value types
				// pass through as they are.
				if (cePropDesc.get_Cardinality() == Cardinality.LIST) {
					if (externVal != null && externVal instanceof List<?>) {
						List<?> valList = (List<?>) externVal;
						externVal = valList.toArray();
					}
				}
				// setValue marks the parameter dirty, so a later keep-dirty merge will no longer
				// overwrite this value.
				setValue(externVal);
			}
		}

		// Kept so that later calls to the validation, display mode, hidden, required, range and
		// length getters can read the external overrides.
		externalProperty = externProp;
		// A property description's choice list is never overwritten; an external list only fills
		// an empty slot or replaces a list that an earlier merge supplied. For example, with no
		// property description list and an external list of three choices, the external list is
		// used and the flag becomes true; a later merge with no external list resets it to null.
		if (cmgmtChoiceList == null || choiceListIsExternal) {
			// replace CE choice list with the external one
			cmgmtChoiceList = localCmgmtChoiceList;
			choiceListIsExternal = (cmgmtChoiceList != null);
		}
	}

	/**
	 * Returns the same InputPropertyImpl instance on every call; its reads reflect the current
	 * state of this parameter.
	 */
	InputProperty getInputProperty() {
		return inputPropertyImpl;
	}

	/**
	 * The order matters: the reference name is used first because a reference parameter has
	 * neither stepElemParameter nor vwParam.
	 */
	public String getName() {
		String name;
		if (referenceFieldName != null) {
			// referenceFieldName is name for future Step Element value
			name = referenceFieldName;
		}
		else if (stepElemParameter != null) {
			name = stepElemParameter.getName();
		}
		else {
			name = vwParam.getName();
		}
		return name;
	}

	/**
	 * For NEW the authored name is read from the step element's own parameter of the same name;
	 * in-progress parameters return only what setAuthoredName stored, which is null until it is
	 * called.
	 */
	public String getAuthoredName() {
		String authName;
		if (paramInstanceType != ParameterInstanceType.IN_PROGRESS) {
			if (stepElemParameter != null) {
				authName = stepElemData.getStepElement().getParameter(stepElemParameter.getName()).getAuthoredName();
			}
			else {
				authName = vwParam.getAuthoredName();
			}
		} else {
			authName = inProgressAuthoredName;
		}
		return authName;
	}

	/**
	 * Allowed only on in-progress parameters, since the other kinds read their authored name from
	 * the step element or work item.
	 */
	public void setAuthoredName(String authName) {
		if (paramInstanceType != ParameterInstanceType.IN_PROGRESS) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE, new Object[0]);
		}
		inProgressAuthoredName = authName;
	}

	/**
	 * A reference keeps its declared type until setValue clears referenceFieldType to 0; after
	 * that the new step element parameter supplies the type.
	 */
	public int getType() {
		int type;
		if (referenceFieldType != 0) {
			// referenceFieldType is valid only for InProgress parameters.
			type = referenceFieldType;
		}
		else {
			if (stepElemParameter != null) {
				type = stepElemParameter.getType();
			}
			else {
				type = vwParam.getFieldType();
			}
		}
		return type;
	}

	/**
	 * Throws for in-progress parameters, which also makes getSettability throw for them.
	 */
	public int getMode() {
		int mode;
		if (paramInstanceType == ParameterInstanceType.IN_PROGRESS) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE, new Object[0]);
		}
		if (stepElemParameter != null) {
			mode = stepElemParameter.getMode();
		}
		else {
			mode = vwParam.getMode();
		}
		return mode;
	}

	/**
	 * For a reference or an in-progress parameter the answer comes from the runtime class of the
	 * current value, so a null value reports false; NEW and work item parameters use the declared
	 * array flag.
	 */
	public boolean isArray() {
		boolean array;
		if (referenceFieldType > 0) {
			// Possible values : Object [], object
			if (referenceValue != null) {
				array = referenceValue.getClass().isArray();
			}
			else {
				array = false;
			}
		}
		else {
			if (stepElemParameter != null) {
				if (paramInstanceType == ParameterInstanceType.NEW) {
					array = stepElemParameter.isArray();
				}
				else {
					Object val = stepElemParameter.getValue();
					array = (val != null) && val.getClass().isArray();
				}
			}
			else {
				array = vwParam.isArray();
			}
		}
		return array;
	}

	/**
	 * Null handling: a non-array null is replaced by the placeholder for its type, while
	 * nullValueOverride keeps getValue returning null. For example, setValue(null) on a code 1
	 * field stores 0 and getValue then returns null. Any failure becomes a case management
	 * exception and dirty is not set.
	 */
	public void setValue(Object value) {
		try {
			Object effectiveValue = value;
			// isArray and getType are evaluated before a reference is cleared, so a reference
			// picks its placeholder from its declared reference type.
			if (value == null && !this.isArray()) {
				switch (this.getType()) {
					case 4:
						effectiveValue = Boolean.FALSE;
						break;
					case 16:
						effectiveValue = PE_NOT_SET_DATE_SPECIAL_VALUE;
						break;
					case 2:
						effectiveValue = EMPTY_STRING;
						break;
					case 1:
						effectiveValue = 0;
						break;
					case 8:
						effectiveValue = 0.0;
						break;
				}
			}
			// Reference branch: the value is written into the step element data, and the three
			// reference fields are cleared so later calls go to the real parameter.
			if (referenceFieldType > 0) {
				// The reference becomes a regular step element parameter once a value is set.
				stepElemData.setParameterValue(referenceFieldName, effectiveValue);
				stepElemParameter = stepElemData.getParameter(referenceFieldName);

				this.referenceValue = null;
				this.referenceFieldName = null;
				this.referenceFieldType = 0;
			} else {
				if (stepElemParameter != null) {
					stepElemParameter.setValue(effectiveValue);
				}
				else {
					// The work item path passes true as the third argument to the step element's
					// setParameterValue.
					this.stepElem.setParameterValue(this.vwParam.getName(), effectiveValue, true);
				}
			}
			// Uses the caller's value, not effectiveValue, so a placeholder written for null is
			// still reported as null.
			nullValueOverride = (value == null);
		}
		catch (Exception e) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE", e,
					ErrorCategory.ILLEGAL_ARGUMENT, new Object[]{e.getLocalizedMessage()});
		}
		dirty = true;
	}

	/**
	 * Changes only the in-memory reference value, without writing it to the step element data or
	 * marking the parameter dirty.
	 */
	public void setReferenceValue(Object value) {
		if (referenceFieldType <= 0) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE, new Object[0]);
		}
		referenceValue = value;
		nullValueOverride = (value == null);
	}

	public Object getValue() {
		final Object val;
		// The override is checked first, so a placeholder stored in the backing parameter is never
		// returned as a real value.
		if (nullValueOverride) {
			val = null;
		}
		else if (referenceFieldType > 0) {
			final Object refVal = referenceValue;
			val = refVal;
		}
		else {
			if (stepElemParameter != null) {
				val = stepElemParameter.getValue();
			}
			else {
				val = stepElem.getParameterValue(this.vwParam.getName());
			}
		}
		return val;
	}

	public boolean isDirty() {
		return dirty;
	}

	public String getCustomValidationError() {
		String msg = null;
		if (externalProperty != null) {
			msg = externalProperty.getCustomValidationError();
		}
		return msg;
	}

	public List<Integer> getCustomInvalidItems() {
		List<Integer> invalidItems = null;
		if (externalProperty != null) {
			invalidItems = externalProperty.getCustomInvalidItems();
		}
		return invalidItems;
	}

	public Object getOriginalValue() {
		return originalValue;
	}

	/**
	 * Prefers the property description's text, then the work item parameter's description; a NEW
	 * parameter reads the step element's parameter, and an in-progress parameter with neither
	 * returns an empty string.
	 */
	public String getDescription() {
		String desc;
		if (cePropDesc != null) {
			desc = cePropDesc.get_DescriptiveText();
		}
		else if (vwParam != null) {
			desc = vwParam.getDescription();
		}
		else {
			if (paramInstanceType == ParameterInstanceType.NEW) {
				desc = stepElemData.getStepElement().getParameter(stepElemParameter.getName()).getDescription();
			}
			else {
				desc = EMPTY_STRING;
			}
		}
		return desc;
	}

	/**
	 * Falls back to the description and then the name, so a null or empty display name never
	 * reaches the caller unless the name itself is empty.
	 */
	public String getDisplayName() {
		String dispName;
		if (cePropDesc != null) {
			dispName = cePropDesc.get_DisplayName();
		}
		else {
			dispName = getDescription();
		}
		if (dispName == null || dispName.length() == 0) {
			dispName = getName();
		}
		return dispName;
	}

	/**
	 * With no external property, or one that gives no mode, the answer is READ_WRITE.
	 */
	public DisplayMode getDisplayMode() {
		DisplayMode displayMode = null;
		if (externalProperty != null) {
			displayMode = externalProperty.getDisplayMode();
		}
		if (displayMode == null) {
			displayMode = DisplayMode.READ_WRITE;
		}
		return displayMode;
	}

	/**
	 * Without a property description the parameter's mode decides: mode 1 gives READ_ONLY, and
	 * every other mode gives READ_WRITE.
	 */
	public PropertySettability getSettability() {
		if (paramInstanceType == ParameterInstanceType.IN_PROGRESS) {
			throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0087E.UNEXPECTED_ERROR", ErrorCategory.INCORRECT_STATE, new Object[0]);
		}

		PropertySettability rtn = null;
		if (cePropDesc != null) {
			// Property description solely determines whether property is read/write.
			// We do not factor in PE parameter modes since field is mapped to Content Engine.
			rtn = cePropDesc.get_Settability();
		}
		else {
			if (getMode() == 1) {
				rtn = PropertySettability.READ_ONLY;
			}
			else {
				rtn = PropertySettability.READ_WRITE;
			}
		}

		return rtn;
	}

	/**
	 * Returns null when there is no property description or it reports null; only a false from the
	 * description can be overridden by a non-null external required flag.
	 */
	public Boolean getRequired() {
		Boolean boolReq = null;
		if (cePropDesc != null) {
			// ContentEngine property definition has precedence.
			boolReq = cePropDesc.get_IsValueRequired();
			if (boolReq != null && boolReq == false && externalProperty != null && externalProperty.getRequired() != null) {
				boolReq = externalProperty.getRequired();
			}
		}
		return boolReq;
	}

	public boolean isQueryable() {
		boolean queryable = false;
		if (cePropDesc != null) {
			queryable = cePropDesc.get_IsSearchable();
		}
		return queryable;
	}

	public boolean isSelectable() {
		boolean selectable = false;
		if (cePropDesc != null) {
			selectable = cePropDesc.get_IsSelectable();
		}
		return selectable;
	}

	public boolean isOrderable() {
		boolean orderable = false;
		if (cePropDesc != null) {
			orderable = cePropDesc.get_IsOrderable();
		}
		return orderable;
	}

	/**
	 * An external hidden flag wins over the property description; with neither, the parameter is
	 * not hidden.
	 */
	public boolean isHidden() {
		boolean hidden = false;
		Boolean bHidden = null;
		if (externalProperty != null) {
			bHidden = externalProperty.getHidden();
		}
		if (bHidden != null) {
			hidden = bHidden.booleanValue();
		}
		else if (cePropDesc != null) {
			hidden = cePropDesc.get_IsHidden();
		}
		return hidden;
	}

	public boolean isInherited() {
		return inherited;
	}

	public boolean isSystemOwned() {
		boolean systemOwned = false;
		if (cePropDesc != null) {
			systemOwned = cePropDesc.get_IsSystemOwned();
		}
		return systemOwned;
	}

	public Object getDefaultValue() {
		Object defaultValue = null;
		if (cePropDesc != null) {
			defaultValue = PropertyValueHolder.getPropDescDefaultValue(cePropDesc, null);
		}
		return defaultValue;
	}

	/**
	 * Applies only to data types that support ranges; an external maximum wins, and the
	 * description's maximum is used when the external one is null.
	 */
	public Object getMaximumValue() {
		Object maxVal = null;
		if (cePropDesc != null && PropertyValueHolder.typeSupportsMaximumAndMinimumValues(cePropDesc.get_DataType())) {
			if (externalProperty != null) {
				maxVal = externalProperty.getMaximumValue();
			}
			if (maxVal == null) {
				maxVal = PropertyValueHolder.getPropDescMaximumValue(cePropDesc);
			}
		}
		return maxVal;
	}

	public Object getMinimumValue() {
		Object minVal = null;
		if (cePropDesc != null && PropertyValueHolder.typeSupportsMaximumAndMinimumValues(cePropDesc.get_DataType())) {
			if (externalProperty != null) {
				minVal = externalProperty.getMinimumValue();
			}
			if (minVal == null) {
				minVal = PropertyValueHolder.getPropDescMinimumValue(cePropDesc);
			}
		}
		return minVal;
	}

	/**
	 * Only STRING properties have a length; the cast to PropertyDescriptionString relies on that
	 * data type check.
	 */
	public Integer getMaximumLength() {
		Integer maxLen = null;
		if (cePropDesc != null) {
			TypeID dataType = cePropDesc.get_DataType();
			if (dataType == TypeID.STRING) {
				if (externalProperty != null) {
					maxLen = externalProperty.getMaximumLength();
				}
				if (maxLen == null) {
					PropertyDescriptionString strDesc = (PropertyDescriptionString) cePropDesc;
					maxLen = strDesc.get_MaximumLengthString();
				}
			}
		}
		return maxLen;
	}

	/**
	 * Only an external property can report dependents; without one, or with a null flag, the
	 * result is false.
	 */
	public boolean hasDependentProperties() {
		boolean hasDeps = false;
		if (externalProperty != null) {
			Boolean bHasDeps = externalProperty.getHasDependentProperties();
			if (bHasDeps != null) {
				hasDeps = bHasDeps.booleanValue();
			}
		}
		return hasDeps;
	}

	public CaseMgmtChoiceList getChoiceList() {
		return cmgmtChoiceList;
	}

	public boolean mapsToCaseProperty() {
		return cePropDesc != null;
	}

	/**
	 * Returns the field that provides the property this parameter carries: F_CaseFolder for a case
	 * property, F_CaseTask for a task property, as the workflow field's CmAcmProvider attribute
	 * names it. A parameter matched to a case property by its authored name gives F_CaseFolder.
	 * @return The provider field name, or {@code null} when the parameter carries no property.
	 */
	public String getPropertyProvider() {
		String provider = (String) getFieldAttribute("CmAcmProvider");
		if (provider == null && cePropDesc != null) {
			provider = "F_CaseFolder";
		}
		return provider;
	}

	/**
	 * Returns the symbolic name of the property this parameter carries (the workflow field's
	 * CmAcmSymName attribute, or the case property it was matched to).
	 * @return The property's symbolic name, or {@code null} when the parameter carries no property.
	 */
	public String getPropertySymbolicName() {
		String symName = (String) getFieldAttribute("CmAcmSymName");
		if (symName == null && cePropDesc != null) {
			symName = cePropDesc.get_SymbolicName();
		}
		return symName;
	}

	/**
	 * Reads a named attribute of the workflow field. A step element data parameter has no vwParam,
	 * so the step element's parameter of the same name is looked up; a missing parameter or
	 * attribute info yields null.
	 */
	private Object getFieldAttribute(String attributeName) {
		VWParameter param = vwParam;
		if (param == null && stepElemData != null && stepElemData.getStepElement() != null) {
			param = stepElemData.getStepElement().getParameter(getName());
		}
		VWAttributeInfo info = (param != null) ? param.getAttributeInfo() : null;
		return (info != null) ? info.getFieldValue(attributeName) : null;
	}

	/**
	 * Inner class, so each method reads the enclosing parameter's current description and value at
	 * call time.
	 */
	private class InputPropertyImpl implements InputProperty {
		@Override
		public String getSymbolicName() {
			String symName = null;
			if (cePropDesc != null) {
				symName = cePropDesc.get_SymbolicName();
			}
			return symName;
		}

		@Override
		public Object getValue() {
			return StepParameter.this.getValue();
		}

		@Override
		public CaseMgmtPropertyState getValueState() {
			// Always reports VALUE, even when getValue returns null.
			return CaseMgmtPropertyState.VALUE;
		}

		@Override
		public TypeID getPropertyType() {
			TypeID dataType = null;
			if (cePropDesc != null) {
				dataType = cePropDesc.get_DataType();
			}
			return dataType;
		}

		@Override
		public Cardinality getCardinality() {
			Cardinality card = null;
			if (cePropDesc != null) {
				card = cePropDesc.get_Cardinality();
			}
			return card;
		}

		@Override
		public boolean getRequiresUniqueElements() {
			boolean requiresUnique = false;
			if (cePropDesc != null) {
				requiresUnique = cePropDesc.get_RequiresUniqueElements();
			}
			return requiresUnique;
		}
	}
	
	/**
	 * Created once per parameter, so getInputProperty always hands out the same view.
	 */
	private final InputProperty inputPropertyImpl = new InputPropertyImpl();

	private final ParameterInstanceType paramInstanceType;

	// Block of used variables by Step Element Data parameter
	private final StepElementDataEx stepElemData;
	/**
	 * Not final: a reference parameter fills it only when setValue converts the reference.
	 */
	private StepElementDataEx.StepElementParameter stepElemParameter;

	private String inProgressAuthoredName;
	/**
	 * True while the logical value is null even though the backing parameter may hold a
	 * placeholder; set by the constructors, setValue and setReferenceValue.
	 */
	private boolean nullValueOverride;

	// Used by in-progress reference parameters.
	private Object referenceValue;
	/**
	 * A value above zero marks an active reference; setValue resets it to 0, and getType, isArray,
	 * getValue and setReferenceValue test it.
	 */
	private int referenceFieldType;
	private String referenceFieldName;

	// Block of used variables by Work Item parameter
	private final VWStepElement stepElem;
	private final VWParameter vwParam;

	// Block of common data
	private final Object originalValue;

	/**
	 * Set by every successful setValue and by the plain in-progress constructor; it is never
	 * cleared here.
	 */
	private boolean dirty;

	// Field mapped to a Content Engine property
	private final PropertyDescription cePropDesc;
	private final boolean inherited;
	private CaseMgmtChoiceList cmgmtChoiceList;
	/**
	 * True only while cmgmtChoiceList came from an external property, which lets a later merge
	 * replace it.
	 */
	private boolean choiceListIsExternal;

	private ExternalProperty externalProperty;

}
