/*
 * Answers a GET for the cases related to one case, as a JSON array with one object per
 * relationship. onGet wraps startRetrievingRelatedCases with entry and exit logging. That method
 * reads the case ID from the resource path, the required TargetObjectStore parameter and the
 * optional RelationshipType and RelationshipCategory parameters, then passes them to
 * retrieveRelatedCases. retrieveRelatedCases fetches the case read-only and asks it for its
 * relationships. It then calls generateRelatedCaseJSONObject once per relationship to flatten the
 * head case and relationship details into one JSON object.
 */
package com.ibm.casemgmt.rest.handlers;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.Case;
import com.ibm.casemgmt.api.CaseRelationship;
import com.ibm.casemgmt.api.constants.CaseState;
import com.ibm.casemgmt.api.constants.ModificationIntent;
import com.ibm.casemgmt.api.constants.RelationshipType;
import com.ibm.casemgmt.api.objectref.DomainReference;
import com.ibm.casemgmt.api.objectref.ObjectStoreReference;
import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;
import com.ibm.casemgmt.rest.ACMResourceRequest;
import com.ibm.casemgmt.rest.IACMResourceResponse;
import com.ibm.casemgmt.rest.JSONACMResourceResponse;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RelatedCases extends BaseHandler {
    private static final Log logger = LogFactory.getLog("com.ibm.casemgmt.rest.handler");
    /**
     * A fixed literal is used here, unlike the class-name lookup in the move handler, so log
     * entries read "RelatedCases" whatever the package.
     */
    private static final String CLASS_NAME = "RelatedCases";

    @Override
    public IACMResourceResponse onGet(ACMResourceRequest acmRequest)
            throws Exception {
        // Appending the request ID lets the entering and exiting log lines of one request be
        // paired; the finally block logs the exit even on an exception.
        String METHOD_NAME = "onGet:" + acmRequest.getRequestId();
        CaseMgmtLogger.entering(logger, CLASS_NAME, METHOD_NAME);
        try {
            return startRetrievingRelatedCases(acmRequest);
        } finally {
            CaseMgmtLogger.exiting(logger, CLASS_NAME, METHOD_NAME);
        }
    }

    /**
     * Read the request parameters and retrieve the related cases
     */
    public IACMResourceResponse startRetrievingRelatedCases(
            ACMResourceRequest acmRequest) throws Exception {
        // Get Case ID from the resourcePath
        String caseId = Helpers.getRequiredAndValidCaseIdFromResourcePath(acmRequest);

        // Get TargetObjectStore from request parameters
        String targetOSName = acmRequest
                .getRequiredRequestParameterNonEmptyValue("TargetObjectStore");

        // Get RelationshipType from request parameters
        String relationshipTypeParam = acmRequest
                .getRequestParamOneIgnoreCase("RelationshipType",
                                              null/*defaultValue*/);
        // Stays null when the parameter is absent, and that null is passed as is to
        // fetchRelatedCases; a given value is converted by RelationshipType.fromStringValue.
        RelationshipType relationshipType = null;
        if (null != relationshipTypeParam) {
            relationshipType = RelationshipType
                    .fromStringValue(relationshipTypeParam);
        }

        // Get RelationshipCategory from request parameters
        String relationshipCategory = acmRequest
                .getRequestParamOneIgnoreCase("RelationshipCategory",
                                              null/*defaultValue*/);

        // Build the target ObjectStoreReference from the request
        ObjectStoreReference targetOSRef = new ObjectStoreReference(
                new DomainReference(acmRequest.getCEURI()), targetOSName);

        // Retrieve the related cases
        return retrieveRelatedCases(new Id(caseId), targetOSRef, relationshipType,
                                        relationshipCategory);
    }

    /**
     * Retrieving related cases based on input parameters
     */
    private IACMResourceResponse retrieveRelatedCases(Id caseId,
            ObjectStoreReference targetOsRef, RelationshipType relationshipType,
            String relationshipCategory) throws Exception {

        // Get the corresponding Case from the caseId
        Case caseInstance = Case.fetchInstance(targetOsRef, caseId, null,
                ModificationIntent.NOT_MODIFY);

        // Relationship list that is fetched from a case. Each CaseRelationship
        // instance represents one individual relationship that is related to the case.
        JSONArray result = new JSONArray();

        // The type and category values, possibly null, go straight to the case API as filters; an
        // empty list yields an empty JSON array.
        List relationshipList = caseInstance.fetchRelatedCases(relationshipType, relationshipCategory );
        Iterator iteratorList = relationshipList.iterator();

        while (iteratorList.hasNext()){
            CaseRelationship record   = (CaseRelationship)(iteratorList.next());
            RelationshipType type     = record.getRelationshipType();
            Id               recordId = record.getRelationshipId();
            String           recordCategoryName = record.getCategoryName();
            String           recordDescription = record.getDescription();
            // The JSON object describes the relationship's head case, while the type, ID, category
            // and description come from the relationship record itself.
            Case             relatedCase = record.getHeadCase();
            result.add(generateRelatedCaseJSONObject(relatedCase, type, recordId, recordCategoryName, recordDescription));
        }

        // The array keeps the order in which fetchRelatedCases returned the relationships.
        return new JSONACMResourceResponse(result);
    }

    /**
     * Generate relatedCase information in JSONObject format
     */
    private JSONObject generateRelatedCaseJSONObject(Case relatedCase, RelationshipType type,
            Id id, String category, String description) throws JSONException {

        // Get case information from relatedCase instance
        CaseState caseState = relatedCase.getState();
        String caseIdentifier = relatedCase.getIdentifier();
        Date dateCreated = relatedCase.getDateCreated();
        String creator = relatedCase.getCreator();
        String caseTitle = relatedCase.getCaseTitle();
        Id caseFolderId = relatedCase.getId();

        // Store case information in JSONObject
        JSONObject relatedCaseJSON = new JSONObject();
        relatedCaseJSON.put("Status", caseState.stringValue());
        relatedCaseJSON.put("CaseTitle", caseTitle);
        relatedCaseJSON.put("CaseIdentifier", caseIdentifier);
        // The case folder ID and the relationship ID are sent as their string forms so the JSON
        // carries plain text rather than Id objects.
        relatedCaseJSON.put("CaseFolderId", caseFolderId.toString());
        // The creation date is formatted by Helpers.convertDateToString rather than placed as a
        // Date.
        relatedCaseJSON.put("DateCreated", Helpers.convertDateToString(dateCreated));
        relatedCaseJSON.put("Creator", creator);

        // Store relationship information
        relatedCaseJSON.put("RelationshipType", type.stringValue());
        relatedCaseJSON.put("RelationshipId", id.toString());

        // The category key is written only for RELATED relationships; for any other type it is
        // left out even when the record has a category.
        if (type.equals(RelationshipType.RELATED)) {
            relatedCaseJSON.put("RelationshipCategory", category);
        }

        // Description is written for every relationship, after the type-specific category key.
        relatedCaseJSON.put("Description", description);

        return relatedCaseJSON;

    }

}
