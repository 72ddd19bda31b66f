/*
 * Fetches a FileNet choice list by symbolic name from a given object store and turns it into a
 * JSON response with status 200. It fills in the CmMetaData hooks for fetching, validating, data
 * typing and JSON conversion. Each hook after fetchMetaData takes the Object that fetchMetaData
 * returned and casts it back to the FileNet ChoiceList type.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.constants.TypeID;
import com.filenet.api.core.ObjectStore;
import com.ibm.casemgmt.api.constants.ErrorCategory;
import com.ibm.casemgmt.api.exception.CaseMgmtException;
import com.ibm.casemgmt.intgimpl.apibridge.ApiBridge;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import org.apache.commons.json.JSONException;

public final class ChoiceList extends CmMetaData {

    @Override
    protected Object fetchMetaData(
            ObjectStore targetOS, String symbolicName)
            throws CaseMgmtException {
        com.filenet.api.admin.ChoiceList ceChoiceList = com.ibm.casemgmt.intgimpl.CEObject.fetchChoiceList(targetOS, symbolicName);
        if (null == ceChoiceList) {
            // A lookup that finds nothing becomes a not-found error carrying the symbolic name, so
            // this method never returns null.
            throw ApiBridge.getCaseMgmtExceptionClassBridge().createException(
                    "A0751E.CHOICE_LIST_NOT_FOUND",
                    ErrorCategory.NOT_FOUND,
                    new Object[]{symbolicName});
        }
        return ceChoiceList;
    }

    @Override
    protected JSONACMResourceResponse generateJsonData(Object inCeChoiceList)
            throws JSONException {

        // The argument must be the object that fetchMetaData returned; any other type makes this
        // cast throw ClassCastException.
        com.filenet.api.admin.ChoiceList ceChoiceList = (com.filenet.api.admin.ChoiceList)inCeChoiceList;
        return new JSONACMResourceResponse(
            200,
            convertCeChoiceListToJson(ceChoiceList)
        );
    }

    @Override
    protected TypeID getCEDataType(Object inCeChoiceList) {

        com.filenet.api.admin.ChoiceList ceChoiceList = (com.filenet.api.admin.ChoiceList)inCeChoiceList;
        return ceChoiceList.get_DataType();
    }

    @Override
    protected boolean validate(Object inCeChoiceList) throws CaseMgmtException {
        // No checks are made here, so every fetched choice list passes validation.
        return true;
    }
}
