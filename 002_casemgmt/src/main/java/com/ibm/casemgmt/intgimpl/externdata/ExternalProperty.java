package com.ibm.casemgmt.intgimpl.externdata;

import com.filenet.api.constants.TypeID;
import com.filenet.api.meta.PropertyDescription;
import com.ibm.casemgmt.api.constants.CaseMgmtPropertyState;
import com.ibm.casemgmt.api.constants.DisplayMode;
import com.ibm.casemgmt.api.properties.CaseMgmtChoice;
import com.ibm.casemgmt.intgimpl.PropertyValueHolder;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the external data service says of one property: its value, if it gives one, and the
 * overrides of its display mode, required and hidden flags, limits, choice list and validation.
 * Each override is null when the service leaves it to the repository's property description.
 */
public final class ExternalProperty
{
    private final JSONObject json;
    private final String symbolicName;
    private Object value;
    private final CaseMgmtPropertyState valueState;

    ExternalProperty(JSONObject json)
    {
        this.json = json;
        this.symbolicName = (String) json.get("symbolicName");
        if (!json.containsKey("value"))
        {
            valueState = CaseMgmtPropertyState.UNSPECIFIED;
        }
        else
        {
            value = json.get("value");
            valueState = value == null ? CaseMgmtPropertyState.NO_VALUE : CaseMgmtPropertyState.VALUE;
        }
    }

    public String getSymbolicName()
    {
        return symbolicName;
    }

    /**
     * @return the value, converted to the property's type once merge capability was verified
     */
    public Object getValue()
    {
        return value;
    }

    public CaseMgmtPropertyState getValueState()
    {
        return valueState;
    }

    /**
     * Checks that this can be merged into the property of the description, and converts the value
     * to the property's type.
     * 
     * @throws com.ibm.casemgmt.api.exception.CaseMgmtException when the names differ or the value does not convert
     */
    public void verifyMergeCapability(PropertyDescription propDesc)
    {
        if (!propDesc.get_SymbolicName().equalsIgnoreCase(symbolicName))
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE",
                    "The external data of " + symbolicName + " cannot be merged into " + propDesc.get_SymbolicName());
        }
        if (valueState == CaseMgmtPropertyState.VALUE)
        {
            PropertyValueHolder holder = PropertyValueHolder.createHolder(propDesc.get_DataType(), propDesc.get_Cardinality(),
                    Boolean.TRUE.equals(propDesc.get_RequiresUniqueElements()));
            holder.setObjectValue(value);
            value = holder.getValue();
        }
    }

    /**
     * The final check before a save: the value is refused when the service reported a validation
     * error for the property.
     */
    public void validateValue(Object valueToValidate)
    {
        String error = getCustomValidationError();
        if (error != null)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0006E.EXTERNAL_ERROR_MESSAGE",
                    symbolicName + " (" + valueToValidate + "): " + error);
        }
    }

    public ExternalChoiceList getChoiceList()
    {
        JSONObject list = (JSONObject) json.get("choiceList");
        if (list == null)
        {
            return null;
        }
        List<CaseMgmtChoice> choices = new ArrayList<CaseMgmtChoice>();
        TypeID type = TypeID.STRING;
        JSONArray items = (JSONArray) list.get("choices");
        for (Object o : items == null ? Collections.emptyList() : items)
        {
            JSONObject item = (JSONObject) o;
            Object v = item.get("value");
            String displayName = (String) item.get("displayName");
            if (v instanceof Number)
            {
                type = TypeID.LONG;
                choices.add(new CaseMgmtChoice(displayName, Integer.valueOf(((Number) v).intValue())));
            }
            else
            {
                choices.add(new CaseMgmtChoice(displayName, v == null ? null : v.toString()));
            }
        }
        return new ExternalChoiceList(type, (String) list.get("displayName"), choices);
    }

    public String getCustomValidationError()
    {
        return (String) json.get("customValidationError");
    }

    public List<Integer> getCustomInvalidItems()
    {
        JSONArray items = (JSONArray) json.get("customInvalidItems");
        if (items == null)
        {
            return null;
        }
        List<Integer> indexes = new ArrayList<Integer>();
        for (Object o : items)
        {
            indexes.add(Integer.valueOf(((Number) o).intValue()));
        }
        return indexes;
    }

    public DisplayMode getDisplayMode()
    {
        String mode = (String) json.get("displayMode");
        return mode == null ? null : "readonly".equalsIgnoreCase(mode) ? DisplayMode.READ_ONLY : DisplayMode.READ_WRITE;
    }

    public Boolean getRequired()
    {
        return (Boolean) json.get("required");
    }

    public Boolean getHidden()
    {
        return (Boolean) json.get("hidden");
    }

    public Object getMaximumValue()
    {
        return json.get("maxValue");
    }

    public Object getMinimumValue()
    {
        return json.get("minValue");
    }

    public Integer getMaximumLength()
    {
        Number n = (Number) json.get("maxLength");
        return n == null ? null : Integer.valueOf(n.intValue());
    }

    public Boolean getHasDependentProperties()
    {
        return (Boolean) json.get("hasDependentProperties");
    }

    public ExternalProperty copy()
    {
        ExternalProperty copy = new ExternalProperty(json);
        copy.value = value;
        return copy;
    }
}
