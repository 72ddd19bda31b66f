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
import com.filenet.api.security.MarkingSet;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Iterator;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.OrderedJSONObject;

public final class DocumentClass extends CmMetaData {

    @Override
    protected Object fetchMetaData(ObjectStore targetOS, String symbolicName) throws CaseMgmtException {
        ClassDescription docCd = null;

        // retrieving the classDefinition for document
        try {
            // A missing class can come back as null or as an E_BAD_CLASSID engine error; both are
            // reported as the same NOT_FOUND error, and any other engine error is rethrown
            // unchanged.
            docCd = com.filenet.api.core.Factory.ClassDescription.fetchInstance(targetOS, symbolicName, null);
            if (docCd == null) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0176E.DOCUMENT_CLASS_NOT_FOUND", ErrorCategory.NOT_FOUND, new Object[] {symbolicName});
            }
        } catch (EngineRuntimeException e) {
            // check whether the exception is related to incorrect document class
            if (e.getExceptionCode() == ExceptionCode.E_BAD_CLASSID) {
                throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                        "A0176E.DOCUMENT_CLASS_NOT_FOUND", e, ErrorCategory.NOT_FOUND, new Object[] {symbolicName});
            } else {
                throw e;
            }
        }

        return docCd;
    }

    @Override
    protected JSONACMResourceResponse generateJsonData(Object inCD) throws JSONException {
        final ClassDescription docCD = (ClassDescription) inCD;
        final OrderedJSONObject result = new OrderedJSONObject();
        result.put("SymbolicName", docCD.get_SymbolicName());
        result.put("DisplayName", docCD.get_DisplayName());
        result.put("Description", docCD.get_DescriptiveText());
        // The base id is fixed for every class this handler returns.
        result.put("BaseId", "cmis:document");

        // for specifying whether instances of this class can be created or not.
        result.put("Createable", docCD.get_AllowsInstances());

        // for specifying whether the objects of this type can be filed in folders
        // or not.
        // all objects can be filed in the folders.
        result.put("Fileable", Boolean.TRUE);

        // for specifying whether the objects of this type can be used in a cmis
        // query or not.
        // all objects can be used in a query.
        result.put("Queryable", Boolean.TRUE);

        result.put("FulltextIndexed", docCD.get_IsCBREnabled());

        // Always reported as true, whatever the class.
        result.put("IncludedInSupertypeQuery", Boolean.TRUE);

        // for specifying whether the objects of this type can have policy added to
        // it or not
        // all objects can have the policies
        result.put("ControllablePolicy", Boolean.TRUE);

        // for specifying whether the ACL of objects of this type can be controlled or not.
        // all objects can be controlled for acl.
        result.put("ControllableACL", Boolean.TRUE);

        // adds the property definitions declared by this class.
        getPropList(result, docCD);

        // specifies whether documents of this class are versionable by default.
        result.put("Versionable", getVersionable(docCD));

        // specifying whether the content stream is allowed or not.
        // content stream is always allowed.
        result.put("ContentStreamAllowed", "allowed");

        // Status is always 200. Key order follows insertion, so Properties comes before
        // Versionable in the output.
        JSONACMResourceResponse retval = new JSONACMResourceResponse(200, result);
        return retval;
    }

    @Override
    protected boolean validate(Object inCD) throws CaseMgmtException {
        boolean retval = true;
        ClassDescription docCD = (ClassDescription) inCD;

        // The base Document class is always rejected, matched case-insensitively, so "document" is
        // refused too. This method never returns false: a failed check throws a FORBIDDEN error
        // instead.
        if (docCD.get_SymbolicName().equalsIgnoreCase("Document")) { //$NON-NLS-1$
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0201E.BASE_DOCCLASS_NOT_ALLOWED_FOR_REUSE", ErrorCategory.FORBIDDEN, new Object[] {});
        }

        // Check whether the class allows instances.
        if (!docCD.get_AllowsInstances()) {
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException("A0177E.DOCCLASS_NOT_ALLOWED_FOR_REUSE", ErrorCategory.FORBIDDEN, new Object[] {docCD.get_SymbolicName()});
        }

        return retval;
    }

    @Override
    protected TypeID getCEDataType(Object inPD) {
        final PropertyDescription propDesc = (PropertyDescription) inPD;
        // Returns the raw engine data type with no mapping.
        final TypeID dataType = propDesc.get_DataType();
        return dataType;
    }

    private Boolean getVersionable(ClassDescription docCD) {
        Boolean retval = null;
        PropertyDescriptionList propDescList = docCD.get_PropertyDescriptions();

        for (Iterator iter = propDescList.iterator(); iter.hasNext();) {
            final PropertyDescription propDesc = (PropertyDescription) iter.next();
            // Takes the default of the first property named IsVersioningEnabled, matched
            // case-insensitively. Returns null when there is no such property, and the cast
            // assumes that property is boolean.
            if (propDesc.get_SymbolicName().equalsIgnoreCase("IsVersioningEnabled")) {
                PropertyDescriptionBoolean ptBool = (PropertyDescriptionBoolean) propDesc;
                retval = ptBool.get_PropertyDefaultBoolean();
                break;
            }
        }

        return retval;
    }

    private void getPropList(OrderedJSONObject result, ClassDescription docCD) throws JSONException {
        JSONArray jsonPropList = new JSONArray();
        PropertyDescriptionList propDescList = docCD.get_PropertyDescriptions();
        final ClassDescription superClassDesc = docCD.get_SuperclassDescription();
        final PropertyDescriptionList parentPropDescLst = superClassDesc.get_PropertyDescriptions();

        for (Iterator iter = propDescList.iterator(); iter.hasNext();) {
            final PropertyDescription propDesc = (PropertyDescription) iter.next();
            // System-owned properties are left out, and so is any property whose name matches one
            // on the direct superclass. The list therefore holds only properties this class
            // declares.
            if (propDesc.get_IsSystemOwned() == true) {
                continue;
            }
            // Check whether this is inherited from the superclass of this
            // document class or not.
            if (inherited(parentPropDescLst, propDesc)) {
                continue;
            }

            jsonPropList.add(getPropAttributes(propDesc));
        }
        result.put("Properties", jsonPropList);
    }

    private boolean inherited(PropertyDescriptionList parentPdList, PropertyDescription propDesc) {
        boolean retval = false;
        final String symbolicName = propDesc.get_SymbolicName();

        for (Iterator iter = parentPdList.iterator(); iter.hasNext();) {
            final PropertyDescription currPd = (PropertyDescription) iter.next();
            // Names are compared case-insensitively, so a property that differs only in case from
            // a superclass property counts as inherited. An empty parent list gives false.
            if (currPd.get_SymbolicName().equalsIgnoreCase(symbolicName)) {
                retval = true;
                break;
            }
        }
        return retval;
    }

    private OrderedJSONObject getPropAttributes(PropertyDescription pDesc)
            throws JSONException {
        OrderedJSONObject result = new OrderedJSONObject();

        genJsonPropBaseAttrs(result, pDesc.get_SymbolicName(), pDesc.get_DisplayName(), pDesc.get_DescriptiveText(),
                getTypeString(pDesc), pDesc.get_Cardinality(), pDesc.get_Settability(), pDesc.get_IsValueRequired(),
                pDesc.get_IsHidden());
        getPropertySpecificAttributes(result, pDesc);

        return result;
    }

    private void getPropertySpecificAttributes(OrderedJSONObject result, PropertyDescription pDesc) throws JSONException {
        final TypeID p8TypeId = pDesc.get_DataType();

        // LONG is handled through the 32-bit integer description, so its default and bounds come
        // from the Integer32 getters.
        if (p8TypeId == TypeID.LONG) {
            // get default value for the property.
            PropertyDescriptionInteger32 ptInt = (PropertyDescriptionInteger32) pDesc;
            result.put("DefaultValue", ptInt.get_PropertyDefaultInteger32());

            // get the maximum value for the property.
            result.put("MaxValue", ptInt.get_PropertyMaximumInteger32());
            // get the minimum value for the property.
            result.put("MinValue", ptInt.get_PropertyMinimumInteger32());

            // Generate choice list, if present.
            genJsonChoiceList(result, pDesc.get_ChoiceList(), p8TypeId);
        } else if (p8TypeId == TypeID.BOOLEAN) {
            // get default value for the property.
            PropertyDescriptionBoolean ptBool = (PropertyDescriptionBoolean) pDesc;
            result.put("DefaultValue", ptBool.get_PropertyDefaultBoolean());
        } else if (p8TypeId == TypeID.DATE) {
            // get default value for the property.
            PropertyDescriptionDateTime pdDate = (PropertyDescriptionDateTime) pDesc;
            // Date default and bounds go through Helpers.convertDateToString rather than being
            // placed in the JSON as dates.
            result.put("DefaultValue", Helpers.convertDateToString(pdDate.get_PropertyDefaultDateTime()));

            // get the maximum value for the property.
            result.put("MaxValue", Helpers.convertDateToString(pdDate.get_PropertyMaximumDateTime()));

            // get the minimum value for the property.
            result.put("MinValue", Helpers.convertDateToString(pdDate.get_PropertyMinimumDateTime()));

        } else if (p8TypeId == TypeID.STRING) {
            // get default value for the property.
            PropertyDescriptionString ptStr = (PropertyDescriptionString) pDesc;
            result.put("DefaultValue", ptStr.get_PropertyDefaultString());

            // get the maximum length for the property.
            result.put("MaxLength", ptStr.get_MaximumLengthString());

            // A choice list wins over a marking set, so a string property with both reports only
            // the choice list.
            if (pDesc.get_ChoiceList() != null) {
                genJsonChoiceList(result, pDesc.get_ChoiceList(), p8TypeId);
            } else { // check for Marking Sets
                // The marking set is read by name from the description's property bag because the
                // string description is not asked for it here.
                MarkingSet markSet = (MarkingSet) pDesc.getProperties().getObjectValue("MarkingSet");
                if (markSet != null) {
                    genJsonChoiceListFromMarkingSet(result, markSet);
                }
            }

        } else if (p8TypeId == TypeID.DOUBLE) {
            // Doubles get only a default and bounds, with no choice list. Data types not named in
            // this chain get only the base attributes.
            PropertyDescriptionFloat64 ptDouble = (PropertyDescriptionFloat64) pDesc;
            result.put("DefaultValue", ptDouble.get_PropertyDefaultFloat64());
            result.put("MaxValue", ptDouble.get_PropertyMaximumFloat64());
            result.put("MinValue", ptDouble.get_PropertyMinimumFloat64());
        }

    }

}
