/*
 * Looks up a class description in a Content Engine object store by symbolic name, checks that it
 * may be reused as a business object class, and renders it as an ordered JSON document in a
 * CMIS-style class description shape. The overridden hooks pass the fetched description around as
 * a plain Object, so validate, generateJsonData and getCEDataType cast it back and expect the
 * types returned by the Content Engine API. The JSON mixes fixed capability flags with values read
 * from the class, its superclass and each property description. Property descriptions are split
 * into inherited and own lists, and each one gets type-specific attributes.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.collection.PropertyDescriptionList;
import com.filenet.api.constants.TypeID;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.exception.EngineRuntimeException;
import com.filenet.api.exception.ExceptionCode;
import com.filenet.api.meta.ClassDescription;
import com.filenet.api.meta.PropertyDescription;
import com.filenet.api.meta.PropertyDescriptionBoolean;
import com.filenet.api.meta.PropertyDescriptionDateTime;
import com.filenet.api.meta.PropertyDescriptionFloat64;
import com.filenet.api.meta.PropertyDescriptionInteger32;
import com.filenet.api.meta.PropertyDescriptionString;
import com.filenet.api.property.Properties;
import com.filenet.api.security.MarkingSet;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Iterator;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.OrderedJSONObject;

/**
 * Generates the response for the ClassDescription of a business object class
 * in a CMIS-like ClassDescription JSON format.
 */
public final class BusinessObjectClass extends CmMetaData
{
    /**
     * Two lookup outcomes mean the class is missing, and both end in the same NOT_FOUND exception
     * carrying the symbolic name: a null result, or an engine exception with E_BAD_CLASSID.
     */
    @Override
    protected Object fetchMetaData(ObjectStore targetOS, String symbolicName)
            throws CaseMgmtException
    {  
        ClassDescription dependentObjectCd = null;    
        try
        {
            dependentObjectCd = com.filenet.api.core.Factory.ClassDescription.fetchInstance(targetOS,
                    symbolicName, null);
            if (dependentObjectCd == null)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0840E.BUSINESSOBJECTCLASS_NOT_FOUND", ErrorCategory.NOT_FOUND,
                        new Object[] { symbolicName });
            }
        }
        catch (EngineRuntimeException ceEx)
        {
            // Only the bad-class-id code is translated, and the original engine exception is kept
            // as the cause.
            if (ceEx.getExceptionCode() == ExceptionCode.E_BAD_CLASSID)
            {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0840E.BUSINESSOBJECTCLASS_NOT_FOUND", ceEx, ErrorCategory.NOT_FOUND,
                        new Object[] { symbolicName });
            }
            // Any other engine failure, such as a connection or permission error, propagates
            // unchanged to the caller.
            throw ceEx;
        }
        
        return dependentObjectCd;
    }
    
    /**
     * Expects the ClassDescription returned by fetchMetaData, since the cast fails on anything
     * else. OrderedJSONObject keeps insertion order, so the keys appear in the response in the
     * order they are put here.
     */
    @Override
    protected JSONACMResourceResponse generateJsonData(Object inCD)
            throws JSONException
    {
        ClassDescription boCD = (ClassDescription) inCD;
        OrderedJSONObject result = new OrderedJSONObject();

        result.put("SymbolicName", boCD.get_SymbolicName());
       
        result.put("DisplayName", boCD.get_DisplayName());
        
        result.put("Description", boCD.get_DescriptiveText());
        
        // Fixed for every class, as are the other literal flags below; only the name, text,
        // Createable, FulltextIndexed, property lists and Versionable vary with the class.
        result.put("BaseId", "cmis:document");
        
        // Mirrors AllowsInstances, which validate requires to be true, so a validated class
        // reports true here.
        result.put("Createable", boCD.get_AllowsInstances());
        
        result.put("Fileable", Boolean.TRUE);

        result.put("Queryable", Boolean.TRUE);

        // Full-text indexing is taken from the content-based retrieval flag of the class.
        result.put("FulltextIndexed", boCD.get_IsCBREnabled());

        result.put("IncludedInSupertypeQuery", Boolean.TRUE);

        result.put("ControllablePolicy", Boolean.TRUE);

        result.put("ControllableACL", Boolean.TRUE);

        // Inserts the optional name-property keys and the ParentProperties and Properties arrays
        // at this point in the key order.
        getPropList(result, boCD);

        // May be null when the class has no IsVersioningEnabled property, or when that property
        // has no default.
        result.put("Versionable", getVersionable(boCD));

        result.put("ContentStreamAllowed", "allowed");

        
        return new JSONACMResourceResponse(200, result);
    }
 
   /*
    * Checks that the class is not the base business object class and allows instances
    */
    @Override
    protected boolean validate(Object inCD) throws CaseMgmtException
    {  
        // The method never returns false; each rejection is thrown as a FORBIDDEN exception
        // instead.
        boolean valid = true;
        ClassDescription boCD = (ClassDescription)inCD;
        
        // The comparison ignores case, so "cmabstractdependent" is rejected too. This check comes
        // first, so the base class gets the base-class error even if it also disallows instances.
        if(boCD.get_SymbolicName().equalsIgnoreCase("CmAbstractDependent")){
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0838E.BASE_BUSINESSOBJECTCLASS_NOT_ALLOWED_FOR_REUSE",
                    ErrorCategory.FORBIDDEN, new Object[0]);
        }
        else if(!boCD.get_AllowsInstances()){
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0839E.BUSINESSOBJECTCLASS_NOT_ALLOWED_FOR_REUSE",
                    ErrorCategory.FORBIDDEN, new Object[] { boCD.get_SymbolicName() });
        }
        
       return valid;
    }
   
    @Override
    protected TypeID getCEDataType(Object inPD)
    {
        PropertyDescription propDesc = (PropertyDescription)inPD;
        // Supplies the Content Engine data type of a property description that is passed in as
        // Object.
        return propDesc.get_DataType();
    }
    
    // default value of IsVersioningEnabled, or null if the class has no such property
    private Boolean getVersionable(ClassDescription boCD)
    {
        PropertyDescriptionList propDescList = boCD.get_PropertyDescriptions();
        PropertyDescription propDesc = null;
        Iterator iter = propDescList.iterator();
        while (iter.hasNext())
        {
            propDesc = (PropertyDescription) iter.next();
            // Takes the first case-insensitive match. The cast assumes the property is
            // boolean-typed.
            if(propDesc.get_SymbolicName().equalsIgnoreCase("IsVersioningEnabled")){
                PropertyDescriptionBoolean ptBool = (PropertyDescriptionBoolean)propDesc;
                return ptBool.get_PropertyDefaultBoolean();
            }
        }

        return null;
    }
    
    //generate property list
    private void getPropList(OrderedJSONObject result, ClassDescription boCD)
            throws JSONException
    {
        // The two arrays collect property descriptions inherited from the superclass and those
        // defined on this class.
        JSONArray jsonPropList = new JSONArray();
        JSONArray parentPropertiesList = new JSONArray();
        
        PropertyDescriptionList propDescList = boCD.get_PropertyDescriptions();
        // The index points into this class's own property description list. When it is null, the
        // namePropertyDisplayName and namePropertySymbolicName keys are left out.
        Integer namePropertyIndex = boCD.get_NamePropertyIndex();     
        
        if (namePropertyIndex != null)
        {
            PropertyDescription PropertyDescriptionSetAsNameProperty = (PropertyDescription) propDescList.get(namePropertyIndex);
            result.put("namePropertyDisplayName",
                    PropertyDescriptionSetAsNameProperty.get_DisplayName());
            result.put("namePropertySymbolicName",
                    PropertyDescriptionSetAsNameProperty.get_SymbolicName());
        }
        
        // The superclass's properties are the reference for deciding which of this class's
        // properties count as inherited.
        ClassDescription parentCD = boCD.get_SuperclassDescription();
        PropertyDescriptionList parentPropDescLst = parentCD.get_PropertyDescriptions();
        PropertyDescription propDesc = null;
        Iterator iter = propDescList.iterator();
        while (iter.hasNext())
        {
            propDesc = (PropertyDescription) iter.next();

            // System-owned and nameless properties never reach either array.
            if (propDesc.get_IsSystemOwned())
            {
                continue;
            }
            
            if(propDesc.get_Name() == null){
                continue;
            }
            
            // A property counts as inherited whenever the superclass has one with the same
            // symbolic name, even if this class redefines it. Each array keeps the order of the
            // class's property list.
            if (!inherited( parentPropDescLst, propDesc))
            {             
                jsonPropList.add(getPropAttributes(propDesc));
            }else{
                parentPropertiesList.add(getPropAttributes(propDesc));
            }
        }
        result.put("ParentProperties", parentPropertiesList);
        result.put("Properties", jsonPropList);
    }
    
    /* Checks whether the property is also defined on the super class */
    private boolean inherited(PropertyDescriptionList parentPdList,
            PropertyDescription propDesc)
    {
        // Linear scan of the parent list for each property, so the cost grows with the product of
        // the two list sizes. For example, "CaseTitle" on the class matches "casetitle" on the
        // parent. An empty parent list always yields false.
        Iterator iter = parentPdList.iterator();
        PropertyDescription currPd = null;
        
        boolean found = false;
        
        while(iter.hasNext()){
             currPd = (PropertyDescription)iter.next();
             
             if(currPd.get_SymbolicName().equalsIgnoreCase(propDesc.get_SymbolicName())){
                 found =  true;
                 break;
             }
        }
        
        return found;
    }
        
    // get single property attributes
    private OrderedJSONObject getPropAttributes(PropertyDescription pDesc)
            throws JSONException
    {
        // Base attributes shared by all types come first, then the fields that depend on the data
        // type are appended to the same object.
        OrderedJSONObject result = new OrderedJSONObject();

        genJsonPropBaseAttrs(result, pDesc.get_SymbolicName(),
                pDesc.get_DisplayName(), pDesc.get_DescriptiveText(),
                getTypeString(pDesc), pDesc.get_Cardinality(),
                pDesc.get_Settability(), pDesc.get_IsValueRequired(), pDesc.get_IsHidden());
        getPropertySpecificAttributes(result, pDesc);

        return result;
    }

    // Populate the property specific attributes to the property JSON
    private void getPropertySpecificAttributes(OrderedJSONObject result,
            PropertyDescription pDesc) throws JSONException
    {
        // Only LONG, BOOLEAN, DATE, STRING and DOUBLE add extra fields; a property of any other
        // type gets only the base attributes. The LONG branch casts to the 32-bit integer
        // description.
        TypeID p8TypeId = pDesc.get_DataType();

        if (p8TypeId == TypeID.LONG)
        {
            PropertyDescriptionInteger32 ptInt = (PropertyDescriptionInteger32) pDesc;
            result.put("DefaultValue", ptInt.get_PropertyDefaultInteger32());
            result.put("MaxValue", ptInt.get_PropertyMaximumInteger32());
            result.put("MinValue", ptInt.get_PropertyMinimumInteger32());

            genJsonChoiceList(result, pDesc.get_ChoiceList(), p8TypeId);
        }
        else if (p8TypeId == TypeID.BOOLEAN)
        {
            PropertyDescriptionBoolean ptBool = (PropertyDescriptionBoolean) pDesc;
            result.put("DefaultValue", ptBool.get_PropertyDefaultBoolean());
        }
        else if (p8TypeId == TypeID.DATE)
        {
            PropertyDescriptionDateTime pdDate = (PropertyDescriptionDateTime) pDesc;
            // Date default and bounds are converted to strings through Helpers rather than put as
            // date objects.
            result.put("DefaultValue",
                    Helpers.convertDateToString(pdDate
                            .get_PropertyDefaultDateTime()));
            result.put("MaxValue",
                    Helpers.convertDateToString(pdDate
                            .get_PropertyMaximumDateTime()));
            result.put("MinValue",
                    Helpers.convertDateToString(pdDate
                            .get_PropertyMinimumDateTime()));

        }
        else if (p8TypeId == TypeID.STRING)
        {
            PropertyDescriptionString ptStr = (PropertyDescriptionString) pDesc;
            result.put("DefaultValue", ptStr.get_PropertyDefaultString());
            result.put("MaxLength", ptStr.get_MaximumLengthString());

            // A choice list takes precedence. A marking set is read through the generic
            // "MarkingSet" property only when there is no choice list, and it adds choices only
            // when it is present.
            if (pDesc.get_ChoiceList() != null)
            {
                genJsonChoiceList(result, pDesc.get_ChoiceList(), p8TypeId);
            }
            else
            {
                Properties props = pDesc.getProperties();
                MarkingSet markSet = (MarkingSet) props.getObjectValue("MarkingSet");

                if (markSet != null)
                {
                    genJsonChoiceListFromMarkingSet(result, markSet);
                }
            }
        }
        else if (p8TypeId == TypeID.DOUBLE)
        {
            // Double properties report default, maximum and minimum like integers, but get no
            // choice list.
            PropertyDescriptionFloat64 ptDouble = (PropertyDescriptionFloat64) pDesc;
            result.put("DefaultValue", ptDouble.get_PropertyDefaultFloat64());
            result.put("MaxValue", ptDouble.get_PropertyMaximumFloat64());
            result.put("MinValue", ptDouble.get_PropertyMinimumFloat64());

        }

    }  
}
