package com.ibm.casemgmt.api;

import com.filenet.api.util.Id;
import com.ibm.casemgmt.api.constants.RelationshipType;

/**
 * One relationship of a case to another case, as read from the Link object that records it.
 * The tail is the case the relationships were fetched for; the head is the related case.
 */
public class CaseRelationship {

    private final Case headCase;
    private final String description;
    private final RelationshipType relationshipType;
    private final Id relationshipId;
    private final String categoryName;

    CaseRelationship(Case tailCase, Case headCase, String description, RelationshipType relationshipType,
            Id relationshipId, String categoryName) {
        this.headCase = headCase;
        this.description = description;
        this.relationshipType = relationshipType;
        this.relationshipId = relationshipId;
        this.categoryName = categoryName;
    }

    /**
     * @return the related case
     */
    public Case getHeadCase() {
        return headCase;
    }

    public String getDescription() {
        return description;
    }

    public RelationshipType getRelationshipType() {
        return relationshipType;
    }

    /**
     * @return the id of the Link object that records the relationship
     */
    public Id getRelationshipId() {
        return relationshipId;
    }

    /**
     * @return the category name, set only for relationships of type RELATED
     */
    public String getCategoryName() {
        return categoryName;
    }
}
