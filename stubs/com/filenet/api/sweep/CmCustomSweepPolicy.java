// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.sweep;

import com.filenet.api.admin.ClassDefinition;
import com.filenet.api.collection.CmSweepPolicyRelationshipSet;
import com.filenet.api.constants.SweepMode;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.RepositoryObject;
import java.util.Date;

public interface CmCustomSweepPolicy extends IndependentlyPersistableObject, RepositoryObject
{
    CmSweepPolicyRelationshipSet get_SweepSubscriptions();
    void set_DisplayName(String value);
    void set_EffectiveEndDate(Date value);
    void set_EffectiveStartDate(Date value);
    void set_FilterExpression(String value);
    void set_IncludeSubclassesRequested(Boolean value);
    void set_IsEnabled(Boolean value);
    void set_SweepAction(CmSweepAction value);
    void set_SweepTarget(ClassDefinition value);
    void set_SweepMode(SweepMode value);
}
