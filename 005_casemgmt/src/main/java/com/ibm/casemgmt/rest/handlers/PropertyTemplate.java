/*
 * Serves property template metadata to the REST client. fetchMetaData looks a template up in an
 * object store by symbolic name and fails with NOT_FOUND when none exists. validate accepts the
 * template only if its data type is one of five scalar types and any choice list is flat.
 * generateJsonData turns the template into an ordered JSON body with HTTP 200: shared base
 * attributes first, then the default, limit and choice entries for its data type. The last three
 * methods take the value as Object and cast it to a Content Engine PropertyTemplate.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.admin.PropertyTemplateBoolean;
import com.filenet.api.admin.PropertyTemplateDateTime;
import com.filenet.api.admin.PropertyTemplateFloat64;
import com.filenet.api.admin.PropertyTemplateInteger32;
import com.filenet.api.admin.PropertyTemplateString;
import com.filenet.api.constants.Cardinality;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.security.MarkingSet;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.CEObject;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.OrderedJSONObject;

/**
 * Creates a PropertyTemplate Metadata object for return to the Rest client application.
 */

public final class PropertyTemplate extends CmMetaData
{
    private static final String ALLOW_UNIQUE_MV_PROP_REUSE = "icm.allowUniqueMVPropReuse";
    
    protected Object fetchMetaData(ObjectStore targetOS, String symbolicName) throws CaseMgmtException
    {
        // Get the property template from the object store
        final com.filenet.api.admin.PropertyTemplate propTemplate = CEObject.fetchPropertyTemplate(targetOS, symbolicName);
        // A null from the lookup becomes an A0175E error, with the symbolic name as its only
        // message argument.
        if (propTemplate == null)
        {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0175E.PROPERTY_TEMPLATE_NOT_FOUND",
                    ErrorCategory.NOT_FOUND,
                    new Object[] { symbolicName });
        }
        return propTemplate;
    }

    protected JSONACMResourceResponse generateJsonData(Object inPT) throws JSONException
    {
        // The cast expects the object returned by fetchMetaData; any other type throws
        // ClassCastException.
        com.filenet.api.admin.PropertyTemplate propTmpl = (com.filenet.api.admin.PropertyTemplate) inPT;
        OrderedJSONObject result = new OrderedJSONObject();

        // OrderedJSONObject keeps insertion order, so these base attributes come before the
        // type-specific keys added next.
        genJsonPropBaseAttrs(result, propTmpl.get_SymbolicName(), propTmpl.get_DisplayName(), propTmpl.get_DescriptiveText(),getTypeString(propTmpl), 
                             propTmpl.get_Cardinality(), propTmpl.get_Settability(), propTmpl.get_IsValueRequired(), propTmpl.get_IsHidden());
        
        getPropertySpecificAttributes(result, propTmpl);

        return new JSONACMResourceResponse(HttpServletResponse.SC_OK, result);
    }

    protected TypeID getCEDataType(Object inPT)
    {
        com.filenet.api.admin.PropertyTemplate propTemplate = (com.filenet.api.admin.PropertyTemplate) inPT;
        
        return propTemplate.get_DataType();
    }

    /**
     * Returns true or throws; no path in this method returns false.
     */
    protected boolean validate(Object inPt) throws CaseMgmtException
    {
    	com.filenet.api.admin.PropertyTemplate pt = (com.filenet.api.admin.PropertyTemplate) inPt;
        
        // Only LONG, BOOLEAN, DATE, STRING and DOUBLE pass; a type such as OBJECT or BINARY falls
        // to the else branch and is rejected as FORBIDDEN.
        TypeID p8TypeId = pt.get_DataType();
        
        // Validate the beast...
        
        // 1. Check the PT data type support (Integer|Boolean|DateTime|String|Double)
        if (p8TypeId == TypeID.LONG || p8TypeId == TypeID.BOOLEAN || 
                p8TypeId == TypeID.DATE || p8TypeId == TypeID.STRING || p8TypeId == TypeID.DOUBLE)
        {
            
            // 2. Unique multi-value property templates are read but not rejected
            if (pt.get_Cardinality() == Cardinality.LIST)
            {
                Boolean isUnique = pt.get_RequiresUniqueElements();
                if (isUnique != null && isUnique)
                {
                    // allowed for reuse
                }
            }
            
            // 3. Check choice list, shouldn't be hierarchical
            boolean choicesOK = false;
            
            com.filenet.api.admin.ChoiceList choicelist = pt.get_ChoiceList();
            // A missing choice list or one without hierarchy is accepted; only a hierarchical list
            // leaves choicesOK false and triggers the exception below.
            if (choicelist == null || ((choicelist != null) && !choicelist.get_HasHierarchy()))
            {
                choicesOK = true;
            }
        
            if (!choicesOK)
            {
            	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0178E.PROPTEMPLATE_NOT_ALLOWED_FOR_REUSE",
                        ErrorCategory.FORBIDDEN,
                        new Object[] { pt.get_SymbolicName() });
            }
        }
        else
        {
        	// Unsupported data types use the same A0178E code as hierarchical choice lists, so
        	// callers cannot tell the two apart by code alone.
        	throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0178E.PROPTEMPLATE_NOT_ALLOWED_FOR_REUSE",
                    ErrorCategory.FORBIDDEN,
                    new Object[] { pt.get_SymbolicName() });
        }
         
        return true;
    }
    
    /**
     * Get the property specific attributes from the property template and add to the result object.
     * 
     * @param result     ordered JSON object  
     * @param pt      object store property template
     * @throws JSONException
     */
    private void getPropertySpecificAttributes(OrderedJSONObject result, com.filenet.api.admin.PropertyTemplate pt) throws JSONException
    {
        TypeID p8TypeId = pt.get_DataType();
        
        // Each branch casts to the template subclass for that data type; LONG maps to the 32-bit
        // integer template.
        if (p8TypeId == TypeID.LONG)
        {
            PropertyTemplateInteger32 ptInt = (PropertyTemplateInteger32) pt;
            result.put("DefaultValue", ptInt.get_PropertyDefaultInteger32());
            result.put("MaxValue", ptInt.get_PropertyMaximumInteger32());
            result.put("MinValue", ptInt.get_PropertyMinimumInteger32());
            // The integer choice list is passed on without a null check, unlike the string branch.
            genJsonChoiceList(result, pt.get_ChoiceList(), p8TypeId);
        }
        else if (p8TypeId == TypeID.BOOLEAN)
        {
            PropertyTemplateBoolean ptBool = (PropertyTemplateBoolean) pt;
            // Boolean templates only report a default value: no limits and no choice list.
            result.put("DefaultValue", ptBool.get_PropertyDefaultBoolean());
        }
        else if (p8TypeId == TypeID.DATE)
        {
            PropertyTemplateDateTime ptDate = (PropertyTemplateDateTime) pt;
            // Dates go through Helpers.convertDateToString so that the JSON holds strings instead
            // of date objects.
            result.put("DefaultValue", Helpers.convertDateToString(ptDate.get_PropertyDefaultDateTime()));
            result.put("MaxValue", Helpers.convertDateToString(ptDate.get_PropertyMaximumDateTime()));
            result.put("MinValue", Helpers.convertDateToString(ptDate.get_PropertyMinimumDateTime()));
        }
        else if (p8TypeId == TypeID.STRING)
        {
            PropertyTemplateString ptStr = (PropertyTemplateString) pt;
            result.put("DefaultValue", ptStr.get_PropertyDefaultString());
            result.put("MaxLength", ptStr.get_MaximumLengthString());
            
            // A choice list wins; the marking set is only consulted when the string template has
            // no choice list.
            if (pt.get_ChoiceList() != null)
            {
                genJsonChoiceList(result, pt.get_ChoiceList(), p8TypeId);
                
            } 
            else
            {
            	// The marking set is read by property name from the template's property collection
            	// and cast, so a template without one yields no choice data.
            	MarkingSet markSet = (MarkingSet) pt.getProperties().getObjectValue("MarkingSet");
            	if (markSet != null)
            	{
            		genJsonChoiceListFromMarkingSet(result, markSet);
            	}            
            }           
        }
        else if (p8TypeId == TypeID.DOUBLE)
        {
            // Double templates report default, maximum and minimum but never a choice list, even
            // if one is defined.
            PropertyTemplateFloat64 ptDouble = (PropertyTemplateFloat64) pt;
            result.put("DefaultValue", ptDouble.get_PropertyDefaultFloat64());
            result.put("MaxValue", ptDouble.get_PropertyMaximumFloat64());
            result.put("MinValue", ptDouble.get_PropertyMinimumFloat64());
        }
    }
}
